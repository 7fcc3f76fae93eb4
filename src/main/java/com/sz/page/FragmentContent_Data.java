/*
 * Shows one day's activity: a horizontal strip of days taken from MyAplication.trendData_Day, the
 * selected day's steps, distance, calories and date in text views, and a time chart of that day's
 * steps built from BluetoothLeService_Vidonn2.historyDetail_Steps_All. Picking a day in the strip
 * calls setTrendData, which fills the texts and passes the day's date to setDataToAchart.
 * setDataToAchart finds that date's index in MyAplication.standyDate and uses the index to read
 * the step history. The data lives in static fields of other classes, and this fragment only reads
 * it, except that setData_Day writes the latest device totals into the last day. setHandler must
 * be called before any button click or refresh, since both post to that handler.
 */
package com.sz.page;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sz.vidonn.R;
import com.sz.vidonn.modle.HorizontalScrollViewAdapter;
import com.sz.vidonn.modle.MyHorizontalScrollView;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Owns one chart view, one dataset and one renderer, which are refilled for each selected day
 * rather than rebuilt.
 */
public class FragmentContent_Data extends Fragment implements OnClickListener{
	private View view;
	private RelativeLayout contentLayout_Achart;
	private TextView hintTextView;
	private GraphicalView aChartView;
	private ImageButton button_reflesh,button_Back;
	private TextView textView_Date,textView_All_Steps,textView_All_Distance,textView_All_Calories;
	private MainActivity main;
	public TextView textView_TopSpace;
	private Handler mHandler;
	/**
	 * True while a network refresh is running, so repeated taps on the refresh button do nothing
	 * for ten seconds.
	 */
	private boolean isReflash=false;
	/**
	 * setDataToAchart does nothing until this is true, so no chart is built before the views it
	 * touches are found.
	 */
	private boolean isInitView=false;
	private RotateAnimation animation;
	private HorizontalScrollViewAdapter mAdapter;
	private MyHorizontalScrollView mHorizontalScrollView;
	private int color_bg_select;
	private static final int ANIMATIONEACHOFFSET=500;
	private AnimationSet animationSet_In;
	
	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}
	public void  setMain(MainActivity main){
		this.main=main;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initGetView finds the views and sets isInitView, initSetView then
		// builds the chart, and showWaveAnimation uses the animation set made at the end of
		// initGetView.
		view=inflater.inflate(R.layout.frament_data, container,false);
		initGetView(view);
		initSetView();
		initAction();
		showWaveAnimation();
		return view;
	}
	private void initGetView(View view){
		// Turns the refresh icon once a second about its own centre and repeats until cancelled in
		// getNetData.
		animation = new RotateAnimation(0, 360,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		
		contentLayout_Achart=(RelativeLayout) view.findViewById(R.id.RelativeLayout_page_data_Context_Achart);
		hintTextView=(TextView) view.findViewById(R.id.textView_page_data_Context_Achart);
		textView_TopSpace=(TextView) view.findViewById(R.id.textView_page_main_top_spacefor4);
		button_reflesh=(ImageButton) view.findViewById(R.id.button_Data_reflesh);
		button_Back=(ImageButton) view.findViewById(R.id.Button_page_data_back);
		textView_Date=(TextView) view.findViewById(R.id.textView_Data_Date);
		textView_All_Steps=(TextView) view.findViewById(R.id.textView_Data_Steps);
		textView_All_Distance=(TextView) view.findViewById(R.id.textView_Data_Distance);
		textView_All_Calories=(TextView) view.findViewById(R.id.textView_Data_Calories);
		color_bg_select=getResources().getColor(R.color.sport_selcetbg);
		mHorizontalScrollView=(MyHorizontalScrollView) view.findViewById(R.id.page_frament_data_trend_view_sport_horizontalScrollView);
		mAdapter=new HorizontalScrollViewAdapter(getActivity(), MyAplication.trendData_Day);
		// Selecting a day by scrolling or by tapping highlights it and loads its totals and chart,
		// and exceptions from either are ignored.
		mHorizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener() {
			@Override
			public void onCurrentImgChanged(int position, View viewIndicator)
			{
				try {
					viewIndicator.setBackgroundColor(color_bg_select);
					setTrendData(position);
				} catch (Exception e) {

				}

			}
		});
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener() {
			@Override
			public void onClick(View view, int position) {
				try {
					view.setBackgroundColor(color_bg_select);
					setTrendData(position);
				} catch (Exception e) {

				}
			}
		});
		// Set before setData_Day and initSetView so that their calls into setDataToAchart are not
		// skipped.
		isInitView=true;
		setData_Day();
		animationSet_In=getNewAnimationSet();
	}
	/**
	 * Draws the day stored at index 6 of MyAplication.standyDate first, then places the chart and
	 * the top spacer.
	 */
	private void initSetView(){
		inintAchart();
		setDataToAchart(MyAplication.standyDate[6]);
		try {
			// A chart built by the call above is already in this layout, and one not built yet is
			// added when setDataToAchart builds it. A chart built for an earlier view of this page
			// is moved from that view's layout into this one.
			if (aChartView!=null && aChartView.getParent()!=contentLayout_Achart) {
				if (aChartView.getParent()!=null) ((ViewGroup) aChartView.getParent()).removeView(aChartView);
				contentLayout_Achart.addView(aChartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
			}
			// The spacer is shown only on API levels above 18 (JELLY_BEAN_MR2).
			if (MyAplication.sdkVersion>Build.VERSION_CODES.JELLY_BEAN_MR2) {
				textView_TopSpace.setVisibility(View.VISIBLE);
			}else {
				textView_TopSpace.setVisibility(View.GONE);
			}
			if (MyAplication.trendData_Day==null)return;
		} catch (Exception e) {
			System.out.println("data initSetView"+e.toString());
		}
	}
	/**
	 * Stretches a view's height from 10% to full over 500 ms, pivoting on its bottom right corner,
	 * so the view grows upward.
	 */
	private AnimationSet getNewAnimationSet() {
		AnimationSet animationSet_In = new AnimationSet(true);
		ScaleAnimation scale= new ScaleAnimation(1.0f, 1.0f,
				0.1f, 1.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 1.0f);
		scale.setDuration(ANIMATIONEACHOFFSET);
		scale.setRepeatCount(0);
		animationSet_In.setDuration(ANIMATIONEACHOFFSET);
		animationSet_In.addAnimation(scale);
		return animationSet_In;
	}
	/**
	 * Plays one shared animation set on both the day strip and the chart, and does nothing before
	 * the views are found.
	 */
	public void showWaveAnimation() {
		if (mHorizontalScrollView!=null) {
			mHorizontalScrollView.startAnimation(animationSet_In);
			contentLayout_Achart.startAnimation(animationSet_In);
		}

	}
	/**
	 * Overwrites the last day of the trend list with the device's current totals (elements 6, 7
	 * and 8 of dev_Data_CurrentSport), then reloads the strip. An empty list makes get(-1) throw,
	 * which is caught, and the strip is still reloaded.
	 */
	public void setData_Day(){
		if (mAdapter!=null) {
			if (MyAplication.trendData_Day!=null) {
				try {
					int size=MyAplication.trendData_Day.trendDataList.size();
					MyAplication.trendData_Day.trendDataList.get(size-1).setStep(""+MainActivity.dev_Data_CurrentSport[6]);
					MyAplication.trendData_Day.trendDataList.get(size-1).setDistance(""+MainActivity.dev_Data_CurrentSport[7]);
					MyAplication.trendData_Day.trendDataList.get(size-1).setCalorie(""+MainActivity.dev_Data_CurrentSport[8]);
				} catch (Exception e) {

				}
			}
			mAdapter.setData(MyAplication.trendData_Day);
		}
		if (mHorizontalScrollView!=null) {
			mHorizontalScrollView.initDatas(mAdapter);
		}
	}
	public void setData(){
		setDataToAchart(MyAplication.standyDate[6]);
		setData_Day();
	}
	/**
	 * Fills the totals for the day at position and then redraws the chart for that day's date.
	 */
	private void setTrendData(int position){
		if (MyAplication.trendData_Day==null)return;
		String step=MyAplication.trendData_Day.trendDataList.get(position).getStep();
		String distance=MyAplication.trendData_Day.trendDataList.get(position).getDistance();
		String calorie=MyAplication.trendData_Day.trendDataList.get(position).getCalorie();
		String acttime=MyAplication.trendData_Day.trendDataList.get(position).getActtime();
		textView_All_Steps.setText(step);
		float distanceValue=0;
		try {
			// A distance that is not an integer leaves the value at 0, so 0 is shown.
			distanceValue=Integer.parseInt(distance);
		} catch (Exception e) {
			System.out.println("textView_All_Distance"+"异常"+e.toString());
		}



		if (MyAplication.isUnitMetric) {
			if (distanceValue<1000) {
				textView_All_Distance.setText((int)distanceValue+getResources().getString(R.string.Trend_View_Tip_Distance_M));
			}else {
				// Metres become kilometres rounded to two places, e.g. 2345 becomes 234.5, rounds
				// to 235, and shows as 2.35.
				distanceValue=Math.round(distanceValue / 1000 * 100) / 100f;
				textView_All_Distance.setText(distanceValue+getResources().getString(R.string.Trend_View_Tip_Distance_KM));
			}
		}else {
			// Metres become miles rounded to two places, e.g. 2345 × 0.6213712 ≈ 1457.1, which
			// gives 145.71, rounds to 146, and shows as 1.46.
			distanceValue=Math.round((float) (distanceValue*0.6213712)/1000*100)/100f;
			textView_All_Distance.setText(distanceValue+getResources().getString(R.string.Trend_View_Tip_Distance_Miles));
		}
		textView_All_Calories.setText(calorie+getResources().getString(R.string.Trend_View_Tip_Calorie));

		textView_Date.setText(acttime);

		try {
			// The date with its dashes removed must parse to an int equal to an entry of
			// standyDate, or the chart shows only the hint text.
			setDataToAchart(Integer.parseInt(acttime.replace("-", "")));
		} catch (Exception e) {

		}	

	}
	private void initAction(){
		button_Back.setOnClickListener(this);
		button_reflesh.setOnClickListener(this);
	}
	/**
	 * Adds the single white line style that goes with the one series added per fill;
	 * setDataToAchart removes earlier styles first.
	 */
	private void inintAchart_Add(){
		XYSeriesRenderer r = new XYSeriesRenderer();
		r.setColor(Color.WHITE);
		r.setLineWidth(2.0f);
		renderer.addSeriesRenderer(r);
	}
	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	/**
	 * Sets only look and behaviour: transparent background, 30-point text, white axes, grid lines,
	 * and no panning or zooming.
	 */
	public void inintAchart(){
		/**
		 * 多个点
		 */
		//0.画背景
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor( getResources().getColor(R.color.transparent));
		renderer.setMarginsColor(getResources().getColor(R.color.transparent));
		//1.设置
		renderer.setAxisTitleTextSize(30);//设置标题的字体大小
		renderer.setLabelsTextSize(30);//设置坐标值的字体大小
		renderer.setLegendTextSize(30);//设置图例的字体大小
		renderer.setAxesColor(Color.WHITE);
		//2.可缩放设置
		renderer.setPanEnabled(false);
		renderer.setZoomEnabled(false, false);
		//3.表格线
		renderer.setShowGrid(true);
	}
	Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			int type =msg.what;

		}
	};
	/**
	 * 根据日期填充图表，通过日期标识数组来查找详细数据
	 * @param date  格式为：yyyyMMdd
	 */
	public void setDataToAchart(int date){
		// Rebuilds the chart data for the given date and draws it.
		if (! isInitView)return ;
		if (BluetoothLeService_Vidonn2.historyDetail_Steps_All==null)return ;
		try {
			// Clears the previous day's points and line style so each call draws exactly one
			// series.
			dataset.clear();
			renderer.removeAllRenderers();
			hintTextView.setVisibility(View.INVISIBLE);
			int dayIndex=-1;
			for (int i = 0; i < MyAplication.standyDate.length; i++) {
				if(date==MyAplication.standyDate[i]){
					dayIndex=i;
					break;
				}
			}
			// When the date is not found, the emptied dataset is redrawn and the hint text is
			// shown instead.
			if (dayIndex==-1) {
				aChartView.invalidate();
				hintTextView.setVisibility(View.VISIBLE);
				return;
			}
			if (MyAplication.historyDate_Map!=null) {
				textView_Date.setText(MyAplication.historyDate_Map[dayIndex][1]+"-"+MyAplication.historyDate_Map[dayIndex][2]+"-"+MyAplication.historyDate_Map[dayIndex][3]);
			}
			TimeSeries series = new TimeSeries("");   	  //图例名称
			// Index i is the hour and j is the two-minute sample within it; element 1 of each
			// sample is summed. For example, i=3 and j=4 gives a point at 03:08 holding samples 0
			// to 4. Samples left over after the last full group of five in an hour are not
			// plotted, because step is reset for each hour.
			for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[dayIndex].length; i++) {
				int step=0;
				for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[dayIndex][i].length; j++) {
					// Each point is the sum of five 2-minute samples (10 minutes), plotted at the
					// last sample of the five.
					step+=BluetoothLeService_Vidonn2.historyDetail_Steps_All[dayIndex][i][j][1];
					if ((j+1)%5==0){
						Date d=new Date();
						// Only hour and minute matter for the HH:mm axis; every point is put on
						// day 1 of the current month so all points fall on one day.
						d.setDate(1);//设置日期
						d.setHours(i);//设置小时
						d.setMinutes(j*2);//两分钟一个数据
						series.add(d, step);
						step=0;
					}
				}
			}
			inintAchart_Add();
			dataset.addSeries(series);
		  // The chart view is built only once, and put into the page's chart layout. Later calls
		  // refill the same dataset and renderer and just redraw.
		  if (aChartView == null) {
			  aChartView = ChartFactory.getTimeChartView(getActivity(),dataset,renderer,"HH:mm"); //timeChartView可以使X轴以时间方式展现
			  contentLayout_Achart.addView(aChartView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		  }
		  aChartView.invalidate();
		} catch (Exception e) {
			System.out.println("初始化图表异常"+e.toString());
		}

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Refresh starts a network request, and Back asks the activity's handler to open the main
		// page.
		if (id == R.id.button_Data_reflesh) {
			getNetData();
		} else if (id == R.id.Button_page_data_back) {
			mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, 0).sendToTarget();
		}
	}
	/**
	 * Online, it spins the refresh icon, asks main.netManager for the user's step data, and stops
	 * the spinner and allows another refresh after 10 seconds whether or not data has arrived.
	 * Offline, it shows a toast and spins the icon for 500 ms without setting isReflash.
	 */
	public void getNetData(){
		if (isReflash)return;
		if (MyAplication.netEnable) {
			isReflash=true;
			button_reflesh.startAnimation(animation);
			if (main!=null) {
				main.netManager.getUserStepData(MyAplication.userID, 1,null);
			}


			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					animation.cancel();
					isReflash=false;
				}
			},10000);
		}else {
			Toast.makeText(getActivity(), getResources().getString(R.string.Comm_Tip_NetWork_Enable), Toast.LENGTH_SHORT).show();

			button_reflesh.startAnimation(animation);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					animation.cancel();
				}
			},500);
		}
	}
}
