// Stand-in for the AChartEngine chart library (org.achartengine): chart-wide drawing settings and the series renderers.
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
	private final Map<Double, String> yTextLabels = new TreeMap<Double, String>();
	private boolean applyBackgroundColor;
	private int backgroundColor = Color.BLACK;
	private int marginsColor = Color.BLACK;
	private float labelsTextSize = 10;
	private int axesColor = Color.LTGRAY;
	private boolean showGrid;
	private boolean showAxes = true;
	/**
	 * There is a single Y maximum, where AChartEngine keeps one per scale; NaN leaves
	 * GraphicalView to take the highest data value.
	 */
	private double yAxisMax = Double.NaN;
	private int xLabelsColor = Color.LTGRAY;
	private int yLabelsColor = Color.LTGRAY;

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setAxisTitleTextSize(float size) {
		// no axis titles are drawn
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		// no legend is drawn
	}

	public void setAxesColor(int color) {
		axesColor = color;
	}

	public void setPanEnabled(boolean enabled) {
		// the stand-in chart does not pan
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		// the stand-in chart does not pan
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		// the stand-in chart does not zoom
	}

	public void setShowGrid(boolean showGrid) {
		this.showGrid = showGrid;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public void setYLabels(int count) {
		// only the Y text labels are drawn
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	/**
	 * The scale is ignored, so one Y label colour serves every scale, unlike AChartEngine, which
	 * keeps a colour per scale.
	 */
	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setShowAxes(boolean showAxes) {
		this.showAxes = showAxes;
	}

	public synchronized void addYTextLabel(double y, String text) {
		yTextLabels.put(y, text);
	}

	public synchronized void clearYTextLabels() {
		yTextLabels.clear();
	}

	public synchronized void removeAllRenderers() {
		renderers.clear();
	}

	public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	// Read by the stand-in GraphicalView for drawing.

	public synchronized XYSeriesRenderer[] getSeriesRenderers() {
		return renderers.toArray(new XYSeriesRenderer[renderers.size()]);
	}

	public synchronized Map<Double, String> getYTextLabels() {
		return new TreeMap<Double, String>(yTextLabels);
	}

	public boolean isApplyBackgroundColor() {
		return applyBackgroundColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getMarginsColor() {
		return marginsColor;
	}

	public float getLabelsTextSize() {
		return labelsTextSize;
	}

	public int getAxesColor() {
		return axesColor;
	}

	public boolean isShowGrid() {
		return showGrid;
	}

	public boolean isShowAxes() {
		return showAxes;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public int getXLabelsColor() {
		return xLabelsColor;
	}

	public int getYLabelsColor() {
		return yLabelsColor;
	}
}
