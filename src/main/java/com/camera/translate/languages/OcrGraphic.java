/*
 * Draws a filled, rounded box over each OCR text block on the camera overlay, and scans that
 * block's lines for card codes as it draws. Each draw call runs drawRect. drawRect maps the
 * block's box into view coordinates, paints it, sets the alert text, and then tests every line
 * with CheckCard matchers. Parts of codes that span two lines are kept in static strings, so they
 * can be joined across lines and across frames. When card scanning is on and a code matches, the
 * graphic beeps, starts CardResultActivity with the code and carrier, and sets the static isScanOK
 * flag, which this class never clears.
 */
package com.camera.translate.languages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.camera.translate.languages.ui.camera.GraphicOverlay;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;

import java.util.List;

public class OcrGraphic extends GraphicOverlay.Graphic {
    private int mId;
    CheckCard checkCard;
    /**
     * Starts at 1 and goes up once per component on every draw, and is never reset. So only the
     * first draw of an instance builds txt from its first two lines.
     */
    int componentNumber = 1;
    /**
     * Shared by all instances. Once any graphic launches a result, every later launch and every
     * update of viettel1 or viettel2 is skipped.
     */
    public static boolean isScanOK;
    private static final int TEXT_COLOR = Color.RED;

    /**
     * Both paints are static and built lazily by the first instance, using the resource colour
     * from that instance's context. Later instances reuse them unchanged.
     */
    private static Paint sRectPaint;
    private static Paint sTextPaint;
    private final TextBlock mText;
    private Context context;
    private Activity activity;
    static String txt = "";
    /**
     * Static, so a first part caught in one frame or block can still be joined with a second part
     * read later.
     */
    static String txtCount = "", viettel1 = "", viettel2 = "";
    public static int drawCount;
    OcrCaptureActivity orc;
    SharedPreferences prefs;
    /**
     * Read once in the constructor, so a preference change affects only graphics created
     * afterwards.
     */
    Boolean scanCard;

