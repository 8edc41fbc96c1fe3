/*
 * Wraps a Unit as a list row of type 0. Equality and hash code follow the unit id alone, and the
 * row's text is the unit name.
 */
package app.ui.unitlist;

import app.unit.Unit;

public class UnitItem extends ListItem {

    public Unit unit;

    public UnitItem(Unit unit) {
        super(0);
        this.unit = unit;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && UnitItem.class.isAssignableFrom(o.getClass())) {
            return this.unit.getId() == ((UnitItem) o).unit.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return unit.getId();
    }

    @Override
    public String toString() {
        return unit.getName();
    }

}
