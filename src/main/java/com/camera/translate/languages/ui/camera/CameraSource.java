/*
 * Drives the legacy Camera API for live text detection. The Builder sets facing, fps and focus
 * mode before build. start opens the first camera with that facing, picks the preview size and fps
 * range, and sets the orientation. It also attaches a preview callback that feeds FrameProcessor.
 * The processor's thread wraps each NV21 frame with its size, id, time and rotation, then passes
 * it to the detector. All camera access is guarded by mCameraLock. stop undoes start, and start
 * may run again after it. release also frees the detector.
 */
package com.camera.translate.languages.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.SystemClock;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Runs the camera (android.hardware.Camera) with a preview on a surface, and hands the newest
 * preview frame to a detector on a frame thread. Frames that arrive while the detector is busy
 * are dropped, so the detector always gets the latest one.
 */
public class CameraSource {
    private static final String TAG = "CameraSource";
    /** The preview size sought among the camera's sizes. */
    private static final int WANTED_WIDTH = 1280;
    private static final int WANTED_HEIGHT = 960;

    private final Context mContext;
    private final Detector<?> mDetector;
    /**
     * Guards mCamera, mFrameThread and mFrameProcessor, so start, stop and parameter changes from
     * different threads do not interleave.
     */
    private final Object mCameraLock = new Object();
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * pickFpsRange converts this to fps times 1000 to match the units of the camera's ranges.
     */
    private float mRequestedFps = 30.0f;
    /**
     * Null keeps the camera's default focus mode.
     */
    private String mFocusMode;

    private Camera mCamera;
    /**
     * start sets this, and it stays null before the first start. Every Frame is built with this
     * size.
     */
    private Size mPreviewSize;
    /**
     * A quarter-turn count from 0 to 3, set by setRotation and stamped on each frame.
     */
    private int mRotation;
    private Thread mFrameThread;
    private FrameProcessor mFrameProcessor;

    /**
     * The setters write straight into the single instance built in the constructor, so every build
     * on one Builder returns the same object.
     */
    public static class Builder {
        private final CameraSource mCameraSource;

        public Builder(Context context, Detector<?> detector) {
            mCameraSource = new CameraSource(context, detector);
        }

        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        public Builder setFocusMode(String mode) {
            mCameraSource.mFocusMode = mode;
            return this;
        }

        public CameraSource build() {
            return mCameraSource;
        }
    }

    private CameraSource(Context context, Detector<?> detector) {
        mContext = context;
        mDetector = detector;
    }

