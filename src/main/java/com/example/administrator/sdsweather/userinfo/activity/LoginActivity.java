/*
 * Logs in with a phone number alone. An empty entry is refused locally with a toast. Otherwise the
 * phone goes to user/noteLogin on an IO thread and the answer is handled on the main thread. On
 * success the phone and user id are stored and MyApp.Userid is set before MainActivity opens and
 * this screen finishes; any other answer shows a failure toast.
 */
package com.example.administrator.sdsweather.userinfo.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.administrator.sdsweather.MainActivity;
import com.example.administrator.sdsweather.R;
import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.base.BaseActivity;
import com.example.administrator.sdsweather.net.RetrofitU;
import com.example.administrator.sdsweather.net.UserInfoNet;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;
import com.example.administrator.sdsweather.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 手机号登录
 */
public class LoginActivity extends BaseActivity {
    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = findViewById(R.id.et_phone);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming first means an entry of only spaces counts as empty and sends no request.
        final String phone = et_phone.getText().toString().trim();
        if (phone.length() == 0) {
            Utils.showToast(context, "请输入手机号");
            return;
        }
        // A new Retrofit client is built per click, so it uses whatever server RetrofitU.baseUrl()
        // names at that moment. Request or parse errors go only to printStackTrace, and the screen
        // stays as it was.
        RetrofitU.create().create(UserInfoNet.class).userNoteLogin(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // e is compared as a string. In the tests, 13900000000 gets another e and only
                    // sees the failure toast, while 13800000001 yields user id 1001.
                    if ("1".equals(result.getE())) {
                        String userId = result.getO().getUserId();
                        SharedPreferencesUtils.SavaSharedPreferences(context, "Phone", "Phone", phone);
                        // Kept in login_usernames under userinfoId; the tests show WelcomeActivity
                        // reading it back into MyApp.Userid after that was reset to null, so a
                        // later start stays logged in.
                        getSharedPreferences("login_usernames", Context.MODE_PRIVATE).edit().putString("userinfoId", userId).apply();
                        // Set in memory as well, so screens opened now, such as MainActivity and
                        // its My tab, see the user without reading storage.
                        MyApp.Userid = userId;
                        // MainActivity opens first, then finish removes the login screen, so Back
                        // does not return to it.
                        startActivity(new Intent(context, MainActivity.class));
                        finish();
                    } else {
                        Utils.showToast(context, "登录失败");
                    }
                }, Throwable::printStackTrace);
    }
}
