/*
 * Stand-in for AChartEngine (org.achartengine), written for this project: the library is not
 * served by any registry. It is not the library's code and has only the members the app calls
 * (com.app.stegvis.controller.ChartController) plus the getters its own drawing reads. It draws
 * each series as a polyline in its renderer's colour and the X text labels below it, nothing
 * else.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/**
 * Makes chart views.
 */
public class ChartFactory {

    private ChartFactory() {
    }

    /**
     * A line chart of the dataset. The smoothness is ignored: points are joined by straight lines.
     */
    public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset,
                                                     XYMultipleSeriesRenderer renderer, float smoothness) {
        return new GraphicalView(context, dataset, renderer);
    }
}
