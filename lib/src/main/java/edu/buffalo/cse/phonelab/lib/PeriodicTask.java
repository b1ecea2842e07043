package edu.buffalo.cse.phonelab.lib;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

/*
 * A task that runs check() when started, then every INTERVAL_MS on the main
 * looper, and whenever a broadcast matching intentFilter arrives.
 *
 * Subclasses add the actions they care about to intentFilter.
 */
public abstract class PeriodicTask {
    public static final long INTERVAL_MS = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    protected Context context;
    protected String TAG;
    protected IntentFilter intentFilter = new IntentFilter();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable periodicCheck = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            check();
        }
    };

    public PeriodicTask(Context context, String TAG) {
        this.context = context;
        this.TAG = TAG;
    }

    protected abstract void check();

    public void start() {
        context.registerReceiver(receiver, intentFilter);
        periodicCheck.run();
    }

    public void stop() {
        context.unregisterReceiver(receiver);
        handler.removeCallbacks(periodicCheck);
    }
}
