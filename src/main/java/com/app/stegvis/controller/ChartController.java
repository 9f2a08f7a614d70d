/*
 * Builds a cubic line chart of daily log counts over an inclusive date range, with one series each
 * for normal, unplanned and activity logs. X is the day's index from 0 and Y its count, with the
 * axis fixed at 0 to 6. Only the first and last X positions get date labels. Each createChart call
 * appends three series and renderers to this instance's dataset and renderer, so BaseController
 * makes a new ChartController for every chart.
 */
package com.app.stegvis.controller;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.app.stegvis.R;
import com.app.stegvis.commans.Config;
import com.app.stegvis.models.Meal;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartController {

    SimpleDateFormat formate;
    SimpleDateFormat graphLabelDateFormate;
    private XYSeries activitySeries;
    private XYSeries normalSeries;
    private XYSeries unplanedSeries;
    private GraphicalView chart;
    private Context context;
    private XYSeriesRenderer normalSeriesRenderer;
    private XYSeriesRenderer unplanedSeriesRenderer;
    private XYSeriesRenderer activtySeriesRenderer;
    private XYMultipleSeriesRenderer multipleRenderer;
    private XYMultipleSeriesDataset dataset;

    public ChartController(Context context) {
        this.context = context;
        // The same day format BaseController uses, so the date strings match the ones the logs
        // table is queried with elsewhere.
        formate = new SimpleDateFormat("dd-MM-yyyy");
        graphLabelDateFormate = new SimpleDateFormat(Config.getGraphDateFormat(context));
        dataset = new XYMultipleSeriesDataset();

        multipleRenderer = createAndConfiSeriesRenderer();

        normalSeriesRenderer = createXYSeriesRenderer(context.getResources().getColor(R.color.green_line));
        unplanedSeriesRenderer = createXYSeriesRenderer(context.getResources().getColor(R.color.pink_line));
        activtySeriesRenderer = createXYSeriesRenderer(context.getResources().getColor(R.color.gray_line));
    }

    private XYMultipleSeriesRenderer createAndConfiSeriesRenderer() {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setPanEnabled(false, false);
        renderer.setZoomEnabled(false, false);
        renderer.setYAxisMax(6);
        renderer.setYAxisMin(0);
        // Seven labels across 0..6 put one label on each whole count.
        renderer.setYLabels(7);
        renderer.setMarginsColor(context.getResources().getColor(R.color.custom_gray));
        renderer.setLabelsColor(context.getResources().getColor(R.color.gray));
        renderer.setLabelsTextSize(20);
        renderer.setMargins(new int[]{55, 55, 55, 55});
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(context.getResources().getColor(R.color.custom_gray));
        renderer.setYLabelsPadding(10);
        renderer.setYLabelsColor(0, context.getResources().getColor(R.color.gray));
        renderer.setAxesColor(Color.WHITE);
        renderer.setShowLegend(false);
        renderer.setXLabelsColor(context.getResources().getColor(R.color.gray));

        // Turns off numeric X labels, leaving only the two date labels added in createChart.
        renderer.setXLabels(0);
        return renderer;
    }

    private XYSeriesRenderer createXYSeriesRenderer(int color) {
        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setLineWidth(7f);
        renderer.setColor(color);
        return renderer;
    }

    public GraphicalView createChart(Calendar from, Calendar to) {
        // Returns null, rather than a chart, when the range is reversed.
        if (from.getTime().after(to.getTime()))
            return null;
        XYSeries normalSeries = createXYSeries(from, to, Meal.LOG_TYPE_NORMAL);
        // Series and renderers are added in the same order, because the chart pairs the i-th
        // series with the i-th renderer.
        dataset.addSeries(normalSeries);
        multipleRenderer.addSeriesRenderer(normalSeriesRenderer);

        // The highest day index over all series is where the end date label goes. A 7-day range
        // gives x values 0..6 and xmax 6.
        double xmax = Math.max(0, normalSeries.getMaxX());

        XYSeries unplanedSeries = createXYSeries(from, to, Meal.LOG_TYPE_UN_PLANED);
        dataset.addSeries(unplanedSeries);
        multipleRenderer.addSeriesRenderer(unplanedSeriesRenderer);
        xmax = Math.max(xmax, unplanedSeries.getMaxX());

        XYSeries activitySeries = createXYSeries(from, to, Meal.LOG_TYPE_ACTIVITY);
        dataset.addSeries(activitySeries);
        multipleRenderer.addSeriesRenderer(activtySeriesRenderer);
        xmax = Math.max(xmax, activitySeries.getMaxX());

        GraphicalView cubeLineChartView = ChartFactory.getCubeLineChartView(context,
                dataset, multipleRenderer, 0f);
        cubeLineChartView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 500));
        // Closes the database once all three series have been read.
        BaseController.getInstance(context).getStegVisDatabase().close();
        // The labels go onto the renderer the view was built with, so they are added even after
        // the view exists.
        multipleRenderer.addXTextLabel(xmax, graphLabelDateFormate.format(to.getTime()));
        multipleRenderer.addXTextLabel(0, graphLabelDateFormate.format(from.getTime()));
        return cubeLineChartView;
    }

    private XYSeries createXYSeries(Calendar from, Calendar to, int logType) {

        XYSeries series = new XYSeries("");

        Calendar day = Calendar.getInstance();
        day.setTime(from.getTime());
        int i = 0;
        // One point per day, including both the start and the end day; i is the day's offset from
        // `from`.
        while (!day.after(to)) {
            String date = formate.format(day
                    .getTime());
            int count = BaseController.getInstance(context).getStegVisDatabase()
                    .getLogsTable().getAllLogsAtDateOfType(date, logType).size();

            series.add(i, count);

            day.add(Calendar.DAY_OF_YEAR, +1);
            i = i + 1;
        }
        return series;
    }

    public GraphicalView createCompleteChart() {

        return null;
    }

}
