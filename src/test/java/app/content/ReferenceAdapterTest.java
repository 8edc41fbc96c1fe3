/*
 * Checks how ReferenceAdapter.formatDecimal renders BigDecimals at two decimals: ordinary values
 * come out plain with space-grouped thousands, and very small or very large ones in E notation.
 */
package app.content;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;

public class ReferenceAdapterTest {

    private final ReferenceAdapter adapter = new ReferenceAdapter();

    @Before
    public void twoDecimals() {
        // JUnit makes a new test instance and runs this before every test, so each test starts
        // from precision 2.
        adapter.setPrecision(2);
    }

    @Test
    public void shortValuesArePlainWithGroupedDigitsAndRoundedFractions() {
        // 1234567.891 keeps two decimals, .89, and groups its integer part as 1 234 567.
        assertEquals("1 234 567.89", adapter.formatDecimal(new BigDecimal("1234567.891"), 10));
        assertEquals("-3.46", adapter.formatDecimal(new BigDecimal("-3.456"), 10));
    }

    @Test
    public void tinyAndHugeValuesAreScientific() {
        assertEquals("4E-4", adapter.formatDecimal(new BigDecimal("0.0004"), 10));
        assertEquals("1.23E11", adapter.formatDecimal(new BigDecimal("123456789012"), 10));
    }
}
