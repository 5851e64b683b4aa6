/*
 * Inflates device-list rows, the dividers between them and the filter row, filling each row's text
 * views from the arguments. Every method passes the given parent for layout params but does not
 * attach to it, so the caller must add the returned view itself.
 */
package com.obbelix.safepass.component.primitive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbelix.safepass.R;

public class CustomInflater {
    //1. DeviceListView를 만듦.

    //1-1. 고정된 칼럼
    public static View makeDeviceListView(Context context, ViewGroup root, String name, String macaddress, boolean master) {
        // Defaults isConnected to true, so the disconnect icon stays hidden.
        return makeDeviceListView(context, root, name, macaddress, master, true);
    }

    public static View makeDeviceListView(Context context, ViewGroup root, String name, String macaddress, boolean master, boolean isConnected) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mat_view = null;

        if (master) {
            // master picks between two row layouts. Both must contain the three ids looked up
            // below, or findViewById returns null and the following call throws.
            mat_view = layoutInflater.inflate(R.layout.layoutinflater_devicelist_master, root, false);
        } else {
            mat_view = layoutInflater.inflate(R.layout.layoutinflater_devicelist_slave, root, false);
        }

        TextView devicelist_name = mat_view.findViewById(R.id.devicelist_name);
        devicelist_name.setText(name);

        TextView devicelist_address = mat_view.findViewById(R.id.devicelist_subname);
        devicelist_address.setText(macaddress);

        ImageView devicelist_disconnect = mat_view.findViewById(R.id.devicelist_disconnect);
        // INVISIBLE rather than GONE keeps the icon's space, so connected and disconnected rows
        // line up.
        devicelist_disconnect.setVisibility(isConnected ? View.INVISIBLE : View.VISIBLE);

        return mat_view;
    }

    //1-2. DeviceLsit 사이에 들어갈 View를 위함.
    public static View makeDeviceDivider(Context context, ViewGroup root) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Returned unattached, like the rows, so the caller places it between them.
        return layoutInflater.inflate(R.layout.layoutinflater_divider, root, false);
    }

    //3. DeviceListView중 특정 장치를 지칭하는 View를 만듦.
    public static View makeFilterDeviceListView(Context context, ViewGroup root, String name, String addr) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same inflate rule as the rows; name and addr go straight into the two text views.
        View mat_view = layoutInflater.inflate(R.layout.layoutinflater_filter_device, root, false);

        TextView filterNameTxt = mat_view.findViewById(R.id.filter_device_name);
        filterNameTxt.setText(name);

        TextView filterAddressTxt = mat_view.findViewById(R.id.filter_device_address);
        filterAddressTxt.setText(addr);

        return mat_view;
    }
}
