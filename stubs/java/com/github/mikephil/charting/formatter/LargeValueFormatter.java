/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;

import java.text.DecimalFormat;

/**
 * Shortens large numbers with a suffix: 1500 is "1.5k", 2000000 is "2m" (k, m, b, t).
 */
public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {

    private static final String[] SUFFIX = {"", "k", "m", "b", "t"};
    private final DecimalFormat format = new DecimalFormat("#.#");

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex) {
        return makePretty(value);
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value);
    }

    private String makePretty(double number) {
        double abs = Math.abs(number);
        int suffix = 0;
        while (abs >= 1000 && suffix < SUFFIX.length - 1) {
            abs /= 1000;
            suffix++;
        }
        String text = format.format(abs) + SUFFIX[suffix];
        return number < 0 && !text.equals("0") ? "-" + text : text;
    }
}
