/*
 * Robolectric tests, under the vi-rVN locale, for reading card codes from the camera and for the
 * scan settings dialog. scan feeds lines to the camera as one text block, waits until the overlay
 * holds a graphic for that block, draws the overlay, and returns whichever activity that started.
 * setUp clears static scan state in OcrGraphic before every test, because it outlives a single
 * test. cardFormats checks CheckCard's patterns directly through network, which tries three groups
 * of checks in a fixed order and returns the first group's label.
 */
package com.camera.translate.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.camera.translate.languages.ui.camera.GraphicOverlay;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "vi-rVN")
public class CardScanTest {

    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // These static fields persist between tests in the same class, so clearing them keeps a
        // half code read in one test from joining a line in the next.
        OcrGraphic.isScanOK = false;
        OcrGraphic.viettel1 = "";
        OcrGraphic.viettel2 = "";
    }

    /** Shows the lines to the camera, lets the screen draw what it read, and returns what it opened. */
    private static Intent scan(OcrCaptureActivity main, String... lines) throws Exception {
        TestSupport.feedFrame(lines);
        GraphicOverlay<OcrGraphic> overlay = main.findViewById(R.id.graphicOverlay);
        int[] at = new int[2];
        overlay.getLocationOnScreen(at);
        // getGraphicAtLocation subtracts the overlay's screen position, so the test adds it back;
        // frame point (100, 108) of a 640x480 frame is scaled to the view, so on a 1280x960
        // overlay it lands at (200, 216) plus that offset.
        float x = at[0] + 100f * overlay.getWidth() / 640;
        float y = at[1] + 108f * overlay.getHeight() / 480;
        // Graphics arrive asynchronously, so the test polls until one at that point carries the
        // lines joined by newlines.
        TestSupport.waitFor("the block " + String.join(" / ", lines), () -> {
            OcrGraphic graphic = overlay.getGraphicAtLocation(x, y);
            return graphic != null && graphic.getTextBlock().getValue().equals(String.join("\n", lines));
        });
        // Drawing the overlay runs each graphic's draw, which is where the code is checked and the
        // result screen started; with no card found the returned intent is null.
        overlay.draw(new Canvas(Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888)));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Back from the card screen: the camera screen scans again a second after it resumes. */
    private static void backToScanning(ActivityController<OcrCaptureActivity> controller) {
        controller.pause().resume();
        // The one-second wait lets the resumed screen start scanning again before the next block
        // is fed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void assertCard(Intent intent, String code, String network) {
        assertEquals(CardResultActivity.class.getName(), intent.getComponent().getClassName());
        // Code and label are compared exactly, spaces included.
        assertEquals(code, intent.getStringExtra("MaThe"));
        assertEquals(network, intent.getStringExtra("NhaMang"));
    }

    @Test
    public void settingsShowAndSaveEachChoice() {
        // commit writes synchronously, so the screen sees these values at launch;
        // preferences_vibrate has no stored value, yet the ring box starts checked.
        prefs.edit().putBoolean("preferences_play_beep", false).putBoolean("preferences_auto_card", true).commit();
        OcrCaptureActivity main = TestSupport.launchMain().get();
        main.findViewById(R.id.txtSetting).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        CheckBox beep = dialog.findViewById(R.id.beep);
        CheckBox ring = dialog.findViewById(R.id.ring);
        CheckBox autoCard = dialog.findViewById(R.id.autoCard);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.boxVN).getVisibility());
        assertFalse(beep.isChecked());
        assertTrue(ring.isChecked());
        assertTrue(autoCard.isChecked());
        // Each click toggles its box and writes its preference at once, before any dialog button
        // is pressed.
        beep.performClick();
        ring.performClick();
        autoCard.performClick();
        assertTrue(prefs.getBoolean("preferences_play_beep", false));
        assertFalse(prefs.getBoolean("preferences_vibrate", true));
        assertFalse(prefs.getBoolean("preferences_auto_card", true));
        dialog.findViewById(R.id.btnCancel2).performClick();

        // Reopening through the menu shows the toggled choices, so Cancel did not undo them.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((CheckBox) dialog.findViewById(R.id.beep)).isChecked());
        assertFalse(((CheckBox) dialog.findViewById(R.id.ring)).isChecked());
        // removeAd leads to the premium screen.
        dialog.findViewById(R.id.removeAd).performClick();
        assertEquals(BillingInappActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cardCodesOpenTheirResultAndDialTheTopUp() throws Exception {
        // Card detection needs preferences_auto_card on; without it no result screen starts.
        prefs.edit().putBoolean("preferences_auto_card", true).commit();
        ActivityController<OcrCaptureActivity> controller = TestSupport.launchMain();
        OcrCaptureActivity main = controller.get();

        // A code split over two lines comes back as one code, its halves joined by a space.
        assertCard(scan(main, "1234 5678", "9012 345"), "1234 5678 9012 345", "VIETTEL");
        backToScanning(controller);
        Intent vina = scan(main, "123 456 789 012");
        assertCard(vina, "123 456 789 012", "VINAPHONE");
        backToScanning(controller);
        assertCard(scan(main, "1234 5678 9012"), "1234 5678 9012", "MOBIFONE");

        // The result screen is built from the captured scan intent, since Robolectric starts
        // nothing itself.
        CardResultActivity card = Robolectric.buildActivity(CardResultActivity.class, vina).setup().get();
        assertEquals("123 456 789 012", ((TextView) card.findViewById(R.id.txtMaThe)).getText().toString());
        assertEquals("VINAPHONE", ((TextView) card.findViewById(R.id.txtNhaMang)).getText().toString());
        card.findViewById(R.id.btnCardCall).performClick();
        AlertDialog box = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        box.findViewById(R.id.btnCancelBox).performClick();
        assertFalse(box.isShowing());
        // After Cancel the call button is there again and opens the top-up dialog anew
        assertTrue(card.findViewById(R.id.btnCardCall).isShown());
        card.findViewById(R.id.btnCardCall).performClick();
        box = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(box.isShowing());
        box.findViewById(R.id.btnSearchBox).performClick();
        Intent dial = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial string wraps the code's digits, spaces removed, in *100* and #: "123 456 789
        // 012" gives "*100*123456789012#".
        assertEquals("*100*123456789012#", dial.getData().getSchemeSpecificPart());
        card.findViewById(R.id.imgBack).performClick();
        assertTrue(card.isFinishing());
    }

    @Test
    public void noCardScreenWithAutoCardOff() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        // Here preferences_auto_card has no stored value, and that counts as off.
        assertNull(scan(main, "1234 5678 9012"));
    }

    /** The network OcrGraphic names for a code read on one line, in its order of checks. */
    private static String network(String line) {
        // A line matching two groups takes the first group's label, so the order of these checks
        // decides ambiguous codes.
        CheckCard c = new CheckCard();
        if (c.isNumTotalViettel(line) || c.isNumTotalViettel13(line)) {
            return "VIETTEL";
        }
        if (c.isVinaphone12(line) || c.isVinaphone(line)) {
            return "VINAPHONE";
        }
        return c.isMobifone(line) ? "MOBIFONE" : null;
    }

    @Test
    public void cardFormats() {
        // Separators may be spaces or hyphens, with spaces around a hyphen allowed; for 12 digits
        // the grouping decides the label, 3-digit groups giving the second and 4-digit groups or
        // none the third. Wrong digit counts, a letter among the digits, 2-4-4-4 grouping, text
        // and an empty line all give null.
        String[][] lines = {
                {"1234 5678 9012 345", "VIETTEL"}, {"123456789012345", "VIETTEL"}, {"1234-5678 - 9012-345", "VIETTEL"},
                {"123 456 789 0123", "VIETTEL"}, {"1234567890123", "VIETTEL"},
                {"123 456 789 012", "VINAPHONE"}, {"123-456-789-012", "VINAPHONE"},
                {"1234 5678 9012 34", "VINAPHONE"}, {"12345678901234", "VINAPHONE"},
                {"1234 5678 9012", "MOBIFONE"}, {"123456789012", "MOBIFONE"},
                {"12345678901", null}, {"1234 5678 9012 3456", null}, {"1234 5678 9O12", null},
                {"12 3456 7890 12", null}, {"Hello 1234", null}, {"", null}};
        for (String[] line : lines) {
            // The line itself is the assertion message, so a failure names the format that broke.
            assertEquals(line[0], line[1], network(line[0]));
        }
        CheckCard c = new CheckCard();
        // Two-line codes: each half is told apart, and the joined halves make the whole code
        assertTrue(c.isViettel("1234 5678") && c.isViettel2("9012 345") && !c.isViettel13Moi("1234 5678"));
        // The whole-code check accepts the two halves joined by one space, whatever grouping each
        // half had.
        assertTrue(c.isNumTotalViettel("12345678 9012345"));
        // The 13-digit form reads as 3-3 digits then 7 digits, and a 3-3 first half is not taken
        // as the 15-digit form's first half.
        assertTrue(c.isViettel13Moi("123 456") && c.isViettel213Moi("7890123") && !c.isViettel("123 456"));
        assertTrue(c.isNumTotalViettel13Moi("123456 789 0123"));
        // Fifteen digits grouped 4-4-3-4 pass neither whole-code check.
        assertFalse(c.isNumTotalViettel13Moi("1234 5678 789 0123") || c.isNumTotalViettel("1234 5678 789 0123"));
        // A 5-digit second half and a 3-5 first half are both rejected.
        assertFalse(c.isViettel2("12345") || c.isViettel("123 45678"));
    }
}
