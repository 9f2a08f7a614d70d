/*
 * Stand-in for AChartEngine (org.achartengine), written for this project: the library is not
 * served by any registry. It is not the library's code and has only the members the app calls
 * (com.app.stegvis.controller.ChartController) plus the getters its own drawing reads. It draws
 * each series as a polyline in its renderer's colour and the X text labels below it, nothing
 * else.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.Map;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Draws series i of the dataset as a polyline with series renderer i, inside the view less the
 * renderer's margins. X runs over all series' min..max; Y over the renderer's Y axis range where
 * set, else over all series' min..max. The renderer's X text labels are centred below the plot at
 * their X values. Nothing else is drawn.
 */
public class GraphicalView extends View {

    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int seriesCount = Math.min(dataset.getSeriesCount(), renderer.getSeriesRendererCount());

        double minX = Double.MAX_VALUE;
        double maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE;
        double maxY = -Double.MAX_VALUE;
        for (int i = 0; i < seriesCount; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            if (series.getItemCount() > 0) {
                minX = Math.min(minX, series.getMinX());
                maxX = Math.max(maxX, series.getMaxX());
                minY = Math.min(minY, series.getMinY());
                maxY = Math.max(maxY, series.getMaxY());
            }
        }
        if (minX > maxX) {
            return; // no points
        }
        if (!Double.isNaN(renderer.getYAxisMin())) {
            minY = renderer.getYAxisMin();
        }
        if (!Double.isNaN(renderer.getYAxisMax())) {
            maxY = renderer.getYAxisMax();
        }

        // Plot area: the view less the margins (top, left, bottom, right), unless they leave no room.
        int[] margins = renderer.getMargins();
        float left = margins.length > 1 ? margins[1] : 0;
        float top = margins.length > 0 ? margins[0] : 0;
        float right = getWidth() - (margins.length > 3 ? margins[3] : 0);
        float bottom = getHeight() - (margins.length > 2 ? margins[2] : 0);
        if (right <= left || bottom <= top) {
            left = 0;
            top = 0;
            right = getWidth();
            bottom = getHeight();
        }
        double rangeX = maxX - minX;
        double rangeY = maxY - minY;

        for (int i = 0; i < seriesCount; i++) {
            XYSeries series = dataset.getSeriesAt(i);
            XYSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
            int count = series.getItemCount();
            if (count == 0) {
                continue;
            }
            paint.setColor(seriesRenderer.getColor());
            paint.setStrokeWidth(seriesRenderer.getLineWidth());
            path.reset();
            for (int j = 0; j < count; j++) {
                float x = position(series.getX(j), minX, rangeX, left, right);
                float y = position(series.getY(j), minY, rangeY, bottom, top);
                if (j == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (count == 1) {
                // A single point shows as a dot as wide as the line.
                path.rLineTo(0.01f, 0);
            }
            canvas.drawPath(path, paint);
        }

        labelPaint.setColor(renderer.getXLabelsColor());
        labelPaint.setTextSize(renderer.getLabelsTextSize());
        for (Map.Entry<Double, String> label : renderer.getXTextLabels().entrySet()) {
            canvas.drawText(label.getValue(), position(label.getKey(), minX, rangeX, left, right),
                    bottom + renderer.getLabelsTextSize() * 1.2f, labelPaint);
        }
    }

    /** Where value lies between from (at min) and to (at min + range); a range of zero gives the middle. */
    private static float position(double value, double min, double range, float from, float to) {
        return range > 0 ? (float) (from + (value - min) / range * (to - from)) : (from + to) / 2f;
    }
}
