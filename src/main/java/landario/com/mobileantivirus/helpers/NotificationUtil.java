/*
 * Builds the app's notifications: a general, auto-cancelling message posted through an instance,
 * and a static ongoing notification that keeps the antivirus service in the foreground. Both open
 * MainActivity when tapped. On Android O and later the foreground notification is tied to a
 * channel created on each call; earlier versions get a fixed ID that needs no channel.
 */
package landario.com.mobileantivirus.helpers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.ui.MainActivity;

public class NotificationUtil {

    /**
     * Used for resources, system services and pending intents.
     */
    private Context mContext;

    private NotificationUtil(Context mContext) {
        this.mContext = mContext;
    }

    public static NotificationUtil newInstance(Context context) {
        return new NotificationUtil(context);
    }

    public void showGeneralNotification(String message) {
        Notification mNotification = buildNotification(message).build();
        // Sound and the auto-cancel flag are set directly on the built Notification's fields.
        mNotification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every call uses ID 1, so a new message replaces the previous general notification
        // instead of stacking.
        notificationManager.notify(1, mNotification);
    }

    private NotificationCompat.Builder buildNotification(String message) {
        Intent mIntent = new Intent(mContext, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK makes a tap start MainActivity in a fresh task,
        // clearing the activities already in that task.
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 1, so only the
        // newest one stays live.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, 1, mIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        return new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.scan_front)
                .setTicker(mContext.getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentIntent(mPendingIntent)
                .setContentTitle(mContext.getString(R.string.app_name))
                .setContentText(message)
                .setSmallIcon(R.drawable.scan_front);
    }

    /**
     * Returns the notification FilesObservingService passes to startForeground; setOngoing keeps
     * the user from swiping it away.
     */
    public static Notification getForegroundNotificationForAV(Context context,
                                                              String message) {

        Intent resultIntent = new Intent(context, MainActivity.class);

        // MAIN action and LAUNCHER category make the tap intent match the one the home-screen
        // launcher sends.
        resultIntent.setAction(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT reuses an existing pending intent with request code 0 and refreshes
        // its extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0,
                resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Default for versions before O, where no channel is created.
        String channelID = "3000";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelID = createNotificationChanel(context);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context, channelID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.scan_front)
                .setContentTitle(context.getString(R.string.app_name))
                .setColor(ContextCompat.getColor(context, R.color.dark_reds))
                .setContentText(message)
                .setContentIntent(resultPendingIntent)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT);

        return builder.build();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static String createNotificationChanel(Context context) {
        // Creating a channel whose ID already exists does not add a second one, so this can run on
        // every foreground start.
        String channelId = "av_bg_chanel";
        String channelName = "ANTIVIRUS_BACKGROUNDG_SERVICE";
        NotificationChannel chan = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_DEFAULT);
        chan.setLightColor(Color.BLUE);
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.createNotificationChannel(chan);
        }
        return channelId;
    }
}
