// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// a pie chart. Draws one slice per entry (its share of the sum, clockwise from the top, colours
// from the data set), the space between slices, the hole and the translucent ring around it (radii in percent
// of the pie radius), the centre text, the entry labels inside or outside the slices with their
// lines, and the selected slice pushed out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private float mTransparentCircleRadiusPercent = 55f;
    private CharSequence mCenterText = "";
    private int mCenterTextColor = Color.BLACK;
    private float mCenterTextSize = dp(12f);
    private Typeface mCenterTextTypeface;
    private boolean mDrawCenterText = true;
    private float mCenterTextRadiusPercent = 100f;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = dp(13f);
    /**
     * Fixed at 270 degrees here, so the first slice starts at the top; the library lets this angle
     * be set and rotated.
     */
    private final float mRotationAngle = 270f;
    private final RectF mOval = new RectF();

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() { return mDrawHole; }
    public void setDrawHoleEnabled(boolean enabled) { mDrawHole = enabled; }
    public void setHoleColor(int color) { mHoleColor = color; }
    /** Percent of the pie radius. */
    public float getHoleRadius() { return mHoleRadiusPercent; }
    public void setHoleRadius(float percent) { mHoleRadiusPercent = percent; }
    public float getTransparentCircleRadius() { return mTransparentCircleRadiusPercent; }
    public void setTransparentCircleRadius(float percent) { mTransparentCircleRadiusPercent = percent; }
    public CharSequence getCenterText() { return mCenterText; }
    public void setCenterText(CharSequence text) { mCenterText = text == null ? "" : text; }
    public void setCenterTextColor(int color) { mCenterTextColor = color; }
    /** In dp. */
    public void setCenterTextSize(float size) { mCenterTextSize = dp(size); }
    public void setCenterTextTypeface(Typeface t) { mCenterTextTypeface = t; }
    public void setDrawCenterText(boolean enabled) { mDrawCenterText = enabled; }
    /** The part of the hole the centre text may use, in percent. */
    public float getCenterTextRadiusPercent() { return mCenterTextRadiusPercent; }
    /**
     * Only stored in this stub, which draws the centre text as centred lines split at line breaks
     * with no wrapping; the library fits the text into this part of the hole.
     */
    public void setCenterTextRadiusPercent(float percent) { mCenterTextRadiusPercent = percent; }
    public void setDrawEntryLabels(boolean enabled) { mDrawEntryLabels = enabled; }
    public void setEntryLabelColor(int color) { mEntryLabelColor = color; }
    /** In dp. */
    public void setEntryLabelTextSize(float size) { mEntryLabelTextSize = dp(size); }

    private boolean labelsOutside() {
        PieDataSet set = mData.getDataSet();
        return set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE
                || set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
    }

    private float radius() {
        float r = Math.min(getWidth(), getHeight()) / 2f - mData.getDataSet().getSelectionShift();
        return labelsOutside() ? r * 0.7f : r;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        float sum = mData.getYValueSum();
        float holeR = mDrawHole ? r * mHoleRadiusPercent / 100f : 0f;
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * mPhaseY;
            boolean selected = mHighlighted != null && (int) mHighlighted.getX() == i;
            float shift = selected ? set.getSelectionShift() : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float ox = (float) Math.cos(mid) * shift, oy = (float) Math.sin(mid) * shift;
            mOval.set(cx - r + ox, cy - r + oy, cx + r + ox, cy + r + oy);
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        // Slice space is drawn here as lines in the hole colour, laid over the slices from the
        // centre outward; the library leaves real gaps between the slices.
        if (set.getSliceSpace() > 0f && set.getEntryCount() > 1) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getSliceSpace());
            mPaint.setColor(mHoleColor);
            angle = mRotationAngle;
            for (int i = 0; i < set.getEntryCount(); i++) {
                double a = Math.toRadians(angle);
                canvas.drawLine(cx, cy, cx + (float) Math.cos(a) * (r + set.getSelectionShift()),
                        cy + (float) Math.sin(a) * (r + set.getSelectionShift()), mPaint);
                angle += sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f * mPhaseY;
            }
            mPaint.setStyle(Paint.Style.FILL);
        }
        if (mDrawHole) {
            if (mTransparentCircleRadiusPercent > mHoleRadiusPercent) {
                float outer = r * mTransparentCircleRadiusPercent / 100f;
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(outer - holeR);
                mPaint.setColor(mHoleColor);
                mPaint.setAlpha(100);
                canvas.drawCircle(cx, cy, (outer + holeR) / 2f, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
            }
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeR, mPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setColor(mCenterTextColor);
            mTextPaint.setTextSize(mCenterTextSize);
            mTextPaint.setTypeface(mCenterTextTypeface);
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            String[] lines = mCenterText.toString().split("\n");
            float lineHeight = mCenterTextSize * 1.2f;
            float top = cy - lineHeight * (lines.length - 1) / 2f + mCenterTextSize / 3f;
            for (int i = 0; i < lines.length; i++) canvas.drawText(lines[i], cx, top + i * lineHeight, mTextPaint);
            mTextPaint.setTypeface(null);
        }
        drawLabels(canvas, set, cx, cy, r, holeR, sum);
    }

    private void drawLabels(Canvas canvas, PieDataSet set, float cx, float cy, float r, float holeR, float sum) {
        boolean values = set.isDrawValuesEnabled() && set.getValueTextSize() > 0f;
        if (!mDrawEntryLabels && !values) return;
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = sum == 0f ? 0f : Math.abs(e.getValue()) / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(mid), sin = (float) Math.sin(mid);
            angle += sweep;
            if (sweep == 0f) continue;
            String label = mDrawEntryLabels && e.getLabel() != null ? e.getLabel() : "";
            // Values here are always percentages of the sum with one decimal; the library passes
            // the raw value to the data set's formatter unless percent values are turned on.
            String value = values ? String.format("%.1f%%", Math.abs(e.getValue()) / sum * 100f) : "";
            // Label and value share one text, size and colour in this stub; the library draws them
            // as two texts with their own paints.
            String text = (label + " " + value).trim();
            if (text.isEmpty()) continue;
            mTextPaint.setTextSize(mDrawEntryLabels ? mEntryLabelTextSize : set.getValueTextSize());
            if (labelsOutside()) {
                float start = holeR + (r - holeR) * set.getValueLinePart1OffsetPercentage() / 100f;
                float p1 = r * (1f + set.getValueLinePart1Length());
                float x1 = cx + cos * p1, y1 = cy + sin * p1;
                float x2 = x1 + (cos >= 0 ? 1 : -1) * r * set.getValueLinePart2Length();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(set.getValueLineColor());
                canvas.drawLine(cx + cos * start, cy + sin * start, x1, y1, mPaint);
                canvas.drawLine(x1, y1, x2, y1, mPaint);
                mPaint.setStyle(Paint.Style.FILL);
                mTextPaint.setColor(mDrawEntryLabels ? mEntryLabelColor : set.getValueTextColor());
                mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText(text, x2 + (cos >= 0 ? 1 : -1) * dp(3f), y1 + mTextPaint.getTextSize() / 3f, mTextPaint);
            } else {
                float mr = (holeR + r) / 2f;
                mTextPaint.setColor(mDrawEntryLabels ? mEntryLabelColor : set.getValueTextColor());
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(text, cx + cos * mr, cy + sin * mr, mTextPaint);
            }
        }
    }

    /** The slice under the touch (x = its index, y = its value), or null outside the ring. */
    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (!hasEntries()) return null;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = radius();
        double distance = Math.hypot(x - cx, y - cy);
        if (distance > r || (mDrawHole && distance < r * mHoleRadiusPercent / 100f)) return null;
        float touchAngle = (float) Math.toDegrees(Math.atan2(y - cy, x - cx));
        float relative = ((touchAngle - mRotationAngle) % 360f + 720f) % 360f;
        PieDataSet set = mData.getDataSet();
        float sum = mData.getYValueSum(), angle = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            angle += sum == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getValue()) / sum * 360f;
            if (relative < angle) {
                Highlight h = new Highlight(i, set.getEntryForIndex(i).getValue(), 0);
                h.setDraw(x, y);
                return h;
            }
        }
        return null;
    }
}
