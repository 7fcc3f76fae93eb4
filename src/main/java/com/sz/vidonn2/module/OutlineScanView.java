/*
 * Plots scanned devices as labelled circles over a backdrop of layered half-ovals, placing each
 * one by signal strength. setData stores the list, works out each item's x and y from the current
 * size, writes them into the items and invalidates. onDraw then draws each item at those stored
 * points. If the view has no width yet, setData keeps the list but assigns no positions.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sz.vidonn.R;
import com.sz.vidonn2.data.OutlineScanDevData;

import java.util.List;

public class OutlineScanView extends View {
    private List<OutlineScanDevData> devDatas;
    private int viewWith = 0;
    private int viewHight = 0;
    private int center_X = 100;
    private int center_Y = 100;
    private int maxRssi = 0;
    private int minRssi = -100;
    private int devCircleRadius = 30;
    /**
     * Set in initXY by integer division, height/70, so a view under 70 px tall gets 0 and all
     * devices sit on the bottom edge.
     */
    private int scale = 1;//rssi系数
    /**
     * Ten x slots at each tenth of the width, starting at 0.
     */
    private int data_X[] = new int[10];
    private Paint paint;

    public OutlineScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(2);
    }

    public void setData(List<OutlineScanDevData> list) {
        this.devDatas = list;
        initXY();
        if (viewWith == 0) {
            return;
        }
        int data_Y;
        int data_X_Center_Count = 2;
        int data_X_Right_Count = 3;
        int count = 0;
        OutlineScanDevData data;
        for (int i = 0; i < list.size(); i++) {
            data = list.get(i);
            int rssi = data.getRssi();
            // With height 700, scale is 10. RSSI -60 gives 700 + 10*(-30) = 400, and -100 gives 0.
            // Weaker signals therefore sit higher.
            data_Y = viewHight + scale * (30 + rssi);
            // count cycles 1..8, so the default slot never uses data_X[0] or data_X[9].
            if (count == 8)
                count = 0;
            count++;
            // 默认按顺序取横坐标，信号较强的设备使用单独的轮换位置
            int x = data_X[count];
            // RSSI in (-45, 0) rotates through slots 3, 4 and 5, and (-70, -45) through 2..6.
            // Exactly -45, -70, or 0 and above keep the default slot, and count still advances.
            if (rssi > -45 && rssi < 0) {
                x = data_X[data_X_Right_Count];
                data_X_Right_Count++;
                if (data_X_Right_Count == 6) {
                    data_X_Right_Count = 3;
                }
            }
            if (rssi > -70 && rssi < -45) {
                x = data_X[data_X_Center_Count];
                data_X_Center_Count++;
                if (data_X_Center_Count == 7) {
                    data_X_Center_Count = 2;
                }
            }
            data.setX(x);
            data.setY(data_Y);
        }

        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Size is re-read each draw, but item positions are not recomputed, so after a resize they
        // keep the values from setData.
        initXY();
        drawBackground(canvas);
        // 画圈圈
        if (devDatas != null) {
            for (int i = 0; i < devDatas.size(); i++) {
                drawCircle(canvas, devDatas.get(i));
            }
        }
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(5);
        paint.setColor(Color.LTGRAY);
        // Each oval's bottom is at twice the height, so only its upper half shows. They are drawn
        // from the largest (top at a quarter of the height) to the smallest, so each smaller one
        // covers the last.
        canvas.drawOval(new RectF(0, viewHight / 4, viewWith, viewHight + viewHight), paint);
        paint.setColor(getResources().getColor(R.color.trend_sport_column_calorie_new1));
        canvas.drawOval(new RectF(0, viewHight / 2, viewWith, viewHight + viewHight), paint);
        paint.setColor(Color.RED);
        canvas.drawOval(new RectF(0, viewHight * 3 / 4, viewWith, viewHight + viewHight), paint);
    }

    /**
     * 画圈圈
     */
    private void drawCircle(Canvas canvas, OutlineScanDevData data) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(5);
        int x = data.getX();
        int y = data.getY();
        // 圆环
        canvas.drawCircle(x, y, devCircleRadius, paint);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(2);
        paint.setTextSize(20);
        // RSSI
        canvas.drawText(data.getRssi() + "", x - devCircleRadius, y + 10, paint);
        // 设备名
        canvas.drawText(data.getDevName() + "", x - devCircleRadius, y - 20, paint);
    }

    private void initXY() {
        viewWith = this.getWidth();
        viewHight = this.getHeight();
        center_X = viewWith / 2;
        center_Y = viewHight;
        // 系数
        scale = viewHight / 70;

        for (int i = 0; i < data_X.length; i++) {
            data_X[i] = viewWith * i / 10;
        }

    }
}
