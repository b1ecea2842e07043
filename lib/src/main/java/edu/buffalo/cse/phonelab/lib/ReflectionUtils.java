package edu.buffalo.cse.phonelab.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;

public class ReflectionUtils {
    // Class cache internals:
    //
    // We maintain a mapping from fully qualified class name to class object for
    // all classes we look up, starting with a reasonable capacity.
    //
    private static final int CACHE_INITIAL_CAPACITY = 50;

    /*
     * Use a HashMap as a cache, ensuring that every call to lookup() ends up
     * in  the cache.
     *
     * Access to the map is wrapped in a synchronized() block.
     */
    private static class ClassCache {
        /**
         * HashMap is not thread-safe, so every access goes through the synchronized block in
         * lookup.
         */
        private HashMap<String, Class<?>> cache;

        public ClassCache(int initial_capacity) {
            cache = new HashMap<String, Class<?>>(initial_capacity);
        }

        public Class<?> lookup(String targetClassName) throws ClassNotFoundException {
            Class<?> c;

            // Check and insert share one lock, so concurrent lookups of a new name do not race. If
            // Class.forName throws, nothing is stored and the next call tries again.
            synchronized(cache) {
                if (cache.containsKey(targetClassName)) {
                    // Lookup existing class
                    c = cache.get(targetClassName);
                } else {
                    // Not in cache yet: Save it.
                    c = Class.forName(targetClassName);
                    cache.put(targetClassName, c);
                }
            }
            return c;
        }
    }

    // Singleton class cache for all reflected targets.
    private static ClassCache classCache = new ClassCache(CACHE_INITIAL_CAPACITY);

    /**
     * getMethod needs exact parameter types, so a boxed argument only matches a primitive
     * parameter, never one declared as Integer and so on. A binder proxy's concrete class would
     * not match an IBinder parameter, hence the special case. Any other argument matches only its
     * runtime class, not a supertype. A null target throws NullPointerException.
     */
    private static Class<?> getTargetClass(Object target) {
        Class<?> targetClass;

        // Boxed primitives map to their primitive types.
        if (target instanceof Byte) {
            targetClass = byte.class;
        } else if (target instanceof Short) {
            targetClass = short.class;
        } else if (target instanceof Integer) {
            targetClass = int.class;
        } else if (target instanceof Long) {
            targetClass = long.class;
        } else if (target instanceof Float) {
            targetClass = float.class;
        } else if (target instanceof Double) {
            targetClass = double.class;
        } else if (target instanceof Boolean) {
            targetClass = boolean.class;
        } else if (target instanceof Character) {
            targetClass = char.class;
        } else if (target instanceof IBinder) {
            // Binder objects are matched by their interface type.
            targetClass = IBinder.class;
        } else {
            targetClass = target.getClass();
        }

        return targetClass;
    }

    /* Accept a Class<?> or an Object and return the value of the field fieldName
     * of whatever object it is.
     *
     * If targetClass is null then the class of targetObj will be used instead.
     */
    private static Object getValue(Class<?> targetClass, Object targetObj, String fieldName)
        throws NoSuchFieldException, IllegalAccessException {

        // As a convenience, we will determine class if targetClass is null.
        if (targetClass == null) {
            targetClass = getTargetClass(targetObj);
        }

        Field f;
        try {
            // getDeclaredField sees only fields declared in this class, private ones included;
            // getField adds public inherited ones. Non-public inherited fields are found by
            // neither.
            f = targetClass.getDeclaredField(fieldName);
        } catch (NoSuchFieldException e) {
            f = targetClass.getField(fieldName);
        }

        if (!f.isAccessible()) {
            // This is needed to read private fields.
            f.setAccessible(true);
        }

        // For a static field targetObj is null and ignored.
        return f.get(targetObj);
    }

    /*
     * Accept a class name and return the value of the static field fieldName.
     */
    public static Object getStaticValue(String targetClassName, String fieldName)
        throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return getValue(classCache.lookup(targetClassName), null, fieldName);
    }

    /*
     * Accept an Object and return the value of its field fieldName.
     */
    public static Object getValue(Object targetObj, String fieldName)
        throws NoSuchFieldException, ClassNotFoundException, IllegalAccessException {
        return getValue(null, targetObj, fieldName);
    }

    /* Accept a Class<?> or an Object and invoke the method methodName on
     * whatever object it is.
     *
     * If targetClass is null then the class of targetObj will be used instead.
     */
    private static Object invoke(Class<?> targetClass, Object targetObj, String methodName, Object... args)
        throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {

        if (targetClass == null) {
            targetClass = getTargetClass(targetObj);
        }

        // A null args array means a method with no parameters, so
        // paramTypes stays null in that case.
        Class[] paramTypes = null;
        // An empty args array gives an empty paramTypes and also selects a no-parameter method. A
        // null element throws in getTargetClass.
        if (args != null) { 
            paramTypes = new Class[args.length];
            int index = 0;
    
            for (Object obj : args) {
                paramTypes[index] = getTargetClass(obj);
                index++;
            }
        }

        // Only public methods, inherited ones included, are found.
        Method m = targetClass.getMethod(methodName, paramTypes);

        try {
            return m.invoke(targetObj, args);
        } catch (InvocationTargetException e) {
            // The method's own exception is two levels down: getCause() returns e, whose
            // getCause() is the real throw.
            throw new InvocationTargetException(e,
                    "Caught InvocationTargetException: Are you holding android.permission.BATTERY_STATS?");
        }
    }

    /*
     * Accept a class name and invoke a static method ("int myMethod(1, 2, 3)")
     * and return the results.
     */
    public static Object staticInvoke(String targetClassName, String methodName, Object... args)
        throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException,
               IllegalAccessException {
        return invoke(classCache.lookup(targetClassName), null, methodName, args);
    }

    /*
     * Accept an object and invoke a method ("int myMethod(1, 2, 3)") and
     * return the results.
     */
    public static Object invoke(Object targetObj, String methodName, Object... args)
        throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        return invoke(null, targetObj, methodName, args);
    }

    /*
     * Accept a class name and create an instance.
     */
    public static Object newInstance(String targetClassName)
        throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        Class<?> c;
        c = classCache.lookup(targetClassName);

        // For convenience, allow any exceptions from this function to reach the
        // user intact.  We will not populate cache on any exceptions thrown in
        // the above block.
        return c.newInstance();
    }

    /*
     * Accept a canonical android package_name and return the human readable
     * application name.
     */
    public static String getAppName(Context context, final String packageName)
        throws PackageManager.NameNotFoundException {

        PackageManager pm = context.getPackageManager();
        // Flags 0 request no extra data; a package that is not installed throws
        // NameNotFoundException.
        ApplicationInfo ai = pm.getApplicationInfo(packageName, 0);
        return (String) pm.getApplicationLabel(ai);
    }
}
