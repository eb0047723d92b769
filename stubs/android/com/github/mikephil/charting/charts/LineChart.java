// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// a line chart. Draws each data set as a line through its entries (x from the entry, y scaled
// between the axis minimum and the data maximum), with the fill below it, the point circles,
// y grid lines and labels, x labels from the formatter, and a cross at the selected value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

public class LineChart extends Chart<LineData> {
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    /**
     * Only the left axis is ranged and drawn; the right axis keeps its settings but never appears,
     * whereas MPAndroidChart draws both y axes by default.
     */
    private final YAxis mAxisRight = new YAxis();
    private boolean mScaleEnabled = true;
    private final RectF mContent = new RectF();
    private float mXMin;
    private float mXMax;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHighlightPerDrag = true;
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setScaleEnabled(boolean enabled) { mScaleEnabled = enabled; }
    public boolean isScaleEnabled() { return mScaleEnabled; }

    /** Axis ranges from the data (unless fixed) and the content area inside the axis labels. */
    private void calculate() {
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;
        for (LineDataSet set : mData.getDataSets()) {
            if (set.getEntryCount() == 0) continue;
            xMin = Math.min(xMin, set.getXMin());
            xMax = Math.max(xMax, set.getXMax());
            yMin = Math.min(yMin, set.getYMin());
            yMax = Math.max(yMax, set.getYMax());
        }
        mXMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : xMin;
        mXMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : xMax;
        if (mXMax <= mXMin) mXMax = mXMin + 1f;
        float min = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : yMin;
        float max = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : yMax;
        float range = Math.abs(max - min);
        // When all y values are equal, the stub pads by 10% of the value's size (at least 1):
        // points all at 5 give an axis of 4.5 to 5.5. MPAndroidChart first widens the range by 1
        // each way and then pads 10% of that, giving 3.8 to 6.2.
        if (range == 0f) range = Math.max(1f, Math.abs(max));
        if (!mAxisLeft.isAxisMinCustom()) min -= range * 0.1f;
        if (!mAxisLeft.isAxisMaxCustom()) max += range * 0.1f;
        mAxisLeft.mAxisMinimum = min;
        mAxisLeft.mAxisMaximum = max;
        mXAxis.mAxisMinimum = mXMin;
        mXAxis.mAxisMaximum = mXMax;

        mTextPaint.setTextSize(mAxisLeft.getTextSize());
        float labelWidth = mAxisLeft.isEnabled() ? mTextPaint.measureText(mAxisLeft.getFormattedLabel(max)) + dp(6f) : 0f;
        float xLabelHeight = mXAxis.isEnabled() ? mXAxis.getTextSize() + dp(6f) : 0f;
        boolean xTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        mContent.set(labelWidth + dp(10f), dp(10f) + (xTop ? xLabelHeight : 0f),
                getWidth() - dp(10f), getHeight() - dp(10f) - (xTop ? 0f : xLabelHeight));
    }

    private float px(float x) {
        return mContent.left + (x - mXMin) / (mXMax - mXMin) * mContent.width();
    }

