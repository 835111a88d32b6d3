/*
 * Turns incoming Firebase data messages into a single system notification. onMessageReceived
 * parses the message's "data" entry as JSON and hands it to showNotification. showNotification
 * reads title and body from an optional nested "data" object, and "type" and "url" from the top
 * level for the tap intent. The notification opens SplashActivity with those extras plus a
 * haveNotification flag, and showNotification calls vibrateDevice before building it. Failures in
 * either step are logged rather than thrown.
 */
package com.lornevia.lornevia.firebase_notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lornevia.lornevia.R;
import com.lornevia.lornevia.public_package.preferences.AppPreferences;
import com.lornevia.lornevia.splash.SplashActivity;

import java.util.Map;

import org.json.JSONObject;

public class MyFireBaseMessagingService extends FirebaseMessagingService {

    AppPreferences preferences;
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Handles a data message: its "data" entry must be a JSON string. A message that cannot be
     * read is logged and dropped.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        try {
            Map<String, String> data = remoteMessage.getData();
            // An empty data map, such as a notification-only message, is ignored without logging.
            if (remoteMessage.getData().size() > 0) {
                Log.d("Main", "Remote Message Data :" + remoteMessage.getData());
                JSONObject remoteMessageData = new JSONObject(data.get("data"));
                showNotification(remoteMessageData);
            }

        } catch (Exception e) {
            Log.e("Main", "Remote message not handled", e);
        }
    }

    private void showNotification(JSONObject data) {
        try {
            preferences = new AppPreferences(this);
            vibrateDevice();
            String title = getResources().getString(R.string.app_name);
            // Example payload {"data":{"title":"Hi"},"type":"news"} gives title "Hi", an empty
            // body and a type extra; with no nested object the title stays the app name.
            String body = "";
            if (data.has("data")) {
                JSONObject dataObject = data.getJSONObject("data");
                if (dataObject.has("title")) {
                    title = dataObject.getString("title");
                }
                if (dataObject.has("body")) {
                    body = dataObject.getString("body");
                }
            }
            Intent intent = new Intent(this, SplashActivity.class);
            if (data.has("type")) {
                intent.putExtra("type", data.getString("type"));
            }
            if (data.has("url")) {
                intent.putExtra("url", data.getString("url"));
            }
            intent.putExtra("haveNotification", true);
            // If SplashActivity is already on top it is reused and receives this intent instead of
            // a new copy being started; activities above it are cleared.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
            // PendingIntent whose extras are overwritten by the latest message.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_toyor_250).setContentTitle(title).setAutoCancel(true).setContentIntent(pendingIntent).setPriority(5).setContentText(body).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_LIGHTS);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(defaultSoundUri);
            Notification notification = notificationBuilder.build();
            NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            // The id is fixed at 0, so each new message replaces the notification already shown
            // instead of adding another.
            notificationManager.notify(0, notification);
        } catch (Exception e) {
            Log.e("Main", "Notification not shown", e);
        }
    }

    /**
     * Vibrates for 500 ms, using VibrationEffect on API 26 and later and the older millisecond
     * overload before it.
     */
    void vibrateDevice() {
        Vibrator vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            //deprecated in API 26
            vibrator.vibrate(500);
        }
        vibrator.vibrate(500);
    }
}
