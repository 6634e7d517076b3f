/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * An axis: its range (from the data unless set), the positions of its labels and grid lines, and
 * how its labels are written.
 */
public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter valueFormatter;
    protected boolean drawGridLines = true;
    protected boolean granularityEnabled = false;
    protected float granularity = 1f;
    protected boolean centerAxisLabels = false;
    protected boolean customAxisMin = false;
    protected boolean customAxisMax = false;
    protected int labelCount = 6;

    public float axisMinimum = 0f;
    public float axisMaximum = 0f;
    /** label positions; with centred labels, entries + interval / 2 */
    public float[] entries = new float[0];
    public float[] centeredEntries = new float[0];
    public int decimals;

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    /**
     * Without a formatter of its own, a label is written with as many decimals as the label
     * interval needs.
     */
    public IAxisValueFormatter getValueFormatter() {
        if (valueFormatter == null) {
            valueFormatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    StringBuilder pattern = new StringBuilder("###,###,###,##0");
                    for (int i = 0; i < axis.decimals; i++) {
                        pattern.append(i == 0 ? ".0" : "0");
                    }
                    return new DecimalFormat(pattern.toString()).format(value);
                }
            };
        }
        return valueFormatter;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return centerAxisLabels;
    }

    public void setAxisMinimum(float min) {
        customAxisMin = true;
        axisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customAxisMax = true;
        axisMaximum = max;
    }

    /**
     * The minimum follows the data again.
     */
    public void resetAxisMinimum() {
        customAxisMin = false;
    }

    /**
     * Sets the range from the data's range where no bound was set, then the label positions.
     */
    public void calculate(float dataMin, float dataMax) {
        if (!customAxisMin) {
            axisMinimum = dataMin;
        }
        if (!customAxisMax) {
            axisMaximum = dataMax;
        }
        if (axisMaximum == axisMinimum) {
            axisMaximum += 1f;
            axisMinimum -= 1f;
        }
        computeEntries();
    }

    /**
     * About labelCount labels at a round interval (1, 2, 5 or 10 times a power of ten, at least
     * the granularity when it is enabled); centred labels sit half an interval after their value.
     */
    protected void computeEntries() {
        final double range = Math.abs(axisMaximum - axisMinimum);
        double interval = roundToSignificant(range / labelCount);
        if (granularityEnabled && interval < granularity) {
            interval = granularity;
        }
        final double magnitude = Math.pow(10, Math.floor(Math.log10(interval)));
        if ((int) (interval / magnitude) > 5) {
            interval = Math.floor(10 * magnitude);
        }
        if (interval <= 0 || Double.isNaN(interval) || Double.isInfinite(interval)) {
            entries = new float[0];
            centeredEntries = entries;
            return;
        }
        double first = Math.ceil(axisMinimum / interval) * interval;
        if (centerAxisLabels) {
            first -= interval;
        }
        final double last = Math.floor(axisMaximum / interval) * interval;
        int count = 0;
        for (double f = first; f <= last + interval * 1e-6; f += interval) {
            count++;
        }
        entries = new float[count];
        centeredEntries = new float[count];
        double f = first;
        for (int i = 0; i < count; i++, f += interval) {
            entries[i] = (float) (f == 0.0 ? 0.0 : f);
            centeredEntries[i] = centerAxisLabels ? (float) (entries[i] + interval / 2) : entries[i];
        }
        decimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    private static double roundToSignificant(double number) {
        if (number == 0 || Double.isInfinite(number) || Double.isNaN(number)) {
            return 0;
        }
        final double d = Math.ceil(Math.log10(number < 0 ? -number : number));
        final double magnitude = Math.pow(10, 1 - (int) d);
        return Math.round(number * magnitude) / magnitude;
    }
}
