// Stand-in for the AChartEngine chart library (org.achartengine): a View that draws the dataset's series as lines.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import org.achartengine.model.TimeSeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class GraphicalView extends View {
	private static final int GRID_STEPS = 4;
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final SimpleDateFormat format;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, String format) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
		this.format = new SimpleDateFormat(format);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float text = renderer.getLabelsTextSize();
		float left = text * 2.5f, top = text, right = getWidth() - text * 1.5f, bottom = getHeight() - text * 1.5f;
		if (right <= left || bottom <= top) {
			return;
		}
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}

		TimeSeries[] series = dataset.getSeries();
		// minY starts at 0, so the Y range always reaches down to zero even when every value is
		// positive; AChartEngine without a set minimum takes the lowest data value.
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = 0, maxY = -Double.MAX_VALUE;
		for (TimeSeries s : series) {
			for (int i = 0; i < s.getItemCount(); i++) {
				minX = Math.min(minX, s.getX(i));
				maxX = Math.max(maxX, s.getX(i));
				minY = Math.min(minY, s.getY(i));
				maxY = Math.max(maxY, s.getY(i));
			}
		}
		if (!Double.isNaN(renderer.getYAxisMax())) {
			maxY = renderer.getYAxisMax();
		}
		if (maxY <= minY) {
			maxY = minY + 1;
		}
		boolean hasX = minX <= maxX;
		if (hasX && maxX == minX) {
			maxX = minX + 1;
		}

		paint.setStrokeWidth(1);
		if (renderer.isShowGrid()) {
			paint.setColor((renderer.getAxesColor() & 0x00FFFFFF) | 0x40000000);
			for (int i = 1; i <= GRID_STEPS; i++) {
				float y = bottom - (bottom - top) * i / GRID_STEPS;
				float x = left + (right - left) * i / GRID_STEPS;
				canvas.drawLine(left, y, right, y, paint);
				canvas.drawLine(x, top, x, bottom, paint);
			}
		}
		if (renderer.isShowAxes()) {
			paint.setColor(renderer.getAxesColor());
			canvas.drawLine(left, top, left, bottom, paint);
			canvas.drawLine(left, bottom, right, bottom, paint);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(text);
		paint.setColor(renderer.getYLabelsColor());
		paint.setTextAlign(Paint.Align.RIGHT);
		for (Map.Entry<Double, String> label : renderer.getYTextLabels().entrySet()) {
			float y = (float) (bottom - (label.getKey() - minY) * (bottom - top) / (maxY - minY));
			canvas.drawText(label.getValue(), left - text / 4, y + text / 3, paint);
		}
		if (hasX) {
			paint.setColor(renderer.getXLabelsColor());
			paint.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i <= GRID_STEPS; i++) {
				long x = (long) (minX + (maxX - minX) * i / GRID_STEPS);
				canvas.drawText(format.format(new Date(x)), left + (right - left) * i / GRID_STEPS, bottom + text, paint);
			}
		}

		XYSeriesRenderer[] renderers = renderer.getSeriesRenderers();
		paint.setStyle(Paint.Style.STROKE);
		// Only the series lines are drawn here: no legend, chart title, axis titles or point
		// markers, which AChartEngine can draw.
		for (int n = 0; n < series.length; n++) {
			TimeSeries s = series[n];
			if (s.getItemCount() == 0 || renderers.length == 0) {
				continue;
			}
			XYSeriesRenderer r = renderers[Math.min(n, renderers.length - 1)];
			paint.setColor(r.getColor());
			paint.setStrokeWidth(r.getLineWidth());
			Path path = new Path();
			for (int i = 0; i < s.getItemCount(); i++) {
				float x = (float) (left + (s.getX(i) - minX) * (right - left) / (maxX - minX));
				float y = (float) (bottom - (s.getY(i) - minY) * (bottom - top) / (maxY - minY));
				if (i == 0) {
					path.moveTo(x, y);
				}
				// a lone point is drawn as a short dash
				path.lineTo(i == 0 ? x + 1 : x, y);
			}
			canvas.drawPath(path, paint);
		}
	}
}
