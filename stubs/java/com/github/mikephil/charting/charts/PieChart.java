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
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Slices sized by their share of the total, clockwise from the top, with a hole holding the centre
 * text. A selected slice (highlight x = slice index) stands out; with rotation enabled the pie turns
 * with a drag around its centre.
 */
public class PieChart extends Chart<PieData> {

    protected boolean rotationEnabled = true;
    protected float rotationAngle = 270f;
    protected float holeRadiusPercent = 50f;
    protected float transparentCircleRadiusPercent = 55f;
    protected int transparentCircleAlpha = 100;
    protected CharSequence centerText;
    protected final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    protected final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF circleBox = new RectF();
    protected float radius, centerX, centerY;
    protected float startTouchAngle, startRotationAngle;
    protected boolean rotating;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(dp(12f));
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    /**
     * @param percent the hole's radius in percent of the pie's radius
     */
    public void setHoleRadius(float percent) {
        this.holeRadiusPercent = percent;
    }

    /**
     * Alpha (0-255) of the white ring drawn around the hole.
     */
    public void setTransparentCircleAlpha(int alpha) {
        this.transparentCircleAlpha = alpha;
    }

    /**
     * @param size in dp
     */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(dp(size));
    }

    /**
     * Styled text (spans) keeps its styling.
     */
    public void setCenterText(CharSequence text) {
        this.centerText = text;
        invalidate();
    }

    /**
     * The shift is fixed at 12 dp here. In MPAndroidChart it comes from each PieDataSet's own
     * selection shift setting, which this stub has no way to change.
     */
    protected float selectionShift() {
        return dp(12f);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        final PieDataSet set = data.getDataSet();
        final float total = data.getYValueSum();
        final float left = getPaddingLeft(), top = getPaddingTop();
        final float width = getWidth() - left - getPaddingRight();
        final float height = getHeight() - top - getPaddingBottom();
        centerX = left + width / 2f;
        centerY = top + height / 2f;
        radius = Math.min(width, height) / 2f - selectionShift();
        if (radius <= 0) {
            return;
        }

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * phaseY;
            float r = isHighlighted(0, i) ? radius + selectionShift() : radius;
            circleBox.set(centerX - r, centerY - r, centerX + r, centerY + r);
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(circleBox, angle, sweep, true, slicePaint);
            angle += sweep;
        }

        if (transparentCircleAlpha > 0 && transparentCircleRadiusPercent > holeRadiusPercent) {
            slicePaint.setColor(Color.argb(transparentCircleAlpha, 255, 255, 255));
            canvas.drawCircle(centerX, centerY, radius * transparentCircleRadiusPercent / 100f, slicePaint);
        }
        final float holeRadius = radius * holeRadiusPercent / 100f;
        if (holeRadius > 0) {
            slicePaint.setColor(Color.WHITE);
            canvas.drawCircle(centerX, centerY, holeRadius, slicePaint);
        }

        drawValues(canvas, set, total, holeRadius);

        if (centerText != null && centerText.length() > 0 && holeRadius > 0) {
            int textWidth = (int) (holeRadius * 2f * 0.9f);
            StaticLayout layout = new StaticLayout(centerText, centerTextPaint, Math.max(1, textWidth),
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            int saved = canvas.save();
            canvas.translate(centerX - textWidth / 2f, centerY - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restoreToCount(saved);
        }
    }

    /**
     * Slice labels and, where the data set draws values, the values, in the middle of each slice's
     * ring.
     */
    protected void drawValues(Canvas canvas, PieDataSet set, float total, float holeRadius) {
        textPaint.setTextAlign(Paint.Align.CENTER);
        float angle = rotationAngle;
        float textRadius = (radius + holeRadius) / 2f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total == 0f ? 0f : Math.abs(e.getY()) / total * 360f * phaseY;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = centerX + (float) Math.cos(middle) * textRadius;
            float y = centerY + (float) Math.sin(middle) * textRadius;
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(set.getValueFormatter().getFormattedValue(e.getY(), e, 0), x, y, textPaint);
                y += textPaint.getFontSpacing();
            }
            // Slice labels are always drawn here, in the same black paint as the values.
            // MPAndroidChart draws entry labels with their own paint, white by default, and lets
            // setDrawEntryLabels turn them off.
            if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                canvas.drawText(e.getLabel(), x, y, textPaint);
            }
            angle += sweep;
        }
    }

    @Override
    protected Entry getEntryForHighlight(Highlight h) {
        int index = (int) h.getX();
        PieDataSet set = data == null ? null : data.getDataSet();
        return set != null && index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    /**
     * The middle of the slice's outer edge.
     */
    @Override
    protected float[] getMarkerPosition(Highlight h) {
        PieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        float angle = rotationAngle;
        int index = (int) h.getX();
        for (int i = 0; i < index; i++) {
            angle += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * phaseY;
        }
        angle += Math.abs(set.getEntryForIndex(index).getY()) / total * 180f * phaseY;
        double rad = Math.toRadians(angle);
        return new float[]{centerX + (float) Math.cos(rad) * radius, centerY + (float) Math.sin(rad) * radius};
    }

    /**
     * The slice at the tap's angle, when the tap is on the pie.
     */
    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (Math.hypot(x - centerX, y - centerY) > radius + selectionShift()) {
            return null;
        }
        PieDataSet set = data.getDataSet();
        float total = data.getYValueSum();
        if (total == 0f) {
            return null;
        }
        float angle = ((touchAngle(x, y) - rotationAngle) % 360f + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            end += Math.abs(set.getEntryForIndex(i).getY()) / total * 360f * phaseY;
            if (angle < end) {
                return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
            }
        }
        return null;
    }

    protected float touchAngle(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /**
     * Taps select as in every chart; a drag turns the pie when rotation is enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                rotating = false;
                startTouchAngle = touchAngle(event.getX(), event.getY());
                startRotationAngle = rotationAngle;
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled && (rotating
                        || Math.hypot(event.getX() - downX, event.getY() - downY) >= dp(8f))) {
                    if (!rotating) {
                        ViewParent parent = getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        rotating = true;
                    }
                    rotationAngle = startRotationAngle + touchAngle(event.getX(), event.getY()) - startTouchAngle;
                    invalidate();
                }
                return true;
            // On release the pie stops turning at once. MPAndroidChart's touch listener by default
            // keeps a flung pie turning and slows it down with drag deceleration, which this stub
            // does not do.
            case MotionEvent.ACTION_UP:
                if (rotating) {
                    rotating = false;
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }
}
