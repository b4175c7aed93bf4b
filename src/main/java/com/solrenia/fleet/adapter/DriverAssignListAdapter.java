/*
 * Shows drivers to pick one for assignment, with one row per Res_Driver_List_Info.
 * onCreateViewHolder inflates the row and stores the parent's context in mContext, which binding
 * needs for drawables. Each bind fills the id, the name, the phone formatted with its country code
 * and the photo through SingleTonSupport. It then picks a status dot from the driver status, and
 * for status "3" from the online status, labels the current cab and shows a check mark from the
 * selected flag. A tap passes the bound position to OnClickDriver, and the adapter never changes
 * the list itself.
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
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class DriverAssignListAdapter extends RecyclerView.Adapter<DriverAssignListAdapter.MyViewHolder> {

    /**
     * Stays null until onCreateViewHolder runs. RecyclerView always creates a holder before
     * binding it, so onBindViewHolder can use this field.
     */
    private Context mContext;
    private Activity act;
    /**
     * The caller's list reference is kept as passed, so the caller's changes appear after it
     * notifies the adapter.
     */
    private List<Res_Driver_List_Info> listDrivers;
    SingleTonSupport support;
    OnClickDriver onClickDriver;

    public DriverAssignListAdapter(Activity act, ArrayList<Res_Driver_List_Info> listDrivers, OnClickDriver onClickDriver) {
        this.act = act;
        this.listDrivers = listDrivers;
        this.onClickDriver = onClickDriver;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relativeDriverItem;
        TextView txtDriverId, txtDriverName, txtDriverPhone, txtDriverVehicle;
        ImageView imgDriverImage, imgDriverStatus, imgSelection;

        MyViewHolder(View view) {
            super(view);
            relativeDriverItem = view.findViewById(R.id.relativeDriverItem);
            txtDriverId = view.findViewById(R.id.txtDriverId);
            txtDriverName = view.findViewById(R.id.txtDriverName);
            txtDriverPhone = view.findViewById(R.id.txtDriverPhone);
            txtDriverVehicle = view.findViewById(R.id.txtDriverVehicle);
            imgDriverImage = view.findViewById(R.id.imgDriverImage);
            imgDriverStatus = view.findViewById(R.id.imgDriverStatus);
            imgSelection = view.findViewById(R.id.imgSelection);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_driver_assign_list, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Driver_List_Info infoDriver = listDrivers.get(position);
        support = SingleTonSupport.getInstance();

        // Data
        holder.txtDriverId.setText(infoDriver.getId_no());
        holder.txtDriverName.setText(infoDriver.getName());
        // The country code and the number are joined by SingleTonSupport.formatPhoneCCP into the
        // shown phone text.
        holder.txtDriverPhone.setText(support.formatPhoneCCP(infoDriver.getCcp(), infoDriver.getPhone()));

        // Driver Image
        support.showImage(holder.imgDriverImage, support.buildServerImage(infoDriver.getImage()));

        // Driver Status
        switch (infoDriver.getDriver_status()) {
            // Status "2" gives a yellow dot, and "1" and "6" give blue. "3" defers to the online
            // status. Any other value, including an empty one, gives the deactivated dot.
            case "2":
                holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_yellow));
                break;
            case "1":
            case "6":
                holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_blue));
                break;
            case "3":
                // Online status "0" gives red, "1" green and "2" orange. Any other value sets no
                // background here, so the view keeps the dot it showed before.
                switch (infoDriver.getOnline_status()) {
                    case "0":
                        holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_red));
                        break;
                    case "1":
                        holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_green));
                        break;
                    case "2":
                        holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_orange));
                        break;
                }
                break;
            default:
                holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_deactivate));
                break;
        }

        // Currently assigned Vehicle
        if (infoDriver.getCab_id().equals("")) {
            // An empty cab id means no cab, shown as "-" on a gray label. Otherwise the row shows
            // the cab number on an accent label. Both branches set text and background so that
            // recycled rows are fully reset.
            holder.txtDriverVehicle.setText("-");
            holder.txtDriverVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
        } else {
            holder.txtDriverVehicle.setText(infoDriver.getCab_number());
            holder.txtDriverVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.accent_back));
        }

        // Selection
        if (infoDriver.isSelected()) {
            // The mark only mirrors isSelected. The caller changes the items and notifies the
            // adapter to move it.
            holder.imgSelection.setVisibility(View.VISIBLE);
        } else {
            holder.imgSelection.setVisibility(View.GONE);
        }

        // Click
        holder.relativeDriverItem.setOnClickListener(v -> onClickDriver.onClickDriverInfo(position));
    }

    @Override
    public int getItemCount() {
        // Counts the items of the list passed to the constructor.
        return listDrivers.size();
    }

    // Click Listener
    public interface OnClickDriver{
        /**
         * Receives the position captured when the tapped row was bound.
         */
        void onClickDriverInfo(int position);
    }
}
