package edu.buffalo.cse.phonelab.lib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/*
 * BatteryStatsImpl private class wrapper implemented via ReflectionUtils.
 *
 * Calling the constructor may throw a RuntimeException, allowing us to bail
 * out without littering our higher-level application code with exception
 * handling.
 */
public class BatteryStatsImpl {
    /**
     * Set only by a constructor that finished, so every getValue and invoke call on a built
     * instance has a target.
     */
    private Object mStats;

    public BatteryStatsImpl() throws RuntimeException {
        final String TAG = "BatteryStatsImpl";
        Parcel parcel = null;

        try {
            // Look up the battery stats service binder
            IBinder b = (IBinder) ReflectionUtils.staticInvoke(
                    "android.os.ServiceManager",
                    "getService",
                    "batteryinfo");

            Object mBatteryInfo = ReflectionUtils.staticInvoke(
                    "com.android.internal.app.IBatteryStats$Stub",
                    "asInterface",
                    b);

            // The lone null makes the varargs array itself null, so getStatistics is looked up as
            // a method with no parameters.
            byte[] data = (byte[]) ReflectionUtils.invoke(mBatteryInfo, "getStatistics", null);

            // Rebuild the stats object from its marshalled form
            parcel = Parcel.obtain();
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the read position at the end; rewinding lets CREATOR read from the
            // first byte.
            parcel.setDataPosition(0);

            Parcelable.Creator<?> creatorObject = (Parcelable.Creator<?>) ReflectionUtils.getStaticValue(
                    "com.android.internal.os.BatteryStatsImpl",
                    "CREATOR");

            mStats = creatorObject.createFromParcel(parcel);

            // This must run after mStats is set, since invoke targets mStats. A boxed Integer
            // argument is matched against an int parameter.
            invoke("distributeWorkLocked",
                    ReflectionUtils.getStaticValue(
                        "android.os.BatteryStats",
                        "STATS_SINCE_CHARGED"));
        } catch (Exception e) {
            // Every failure above, including the casts, surfaces as one RuntimeException.
            String msg = "Cannot instantiate BatteryStatsImpl: " + e.toString();
            Log.v(TAG, msg);
            throw new RuntimeException(msg);
        } finally {
            // The pooled parcel goes back to the pool on every path once it is no longer read.
            if (parcel != null) parcel.recycle();
        }
    }

    public Object getValue(String fieldName) throws
        NoSuchFieldException,       // ReflectionUtils.getValue()
        ClassNotFoundException,     // ReflectionUtils.getValue()
        IllegalAccessException {    // ReflectionUtils.getValue()

        final String TAG = "BatteryStatsImpl.getValue";

        try {
            return ReflectionUtils.getValue(mStats, fieldName);
        } catch (ClassNotFoundException e) {
            Log.v(TAG, "ClassNotFoundException: (Did the instantiation fail?)");
            throw e;
        }
    }

    public Object invoke(String methodName, Object... args) throws
        NoSuchMethodException,      // ReflectionUtils.invoke()
        InvocationTargetException,  // ReflectionUtils.invoke()
        IllegalAccessException {    // ReflectionUtils.invoke()

        final String TAG = "BatteryStatsImpl.invoke";

        try {
            return ReflectionUtils.invoke(mStats, methodName, args);
        } catch (InvocationTargetException e) {
            Log.v(TAG, "InvocationTargetException: (Are you holding android.permission.BATTERY_STATS?)");
            throw e;
        }
    }
}
