/*
 * Exercises ReflectionUtils under Robolectric: reading static and private fields, calling static
 * and instance methods by name, creating an object from a class name, and looking up an
 * application label through the package manager. The install helper seeds that package manager and
 * is also used by ReflectionExampleTest.
 */
package edu.buffalo.cse.phonelab.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReflectionUtilsTest {
    /** Installs a package with a label, as the device's package manager would hold it. */
    public static void install(String packageName, String label) {
        // The label is set as nonLocalizedLabel, a plain string rather than a resource id, and
        // both the PackageInfo and its ApplicationInfo carry the package name.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void readsStaticAndPrivateInstanceFields() throws Exception {
        // The expected 0 is boxed to an Integer, so getStaticValue must answer an Integer equal to
        // 0, not some other numeric type.
        assertEquals(0, ReflectionUtils.getStaticValue("android.os.BatteryStats", "WAKE_TYPE_PARTIAL"));
        IntentFilter filter = new IntentFilter();
        filter.setPriority(7);
        // mPriority is private and setPriority(7) writes it, so reading 7 back shows that getValue
        // reaches non-public instance fields.
        assertEquals(7, ReflectionUtils.getValue(filter, "mPriority"));
    }

    @Test
    public void invokesWithABoxedIntegerForAnIntParameter() throws Exception {
        // Varargs box 255 into an Integer while toHexString takes an int, so this passes only if
        // primitive parameters are matched from their wrappers; 255 gives ff.
        assertEquals("ff", ReflectionUtils.staticInvoke("java.lang.Integer", "toHexString", 255));
        // The same holds for charAt(int): index 1 of hello is e, compared as a boxed Character.
        assertEquals('e', ReflectionUtils.invoke("hello", "charAt", 1));
        // An unknown method name surfaces as NoSuchMethodException rather than as a null result.
        assertThrows(NoSuchMethodException.class, () -> ReflectionUtils.invoke("hello", "noSuchMethod"));
    }

    @Test
    public void createsAnInstanceByClassName() throws Exception {
        assertTrue(ReflectionUtils.newInstance("android.content.IntentFilter") instanceof IntentFilter);
    }

    @Test
    public void getAppNameAnswersTheLabelOfAnInstalledPackageOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        install("com.example.maps", "Maps");
        assertEquals("Maps", ReflectionUtils.getAppName(context, "com.example.maps"));
        // A package that was never installed raises NameNotFoundException instead of answering a
        // default name.
        assertThrows(PackageManager.NameNotFoundException.class,
                () -> ReflectionUtils.getAppName(context, "com.example.missing"));
    }
}
