/*
 * Tests the settings screens and their effect on the main screen. Settings are changed in a
 * separately built PreferencesActivity or ReorderCalculatorsActivity, with the main activity
 * paused or not yet started. The results are read back from shared preferences, from the drawable
 * resource ids of the toggle icons, and from the main screen once it is resumed or started again.
 */
package com.dranotia.unitconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.base.prefs.AppPrefs;
import app.content.TabViewHolder;

import com.rennenia.unitconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends MainScreen {

    private int icon(ImageView view) {
        // A toggle's state is read as the resource id its ImageView drawable was created from.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void accuracyChosenInSettingsReachesTheRows() throws Exception {
        start();
        tapTab("Length");
        assertEquals("inch = 39.37", rowOf("inch"));
        controller.pause();
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        ((SeekBar) settings.findViewById(R.id.accuracy_seekbar)).setProgress(4);
        assertEquals("0.00000", ((TextView) settings.findViewById(R.id.accuracy_pref_subtitle)).getText().toString());
        controller.resume();
        assertEquals("inch = 39.37008", rowOf("inch"));
    }

    @Test
    public void togglesFlipTheirIconAndAreKept() throws Exception {
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals(R.drawable.ic_check_box_outline_blank_black_24dp, icon(settings.findViewById(R.id.keepOnToggle)));
        assertEquals(R.drawable.ic_check_box_black_24dp, icon(settings.findViewById(R.id.analitics_toggle)));
        settings.findViewById(R.id.keepOnToggle).performClick();
        settings.findViewById(R.id.analitics_toggle).performClick();
        assertEquals(R.drawable.ic_check_box_black_24dp, icon(settings.findViewById(R.id.keepOnToggle)));

        // A newly built PreferencesActivity reads the flipped states back, keep-on checked and
        // analytics cleared, and a main activity started afterwards sets FLAG_KEEP_SCREEN_ON.
        settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        assertEquals(R.drawable.ic_check_box_black_24dp, icon(settings.findViewById(R.id.keepOnToggle)));
        assertEquals(R.drawable.ic_check_box_outline_blank_black_24dp, icon(settings.findViewById(R.id.analitics_toggle)));
        start();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    private int firstTabId() {
        // A holder of view type 0 bound to position 0 is the first tab; its categoryId is the id
        // of the calculator shown first.
        TabViewHolder tab = (TabViewHolder) tabs().getAdapter().createViewHolder(tabs(), 0);
        tabs().getAdapter().bindViewHolder(tab, 0);
        return tab.categoryId;
    }

    @Test
    public void dragAndBackReorderTheTabsNowAndAtTheNextLoad() throws Exception {
        start();
        assertEquals(1, firstTabId());
        ReorderCalculatorsActivity reorder = Robolectric.buildActivity(ReorderCalculatorsActivity.class).setup().get();
        RecyclerView list = reorder.findViewById(R.id.reorderList);
        // dragCallback is private, so it is read by reflection and its onMove is called to swap
        // positions 0 and 1 as a drag would.
        Field callback = ReorderCalculatorsActivity.class.getDeclaredField("dragCallback");
        callback.setAccessible(true);
        ((ItemTouchHelper.Callback) callback.get(reorder)).onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        // Back saves the new order, ids 1 and 2 swapped, as 2;1;3;4;5, and the main tabs follow
        // once the looper idles.
        reorder.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2;1;3;4;5", AppPrefs.getPrefs(context).getString("CURRENT_ORDER", null));
        assertEquals(2, firstTabId());

        controller.pause().stop().destroy();
        // newProcess clears the singletons, so the next start loads the units again and applies
        // the saved order.
        newProcess();
        start();
        assertEquals(2, firstTabId());
    }

    @Test
    public void backBeforeTheUnitsLoadLeavesTheSavedOrder() {
        // start is never called here, so the units are not loaded; back still finishes the
        // activity, and CURRENT_ORDER stays unset, reading as the default 0.
        ReorderCalculatorsActivity reorder = Robolectric.buildActivity(ReorderCalculatorsActivity.class).setup().get();
        reorder.onBackPressed();
        assertTrue(reorder.isFinishing());
        assertEquals("0", AppPrefs.getPrefs(context).getString("CURRENT_ORDER", "0"));
    }
}
