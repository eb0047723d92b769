/*
 * Callback that receives the int index of a selected item.
 */
package app.wheel.picker.gesture;

public interface ItemSelectionListener {

    void onItemSelected(int selectedIndex);

}
