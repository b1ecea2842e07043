/*
 * Runs ReflectionExample's onHandleIntent once against a stub battery-stats service holding two
 * uids, only one of whose packages is installed. It compares the whole sequence of lines logged
 * under the onHandleIntent tag.
 */
package edu.buffalo.cse.phonelab.lib.examples;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.android.internal.app.IBatteryStats;

import edu.buffalo.cse.phonelab.lib.ReflectionUtilsTest;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.BatteryStatsService;

@RunWith(RobolectricTestRunner.class)
public class ReflectionExampleTest {
  @Test
  public void logsEachUidsProcessesWithTheirAppNames() {
    BatteryStatsService service = new BatteryStatsService();
    service.addProcess(10001, "com.example.maps");
    service.addProcess(10002, "com.example.gone");
    // The BatteryStatsImpl wrapper looks up the service by the name batteryinfo.
    ShadowServiceManager.addBinderService("batteryinfo", IBatteryStats.class, service);
    // Only com.example.maps gets a label; com.example.gone stays uninstalled, so the no-name
    // branch appears in the log.
    ReflectionUtilsTest.install("com.example.maps", "Maps");
    Intent intent = new Intent();

    // create runs the service's onCreate, and onHandleIntent is then called directly on the test
    // thread with the same intent.
    Robolectric.buildService(ReflectionExample.class, intent).create().get().onHandleIntent(intent);

    List<String> logs = ShadowLog.getLogsForTag("onHandleIntent").stream()
        .map(log -> log.msg).collect(Collectors.toList());
    // The lines come in uid order because SparseArray keeps its keys sorted, so 10001 is listed
    // before 10002.
    assertEquals(List.of(
        "uidStats.size(): 2",
        "Process name = com.example.maps Application name = Maps",
        "Process name = com.example.gone doesn't have app name",
        "WAKE_TYPE_PARTIAL: 0"), logs);
  }
}
