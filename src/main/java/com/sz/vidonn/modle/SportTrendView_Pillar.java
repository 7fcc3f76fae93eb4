/*
 * Draws one step-count column as a rounded bar rising from the bottom. Its height is scaled
 * against the largest value passed in, and its colour is chosen from three step ranges.
 */
package com.sz.vidonn.modle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.vidonn.R;

public class SportTrendView_Pillar extends View {
    private float width_View = 1280;
    private float hight_View = 75;
    private float hight = 10f;
    private float data, dataMax;
    private Paint paint = new Paint();
    private int color_low, color_mid, color_hight;
    public SportTrendView_Pillar(Context context, AttributeSet attrs) {
        super(context, attrs);
        color_low = getResources().getColor(R.color.sport_low);
        color_mid = getResources().getColor(R.color.sport_mid);
        color_hight = getResources().getColor(R.color.sport_hight);
        paint.setColor(color_low);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setData( float dataMax, float data) {
        this.dataMax = dataMax;
        this.data = data;
        // Steps above 10000 use the high colour, above 5000 up to 10000 the mid colour, and 5000
        // or fewer the low colour; exactly 5000 is therefore low.
        if (data > 10000) {
        	paint.setColor(color_hight);
        } else if (data > 5000) {
        	paint.setColor(color_mid);
        } else {
        	paint.setColor(color_low);
        }
        invalidate(); 	
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawData(canvas);
    }
    private void drawData(Canvas canvas) {
        hight_View = getHeight();
        // Bar height is data/dataMax of the view height. For example, height 200, data 3000 and
        // dataMax 8000 give a 75 px bar from y 125 to 200.
        hight = data*hight_View/dataMax;
        if(hight_View==0){
        	return;
        }
        canvas.drawRoundRect(new RectF(0, hight_View-hight, width_View, hight_View), 5, 5, paint);
    }

}
