/*
 * Shows the current day's step, distance and calorie totals with the best records. After 500 ms it
 * captures the window as a bitmap and saves it to a file. After 800 ms more it swaps the screen
 * for a share form that shows that capture and editable text. The share button sends the text, and
 * the image as a content URI unless removed, through the system chooser. The capture is kept in
 * the static shareImg and recycled on destroy, and the best-record fields of MainActivity are
 * raised here.
 */
package com.sz.vidonn2.activity.share;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareActivity extends Activity implements View.OnClickListener {

	private RelativeLayout mainLayout, shareContextLayout, contextLayout, imgLayout;
	private TextView shareButton,deletImgButton;
	private TextView showpage_date_TextView, showpage_step_TextView, showpage_distance_TextView, showpage_calorie_TextView;
	private TextView showpage_history_step_TextView, showpage_history_distance_TextView, showpage_history_calorie_TextView;
	private ImageView shareImageView,fullImageView,pinImageView;
	private EditText inputEditText;
	private ImageButton cancelButton;		//取消按钮
	public boolean isInWechatShare = false;
	/**
	 * Starts true and becomes false when the user removes the picture or no capture exists; it
	 * decides whether the share intent carries shareImgFile.
	 */
	private boolean isShareImg=true;
	
	private String shareImgPath="";
	private String date="";
	/**
	 * Chosen in takeScreenShot; it stays null until the first capture runs.
	 */
	private File shareImgFile;
	/**
	 * Static, so the capture outlives a single method; onDestroy recycles it and sets it back to
	 * null.
	 */
	public static Bitmap shareImg;

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The capture and the switch to the share form must not run after the screen is gone.
		mHandler.removeCallbacksAndMessages(null);
		if(shareImg!=null){
			shareImg.recycle();
			shareImg=null;
		}
		MainActivity.isOpenShare = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The order matters: views are looked up before initSetView fills them, and changeView
		// runs last so the capture shows the filled-in summary.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_share_show_img);
		initGetView();
		initSetView();
		initAction();
		changeView();
	}

	/**
	 * 延时截屏,再延时切换到分享内容视图
	 */
	private void changeView() {
		// The 500 ms delay lets the summary layout draw before the decor view is captured; both
		// runnables run on the main thread through mHandler.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				shareImg = takeScreenShot();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						shareContext();
					}
				}, 800);
			}
		}, 500);
	}

	/**
	 * Handles no message types; it only carries the delayed runnables that onDestroy removes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onBackPressed() {
		// A first back press only closes the enlarged picture; a second one leaves the screen.
		if (fullImageView.getVisibility() == View.VISIBLE) {
			fullImageView.setVisibility(View.GONE);
		} else {
			finish();
			super.onBackPressed();
		}
	}

	/**
	 * 获取视图
	 */
	private void initGetView() {
		mainLayout = (RelativeLayout) findViewById(R.id.activity_share_main_Layout);
		// Inflated without a parent and not shown until shareContext adds it to mainLayout, so its
		// children are looked up on this layout, not through the activity.
		shareContextLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.page_share_context, null);
		TextView spacefor41 = (TextView) findViewById(R.id.textView_page_main_top_spacefor41);
		TextView spacefor4 = (TextView) shareContextLayout.findViewById(R.id.textView_page_main_top_spacefor4);
		// Above API 18 the status bar is made translucent, and the spacer views are shown so
		// content starts below the bar; otherwise the spacers are removed.
		if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			spacefor4.setVisibility(View.VISIBLE);
			spacefor41.setVisibility(View.VISIBLE);
		} else {
			spacefor4.setVisibility(View.GONE);
			spacefor41.setVisibility(View.GONE);
		}
		showpage_date_TextView = (TextView) findViewById(R.id.page_share_show_img_date_textView);
		showpage_step_TextView = (TextView) findViewById(R.id.page_share_show_steps_textView);
		showpage_distance_TextView = (TextView) findViewById(R.id.page_share_show_distance_textView);
		showpage_calorie_TextView = (TextView) findViewById(R.id.page_share_show_calorie_textView);
		showpage_history_step_TextView = (TextView) findViewById(R.id.page_share_show_history_steps_textView);
		showpage_history_distance_TextView = (TextView) findViewById(R.id.page_share_show_history_distance_textView);
		showpage_history_calorie_TextView = (TextView) findViewById(R.id.page_share_show_history_calorie_textView);
		contextLayout = (RelativeLayout) shareContextLayout.findViewById(R.id.activity_share_context_RelativeLayout);
		imgLayout = (RelativeLayout) shareContextLayout.findViewById(R.id.activity_share_img_RelativeLayout);
		inputEditText = (EditText) shareContextLayout.findViewById(R.id.activity_share_page_context_context_editText);
		cancelButton = (ImageButton) shareContextLayout.findViewById(R.id.activity_share_back_button);
		shareButton = (TextView) shareContextLayout.findViewById(R.id.activity_share_page_context_share_button);
		deletImgButton = (TextView) shareContextLayout. findViewById(R.id.activity_share_page_context_deletimg_button);
		shareImageView = (ImageView) shareContextLayout.findViewById(R.id.activity_share_page_context_img_ImageView);
		fullImageView = (ImageView) shareContextLayout.findViewById(R.id.activity_share_fullscreen_imageView);
		pinImageView = (ImageView) shareContextLayout.findViewById(R.id.imageView1);
	}


	/**
	 * 初始化视图
	 */
	@SuppressLint("SimpleDateFormat")
	private void initSetView() {
		String step = "0", distance = "0", calorie = "0";
		// With no week data all three values stay "0" and the best records are left untouched.
		if (MyAplication.dev_Data_AWeek_Steps == null) {
			step = "0";
			distance = "0";
			calorie = "0";
		} else {
			// Year, month and day taken from MyAplication.currentTime, used to open the prefilled
			// share text.
			date = MyAplication.currentTime[0] + "-" + MyAplication.currentTime[1] + "-" + MyAplication.currentTime[2];
			int dayStep = 0;
			int dayDistance=0;
			// Sums the 24 hourly step counts of row index_Data_TrendImage; distance is height *
			// steps / 241 in integer math, e.g. 170 * 10000 / 241 = 7053.
			for (int i = 0; i < 24; i++) {
				dayStep += MyAplication.dev_Data_AWeek_Steps[MainActivity.index_Data_TrendImage][i];
				dayDistance = MyAplication.userHeight * (dayStep) / 241;// 距离
			}
			// Calorie is weight * distance / 965 as on the home screen, e.g. 60 * 7053 / 965 = 438.
			int dayCalorie = MyAplication.userWeight * (dayDistance) / 965;// 卡路里
			step = "" + dayStep;
			distance = "" + dayDistance;
			calorie = "" + dayCalorie;
			// A new best is stored only when strictly greater; all three best fields are replaced
			// together from the same day.
			if (MainActivity.historyBest_Step < dayStep) {
				MainActivity.historyBest_Step = dayStep;
				MainActivity.historyBest_Distance = dayDistance;
				MainActivity.historyBest_calorie = dayCalorie;
			}
		}
		showpage_step_TextView.setText(step);
		showpage_distance_TextView.setText(distance);
		showpage_calorie_TextView.setText(calorie);
		showpage_history_step_TextView.setText("" +MainActivity.historyBest_Step);
		showpage_history_distance_TextView.setText("" +MainActivity.historyBest_Distance);
		showpage_history_calorie_TextView.setText("" +MainActivity.historyBest_calorie);
		// Prefills the share text from the date, the day's steps and calories, and three localized
		// string pieces; the user may edit it before sharing.
		inputEditText.setText(date+" "+getResources().getString(R.string.Share_Notify_first_1)+" "+step+" "+getResources().getString(R.string.Share_Notify_second_1)+" "+calorie+" "+getResources().getString(R.string.Share_Notify_last_1));
		// The header shows the current clock time, not the date of the data.
		Date d = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateFull = sdf.format(d);
		System.out.println(dateFull);
		showpage_date_TextView.setText(dateFull);
	}
	
	/**
	 * 初始化事件
	 */
	private void initAction() {
		shareContextLayout.setOnClickListener(this);
		shareImageView.setOnClickListener(this);
		contextLayout.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		deletImgButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Sends the capture file only while isShareImg is still true; otherwise the intent carries
		// the text alone.
		case R.id.activity_share_page_context_share_button:
			if(isShareImg){
				shareImg(inputEditText.getText().toString(), shareImgFile);
			}else{
				shareImg(inputEditText.getText().toString(), null);
			}
			finish();
		case R.id.activity_share_back_button:
			finish();
			break;
		// Hides the preview, this button and the pin image; the saved file stays on disk.
		case R.id.activity_share_page_context_deletimg_button:
			isShareImg=false;
			imgLayout.setVisibility(View.GONE);
			deletImgButton.setVisibility(View.GONE);
			pinImageView.setVisibility(View.GONE);
			break;
		// Tapping the thumbnail toggles the enlarged view of the same capture.
		case R.id.activity_share_page_context_img_ImageView:
			if (fullImageView.getVisibility() == View.VISIBLE) {
				fullImageView.setVisibility(View.GONE);
			} else {
				fullImageView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.activity_share_context_RelativeLayout:
		case R.id.activity_share_fullscreen_imageView:
			fullImageView.setVisibility(View.GONE);
			break;
		}
	}
	
	public void shareImg(String shareText,File file) {
		Intent i = new Intent(Intent.ACTION_SEND);
		// With no file the intent is text/plain; the text extra is attached in both cases. The
		// picture goes by a content URI that the share target is allowed to read.
		if (file!=null) {
			i.setType("image/*");
			Uri imageUri = FileProvider.getUriForFile(this, MyAplication.fileProviderAuthority, file);
			i.putExtra(Intent.EXTRA_STREAM, imageUri);
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		} else {
			i.setType("text/plain"); 
		}
		i.putExtra(Intent.EXTRA_TEXT,""+shareText);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the system chooser so the user picks the target app for the text and optional
		// picture.
		startActivity(Intent.createChooser(i, getResources().getString(R.string.Share_Tip_Share_ImgAndText)));
	}

	/**
	 * Replaces the summary with the share form. The same bitmap backs two separate drawables, one
	 * for each image view. A null capture hides the picture area and leaves a text-only share.
	 */
	private void shareContext() {
		mainLayout.removeAllViews();
		mainLayout.addView(shareContextLayout);
		if(shareImg!=null){
			@SuppressLint("NewApi") BitmapDrawable img = new BitmapDrawable(shareImg);
			@SuppressLint("NewApi") BitmapDrawable fullShareImg = new BitmapDrawable(shareImg);
			shareImageView.setBackground(img);
			fullImageView.setBackground(fullShareImg);
		}else{
			isShareImg=false;
			imgLayout.setVisibility(View.GONE);
			deletImgButton.setVisibility(View.GONE);
		}
	}

	/**
	 * True only when external storage reports the mounted state.
	 */
	public boolean hasSDCard() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); 
	}

	/**
	 * 截屏
	 */
	private Bitmap takeScreenShot() {
		try {
			// 判断保存图片的文件
			if (MyAplication.APPVersionCode == 0) {
				if (hasSDCard()) { // SD卡根目录
					shareImgFile = new File(Environment.getExternalStorageDirectory() + MyAplication.filePath_img + "/" + "shareImg" + ".jpg");
				} else { // 应用缓存目录
					shareImgFile = new File(getCacheDir().getAbsolutePath() + MyAplication.filePath_img + "/" + "shareImg" + ".jpg");
				}
			} else {
				if (hasSDCard()) { // SD卡根目录
					shareImgFile = new File(Environment.getExternalStorageDirectory() + MyAplication.filePath_img1 + "/" + "shareImg" + ".jpg");
				} else { // 应用缓存目录
					shareImgFile = new File(getCacheDir().getAbsolutePath() + MyAplication.filePath_img1 + "/" + "shareImg" + ".jpg");
				}
			}
			shareImgPath = shareImgFile + "";

			// View是你需要截图的View
			View view = getWindow().getDecorView();
			// The decor view's drawing cache holds the whole window, status bar area included.
			view.setDrawingCacheEnabled(true);
			// 开启Bitmap缓冲功能
			view.buildDrawingCache();
			Bitmap bitmap = view.getDrawingCache();
			// 获取状态栏高度
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top of the visible frame gives the status bar height, used as the crop offset.
			int statusBarHeight = frame.top;
			int width = getWindowManager().getDefaultDisplay().getWidth();
			int height;
			height = getWindowManager().getDefaultDisplay().getHeight();
			// 去掉状态栏
			try {
				// The status bar is cropped only when the cached bitmap is taller than the
				// display. If cropping throws, the full bitmap is kept. The cache is destroyed
				// only after the cropped bitmap exists; uncropped, a copy is kept instead of the
				// view's own cache bitmap, which the view redraws and onDestroy recycles.
				if (bitmap.getHeight() > height) {
					Bitmap b = Bitmap.createBitmap(bitmap, 0, statusBarHeight, width, height - statusBarHeight);
					view.destroyDrawingCache();
					bitmap = b;
				} else {
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
					view.destroyDrawingCache();
				}
			} catch (Exception e) {
			}
			// The file is written before the bitmap is returned; any exception in the outer block
			// returns null, which shareContext treats as having no picture.
			saveBitmapToFile(bitmap, shareImgPath);
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Creates missing parent directories, then writes the bitmap as PNG at quality 100. The name
	 * must contain File.separator, since the parent path is cut at its last occurrence. IO
	 * failures are printed and swallowed, so callers get no signal.
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String filename) {
		BufferedOutputStream bos = null;
		try {
			File file = new File(filename);
			String filePath = filename.substring(0, filename.lastIndexOf(File.separator));
			File parentDir = new File(filePath);
			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			
			
			file.createNewFile();
			bos = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
			// The finally block still closes the stream after this return, flushing the buffered
			// bytes to the file.
			return;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
			} catch (IOException e) {
			}
		}
	}
}
