// Stand-in for Google Play services vision's Frame: one picture handed to a Detector, either a
// Bitmap or raw NV21 camera bytes with their size, id, timestamp and rotation.
package com.google.android.gms.vision;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Frame {
    private Bitmap mBitmap;
    private ByteBuffer mData;
    private int mWidth;
    private int mHeight;
    private int mFormat;
    private int mId;
    private long mTimestampMillis;
    private int mRotation;

    private Frame() {
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    /** The NV21 bytes, or null for a bitmap frame. */
    public ByteBuffer getImageData() {
        return mData;
    }

    public int getWidth() {
        return mBitmap != null ? mBitmap.getWidth() : mWidth;
    }

    public int getHeight() {
        return mBitmap != null ? mBitmap.getHeight() : mHeight;
    }

    public int getId() {
        return mId;
    }

    /** Quarter turns (0..3) the picture needs, clockwise, to stand upright. */
    public int getRotation() {
        return mRotation;
    }

    public static class Builder {
        private final Frame mFrame = new Frame();

        public Builder setBitmap(Bitmap bitmap) {
            mFrame.mBitmap = bitmap;
            return this;
        }

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            mFrame.mData = data;
            mFrame.mWidth = width;
            mFrame.mHeight = height;
            mFrame.mFormat = format;
            return this;
        }

        public Builder setId(int id) {
            mFrame.mId = id;
            return this;
        }

        public Builder setTimestampMillis(long timestampMillis) {
            mFrame.mTimestampMillis = timestampMillis;
            return this;
        }

        public Builder setRotation(int rotation) {
            mFrame.mRotation = rotation;
            return this;
        }

        public Frame build() {
            if (mFrame.mBitmap == null && mFrame.mData == null) {
                throw new IllegalStateException("Missing image data.");
            }
            return mFrame;
        }
    }
}
