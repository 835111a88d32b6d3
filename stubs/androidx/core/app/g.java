// Adapter (thin, hands on to the real library): androidx.core.app.NotificationCompat and its Builder (g.d, subclass).
package androidx.core.app;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

/**
 * Adapter for androidx.core.app.NotificationCompat under the name the code uses; d is its
 * Builder.
 */
public final class g {

    private g() {
    }

    /**
     * Adapter for NotificationCompat.Builder.
     */
    public static class d extends NotificationCompat.Builder {

        @SuppressWarnings("deprecation")
        public d(Context context) {
            super(context);
        }

        // setSmallIcon(icon)
        public d a(int icon) {
            setSmallIcon(icon);
            return this;
        }

        // setContentTitle(title)
        public d a(CharSequence title) {
            setContentTitle(title);
            return this;
        }

        // setContentText(text)
        public d b(CharSequence text) {
            setContentText(text);
            return this;
        }

        // setAutoCancel(autoCancel)
        public d b(boolean autoCancel) {
            setAutoCancel(autoCancel);
            return this;
        }

        // setContentIntent(intent)
        public d a(PendingIntent intent) {
            setContentIntent(intent);
            return this;
        }

        // setDefaults(defaults)
        public d c(int defaults) {
            setDefaults(defaults);
            return this;
        }

        // setPriority(priority)
        public d d(int priority) {
            setPriority(priority);
            return this;
        }

        // setSound(sound)
        public d a(Uri sound) {
            setSound(sound);
            return this;
        }

        // build()
        public android.app.Notification b() {
            return build();
        }
    }
}
