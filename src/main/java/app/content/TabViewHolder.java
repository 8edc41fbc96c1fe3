package app.content;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.listener.SelectionListener;

public class TabViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
	public ImageView icon;
	public View selection;
	public int position = 0;
	public SelectionListener listener;

	public TabViewHolder(View v) {
		super(v);
		icon = v.findViewById(R.id.imageIcon);
		selection = v.findViewById(R.id.selection);

		icon.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// position holds the category id set by TabsAdapter, not a list index; negatives and a
		// missing listener are ignored.
		if (position>=0 && listener!=null) {
			listener.onItemSelected(position);
		}
	}
}
