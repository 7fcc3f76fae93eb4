// Stand-in for the AChartEngine chart library (org.achartengine): a time series of (date, value) points.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeSeries {
	private final String title;
	private final List<Long> xs = new ArrayList<Long>();
	private final List<Double> ys = new ArrayList<Double>();

	public TimeSeries(String title) {
		this.title = title;
	}

	public synchronized void add(Date x, double y) {
		xs.add(x.getTime());
		ys.add(y);
	}

	public synchronized void clear() {
		xs.clear();
		ys.clear();
	}

	/** Used by the stand-in GraphicalView for drawing. */
	public synchronized int getItemCount() {
		return xs.size();
	}

	public synchronized double getX(int index) {
		return xs.get(index);
	}

	public synchronized double getY(int index) {
		return ys.get(index);
	}
}
