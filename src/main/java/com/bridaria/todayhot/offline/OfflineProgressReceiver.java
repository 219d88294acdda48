/*
 * Turns offline progress broadcasts into a status-bar progress notification. Status 1 posts or
 * updates an ongoing notification showing the percentage, while status 0 or 2 removes it. Any
 * other status, including a missing extra, is ignored. A static builder is kept so repeated
 * updates in one process reuse the same title, icon and tap action.
 */
package com.bridaria.todayhot.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.lidroid.xutils.util.LogUtils;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.ui.MainActivity;

public class OfflineProgressReceiver extends BroadcastReceiver{
    /**
     * Created on the first progress update; after that only its text and progress are changed.
     */
    private static NotificationCompat.Builder sScanningNotiBuilder = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!intent.getAction().equals("com.bridaria.todayhot.offline.progress.refresh")) {
            LogUtils.d("Not offline broadcast, ignore.");
            return;
        }

        int status = intent.getIntExtra("offline_status", -1);
        switch (status) {
            case 2:
            case 0:
                clearNotification(context);
                break;

            case 1:
                int progress = intent.getIntExtra("offline_progress", 0);
                updateScanningNotification(context, progress);
                break;
        }
    }

    private void clearNotification(Context ctx) {
        NotificationManager notiMgr = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses id 16, the same id updateScanningNotification posts under, so only that
        // notification is removed.
        notiMgr.cancel(16);
    }

    private void updateScanningNotification(Context ctx, int progress) {
        if (sScanningNotiBuilder == null){
            // Tapping the notification opens MainActivity in a new task, and FLAG_UPDATE_CURRENT
            // refreshes an existing PendingIntent with the same request code.
            sScanningNotiBuilder = new NotificationCompat.Builder(ctx)
                    .setContentTitle(ctx.getString(R.string.offline))
                    .setContentInfo(progress + "%")
                    .setTicker(ctx.getString(R.string.offline))
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(getNotificationIcon())
                    .setContentIntent(PendingIntent.getActivity(ctx, 1, new Intent(ctx, MainActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT));
        }

        sScanningNotiBuilder.setContentInfo(progress + "%")
                .setContentTitle(ctx.getString(R.string.offline))
                .setTicker(ctx.getString(R.string.offline))
                .setProgress(100, progress, false);
        NotificationManager notificationManager = (NotificationManager) ctx
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = sScanningNotiBuilder.build();
        // Assigning replaces every flag the builder set, leaving only FLAG_ONGOING_EVENT so the
        // user cannot swipe the notification away.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        notificationManager.notify(16, notification);

        // At 100 the notification is posted and then at once cancelled, so a finished pass leaves
        // nothing behind.
        if (progress == 100) {
            clearNotification(ctx);
        }
    }

    private int getNotificationIcon() {
        // API 21 and above use ic_notification; older versions use ic_notification_normal.
        boolean whiteIcon = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        return whiteIcon ? R.drawable.ic_notification : R.drawable.ic_notification_normal;
    }
}
