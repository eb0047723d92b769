package app.wheel.model.item.range.data;

/** The data a picker state holds; no member is read. */
public class ItemData {
}
