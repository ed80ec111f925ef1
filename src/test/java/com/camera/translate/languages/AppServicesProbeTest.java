package com.camera.translate.languages;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppServicesProbeTest {
    @Test
    public void probe() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        Intent i;
        while ((i = shadowOf(main).getNextStartedActivity()) != null) {
            System.out.println("PROBE started: " + i);
        }
        System.out.println("PROBE locale " + java.util.Locale.getDefault() + " online " + main.isOnline());
    }
}
