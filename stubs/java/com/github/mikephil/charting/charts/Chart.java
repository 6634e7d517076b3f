/*
 * Stand-in for MPAndroidChart 3.x (com.github.mikephil.charting), which no registry serves.
 * Written from the app's calls (app.chart.InvoiceChart: the dashboard's bar and pie charts);
 * only the members the app uses, plus what the two charts need to draw their data.
 */
package com.github.mikephil.charting.charts;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * What both charts share: the data, the selected values (drawn highlighted, with the marker), tap
 * selection, the description and the y animation.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T data;
    protected Description description = new Description();
    protected final Legend legend = new Legend();
    protected MarkerView marker;
    protected Highlight[] highlighted;
    protected OnChartValueSelectedListener selectionListener;
    protected boolean touchEnabled = true;
    /** share of each value drawn, 0 to 1; animateY runs it up */
    protected float phaseY = 1f;

    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float downX, downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(10f));
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Replaces the data and clears the selection.
     */
    public void setData(T data) {
        this.data = data;
        this.highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    /**
     * Recomputes the ranges after the data changed, and redraws.
     */
    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    /**
     * Selects these values without telling the listener; null or empty selects nothing.
     */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Grows the values from 0 to their size over the given time.
     */
    public void animateY(int durationMillis) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "phaseY", 0f, 1f);
        animator.setDuration(durationMillis);
        animator.start();
    }

    public void setPhaseY(float phaseY) {
        this.phaseY = phaseY;
        invalidate();
    }

    public float getPhaseY() {
        return phaseY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        drawMarker(canvas);
        if (description != null && description.isEnabled() && description.text != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.text, getWidth() - getPaddingRight() - dp(5f),
                    getHeight() - getPaddingBottom() - dp(5f), textPaint);
        }
    }

    protected abstract void drawChart(Canvas canvas);

    /**
     * @return the entry a highlight refers to, or null
     */
    protected abstract Entry getEntryForHighlight(Highlight h);

    /**
     * @return where the marker of a highlight points, in pixels
     */
    protected abstract float[] getMarkerPosition(Highlight h);

    /**
     * @return the highlight of the value under a tap, or null
     */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected boolean isHighlighted(int dataSetIndex, float x) {
        if (highlighted == null) {
            return false;
        }
        for (Highlight h : highlighted) {
            if (h.getDataSetIndex() == dataSetIndex && h.getX() == x) {
                return true;
            }
        }
        return false;
    }

    /**
     * The marker is drawn at the first selected value, kept inside the chart.
     */
    protected void drawMarker(Canvas canvas) {
        if (marker == null || highlighted == null) {
            return;
        }
        Highlight h = highlighted[0];
        Entry e = getEntryForHighlight(h);
        if (e == null) {
            return;
        }
        float[] pos = getMarkerPosition(h);
        marker.refreshContent(e, h);
        MPPointF offset = marker.getOffset();
        float left = Math.max(0f, Math.min(pos[0] + offset.x, getWidth() - marker.getWidth()));
        float top = Math.max(0f, Math.min(pos[1] + offset.y, getHeight() - marker.getHeight()));
        int saved = canvas.save();
        canvas.translate(left, top);
        marker.draw(canvas);
        canvas.restoreToCount(saved);
    }

    /**
     * A tap selects the value under it, or nothing; tapping the selected value again unselects it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) < dp(8f)) {
                    selectAt(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    protected void selectAt(float x, float y) {
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h != null && highlighted != null && isHighlighted(h.getDataSetIndex(), h.getX())) {
            h = null;
        }
        Entry e = h != null ? getEntryForHighlight(h) : null;
        highlightValues(e != null ? new Highlight[]{h} : null);
        if (selectionListener != null) {
            if (e != null) {
                selectionListener.onValueSelected(e, h);
            } else {
                selectionListener.onNothingSelected();
            }
        }
    }
}
