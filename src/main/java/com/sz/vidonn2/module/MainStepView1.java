/*
 * Draws a step-count dial: a ring of short tick marks that opens at the bottom, white ticks up to
 * the share of the step goal reached, a grey dot at that point, the step count in the middle,
 * distance and calories below it and a date above it. The constructor reads colours and sizes from
 * styled attributes. onDraw works out the ring geometry from the view width on its first draws and
 * reuses it after that. Only setProgressSteps and setProgress ask for a redraw; the other setters
 * show up on the next draw.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.sz.vidonn.R;

/**
 * 自定义圆形进度条的风格
 * 
 */
public class MainStepView1 extends View
{
	private Paint paint;
	/**
	 * Counts draws so that onDraw works out the geometry only on the first four; after that it is
	 * held at 10 and never grows.
	 */
	private int drawTimes = 0;

	/** 中间进度百分比字符串的颜色 */
	private int textColor;

	/** 圆环的颜色 */
	private int roundColor;

	/** 圆环进度的颜色 */
	private int roundProgressColor;

	/** 圆环的宽度 */
	private float roundWidth;

	/** 中间进度百分比字符串的大小 */
	private float textSize;

	/** 最大进度 */
	private int max = 100;

	/** 当前进度 */
	private int progress = 80;

	/** 当前步数进度 */
	private int progressSteps = 5000;
	/**
	 * Step goal that a full sweep stands for; the arc reaches its end at this many steps and stays
	 * there beyond it.
	 */
	private int maxSteps = 10000;

	/** 显示里程,热量 */
	private float progressDistance = 6.0f;
	private int progressCalories = 230;
	/** 显示日期 */
	private  String dateString = "2015/08/07";
	private String distanceString;
	private String caloriesString;

	/** 表盘开始角度 */
	private int angle_Start = 155;
	
	/** 表盘结束角度 */
	private int angle_End = 385;

	/** 是否显示中间的进度 */
	private boolean textIsDisplayable;

	/** 进度的风格，实心或者空心 */
	private int style;

	/**
	 * The x and y centre are both half the view width, so the dial sits in a square at the top of
	 * the view and the ring's outer edge touches the left and right borders.
	 */
	private int centre;
	private int radius;
	public static final int STROKE = 0;
	public static final int FILL = 1;
	private RectF oval_Background;
	private RectF oval_Background1;
	private float roundWidth_Half;

	public MainStepView1(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		paint = new Paint();
		// Attributes are read by position, 0 to 7, in the RoundProgressBar styleable, so
		// reordering that styleable changes which value each field gets.
		TypedArray mTypedArray = context.obtainStyledAttributes(attrs,
				R.styleable.RoundProgressBar);

		roundColor = mTypedArray.getColor(0, Color.WHITE);
		roundProgressColor = mTypedArray.getColor(1, getResources()
						.getColor(R.color.personal_main_date_grey));
		textColor = mTypedArray.getColor(3, Color.WHITE);
		textSize = mTypedArray.getDimension(4, 150);
		roundWidth = mTypedArray.getDimension(2, 40);
		max = mTypedArray.getInteger(5, 100);
		textIsDisplayable = mTypedArray.getBoolean(6, true);
		style = mTypedArray.getInt(7, 0);
		// Computed only here; setRoundWidth changes roundWidth but not this half, which still sets
		// the ring radius.
		roundWidth_Half = roundWidth / 2;
		
		distanceString = getResources().getString(R.string.Trend_View_Tip_Distance_KM);
		caloriesString = getResources().getString(R.string.Trend_View_Tip_Calorie);
		mTypedArray.recycle();
	}

	public MainStepView1(Context context)
	{
		this(context, null);
	}

