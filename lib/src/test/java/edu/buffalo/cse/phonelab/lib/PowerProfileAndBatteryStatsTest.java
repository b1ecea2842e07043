/*
 * Checks two framework wrappers under Robolectric: PowerProfile against the profile the test
 * framework supplies, and BatteryStatsImpl against a stub battery-stats service or against no
 * service at all.
 */
package edu.buffalo.cse.phonelab.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.util.SparseArray;

import com.android.internal.app.IBatteryStats;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import stubs.BatteryStatsService;

@RunWith(RobolectricTestRunner.class)
public class PowerProfileAndBatteryStatsTest {
    @Test
    public void powerProfileAnswersTheFrameworkProfile() throws Exception {
        PowerProfile profile = new PowerProfile(RuntimeEnvironment.getApplication());
        // invoke answers an Object, so the cast to Double selects the double overload of
        // assertEquals, and a delta of 0 demands an exact match.
        assertEquals(1000.0, (Double) profile.invoke("getBatteryCapacity"), 0);
        assertEquals(0.1, (Double) profile.invoke("getAveragePower", "screen.on.display0"), 0);
    }

    @Test
    public void snapshotsTheBatteryStatsService() throws Exception {
        BatteryStatsService service = new BatteryStatsService();
        service.addProcess(10001, "com.example.maps");
        // BatteryStatsImpl's constructor fetches the binder named batteryinfo through
        // ServiceManager, so the stub must be registered under that name before construction.
        ShadowServiceManager.addBinderService("batteryinfo", IBatteryStats.class, service);

        SparseArray<?> uidStats = (SparseArray<?>) new BatteryStatsImpl().invoke("getUidStats");
        // One process added for uid 10001 gives a SparseArray with a single entry keyed by that
        // uid.
        assertEquals(1, uidStats.size());
        assertEquals(10001, uidStats.keyAt(0));
    }

    @Test
    public void throwsWhenNoBatteryStatsServiceAnswers() {
        // A service another test registered outlives it: mark it gone.
        ShadowServiceManager.setServiceAvailability("batteryinfo", false);
        RuntimeException e = assertThrows(RuntimeException.class, BatteryStatsImpl::new);
        // Whatever step fails, the constructor rethrows a RuntimeException with this prefix
        // followed by the cause's text, so only the start of the message is checked.
        assertTrue(e.getMessage().startsWith("Cannot instantiate BatteryStatsImpl"));
    }
}
