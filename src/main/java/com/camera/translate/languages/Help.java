/*
 * Displays a help page in an in-app browser. The page address comes from the "url" intent extra,
 * and the back view closes the screen.
 */
package com.camera.translate.languages;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the help page named by the "url" extra in a WebView; links open inside it.
 */
public class Help extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity);

        WebView webView = (WebView) findViewById(R.id.webViewHelp);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        // Right-to-left layouts swap in the other arrow bitmap for the back view.
        if (OcrCaptureActivity.isRTL()) {
            imgBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arow));
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
