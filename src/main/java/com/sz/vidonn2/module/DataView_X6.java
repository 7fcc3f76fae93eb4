/*
 * Draws one day of activity as a vertical timeline of coloured bars, one bar per run of same-kind
 * samples, and reports the day's totals. setData stores the day table and calls invalidate; onDraw
 * then calls drawData, which sizes the paint from the view width and hands the chosen day to
 * mergeData_X6Detail. That method groups consecutive two-minute slots into runs and passes each
 * finished run to drawMergeData, which classifies it against the sleep window, adds to the totals
 * and moves the shared y cursor down. setHandler must be called before a draw with data, since
 * drawData always posts its results to that handler.
 */
package com.sz.vidonn2.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.sz.vidonn.R;
import com.sz.vidonn2.activity.main.MyAplication;

public class DataView_X6 extends View {
	private boolean needDraw = false;
	private int index = 0;
	/**
	 * Hours bounding the sleep window; the defaults 22 and 8 wrap past midnight, which
	 * drawMergeData handles as a separate case.
	 */
	private int sleepStart = 22;
	private int sleepEnd = 8;
	private int startX = 0;
	private int startY = 0;
	private int stopX = 0;
	private int stopY = 0;
	private Handler mHandler;
	private int getViewCount = 0;
	private int viewWidth = 0;
	private int viewHight = 0;
	/**
	 * Width thresholds in pixels that pick the large, mid or small line and text sizes in
	 * drawData.
	 */
	private int viewSize_Hight = 800;
	private int viewSize_Mid = 500;
	private int viewSizeLow = 300;
	private int paint_lineStrokeWidth;
	private int paint_TextSize_Count;
	private int paint_TextSize_Time;
	private int paint_LineSize_Lage = 30;
	private int paint_LineSize_Mid = 20;
	private int paint_LineSize_Small = 15;
	private int paint_TextSize_Lage = 60;
	private int paint_TextSize_Mid = 45;
	private int paint_TextSize_Small = 30;
	private int paint_TextSize_Small_B = 20;// 这个字体大小是时间的字体大小
	/**
	 * Pixels of bar per minute for runs of 3 to 20 minutes, and the unit for the fixed lengths of
	 * shorter and longer runs.
	 */
	private int line_Length = 30;
	private int time_Start_X = 20;
	private int line_Start_X = 150;
	private int type_Start_X = 180;
	private int line_Space = 20;
	/**
	 * Minute totals for the day, filled by drawMergeData and turned into hour and minute text by
	 * drawData.
	 */
	private int allWalk_M = 0;
	private int allStay_M = 0;
	private int allSleep_M = 0;
	private int allNoData_M = 0;
	/**
	 * Bottom y of the last bar drawn; each bar starts below it.
	 */
	private int currentY;
	private Paint paint = new Paint();
	private StringBuffer showTextBuffer = new StringBuffer();
	private int[][][][] historyDetail_Steps_All;
	private int color_Sport;
	private int color_Stay;
	private int color_Sleep;
	private int color_Sleep_Active;
	private String sportStr;
	private String stayStr;
	private String sleepStr;
	private String sleepActiveStr;
	private String nodataStr;
	private String hourStr;
	private String minStr;
	private String stepStr;
	private String minute_StartString;
	private String dataTypeString;

	public DataView_X6(Context context, AttributeSet attrs) {
		super(context, attrs);
		showTextBuffer.append("    ");
		color_Sport = getResources().getColor(R.color.main_menu_select_green);
		color_Stay = getResources().getColor(R.color.trend_sleep_mid_yellow);
		color_Sleep = getResources().getColor(R.color.trend_sleep_low_blue);
		color_Sleep_Active = getResources().getColor(R.color.outline_2);
		sportStr = getResources().getString(R.string.Comm_Tip_X6_Sport);
		stayStr = getResources().getString(R.string.Comm_Tip_X6_Stay);
		sleepStr = getResources().getString(R.string.Comm_Tip_X6_Sleep);
		sleepActiveStr = getResources().getString(R.string.Comm_Tip_X6_Sleep_Active);
		nodataStr = getResources().getString(R.string.Comm_Tip_X6_Nodata);
		hourStr = getResources().getString(R.string.Comm_Tip__Hour);
		minStr = getResources().getString(R.string.Comm_Tip_Minute);
		stepStr = getResources().getString(R.string.PK_List_Tip_Step);
	}

