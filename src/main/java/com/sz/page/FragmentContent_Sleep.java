/*
 * Shows one night of sleep data: a scroll strip of nightly bars, start and stop date and hour
 * labels, light, mid and deep hour totals, and a time chart of per-slot values. Picking a bar runs
 * setTrendData, which parses that night's start and stop hours and maps the list position to one
 * of seven day slots. It then calls setDataToAchart, which has smartSleep find the sleep start and
 * end and total the stages before it plots the window's samples. smartSleep caches each day's
 * result in the public arrays until setData clears their flags. The refresh button asks the
 * network manager for sleep data and blocks further refreshes for ten seconds.
 */
package com.sz.page;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.sz.vidonn.R;
import com.sz.vidonn.modle.HorizontalScrollViewSleepAdapter;
import com.sz.vidonn.modle.MyHorizontalScrollView;
import com.sz.vidonn.modle.MyHorizontalScrollViewSleep;
import com.sz.vidonn.modle.SleepTrendView_Pillar;
import com.sz.vidonn2.activity.main.MainActivity;
import com.sz.vidonn2.activity.main.MyAplication;
import com.sz.vidonn2.activity.main.function.MainHandler;
import com.sz.vidonn2.bluetooth.service.BluetoothLeService_Vidonn2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Fragment for the sleep page, and also the click listener for its back, about and refresh
 * buttons.
 */
public class FragmentContent_Sleep extends Fragment implements OnClickListener
{
	private View							view;
	/**
	 * Created by the first in-range setDataToAchart call and reused by every later draw; null
	 * until then.
	 */
	private GraphicalView					aChartView;
	private RelativeLayout					contentLayout_Achart;
	private MainActivity					main;
	private Handler mHandler;
	private TextView						textView_Date_Start, textView_Date_Stop, textView_Hour_Start,
			textView_Hour_Stop, textView_Sleep_Deep, textView_Sleep_Mid, textView_Sleep_Light;
	/**
	 * Set at the end of initGetView; setDataToAchart does nothing before that, because the labels
	 * and layouts it writes to are still null.
	 */
	private boolean							isInitView;
	/**
	 * Length in milliseconds of the grow-in animation.
	 */
	private static final int				ANIMATIONEACHOFFSET	= 500;
	private MyHorizontalScrollViewSleep		mHorizontalScrollView;
	private HorizontalScrollViewSleepAdapter mAdapter;
	/**
	 * Raw start and stop strings of the chosen night; setTrendData takes the date from characters
	 * 0 to 9 and the hour from characters 11 and 12.
	 */
	private String							startDateTime;
	private String							stopDateTime;
	private String							startDate;
	private String							startTime;
	private String							stopDate;
	private String							stopTime;
	private TextView						hintTextView;
	/**
	 * Fallback window of 22 to 8, which crosses midnight; it is used when the chosen night's hours
	 * cannot be parsed or are equal.
	 */
	private int								sleep_Start			= 22;
	private int								sleep_End			= 8;
	private int								color_bg_select;																// 记录选中item背景色
	public TextView							textView_TopSpace;
	private ImageButton						button_reflesh, button_Back, button_About;

	XYMultipleSeriesRenderer				renderer			= new XYMultipleSeriesRenderer();	// 描绘器
	XYMultipleSeriesDataset					dataset				= new XYMultipleSeriesDataset();	// 数据器

	/**
	 * Built once in initGetView and shared by the strip and the chart layout in showWaveAnimation.
	 */
	private AnimationSet					animationSet_In;
	public int[][]							sleepTime_All		= new int[7][7];					// 存储计算后哪天
																								// 几点开始睡和结束睡
	public float[][]						sleepTimeStand_All	= new float[7][3];					// 存储计算后哪天
																								// 睡眠时间
	private int[][]							sleepTimeStand_Nodata	= new int[7][2];
	/**
	 * True from the start of an online refresh until ten seconds later; while it is set, refresh
	 * presses are ignored.
	 */
	private boolean							isReflash			= false;
	/**
	 * Spinner for the refresh button: one full turn per second around its centre, repeated until
	 * cancelled.
	 */
	private RotateAnimation					animation;