    public int getId() {
        return mId;
    }
    public void setId(int id) {
        this.mId = id;
    }
    public TextBlock getTextBlock() {
        return mText;
    }
    @Override
    public boolean contains(float x, float y) {
        Log.d("Homes", "Text read: left mt: " + mText);
        if (mText == null) {
            return false;
        }
        RectF rect = new RectF(mText.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        return (rect.left < x && rect.right > x && rect.top < y && rect.bottom > y);
    }
    /**
     * context is used for the colour lookup and to start activities. activity supplies
     * preferences, resources and the BeepManager.
     */
    OcrGraphic(GraphicOverlay overlay, TextBlock text, Context context, Activity activity) {
        super(overlay);
        this.context = context;
        this.activity = activity;
        mText = text;
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        scanCard = prefs.getBoolean(PreferencesActivity.KEY_SCANCARD, false);
        if (sRectPaint == null) {
            sRectPaint = new Paint();
            sRectPaint.setColor(ContextCompat.getColor(context, R.color.bgtext));
            sRectPaint.setStrokeWidth(3.0f);
            sRectPaint.setDither(true);
            sRectPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            sRectPaint.setStrokeJoin(Paint.Join.ROUND);
            sRectPaint.setStrokeCap(Paint.Cap.ROUND);
            // Rounds the rectangle's corners with a 10-pixel radius. Combined with
            // FILL_AND_STROKE, the block shows as a solid rounded box.
            sRectPaint.setPathEffect(new CornerPathEffect(10));
            sRectPaint.setAntiAlias(true);
        }
        if (sTextPaint == null) {
            sTextPaint = new Paint();
            sTextPaint.setColor(TEXT_COLOR);
            sTextPaint.setFakeBoldText(true);
            sTextPaint.setTextSize(40);
        }
        // Redraw the overlay, as this graphic has been added.
        postInvalidate();
    }
    @Override
    public void draw(Canvas canvas) {
        TextBlock text = mText;
        if (text == null) {
            return;
        }
        drawRect(canvas, text);
    }
    /**
     * Painting and code detection both happen here, so detection runs on every redraw of the
     * overlay.
     */
    private void drawRect(Canvas canvas, TextBlock text) {
        RectF rect = new RectF(text.getBoundingBox());
        rect.left = translateX(rect.left);
        rect.top = translateY(rect.top);
        rect.right = translateX(rect.right);
        rect.bottom = translateY(rect.bottom);
        canvas.drawRect(rect, sRectPaint);
        // Uses the shared paint to draw a fixed circle at the canvas's top-left corner, whatever
        // the block's position.
        canvas.drawCircle(5, 5, 10, sRectPaint);
        checkCard = new CheckCard();
        orc = new OcrCaptureActivity();
        List<? extends Text> textComponents = text.getComponents();
        // The alert is set to the second message at the start of every draw. The check after the
        // loop may replace it with the first message.
        OcrCaptureActivity.txtAlert.setText(activity.getResources().getString(R.string.string_txt_alert2));
        if (textComponents.size() > 1) {
            OcrCaptureActivity.txtAlert.setText(activity.getResources().getString(R.string.string_txt_alert2));
        }
        for (Text currentText : textComponents) {
            // Overwritten on every component, so after the loop it holds the last line of this
            // block. With no components, it keeps the value from an earlier draw.
            txtCount = currentText.getValue();
            // componentNumber is 1 for the first component and 2 for the second, so txt becomes
            // "first second". Later components only get the replacements below.
            if (componentNumber == 1) {
                txt = currentText.getValue();
            }
            if (componentNumber == 2) {
                txt = txt + " " + currentText.getValue();
            }
            // Only one pass is made, so three spaces in a row become two, not one.
            txt = txt.replace(",", ".");
            txt = txt.replace("  ", " ");
            // A Viettel code may be split over two lines: remember the first part...
            if (checkCard.isViettel(currentText.getValue().trim())) {
                // After a result has launched, the buffered parts stay frozen. They are cleared
                // only in the launch branches.
                if (!isScanOK) {
                    viettel1 = currentText.getValue();
                }
            }
            // ...and join it with the second part
            if (checkCard.isViettel2(currentText.getValue().trim())) {
                if (!isScanOK) {
                    viettel2 = viettel1 + " " + currentText.getValue();
                }
            }
            // The joined string is tested on every component, not only right after joining. For
            // example, "A" matching isViettel and then "B" matching isViettel2 gives viettel2 "A
            // B", which launches if isNumTotalViettel accepts it.
            if (scanCard) {
                if (checkCard.isNumTotalViettel(viettel2.trim())) {
                    if (!isScanOK) {
                        // A new BeepManager is made for each launch, and its preferences are
                        // updated before it plays the sound and vibration.
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        // The result screen gets the trimmed code under "MaThe" and the carrier
                        // label under "NhaMang". It is started from the constructor's context.
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", viettel2.trim());
                        i.putExtra("NhaMang", "VIETTEL");
                        context.startActivity(i);
                        // Setting the flag right after launching blocks every remaining check in
                        // this loop and in later draws. Emptying the buffers stops a stale joined
                        // code from matching again.
                        isScanOK = true;
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }
            // Same two-line joining for the newer Viettel format
            if (checkCard.isViettel13Moi(currentText.getValue().trim())) {
                if (!isScanOK) {
                    viettel1 = currentText.getValue();
                }
            }
            if (checkCard.isViettel213Moi(currentText.getValue().trim())) {
                if (!isScanOK) {
                    viettel2 = viettel1 + " " + currentText.getValue();
                }
            }
            if (scanCard) {
                if (checkCard.isNumTotalViettel13Moi(viettel2.trim())) {
                    if (!isScanOK) {
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", viettel2.trim());
                        i.putExtra("NhaMang", "VIETTEL");
                        context.startActivity(i);
                        isScanOK = true;
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }
            // Single-line formats are tested on the whole component with no joining. Viettel
            // checks come first in each iteration, so a line matching several carriers launches as
            // Viettel.
            if (scanCard) {
                if (checkCard.isNumTotalViettel(currentText.getValue().trim())) {
                    if (!isScanOK) {
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", currentText.getValue().trim());
                        i.putExtra("NhaMang", "VIETTEL");
                        context.startActivity(i);
                        isScanOK = true;
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }
            if (scanCard) {
                if (checkCard.isNumTotalViettel13(currentText.getValue().trim())) {
                    if (!isScanOK) {
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", currentText.getValue().trim());
                        i.putExtra("NhaMang", "VIETTEL");
                        context.startActivity(i);
                        isScanOK = true;
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }
            // The 12-digit-named Vinaphone check runs before the general one. Both send the same
            // carrier label, so the order only matters for which matcher fires.
            if (scanCard) {
                if (checkCard.isVinaphone12(currentText.getValue().trim())) {
                    if (!isScanOK) {
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", currentText.getValue().trim());
                        i.putExtra("NhaMang", "VINAPHONE");
                        context.startActivity(i);
                        isScanOK = true;
                        // Vinaphone and Mobifone launches also empty the Viettel buffers, leaving
                        // no half-built code behind.
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }

            if (scanCard) {
                if (checkCard.isVinaphone(currentText.getValue().trim())) {
                    if (!isScanOK) {
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", currentText.getValue().trim());
                        i.putExtra("NhaMang", "VINAPHONE");
                        context.startActivity(i);
                        isScanOK = true;
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }
            if (scanCard) {
                if (checkCard.isMobifone(currentText.getValue().trim())) {
                    if (!isScanOK) {
                        BeepManager manager = new BeepManager(activity);
                        manager.updatePrefs();
                        manager.playBeepSoundAndVibrate();
                        Intent i = new Intent(context, CardResultActivity.class);
                        i.putExtra("MaThe", currentText.getValue().trim());
                        i.putExtra("NhaMang", "MOBIFONE");
                        context.startActivity(i);
                        isScanOK = true;
                        viettel1 = "";
                        viettel2 = "";
                    }
                }
            }
            componentNumber++;
        }
        // Shows the first alert when the last line read is shorter than two characters. For
        // example, a final line "7" gives length 1, so the alert switches.
        if (txtCount.length() < 2) {
            OcrCaptureActivity.txtAlert.setText(activity.getResources().getString(R.string.string_txt_alert1));
        }
    }
}
