/*
 * Starts a download of an update package through the platform DownloadManager, with the app's
 * label and the version as its title.
 */
package app.main.common.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object UpdateHelper {

    /** Hands the new version's package to the platform's download manager. */
    fun startDownload(context: Context, version: String, url: String) {
        // With version "4.1.0" the file is saved as update-4.1.0.apk in the app's external
        // Downloads folder, and the notification stays visible after the download completes.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle("${context.applicationInfo.loadLabel(context.packageManager)} $version")
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "update-$version.apk")
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
