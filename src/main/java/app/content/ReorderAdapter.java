/*
 * Shows a list of UnitGraph categories as reorderable rows, reusing the category-row wiring of
 * ReferenceViewHolder plus a separator view. moveItem swaps two entries and reports the move.
 * getCategoryIds writes the current order as ids joined by semicolons.
 */
package app.content;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.unit.UnitGraph;

import java.util.ArrayList;
import java.util.Collections;

public class ReorderAdapter extends RecyclerView.Adapter<ReferenceViewHolder> {

	private ArrayList<UnitGraph> categories = new ArrayList<UnitGraph>();

	public ReorderAdapter(Context context, ArrayList<UnitGraph> categories)	{
		// Keeps the caller's list object itself, so moves made here reorder that list too.
		this.categories = categories;
	}

	
	
	public void moveItem(int startPosition, int endPosition) {
		
		
		// Collections.swap exchanges the two entries; for adjacent positions this matches the move
		// reported by notifyItemMoved.
		Collections.swap(categories, startPosition, endPosition);
        notifyItemMoved(startPosition, endPosition);
		
	}
	
    

    
    @Override
    public int getItemViewType(int position) {

    	// Always type 1, so the holder constructor looks up the icon and text views and sets the
    	// row click listener.
    	return 1;
    }
    

    // Create new views (invoked by the layout manager)
    @Override
    public ReferenceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater li = LayoutInflater.from(parent.getContext());

		View v = li.inflate(R.layout.reorder_calc_list_item, parent, false);
        
        ReferenceViewHolder vh = new ReferenceViewHolder(v, viewType) {
        	
        }; 
		// The holder constructor never looks up the separator, so it is assigned here.
		vh.separator = v.findViewById(R.id.bigseparator);
        return vh;
    }

    public String getCategoryIds() {
    	String res = "";
    	for (int i = 0; i <  categories.size(); i++) {
    		res+=categories.get(i).getId() + ";";
    	}
    	// Drops the trailing semicolon: ids 3 and 7 give "3;7;" and then "3;7". The list must not
    	// be empty, because substring would get an end index of -1.
    	res = res.substring(0, res.length()-1);

    	return res;
    }
    
    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(ReferenceViewHolder holder, int position) {


            UnitGraph cat = categories.get(position);

			holder.icon.setImageBitmap(cat.getBitmap());
			holder.nameView.setText(cat.getName());
			
			holder.category = cat;

			// Reset on every bind because holders are reused.
			holder.separator.setBackgroundColor(Color.TRANSPARENT);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }


}
