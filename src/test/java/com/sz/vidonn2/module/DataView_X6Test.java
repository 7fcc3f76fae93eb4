/*
 * Checks that drawing DataView_X6 twice reports the same thing twice. Every report the view posts
 * to its handler is collected. After two draws there must be four reports, and the second pair
 * must equal the first, so a redraw does not add to the previous totals.
 */
package com.sz.vidonn2.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The A6 day timeline of the sleep trend screen reports its totals and height each time it is drawn. */
@RunWith(RobolectricTestRunner.class)
public class DataView_X6Test {

	@Test
	public void aRedrawReportsTheSameTotalsAndHeight() {
		List<Object> reports = new ArrayList<Object>();
		DataView_X6 view = new DataView_X6(RuntimeEnvironment.getApplication(), null);
		// The handler runs on the main looper, so reports arrive only when that looper is idled
		// below.
		view.setHandler(new Handler(Looper.getMainLooper(), msg -> reports.add(msg.obj)));
		// Seven days by 24 hours by 30 slots by two values, all zero except the single entry set
		// next.
		int[][][][] week = new int[7][24][30][2];
		week[3][9][5] = new int[] { 1, 120 };
		view.setData(week, 3, 22, 8);
		view.layout(0, 0, 600, 1200);
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 1200, Bitmap.Config.ARGB_8888));
		view.draw(canvas);
		view.draw(canvas);
		// Delivers the messages both draws posted.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(4, reports.size());
		assertEquals(reports.get(0), reports.get(2));
		assertEquals(reports.get(1), reports.get(3));
	}
}
