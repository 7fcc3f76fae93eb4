package com.sz.vidonn2.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.vidonn.R;

/**
 * Firmware update progress: a full ring with an arc from the top, clockwise, covering progress
 * percent of it, and the percentage in the middle.
 */
public class RoundProgressBar extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	/** 0 to 100 */
	private int progress = 0;
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// Indexes follow the declaration order of the RoundProgressBar attributes, as in
		// MainStepView1.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = mTypedArray.getColor(0, Color.LTGRAY);
		roundProgressColor = mTypedArray.getColor(1, 0xFF4CAF50);
		roundWidth = mTypedArray.getDimension(2, 8 * density);
		textColor = mTypedArray.getColor(3, Color.WHITE);
		textSize = mTypedArray.getDimension(4, 24 * density);
		mTypedArray.recycle();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy) - roundWidth / 2;
		if (radius <= 0) {
			return;
		}
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		// Centres the text vertically on the ring's middle.
		float baseline = cy - (paint.descent() + paint.ascent()) / 2;
		canvas.drawText(progress + "%", cx, baseline, paint);
	}
}
