/*
 * Renders units for a spinner by parsing their text as HTML into one shared layout. The closed
 * spinner shows only the unit name with the separator hidden. Each drop-down row shows the symbol,
 * a space and the name, with the separator visible. Under a Polish default locale, three unit ids
 * get short names before parsing.
 */
package app.ui.unitlist;

import android.app.Activity;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.unit.Unit;

import com.rennenia.unitconverter.R;

import java.util.ArrayList;
import java.util.Locale;

public class UnitSpinnerAdapter extends ArrayAdapter<Unit> {

    private LayoutInflater inflater;

    public UnitSpinnerAdapter(Activity context, ArrayList<Unit> units) {
        super(context, R.layout.spinner_unit_element, units);
        inflater = context.getLayoutInflater();
    }

    /**
     * The default locale is read on every call, so a language change takes effect at the next bind
     * without rebuilding the adapter; units with other ids keep getName() unchanged.
     */
    private Spanned formatUnit(Unit unit) {
        String name = unit.getName();
        // short Polish names for a few units
        if (Locale.getDefault().getLanguage().equals("pl")) {
            if (unit.getId() == 157)
                name = "KM";
            if (unit.getId() == 158)
                name = "HP";
            if (unit.getId() == 59)
                name = "akr";
        }
        return toHtml(name);
    }

    private Spanned toHtml(String v) {
        // The single-argument Html.fromHtml is deprecated from API 24, so the mode-taking overload
        // is used there; FROM_HTML_MODE_LEGACY keeps the older block-level parsing.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(v, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(v);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_unit_element, parent, false);
        }
        final TextView name = convertView.findViewById(R.id.spinner_text);
        final View separator = convertView.findViewById(R.id.spinner_separator);
        // A recycled view may come from getView, which hid the separator, so its visibility is set
        // again on every bind.
        separator.setVisibility(View.VISIBLE);
        final Unit u = getItem(position);
        // A null item leaves whatever text the recycled view already held.
        if (u != null) {
            // The symbol is parsed on its own and joined to the parsed name, so each keeps its
            // formatting and the name is not parsed twice.
            name.setText(TextUtils.concat(toHtml(u.getSymbol()), " ", formatUnit(u)));
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.spinner_unit_element, parent, false);
        }
        final TextView name = convertView.findViewById(R.id.spinner_text);
        final View separator = convertView.findViewById(R.id.spinner_separator);
        // Hidden here and shown again in getDropDownView, because both methods inflate and recycle
        // the same layout.
        separator.setVisibility(View.GONE);
        final Unit u = getItem(position);
        if (u != null) {
            name.setText(formatUnit(u));
        }
        return convertView;
    }

}
