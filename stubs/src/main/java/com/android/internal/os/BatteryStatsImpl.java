/*
 * Stand-in for the platform's BatteryStatsImpl, gone from SDK 35: reads back
 * what stubs.BatteryStatsService marshals, each uid with its processes.
 */
package com.android.internal.os;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

public class BatteryStatsImpl {
    public static final Parcelable.Creator<BatteryStatsImpl> CREATOR =
            new Parcelable.Creator<BatteryStatsImpl>() {
                public BatteryStatsImpl createFromParcel(Parcel in) {
                    return new BatteryStatsImpl(in);
                }

                public BatteryStatsImpl[] newArray(int size) {
                    return new BatteryStatsImpl[size];
                }
            };

    private final SparseArray<Uid> uidStats = new SparseArray<>();

    private BatteryStatsImpl(Parcel in) {
        for (int n = in.readInt(); n > 0; n--) {
            Uid u = new Uid();
            int uid = in.readInt();
            for (String processName : in.createStringArrayList()) {
                u.processStats.put(processName, uid);
            }
            uidStats.put(uid, u);
        }
    }

    // The stand-in holds no work counts to spread over processes.
    public void distributeWorkLocked(int which) {
    }

    public SparseArray<Uid> getUidStats() {
        return uidStats;
    }

    public static class Uid {
        // Process name to the uid that runs it.
        private final Map<String, Integer> processStats = new HashMap<>();

        public Map<String, Integer> getProcessStats() {
            return processStats;
        }
    }
}
