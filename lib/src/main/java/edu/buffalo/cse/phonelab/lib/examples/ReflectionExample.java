/*
 * Walks the per-uid battery statistics through reflection when the service handles an intent,
 * logging each process name beside the application name it resolves to, then logs a static
 * constant read from android.os.BatteryStats. BatteryStatsImpl supplies the uid table and
 * ReflectionUtils makes each further call by method name, so every reflection failure ends in one
 * log line instead of an exception.
 */
package edu.buffalo.cse.phonelab.lib.examples;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import edu.buffalo.cse.phonelab.lib.BatteryStatsImpl;
import edu.buffalo.cse.phonelab.lib.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class ReflectionExample extends IntentService {
  /**
   * The no-argument form lets the system create the service, naming its worker thread after the
   * class.
   */
  public ReflectionExample() {
    this("ReflectionExample");
  }

  public ReflectionExample(String name) {
    super(name);
  }

  protected void onHandleIntent(Intent intent) {
    final String TAG = "onHandleIntent";
    BatteryStatsImpl mStats = new BatteryStatsImpl();
    // This example only shows how to query battery stats using reflection. Without the
    // android.permission.BATTERY_STATS permission the calls fail with an InvocationTargetException.
    try {
      Object uidStats = mStats.invoke("getUidStats", null);
      // The uid table is reached only through size() and valueAt(), so it is walked by index from
      // 0 to NU-1.
      int NU = (Integer) ReflectionUtils.invoke(uidStats, "size", null);
      Log.v(TAG, "uidStats.size(): " + NU);

      for (int iu = 0; iu < NU; iu++) {
        Object u = ReflectionUtils.invoke(uidStats, "valueAt", iu);
        Map<String, ?> processStats =
          (Map<String, ?>) ReflectionUtils.invoke(u, "getProcessStats", null);
        if (processStats.size() > 0) {
          for (Map.Entry<String, ?> ent : processStats.entrySet()) {
            try {
              Log.v(TAG,
                  "Process name = " + ent.getKey() +
                  " Application name = " + ReflectionUtils.getAppName(getApplicationContext(),
                    ent.getKey()));
            } catch (PackageManager.NameNotFoundException e) {
              // A process with no matching package is logged and the loop goes on with the next
              // process.
              Log.v(TAG,
                  "Process name = " + ent.getKey() + " doesn't have app name");
            }
          }

        }
      }

      Log.v(TAG,
          "WAKE_TYPE_PARTIAL: " + ReflectionUtils.getStaticValue("android.os.BatteryStats", "WAKE_TYPE_PARTIAL"));
    } catch (ClassNotFoundException e) {
      Log.v(TAG, "ClassNotFoundException");
    } catch (NoSuchFieldException e) {
      Log.v(TAG, "NoSuchFieldException");
    } catch (NoSuchMethodException e) {
      Log.v(TAG, "NoSuchMethodException: Critical exception that should not happen");
    } catch (InvocationTargetException e) {
      Log.v(TAG, "InvocationTargetException: (Are you holding android.permission.BATTERY_STATS?)");
    } catch (IllegalAccessException e) {
      Log.v(TAG, "IllegalAccessExceptionException");
    }
  }
}