	/**
	 * Handler for the back message and the refresh timers; onClick and getNetData use it without a
	 * null check, so it must be set before the buttons are pressed.
	 */
	public void setHandler(Handler mHandler)
	{
		this.mHandler = mHandler;
	}
	/**
	 * Gives getNetData the network manager; while it is null, a refresh only spins the icon.
	 */
	public void setMain(MainActivity main)
	{
		this.main = main;
	}
	/**
	 * The order matters. initGetView sets isInitView and finds the views that initSetView and
	 * setDataToAchart write to, and showWaveAnimation needs the animation set built there.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// 导入布局
		view = inflater.inflate(R.layout.frament_sleep, container, false);
		initGetView(view);
		initSetView();
		initAction();
		showWaveAnimation();
		return view;
	}

	/**
	 * Finds the views, wires the strip and loads the newest night through setData_Day before
	 * inintAchart has configured the renderer; initSetView draws again afterwards.
	 */
	private void initGetView(View view)
	{
		// 刷新图标动画
		animation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setFillAfter(true);
		animation.setDuration(1000);
		// 获取控件
		contentLayout_Achart = (RelativeLayout) view.findViewById(R.id.RelativeLayout_page_sleep_Context_Achart);
		hintTextView = (TextView) view.findViewById(R.id.textView_page_sleep_Context_Achart);
		textView_TopSpace = (TextView) view.findViewById(R.id.textView_page_main_top_spacefor4);
		button_reflesh = (ImageButton) view.findViewById(R.id.button_Sleep_reflesh);
		button_Back = (ImageButton) view.findViewById(R.id.Button_page_sleep_back);
		button_About = (ImageButton) view.findViewById(R.id.Button_page_sleep_about);
		textView_Date_Start = (TextView) view.findViewById(R.id.textView_sleep_date_start);
		textView_Date_Stop = (TextView) view.findViewById(R.id.textView_sleep_date_stop);
		textView_Hour_Start = (TextView) view.findViewById(R.id.textView_sleep_time_start);
		textView_Hour_Stop = (TextView) view.findViewById(R.id.textView_sleep_time_stop);
		textView_Sleep_Deep = (TextView) view.findViewById(R.id.textView_sleep_deep);
		textView_Sleep_Mid = (TextView) view.findViewById(R.id.textView_sleep_mid);
		textView_Sleep_Light = (TextView) view.findViewById(R.id.textView_sleep_light);

		// Background given to the chosen bar by either listener.
		color_bg_select = getResources().getColor(R.color.sport_selcetbg);
		// 注册滚动条
		mHorizontalScrollView = (MyHorizontalScrollViewSleep) view
				.findViewById(R.id.page_frament_sleep_trend__horizontalScrollView);
		// The adapter wraps the shared sleepData; setData_Day passes the same object again before
		// each rebuild.
		mAdapter = new HorizontalScrollViewSleepAdapter(getActivity(), MyAplication.sleepData);
		// Runs when the strip settles on a new item. setHours first shows the bar's own stage
		// hours, and smartSleep, reached through setTrendData, replaces them whenever it computes
		// or replays a result.
		mHorizontalScrollView.setCurrentImageChangeListener(new MyHorizontalScrollView.CurrentImageChangeListener()
		{
			@Override
			public void onCurrentImgChanged(int position, View child)
			{
				// Any exception, for example from a child without the bar view, is dropped, and
				// labels written before it stay as they are.
				try
				{
					int[] datas;
					child.setBackgroundColor(color_bg_select);
					SleepTrendView_Pillar img = (SleepTrendView_Pillar) child
							.findViewById(R.id.listitem_trend_sleep_TextView);// 获取选中柱状图view
					// Elements 0, 1 and 2 of the bar data are shown as deep, mid and light.
					datas = img.getData_Sleep();
					setHours(datas[0], datas[1], datas[2]);
					// 更新常趋势图以及中间的时间日期等
					setTrendData(position);
				}
				catch (Exception e)
				{
				}
			}
		});
		// 添加监听器
		mHorizontalScrollView.setOnItemClickListener(new MyHorizontalScrollView.OnItemClickListener()
		{
			// A tapped item is handled the same way as one the strip settles on.
			@Override
			public void onClick(View view, int position)
			{
				try
				{
					int[] datas;
					view.setBackgroundColor(color_bg_select);
					SleepTrendView_Pillar img = (SleepTrendView_Pillar) view
							.findViewById(R.id.listitem_trend_sleep_TextView);// 获取选中柱状图view
					datas = img.getData_Sleep();
					setHours(datas[0], datas[1], datas[2]);
					// 更新常趋势图以及中间的时间日期等
					setTrendData(position);
				}
				catch (Exception e)
				{
				}
			}

		});
		// Set before setData_Day so that its call into setDataToAchart is allowed to draw.
		isInitView = true;
		setData_Day();
		animationSet_In = getNewAnimationSet();

	}

