/*
 * Clips drawing to a circle at the view's centre with a radius of half the shorter side, so a
 * 120×80 view shows an 80-wide disc.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The user's avatar, clipped to the largest circle that fits the view.
 */
public class HeadIcon extends ImageView {
	private Path clipPath = new Path();

	public HeadIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clipPath.reset();
		clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f,
				Path.Direction.CW);
		// Saving and restoring the canvas keeps the clip from affecting later drawing on the same
		// canvas.
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
