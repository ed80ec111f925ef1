package com.camera.translate.languages;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a scanned top-up card code ("MaThe") and its network ("NhaMang"). The top-up button
 * opens OcrCaptureActivity's card dialog, which dials *100*code#. Leaving goes back to the
 * camera, whose onResume lets scanning start again.
 */
public class CardResultActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_result);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bar_menu));

        final String maThe = getIntent().getStringExtra("MaThe");
        final String nhaMang = getIntent().getStringExtra("NhaMang");
        ((TextView) findViewById(R.id.txtMaThe)).setText(maThe);
        ((TextView) findViewById(R.id.txtNhaMang)).setText(nhaMang);

        Button btnCardCall = (Button) findViewById(R.id.btnCardCall);
        btnCardCall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new OcrCaptureActivity().BoxResultCard(CardResultActivity.this, CardResultActivity.this, maThe, nhaMang);
                // The dialog is modal; the call button stays for after its Cancel
                findViewById(R.id.bottom_sheet).setVisibility(View.VISIBLE);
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
}
