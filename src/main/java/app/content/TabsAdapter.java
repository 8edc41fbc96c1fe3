package app.content;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rennenia.unitconverter.R;

import app.unit.UnitGraph;

import app.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class TabsAdapter extends RecyclerView.Adapter<TabViewHolder> implements SelectionListener {

    private ArrayList<UnitGraph> categories = new ArrayList<UnitGraph>();
    private int selectedIndex = 0;
    private int initialId;
    private int width;
    private int height;

    /**
     * categories is still empty here, so selectById sets the index to -1; the id is kept and
     * setCategories selects it when the first list arrives.
     */
    public TabsAdapter(int cat_width, int cat_height, int selectedId) {
        width = cat_width;
        height = cat_height;
        initialId = selectedId;
        selectById(selectedId);
    }


    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        View v = li.inflate(R.layout.layout_tabs_item, parent, false);



        // Copies the inflated params and forces the fixed tab size given to the constructor.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(v.getLayoutParams());
        layoutParams.width = width;
        layoutParams.height = height;
        v.setLayoutParams(layoutParams);



        return new TabViewHolder(v);
    }


    /**
     * Keeps the selected tab by id across a new list, or the constructor's id while the list was
     * empty; if that id is gone the first tab is selected, and with no prior selection the index
     * is left as is.
     */
    public void setCategories(List<UnitGraph> list) {

        int selected = categories.isEmpty() ? initialId : getSelectedId();

        categories = new ArrayList<>(list);

        if (selected>-1) {
            if (!selectById(selected)) {
                setSelectedIndex(0);
            };
        }

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Matches by category id and stores the list index; with no match the index becomes -1. Each
     * call redraws the whole list.
     */
    public boolean selectById(int categoryId) {

        int i = 0;
        for (UnitGraph cat : categories) {
            if (cat.getId() == categoryId) {
                setSelectedIndex(i);
                return true;
            }
            i++;
        }

        setSelectedIndex(-1);

        return false;

    }

    @Override
    public void onItemSelected(int categoryId) {

        selectById(categoryId);

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }



        public int getSelectedId() {
        UnitGraph selected = getSelectedCategory();
        if (selected != null) {
            return selected.getId();
        } else
            return -1;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        UnitGraph cat = categories.get(position);




        // The holder gets the category id, which onItemSelected passes back to selectById.
        holder.categoryId = cat.getId();


        holder.icon.setImageBitmap(cat.getBitmap());

        // Compares the list index, not the id.
        holder.selection.setVisibility( ( selectedIndex==position ) ?  View.VISIBLE : View.GONE );

        holder.listener = this;

    }

    public UnitGraph getSelectedCategory() {

        if (selectedIndex>=0 && selectedIndex < categories.size()) {
            return categories.get(selectedIndex);
        }
        return null;

    }
}
