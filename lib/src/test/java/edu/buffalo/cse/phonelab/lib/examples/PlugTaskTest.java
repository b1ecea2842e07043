/*
 * Drives PlugTask through PeriodicTask's three triggers: start, a matching broadcast and the
 * repeating timer. It then checks that stop silences both the receiver and the timer. Each trigger
 * is counted by the charging log line it leaves.
 */
package edu.buffalo.cse.phonelab.lib.examples;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import edu.buffalo.cse.phonelab.lib.PeriodicTask;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlugTaskTest {
  private static final String TAG = "PlugTask";

  /**
   * Counts the log lines under the tag whose text is exactly the charging-true JSON. ShadowLog
   * keeps the lines from earlier in the test, so each assertion checks a running total.
   */
  private int charging() {
    return (int) ShadowLog.getLogsForTag(TAG).stream()
        .filter(log -> log.msg.equals("{\"charging\":true}")).count();
  }

  @Test
  public void checksAtStartOnPowerBroadcastsAndEachIntervalUntilStopped() {
    Context context = RuntimeEnvironment.getApplication();
    // The system holds a sticky battery broadcast on a device; here the test plays the host.
    context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
    // The sticky broadcast is sent before the task exists, so it is already held when start
    // registers the receiver.
    PlugTask task = new PlugTask(context, TAG);

    task.start();
    // start runs check once, synchronously, before anything is posted.
    assertEquals(1, charging());

    context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
    // The broadcast is delivered on the main looper, so it reaches the receiver only once that
    // looper is idled.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, charging());

    // Advancing the clock by exactly one interval runs the runnable that start posted with
    // postDelayed; it checks once more and posts itself again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeriodicTask.INTERVAL_MS));
    assertEquals(3, charging());

    task.stop();
    context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PeriodicTask.INTERVAL_MS));
    // After stop, the receiver is unregistered and the pending runnable is removed, so neither the
    // disconnect broadcast nor another full interval adds a line.
    assertEquals(3, charging());
  }
}
