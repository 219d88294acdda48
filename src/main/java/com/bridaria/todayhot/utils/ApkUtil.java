package com.bridaria.todayhot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class ApkUtil {

    /**
     * Opens the system installer for the apk at path; NEW_TASK because ctx may be the application.
     */
    public static void install(Context ctx, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // This MIME type is what routes the intent to the package installer.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }
}
