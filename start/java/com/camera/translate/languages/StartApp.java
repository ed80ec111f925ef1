package com.camera.translate.languages;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: opens the launcher screen under Robolectric as the device would (MyApplication, a
 * back camera, the network stand-in), prints what the screen shows and saves a screenshot of it.
 * Run with: mvn -q -Pstart test
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        OcrCaptureActivity activity = TestSupport.launchMain().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + " in " + activity.getApplication().getClass().getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        print(root);
        android.hardware.Camera.Size size = TestSupport.openedCamera().getParameters().getPreviewSize();
        System.out.println("Camera source: started, preview " + size.width + "x" + size.height);
        ViewGroup ads = activity.findViewById(R.id.fl_adplaceholder);
        System.out.println("Ad banner container: " + ads.getChildCount() + " view(s)");

        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            System.out.println("Spinner " + view.getResources().getResourceEntryName(view.getId()) + ": "
                    + spinner.getSelectedItem() + " (" + spinner.getCount() + " languages)");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
