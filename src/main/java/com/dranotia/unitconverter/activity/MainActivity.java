/*
 * The main screen of a unit converter. A RecyclerView, driven by a ReferenceAdapter, lists
 * categories and their units. An EditText and a Spinner set the base value and unit, and both are
 * saved per category under preference keys that end in the category id. A draggable floating
 * button shows or hides a draggable calculator panel, whose formula text OnCalcClicked builds and
 * evaluates with a jeval Evaluator. The minX/maxX/minY/maxY bounds are shared state:
 * FabPositionRunnable and setupCalcDialog compute them only after layout, and both touch listeners
 * read them. Many events close the single open tooltip.
 */
package com.dranotia.unitconverter.activity;

import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;
import com.google.android.gms.ads.MobileAds;

import app.applib.base.menu.MenuBuilder;
import app.base.prefs.AppPrefs;
import app.content.ReferenceAdapter;
import app.ui.unitlist.UnitSpinnerAdapter;
import app.unit.Unit;
import app.unit.UnitGraph;
import app.rate.RateUsReceiver;
import app.tooltip.Tooltip;
import net.sourceforge.jeval.EvaluationException;
import net.sourceforge.jeval.Evaluator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseTabActivity {
	private CoordinatorLayout floatingContainer;
	private View loader;
	/**
	 * Set by showLoader and cleared by hideLoader; while it is true, onBackPressed does nothing.
	 */
	private boolean isLoading;
	/**
	 * Margin bounds for the floating button: 5% of the button size from the top-left, and the
	 * container size minus 105% of the button size at the far edge. They stay 0 until
	 * FabPositionRunnable or setupCalcDialog runs after layout.
	 */
	private int minX;
	private int maxX;
	private int minY;
	private int maxY;
	private int tooltipColor;
	private Tooltip tooltip;
	private Handler handler;
	private CoordinatorLayout.LayoutParams fabLayoutParams;
	private AnimationSet fabEnterAnim;
	private ImageView fab;
	private View calcDialog;
	private RecyclerView contentList;
	private Spinner spinner;
	private EditText editText;
	private ArrayAdapter<Unit> unitAdapter;
	private View baseUnitContainer;
	private TextView calcFormula;
	/**
	 * -1 means "not loaded yet"; getCalcWidth and getCalcHeight fill these once and cache them.
	 */
	private int calcWidth = -1;
	private int calcHeight = -1;
	private RateUsReceiver rateReceiver;

	/**
	 * Removes one trailing operator, evaluates the rest and appends that operator again, so an
	 * unfinished formula such as "12+3+" is evaluated as "12+3" and the '+' comes back on the end.
	 * Inputs of one character are never trimmed. The display symbols and the decimal comma become
	 * '*', '/' and '.' before evaluation.
	 */
	private String evaluateInput(String stringfiedInput) throws EvaluationException {
		String additionalChar = "";
		if (stringfiedInput.length() > 1) {
			char lastChar = stringfiedInput.charAt(stringfiedInput.length() - 1);
			if (isOperator(lastChar)) {
				additionalChar = "" + stringfiedInput.charAt(stringfiedInput.length() - 1);
				stringfiedInput = stringfiedInput.substring(0, stringfiedInput.length() - 1);
			}
		}
		String finalInput = stringfiedInput.replace(',', '.').replace('×', '*').replace('÷','/');
		return evaluator.evaluate(finalInput) + additionalChar;
	}

	/**
	 * The value comes from "calc_height" in preferences; a missing or non-positive value falls
	 * back to the dimension resource. The result is cached, so later preference changes are not
	 * seen.
	 */
	private int getCalcHeight() {
		if (calcHeight == -1)  {
			calcHeight = getPrefs().getInt("calc_height", -1);
			if (calcHeight <= 0) {
				calcHeight = getResources().getDimensionPixelSize(R.dimen.basic_calc_dialog_height);
			}
		}
		return calcHeight;
	}

	private int getCalcWidth() {
		if (calcWidth == -1) {
			calcWidth = getPrefs().getInt("calc_width", -1);
			if (calcWidth <= 0) {
				calcWidth = getResources().getDimensionPixelSize(R.dimen.basic_calc_dialog_width);
			}
		}
		return calcWidth;
	}

	/**
	 * Returns -1 when nothing is stored; the CalcDialogTouchListener constructor then centres the
	 * panel.
	 */
	private int getCalcX() {
		return getPrefs().getInt("calcX", -1);
	}

	private int getCalcY() {
		return getPrefs().getInt("calcY", -1);
	}

	/**
	 * Adapter for RecyclerView. It shows list of units for all current calculator's categories.
	 */
	private ReferenceAdapter contentAdapter = new  ReferenceAdapter() {

		@Override
		public void onCategoryClick(UnitGraph category) {
			selectCalculator(category);
		}

		// Used as the general "close the tooltip" hook: list touches, drawer opening,
		// configuration changes and category switches all call it.
		@Override
		public void onDataChanged() {
			// hide tooltip on data changes
			if (tooltip != null) {
				tooltip.dismiss();
				tooltip = null;
			}
		}

		@Override
		public void onUnitLongClick(Unit unit) {
			// make the unit a base unit by invoking spinner selection
			spinner.setSelection(unitAdapter.getPosition(unit));
			// Calls selectCalcUnit directly as well, so the unit is stored and the list refreshed
			// whether or not the spinner reports a selection change.
			selectCalcUnit(unit);
		}

		@Override
		public void onInfoClick(View v, Unit unit) {
			// Closes any open tooltip first, so at most one tooltip is referenced at a time.
			onDataChanged();
			Tooltip.TooltipBuilder tooltipBuilder = new Tooltip.TooltipBuilder(v);
			tooltipBuilder.setText(unit.getDisplayName());
			tooltipBuilder.setCornerRadius(R.dimen.tooltip_cornerRadius);
			tooltipBuilder.setBackgroundColor(tooltipColor);
			tooltipBuilder.setPadding(R.dimen.tooltip_padding);
			tooltipBuilder.setTextSize(R.dimen.tooltip_textSize);
			tooltipBuilder.setTextColor(Color.WHITE);
			tooltipBuilder.setOffset(48);
			tooltip = tooltipBuilder.build();
		}
	};

	private void setupContentList() {
		contentList = findViewById(R.id.contentRecyclerView);
		contentList.setAdapter(contentAdapter);
		// Returns false so that, after the tooltip is closed, the RecyclerView still handles the
		// touch and scrolls normally.
		contentList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				contentAdapter.onDataChanged();
				return false;
			}
		});
		RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
		animator.setMoveDuration(300L);
		contentList.setItemAnimator(animator);
		// Binds the EditText and Spinner; onCalculatorSelected calls this again if the spinner is
		// still null.
		setupBaseUnitView();
	}

	private void setupFloatingButton() {
		floatingContainer = findViewById(R.id.floatingContainer);
		fab = findViewById(R.id.fab);
		fabLayoutParams = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
		fab.setOnTouchListener(new FabTouchListener());
		fabEnterAnim = (AnimationSet) AnimationUtils.loadAnimation(this, R.anim.calc_enter_anim);
		handler = new Handler();
		// The first positioning is delayed because the button and container have no measured size
		// before layout; FabPositionRunnable retries if they are still unmeasured.
		handler.postDelayed(new FabPositionRunnable(0), 1000);
	}

	/**
	 * Runs its setup only once, on the first toggle. It needs the button and container to be laid
	 * out, because the bounds come from their sizes.
	 */
	private void setupCalcDialog() {
		if (calcDialog == null) {
			calcDialog = findViewById(R.id.calc_dialog_container);

			View button = calcDialog.findViewById(R.id.calc_dialog_close_button);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					calcDialog.setVisibility(View.GONE);
				}
			});

			View titlebar = calcDialog.findViewById(R.id.calc_dialog_titlebar);
			// The listener's constructor places and sizes the panel at once, using maxX and maxY
			// as they stand here (the values from FabPositionRunnable), before the lines below
			// recompute them.
			titlebar.setOnTouchListener(new CalcDialogTouchListener(calcDialog.getLayoutParams()));

			calcFormula = findViewById(R.id.calc_formula);

			/* Limit dialog to visible area */
			minX = (int) (fab.getWidth() * 0.05f);
			minY = (int) (fab.getHeight() * 0.05f);
			maxX = floatingContainer.getMeasuredWidth();
			maxY = floatingContainer.getMeasuredHeight();
			float fabWidth = fab.getWidth();
			float fabHeight = fab.getHeight();
			maxX = maxX - (int)(fabWidth * 1.05f);
			maxY = maxY - (int)(fabHeight * 1.05f);
		}
	}

	/**
	 * Adds one to the launch counter, records the first launch time only while it is still 0, and
	 * registers the rate-prompt receiver for three actions; onDestroy unregisters it.
	 */
	private void trackAppLaunch() {
		Log.d("APP STARTS COUNT",""+AppPrefs.getPrefs(this).getInt("APP_OPEN_TIME",0));
		int appCount = AppPrefs.getPrefs(this).getInt("APP_OPEN_TIME",0)+1;
		AppPrefs.getPrefs(this).edit().putInt("APP_OPEN_TIME",appCount).apply();
		if(AppPrefs.getPrefs(this).getLong("APP_FIRST_ENTER_TIME",0)==0) {
			AppPrefs.getPrefs(this).edit().putLong("APP_FIRST_ENTER_TIME",System.currentTimeMillis()).apply();
		}

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_rate_us_rated_clicked");
        filter.addAction("broadcast_rate_us_cancel_clicked");
		filter.addAction("broadcast_rate_us_low_rate_clicked");
        rateReceiver = new RateUsReceiver(this);
        registerReceiver(rateReceiver, filter);
	}

	private void setupBaseUnitView() {
		baseUnitContainer = findViewById(R.id.base_unit_container);
		editText = baseUnitContainer.findViewById(R.id.edit_text);
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
		spinner = baseUnitContainer.findViewById(R.id.spinner);
	}


	/**
	 * The comma counts as an operator so that appendOperator replaces a trailing comma or symbol
	 * instead of stacking them: "5+" followed by ',' becomes "5,".
	 */
	private boolean isOperator(char lastChar) {
		return lastChar == '+' || lastChar == '-' || lastChar == '×' || lastChar == '÷' || lastChar == ',';
	}

	/**
	 * Does nothing without a category. Otherwise it stores the unit id under
	 * LAST_CALCU_UNIT_<categoryId>, which onCalculatorSelected reads back. commit writes
	 * synchronously.
	 */
	private void selectCalcUnit(Unit unit) {
		if (contentAdapter.getCategory() != null) {
			contentAdapter.setSelectedUnit(unit);
			getPrefs().edit().putInt("LAST_CALCU_UNIT_" + contentAdapter.getCategory().getId(), contentAdapter.getSelectedUnit().getId()).commit();
			contentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any exception is swallowed, so text that BigDecimal rejects (an empty field, a lone '-', or
	 * "1,5") leaves the list at its last valid value. Only parsable strings reach the
	 * LAST_CALC_VAL_ key.
	 */
	private void onValueEntered(String newValue) {
		try {
			BigDecimal value = new BigDecimal(newValue);
			contentAdapter.setValue(value);
			getPrefs().edit().putString("LAST_CALC_VAL_" + contentAdapter.getCategory().getId(), newValue).commit();
			contentAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// ignore
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Also fires for the programmatic setText in onCalculatorSelected, not only for
			// typing.
			onValueEntered(s.toString());
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
			selectCalcUnit((Unit) adapterView.getItemAtPosition(position));
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	};

	/**
	 * An empty formula stays empty, so a formula can never start with an operator or comma. A
	 * trailing operator is replaced, not doubled: "7×" followed by '+' gives "7+".
	 */
	private String appendOperator(String formula, char lastChar) {
		if (formula.length() == 0) {
			return formula;
		} else if (isOperator(formula.charAt(formula.length() - 1))) {
			formula = formula.substring(0, formula.length() - 1) + lastChar;
		} else {
			formula += lastChar;
		}
		return formula;
	}

	/**
	 * On the Done action it clears focus and hides the soft keyboard. handled stays false, so the
	 * default editor action still runs.
	 */
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
			boolean handled = false;
			if (actionId == EditorInfo.IME_ACTION_DONE) {
				editText.clearFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View currentFocus = getCurrentFocus();
				if (currentFocus == null) {
					currentFocus = new View(MainActivity.this);
				}
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
				handled = false;
			}
			return handled;
		}
	};
	Evaluator evaluator = new Evaluator();

	/**
	 * Stores the floating button's margins as pos_x/pos_y, which FabPositionRunnable reads on the
	 * next launch; it is called from onDestroy.
	 */
	private void saveCalcPosition() {
		SharedPreferences.Editor editor = getPrefs().edit();
		editor.putInt("pos_x", fabLayoutParams.leftMargin);
		editor.putInt("pos_y", fabLayoutParams.topMargin);
		saveState(editor);
		editor.apply();
	}

	/**
	 * The prompt appears only when the user is not premium, the first launch was recorded more
	 * than 20 hours ago, at least one launch was counted and the device is online. The
	 * RATE_US_SHOWN flag limits it to a single showing.
	 */
	private void maybeShowRateUs(){

		if(!AppPrefs.isPremium(this)&&AppPrefs.getPrefs(this).getLong("APP_FIRST_ENTER_TIME",0)!=0&&(System.currentTimeMillis()-AppPrefs.getPrefs(this).getLong("APP_FIRST_ENTER_TIME",0)> TimeUnit.HOURS.toMillis(20))&&AppPrefs.getPrefs(this).getInt("APP_OPEN_TIME",0)>0&&isOnline()) {

			if(!AppPrefs.getPrefs(this).getBoolean("RATE_US_SHOWN", false)) {
				showRateUsDialog();
				AppPrefs.getPrefs(this).edit().putBoolean("RATE_US_SHOWN",true).apply();
			}
		}
	}

	@Override
	protected void onPageSelected (int position) {
		super.onPageSelected(position);
	}

	@Override
	protected SharedPreferences getPrefs() {
		return AppPrefs.getPrefs(this);
	}


	/**
	 * When the formula is longer than 15 characters, only erase, AC and equals are accepted. A
	 * lone "0" counts as empty, so the first digit replaces it. The new text is built by the key's
	 * case, then checked so that each operand has at most one comma, then evaluated.
	 */
	public void OnCalcClicked(View v) {

		String formula = calcFormula.getText().toString().trim();
		if (formula.length() > 15 && v.getId() != R.id.calc_erase && v.getId() != R.id.calc_ac && v.getId() != R.id.calc_equals) {
			return;
		} else if (formula.equals("0")) {
			formula = "";
		}
		String newFormula;
		switch (v.getId()) {
			case R.id.calc_equals:
				newFormula = formula;
				break;
			case R.id.calc_erase:
				newFormula = formula;
				// After equals the text is "formula\n=result", so erase removes the whole result
				// line and leaves the formula: "2+3\n=R" becomes "2+3".
				if (newFormula.contains("\n")) {
					newFormula = newFormula.substring(0, newFormula.indexOf('\n'));
				} else if (newFormula.contains("=")){
					newFormula = newFormula.substring(0, newFormula.indexOf('='));
				} else if (newFormula.length() > 0){
					newFormula = newFormula.substring(0, newFormula.length() - 1);
				}
				break;
			case R.id.calc_ac:
				newFormula = "";
				break;
			case R.id.calc_plus:
				newFormula = appendOperator(formula, '+');
				break;
			case R.id.calc_minus:
				newFormula = appendOperator(formula, '-');
				break;
			case R.id.calc_divide:
				newFormula = appendOperator(formula, '÷');
				break;
			case R.id.calc_multiply:
				newFormula = appendOperator(formula, '×');
				break;
			case R.id.calc_comma:
				newFormula = appendOperator(formula, ',');
				break;
			case R.id.calc_7:
				newFormula = formula + "7";
				break;
			case R.id.calc_8:
				newFormula = formula + "8";
				break;
			case R.id.calc_9:
				newFormula = formula + "9";
				break;
			case R.id.calc_4:
				newFormula = formula + "4";
				break;
			case R.id.calc_5:
				newFormula = formula + "5";
				break;
			case R.id.calc_6:
				newFormula = formula + "6";
				break;
			case R.id.calc_1:
				newFormula = formula + "1";
				break;
			case R.id.calc_2:
				newFormula = formula + "2";
				break;
			case R.id.calc_3:
				newFormula = formula + "3";
				break;
			case R.id.calc_0:
				newFormula = formula + "0";
				break;
			default:
				newFormula = formula;
				break;
		}
		// on evaluation failure the previous text stands as the result
		String result = formula;
		try {
			// The text is split at '+', '-', '×' and '÷', and each operand is checked for more
			// than one comma.
			for (String groupString : newFormula.split("\\+|-|×|÷")) {
				if (groupString.contains(",")) {
					//Если значение с точкой
					String[] parts = groupString.split(",");
					int partCount;
					//Если после последней точки нет цифр - выдает ошибку
					if (groupString.charAt(groupString.length() - 1) == ',') {
						// String.split drops trailing empty strings, so a trailing comma is
						// counted as an extra part: "1,2," splits into 2 parts, counts as 3 and is
						// rejected, while "1," counts as 2 and is allowed.
						partCount = parts.length + 1;
					}
					else  {
						partCount = parts.length;
					}
					if (partCount > 2) {
						// Restores the old formula; break only leaves the loop, and evaluation
						// still runs on the restored text.
						newFormula = formula;
						break;
					}

				}
			}

			// result is shown only for the equals key; for other keys the display is set to
			// newFormula and result is not used.
			if (!newFormula.isEmpty()) {
				result = evaluateInput(newFormula);
			}
			else {
				result = "";
			}
		}
		catch (EvaluationException e) {
			e.printStackTrace();
		}
		final String resultEval = result.isEmpty()? "0" : result;
		// Equals turns "12+3" into "12+3\n=" plus the evaluated value, and an empty result shows
		// as "0". Pressing equals again while "=" is present leaves the text as it is.
		calcFormula.setText(v.getId() == R.id.calc_equals && !newFormula.contains("=") ? newFormula + "\n=" + resultEval: newFormula);

	}

	/**
	 * The drawer is locked closed while loading; loader may be null, so only its visibility is
	 * guarded.
	 */
	@Override
	protected void showLoader() {
		if (loader != null) {
			loader.setVisibility(View.VISIBLE);
		}
		isLoading = true;
		getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
	}

	@Override
	protected void hideLoader() {
		if (loader !=null) {
			loader.setVisibility(View.GONE);
		}
		isLoading = false;
		getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}

	/**
	 * Adds items only for non-premium users; 1400 and 1500 are the positions passed to the side
	 * menu helpers, and the item at 1500 is added disabled.
	 */
	public void addSideMenuItems() {
		if(!AppPrefs.isPremium(this)) {
			addSideMenuSeparator(1400);
			this.addSideMenuItem(1400, this.createSideMenuItem(R.drawable.applib_ic_about_us, R.string.applib_sidemenu_about_us_button, true));
			MenuBuilder.MenuItemBuilder mibGoPremium = MenuBuilder.MenuItemBuilder.obtain(this);
			mibGoPremium.setEnabled(false);
			addSideMenuItem(1500, mibGoPremium.build());
		}
	}

	/**
	 * The first back press closes an open tooltip; while loading, back presses are ignored.
	 */
	@Override
	public void onBackPressed() {
		if (tooltip !=null) {
			tooltip.dismiss();
			tooltip = null;
		} else if (!isLoading) {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (contentAdapter != null) {
			contentAdapter.onDataChanged();
		}
	}

	/**
	 * The tooltip colour is read before the list can show any tooltips. trackAppLaunch runs before
	 * maybeShowRateUs, so the counter and first launch time already exist when the prompt is
	 * checked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tooltipColor = getResources().getColor(R.color.tooltip_background);
		setupContentList();
		loader = findViewById(R.id.loader);
		MobileAds.initialize(this);
		setupFloatingButton();
		getDrawerLayout().addDrawerListener(new DrawerLayout.DrawerListener() {
			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {

			}

			@Override
			public void onDrawerOpened(View drawerView) {
				if (contentAdapter != null) {
					contentAdapter.onDataChanged();
				}
			}

			@Override
			public void onDrawerClosed(View drawerView) {

			}
		});
		trackAppLaunch();
		maybeShowRateUs();
        // RATE_US_CANCELED defaults to true, so the menu items are added once the prompt has been
        // shown, unless that flag was stored as false.
        if (AppPrefs.getPrefs(this).getBoolean("RATE_US_SHOWN", false) && AppPrefs.getPrefs(this).getBoolean("RATE_US_CANCELED", true)) {
            addSideMenuItems();
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Saves the button position and unregisters the receiver that trackAppLaunch registered in
		// onCreate.
		saveCalcPosition();
		unregisterReceiver(rateReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reads the precision on each resume (default 2), so a change made elsewhere applies when
		// the user returns.
		contentAdapter.setPrecision(getPrefs().getInt("ref_accuracy", 2));
		maybeShowRateUs();
		if (AppPrefs.getPrefs(this).getBoolean("KeepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Calls setupCalcDialog lazily on the first toggle, then switches the panel between VISIBLE
	 * and GONE.
	 */
	protected void toggleCalcDialog(ImageView fab, float rawX, float rawY) {

		setupCalcDialog();
		//Toggle visibility
		if (calcDialog.getVisibility() == View.VISIBLE) {
			//Hide
			calcDialog.setVisibility(View.GONE);
		} else {
			calcDialog.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Restores the category's last value (default "1") and unit. An unknown or unstored unit id
	 * (default 0) falls back to the base unit.
	 */
	@Override
	protected void onCalculatorSelected(UnitGraph category) {
		super.onCalculatorSelected(category);
		contentAdapter.onDataChanged();
		BigDecimal lastValue = new BigDecimal(getPrefs().getString("LAST_CALC_VAL_" + category.getId(), "1"));
		int unitId = getPrefs().getInt("LAST_CALCU_UNIT_" + category.getId(), 0);
		Unit selected = category.getUnitById(unitId);
		if (selected == null) {
			selected = category.getBaseUnit();
		}
		getToolbar().setTitle(category.getName());
		if (spinner == null) {
			setupBaseUnitView();
		}
		// The listener is removed while the adapter is replaced, so the setSelection call below
		// cannot fire selectCalcUnit before the new category is set in contentAdapter.
		spinner.setOnItemSelectedListener(null);
		ArrayList<Unit> units = category.getUnits();
		unitAdapter = new UnitSpinnerAdapter(this, units);
		spinner.setAdapter(unitAdapter);
		spinner.setSelection(unitAdapter.getPosition(selected));
		// The category must be set before setText: setText triggers onValueEntered, which writes
		// to the preference key of the adapter's current category.
		contentAdapter.setCategory(this, category);
		baseUnitContainer.setVisibility(View.VISIBLE);
		editText.setText(lastValue.toPlainString());
		contentAdapter.setSelectedUnit(selected);
		contentAdapter.setValue(lastValue);
		contentAdapter.notifyDataSetChanged();
		// The listener is attached again only after the adapter and selection are final, so later
		// user choices are saved.
		spinner.setOnItemSelectedListener(this.itemSelectedListener);
	}


	public void addSideMenuAboutItem() {
		addSideMenuSeparator(1400);
		this.addSideMenuItem(1400, this.createSideMenuItem(R.drawable.applib_ic_about_us, R.string.applib_sidemenu_about_us_button, false));
		addSideMenuSeparator(1500);
	}

	@Override
	protected void saveState(SharedPreferences.Editor editor) {
		super.saveState(editor);
	}

	/**
	 * The adapter change is posted to the UI thread through runOnUiThread.
	 */
	@Override
	protected void onCalculatorLoaded(UnitGraph content) {
		runOnUiThread(new ContentUpdater(content));
	}

	private class ContentUpdater implements Runnable {

		UnitGraph content;

		ContentUpdater(UnitGraph content) {
			this.content = content;
		}

		@Override
		public void run() {
			contentAdapter.addCategory(content);
		}
	}

	@Override
	protected void onRepositoryReady() {
		contentAdapter.clear();
		selectCalculator(null);
	}

	/**
	 * Touch listener for Floating Button
	 */
	private class FabTouchListener implements View.OnTouchListener {

		/**
		 * Per-gesture state: the margins and raw touch point at ACTION_DOWN, the down time used
		 * for the 200 ms delay, and whether the gesture moved the button.
		 */
		int startLeft = 0;
		int startTop = 0;
		float downX = 0;
		float downY = 0;
		long downTime = 0;
		int currentX;
		int currentY;
		boolean dragged = false;
		float dragThreshold;
		android.content.res.Resources resources;

		public FabTouchListener() {
			resources = getResources();
			// 55dp converted to pixels for this display; the drag code uses it to keep the button
			// above the bottom edge.
			dragThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 55 , resources.getDisplayMetrics());
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			// Any touch on the button closes an open tooltip first.
			if (tooltip != null) {
				tooltip.dismiss();
				tooltip = null;
			}


			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Records the gesture's starting state and enlarges the button as press
					// feedback; returning true keeps the MOVE and UP events coming to this
					// listener.
					dragged = false;
					downTime = System.currentTimeMillis();
					startLeft = fabLayoutParams.leftMargin;
					startTop = fabLayoutParams.topMargin;
					downX = event.getRawX();
					downY = event.getRawY();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						fab.setScaleX(1.2f);
						fab.setScaleY(1.2f);
					}
					return true;
				case MotionEvent.ACTION_MOVE:
					// Nothing moves until 200 ms after the down event, so a quick tap stays a tap
					// and toggles the calculator.
					if (System.currentTimeMillis() - downTime > 200) {
						currentX = startLeft + (int)(event.getRawX() - downX);
						currentY = startTop + (int)(event.getRawY() - downY);
						if (currentX < minX) {
							currentX = minX;
						} else if (currentX > maxX) {
							currentX = maxX;
						}
						if (currentY < minY) {
							currentY = minY;
						} else if (currentY > maxY) {
							currentY = maxY;
						}
						final int maxCalcY = findViewById(R.id.floatingContainer).getHeight() - (int)dragThreshold;
						fabLayoutParams.leftMargin = currentX;
						// The top margin is also capped at the container height minus the 55dp
						// threshold minus the banner's minimum height: a 1000px container, a 110px
						// threshold and a 50px banner allow at most 840.
						fabLayoutParams.topMargin = Math.min(currentY, maxCalcY - MainActivity.this.getBannerMinHeight());
						floatingContainer.updateViewLayout(fab, fabLayoutParams);
						dragged = true;
					}
					return true;
				case MotionEvent.ACTION_UP:
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						fab.setScaleX(1f);
						fab.setScaleY(1f);
					}


					// A drag keeps the new position, which onDestroy saves later; a gesture with
					// no move toggles the calculator panel.
					if (dragged) {
						fab.setVisibility(View.VISIBLE);

					} else {
						toggleCalcDialog(fab, event.getRawX(), event.getRawY());
					}
					dragged = false;
					downTime = 0;
					return true;
			}
			return false;
		}
	}

	/**
	 * Delayed update
	 */
	private class FabPositionRunnable implements Runnable {
		/**
		 * Counts retries; with one try per second, positioning stops after the first run plus 10
		 * retries.
		 */
		int attempt;

		public FabPositionRunnable(int attempt) {
			this.attempt = attempt;
		}

		/**
		 * Treats a container of 2px or less in either dimension as not yet measured, and retries a
		 * second later. With no saved position it uses the right bound and two button heights
		 * above the bottom bound: a 1080x1800 container and a 150px button give maxX 923, maxY
		 * 1643 and a start position of (923, 1343).
		 */
		@Override
		public void run() {
			//Set new min max and current position
			minX = (int) (fab.getWidth() * 0.05f);
			minY = (int) (fab.getHeight() * 0.05f);
			maxX = floatingContainer.getMeasuredWidth();
			maxY = floatingContainer.getMeasuredHeight();
			if(maxX > 2 && maxY > 2) {
				float fabWidth = fab.getWidth();
				float fabHeight = fab.getHeight();
				maxX = maxX - (int) (fabWidth * 1.05f);
				maxY = maxY - (int) (fabHeight * 1.05f);

				int posX = getPrefs().getInt("pos_x", -1);
				int posY = getPrefs().getInt("pos_y", -1);
				if (posX < 0 || posY < 0) {
					posX = maxX;
					posY = maxY - (fab.getMeasuredHeight() * 2);
				}
				fabLayoutParams.setMargins(posX, posY, 0, 0);
				floatingContainer.updateViewLayout(fab, fabLayoutParams);
				fab.startAnimation(fabEnterAnim);
			} else {
				if (attempt < 10) {
					handler.postDelayed(new FabPositionRunnable(attempt + 1), 1000);
				}
			}
		}
	}

	@Override
	public void selectCalculator(UnitGraph category) {
		super.selectCalculator(category);
		// With no category, the value editor is hidden.
		if (category == null) {
			baseUnitContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Touch listener for Calc Dialog
	 */
	private class CalcDialogTouchListener implements View.OnTouchListener {
		private long downTime = 0;
		private CoordinatorLayout.LayoutParams layoutParams;
		int startLeft = 0;
		int startTop = 0;
		float downX = 0;
		float downY = 0;
		int newX;
		int newY;

		/**
		 * Copies the panel's parameters and applies the stored position or, when x is -1, centres
		 * the panel within maxX/maxY: maxX 923 and a width of 600 give x = 161. Only x is checked
		 * for -1, so a stored y is used as it is.
		 */
		CalcDialogTouchListener(ViewGroup.LayoutParams params) {
			layoutParams = new CoordinatorLayout.LayoutParams(params);
			int x = getCalcX();
			int y = getCalcY();
			if (x == -1) {
				x = (maxX - getCalcWidth()) / 2;
				y = (maxY - getCalcHeight()) / 2;
			}
			layoutParams.leftMargin = x;
			layoutParams.topMargin = y;
			layoutParams.width = getCalcWidth();
			layoutParams.height = getCalcHeight();
			floatingContainer.updateViewLayout(calcDialog, layoutParams);
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downTime = System.currentTimeMillis();
					downX = event.getRawX();
					downY = event.getRawY();
					startLeft = layoutParams.leftMargin;
					startTop = layoutParams.topMargin;
					break;
				case MotionEvent.ACTION_MOVE:
					if (System.currentTimeMillis() - downTime > 200) {
						newX = startLeft + (int)(event.getRawX() - downX);
						newY = startTop + (int)(event.getRawY() - downY);
						//Disable crossing borders
						if (newX > 0 && newX + getCalcWidth() < floatingContainer.getMeasuredWidth()) {
							layoutParams.leftMargin = newX;
						}
						if (newY > 0 && newY + getCalcHeight() < floatingContainer.getMeasuredHeight()) {
							layoutParams.topMargin = newY;
						}
						floatingContainer.updateViewLayout(calcDialog, layoutParams);

					}
					break;
				case MotionEvent.ACTION_UP:
					downTime = 0;
					break;
			}
			// Always returns true, so the title bar uses all its touches. The new position is kept
			// only in layoutParams and is not written to preferences here.
			return true;
		}
	}
}
