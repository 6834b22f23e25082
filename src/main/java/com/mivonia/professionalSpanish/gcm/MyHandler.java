/*
 * Turns each incoming Notification Hubs push into a system notification. onReceive pulls the
 * "message" and "action" extras, keeps the action in the appStatus field and then calls
 * sendNotification. sendNotification reads that field to choose where a tap leads, so the field
 * must be set before it runs. It then builds either an Android O channel notification or an
 * older-style one, and posts it under one fixed ID.
 */
package com.mivonia.professionalSpanish.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.microsoft.windowsazure.notifications.NotificationsHandler;
import com.mivonia.professionalSpanish.R;
import com.mivonia.professionalSpanish.ui.home.HomeActivity;

public class MyHandler extends NotificationsHandler {
    /**
     * Every post reuses this ID, so a new push replaces the notification still shown from the
     * previous one instead of stacking beside it.
     */
    private static final int NOTIFICATION_ID = 1;
    /* Push Notification Event */

    @Override
    public void onReceive(Context context, Bundle bundle) {
        String message = bundle.getString("message");
        // Stored before sendNotification reads it; a missing "action" key leaves null, which
        // matches neither literal below and falls to the default branch.
        appStatus = bundle.getString("action");
        sendNotification(message, context);
    }

    /* Notification View creation and method call on Push receives */
    private void sendNotification(String message, Context context) {

        PendingIntent contentIntent = null;
        NotificationCompat.Builder builder = null;
        // Calling equalsIgnoreCase on the literal tolerates a null appStatus and accepts any
        // casing, e.g. "appupdate" still takes this branch.
        if ("AppUpdate".equalsIgnoreCase(appStatus)) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.mivonia.professionalSpanish"));
            contentIntent = PendingIntent.getActivity(context, 0, browserIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else if ("ContentUpdate".equalsIgnoreCase(appStatus)) {
            Intent notificationIntent = new Intent(context, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK starts HomeActivity in a fresh task, discarding
            // whatever screens the app had open.
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            notificationIntent.putExtra("From", "notifyFrag");
            contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        } else {
            Intent notificationIntent = new Intent(context, HomeActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity instead of stacking a
            // second copy.
            notificationIntent
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O the channel's IMPORTANCE_HIGH governs alerting, so this branch sets no
        // sound, vibration or priority, and, unlike the older branch, no title or big-text style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(context);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            String channelId = context.getString(R.string.default_notification_channel_id);
            NotificationChannel channel = new NotificationChannel(channelId,
                    context.getString(R.string.app_name), importance);
            channel.setDescription(message);
            channel.setLightColor(context.getResources().getColor(R.color.colorPrimaryDark));
            builder.setSmallIcon(getNotificationIcon());
            builder.setTicker(message);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setChannelId(channelId);
            builder.setContentIntent(contentIntent);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        } else {
            // Before O there are no channels, so priority, default sound, vibration, colour, title
            // and expandable text are all set on the builder itself.
            builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationIcon())
                    .setTicker(message)
                    .setColor(context.getResources().getColor(R.color.colorPrimaryDark))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setSound(RingtoneManager
                            .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(message)).setContentText(message);
            if (builder != null)
                builder.setContentIntent(contentIntent);
        }
        if (notificationManager != null && builder != null) {
            notificationManager.notify(NOTIFICATION_ID, builder.build());
        }
    }

    private String appStatus;

    /**
     * From Lollipop the status bar draws small icons as a silhouette from their alpha, so a
     * monochrome drawable is used there and the colour launcher icon before that.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_monochrome_launcher : R.mipmap.ic_launcher;
    }
}
