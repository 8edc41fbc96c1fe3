/*
 * Describes one unit of measure by id, name, symbol and description, and tests it against search
 * text. Identity is the id alone: equals and hashCode both use it, so two units with different
 * names but the same id are equal.
 */
package app.unit;

import java.util.Locale;

public class Unit
{

    private String symbol;

    private String description;

    private String name;

    private int id;

    public Unit(int id, String name, String symbol, String description)
    {
        this.symbol = "";
        this.description = "";
        this.id = id;
        this.name = name;
        this.symbol = symbol;
        this.description = description;
    }

    /**
     * Copies the id and the three text fields from unit.
     */
    public Unit(Unit unit)
    {
        this.symbol = "";
        this.description = "";
        this.id = unit.getId();
        this.name = unit.getName();
        this.symbol = unit.getSymbol();
        this.description = unit.description;
    }

    /**
     * Only under a default locale whose language is Polish, three fixed ids also match any query
     * that is a substring of a fixed short text, including the empty query.
     */
    private boolean matchesLocalized(String query)
    {
        if (Locale.getDefault().getLanguage().equals("pl"))
        {
            if (id == 157 && "km".contains(query))
            {
                return true;
            }
            if (id == 158 && "hp".contains(query))
            {
                return true;
            }

            if (id == 59 && "akr".contains(query))
                return true;
        }

        return false;
    }

    public boolean matchesName(String name)
    {
        // Own name and symbol are lowercased but the query is not, so a query with capitals can
        // match only through matchesLocalized, and an empty query matches every unit.
        return matchesLocalized(name) || this.name.toLowerCase().contains(name) || this.symbol.toLowerCase().contains(name);
    }

    public int getId()
    {
        return id;
    }

    public String getSymbol()
    {
        return symbol;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object object)
    {
        return object != null && Unit.class.isAssignableFrom(object.getClass())
                && id == ((Unit) object).getId();
    }

    /**
     * A description of "none" shows the symbol alone.
     */
    public String getDisplayName()
    {
        return description.equals("none") ? symbol : symbol + " - " + description;
    }

    @Override
    public int hashCode()
    {
        return id;
    }

    @Override
    public String toString()
    {
        return name;
    }
}
