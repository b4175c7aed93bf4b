/*
 * Binds vehicle entries to RecyclerView rows inflated from list_vehicle_list, showing the type
 * name, a combined model, colour and year line, the vehicle number and a front photo. The vehicle
 * status string picks a status dot drawable and what the assigned-driver field shows. A driver
 * name appears only for status "3" with a set driver id, and every other case shows "-" on the
 * gray background. Drawables are resolved through the Context saved in onCreateViewHolder, which
 * RecyclerView always runs for a holder before binding it. A row tap passes its position to
 * OnClickVehicle.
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

public class VehicleListAdapter extends RecyclerView.Adapter<VehicleListAdapter.MyViewHolder> {

    private Activity act;
    /**
     * Stored as passed, not copied, so size and item reads follow the caller's list.
     */
    private List<Res_Cab_List_Info> listVehicle;
    /**
     * Holds the context of the last parent seen in onCreateViewHolder and is read in
     * onBindViewHolder to load drawables.
     */
    private Context mContext;
    OnClickVehicle onClickVehicle;

    SingleTonSupport support;

    public VehicleListAdapter(Activity act, ArrayList<Res_Cab_List_Info> listVehicle, OnClickVehicle onClickVehicle) {
        this.act = act;
        this.listVehicle = listVehicle;
        this.onClickVehicle = onClickVehicle;
    }

    /**
     * Caches the row container, four text views and two images, looked up once when the row is
     * inflated.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout relativeVehicleItem;
        TextView txtVehicleType, txtModelNameColorYear, txtVehicleNumber, txtCurrentlyAssigned;

        ImageView imgVehicleImage, imgVehicleStatus;

        MyViewHolder(View view) {
            super(view);

            relativeVehicleItem = view.findViewById(R.id.relativeVehicleItem);

            txtVehicleType = view.findViewById(R.id.txtVehicleType);
            txtModelNameColorYear = view.findViewById(R.id.txtModelNameColorYear);
            txtVehicleNumber = view.findViewById(R.id.txtVehicleNumber);
            txtCurrentlyAssigned = view.findViewById(R.id.txtCurrentlyAssigned);
            imgVehicleImage = view.findViewById(R.id.imgVehicleImage);
            imgVehicleStatus = view.findViewById(R.id.imgVehicleStatus);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_vehicle_list, parent, false);

        // This assignment must happen before any bind, because every status branch passes mContext
        // to ContextCompat.getDrawable.
        mContext = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Cab_List_Info cabItem = listVehicle.get(position);

        support = SingleTonSupport.getInstance();

        holder.txtVehicleType.setText(cabItem.getVehicle_type_name());
        // Plain string concatenation joins the fields, so model "M", colour "Blue" and year "Y"
        // give "M [Blue - Y]", and a null field prints as "null".
        holder.txtModelNameColorYear.setText(cabItem.getModel_name() + " [" + cabItem.getCab_color() + " - " + cabItem.getYear() + "]");
        holder.txtVehicleNumber.setText(cabItem.getCab_number());

        // The front photo path is turned into a server image reference before the helper loads it
        // into the row.
        support.showImage(holder.imgVehicleImage, support.buildServerImage(cabItem.getVehicle_photo_front()));

        // Status codes are compared as exact strings, so "3" matches and "03" does not. Only
        // status "3" reads the driver; an empty or "0" driver id shows "-" with a red dot.
        if (cabItem.getVehicle_status().equals("3")) {
            // Both "" and "0" count as no driver, so a driver id of "0" shows "-" and the red dot
            // rather than a driver name.
            if (cabItem.getDriver_id().equals("") || cabItem.getDriver_id().equals("0")) {
                holder.txtCurrentlyAssigned.setText("-");

                holder.imgVehicleStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_red));
                holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
            } else {
                // A set driver id shows the driver's name with the green dot and the accent
                // background.
                holder.txtCurrentlyAssigned.setText(cabItem.getDriver_name());

                holder.imgVehicleStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_green));
                holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.accent_back));
            }
        } else if (cabItem.getVehicle_status().equals("2")) {
            holder.txtCurrentlyAssigned.setText("-");

            holder.imgVehicleStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_orange));
            holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
        } else if (cabItem.getVehicle_status().equals("4")) {
            holder.txtCurrentlyAssigned.setText("-");

            holder.imgVehicleStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_deactivate));
            holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
        } else {
            // Any other status shows no dot, so a recycled row keeps nothing of its last vehicle.
            holder.txtCurrentlyAssigned.setText("-");

            holder.imgVehicleStatus.setBackground(null);
            holder.txtCurrentlyAssigned.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
        }

        // The listener captures the position from this bind and reports that index until the row
        // is bound again.
        holder.relativeVehicleItem.setOnClickListener(view -> onClickVehicle.onClickVehicleInfo(position));
    }

    @Override
    public int getItemCount() {
        // Reads the stored list's size on each call, so an empty list gives no rows.
        return listVehicle.size();
    }

    /**
     * Implemented by the host screen, which receives the tapped row's index.
     */
    public interface OnClickVehicle {
        void onClickVehicleInfo(int position);
    }
}
