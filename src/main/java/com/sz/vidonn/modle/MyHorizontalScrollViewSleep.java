package com.sz.vidonn.modle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same strip as MyHorizontalScrollView, filled from a HorizontalScrollViewSleepAdapter. It
 * uses MyHorizontalScrollView's listener interfaces.
 */
public class MyHorizontalScrollViewSleep extends MyHorizontalScrollView {

	public MyHorizontalScrollViewSleep(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces all items with fresh views from the adapter.
	 */
	public void initDatas(HorizontalScrollViewSleepAdapter adapter) {
		getContainer().removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addItem(adapter.getView(i, null, getContainer()));
		}
		showLast();
	}
}
