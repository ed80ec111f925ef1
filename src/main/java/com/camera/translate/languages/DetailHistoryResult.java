/*
 * Shows a saved translation pair and lets the user act on either side of it. It reads the "source"
 * and "dist" intent extras into two text views. Each side gets six buttons: five open a Google
 * Maps, web, image, shopping or books search on a country-specific Google domain, and one copies
 * the text. A bottom banner ad is built only when the "INAPP" preference is false; the lifecycle
 * overrides then pause, resume and destroy it. The back icon is swapped for right-to-left locales,
 * and onDestroy detaches drawables and views under the bottom sheet.
 */
package com.camera.translate.languages;

import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowMetrics;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.net.URLEncoder;
import java.util.Locale;

public class DetailHistoryResult extends AppCompatActivity {

    /**
     * Stays null when the "INAPP" flag is true, because the ad view is only created when ads are
     * enabled; every lifecycle override null-checks it for that reason.
     */
    private AdView adView;
    private FrameLayout adContainerView;
    /**
     * Set on the first global layout pass so that loadBanner runs only once, even though the
     * layout listener is never removed.
     */
    private boolean initialLayoutComplete = false;
    private String domain;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, so this order is
        // required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.result_history);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bar_menu));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.result_view));

        Intent intent = getIntent();

        TextView tvSource = findViewById(R.id.txtSourceHis);
        TextView tvDist = findViewById(R.id.tvDistHis);
        tvSource.setText(intent.getStringExtra("source"));
        tvDist.setText(intent.getStringExtra("dist"));

        // Maps the device country to a Google domain suffix, falling back to "com" for unmapped or
        // empty codes. Example: country "JP" gives "co.jp", while "MX" is not in the table,
        // returns null and yields "com".
        if ((domain = new FullCountry().Country(getLangCountry())) == null)
            domain = "com";

