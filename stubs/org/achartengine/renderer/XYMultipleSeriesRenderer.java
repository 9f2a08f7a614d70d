/*
 * Stand-in for AChartEngine (org.achartengine), written for this project: the library is not
 * served by any registry. It is not the library's code and has only the members the app calls
 * (com.app.stegvis.controller.ChartController) plus the getters its own drawing reads. It draws
 * each series as a polyline in its renderer's colour and the X text labels below it, nothing
 * else.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of a whole chart and the renderers of its series. The drawing uses the series
 * renderers, the Y axis range (when set), the margins and the X text labels with their colour and
 * text size; the other setters are accepted and ignored, as this stand-in draws no axes, numeric
 * labels, legend or background.
 */
public class XYMultipleSeriesRenderer {

    private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();
    private double yAxisMin = Double.NaN;
    private double yAxisMax = Double.NaN;
    private int[] margins = new int[]{0, 0, 0, 0};
    private final Map<Double, String> xTextLabels = new LinkedHashMap<Double, String>();
    private int xLabelsColor = Color.LTGRAY;
    private float labelsTextSize = 10;

    public synchronized void addSeriesRenderer(XYSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public synchronized int getSeriesRendererCount() {
        return renderers.size();
    }

    public synchronized XYSeriesRenderer getSeriesRendererAt(int index) {
        return renderers.get(index);
    }

    /** The lower end of the Y axis; NaN while not set (then the data's minimum is used). */
    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    /** The upper end of the Y axis; NaN while not set (then the data's maximum is used). */
    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    /** Top, left, bottom, right, in pixels. */
    public int[] getMargins() {
        return margins.clone();
    }

    public void setMargins(int[] margins) {
        this.margins = margins.clone();
    }

    public void setPanEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setZoomEnabled(boolean enabledX, boolean enabledY) {
    }

    public void setYLabels(int yLabels) {
    }

    public void setXLabels(int xLabels) {
    }

    /** A text shown below the plot at the X value x. */
    public synchronized void addXTextLabel(double x, String text) {
        xTextLabels.put(x, text);
    }

    public synchronized Map<Double, String> getXTextLabels() {
        return new LinkedHashMap<Double, String>(xTextLabels);
    }

    public void setMarginsColor(int color) {
    }

    public void setLabelsColor(int color) {
    }

    public float getLabelsTextSize() {
        return labelsTextSize;
    }

    public void setLabelsTextSize(float textSize) {
        labelsTextSize = textSize;
    }

    public void setApplyBackgroundColor(boolean apply) {
    }

    public void setBackgroundColor(int color) {
    }

    public void setYLabelsPadding(float padding) {
    }

    public void setYLabelsColor(int scale, int color) {
    }

    public int getXLabelsColor() {
        return xLabelsColor;
    }

    public void setXLabelsColor(int color) {
        xLabelsColor = color;
    }

    public void setAxesColor(int color) {
    }

    public void setShowLegend(boolean showLegend) {
    }
}
