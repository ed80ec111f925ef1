// Stand-in for Google Play services vision's Detector: detect() finds items in a Frame and
// receiveFrame() hands them to the Processor set on it.
package com.google.android.gms.vision;

import android.util.SparseArray;

public abstract class Detector<T> {
    private final Object mProcessorLock = new Object();
    private Processor<T> mProcessor;

    public abstract SparseArray<T> detect(Frame frame);

    public boolean isOperational() {
        return true;
    }

    public void setProcessor(Processor<T> processor) {
        synchronized (mProcessorLock) {
            mProcessor = processor;
        }
    }

    /** Detects the items of the frame and gives them to the processor. */
    public void receiveFrame(Frame frame) {
        SparseArray<T> items = detect(frame);
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.receiveDetections(new Detections<T>(items));
            }
        }
    }

    /** Releases the processor; the detector gets no more frames. */
    public void release() {
        synchronized (mProcessorLock) {
            if (mProcessor != null) {
                mProcessor.release();
                mProcessor = null;
            }
        }
    }

    public interface Processor<T> {
        void receiveDetections(Detections<T> detections);

        void release();
    }

    public static class Detections<T> {
        private final SparseArray<T> mItems;

        public Detections(SparseArray<T> items) {
            mItems = items;
        }

        public SparseArray<T> getDetectedItems() {
            return mItems;
        }
    }
}
