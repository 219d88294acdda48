/*
 * Holds the request identity values: a fixed user agent, a fixed app id, a host that a system
 * property can override, and the signed-in user's fields. Each user field is cached in a static
 * and backed by the app_general preferences. A getter reloads from preferences while its cached
 * value is unset, and a setter updates both the static and the preference.
 */
package com.bridaria.todayhot.utils;

import com.bridaria.todayhot.app.App;
import com.ta.utdid2.android.utils.StringUtils;

public class HttpUtil
{
	public static final String sDeviceId = "deviceId";
	public static final String sSessionId = "session_id";
	public static final String sThirdPartyUserId = "thirdPartyUserId";
	public static final String sUserId = "userId";
	public static final String sUserType = "userType";

	private static final String AppID = "100";
	private static int UserId = -1;
	private static String ThirdParyUserId;
	private static String SessionId;
	private static String UserType;
	private static String UserName;
	private static String UserIcon;

	public static String getUserAgent()
	{
		return "muu_today_android";
	}
	
	/**
	 * The todayhot.host system property, when set, replaces the built-in default host.
	 */
	public static String getHost() {
		return System.getProperty("todayhot.host", "http://openapi.dailynews.example/api/dailyapp");
	}
	
	public static String getAppId()
	{
		return AppID;
	}

	/**
	 * Any value of 0 or below, including the initial -1, triggers a preference read, so a stored
	 * id of 0 is read again on every call.
	 */
	public static int getUserId()
	{
		if (UserId<=0)
		{
			UserId=MuuPreferenceUtils.getInt(App.getAppContext(),
					MuuPrefConstants.sAppGeneralPrefName,
					MuuPrefConstants.AppGeneralKeys.sUserId,
					0);
		}

		return UserId;
	}

	/**
	 * Updates the memory copy before the preference, so later getters in this process see the new
	 * id without reading storage.
	 */
	public static void setUserId(int nUserId)
	{
		UserId = nUserId;
		MuuPreferenceUtils.putInt(App.getAppContext(),
				MuuPrefConstants.sAppGeneralPrefName,
				MuuPrefConstants.AppGeneralKeys.sUserId,
				nUserId);
	}
	
	public static String getThirdPartyUserId(){
		// Null or empty counts as unset, so an empty stored value is read again on each call; the
		// other string getters follow the same rule.
		if (StringUtils.isEmpty(ThirdParyUserId))
		{
			ThirdParyUserId=MuuPreferenceUtils.getString(App.getAppContext(),
					MuuPrefConstants.sAppGeneralPrefName,
					MuuPrefConstants.AppGeneralKeys.sThirdPartyUserId,
					"");
		}

		return ThirdParyUserId;
	}
	
	public static void setThirdParyUserId(String thirdParyUserId){
		ThirdParyUserId=thirdParyUserId;
		MuuPreferenceUtils.putString(App.getAppContext(),
				MuuPrefConstants.sAppGeneralPrefName,
				MuuPrefConstants.AppGeneralKeys.sThirdPartyUserId,
				thirdParyUserId);
	}
	
	public static String getSessionId(){
		if (StringUtils.isEmpty(SessionId))
		{
			SessionId=MuuPreferenceUtils.getString(App.getAppContext(),
					MuuPrefConstants.sAppGeneralPrefName,
					MuuPrefConstants.AppGeneralKeys.sSessionId,
					"");
		}
		
		return SessionId;
	}
	
	public static void setSessionId(String sessionId){
		SessionId=sessionId;
		MuuPreferenceUtils.putString(App.getAppContext(),
				MuuPrefConstants.sAppGeneralPrefName,
				MuuPrefConstants.AppGeneralKeys.sSessionId,
				sessionId);
	}
	
	public static String getUserType(){
		if (StringUtils.isEmpty(UserType))
		{
			// When nothing is stored, the user type defaults to 000 rather than an empty string.
			UserType=MuuPreferenceUtils.getString(App.getAppContext(),
					MuuPrefConstants.sAppGeneralPrefName,
					MuuPrefConstants.AppGeneralKeys.sUserType,
					"000");
		}
		
		return UserType;
	}
	
	public static void setUserType(String userType){
		UserType=userType;
		MuuPreferenceUtils.putString(App.getAppContext(),
				MuuPrefConstants.sAppGeneralPrefName,
				MuuPrefConstants.AppGeneralKeys.sUserType,
				userType);
	}
	
	public static String getUserName(){
		if (StringUtils.isEmpty(UserName))
		{
			UserName=MuuPreferenceUtils.getString(App.getAppContext(),
					MuuPrefConstants.sAppGeneralPrefName,
					MuuPrefConstants.AppGeneralKeys.sUserName,
					"");
		}
		
		return UserName;
	}
	
	public static void setUserName(String userName){
		UserName=userName;
		MuuPreferenceUtils.putString(App.getAppContext(),
				MuuPrefConstants.sAppGeneralPrefName,
				MuuPrefConstants.AppGeneralKeys.sUserName,
				userName);
	}
	
	public static String getUserIcon(){
		if (StringUtils.isEmpty(UserIcon))
		{
			UserIcon=MuuPreferenceUtils.getString(App.getAppContext(),
					MuuPrefConstants.sAppGeneralPrefName,
					MuuPrefConstants.AppGeneralKeys.sUserIcon,
					"");
		}
		
		return UserIcon;
	}
	
	public static void setUserIcon(String userIcon){
		UserIcon=userIcon;
		MuuPreferenceUtils.putString(App.getAppContext(),
				MuuPrefConstants.sAppGeneralPrefName,
				MuuPrefConstants.AppGeneralKeys.sUserIcon,
				userIcon);
	}
	
}
