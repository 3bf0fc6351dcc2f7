/*
 * Gates both touch paths of ViewPager on one flag. With paging off, the pager neither intercepts
 * nor handles touches, so they reach its children and a drag never turns the page.
 */
package com.evvilio.androidv3.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/** A ViewPager whose swiping can be switched off; setCurrentItem still pages. */
public class CustomViewPager extends ViewPager {
	private boolean enabled = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// && short-circuits, so when paging is off super is never called and the pager builds no
		// drag state.
		return enabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return enabled && super.onInterceptTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
