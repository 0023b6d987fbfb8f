/*
 * Checks the main screen under Robolectric against the StubServer. It covers the bottom navigation
 * and the pager that doesn't swipe, the page URLs built from the stored location and user, the
 * version prompt, share-code saving, push setup, the privacy notice, the GPS prompt, exit on a
 * second Back, and the home reload on screen-on. Before each test the privacy notice counts as
 * agreed and GPS is on, so those dialogs appear only in the tests that change them. Most checks
 * read what Robolectric's shadows recorded, such as a WebView's last loaded URL or the next
 * started intent.
 */
package com.example.administrator.sdsweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.util.NotificationService;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends Harness {
    /**
     * The home page's path under the server root; the other pages differ only in the folder, such
     * as weather/index.html.
     */
    private static final String HOME = "chwtMenuTest/html/home/index.html";

    @Before
    public void agreedAndGpsOn() {
        // YINSI set to yinsi is what agreeing to the notice leaves behind, as
        // privacyNoticeAtFirstStart shows.
        save("select_city", "YINSI", "yinsi");
        gps(true);
    }

    private static void gps(boolean on) {
        // Sets the GPS provider state on the shadow LocationManager; the tests expect the GPS
        // prompt only when it is off.
        shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
    }

    private static MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** The shown alert dialog whose title or message holds text, or null. */
    private static AlertDialog dialogWith(String text) {
        // Searches every dialog Robolectric saw shown and skips those no longer showing.
        // String.valueOf turns a null title or message into the text null instead of failing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
                if (String.valueOf(shadow.getTitle()).contains(text) || String.valueOf(shadow.getMessage()).contains(text)) {
                    return (AlertDialog) dialog;
                }
            }
        }
        return null;
    }

    /** The drawable that Glide was last asked to show in the image view. */
    private static Object icon(MainActivity main, int image) throws Exception {
        // Reads Glide's request from the view's tag, then its private model field by reflection;
        // the model is the resource id passed in, so it equals an int from R.drawable.
        Object request = main.findViewById(image).getTag();
        Field model = request.getClass().getDeclaredField("model");
        model.setAccessible(true);
        return model.get(request);
    }

    @Test
    public void navItemShowsAndMarksItsTabButSwipeDoesNot() throws Exception {
        MainActivity main = start();
        int[] items = {R.id.ll_home, R.id.ll_guanli, R.id.ll_projects, R.id.ll_detection, R.id.ll_my};
        int[] images = {R.id.iv_homeimg, R.id.iv_guanliimg, R.id.iv_projectsimg, R.id.iv_detectionimg, R.id.myImg};
        int[] labels = {R.id.tv_hometext, R.id.tv_guanlitext, R.id.tv_projectstext, R.id.tv_detectiontext, R.id.myTv};
        int[] normal = {R.drawable.ic_cx_home, R.drawable.ic_cx_domain, R.drawable.ic_cx_chuhe, R.drawable.ic_cx_more, R.drawable.ic_cx_wd};
        int[] selected = {R.drawable.ic_cx_homes, R.drawable.ic_cx_domains, R.drawable.ic_cx_chuhes, R.drawable.ic_cx_mores, R.drawable.ic_cx_wds};
        int selectedColor = app().getResources().getColor(R.color.wholeColor);
        int normalColor = app().getResources().getColor(R.color.home_bottomnormalColor);
        // For each tab clicked, all five items are checked and only the clicked one has the
        // selected colour and icon; after ll_guanli, for example, the home item is back to
        // ic_cx_home.
        for (int tab = 0; tab < items.length; tab++) {
            main.findViewById(items[tab]).performClick();
            // The click must move the pager to that item's index, from 0 for home to 4 for my.
            assertEquals(tab, MainActivity.ViewPagerMain.INSTANCE.getViewPagerMain().getCurrentItem());
            for (int i = 0; i < items.length; i++) {
                assertEquals(i == tab ? selectedColor : normalColor, ((TextView) main.findViewById(labels[i])).getCurrentTextColor());
                assertEquals(i == tab ? selected[i] : normal[i], icon(main, images[i]));
            }
        }

        // The loop left the pager on the last tab, index 4, and a rightward drag would turn a
        // normal ViewPager back toward page 3.
        View pager = MainActivity.ViewPagerMain.INSTANCE.getViewPagerMain();
        // All events share one down time and advance 10 ms per move, 60 pixels at a time, so the
        // gesture is a fast 600-pixel drag from x 10 to x 610 across the middle height.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 10 + i * 60, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 610, y, 0));
        pause(100);
        // ViewPagerSlide refuses every touch, so the page is still 4 after the gesture.
        assertEquals(items.length - 1, MainActivity.ViewPagerMain.INSTANCE.getViewPagerMain().getCurrentItem());
    }

    @Test
    public void homePageLoadsAtFirstStartWithDefaults() {
        start();
        // With nothing stored, the expected defaults are lon 116.9842, lat 36.7024, regionId 4 and
        // MyApp.defaultUserid; the address is percent-encoded, while province and county are not.
        assertEquals(server.url() + HOME + "?lon=116.9842&lat=36.7024"
                        + "&address=%E5%B1%B1%E4%B8%9C%E7%9C%81%E6%B5%8E%E5%8D%97%E5%B8%82%E5%A4%A9%E6%A1%A5%E5%8C%BA"
                        + "&regionId=4&userId=" + MyApp.defaultUserid + "&province=山东省&county=济南市",
                shadowOf(webView(0)).getLastLoadedUrl());
    }

    @Test
    public void pagesCarryStoredLocationAndUser() {
        // Each value sits in a file named after its key; CURRENTCITY feeds the county parameter.
        save("CURRENTLON", "CURRENTLON", "117.12");
        save("CURRENTLAT", "CURRENTLAT", "36.65");
        save("CURRENTADDR", "CURRENTADDR", "山东省济南市历下区");
        save("regionid", "regionid", "7");
        save("CURRENTPROVINCE", "CURRENTPROVINCE", "山东省");
        save("CURRENTCITY", "CURRENTCITY", "历下区");
        // A set Userid replaces defaultUserid in every page URL.
        MyApp.Userid = "1001";
        MainActivity main = start();
        String params = "?lon=117.12&lat=36.65&address=%E5%B1%B1%E4%B8%9C%E7%9C%81%E6%B5%8E%E5%8D%97%E5%B8%82%E5%8E%86%E4%B8%8B%E5%8C%BA"
                + "&regionId=7&userId=1001&province=山东省&county=历下区";
        assertEquals(server.url() + HOME + params, shadowOf(webView(0)).getLastLoadedUrl());
        int[] items = {R.id.ll_guanli, R.id.ll_projects, R.id.ll_detection};
        String[] pages = {"weather", "pastoral", "community"};
        // Tab i+1 loads folder pages[i] with the same query; clicking ll_projects, for example,
        // loads pastoral/index.html into the page at position 2.
        for (int i = 0; i < items.length; i++) {
            main.findViewById(items[i]).performClick();
            assertEquals(server.url() + "chwtMenuTest/html/" + pages[i] + "/index.html" + params,
                    shadowOf(webView(i + 1)).getLastLoadedUrl());
        }
    }

    @Test
    public void newerServerVersionOffersUpdate() {
        MainActivity main = start();
        // The version answer arrives asynchronously, so the test waits for a dialog naming 1.1.
        waitFor(() -> dialogWith("1.1") != null);
        AlertDialog update = dialogWith("1.1");
        assertEquals("新增田园和社区页面", shadowOf(update).getMessage().toString());
        // Confirming starts an ACTION_VIEW intent for the apk URL, which sits under the server
        // root.
        update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pause(50);
        Intent open = started(main);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(server.url() + "apk/sdsweather-1.1.apk", open.getDataString());

        // Dropping the recorded dialogs keeps the first prompt from matching below; raising the
        // installed versionCode to 2 then makes the server's version no longer newer.
        ShadowDialog.reset();
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = 2;
        start();
        // Waiting for the version request and its answer makes the missing dialog a real result
        // rather than a race.
        waitForAnswer("/version");
        assertNull(dialogWith("1.1"));
    }

    @Test
    public void shareCodeIsSavedOnlyForLoggedInUser() {
        start();
        // The version request marks that startup requests went out, and by then a guest has sent
        // nothing to user/shareCode.
        waitForAnswer("/version");
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/user/shareCode")));

        MyApp.Userid = "1001";
        start();
        // With Userid 1001, the stored share code becomes SD1001, the value the server answers for
        // that user.
        waitFor(() -> "SD1001".equals(saved("USERLOGINTYPE", "MYSHARECODE")));
    }

    @Test
    public void pushIsTurnedOnWithUserAsAlias() {
        MyApp.Userid = "1002";
        MainActivity main = start();
        // Robolectric only records the service start, so the test runs NotificationService by
        // hand.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // create followed by startCommand runs onStartCommand, which enables push.
        Robolectric.buildService(NotificationService.class, service).create().startCommand(0, 1);
        PushAgent push = PushAgent.getInstance(main);
        assertTrue(push.isEnabled());
        // The alias and its type follow the Userid set above.
        assertEquals("1002", push.getAlias());
        assertEquals("userid", push.getAliasType());
    }

    private static AlertDialog privacyDialog(MainActivity main) {
        // The dialog is found by its tag in the framework FragmentManager, because
        // PrivacyTipsDialog is an android.app.DialogFragment.
        DialogFragment fragment = (DialogFragment) main.getFragmentManager().findFragmentByTag("PrivacyTipsDialog");
        return fragment == null ? null : (AlertDialog) fragment.getDialog();
    }

    @Test
    public void privacyNoticeAtFirstStart() {
        // Clearing select_city removes the agreed mark, so the notice appears.
        app().getSharedPreferences("select_city", 0).edit().clear().apply();
        MainActivity refused = start();
        // Refusing finishes the activity; the pause lets the work posted by the click run.
        privacyDialog(refused).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pause(50);
        assertTrue(refused.isFinishing());

        MainActivity agreed = start();
        AlertDialog dialog = privacyDialog(agreed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pause(50);
        // Agreeing closes the dialog, keeps the screen open and stores yinsi, so a third start
        // shows no notice.
        assertFalse(dialog.isShowing());
        assertFalse(agreed.isFinishing());
        assertEquals("yinsi", saved("select_city", "YINSI"));
        assertNull(privacyDialog(start()));
    }

    @Test
    public void gpsOffAsksToOpenLocationSettings() {
        MainActivity main = start();
        // GPS is on from the @Before method, so no prompt appears.
        assertNull(dialogWith("请开启GPS"));

        gps(false);
        main = start();
        // With GPS off, confirming the prompt starts the location-settings screen.
        dialogWith("请开启GPS").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        pause(50);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(main).getAction());
    }

    @Test
    public void secondBackWithinTwoSecondsExitsAndClearsWebView() {
        MainActivity main = start();
        // The first Back only warns with a toast, and an immediate second Back finishes the
        // screen.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // On exit, the home web view has its cache and history cleared, and localStorage is wiped
        // both by evaluateJavascript and by a javascript: URL.
        WebView web = webView(0);
        assertTrue(shadowOf(web).wasClearCacheCalled());
        assertTrue(shadowOf(web).wasClearHistoryCalled());
        assertEquals("localStorage.clear()", shadowOf(web).getLastEvaluatedJavascript());
        assertEquals("javascript:(function() { localStorage.clear(); })()", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void screenOnReloadsHomeUntilDestroyed() {
        // setup runs the lifecycle up to resumed, and by then the screen-on receiver is expected
        // to be registered.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        save("CURRENTLON", "CURRENTLON", "120.38");
        save("CURRENTLAT", "CURRENTLAT", "36.07");
        save("CURRENTADDR", "CURRENTADDR", "山东省青岛市");
        // After the stored location changes, a screen-on broadcast reloads home with the new
        // values, 120.38 and 36.07.
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        pause(50);
        assertTrue(shadowOf(webView(0)).getLastLoadedUrl().startsWith(server.url() + HOME + "?lon=120.38&lat=36.07"));

        // After destroy, no localStorageReceiver remains registered, so screen-on broadcasts no
        // longer reach the destroyed activity.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(app()).getRegisteredReceivers().stream()
                .anyMatch(r -> r.getBroadcastReceiver() instanceof MainActivity.localStorageReceiver));
    }
}
