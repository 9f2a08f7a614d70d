/*
 * Turns an alarm broadcast into a reminder notification. onReceive reads the meal name and
 * reminder time from the intent extras and builds the text, which is detailed only when the
 * "detail_reminder" preference is on. It then takes the next id from a cycle stored in preferences
 * and posts a grouped notification that opens MainActivity when tapped. The "sound_reminder"
 * preference decides whether the default sound plays.
 */
package com.app.stegvis.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.app.stegvis.R;
import com.app.stegvis.activities.MainActivity;
import com.app.stegvis.helpers.PrefsHandler;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    NotificationCompat.Builder notificationBuilder;
    /**
     * Overwritten from preferences on every broadcast before notify is called, so this initial 1
     * is never the id that gets posted.
     */
    int notificationId = 1;
    final static String GROUP_KEY_STEGVIS_REMINDERS = "group_key_stegvis_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {

        PrefsHandler prefsHandler = new PrefsHandler(context);

        boolean isDetailsAllowed = prefsHandler.getPrefrences("detail_reminder", false);

        String mealName = intent.getExtras().getString("meal_name");
        String reminderTime = intent.getExtras().getString("reminder_time");

        // A missing or empty meal name posts nothing and leaves the stored id unchanged.
        if (mealName == null || mealName.isEmpty())
            return;

        // Creating notification text:
        String notificationText = context.getResources().getString(R.string.reminder);
        if (isDetailsAllowed) {
            // The words "mealName" and "time" in the string resource act as placeholders; every
            // occurrence is replaced by the lowercased meal name and the reminder time.
            notificationText = context.getResources().getString(R.string.local_notification_text).replaceAll("mealName", mealName.toLowerCase()).replaceAll("time", reminderTime);
        }

        // Generating a new notification id, cycling through 1..6:
        String oldId = prefsHandler.getPrefrences("notifictation_id", "0");
        // Starts from "0" when nothing is stored, so the first id is 1. A stored "6" becomes 7 and
        // wraps to 1, so at most six reminders stay shown and the seventh replaces the first under
        // the same id.
        notificationId = Integer.valueOf(oldId);
        notificationId++;
        if (notificationId > 6)
            notificationId = 1;

        prefsHandler.setPrefrences("notifictation_id", String.valueOf(notificationId));

        Intent i = new Intent(context, MainActivity.class);
        // Request code and flags are both 0, so every reminder gets the same PendingIntent, which
        // just launches MainActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, i, 0);

        // Creating notification:
        boolean isSoundAllowed = prefsHandler.getPrefrences("sound_reminder", false);
        if (!isSoundAllowed) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setContentText(notificationText)
                    .setAutoCancel(true)
                    .setGroup(GROUP_KEY_STEGVIS_REMINDERS)
                    .setGroupSummary(true)
                    .setContentIntent(pIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(notificationId, notificationBuilder.build());

        } else {
            // This builder matches the silent branch except for DEFAULT_SOUND, so edits to one
            // builder must be mirrored in the other.
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentTitle(context.getResources().getString(R.string.app_name))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText))
                    .setContentText(notificationText)
                    .setAutoCancel(true)
                    .setGroup(GROUP_KEY_STEGVIS_REMINDERS)
                    .setGroupSummary(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
