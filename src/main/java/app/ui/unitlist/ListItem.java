/*
 * Base list row holding an int type tag: UnitItem uses 0, CalculatorItem 1.
 */
package app.ui.unitlist;

public class ListItem {

    private int type;

    public ListItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

}
