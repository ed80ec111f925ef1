/*
 * Runs photo translation in three stages on one worker thread started in onCreate. First it
 * decodes the file at the "picture" path. Then it recognizes the text blocks with the vision
 * TextRecognizer. Last, it sends the text to the translation web service through
 * OcrCaptureActivity's request and parse helpers. Each stage posts its result to the views with
 * runOnUiThread, and each failure shows an error text and hides the progress bar. The speaker view
 * appears only after a successful translation and reads the translated text aloud in langTo on
 * another thread.
 */
package com.camera.translate.languages;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;

/**
 * Shows the picture whose file path comes in the "picture" extra, the text read from it and
 * that text translated into the chosen target language. Reading and translating run off the
 * main thread.
 */
public class Translate_Camera_Activity extends AppCompatActivity {

    private ImageView imgPicture;
    private TextView txtSourceCam;
    private TextView txtDistCam;
    private ProgressBar proBarCam;
    private ImageView speakeCam;
    private String langTo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.translate_camera);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bar_menu));

        imgPicture = (ImageView) findViewById(R.id.imgPicture);
        txtSourceCam = (TextView) findViewById(R.id.txtSourceCam);
        txtDistCam = (TextView) findViewById(R.id.txtDistCam);
        proBarCam = (ProgressBar) findViewById(R.id.proBarCam);
        speakeCam = (ImageView) findViewById(R.id.speakeCam);
        // Converts distLang into the code used for translation and speech. "zhCN" becomes "zh-CN",
        // and each "in" becomes "id".
        langTo = OcrCaptureActivity.distLang.replace("zhCN", "zh-CN").replace("in", "id");

        final String path = getIntent().getStringExtra("picture");
        new Thread(new Runnable() {
            public void run() {
                readPicture(path);
            }
        }).start();

        speakeCam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The text is read on the UI thread before the worker starts, so the worker never
                // touches the view.
                final String word = txtDistCam.getText().toString().trim();
                // prepare() blocks until the audio is ready
                new Thread(new Runnable() {
                    public void run() {
                        new PlayerAudio().SpeakeAudio(getApplicationContext(), langTo, word);
                    }
                }).start();
            }
        });

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        if (DetailHistoryResult.isRTL()) {
            imgBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arow));
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    // Runs on a worker thread: decode, recognize, translate; the views change on the UI thread.
    private void readPicture(String path) {
        // A failure to open the file leaves picture null. decodeStream also returns null for data
        // it cannot decode. Both cases go to showError.
        Bitmap picture = null;
        try (InputStream in = new FileInputStream(path)) {
            picture = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.i("Translate_Camera", "Not read: " + path);
        }
        final Bitmap bitmap = picture;
        if (bitmap == null) {
            showError();
            return;
        }
        // The picture is shown as soon as it decodes, before recognition, which may take a while.
        runOnUiThread(new Runnable() {
            public void run() {
                imgPicture.setImageBitmap(bitmap);
            }
        });

        // A new recognizer is built for each picture and released right after its single detect
        // call.
        TextRecognizer textRecognizer = new TextRecognizer.Builder(this).build();
        SparseArray<TextBlock> items = textRecognizer.detect(new Frame.Builder().setBitmap(bitmap).build());
        textRecognizer.release();
        StringBuilder text = new StringBuilder();
        // Blocks are joined with newlines in SparseArray index order. For example, blocks "Hello"
        // and "World" give "Hello\nWorld".
        for (int i = 0; i < items.size(); i++) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(items.valueAt(i).getValue());
        }
        final String source = text.toString().trim();
        // Text made only of whitespace counts as none and ends the same way as an unreadable
        // picture.
        if (source.isEmpty()) {
            showError();
            return;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                txtSourceCam.setText(source);
            }
        });

        String translated;
        try {
            // The text is URL-encoded as UTF-8. The source language is sent as
            // OcrCaptureActivity.sourceLang, unchanged, and the target is sent as langTo.
            String url = "https://translate.googleapis.com/translate_a/single?client=gtx&sl=" + OcrCaptureActivity.sourceLang
                    + "&tl=" + langTo + "&dt=t&q=" + URLEncoder.encode(source, "UTF-8");
            translated = OcrCaptureActivity.parseResult(OcrCaptureActivity.requestTrans(url).trim());
        } catch (Exception e) {
            // Any failure in encoding, requesting or parsing becomes null, and null is shown as
            // the no-internet text.
            translated = null;
        }
        final String result = translated;
        runOnUiThread(new Runnable() {
            public void run() {
                if (result == null) {
                    txtDistCam.setText(getResources().getString(R.string.no_internet));
                } else {
                    txtDistCam.setText(result);
                    speakeCam.setVisibility(View.VISIBLE);
                }
                // The progress bar is hidden on both outcomes.
                proBarCam.setVisibility(View.GONE);
            }
        });
    }

    // An unreadable picture, or one without text
    private void showError() {
        // Callers run on the worker thread, so the change is posted to the UI thread. The
        // translation text is left as it is.
        runOnUiThread(new Runnable() {
            public void run() {
                txtSourceCam.setText(getResources().getString(R.string.string_txt_img_err));
                proBarCam.setVisibility(View.GONE);
            }
        });
    }
}
