/*
 * Feeds a RecyclerView with two kinds of rows: unit rows, each showing the current value converted
 * from the selected unit into that row's unit, and category rows built from UnitGraph entries.
 * setCategory fills the unit rows from a UnitGraph, while setSelectedUnit and setValue set the
 * conversion input. onBindViewHolder converts and formats each row's number when it is bound.
 * formatDecimal rounds to the scale set by setPrecision, groups integer digits in threes with
 * spaces, and switches to scientific notation for long or tiny values.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.ui.unitlist.CalculatorItem;
import app.ui.unitlist.ListItem;
import app.ui.unitlist.UnitItem;
import app.unit.Unit;
import app.unit.UnitGraph;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Locale;

public class ReferenceAdapter extends RecyclerView.Adapter<ReferenceViewHolder> {

	/**
	 * Row models in display order; each entry's runtime type (UnitItem or CalculatorItem) has to
	 * match its view type, because onBindViewHolder casts by that type.
	 */
	private ArrayList<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Graph whose units fill the rows and which performs every conversion; set to null by clear().
	 */
	private UnitGraph category;

	/**
	 * Conversion input, expressed in selectedUnit.
	 */
	private BigDecimal value = BigDecimal.ONE;
	private Unit selectedUnit;

	/**
	 * Uses the unit's name, but under a Polish default locale three specific unit ids get fixed
	 * short labels instead; the text is then parsed as HTML, so markup in a name is rendered
	 * rather than shown.
	 */
	private Spanned unitLabel(Unit u) {

		String label = u.getName();


		if (Locale.getDefault().getLanguage().equals("pl")) {
			if (u.getId()==157) {
				label = "KM";
			}
			if (u.getId()==158) {
				label = "HP";
			}

			if (u.getId()==59) {
				label = "akr";
			}
		}

		return toSpanned(label);

	}

	private Spanned toSpanned(String html) {
		// API 24 and later take the flags overload; older releases only offer the one-argument
		// form.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
		} else {
			return Html.fromHtml(html);
		}
	}


	/**
	 * Returns repeat copies of ch, e.g. ('#', 3) gives "###"; a count of zero or less gives an
	 * empty string.
	 */
	public static String repeatChar(char ch, int repeat) {
		if (repeat <= 0) {
			return "";
		}
		char[] buf = new char[repeat];
		for (int i = repeat - 1; i >= 0; i--) {
			buf[i] = ch;
		}
		return new String(buf);
	}


	/**
	 * Null input stays null and a count of zero or less gives an empty string. A one-character
	 * string goes to repeatChar. A two-character string is written in pairs from the end: ("ab",
	 * 3) fills indices 4, 2 and 0 to give "ababab". Longer strings are appended in a
	 * StringBuilder.
	 */
	public static String repeatString(String str, int repeat) {
		if (str == null) {
			return null;
		}
		if (repeat <= 0) {
			return "";
		}
		int inputLength = str.length();
		if (repeat == 1 || inputLength == 0) {
			return str;
		}
		if (inputLength == 1 && repeat <= 8192) {

			return repeatChar(str.charAt(0), repeat);
		}
		int outputLength = inputLength * repeat;
		if (inputLength == 1) {

			return  repeatChar(str.charAt(0),repeat);
		}
		switch (inputLength) {
			case 2:
				char ch0 = str.charAt(0);
				char ch1 = str.charAt(1);
				char[] output2 = new char[outputLength];
				for (int i = repeat * 2 - 2; i >= 0; i--, i--) {
					output2[i] = ch0;
					output2[i + 1] = ch1;
				}
				str = new String(output2);
				break;
			default:
				StringBuilder buf = new StringBuilder(outputLength);
				for (int i = 0; i < repeat; i++) {
					buf.append(str);
				}
				str = buf.toString();
		}
		return str;
	}

	/**
	 * Fraction digits kept when formatting; starts at 1 and is changed by setPrecision.
	 */
	private int scale = 1;

	/**
	 * Used for every unit row; precision 10 puts the upper limit for plain notation at 1000000000.
	 */
	private String formatValue(BigDecimal bigValue) {

		return formatDecimal(bigValue, 10);
	}

	/**
	 * Rounds only the fraction string with HALF_UP, then adds the integer part back and restores
	 * the sign for negatives. At scale 1, 1234.5678 becomes 1234 + 0.6 = 1234.6 and is shown as "1
	 * 234.6", and -2.35 becomes -2 - 0.4 = -2.4. If rounding yields zero, as 0.0004 does, the
	 * original value is kept so it can still be shown.
	 */
	public String formatDecimal(BigDecimal bigValue, int precision) {


		String res = bigValue.stripTrailingZeros().toPlainString();
		res = res.replace(",", ".");
		int intlen = res.length();
		int frsCounter = 0;

		BigDecimal corrValue = bigValue;

		if (res.contains(".")) {

			String[] parts = res.split("\\.");
			frsCounter = parts[1].length();
			intlen = parts[0].length();

			if (frsCounter > scale) {
				BigDecimal frs = new BigDecimal("0." + parts[1]);

				frs = frs.setScale(scale, RoundingMode.HALF_UP);

				BigDecimal snd = new BigDecimal(parts[0]);

				if (bigValue.doubleValue() <0) {
					corrValue = snd.add(frs.negate());
				} else {
					corrValue = snd.add(frs);
				}



				if (corrValue.compareTo(BigDecimal.ZERO)!=0) {
					res = corrValue.stripTrailingZeros().toPlainString();
					if (res.contains(".")) {
						parts = res.split("\\.");
						frsCounter = parts[1].length();

					}
				} else {
					corrValue = bigValue;
				}




			}

		}


		String remain = "";
		String tmp = "";


		int dotMark = res.indexOf(".");

		boolean dot = true;
		if (!res.contains(".")) {
			dot = false;
			dotMark = res.length();
		}
		// group the integer digits in threes, separated by spaces; a leading minus is no digit
		int k = 0;
		for (int i = dotMark-1; i>=0;i--) {
			if (k%3 == 0 && k != 0 && res.charAt(i) != '-') {
				remain = remain + " ";
			}
			remain = remain + res.charAt(i);
			k++;
		}

		remain = new StringBuilder(remain).reverse().toString().trim();

		if (dot) {
			remain = remain + "." + res.substring(dotMark+1, res.length());
		}

		// Plain grouped text is returned when integer and fraction digits together number at most
		// 11 and the fraction fits the scale. Otherwise a ChoiceFormat picks a pattern by
		// magnitude. Above 0 but under 0.1, or above the precision bound, it uses a 0.#E0-style
		// pattern with scale '#' digits: at scale 1, 0.0004 gives "4E-4" and 123456789012 gives
		// "1.2E11". From 0.1 up to the bound it uses a '#' pattern whose integer width shrinks by
		// the integer part's digit count.
		if (!((intlen+ frsCounter)<=11 && frsCounter<=scale)) {


			String max = "1" + repeatString("0", precision - 1);
			String min = "0." + repeatString("0", scale);
			String pt = repeatString("#",precision - String.valueOf(corrValue.intValue()).length()) + "." + repeatString("#", scale);
			MessageFormat msgf = new MessageFormat("{0,choice," + min + "<{0,number,'0."
					+ repeatString("#", scale) + "E0'}|0.1#{0,number,'" + pt + "'}|" + max + "<{0,number,'0."
					+ repeatString("#", scale) + "E0'}}");
			String result = msgf.format(new Object[]{corrValue});
			// The default locale may write the decimal separator as a comma; it becomes a dot so
			// the split on '.' below finds the fraction.
			result = result.replace(",", ".");
			String exp = "";
			// The exponent suffix is cut off so only the mantissa's integer digits are grouped,
			// and is appended again afterwards.
			if (result.contains("E")) {
				exp = result.substring(result.indexOf("E"));
				result = result.substring(0, result.indexOf("E"));
			}
			k = 0;

			tmp = "";

			dotMark = result.indexOf(".");

			dot = true;
			if (!result.contains(".")) {
				dot = false;
				dotMark = result.length();
			}


			for (int i = dotMark-1; i>=0;i--) {
				if (k%3 == 0 && k != 0) {
					tmp = tmp + " ";
				}
				tmp = tmp + result.charAt(i);
				k++;
			}

			tmp = new StringBuilder(tmp).reverse().toString().trim();



			if (dot) {
				tmp = tmp + "." + result.substring(dotMark+1, result.length());
			}
			tmp = tmp + exp;

			return tmp;



		} else {

			return remain;
		}

	}

	public Unit getSelectedUnit() {
        return selectedUnit;
    }

	/**
	 * View type 0 inflates the unit row and type 1 the category row. The anonymous holder forwards
	 * its hooks to this adapter's methods, and a container touch goes to onDataChanged.
	 */
	@Override
	public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		
        // create a new view
        int layoutId = -1;
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
			layoutId = R.layout.layout_reference_item;
		} else if (viewType == 1) {
			layoutId = R.layout.layout_search_item;
		}
        View v = li.inflate(layoutId, parent, false);
        
        return new ReferenceViewHolder(v, viewType) {
        	@Override
        	public void onCategoryClick(UnitGraph category) {
        		ReferenceAdapter.this.onCategoryClick(category);
        	}

        	@Override
        	public void onInfoClick(View view, Unit unit) {
        		ReferenceAdapter.this.onInfoClick(view, unit);
        	}

			@Override
			public void onUnitLongClick(Unit unit) {
				ReferenceAdapter.this.onUnitLongClick(unit);
			}

			@Override
			public void onContainerTouch(Unit unit) {
				ReferenceAdapter.this.onDataChanged();
			}

		}; 
	}

	public void onDataChanged() {
		throw null;
	}

	public void onUnitLongClick(Unit unit) {
		throw null;
	}



	public void onCategoryClick(UnitGraph category) {
		throw null;
	}
	
	public void onInfoClick(View v, Unit unit) {
		throw null;
	}
	
	// Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReferenceViewHolder holder, int position) {

		onDataChanged();
        int type = holder.viewType;
		if (type == 0) {
			Unit u = ((UnitItem)items.get(position)).unit;


			// Converts value from the selected unit into this row's unit; a null result is shown
			// as NaN instead of being formatted.
			BigDecimal bigValue = category.convert(getSelectedUnit(), u, value);

			Spanned label = unitLabel(u);
			holder.nameView.setText(label);
			holder.valueView.setText(bigValue == null ? "NaN" : formatValue(bigValue));
			// Only the selected unit's row gets the separator color; every other row is reset to
			// transparent because holders are reused across positions.
			holder.containerView.setBackgroundColor(u.equals(getSelectedUnit())
											  ? holder.containerView.getResources().getColor(R.color.main_list_separator)
												: Color.TRANSPARENT );
			holder.infoButton.setVisibility(View.VISIBLE);



			// Stored so the holder's listeners report this row's unit at click time.
			holder.unit = u;
		} else if (type == 1) {

			CalculatorItem ci = (CalculatorItem)items.get(position);

			UnitGraph cat = ci.calculator;

			holder.icon.setImageBitmap(cat.getBitmap());
			holder.nameView.setText(cat.getName());
			
			// Stored so a click on the row reports this category.
			holder.category = cat;
			
		}
    }

    
    /**
     * Neither this setter nor setValue notifies the adapter, so rows show the new input only after
     * the next rebind.
     */
    public void setSelectedUnit(Unit u) {
		if (selectedUnit == null || !selectedUnit.equals(u)) {
			selectedUnit = u;
		}
    }
    
    /**
     * equals is called on the argument, so value must not be null.
     */
    public void setValue(BigDecimal value) {
    	if (!value.equals(this.value)) {
    		this.value = value;
    	}
    }
    
   
    


	/**
	 * clear() empties the rows, drops the old graph and notifies; each unit of the new graph then
	 * becomes a UnitItem row in getUnits order.
	 */
	public void setCategory(Context context, UnitGraph category) {
		clear();
		
		
		this.category = category;
		
		for (Unit u : category.getUnits()) {
			items.add(new UnitItem(u));
		}
	}

	/**
	 * Rebinds everything so each visible value is reformatted at the new scale.
	 */
	public void setPrecision(int prec) {
		scale = prec;
        notifyDataSetChanged();
	}
    
	@Override
	public int getItemCount() {
		return items.size();
	}
	
    /**
     * onCreateViewHolder and onBindViewHolder handle only types 0 and 1.
     */
    @Override
    public int getItemViewType(int position) {
    	return items.get(position).getType();
    }
    


	/**
	 * Skips a category already present, judged by CalculatorItem equality; otherwise appends it at
	 * the end and notifies just that insertion.
	 */
	public void addCategory(UnitGraph cat) {
		CalculatorItem item = new CalculatorItem(cat);
		
		if (items.contains(item)) {
			return;
		}
		int pos = items.size();
		items.add(item);
        notifyItemInserted(pos);
	}

	public UnitGraph getCategory() {
        return category;
	}

	public void clear() {
		items.clear();
		category = null;
		// notify
        notifyDataSetChanged();
	}



}
