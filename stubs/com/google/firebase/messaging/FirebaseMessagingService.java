// Stand-in for Firebase Cloud Messaging's service (Google's servers are not reachable): a run hands a RemoteMessage to onMessageReceived.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    /** Hook for an incoming message; the base does nothing. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** Hook for a new token; the base does nothing. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
