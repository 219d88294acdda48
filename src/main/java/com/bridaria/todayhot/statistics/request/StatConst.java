/*
 * Holds the JSON field names sent to the own statistics server, integer codes for screen
 * positions, and the Umeng event IDs. Each of the four request classes puts its JSON under
 * KEY_DATA and includes the device id, user id and channel keys.
 */
package com.bridaria.todayhot.statistics.request;

/**
 * 描述:统计所用到的一些常量.
 * 以及 服务器定义的和数据对象中取到的字段名(KEY_XXX)
 */
public class StatConst
{
    // common
    public static final String KEY_DATA = "data";
    /**
     * These three keys appear in every request body, so renaming one changes what the server
     * receives from all four requests.
     */
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_CHANNEL = "channel";

    /**
     * MuuStatEngine
     */
    public static final String KEY_COMIC_ID = "comicId";
    public static final String KEY_COMIC_NAME = "comicName";
    public static final String KEY_READ_TIME = "readTime";

    public static final String KEY_SNS_PLATFORM = "snsPlatform";
    public static final String KEY_SHARE_TIME = "shareTime";

    public static final String KEY_ACCOUNT_TYPE = "accountType";
    public static final String KEY_ACCOUNT_ID = "accountId";
    public static final String KEY_ACCOUNT_NAME = "accountName";
    public static final String KEY_ACCOUNT_ICON = "accountIcon";

    public static final String KEY_BANNER_INDEX = "bannerIdex";
    public static final String KEY_SCREEN_LOC = "screenLoc";
    public static final String KEY_VISIT_TIME = "visitTime";

    public static final String KEY_LOGIN_TIME = "loginTime";

    // screen locations
    public static final int sScreenLocationTop = 1;
    /**
     * These are four distinct codes, 1 through 4. When one is passed as screenLocation, it is sent
     * as decimal text, so the bottom code goes out as "2".
     */
    public static final int sScreenLocationBottom = 2;
    public static final int sScreenLocationLeft = 3;
    public static final int sScreenLocationRight = 4;


    /**
     * Umeng
     */
    public static final String sShareClickEvent = "share_times";         // 分享
    /**
     * UmengStatEngine passes these event IDs to MobclickAgent.onEvent, one per on-method, so
     * changing a value records the counts under another event name.
     */
    public static final String sPopMenuClickEvent = "pop_menu_click_times";
    public static final String sManualOfflineEvent = "manual_offline_times";
    public static final String sMenuMsgClickEvent = "click_menu_msg_times";

    public static final String sOpenSlideMenuEvent = "open_slide_menu_times";
    public static final String sLoginSuccessEvent = "login_success_times";
    public static final String sLoginFailEvent = "login_fail_times";
    public static final String sTusoShowEvent = "tuso_show_times";

    public static final String sTusoHideEvent = "tuso_hide_times";
    public static final String sSendTusoSuccessEvent = "send_tuso_success_times";
    public static final String sReplyTusoSuccessEvent = "reply_tuso_success_times";
}
