// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// told when a tap or drag selects a value, or clears the selection.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
