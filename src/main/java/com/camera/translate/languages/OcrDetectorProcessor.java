package com.camera.translate.languages;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.camera.translate.languages.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.TextBlock;

/**
 * A very simple Processor which receives detected TextBlocks and adds them to the overlay
 * as OcrGraphics.
 */

public class OcrDetectorProcessor implements Detector.Processor<TextBlock> {

    private GraphicOverlay<OcrGraphic> mGraphicOverlay;
    private Context context;
    private Activity activity;

    OcrDetectorProcessor(GraphicOverlay<OcrGraphic> ocrGraphicOverlay, Context context, Activity activity) {
        mGraphicOverlay = ocrGraphicOverlay;
        this.context = context;
        this.activity = activity;
    }

    /**
     * Called by the detector to deliver detection results.
     */
    @Override
    public void receiveDetections(Detector.Detections<TextBlock> detections) {
        // Clearing first means the overlay shows only the latest frame's blocks. An empty result
        // leaves it blank.
        mGraphicOverlay.clear();
        SparseArray<TextBlock> items;
        items = detections.getDetectedItems();
        // SparseArray keys are detector ids and may have gaps, so iterate by position with
        // valueAt.
        for (int i = 0; i < items.size(); ++i) {
            TextBlock item = items.valueAt(i);
            OcrGraphic graphic = new OcrGraphic(mGraphicOverlay, item, context, activity);
            mGraphicOverlay.add(graphic);
            Log.d("Tang","TextPhoneLock: " + items.valueAt(i).getLanguage());
        }
        Log.d("Tang","TextPhoneLock2: " + items.size());
    }

    /**
     * Frees the resources associated with this detection processor.
     */
    @Override
    public void release() {
        // Leaves the overlay empty once detection stops.
        mGraphicOverlay.clear();
    }
}
