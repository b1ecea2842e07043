/*
 * Logs whether the device is charging as a one-field JSON object, read fresh from the last battery
 * broadcast each time check() runs, while the constructor adds the power connect and disconnect
 * actions to the inherited intent filter.
 */
package edu.buffalo.cse.phonelab.lib.examples;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import edu.buffalo.cse.phonelab.lib.PeriodicTask;

import org.json.JSONObject;

class PlugTask extends PeriodicTask {
  public PlugTask(Context context, String TAG) {
    super(context, TAG);
    intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
    intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
  }

  @Override
  protected void check() {
    IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    // With a null receiver nothing is registered; the call only returns the last sticky battery
    // broadcast.
    Intent batteryStatus = context.registerReceiver(null, ifilter);

    int status =
        batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
    // A full battery counts as charging, while a missing status extra yields -1 and so counts as
    // not charging.
    boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
        status == BatteryManager.BATTERY_STATUS_FULL;

    try {
      JSONObject jobj = new JSONObject();
      jobj.put("charging", isCharging);
      Log.v(TAG, jobj.toString());
    } catch (Exception e) {
      Log.e(TAG, e.toString());
    }
  }
}
