/*
 * Shows the stored phone number and share code, and offers login only while no user id is known.
 * It reads SharedPreferences every time it becomes visible instead of caching them, so values
 * saved elsewhere, such as the share code that arrives after a network call, show up on the next
 * resume or tab switch.
 */
package com.example.administrator.sdsweather.userinfo.activity

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.example.administrator.sdsweather.R
import com.example.administrator.sdsweather.appliction.MyApp
import com.example.administrator.sdsweather.util.SharedPreferencesUtils

/**
 * 我的：手机号和我的分享码，未登录时可去登录
 */
class Fragment_Userinfo : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_userinfo, container, false)
        // Opens LoginActivity, which on success sets MyApp.Userid and opens MainActivity again.
        view.findViewById<View>(R.id.btn_login).setOnClickListener {
            startActivity(Intent(activity, LoginActivity::class.java))
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        showUserinfo()
    }

    /**
     * A pager keeps neighbouring fragments resumed, so onResume alone would miss a switch to this
     * tab; the visibility hint catches that case.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) showUserinfo()
    }

    private fun showUserinfo() {
        // The hint can arrive before onCreateView or after the view is gone, and a missing view
        // means there is nothing to update.
        val view = view ?: return
        val phone = SharedPreferencesUtils.getSharedPreferences(view.context, "Phone", "Phone")
        val shareCode = SharedPreferencesUtils.getSharedPreferences(view.context, "USERLOGINTYPE", "MYSHARECODE")
        // A value that was never saved reads as null and is shown as the label alone.
        view.findViewById<TextView>(R.id.tv_phone).text = "手机号：" + (phone ?: "")
        view.findViewById<TextView>(R.id.tv_sharecode).text = "我的分享码：" + (shareCode ?: "")
        // Both null and an empty string count as logged out, so the button shows for either.
        view.findViewById<View>(R.id.btn_login).visibility =
            if (MyApp.Userid.isNullOrEmpty()) View.VISIBLE else View.GONE
    }
}
