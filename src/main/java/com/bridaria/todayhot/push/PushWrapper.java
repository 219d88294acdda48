package com.bridaria.todayhot.push;

import android.content.Context;

import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.utils.MuuPreferenceUtils;
import com.bridaria.todayhot.utils.MuuPrefConstants;

/**
 * The single entry point for push. No push service is bundled: the on/off state is the
 * app_settings/push_switch preference, and the handlers are only held.
 */
public class PushWrapper {

    public interface NotificationClickHandler {
        void handleClick(Context ctx, String message);
    }

    public interface MessageHandler {
        void handleMessage(Context ctx, String message);
    }

    private static PushWrapper sInstance = new PushWrapper();

    private NotificationClickHandler mNotificationClickHandler;
    private MessageHandler mMessageHandler;

    public static PushWrapper getInstance() {
        return sInstance;
    }

    public NotificationClickHandler getDefaultNotificationClickHandler() {
        return null;
    }

    public void setNotificationClickHandler(NotificationClickHandler handler) {
        mNotificationClickHandler = handler;
    }

    public MessageHandler getDefaultMessageHandler() {
        return null;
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
        return MuuPreferenceUtils.getBoolean(App.getAppContext(), MuuPrefConstants.sAppSettingsPrefName,
                MuuPrefConstants.AppSettingsKeys.sPushSwitch, true);
    }

    private void setEnabled(boolean enabled) {
        MuuPreferenceUtils.putBoolean(App.getAppContext(), MuuPrefConstants.sAppSettingsPrefName,
                MuuPrefConstants.AppSettingsKeys.sPushSwitch, enabled);
    }
}
