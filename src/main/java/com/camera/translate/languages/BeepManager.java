/*
 * Gives feedback for a finished scan. updatePrefs loads the beep and vibrate flags from the
 * default shared preferences and checks the ringer mode, and playBeepSoundAndVibrate acts on those
 * flags. updatePrefs must run first, because before it both flags are false and nothing happens.
 */
package com.camera.translate.languages;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;

/**
 * Plays a short beep and vibrates, as the beep and vibrate settings say.
 */
public final class BeepManager {

    private static final int BEEP_DURATION_MS = 150;
    private static final long VIBRATE_DURATION = 200L;

    private final Activity activity;
    private boolean playBeep;
    private boolean vibrate;

    public BeepManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the settings (both on by default). No beep while the ringer is silent or on vibrate.
     */
    public void updatePrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        playBeep = prefs.getBoolean(PreferencesActivity.KEY_PLAY_BEEP, true);
        vibrate = prefs.getBoolean(PreferencesActivity.KEY_VIBRATE, true);
        AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
    }

    public void playBeepSoundAndVibrate() {
        if (playBeep) {
            // The tone plays at volume 80 on the music stream, so its loudness follows the media
            // volume and not the ringer volume.
            final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_DURATION_MS);
            // The generator is released 50 ms after the 150 ms tone ends, 200 ms after it starts.
            // The tone is not cut short, and each beep frees the generator it created.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    tone.release();
                }
            }, BEEP_DURATION_MS + 50);
        }
        // Vibration does not depend on the ringer check, so a silent ringer still vibrates while
        // the vibrate setting is on.
        if (vibrate) {
            Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }
}
