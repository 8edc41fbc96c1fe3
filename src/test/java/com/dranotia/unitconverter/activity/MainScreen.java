/*
 * Base class for the activity tests. newProcess runs before each test and clears the UnitsManager
 * and UnitsDatabase singletons so the units load again. start launches the package's launcher
 * activity through an ActivityController, and waitFor polls a condition while pumping the main
 * looper. The read helpers find calculators by name, tap tabs, and turn content rows into strings
 * by binding a fresh holder for each position, so rows outside the visible area can be read too.
 * Subclasses must call start before any helper that uses activity.
 */
package com.dranotia.unitconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import app.content.ReferenceAdapter;
import app.content.ReferenceViewHolder;
import app.content.TabsAdapter;
import app.unit.UnitGraph;
import app.units.db.UnitsDatabase;
import app.units.model.UnitsManager;

import com.rennenia.unitconverter.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does and reads its main screen. Each test begins with the units
 * not loaded yet, as a new process would.
 */
abstract class MainScreen {

    protected Context context;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void newProcess() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Without this, getInstance would return the earlier test's manager with its units already
        // loaded and its order kept.
        for (Class<?> singleton : new Class<?>[] {UnitsManager.class, UnitsDatabase.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Starts the launcher activity and waits until the units are loaded and the first search has
     * listed the calculators.
     */
    @SuppressWarnings("unchecked")
    protected MainActivity start() throws Exception {
        // Takes the launcher component from the package manager instead of naming a class, so the
        // test starts whatever activity the manifest launches.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<MainActivity> launcher = (Class<MainActivity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the activity through create, start, postCreate, resume and visible, so the
        // screen is laid out before the wait begins.
        controller = Robolectric.buildActivity(launcher, launch).setup();
        activity = controller.get();
        waitFor(() -> UnitsManager.getInstance(context).isLoaded() && tabs().getAdapter().getItemCount() > 0
                && content().getAdapter().getItemCount() > 0);
        return activity;
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds. The final idle delivers anything posted
        // during the last sleep before the condition is checked and asserted.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    protected RecyclerView tabs() {
        return activity.findViewById(R.id.tabsRecyclerView);
    }

    protected RecyclerView content() {
        return activity.findViewById(R.id.contentRecyclerView);
    }

    protected UnitGraph calculator(String name) {
        for (UnitGraph graph : UnitsManager.getInstance(context).getUnits()) {
            if (graph.getName().equals(name)) {
                return graph;
            }
        }
        // An unknown name fails the test, with the name as the message.
        throw new AssertionError(name);
    }

    protected void tapTabIcon(String name) {
        int position = UnitsManager.getInstance(context).getUnits().indexOf(calculator(name));
        // Scrolling and then idling lays out the tab, so findViewHolderForAdapterPosition returns
        // a holder rather than null for a tab that was off screen.
        tabs().scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        tabs().findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.imageIcon).performClick();
    }

    /**
     * Taps the tab of the named calculator and waits for its rows.
     */
    protected void tapTab(String name) throws InterruptedException {
        tapTabIcon(name);
        waitFor(() -> name.equals(activity.getToolbar().getTitle().toString()));
        // The title alone does not show the tab state, so the adapter's selected category is
        // checked as well.
        assertEquals(name, ((TabsAdapter) tabs().getAdapter()).getSelectedCategory().getName());
    }

    /**
     * A holder bound to the row at position as the list binds it.
     */
    protected ReferenceViewHolder holder(int position) {
        ReferenceAdapter adapter = (ReferenceAdapter) content().getAdapter();
        // The holder is created and bound outside the list, so it shows the adapter's data for
        // that position even when the row is not attached; it is never added to the RecyclerView.
        ReferenceViewHolder holder = adapter.createViewHolder(content(), adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * A unit row as "name = value", a calculator row as its name.
     */
    protected String row(int position) {
        ReferenceViewHolder holder = holder(position);
        // Calculator rows have no valueView, and that is how the two kinds are told apart; for
        // example Length reads Length, while a unit row reads metre = 2.
        return holder.valueView == null ? holder.nameView.getText().toString()
                : holder.nameView.getText() + " = " + holder.valueView.getText();
    }

    protected int positionOf(String unitName) {
        for (int i = 0; i < content().getAdapter().getItemCount(); i++) {
            // Matching the name followed by " = " skips calculator rows and any unit whose name
            // only begins with the given one.
            if (row(i).startsWith(unitName + " = ")) {
                return i;
            }
        }
        throw new AssertionError(unitName);
    }

    protected String rowOf(String unitName) {
        return row(positionOf(unitName));
    }
}
