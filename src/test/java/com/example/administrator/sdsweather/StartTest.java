/*
 * Checks the app's first launch: the welcome screen must start MainActivity, and a freshly set up
 * MainActivity must show the five tab labels with their texts.
 */
package com.example.administrator.sdsweather;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.example.administrator.sdsweather.welcome.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends Harness {
    @Test
    public void splashReachesMainScreenWithFiveTabs() {
        WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
        assertEquals(MainActivity.class.getName(), waitForStart(welcome));

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Ids and texts pair by index; a shorter texts array makes the loop throw
        // ArrayIndexOutOfBoundsException.
        int[] labels = {R.id.tv_hometext, R.id.tv_guanlitext, R.id.tv_projectstext, R.id.tv_detectiontext, R.id.myTv};
        String[] texts = {"首页", "天气", "田园", "社区", "我的"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(texts[i], ((TextView) main.findViewById(labels[i])).getText().toString());
        }
    }
}