	public void setHandler(Handler mHandler) {
		this.mHandler = mHandler;
	}

	/**
	 * data[index] holds one day as [hour][slot][type, count]. The y cursor and totals are reset
	 * here and again on each draw, so every draw starts from the top with zero sums.
	 */
	public void setData(int[][][][] data, int index, int sleepStart, int sleepEnd) {
		this.historyDetail_Steps_All = data;
		this.sleepStart = sleepStart;
		this.sleepEnd = sleepEnd;
		this.index = index;

		this.startX = 35;
		this.startY = 0;
		this.stopX = startX;
		this.stopY = 0;
		currentY = 50;

		allWalk_M = 0;
		allStay_M = 0;
		allSleep_M = 0;
		allNoData_M = 0;
		needDraw = true;
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		drawData(canvas);
		super.onDraw(canvas);
	}

	private void drawData(Canvas canvas) {
		// Sizes are recomputed on the first five draws only, so a width change after that keeps
		// the old sizes. Example: width 600 picks the mid tier, giving stroke 20, count text 45
		// and time text 30, so line_Start_X = 20 + 90 + 10 = 120 and type_Start_X = 120 + 20 + 20
		// = 160.
		if (getViewCount < 5) {
			getViewCount++;
			viewWidth = getWidth();
			viewHight = getHeight();
			if (viewWidth > viewSize_Hight) {
				paint_lineStrokeWidth = paint_LineSize_Lage;
				paint_TextSize_Count = paint_TextSize_Lage;
				paint_TextSize_Time = paint_TextSize_Mid;
			} else if (viewWidth > viewSize_Mid) {
				paint_lineStrokeWidth = paint_LineSize_Mid;
				paint_TextSize_Count = paint_TextSize_Mid;
				paint_TextSize_Time = paint_TextSize_Small;
			} else if (viewWidth > viewSizeLow) {
				paint_lineStrokeWidth = paint_LineSize_Small;
				paint_TextSize_Count = paint_TextSize_Small;
				paint_TextSize_Time = paint_TextSize_Small_B;
			} else {
				paint_lineStrokeWidth = paint_LineSize_Small;
				paint_TextSize_Count = paint_TextSize_Small;
				paint_TextSize_Time = paint_TextSize_Small_B;
			}
			time_Start_X = 20;
			// Leaves room left of the bars for an "h:mm" label about three time-text sizes wide.
			line_Start_X = time_Start_X + (paint_TextSize_Time * 3) + 10;
			type_Start_X = line_Start_X + paint_lineStrokeWidth + 20;
		}

		// Nothing is drawn or posted until setData supplies a non-null table.
		if (historyDetail_Steps_All != null) {

			paint.setStrokeWidth(paint_lineStrokeWidth);
			// Every draw lays the day out again from the top, so a redraw gives the same totals.
			currentY = 50;
			allWalk_M = 0;
			allStay_M = 0;
			allSleep_M = 0;
			allNoData_M = 0;

			mergeData_X6Detail(historyDetail_Steps_All[index], canvas);

			// Minutes become hours and remainder; 135 minutes gives "2 hour 15 min" with the
			// localized words.
			String sport_S = allWalk_M / 60 + " " + hourStr + " " + allWalk_M % 60 + " " + minStr;
			String stay_S = allStay_M / 60 + " " + hourStr + " " + allStay_M % 60 + " " + minStr;
			String sleep_S = allSleep_M / 60 + " " + hourStr + " " + allSleep_M % 60 + " " + minStr;
			// 1 carries the sport, stay and sleep totals as one text; 2006 carries the height used by the
			// bars plus 50.
			mHandler.obtainMessage(1, sportStr + " " + sport_S + "  " + stayStr + " " + stay_S + "  " + sleepStr + " " + sleep_S).sendToTarget();
			mHandler.obtainMessage(2006, currentY + 50).sendToTarget();
		}
	}

