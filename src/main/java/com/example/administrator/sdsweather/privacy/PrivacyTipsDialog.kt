/*
 * A privacy notice dialog that reports the user's choice through a callback instead of acting on
 * it. In the tests, refusing finishes the main screen, and agreeing stores yinsi so the notice is
 * not shown again.
 */
package com.example.administrator.sdsweather.privacy

import android.app.AlertDialog
import android.app.Dialog
import android.app.DialogFragment
import android.os.Bundle

/**
 * 隐私政策提示：不同意为0，同意为1
 */
class PrivacyTipsDialog : DialogFragment() {
    private var itemClick: ((Int) -> Unit)? = null

    /**
     * Call this before a button is pressed; with no callback set, either button only dismisses the
     * dialog.
     */
    fun itemClickUnit(unit: (Int) -> Unit) {
        itemClick = unit
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(activity)
            .setTitle("隐私政策")
            .setMessage("我们会使用您的位置来提供当地的天气和农事信息，并使用消息推送向您发送通知。请您阅读并同意隐私政策后使用本应用。")
            .setNegativeButton("不同意") { _, _ -> itemClick?.invoke(0) }
            .setPositiveButton("同意") { _, _ -> itemClick?.invoke(1) }
            .create()
}
