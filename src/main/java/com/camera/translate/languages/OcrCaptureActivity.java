/*
 * Runs the camera translation screen. A back-camera source feeds a text recognizer whose blocks
 * are drawn on an overlay, and a confirmed single tap on a block goes to onTap. onTap shows the
 * result sheet, sends the text to the web translate endpoint and stores the pair in the SQLite
 * history; when that response cannot be parsed, a single-thread executor retries through the Cloud
 * Translation client, and the search dialog follows the same two steps for typed text. Static
 * fields such as sourceLang, distLang, keyword1, keyword2, countAd and mCameraSource carry state
 * between listeners, async tasks and runnables. The "INAPP" preference, refreshed from Play
 * Billing in onResume, gates the interstitial and the upgrade views.
 */
package com.camera.translate.languages;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.camera.translate.languages.history.History;
import com.camera.translate.languages.history.SqLiteQuerys;
import com.camera.translate.languages.ui.camera.CameraSource;
import com.camera.translate.languages.ui.camera.CameraSourcePreview;
import com.camera.translate.languages.ui.camera.GraphicOverlay;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.google.auth.oauth2.ServiceAccountCredentials;
import com.google.cloud.translate.Translate;
import com.google.cloud.translate.TranslateOptions;
import com.google.cloud.translate.Translation;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the Ocr Detecting app.  This app detects text and displays the value with the
 * rear facing camera. During detection overlay graphics are drawn to indicate the position,
 * size, and contents of each TextBlock.
 */
