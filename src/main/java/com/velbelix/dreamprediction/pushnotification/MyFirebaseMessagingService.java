/*
 * Turns incoming Firebase Cloud Messaging messages into a local notification. onMessageReceived
 * reads the user's push setting through AppPreference and, only when it is on, passes the data
 * map's msg value to sendNotification. That method makes sure a high-importance channel exists on
 * Android O and later, then posts a notification that opens MainActivity when tapped.
 * getBitmapFromURL is a separate static helper that downloads an image and decodes it.
 */
package com.velbelix.dreamprediction.pushnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.velbelix.dreamprediction.MainActivity;
import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.commonclass.AppPreference;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private AppPreference mAppPreferences;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // A new AppPreference is created for each message, so the push setting is read fresh every
        // time.
        mAppPreferences = new AppPreference(MyFirebaseMessagingService.this);

        remoteMessage.getNotification();
        Map<String, String> strData = remoteMessage.getData();

        // Only notify when the user has push notifications enabled
        if (mAppPreferences.getStatusPushNoticfication())
            sendNotification(remoteMessage.getData().get("msg"),strData);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param strData FCM message body received data.
     */
    private void sendNotification(String strData, Map<String, String> notiData) {

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channel id, channel name and notification title all come from app_name, so every message
        // shares one channel.
        String strChannelID = "channel-" + getString(R.string.app_name);

        String name = getString(R.string.app_name);// The user-visible name of the channel.
        String description = getString(R.string.app_name);// The notification title.
        String strGrpKey = getPackageName();

        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Channels exist only from API 26. Creating one whose id already exists does not add a
        // second, so running this for each message leaves a single channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(strChannelID, name, importance);
            notificationManager.createNotificationChannel(mChannel);
        }

        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already at the top instead of
        // stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this,strChannelID)
                .setContentTitle(description)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(strData)
                .setContentIntent(pendingIntent)
                .setLargeIcon(icon)
                .setGroup(strGrpKey)
                .setColor(0xFF435BFB);

        Notification notoution = notificationBuilder.build();
        // The flags are set on the built Notification: auto-cancel removes it when tapped, and the
        // default sound and vibration play.
        notoution.flags |= Notification.FLAG_AUTO_CANCEL;
        notoution.defaults |= Notification.DEFAULT_SOUND;
        notoution.defaults |= Notification.DEFAULT_VIBRATE;
        // The fixed id 0 makes each new message replace the previous notification instead of
        // adding another.
        notificationManager.notify(0 /* ID of notification */, notoution);
    }

    /**
     * Opens the URL, decodes the response stream into a Bitmap and returns it. An IOException
     * gives null, and so does a stream that BitmapFactory cannot decode.
     */
    public static Bitmap getBitmapFromURL(String strURL) {
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            return myBitmap;
        } catch (IOException e) {
            return null;
        }
    }
}
