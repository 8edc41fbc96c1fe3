/*
 * Holds one tab's icon and selection marker and reports taps on the icon only, not the whole item,
 * to the SelectionListener that the adapter attaches at bind time together with categoryId.
 */
package app.content;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.listener.SelectionListener;

public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public ImageView icon;
	public View selection;
	public int categoryId = 0;
	public SelectionListener listener;

	public TabViewHolder(View v) {
		super(v);
		icon = v.findViewById(R.id.imageIcon);
		selection = v.findViewById(R.id.selection);

		icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// categoryId is set by TabsAdapter; negative ids and a missing listener are ignored.
		if (categoryId>=0 && listener!=null) {
			listener.onItemSelected(categoryId);
		}
	}
}
