/*
 * Empty subclass of the Firebase instance-ID service that adds no behaviour.
 */
package com.lornevia.lornevia.firebase_notification;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFireBaseInstanceIdService extends FirebaseInstanceIdService {
}
