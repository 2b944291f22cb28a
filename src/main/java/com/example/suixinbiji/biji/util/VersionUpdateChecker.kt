/*
 * Asks the config API for the latest android version and compares its versionCode, read as a
 * number, with the installed app's long version code. A newer entry is returned to the caller,
 * which can pass it to showUpdateDialog. The dialog runs on the UI thread, offers a button that
 * opens the version's download URL, and reports its dismissal through the callback.
 */
package com.example.suixinbiji.biji.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.core.content.pm.PackageInfoCompat
import com.example.suixinbiji.biji.data.api.ApiClient
import com.example.suixinbiji.biji.data.model.AppVersion

/**
 * 版本更新检查：后端的最新版本号大于已安装的版本号时提示更新
 */
class VersionUpdateChecker(private val activity: Activity) {

    /**
     * 有新版本时返回它，否则返回 null
     */
    suspend fun checkForUpdate(): AppVersion? {
        val response = ApiClient.configApiService.getLatestVersion("android")
        val latest = response.data
        // A failed response, or one without data, counts as no update.
        if (!response.isSuccess || latest == null) return null
        val installed = PackageInfoCompat.getLongVersionCode(
            activity.packageManager.getPackageInfo(activity.packageName, 0)
        )
        // A versionCode that is not a number parses as 0 and so is never newer. For example, "12"
        // against installed 11 returns the version, while "12" against 12 returns null.
        return latest.takeIf { (it.versionCode.toLongOrNull() ?: 0L) > installed }
    }

    /**
     * 在主线程显示更新对话框；强制更新时不能取消。对话框关闭后调用 callback
     */
    fun showUpdateDialog(updateInfo: AppVersion, callback: () -> Unit) {
        activity.runOnUiThread {
            // No dialog is shown for an activity that is finishing or destroyed, and callback is
            // not called in that case.
            if (activity.isFinishing || activity.isDestroyed) return@runOnUiThread
            // For a forced update the dialog cannot be cancelled with back or an outside tap, and
            // it has no later button. Pressing the update button still closes it, which runs the
            // dismiss listener and so the callback.
            val builder = AlertDialog.Builder(activity)
                .setTitle("发现新版本 ${updateInfo.versionName}")
                .setMessage(updateInfo.updateContent ?: "")
                .setCancelable(!updateInfo.forceUpdate)
                .setPositiveButton("立即更新") { _, _ -> openDownload(updateInfo.downloadUrl) }
                .setOnDismissListener { callback() }
            if (!updateInfo.forceUpdate) builder.setNegativeButton("稍后再说", null)
            builder.show()
        }
    }

    // 相对地址按后端地址补全，交给浏览器或下载器打开
    private fun openDownload(downloadUrl: String?) {
        if (downloadUrl.isNullOrBlank()) return
        // Any URL starting with http, https included, is used as is. Anything else is appended
        // directly to baseUrl, so "/download/app.apk" becomes baseUrl + "/download/app.apk".
        val url = if (downloadUrl.startsWith("http")) downloadUrl else ApiClient.baseUrl + downloadUrl
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // If no app can open the link, the error is only printed and nothing else happens.
            e.printStackTrace()
        }
    }
}
