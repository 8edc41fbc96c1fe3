/*
 * Holds the process-wide list of calculator graphs and fills it from UnitsDatabase on a background
 * AsyncTask. loadUnits runs one load at a time: it reads unit names, conversions and calculators,
 * grows each graph by attaching conversions that touch it, then restores a saved order. During a
 * load, GraphListener is told of the start, progress, each graph and the end. search runs a
 * separate task that reports the graphs matching a lower-cased query, cancelling the previous
 * search first. onGraph is called on the worker thread, while onStart, onProgress and onEnd arrive
 * on the main thread through onProgressUpdate.
 */
package app.units.model;

import android.content.Context;
import android.os.AsyncTask;

import app.base.prefs.AppPrefs;
import app.units.db.UnitsDatabase;
import units.convert.events.GraphListener;
import app.unit.Conversion;
import app.unit.Unit;
import app.unit.UnitGraph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class UnitsManager {

    private static UnitsManager instance;

    /**
     * While ready is false, loadUnits ignores calls. loaded becomes true only once, on the load's
     * final progress of 100.
     */
    private boolean ready = true;
    private boolean loaded = false;

    private UnitsDatabase database;
    /**
     * getUnits hands out this list itself. A load and reorder assign a new list rather than
     * editing this one, so a list obtained earlier keeps its old order.
     */
    private ArrayList<UnitGraph> units = new ArrayList<>();
    private SearchTask searchTask = null;

    private UnitsManager(Context context) {
        this.database = UnitsDatabase.getInstance(context);
    }

    public static UnitsManager getInstance(Context context) {
        if (instance == null) {
            instance = new UnitsManager(context);
        }
        return instance;
    }

    /**
     * Linear scan by graph id; returns null when no graph matches, including before any load has
     * filled the list.
     */
    public UnitGraph getUnit(int id) {
        for (UnitGraph g : units) {
            if (g.getId() == id)
                return g;
        }
        return null;
    }

    public ArrayList<UnitGraph> getUnits() {
        return units;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadUnits(Context context, GraphListener listener) {
        if (!ready) {
            return;
        }
        // Cleared on the calling thread before the task starts, so a second call made right after
        // is already ignored.
        ready = false;
        new LoadTask(context, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void search(String query, GraphListener listener) {
        if (searchTask != null && !searchTask.isCancelled()) {
            // cancel(true) flags the old task and interrupts its thread. Its loop may keep
            // running, but it stops calling the listener once isCancelled() is true.
            searchTask.cancel(true);
            searchTask = null;
        }
        searchTask = new SearchTask(listener);
        searchTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, query);
    }

    /**
     * Builds a new list with the graphs named in ids first, in that order, then the rest in their
     * former order. Unknown or repeated ids add nothing. Example: units A(1), B(2), C(3) with ids
     * {3, 9, 1} become C, A, B.
     */
    public void reorder(int[] ids) {
        ArrayList<UnitGraph> copy = new ArrayList<>(units);
        ArrayList<UnitGraph> order = new ArrayList<>();
        for (int i = 0; i < ids.length; i++) {
            for (int k = 0; k < copy.size(); k++) {
                if (copy.get(k).getId() == ids[i]) {
                    order.add(copy.remove(k));
                    break;
                }
            }
        }
        while (copy.isEmpty() == false) {
            order.add(copy.remove(0));
        }
        this.units = order;
    }

    public void restoreOrder(Context context) {
        String order = AppPrefs.getPreferences(context).getString("CURRENT_ORDER", "0");
        boolean ok = true;
        // The saved value is graph ids joined by ';'. With fewer than five entries, which includes
        // the default "0", the loaded order is left as it is.
        String[] orderIds = order.split(";");
        if (orderIds.length < 5) {
            return;
        }
        int[] ids = new int[orderIds.length];
        // A single unparsable entry discards the whole saved order.
        try {
            for (int i = 0; i < orderIds.length; i++) {
                ids[i] = Integer.parseInt(orderIds[i]);
            }
        } catch (Exception e) {
            ok = false;
        }
        if (ok) {
            reorder(ids);
        }
    }

    private class LoadTask extends AsyncTask<Void, Integer, Void> {

        GraphListener listener;
        Context context;

        public LoadTask(Context context, GraphListener listener) {
            this.listener = listener;
            this.context = context;
        }

        /**
         * Progress goes 0 at start, 5 after names, 10 after conversions, and 15 after calculators.
         * It then rises per graph to 99 and ends at 100.
         */
        protected Void doInBackground(Void... params) {
            publishProgress(0);
            ready = false;
            database.open();
            // tłumaczenia
            String localization = Locale.getDefault().getLanguage();
            HashMap<Integer, Unit> unitsNames = database.loadUnitNames(localization);
            publishProgress(5);
            // relacje
            ArrayList<Conversion> conversions = database.loadReferences(unitsNames);
            publishProgress(10);
            // lista kalkulatorów
            UnitsManager.this.units = database.loadCalculators(unitsNames, localization);
            publishProgress(15);
            // stwórz grafy
            float percent = 15;
            // Spreads 84 points evenly over the calculators. Example: with 4 calculators, progress
            // goes 36, 57, 78 and 99 before the final 100.
            float factor = 84f / UnitsManager.this.units.size();
            for (int i = 0; i < UnitsManager.this.units.size(); i++) {
                UnitGraph calculator = UnitsManager.this.units.get(i);
                // Makes full passes over the conversions until a pass adds no new unit, so
                // conversions that touch only units added in a later pass are still attached.
                // Because || short-circuits, addUnit(c.getTo()) runs only when
                // addUnit(c.getFrom()) returned false.
                do {
                    boolean added = false;
                    for (Conversion c : conversions) {
                        if (calculator.touchesUnit(c) && calculator.addConversion(c)) {
                            if (calculator.addUnit(c.getFrom()) || calculator.addUnit(c.getTo()))
                                added = true;
                        }
                    }
                    if (added) continue;
                    break;
                } while (true);
                // przerabiamy tablice relacji w grafy
                // powiadom slucahcza
                percent += factor;
                publishProgress((int) percent);
                if (listener != null) {
                    // Called on the worker thread, once per graph and after its conversions are
                    // attached.
                    listener.onGraph(calculator);
                }
            }
            database.close();
            ready = true;
            // Runs after every graph has been reported. The listener therefore sees graphs in
            // database order, while getUnits afterwards returns the saved order.
            restoreOrder(context);
            publishProgress(100);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // A value of 100 or more re-enables loadUnits on the main thread even when there is no
            // listener.
            if (values[0] >= 100) {
                ready = true;
            }
            if (listener != null) {
                if (values[0] == 0) {
                    listener.onStart();
                } else if (!loaded && values[0] >= 100) {
                    loaded = true;
                    listener.onEnd();
                } else {
                    listener.onProgress(values[0]);
                }
            }
        }

    }

    private class SearchTask extends AsyncTask<String, Integer, Void> {

        GraphListener listener;

        public SearchTask(GraphListener listener) {
            this.listener = listener;
        }

        /**
         * Each match goes to onGraph on the worker thread unless the task has been cancelled. The
         * start and end marks are published only while it has not been cancelled.
         */
        protected Void doInBackground(String... params) {
            String query = params[0].toLowerCase();
            if (!isCancelled()) {
                publishProgress(0);
            }
            for (UnitGraph graph : units) {
                if (graph.matchesName(query)) {
                    if (listener != null && !isCancelled()) {
                        listener.onGraph(graph);
                    }
                }
            }
            if (!isCancelled()) {
                publishProgress(100);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            if (listener != null) {
                // A search publishes only 0 and 100, so it reaches only onStart and onEnd, never
                // onProgress.
                if (values[0] == 0) {
                    listener.onStart();
                } else if (values[0] >= 100) {
                    listener.onEnd();
                } else {
                    listener.onProgress(values[0]);
                }
            }
        }

    }

}
