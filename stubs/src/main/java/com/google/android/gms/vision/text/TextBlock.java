// Stand-in for Google Play services vision's TextBlock: one block of text found by
// TextRecognizer, made of its lines; its box is the union of theirs.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class TextBlock implements Text {
    private final List<Line> mLines = new ArrayList<>();

    TextBlock() {
    }

    void addLine(Line line) {
        mLines.add(line);
    }

    /** The lines joined by "\n". */
    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        for (Line line : mLines) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line.getValue());
        }
        return sb.toString();
    }

    @Override
    public Rect getBoundingBox() {
        Rect box = new Rect();
        for (Line line : mLines) {
            box.union(line.getBoundingBox());
        }
        return box;
    }

    @Override
    public List<Line> getComponents() {
        return mLines;
    }

    /** Tesseract reads with its English model and names no language: "und" (undetermined). */
    public String getLanguage() {
        return "und";
    }
}