	/**
	 * Configures the shared renderer, then redraws the newest day slot (6) with the window that
	 * setData_Day left in sleep_Start and sleep_End.
	 */
	private void initSetView()
	{
		inintAchart();

		setDataToAchart(6, sleep_Start, sleep_End);
		try
		{
			// A chart built by the call above is already in this layout, and one not built yet is
			// added when setDataToAchart builds it. A chart built for an earlier view of this page
			// is moved from that view's layout into this one.
			if (aChartView != null && aChartView.getParent() != contentLayout_Achart)
			{
				if (aChartView.getParent() != null)
					((ViewGroup) aChartView.getParent()).removeView(aChartView);
				contentLayout_Achart.addView(aChartView, new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
			}
			// SDK 版本大于 18 时显示 top space
			if (MyAplication.sdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				textView_TopSpace.setVisibility(View.VISIBLE);
			}
			else
			{
				textView_TopSpace.setVisibility(View.GONE);
			}
			if (MyAplication.trendData_Day == null)
				return;
		}
		catch (Exception e)
		{
			System.out.println("sleep " + "initSetView" + e.toString());
		}
	}

	/** 创建AnimationSet动画 */
	private AnimationSet getNewAnimationSet()
	{
		// The set is built with true, so it shares its interpolator with the scale. Height grows
		// from 10% to full about the bottom edge, so the view grows upward; width does not change.
		AnimationSet animationSet = new AnimationSet(true);
		// Y轴的变化
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 1.0f);
		scaleAnimation.setDuration(ANIMATIONEACHOFFSET);// 设置动画持续时间
		scaleAnimation.setRepeatCount(0);// 设置重复次数
		animationSet.setDuration(ANIMATIONEACHOFFSET);// 设置动画持续时间
		animationSet.addAnimation(scaleAnimation);
		return animationSet;
	}

	/**
	 * 对滚动条和图表显示由小到大的动画
	 */
	public void showWaveAnimation()
	{
		// Does nothing before initGetView; the one AnimationSet object runs on both the strip and
		// the chart layout.
		if (mHorizontalScrollView != null)
		{
			mHorizontalScrollView.startAnimation(animationSet_In);
			contentLayout_Achart.startAnimation(animationSet_In);
		}
	}

	/**
	 * 设置睡眠时间
	 * 
	 * @param deep
	 * @param mid
	 * @param light
	 */
	private void setHours(int deep, int mid, int light)
	{
		// Whole hours with an h suffix, so 3 becomes 3h.
		textView_Sleep_Deep.setText(deep + "h");
		textView_Sleep_Mid.setText(mid + "h");
		textView_Sleep_Light.setText(light + "h");
	}

	/** 构建天的数据 **/
	public void setData_Day()
	{
		try
		{
			// mAdapter is created in initGetView, so calls made before the view exists return
			// here.
			if (mAdapter == null)
				return;
			mAdapter.setData(MyAplication.sleepData);

			if (mHorizontalScrollView != null)
			{
				mHorizontalScrollView.initDatas(mAdapter);
			}
			// The newest night is the last list entry. An empty list gives -1 and leaves the
			// labels and chart alone; a null sleepData throws, and the exception is only printed.
			int pos = MyAplication.sleepData.sleepList.size() - 1;
			if (pos > -1)
			{
				setTrendData(pos);
			}
		}

		catch (Exception e)
		{
			System.out.println("fragment_sleep_setData_Day异常" + e.toString());
		}

	}
	public void setData()
	{
		// New band or server data: every night is worked out again when it is shown.
		for (int[] night : sleepTime_All)
			night[0] = 0;
		// Draws slot 6 with the previous window first; setData_Day then reselects the newest
		// night, which sets the window and draws again.
		setDataToAchart(6, sleep_Start, sleep_End);
		setData_Day();
	}

	/**
	 * 根据item点击处理，获取数据更新中间睡眠时间详情数据
	 * 
	 * @param pos
	 */
	private void setTrendData(int pos)
	{
		int whichDay = 0;
		// A null sleepData returns. An out-of-range pos throws from get, and each caller catches
		// that.
		if (MyAplication.sleepData == null)
			return;
		startDateTime = MyAplication.sleepData.sleepList.get(pos).getDate_Start();// 获取表格数据日期及时间
		stopDateTime = MyAplication.sleepData.sleepList.get(pos).getDate_Stop();

		// substring throws for strings shorter than 13 characters; stopDate is never null after
		// this, so the check below never changes it.
		startDate = startDateTime.substring(0, 10);
		startTime = startDateTime.substring(11, 13);
		stopDate = stopDateTime.substring(0, 10);
		stopTime = stopDateTime.substring(11, 13);
		try
		{
			sleep_Start = Integer.parseInt(startTime);
		}
		catch (Exception e)
		{
			sleep_Start = 22;
		}
		try
		{
			sleep_End = Integer.parseInt(stopTime);
		}
		catch (Exception e)
		{
			sleep_End = 8;
		}

		// A zero-length window falls back to 22 to 8.
		if (sleep_Start == sleep_End)
		{
			sleep_Start = 22;
			sleep_End = 8;
		}

		if (stopDate == null)
		{
			stopDate = "";
		}
		textView_Date_Start.setText("" + startDate);
		textView_Date_Stop.setText("" + stopDate);
		// Bare hours at first; smartSleep rewrites these labels as hour:minute whenever it has a
		// result.
		textView_Hour_Start.setText("" + sleep_Start);
		textView_Hour_Stop.setText("" + sleep_End);
		// Example: with 10 nights, pos 9 gives 7 - 1 = 6, the newest slot, and pos 2 gives -1,
		// which setDataToAchart shows as no data.
		whichDay = 7 - (MyAplication.sleepData.sleepList.size() - pos);// 由列表位置换算成7天中的哪一天
		setDataToAchart(whichDay, sleep_Start, sleep_End);

	}

