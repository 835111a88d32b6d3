/*
 * Delivers one data message to MyFireBaseMessagingService under Robolectric and checks the
 * results: the device vibrates, and notification 0 carries the title and body from the JSON
 * payload. Its content intent opens SplashActivity with the payload's type as an extra.
 */
package com.lornevia.lornevia.firebase_notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.lornevia.lornevia.splash.SplashActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push message delivered to MyFireBaseMessagingService (job 29). */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void aMessageVibratesAndPostsItsNotificationOpeningTheSplash() {
        Application app = RuntimeEnvironment.getApplication();
        // The payload is a single "data" entry whose value is a JSON string with a type and a
        // nested object that holds the title and body.
        Intent message = FirebaseMessagingService.messageIntent(app, MyFireBaseMessagingService.class, Collections.singletonMap("data",
                "{\"type\":\"s\",\"data\":{\"title\":\"A new story\",\"body\":\"The Lost Forest is here\"}}"));
        // create() and then startCommand with flags 0 and start id 1 hand the message intent to
        // the service.
        Robolectric.buildService(MyFireBaseMessagingService.class, message).create().startCommand(0, 1);

        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("A new story", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The Lost Forest is here", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one the PendingIntent was built from, so its component and
        // extras can be inspected.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("s", opens.getStringExtra("type"));
    }
}
