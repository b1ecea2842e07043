/*
 * Stand-in for the device's battery-stats service ("batteryinfo"), which SDK 35
 * no longer has in the shape BatteryStatsImpl reaches for. It holds the process
 * names it is given per uid and marshals them for
 * com.android.internal.os.BatteryStatsImpl.CREATOR to read back.
 */
package stubs;

import android.os.Parcel;
import android.util.SparseArray;

import com.android.internal.app.IBatteryStats;

import java.util.ArrayList;

public class BatteryStatsService extends IBatteryStats.Default {
    private final SparseArray<ArrayList<String>> processNames = new SparseArray<>();

    public void addProcess(int uid, String processName) {
        if (processNames.get(uid) == null) {
            processNames.put(uid, new ArrayList<>());
        }
        processNames.get(uid).add(processName);
    }

    public byte[] getStatistics() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(processNames.size());
        for (int i = 0; i < processNames.size(); i++) {
            parcel.writeInt(processNames.keyAt(i));
            parcel.writeStringList(processNames.valueAt(i));
        }
        byte[] data = parcel.marshall();
        parcel.recycle();
        return data;
    }
}
