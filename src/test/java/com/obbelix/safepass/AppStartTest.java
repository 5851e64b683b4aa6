package com.obbelix.safepass;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The app starts from its launcher activity and reaches the main screen with its menu shown.
 */
public class AppStartTest extends StandInTest {

    @Test
    public void splashLeadsToMainScreenWithItsMenu() {
        Page3_MainActivity main = startApp();

        assertTrue(shown(main, R.id.main_template_management));
        assertTrue(shown(main, R.id.main_device_management));
        assertTrue(shown(main, R.id.main_checkhistory_management));
        assertTrue(shown(main, R.id.main_app_setting));
    }
}
