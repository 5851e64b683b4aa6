package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its launcher activity and reaches the main screen with its menu shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashLeadsToMainScreenWithItsMenu() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        Page1_SplashActivity splash = Robolectric.buildActivity(Page1_SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Page3_MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Page3_MainActivity main = Robolectric.buildActivity(Page3_MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.main_template_management).isShown());
        assertTrue(main.findViewById(R.id.main_device_management).isShown());
        assertTrue(main.findViewById(R.id.main_checkhistory_management).isShown());
        assertTrue(main.findViewById(R.id.main_app_setting).isShown());
    }
}
