/*
 * Binds a list of driver records into RecyclerView rows that show the driver's id, name, formatted
 * phone, wallet balance, photo, a coloured status dot and the assigned vehicle. onCreateViewHolder
 * inflates the row and stores the parent's context in mContext, and onBindViewHolder then uses
 * that context to load the dot and vehicle backgrounds. Phone, amount and image formatting are
 * delegated to the SingleTonSupport instance fetched on each bind. A tap on the row or on the
 * photo is reported as the bound position to the OnClickDriver passed to the constructor.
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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class DriverListAdapter extends RecyclerView.Adapter<DriverListAdapter.MyViewHolder>
{
    private Activity act;
    private Context mContext;

    /**
     * Kept by reference, not copied, so later edits the caller makes to this list are what the
     * next bind and item count see.
     */
    private List<Res_Driver_List_Info> listDrivers;

    SingleTonSupport support;

    OnClickDriver onClickDriver;

    public DriverListAdapter(Activity act, ArrayList<Res_Driver_List_Info> listDrivers,OnClickDriver onClickDriver)
    {
        this.act=act;
        this.listDrivers=listDrivers;
        this.onClickDriver=onClickDriver;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_driver_list, parent, false);
        // Captured here because onBindViewHolder resolves drawables through mContext, and
        // RecyclerView always creates a holder before binding it.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        // The position indexes straight into the shared list, so it must lie in the range reported
        // by getItemCount.
        Res_Driver_List_Info driver_list_info=listDrivers.get(position);
        support=SingleTonSupport.getInstance();

        holder.txtDriverId.setText(driver_list_info.getId_no());
        holder.txtDriverName.setText(driver_list_info.getName());
        holder.txtDriverPhone.setText(support.formatPhoneCCP(driver_list_info.getCcp(),driver_list_info.getPhone()));
        holder.txtWalletBalance.setText(support.formatAmount(driver_list_info.getWallet_amount(),true));

        support.showUserImage(holder.imgDriverImage,support.buildServerImage(driver_list_info.getImage()));

        // The default label shares the "-1" branch, so any unrecognised driver status, for example
        // "5", gets the deactivated dot; "1" and "6" share the blue dot.
        switch (driver_list_info.getDriver_status())
        {
            default:
            case "-1":
                holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_deactivate));
                break;

            case "2":
                holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_yellow));
                break;

            case "1":
            case "6":
                holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_blue));
                break;

            // Status "3" defers to the online status: "0" gives red, "2" orange and "1" green,
            // while any other online value sets no background here.
            case "3":
                switch (driver_list_info.getOnline_status())
                {
                    case "0":
                        holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_red));
                        break;

                    case "2":
                        holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_orange));
                        break;

                    case "1":
                        holder.imgDriverStatus.setBackground(ContextCompat.getDrawable(mContext, R.drawable.dot_green));
                        break;

                    default:
                        break;
                }
                break;
        }

        // Both branches set the text and the background, so a recycled row never keeps the
        // previous driver's vehicle; an empty cab id shows "-" on the gray background, anything
        // else shows the cab number on the accent background.
        if(driver_list_info.getCab_id().equals(""))
        {
            holder.txtDriverVehicle.setText("-");
            holder.txtDriverVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.gray_back));
        }
        else
        {
            holder.txtDriverVehicle.setText(driver_list_info.getCab_number());
            holder.txtDriverVehicle.setBackground(ContextCompat.getDrawable(mContext, R.drawable.accent_back));
        }

        // Listeners report the index, not the record, so the callback must look the driver up in
        // the same list this adapter holds.
        holder.relativeDriverItem.setOnClickListener(view -> onClickDriver.onClickDriverInfo(position));
        holder.imgDriverImage.setOnClickListener(view -> onClickDriver.onClickDriverImage(position));
    }

    @Override
    public int getItemCount()
    {
        return listDrivers.size();
    }

    /**
     * Looks up each child view once per inflated row so that rebinding a recycled row only sets
     * values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout relativeDriverItem;

        TextView txtDriverId;
        TextView txtDriverName;
        TextView txtDriverPhone;
        TextView txtDriverVehicle;
        TextView txtWalletBalance;

        ImageView imgDriverImage;
        ImageView imgDriverStatus;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            relativeDriverItem=itemView.findViewById(R.id.relativeDriverItem);

            txtDriverId=itemView.findViewById(R.id.txtDriverId);
            txtDriverName=itemView.findViewById(R.id.txtDriverName);
            txtDriverPhone=itemView.findViewById(R.id.txtDriverPhone);
            txtDriverVehicle=itemView.findViewById(R.id.txtDriverVehicle);
            imgDriverImage=itemView.findViewById(R.id.imgDriverImage);
            imgDriverStatus=itemView.findViewById(R.id.imgDriverStatus);
            txtWalletBalance=itemView.findViewById(R.id.txtWalletBalance);
        }
    }

    /**
     * Implemented by the screen that owns the list; both methods receive the adapter position of
     * the tapped row.
     */
    public interface OnClickDriver
    {
        void onClickDriverInfo(int pos);
        void onClickDriverImage(int pos);
    }
}
