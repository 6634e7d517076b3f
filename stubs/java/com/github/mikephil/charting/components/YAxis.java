/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.components;

/**
 * A vertical axis. Without set bounds it spans the data plus 10% above, and starts at 0 unless the
 * data goes below 0 (then 10% below the lowest value).
 */
public class YAxis extends AxisBase {

    @Override
    public void calculate(float dataMin, float dataMax) {
        final float range = Math.abs(dataMax - dataMin);
        final float space = range == 0f ? 1f : range / 10f;
        super.calculate(dataMin < 0f ? dataMin - space : 0f, dataMax > 0f ? dataMax + space : 0f);
    }
}
