package com.obbelix.safepass;

import android.net.ConnectivityManager;
import android.net.Network;

import com.obbelix.safepass.component.dialog.CustomBasicAlertDialog;

/**
 * Copies connectivity into the activity's networkAvailable flag. A lost network also shows the
 * network-failure dialog, with an empty title, on the activity's context.
 */
class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    final BaseActivity activity;

    NetworkStateCallback(final BaseActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        activity.networkAvailable = true;
        super.onAvailable(network);
    }

    @Override
    public void onLost(Network network) {
        super.onLost(network);
        activity.networkAvailable = false;
        new CustomBasicAlertDialog(activity.mContext, "", activity.mContext.getText(R.string.network_fail).toString()).show();
    }
}
