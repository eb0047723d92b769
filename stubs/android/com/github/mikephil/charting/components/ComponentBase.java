// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// what every chart component has: enabled flag, text size (given in dp) and text colour.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import com.github.mikephil.charting.utils.ColorTemplate;

public abstract class ComponentBase {
    protected boolean mEnabled = true;
    protected float mTextSize = ColorTemplate.convertDpToPixel(10f);
    protected int mTextColor = Color.BLACK;

    public boolean isEnabled() { return mEnabled; }
    public void setEnabled(boolean enabled) { mEnabled = enabled; }
    /** In pixels. */
    public float getTextSize() { return mTextSize; }
    /** In dp, as in the library. */
    public void setTextSize(float size) { mTextSize = ColorTemplate.convertDpToPixel(Math.max(6f, Math.min(24f, size))); }
    public int getTextColor() { return mTextColor; }
    public void setTextColor(int color) { mTextColor = color; }
}