        ImageView gMap = findViewById(R.id.gMap);
        gMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Animates the tapped icon from one view-height below its place back to rest, as
                // press feedback; the search starts at once without waiting for it.
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvSource.getText().toString().trim();
                String url = "https://www.google." + domain + "/maps/search/" + URLEncoder.encode(textEncode);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gProduct = findViewById(R.id.gProduct);
        gProduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvSource.getText().toString().trim();
                // Same query as the plain search button below, plus a tbm parameter that selects a
                // result vertical; the shopping and books buttons differ only in that value.
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode) + "&tbm=isch";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }

            }
        });

        ImageView gSearch = findViewById(R.id.gSearch);
        gSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvSource.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gShop = findViewById(R.id.gShop);
        gShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvSource.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode) + "&tbm=shop";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gBook = findViewById(R.id.gBook);
        gBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvSource.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode) + "&tbm=bks";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gCopy = findViewById(R.id.gCopy);
        gCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                try {
                    // Uses the application context's clipboard service. Any failure, including the
                    // toast, is swallowed, so no confirmation appears when copying fails.
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tvSource.getText().toString().trim());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_text_net_copy), Toast.LENGTH_SHORT).show();

                } catch (Exception ignored) {
                }
            }
        });

        // The second row of buttons acts on the translated text instead of the source text.
        ImageView gMap2 = findViewById(R.id.gMap2);
        gMap2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                // Reads tvDist rather than tvSource; otherwise identical to the first-row Maps
                // handler above.
                String textEncode = tvDist.getText().toString().trim();
                String url = "https://www.google." + domain + "/maps/search/" + URLEncoder.encode(textEncode);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gProduct2 = findViewById(R.id.gProduct2);
        gProduct2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvDist.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode) + "&tbm=isch";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }

            }
        });

        ImageView gSearch2 = findViewById(R.id.gSearch2);
        gSearch2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvDist.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gShop2 = findViewById(R.id.gShop2);
        gShop2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvDist.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode) + "&tbm=shop";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gBook2 = findViewById(R.id.gBook2);
        gBook2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                String textEncode = tvDist.getText().toString().trim();
                String url = "https://www.google." + domain + "/search?q=" + URLEncoder.encode(textEncode) + "&tbm=bks";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                }
            }
        });

        ImageView gCopy2 = findViewById(R.id.gCopy2);
        gCopy2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
                animation.start();
                try {
                    ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(tvDist.getText().toString().trim());
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.string_text_net_copy), Toast.LENGTH_SHORT).show();

                } catch (Exception ignored) {
                }
            }
        });

        // load ad bottom
        if (!getPurchaseValueFromPref()) {
            // The placeholder exists in the layout whether or not ads are shown; it only receives
            // a child here.
            adContainerView = findViewById(R.id.fl_adplaceholder);
            adView = new AdView(this);
            adContainerView.addView(adView);

            // This fires on every layout pass, but the flag lets only the first one through. By
            // that point the container has a measured width, which getAdSize prefers.
            adContainerView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;
                    loadBanner();
                }
            });
        }

        ImageView imgBack = findViewById(R.id.imgBack);

        if (isRTL()) {
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.arow);
            imgBack.setImageBitmap(icon);
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The ad unit id and size are set before loadAd, because the request is issued with whatever
     * the view holds at that moment.
     */
    private void loadBanner() {
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Computes an anchored adaptive banner size in dp from the container width, or from the window
     * width if the container reports 0. Example: a 1080 px wide container at density 2.75 gives
     * 1080 / 2.75 = 392 dp after truncation. On API 30+ the window width comes from WindowMetrics
     * bounds; older versions use the default display's metrics. Any exception falls back to a
     * full-width, auto-height inline adaptive size.
     */
    private AdSize getAdSize() {
        try {
            int adWidthPixels;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = getWindowManager().getCurrentWindowMetrics();
                adWidthPixels = windowMetrics.getBounds().width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                adWidthPixels = displayMetrics.widthPixels;
            }
            float density = getResources().getDisplayMetrics().density;

            // Container width wins over window width, so a padded or narrower placeholder gets a
            // banner that fits it.
            float widthPixels = adContainerView.getWidth();
            if (widthPixels == 0) {
                widthPixels = adWidthPixels;
            }
            int adSizeWidth = (int) (widthPixels / density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adSizeWidth);
        } catch (Exception e) {
            return AdSize.getInlineAdaptiveBannerAdSize(
                    AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        }
    }

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE.
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    private boolean getPurchaseValueFromPref() {
        // Defaults to false when the key is absent, so ads load unless the flag has been stored as
        // true.
        return getPreferenceObject().getBoolean("INAPP", false);
    }


    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Judges direction by the first character of the locale's display name. Example: a locale
     * whose display name starts with an Arabic letter yields DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
     * and returns true; a Latin first letter returns false.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * Returns the country code of the primary configuration locale, taken from the locale list on
     * API 24+ and from the deprecated single locale field before that. It may be an empty string
     * when the locale has no country.
     */
    private String getLangCountry() {
        String CountryID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            CountryID = getResources().getConfiguration().getLocales().get(0).getCountry();
        } else {
            CountryID = getResources().getConfiguration().locale.getCountry();
        }
        return CountryID;
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity by default; the explicit finish keeps the behavior
        // the same if that default handling changes.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onPause() {
        // Pausing the ad before super.onPause and resuming it after super.onResume mirrors the
        // lifecycle order the ad view follows.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Runs after the ad is destroyed and releases the views under the bottom sheet before the
        // activity is torn down.
        unbindDrawables(findViewById(R.id.bottom_sheet));
        System.gc();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Walks the view tree depth-first. It clears background drawable callbacks and ImageView
     * bitmaps, recurses into children, then removes them from their parent. AdapterView is left
     * unpruned because its removeAllViews throws UnsupportedOperationException. Any exception
     * during the walk is printed and stops that branch.
     */
    public void unbindDrawables(View view) {
        try {
            if (view.getBackground() != null) {
                view.getBackground().setCallback(null);
            }
            if (view instanceof ImageView) {

                ((ImageView) view).setImageBitmap(null);

            } else if (view instanceof ViewGroup) {
                // Children are removed only after this loop ends, so the child count stays stable
                // while iterating.
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    unbindDrawables(((ViewGroup) view).getChildAt(i));
                }
                if (!(view instanceof AdapterView<?>))
                    ((ViewGroup) view).removeAllViews();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
