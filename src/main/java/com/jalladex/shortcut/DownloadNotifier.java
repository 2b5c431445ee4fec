/*
 * Shows download progress for a ShortcutData file in the status bar and, when the download
 * finishes, opens the resulting APK with the package installer. It hooks the DownloadTask
 * callbacks: onDownloadStart creates the Notification, onProgressUpdate rewrites it at most every
 * 500 ms, and onDownloadComplete cancels it. Both notification methods post under id 58, so each
 * call replaces the same status bar entry. updateProgressNotification relies on
 * showStartNotification having created the notification field first.
 */
package com.jalladex.shortcut;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

class DownloadNotifier extends DownloadTask {

    /**
     * This is created by showStartNotification and then changed in place on every progress update.
     */
    private Notification notification;
    String fileName;

    Context context;

    ShortcutData shortcutData;

    /**
     * Holds the time of the last notification refresh. It starts at 0, so the first progress
     * update always goes through.
     */
    long lastUpdateTime;

    DownloadNotifier(Context c, ShortcutData s) {
        context = c;
        shortcutData = s;
        fileName = new File(shortcutData.filePath).getName();
    }

    @Override
    void onDownloadStart() {
        super.onDownloadStart();
        showStartNotification("开始下载!");

    }

    @Override
    boolean onProgressUpdate(Object... values) {

        long currentSystemTime = System.currentTimeMillis();
        // update status bar after 500ms
        if (currentSystemTime - lastUpdateTime > 500) {

            // values[0] holds the bytes received so far and values[1] the total, both as boxed
            // Long. They are taken as floats so the division is not an integer division. Example:
            // 512000 of 2048000 gives 0.25 * 100, which rounds to 25%.
            float progress = (Long) values[0];
            float total = (Long) values[1];

            int percent = Math.round(progress / total * 100);

            updateProgressNotification(
                    ShortcutUtils.formatFileSize((Long) values[0]),
                    percent + "%",
                    ShortcutUtils.formatFileSize((Long) values[1]));
            lastUpdateTime = currentSystemTime;

        }
        return false;
    }

    @Override
    void onDownloadComplete(Object... params) {

        super.onDownloadComplete();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(58);
        File sf = ShortcutUtils.getShortcutApkFile(context, shortcutData.filePath);
        // The installer is started only for an existing, non-empty file. A Boolean in params[0]
        // decides whether the download is counted first.
        if (sf.exists() && sf.length() > 0) {
            if (params != null && (Boolean) params[0]) {
                ShortcutUtils.downloadCount(context, shortcutData);
            }
            // startup the activity
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Android requires NEW_TASK when an activity is started from a Context that is not an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(sf), "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }


    private void showStartNotification(String text) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        // This fills in the zero progress text first. The lines after it then overwrite the ticker
        // text that the update wrote with the start message.
        updateProgressNotification("0", "0%", "0");
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = text;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Tapping the notification sends a CMD_SHOW_DOWNLOAD broadcast. Request code 2 with
        // FLAG_UPDATE_CURRENT means both methods reuse one PendingIntent.
        Intent nIntent = new Intent("CMD_SHOW_DOWNLOAD");
        notification.contentIntent =
                PendingIntent.getBroadcast(context, 2,
                        nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify(58, notification);
    }

    private void updateProgressNotification(String progress, String percent, String fileSize) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content title is the file name, and the text shows the formatted total size, the
        // current bytes and the percentage.
        notification.setLatestEventInfo(context, fileName, "Total:" + fileSize + " Current:" + progress + " Progress:" + percent, null);
        notification.icon = android.R.drawable.stat_sys_download;
        notification.tickerText = fileName;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        Intent nIntent = new Intent("CMD_SHOW_DOWNLOAD");
        notification.contentIntent =
                PendingIntent.getBroadcast(context, 2,
                        nIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        nm.notify(58, notification);
    }

}
