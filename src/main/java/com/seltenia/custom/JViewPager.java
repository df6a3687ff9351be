/*
 * Both touch hooks return false, so the pager never intercepts or consumes a gesture: its children
 * get the touches and anything they leave goes back up to the parent.
 */
package com.seltenia.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不响应滑动的ViewPager，只通过setCurrentItem切换页面
 */
public class JViewPager extends ViewPager {

	public JViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
