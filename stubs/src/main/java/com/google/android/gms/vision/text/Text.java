// Stand-in for Google Play services vision's Text: a piece of recognized text with its box
// (in frame coordinates) and its parts.
package com.google.android.gms.vision.text;

import android.graphics.Rect;

import java.util.List;

public interface Text {
    String getValue();

    Rect getBoundingBox();

    List<? extends Text> getComponents();
}
