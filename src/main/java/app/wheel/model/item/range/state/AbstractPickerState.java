/*
 * Base class for picker states, each wrapping one ItemData given to the constructor.
 */
package app.wheel.model.item.range.state;

import app.wheel.model.item.range.data.ItemData;

public abstract class AbstractPickerState {
    public ItemData state;

    public AbstractPickerState(ItemData state) {
        this.state = state;
    }
}
