// Stand-in for Google Play services vision's TextRecognizer: reads the text of a Frame with
// Debian's tesseract (tesseract-ocr). The frame is written as a grayscale PGM image, tesseract's
// TSV output is read, and each of its blocks becomes a TextBlock whose components are its lines,
// with boxes in the (upright) frame's coordinates.
package com.google.android.gms.vision.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class TextRecognizer extends Detector<TextBlock> {
    private static final String TAG = "TextRecognizer";
    private static final String TESSERACT = "/usr/bin/tesseract";

    private final File mCacheDir;

    private TextRecognizer(Context context) {
        mCacheDir = context.getCacheDir();
    }

    /** Whether the tesseract executable is there. */
    @Override
    public boolean isOperational() {
        // This only checks that the tesseract executable exists and may be run, whereas the
        // library reports whether its own on-device recognition dependencies are available.
        return new File(TESSERACT).canExecute();
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        // Text is read by an external tesseract process through a temporary grayscale PGM file,
        // not by the library's on-device recognizer. If writing the file or running tesseract
        // fails, the error is logged and an empty array is returned. Keys run 0, 1, 2 in
        // tesseract's block order.
        int width = frame.getWidth();
        int height = frame.getHeight();
        byte[] gray = grayPixels(frame, width, height);
        for (int r = 0; r < frame.getRotation() % 4; r++) {
            gray = rotateClockwise(gray, width, height);
            int w = width;
            width = height;
            height = w;
        }
        SparseArray<TextBlock> blocks = new SparseArray<>();
        File image = null;
        try {
            image = File.createTempFile("frame" + frame.getId() + "-", ".pgm", mCacheDir);
            try (OutputStream out = new FileOutputStream(image)) {
                out.write(("P5\n" + width + " " + height + "\n255\n").getBytes(StandardCharsets.US_ASCII));
                out.write(gray);
            }
            Map<Integer, TextBlock> byBlock = readTsv(image);
            for (TextBlock block : byBlock.values()) {
                blocks.put(blocks.size(), block);
            }
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "tesseract failed", e);
        } finally {
            if (image != null) {
                image.delete();
            }
        }
        return blocks;
    }

    /** Runs tesseract and groups the TSV's word rows (level 5) by block and line. */
    private static Map<Integer, TextBlock> readTsv(File image) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(TESSERACT, image.getPath(), "-", "tsv")
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        Map<Integer, TextBlock> blocks = new LinkedHashMap<>();
        Map<String, Line> lines = new LinkedHashMap<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String row;
            while ((row = reader.readLine()) != null) {
                // level page block par line word left top width height conf text
                String[] col = row.split("\t", -1);
                if (col.length < 12 || !col[0].equals("5") || col[11].trim().isEmpty()) {
                    continue;
                }
                int block = Integer.parseInt(col[2]);
                String lineKey = col[2] + ":" + col[3] + ":" + col[4];
                int left = Integer.parseInt(col[6]);
                int top = Integer.parseInt(col[7]);
                Rect box = new Rect(left, top,
                        left + Integer.parseInt(col[8]), top + Integer.parseInt(col[9]));
                Line line = lines.get(lineKey);
                if (line == null) {
                    line = new Line();
                    lines.put(lineKey, line);
                    TextBlock textBlock = blocks.get(block);
                    if (textBlock == null) {
                        textBlock = new TextBlock();
                        blocks.put(block, textBlock);
                    }
                    textBlock.addLine(line);
                }
                line.addWord(col[11].trim(), box);
            }
        }
        process.waitFor();
        return blocks;
    }

    /** NV21 and other YUV frames: the Y plane; bitmaps: the pixels' luminance. */
    private static byte[] grayPixels(Frame frame, int width, int height) {
        byte[] gray = new byte[width * height];
        Bitmap bitmap = frame.getBitmap();
        if (bitmap != null) {
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                gray[i] = (byte) ((299 * Color.red(p) + 587 * Color.green(p) + 114 * Color.blue(p)) / 1000);
            }
        } else {
            ByteBuffer data = frame.getImageData().duplicate();
            data.rewind();
            data.get(gray);
        }
        return gray;
    }

    private static byte[] rotateClockwise(byte[] src, int width, int height) {
        byte[] dst = new byte[src.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dst[x * height + (height - 1 - y)] = src[y * width + x];
            }
        }
        return dst;
    }

    public static class Builder {
        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public TextRecognizer build() {
            return new TextRecognizer(mContext);
        }
    }
}
