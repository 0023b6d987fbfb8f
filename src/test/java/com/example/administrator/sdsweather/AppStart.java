/*
 * Drives a full app launch under Robolectric and prints each step instead of asserting anything:
 * the launcher activity, the skip label as it counts down, the activity it opens, the bottom tab
 * labels and the home page URL. Harness has already pointed RetrofitU at the StubServer, so every
 * request goes there.
 */
package com.example.administrator.sdsweather;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test): runs the app in its host, Robolectric, against the server stand-in and
 * prints what the screens show. Run it with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends Harness {
    @Test
    public void start() throws Exception {
        System.out.println("server stand-in: " + server.url());
        // The launcher is looked up from the manifest rather than named, so the output shows
        // whatever activity the launch intent points at.
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).create();
        Activity splash = controller.get();
        System.out.println("launcher: " + splash.getClass().getSimpleName());
        // The first label is read after create only, so the countdown's opening value is printed
        // before anything ticks.
        TextView skip = splash.findViewById(R.id.tv_skip);
        List<String> labels = new ArrayList<>();
        labels.add(skip.getText().toString());
        System.out.println("countdown: " + labels.get(0));
        // Only create has run so far; the rest of the lifecycle runs here, which lets the
        // countdown and its timers start.
        controller.start().postCreate(null).resume().visible();
        Intent[] next = new Intent[1];
        waitFor(() -> {
            String label = skip.getText().toString();
            // A label is printed only when it differs from the last one, so each countdown value
            // appears once even though the looper is run every 20 ms.
            if (labels.isEmpty() || !labels.get(labels.size() - 1).equals(label)) {
                labels.add(label);
                System.out.println("countdown: " + label);
            }
            // The array lets the lambda hand out the started intent; the wait ends once the
            // launcher starts any activity other than a permission request.
            return (next[0] = started(splash)) != null;
        });
        System.out.println("opened: " + next[0].getComponent().getShortClassName());

        // The main screen is built from the very intent the launcher sent, so any extras it
        // carries reach MainActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        int[] tabs = {R.id.tv_hometext, R.id.tv_guanlitext, R.id.tv_projectstext, R.id.tv_detectiontext, R.id.myTv};
        for (int tab : tabs) {
            System.out.println("tab: " + ((TextView) main.findViewById(tab)).getText());
        }
        // Reads the URL last loaded into the web view at page 0, which is the home page that
        // Fragment_Html asked for.
        System.out.println("home page: " + shadowOf(webView(0)).getLastLoadedUrl());
    }
}
