// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// a y axis (left or right of the line chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