	private void initAction()
	{
		button_Back.setOnClickListener(this);
		button_About.setOnClickListener(this);
		button_reflesh.setOnClickListener(this);
	}

	/**
	 * Adds the one white line renderer that pairs with the single series added next.
	 */
	private void inintAchart_Add()
	{
		XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
		seriesRenderer.setColor(Color.WHITE);
		seriesRenderer.setLineWidth(2);
		renderer.addSeriesRenderer(seriesRenderer);
	}
	/**
	 * Settings kept for the renderer's lifetime: transparent background and margins, white axes,
	 * text size 30, Y axis up to 70, and panning and zoom on X only.
	 */
	public void inintAchart()
	{
		renderer.setApplyBackgroundColor(true);
		renderer.setBackgroundColor(getResources().getColor(R.color.transparent));
		renderer.setMarginsColor(getResources().getColor(R.color.transparent));
		renderer.setAxisTitleTextSize(30);// 更改轴标题的默认大小
		renderer.setLabelsTextSize(30);// 更改刻度标签的默认大小
		renderer.setLegendTextSize(30);
		renderer.setAxesColor(Color.WHITE);
		renderer.setYAxisMax(70);
		renderer.setPanEnabled(true, false);// 只允许水平滑动
		renderer.setZoomEnabled(true, false);
		renderer.setShowGrid(true);// 显示网格

	}

