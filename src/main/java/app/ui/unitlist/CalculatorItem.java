/*
 * Wraps a UnitGraph as a list row of type 1. Equality and hash code follow the graph id alone, so
 * two items with the same id match whatever their names. toString gives "name[base unit name]".
 */
package app.ui.unitlist;

import app.unit.UnitGraph;

public class CalculatorItem extends ListItem {

    public UnitGraph calculator;

    public CalculatorItem(UnitGraph calculator) {
        super(1);
        this.calculator = calculator;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && CalculatorItem.class.isAssignableFrom(o.getClass())) {
            return ((CalculatorItem) o).calculator.getId() == this.calculator.getId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return calculator.getId();
    }

    @Override
    public String toString() {
        return calculator.getName() + "[" + calculator.getBaseUnit().getName() + "]";
    }

}
