/*
 * Abstract activity base that shows a horizontal strip of calculator tabs from a shared units
 * repository, and keeps the selected tab in step with loading, search, reorder broadcasts and the
 * saved "lastCalc" id. onCreate starts loading with repositoryListener, and when loading ends
 * refreshTabs fills the adapter and reselects the saved id. Search text goes to repository.search
 * with calculatorListener, which hands results to subclasses through onRepositoryReady and
 * onCalculatorLoaded. needsRestore and lastCalcIndex together let closing an unfinished search
 * return to the earlier tab. Tab selections also feed an ad rate limit stored as a timestamp in
 * shared preferences.
 */
package com.dranotia.unitconverter.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.base.prefs.AppPrefs;
import app.content.TabsAdapter;
import app.units.model.UnitsManager;
import units.convert.events.GraphListener;
import app.unit.UnitGraph;

public abstract class BaseTabActivity extends NavigationDrawerActivity {

	private Menu menu;

	protected UnitsManager repository;
	private RecyclerView recyclerView;
	private TabsAdapter adapter;
	private LinearLayoutManager layoutManager;
	private int tabSwitchCount = 0;
	private boolean reordering = false;
	private SearchView searchView;
	private ProgressBar progressBar;
	private int tabWidth;
	private boolean layoutReady;
	private IntentFilter reorderFilter = new IntentFilter("com.dranotia.unitsconverter.REORDER_FAVOURITES_CALCULATORS");
	/**
	 * Sets reordering before the refresh so selections made while tabs are rebuilt do not count
	 * toward an ad; RefreshRunnable clears it afterwards on the UI thread.
	 */
	private BroadcastReceiver reorderReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			reordering = true;
			runOnUiThread(new RefreshRunnable());
		}
	};

	private GraphListener repositoryListener = new GraphListener() {
		@Override
		public void onEnd() {
			refreshTabs();
			// If the saved id is not among the tabs, the first tab is selected instead.
			if (!adapter.selectById(getPrefs().getInt("lastCalc", 0)))
				adapter.setSelectedIndex(0);
		}
	};

	private GraphListener calculatorListener = new GraphListener() {
		@Override
		public void onStart() {
			// Remember the tab that was selected before search results replace the view, so
			// closing search can reselect it. Later letters of the same search keep that tab.
			if (adapter != null && !needsRestore)
				lastCalcIndex = adapter.getSelectedId();
			// Runs on every search start; needsRestore is set only after the check above, so later
			// letters of one search keep the first remembered tab.
			onRepositoryReady();
			needsRestore = true;
		}
		
		@Override
		public void onGraph(UnitGraph unit) {
			onCalculatorLoaded(unit);
		};
	};

	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextChange(String newText) {
			repository.search(newText, calculatorListener);
			// Returning false leaves the SearchView's own handling of the text in place.
			return false;
		}

		@Override
		public boolean onQueryTextSubmit(String query) {
			return false;
		}
	};

	private long getLastAdShowTime(){
		SharedPreferences prefs = getSharedPreferences("unitconverter.prefs" , MODE_PRIVATE);
		return prefs.getLong("LastTimeAdShow", defaultAdShowTime);
	}

	/**
	 * -1 marks that no ad time has been stored yet; onCreate replaces it on first run.
	 */
	private long defaultAdShowTime = -1;

	private void setupTabs() {
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Fits four and a half tabs across the screen, e.g. 1080 px / 4.5 = 240 px per tab.
		tabWidth = (int) (metrics.widthPixels / 4.5);
		int tabHeight = getResources().getDimensionPixelSize(R.dimen.tab_height);

		int lastCalc = getPrefs().getInt("lastCalc", 0);
		layoutReady = false;
		recyclerView = findViewById(R.id.tabsRecyclerView);
		adapter = new TabsAdapter(tabWidth, tabHeight,lastCalc){

			@Override
			public void setSelectedIndex(int selectedIndex) {
				super.setSelectedIndex(selectedIndex);
				if(layoutManager != null)
					layoutManager.scrollToPosition(selectedIndex);
				// -1 selects no tab, and there is no position to scroll to.
				if (selectedIndex >= 0)
					recyclerView.smoothScrollToPosition(selectedIndex);

				UnitGraph selectedUnit = getSelectedCategory();
				if(selectedUnit != null){
					onCalculatorSelected(selectedUnit);

					// After a few tab switches, show an ad at most once every 180 seconds
					if(tabSwitchCount > 2 && layoutReady && !reordering) {
						// Example: last ad at 1,000,000 ms and now 1,181,000 ms gives 181 s, which
						// is over 180, so the time is saved and an ad may show. The time is saved
						// even for premium users.
						if (((System.currentTimeMillis() - getLastAdShowTime())/1000) > 180) {
							saveLastAdShowTime(System.currentTimeMillis());
							if(!AppPrefs.isPremium(getApplicationContext())) {
								showAd(true,null, 10000);
							}
						}
						// With the check before the increment below, the first check happens on
						// the fourth selection, when tabSwitchCount is 3; after the reset the
						// increment leaves it at 1.
						tabSwitchCount = 0;
					}
					// The first selection after setup or resume only sets this flag, so that
					// selection is never counted as a user switch for ads.
					layoutReady = true;
					tabSwitchCount++;
				}
			}
		};
		recyclerView.setAdapter(adapter);
		// Does nothing until the repository has loaded; repositoryListener.onEnd calls refreshTabs
		// again when loading ends.
		refreshTabs();

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);

		RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
		animator.setMoveDuration(300);
		recyclerView.setItemAnimator(animator);

	}

	private void saveLastAdShowTime(long timeStamp){
		SharedPreferences prefs = getSharedPreferences("unitconverter.prefs" , MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("LastTimeAdShow", timeStamp);
		editor.apply();
	}

	/**
	 * True while search results may have replaced the selected tab; lastCalcIndex holds the id to
	 * reselect when search closes.
	 */
	private boolean needsRestore = false;
	private int lastCalcIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressBar = findViewById(R.id.loading_progress);
		repository = UnitsManager.getInstance(this);
		repository.loadUnits(this, repositoryListener);
		setupTabs();
		registerReceiver(reorderReceiver, reorderFilter);

		if(getLastAdShowTime() == defaultAdShowTime){
			// Stores a time exactly 180 s ago, so on a first run the ad check passes as soon as it
			// is reached.
			saveLastAdShowTime(System.currentTimeMillis() - 180000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.menu = menu;
		getMenuInflater().inflate(R.menu.main, menu);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
		searchView.setIconifiedByDefault(true);
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			@Override
			public boolean onClose() {
				if (needsRestore) {
					needsRestore = false;
					if(adapter != null)
						adapter.selectById(lastCalcIndex);
				}
				// Returning true consumes the close event, so the SearchView does not run its own
				// close handling.
				return true;
			}
		});
		MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Same restore as onClose, because collapsing the menu item can close search
				// without that listener.
				if (needsRestore) {
					needsRestore = false;
					if(adapter != null)
						adapter.selectById(lastCalcIndex);
				}
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
		});
		searchView.setOnSearchClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The query listener is attached only when search opens and removed in
				// onCalculatorSelected, so text changes while the view collapses start no search.
				searchView.setOnQueryTextListener(queryListener);
				getSupportActionBar().setTitle(getString(R.string.app_name));
				// Starts a search with an empty query as soon as search opens, before any text is
				// typed.
				repository.search("", calculatorListener);
			}
		});
		return true;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(reorderReceiver);
		repository = null;
		// As in saveState, a negative id (no calculator selected) is not saved.
		if (adapter != null && adapter.getSelectedId() >= 0)
			getPrefs().edit().putInt("lastCalc", adapter.getSelectedId()).commit();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared on pause and resume so the selection made while the layout comes back is not
		// counted as a tab switch.
		layoutReady = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		layoutReady = false;
		tabSwitchCount = 0;
	}

	protected abstract void onCalculatorLoaded(UnitGraph unit);

	protected abstract void onRepositoryReady();

	protected void onCalculatorSelected(UnitGraph unit) {
		// A chosen calculator ends the search, so collapsing it must not reselect the earlier tab.
		needsRestore = false;
		if (menu != null) {
			searchView.setOnQueryTextListener(null);
			// Versions above HONEYCOMB_MR2 collapse the action view; older ones only clear focus
			// and close the options menu.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
				menu.findItem(R.id.action_search).collapseActionView();
			} else {
				searchView.clearFocus();
				closeOptionsMenu();
			}
		}
		if(progressBar.getVisibility() != View.GONE)
			progressBar.setVisibility(View.GONE);
		// Keeps lastCalcIndex on the current tab so a later search close returns here.
		if (adapter != null)
			lastCalcIndex = adapter.getSelectedId();
	}

	protected void saveState(SharedPreferences.Editor editor) {
		int selectedId = adapter.getSelectedId();
		if (selectedId >= 0)
			editor.putInt("lastCalc", selectedId);
	}

	private class RefreshRunnable implements Runnable {
		@Override
		public void run() {
			refreshTabs();
			reordering = false;
		}
	}

	public void selectCalculator(UnitGraph unit) {
		// A null unit selects -1, leaving no tab selected, and skips onCalculatorSelected.
		adapter.selectById(unit == null ? -1 : unit.getId());
		if (unit != null) {
			onCalculatorSelected(unit);
		}
	}

	public void refreshTabs() {
		if (repository == null || adapter == null)
			return;

		if (repository.isLoaded()) {
			adapter.setCategories(repository.getUnits());
			int selectedId = getPrefs().getInt("lastCalc", 0);
			// When the saved id has no tab, the unit is looked up in the repository and shown
			// without a tab; if it is absent too, an empty search hands results to the subclass.
			if (!adapter.selectById(selectedId)) {
				UnitGraph unit = repository.getUnit(selectedId);
				if (unit != null)
					onCalculatorSelected(unit);
				else
					repository.search("", calculatorListener);
			}
		}
	}
}
