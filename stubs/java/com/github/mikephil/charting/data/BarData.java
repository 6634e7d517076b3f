/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

/**
 * Bar data sets and the width of their bars, in x units.
 */
public class BarData extends ChartData<IBarDataSet> {

    private float barWidth = 0.85f;

    public BarData(IBarDataSet... dataSets) {
        super(Arrays.asList(dataSets));
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /**
     * Width of one group: a bar and a bar space per data set, plus the group space.
     */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /**
     * Places the i-th entries of all sets side by side as group i, starting at fromX: half the
     * group space, then per set half a bar space, the bar, half a bar space, then the other half of
     * the group space. Each group is made exactly getGroupWidth wide, so rounding cannot shift later
     * groups.
     */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (dataSets.size() <= 1) {
            throw new RuntimeException("BarData needs to hold at least 2 BarDataSets to allow grouping.");
        }
        final int maxEntryCount = getMaxEntryCountSet().getEntryCount();
        final float groupSpaceHalf = groupSpace / 2f;
        final float barSpaceHalf = barSpace / 2f;
        final float barWidthHalf = barWidth / 2f;
        final float interval = getGroupWidth(groupSpace, barSpace);

        for (int i = 0; i < maxEntryCount; i++) {
            final float start = fromX;
            fromX += groupSpaceHalf;
            for (IBarDataSet set : dataSets) {
                fromX += barSpaceHalf + barWidthHalf;
                if (i < set.getEntryCount()) {
                    BarEntry entry = set.getEntryForIndex(i);
                    if (entry != null) {
                        entry.setX(fromX);
                    }
                }
                fromX += barWidthHalf + barSpaceHalf;
            }
            fromX += groupSpaceHalf;
            final float diff = interval - (fromX - start);
            if (diff != 0f) {
                fromX += diff;
            }
        }
        notifyDataChanged();
    }
}
