/*
 * Receives Firebase Cloud Messaging pushes and turns data messages into either a preference update
 * or a system notification. onMessageReceived ignores messages without data, routes the rest to
 * handleDataMessage, and logs any exception it throws. A notification_type of "2" only stores a
 * timestamp; every other type builds a notification from the message's notification title and
 * body. createNotification opens Index with the type as an extra and, on Android 8.0 and later,
 * first creates the high-importance channel.
 */
package com.solrenia.fleet.taxi_notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.fleet.Index;
import com.solrenia.fleet.R;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FCM Service";
    private static final String CHANNEL_NAME = "TLA";
    /**
     * Starts at 5, so the first getID call returns 6.
     */
    private static final AtomicInteger counter = new AtomicInteger(5);
    public static final String NOTIFICATION_CHANNEL_ID = "TLA_FLEET";
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;
    SingleTonSupport support = SingleTonSupport.getInstance();

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        if(remoteMessage==null)
            return;

        if (remoteMessage.getData().size() > 0)
        {
            try
            {
                handleDataMessage(remoteMessage);
            }
            catch (Exception e)
            {
                // A missing notification_type or notification payload throws a
                // NullPointerException in handleDataMessage, which is logged here and no
                // notification is shown.
                BaseSupport.Logger(TAG, "Exception: " + e.getMessage());
            }
        }
    }

    private void handleDataMessage(final RemoteMessage remoteMessage)
    {
        Map<String, String> data = remoteMessage.getData();


        // The key must be present; its value is compared as a string, so only exactly "2" takes
        // this branch.
        if(data.get("notification_type").equals("2"))
        {
            support.setPref(getApplicationContext(), "Pref_Listener_Ride_Update",support.getCurrentTimeMillis());
        }
        else
        {
            createNotification(data,remoteMessage.getNotification().getTitle(),remoteMessage.getNotification().getBody());
        }
    }

    public void createNotification(Map<String,String> data,String title ,String message)
    {
        Intent intent = new Intent(this,Index.class);
        intent.putExtra("notification_type",data.get("notification_type"));
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be sent only once; FLAG_ACTIVITY_CLEAR_TOP brings
        // a running Index to the top instead of stacking another.
        PendingIntent pendingIntent=PendingIntent.getActivity(this,0,intent,PendingIntent.FLAG_ONE_SHOT);

        mBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(false)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setContentIntent(pendingIntent);
        mNotificationManager =

                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; creating one with an existing ID does not
        // duplicate it, so this runs for each notification.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            mBuilder.setChannelId(NOTIFICATION_CHANNEL_ID);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }
        // The notification ID is always 0, so each new notification replaces the one still
        // showing.
        mNotificationManager.notify(0, mBuilder.build());
    }

    public static int getID() {
        return counter.incrementAndGet();
    }

}
