package com.camera.translate.languages;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts up in whole seconds on the main looper: onTick(1) one second after start, then once a
 * second, up to durationMillis / 1000. cancel stops it; start begins again from 0.
 */
public abstract class CountUpTimer {
    private final long durationMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int second;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            second++;
            if ((long) second * 1000 < durationMillis) {
                handler.postDelayed(this, 1000);
            }
            onTick(second);
        }
    };

    public CountUpTimer(long durationMillis) {
        this.durationMillis = durationMillis;
    }

    public abstract void onTick(int second);

    public void start() {
        handler.removeCallbacks(tick);
        second = 0;
        handler.postDelayed(tick, 1000);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
    }
}
