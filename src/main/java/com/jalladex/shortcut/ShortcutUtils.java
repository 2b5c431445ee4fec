/*
 * Helpers for the shortcut download: a size label for the progress text, the APK's local file, and
 * the GET request that reports a finished download.
 */
package com.jalladex.shortcut;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.text.DecimalFormat;

class ShortcutUtils {

    static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Each step divides by 1024 with two decimals, so 2048 gives "2.00KB" and 1536 gives
        // "1.50KB". A length of -1 gives "-1B".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return df.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return df.format(size / (1024d * 1024)) + "MB";
        }
        return df.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    /** The APK's local file, in the app's external files folder, which the package installer can read. **/
    static File getShortcutApkFile(Context context, String filePath) {
        return new File(context.getExternalFilesDir(null), new File(filePath).getName());
    }

    static void downloadCount(Context context, ShortcutData shortcutData) {
        Bundle params = new Bundle();
        params.putString("package", context.getPackageName());
        // The package name goes in the query as package=<name>. The null callback means the
        // response is not used.
        new HttpRequest(params, shortcutData.countUrl, HttpRequest.METHOD_GET).send(null);
    }
}
