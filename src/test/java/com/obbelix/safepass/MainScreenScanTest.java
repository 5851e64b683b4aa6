package com.obbelix.safepass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.util.FileIO;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** The main screen checks every stored gate at the app's start. */
public class MainScreenScanTest extends MainScreenSteps {

    @Test
    public void startScansTheStoredGatesAndRewritesTheList() throws Exception {
        playDevice(2, "face_tsb", "2.0.2");
        Page3_MainActivity main = startWithDevice();

        ArrayList<ThermalSensingSolution> gates = GlobalDeviceDataSet.getTss();
        assertEquals(2, gates.size());
        for (ThermalSensingSolution gate : gates) {
            assertTrue(gate.getName(), gate.isAvailable());
        }
        assertFalse(shown(main, R.id.main_disconnect));
        ArrayList<String> lines = FileIO.readLineOnInternalStorage(app, "deviceList.txt");
        assertEquals(2, lines.size());
        for (String line : lines) {
            assertTrue(line, line.endsWith("|admin|" + device.storedPassword() + "|face_tsb|2.0.2|"));
        }
    }

    @Test
    public void storedGateWithAnEmptyUserNameKeepsItsFields() throws Exception {
        FileIO.writeLineOnInternalStorage(app, "deviceList.txt", "SafePass Gate|" + device.addresses().get(0) + "|"
                + device.localKey() + "|Master|" + device.localKey() + "-G0|" + device.localKey() + "-G0||"
                + device.storedPassword() + "|face_tsb|2.0.2|");
        Page3_MainActivity main = startApp();
        waitFor(() -> !shown(main, R.id.progressBar_main));

        ThermalSensingSolution gate = GlobalDeviceDataSet.getTss().get(0);
        assertEquals(device.storedPassword(), gate.getPassword());
        assertEquals("face_tsb", gate.getModelType());
        assertEquals("2.0.2", gate.getSoftware_version());
    }

    @Test
    public void masterThatListsNoGateStaysStored() throws Exception {
        // A second Master, on another loopback address, answers its hello but lists no gate.
        String address = device.addresses().get(0).replaceAll("\\.\\d+$", ".250");
        HttpServer hall = HttpServer.create(new InetSocketAddress(address, 8080), 0);
        hall.createContext("/", exchange -> {
            byte[] reply = (exchange.getRequestURI().getPath().contains("gate_info")
                    ? "{\"result\":true,\"message\":[],\"name\":\"admin\",\"password\":\"secret\"}"
                    : "{\"result\":true,\"message\":\"Hall\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        hall.start();
        try {
            login("admin");
            waitFor(() -> GlobalDeviceDataSet.getTss().size() == device.addresses().size());
            FileIO.writeLineOnInternalStorage(app, "deviceList.txt", "Hall|" + address + "|hallkey|Master|hall-G0|hall-G0|admin|secret|face_tst|2.0.2|");
            restartProcess();
            Page3_MainActivity main = startApp();
            waitFor(() -> !shown(main, R.id.progressBar_main));

            ArrayList<String> lines = FileIO.readLineOnInternalStorage(app, "deviceList.txt");
            assertEquals(device.addresses().size() + 1, lines.size());
            assertTrue(lines.toString(), lines.stream().anyMatch(line -> line.startsWith("Hall|" + address + "|hallkey|Master|")));
        } finally {
            hall.stop(0);
        }
    }

    @Test
    public void oldFirmwareMakesTheGateUnavailableAndUnopenable() throws Exception {
        playDevice(1, "face_tsb", "1.2.7");
        Page3_MainActivity main = startWithDevice();

        assertFalse(GlobalDeviceDataSet.getTss().get(0).isAvailable());
        assertTrue(shown(main, R.id.main_disconnect));
        assertEquals(app.getString(R.string.old_sw_body1) + "- SafePass Gate\n\n" + app.getString(R.string.old_sw_body2),
                dialogText(R.id.text_basic_dlg_status_body));

        Page6_1_DeviceManagementActivity list = gateList(main);
        row(list, "SafePass Gate").performClick();
        idle();
        assertEquals(app.getString(R.string.old_sw_body3), dialogText(R.id.text_basic_dlg_status_body));
    }
}
