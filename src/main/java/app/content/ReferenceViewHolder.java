/*
 * Holds the views of one list row and wires its listeners once, in the constructor, according to
 * the view type. Type 0 (a unit row) reports info clicks, long presses and touches, and type 1 (a
 * category row) reports clicks on the whole row. The listeners call hook methods that do nothing
 * here and are overridden by the adapters. They read the unit or category field when the event
 * fires, so the adapter only has to set that field on each bind.
 */
package app.content;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.unit.Unit;
import app.unit.UnitGraph;

public class ReferenceViewHolder extends RecyclerView.ViewHolder {

	public UnitGraph category;
	public ImageView icon;
	public TextView nameView;
	public Unit unit;

	
	public TextView valueView;
	public View containerView;
	public ImageView infoButton;
	public View separator;

	public void onCategoryClick(UnitGraph cat) {
	
	}
	public void onInfoClick(View view, Unit unit) {
		
	}

	public void onUnitLongClick(Unit unit) {
		
	}

	public void onContainerTouch(Unit unit) {

	}

	public ReferenceViewHolder(View v, int viewType) {
		super(v);
		
		this.viewType = viewType;
		
		if (viewType==0) {
			nameView = v.findViewById(R.id.refName);
			valueView = v.findViewById(R.id.refValue);
			infoButton = v.findViewById(R.id.info_button);
			
			infoButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onInfoClick(infoButton, unit);						
				}
			});
			
			containerView = v.findViewById(R.id.valcontainer);
			containerView.setOnLongClickListener(new View.OnLongClickListener() {




				@Override
				public boolean onLongClick(View view) {
					onUnitLongClick(unit);
					// Returning true consumes the long press.
					return true;
				}
			});

			containerView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					onContainerTouch(unit);

					// Returning false leaves the touch unconsumed, so the long-click listener on
					// the container still fires.
					return false;
				}
			});
			
		} else if (viewType==1) {
			icon = v.findViewById(R.id.icon);
			nameView = v.findViewById(R.id.text);


			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onCategoryClick(category);
				}
			});

			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});


			containerView = v.findViewById(R.id.container);
		}
		
		
		

		
		
	}

	
	int viewType;
}
