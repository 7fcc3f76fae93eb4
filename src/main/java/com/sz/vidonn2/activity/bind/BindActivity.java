/*
 * Shows a binding screen that swaps between two product panels every two seconds and offers either
 * a device search or a skip to the main screen. A background thread sleeps two seconds and posts
 * message 1 to mHandler until isShowImg becomes false. The handler runs on the main thread, flips
 * imgID and swaps the panels' visibility with exit and enter animations. Search starts
 * SelectDevActivity for a result with request code 10, and that result opens MainActivity; skip
 * opens it directly.
 */
package com.sz.vidonn2.activity.bind;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;

public class BindActivity extends Activity implements OnClickListener {
    private Button searchButton;
    private Button skipButton;
    private RelativeLayout statusLayout;
    private RelativeLayout showProductLayout1;
    private RelativeLayout showProductLayout2;

    /**
     * Which panel is showing: 1 means showProductLayout1 and 2 means showProductLayout2; only the
     * handler changes it.
     */
    private int imgID = 1;
    /**
     * Keeps the swap thread looping; onActivityResult and onDestroy clear it, and the loop notices
     * only after its current sleep ends.
     */
    public boolean isShowImg = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bind);

        searchButton = (Button) findViewById(R.id.button_Search);
        skipButton = (Button) findViewById(R.id.button_Skip);

        statusLayout = (RelativeLayout) findViewById(R.id.relativeLayout_status);
        showProductLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout2);
        showProductLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout21);

        // 每2秒切换一次产品展示图
        new Thread() {
            public void run() {
                while (isShowImg) {
                    try {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Posting to mHandler moves the view changes onto the main thread, because the
                    // Handler was built with the looper of the thread that created this activity.
                    mHandler.obtainMessage(1).sendToTarget();
                }
            }
        }.start();

        searchButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
    }

    /**
     * Only what == 1 is handled; other messages go straight to the superclass.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Example: with imgID 1, layout 1 gets the exit animation and becomes
                    // invisible, layout 2 enters, and imgID becomes 2; the next tick reverses
                    // this.
                    if (imgID == 1) {
                        imgID = 2;
                        showProductLayout1.setAnimation(AnimationUtils.loadAnimation(BindActivity.this, R.anim.exitanim_show_dev));
                        showProductLayout2.setAnimation(AnimationUtils.loadAnimation(BindActivity.this, R.anim.enteranim_show_dev));
                        showProductLayout1.setVisibility(View.INVISIBLE);
                        showProductLayout2.setVisibility(View.VISIBLE);
                    }
                    else {
                        imgID = 1;
                        showProductLayout2.setAnimation(AnimationUtils.loadAnimation(BindActivity.this, R.anim.exitanim_show_dev));
                        showProductLayout1.setAnimation(AnimationUtils.loadAnimation(BindActivity.this, R.anim.enteranim_show_dev));
                        showProductLayout1.setVisibility(View.VISIBLE);
                        showProductLayout2.setVisibility(View.INVISIBLE);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 选择设备返回后进入主界面
        if (requestCode == 10) {
            isShowImg = false;
            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        isShowImg = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_Search:
                // The status layout is shown before the selector opens and stays visible if the
                // user comes back.
                statusLayout.setVisibility(View.VISIBLE);
                startActivityForResult(new Intent(this, SelectDevActivity.class), 10);
                break;
            case R.id.button_Skip:
                // Skipping finishes this screen, so Back from MainActivity does not return here.
                Intent i = new Intent(this, MainActivity.class);
                startActivity(i);
                finish();
                break;
        }
    }
}
