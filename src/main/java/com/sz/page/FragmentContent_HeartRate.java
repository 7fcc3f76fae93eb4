/*
 * Shows one day's heart-rate readings from the shared MyAplication.WeekData_HeartRate table as an
 * AChartEngine time chart. It also shows that day's distance, calories and steps totals, and three
 * heart-rate zone labels worked out from the user's age. onCreateView binds the views, draws the
 * day at index 6 of MyAplication.standyDate, hooks up the buttons and plays a grow-in animation.
 * The renderer, dataset and guide-line series are fields reused by every redraw, so
 * setDataToAchart clears and refills them in place and the one chart view only needs invalidating.
 * The date buttons step date_Index through 0 to 6 and redraw.
 */
package com.sz.page;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 心率
 */
public class FragmentContent_HeartRate extends Fragment implements
		View.OnClickListener {
	private View view;
	private boolean isInitView = false;
	private Button date_BackButton, date_NextButton;
	private TextView textView_Date, textView_All_Steps, textView_All_Distance,
			textView_All_Calories;
	private ImageButton button_Back;
	private RelativeLayout contentLayout_Achart;
	private GraphicalView aChartView;
	private RotateAnimation animation;
	/**
	 * Created once and bound to the chart view when it is first built; later redraws clear and
	 * refill these same objects rather than replacing them.
	 */
	XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
	XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	/**
	 * Both carry the date of the moment the fragment was created; inintAchart changes only their
	 * hours, so the guide lines run from hour 0 to hour 23 of that date.
	 */
	Date dayStart = new Date(), dayEnd = new Date();
	/**
	 * Guide lines across the day: series1 stays at 40, while setRenderer moves series2 to the
	 * midpoint and series3 to the day's maximum.
	 */
	TimeSeries series1 = new TimeSeries(""), series2 = new TimeSeries(""),
			series3 = new TimeSeries("");
	XYSeriesRenderer heartRateRenderer = new XYSeriesRenderer();
	XYSeriesRenderer guideLineRenderer = new XYSeriesRenderer();
	/**
	 * Highest heart rate of the shown day, found by setDataToAchart; heartRateMax_Old holds the
	 * midpoint value while setRenderer runs.
	 */
	int heartRateMax = 0, heartRateMax_Old = 0;
	public TextView textView_TopSpace;
	private TextView hintTextView, heartRateAreaTextView1,
			heartRateAreaTextView2, heartRateAreaTextView3;
	private AnimationSet animationSet_In;
	private static final int ANIMATIONEACHOFFSET = 500;
	/**
	 * Lets the day at index 6 be requested from the server only once per fragment instance when
	 * local data already exists.
	 */
	boolean flag_todayGetData = true;
	/**
	 * 日历参数
	 */
	int date_Index = 6;

	private Handler mHandler;

	/**
	 * Receives navigation messages and must be set before the back button is pressed.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	private MainActivity main;

	/**
	 * Its netManager fetches days with no local data, so it must be set before setDataToAchart
	 * reaches a fetch.
	 */
	public void setMain(MainActivity main) {
		this.main = main;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.frament_data_heartrate, container, false);
		// This order matters: setDataToAchart returns early until initGetView sets isInitView, and
		// showWaveAnimation needs the animation set built there.
		initGetView(view);
		initSetView();
		initAction();
		showWaveAnimation();
		return view;
	}

	private void initGetView(View view) {

		animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setFillAfter(true);
		animation.setDuration(1000);

		contentLayout_Achart = (RelativeLayout) view
				.findViewById(R.id.RelativeLayout_page_data_Context_Achart);

		hintTextView = (TextView) view
				.findViewById(R.id.textView_page_data_Context_Achart);

		textView_TopSpace = (TextView) view
				.findViewById(R.id.textView_page_main_top_spacefor4);

		button_Back = (ImageButton) view
				.findViewById(R.id.Button_page_data_back);

		date_BackButton = (Button) view.findViewById(R.id.Button_page_date_back);
		date_NextButton = (Button) view.findViewById(R.id.Button_page_date_next);
		textView_Date = (TextView) view.findViewById(R.id.textView_Data_Date);

		textView_All_Steps = (TextView) view
				.findViewById(R.id.textView_Data_HeartRate_Top);
		textView_All_Distance = (TextView) view
				.findViewById(R.id.textView_Data_HeartRate_Distance);
		textView_All_Calories = (TextView) view
				.findViewById(R.id.textView_Data_HeartRate_Calories);
		heartRateAreaTextView1 = (TextView) view
				.findViewById(R.id.textView_Tip_HeartRate_area1);
		heartRateAreaTextView2 = (TextView) view
				.findViewById(R.id.textView_Tip_HeartRate_area2);
		heartRateAreaTextView3 = (TextView) view
				.findViewById(R.id.textView_Tip_HeartRate_area3);
		// From here setDataToAchart may draw, since the views it writes to are now bound.
		isInitView = true;
		animationSet_In = getNewAnimationSet();
	}

	private void initSetView() {

		inintAchart();
		// This first draw is also the call that creates aChartView, which the code below places in
		// the layout.
		setDataToAchart(MyAplication.standyDate[6]);

		try {

			// A chart built for an earlier view of this page is moved from that view's layout into
			// this one.
			if (aChartView.getParent() != null) {
				((ViewGroup) aChartView.getParent()).removeView(aChartView);
			}
			contentLayout_Achart.addView(aChartView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			// The top spacer is shown only above API level 18 and hidden otherwise.
			if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
				textView_TopSpace.setVisibility(View.VISIBLE);
			} else {
				textView_TopSpace.setVisibility(View.GONE);
			}

			String birthday;
			int year;
			try {
				// Removing the dashes lets the birthday parse as a yyyyMMdd number. Subtracting it
				// from the yyyyMMdd at standyDate[6] and dividing by 10000 gives whole years,
				// because a month-day not yet reached keeps the difference below the next multiple
				// of 10000. A missing or unparsable birthday falls back to age 20.
				birthday = MyAplication.userInfo.getBirthday()
						.replace("-", "");
				year = Integer.parseInt(birthday);
				year = (MyAplication.standyDate[6] - year) / 10000; // 年龄
			} catch (Exception e) {
				year = 20;
			}
			// 心率区间: (220-年龄)*50%, (220-年龄)*60%, (220-年龄)*70%
			year = 220 - year;
			// Integer math: age 33 gives 187, then 187*5/10 = 93, 187*6/10 = 112 and 187*7/10 =
			// 130, shown as two ranges and an open-ended top zone.
			int heartRateAreaNumber1 = year * 5 / 10;
			int heartRateAreaNumber2 = year * 6 / 10;
			int heartRateAreaNumber3 = year * 7 / 10;
			heartRateAreaTextView1.setText(heartRateAreaNumber1 + "-"
					+ heartRateAreaNumber2 + ")bmp");
			heartRateAreaTextView2.setText(heartRateAreaNumber2 + "-"
					+ heartRateAreaNumber3 + ")bmp");
			heartRateAreaTextView3.setText(">" + heartRateAreaNumber3 + ")bmp");

		} catch (Exception e) {
			// Any exception only gets printed and leaves the remaining labels unset.
			System.out.println("data initSetView" + e.toString());
		}
	}

	/**
	 * 获取新的动画
	 */
	private AnimationSet getNewAnimationSet() {
		AnimationSet animationSet = new AnimationSet(true);
		// Width stays fixed while height grows from 10% to full around a pivot at the bottom edge,
		// so the chart rises upward over 500 ms.
		ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 0.1f, 1f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 1f);
		// 前两个参数是x轴的起始和结束
		// 第三、四个参数是y轴的起始和结束
		scaleAnimation.setDuration(ANIMATIONEACHOFFSET);
		scaleAnimation.setRepeatCount(0);
		animationSet.setDuration(ANIMATIONEACHOFFSET);
		animationSet.addAnimation(scaleAnimation);
		return animationSet;
	}

	public void showWaveAnimation() {
		// Does nothing until onCreateView has bound the layout.
		if (contentLayout_Achart != null) {
			contentLayout_Achart.startAnimation(animationSet_In);
		}
	}

	/**
	 * Always redraws the day at index 6, whatever day date_Index currently shows.
	 */
	public void setData() {
		setDataToAchart(MyAplication.standyDate[6]);
	}

	private void initAction() {
		button_Back.setOnClickListener(this);
		date_BackButton.setOnClickListener(this);
		date_NextButton.setOnClickListener(this);
	}

	public void inintAchart() {
		// Applies fixed styling and seeds guide lines at 40, 70 and 100; setRenderer later
		// replaces the upper two once a day's maximum is known.
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(this.getResources().getColor(
				R.color.transparent));
		renderer.setMarginsColor(this.getResources().getColor(
				R.color.transparent));

		renderer.setAxisTitleTextSize(30);
		renderer.setLabelsTextSize(30);
		renderer.setLegendTextSize(30);
		renderer.setPanEnabled(true, false); // x轴可平移，y轴不可以
		renderer.setZoomEnabled(true, false);
		renderer.setYLabels(0); // 去掉多余的y轴刻度
		renderer.setXLabelsColor(Color.WHITE); // 设置x轴字体颜色
		renderer.setYLabelsColor(0, Color.WHITE);// 设置y轴字体颜色
		renderer.setShowAxes(false);// 边线false 关闭 true打开

		renderer.addYTextLabel(40, "40");
		renderer.addYTextLabel(70, "70");
		renderer.addYTextLabel(100, "100");

		heartRateRenderer.setColor(Color.RED);
		heartRateRenderer.setLineWidth(2.0f);
		guideLineRenderer.setColor(Color.WHITE);
		guideLineRenderer.setLineWidth(1.0f);

		// Only the hours change, so the minutes, seconds and date from creation stay as they were.
		dayStart.setHours(0);
		dayEnd.setHours(23);
		series1.add(dayStart, 40);
		series1.add(dayEnd, 40);

		series2.add(dayStart, 70);
		series2.add(dayEnd, 70);

		series3.add(dayStart, 100);
		series3.add(dayEnd, 100);

	}

	private void setRenderer() {
		// Rebuilds the labels and guide lines from heartRateMax, so it must run after a day has
		// been scanned. For example, a maximum of 120 gives a midpoint of (120+40)/2 = 80, labels
		// 40, 80 and 120, and a y-axis top of 130 that keeps the peak off the edge.
		renderer.clearYTextLabels();
		heartRateMax_Old = (heartRateMax + 40) / 2;
		renderer.addYTextLabel(40, "40");
		renderer.addYTextLabel(heartRateMax, "" + heartRateMax);
		renderer.addYTextLabel(heartRateMax_Old, "" + heartRateMax_Old);
		renderer.setYAxisMax((heartRateMax + 10));
		// Clearing first keeps each guide line at exactly two points, the day's start and end.
		series1.clear();
		series2.clear();
		series3.clear();

		series1.add(dayStart, 40);
		series1.add(dayEnd, 40);

		series2.add(dayStart, heartRateMax_Old);
		series2.add(dayEnd, heartRateMax_Old);

		series3.add(dayStart, heartRateMax);
		series3.add(dayEnd, heartRateMax);
		heartRateMax_Old = heartRateMax;
	}

	private String GetMonthtoDate(int yyyyMMdd) {
		// Splits the number by division: a value ending in 0305 gives month 3 and day 5, printed
		// zero-padded as 03 and 05 between dashes after the year.
		int year = yyyyMMdd / 10000;
		int month = yyyyMMdd / 100 - year * 100;
		int day = yyyyMMdd - year * 10000 - month * 100;
		String month1 = month + "";
		String day1 = day + "";
		if (month < 10) {
			month1 = "0" + month;
		}
		if (day < 10) {
			day1 = "0" + day;
		}
		return year + "-" + month1 + "-" + day1;
	}

	/**
	 * 心率数据补全: WeekData_HeartRate[天][小时][n], 下标4-9为每10分钟的心率,
	 * 连续缺失1-3个(值为0)时按前后心率线性插值补全
	 */
	public void complementHeartRate() {
		// Each of the seven days is scanned as one run of 144 slots, hour by hour. A gap can
		// therefore span the end of one hour and the start of the next. zeroCount and
		// leftHeartRate carry across hours but restart for each day, with 60 as the left value
		// before the first reading.
		for (int i = 0; i < 7; i++) {
			int zeroCount = 0;
			int leftHeartRate = 60;
			try {
				for (int m = 0; m < 24; m++) {
					for (int n = 4; n < 10; n++) {
						if (MyAplication.WeekData_HeartRate[i][m][n] == 0) {
							zeroCount++;
							continue;
						} else {
							// Gaps of 4 or more are left as they are, and zeros at the end of a
							// day are never filled because no later reading closes them.
							if (zeroCount > 0 && zeroCount < 4) { // 缺失1-3个数据时补全
								for (int zeroIndex = 0; zeroIndex < zeroCount; zeroIndex++) {
									// Values move linearly from the right reading back toward the
									// left one. With left 60, right 90 and two zeros, zeroIndex 0
									// gives 60 + 30*2/3 = 80 in slot n-1, and zeroIndex 1 gives 70
									// in slot n-2; each value is truncated to int.
									float heartRate = leftHeartRate
											+ (float) (MyAplication.WeekData_HeartRate[i][m][n] - leftHeartRate)
											* (zeroCount - zeroIndex)
											/ (zeroCount + 1);
									// The target slot is n - zeroIndex - 1, or when that falls
									// below 4, slot sub + 10 of the previous hour. For example, n
									// = 4 and zeroIndex 0 give sub = -1, which writes slot 9 of
									// hour m-1; a gap before hour 0 is skipped.
									int sub = n - zeroIndex - 5; // 小于0时缺失数据位于上一小时
									if (sub > -1) {
										MyAplication.WeekData_HeartRate[i][m][sub + 4] = (int) heartRate;
									} else {
										int prevHour = m - 1;
										if (prevHour > -1) {
											MyAplication.WeekData_HeartRate[i][prevHour][sub + 10] = (int) heartRate;
										}
									}
								}
							}
							leftHeartRate = MyAplication.WeekData_HeartRate[i][m][n];
							zeroCount = 0;
						}
					}
				}
			} catch (Exception e) {
				// Any exception ends the whole method, leaving the remaining days unfilled.
				return;
			}
		}
	}

	public void setDataToAchart(int time) {

		// Draws the day whose yyyyMMdd equals time and updates the totals. The index found becomes
		// date_Index, so the date buttons continue from the day shown.
		if (!isInitView) {
			return;
		}
		if (MyAplication.WeekData_HeartRate == null) {
			return;
		}
		try {
			if (null == hintTextView) {
				return;
			}
			if (aChartView != null) {
				aChartView.invalidate();
			}
			
			String timeString = GetMonthtoDate(time);
			textView_Date.setText(timeString);
			int i;
			// AChartEngine pairs each series with the series renderer at the same position, so
			// both lists are emptied and then refilled in matching order.
			dataset.clear();
			renderer.removeAllRenderers();
			hintTextView.setVisibility(View.INVISIBLE);
			for (i = 0; i < MyAplication.WeekData_HeartRate.length; i++) {
				if (time == MyAplication.standyDate[i]) {
					date_Index = i;
					break;
				}
			}
			// No stored day matched the date, so the hint text is shown over the now empty chart.
			if (i == MyAplication.WeekData_HeartRate.length) {
				aChartView.invalidate();
				hintTextView.setVisibility(View.VISIBLE);
				return;
			}

			// The guide lines come first and share one white renderer, added once per series so
			// the positions stay aligned.
			dataset.addSeries(series1);
			dataset.addSeries(series2);
			dataset.addSeries(series3);
			renderer.addSeriesRenderer(guideLineRenderer);
			renderer.addSeriesRenderer(guideLineRenderer);
			renderer.addSeriesRenderer(guideLineRenderer);

			heartRateMax = 0;

			TimeSeries series = new TimeSeries("");
			int dataHourCount = 0;
			int allDistence = 0;
			int allCalories = 0;
			int allSteps = 0;

			int drawStatus = 0; // 0 未开始, 1 连线中, 2 已断开

			for (int hour = 0; hour < 24; hour++) {
				// A non-zero entry 0 marks an hour with a record; entries 1 to 3 are summed into
				// the distance, calories and steps totals.
				if (MyAplication.WeekData_HeartRate[i][hour][0] != 0) {
					dataHourCount++; // 数据记录加1
					allDistence += MyAplication.WeekData_HeartRate[i][hour][1];
					allCalories += MyAplication.WeekData_HeartRate[i][hour][2];
					allSteps += MyAplication.WeekData_HeartRate[i][hour][3];

					for (int minute = 4; minute < 10; minute++) {
						int heartRate = MyAplication.WeekData_HeartRate[i][hour][minute];

						if (heartRateMax < heartRate) { // 找到心率最大值
							heartRateMax = heartRate;
						}

						// A zero ends the running segment with its own red renderer. State 2 then
						// makes the next non-zero reading start a new series instead of joining
						// across the gap.
						if (heartRate == 0) {
							if (drawStatus == 1) { // 遇到0时结束当前线段
								dataset.addSeries(series);
								renderer.addSeriesRenderer(heartRateRenderer);
							}
							drawStatus = 2; // 断开
							continue;
						}

						if (drawStatus == 2) {
							series = new TimeSeries("");// 断开后开始新线段
						}
						// Points use the current date plus this hour, so only the time of day
						// matters on the x axis. Index 9 calls setMinutes(60), which Date rolls
						// into the next hour, so hour 5, index 9 becomes 06:00.
						Date d = new Date();
						d.setHours(hour);
						d.setMinutes((minute - 3) * 10); // 下标4为10分钟, 5为20分钟
						series.add(d, heartRate);
						drawStatus = 1;// 连接
					}
				}
			}

			// 从网络获取数据
			if (0 == dataHourCount) {// 当日数据未找到
				main.netManager
						.getHeartRateData_Detail(MyAplication.userID, timeString);
			} else if (time == MyAplication.standyDate[6]
					&& flag_todayGetData) {

				// Clearing the flag keeps later redraws of this day from requesting it again.
				flag_todayGetData = false;
				main.netManager
						.getHeartRateData_Detail(MyAplication.userID, timeString);
			}
			// Runs after the scan because the guide lines and labels depend on the heartRateMax
			// just found.
			setRenderer();
			// A line that ended on a 0 was added when it broke.
			if (drawStatus != 2) {
				// Adds a segment still open at the day's end; with state 0, meaning no readings at
				// all, this adds the empty initial series.
				renderer.addSeriesRenderer(heartRateRenderer);
				dataset.addSeries(series);
			}

			if (aChartView == null) {
				// Created once and bound to the shared dataset and renderer, with hour and minute
				// x labels; later calls refill those objects and only invalidate.
				aChartView = ChartFactory.getTimeChartView(getActivity(),
						dataset, renderer, "HH:mm");
			}
			aChartView.invalidate();

			// A day found without record hours shows 0 for each total.
			textView_All_Distance.setText("" + allDistence);
			textView_All_Calories.setText("" + allCalories);
			textView_All_Steps.setText("" + allSteps);
		} catch (Exception e) {
			// The exception and its stack trace are printed twice, once directly and once through
			// a string, and the rest of the redraw is skipped.
			System.out.println("初始化图表异常" + e.toString());
			e.printStackTrace();
			Writer info = new StringWriter();

			PrintWriter printWriter = new PrintWriter(info, true);

			e.printStackTrace(printWriter);

			String msg = info.toString();

			System.out.println("==========");

			System.out.println(msg);

		}
	}

	@Override
	public void onClick(View v) {
		// The date buttons keep date_Index within 0 to 6 and do nothing at either end; the back
		// button asks the handler to open the main page.
		switch (v.getId()) {
		case R.id.Button_page_data_back:
			mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, 0)
					.sendToTarget();
			break;

		case R.id.Button_page_date_back:
			if (date_Index > 0) {	//index最小0
				date_Index--;
				setDataToAchart(MyAplication.standyDate[date_Index]);
			}
			break;

		case R.id.Button_page_date_next:
			if (date_Index < 6) {	//index常规 0-6
				date_Index++;
				setDataToAchart(MyAplication.standyDate[date_Index]);
			}
			break;
		}

	}
}
