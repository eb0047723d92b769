// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// an axis: range (fixed by the caller or taken from the data), labels, grid lines, value formatter.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.formatter.ValueFormatter;
import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {
    /** The range in use; recomputed from the data on every draw unless fixed with the setters. */
    public float mAxisMaximum = 0f;
    public float mAxisMinimum = 0f;
    protected boolean mCustomAxisMin = false;
    protected boolean mCustomAxisMax = false;
    protected boolean mDrawGridLines = true;
    protected int mGridColor = Color.rgb(220, 220, 220);
    protected int mLabelCount = 6;
    protected boolean mForceLabels = false;
    protected ValueFormatter mAxisValueFormatter;
    private final DecimalFormat mDefaultFormat = new DecimalFormat("###,###,##0.#");

    public float getAxisMinimum() { return mAxisMinimum; }
    public void setAxisMinimum(float min) { mCustomAxisMin = true; mAxisMinimum = min; }
    public float getAxisMaximum() { return mAxisMaximum; }
    public void setAxisMaximum(float max) { mCustomAxisMax = true; mAxisMaximum = max; }
    public boolean isAxisMinCustom() { return mCustomAxisMin; }
    public boolean isAxisMaxCustom() { return mCustomAxisMax; }
    public void setDrawGridLines(boolean enabled) { mDrawGridLines = enabled; }
    public boolean isDrawGridLinesEnabled() { return mDrawGridLines; }
    public int getGridColor() { return mGridColor; }

    public void setLabelCount(int count) { setLabelCount(count, false); }
    public void setLabelCount(int count, boolean force) {
        mLabelCount = Math.max(2, Math.min(25, count));
        mForceLabels = force;
    }
    public int getLabelCount() { return mLabelCount; }
    public boolean isForceLabelsEnabled() { return mForceLabels; }

    public ValueFormatter getValueFormatter() { return mAxisValueFormatter; }
    public void setValueFormatter(ValueFormatter f) { mAxisValueFormatter = f; }

    public String getFormattedLabel(float value) {
        return mAxisValueFormatter != null ? mAxisValueFormatter.getAxisLabel(value, this) : mDefaultFormat.format(value);
    }
}
