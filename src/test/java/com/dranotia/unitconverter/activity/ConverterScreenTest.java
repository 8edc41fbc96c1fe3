/*
 * Drives the main converter screen through MainScreen's helpers: start launches the app with the
 * units unloaded, tapTab selects a calculator by its tab icon, and rows are read as name = value
 * strings from freshly bound holders. The tests cover the initial five tabs, a typed value that
 * converts every row and is saved per calculator, choosing the base unit by long press or by
 * spinner, the info tooltip with back, and a landscape configuration change that keeps the same
 * activity.
 */
package com.dranotia.unitconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.prefs.AppPrefs;
import app.content.ReferenceViewHolder;
import app.unit.Unit;

import com.rennenia.unitconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConverterScreenTest extends MainScreen {

    @Test
    public void startsWithOneTabPerCalculatorAndListsThem() throws Exception {
        start();
        // Before any tab is chosen, both lists hold one item per calculator, and row 0 is a
        // calculator row, read as its bare name.
        assertEquals(5, tabs().getAdapter().getItemCount());
        assertEquals(5, content().getAdapter().getItemCount());
        assertEquals("Length", row(0));
    }

    @Test
    public void typedValueConvertsEveryRowAndIsKept() throws Exception {
        start();
        tapTab("Length");
        ((EditText) activity.findViewById(R.id.edit_text)).setText("2");
        assertEquals("metre = 2", rowOf("metre"));
        assertEquals("foot = 6.56", rowOf("foot"));
        assertEquals("inch = 78.74", rowOf("inch"));
        assertEquals("2", AppPrefs.getPrefs(context).getString("LAST_CALC_VAL_1", null));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void longPressOrSpinnerChoosesTheBaseUnit() throws Exception {
        start();
        tapTab("Length");
        // holder binds a fresh holder to the foot row, so the long click acts on a bound row
        // without scrolling the list.
        ReferenceViewHolder foot = holder(positionOf("foot"));
        foot.containerView.performLongClick();
        // Foot becomes the base unit: metre now shows 0.3, foot's unit id 6 is saved under
        // LAST_CALCU_UNIT_1, and the spinner shows foot.
        assertEquals("metre = 0.3", rowOf("metre"));
        assertEquals(6, AppPrefs.getPrefs(context).getInt("LAST_CALCU_UNIT_1", 0));
        Spinner spinner = activity.findViewById(R.id.spinner);
        assertEquals("foot", spinner.getSelectedItem().toString());
        // Selects unit 5 by its position in the spinner's adapter; the selection listener runs
        // only once the looper idles, after which foot reads 0.08 and 5 is saved.
        spinner.setSelection(((ArrayAdapter<Unit>) spinner.getAdapter()).getPosition(calculator("Length").getUnitById(5)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("foot = 0.08", rowOf("foot"));
        assertEquals(5, AppPrefs.getPrefs(context).getInt("LAST_CALCU_UNIT_1", 0));
    }

    @Test
    public void infoButtonShowsTheUnitAndBackClosesOnlyTheTooltip() throws Exception {
        start();
        tapTab("Length");
        // Takes the list's own holder at position 0; the tooltip text must equal that holder's
        // unit display name.
        ReferenceViewHolder first = (ReferenceViewHolder) content().findViewHolderForAdapterPosition(0);
        first.infoButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(first.unit.getDisplayName(), ((TextView) popup.getContentView()).getText().toString());
        // Back while the tooltip is showing only dismisses it, and the activity keeps running.
        activity.onBackPressed();
        assertFalse(popup.isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rotatingKeepsTheActivityAndItsTitleAndDismissesTheTooltip() throws Exception {
        start();
        tapTab("Power");
        ((ReferenceViewHolder) content().findViewHolderForAdapterPosition(0)).infoButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Copies the current configuration and swaps the width and height in dp along with the
        // orientation, so the change looks like a real rotation.
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        int portraitWidth = landscape.screenWidthDp;
        landscape.screenWidthDp = landscape.screenHeightDp;
        landscape.screenHeightDp = portraitWidth;
        controller.configurationChange(landscape);
        // assertSame shows the activity handled the change without being recreated; the Power
        // title survives and the tooltip is dismissed.
        assertSame(activity, controller.get());
        assertEquals("Power", activity.getToolbar().getTitle().toString());
        assertFalse(popup.isShowing());
    }
}
