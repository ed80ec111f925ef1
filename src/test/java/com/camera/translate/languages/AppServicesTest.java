/*
 * Robolectric tests that drive the main camera screen through its help pages, premium purchase,
 * promotion dialog, background timeout, app-open ad and share menu, asserting on the intents it
 * starts, the dialogs it shows and the INAPP flag in the MyPref preferences. Each test launches
 * the screen through TestSupport, and where timing matters it moves the main looper's paused clock
 * with advance or TestSupport.idle instead of waiting in real time. Robolectric only records the
 * activities a screen starts, so the tests build the started screen themselves from the captured
 * intent. openPremium is the shared path into the premium screen.
 */
package com.camera.translate.languages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.android.billingclient.api.PlayStoreStandIn;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * The share text ends with this store address, and the share test compares the whole extra,
     * including the newline and space before it.
     */
    private static final String STORE_LINK = "http://play.google.com/store/apps/details?id=com.camera.translate.languages";

    /**
     * Reads the flag the premium screen writes after a purchase; an absent preference reads as
     * false, so a fresh install counts as not bought.
     */
    private static boolean inapp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE)
                .getBoolean("INAPP", false);
    }

    /**
     * Runs every main-looper task that comes due within the given seconds, so delayed posts such
     * as the 90-second finish fire at once.
     */
    private static void advance(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Clicks the view and opens the premium screen it asked for, checking the request code. */
    private static ActivityController<BillingInappActivity> openPremium(OcrCaptureActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        // getNextStartedActivityForResult removes the start it returns, so a later call only sees
        // starts made after this click.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BillingInappActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(OcrCaptureActivity.RC_HANDLE_PREMIUM, started.requestCode);
        // Building from the captured intent gives the premium screen the extras the main screen
        // sent, and idle lets the work it posted during setup run before the caller inspects it.
        ActivityController<BillingInappActivity> premium =
                Robolectric.buildActivity(BillingInappActivity.class, started.intent).setup();
        TestSupport.idle();
        return premium;
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void helpOpensTheDeviceLanguagePageAndBoxHelpTheEnglishAsset() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        // Under the fr-rFR qualifier the device language is French, so both help controls must
        // send the same address with lang=fr.
        String url = "http://site-two.example/apps/help/?lang=fr";
        // The text button and the image button are each clicked in turn and must lead to the same
        // Help screen and address.
        for (int id : new int[]{R.id.txtbtnHelp, R.id.imgHelp}) {
            main.findViewById(id).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(Help.class.getName(), intent.getComponent().getClassName());
            assertEquals(url, intent.getStringExtra("url"));
        }
        Help help = Robolectric.buildActivity(Help.class,
                new Intent(main, Help.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf((WebView) help.findViewById(R.id.webViewHelp)).getLastLoadedUrl());
        help.findViewById(R.id.imgBack).performClick();
        assertTrue(help.isFinishing());

        // Unlike the help screen, the box help does not follow the locale: even under French it
        // loads the English asset page.
        main.findViewById(R.id.txtHelp).performClick();
        Dialog box = ShadowAlertDialog.getLatestDialog();
        assertTrue(box.isShowing());
        String page = shadowOf((WebView) box.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals("file:///android_asset/html-en/help.html", page);
        // The page is in the app: read through its assets as the WebView would
        try (InputStream in = main.getAssets().open(page.substring("file:///android_asset/".length()))) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>How to use Camera Translate</h3>"));
        }
    }

    @Test
    public void upgradeWithNothingBoughtKeepsTheAds() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.linUpgrade).getVisibility());
        // With nothing bought, the ad placeholder's first child is an AdView.
        assertTrue(((FrameLayout) main.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof AdView);

        BillingInappActivity premium = openPremium(main, R.id.linUpgrade).get();
        assertFalse(premium.isFinishing());
        // With no purchase found, the premium screen stays open, keeps its buy button disabled and
        // shows billing_unavailable, and INAPP stays false.
        assertFalse(premium.findViewById(R.id.btnBuyPremium).isEnabled());
        assertEquals(premium.getString(R.string.billing_unavailable),
                ((TextView) premium.findViewById(R.id.txtPremiumStatus)).getText().toString());
        assertFalse(inapp());
    }

    @Test
    public void aPurchaseSetsInappAndTheNextStartHidesTheUpgrade() throws Exception {
        // The controller is kept so this first screen can be destroyed before the second launch.
        ActivityController<OcrCaptureActivity> first = TestSupport.launchMain();
        OcrCaptureActivity main = first.get();
        // appBilling is static, so it is cleared here to show that the result delivered below sets
        // it; the purchase of camera.premium is recorded before the premium screen opens, so its
        // check finds it.
        OcrCaptureActivity.appBilling = false;
        PlayStoreStandIn.addPurchase(main, "camera.premium");

        BillingInappActivity premium = openPremium(main, R.id.imgUpgrade).get();
        assertTrue(inapp());
        // On finding the purchase the premium screen sets INAPP, finishes at once, and returns
        // RC_HANDLE_PREMIUM as its result code.
        assertTrue(premium.isFinishing());
        assertEquals(OcrCaptureActivity.RC_HANDLE_PREMIUM, shadowOf(premium).getResultCode());
        // The result is handed to the main screen by hand, since the two activities were built
        // separately and nothing routes it between them.
        shadowOf(main).receiveResult(new Intent(main, BillingInappActivity.class),
                shadowOf(premium).getResultCode(), null);
        assertTrue(OcrCaptureActivity.appBilling);

        first.pause().stop().destroy();
        // A fresh launch reads the stored flag, so the upgrade row is gone.
        OcrCaptureActivity next = TestSupport.launchMain().get();
        assertEquals(View.GONE, next.findViewById(R.id.linUpgrade).getVisibility());
    }

    @Test
    public void promotionDialogShowsTheBannerOneSecondAfterStart() throws Exception {
        // Robolectric creates no manifest provider on its own; Picasso.get() needs its provider's context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        OcrCaptureActivity main = TestSupport.launchMain().get();
        // Nothing is shown at start; the promotion only appears after the one-second delay runs.
        assertNull(ShadowDialog.getLatestDialog());
        advance(1);
        // Picasso's dispatcher batches its answer 200 ms later on the shared (paused) clock: move it on.
        TestSupport.waitFor("promotion dialog", () -> {
            // Each poll moves the clock 100 ms so Picasso's batched result can be delivered;
            // waitFor repeats until the dialog exists.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return ShadowDialog.getLatestDialog() instanceof AppDialogClass;
        });
        AppDialogClass dialog = (AppDialogClass) ShadowDialog.getLatestDialog();
        assertEquals("Document Scanner", dialog.getTxtTitle().getText().toString());
        assertEquals("Scan papers and receipts to PDF with your camera.", dialog.getTxtIntro().getText().toString());
        // A positive bitmap width shows the banner image was really loaded into the dialog.
        assertTrue(((BitmapDrawable) dialog.getImgApp().getDrawable()).getBitmap().getWidth() > 0);

        // Cancel only dismisses: no activity is started.
        dialog.isCancel().performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        // The same dialog can be shown again; OK then dismisses it and opens the promoted app's
        // page with ACTION_VIEW.
        dialog.show();
        dialog.OkSetting().performClick();
        assertFalse(dialog.isShowing());
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.docscanner", link.getDataString());
    }

    @Test
    public void aScreenLeftInTheBackgroundFinishesAfter90sUnlessItComesBack() throws Exception {
        ActivityController<OcrCaptureActivity> controller = TestSupport.launchMain();
        // Leaving is pause, stop and a saved state; the finish comes due 90 seconds after that, so
        // at 89 seconds the screen is alive and one second later it is finishing.
        controller.pause().stop().saveInstanceState(new Bundle());
        advance(89);
        assertFalse(controller.get().isFinishing());
        advance(1);
        assertTrue(controller.get().isFinishing());

        ActivityController<OcrCaptureActivity> back = TestSupport.launchMain();
        back.pause().stop().saveInstanceState(new Bundle());
        advance(30);
        // Returning after 30 seconds cancels the pending finish: a full 90 seconds later the
        // screen is still alive.
        back.restart().resume();
        advance(90);
        assertFalse(back.get().isFinishing());

        // A pause under a dialog that comes back without leaving is not counted
        ActivityController<OcrCaptureActivity> dialogued = TestSupport.launchMain();
        dialogued.pause().resume();
        // The earlier pause and resume leave no countdown behind, so this real leave still
        // finishes after 90 seconds.
        dialogued.pause().stop().saveInstanceState(new Bundle());
        advance(90);
        assertTrue(dialogued.get().isFinishing());

        // Below API 28 the state is saved before the stop
        ActivityController<OcrCaptureActivity> older = TestSupport.launchMain();
        // SDK_INT is a static final field changed through reflection; the finally block puts it
        // back so a failing call cannot leave API 27 in place for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            // Here the state is saved between pause and stop, and the screen must still count this
            // as leaving.
            older.pause().saveInstanceState(new Bundle()).stop();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        advance(90);
        assertTrue(older.get().isFinishing());
    }

    @Test
    public void theFailedAppOpenAdLoadOpensTheMainScreen() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        MyApplication app = (MyApplication) main.getApplication();
        // The process comes to the foreground: lifecycle-process's ON_START, through the app's adapter.
        new MyApplication_LifecycleAdapter(app).callMethods(main, Lifecycle.Event.ON_START, false, null);
        // Nothing starts synchronously; only once the looper runs does the failed ad load restart
        // OcrCaptureActivity and set isErrorAd.
        assertNull(shadowOf(main).getNextStartedActivity());
        TestSupport.idle();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(OcrCaptureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(app.appOpenAdManager.isErrorAd);
    }

    @Test
    public void shareOpensTheChooserAndTheMenuItsActions() throws Exception {
        OcrCaptureActivity main = TestSupport.launchMain().get();
        main.findViewById(R.id.imgChiaSe).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real share intent in its EXTRA_INTENT extra.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The text is the app title, a newline, a space and the store address.
        assertEquals(main.getString(R.string.title_activity_main) + "\n " + STORE_LINK,
                share.getStringExtra(Intent.EXTRA_TEXT));

        // RoboMenu lets onCreateOptionsMenu inflate into a menu without a real action bar; the
        // version item then reads string_version followed by " 1.0".
        Menu menu = new RoboMenu(main);
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals(main.getString(R.string.string_version) + " 1.0",
                menu.findItem(R.id.action_version).getTitle().toString());

        // clickMenuItem returns true only when the activity handled the item; about and reviews
        // each start a view intent whose data is compared.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_about));
        assertEquals("http://site-one.example/privacy-policy/translate",
                shadowOf(main).getNextStartedActivity().getDataString());
        assertTrue(shadowOf(main).clickMenuItem(R.id.reviews));
        assertEquals("market://details?id=com.camera.translate.languages",
                shadowOf(main).getNextStartedActivity().getDataString());
        // Settings and translate open dialogs instead of activities, so each is identified by a
        // view it contains.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertNotNull(ShadowAlertDialog.getLatestDialog().findViewById(R.id.removeAd));
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_translate));
        assertNotNull(ShadowAlertDialog.getLatestDialog().findViewById(R.id.editTexSearch));
    }
}
