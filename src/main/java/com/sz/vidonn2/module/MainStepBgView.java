/*
 * Draws one background bitmap, decoded from a drawable resource when the view is built, stretched
 * into the view's bounds with a 13 pixel inset on each side. On the first four draws the circle
 * centre and radius are worked out from the current width. After that the draw counter is pinned
 * at 10, so it stops growing and those values keep their last result.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.vidonn.R;

public class MainStepBgView extends View {

    // 画笔
    private Paint paint;
    // 背景图
    private Bitmap bg;
    /**
     * Counts onDraw calls; once it reaches 5 it is set to 10, so later draws skip recomputing
     * centre and radius.
     */
    private int drawTimes = 0;
    /**
     * 圆心坐标
     */
    private int centre;

    /**
     * 圓半徑
     */
    private int radius;
    /**
     * 圆环的宽度
     */
    private float roundWidth;
    private float roundWidth_Half;


    /**
     * 空心
     */
    public static final int STROKE = 0;
    /**
     * 实心
     */
    public static final int FILL = 1;

    public MainStepBgView(Context context) {
        this(context, null);
    }

    public MainStepBgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainStepBgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        bg = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.bgmainstep);
        // 圆环的宽度
        roundWidth = 40;
        // Half the ring width, subtracted from the centre so the radius reaches the ring's middle
        // line; it is computed only here, so a later setRoundWidth does not change it.
        roundWidth_Half = roundWidth / 2;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimes++;
        if (drawTimes < 5) {
            centre = getWidth() / 2; // 获取圆心的x坐标
            radius = (int) (centre - roundWidth_Half); // 圆环的半径
        } else {
            drawTimes = 10;//防止溢出
        }
        // The whole bitmap (null source rect) is scaled into this inset rectangle, e.g. a 300x300
        // view draws it over 13..287 on both axes.
        RectF oval = new RectF(13, 13, getWidth() - 13, getHeight() - 13); // 背景图的绘制区域
        canvas.drawBitmap(bg, null, oval, paint);
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
