/*
 * Shows a list of cabs to pick one for assignment, with one row per Res_Cab_List_Info.
 * onCreateViewHolder inflates each row and keeps the parent's context in mContext, and
 * onBindViewHolder needs that context for its drawables. Each bind fills the texts and the front
 * photo through SingleTonSupport, colours the row by whether a driver is set, and shows a check
 * mark from the item's selected flag. A tap only passes the bound position to OnClickVehicle, and
 * the adapter itself never changes the list or the selection.
 */
package com.solrenia.fleet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.cab_info.Res_Cab_List_Info;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class CabAssignListAdapter extends RecyclerView.Adapter<CabAssignListAdapter.MyViewHolder> {

    /**
     * Set in onCreateViewHolder, not in the constructor. RecyclerView creates a holder before it
     * binds one, so onBindViewHolder can use this field.
     */
    private Context mContext;
    private Activity act;
    /**
     * The constructor keeps the caller's list reference, so the caller's changes show after it
     * notifies the adapter.
     */
    private List<Res_Cab_List_Info> listVehicle;
    SingleTonSupport support;
    OnClickVehicle onClickVehicle;

    public CabAssignListAdapter(Activity act, ArrayList<Res_Cab_List_Info> listVehicle, OnClickVehicle onClickVehicle) {
        this.act = act;
        this.listVehicle = listVehicle;
        this.onClickVehicle = onClickVehicle;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeVehicleItem;
        TextView txtVehicleType, txtModelNameColorYear, txtVehicleNumber, txtCurrentlyAssigned;
        ImageView imgVehicleImage, imgVehicleStatus, imgSelection;

        MyViewHolder(View view) {
            super(view);
            relativeVehicleItem = view.findViewById(R.id.relativeVehicleItem);
            txtVehicleType = view.findViewById(R.id.txtVehicleType);
            txtModelNameColorYear = view.findViewById(R.id.txtModelNameColorYear);
            txtVehicleNumber = view.findViewById(R.id.txtVehicleNumber);
            txtCurrentlyAssigned = view.findViewById(R.id.txtCurrentlyAssigned);
            imgVehicleImage = view.findViewById(R.id.imgVehicleImage);
            imgVehicleStatus = view.findViewById(R.id.imgVehicleStatus);
            imgSelection = view.findViewById(R.id.imgSelection);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_vehicle_assign_list, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Cab_List_Info infoVehicle = listVehicle.get(position);
        support = SingleTonSupport.getInstance();

        // Data
        holder.txtVehicleType.setText(infoVehicle.getVehicle_type_name());
        // Joins the three fields as "model [color - year]". For example, model M, color C and year
        // Y give "M [C - Y]".
        holder.txtModelNameColorYear.setText(infoVehicle.getModel_name() + " [" + infoVehicle.getCab_color() + " - " + infoVehicle.getYear() + "]");
        holder.txtVehicleNumber.setText(infoVehicle.getCab_number());

        // Cab Image
        support.showImage(holder.imgVehicleImage, support.buildServerImage(infoVehicle.getVehicle_photo_front()));

        // Driver & Status
        if (infoVehicle.getDriver_id().equals("")) {
            // An empty driver id means no driver: "-" on a gray label with a red dot. Any other id
            // shows the driver's name on an accent label with a green dot. Both branches set all
            // three views, so a recycled row never keeps the other branch's look.
            holder.txtCurrentlyAssigned.setText("-");
            holder.imgVehicleStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_red));
            holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
        } else {
            holder.txtCurrentlyAssigned.setText(infoVehicle.getDriver_name());
            holder.imgVehicleStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_green));
            holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.accent_back));
        }

        // Selection
        if (infoVehicle.isSelected()) {
            // The mark only mirrors isSelected. To move it, the caller changes the items and
            // notifies the adapter, which rebinds the rows.
            holder.imgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelection.setVisibility(View.GONE);
        }

        // Click
        holder.relativeVehicleItem.setOnClickListener(v -> onClickVehicle.onClickVehicleInfo(position));
    }

    @Override
    public int getItemCount() {
        return listVehicle.size();
    }

    // Click Listener
    public interface OnClickVehicle{
        /**
         * Receives the adapter position that was captured when the row was bound.
         */
        void onClickVehicleInfo(int position);
    }
}
