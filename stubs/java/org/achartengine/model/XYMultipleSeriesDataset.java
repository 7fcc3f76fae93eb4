// Stand-in for the AChartEngine chart library (org.achartengine): the list of series one chart draws.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<TimeSeries> series = new ArrayList<TimeSeries>();

	public synchronized void addSeries(TimeSeries s) {
		series.add(s);
	}

	public synchronized void clear() {
		series.clear();
	}

	/** Used by the stand-in GraphicalView for drawing. */
	public synchronized TimeSeries[] getSeries() {
		return series.toArray(new TimeSeries[series.size()]);
	}
}
