// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// labels the x positions 0, 1, 2 … with the given texts.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] mValues;

    public IndexAxisValueFormatter(Collection<String> values) {
        mValues = values.toArray(new String[0]);
    }

    @Override
    public String getFormattedValue(float value) {
        int index = Math.round(value);
        if (index < 0 || index >= mValues.length || index != (int) value) return "";
        return mValues[index];
    }
}
