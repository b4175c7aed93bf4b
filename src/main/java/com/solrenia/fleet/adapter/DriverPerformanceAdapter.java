/*
 * Binds driver records into performance rows showing id, name, formatted phone, a star rating,
 * photo and a coloured status dot. The status dot mapping matches the driver list: "-1" and any
 * unrecognised status give the deactivated dot, "2" yellow, "1" and "6" blue, and "3" defers to
 * the online status. The rating string is converted to a float by SingleTonSupport before it
 * reaches the rating bar. onCreateViewHolder stores the parent context in mContext for drawable
 * lookups during binding, and a row tap reports its position to onClickDriverInfo.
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

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class DriverPerformanceAdapter extends RecyclerView.Adapter<DriverPerformanceAdapter.MyViewHolder>
{
    private Activity act;
    private Context mContext;
    /**
     * Held by reference, so the caller's later changes to this list show on the next bind or
     * count.
     */
    private List<Res_Driver_List_Info> listDrivers;

    SingleTonSupport support;

    OnClickDriver onClickDriver;

    public DriverPerformanceAdapter(Activity act, ArrayList<Res_Driver_List_Info> listDrivers,OnClickDriver onClickDriver)
    {
        this.act=act;
        this.listDrivers=listDrivers;
        this.onClickDriver=onClickDriver;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_driver_performance_list, parent, false);
        // Saved for the ContextCompat.getDrawable calls in onBindViewHolder, which always run
        // after a holder is created.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        // The position must be below getItemCount, since it indexes the list directly.
        Res_Driver_List_Info driver_list_info=listDrivers.get(position);
        support=SingleTonSupport.getInstance();

        holder.txtDriverId.setText(driver_list_info.getId_no());
        holder.txtDriverName.setText(driver_list_info.getName());
        holder.txtDriverPhone.setText(support.formatPhoneCCP(driver_list_info.getCcp(),driver_list_info.getPhone()));
        // The rating arrives as a string and is turned into a float by convertToFloat, because
        // SimpleRatingBar takes a float.
        holder.ratingDriverRatting.setRating(support.convertToFloat(driver_list_info.getRating()));

        support.showUserImage(holder.imgDriverImage,support.buildServerImage(driver_list_info.getImage()));

        // The default label falls through into "-1", so an unknown status such as "9" shows the
        // deactivated dot.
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

            // For status "3" the online status decides the colour: "0" red, "2" orange, "1" green;
            // other values set nothing.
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

        // Only the whole-row tap is wired here, and it passes the adapter position to
        // onClickDriverInfo.
        holder.relativeDriverItem.setOnClickListener(view -> onClickDriver.onClickDriverInfo(position));
    }

    @Override
    public int getItemCount()
    {
        return listDrivers.size();
    }

    /**
     * Caches the row's child views once per inflation so each rebind only sets values.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout relativeDriverItem;

        TextView txtDriverId;
        TextView txtDriverName;
        TextView txtDriverPhone;
        TextView txtDriverVehicle;

        ImageView imgDriverImage;
        ImageView imgDriverStatus;

        SimpleRatingBar ratingDriverRatting;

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
            ratingDriverRatting=itemView.findViewById(R.id.ratingDriverRatting);
        }
    }

    public interface OnClickDriver
    {
        void onClickDriverInfo(int pos);
        void onClickDriverTrack(int pos);
    }
}
