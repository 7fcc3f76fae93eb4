/*
 * Draws a step dial with four parts: the step total in large bold text at the centre, distance and
 * calories side by side below it, a date string above, and a filled dot on a circle marking
 * progress toward maxSteps. setProgressSteps posts an invalidate, so it can be called off the UI
 * thread. The distance, calories and date setters only store values, which appear on the next
 * redraw. Text sizes are fixed at construction from MyAplication.screenWidth. The centre comes
 * from the width alone and is used for both x and y, so the layout expects a square view.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;

public class MainStepView extends View {
    private Paint paint;
    private int drawTimes = 0;
    /**
     * max and progress are guarded by setMax and setProgress, but onDraw reads progressSteps and
     * maxSteps instead.
     */
    private int max = 100;
    private int progress = 80;
    private int maxSteps = 10000;
    private int progressSteps = 0;
    private float progressDistance = 0;
    private int progressCalories = 0;
    private String dateString = "-/-/-";
    private int angle_Start = 0;
    /**
     * Used to wrap a progress angle that passes a full turn.
     */
    private int angle_End = 360;

    /**
     * 圆心坐标
     */
    private int centre;

    /**
     * 圆环的宽度
     */
    private float roundWidth;
    private float roundWidth_Half;

    /**
     * 圆环的颜色
     */
    private int roundColor;

    /**
     * 圆环进度的颜色
     */
    private int roundProgressColor;

    /**
     * 文字颜色
     */
    private int textColor;
    private int color_Steps;
    private int color_Date_Distance_Clories;
    /**
     * 步数文字大小
     */
    private float textSize_Steps;
    private float textSize_Distance_Calories;

    /**
     * 是否显示中间的进度
     */
    private boolean textIsDisplayable;

    /**
     * 实心或者空心
     */
    private int style;

    /**
     * 圓半徑
     */
    private int radius;


    /**
     * KM
     */
    private String distanceString;

    /**
     * Calories
     */
    private String caloriesString;

    /**
     * 空心
     */
    public static final int STROKE = 0;
    /**
     * 实心
     */
    public static final int FILL = 1;

    public MainStepView(Context context) {
        this(context, null);
    }

    public MainStepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainStepView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        roundColor = getResources().getColor(R.color.white);
        roundProgressColor = getResources().getColor(R.color.white);
        textColor = getResources().getColor(R.color.white);
        color_Steps = getResources().getColor(R.color.white);
        color_Date_Distance_Clories = getResources().getColor(R.color.white);
        // 按屏幕宽度选择字体大小（计步数字）
        if (MyAplication.screenWidth > 1000) {
            textSize_Steps = 150;
            textSize_Distance_Calories = 40;
        } else if (MyAplication.screenWidth > 700) {
            textSize_Steps = 120;
            textSize_Distance_Calories = 30;
        } else if (MyAplication.screenWidth > 450) {
            textSize_Steps = 100;
            textSize_Distance_Calories = 20;
        } else {
            textSize_Steps = 70;
            textSize_Distance_Calories = 15;
        }
        // 圆环的默认宽度
        roundWidth = 40;
        max = 100;
        // 默认显示数字
        textIsDisplayable = true;
        // 默认空心
        style = STROKE;
        // Computed once, so later calls to setRoundWidth do not move the radius.
        roundWidth_Half = roundWidth / 2;
        distanceString = getResources().getString(R.string.Trend_View_Tip_Distance_KM);
        caloriesString = getResources().getString(R.string.Trend_View_Tip_Calorie);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTimes++;
        // Only the width is read; centre serves as both the x and the y of the dial's centre.
        if (drawTimes < 5) {
            centre = getWidth() / 2; // 获取圆心的x坐标
            radius = (int) (centre - roundWidth_Half); // 圆环的半径
        } else {
            drawTimes = 10;//防止溢出
        }
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        Log.e("log", centre + "");

        // 画步数
        paint.setStrokeWidth(0);
        paint.setColor(color_Steps);
        paint.setTextSize(textSize_Steps);
        paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
        float text_Width_Steps = paint.measureText(progressSteps + "");
        // Text is centred horizontally by half its measured width, and its baseline sits a quarter
        // of the text size below the centre so the digits look vertically centred.
        canvas.drawText(progressSteps + "", centre - text_Width_Steps / 2, centre + textSize_Steps / 4, paint);
        // 画距离、卡路里和日期
        paint.setColor(color_Date_Distance_Clories);
        paint.setTextSize(textSize_Distance_Calories);
        float text_Width_Distance = paint.measureText(progressDistance + distanceString);
        // Distance ends 10 px left of centre and calories starts 10 px right of it, both on a
        // baseline 3/5 of the step text size below centre; the date baseline is 2/3 of that size
        // above.
        canvas.drawText(progressDistance + distanceString, centre - text_Width_Distance - 10, centre + textSize_Steps * 3 / 5, paint);
        canvas.drawText(progressCalories + caloriesString, centre + 10, centre + textSize_Steps * 3 / 5, paint);
        float text_Width_Date = paint.measureText("" + dateString);
        canvas.drawText(dateString + "", centre - text_Width_Date / 2, centre - textSize_Steps * 2 / 3, paint);

        // Integer degrees clockwise from 12 o'clock: 2500 of 10000 steps gives 90, and 15000 gives
        // 540, which one subtraction brings to 180. Only one full turn is ever subtracted.
        int progressAngle = progressSteps * 360 / maxSteps;
        if (progressAngle > angle_End) {
            progressAngle = progressAngle - angle_End;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        if (progressSteps < maxSteps) {
            paint.setColor(roundProgressColor);
        } else {
            paint.setColor(Color.GREEN);
        }
        // 进度端点在圆环上的位置
        float endX;
        float endY;
        // Each branch folds the angle into one quadrant, with screen y growing downward. For
        // example, 90 takes the second branch: sin(90°)=1 and cos(90°)=0, so endX is centre+radius
        // and endY is centre, which is 3 o'clock.
        if (progressAngle < 90) {
            endX = (float) (centre + radius * Math.sin(Math.PI * progressAngle / 180));
            endY = (float) (centre - radius * Math.cos(Math.PI * progressAngle / 180));
        } else if (progressAngle < 180) {
            endX = (float) (centre + radius * Math.sin(Math.PI * (180 - progressAngle) / 180));
            endY = (float) (centre + radius * Math.cos(Math.PI * (180 - progressAngle) / 180));
        } else if (progressAngle < 270) {
            endX = (float) (centre - radius * Math.sin(Math.PI * (progressAngle - 180) / 180));
            endY = (float) (centre + radius * Math.cos(Math.PI * (progressAngle - 180) / 180));
        } else {
            endX = (float) (centre - radius * Math.sin(Math.PI * (360 - progressAngle) / 180));
            endY = (float) (centre - radius * Math.cos(Math.PI * (360 - progressAngle) / 180));
        }
        // The dot's diameter equals the ring width.
        canvas.drawCircle(endX, endY, roundWidth / 2, paint);
        // Once the goal is met the dot turns green and is labelled with whole tens of thousands
        // (23000 gives "2"), with the baseline 12 px below the dot centre.
        if (progressSteps >= maxSteps) {
            paint.setColor(Color.WHITE);
            paint.setTextSize(textSize_Distance_Calories);
            String maxStepString = progressSteps / 10000 + "";
            float text_Width_MaxSteps = paint.measureText(maxStepString);
            canvas.drawText(maxStepString, endX - text_Width_MaxSteps / 2, endY + 12, paint);
        }
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are dropped silently, with no exception and no redraw.
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    /**
     * Uses postInvalidate rather than invalidate, so the call is allowed from a worker thread.
     */
    public synchronized void setProgressSteps(int progressSteps) {
        if (progressSteps < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }

        this.progressSteps = progressSteps;
        postInvalidate();
    }

    public float getProgressDistance() {
        return progressDistance;
    }

    /**
     * Takes metres. When not metric it scales by 0.6213712 to miles, then divides by 1000 and
     * rounds to hundredths. For example, 1234 m gives 1.234, then 123.4, rounded to 123, then
     * 1.23.
     */
    public void setProgressDistance(float progressDistance) {
        if (MyAplication.isUnitMetric) {//km
            distanceString = getResources().getString(R.string.Trend_View_Tip_Distance_KM);
        } else {//mile
            distanceString = getResources().getString(R.string.Trend_View_Tip_Distance_Miles);
            progressDistance = (float) (progressDistance * 0.6213712);
        }
        this.progressDistance = (float) Math.round((progressDistance / 1000) * 100) / 100;
    }

    public int getProgressCalories() {
        return progressCalories;
    }

    public void setProgressCalories(int progressCalories) {
        this.progressCalories = progressCalories;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public int getCricleColor() {
        return roundColor;
    }

    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize_Steps;
    }

    /**
     * Changes only the step number's size; distance and calorie text keep their size.
     */
    public void setTextSize(float textSize) {
        this.textSize_Steps = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    /**
     * The stroke width and dot size follow this value, but roundWidth_Half and radius do not.
     */
    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
