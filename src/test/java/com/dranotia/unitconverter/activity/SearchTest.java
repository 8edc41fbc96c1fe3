/*
 * Tests the toolbar search. Opening it lists every calculator, typed text narrows the list to the
 * calculators that have a matching unit, tapping a result opens that calculator, and collapsing
 * the search brings back the tab chosen before it.
 */
package com.dranotia.unitconverter.activity;

import static org.junit.Assert.assertEquals;

import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;

import app.content.TabsAdapter;

import com.rennenia.unitconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends MainScreen {

    private MenuItem openSearch() throws InterruptedException {
        MenuItem search = activity.getToolbar().getMenu().findItem(R.id.action_search);
        search.expandActionView();
        // Search counts as open once the list holds all five calculators and row 0 has the view
        // type that calculator rows use here, replacing the unit rows.
        waitFor(() -> content().getAdapter().getItemCount() == 5 && content().getAdapter().getItemViewType(0) == 1);
        return search;
    }

    @Test
    public void typedUnitNameListsItsCalculatorsAndATapOpensOne() throws Exception {
        start();
        tapTab("Temperature");
        SearchView searchView = (SearchView) openSearch().getActionView();
        searchView.setQuery("Acre", false);
        // Acre matches only Area, zzz matches nothing, and metre matches both Length and Area,
        // listed in that order.
        waitFor(() -> content().getAdapter().getItemCount() == 1);
        assertEquals("Area", row(0));
        searchView.setQuery("zzz", false);
        waitFor(() -> content().getAdapter().getItemCount() == 0);
        searchView.setQuery("metre", false);
        waitFor(() -> content().getAdapter().getItemCount() == 2);
        assertEquals("Length", row(0));
        assertEquals("Area", row(1));

        // The Area result's click opens Area directly, and the acre row then reads 2.47E-4,
        // written in scientific notation.
        holder(1).itemView.performClick();
        assertEquals("Area", activity.getToolbar().getTitle().toString());
        assertEquals("Area", ((TabsAdapter) tabs().getAdapter()).getSelectedCategory().getName());
        assertEquals("acre = 2.47E-4", rowOf("acre"));
    }

    @Test
    public void closingSearchReselectsTheEarlierTab() throws Exception {
        start();
        tapTab("Power");
        MenuItem search = openSearch();
        ((SearchView) search.getActionView()).setQuery("watt", false);
        // Waiting for the filtered result first makes sure the query took effect before the search
        // collapses.
        waitFor(() -> content().getAdapter().getItemCount() == 1 && "Power".equals(row(0)));
        search.collapseActionView();
        waitFor(() -> "Power".equals(activity.getToolbar().getTitle().toString()));
        assertEquals("Power", ((TabsAdapter) tabs().getAdapter()).getSelectedCategory().getName());
        // Back on Power, the list shows its four unit rows again instead of search results.
        assertEquals(4, content().getAdapter().getItemCount());
    }
}
