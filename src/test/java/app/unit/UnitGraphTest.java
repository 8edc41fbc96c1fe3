/*
 * Tests conversions between units: a Conversion links two units with a forward and a backward
 * formula over value, and a UnitGraph chains conversions toward its base unit. Results are checked
 * with compareTo, which, unlike BigDecimal.equals, ignores scale, so 8 and 8.00 count as equal.
 */
package app.unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import units.convert.events.ConversionException;

import java.math.BigDecimal;

public class UnitGraphTest {

    private final Unit metre = new Unit(1, "metre", "m", "none");
    private final Unit foot = new Unit(6, "foot", "ft", "none");
    private final Unit inch = new Unit(5, "inch", "in", "none");
    private final Unit celsius = new Unit(20, "Celsius", "°C", "none");
    private final Unit fahrenheit = new Unit(21, "Fahrenheit", "°F", "none");
    private final Unit kelvin = new Unit(22, "kelvin", "K", "none");

    @Test
    public void invDerivesTheBackwardFactorAndOffsetsStayAsWritten() {
        // The forward formula multiplies feet by 0.25, and "inv" gives the backward factor 4, so 2
        // metres become 8 feet and 2 feet become 0.5 metres. The first argument of convert names
        // the unit the value is in.
        Conversion feet = new Conversion(1, foot, metre, "value*0.25", "inv");
        assertEquals(0, new BigDecimal("8").compareTo(feet.convert(metre, new BigDecimal("2"))));
        assertEquals(0, new BigDecimal("0.5").compareTo(feet.convert(foot, new BigDecimal("2"))));
        // An offset formula cannot be reversed as a factor, so the backward formula is written
        // out: 100 °C becomes 100*9/5+32 = 212.
        Conversion temperature = new Conversion(2, fahrenheit, celsius, "(value-32)*5/9", "value*9/5+32");
        assertEquals(0, new BigDecimal("212").compareTo(temperature.convert(celsius, new BigDecimal("100"))));
    }

    @Test
    public void aUnitThatIsNoEndpointIsRefused() {
        Conversion feet = new Conversion(1, foot, metre, "value*0.3048", "inv");
        // inch is neither end of this conversion, so both calls must throw.
        assertThrows(ConversionException.class, () -> feet.convert(inch, BigDecimal.ONE));
        assertThrows(ConversionException.class, () -> feet.getFormula(inch));
    }

    @Test
    public void aUnitLinkedThroughAnotherReachesTheBase() {
        UnitGraph length = new UnitGraph(1, metre, "Length", null);
        length.addConversion(new Conversion(1, foot, metre, "value*0.3048", "inv"));
        length.addConversion(new Conversion(2, inch, foot, "value/12", "value*12"));
        // inch reaches metre through foot: 1/12 * 0.3048 = 0.0254.
        assertEquals(0, new BigDecimal("0.0254").compareTo(length.convert(inch, metre, BigDecimal.ONE)));
        // The result is rounded half-up to 20 places before the compare, so any longer tail left
        // by the chained steps does not fail it.
        assertEquals(0, new BigDecimal("12").compareTo(length.convert(foot, inch, BigDecimal.ONE).setScale(20, BigDecimal.ROUND_HALF_UP)));
    }

    @Test
    public void unitsWithNoRouteAreRefused() {
        UnitGraph length = new UnitGraph(1, metre, "Length", null);
        length.addConversion(new Conversion(1, foot, metre, "value*0.3048", "inv"));
        // Neither Celsius nor Fahrenheit connects to metre or foot, so addConversion reports
        // false.
        assertEquals(false, length.addConversion(new Conversion(3, celsius, fahrenheit, "value", "value")));
        // foot and Celsius share no route, so convert throws.
        assertThrows(ConversionException.class, () -> length.convert(foot, celsius, BigDecimal.ONE));
    }

    @Test
    public void derivedConversionsKeepEachOffsetFormulaWhole() {
        UnitGraph toBase = new UnitGraph(2, kelvin, "Temperature", null);
        toBase.addConversion(new Conversion(1, celsius, kelvin, "value+273.15", "value-273.15"));
        toBase.addConversion(new Conversion(2, fahrenheit, celsius, "(value-32)*5/9", "value*9/5+32"));
        // 373.15 K minus 273.15 gives 100 °C, and 100*9/5+32 then gives 212 °F; folding the
        // offsets into a single factor would not give 212.
        assertEquals(0, new BigDecimal("212").compareTo(toBase.convert(kelvin, fahrenheit, new BigDecimal("373.15"))));
        UnitGraph fromBase = new UnitGraph(2, kelvin, "Temperature", null);
        fromBase.addConversion(new Conversion(1, celsius, kelvin, "value+273.15", "value-273.15"));
        // The same link written from Celsius to Fahrenheit must also give 212, so the direction a
        // conversion is written in does not matter within the chain.
        fromBase.addConversion(new Conversion(2, celsius, fahrenheit, "value*9/5+32", "(value-32)*5/9"));
        assertEquals(0, new BigDecimal("212").compareTo(fromBase.convert(kelvin, fahrenheit, new BigDecimal("373.15"))));
    }
}
