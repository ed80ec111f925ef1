package com.camera.translate.languages;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The promotion dialog: an app's image, title and intro, with an OK view and a cancel view. The
 * caller fills them and sets their clicks.
 */
public class AppDialogClass extends Dialog {
    private final ImageView imgApp;
    private final TextView txtTitle;
    private final TextView txtIntro;
    private final View btnOk;
    private final View btnCancel;

    public AppDialogClass(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_dialog);
        imgApp = (ImageView) findViewById(R.id.imgApp);
        txtTitle = (TextView) findViewById(R.id.txtAppTitle);
        txtIntro = (TextView) findViewById(R.id.txtAppIntro);
        btnOk = findViewById(R.id.btnAppOk);
        btnCancel = findViewById(R.id.btnAppCancel);
    }

    public ImageView getImgApp() {
        return imgApp;
    }

    public TextView getTxtTitle() {
        return txtTitle;
    }

    public TextView getTxtIntro() {
        return txtIntro;
    }

    public View OkSetting() {
        return btnOk;
    }

    public View isCancel() {
        return btnCancel;
    }
}
