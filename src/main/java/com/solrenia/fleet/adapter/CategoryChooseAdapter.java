/*
 * Shows lookup categories as check boxes, one per Res_Category_Lookup_Info, and reports each
 * toggle to OnCategoryChooser with the row position and the new state. The checked and enabled
 * states come from the item's selection and enable fields. The adapter never writes the toggle
 * back into the item, so the caller must update selection, or a later rebind restores the old
 * check.
 */
package com.solrenia.fleet.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.city_lookup_info.Res_Category_Lookup_Info;

import java.util.ArrayList;

public class CategoryChooseAdapter extends RecyclerView.Adapter<CategoryChooseAdapter.MyViewHolder> {

    private Activity act;
    private ArrayList<Res_Category_Lookup_Info> listCategory;
    OnCategoryChooser onCategoryChooser;

    public CategoryChooseAdapter(Activity act, ArrayList<Res_Category_Lookup_Info> listCategory, OnCategoryChooser onCategoryChooser) {
        this.act = act;
        this.listCategory = listCategory;
        this.onCategoryChooser = onCategoryChooser;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        CheckBox cbkCategory;

        MyViewHolder(View view) {
            super(view);
            cbkCategory = view.findViewById(R.id.cbkCategory);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_choose_category, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Category_Lookup_Info infoCategory = listCategory.get(position);

        holder.cbkCategory.setText(infoCategory.getName());
        // A recycled row still holds the listener of the row it showed before: drop it before
        // setting the state, so that only a user's toggle is reported.
        holder.cbkCategory.setOnCheckedChangeListener(null);
        // Only the exact string "1" checks the box. "0", an empty value or any other value leaves
        // it unchecked.
        if (infoCategory.getSelection().equals("1")) holder.cbkCategory.setChecked(true);
        else holder.cbkCategory.setChecked(false);
        // As with selection, only "1" enables the box. A disabled box still shows its check, but
        // the user cannot toggle it.
        if (infoCategory.getEnable().equals("1")) holder.cbkCategory.setEnabled(true);
        else holder.cbkCategory.setEnabled(false);

        // The reported position is the one captured at this bind, not looked up at tap time.
        holder.cbkCategory.setOnCheckedChangeListener((buttonView, isChecked) -> onCategoryChooser.onCheckedCategory(position, isChecked));
    }

    @Override
    public int getItemCount() {
        return listCategory.size();
    }

    // Click Listener
    public interface OnCategoryChooser{
        void onCheckedCategory(int position, boolean isChecked);
    }
}
