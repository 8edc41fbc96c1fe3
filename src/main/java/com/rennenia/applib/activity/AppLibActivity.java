/*
 * Sets up a drawer-based activity for subclasses. Their onCreate calls initialize, which runs
 * super.onCreate, sets the layout and adds the Settings and More apps rows. onPostCreate then
 * locks the drawer if asked, fills the header from createAppInfoConfig, draws the menu, and either
 * loads a banner or calls onAdsRemoved. Rows and separators live in two sorted collections, and
 * showSideMenu rebuilds the menu from them after every change. A tap passes the row's key to
 * onDrawerItemClicked, and showAd keeps a loader up around a full-screen ad until the ad closes,
 * fails or times out.
 */
package com.rennenia.applib.activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.applib.base.menu.MenuBuilder;
import app.base.prefs.AppPrefs;
import app.core.lib.info.AppInfoConfig;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.rennenia.unitconverter.R;

import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The library's base activity: the side menu in the navigation drawer with its header, the rate
 * dialog and the ads. Side menu items and separators are placed by key, lowest first.
 */
public abstract class AppLibActivity extends AppCompatActivity {

    /**
     * Side menu keys of the library's own items.
     */
    protected static final int SETTINGS_ITEM = 1000;
    /**
     * 2000 sorts after SETTINGS_ITEM, so More apps sits below Settings, and subclass keys under
     * 1000 appear above both.
     */
    private static final int MORE_APPS_ITEM = 2000;

    /**
     * Rows are keyed and sorted by menu position; putting a key again replaces its view.
     */
    private final TreeMap<Integer, View> sideMenuItems = new TreeMap<>();
    /**
     * A key here may have no row of its own; then only the line is drawn.
     */
    private final TreeSet<Integer> sideMenuSeparators = new TreeSet<>();
    /**
     * The no-argument constructor ties the handler to the looper of the thread that creates the
     * activity, the main thread, so showAd's timeout runs there.
     */
    private final Handler handler = new Handler();
    /**
     * Null when the app is ad-free, and after onAdsRemoved.
     */
    private AdView bannerView;

