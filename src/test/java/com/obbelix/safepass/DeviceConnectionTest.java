package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.util.FileIO;

import org.junit.Test;

import java.util.ArrayList;

/** A device added by its IP address and login. */
public class DeviceConnectionTest extends StandInTest {

    @Test
    public void loginStoresTheGatesAndSendsTheToken() throws Exception {
        startApp();
        Page2_1_DeviceConnectionByIP page = login("admin");
        waitFor(() -> !GlobalDeviceDataSet.getTss().isEmpty() && device.fcmToken() != null);

        ArrayList<String> lines = FileIO.readLineOnInternalStorage(app, "deviceList.txt");
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).contains(device.addresses().get(0) + "|" + device.localKey() + "|Master|"));
        assertTrue(lines.get(0).contains(device.storedPassword()));
        next(page, Page2_DeviceConnectionActivity.class);
    }
}
