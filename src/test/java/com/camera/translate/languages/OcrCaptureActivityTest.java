/*
 * Exercises the main camera screen under Robolectric. Text fed in as a camera frame becomes
 * tappable graphics on the overlay, and a tap translates the block into the bottom sheet and the
 * history. The tests also check the sheet's buttons, the speaker, the translate dialog, flash,
 * zoom, back handling and the camera permission. The helpers build on each other: launch stores
 * the activity and its overlay, showText feeds a frame and maps a frame point to the screen,
 * tapBlock uses that point to get a translation, and lastHistory reads the newest saved row.
 * quickEndpointDown swaps the JVM-wide ProxySelector so translation requests to one host fail, and
 * it must be closed to restore the old selector.
 */
package com.camera.translate.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.camera.translate.languages.history.SqLiteQuerys;
import com.camera.translate.languages.ui.camera.GraphicOverlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrCaptureActivityTest {

    private static final String TEXT = "Hello World";
    private static final String VI = "Xin chào Thế giới";

    /**
     * Set by launch and read by the helpers, so each test calls launch before using them.
     */
    private OcrCaptureActivity main;
    private GraphicOverlay<OcrGraphic> overlay;

    private void launch() {
        main = TestSupport.launchMain().get();
        overlay = main.findViewById(R.id.graphicOverlay);
    }

    /** Shows TEXT to the camera; once read, the screen point of frame point (100, 108) in its block. */
    private float[] showText() throws Exception {
        // TestSupport.feedFrame hands TEXT to the camera pipeline; recognition happens
        // asynchronously, hence the wait below.
        TestSupport.feedFrame(TEXT);
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // Frame coordinates are scaled by the overlay's size over a 640 x 480 frame: on a 1280 x
        // 960 overlay, (100, 108) maps to (200, 216) from the overlay's screen origin.
        float[] p = {at[0] + 100f * overlay.getWidth() / 640, at[1] + 108f * overlay.getHeight() / 480};
        // A graphic is found at that point only once the recognised block has been drawn, so this
        // polls until then.
        TestSupport.waitFor("the block on the overlay", () -> overlay.getGraphicAtLocation(p[0], p[1]) != null);
        return p;
    }

    /** Chooses English -> Vietnamese, shows TEXT, taps its block and waits for the translation. */
    private TextView tapBlock() throws Exception {
        ((Spinner) main.findViewById(R.id.startLang)).setSelection(1);
        ((Spinner) main.findViewById(R.id.transLang)).setSelection(1);
        TestSupport.idle();
        float[] p = showText();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form a tap delivered through the
        // activity's touch dispatch.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        main.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, p[0], p[1], 0));
        // Advancing the main looper by 400 ms lets work posted with a delay for the tap run before
        // polling begins.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(400));
        TextView title = main.findViewById(R.id.title);
        String waiting = main.getString(R.string.string_txt_transting);
        // The title shows the placeholder while translating, so the answer is non-empty text other
        // than the placeholder.
        TestSupport.waitFor("the translation", () -> title.length() > 0 && !title.getText().toString().equals(waiting));
        return title;
    }

    /** The newest history row: "source -> translation". */
    private static String lastHistory() {
        SqLiteQuerys db = new SqLiteQuerys(RuntimeEnvironment.getApplication());
        // SQLite's || joins the two columns, and ordering by Id descending puts the newest row
        // first.
        Cursor rows = db.SELECTSQL("SELECT Source || ' -> ' || Dist FROM History ORDER BY Id DESC");
        assertTrue("a history row", rows.moveToFirst());
        String value = rows.getString(0);
        db.CloseBD();
        return value;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void frameTextBecomesGraphicsDrawnOnTheOverlay() throws Exception {
        launch();
        TextView txtAlert = main.findViewById(R.id.txtAlert);
        // Before any text is read, the alert shows its first message; after the block is drawn it
        // must show the second.
        assertEquals(main.getString(R.string.string_txt_alert1), txtAlert.getText().toString());
        float[] p = showText();
        // The graphic hit at the point carries the recognised block holding the whole text.
        assertEquals(TEXT, overlay.getGraphicAtLocation(p[0], p[1]).getTextBlock().getValue());
        Bitmap picture = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw produce real pixels that can be inspected.
        overlay.draw(new Canvas(picture));
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // The block's box is filled with bgtext (alpha 0x55) where it lies on screen, nowhere else.
        assertEquals(0x55, picture.getPixel((int) p[0] - at[0], (int) p[1] - at[1]) >>> 24);
        // A pixel near the bottom-left corner, outside the block's box, must be 0, fully
        // transparent; the >>> 24 above keeps only the alpha byte.
        assertEquals(0, picture.getPixel(2, overlay.getHeight() - 2));
        assertEquals(main.getString(R.string.string_txt_alert2), txtAlert.getText().toString());
    }

    @Test
    public void tapOnBlockTranslatesSavesAndBeeps() throws Exception {
        launch();
        TextView title = tapBlock();
        // The tap opens the bottom sheet, with the source in title1 and the translation in title.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_sheet).getVisibility());
        assertEquals(TEXT, ((TextView) main.findViewById(R.id.title1)).getText().toString());
        assertEquals(VI, title.getText().toString());
        assertEquals(TEXT + " -> " + VI, lastHistory());
        // A successful tap also plays a tone and runs the vibrator for 200 ms.
        assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(200L, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Until closed, the quick endpoint is reached only through a proxy that refuses every tunnel. */
    private static AutoCloseable quickEndpointDown() throws IOException {
        // Port 0 takes any free loopback port, with a backlog of 10 connections.
        ServerSocket proxy = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        // Answers each connection with 502 and closes it; accept fails once the server socket is
        // closed, which ends the thread.
        new Thread(() -> {
            while (true) {
                try (Socket client = proxy.accept()) {
                    client.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        ProxySelector original = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only requests to translate.googleapis.com go through the local proxy. HTTPS
                // through an HTTP proxy needs a CONNECT tunnel, which the 502 refuses, and every
                // other host is reached directly.
                return List.of(uri.getHost().equals("translate.googleapis.com")
                        ? new Proxy(Proxy.Type.HTTP, proxy.getLocalSocketAddress()) : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        // Closing restores the previous selector first, then closes the proxy socket, which stops
        // its thread.
        return () -> {
            ProxySelector.setDefault(original);
            proxy.close();
        };
    }

    @Test
    public void quickEndpointDownFallsBackToCloudTranslation() throws Exception {
        launch();
        try (AutoCloseable down = quickEndpointDown()) {
            // With the quick endpoint refused, the translation must still arrive as VI.
            assertEquals(VI, tapBlock().getText().toString());
        }
        // After the fallback the loading bar is hidden again, and the result is saved like any
        // other translation.
        assertEquals(View.GONE, main.findViewById(R.id.proBarLoading).getVisibility());
        assertEquals(TEXT + " -> " + VI, lastHistory());
    }

    @Test
    public void speakerPlaysTheTranslationAndPauses() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // The listener is set before launch so that the player the activity creates is captured.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        String url = "https://translate.google.com/translate_tts?ie=UTF-8&tl=vi&client=tw-ob&q=" + URLEncoder.encode(VI, "UTF-8");
        // Registers the speech URL for VI as playable media lasting 3000 ms with no preparation
        // delay; the URL carries the target code vi in tl and the encoded text in q.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        launch();
        tapBlock();
        View speaker = main.findViewById(R.id.speake);
        speaker.performClick();
        // The most recently created player belongs to the speaker.
        MediaPlayer player = players.get(players.size() - 1);
        TestSupport.waitFor("playing", player::isPlaying);
        // A second click while playing pauses that same player.
        speaker.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player).getState());
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void sheetButtonsSearchOnTheCountryDomainAndCopy() throws Exception {
        launch();
        // tapBlock runs first, so the translation is read before title1 is overwritten.
        String[] texts = {"Tea & Coffee #1+2", tapBlock().getText().toString()};
        // A text with query characters in it: each button sends it whole, encoded
        ((TextView) main.findViewById(R.id.title1)).setText(texts[0]);
        int[][] ids = {{R.id.gMap, R.id.gProduct, R.id.gSearch, R.id.gShop, R.id.gBook, R.id.gCopy},
                {R.id.gMap2, R.id.gProduct2, R.id.gSearch2, R.id.gShop2, R.id.gBook2, R.id.gCopy2}};
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int row = 0; row < 2; row++) {
            String q = texts[row];
            // URLEncoder turns "Tea & Coffee #1+2" into Tea+%26+Coffee+%231%2B2, so &, # and +
            // cannot split the query.
            String e = URLEncoder.encode(q);
            // The paths follow the order of ids: map, images (tbm=isch), web, shopping (tbm=shop)
            // and books (tbm=bks); the sixth id in each row copies.
            String[] urls = {"maps/search/" + e, "search?q=" + e + "&tbm=isch",
                    "search?q=" + e, "search?q=" + e + "&tbm=shop", "search?q=" + e + "&tbm=bks"};
            for (int i = 0; i < urls.length; i++) {
                main.findViewById(ids[row][i]).performClick();
                // The de-rDE qualifier makes every link use the .de domain.
                assertEquals("https://www.google.de/" + urls[i], shadowOf(main).getNextStartedActivity().getDataString());
            }
            main.findViewById(ids[row][5]).performClick();
            assertEquals(q, clipboard.getText().toString());
        }
    }

    @Test
    public void translateDialogTranslatesAndSavesLongerText() throws Exception {
        launch();
        ((Spinner) main.findViewById(R.id.transLang)).setSelection(1);
        TestSupport.idle();
        shadowOf(main).clickMenuItem(R.id.action_translate);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(R.id.editTexSearch);
        TextView result = dialog.findViewById(R.id.txtResult);
        // A two-letter input is expected to yield no result; the view stays empty and no history
        // row comes from it.
        edit.setText("ab");
        dialog.findViewById(R.id.btnSearch).performClick();
        TestSupport.idle();
        assertEquals("", result.getText().toString());
        edit.setText("good morning");
        dialog.findViewById(R.id.btnSearch).performClick();
        String waiting = main.getString(R.string.string_txt_transting);
        TestSupport.waitFor("the translation", () -> !result.getText().toString().equals(waiting));
        assertEquals("tốt buổi sáng", result.getText().toString());
        assertEquals("good morning -> tốt buổi sáng", lastHistory());

        // The quick endpoint down: the cloud fallback fills the dialog
        try (AutoCloseable down = quickEndpointDown()) {
            edit.setText(TEXT);
            dialog.findViewById(R.id.btnSearch).performClick();
            // Waits for the exact VI text, because both the placeholder and the previous answer
            // must be replaced.
            TestSupport.waitFor("the cloud translation", () -> result.getText().toString().equals(VI));
        }
        // The dialog's own loading bar is hidden after the fallback.
        assertEquals(View.GONE, dialog.findViewById(R.id.proBarLoading2).getVisibility());
        assertEquals(TEXT + " -> " + VI, lastHistory());
    }

    @Test
    public void flashZoomAndDoubleBack() throws Exception {
        launch();
        Camera camera = TestSupport.openedCamera();
        // unflatten gives the opened camera's parameters a maximum zoom of 30 and a current zoom
        // of 0, the range the zoom checks below rely on.
        camera.getParameters().unflatten("max-zoom=30;zoom=0");
        View flash = main.findViewById(R.id.flash);
        flash.performClick();
        // Each flash click toggles the mode, first to torch and then back to off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());

        ((SeekBar) main.findViewById(R.id.seekbar)).setProgress(66);
        // A seek bar progress of 66 is expected to set the zoom to 20 out of the maximum 30.
        assertEquals(20, camera.getParameters().getZoom());
        // Two fingers 1000 px apart pinch in; the scale starts at 800 px and ends at 400 px: 0.5.
        long t = SystemClock.uptimeMillis();
        // Shifting 1 by the pointer-index shift marks the second pointer, index 1, in the action.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        main.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 0));
        main.onTouchEvent(touch(t + 20, MotionEvent.ACTION_POINTER_DOWN | second, 1000));
        main.onTouchEvent(touch(t + 40, MotionEvent.ACTION_MOVE, 800));
        main.onTouchEvent(touch(t + 60, MotionEvent.ACTION_MOVE, 400));
        main.onTouchEvent(touch(t + 80, MotionEvent.ACTION_POINTER_UP | second, 400));
        // After the pinch the zoom is expected to drop from 20 to 5.
        assertEquals(5, camera.getParameters().getZoom());

        main.getOnBackPressedDispatcher().onBackPressed();
        // Six seconds pass after the first press, so the next press counts as a first press again
        // and does not finish; the press right after it does.
        shadowOf(main.getMainLooper()).idleFor(Duration.ofSeconds(6));
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        main.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** One finger at (160, 200), or two fingers span apart around it. */
    private static MotionEvent touch(long time, int action, float span) {
        // A span of 0 means one pointer; any other span gives two.
        int count = span == 0 ? 1 : 2;
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            // The pointers sit span / 2 on either side of x = 160: a span of 1000 gives -340 and
            // 660, and a span of 400 gives -40 and 360.
            coords[i].x = 160 + (i == 0 ? -span : span) / 2;
            coords[i].y = 200;
        }
        // Pointer ids 0 and 1, of which only the first count are used; meta state 0, precision 1
        // on both axes, and device, edge flags, source and flags all 0.
        return MotionEvent.obtain(time, time, action, count, new int[]{0, 1}, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void refusedCameraShowsDialogAndRationaleThenGrantCreatesSource() throws Exception {
        // mCameraSource is static and is read with get(null) through reflection, to see whether a
        // new source gets created.
        Field source = OcrCaptureActivity.class.getDeclaredField("mCameraSource");
        source.setAccessible(true);
        Object before = source.get(null);
        // When the rationale is wanted for CAMERA, the screen shows recAlert, and clicking it
        // requests the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        main = Robolectric.buildActivity(OcrCaptureActivity.class).setup().get();
        View rationale = main.findViewById(R.id.recAlert);
        assertEquals(View.VISIBLE, rationale.getVisibility());
        rationale.performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        String[] camera = {Manifest.permission.CAMERA};
        // -1 is PERMISSION_DENIED: a denial shows the no-camera dialog, and after its positive
        // button the rationale stays visible and the source is unchanged.
        main.onRequestPermissionsResult(2, camera, new int[]{-1});
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.no_camera_permission), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(View.VISIBLE, rationale.getVisibility());
        assertEquals(before, source.get(null));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // 0 is PERMISSION_GRANTED: once the permission is granted, a new non-null source is
        // created and the rationale is hidden.
        main.onRequestPermissionsResult(2, camera, new int[]{0});
        assertNotNull(source.get(null));
        assertNotSame(before, source.get(null));
        assertEquals(View.GONE, rationale.getVisibility());
    }
}
