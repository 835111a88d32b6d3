// Stand-in (not rebuilt, no network): Firebase: FirebaseInstanceIdService (a plain Service; served in no version).
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for Firebase's old com.google.firebase.iid.FirebaseInstanceIdService
 * (Firebase is not rebuilt here; no version served today has this class). A plain
 * Service that binds to nothing; token refreshes never arrive.
 */
public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
