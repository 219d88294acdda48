/*
 * Names three preference files and groups the key strings used in each, one nested interface per
 * file.
 */
package com.bridaria.todayhot.utils;

public class MuuPrefConstants
{
	public static final String sAppGeneralPrefName = "app_general";
	public static final String sAppStatePrefName = "app_state";
	public static final String sAppSettingsPrefName = "app_settings";

	/**
	 * Keys in app_general; HttpUtil reads and writes each of them through its user getters and
	 * setters.
	 */
	public interface AppGeneralKeys
	{
		String sUserId = "user_id";
		String sThirdPartyUserId = "third_party_user_id";
		String sSessionId = "session_id";
		String sUserType = "user_type";
		String sUserName = "user_name";
		String sUserIcon = "user_icon";
	}

	/**
	 * Keys in app_state; SafeCampusUtil uses sShowSafeCampus as a boolean that defaults to false.
	 */
	public interface AppStateKeys
	{
		String sCurrentRecommSeriesIdx = "current_recommend_series_idx";
		String sFirstLaunch = "is_first_launch";
		String sFirstEnterMain = "is_first_enter_main";
        String sFirstEnterRead = "is_first_enter_read";
		String sFirstClickReply = "is_first_click_reply";
		String sCreatedShortCut = "short_cut_created";
		String sLstFetchEventMsgTime = "lst_fetch_event_msg_time";
		String sLstFetchToastMsgTime = "lst_fetch_toast_msg_time";

        String sLstFetchAlbumsTime = "lst_fetch_albums_time";

		String sCoverAdsTitle = "cover_ads_title";
		String sCoverAdsUrl = "cover_ads_url";
		String sLstCoverUrl = "lst_cover_url";

		String sLstAutoOfflineTime = "lst_auto_offline_time";

		String sShowSafeCampus = "show_safe_campus";
	}

	public interface AppSettingsKeys
	{
		String sAutoOffLineDownload = "auto_offline";
		String sPushSwitch = "push_switch";
		String sAutoShowToast = "auto_show_toast";
	}
	
}
