/*
 * Draws one sleep column as three stacked rounded bands whose heights follow how many roll values
 * fall into the light, mid and deep ranges. setData classifies the rolls through setSleep and
 * requests a redraw. onDraw then splits the view height by the three counts.
 */
package com.sz.vidonn.modle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.vidonn.R;

public class SleepTrendView_Pillar extends View {
    private float width_View = 1280;
    private float hight_View = 75;
    /**
     * Running counts per class, read back by getData_Sleep in deep, mid, light order.
     */
    private int sleepDeep, sleepMid, sleepLight;
    /**
     * A roll above 90 counts as light, one above 30 up to 90 as mid, and 30 or below as deep. For
     * example, 95 is light, 90 is mid and 30 is deep.
     */
    private int sleepDeepStand = 30;
    private int sleepMidStand = 90;

    private Paint paint = new Paint();
    private float[] top, bottom;
    private int color_deep, color_mid, color_light;
    public SleepTrendView_Pillar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(getResources().getColor(R.color.trend_sport_column_step));
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        color_deep = getResources().getColor(R.color.sleep_deep);
        color_mid = getResources().getColor(R.color.sleep_mid);
        color_light = getResources().getColor(R.color.sleep_light);
    }

    public void setData(int[] rolls) {
    	top = new float[3];
    	bottom = new float[3];
    	int len = rolls.length;
    	if (len > 18) {
    		len = 10;
    	}
    	for (int i=0; i<len; i++) {
    		setSleep(rolls[i]);
    	}
        invalidate(); 	
    }
    
    private void setSleep(int roll) {
    	if (roll > sleepMidStand) {
    		sleepLight ++;
    	} else if (roll > sleepDeepStand){
    		sleepMid ++;
    	} else {
    		sleepDeep ++;
    	}
    }
    
    public int[] getData_Sleep() {
    	int[] sleepData = new int[3];
    	sleepData[0] = this.sleepDeep;
    	sleepData[1] = this.sleepMid;
    	sleepData[2] = this.sleepLight;
    	return sleepData;
    }

    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawData(canvas);
    }
    private void drawData(Canvas canvas) {
        float dataMax;
        width_View = getWidth();
        hight_View = getHeight();
        // Nothing is drawn before layout has given the view a height.
        if(hight_View==0){
        	return;
        }
        int sleepAll = sleepLight+sleepMid+sleepDeep;
        dataMax = sleepAll;
        // Worked case: height 100 with 5 light, 3 mid and 2 deep rolls gives light starting at 0,
        // mid at 50 and deep at 80, each running down to the bottom.
        float heightLight = hight_View*sleepLight/dataMax;
        float heightMid = hight_View*sleepMid/dataMax;
        top[0] = 0;
        bottom[0] = hight_View;
        top[1] = heightLight;
        bottom[1] = hight_View;		
        top[2] = heightLight+heightMid;
        bottom[2] = hight_View;		
        // Order matters: each band starts lower and is painted over the previous one, so the
        // visible stripes read light, mid, deep from top to bottom.
        paint.setColor(color_light);
        canvas.drawRoundRect(new RectF(0, top[0], width_View, bottom[0]), 20, 20, paint);
        paint.setColor(color_mid);
        canvas.drawRoundRect(new RectF(0, top[1], width_View, bottom[1]), 20, 20, paint);
        paint.setColor(color_deep);
        canvas.drawRoundRect(new RectF(0, top[2], width_View, bottom[2]), 20, 20, paint);
    }

}
