/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.components;

/**
 * The text drawn in the chart's bottom right corner. A chart given a null description draws none.
 */
public class Description extends ComponentBase {

    public String text = "Description Label";
}
