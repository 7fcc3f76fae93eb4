/*
 * A RelativeLayout with an opaque white background that switches to the personal_layout_keydown
 * colour on touch down and back to white on up or move. It returns true for every event, so it
 * takes the whole gesture. super.onTouchEvent is never called, so the standard click handling does
 * not run from here.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.sz.vidonn.R;

public class Module_VidonnLayout extends RelativeLayout {
    private int color_BeforeKeydown = 0x120052;

    public Module_VidonnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xffffffff);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void action() {
        // 0x120052 has a zero alpha byte, giving a fully transparent background.
        setBackgroundColor(color_BeforeKeydown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setBackgroundColor(getResources().getColor(R.color.personal_layout_keydown));
                break;
            case MotionEvent.ACTION_UP:
                setBackgroundColor(0xffffffff);

                break;
            // Any move restores white, so the pressed colour lasts only until the finger first
            // moves. Cancel and other actions leave the colour as it is.
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(0xffffffff);

                break;

        }

        return true;
    }
}
