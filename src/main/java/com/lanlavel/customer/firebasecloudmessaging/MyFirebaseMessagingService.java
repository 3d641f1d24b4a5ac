/*
 * Turns incoming Firebase Cloud Messaging data messages into notifications. onMessageReceived
 * copies the msg, title, status and salesId entries into instance fields, and the two display
 * methods then read those fields, so the fields must be set before either method runs. A status of
 * "notification", in any case, gets a big-text notification that opens DashboardActivity. Any
 * other status goes to showDeliveredOrderNotification, which posts a notification and may also
 * launch an activity at once. Both paths post on channel "222", which is created on Android O and
 * later.
 */
package com.lanlavel.customer.firebasecloudmessaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanlavel.customer.R;
import com.lanlavel.customer.activity.DeliveredOrder;
import com.lanlavel.customer.initial.DashboardActivity;
import com.lanlavel.customer.webservice.AppConstants;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService

{

    /**
     * Each message refills these from its data payload, and a key missing from the payload leaves
     * its field null.
     */
    private String message, title, status;

    String salesId;

    /**
     * Posts a notification that opens DeliveredOrder with the payload values as extras, then picks
     * a screen to open at once: a null status starts DashboardActivity, "delivered" in any case
     * starts DeliveredOrder with this same intent, and any other status starts nothing.
     */
    private void showDeliveredOrderNotification() {

        Intent intent = new Intent(this, DeliveredOrder.class);
        // NEW_TASK is needed because this intent is also started below from the application
        // context, which is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("status", status);
        intent.putExtra("message", message);
        intent.putExtra("title", title);
        intent.putExtra("salesId", salesId);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0 /* Request code */, intent,
                        PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri =
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "222")
                .setSmallIcon(R.drawable.app_icon_lanlavel)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri,1)
                .setContentIntent(pendingIntent)
                .setPriority(10);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O. Creating a channel whose ID already exists is
        // allowed, so this can run on every message.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel("222", "my_channel", NotificationManager.IMPORTANCE_HIGH));
        }
        // Fixed ID 0 makes each new delivered-order notification replace the previous one instead
        // of stacking.
        notificationManager.notify(0, notificationBuilder.build());

        if (status == null)
        {
            Intent notificationIn = new Intent(this, DashboardActivity.class);
            notificationIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(notificationIn);
        }
        else
        {
            if (status.equalsIgnoreCase("delivered"))
            {
                Context context = getApplicationContext();
                context.startActivity(intent);
            }
        }
    }

    /**
     * The API 21 requirement comes from sendSimpleNotification, which calls getDrawable.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("FCM Service", "From: " + remoteMessage.getFrom());
        Log.d("FCM Service", "Message data payload: " + remoteMessage.getData());


        // Only the data map is read, so values sent in a notification payload are not shown.
        message = remoteMessage.getData().get("msg");
        title = remoteMessage.getData().get("title");
        status = remoteMessage.getData().get("status");
        salesId = remoteMessage.getData().get("salesId");

        AppConstants.logInfo("FCM Service", "MESSAGE RECEIVED" + message + "  " + title + "  " + status + "  " + salesId);

        // With the constant on the left, a null status falls to the else branch instead of
        // throwing.
        if ("notification".equalsIgnoreCase(status)) {
            sendSimpleNotification();
        } else {
            showDeliveredOrderNotification();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void sendSimpleNotification() {

        // No extras are attached here, so a tap only opens the dashboard.
        Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel;
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build();
            int importance = NotificationManager.IMPORTANCE_HIGH;

            mChannel = new NotificationChannel("222", "my_channel", importance);


            notificationManager.createNotificationChannel(mChannel);

        }


        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(),"222");

        mBuilder
                .setContentTitle(title)
                .setAutoCancel(true)
                .setLargeIcon(((BitmapDrawable) getDrawable(R.drawable.app_icon_lanlavel)).getBitmap())
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSmallIcon(R.drawable.app_icon_lanlavel)
                .setContentIntent(pIntent);
        mBuilder.setPriority(Notification.PRIORITY_HIGH);
        // A random ID gives each simple notification its own slot so they stack; a draw of 0 would
        // replace the delivered-order notification.
        Random random = new Random();
        int id = random.nextInt();
        notificationManager.notify(id, mBuilder.build());

    }
}
