// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// the one slice set of a pie chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet dataSet) {
        super(dataSet);
    }

    public PieDataSet getDataSet() { return mDataSets.get(0); }

    public float getYValueSum() {
        float sum = 0f;
        for (PieEntry e : getDataSet().getValues()) sum += Math.abs(e.getValue());
        return sum;
    }

    /** A pie highlight's x is the slice index. */
    @Override
    public Entry getEntryForHighlight(Highlight h) {
        int i = (int) h.getX();
        return i >= 0 && i < getDataSet().getEntryCount() ? getDataSet().getEntryForIndex(i) : null;
    }
}
