// Stand-in for Google Play services vision's Line: one line of a text block, its words joined by
// single spaces; its box is the union of the words' boxes.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Line implements Text {
    private final List<Word> mWords = new ArrayList<>();
    private final Rect mBox = new Rect();

    Line() {
    }

    void addWord(String value, Rect box) {
        mWords.add(new Word(value, box));
        mBox.union(box);
    }

    @Override
    public String getValue() {
        StringBuilder sb = new StringBuilder();
        for (Word word : mWords) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(word.mValue);
        }
        return sb.toString();
    }

    @Override
    public Rect getBoundingBox() {
        return new Rect(mBox);
    }

    /** The words of the line. */
    @Override
    public List<? extends Text> getComponents() {
        return mWords;
    }

    private static class Word implements Text {
        private final String mValue;
        private final Rect mBox;

        Word(String value, Rect box) {
            mValue = value;
            mBox = box;
        }

        @Override
        public String getValue() {
            return mValue;
        }

        @Override
        public Rect getBoundingBox() {
            return new Rect(mBox);
        }

        @Override
        public List<? extends Text> getComponents() {
            return new ArrayList<Text>();
        }
    }
}
