/*
 * Prints the main screen to standard output twice, once after start and once after tapping the
 * first calculator's tab. Each print gives the toolbar title, every calculator name in the
 * manager's current order with the selected one in brackets, then each content row as
 * MainScreen.row reads it.
 */
package com.dranotia.unitconverter.activity;

import app.content.TabsAdapter;
import app.unit.UnitGraph;
import app.units.model.UnitsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric and prints its main screen, then the first calculator's screen.
 * Not part of the test run: see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends MainScreen {

    private void printScreen() {
        System.out.println("== " + activity.getToolbar().getTitle());
        StringBuilder tabs = new StringBuilder("tabs:");
        UnitGraph selected = ((TabsAdapter) tabs().getAdapter()).getSelectedCategory();
        for (UnitGraph calculator : UnitsManager.getInstance(context).getUnits()) {
            // The selected calculator is found with UnitGraph.equals against the adapter's
            // selected category.
            tabs.append(calculator.equals(selected) ? " [" + calculator.getName() + "]" : " " + calculator.getName());
        }
        System.out.println(tabs);
        for (int i = 0; i < content().getAdapter().getItemCount(); i++) {
            System.out.println("  " + row(i));
        }
    }

    @Test
    public void run() throws Exception {
        start();
        printScreen();
        tapTab(UnitsManager.getInstance(context).getUnits().get(0).getName());
        printScreen();
    }
}
