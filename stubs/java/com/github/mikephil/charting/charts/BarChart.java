/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/**
 * Bars from 0 to each entry's value at the entry's x, between a labelled x axis and a left and a
 * right value axis. This stand-in neither zooms nor scrolls, so the zoom settings change nothing.
 */
public class BarChart extends Chart<BarData> {

    protected final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected boolean pinchZoom, scaleEnabled = true;
    protected boolean drawGridBackground, drawBarShadow, drawValueAboveBar = true;

    protected final RectF content = new RectF();
    protected final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarChart(Context context) {
        this(context, null);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(dp(1f));
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    /**
     * Places the bars of all data sets side by side in groups (see BarData.groupBars).
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data == null) {
            throw new RuntimeException("You need to set data for the chart before grouping bars.");
        }
        data.groupBars(fromX, groupSpace, barSpace);
        notifyDataSetChanged();
    }

    /**
     * The x range covers every bar, the y ranges every value.
     */
    @Override
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
            // The x range is always widened by half a bar width on each side, whereas
            // MPAndroidChart does this only after setFitBars(true) and by default spans just the
            // lowest to the highest x.
            float half = data.getBarWidth() / 2f;
            xAxis.calculate(data.getXMin() - half, data.getXMax() + half);
            axisLeft.calculate(data.getYMin(), data.getYMax());
            axisRight.calculate(data.getYMin(), data.getYMax());
        }
        invalidate();
    }

    protected float toPixelX(float x) {
        return content.left + (x - xAxis.axisMinimum) / (xAxis.axisMaximum - xAxis.axisMinimum) * content.width();
    }

    protected float toPixelY(YAxis axis, float y) {
        return content.bottom - (y - axis.axisMinimum) / (axis.axisMaximum - axis.axisMinimum) * content.height();
    }

    protected float labelWidth(YAxis axis) {
        float width = 0f;
        for (float value : axis.entries) {
            width = Math.max(width, textPaint.measureText(axis.getValueFormatter().getFormattedValue(value, axis)));
        }
        return width;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        final float pad = dp(5f);
        final float textHeight = textPaint.getFontSpacing();
        final boolean xLabels = xAxis.isEnabled();
        content.set(getPaddingLeft() + pad, getPaddingTop() + pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - pad);
        if (axisLeft.isEnabled()) {
            content.left += labelWidth(axisLeft) + pad;
        }
        if (axisRight.isEnabled()) {
            content.right -= labelWidth(axisRight) + pad;
        }
        if (xLabels && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            content.bottom -= textHeight + pad;
        } else if (xLabels) {
            content.top += textHeight + pad;
        }
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            barPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, barPaint);
        }
        drawAxes(canvas, textHeight, pad);

        // the bars of all sets are drawn against the left axis
        final YAxis axis = axisLeft;
        final float half = data.getBarWidth() / 2f;
        final float zero = toPixelY(axis, Math.max(axis.axisMinimum, Math.min(0f, axis.axisMaximum)));
        canvas.save();
        canvas.clipRect(content);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float left = toPixelX(e.getX() - half);
                float right = toPixelX(e.getX() + half);
                if (drawBarShadow) {
                    // The shadow here is translucent black, whereas MPAndroidChart paints it in
                    // the data set's bar shadow colour, a light grey by default.
                    barPaint.setColor(Color.argb(40, 0, 0, 0));
                    canvas.drawRect(left, content.top, right, content.bottom, barPaint);
                }
                float top = toPixelY(axis, e.getY() * phaseY);
                barPaint.setColor(set.getColor(j));
                canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), barPaint);
                if (isHighlighted(i, e.getX())) {
                    barPaint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(left, Math.min(top, zero), right, Math.max(top, zero), barPaint);
                }
                if (set.isDrawValuesEnabled()) {
                    String text = set.getValueFormatter().getFormattedValue(e.getY(), e, i);
                    float y = drawValueAboveBar == (e.getY() >= 0) ? Math.min(top, zero) - dp(4f)
                            : Math.min(top, zero) + textHeight;
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(text, (left + right) / 2f, y, textPaint);
                }
            }
        }
        canvas.restore();
    }

    protected void drawAxes(Canvas canvas, float textHeight, float pad) {
        linePaint.setColor(Color.GRAY);
        // value axes: grid lines and labels at their label positions
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean left = axis == axisLeft;
            textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float value : axis.centeredEntries) {
                if (value < axis.axisMinimum || value > axis.axisMaximum) {
                    continue;
                }
                float y = toPixelY(axis, value);
                if (axis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left, y, content.right, y, linePaint);
                }
                canvas.drawText(axis.getValueFormatter().getFormattedValue(value, axis),
                        left ? content.left - pad : content.right + pad, y + textHeight / 3f, textPaint);
            }
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, linePaint);
        }
        if (!xAxis.isEnabled()) {
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        if (xAxis.isDrawGridLinesEnabled()) {
            for (float value : xAxis.entries) {
                if (value >= xAxis.axisMinimum && value <= xAxis.axisMaximum) {
                    float x = toPixelX(value);
                    canvas.drawLine(x, content.top, x, content.bottom, linePaint);
                }
            }
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < xAxis.entries.length; i++) {
            float position = xAxis.centeredEntries[i];
            if (position < xAxis.axisMinimum || position > xAxis.axisMaximum) {
                continue;
            }
            String label = xAxis.getValueFormatter().getFormattedValue(xAxis.entries[i], xAxis);
            canvas.drawText(label, toPixelX(position), bottom ? content.bottom + pad + textHeight * 0.8f
                    : content.top - pad, textPaint);
        }
        float y = bottom ? content.bottom : content.top;
        canvas.drawLine(content.left, y, content.right, y, linePaint);
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        IBarDataSet set = data == null ? null : data.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int j = 0; j < set.getEntryCount(); j++) {
            if (set.getEntryForIndex(j).getX() == h.getX()) {
                return set.getEntryForIndex(j);
            }
        }
        return null;
    }

    /**
     * The top of the bar.
     */
    @Override
    protected float[] getMarkerPosition(Highlight h) {
        Entry e = getEntryForHighlight(h);
        return new float[]{toPixelX(e.getX()), toPixelY(axisLeft, e.getY() * phaseY)};
    }

    /**
     * The bar whose column holds the tap.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!content.contains(x, y)) {
            return null;
        }
        final float half = data.getBarWidth() / 2f;
        for (int i = 0; i < data.getDataSetCount(); i++) {
            IBarDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                if (x >= toPixelX(e.getX() - half) && x <= toPixelX(e.getX() + half)) {
                    return new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        return null;
    }
}
