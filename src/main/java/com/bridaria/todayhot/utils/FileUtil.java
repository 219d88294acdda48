/*
 * Resolves file locations under one shared cache directory and formats byte counts as megabytes.
 */
package com.bridaria.todayhot.utils;

import android.content.Context;
import android.os.Environment;

import com.android.volley.toolbox.VolleyUtil;
import com.bridaria.todayhot.app.App;
import com.bridaria.todayhot.bean.Game;

import java.io.File;
import java.math.BigDecimal;
import java.util.Locale;

public class FileUtil
{
	
	public final static String sCacheDirName = "muu_cache";
	private static File sCacheDirectory = null;
	/**
	 * Resolves the directory once, as muu_cache in public external storage, creates it if absent
	 * and hands the same File to every later call; the context argument is not read.
	 */
	public static synchronized File getCacheDirectory(Context ctx) {
        if (sCacheDirectory != null) {
            return sCacheDirectory;
        } else {
			sCacheDirectory = Environment.getExternalStoragePublicDirectory(sCacheDirName);
            if (!sCacheDirectory.exists() || !sCacheDirectory.isDirectory()) {
                sCacheDirectory.mkdirs();
            }
			return sCacheDirectory;
        }
	}

	public static File getOfflineFile(String url) {
        File file = new File(String.format(Locale.getDefault(),
                                           "%s/%s",
                                           getCacheDirectory(App.getAppContext()).getPath(),
                                           VolleyUtil.uri2CacheKey(url)));
        return file;
    }

	public static File getGameFile(Game game) {
		return new File(getCacheDirectory(App.getAppContext()), "game_" + game.getId() + ".apk");
	}
	
	/**
	 * Divides by 1,048,576 and rounds half-up to two places, e.g. 1,572,864 bytes gives 1.50 M and
	 * 0 gives 0.00 M.
	 */
	public static String sizeInMillion(long sizeInBytes) {
		float value = (float) sizeInBytes / (1024.0f * 1024.0f);
		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		return String.format(Locale.getDefault(), "%.2f M", bd.floatValue());
	}

}
