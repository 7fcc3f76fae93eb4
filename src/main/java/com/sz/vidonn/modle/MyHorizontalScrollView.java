package com.sz.vidonn.modle;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of all items of a HorizontalScrollViewAdapter, oldest on the left. After
 * initDatas it scrolls to the right end and reports the last (newest) item as the current one.
 * When a scroll comes to rest, the rightmost item fully in view becomes the current one. A tap on
 * an item makes it current and is reported through OnItemClickListener. Before either listener
 * runs, every item background is reset to transparent, so the listener marks only the current one.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	public interface CurrentImageChangeListener {
		void onCurrentImgChanged(int position, View viewIndicator);
	}

	public interface OnItemClickListener {
		void onClick(View view, int position);
	}

	private CurrentImageChangeListener mListener;
	private OnItemClickListener mOnClickListener;
	private LinearLayout mContainer;
	private int currentIndex = -1;

	/** Runs once the scroll position has not changed for 100 ms. */
	private Runnable scrollStopped = new Runnable() {
		@Override
		public void run() {
			// Right edge of the visible area in the coordinates of the item row.
			int right = getScrollX() + getWidth() - getPaddingRight() - mContainer.getLeft();
			// Item 0 stays current when even the first item is wider than the view.
			int index = 0;
			for (int i = 0; i < mContainer.getChildCount(); i++) {
				if (mContainer.getChildAt(i).getRight() <= right) {
					index = i;
				}
			}
			if (mContainer.getChildCount() > 0 && index != currentIndex) {
				setCurrent(index);
			}
		}
	};

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mContainer);
	}

	public void setCurrentImageChangeListener(CurrentImageChangeListener mListener) {
		this.mListener = mListener;
	}

	public void setOnItemClickListener(OnItemClickListener mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	/**
	 * Replaces all items with fresh views from the adapter.
	 */
	public void initDatas(HorizontalScrollViewAdapter adapter) {
		mContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addItem(adapter.getView(i, null, mContainer));
		}
		showLast();
	}

	protected LinearLayout getContainer() {
		return mContainer;
	}

	protected void addItem(View item) {
		final int position = mContainer.getChildCount();
		item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearSelection();
				currentIndex = position;
				if (mOnClickListener != null) {
					mOnClickListener.onClick(v, position);
				}
			}
		});
		mContainer.addView(item);
	}

	/**
	 * Makes the last item current and scrolls it into view once the items are laid out.
	 */
	protected void showLast() {
		currentIndex = -1;
		int count = mContainer.getChildCount();
		if (count == 0) {
			return;
		}
		setCurrent(count - 1);
		post(new Runnable() {
			@Override
			public void run() {
				// scrollTo clamps to the right end of the items.
				scrollTo(mContainer.getWidth(), 0);
			}
		});
	}

	private void setCurrent(int index) {
		clearSelection();
		currentIndex = index;
		if (mListener != null) {
			mListener.onCurrentImgChanged(index, mContainer.getChildAt(index));
		}
	}

	private void clearSelection() {
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			mContainer.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		removeCallbacks(scrollStopped);
		postDelayed(scrollStopped, 100);
	}
}
