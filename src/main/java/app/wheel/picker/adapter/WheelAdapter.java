/*
 * Gives indexed access to items of type T and reports how many there are.
 */
package app.wheel.picker.adapter;

public interface WheelAdapter<T> {

  T getItem(int index);

  int getItemsCount();

}