	/*
	 * 给图表设置数据
	 */
	public void setDataToAchart(int whichDay, int startH, int endH)
	{
		try
		{
			// Before initGetView ends, the views are not found yet.
			if (!isInitView)
				return;
			// Day slots run from 0 to 6; anything else clears the chart and shows the hint. With
			// no chart yet, invalidate throws before the hint is shown, and the exception is only
			// printed.
			if (whichDay > 6 || whichDay < 0)
			{
				dataset.clear();// 清除数据
				aChartView.invalidate();
				hintTextView.setVisibility(View.VISIBLE);
				return;
			}
			dataset.clear();// 清除数据
			// Renderers are removed with the data, so the one added below stays paired with the
			// one new series.
			renderer.removeAllRenderers();
			hintTextView.setVisibility(View.INVISIBLE);
			// smartSleep runs before plotting and writes the hour and stage labels.
			smartSleep(whichDay, startH, endH);
			// Same-day window: plots hours startH through endH of this day, inclusive. endH here
			// is the caller's value, not the reduced one smartSleep uses.
			if (startH <= endH)
			{
				TimeSeries series = new TimeSeries("");
				for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay].length; i++)
				{
					if (i >= startH)
					{
						if (i > endH)
							break;
						for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i].length; j++)
						{
							// Sample j of hour i is stamped at i:(j*2) on day 1 of the current
							// month, so samples lie two minutes apart. The y value is element 1 of
							// the sample.
							Date date = new Date();
							date.setDate(1);
							date.setHours(i);
							date.setMinutes(j * 2);
							series.add(date, BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i][j][1]);
						}
					}
				}
				// The chart view is created on the first draw, put into the page's chart layout and
				// reused afterwards.
				if (aChartView == null)
				{
					aChartView = ChartFactory.getTimeChartView(getActivity(), dataset, renderer, "HH:mm");
					contentLayout_Achart.addView(aChartView, new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
				inintAchart_Add();
				dataset.addSeries(series);
				aChartView.invalidate();// 通知数据改变
			}
			else
			{
				// 从前一天开始
				dataset.clear();// 清除数据
				// Overnight window: the evening part comes from the day before and is stamped on
				// day 1, and the morning part comes from this day and is stamped on day 2, so the
				// time axis runs on past midnight. With 22 to 8 it plots hours 22 to the last hour
				// of slot d-1, then hours 0 through 8 of slot d.
				if (BluetoothLeService_Vidonn2.historyDetail_Steps_All == null)
					return;
				TimeSeries series = new TimeSeries("");
				if (whichDay != 0)
				{
					for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay - 1].length; i++)
					{
						if (i >= startH)
						{
							for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay - 1][i].length; j++)
							{
								Date date = new Date();
								date.setDate(1);
								date.setHours(i);
								date.setMinutes(j * 2);
								series.add(date, BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay - 1][i][j][1]);
							}
						}
					}
					for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay].length; i++)
					{
						if (i > endH)
							break;
						for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i].length; j++)
						{
							Date date = new Date();
							date.setDate(2);
							date.setHours(i);
							date.setMinutes(j * 2);
							series.add(date, BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i][j][1]);
						}
					}
				}
				else
				{
					// Slot 0 has no day before it, so only the morning part is drawn.
					for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay].length; i++)
					{
						if (i > endH)
							break;
						for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i].length; j++)
						{
							Date date = new Date();
							date.setDate(1);
							date.setHours(i);
							date.setMinutes(j * 2);
							series.add(date, BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i][j][1]);
						}
					}
				}
				inintAchart_Add();
				dataset.addSeries(series);
				if (aChartView == null)
				{
					aChartView = ChartFactory.getTimeChartView(getActivity(), dataset, renderer, "HH:mm");
					contentLayout_Achart.addView(aChartView, new LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.MATCH_PARENT));
				}
				aChartView.invalidate();
			}
		}
		catch (Exception e)
		{

			System.out.println("fragmentContent_Sleep setDataToAchart异常:" + e.toString());
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors, true));
			String error = errors.toString();
			System.out.println("==========");
			System.out.println(error);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Back posts the open-main-page message with 0 as its object, about opens a help dialog,
		// and refresh goes through getNetData.
		switch (v.getId())
		{
		case R.id.Button_page_sleep_back:
			mHandler.obtainMessage(MainHandler.u2009_Open_MainPage, 0).sendToTarget();
			break;
		case R.id.Button_page_sleep_about:
			new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
					.setTitleText(getResources().getString(R.string.Comm_Btn_Help))
					.setContentText(getResources().getString(R.string.page_sleep_tip_notice)).show();
			break;
		case R.id.button_Sleep_reflesh:
			getNetData();
			break;
		}
	}

	/**
	 * @param whichDay
	 *            哪天
	 * @param startH
	 *            开始小时
	 * @param endH
	 *            结束小时
	 */
	public void smartSleep(int whichDay, int startH, int endH)
	{
		// Nothing is computed or shown until the Bluetooth service marks the detailed history
		// usable.
		if (!BluetoothLeService_Vidonn2.isAble_historyDetail_Steps_All)
			return;
		// The end hour is reduced by one, so 8 becomes 7, and 0 stays 0. This reduced value is the
		// cache key, the scan limit and the fallback wake hour.
		if (endH > 0)
			endH--;
		// Column 0 is the "already computed" flag. Columns 1 to 4 are start hour, start slot, end
		// hour, end slot. Slots are shown as slot * 2 minutes. Columns 5 and 6 are the startH and
		// endH it was computed for. Once a day is cached, later calls with the same startH and
		// endH show the stored result, until setData brings new data.
		if (sleepTime_All[whichDay][0] == 1 && sleepTime_All[whichDay][5] == startH
				&& sleepTime_All[whichDay][6] == endH)// 已计算过，直接传递数据
		{
			// Replays the stored result with the same label rules as a fresh computation,
			// including the stored no-data comparison.
			if (stopDate == null)
			{
				stopDate = "";
			}
			// A start hour below the end hour means the sleep began on the stop date, so the start
			// label takes that date.
			if (sleepTime_All[whichDay][1] < sleepTime_All[whichDay][3])
			{
				startDate = stopDate;
			}
			textView_Date_Start.setText("" + startDate);
			textView_Date_Stop.setText("" + stopDate);
			textView_Hour_Start.setText(sleepTime_All[whichDay][1] + ":"
					+ sleepTime_All[whichDay][2] * 2);
			textView_Hour_Stop.setText(sleepTime_All[whichDay][3] + ":"
					+ sleepTime_All[whichDay][4] * 2);
			textView_Sleep_Deep.setText(sleepTimeStand_All[whichDay][2] + "h");
			textView_Sleep_Mid.setText(sleepTimeStand_All[whichDay][1] + "h");
			textView_Sleep_Light.setText(sleepTimeStand_All[whichDay][0] + "h");
			if(sleepTimeStand_Nodata[whichDay][1] > sleepTimeStand_Nodata[whichDay][0])
			{
				textView_Sleep_Deep.setText(getResources().getString(R.string.Tip_HeartRate_No_Recode));
				textView_Sleep_Mid.setText(getResources().getString(R.string.Tip_HeartRate_No_Recode));
				textView_Sleep_Light.setText(getResources().getString(R.string.Tip_HeartRate_No_Recode));
			}
			return;
		}
		// Day 0 is never computed, even for same-day windows, so its labels keep the values the
		// caller set.
		if (whichDay < 1)// 如果是第一天则返回，不需要计算，因为至少需要前一天数据
			return;
		try
		{
			// Time is counted in two-minute slots from the day's midnight, i*30+j. Checks fall on
			// every fifth slot, so consecutive ten-minute blocks have checkpoints 5 apart, and a
			// gap under 6 means no block was skipped.
			int lastActivityTime = 0;
			// Stage totals in hours; each ten-minute block adds 0.1666.
			float lightData = 0, midData = 0, deepData = 0;
			int whichDaySub;
			int continueZeroMinutes = 0;
			int continuezeroTime = 0;
			int continueZeroCount = 0;
			int noDataMinutes = 0;
			int currentDataMinutes = 0, currentActivityTime = 0;
			int currentZeroCount = 0;
			// napTimePosition holds the start hour, start slot, end hour and end slot.
			boolean isNapStart = false;// 是否开始午睡记录
			int[] napTimePosition = new int[4];

			if (BluetoothLeService_Vidonn2.historyDetail_Steps_All == null)
				return;
			// Overnight window: first scans the evening of the day before, from startH onward.
			if (startH > endH)
			{
				// -1 marks that no start has been found yet.
				napTimePosition[0] = -1;
				whichDaySub = whichDay - 1;
				for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDaySub].length; i++)
				{
					if (i >= startH)
					{
						currentDataMinutes = 0;
						currentActivityTime = 0;

						for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDaySub][i].length; j++)
						{
							// At every fifth slot, the sum of the four slots before it decides the
							// block; the fifth slot's own value is not added.
							if ((j + 1) % 5 == 0)
							{
								// A busy block leaves lastActivityTime unchanged and adds to no
								// stage, so the next quiet block is at least 10 slots later and
								// restarts the run.
								if (currentDataMinutes > 40)
								{
									// 活动量过大，保持上次时间点
									currentActivityTime = lastActivityTime;
								}
								else
								{
									currentActivityTime = i * 30 + j;
									// 每两段活动时间间隔小于6，累加
									if (currentActivityTime - lastActivityTime < 6)
									{
										continueZeroCount++;
										// The third quiet block in a row marks sleep, and the
										// start is set back from that block's checkpoint.
										if (continueZeroCount > 2)
										{
											isNapStart = true;
											napTimePosition[0] = i;
											napTimePosition[1] = j;
											// Example: a checkpoint at hour 23, slot 9 (23:18) has
											// j below 14, so the start becomes hour 22, slot 23,
											// shown as 22:46. At slot 24, the start becomes slot
											// 10 of the same hour.
											if (j < 14)
											{
												napTimePosition[0] = i - 1;
												napTimePosition[1] = j + 14;
											}
											else
											{
												napTimePosition[1] = j - 14;
											}

										}
									}
									else
									// 间隔过长则中断
									{
										currentZeroCount = 0;
										continueZeroCount = 0;
										noDataMinutes = 0;
										isNapStart = false;
										lightData = midData = deepData = 0;
									}
									// Block sum above 8 counts as light, 5 to 8 as mid, 0 as a run
									// of empty blocks, and any other value as deep.
									if (currentDataMinutes > 8)// 浅睡
									{
										lightData += 0.1666f;
									}
									else if (currentDataMinutes > 4)// 中睡
									{
										midData += 0.1666f;
									}
									else if (currentDataMinutes == 0)// 无数据，按连续零计深睡
									{
										// In a run of empty blocks, each of the first 15 adds deep
										// time. When a run longer than 15 ends, two blocks of deep
										// are taken back. noDataMinutes counts each empty block
										// that continues a run.
										continueZeroMinutes = currentActivityTime
												- continuezeroTime;
										if (continueZeroMinutes < 6) // 两个0相差5分钟不超过
										{
											continuezeroTime = currentActivityTime;
											currentZeroCount++; // 累加0次数
											noDataMinutes++;
											if (currentZeroCount <= 15) // 超过最大连续零就不增加了，让其向后加
												deepData += 0.1666f;
										}
										else
										{
											if (currentZeroCount > 15) // 如果超过最大连续0数量
												deepData -= 0.1666f * 2;
											deepData += 0.1666f;
											continuezeroTime = currentActivityTime;
											currentZeroCount = 0; // 上一次连续0数量清零
										}
									}
									else
									// 其余计深睡
									{
										deepData += 0.1666f;
									}
								}
								lastActivityTime = currentActivityTime;
								currentDataMinutes = 0; // 清除当前分钟内的数据
							}
							else
							// 每分钟统计
							{
								currentDataMinutes += BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDaySub][i][j][1];
							}
						}
						// If no start is found by the end of an hour, the stage totals and the
						// zero run are dropped, so only time near the detected start is kept.
						if (!isNapStart)
						{
							currentZeroCount = 0;
							lightData = midData = deepData = 0;
						}
					}
				}
				whichDay = whichDaySub + 1;
			}
			// lastActivityTime and the counters carry over from the evening. The first morning
			// checkpoint lies below the last evening one, so the gap is negative and a run can
			// continue across midnight.
			currentDataMinutes = 0;
			currentActivityTime = 0;
			if (BluetoothLeService_Vidonn2.historyDetail_Steps_All != null)
			{
				// Busy checkpoints are tracked apart from quiet ones, to detect waking.
				int lastBusyTime = 0;
				int continueBusyCount = 0;
				dayLoop:
				for (int i = 0; i < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay].length; i++)
				{
					// endH was reduced by one above, so the current day's scan stops one hour
					// earlier than the hour given by the caller. A same-day window is scanned
					// from startH; an overnight one goes on from midnight.
					if (i > endH)
						break;
					if (startH <= endH && i < startH)
						continue;
					currentDataMinutes = 0;
					currentActivityTime = 0;

					for (int j = 0; j < BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i].length; j++)
					{
						// The same block rules as the evening scan, except that a sum of 40 or
						// more counts as busy here, against more than 40 there.
						if ((j + 1) % 5 == 0)
						{
							if (currentDataMinutes >= 40)
							{
								// 连续活跃且已开始睡眠记录，则结束统计
								currentActivityTime = i * 30 + j;
								// Three busy blocks in a row after sleep has started end the scan,
								// and the end stays at the last quiet block.
								if (currentActivityTime - lastBusyTime < 6)
								{
									continueBusyCount++;
									if (continueBusyCount > 2 && isNapStart)
										break dayLoop;
								}
								else
									continueBusyCount = 0;
								lastBusyTime = currentActivityTime;
							}
							else
							{
								// Each quiet block moves the end to itself, so the end is the last
								// quiet block before waking or before the window closes.
								napTimePosition[2] = i;
								napTimePosition[3] = j;

								// Start detection as in the evening scan. Once sleep has started,
								// gaps are no longer checked, so the totals grow until the scan
								// stops.
								if (!isNapStart)
								{
									currentActivityTime = i * 30 + j;
									System.out.println("记录活跃时间点=" + i + "差值="
											+ (currentActivityTime - lastActivityTime));

									if (currentActivityTime - lastActivityTime < 6) // 两个时间点相差不超过5
									{
										continueZeroCount++;

										if (continueZeroCount > 2)
										{
											isNapStart = true;
											napTimePosition[0] = i;
											napTimePosition[1] = j;
											System.out.println("1记录活跃时间点=" + i + ":" + j);
											// Before 0:28 the start goes back to 23 of the
											// evening before.
											if (j < 14)
											{
												napTimePosition[0] = i == 0 ? 23 : i - 1;
												napTimePosition[1] = j + 14;
											}
											else
											{
												napTimePosition[1] = j - 14;
											}
										}
									}
									else
									// 间隔过长则中断
									{
										noDataMinutes = 0;
										continueZeroCount = 0;
										isNapStart = false;
										lightData = midData = deepData = 0;
										currentZeroCount = 0;
									}
									lastActivityTime = currentActivityTime;
								}
								if (currentDataMinutes > 8)// 浅睡
								{
									lightData += 0.1666f;
								}
								else if (currentDataMinutes > 4)// 中睡
								{
									midData += 0.1666f;
								}
								else if (currentDataMinutes == 0)// 无数据，按连续零计深睡
								{
									continueZeroMinutes = i * 30 + j - continuezeroTime;
									if (continueZeroMinutes < 6) // 两个0相差5分钟不超过
									{
										continuezeroTime = i * 30 + j;
										currentZeroCount++; // 累加0次数
										noDataMinutes++;
										if (currentZeroCount <= 15) // 超过最大连续零就不增加了，让其向后加
											deepData += 0.1666f;
									}
									else
									{
										if (currentZeroCount > 15) // 如果超过最大连续0数量
											deepData -= 0.1666f * 2;
										deepData += 0.1666f;
										continuezeroTime = i * 30 + j;
										currentZeroCount = 0; // 上一次连续0数量清零
									}
								}
								else
								{
									deepData += 0.1666f;
								}
							}
							currentDataMinutes = 0;
						}
						else
						{
							currentDataMinutes += BluetoothLeService_Vidonn2.historyDetail_Steps_All[whichDay][i][j][1];
						}
					}
				}
				// An overnight scan that found no start uses startH at slot 0; a same-day scan
				// with no start keeps hour 0, slot 0.
				if (napTimePosition[0] == -1)
				{
					napTimePosition[0] = startH;
				}
				sleepTime_All[whichDay][1] = napTimePosition[0];
				sleepTime_All[whichDay][2] = napTimePosition[1];
				sleepTime_All[whichDay][3] = napTimePosition[2];
				sleepTime_All[whichDay][4] = napTimePosition[3];

				// Rounds to one decimal: 7 deep blocks give 1.1662, which becomes 12 / 10 = 1.2.
				lightData = Math.round(lightData * 10) / 10.0f;
				midData = Math.round(midData * 10) / 10.0f;
				deepData = Math.round(deepData * 10) / 10.0f;
				sleepTimeStand_All[whichDay][0] = lightData;
				sleepTimeStand_All[whichDay][1] = midData;
				sleepTimeStand_All[whichDay][2] = deepData;
				sleepTime_All[whichDay][0] = 1;// 标志已计算过。
				sleepTime_All[whichDay][5] = startH;
				sleepTime_All[whichDay][6] = endH;
				if (sleepTime_All[whichDay][1] < sleepTime_All[whichDay][3])
				{
					startDate = stopDate;
				}
				// The replacement is the reduced endH, for example 7 for a window that ends at 8.
				// It is stored, so cached replays show it too, and the end slot is kept.
				if (sleepTime_All[whichDay][3] < 3)// 判断起床时间是否小于3，表示空的
				{
					sleepTime_All[whichDay][3] = endH;// 使用结束小时作为起床时间
				}
				if (stopDate == null)
				{
					stopDate = "";
				}
				textView_Date_Start.setText("" + startDate);
				textView_Date_Stop.setText("" + stopDate);
				// Minutes are slot * 2 with no zero padding, so hour 22, slot 3 shows as 22:6.
				textView_Hour_Start.setText(sleepTime_All[whichDay][1] + ":"
						+ sleepTime_All[whichDay][2] * 2);
				textView_Hour_Stop.setText(sleepTime_All[whichDay][3] + ":"
						+ sleepTime_All[whichDay][4] * 2);
				textView_Sleep_Deep.setText(deepData + "h");
				textView_Sleep_Mid.setText(midData + "h");
				textView_Sleep_Light.setText(lightData + "h");

				int sleepAllMinutes = 0;
				if (sleepTime_All[whichDay][1] > sleepTime_All[whichDay][3])
				{
					// Slots are 2 minutes. Example: start 22 slot 10, end 6 slot 5 -> (24 - 22 +
					// 6) * 60 - 20 + 10 = 470. The limit below is then 470 * 3 / 5 = 282.
					sleepAllMinutes =( (24 - sleepTime_All[whichDay][1]  + sleepTime_All[whichDay][3]) * 60)-sleepTime_All[whichDay][2] * 2 + sleepTime_All[whichDay][4] * 2;
				}
				else
					sleepAllMinutes = (sleepTime_All[whichDay][3] - sleepTime_All[whichDay][1])*60
					-sleepTime_All[whichDay][2] * 2 + sleepTime_All[whichDay][4] * 2;

				// Each empty block that continued a run counts as 6 here. For example, 50 such
				// blocks give 300, which is above the 282 limit of the 470-minute example above.
				noDataMinutes*=6;
				int limitNoMinutes = sleepAllMinutes * 3 / 5;

				// Stored so that a cached replay can show the same no-record text.
				sleepTimeStand_Nodata[whichDay][0] = limitNoMinutes;
				sleepTimeStand_Nodata[whichDay][1] = noDataMinutes;
				if (noDataMinutes > limitNoMinutes)
				{
					textView_Sleep_Deep.setText(getResources().getString(R.string.Tip_HeartRate_No_Recode));
					textView_Sleep_Mid.setText(getResources().getString(R.string.Tip_HeartRate_No_Recode));
					textView_Sleep_Light.setText(getResources().getString(R.string.Tip_HeartRate_No_Recode));
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("smartSleep异常:" + e.toString());
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors, true));
			String error = errors.toString();
			System.out.println("==========");
			System.out.println(error);
		}
	}
	

	public void getNetData()
	{
		// Ignored while an earlier online refresh is still running.
		if (!isReflash)
		{
			// Online: requests sleep data for the current user and spins the icon. Ten seconds
			// later the spin stops and refreshing is allowed again, whether or not data has
			// arrived.
			if (MyAplication.netEnable)
			{
				isReflash = true;
				button_reflesh.startAnimation(animation);
				if (main != null)
					main.netManager.getSleepData(MyAplication.userID, null);
				mHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						animation.cancel();
						isReflash = false;
					}
				}, 1000 * 10);
			}
			else
			{
				// Offline: shows a toast and spins the icon for half a second. isReflash stays
				// false, so the button can be pressed again at once.
				Toast.makeText(getActivity(), getResources().getString(R.string.Comm_Tip_NetWork_Enable),
						Toast.LENGTH_SHORT).show();
				button_reflesh.startAnimation(animation);
				mHandler.postDelayed(new Runnable()
				{

					@Override
					public void run()
					{
						animation.cancel();
					}
				}, 500);
			}

		}
	}
}
