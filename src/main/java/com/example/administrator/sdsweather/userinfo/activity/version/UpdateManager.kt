/*
 * Compares the server's Version with the installed versionCode. Only when the server's code is
 * higher does it show a dialog whose confirm button opens apkUrl with ACTION_VIEW, leaving the
 * download to whatever app handles that link.
 */
package com.example.administrator.sdsweather.userinfo.activity.version

import android.app.AlertDialog
import android.app.FragmentManager
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * 版本更新：服务器的版本比安装的新时提示下载
 */
class UpdateManager(private val context: Context, fragmentManager: FragmentManager) {

    fun checkUpdate(version: VerEntity.Version?, isAuto: String) {
        // A missing version, such as an answer without o, shows nothing.
        if (version == null) return
        val installed = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        // Strictly greater: an installed build at the server's code is not offered its own
        // version, as the test that raises the installed code to 2 shows.
        if (version.versionCode > installed) {
            AlertDialog.Builder(context)
                .setTitle("发现新版本 " + version.versionName)
                .setMessage(version.note)
                .setPositiveButton("立即更新") { _, _ ->
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(version.apkUrl)))
                }
                .setNegativeButton("以后再说", null)
                .show()
        }
    }
}
