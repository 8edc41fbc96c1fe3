package app.units.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.base.prefs.AppPrefs;
import app.unit.UnitGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import units.convert.events.GraphListener;

@RunWith(RobolectricTestRunner.class)
public class UnitsManagerTest {

    private Context context;
    private UnitsManager manager;

    @Before
    public void loadUnits() throws Exception {
        context = RuntimeEnvironment.getApplication();
        for (Class<?> singleton : new Class<?>[] {UnitsManager.class, app.units.db.UnitsDatabase.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        manager = UnitsManager.getInstance(context);
        manager.loadUnits(context, new GraphListener());
        for (int i = 0; i < 250 && !manager.isLoaded(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.isLoaded());
    }

    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (UnitGraph graph : manager.getUnits()) {
            ids.add(graph.getId());
        }
        return ids;
    }

    @Test
    public void reorderMovesTheListedIdsToTheFront() {
        manager.reorder(new int[] {3, 1, 9, 3});
        assertEquals(List.of(3, 1, 2, 4, 5), ids());
    }

    @Test
    public void restoreOrderNeedsFiveNumericEntries() {
        AppPrefs.getPreferences(context).edit().putString("CURRENT_ORDER", "5;4;3;2").commit();
        manager.restoreOrder(context);
        assertEquals(List.of(1, 2, 3, 4, 5), ids());
        AppPrefs.getPreferences(context).edit().putString("CURRENT_ORDER", "5;4;x;2;1").commit();
        manager.restoreOrder(context);
        assertEquals(List.of(1, 2, 3, 4, 5), ids());
        AppPrefs.getPreferences(context).edit().putString("CURRENT_ORDER", "5;4;3;2;1").commit();
        manager.restoreOrder(context);
        assertEquals(List.of(5, 4, 3, 2, 1), ids());
    }
}
