/*
 * Routes pushed album messages from a notification to the album screen. The default message
 * handler checks the push_switch preference and shows an auto-cancelling notification titled with
 * the app name and showing the album name. It attaches a broadcast PendingIntent that carries the
 * raw JSON back. That broadcast reaches mClickReceiver only after setNotificationClickHandler has
 * registered it on the application context. The receiver then passes the JSON to the click handler
 * held at that moment, and the default one opens the album's detail screen.
 */
package com.bridaria.todayhot.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;

import com.google.gson.Gson;
import com.bridaria.todayhot.R;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Album;
import com.bridaria.todayhot.ui.SectionDetailActivity;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.MuuPrefConstants;

/**
 * The single entry point for push. No push service is bundled: the on/off state is the
 * app_settings/push_switch preference. A pushed message is an album as JSON, e.g.
 * {"id":3,"name":"深夜食堂番外"}: the message handler shows it as a notification, and a click on that
 * notification goes to the notification-click handler.
 */
public class PushWrapper {

    /**
     * The click Intent is built with setPackage, so the broadcast goes only to this app's package;
     * the receiver's filter matches this same action string.
     */
    private static final String ACTION_CLICK = "com.bridaria.todayhot.push.click";
    private static final String EXTRA_MESSAGE = "push_message";
    /**
     * One fixed id, so a newer push replaces the previous notification instead of adding a second
     * one.
     */
    private static final int NOTIFICATION_ID = 17;

    public interface NotificationClickHandler {
        void handleClick(Context ctx, String message);
    }

    public interface MessageHandler {
        void handleMessage(Context ctx, String message);
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no lazy check.
     */
    private static PushWrapper sInstance = new PushWrapper();

    private NotificationClickHandler mNotificationClickHandler;
    private MessageHandler mMessageHandler;

    private BroadcastReceiver mClickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A click that arrives before any handler is set is dropped.
            if (mNotificationClickHandler != null) {
                mNotificationClickHandler.handleClick(context, intent.getStringExtra(EXTRA_MESSAGE));
            }
        }
    };

    public static PushWrapper getInstance() {
        return sInstance;
    }

    /**
     * Opens the pushed album in the reader.
     */
    public NotificationClickHandler getDefaultNotificationClickHandler() {
        return new NotificationClickHandler() {
            @Override
            public void handleClick(Context ctx, String message) {
                // The extra holds the same JSON the message handler received, so the album is
                // rebuilt here instead of being passed as an object.
                Album album = new Gson().fromJson(message, Album.class);
                SectionDetailActivity.startActivity(ctx, album.getId());
            }
        };
    }

    /**
     * Clicks on the notifications come back through a broadcast to the application context.
     */
    public void setNotificationClickHandler(NotificationClickHandler handler) {
        mNotificationClickHandler = handler;
        // The receiver reads mNotificationClickHandler when the broadcast arrives, so a click goes
        // to whichever handler was set last.
        App.getAppContext().registerReceiver(mClickReceiver, new IntentFilter(ACTION_CLICK));
    }

    /**
     * Shows the pushed album's name in a notification, unless push is switched off.
     */
    public MessageHandler getDefaultMessageHandler() {
        return new MessageHandler() {
            @Override
            public void handleMessage(Context ctx, String message) {
                // With the preference off, the message is dropped, not queued for later.
                if (!isEnabled()) {
                    return;
                }
                Album album = new Gson().fromJson(message, Album.class);
                Intent click = new Intent(ACTION_CLICK).setPackage(ctx.getPackageName())
                        .putExtra(EXTRA_MESSAGE, message);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the matching PendingIntent and
                // replaces its extras, so a pending click carries the latest message's JSON.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)
                        .setContentTitle(ctx.getString(R.string.app_name))
                        .setContentText(album.getName())
                        .setTicker(album.getName())
                        .setSmallIcon(R.drawable.ic_notification)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getBroadcast(ctx, 0, click,
                                PendingIntent.FLAG_UPDATE_CURRENT));
                NotificationManager notiMgr = (NotificationManager) ctx
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notiMgr.notify(NOTIFICATION_ID, builder.build());
            }
        };
    }

    public void setMessageHandler(MessageHandler handler) {
        mMessageHandler = handler;
    }

    public void enable() {
        setEnabled(true);
    }

    public void disable() {
        setEnabled(false);
    }

    public boolean isEnabled() {
        // Defaults to true, so push counts as on until disable has written false.
        return MuuPreferenceUtils.getBoolean(App.getAppContext(), MuuPrefConstants.sAppSettingsPrefName,
                MuuPrefConstants.AppSettingsKeys.sPushSwitch, true);
    }

    private void setEnabled(boolean enabled) {
        MuuPreferenceUtils.putBoolean(App.getAppContext(), MuuPrefConstants.sAppSettingsPrefName,
                MuuPrefConstants.AppSettingsKeys.sPushSwitch, enabled);
    }
}