	/**
	 * Each row of drawData is [type, step count, start minute, end minute, length]; column 4 is
	 * filled here from end minus start. An index of -1 means no run is open yet, and nothing is
	 * drawn.
	 */
	private void drawMergeData(int index, int[][] drawData, Canvas canvas) {
		if (index > -1) {
			int _type = drawData[index][0];
			int _count = drawData[index][1];
			int _start = drawData[index][2];
			int _start_hour = _start / 60;
			int _start_minute = _start % 60;
			drawData[index][4] = drawData[index][3] - drawData[index][2];
			int _total = drawData[index][4];

			switch (_type) {
			case -1: // nodata
				allNoData_M += _total;
				paint.setColor(Color.BLACK);
				dataTypeString = nodataStr;
				break;
			case 0: // sleep or stay
				// When the window does not wrap, a start hour from sleepStart to sleepEnd
				// inclusive counts as sleep. Otherwise the hours from sleepEnd to sleepStart are
				// awake; with 22 and 8, a run starting at 23:00 counts as sleep and one starting
				// at 08:00 as stay.
				if (sleepEnd > sleepStart) {
					if (_start_hour <= sleepEnd && _start_hour >= sleepStart) {
						allSleep_M += _total;
						dataTypeString = sleepStr;
						paint.setColor(color_Sleep);
					} else {
						allStay_M += _total;
						dataTypeString = stayStr;
						paint.setColor(color_Stay);
					}
				} else {
					if (_start_hour <= sleepStart && _start_hour >= sleepEnd) {
						allStay_M += _total;
						dataTypeString = stayStr;
						paint.setColor(color_Stay);
					} else {
						allSleep_M += _total;
						dataTypeString = sleepStr;
						paint.setColor(color_Sleep);
					}
				}
				break;
			case 1: // walk
				// Movement inside the sleep window is labelled as active sleep and _type is set to
				// 0, so no step count is appended later, but its minutes still go into the walk
				// total.
				if (sleepEnd > sleepStart) {
					if (_start_hour <= sleepEnd && _start_hour >= sleepStart) {
						_type = 0;
						paint.setColor(color_Sleep_Active);
						dataTypeString = sleepActiveStr;
					} else {
						paint.setColor(color_Sport);
						dataTypeString = sportStr;
					}
					allWalk_M += _total;
				} else {
					if (_start_hour <= sleepStart && _start_hour >= sleepEnd) {
						paint.setColor(color_Sport);
						dataTypeString = sportStr;
					} else {
						_type = 0;
						paint.setColor(color_Sleep_Active);
						dataTypeString = sleepActiveStr;
					}
					allWalk_M += _total;
				}

				break;

			default:
				break;
			}

			int _length = 0;
			// Bar length by run minutes: over 30 gives 360 px, 21 to 30 gives 240, under 3 gives
			// 90, and 3 to 20 scale at 30 px a minute, so 10 minutes gives 300.
			if (_total > 30) {
				_length = line_Length * 12;
			} else if (_total > 20) {
				_length = line_Length * 8;
			} else if (_total < 3) {
				_length = line_Length * 3;
			} else {
				_length = _total * line_Length;
			}
			// Adding line_Space leaves a gap between consecutive bars; the time label uses startY
			// as its baseline and the description sits at the bar's vertical middle.
			startY = currentY + line_Space;
			stopY = currentY + _length;
			canvas.drawLine(line_Start_X, startY, line_Start_X, stopY, paint);

			// Pads single-digit minutes, so minute 5 shows as "05".
			if (_start_minute < 10) {
				minute_StartString = "0" + _start_minute;
			} else {
				minute_StartString = _start_minute + "";
			}

			// The shared buffer is emptied before each run's text is built.
			showTextBuffer.delete(0, showTextBuffer.length());
			paint.setTextSize(paint_TextSize_Time);
			canvas.drawText(_start_hour + ":" + minute_StartString, time_Start_X, startY, paint);
			// A 75-minute run reads "label 1 hour 15 min"; a 40-minute run drops the hour part and
			// reads "label 40 min".
			if (_total / 60 > 0) {
				showTextBuffer.append(dataTypeString + " " + _total / 60 + " " + hourStr + " " + _total % 60 + " " + minStr);
			} else {
				showTextBuffer.append(dataTypeString + " " + _total % 60 + " " + minStr);
			}
			if (_type == 1) {
				showTextBuffer.append(" " + _count + " " + stepStr);
			}
			paint.setTextSize(paint_TextSize_Count);
			canvas.drawText(showTextBuffer.toString(), type_Start_X, (stopY + startY) / 2, paint);
			
			// Advancing the cursor to this bar's bottom stacks runs downward in time order and
			// gives drawData the final height it posts.
			currentY = stopY;
		}
	}

