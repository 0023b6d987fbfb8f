/*
 * Shared base for the Robolectric tests. It starts one StubServer per test class and points the
 * sdsweather.server property at it before any code builds a Retrofit client. Before each test it
 * clears the user and the server's request log, so each test sees only its own calls. The helpers
 * use the app's own preference utility, reach a page's web view through the main pager, and run
 * the main looper while polling, which is how asynchronous answers get delivered on the main
 * thread.
 */
package com.example.administrator.sdsweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.example.administrator.sdsweather.adapter.VpMainAdapter;
import com.example.administrator.sdsweather.appliction.MyApp;
import com.example.administrator.sdsweather.fragment.Fragment_Html;
import com.example.administrator.sdsweather.util.SharedPreferencesUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stub.StubServer;

/** Runs each test against the server stand-in, with the setting pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        // Set before any test runs, and RetrofitU reads it on each create, so every request in the
        // class goes to this server.
        System.setProperty("sdsweather.server", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void forgetUser() {
        // MyApp.Userid is static and survives between tests, so resetting it keeps one test's
        // login from leaking into the next.
        MyApp.Userid = null;
        // Tests check server.requests for being empty or for a path prefix, so the log must start
        // empty.
        server.requests.clear();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static void save(String file, String key, String value) {
        SharedPreferencesUtils.SavaSharedPreferences(app(), file, key, value);
    }

    protected static String saved(String file, String key) {
        return SharedPreferencesUtils.getSharedPreferences(app(), file, key);
    }

    /** The web view of the main screen's page at position. */
    protected static WebView webView(int position) {
        // Works only after a MainActivity has set up the pager; getItem returns the Fragment_Html
        // from the list that the adapter was given.
        VpMainAdapter adapter = (VpMainAdapter) MainActivity.ViewPagerMain.INSTANCE.getViewPagerMain().getAdapter();
        return ((Fragment_Html) adapter.getItem(position)).mAgentWeb.getWebView();
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    protected static void waitFor(BooleanSupplier done) {
        // Ten seconds of wall time, checked between rounds; the condition is tested before the
        // first sleep, so one that is already true returns at once.
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // Runs the main-thread tasks queued so far, which is where results posted with
            // AndroidSchedulers.mainThread() are delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the server has been asked for path, then lets its answer arrive. */
    protected static void waitForAnswer(String path) {
        waitFor(() -> server.requests.stream().anyMatch(r -> r.startsWith(path)));
        // Seeing the request only proves it was sent; the 300 ms pause gives the answer time to
        // come back and be handled.
        pause(300);
    }

    /** Runs the main looper for millis. */
    protected static void pause(long millis) {
        long until = System.currentTimeMillis() + millis;
        // Goes through waitFor so the looper keeps running during the pause; millis must stay
        // below the ten-second limit, or the pause fails as timed out.
        waitFor(() -> System.currentTimeMillis() > until);
    }

    /** The next activity that activity started, skipping permission requests; null if none. */
    protected static Intent started(Activity activity) {
        Intent intent;
        // Each call takes the next intent off Robolectric's queue, so skipped intents are gone for
        // later calls too. Permission requests are also started as activities, and without
        // skipping they would be reported as the next screen.
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    /** Waits until activity starts another and names it. */
    protected static String waitForStart(Activity activity) {
        Intent[] next = new Intent[1];
        // The array lets the lambda keep the intent it found; the full class name is returned
        // because the tests compare it with getName().
        waitFor(() -> (next[0] = started(activity)) != null);
        return next[0].getComponent().getClassName();
    }
}
