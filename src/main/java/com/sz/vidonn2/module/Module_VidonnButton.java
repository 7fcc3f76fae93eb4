/*
 * A Button whose background drops to alpha 100 on touch down and returns to 255 on up or cancel.
 * The event is then passed to the standard Button handling, so clicks still fire.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.sz.vidonn.R;

public class Module_VidonnButton extends Button {
    private int color_BeforeKeydown = 0x120052;

    public Module_VidonnButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The styled attributes are obtained and recycled at once; no value is read from them.
        context.obtainStyledAttributes(attrs,
                R.styleable.vidonnButton).recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    protected void action() {
        // 0x120052 has a zero alpha byte, so as an ARGB colour it is fully transparent.
        setBackgroundColor(color_BeforeKeydown);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Needs a background drawable; if getBackground() returns null this throws.
            this.getBackground().setAlpha(100);

        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.getBackground().setAlpha(255);
        }

        return super.onTouchEvent(event);
    }
}
