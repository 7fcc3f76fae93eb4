package com.sz.vidonn2.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The step ring: the count in its middle and the dot at the end of its arc. */
@RunWith(RobolectricTestRunner.class)
public class MainStepView1Test {

	/** Notes the texts and the dot that the view draws, and draws them as well. */
	private static class Drawn extends Canvas {
		final List<String> texts = new ArrayList<String>();
		float dotX, dotY;

		Drawn() {
			super(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			texts.add(text);
			super.drawText(text, x, y, paint);
		}

		@Override
		public void drawCircle(float cx, float cy, float radius, Paint paint) {
			dotX = cx;
			dotY = cy;
			super.drawCircle(cx, cy, radius, paint);
		}
	}

	private static MainStepView1 ring(int steps) {
		MainStepView1 view = new MainStepView1(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 400, 400);
		view.setProgressSteps(steps);
		return view;
	}

	@Test
	public void aRedrawStillShowsTheStepsSet() {
		MainStepView1 view = ring(1234);
		view.draw(new Drawn());
		Drawn again = new Drawn();
		view.draw(again);
		assertTrue(again.texts.toString(), again.texts.contains("1234"));
	}

	@Test
	public void halfTheGoalPutsTheDotAtTheTopOfTheRing() {
		// 5000 of 10000 steps ends the arc at 270°, twelve o'clock: centre 200, radius 200 - 40 / 2
		Drawn canvas = new Drawn();
		ring(5000).draw(canvas);
		assertEquals(200, canvas.dotX, 0.5);
		assertEquals(20, canvas.dotY, 0.5);
	}
}
