/*
 * Exercises the units singleton under Robolectric. Each test first clears the static instance
 * fields of UnitsManager and UnitsDatabase by reflection. It then starts a load with a listener
 * and polls until isLoaded turns true, pumping the main looper so that callbacks posted during
 * loading run. The tests check reorder and restoreOrder against the five stock calculators with
 * ids 1 to 5, the callback order when the database holds a hundred calculators, and that a search
 * on a loaded manager reports only start and end.
 */
package app.units.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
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
import java.util.concurrent.atomic.AtomicInteger;

import units.convert.events.GraphListener;

@RunWith(RobolectricTestRunner.class)
public class UnitsManagerTest {

    private Context context;
    private UnitsManager manager;

    @Before
    public void loadUnits() throws Exception {
        load(new GraphListener());
    }

    private void load(GraphListener listener) throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Clearing both instance fields makes getInstance build fresh objects, so no loaded state
        // or order carries over from an earlier test; getDeclaredField throws if either class
        // lacks a field named instance.
        for (Class<?> singleton : new Class<?>[] {UnitsManager.class, app.units.db.UnitsDatabase.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        manager = UnitsManager.getInstance(context);
        manager.loadUnits(context, listener);
        // Polls at most 250 rounds of 20 ms, about five seconds, idling the main looper each round
        // so posted callbacks are delivered; if loading never finishes, the assertion fails the
        // setup.
        for (int i = 0; i < 250 && !manager.isLoaded(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(manager.isLoaded());
    }

    /**
     * Calculator ids in the order getUnits returns them, which is the order the reorder tests
     * compare.
     */
    private List<Integer> ids() {
        List<Integer> ids = new ArrayList<>();
        for (UnitGraph graph : manager.getUnits()) {
            ids.add(graph.getId());
        }
        return ids;
    }

    @Test
    public void reorderMovesTheListedIdsToTheFront() {
        // Ids 3 and 1 move to the front in the given order. Id 9 matches no calculator and the
        // second 3 is a duplicate, so neither changes the result, and the rest keep their order:
        // 3, 1, 2, 4, 5.
        manager.reorder(new int[] {3, 1, 9, 3});
        assertEquals(List.of(3, 1, 2, 4, 5), ids());
    }

    @Test
    public void restoreOrderNeedsFiveNumericEntries() {
        // A stored order with four entries, and one with a non-numeric entry, both leave the
        // default order; only five numeric entries are applied, as the last case shows by
        // reversing it.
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

    /**
     * Records the main-thread callbacks ("start", each progress value, "end") and counts the graphs.
     */
    private static class Events extends GraphListener {
        /**
         * Main-thread callbacks in arrival order; they are read only after the looper has been
         * idled.
         */
        final List<String> seen = new ArrayList<>();
        /**
         * The test thread polls this count without idling the looper, so it is read across threads
         * and AtomicInteger keeps the read current.
         */
        final AtomicInteger graphs = new AtomicInteger();

        @Override
        public void onStart() {
            seen.add("start");
        }

        @Override
        public void onProgress(int percent) {
            seen.add(String.valueOf(percent));
        }

        @Override
        public void onEnd() {
            seen.add("end");
        }

        @Override
        public void onGraph(UnitGraph graph) {
            graphs.incrementAndGet();
        }
    }

    @Test
    public void aHundredCalculatorsEndTheLoadOnlyAfterTheLastGraph() throws Exception {
        // Inserts ids 6 to 100 into CalculatorsTranslated. Each row copies calculator 1's Image,
        // with base unit 1, language en and the name Extra n, so the next load sees 100
        // calculators.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("Units_0.01.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        for (int id = 6; id <= 100; id++) {
            db.execSQL("INSERT INTO CalculatorsTranslated (Id, BaseUnitId, Name, Image, Lang) SELECT ?, 1, ?, Image, 'en' FROM CalculatorsTranslated WHERE Id = 1 LIMIT 1",
                    new Object[] {id, "Extra " + id});
        }
        db.close();
        Events events = new Events();
        load(events);
        // Waits without idling the looper, so start, the progress values and end stay queued until
        // all 100 graphs have arrived.
        for (int i = 0; i < 250 && events.graphs.get() < 100; i++) {
            Thread.sleep(20);
        }
        // Each graph's progress is posted before its onGraph, so all of them are delivered now.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(100, events.graphs.get());
        // end must be the last callback, after every progress value queued before it.
        assertEquals("end", events.seen.get(events.seen.size() - 1));
    }

    @Test
    public void aSearchAfterTheLoadEnds() throws Exception {
        Events events = new Events();
        // The manager was already loaded by the @Before setup, so the search delivers only start
        // and end, with no progress values.
        manager.search("metre", events);
        for (int i = 0; i < 250 && !events.seen.contains("end"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of("start", "end"), events.seen);
    }
}