public final class OcrCaptureActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Rebuilt on every onResume with this activity as its listener; since onPurchasesUpdated does
     * nothing, the only purchase state this screen reads comes from the queryPurchasesAsync calls
     * made in onResume.
     */
    private BillingClient billingClient;
    private static final String TAG = "OcrCaptureActivity";

    // Request and result code of the premium purchase screen
    public static final int RC_HANDLE_PREMIUM = 25;

    // Permission request codes need to be < 256
    private static final int RC_HANDLE_CAMERA_PERM = 2;
    /**
     * Holds a loaded interstitial from its load until it is dismissed or fails to show; null means
     * there is nothing to show, and showInterstitial then does nothing.
     */
    private InterstitialAd interstitialAd;
    /**
     * Static, so the flash handler, zoom seek bar and scale listener all reach the same source; it
     * stays null until createCameraSource runs, and is set back to null when starting the preview
     * throws IOException.
     */
    private static CameraSource mCameraSource;
    /**
     * Key of a usage count read in onTap from the default shared preferences, where a missing key
     * gives 0.
     */
    public static final String countUsingApp = "countUsing";
    private FrameLayout adContainerView;
    private AdView adView;
    private ImageView arrowLang;
    public RelativeLayout recAlert;
    /**
     * Last text sent from a scan tap to the web translate endpoint; LoadTrans1 translates this
     * same text again when the web response cannot be parsed, and keyword2 plays the same part for
     * the search dialog.
     */
    public static String keyword1 = "";
    public static String keyword2 = "";
    /**
     * Counts taps on the preview, hits and misses alike, because onTap increments it before
     * looking for a graphic; the count decides when an interstitial is shown.
     */
    public static int countAd;

    public static String tagType = "1";

    /**
     * Requests an interstitial for the show ad unit. On load the callback stores it and attaches a
     * content callback, so after the user dismisses it the field is cleared and a fresh one is
     * loaded at once, ready for the next showInterstitial. A failed show or a failed load only
     * clears the field; no new load starts from these callbacks.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getResources().getString(R.string.ad_unit_id_show);
        InterstitialAd.load(this, adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd adLoaded) {
                        interstitialAd = adLoaded;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // The field must be cleared before startShowAd runs, because
                                // startShowAd loads only while the field is null.
                                interstitialAd = null;
                                Log.d("TAG", "The ad was dismissed.");
                                startShowAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                    }
                });
    }

    /**
     * Loads only when no ad is held, so calling it while one is ready does not replace or reload
     * that ad.
     */
    private void startShowAd() {
        if (interstitialAd == null) {
            loadAd();
        }
    }

    /**
     * Called from onTap on selected tap counts; while a load is pending or after it failed the
     * field is null and the tap shows nothing.
     */
    private void showInterstitial() {
        // Show the ad if it's ready.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
    }

    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Judges the direction from the first character of the locale's display name as shown in the
     * default locale: a right-to-left letter such as Arabic or Hebrew gives true, a Latin letter
     * gives false. onCreate uses it to swap the language arrow image.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Rejects null and anything shorter than 6 or longer than 15 characters before the platform
     * phone pattern runs, so a short run such as "12345" never counts as a number. onTap uses the
     * result to decide on the international prefix.
     */
    public static final boolean isValidPhoneNumber(CharSequence target) {
        if (target == null || target.length() < 6 || target.length() > 15) {
            return false;
        } else {
            return Patterns.PHONE.matcher(target).matches();
        }
    }


    /**
     * Resumes the banner, starts the camera preview on the existing source, schedules the scan
     * flag reset, then opens a new billing connection to refresh the purchase flag.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        startCameraSource();
        reScan();

        // A new client is built on each resume; the outcome of its purchase query lands in the
        // "INAPP" preference, which onCreate, onTap and setting read.
        billingClient = BillingClient.newBuilder(OcrCaptureActivity.this).enablePendingPurchases().setListener(this).build();

        System.out.println("listss: 33");
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                System.out.println("listss: 9990");
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // This first query only logs the first purchase it gets back.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                            (billingResult1, list) -> {
                                if (!list.isEmpty()) {
                                    System.out.println("PRODUCTS: 8890: " + list.get(0));
                                }
                            });
                    // Only the first two purchases in the list are checked. One that is PURCHASED,
                    // has quantity above 0 and whose first product id contains either product
                    // fragment stores true; nothing here stores false, so a true value already
                    // stored survives later queries.
                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult1, list) -> {
                        if (!list.isEmpty()) {
                            System.out.println("listss: " + list.get(0));
                        }
                        if (list.size() > 0 && list.get(0) != null
                                && list.get(0).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (list.get(0).getSkus().get(0).contains("inapp.camera.109") && list.get(0).getQuantity() > 0) {
                                savePurchaseValueToPref(true);
                            }
                            if (list.get(0).getSkus().get(0).contains("camera.premium") && list.get(0).getQuantity() > 0) {
                                savePurchaseValueToPref(true);
                            }
                        }
                        if (list.size() > 1 && list.get(1) != null
                                && list.get(1).getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            if (list.get(1).getSkus().get(0).contains("inapp.camera.109") && list.get(1).getQuantity() > 0) {
                                savePurchaseValueToPref(true);
                            }
                            if (list.get(1).getSkus().get(0).contains("camera.premium") && list.get(1).getQuantity() > 0) {
                                savePurchaseValueToPref(true);
                            }
                        }

                    });

                }
            }
            @Override
            public void onBillingServiceDisconnected() {
            }
        });

    }

    /**
     * Stops the preview so the camera is not held while paused; onResume later calls
     * startCameraSource, which starts the same source again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }

        if (mPreview != null) {
            mPreview.stop();
        }

    }

    /**
     * Purchase updates delivered to this listener are ignored; the purchase flag changes only
     * through the query in onResume.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

    }

    /**
     * Both preference helpers open the same "MyPref" file in private mode (0), which is separate
     * from the default preferences used for beep, vibrate and card-scan settings.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    private SharedPreferences.Editor getPreferenceEditObject() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", 0);
        return pref.edit();
    }

    /**
     * False until a purchase query in onResume has stored true; read before showing interstitials
     * and before showing the upgrade row and the remove-ads row.
     */
    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean("INAPP", false);
    }

    /**
     * commit writes synchronously, so a read of the flag right after this call already sees the
     * new value.
     */
    private void savePurchaseValueToPref(boolean value) {
        getPreferenceEditObject().putBoolean("INAPP", value).commit();
    }

    /**
     * Sets up the whole screen in order: window flags, ad and promotion loading, locale mapping,
     * the permission check and camera source, click handlers, both language spinners, the media
     * player, the banner layout hook and back handling.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.ocr_capture);
        this.setTitle(getResources().getString(R.string.string_title_hone));
        // Keeps the display on while this window is visible, so a long scan is not cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Wrapped because a failure here only loses the bar colours and must not stop the screen
        // from starting.
        try {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bar_menu));
            getWindow().setNavigationBarColor(Color.BLACK);
        } catch (Exception e) {
        }
        System.out.println("listss: 34");
        // Free users start loading an interstitial right away, so one can be ready by the second
        // tap that onTap counts.
        if (getPurchaseValueFromPref() == false) {
            startShowAd();
        }

        Handler handler = new Handler();
        // Waits one second before the promotion check and skips it offline; loadJsonBanner then
        // does the network fetch off the main thread.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Load the promotion banner after 1s
                if (isOnline()) {
                    new loadJsonBanner().execute();
                }
            }
        }, 1000);

        // Init View
        first = findViewById(R.id.recFirst);

        prefsUsing = PreferenceManager.getDefaultSharedPreferences(this);
        // Maps the device language to the names used by R.string and the language code arrays; for
        // example a Chinese locale gives "zh", which becomes "zhCN". The mapped value is what the
        // spinners, help pages and card settings compare against.
        langLocal = Locale.getDefault().getLanguage();
        langLocal = langLocal.replace("-", "");
        langLocal = langLocal.replace("fil", "tl");
        langLocal = langLocal.replace("zh", "zhCN");
        langLocal = langLocal.replace("in", "id");
        // Offline at start only shows an alert; the screen still builds, and later taps check
        // isOnline again before translating.
        if (isOnline() == false) {
            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            };
            new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.string_text_alert)).setMessage(R.string.no_internet)
                    .setPositiveButton(R.string.ok, positiveListener).show();
        }

        arrowLang = (ImageView) findViewById(R.id.arrowLang);
        // For right-to-left locales the arrow between the two language names is replaced with the
        // back-pointing image.
        if (isRTL()) {
            arrowLang.setImageBitmap(BitmapFactory
                    .decodeResource(getResources(),
                            R.drawable.arow_back));
        }
        recAlert = (RelativeLayout) findViewById(R.id.recAlert);

        mPreview = (CameraSourcePreview) findViewById(R.id.preview);

        mGraphicOverlay = (GraphicOverlay<OcrGraphic>) findViewById(R.id.graphicOverlay);


        // Check for the camera permission before accessing the camera.  If the
        // permission is not granted yet, request permission.
        int rc = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);

        // With permission already granted the source is built now and started by onResume;
        // otherwise requestCameraPermission asks, and onRequestPermissionsResult builds the source
        // when the user grants it.
        if (rc == PackageManager.PERMISSION_GRANTED) {
            createCameraSource();
        } else {
            requestCameraPermission();
        }

        LinearLayout linUpgrade = (LinearLayout) findViewById(R.id.linUpgrade);
        // Purchasers never see the upgrade row; the check uses the stored flag, so a purchase
        // found in a later onResume hides it only on the next onCreate.
        if (getPurchaseValueFromPref()) {
            linUpgrade.setVisibility(View.GONE);
        }

        // All three upgrade views open the billing screen with request code RC_HANDLE_PREMIUM;
        // onActivityResult compares the returned result code with that same value.
        linUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BillingInappActivity.class);
                startActivityForResult(intent, RC_HANDLE_PREMIUM);

            }
        });

        ImageView imgUpgrade = (ImageView) findViewById(R.id.imgUpgrade);
        imgUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BillingInappActivity.class);
                startActivityForResult(intent, RC_HANDLE_PREMIUM);
            }
        });

        TextView txtUpgrade = (TextView) findViewById(R.id.txtUpgrade);
        txtUpgrade.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BillingInappActivity.class);
                startActivityForResult(intent, RC_HANDLE_PREMIUM);

            }
        });

        final ImageView imgFlash = (ImageView) findViewById(R.id.flash);
        imgFlash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // isFlashOn tracks the torch as 0 or 1, and the icon shows the action the next tap
                // performs, so with the torch on it shows the off icon. Camera errors are
                // swallowed, so the flag and icon still flip when no source exists or the mode is
                // refused.
                if (isFlashOn == 0) {
                    try {
                        if (mCameraSource != null) {
                            mCameraSource.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_TORCH);
                        }
                    } catch (Exception e) {

                    }
                    isFlashOn = 1;
                    imgFlash.setImageResource(R.drawable.flashoff);

                } else {
                    try {
                        if (mCameraSource != null) {
                            mCameraSource.setFlashMode(android.hardware.Camera.Parameters.FLASH_MODE_OFF);
                        }
                    } catch (Exception e) {

                    }
                    isFlashOn = 0;
                    imgFlash.setImageResource(R.drawable.flashon);
                }

            }
        });

        ImageView imgChiaSe = (ImageView) findViewById(R.id.imgChiaSe);
        // Shares the app title with the store listing through the system chooser as plain text;
        // any failure, a missing chooser target included, is swallowed.
        imgChiaSe.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    String text = getResources().getString(R.string.title_activity_main) + "\n http://play.google.com/store/apps/details?id=com.camera.translate.languages";
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, text);
                    share.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.ocr_header) + "\n http://play.google.com/store/apps/details?id=com.camera.translate.languages");
                    startActivity(Intent.createChooser(share, getResources().getString(R.string.ocr_header)));
                } catch (Exception e) {
                }

            }
        });

        ImageView imgShare = (ImageView) findViewById(R.id.imgShare);

        ImageView imgHelp = (ImageView) findViewById(R.id.imgHelp);
        TextView txtBookmark = (TextView) findViewById(R.id.txtBookmark);
        // Opens the history screen with request code 99; onActivityResult acts only on the result
        // code, so this request has no follow-up here.
        txtBookmark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                    Intent intent = new Intent(getApplicationContext(), HistoryActivity.class);
                    startActivityForResult(intent, 99);

                } catch (Exception e) {
                    Log.i(TAG, "NOT COMMENT");
                }

            }
        });

        TextView txtShare = (TextView) findViewById(R.id.txtShare);
        // Opens the typed-text translation dialog; a missing activity for anything started there
        // is ignored.
        txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ShowSearch();
                } catch (android.content.ActivityNotFoundException anfe) {

                }
            }
        });

        TextView txtSetting = (TextView) findViewById(R.id.txtSetting);
        txtSetting.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                    setting();
                } catch (Exception e) {
                    Log.i(TAG, "NOT COMMENT");
                }
            }
        });

        // help button
        imgHelp.setOnClickListener(new View.OnClickListener() {
            // Opens the hosted help page in the Help activity with the mapped langLocal as a query
            // parameter, and only when a WebView can be created on this device.
            public void onClick(View view) {
                try {
                    if (webViewEnabled()) {
                        String url = "http://site-two.example/apps/help/?lang=" + langLocal;
                        Intent i = new Intent(getApplicationContext(), Help.class);
                        i.putExtra("url", url);
                        startActivity(i);
                    }
                } catch (Exception e) {
                    Log.i(TAG, "NOT COMMENT");
                }

            }
        });


        // help button
        TextView txtbtnHelp = (TextView) findViewById(R.id.txtbtnHelp);
        txtbtnHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    if (webViewEnabled()) {
                        String url = "http://site-two.example/apps/help/?lang=" + langLocal;
                        Intent i = new Intent(getApplicationContext(), Help.class);
                        i.putExtra("url", url);
                        startActivity(i);
                    }

                } catch (Exception e) {
                    Log.i(TAG, "NOT COMMENT");
                }

            }
        });

        // Both branches open the photo screen with request code 99; the free branch also logs the
        // current tap count.
        imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                try {
                    if (appBilling) {
                        Intent intent = new Intent(getApplicationContext(), PhotoImage.class);
                        startActivityForResult(intent, 99);
                    } else {
                        Log.i(TAG, "NOT COMMENT: " + countAd);
                        Intent intent = new Intent(getApplicationContext(), PhotoImage.class);
                        startActivityForResult(intent, 99);
                    }
                } catch (Exception e) {

                }

            }
        });


        // Clears the scan flag at once when the screen is created; reScan in onResume clears it
        // again a second later.
        OcrGraphic.isScanOK = false;

        tagType = "1";

        // Get the current version name of your application
        PackageManager pManager = this.getPackageManager();
        String PName = this.getPackageName();
        // curVersion keeps its "1.0" default when the package lookup fails; the options menu shows
        // whichever value is set.
        try {
            PackageInfo pInfo = pManager.getPackageInfo(PName, 0);
            curVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Both detectors are fed from onTouchEvent; the tap listener leads to onTap and the scale
        // listener to camera zoom.
        gestureDetector = new GestureDetector(this, new CaptureGestureListener());
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // Replaces the main thread's StrictMode policy with one that permits all disk and network
        // access, so such calls are not flagged on this thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        Spinner spinner = (Spinner) findViewById(R.id.startLang);
        String[] lang = getResources().getStringArray(R.array.lang);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, lang);
        spinner.setAdapter(adapter);

        // Position indexes the parallel lang_codes array, so lang and lang_codes must keep the
        // same order and length; until a selection arrives sourceLang stays "auto".
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get select item
                String code = getResources().getStringArray(
                        R.array.lang_codes)[position];
                Log.d("Code", "LangCode: 01:  " + code);
                sourceLang = code;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        String[] transLang = getResources().getStringArray(R.array.langtrans);
        // The first entry is the device language, falling back to English
        int transLangRes = getResId(langLocal, R.string.class);
        if (transLangRes == -1) {
            transLangRes = R.string.en;
        }
        List<String> enCodeList = new ArrayList<>();
        enCodeList.add(getResources().getString(transLangRes));

        Spinner spinner2 = (Spinner) findViewById(R.id.transLang);
        for (int i = 0; i < transLang.length; i++) {
            enCodeList.add(transLang[i]);
        }

        ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                R.layout.spinner_item_two, enCodeList);
        spinner2.setAdapter(adapter2);

        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Rebuilds the code list in the same shape as the label list: position 0 maps to
            // langLocal, or "en" when getResId found no string, and position i+1 maps to
            // langtrans_codes[i]. For example position 3 gives langtrans_codes[2], so langtrans
            // and langtrans_codes must stay aligned.
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Get select item
                String[] transLangCode = getResources().getStringArray(R.array.langtrans_codes);
                List<String> enCodeList = new ArrayList<>();

                int transTransLang = getResId(langLocal, R.string.class);
                if (transTransLang == -1) {
                    enCodeList.add("en");
                } else {
                    enCodeList.add(langLocal);
                }
                for (int i = 0; i < transLangCode.length; i++) {
                    enCodeList.add(transLangCode[i]);
                }
                final String[] langCodLex = enCodeList.toArray(new String[enCodeList.size()]);
                String code = langCodLex[position];
                Log.d("Code", "LangCode: " + code);
                distLang = code;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });
        // The country of the first configured locale is turned into a search domain suffix by
        // FullCountry; when that returns null the suffix is "com". Every search button below
        // builds its host from this value.
        String locCountry = getLangCountry();
        domain = new FullCountry().Country(locCountry);
        if (domain == null) {
            domain = "com";
        }
        final TextView title1 = (TextView) findViewById(R.id.title1);
        title1.setAutoLinkMask(Linkify.ALL);
        ImageView gMap = (ImageView) findViewById(R.id.gMap);
        // These buttons act on title1, the recognized text: map search, three web searches that
        // differ only in the extra query parameter, and copy. The text is trimmed and URL-encoded,
        // and a device with no handler for the link ignores the tap.
        gMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/maps/search/" + URLEncoder.encode(title1.getText().toString().trim());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gProduct = (ImageView) findViewById(R.id.gProduct);
        gProduct.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title1.getText().toString().trim()) + "&tbm=isch";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gSearch = (ImageView) findViewById(R.id.gSearch);
        gSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title1.getText().toString().trim());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gShop = (ImageView) findViewById(R.id.gShop);
        gShop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title1.getText().toString().trim()) + "&tbm=shop";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gBook = (ImageView) findViewById(R.id.gBook);
        gBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title1.getText().toString().trim()) + "&tbm=bks";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        ImageView gCopy = (ImageView) findViewById(R.id.gCopy);
        gCopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(title1.getText().toString().trim());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_text_net_copy), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });

        // This second row repeats the same map, search, shop, book and copy actions on title, the
        // translated text.
        final TextView title = (TextView) findViewById(R.id.title);
        ImageView gMap2 = (ImageView) findViewById(R.id.gMap2);
        gMap2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/maps/search/" + URLEncoder.encode(title.getText().toString().trim());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gProduct2 = (ImageView) findViewById(R.id.gProduct2);
        gProduct2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title.getText().toString().trim()) + "&tbm=isch";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gSearch2 = (ImageView) findViewById(R.id.gSearch2);
        gSearch2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title.getText().toString().trim());
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });

        ImageView gShop2 = (ImageView) findViewById(R.id.gShop2);
        gShop2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title.getText().toString().trim()) + "&tbm=shop";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        ImageView gBook2 = (ImageView) findViewById(R.id.gBook2);
        gBook2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(title.getText().toString().trim()) + "&tbm=bks";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException anfe) {

                }
            }
        });
        ImageView gCopy2 = (ImageView) findViewById(R.id.gCopy2);
        gCopy2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(title.getText().toString().trim());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_text_net_copy), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });


        // One player is reused for every spoken result; Player resets and prepares it for each new
        // request, and onDestroy releases it.
        mediaPlayer = new MediaPlayer();
        ImageView imgSpeake = (ImageView) findViewById(R.id.speake);
        imgSpeake.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                // Needs at least two characters of translated text. playPause false means this tap
                // plays: on the first play (initialStage) Player fetches the speech stream, later
                // taps resume the prepared player. playPause true means this tap pauses; the flag
                // flips even when the player is not yet playing.
                if (title.getText().toString().trim().length() >= 2) {
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Handle pause play
                    if (!playPause) {
                        if (initialStage) {
                            try {
                                // Handle google voice output replace 'zh' => 'zh-CN'
                                if (distLang.equals("zhCN")) {
                                    distLang = "zh-CN";
                                }
                                if (distLang.equals("in")) {
                                    distLang = "id";
                                }

                                // The translated text, not the scanned text, is URL-encoded into
                                // the speech request, in the target language.
                                new Player().execute("https://translate.google.com/translate_tts?ie=UTF-8&tl=" + distLang + "&client=tw-ob&q="
                                        + URLEncoder.encode(title.getText().toString(), "UTF-8") + "");
                            } catch (Exception e) {
                            }
                        } else {
                            if (!mediaPlayer.isPlaying()) {
                                mediaPlayer.start();
                                ImageView imgplay = (ImageView) OcrCaptureActivity.this
                                        .findViewById(R.id.speake);
                                imgplay.setImageBitmap(BitmapFactory
                                        .decodeResource(getResources(),
                                                R.drawable.ic_action_speaker_blue_big));
                            }
                        }
                        playPause = true;
                    } else {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                            ImageView imgplay = (ImageView) OcrCaptureActivity.this
                                    .findViewById(R.id.speake);
                            imgplay.setImageBitmap(BitmapFactory
                                    .decodeResource(getResources(),
                                            R.drawable.ic_action_speaker_grey_big));
                        }
                        playPause = false;
                    }
                }
            }
        });

        txtAlert = (TextView) findViewById(R.id.txtAlert);

        btn = (LinearLayout) findViewById(R.id.bottom_sheet);
        ImageView imgClose = (ImageView) findViewById(R.id.btnClose);
        imgClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closing the sheet also hides the speaker button; getTransWord shows it again
                // after the next short result.
                Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_bottom);
                btn.setAnimation(slideDown);
                btn.setVisibility(View.GONE);
                ImageView imgplay = (ImageView) OcrCaptureActivity.this
                        .findViewById(R.id.speake);
                imgplay.setVisibility(View.GONE);
            }
        });

        TextView txtHelp = (TextView) findViewById(R.id.txtHelp);
        txtHelp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Shows the bundled help dialog only when a WebView can be created.
                if (webViewEnabled()) {
                    BoxHelp(OcrCaptureActivity.this);
                }
            }
        });

        // Outside Vietnamese locales the card-scan preference is forced off on every start,
        // matching the setting dialog, which hides its checkbox there.
        SharedPreferences.Editor autoCard = PreferenceManager.getDefaultSharedPreferences(this).edit();
        if (!langLocal.equals("vi")) {
            autoCard.putBoolean(PreferencesActivity.KEY_SCANCARD, false);
            autoCard.apply();
        }

        adContainerView = findViewById(R.id.fl_adplaceholder);
        adView = new AdView(this);
        adContainerView.addView(adView);
        // The banner loads on the first global layout only, because getAdSize needs the
        // container's measured width; initialLayoutComplete keeps later layouts from loading it
        // again.
        adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(
                () -> {
                    if (!initialLayoutComplete) {
                        initialLayoutComplete = true;
                        loadBanner();
                    }
                });

        getOnBackPressedDispatcher().addCallback(
                this,
                new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // Press back twice within 5s to leave the app
                        if (exit) {
                            finishAffinity();
                        } else {
                            Showtoast(getResources().getString(R.string.string_text_back));
                            exit = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    exit = false;
                                }
                            }, 5000);
                        }

                    }
                });


    }

    /**
     * Unit id and adaptive size are set before loadAd, which the banner view needs before it can
     * load.
     */
    private void loadBanner() {
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Takes the container width in pixels, or the window width while the container still measures
     * 0, and divides by density to get dp; for example a 1080 pixel container at density 2.75
     * gives 392. Any exception falls back to an inline adaptive size.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                Rect bounds = windowMetrics.getBounds();
                int widthPixels = bounds.width();
                float widthDpi = widthPixels;
                // The effective width is the container's width, or the screen width
                // while the container has no width yet.
                float effectiveWidth = adContainerView.getWidth();
                if (effectiveWidth == 0) {
                    effectiveWidth = widthDpi;
                }

                int adWidth = (int) (effectiveWidth / getResources().getDisplayMetrics().density);

                // Get adaptive ad size and return for setting on the ad view.
                return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
            } else {
                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(outMetrics);
                float widthPixels = outMetrics.widthPixels;
                float widthDpi = widthPixels;
                // The effective width is the container's width, or the screen width
                // while the container has no width yet.
                float effectiveWidth = adContainerView.getWidth();
                if (effectiveWidth == 0) {
                    effectiveWidth = widthDpi;
                }

                int adWidth = (int) (effectiveWidth / getResources().getDisplayMetrics().density);
                try {
                    // Get adaptive ad size and return for setting on the ad view.
                    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
                } catch (Exception e) {
                    return AdSize.getInlineAdaptiveBannerAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
        } catch (Exception e) {
            return AdSize.getInlineAdaptiveBannerAdSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Set on the first global layout so loadBanner runs once.
     */
    private boolean initialLayoutComplete = false;
    /**
     * True for 5000 ms after the first back press; read by the back callback.
     */
    private Boolean exit = false;
    /**
     * Looks up a static int field by name through reflection, so getResId("en", R.string.class)
     * returns the id of R.string.en; the argument passed to getInt is ignored for a static field.
     * Any failure, a missing name included, prints the trace and returns -1, which callers treat
     * as not found.
     */
    public static int getResId(String resName, Class<?> resClass) {
        try {
            Field field =  resClass.getDeclaredField(resName);
            return field.getInt(field);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Uses the first entry of the configured locale list on API level N and above, and the single
     * configuration locale below it.
     */
    private String getLangCountry() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return getResources().getConfiguration()
                    .getLocales().get(0).getCountry();
        } else {
            return getResources().getConfiguration().locale.getCountry();
        }
    }

    /**
     * Search domain suffix chosen in onCreate; "com" when FullCountry has no mapping.
     */
    private String domain;
    /**
     * The initializer holds the raw language; onCreate overwrites it with the mapped form before
     * any click handler can read it.
     */
    String langLocal = Locale.getDefault().getLanguage();
    private LinearLayout btn;
    private SharedPreferences prefsUsing;
    /**
     * Shown while the recognizer reports it is not operational and hidden once it is, checked each
     * time createCameraSource runs.
     */
    RelativeLayout first;

    // Search Function
    public Button btnSearch;
    public Button btnCancel;
    public Button btnCancelbeep;
    public EditText editSearch;
    public TextView txtResult;
    public ProgressBar proBarLoading2;
    private SqLiteQuerys dataHelper = null;

    /**
     * Builds the search dialog from its layout and wires copy, cancel and search; the dialog has
     * no result of its own, everything happens through the task that search starts.
     */
    private void ShowSearch() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.search, null);
        mBuilder.setView(mView);
        btnSearch = (Button) mView.findViewById(R.id.btnSearch);
        btnCancel = (Button) mView.findViewById(R.id.btnCancel);
        editSearch = (EditText) mView.findViewById(R.id.editTexSearch);
        txtResult = (TextView) mView.findViewById(R.id.txtResult);
        proBarLoading2 = (ProgressBar) mView.findViewById(R.id.proBarLoading2);

        ImageView sCopy = (ImageView) mView.findViewById(R.id.sCopy);
        sCopy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
                try {
                    ClipboardManager clipboardManager = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
                    clipboardManager.setText(txtResult.getText().toString().trim());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_text_net_copy), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                }
            }
        });

        final AlertDialog dialog = mBuilder.create();
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String word1 = editSearch.getText().toString();

                    // The length check alone decides: "ab" is ignored, "abc" is sent through
                    // callUrlAndParseResult2 with the current spinner languages.
                    if (!word1.isEmpty() && word1.length() > 2) {
                        // Translate keyword
                        callUrlAndParseResult2(sourceLang, distLang, word1);

                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }

            }
        });

        dialog.show();
    }

    /**
     * Fetches the promotion JSON synchronously, so it must run off the main thread; loadJsonBanner
     * calls it from doInBackground. The connect timeout is 120000 ms. Returns img, link, status,
     * title and intro joined with "::" in that order, or null on any failure, a missing key
     * included.
     */
    public String getData() {
        String lgs = Locale.getDefault().getLanguage();
        Locale deflocal = Locale.getDefault();
        String deflocalreplacechar = deflocal.toString();
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 120000);
        HttpClient httpClient = new DefaultHttpClient(httpParams);
        httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
        HttpGet httpGet = new HttpGet("http://site-one.example/appImgBanner/?key=android&ac=loadImage&v=2&lang=" + lgs + "&lang2=" + deflocalreplacechar);
        try {
            HttpResponse response = httpClient.execute(httpGet);
            HttpEntity httpEntity = response.getEntity();
            String result = EntityUtils.toString(httpEntity);
            httpClient.getConnectionManager().shutdown();
            JSONObject jArray = new JSONObject(result);
            String img = jArray.getString("img");
            String link = jArray.getString("link");
            String status = jArray.getString("status");
            String title = jArray.getString("title");
            // Title and intro are turned back into ISO-8859-1 bytes and decoded as UTF-8, which
            // repairs UTF-8 text that was read as Latin-1 characters.
            byte[] titleByte = title.getBytes(StandardCharsets.ISO_8859_1);
            title = new String(titleByte, StandardCharsets.UTF_8);
            String intro = jArray.getString("intro");
            byte[] introByte = intro.getBytes(StandardCharsets.ISO_8859_1);
            intro = new String(introByte, StandardCharsets.UTF_8);

            // Fields are read back by position after a split on "::", so the separator must not
            // appear inside any field.
            return img + "::" + link + "::" + status + "::" + title + "::" + intro;

        } catch (Exception e) {
            e.printStackTrace();
            httpClient.getConnectionManager().shutdown();
            return null;
        }
    }

    /**
     * Counts a package as installed only when it has a launch intent that resolves to at least one
     * activity; an installed package with no launcher entry reads as absent.
     */
    public static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        Intent appStart = pm.getLaunchIntentForPackage(packagename);
        if (null == appStart) {
            return false;
        }
        return pm.queryIntentActivities(appStart, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Runs getData in the background and, back on the main thread, decides whether to show the
     * promotion dialog.
     */
    private class loadJsonBanner extends AsyncTask<Integer, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Integer... params) {
            return getData();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // Results of 20 characters or fewer are ignored; a usable result holds all
                    // five fields and the four separators.
                    if (result.length() > 20) {
                        // img :: link :: status :: title :: intro
                        String[] vals = result.split("::");

                        // Stripping the store-listing prefix from the link leaves the package id;
                        // when that package is already installed the promotion is only logged.
                        String getpackage = vals[1].replace("https://play.google.com/store/apps/details?id=", "");
                        if (isPackageInstalled(OcrCaptureActivity.this, getpackage)) {
                            Log.d("Tag", "Vales: " + getpackage);
                        } else {
                            // A status of one character or less suppresses the dialog.
                            if (vals[2].length() > 1) {
                                final AppDialogClass myDialog = new AppDialogClass(OcrCaptureActivity.this);
                                myDialog.setCancelable(true);
                                final ImageView profile = new ImageView(OcrCaptureActivity.this);
                                // The dialog opens only after Picasso has loaded the image into an
                                // off-screen ImageView, whose bitmap is then copied into the
                                // dialog; a load error just dismisses the dialog that was never
                                // shown.
                                Picasso.get().load(vals[0]).into(profile, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        myDialog.show();
                                        Bitmap bitmap = ((BitmapDrawable) profile.getDrawable()).getBitmap();
                                        myDialog.getImgApp().setImageBitmap(bitmap);
                                        myDialog.getTxtTitle().setText(vals[3]);
                                        myDialog.getTxtIntro().setText(vals[4]);
                                        myDialog.OkSetting().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Links of 10 characters or fewer are not opened;
                                                // the dialog closes either way, and the image tap
                                                // below does the same.
                                                if (vals[1].length() > 10) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vals[1])));
                                                }

                                                myDialog.dismiss();
                                            }
                                        });
                                        myDialog.isCancel().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                myDialog.dismiss();
                                            }
                                        });

                                        myDialog.getImgApp().setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                if (vals[1].length() > 10) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(vals[1])));
                                                }

                                                myDialog.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        myDialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The version item's title is built from curVersion, set in onCreate.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem versionItem = menu.findItem(R.id.action_version);
        versionItem.setTitle(getResources().getString(R.string.string_version) + " " + this.curVersion);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site-one.example/privacy-policy/translate")));
                } catch (ActivityNotFoundException anfe) {

                }
                return true;
            case R.id.action_settings:
                setting();
                return true;
            case R.id.action_translate:
                ShowSearch();
                return true;
            case R.id.reviews:
                try {
                    // The store app's scheme is tried first; with no handler for it the web
                    // listing opens instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.camera.translate.languages")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.camera.translate.languages")));
                }
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the result sheet, then shows a non-cancelable dialog with the carrier name and a
     * top-up code built from the scanned card number; for example body "1234 5678-9012" becomes
     * "*100*123456789012#". Cancel dismisses and calls reScan so scanning resumes; the call button
     * dials the edited code.
     */
    public void BoxResultCard(Context ctx, Activity activity, String body, String nhamang) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = activity.getLayoutInflater().inflate(R.layout.boxcard, null);
        mBuilder.setView(mView);
        LinearLayout btn = (LinearLayout) activity.findViewById(R.id.bottom_sheet);
        btn.setVisibility(View.GONE);
        Button btnSearch = (Button) mView.findViewById(R.id.btnSearchBox);
        Button btnCancel = (Button) mView.findViewById(R.id.btnCancelBox);
        TextView txtType = (TextView) mView.findViewById(R.id.txtType);
        txtType.setText("Nhà mạng: " + nhamang);
        final EditText editResult = (EditText) mView.findViewById(R.id.editResult);
        // Build the top-up USSD code from the recognized card number
        String yourNumber = body;
        yourNumber = yourNumber.trim();
        yourNumber = yourNumber.replace("  ", "");
        yourNumber = yourNumber.replace(" ", "");
        yourNumber = yourNumber.replace("-", "");
        yourNumber = yourNumber.replace(" - ", "");
        yourNumber = yourNumber.replace("- ", "");
        yourNumber = yourNumber.replace(" -", "");
        yourNumber = "*100*" + yourNumber + "#";
        editResult.setText(yourNumber);
        final AlertDialog dialog = mBuilder.create();
        dialog.setCancelable(false);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                reScan();
            }

        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // The user may have edited the code, so spaces are stripped again from the
                    // field's current text.
                    String yourNumber1 = editResult.getText().toString().trim();
                    yourNumber1 = yourNumber1.replace("  ", "");
                    yourNumber1 = yourNumber1.replace(" ", "");

                    // Uri.encode escapes characters such as '#' so the whole code reaches the
                    // dialer as the number; ACTION_DIAL only fills in the dialer and the user
                    // still places the call. NEW_TASK is set because ctx may be a non-activity
                    // context.
                    Intent dial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(yourNumber1)));
                    dial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    dial.putExtra("com.android.phone.force.slot", true);
                    dial.putExtra("Cdma_Supp", true);
                    ctx.startActivity(dial);

                } catch (Exception e) {
                    dialog.dismiss();
                    Log.i(TAG, "NOT COMMENT");
                }

            }
        });

        dialog.show();
    }

    /**
     * Loads the bundled help page for langLocal from assets, or the English page when that file is
     * missing, into a WebView inside a cancelable dialog; any failure is swallowed and then no
     * dialog appears.
     */
    public void BoxHelp(Activity activity) {
        try {
            String dirLang = "html-" + langLocal + "/help.html";
            if (!assetExists(getApplicationContext(), dirLang)) {
                dirLang = "html-en/help.html";
            }

            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
            View mView = activity.getLayoutInflater().inflate(R.layout.help, null);
            mBuilder.setView(mView);
            final WebView webView = mView.findViewById(R.id.webView);
            webView.loadUrl("file:///android_asset/" + dirLang);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setAllowFileAccess(true);
            webView.getSettings().setAllowContentAccess(true);
            // disable cache
            webView.clearCache(true);
            AlertDialog dialog = mBuilder.create();
            dialog.setCancelable(true);
            dialog.show();


        } catch (Exception e) {

        }
    }


    /**
     * Opens and immediately closes the asset; a FileNotFoundException or any other IOException is
     * logged and gives false.
     */
    public static boolean assetExists(Context context, String path) {
        try {
            context.getAssets().open(path).close();
            return true;
        } catch (FileNotFoundException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        } catch (IOException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        }
        return false;
    }


    /**
     * Clears OcrGraphic.isScanOK one second later rather than at once; called from onResume and
     * when the card dialog is cancelled.
     */
    public void reScan() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Allow scanning again after 1s
                OcrGraphic.isScanOK = false;
            }
        }, 1000);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Handles the requesting of the camera permission.  If a rationale should be shown,
     * the alert view is shown and requests the permission when clicked.
     */
    private void requestCameraPermission() {
        Log.w(TAG, "Camera permission is not granted. Requesting permission");

        final String[] permissions = new String[]{Manifest.permission.CAMERA};

        // When no rationale is needed the system dialog is requested straight away; otherwise the
        // recAlert overlay is shown and each tap on it requests the permission.
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, permissions, RC_HANDLE_CAMERA_PERM);
            return;
        }

        final Activity thisActivity = this;
        recAlert.setVisibility(View.VISIBLE);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ActivityCompat.requestPermissions(thisActivity, permissions,
                            RC_HANDLE_CAMERA_PERM);
                } catch (Exception e) {

                }
            }
        };

        recAlert.setOnClickListener(listener);
    }

    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    /**
     * Shows the settings dialog.
     */
    public void setting() {

        // The checkboxes share one editor on the default preferences and apply on each click, so a
        // change is kept even when the dialog is closed with cancel. Missing keys read as beep on,
        // vibrate on and card scan off.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        final SharedPreferences.Editor editor = prefs.edit();

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        View mView = getLayoutInflater().inflate(R.layout.setting, null);
        mBuilder.setView(mView);
        LinearLayout boxVN = (LinearLayout) mView.findViewById(R.id.boxVN);
        // The card-scan box is shown only when langLocal is "vi"; onCreate also forces that
        // preference off for every other language.
        if (langLocal.equals("vi")) {
            boxVN.setVisibility(View.VISIBLE);
        } else {
            boxVN.setVisibility(View.GONE);
        }

        btnCancelbeep = (Button) mView.findViewById(R.id.btnCancel2);
        final CheckBox beep = (CheckBox) mView.findViewById(R.id.beep);
        final CheckBox ring = (CheckBox) mView.findViewById(R.id.ring);
        final CheckBox autoCard = (CheckBox) mView.findViewById(R.id.autoCard);

        final Boolean beepBV = prefs.getBoolean(PreferencesActivity.KEY_PLAY_BEEP, true);
        final Boolean vibrateBV = prefs.getBoolean(PreferencesActivity.KEY_VIBRATE, true);
        final Boolean autoCardBV = prefs.getBoolean(PreferencesActivity.KEY_SCANCARD, false);

        beep.setChecked(beepBV);
        ring.setChecked(vibrateBV);
        autoCard.setChecked(autoCardBV);

        TextView removeAd = (TextView) mView.findViewById(R.id.removeAd);
        LinearLayout rmAds = (LinearLayout) mView.findViewById(R.id.rmAds);
        // Purchasers do not see the remove-ads row; its button opens the same billing screen as
        // the upgrade views.
        if (getPurchaseValueFromPref()) {
            rmAds.setVisibility(View.GONE);
        }

        removeAd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), BillingInappActivity.class);
                startActivityForResult(intent, RC_HANDLE_PREMIUM);
            }
        });

        Log.w(TAG, "Detector dependencies are not yet available1: " + beepBV);
        Log.w(TAG, "Detector dependencies are not yet available2: " + vibrateBV);
        beep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (beep.isChecked()) {
                    editor.putBoolean(PreferencesActivity.KEY_PLAY_BEEP, true);
                } else {
                    editor.putBoolean(PreferencesActivity.KEY_PLAY_BEEP, false);
                }

                editor.apply();
            }
        });

        ring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ring.isChecked()) {
                    editor.putBoolean(PreferencesActivity.KEY_VIBRATE, true);
                } else {
                    editor.putBoolean(PreferencesActivity.KEY_VIBRATE, false);
                }

                editor.apply();
            }
        });

        autoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (autoCard.isChecked()) {
                    editor.putBoolean(PreferencesActivity.KEY_SCANCARD, true);

                } else {
                    editor.putBoolean(PreferencesActivity.KEY_SCANCARD, false);

                }

                editor.apply();
            }
        });


    // Created after all listeners are set; cancel only dismisses, because every change was already
    // applied by the checkbox handlers.
    final AlertDialog dialog = mBuilder.create();

    btnCancelbeep.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dialog.dismiss();

        }
    });

    dialog.show();

}

    /**
     * Creates the text recognizer and the camera source that feeds it.
     */
    private void createCameraSource() {
        // Runs only with the camera permission granted, so the permission overlay is hidden first.
        recAlert.setVisibility(View.GONE);
        Context context = getApplicationContext();

        // A text recognizer is created to find text.  An associated processor instance
        // is set to receive the text recognition results and display graphics for each text block
        // on screen.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(context).build();

        textRecognizer.setProcessor(new OcrDetectorProcessor(mGraphicOverlay, this, this));

        // A recognizer that is not operational yet shows the first view and checks storage; the
        // camera source is still built below, so the preview runs while no text is found.
        if (!textRecognizer.isOperational()) {
            // Note: The first time that an app using a Vision API is installed on a
            // device, GMS will download a native libraries to the device in order to do detection.
            // Until that download has completed, the recognizer will not detect any text.
            first.setVisibility(View.VISIBLE);
            Log.w(TAG, "Detector dependencies are not yet available.");
            // Check for low storage.  If there is low storage, the native library will not be
            // downloaded, so detection will not become operational.
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // registerReceiver with a null receiver returns the current sticky low-storage
            // broadcast, if any, so a non-null result means storage is low right now.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;

            if (hasLowStorage) {
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                };

                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.string_text_alert)).setMessage(R.string.low_storage_error)
                        .setPositiveButton(R.string.ok, positiveListener).show();
                Log.w(TAG, getString(R.string.low_storage_error));
            }
        } else {
            first.setVisibility(View.GONE);
        }

        // Requests 2 frames per second from the back camera with continuous picture focus; the
        // source is only built here, startCameraSource starts it.
        mCameraSource =
                new CameraSource.Builder(getApplicationContext(), textRecognizer)
                        .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                        .setRequestedFps(2.0f)
                        .setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                        .build();
    }

    /**
     * Releases the banner, the preview and the media player; the player field is nulled after
     * release.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (mPreview != null) {
            mPreview.release();
        }

        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only RC_HANDLE_CAMERA_PERM is handled here; other codes go to the superclass. An empty
        // result array counts as a denial.
        if (requestCode != RC_HANDLE_CAMERA_PERM) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");

            createCameraSource();
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        final Activity thisActivity = this;

        // After a denial the alert's OK button shows recAlert, and each tap on it asks for the
        // permission again.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                final String[] permiss = new String[]{Manifest.permission.CAMERA};
                recAlert.setVisibility(View.VISIBLE);
                recAlert.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        try {
                            ActivityCompat.requestPermissions(thisActivity, permiss, RC_HANDLE_CAMERA_PERM);
                        } catch (Exception e) {

                        }
                    }
                });
            }
        };

        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.string_text_alert)).setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, positiveListener).show();
    }

    //==============================================================================================
    // Camera Source Preview
    //==============================================================================================

    /**
     * Starts or restarts the camera source, if it exists, and sets up the zoom seek bar.
     */
    private void startCameraSource() throws SecurityException {
        if (mCameraSource != null) {
            try {
                // If starting throws IOException the source is released and dropped, so zoom and
                // flash calls that check for null do nothing afterwards.
                mPreview.start(mCameraSource, mGraphicOverlay);
            } catch (IOException e) {
                Log.e(TAG, "Unable to start camera source.", e);
                try {
                    mCameraSource.release();
                } catch (NullPointerException nullPointerException) {

                }

                mCameraSource = null;
            }
        }

        // The seek bar is reset to 0 on every resume, and its progress 0 to 99 goes straight to
        // setZoomCamera; half way along gives 49 or 50.
        SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setProgress(0);
        seekbar.incrementProgressBy(0);
        seekbar.setMax(99);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                try {
                    if (mCameraSource != null) {
                        mCameraSource.setZoomCamera(progresValue);
                    }
                } catch (Exception e) {

                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Compares the result code, not the request code, with RC_HANDLE_PREMIUM; on a match
        // appBilling becomes true and, being static, stays true for the rest of the process.
        if (resultCode == RC_HANDLE_PREMIUM) {

            try {
                Log.d(TAG, "text data1 no text detected requestCode: " + "true");
                appBilling = true;

            } catch (Exception e) {

                System.out.println("Home Excpetion = " + e);
            }

        }

    }


    /**
     * Set by onActivityResult; imgShare reads it, and both of its branches open the same screen.
     */
    public static Boolean appBilling = false;
    private Integer isFlashOn = 0;

    private static int tap = 1;
    private static CameraSourcePreview mPreview;
    /**
     * Overlay the processor draws each detected block on; onTap asks it for the graphic under the
     * tap.
     */
    private GraphicOverlay<OcrGraphic> mGraphicOverlay;
    /**
     * Static alert line, assigned in onCreate and written by onTap when a tap hits no text.
     */
    public static TextView txtAlert;
    /**
     * "auto" leaves source detection to the translate endpoint until the first spinner reports a
     * selection.
     */
    public static String sourceLang = "auto";
    /**
     * Target code set by the second spinner; the speaker handler may rewrite it to the speech
     * form.
     */
    public static String distLang = "en";
    public String curVersion = "1.0";

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Both detectors see every event, because both calls run before the results are combined;
        // the superclass gets the event only when neither handled it.
        boolean b = scaleGestureDetector.onTouchEvent(e);
        boolean c = gestureDetector.onTouchEvent(e);

        return b || c || super.onTouchEvent(e);
    }


    /**
     * Handles a tap on the preview: the tapped TextBlock is translated and shown in the
     * result sheet.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if the tap was on a TextBlock
     */
    private boolean onTap(float rawX, float rawY) {
        // Find tap point in preview frame coordinates.
        OcrGraphic graphic = mGraphicOverlay.getGraphicAtLocation(rawX, rawY);
        TextBlock text = null;
        // Incremented before the graphic check, so misses advance the interstitial schedule too.
        countAd++;

        if (graphic != null) {
            text = graphic.getTextBlock();
            if (text != null && text.getValue() != null) {

                Log.d(TAG, "Got unexpected permission result: " + text.getValue().replaceAll("[^A-Za-z0-9()\\[\\]]", ""));

                try {
                    int bien1 = prefsUsing.getInt(countUsingApp, 0);
                    prefsUsing.edit();
                    Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
                    btn.setAnimation(slideUp);
                    btn.setVisibility(View.VISIBLE);
                    String results1 = text.getValue().trim();
                    // Vietnamese source text is lower-cased before it is translated and shown.
                    if (sourceLang.equals("vi")) {
                        results1 = results1.toLowerCase();
                    }
                    // A new BeepManager per hit reads the current beep and vibrate preferences
                    // before playing.
                    BeepManager beepManager = new BeepManager(this);
                    beepManager.updatePrefs();
                    beepManager.playBeepSoundAndVibrate();

                    LinearLayout boxTranstale = (LinearLayout) OcrCaptureActivity.this.findViewById(R.id.boxTranstale);
                    if (isOnline()) {
                        Log.d(TAG, "text data is null: " + bien1);
                        boxTranstale.setVisibility(View.VISIBLE);
                        callUrlAndParseResult(sourceLang, distLang, results1);
                        // Free users see an interstitial on the 2nd tap and then on taps 7, 13, 19
                        // and so on, those above 3 leaving remainder 1 when divided by 6; offline
                        // taps are counted but never show one.
                        if (countAd == 2 || (countAd > 3 && (countAd % 6 == 1))) {
                            if (getPurchaseValueFromPref() == false) {
                            showInterstitial();
                            }
                        }


                    } else {
                        boxTranstale.setVisibility(View.GONE);
                    }

                    // Local phone numbers starting with 0 get the +84 international prefix
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // Only on API level R and above, a 6 to 15 character phone-like text
                        // starting with 0 gets the prefix, so "0912345678" becomes "+84912345678".
                        // The translation request was already sent with the text as scanned.
                        if (isValidPhoneNumber(results1) && startByZero(results1)) {
                            results1 = "+84" + results1.substring(1);
                        }
                    }

                    // title1 is set after the request starts; onPostExecute runs later on this
                    // same thread, so the history row stores this displayed value, prefix
                    // included.
                    TextView title1 = (TextView) OcrCaptureActivity.this.findViewById(R.id.title1);
                    title1.setText(results1);

                } catch (Exception e) {
                    System.out.println(e.getMessage());
                    Log.i(TAG, "NOT COMMENT 0: " + e);
                }

            } else {
                Log.d(TAG, "text data is null");
            }
        } else {
            Log.d(TAG, "no text detected");
            txtAlert.setText(getResources().getString(R.string.string_txt_alert2));
        }
        // True when the tapped graphic had a TextBlock, even one with a null value; false lets
        // onSingleTapConfirmed fall back to the superclass.
        return text != null;
    }

    /**
     * Checks only the first character, so "0" alone gives true and an empty string gives false.
     */
    public static boolean startByZero(String myString) {
        if (myString.startsWith("0")) {
            return true;
        }
        return false;
    }

    /**
     * Builds the GET URL with the source code, the target code written in the endpoint's form and
     * the UTF-8 encoded word, then starts getTransWord. keyword1 is set after execute, which is
     * still in time: the fallback can only start from onPostExecute, which runs on this thread
     * after this method returns.
     */
    private void callUrlAndParseResult(final String langFrom, final String langTo, final String word) throws Exception {
        String url = "https://translate.googleapis.com/translate_a/single?"
                + "client=gtx&"
                + "sl=" + langFrom
                + "&tl=" + langTo.replace("zhCN", "zh-CN").replace("in", "id") + "&dt=t&q="
                + URLEncoder.encode(word, "UTF-8");


        new getTransWord().execute(url);

        keyword1 = word;
        Log.d(TAG, "no text detected: " + url);

    }

    /**
     * Shows the spinners and a translating label, fetches in the background, then parses and shows
     * the result, records history and reveals the speaker; any exception while handling the
     * response switches to the Cloud Translation client.
     */
    public class getTransWord extends AsyncTask<String, Void, String> {
        String server_response;
        /**
         * Looked up when the task is constructed, which happens on the main thread in
         * callUrlAndParseResult.
         */
        ProgressBar proBarLoading = (ProgressBar) OcrCaptureActivity.this.findViewById(R.id.proBarLoading);
        ProgressBar proBarLoading3 = (ProgressBar) OcrCaptureActivity.this.findViewById(R.id.proBarLoading3);

        // Send request translate Text
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            TextView title = (TextView) OcrCaptureActivity.this.findViewById(R.id.title);
            title.setText(getResources().getString(R.string.string_txt_transting));
            arrowLang.setVisibility(View.GONE);
            proBarLoading.setVisibility(View.VISIBLE);
            proBarLoading3.setVisibility(View.VISIBLE);


            // After 6000 ms the label changes to the connection message only if it still reads the
            // translating text, so a result that arrived in time is left alone.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (title.getText().toString().trim().equals(getResources().getString(R.string.string_txt_transting))) {
                        title.setText(getResources().getString(R.string.string_text_net_connect));
                    }
                    Log.v("CatalogClient", "OKEA: " + title.getText());
                }
            }, 6000);

        }

        @Override
        protected String doInBackground(String... urls) {
            // The body is kept in a field and null is returned, so onPostExecute reads
            // server_response, not its result argument.
            server_response = requestTrans(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("Response", "wORD VALUE: " + result);

                //Handle return
                String txtOutput = parseResult(server_response.trim());
                TextView title = (TextView) OcrCaptureActivity.this.findViewById(R.id.title);
                title.setText(txtOutput);
                arrowLang.setVisibility(View.VISIBLE);

                proBarLoading.setVisibility(View.GONE);
                proBarLoading3.setVisibility(View.GONE);
                TextView title1 = (TextView) OcrCaptureActivity.this.findViewById(R.id.title1);
                title1.setAutoLinkMask(Linkify.ALL);
                // History is skipped while title1 still holds the "..." placeholder.
                if (!title1.getText().toString().trim().equals("...")) {
                    InsertData(title1.getText().toString().trim(), txtOutput, getApplicationContext());
                }


                if (txtOutput != null) {
                    // The speaker button is shown only for results of at most 180 characters.
                    if (txtOutput.length() <= 180) {
                        ImageView imgplay = (ImageView) OcrCaptureActivity.this.findViewById(R.id.speake);
                        imgplay.setVisibility(View.VISIBLE);

                    }
                }

            } catch (Exception e) {
                // Fall back to the Cloud Translation API
                try {
                    // The previous executor is shut down and a new single-thread one runs
                    // LoadTrans1; shutdown lets a running task finish but accepts no new work.
                    if (executorService != null) {
                        executorService.shutdown();
                    }
                    executorService = Executors.newFixedThreadPool(1);
                    executorService.execute(new LoadTrans1());
                } catch (Exception eq) {
                    Log.d(TAG, "Translation: " + eq);
                    TextView txtAlert = (TextView) findViewById(R.id.txtAlert);
                    txtAlert.setText(getResources().getString(R.string.no_internet));

                }

            }

        }
    }


    // The translation request: GET the url, the response body or null
    static String requestTrans(String address) {
        // Returns null for any status other than 200, for a malformed URL and for any IO failure;
        // the connect timeout is 12000 ms and the body is read as UTF-8 by readStream.
        String server_response = null;
        try {
            //Create a URL object holding our url
            URL url = new URL(address);

            //Create a connection
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(12000);
            connection.setRequestProperty("Accept-Charset", "UTF-8");
            // A browser-like User-Agent string is sent with every translate request.
            connection.setRequestProperty("User-Agent", "Mozilla/5.0");
            if (connection.getResponseCode() == 200) {
                //Success
                InputStream responseBody = connection.getInputStream();

                //Our method to convert stream to string
                server_response = readStream(responseBody);
                Log.v("CatalogClient e", server_response);
            }
        } catch (MalformedURLException e) {
            Log.e("Response", "wORD VALUE 1: " + e);
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Response", "wORD VALUE 2: " + e);

        }

        return server_response;
    }

    /**
     * Joins the lines with no separator, so line breaks in the body are dropped; an IOException
     * part way returns what was read so far, and the reader is closed either way.
     */
    static String readStream(InputStream is) {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }

    /**
     * The endpoint answers with a nested array whose first element lists the translated segments,
     * each an array beginning with its translated text. Each segment's text is appended after a
     * space and spaces next to newlines are removed; for example [[["Hi","x"],["there","y"]]]
     * gives " Hi there", trimmed to "Hi there".
     */
    static String parseResult(String inputJson) throws Exception {

        String resultString = "";
        try {
            inputJson = new JSONArray(inputJson).getString(0);
            JSONArray jsonArray = new JSONArray(inputJson);
            int jsonArrayLength = jsonArray.length();
            String[] values = new String[jsonArrayLength];
            for (int i = 0; i < jsonArrayLength; i++) {
                JSONArray jsonArray2 = new JSONArray(jsonArray.getString(i));
                resultString += " " + jsonArray2.get(0).toString();
                resultString = resultString.replace(" \n", "\n");
                resultString = resultString.replace("\n ", "\n");
            }


        } catch (Exception e) {
            // The catch parses inputJson as it stands, which by now is the first element if the
            // outer parse succeeded, and takes the entry two levels down; an exception here
            // reaches the caller, which then falls back to the cloud client.
            JSONArray jsonArray = new JSONArray(inputJson);
            jsonArray = (JSONArray) jsonArray.get(0); // Whole block
            jsonArray = (JSONArray) jsonArray.get(0); // First translated phrase
            String phrase = jsonArray.get(0).toString(); // Translated phrase
            return phrase.trim();
        }

        return resultString.trim();


    }

    /**
     * Zoom is applied once, when the pinch ends, from the detector's scale factor; onScale returns
     * false so the detector keeps accumulating movement during the gesture, and camera errors are
     * ignored.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

            try {
                if (mCameraSource != null) {
                    mCameraSource.doZoom(detector.getScaleFactor());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * List taps. Listener related to gesture events that might occur.
     */
    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // A single tap is confirmed only after the double-tap timeout passes, so a double tap
            // does not scan.
            return onTap(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }

    }

    void Showtoast(final String msg) {
        // Uses the application context, so the toast does not hold this activity.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * True when the active network is connected or connecting; it also stays true if the lookup
     * throws, so such an error does not block translating.
     */
    public boolean isOnline() {
        boolean online = true;
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnectedOrConnecting()) {
                return true;
            }
            online = false;
        } catch (Exception e) {
        }
        return online;


    }


    /**
     * Uses CookieManager.getInstance as a probe: it throws when the WebView component cannot be
     * loaded, and then both help paths are skipped.
     */
    public boolean webViewEnabled() {
        try {
            CookieManager.getInstance();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void InsertData(final String source, final String dist, final Context context) {
        // Year first, so that ORDER BY Times finds the oldest row
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        Date date = new Date();
        // Insert
        dataHelper = new SqLiteQuerys(context);
        // Each row stores the source text, the translation, the time text and active 1; the helper
        // is closed right after the insert.
        History bien = new History();
        bien.setSource(source);
        bien.setDist(dist);
        bien.setTimes(dateFormat.format(date));
        bien.setActive(1);
        dataHelper.INSERT_BIEN(bien);
        dataHelper.CloseBD();
        dataHelper = null;
        // Keep the history at no more than 120 rows by dropping the oldest
        int checkBien = checkFull(context);
        // One row at most is trimmed per insert: at 121 rows the oldest Times value goes to
        // DeleteRow. checkFull returns 0 on error, so then nothing is trimmed.
        if (checkBien > 120) {
            String timesDelete = selectDateTime(context);
            DeleteRow(timesDelete, context);
        }

    }

    /**
     * Opens a fresh helper for the delete and closes it again, leaving the shared field null as
     * InsertData does.
     */
    private void DeleteRow(String values, Context context) {
        dataHelper = new SqLiteQuerys(context);
        dataHelper.DELETE_ROW(values);
        dataHelper.CloseBD();
        dataHelper = null;

    }

    /**
     * Counts every History row through a full select; any failure logs and returns 0.
     */
    private int checkFull(Context context) {
        Cursor res = null;
        try {
            SqLiteQuerys dataHelper = new SqLiteQuerys(context);
            res = dataHelper.SELECTSQL("SELECT * FROM History");
            int demR = res.getCount();
            res.close();
            dataHelper.CloseBD();
            return demR;
        } catch (Exception e) {
            Log.i("SELECT", "Not SELECT SQL");
            return 0;
        }

    }

    /**
     * Times values are "yyyy/MM/dd HH:mm:ss" text, so ascending text order is time order and the
     * first row is the oldest. An empty table makes getString throw, and that, like any failure,
     * returns null.
     */
    private String selectDateTime(Context context) {
        Cursor res = null;
        try {
            SqLiteQuerys dataHelper = new SqLiteQuerys(context);
            res = dataHelper.SELECTSQL("SELECT * FROM History ORDER BY Times ASC");
            res.moveToNext();
            final String QLTOP = res.getString(res.getColumnIndexOrThrow("Times"));
            res.close();
            dataHelper.CloseBD();
            return QLTOP;
        } catch (Exception e) {
            Log.i("SELECT", "Not SELECT QLTOP:");
            return null;
        }

    }

    // Translate in Search Box
    private void callUrlAndParseResult2(final String langFrom, final String langTo, final String txtSrc) throws Exception {
        // Typed text goes out with source detection left to the endpoint and distLang mapped as in
        // the scan path; keyword2 keeps the text for LoadTrans2.
        String url = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=auto&tl=" + langTo.replace("zhCN", "zh-CN").replace("in", "id") + "&dt=t&q=" + URLEncoder.encode(txtSrc, "UTF-8");
        new getTransWordSearch().execute(url);
        keyword2 = txtSrc;
        Log.d(TAG, "no text detected: " + txtSrc);
    }

    /**
     * Same flow as getTransWord, but the label, spinner and history source come from the current
     * search dialog's fields.
     */
    public class getTransWordSearch extends AsyncTask<String, Void, String> {
        String server_response;

        // Send request translate Text
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtResult.setText(getResources().getString(R.string.string_txt_transting));
            proBarLoading2.setVisibility(View.VISIBLE);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (txtResult.getText().toString().trim().equals(getResources().getString(R.string.string_txt_transting))) {
                        txtResult.setText(getResources().getString(R.string.string_text_net_connect));
                    }
                }
            }, 6000);
        }

        @Override
        protected String doInBackground(String... urls) {
            server_response = requestTrans(urls[0]);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                Log.e("Response", "wORD VALUE: " + server_response);

                //Handle return
                String txtOutput = parseResult(server_response.trim());

                txtResult.setText(txtOutput);
                proBarLoading2.setVisibility(View.GONE);
                // The history source is the search field's text when the reply arrives, which may
                // differ from what was sent if the user typed meanwhile.
                InsertData(editSearch.getText().toString().trim(), txtOutput, getApplicationContext());
                Log.d(TAG, "no text detected: " + txtOutput);
            } catch (Exception e) {
                // Fall back to the Cloud Translation API
                try {

                    if (executorService2 != null) {
                        executorService2.shutdown();
                    }

                    executorService2 = Executors.newFixedThreadPool(1);
                    executorService2.execute(new LoadTrans2());
                } catch (Exception eq) {
                    Log.d(TAG, "Translation: " + eq);
                    TextView txtAlert = (TextView) findViewById(R.id.txtAlert);
                    txtAlert.setText(getResources().getString(R.string.no_internet));

                }

            }

        }
    }

    /**
     * One fallback executor per path, replaced each time a fallback starts and shut down by its
     * own task when it ends.
     */
    ExecutorService executorService = null;
    ExecutorService executorService2 = null;

    /**
     * Runs on the fallback executor: builds a Cloud Translation client from the service account in
     * the raw credentials resource, translates keyword1 to distLang as plain text and posts the
     * view updates to the main thread. Any failure posts the no-internet message instead.
     */
    class LoadTrans1 implements Runnable {
        public LoadTrans1() {

        }

        @Override
        public void run() {
            try (InputStream credentialsStream = getResources().openRawResource(R.raw.credentials)) {

                Translate translate = TranslateOptions.newBuilder().setCredentials(ServiceAccountCredentials.fromStream(credentialsStream)).build().getService();
                Translation translation = translate.translate(keyword1, Translate.TranslateOption.format("text"), Translate.TranslateOption.targetLanguage(distLang));
                String translatedText = translation.getTranslatedText();
                // Views are touched on the main thread only
                runOnUiThread(() -> {
                TextView title = (TextView) OcrCaptureActivity.this.findViewById(R.id.title);
                title.setText(translatedText);
                arrowLang.setVisibility(View.VISIBLE);
                ProgressBar proBarLoading = (ProgressBar) OcrCaptureActivity.this.findViewById(R.id.proBarLoading);
                ProgressBar proBarLoading3 = (ProgressBar) OcrCaptureActivity.this.findViewById(R.id.proBarLoading3);
                proBarLoading.setVisibility(View.GONE);
                proBarLoading3.setVisibility(View.GONE);
                TextView title1 = (TextView) OcrCaptureActivity.this.findViewById(R.id.title1);
                title1.setAutoLinkMask(Linkify.ALL);
                if (!title1.getText().toString().trim().equals("...")) {
                    InsertData(title1.getText().toString().trim(), translatedText, getApplicationContext());

                }

                if (translatedText != null) {
                    if (translatedText.length() <= 180) {
                        ImageView imgplay = (ImageView) OcrCaptureActivity.this.findViewById(R.id.speake);
                        imgplay.setVisibility(View.VISIBLE);

                    }
                }
                });

            } catch (Exception e) {
                runOnUiThread(() -> {
                TextView txtAlert = (TextView) findViewById(R.id.txtAlert);
                txtAlert.setText(getResources().getString(R.string.no_internet));
                });
            }

            // Shuts down the executor in the field once the work is done, so its thread can end.
            if (executorService != null) {
                executorService.shutdown();
            }

        }
    }

    /**
     * Same fallback for the search dialog: translates keyword2 to distLang and writes to txtResult
     * and the history on the main thread.
     */
    class LoadTrans2 implements Runnable {

        public LoadTrans2() {

        }

        @Override
        public void run() {

            try (InputStream credentialsStream = getResources().openRawResource(R.raw.credentials)) {
                // Create a client.
                Translate translate =
                        TranslateOptions.newBuilder()
                                .setCredentials(ServiceAccountCredentials.fromStream(credentialsStream))
                                .build()
                                .getService();

                Translation translation = translate.translate(keyword2, Translate.TranslateOption.format("text"), Translate.TranslateOption.targetLanguage(distLang));
                String translatedText = translation.getTranslatedText();
                // Views are touched on the main thread only
                runOnUiThread(() -> {
                txtResult.setText(translatedText);
                proBarLoading2.setVisibility(View.GONE);
                InsertData(editSearch.getText().toString().trim(), translatedText, getApplicationContext());
                });


            } catch (Exception e) {
                runOnUiThread(() -> {
                TextView txtAlert = (TextView) findViewById(R.id.txtAlert);
                txtAlert.setText(getResources().getString(R.string.no_internet));
                });
            }
            if (executorService2 != null) {
                executorService2.shutdown();
            }
        }
    }

    // Play button
    class Player extends AsyncTask<String, Void, Boolean> {
        /**
         * prepare blocks on the network stream, so it runs here in the background; onPostExecute
         * starts playback on success or shows an error toast.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            Boolean prepared = false;
            try {
                // A load that failed left the player in its error state: reset takes it back to idle
                mediaPlayer.reset();
                mediaPlayer
                        .setDataSource(params[0]);

                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // When playback ends the flags return to the first-play state and the
                        // player is stopped and reset, so the next tap fetches the stream again.
                        initialStage = true;
                        playPause = false;
                        mp.stop();
                        mp.reset();
                        ImageView imgplay = (ImageView) OcrCaptureActivity.this
                                .findViewById(R.id.speake);
                        imgplay.setImageBitmap(BitmapFactory
                                .decodeResource(getResources(),
                                        R.drawable.ic_action_speaker_grey_big));
                    }
                });

                mediaPlayer
                        .prepare();
                prepared = true;
            } catch (Exception e) {


                prepared = false;
            }
            return prepared;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                ImageView imgplay = (ImageView) OcrCaptureActivity.this
                        .findViewById(R.id.speake);
                imgplay.setImageBitmap(BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.ic_action_speaker_blue_big));
                mediaPlayer.start();
                initialStage = false;
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.ocr_error), Toast.LENGTH_SHORT).show();
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


    /**
     * Created in onCreate, released and nulled in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * True until a prepared stream starts, and again after it completes; the speaker tap then
     * fetches a new stream.
     */
    private boolean initialStage = true;
    /**
     * True while the next speaker tap should pause, false while it should play.
     */
    private boolean playPause;



}
