/*
 * Unchecked exception for two failures: a unit that is not an endpoint of a conversion, or no
 * chain between two units.
 */
package units.convert.events;

import app.unit.Conversion;
import app.unit.Unit;

public class ConversionException extends RuntimeException
{
    public ConversionException(Conversion conversion, Unit unit)
    {
        super("The Reference(" + conversion + ") is not compatible with Unit " + unit);
    }

    public ConversionException(Unit unitFrom, Unit unitTo)
    {
        super("There is no Reference to convert from " + unitFrom + " to " + unitTo);
    }
}