	public MainStepView1(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawTimes++;

		// 前几次绘制时计算圆心、半径和背景圆弧的范围
		if (drawTimes < 5)
		{
			centre = getWidth() / 2; // 获取圆心的x坐标
			radius = (int) (centre - roundWidth_Half); // 圆环的半径
			oval_Background = new RectF(centre - radius, centre - radius, centre
					+ radius, centre + radius);
			float roundWidth_Half1 = roundWidth_Half + 5;
			oval_Background1 = new RectF(centre - radius + roundWidth_Half1,
					centre - radius + roundWidth_Half1, centre + radius
							- roundWidth_Half1, centre + radius - roundWidth_Half1);
		} else
		{
			drawTimes = 10;
		}

		paint.setColor(roundColor); // 设置圆环的颜色
		paint.setStyle(Paint.Style.STROKE); // 设置空心
		paint.setStrokeWidth(roundWidth); // 设置圆环的宽度

		paint.setAntiAlias(true); // 消除锯齿

		drawBackground(canvas, paint);

		Log.e("log", centre + "");

		/**
		 * 绘制文字
		 */
		paint.setStrokeWidth(0f);
		paint.setColor(textColor);
		paint.setTextSize(textSize);
		paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
		float textWidth = paint.measureText(progressSteps + "");
		// The baseline sits a quarter of textSize below the centre, which roughly centres the
		// digits vertically.
		canvas.drawText(progressSteps + "", centre - textWidth / 2, centre
				+ textSize / 4, paint);

		paint.setColor(getResources().getColor(R.color.trend_sport_column_step));
		paint.setTextSize(30);
		float textWidth_Distance = paint.measureText(progressDistance + distanceString);
		// The distance text ends 10 px left of the centre and the calories text starts 10 px right
		// of it, both on one baseline below the step count.
		canvas.drawText(progressDistance + distanceString, centre
				- textWidth_Distance - 10, centre + textSize * 3 / 5, paint);
		canvas.drawText(progressCalories + caloriesString, centre + 10, centre + textSize * 3
				/ 5, paint);

		
		float textWidth_Date = paint.measureText(dateString + "");
		// The date uses the same 30 px size and sits above the centre, two thirds of textSize up.
		canvas.drawText(dateString + "", centre - textWidth_Date / 2, centre
				- textSize * 2 / 3, paint);

		
		
		
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
		paint.setStyle(Paint.Style.STROKE);
		// Integer arithmetic maps steps onto the 230-degree sweep: 5000 of 10000 steps gives
		// 5000*230/10000 = 115, so the arc ends at 270, straight up. The cap stops a count above
		// maxSteps from going past 385.
		float arcDegree = progressSteps * 230 / maxSteps+angle_Start;
		if (arcDegree >angle_End) {
			arcDegree = angle_End;
		}
		drawProgress(canvas, oval,angle_Start, arcDegree, false, paint); // 根据进度画圆弧

		// 进度最外层的颜色
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.GRAY);
		paint.setStrokeWidth(roundWidth / 2);
		float x=0,y=0;
		 // Every branch reduces to x = centre + r·sin(a), y = centre − r·cos(a) with a measured
		 // clockwise from the top. arcDegree is measured from three o'clock, so 90 is added: 155 to
		 // 385 become 245 to 475, and values from 270 take the last branch and still land on the
		 // circle.
		 float angle=arcDegree+90;
		 float radius_Temp=radius;
			if (angle < 90) {
				x = (float) (centre + Math.sin(Math.PI * angle / 180)
						* radius_Temp);
				y = (float) (centre - Math.cos((Math.PI * angle / 180))
						* radius_Temp);
			} else if (angle < 180) {
				angle = 180 - angle;
				x = (float) (centre + Math.sin(Math.PI * angle / 180)
						* radius_Temp);
				y = (float) (centre + Math.cos(Math.PI * angle / 180)
						* radius_Temp);
			} else if (angle < 270) {
				angle = angle - 180;
				x = (float) (centre - Math.sin(Math.PI * angle / 180)
						* radius_Temp);
				y = (float) (centre + Math.cos(Math.PI * angle / 180)
						* radius_Temp);
			} else {
				angle = 360 - angle;
				x = (float) (centre - Math.sin(Math.PI * angle / 180)
						* radius_Temp);
				y = (float) (centre - Math.cos(Math.PI * angle / 180)
						* radius_Temp);
			}
		 // The dot's radius is half the ring width, so the dot is as wide as the ring and sits
		 // centred on it.
		 canvas.drawCircle(x, y, roundWidth / 2, paint);
		
		
		
	}

	/**
	 * 根据进度画圆弧
	 * 
	 * @param canvas
	 * @param oval
	 * @param startDegree
	 *            开始点角度
	 * @param arcDegree
	 *            结束点角度
	 * @param useCenter
	 * @param paint
	 */
	private void drawProgress(Canvas canvas, RectF oval, float startDegree,
			float arcDegree, boolean useCenter, Paint paint)
	{
		// Ticks are always white here, which replaces the colour set before the call.
		paint.setColor(Color.WHITE);
		float startDegree_Temp = startDegree;
		int degree_Loop = 6;
		// The first pass always runs because i starts at 0; after that, a tick is drawn at each
		// 6-degree step whose start is below arcDegree. From 155 to 270 this gives ticks at 155,
		// 161, up to 269, twenty in all, each 1 degree long and as thick as the stroke width the
		// caller set.
		for (int i = 0; i < arcDegree; i = (int) startDegree_Temp)
		{
			startDegree_Temp = startDegree_Temp + degree_Loop;
			canvas.drawArc(oval, startDegree, 1, false, paint); // 根据进度画圆弧
			startDegree = startDegree_Temp;
		}
	}

	private void drawBackground(Canvas canvas, Paint paint)
	{
		paint.setColor(roundProgressColor);
		float startDegree_Temp = angle_Start;
		float startDegree = startDegree_Temp;
		int degree_Loop = 6;
		// Same stepping as drawProgress over the whole dial: ticks at 155 up to 383, 39 in all, in
		// roundProgressColor. The white progress ticks are drawn later at the same angles and
		// cover them.
		for (int i = 0; i < angle_End; i = (int) startDegree_Temp)
		{
			startDegree_Temp = startDegree_Temp + degree_Loop;
			canvas.drawArc(oval_Background, startDegree, 1, false, paint); // 画表盘刻度
			startDegree = startDegree_Temp;
		}
		paint.setStrokeWidth(2);
		paint.setColor(getResources().getColor(R.color.trend_sport_column_step));
		// A 2 px guide arc over the same 230 degrees, on the inner oval.
		canvas.drawArc(oval_Background1, 155, 230, false, paint);
	}

	/**
	 * 获取最大进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getMax()
	{
		return max;
	}

	/**
	 * 设置最大进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 
	 * @param max
	 */
	public synchronized void setMax(int max)
	{
		// onDraw reads neither max nor progress; the dial follows progressSteps and maxSteps.
		if (max < 0)
		{
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	/**
	 * 获取进度.需要同步
	 * 
	 * @return
	 */
	public synchronized int getProgress()
	{
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
	 * 
	 * @param progress
	 */
	public synchronized void setProgress(int progress)
	{
		if (progress < 0)
		{
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so the next check always passes and each accepted call
		// stores the value and posts a redraw.
		if (progress > max)
		{
			progress = max; //最大为设定值
		}
		if (progress <= max)
		{
			this.progress = progress;
			postInvalidate();
		}

	}

	/**
	 * 设置步数并刷新界面
	 * 
	 * @param vaule
	 */
	public synchronized void setProgressSteps(int vaule)
	{
		if (vaule < 0)
		{
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.progressSteps = vaule;
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	public float getProgressDistance()
	{
		return progressDistance;
	}

	/**
	 * 单位转化成千米
	 * 
	 * @param progressDistance
	 */
	public void setProgressDistance(float progressDistance)
	{
		// Takes metres and keeps kilometres to two decimals: 12345 becomes 12.345, then 1234.5,
		// rounds to 1235 and is stored as 12.35. No redraw is requested.
		progressDistance=progressDistance/1000;
		progressDistance=progressDistance*100;
		this.progressDistance=Math.round(progressDistance);
		this.progressDistance=this.progressDistance/100;
	}

	public int getProgressCalories()
	{
		return progressCalories;
	}

	public void setProgressCalories(int progressCalories)
	{
		this.progressCalories = progressCalories;
	}

	public  String getDateString()
	{
		return dateString;
	}

	public  void setDateString(String dateString)
	{
		this.dateString = dateString;
	}

	public int getCricleColor()
	{
		return roundColor;
	}

	public void setCricleColor(int cricleColor)
	{
		this.roundColor = cricleColor;
	}

	public int getCricleProgressColor()
	{
		return roundProgressColor;
	}

	public void setCricleProgressColor(int cricleProgressColor)
	{
		this.roundProgressColor = cricleProgressColor;
	}

	public int getTextColor()
	{
		return textColor;
	}

	public void setTextColor(int textColor)
	{
		this.textColor = textColor;
	}

	public float getTextSize()
	{
		return textSize;
	}

	public void setTextSize(float textSize)
	{
		// Sets the size of the step count and the offsets of the lines above and below it; those
		// lines stay at 30 px.
		this.textSize = textSize;
	}

	public float getRoundWidth()
	{
		return roundWidth;
	}

	public void setRoundWidth(float roundWidth)
	{
		this.roundWidth = roundWidth;
	}

}
