/*
 * Wraps an object of a hidden platform power profile class that is reached only through
 * reflection. The constructor loads the class by name, calls its constructor that takes a Context,
 * and keeps the instance. Any failure there is logged and rethrown as a RuntimeException carrying
 * the original exception's text. getValue and invoke forward to ReflectionUtils against the kept
 * instance, log a hint on one exception type, and rethrow it unchanged.
 */
package edu.buffalo.cse.phonelab.lib;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/*
 * PowerProfile private class wrapper implemented via ReflectionUtils.
 *
 * Calling the constructor may throw a RuntimeException, allowing us to bail
 * out without littering our higher-level application code with exception
 * handling.
 */
public class PowerProfile {
    /**
     * Set only by the constructor and used as the target of every getValue and invoke call.
     */
    private Object mPowerProfile;

    public PowerProfile(Context context) {
        final String TAG = "PowerProfile";

        try {
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");

            Constructor<?> powerProfileConstructor =
                powerProfileClass.getDeclaredConstructor(Context.class);

            // If the reflected constructor itself throws, it arrives as an
            // InvocationTargetException, which the catch below turns into the same
            // RuntimeException.
            mPowerProfile = powerProfileConstructor.newInstance(context);
        } catch (Exception e) {
            String msg = "Cannot instantiate PowerProfile: " + e.toString();
            Log.v(TAG, msg);
            throw new RuntimeException(msg);
        }
    }

    public Object getValue(String fieldName) throws
        NoSuchFieldException,       // ReflectionUtils.getValue()
        ClassNotFoundException,     // ReflectionUtils.getValue()
        IllegalAccessException {    // ReflectionUtils.getValue()

        final String TAG = "PowerProfile.getValue";

        try {
            return ReflectionUtils.getValue(mPowerProfile, fieldName);
        } catch (ClassNotFoundException e) {
            Log.v(TAG, "ClassNotFoundException: (Did the instantiation fail?)");
            throw e;
        }
    }

    public Object invoke(String methodName, Object... args) throws
        NoSuchMethodException,      // ReflectionUtils.invoke()
        InvocationTargetException,  // ReflectionUtils.invoke()
        IllegalAccessException {    // ReflectionUtils.invoke()

        final String TAG = "PowerProfile.invoke";

        try {
            // ReflectionUtils picks the method by the runtime types of args, with boxed values
            // mapped to primitives, so passing an Integer matches an int parameter.
            return ReflectionUtils.invoke(mPowerProfile, methodName, args);
        } catch (InvocationTargetException e) {
            Log.v(TAG, "InvocationTargetException: (Are you holding android.permission.BATTERY_STATS?)");
            throw e;
        }
    }
}
