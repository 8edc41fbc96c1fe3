/*
 * Keeps one family of units around a base unit, with the conversions known between them, and
 * converts values between any two of its units. A conversion between two non-base units is joined
 * on insertion to a chain that reaches the base unit, and the composed formulas are stored as
 * extra Conversion objects linking an endpoint straight to the base unit. convert tries stored
 * conversions first and otherwise goes through the base unit, searching depth first for a chain.
 * findConversionPath and addConversion call each other and both grow the shared conversions list,
 * so a search can leave new derived conversions behind.
 */
package app.unit;

import android.graphics.Bitmap;

import units.convert.events.ConversionException;

import java.math.BigDecimal;
import java.util.ArrayList;

public class UnitGraph
{
    private String name;

    private Unit baseUnit;

    private int id;

    private ArrayList<Conversion> conversions;

    /**
     * Starts with a copy of the base unit; equality is by id, so the copy and baseUnit count as
     * the same unit.
     */
    private ArrayList<Unit> units;

    private Bitmap bitmap;

    public UnitGraph(int id, Unit baseUnit, String name,Bitmap bitmap)
    {
        conversions = new ArrayList<>();
        units = new ArrayList<>();
        this.id = id;
        this.name = name;
        units.add(new Unit(baseUnit));
        this.bitmap = bitmap;
        this.baseUnit = baseUnit;
    }
    /**
     * Depth first search on a copy that loses one conversion per level, so it stops after at most
     * as many levels as the list has entries. A link between target and base is returned as it is;
     * otherwise the walk moves to the link's other endpoint and, on success, returns a new
     * target-to-base Conversion built from the two links. Returns null for an empty list or when
     * no chain exists.
     */
    private Conversion findConversionPath(ArrayList<Conversion> conversions, Unit target)
    {
        if (conversions.isEmpty())
            return null;
        for (Conversion value : conversions)
        {
            if (value.involvesUnit(target))
            {
                if (value.involvesUnit(baseUnit))
                {
                    return value;
                } else
                {
                    // ekstrapolacja
                    ArrayList<Conversion> temp = new ArrayList<>(conversions);
                    // Dropping the used link keeps the walk from turning back through it.
                    temp.remove(value);
                    Unit unit = null;
                    if (value.getFrom().equals(target))
                    {
                        unit = value.getTo();
                    } else
                    {
                        unit = value.getFrom();
                    }

                    Conversion value2 = findConversionPath(temp, unit);
                    if (value2 != null)
                    {
                        try
                        {
                            // "value" is replaced by the inner formula in parentheses, so an offset
                            // keeps its place. Example chain mm to cm to m: formula1 "value/10"
                            // inside formula2 "value/100" gives "(value/10)/100".
                            String formula1 = value.getFormula(target);
                            String formula2 = value2.getFormula(unit);
                            // The backward direction nests the other way, base-to-unit inside
                            // unit-to-target, so for mm with "value*100" and "value*10" it gives
                            // "(value*100)*10".
                            String formula3 = value2.getFormula(baseUnit);
                            String formula4 = value.getFormula(unit);
                            // Derived ids count down from Integer.MAX_VALUE as the list grows, and
                            // ids double as hash codes. Because it goes through addConversion, a
                            // link whose endpoints are already in the list is not stored again but
                            // is still returned.
                            Conversion conversion = new Conversion(Integer.MAX_VALUE - this.conversions.size(),
                                    target, baseUnit, formula2.replace("value", "(" + formula1 + ")"), formula4.replace("value", "(" + formula3 + ")"));
                            addConversion(conversion);
                            return conversion;
                        } catch (ConversionException e)
                        {

                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns false for a conversion already present, which by Conversion.equals means the same
     * two endpoints in either order. It also returns false for one between two non-base units when
     * neither endpoint has a chain to the base unit. Otherwise it stores the conversion and
     * returns true.
     */
    public boolean addConversion(Conversion conversion)
    {
        if (!conversions.contains(conversion))
        {
            if (!conversion.involvesUnit(baseUnit))
            {
                // ekstrapolacja
                Conversion con1 = findConversionPath(new ArrayList(conversions), conversion.getFrom());
                Conversion con2 = findConversionPath(new ArrayList(conversions), conversion.getTo());
                // nie mamy potrzebnej referencji, nie mozna wyliczyc
                if (con1 == null && con2 == null)
                {
                    return false;
                }
                // With a chain from the from unit to base, the to unit reaches base through the
                // from unit. Forward nests to-to-from inside from-to-base; backward nests
                // base-to-from inside from-to-to. The derived link is added without the duplicate
                // check.
                if (con1 != null)
                {
                    try
                    {
                        String formula1 = conversion.getFormula(conversion.getTo());
                        String formula2 = con1.getFormula(conversion.getFrom());
                        formula2.replace("value", formula1);
                        String formula3 = con1.getFormula(baseUnit);
                        String formula4 = conversion.getFormula(conversion.getFrom());
                        Conversion derived = new Conversion(Integer.MAX_VALUE - conversions.size(), conversion.getTo(), baseUnit, formula2.replace("value", "(" + formula1 + ")"), formula4.replace("value", "(" + formula3 + ")"));
                        conversions.add(derived);
                    } catch (ConversionException e)
                    {

                    }
                }

                // Mirror case: the from unit reaches base through the to unit's chain. Both
                // branches can run, giving two derived links.
                if (con2 != null)
                {
                    try
                    {
                        String formula1 = conversion.getFormula(conversion.getFrom());
                        String formula2 = con2.getFormula(conversion.getTo());
                        String formula3 = con2.getFormula(baseUnit);
                        String formula4 = conversion.getFormula(conversion.getTo());
                        Conversion derived = new Conversion(Integer.MAX_VALUE - conversions.size(), conversion.getFrom(), baseUnit, formula2.replace("value", "(" + formula1 + ")"), formula4.replace("value", "(" + formula3 + ")"));
                        conversions.add(derived);

                    } catch (ConversionException e)
                    {

                    }
                }
            }
            // The given conversion goes in after any derived ones made here, so list-order scans
            // meet those derived links first.
            conversions.add(conversion);

            return true;
        }
        return false;
    }

    /**
     * Rejects a unit whose id is already listed; returns whether it was added.
     */
    public boolean addUnit(Unit unit)
    {
        if (!units.contains(unit))
        {
            units.add(unit);
            return true;
        }
        return false;
    }

    /**
     * The graph name may be null. The query is compared as given against lowercased text, so it
     * needs to be lowercase to match.
     */
    public boolean matchesName(String name)
    {
        if (this.name != null && this.name.toLowerCase().contains(name))
            return true;
        for (Unit unit : units)
        {
            if (unit.matchesName(name))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * The same unit returns val untouched. When one side is the base unit, the first conversion in
     * list order that touches the other unit is evaluated from unitFrom's side. Otherwise a direct
     * conversion between the two is used, or else the value goes from unitFrom to base and then
     * from base to unitTo. Throws ConversionException when either chain is missing.
     */
    public BigDecimal convert(Unit unitFrom, Unit unitTo, BigDecimal val)
    {

        if (unitFrom.equals(unitTo))
        {
            return val;
        } else if (unitFrom.equals(baseUnit))
        {
            for (Conversion conversion : conversions)
            {
                if (conversion.involvesUnit(unitTo))
                {
                    return conversion.convert(unitFrom, val);
                }
            }
        } else if (unitTo.equals(baseUnit))
        {
            for (Conversion conversion : conversions)
            {
                if (conversion.involvesUnit(unitFrom))
                {
                    return conversion.convert(unitFrom, val);
                }
            }
        }
        for (Conversion conversion : conversions)
        {
            if (conversion.involvesUnit(unitFrom) && conversion.involvesUnit(unitTo))
            {
                return conversion.convert(unitFrom, val);
            }
        }
        // interpolacja
        Conversion conversion1 = findConversionPath(new ArrayList<Conversion>(conversions), unitFrom);
        // Each search runs on its own copy and may add derived links to the graph.
        Conversion conversion2 = findConversionPath(new ArrayList<Conversion>(conversions), unitTo);
        if (conversion1 == null || conversion2 == null)
        {
            throw new ConversionException(unitFrom, unitTo);
        }
        // The first step gives the value in base units; the second reads it from the base side of
        // conversion2.
        val = conversion1.convert(unitFrom, val);
        val = conversion2.convert(baseUnit, val);
        return val;
    }

    public Unit getBaseUnit()
    {
        return baseUnit;
    }

    /**
     * Graphs are equal by id alone, matching hashCode.
     */
    @Override
    public boolean equals(Object object)
    {
        return object != null && UnitGraph.class.isAssignableFrom(object.getClass())
                && ((UnitGraph) object).getId() == getId();
    }

    public int getId()
    {
        return id;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }

    @Override
    public int hashCode()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Linear scan by id; returns null when no unit matches.
     */
    public Unit getUnitById(int unitId)
    {
        for (Unit value : units)
        {
            if (value.getId() == unitId)
            {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes by callers alter the graph.
     */
    public ArrayList<Unit> getUnits()
    {
        return units;
    }

    /**
     * True when any unit of this graph is an endpoint of conv.
     */
    public boolean touchesUnit(Conversion conv)
    {
        for (Unit unit : units)
        {
            if (conv.involvesUnit(unit))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString()
    {
        return name + "[" + baseUnit.getName() + "]";
    }
}
