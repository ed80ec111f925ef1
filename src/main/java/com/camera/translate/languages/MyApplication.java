/*
 * Sets up the app process: it tracks which screen is in front, tries to show an app-open ad when
 * the whole app returns to the foreground, and closes the app's screens if certain ones stay in
 * the background too long. Start and resume callbacks reset four per-screen counters. Pause raises
 * them, and so does one of stop or save-state, picked by API level. The other of those two starts
 * a shared timer once a counter reads 2, and that timer calls finishAffinity after 90 ticks unless
 * a later start, resume or foreground move cancels it. AppOpenAdManager loads, caches and shows
 * the ad, and skips ads when the INAPP preference is true.
 */
package com.camera.translate.languages;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class MyApplication extends MultiDexApplication
        implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Last activity seen starting while no ad was showing; an ad is shown only when this is the
     * splash screen, and it can still be null before any activity has started.
     */
    private Activity currentActivity;
    public AppOpenAdManager appOpenAdManager;
    /**
     * One counter for each of four screens, matched by a substring of the class name. A counter
     * reaches 2 only after a pause and then the counting one of stop or save-state, with no start
     * or resume in between.
     */
    int countMain = 0;
    int countSeach = 0;
    int countOff = 0;
    int countHistory = 0;
    /**
     * Compared with the second count each timer tick reports; at 90 or more the screens are
     * finished.
     */
    int timeOut = 90;
    /**
     * 10 * 60 * 1000 = 600000, handed to every CountUpTimer built below.
     */
    int maxMilisecond = 10 * 60 * 1000;
    /**
     * One timer shared by all four screens: building a new one cancels the old, and every start,
     * resume and foreground move cancels it.
     */
    CountUpTimer timer;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering itself lets the counter and timer callbacks below see every activity in the
        // app.
        registerActivityLifecycleCallbacks(this);
        MultiDex.install(this);
        // Process ON_START reaches onMoveToForeground through MyApplication_LifecycleAdapter once
        // each time the app as a whole comes to the foreground, not once per screen.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Built during Application.onCreate, before any activity callback can read
        // appOpenAdManager.
        appOpenAdManager = new AppOpenAdManager();
        countMain = 0;
        countSeach = 0;
        countOff = 0;
        countHistory = 0;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    protected void onMoveToForeground() {
        // Uses the one-argument overload, whose completion listener opens OcrCaptureActivity; with
        // no cached ad this only starts a load.
        appOpenAdManager.showAdIfAvailable(currentActivity);
        // A return to the foreground also clears the counters and drops a pending finish.
        countMain = 0;
        countSeach = 0;
        countOff = 0;
        countHistory = 0;
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The ad's own activity starts while it is on screen, so this check keeps currentActivity
        // pointing at the screen under the ad; isShowingAd is raised just before show for this
        // reason.
        if (!appOpenAdManager.isShowingAd) {
            currentActivity = activity;
        }
        countMain = 0;
        countSeach = 0;
        countOff = 0;
        countHistory = 0;
        if (timer != null) {
            timer.cancel();
        }

        Log.i("Activitys: ", "Logads: onActivityStarted: " + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming any screen also clears the counters and cancels a pending finish, so a pause
        // that did not leave the screen is not counted.
        countMain = 0;
        countSeach = 0;
        countOff = 0;
        countHistory = 0;
        if (timer != null) {
            timer.cancel();
        }
        Log.i("Activitys: ", "Logads: onActivityResumed: " + activity.getComponentName().getClassName());
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i("Activitys: ", "Logads: onActivityPaused: " + activity.getComponentName().getClassName());
        // Matching uses contains, so any class name holding one of these substrings is counted,
        // and a name holding two of them raises both counters.
        if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
            // Example on API 30 with the camera screen sent to the background: the pause makes
            // countMain 1, onActivityStopped makes it 2, and onActivitySaveInstanceState sees 2
            // and starts the timer.
            countMain++;
        }
        if (activity.getComponentName().getClassName().contains("DetailHistoryResult")) {
            countSeach++;
        }
        if (activity.getComponentName().getClassName().contains("Translate_Camera_Activity")) {
            countOff++;
        }
        if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
            countHistory++;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i("Activitys: ", "Logads: onActivityStopped: " + activity.getComponentName().getClassName());
        // Below API 28 onActivitySaveInstanceState comes before this callback, so the check runs
        // here and the counting runs there; from 28 on the order and the roles swap. The timer
        // starts only if the counting callback ran before the checking one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                // Exactly 2 means a pause and the save-state count both happened since the last
                // start or resume. A screen that is finishing normally gets no save-state call, so
                // its count stops at 1 and no timer starts.
                if (countMain == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    // The anonymous timer captures this activity; finishAffinity later finishes it
                    // and the activities below it in the task that share its affinity.
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            Log.i("Activitys: ", "Logads: onActivitySaveInstanceState: " + second);
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            // The other three blocks repeat the same steps for their own counter; only the camera
            // screen's timer logs each tick.
            if (activity.getComponentName().getClassName().contains("DetailHistoryResult")) {
                if (countSeach == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("Translate_Camera_Activity")) {
                if (countOff == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                if (countHistory == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
        } else {
            // From API 28 this callback does the counting, adding the second step to the count the
            // pause began.
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                countMain++;
            }
            if (activity.getComponentName().getClassName().contains("DetailHistoryResult")) {
                countSeach++;
            }
            if (activity.getComponentName().getClassName().contains("Translate_Camera_Activity")) {
                countOff++;
            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                countHistory++;
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        // Same checks as onActivityStopped with the roles swapped: from API 28 this callback
        // starts the timer, below 28 it only counts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the check runs here, after onActivityStopped has brought the count to 2.
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                if (countMain == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            Log.i("Activitys: ", "Logads: onActivitySaveInstanceState: " + second);
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("DetailHistoryResult")) {
                if (countSeach == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("Translate_Camera_Activity")) {
                if (countOff == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                if (countHistory == 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new CountUpTimer(maxMilisecond) {
                        @Override
                        public void onTick(int second) {
                            if (second >= MyApplication.this.timeOut) {
                                if (MyApplication.this.timer != null) {
                                    MyApplication.this.timer.cancel();
                                }
                                activity.finishAffinity();
                            }
                        }
                    };
                    timer.start();
                }
            }
        } else {
            // Below API 28 this callback counts, and onActivityStopped makes the check afterwards.
            if (activity.getComponentName().getClassName().contains("OcrCaptureActivity")) {
                countMain++;
            }
            if (activity.getComponentName().getClassName().contains("DetailHistoryResult")) {
                countSeach++;
            }
            if (activity.getComponentName().getClassName().contains("Translate_Camera_Activity")) {
                countOff++;
            }
            if (activity.getComponentName().getClassName().contains("HistoryActivity")) {
                countHistory++;
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i("Activitys: ", "Logads: onActivityDestroyed: " + activity.getComponentName().getClassName());
    }

    /**
     * Entry point for screens. The listener runs when the ad closes or fails to show, when the
     * user has purchased, or when the current screen is not the splash screen. It does not run if
     * an ad is already showing or none is cached; in the second case a load starts instead.
     */
    public void showAdIfAvailable(
            @NonNull final Activity activity, @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
        appOpenAdManager.showAdIfAvailable(activity, onShowAdCompleteListener);
    }


    /**
     * Callback fired once the ad flow hands control back to the caller.
     */
    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    /**
     * Holds a single cached ad and its load time. The flags keep loads and shows from overlapping,
     * and onActivityStarted also reads isShowingAd.
     */
    public class AppOpenAdManager {
        private static final String LOG_TAG = "AppOpenAdManager";

        public AppOpenAd appOpenAd = null;
        /**
         * True after the last load failed, false after one succeeded.
         */
        public boolean isErrorAd = false;
        private boolean isLoadingAd = false;
        public boolean isShowingAd = false;

        /**
         * Epoch milliseconds of the last successful load. It is 0 until then, which together with
         * a null ad makes isAdAvailable false.
         */
        private long loadTime = 0;

        public void loadAd(Context context) {
            // A call made while a load is in flight only clears isLoadingAd and returns, so the
            // next call can start a new load.
            if (isLoadingAd || isAdAvailable()) {
                isLoadingAd = false;
                return;
            }
            // Purchasers never trigger a load, so no ad is cached for them.
            if (getPurchaseValueFromPref()) {
                return;
            }
            // Raised before the asynchronous load so repeat calls made during it return early.
            isLoadingAd = true;
            AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(AppOpenAd ad) {
                    appOpenAd = ad;
                    isLoadingAd = false;
                    // Timestamp used by the 4-hour freshness check.
                    loadTime = (new Date()).getTime();
                    isErrorAd = false;
                    Log.d(LOG_TAG, "onAdLoaded: ");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    Log.d(LOG_TAG, "The app opene ad: LoadAdError");
                    // On failure the user is still taken to OcrCaptureActivity without an ad.
                    // isLoadingAd stays true, so the next loadAd call returns after clearing it,
                    // and the call after that retries.
                    Intent intent = new Intent(context, OcrCaptureActivity.class);
                    context.startActivity(intent);
                    isLoadingAd = true;
                    isErrorAd = true;
                }
            };
            AdRequest request = new AdRequest.Builder().build();
            // Requests a portrait app-open ad; the result arrives later through loadCallback, not
            // as a return value.
            AppOpenAd.load(
                    context,
                    AD_UNIT_ID,
                    request,
                    AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                    loadCallback);
        }

        private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
            // Example: an ad loaded 5 hours ago gives 18,000,000 ms, which is not below 4 ×
            // 3,600,000 = 14,400,000, so it counts as expired.
            long dateDifference = (new Date()).getTime() - loadTime;
            long numMilliSecondsPerHour = 3600000;
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }

        private boolean isAdAvailable() {
            // An expired ad is not cleared here; callers simply start a new load, and that load's
            // early check also sees the ad as unavailable.
            return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
        }

        private void showAdIfAvailable(@NonNull final Activity activity) {
            Log.d(LOG_TAG, "The app opene ad: onShowAdComplete 809890");
            // Reached from onMoveToForeground. Each completion, including the purchased and
            // non-splash cases, opens OcrCaptureActivity over the given activity.
            showAdIfAvailable(
                    activity,
                    new OnShowAdCompleteListener() {

                        @Override
                        public void onShowAdComplete() {
                            Log.d(LOG_TAG, "The app opene ad: onShowAdComplete");
                            Intent intent = new Intent(activity, OcrCaptureActivity.class);
                            activity.startActivity(intent);
                        }
                    });
        }

        private void showAdIfAvailable(
                @NonNull final Activity activity,
                @NonNull OnShowAdCompleteListener onShowAdCompleteListener) {
            // A second call while an ad is up returns without calling its listener.
            if (isShowingAd) {
                Log.d(LOG_TAG, "The app open ad is already showing.");
                return;
            }
            if (getPurchaseValueFromPref()) {
                onShowAdCompleteListener.onShowAdComplete();
                return;
            }
            // With no fresh ad the caller gets no callback; a load starts for next time.
            if (!isAdAvailable()) {
                loadAd(activity);
                return;
            }

            Log.d(LOG_TAG, "The app open ad is not ready yet 8888.");
            // The ad is only shown over the splash screen; a failed check falls through to showing it
            try {
                if (!currentActivity.getComponentName().getClassName().contains("SplashScreen")) {
                    // Any other screen gets the listener at once, and the cached ad is kept for a
                    // later splash screen.
                    onShowAdCompleteListener.onShowAdComplete();
                    return;
                }
            } catch (Exception e) {
            }
            Log.d(LOG_TAG, "Will show ad.");
            // Callbacks are set before show so no outcome is missed. Both end paths drop the used
            // ad, clear the flag, run the listener, then preload the next ad.
            appOpenAd.setFullScreenContentCallback(
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "loadAd onAdDismissedFullScreenContent.");
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            isShowingAd = false;
                            Log.d(LOG_TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                            onShowAdCompleteListener.onShowAdComplete();
                            loadAd(activity);
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            Log.d(LOG_TAG, "onAdShowedFullScreenContent.");
                            isShowingAd = true;
                        }
                    });
            // Raised before show, not only in onAdShowedFullScreenContent, so onActivityStarted
            // already skips the ad's activity and repeat calls return early.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }

    /**
     * Ad unit passed to every load request.
     */
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE.
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    private boolean getPurchaseValueFromPref() {
        // INAPP true marks a purchase and turns ads off; a missing key reads as false, so ads stay
        // on by default.
        return getPreferenceObject().getBoolean("INAPP", false);
    }
}
