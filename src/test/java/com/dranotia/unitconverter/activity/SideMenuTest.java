/*
 * Tests the drawer, the rate dialog and the ad flow on the main screen. sideMenu reads the side
 * menu's children as text, adding (disabled) to a disabled item and writing --- for any child that
 * is not text; tapSideMenu clicks an item by its exact text. rateDialogAfterADay backdates the
 * first-enter time by 21 hours so that start shows the rate dialog, answerRateDialog presses one
 * of its buttons, and restart recreates the activity and checks that no dialog comes back.
 * tabSwitchesAskForAnAd sets the last ad time and taps tabs until the loader shows.
 */
package com.dranotia.unitconverter.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;

import app.base.prefs.AppPrefs;

import com.rennenia.unitconverter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest extends MainScreen {

    private List<String> sideMenu() {
        ViewGroup menu = activity.findViewById(R.id.applib_side_menu);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            // An enabled About reads About, a disabled item with empty text reads " (disabled)",
            // and a child that is not a TextView reads ---.
            items.add(item instanceof TextView ? ((TextView) item).getText() + (item.isEnabled() ? "" : " (disabled)") : "---");
        }
        return items;
    }

    private void tapSideMenu(String text) {
        ViewGroup menu = activity.findViewById(R.id.applib_side_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (item instanceof TextView && ((TextView) item).getText().toString().equals(text)) {
                item.performClick();
                return;
            }
        }
        // Fails with the missing text when no item matches.
        throw new AssertionError(text);
    }

    @Test
    public void toolbarToggleOpensTheDrawerAndSettingsOpensPreferences() throws Exception {
        start();
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar, the drawer toggle among them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides as it is drawn.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        // Thirty frames of 20 ms, 600 ms in all, drawing the decor view each frame so the slide
        // can run to its end.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.getWindow().getDecorView().draw(canvas);
        }
        assertTrue(activity.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        assertEquals(List.of("Settings", "More apps"), sideMenu());

        tapSideMenu("Settings");
        // The intent is taken from the shadow instead of actually starting the activity.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), started.getComponent().getClassName());
    }

    private AlertDialog rateDialogAfterADay() throws Exception {
        // 21 hours in milliseconds before now; with that much time elapsed, start shows the rate
        // dialog.
        AppPrefs.getPrefs(context).edit().putLong("APP_FIRST_ENTER_TIME", System.currentTimeMillis() - 21 * 3600_000L).apply();
        start();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void answerRateDialog(int button) throws Exception {
        rateDialogAfterADay().getButton(button).performClick();
        // Idling runs anything the button's handler posted before the menu is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void restart() throws Exception {
        controller.pause().stop().destroy();
        start();
        // If no new dialog appears, getLatestDialog returns the rate dialog that was already
        // dismissed, so this assertion shows that the restart did not show it again.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rateLaterKeepsAboutWhichOpensTheAboutDialog() throws Exception {
        answerRateDialog(DialogInterface.BUTTON_NEGATIVE);
        // Later adds a separator, About and an empty disabled item, and all of them survive a
        // restart.
        assertEquals(List.of("Settings", "---", "About", " (disabled)", "More apps"), sideMenu());
        restart();
        assertEquals(List.of("Settings", "---", "About", " (disabled)", "More apps"), sideMenu());

        tapSideMenu("About");
        Dialog about = ShadowDialog.getLatestDialog();
        // The About dialog shows the app version; its site link starts a view intent, and the mail
        // link wraps its intent in a chooser.
        assertEquals("Version 1.0.1", ((TextView) about.findViewById(R.id.about_us_ver)).getText().toString());
        about.findViewById(R.id.about_us_www).performClick();
        assertEquals("http://www.example.com", shadowOf(activity).getNextStartedActivity().getDataString());
        about.findViewById(R.id.about_us_main_mail).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        about.findViewById(R.id.about_us_close).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void rateOpensTheStoreAndAboutGoesAfterARestart() throws Exception {
        answerRateDialog(DialogInterface.BUTTON_POSITIVE);
        // Rate starts a view intent on the store page of this package and adds another separator
        // at once, but after a restart only Settings and More apps remain.
        assertEquals("market://details?id=com.rennenia.unitconverter", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(List.of("Settings", "---", "About", "---", " (disabled)", "More apps"), sideMenu());
        restart();
        assertEquals(List.of("Settings", "More apps"), sideMenu());
    }

    @Test
    public void lowRateAlsoEndsTheAboutItemAfterARestart() throws Exception {
        answerRateDialog(DialogInterface.BUTTON_NEUTRAL);
        // The neutral button stores RATE_US_CANCELED as false; the default of true passed here
        // makes a missing key fail the assertion.
        assertFalse(AppPrefs.getPrefs(context).getBoolean("RATE_US_CANCELED", true));
        restart();
        assertEquals(List.of("Settings", "More apps"), sideMenu());
    }

    private boolean tabSwitchesAskForAnAd() throws Exception {
        // Writes LastTimeAdShow as 1 into the shared preferences file unitconverter.prefs, opened
        // by name with mode 0, before start reads it.
        context.getSharedPreferences("unitconverter.prefs", 0).edit().putLong("LastTimeAdShow", 1).apply();
        start();
        View loader = activity.findViewById(R.id.loader);
        // Taps tabs one at a time and stops at the first one that shows the loader; idling must
        // then hide the loader again. The result tells whether any tab switch asked for an ad.
        for (String name : new String[] {"Temperature", "Area", "Power", "Length"}) {
            tapTabIcon(name);
            if (loader.getVisibility() == View.VISIBLE) {
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(View.GONE, loader.getVisibility());
                return true;
            }
        }
        return false;
    }

    @Test
    public void tabSwitchesAskForOneInterstitialUnlessPremium() throws Exception {
        assertTrue(tabSwitchesAskForAnAd());
    }

    @Test
    public void premiumGetsNoInterstitialAndNoBanner() throws Exception {
        // IS_PREMIUM is set before start, so no tab switch shows the loader and the banner stays
        // gone.
        AppPrefs.getPrefs(context).edit().putBoolean("IS_PREMIUM", true).apply();
        assertFalse(tabSwitchesAskForAnAd());
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
    }
}
