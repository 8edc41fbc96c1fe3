/*
 * Lets the user drag unit categories into a new order and saves it. setupReorderList attaches a
 * drag-only touch helper and fills the list from the units manager, but only when the units are
 * already loaded. Each drag step goes to the adapter's moveItem. The final order is written to
 * preferences on Back or close, and a broadcast then tells other parts of the app that the order
 * changed. The highlight color for the dragged row is read at the end of onCreate, before any drag
 * can start.
 */
package com.dranotia.unitconverter.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.content.ReorderAdapter;
import app.units.model.UnitsManager;

import app.base.prefs.AppPrefs;

import com.rennenia.unitconverter.R;

public class ReorderCalculatorsActivity extends Activity 
{
	protected UnitsManager repository;
	private ReorderAdapter adapter;
	private RecyclerView reorderList;
	/**
	 * Fill color for the row being dragged, taken from colorAccentHighlight.
	 */
	private int accentColor;

	private void setupReorderList()
	{
		reorderList = findViewById(R.id.reorderList);
		
		ItemTouchHelper helper = new ItemTouchHelper(dragCallback);
		
		helper.attachToRecyclerView(reorderList);
		populateAdapter();
	}
	
	private void saveOrder()
	{
		// Without the adapter (units not loaded yet) there is no new order, and the stored one stays.
		if (adapter == null)
			return;
		SharedPreferences.Editor editor = AppPrefs.getPreferences(this).edit();
		// Stored under "CURRENT_ORDER" as the string the adapter builds from its category ids.
		editor.putString("CURRENT_ORDER", adapter.getCategoryIds());
		editor.commit();
	}

	private void populateAdapter()
	{
		// Builds the adapter at most once and only from loaded units; otherwise adapter stays null
		// and saveOrder keeps the stored order.
		if (repository.isLoaded() && reorderList.getAdapter() == null)
		{
			adapter = new ReorderAdapter(this, repository.getUnits());
			reorderList.setAdapter(adapter);
		}
	}

	private ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback()
	{
		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
		{
			// Allows vertical drag only; with no swipe flags, onSwiped is never called.
			return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN);
		}

		@Override
		public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
		{
			super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
			
			// highlight the item being moved
			if (actionState == ItemTouchHelper.ACTION_STATE_DRAG)
            {
                View itemView = viewHolder.itemView;
                
                c.save();
                
                // Clips to the item's bounds shifted by the drag offset, so the fill covers only
                // the moving row.
                c.clipRect(itemView.getLeft() + dX, itemView.getTop() + dY,
                		   itemView.getRight() + dX, itemView.getBottom() +  dY);
                
                c.translate(itemView.getLeft() + dX, itemView.getTop() + dY);
                c.drawColor(accentColor);
                // Restores the clip and translation so that later drawing on the canvas is
                // unaffected.
                c.restore();
            }
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
		{
			// Moves the item in the adapter each time the row passes a target; returning true
			// tells the helper the move took place.
			adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
			
			return true;
		}
	};
	
	@Override
	public void onBackPressed()
	{
		// Saves before broadcasting, so receivers that read preferences see the new order.
		saveOrder();
		Intent i = new Intent("com.dranotia.unitsconverter.REORDER_FAVOURITES_CALCULATORS");
		sendBroadcast(i);
		finish();
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Here, not at construction: a new process builds the manager, which needs an attached context.
		repository = UnitsManager.getInstance(this);
		setContentView(R.layout.activity_reorder_calculators);
		
		setupReorderList();
		
		findViewById(R.id.reorder_close).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v) 
			{
				onBackPressed();
			}
        });
		accentColor = getResources().getColor(R.color.colorAccentHighlight);
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();

		// Applies the keep-screen-on preference on each resume, the same way the preferences
		// screen does.
		if (AppPrefs.getPreferences(this).getBoolean("KeepScreenOn", false)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}
}
