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
 * A named list of (x, y) points, in the order added. The min/max getters of an empty series give
 * Double.MAX_VALUE (min) and -Double.MAX_VALUE (max).
 */
public class XYSeries {

    private final List<double[]> points = new ArrayList<double[]>();
    private double minX = Double.MAX_VALUE;
    private double maxX = -Double.MAX_VALUE;
    private double minY = Double.MAX_VALUE;
    private double maxY = -Double.MAX_VALUE;

    /**
     * The title is not kept: nothing shows it.
     */
    public XYSeries(String title) {
    }

    public synchronized void add(double x, double y) {
        points.add(new double[]{x, y});
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    public synchronized int getItemCount() {
        return points.size();
    }

    public synchronized double getX(int index) {
        return points.get(index)[0];
    }

    public synchronized double getY(int index) {
        return points.get(index)[1];
    }

    public double getMinX() {
        return minX;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxY() {
        return maxY;
    }
}
