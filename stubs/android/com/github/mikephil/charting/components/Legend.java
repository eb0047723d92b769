// Replacement for MPAndroidChart (com.github.mikephil.charting, not served by the registries here):
// the legend switch (the app turns the legend off; this replacement draws no legend).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
