/*
 * Holds an integer minimum and maximum in public fields, each with a getter.
 */
package app.wheel.model.item.range.value;

public class ValueRange {
    public int min;
    public int max;

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }
}
