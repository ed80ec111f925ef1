package com.camera.translate.languages;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.camera.translate.languages.ui.camera.CameraSource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The host's part in the tests: network stand-in, a back camera, the surface, preview frames. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Opens the launcher screen as the device would, with the camera allowed and a back camera. */
    public static ActivityController<OcrCaptureActivity> launchMain() {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ActivityController<OcrCaptureActivity> controller = Robolectric.buildActivity(OcrCaptureActivity.class).setup();
        createSurfaces(controller.get().getWindow().getDecorView());
        idle();
        return controller;
    }

    /** The device creates each SurfaceView's surface once it is on screen. */
    public static void createSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) view)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                callback.surfaceCreated(holder);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The camera that the app's camera source opened. */
    public static Camera openedCamera() throws Exception {
        Field source = OcrCaptureActivity.class.getDeclaredField("mCameraSource");
        source.setAccessible(true);
        CameraSource cameraSource = (CameraSource) source.get(null);
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                return (Camera) field.get(cameraSource);
            }
        }
        throw new AssertionError("no camera field");
    }

    /** Delivers one NV21 preview frame with the given lines printed on it. */
    public static void feedFrame(String... lines) throws Exception {
        Camera camera = openedCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        BufferedImage picture = printed(size.width, size.height, lines);
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        picture.getRaster().getDataElements(0, 0, size.width, size.height, nv21);
        java.util.Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    /** A white grey-scale picture with black printed lines, large enough for tesseract. */
    public static BufferedImage printed(int width, int height, String... lines) {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.BLACK);
        int size = Math.max(16, height / 12);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size));
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], width / 10, height / 4 + i * size * 3 / 2);
        }
        g.dispose();
        return picture;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; work on other threads goes on meanwhile. */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(50);
            idle();
        }
    }
}
