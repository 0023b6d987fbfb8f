/*
 * Drives WelcomeActivity under Robolectric with two controls the test owns: AnsweringGeocoder
 * answers every address lookup from its static list, and a TestScheduler replaces RxJava's
 * computation scheduler so the skip countdown moves only when tick advances it. The scheduler
 * handler is installed before and removed after each test, while the geocoder list is static and
 * stays until place sets another.
 */
package com.example.administrator.sdsweather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.userinfo.activity.LoginActivity;
import com.example.administrator.sdsweather.welcome.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/**
 * Applies to every test here, so each Geocoder made during a test, including the one in
 * LocationClient.requestLocation, returns answer.
 */
@Config(shadows = WelcomeActivityTest.AnsweringGeocoder.class)
public class WelcomeActivityTest extends Harness {
    /** The phone's geocoder, answering with the addresses a test gives it. */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        static List<Address> answer = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Coordinates and maxResults are ignored; the list starts empty, which gives no
            // address.
            return answer;
        }
    }

    private final TestScheduler clock = new TestScheduler();

    @Before
    public void controlCountdown() {
        // Must be installed before an activity is set up; from then on every request for the
        // computation scheduler gets clock.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
    }

    @After
    public void releaseCountdown() {
        RxJavaPlugins.reset();
    }

    /** Lets the countdown's subscription settle, moves its clock on, and runs what that posted. */
    private void tick(long seconds) {
        pause(50);
        // With 0 seconds, tasks already due at the current virtual time still run, which tick(0)
        // relies on.
        clock.advanceTimeBy(seconds, TimeUnit.SECONDS);
        pause(50);
    }

    private String label(WelcomeActivity welcome) {
        return ((TextView) welcome.findViewById(R.id.tv_skip)).getText().toString();
    }

    @Test
    public void countdownOpensMainScreenAndSavesDefaultRegion() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // The cast fails if the first label is plain text rather than a Spanned.
        Spanned first = (Spanned) ((TextView) welcome.findViewById(R.id.tv_skip)).getText();
        assertEquals("跳过(5)", first.toString());
        // With no foreground color span, index 0 throws and the test fails.
        ForegroundColorSpan red = first.getSpans(0, first.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("5", first.subSequence(first.getSpanStart(red), first.getSpanEnd(red)).toString());

        // Traced labels: 5 after setup, 3 once the due tasks run, then 2 and 1 a second apart.
        tick(0);
        assertEquals("跳过(3)", label(welcome));
        tick(1);
        assertEquals("跳过(2)", label(welcome));
        assertNull(started(welcome));
        tick(1);
        assertEquals("跳过(1)", label(welcome));
        assertEquals(MainActivity.class.getName(), waitForStart(welcome));
        assertTrue(welcome.isFinishing());
        // The saved region id becomes 4, and the server is then asked about it.
        assertEquals("4", saved("regionid", "regionid"));
        waitForAnswer("/region/info?regionId=4");
        // A further second starts nothing: the main screen is opened only once.
        tick(1);
        assertNull(started(welcome));

        // Left with back before the countdown ends: nothing opens afterwards.
        ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
        left.get().onBackPressed();
        // The activity is destroyed while its countdown is still pending, before the clock moves.
        left.pause().stop().destroy();
        tick(3);
        assertNull(started(left.get()));
    }

    @Test
    public void regionIsAskedOfServerAndKeptOnlyWhenKnown() {
        // Mode 0 is Context.MODE_PRIVATE; MyApp.Userid is expected to take this id.
        app().getSharedPreferences("login_usernames", 0).edit().putString("userinfoId", "1001").apply();
        save("regionid", "regionid", "7");
        Robolectric.setupActivity(WelcomeActivity.class);
        tick(2);
        waitForAnswer("/region/info?regionId=7");
        assertEquals("7", saved("regionid", "regionid"));
        assertEquals("1001", MyApp.Userid);

        // StubServer answers an id missing from its data with e 0; the stored 999 must still not
        // be replaced.
        save("regionid", "regionid", "999");
        Robolectric.setupActivity(WelcomeActivity.class);
        tick(2);
        waitForAnswer("/region/info?regionId=999");
        assertEquals("999", saved("regionid", "regionid"));
    }

    @Test
    public void storedPhoneIsCheckedWithServer() {
        // Only a phone is saved; the id 1001 must come from the server's answer for it.
        save("Phone", "Phone", "13800000001");
        Robolectric.setupActivity(WelcomeActivity.class);
        waitForAnswer("/user/allType?userId=1001");
        assertEquals("1001", MyApp.Userid);

        // Userid is static and still holds 1001, so without this reset the null check would fail.
        MyApp.Userid = null;
        save("Phone", "Phone", "13900000000");
        Robolectric.setupActivity(WelcomeActivity.class);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApp.Userid);
    }

    @Test
    public void skipFollowsAccountCheck() {
        save("Phone", "Phone", "13800000001");
        WelcomeActivity first = Robolectric.setupActivity(WelcomeActivity.class);
        // Until the crop types have come, a skip does nothing; then it opens MainActivity.
        Intent[] next = new Intent[1];
        // Each check clicks once more, so the wait ends with the first click that takes effect.
        waitFor(() -> {
            first.findViewById(R.id.rlayout_skip_lay).performClick();
            return (next[0] = started(first)) != null;
        });
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(first.isFinishing());
        tick(3);
        assertNull(started(first));

        save("Phone", "Phone", "13900000000");
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        // Once the phone is rejected, this button opens LoginActivity with a toast asking to log
        // in again.
        welcome.findViewById(R.id.tv_direct_init).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart(welcome));
        assertEquals("手机号错误,请重新登录!", ShadowToast.getTextOfLatestToast());

        app().getSharedPreferences("Phone", 0).edit().clear().apply();
        welcome = Robolectric.setupActivity(WelcomeActivity.class);
        welcome.findViewById(R.id.tv_direct_init).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart(welcome));
    }

    private void place(String province, String city, String district) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(117.12);
        fix.setLatitude(36.65);
        // Only the GPS provider gets a position, so LocationClient.requestLocation sees it only
        // when openGps is set; its network fallback is empty.
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        address.setThoroughfare("泉城路");
        AnsweringGeocoder.answer = List.of(address);
    }

    @Test
    public void locationAsksPermissionsAndSavesFixWithItsAddress() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        // RxPermissions.request asks only for what is not granted; here nothing is, so all three
        // appear.
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(welcome).getLastRequestedPermission().requestedPermissions);

        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        // With no city or district, no coordinates are saved.
        place("山东省", null, null);
        Robolectric.setupActivity(WelcomeActivity.class);
        assertNull(saved("CURRENTLON", "CURRENTLON"));

        place("山东省", "济南市", "历下区");
        Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals("117.12", saved("CURRENTLON", "CURRENTLON"));
        assertEquals("36.65", saved("CURRENTLAT", "CURRENTLAT"));
        // Parts joined in order: 山东省 + 济南市 + 历下区 + 泉城路; CURRENTCITY then holds the district, not
        // the city.
        assertEquals("山东省济南市历下区泉城路", saved("CURRENTADDR", "CURRENTADDR"));
        assertEquals("历下区", saved("CURRENTCITY", "CURRENTCITY"));
        assertEquals("山东省", saved("CURRENTPROVINCE", "CURRENTPROVINCE"));

        place("北京市", "北京市", "海淀区");
        Robolectric.setupActivity(WelcomeActivity.class);
        // When province and city match, the city is not repeated: 北京市 + 海淀区 + 泉城路.
        assertEquals("北京市海淀区泉城路", saved("CURRENTADDR", "CURRENTADDR"));
        assertFalse(saved("CURRENTADDR", "CURRENTADDR").startsWith("北京市北京市"));
    }
}
