/*
 * A page fragment that builds its own FrameLayout, with no layout file, and puts an AgentWeb view
 * in it. Tests reach that web view through mAgentWeb to read the URLs it loaded. Only a fragment
 * that was given a MainActivity through init asks that activity to load the home page when its
 * view is created; fragments created without init load nothing here.
 */
package com.example.administrator.sdsweather.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.administrator.sdsweather.MainActivity;
import com.just.agentweb.AgentWeb;

/**
 * 显示一个网页（首页、天气、田园、社区）
 */
public class Fragment_Html extends Fragment {
    public AgentWeb mAgentWeb;
    private String location;//页面名称
    private MainActivity mainActivity;

    public void getLocation(String location) {
        this.location = location;
    }

    public void init(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        // AgentWeb fills the whole FrameLayout, and that layout is what the fragment returns as
        // its view.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
                .createAgentWeb();
        // MainActivity的onStart/onResume早于网页视图，首页在这里加载
        if (mainActivity != null) {
            // The tests expect this to load the server root plus
            // chwtMenuTest/html/home/index.html, followed by the location, region and user query.
            mainActivity.updatePage(0, "home/index.html");
        }
        return layout;
    }
}
