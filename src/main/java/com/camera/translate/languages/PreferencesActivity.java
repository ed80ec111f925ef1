/*
 * Defines shared preference key strings; the activity only calls the superclass onCreate and sets
 * no content view.
 */
package com.camera.translate.languages;

import android.app.Activity;
import android.os.Bundle;

public final class PreferencesActivity extends Activity {

	public static final String KEY_PLAY_BEEP = "preferences_play_beep";
	public static final String KEY_VIBRATE = "preferences_vibrate";
	public static final String KEY_SCANCARD = "preferences_auto_card";

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
}
