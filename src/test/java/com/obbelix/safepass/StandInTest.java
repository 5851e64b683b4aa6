package com.obbelix.safepass;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.obbelix.safepass.database.AppDatabase;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.stub.device.Config;
import com.obbelix.safepass.stub.device.DeviceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests that drive the app's screens against the device stand-in, started in-process
 * on 127.0.0.1:8080. Each test begins as a fresh app process would: the app's static state is
 * cleared and the permissions it asks for are granted.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {
    static {
        // As on Android, Retrofit is to deliver its callbacks on the main thread: it knows Android by
        // the VM's name, read once when its Platform class loads. OkHttp reads the same name, so its
        // platform is settled first, as the JVM's.
        okhttp3.internal.platform.Platform.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform", true, StandInTest.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    protected Application app;
    protected DeviceStandIn device;

    /** The stand-in's settings; a test class overrides this to play another device. */
    protected Config deviceConfig() {
        Config config = new Config();
        // Another loopback address lets separate test runs on one machine play their devices at once.
        config.address = System.getProperty("standin.address", config.address);
        return config;
    }

    @Before
    public void startDeviceAndProcess() throws Exception {
        restartProcess();
        app = RuntimeEnvironment.getApplication();
        // FileProvider keeps its roots' paths in a static cache, which a fresh process starts
        // without: this test's app has other directories than the last one's.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.buildContentProvider(FileProvider.class).create(app.getPackageManager().getProviderInfo(
                new ComponentName(app, FileProvider.class), PackageManager.GET_META_DATA));
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        device = DeviceStandIn.start(deviceConfig());
    }

    @After
    public void stopDevice() throws InterruptedException {
        device.stop();
        // Calls still under way fail once the stand-in is gone (OkHttp names a thread after the call
        // it runs). Their callbacks run here, in this test's app, and not in the next test's start.
        long end = System.currentTimeMillis() + 5_000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("OkHttp http"))) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's process ends and starts again: its static state is gone, its files stay. */
    protected static void restartProcess() throws Exception {
        setStatic(GlobalDeviceDataSet.class, "mDisplayTemplates", null);
        setStatic(GlobalDeviceDataSet.class, "mMainScreenDeviceCheck", false);
        setStatic(GlobalDeviceDataSet.class, "mTss", new ArrayList<>());
        setStatic(GlobalDeviceDataSet.class, "mMasterTss", null);
        setStatic(GlobalDeviceDataSet.class, "Initialized", false);
        setStatic(GlobalDeviceDataSet.class, "mSelectedDeviceIndex", -1);
        setStatic(AppDatabase.class, "INSTANCE", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, while the app's calls reach the stand-in. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Starts the activity that the given one started, as the host would. */
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent().getClassName(),
                intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Opens the main screen as the app's start does (the splash screen routes there). */
    protected Page3_MainActivity startApp() {
        Page1_SplashActivity splash = Robolectric.buildActivity(Page1_SplashActivity.class).setup().get();
        return next(splash, Page3_MainActivity.class);
    }

    /** Adds the stand-in's Master gate through the connect-by-IP screen, with the given password. */
    protected Page2_1_DeviceConnectionByIP login(String password) {
        return login(Robolectric.buildActivity(Page2_1_DeviceConnectionByIP.class).setup().get(), password);
    }

    /** Types the stand-in's Master address, admin and the password on the connect-by-IP screen and taps OK. */
    protected Page2_1_DeviceConnectionByIP login(Page2_1_DeviceConnectionByIP page, String password) {
        ((EditText) page.findViewById(R.id.edit_device_connection_ip)).setText(device.addresses().get(0));
        ((EditText) page.findViewById(R.id.edit_device_connection_name)).setText("admin");
        ((EditText) page.findViewById(R.id.edit_device_connection_password)).setText(password);
        page.findViewById(R.id.button_device_connection_ip_ok).performClick();
        return page;
    }

    protected static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }
}
