/*
 * Checks login end to end against the StubServer, and what the My tab shows for a user. The first
 * test walks through an empty phone, a refused phone and an accepted one, then shows that a fresh
 * WelcomeActivity restores the stored user id. The second shows the login button for a guest and,
 * for a known user, the stored phone and share code with the button hidden.
 */
package com.example.administrator.sdsweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity;
import com.example.administrator.sdsweather.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends Harness {
    /**
     * Fills the field and clicks the real button, so the same path as a user's tap runs, including
     * the trimming.
     */
    private static void logIn(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void phoneLogsInAndNextStartHandsUserOn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        logIn(login, "");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // The pause gives any stray request time to reach the server; an empty log proves the
        // empty entry was stopped locally.
        pause(300);
        assertTrue(server.requests.isEmpty());

        logIn(login, "13900000000");
        // The failure toast comes only after the server answers, so the test waits for it instead
        // of asserting at once.
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));

        logIn(login, "13800000001");
        // This number is accepted as user 1001, so the login screen opens MainActivity and
        // finishes.
        assertEquals(MainActivity.class.getName(), waitForStart(login));
        assertTrue(login.isFinishing());
        assertEquals("13800000001", saved("Phone", "Phone"));
        assertEquals("1001", app().getSharedPreferences("login_usernames", 0).getString("userinfoId", null));
        assertEquals("1001", MyApp.Userid);

        // Clearing the in-memory id leaves only the stored userinfoId, so the 1001 restored below
        // must come from storage.
        MyApp.Userid = null;
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStart(welcome));
        assertEquals("1001", MyApp.Userid);
    }

    @Test
    public void myTabShowsPhoneAndShareCodeOrOffersLogin() {
        // Marks the privacy notice as agreed, so no privacy dialog covers the tabs.
        save("select_city", "YINSI", "yinsi");
        MainActivity guest = Robolectric.setupActivity(MainActivity.class);
        // MyApp.Userid was cleared before the test, so the My tab offers the login button.
        guest.findViewById(R.id.ll_my).performClick();
        guest.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart(guest));

        save("Phone", "Phone", "13800000001");
        // Both are set before the screen starts, since Fragment_Userinfo reads the phone from
        // storage and the user id from MyApp.
        MyApp.Userid = "1001";
        MainActivity user = Robolectric.setupActivity(MainActivity.class);
        // MainActivity fetches and stores the share code for a logged-in user, and the My tab only
        // reads it, so the test waits until it is stored.
        waitFor(() -> "SD1001".equals(saved("USERLOGINTYPE", "MYSHARECODE")));
        user.findViewById(R.id.ll_my).performClick();
        assertTrue(((TextView) user.findViewById(R.id.tv_phone)).getText().toString().contains("13800000001"));
        assertTrue(((TextView) user.findViewById(R.id.tv_sharecode)).getText().toString().contains("SD1001"));
        // A non-empty Userid hides the button.
        assertEquals(View.GONE, user.findViewById(R.id.btn_login).getVisibility());
    }
}
