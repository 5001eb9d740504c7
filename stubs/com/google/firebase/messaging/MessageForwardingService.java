/*
 * Stand-in for Firebase's Unity message forwarding service: a plain service that takes the
 * forwarded intents and hands them nowhere.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class MessageForwardingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
