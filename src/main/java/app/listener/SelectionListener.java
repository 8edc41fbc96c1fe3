/*
 * A single-method callback that hands over the int id of the chosen item.
 */
package app.listener;

public interface SelectionListener {

    void onItemSelected(int id);
}