    /**
     * Takes the place of onCreate. appId is the app's id in the publisher's catalogue, which
     * nothing here reads. A theme or layout id of 0 keeps the manifest's theme and leaves the
     * content to the subclass.
     */
    protected void initialize(Bundle savedInstanceState, int appId, int themeResId, int layoutResId) {
        // The theme is set before super.onCreate and setContentView so that the views are inflated
        // with it.
        if (themeResId != 0) {
            setTheme(themeResId);
        }
        // super.onCreate runs here, so a subclass's onCreate calls initialize in its place and
        // does not also call super.onCreate.
        super.onCreate(savedInstanceState);
        if (layoutResId != 0) {
            setContentView(layoutResId);
        }
        // Rows are added after setContentView so showSideMenu can already find the menu. With a
        // layout id of 0 it finds none yet, and the stored rows are drawn from onPostCreate.
        if (isSettingsEnabled()) {
            addSideMenuItem(SETTINGS_ITEM, createSideMenuItem(0, R.string.applib_sidemenu_settings, false));
        }
        addSideMenuItem(MORE_APPS_ITEM, createSideMenuItem(0, R.string.applib_sidemenu_more_apps, false));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (!isNavigationDrawerEnabled()) {
            // Locking the drawer closed keeps the user from opening it.
            getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // The header views are looked up by id, so the layout must contain applib_drawer_header,
        // applib_drawer_icon and applib_drawer_name.
        AppInfoConfig info = createAppInfoConfig();
        findViewById(R.id.applib_drawer_header).setBackgroundColor(info.color);
        ((ImageView) findViewById(R.id.applib_drawer_icon)).setImageResource(info.icon);
        ((TextView) findViewById(R.id.applib_drawer_name)).setText(info.name);
        // Draws again in case the subclass set its content view after initialize.
        showSideMenu();

        // The premium flag is read once here. On an ad-free start onAdsRemoved finds no banner, so
        // only a subclass override of it has any effect.
        if (isAdFree()) {
            onAdsRemoved();
        } else {
            // The banner is created in code and placed in the view with id banner, which the
            // layout must contain.
            bannerView = new AdView(this);
            ((ViewGroup) findViewById(R.id.banner)).addView(bannerView);
            bannerView.loadAd(getBannerAdRequest());
        }
    }

    protected abstract boolean isNavigationDrawerEnabled();

    protected abstract boolean isSettingsEnabled();

    protected abstract AppInfoConfig createAppInfoConfig();

    protected abstract AdRequest getBannerAdRequest();

    protected abstract AdRequest getInterstitialAdRequest();

    protected abstract String getPublisherMarketUrl();

    protected abstract void showLoader();

    protected abstract void hideLoader();

    public DrawerLayout getDrawerLayout() {
        return findViewById(R.id.drawer);
    }

    public Toolbar getToolbar() {
        return findViewById(R.id.toolbar);
    }

    public void toggleDrawer() {
        DrawerLayout drawer = getDrawerLayout();
        // START is the leading edge: the left in left-to-right layouts.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    protected SharedPreferences getPrefs() {
        return AppPrefs.getPrefs(this);
    }

    protected boolean isOnline() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    protected boolean isAdFree() {
        // Read from preferences on every call, so it always gives the latest stored value.
        return AppPrefs.isPremium(this);
    }

    /**
     * A highlighted item shows its text in bold.
     */
    protected View createSideMenuItem(int icon, int text, boolean highlighted) {
        // An icon of 0 leaves no icon, and the row comes back enabled.
        return MenuBuilder.MenuItemBuilder.obtain(this).setIcon(icon).setText(text).setHighlighted(highlighted).build();
    }

    /**
     * Puts the item at key, in place of one there before. A tap on an enabled item closes the
     * drawer and calls onDrawerItemClicked(key).
     */
    protected void addSideMenuItem(final int key, View item) {
        // The enabled state is read only here. A row that is disabled at this point gets no
        // listener, and enabling it later does not add one.
        if (item.isEnabled()) {
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getDrawerLayout().closeDrawer(GravityCompat.START);
                    // key is the captured final parameter, so each row reports its own key.
                    onDrawerItemClicked(key);
                }
            });
        }
        // A replaced view stays in the layout until the redraw below clears the menu and rebuilds
        // it.
        sideMenuItems.put(key, item);
        showSideMenu();
    }

    /**
     * A line above the item at key.
     */
    protected void addSideMenuSeparator(int key) {
        // Adding a key twice has no effect.
        sideMenuSeparators.add(key);
        showSideMenu();
    }

    private void showSideMenu() {
        // Null before setContentView or in a layout without the menu; the rows are kept and drawn
        // on a later call.
        LinearLayout menu = findViewById(R.id.applib_side_menu);
        if (menu == null) {
            return;
        }
        // Clearing first is needed because every row view is added again, and addView throws
        // IllegalStateException for a view that still has a parent.
        menu.removeAllViews();
        // The union of both key sets, in ascending order. Rows at 1000 and 2000 with separators at
        // 1500 and 2000 give row 1000, a lone line, then a line and row 2000.
        TreeSet<Integer> keys = new TreeSet<>(sideMenuItems.keySet());
        keys.addAll(sideMenuSeparators);
        // 1dp in pixels, rounded: density 0.75 gives 1px and 1.5 gives 2px.
        int lineHeight = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        for (int key : keys) {
            // At a shared key the line goes first, above the row.
            if (sideMenuSeparators.contains(key)) {
                View line = new View(this);
                line.setBackgroundColor(ContextCompat.getColor(this, R.color.side_menu_separator));
                menu.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
            }
            View item = sideMenuItems.get(key);
            if (item != null) {
                menu.addView(item);
            }
        }
    }

    protected void onDrawerItemClicked(int key) {
        // The base class handles only More apps, so a subclass that overrides this must call super
        // to keep that row working.
        if (key == MORE_APPS_ITEM) {
            openMarket(getPublisherMarketUrl());
        }
    }

    private void openMarket(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether the user likes the app. Each answer is broadcast; "rate" also opens the app's
     * store page.
     */
    protected void showRateUsDialog() {
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves all three buttons and tells them apart by which.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    sendBroadcast(new Intent("broadcast_rate_us_rated_clicked"));
                    // The store URI carries this app's own package name; if no app can open it,
                    // openMarket catches the failure.
                    openMarket("market://details?id=" + getPackageName());
                } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                    sendBroadcast(new Intent("broadcast_rate_us_low_rate_clicked"));
                } else {
                    sendBroadcast(new Intent("broadcast_rate_us_cancel_clicked"));
                }
            }
        };
        new AlertDialog.Builder(this)
                .setTitle(R.string.applib_rate_title)
                .setMessage(R.string.applib_rate_message)
                .setPositiveButton(R.string.applib_rate_rate, answer)
                .setNeutralButton(R.string.applib_rate_low, answer)
                .setNegativeButton(R.string.applib_rate_later, answer)
                .show();
    }

    protected void showRateDialog() {
        // Opens the same dialog as showRateUsDialog.
        showRateUsDialog();
    }

    /**
     * Asks for a full-screen ad. With withLoader the loader shows until the ad is closed, fails to
     * load or timeoutMs passes; then onDone, if any, runs once.
     */
    protected void showAd(final boolean withLoader, final Runnable onDone, long timeoutMs) {
        if (withLoader) {
            showLoader();
        }
        final InterstitialAd ad = new InterstitialAd();
        // finish can be reached up to three times: by a close, by a load failure and by the
        // timeout. The finished flag lets only the first of these hide the loader and run onDone.
        final Runnable finish = new Runnable() {
            private boolean finished;

            @Override
            public void run() {
                if (finished) {
                    return;
                }
                finished = true;
                // Removes the pending timeout so it does not stay queued once the ad has ended.
                handler.removeCallbacks(this);
                if (withLoader) {
                    hideLoader();
                }
                if (onDone != null) {
                    onDone.run();
                }
            }
        };
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The ad is shown as soon as it loads, even after the timeout has run; in that
                // case its close finds finish already done and changes nothing.
                ad.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                finish.run();
            }

            @Override
            public void onAdClosed() {
                finish.run();
            }
        });
        // The timeout is posted before loading starts. With timeoutMs 0 it runs on the next pass
        // of the main loop, so the loader goes at once and onDone runs without waiting for the ad.
        handler.postDelayed(finish, timeoutMs);
        ad.loadAd(getInterstitialAdRequest());
    }

    /**
     * Called when the app is found ad-free: the banner goes.
     */
    protected void onAdsRemoved() {
        // The null check makes a second call do nothing.
        if (bannerView != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            // Cleared after the banner is detached, so later calls find no banner.
            bannerView = null;
        }
    }

    /**
     * A hook for subclasses; the library itself does nothing when a page is selected.
     */
    protected void onPageSelected(int position) {
    }
}