    private float py(float y, float phase) {
        float min = mAxisLeft.mAxisMinimum, max = mAxisLeft.mAxisMaximum;
        return mContent.bottom - (y - min) * phase / (max - min) * mContent.height();
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calculate();
        drawAxes(canvas);
        for (LineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            float lastX = mXMin + (set.getXMax() - mXMin) * mPhaseX;
            Path line = new Path();
            int drawn = 0;
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                if (e.getX() > lastX) break;
                if (drawn++ == 0) line.moveTo(px(e.getX()), py(e.getY(), mPhaseY));
                else line.lineTo(px(e.getX()), py(e.getY(), mPhaseY));
            }
            if (drawn == 0) continue;
            if (set.isDrawFilledEnabled() && drawn > 1) {
                Path fill = new Path(line);
                fill.lineTo(px(set.getEntryForIndex(drawn - 1).getX()), mContent.bottom);
                fill.lineTo(px(set.getEntryForIndex(0).getX()), mContent.bottom);
                fill.close();
                if (set.getFillDrawable() != null) {
                    canvas.save();
                    canvas.clipPath(fill);
                    set.getFillDrawable().setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right, (int) mContent.bottom);
                    set.getFillDrawable().draw(canvas);
                    canvas.restore();
                } else {
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(set.getFillColor());
                    mPaint.setAlpha(set.getFillAlpha());
                    canvas.drawPath(fill, mPaint);
                }
            }
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            for (int i = 0; i < drawn; i++) {
                Entry e = set.getEntryForIndex(i);
                float cx = px(e.getX()), cy = py(e.getY(), mPhaseY);
                if (set.isDrawCirclesEnabled()) {
                    mPaint.setColor(set.getCircleColor(i));
                    canvas.drawCircle(cx, cy, dp(set.getCircleRadius()), mPaint);
                    if (set.isDrawCircleHoleEnabled()) {
                        mPaint.setColor(set.getCircleHoleColor());
                        canvas.drawCircle(cx, cy, dp(set.getCircleHoleRadius()), mPaint);
                    }
                }
                if (set.isDrawValuesEnabled()) {
                    mTextPaint.setColor(set.getValueTextColor());
                    mTextPaint.setTextSize(set.getValueTextSize());
                    mTextPaint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(mAxisLeft.getFormattedLabel(e.getY()), cx, cy - dp(6f), mTextPaint);
                }
            }
        }
        if (mHighlighted != null) {
            float hx = px(mHighlighted.getX()), hy = py(mHighlighted.getY(), 1f);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(dp(0.5f));
            mPaint.setColor(Color.rgb(255, 187, 115));
            canvas.drawLine(hx, mContent.top, hx, mContent.bottom, mPaint);
            canvas.drawLine(mContent.left, hy, mContent.right, hy, mPaint);
        }
    }

    private void drawAxes(Canvas canvas) {
        int n = mAxisLeft.getLabelCount();
        float min = mAxisLeft.mAxisMinimum, max = mAxisLeft.mAxisMaximum;
        mTextPaint.setTextSize(mAxisLeft.getTextSize());
        mTextPaint.setColor(mAxisLeft.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp(0.5f));
        for (int i = 0; i < n; i++) {
            float v = min + i * (max - min) / (n - 1);
            float y = py(v, 1f);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mPaint.setColor(mAxisLeft.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
            }
            if (mAxisLeft.isEnabled()) {
                canvas.drawText(mAxisLeft.getFormattedLabel(v), mContent.left - dp(4f), y + mTextPaint.getTextSize() / 3f, mTextPaint);
            }
        }
        if (!mXAxis.isEnabled()) return;
        mTextPaint.setTextSize(mXAxis.getTextSize());
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        boolean top = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float labelY = top ? mContent.top - dp(4f) : mContent.bottom + mXAxis.getTextSize() + dp(2f);
        int count = mXAxis.getLabelCount();
        float step = mXAxis.isForceLabelsEnabled() ? (mXMax - mXMin) / (count - 1)
                : Math.max(1f, (float) Math.ceil((mXMax - mXMin) / (count - 1)));
        for (float v = mXMin; v <= mXMax + 0.001f; v += step) {
            float x = px(v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mPaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
            }
            canvas.drawText(mXAxis.getFormattedLabel(v), x, labelY, mTextPaint);
        }
    }

    /** The entry nearest to the touch along x, with the pixel position it is drawn at. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // The stub recomputes the layout on each call and picks the entry nearest by x alone,
        // ignoring y, with ties going to the earlier data set. MPAndroidChart's highlighter also
        // weighs the touch's y distance when several data sets share an x.
        if (!hasEntries()) return null;
        calculate();
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            for (Entry e : set.getValues()) {
                float distance = Math.abs(px(e.getX()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s);
                    best.setDraw(px(e.getX()), py(e.getY(), 1f));
                }
            }
        }
        return best;
    }
}