    /** Opens the camera, shows its preview on the surface and starts handing frames on. */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mCameraLock) {
            // A second start while the camera is open does nothing and returns this.
            if (mCamera != null) {
                return this;
            }
            // The first camera with the wanted facing is used. If none matches, an IOException is
            // thrown before anything opens.
            int cameraId = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == mFacing) {
                    cameraId = i;
                    break;
                }
            }
            if (cameraId == -1) {
                throw new IOException("No camera faces " + mFacing);
            }
            Camera camera = Camera.open(cameraId);
            Camera.Parameters parameters = camera.getParameters();
            // Example: sizes 1920x1080 and 1280x720 score 640 plus 120, which is 760, and 0 plus
            // 240, which is 240, so 1280x720 is chosen.
            Camera.Size size = pickPreviewSize(parameters.getSupportedPreviewSizes());
            mPreviewSize = new Size(size.width, size.height);
            parameters.setPreviewSize(size.width, size.height);
            // NV21 matches the format that FrameProcessor declares on each Frame.
            parameters.setPreviewFormat(ImageFormat.NV21);
            // null comes only from an empty list of ranges, and in that case the camera's default
            // fps stays.
            int[] fpsRange = pickFpsRange(parameters.getSupportedPreviewFpsRange());
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Focus modes the camera does not support, or no mode at all, are skipped.
            if (mFocusMode != null && focusModes != null && focusModes.contains(mFocusMode)) {
                parameters.setFocusMode(mFocusMode);
            }
            camera.setParameters(parameters);
            // Runs before the frame thread starts, so mRotation is already set for the first
            // frame.
            setRotation(camera, info);
            camera.setPreviewDisplay(surfaceHolder);
            final FrameProcessor frameProcessor = new FrameProcessor();
            // Each preview buffer replaces any frame still waiting in the processor.
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera cam) {
                    frameProcessor.setNextFrame(data);
                }
            });
            camera.startPreview();
            // mCamera is assigned only after setup and preview have succeeded, so the early-return
            // check in start sees a camera only in that case.
            mCamera = camera;
            mFrameProcessor = frameProcessor;
            mFrameThread = new Thread(frameProcessor, "CameraSource frames");
            // Like any app thread, it does not keep the process alive on its own.
            mFrameThread.setDaemon(true);
            mFrameThread.start();
        }
        return this;
    }

    /** Stops the preview and the frame thread and closes the camera. */
    public void stop() {
        synchronized (mCameraLock) {
            // The processor stops first, so its thread leaves its wait and the join below can
            // return.
            if (mFrameProcessor != null) {
                mFrameProcessor.stopRunning();
                mFrameProcessor = null;
            }
            if (mFrameThread != null) {
                try {
                    // Waits for any detector call in progress to finish before the camera is
                    // closed.
                    mFrameThread.join();
                } catch (InterruptedException e) {
                    Log.d(TAG, "Frame thread interrupted on stop.");
                }
                mFrameThread = null;
            }
            if (mCamera != null) {
                mCamera.stopPreview();
                // Clearing the callback stops new frames from reaching the stopped processor.
                mCamera.setPreviewCallback(null);
                mCamera.release();
                mCamera = null;
            }
        }
    }

    /** Stops the camera and releases the detector. */
    public void release() {
        // Java monitors are reentrant, so the nested stop takes this lock again without blocking.
        synchronized (mCameraLock) {
            stop();
            mDetector.release();
        }
    }

    public Size getPreviewSize() {
        return mPreviewSize;
    }

    public int getCameraFacing() {
        return mFacing;
    }

    /** Quarter turns (0..3) each frame needs, clockwise, to stand upright on the display. */
    int getRotation() {
        return mRotation;
    }

    /**
     * With no open camera, this call does nothing.
     */
    public void setFlashMode(String mode) {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(mode);
                mCamera.setParameters(parameters);
            }
        }
    }

    /** Zooms to progress (0..99, the seek bar's range) of the camera's zoom range. */
    public void setZoomCamera(int progress) {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                // Integer math: progress 50 with a maximum of 30 gives 50 times 30 divided by 99,
                // which is 15. Progress 99 gives exactly the maximum.
                parameters.setZoom(progress * parameters.getMaxZoom() / 99);
                mCamera.setParameters(parameters);
            }
        }
    }

    /**
     * Zooms by a pinch's scale factor: a spread by a factor s moves the zoom by (s - 1) of its
     * range, in or out, within 0..max.
     */
    public void doZoom(float scale) {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                int maxZoom = parameters.getMaxZoom();
                // Example: with a maximum of 60 and a current zoom of 10, scale 1.2 gives 10 plus
                // round(12), which is 22. Scale 0.5 gives 10 minus 30, which is clamped to 0.
                int zoom = parameters.getZoom() + Math.round((scale - 1.0f) * maxZoom);
                parameters.setZoom(Math.max(0, Math.min(maxZoom, zoom)));
                mCamera.setParameters(parameters);
            }
        }
    }

    /** The supported size nearest to WANTED_WIDTH x WANTED_HEIGHT. */
    private static Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        // The score is the width gap plus the height gap. On a tie, the size listed earlier is
        // kept.
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - WANTED_WIDTH) + Math.abs(size.height - WANTED_HEIGHT);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** The supported fps range (in fps * 1000) nearest to the requested fps. */
    private int[] pickFpsRange(List<int[]> ranges) {
        // Example: 30 fps means 30000. The range [15000, 30000] scores 15000, and [30000, 30000]
        // scores 0 and is chosen.
        int wanted = (int) (mRequestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(wanted - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < bestDiff) {
                best = range;
                bestDiff = diff;
            }
        }
        return best;
    }

    /** Turns the preview to the display and keeps the turn the frames need. */
    private void setRotation(Camera camera, Camera.CameraInfo info) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        // Converts the display rotation to degrees. ROTATION_0 keeps 0.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int angle;
        int displayAngle;
        // The front camera's image is mirrored, so its display angle is mirrored too. Example:
        // with orientation 270 and display rotation 90, the angle is 0 and the display angle is 0.
        // With display rotation 0, the angle is 270 and the display angle is 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (info.orientation + degrees) % 360;
            displayAngle = (360 - angle) % 360;
        } else {
            // Example: a back camera with orientation 90 and display rotation 0 gives 90, so
            // frames need one quarter turn and mRotation is 1.
            angle = (info.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        mRotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
    }

    /** Hands the newest frame to the detector, one at a time, on the frame thread. */
    private class FrameProcessor implements Runnable {
        private final Object mLock = new Object();
        /**
         * stopRunning clears this, and the loop checks it after every wake.
         */
        private boolean mActive = true;
        /**
         * Holds only the newest frame. A newer frame overwrites this one if it has not been taken
         * yet.
         */
        private byte[] mPendingFrame;
        /**
         * Each start builds a new processor, so frame ids restart at 0.
         */
        private int mFrameId;

        void setNextFrame(byte[] data) {
            synchronized (mLock) {
                mPendingFrame = data;
                mLock.notifyAll();
            }
        }

        void stopRunning() {
            synchronized (mLock) {
                mActive = false;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                synchronized (mLock) {
                    // The loop guards against spurious wakeups and waits until a frame arrives or
                    // a stop is requested.
                    while (mActive && mPendingFrame == null) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    // A stop request takes priority over a waiting frame, so no new frame is taken
                    // after stopRunning.
                    if (!mActive) {
                        return;
                    }
                    data = mPendingFrame;
                    // Clearing the slot before leaving the lock lets the preview callback post the
                    // next frame while this one is being detected.
                    mPendingFrame = null;
                }
                // ByteBuffer.wrap shares the camera's array and does not copy it.
                Frame frame = new Frame.Builder()
                        .setImageData(ByteBuffer.wrap(data), mPreviewSize.getWidth(),
                                mPreviewSize.getHeight(), ImageFormat.NV21)
                        .setId(mFrameId++)
                        .setTimestampMillis(SystemClock.elapsedRealtime())
                        .setRotation(mRotation)
                        .build();
                try {
                    mDetector.receiveFrame(frame);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Detector failed on a frame", e);
                }
            }
        }
    }
}
