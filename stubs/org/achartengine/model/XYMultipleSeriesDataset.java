/*
 * Stand-in for AChartEngine (org.achartengine), written for this project: the library is not
 * served by any registry. It is not the library's code and has only the members the app calls
 * (com.app.stegvis.controller.ChartController) plus the getters its own drawing reads. It draws
 * each series as a polyline in its renderer's colour and the X text labels below it, nothing
 * else.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The series of one chart, in the order added; series i is drawn with renderer i.
 */
public class XYMultipleSeriesDataset {

    private final List<XYSeries> series = new ArrayList<XYSeries>();

    public synchronized void addSeries(XYSeries xySeries) {
        series.add(xySeries);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }

    public synchronized XYSeries getSeriesAt(int index) {
        return series.get(index);
    }
}
