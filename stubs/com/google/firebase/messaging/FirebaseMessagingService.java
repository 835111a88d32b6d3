// Stand-in (not rebuilt, no network): Firebase: FirebaseMessagingService (a plain Service; messages only when delivered by a test or the example).
package com.google.firebase.messaging;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessagingService (Firebase is not
 * rebuilt here; no network, nothing arrives by itself). A plain Service: a push message reaches
 * the app's subclass only when a test or the start example starts it with an intent made by
 * messageIntent(..) (or calls deliver(..)). The intent's string extras are the message data; the
 * extra "message_type" = "deleted_messages" stands for the server dropping messages.
 */
public class FirebaseMessagingService extends Service {

    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    public static final String EXTRA_MESSAGE_TYPE = "message_type";
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

    /**
     * The intent that delivers one message with the given data to the service class.
     */
    public static Intent messageIntent(Context context, Class<? extends FirebaseMessagingService> service,
                                       Map<String, String> data) {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT);
        intent.setComponent(new ComponentName(context, service));
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        return intent;
    }

    /**
     * Starts the service class with one message.
     */
    public static ComponentName deliver(Context context, Class<? extends FirebaseMessagingService> service,
                                        Map<String, String> data) {
        return context.startService(messageIntent(context, service, data));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Map<String, String> data = new HashMap<>();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    Object value = extras.get(key);
                    if (value instanceof String) {
                        data.put(key, (String) value);
                    }
                }
            }
            if (MESSAGE_TYPE_DELETED.equals(data.get(EXTRA_MESSAGE_TYPE))) {
                onDeletedMessages();
            } else {
                onMessageReceived(new RemoteMessage(data));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDeletedMessages() {
    }

    public void onMessageReceived(RemoteMessage message) {
    }
}
