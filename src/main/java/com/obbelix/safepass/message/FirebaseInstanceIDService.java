/*
 * Handles Firebase Cloud Messaging callbacks for the app: a refreshed registration token is
 * written to preferences, and each incoming message is filtered and relayed as an in-app
 * broadcast. onMessageReceived reads ip_address, device_id and device_type from the data payload
 * and the body from the notification payload. It accepts the message when it carries no IP, or
 * when the IP equals the address of a ThermalSensingSolution held by GlobalDeviceDataSet. An
 * accepted message is sent as a local "custom-event-alarm" broadcast only while the "app_alarm"
 * preference reads true. sendNotification posts system notification 9999, and it shares the
 * registered flag with onCreate to stop a repeat post until that notification is removed.
 */
package com.obbelix.safepass.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obbelix.safepass.R;
import com.obbelix.safepass.device.GlobalDeviceDataSet;
import com.obbelix.safepass.device.ThermalSensingSolution;
import com.obbelix.safepass.util.Logger;
import com.obbelix.safepass.util.Preference;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseInstanceIDService extends FirebaseMessagingService {
    /**
     * Set once notification 9999 has been posted by sendNotification, and cleared when it is
     * removed with onoff false; onCreate resets it, so the guard lasts only as long as this
     * service instance.
     */
    private boolean registered;

    @Override
    public void onCreate() {
        super.onCreate();

        registered = false;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        Logger.d(this, "FirebaseInstanceIDService : " + s);
        // 토큰을 저장한다.
        Preference.setString(this, "value_firebase_instance_id_service", s);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // 파라메터 RemoteMessage에 전송한 정보가 들어있다.
        // 제목, 본문 같은 정보를 받아오는 것이 가능하다.

        boolean received = false;
        // Empty strings act as the absent values: an empty ip later means the device check is
        // skipped, and empty device fields are still put into the broadcast.
        String body = "", ip = "", device_id = "", device_type = "";

        // A null message leaves received false, which also keeps the broadcast step, where
        // remoteMessage is dereferenced, from being reached.
        if (remoteMessage != null) {
            // The data payload map is read directly. Keys missing from the
            // payload leave the matching field empty.
            String data = remoteMessage.getData().toString();

            Log.d("Read_DB", "onMessageReceived : " + data);

            try {
                // The data map is wrapped as JSON so each key can be tested with has(); if
                // getString throws, fields read before the failure keep their values and the rest
                // stay empty.
                JSONObject jObjectData = new JSONObject(remoteMessage.getData());

                if (jObjectData.has("ip_address"))
                    ip = jObjectData.getString("ip_address");

                if (jObjectData.has("device_id"))
                    device_id = jObjectData.getString("device_id");

                if (jObjectData.has("device_type"))
                    device_type = jObjectData.getString("device_type");
            } catch (JSONException e) {
                e.printStackTrace();

                Log.d("Read_DB", "onMessageReceived json error : " + e.toString());
            }

            // The body comes only from the notification payload, so a data-only message relays an
            // empty body.
            if (remoteMessage.getNotification() != null)
                body = remoteMessage.getNotification().getBody();
            Log.d("Read_DB", "FCM Message :" + body);
            Log.d("Read_DB", "FCM Message from :" + ip);
            Log.d("Read_DB", "FCM Message from :" + device_id);
            Log.d("Read_DB", "FCM Message from :" + device_type);

            // Device check: the IP must equal a known device address as an exact string, with no
            // trimming or normalisation, and the scan stops at the first match.
            if (!ip.equals("")) {
                GlobalDeviceDataSet.getInstance();
                ArrayList<ThermalSensingSolution> tss = GlobalDeviceDataSet.getTss();

                for (ThermalSensingSolution s : tss) {
                    if (ip.equals(s.getmAddress())) {
                        received = true;

                        break;
                    }
                }
            } else {
                // IP 주소가 없는 메시지는 장치 확인 없이 처리한다.
                received = true;
            }
        }

        // received is true only for a non-null message whose IP is empty or matched a device.
        if (received) {
            boolean alarm = Preference.getBooleanDefaultTrue(this, "app_alarm");
            if (alarm) {
                // LocalBroadcastManager delivers this only to receivers registered in this app
                // process for the "custom-event-alarm" action; no system notification is posted on
                // this path.
                Intent alarmBroadcast = new Intent("custom-event-alarm");
                // Receivers read the extras under the keys "title", "body", "device_id" and
                // "device_type"; the title falls back to an empty string for data-only messages.
                alarmBroadcast.putExtra("title", remoteMessage.getNotification() != null ? remoteMessage.getNotification().getTitle() : "");
                alarmBroadcast.putExtra("body", body);
                alarmBroadcast.putExtra("device_id", device_id);
                alarmBroadcast.putExtra("device_type", device_type);
                LocalBroadcastManager.getInstance(this).sendBroadcast(alarmBroadcast);
            } else {
                Log.d("Read_DB", "onMessageReceived : " + alarm);
            }
        } else {
            // Reached when the message was null or its IP matched no device, not only when the IP
            // is missing.
            Log.d("Read_DB", "onMessageReceived but no IP address : " + ip);
        }
    }

    /**
     * Posts the message's title and body as notification 9999, returning early when the message
     * has no notification payload; onoff false removes the notification within the same call.
     */
    private void sendNotification(RemoteMessage remoteMessage, boolean onoff) {
        if (remoteMessage.getNotification() == null) return;
        String fcmMessageTitle = remoteMessage.getNotification().getTitle();
        String fcmMessageBody = remoteMessage.getNotification().getBody();

        Log.d("Read_DB", "sendNotification : " + fcmMessageBody + ", " + onoff);

        // Android O and later require a channel; creating one whose id already exists does not add
        // a second channel, so repeated calls reuse it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            final String channel = "HL365_FCM_MESSAGE";

            NotificationChannel notificationChannel = new NotificationChannel(channel, "HL365", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("HL365 Warning");
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 100, 200});
            notificationManager.createNotificationChannel(notificationChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel)
                    .setSmallIcon(R.drawable.splash_icon)
                    .setContentTitle(fcmMessageTitle)
                    .setContentText(fcmMessageBody)
                    .setChannelId(channel)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            builder.setColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
            NotificationManager notificationManager1 = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // While registered is true a new message is not shown, even with different text, until
            // a call with onoff false resets the flag.
            if (!registered) {
                notificationManager1.notify(9999, builder.build());
                registered = true;
            }

            // With onoff false the notification is posted if not already shown and then removed at
            // once, since deleting the channel removes its notifications; for example registered
            // false and onoff false end with nothing shown and registered false.
            if (onoff == false) {
                notificationManager1.deleteNotificationChannel(channel);
                registered = false;

                Log.d("Read_DB", "cancel notification");
            }
        } else {
            // Before Android O channels do not exist, so the empty channel id passed to the
            // builder plays no part.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "")
                    .setSmallIcon(R.drawable.splash_icon)
                    .setContentTitle(fcmMessageTitle)
                    .setContentText(fcmMessageBody)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (!registered) {
                notificationManager.notify(9999, builder.build());
                registered = true;
            }

            if (onoff == false) {
                // Older versions remove the notification by its fixed id 9999 instead of deleting
                // a channel.
                notificationManager.cancel(9999);
                registered = false;
            }
        }
    }
}
