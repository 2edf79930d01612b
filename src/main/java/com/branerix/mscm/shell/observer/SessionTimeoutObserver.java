package com.branerix.mscm.shell.observer;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.branerix.mscm.shell.activities.DashboardActivity;

/**
 * The idle timer of the signed-in session, one for the app. It hears the actions of the
 * TimeoutObservableActivity screens: "ResetTimer" starts the timer again, "StopTimer" stops it.
 * When the time runs out, the session ends and the app logs out to the profile list.
 */
public class SessionTimeoutObserver {

    private static SessionTimeoutObserver instance;

    /* Session length in milliseconds, one hour until the server's answer sets it. */
    private static long timer = 3600000;

    private static long timeoutAt;

    private static boolean sessionEnded = false;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            sessionEnded = true;
            DashboardActivity.logoutFromOtherApp();
        }
    };

    private SessionTimeoutObserver() {
    }

    public static synchronized SessionTimeoutObserver getInstance(Activity activity) {
        if (instance == null) {
            instance = new SessionTimeoutObserver();
        }
        return instance;
    }

    public static void setTimer(long millis) {
        timer = millis;
    }

    /**
     * Time left before the session times out, in milliseconds.
     */
    public static long getMillisToTimeout() {
        return Math.max(0, timeoutAt - SystemClock.uptimeMillis());
    }

    /**
     * True once after a timeout ended the session.
     */
    public static boolean isSessionEnded() {
        boolean ended = sessionEnded;
        sessionEnded = false;
        return ended;
    }

    public void update(String action) {
        handler.removeCallbacks(timeout);
        if ("ResetTimer".equals(action)) {
            timeoutAt = SystemClock.uptimeMillis() + timer;
            handler.postDelayed(timeout, timer);
        }
    }
}
