/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.data;

/**
 * One bar: its x position and its height.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
