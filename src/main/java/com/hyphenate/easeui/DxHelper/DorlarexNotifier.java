/*
 * Plays and stops a short repeating vibration pattern through the system vibrator of the
 * application context. playVibrate schedules the start and the stop on two one-shot timers;
 * stopVibrate cancels only the current vibration.
 */
package com.hyphenate.easeui.DxHelper;

import android.content.Context;
import android.os.Vibrator;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 震动通知
 */
public class DorlarexNotifier {

    protected Context appContext;
    protected Vibrator vibrator;
    protected String packageName;

    /**
     * Delay 0, on 180 ms, off 80 ms, on 120 ms; repeated from index 0, one cycle lasts 380 ms.
     */
    protected static final long[] VIBRATION_PATTERN = new long[] { 0, 180, 80, 120 };

    public DorlarexNotifier(Context context){
        appContext=context.getApplicationContext();
        this.packageName = appContext.getApplicationInfo().packageName;
        vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 播放震动
     */
    public void playVibrate(final int time){
        // Two one-shot timers: one cancels vibration after time ms, the other starts the pattern
        // at 800 ms. With time of 800 or less the pattern is not started.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask(){
            public void run() {
                vibrator.cancel();
                // Each task cancels its own Timer so that the timer thread ends after its single
                // run.
                timer.cancel();
            }
        };
        // Example: a time of 3000 starts the pattern at 800 ms and stops it at 3000 ms, almost six
        // cycles.
        timer.schedule(task, time);

        final Timer timer2 = new Timer();
        TimerTask task2 = new TimerTask(){
            public void run() {
                timer2.cancel();
                vibrator.cancel();
                if(time > 800 && vibrator.hasVibrator()){
                    vibrator.vibrate(VIBRATION_PATTERN, 0);
                }

            }
        };
        timer2.schedule(task2, 800);
    }

    public void stopVibrate(){
        // Timers already scheduled by playVibrate still run, so a pattern due to start at 800 ms
        // starts anyway.
        vibrator.cancel();
    }

}
