/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.data;

/**
 * One slice: its value and its label. The slice's x is unused (0).
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
