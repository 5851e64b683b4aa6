package com.obbelix.safepass;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import androidx.core.content.FileProvider;

import com.obbelix.safepass.database.DisplayTemplateForDB;
import com.obbelix.safepass.device.GlobalDeviceDataSet;


import java.io.File;
import java.io.FileOutputStream;

/** Steps shared by the monitor and user-content tests: the way from the app's start to a gate's menu. */
public abstract class DeviceMainSteps extends StandInTest {

    /** Starts the app, adds the stand-in's gate and opens its menu as the user does: Device management, the gate's row. */
    protected Page6_2_DeviceMainActivity deviceMain() throws Exception {
        Page6_1_DeviceManagementActivity list = deviceList();
        View name = list.findViewById(R.id.devicelist_name);
        ((View) name.getParent().getParent()).performClick();
        return next(list, Page6_2_DeviceMainActivity.class);
    }

    /** Starts the app, adds the stand-in's gate and opens the device management list, its row drawn. */
    protected Page6_1_DeviceManagementActivity deviceList() throws Exception {
        Page3_MainActivity main = startApp();
        login("admin");
        waitFor(() -> !GlobalDeviceDataSet.getTss().isEmpty());
        main.findViewById(R.id.main_device_management).performClick();
        Page6_1_DeviceManagementActivity list = next(main, Page6_1_DeviceManagementActivity.class);
        waitFor(() -> list.findViewById(R.id.devicelist_name) != null);
        return list;
    }

    /** Stores a one-image template as the template editor saves it: the image in the files dir, its row in Room. */
    protected void storeTemplate(String name) throws Exception {
        File image = new File(app.getFilesDir(), name + ".png");
        Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String uri = FileProvider.getUriForFile(app, "com.obbelix.safepass.fileprovider", image).toString();
        String content = "{\"rotation_time\":5,\"media_type\":2,\"width\":540,\"height\":960,\"scale_type\":0,"
                + "\"selected_list\":[{\"media_name\":\"" + image.getName() + "\",\"size\":" + image.length()
                + ",\"media_scale_type\":0,\"uri\":\"" + uri + "\",\"original_uri\":\"" + uri + "\"}]}";
        GlobalDeviceDataSet.insertDisplayTemplate(new DisplayTemplateForDB("2026-01-05 10:00:00", name, 1,
                content, "", "", "", "", 0));
        assertTrue(GlobalDeviceDataSet.getAllDisplayTemplate().size() > 0);
    }
}
