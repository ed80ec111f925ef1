package com.camera.translate.languages.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over the camera preview that shows a set of graphics. Graphics give their
 * positions in preview frame coordinates; translateX/translateY scale them to the view (and
 * mirror them for the front camera). Graphics may be added and cleared from the frame thread.
 */
public class GraphicOverlay<T extends GraphicOverlay.Graphic> extends View {
    private final Object mLock = new Object();
    private final List<T> mGraphics = new ArrayList<>();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * One item drawn on the overlay; subclasses draw themselves and say whether a view point
     * lies on them.
     */
    public abstract static class Graphic {
        private GraphicOverlay mOverlay;

        public Graphic(GraphicOverlay overlay) {
            mOverlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /** Whether the view point (x, y) lies on this graphic. */
        public abstract boolean contains(float x, float y);

        /** A frame x coordinate scaled to the view, mirrored for the front camera. */
        public float translateX(float x) {
            float scaled = x * mOverlay.widthScale();
            if (mOverlay.mFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return mOverlay.getWidth() - scaled;
            }
            return scaled;
        }

        /** A frame y coordinate scaled to the view. */
        public float translateY(float y) {
            return y * mOverlay.heightScale();
        }

        public void postInvalidate() {
            mOverlay.postInvalidate();
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Removes all graphics. */
    public void clear() {
        synchronized (mLock) {
            mGraphics.clear();
        }
        postInvalidate();
    }

    public void add(T graphic) {
        synchronized (mLock) {
            mGraphics.add(graphic);
        }
        postInvalidate();
    }

    /** The graphic at the raw screen point (rawX, rawY), or null. */
    public T getGraphicAtLocation(float rawX, float rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        float x = rawX - location[0];
        float y = rawY - location[1];
        synchronized (mLock) {
            for (T graphic : mGraphics) {
                if (graphic.contains(x, y)) {
                    return graphic;
                }
            }
        }
        return null;
    }

    /** The size of the frames the graphics refer to, and the camera's facing. */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (mLock) {
            mPreviewWidth = previewWidth;
            mPreviewHeight = previewHeight;
            mFacing = facing;
        }
        postInvalidate();
    }

    private float widthScale() {
        return mPreviewWidth == 0 ? 1.0f : (float) getWidth() / mPreviewWidth;
    }

    private float heightScale() {
        return mPreviewHeight == 0 ? 1.0f : (float) getHeight() / mPreviewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        List<T> graphics;
        synchronized (mLock) {
            graphics = new ArrayList<>(mGraphics);
        }
        for (T graphic : graphics) {
            graphic.draw(canvas);
        }
    }
}
