/*
 * Opens the units database under Robolectric and checks that unit and category names come in the
 * requested language, with English for any name that has no translation. Each test gets a fresh
 * UnitsDatabase singleton and closes it afterwards.
 */
package app.units.db;

import static org.junit.Assert.assertEquals;

import app.unit.Unit;
import app.unit.UnitGraph;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class UnitsDatabaseTest {

    private UnitsDatabase database;

    @Before
    public void open() throws Exception {
        // Clears the static instance by reflection so getInstance builds a new database instead of
        // returning one left over from an earlier test.
        Field instance = UnitsDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        database = UnitsDatabase.getInstance(RuntimeEnvironment.getApplication());
        database.open();
    }

    @After
    public void close() {
        database.close();
    }

    @Test
    public void theAskedLanguageComesFirstThenEnglish() {
        // "PL" is passed in capitals here and "pl" below, and both must give Polish names.
        HashMap<Integer, Unit> polish = database.loadUnitNames("PL");
        assertEquals("metr", polish.get(1).getName());
        // Inch has no Polish name in the data, so it falls back to English.
        assertEquals("inch", polish.get(5).getName());
        assertEquals("Długość", database.loadCalculators(polish, "pl").get(0).getName());

        // With "de" the English names are expected, so no German names are used for these units.
        HashMap<Integer, Unit> english = database.loadUnitNames("de");
        assertEquals("metre", english.get(1).getName());
        UnitGraph length = database.loadCalculators(english, "de").get(0);
        assertEquals("Length", length.getName());
        // The first category is length, with metre (id 1) as its base unit.
        assertEquals(1, length.getBaseUnit().getId());
    }
}