	/**
	 * Walks the day hour by hour and slot by slot, opening a new run only when the kind changes
	 * and drawing the previous run first. A run in hour i and slot j starts at minute i * 60 + j *
	 * 2 and each merged slot pushes its end two minutes on; hour 1 slot 3 covers minutes 66 to 68.
	 * flag_Sleep and flag_Walk record which kind of run is open.
	 */
	public void mergeData_X6Detail(int[][][] stepDataByDay, Canvas canvas) {

		int _unMergeIndex = -1;
		int _rowLength = 5;
		int _type = -1;
		int flag_Sleep = -1;
		int flag_Walk = -1;
		int _startIndex = 2;
		int _endIndex = 3;
		// one slot per 2 minutes of a day
		int _allLength = 720;
		// 720 rows allow every two-minute slot of a day to be its own run.
		int[][] _mergeData = new int[_allLength][_rowLength];
		for (int i = 0; i < stepDataByDay.length; i++) {
			// For day index 6, hours after MyAplication.currentTime[3] are not read.
			if (index == 6) {
				if (i > MyAplication.currentTime[3]) {
					break;
				}
			}
			for (int j = 0; j < stepDataByDay[i].length; j++) {
				// For day index 6, slots that start after minute currentTime[4] are also skipped
				// within the hour equal to currentTime[3]; slot j starts at minute j * 2.
				if (index == 6 && i == MyAplication.currentTime[3]) {
					if (j * 2 > MyAplication.currentTime[4]) {
						break;
					}
				}
				_type = stepDataByDay[i][j][0];
				int _count = stepDataByDay[i][j][1];
				int _hourStart = i * 60;
				switch (_type) {
				// Missing data has no break and falls into case 0, so it joins rest runs and is
				// stored as type 0.
				case -1:
					_type = 0;
				case 0:
					if (flag_Sleep == -1) {
						drawMergeData(_unMergeIndex, _mergeData, canvas);
						flag_Sleep = 1;
						flag_Walk = -1;
						_unMergeIndex++;
						_mergeData[_unMergeIndex][0] = 0;
						_mergeData[_unMergeIndex][1] = _count;
						_mergeData[_unMergeIndex][_startIndex] = _hourStart + j * 2;
						_mergeData[_unMergeIndex][_endIndex] = _hourStart + j * 2 + 2;
					} else {
						_mergeData[_unMergeIndex][1] = _mergeData[_unMergeIndex][1] + _count;
						_mergeData[_unMergeIndex][_endIndex] = _hourStart + j * 2 + 2;
					}
					break;
				case 1:
					if (flag_Walk == -1) {
						drawMergeData(_unMergeIndex, _mergeData, canvas);
						flag_Sleep = -1;
						flag_Walk = 1;
						_unMergeIndex++;
						_mergeData[_unMergeIndex][0] = _type;
						_mergeData[_unMergeIndex][1] = _count;
						_mergeData[_unMergeIndex][_startIndex] = _hourStart + j * 2;
						_mergeData[_unMergeIndex][_endIndex] = _hourStart + j * 2 + 2;
					} else {
						_mergeData[_unMergeIndex][1] = _mergeData[_unMergeIndex][1] + _count;
						_mergeData[_unMergeIndex][_endIndex] = _hourStart + j * 2 + 2;
					}
					break;

				default:
					// Other type values are skipped without closing the open run, so the run spans
					// them.
					break;
				}

			}
		}
		// Draws the run still open after the loop; if no slot had type -1, 0 or 1, the index is
		// still -1 and nothing is drawn.
		drawMergeData(_unMergeIndex, _mergeData, canvas);
	}
}
