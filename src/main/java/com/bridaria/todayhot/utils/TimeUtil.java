/*
 * Formats timestamps as Chinese date labels in the default time zone, and gives the start of
 * yesterday as epoch milliseconds.
 */
package com.bridaria.todayhot.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    private static final SimpleDateFormat FORMATTER_YmdHms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	/**
	 * Gives a relative label only when the input falls in the current year and month: a day
	 * difference below 1, future days included, gives today, exactly 1 gives yesterday, and
	 * anything larger gives month and day. On 15 March, 14 March gives yesterday and 2 March gives
	 * 3月2日; 31 March seen on 1 April gives 3月31日 because the months differ.
	 */
	public static String getFormatTimeStr(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(System.currentTimeMillis()));
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH);
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);

		calendar.setTime(new Date(timeMillis));
		int inputYear = calendar.get(Calendar.YEAR);
		int inputMonth = calendar.get(Calendar.MONTH);
		int inputDay = calendar.get(Calendar.DAY_OF_MONTH);

		String ret = null;
		if (nowYear == inputYear) {
			if (nowMonth == inputMonth) {
				if (nowDay - inputDay < 1) {
					ret = "今天";
				} else if (nowDay - inputDay < 2) {
					ret = "昨天";
				} else {
					ret = String.format(Locale.getDefault(), "%s月%s日", inputMonth + 1, inputDay);
				}
			} else {
				ret = String.format(Locale.getDefault(), "%s月%s日", inputMonth + 1, inputDay);
			}
		} else {
			ret = String.format(Locale.getDefault(), "%d年%d月%d日", inputYear, inputMonth + 1, inputDay);
		}
		return ret;
	}

	public static String getFormatDate(long timeMillis) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timeMillis));
		int inputYear = calendar.get(Calendar.YEAR);
		int inputMonth = calendar.get(Calendar.MONTH);
		int inputDay = calendar.get(Calendar.DAY_OF_MONTH);
		return String.format(Locale.getDefault(), "%d年%d月%d日", inputYear, inputMonth + 1, inputDay);

	}

    /**
     * Zeroes today's time fields to get local midnight, then subtracts 86,400,000 ms, which is one
     * day.
     */
    public static long getYesterdayStartTimeStamp() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis() - 1000 * 60 * 60 * 24;
    }

    public static String formatYmsHmsNow() {
        return FORMATTER_YmdHms.format(new Date());
    }
}
