/*
 * Returning false from both touch methods means the pager neither takes a drag away from its pages
 * nor handles one itself, so only code that sets the current item can move it.
 */
package com.example.administrator.sdsweather.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager，页面只通过底部导航切换
 */
public class ViewPagerSlide extends ViewPager {
    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
