/*
 * Checks that TabsAdapter keeps a selected id passed to its constructor until the categories
 * arrive.
 */
package app.content;

import static org.junit.Assert.assertEquals;

import app.unit.Unit;
import app.unit.UnitGraph;

import org.junit.Test;

import java.util.List;

public class TabsAdapterTest {

    @Test
    public void theIdGivenBeforeTheListIsSelectedWhenTheListArrives() {
        Unit metre = new Unit(1, "metre", "m", "none");
        TabsAdapter adapter = new TabsAdapter(240, 96, 3);
        // Ids 1 and 3 are offered; the 3 given to the constructor matches the second, which
        // becomes selected.
        adapter.setCategories(List.of(new UnitGraph(1, metre, "Length", null), new UnitGraph(3, metre, "Area", null)));
        assertEquals(3, adapter.getSelectedId());
    }
}
