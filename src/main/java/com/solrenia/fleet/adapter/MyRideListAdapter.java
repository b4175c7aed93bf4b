/*
 * Binds ride records into history cards showing a category label, source and drop addresses, a
 * split booking date, vehicle type, a coloured status with an icon, and the fare. The booking time
 * is converted from UTC to local time and then broken into date parts by SingleTonSupport, which
 * also maps the booking status to a name, colour and icon using mContext. Actual addresses replace
 * the booked ones only when both are present. A tap on a card reports the ride's id, not its
 * position, to the OnClickRide passed to the constructor.
 */
package com.solrenia.fleet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Res_Ride;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyRideListAdapter extends RecyclerView.Adapter<MyRideListAdapter.MyViewHolder>
{
    private Activity act;
    private Context mContext;
    /**
     * Kept by reference, so the caller's later edits to this list are what binding and item count
     * see.
     */
    private List<Res_Ride> listRide;

    SingleTonSupport support;

    OnClickRide onClickRide;

    public MyRideListAdapter(Activity act, ArrayList<Res_Ride> listRide,OnClickRide onClickRide)
    {
        this.act=act;
        this.listRide=listRide;
        this.onClickRide=onClickRide;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_rides, parent, false);
        // Stored because formatCustomStatus receives mContext when a row is bound.
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        Res_Ride myRide=listRide.get(position);

        support=SingleTonSupport.getInstance();

        // The booking time is read with the pattern "yyyy-MM-dd HH:mm:ss", converted from UTC to
        // local time, and then split into the date, month, year, day and time shown in separate
        // views.
        Pojo_Date date = support.formatCustomDate(support.convertUTCToLocal(myRide.getBooking_time(),"yyyy-MM-dd HH:mm:ss",""));
        Pojo_Status status = support.formatCustomStatus(mContext,myRide.getBooking_status());

        String strSAddress = myRide.getS_address();
        String strDAddress = myRide.getD_address();

        // The actual pair replaces the booked pair only when both are non-empty, so source and
        // drop always come from the same pair; an actual source with an empty actual drop keeps
        // both booked addresses.
        if(!myRide.getActual_s_address().equals("") && !myRide.getActual_d_address().equals(""))
        {
            strSAddress = myRide.getActual_s_address();
            strDAddress = myRide.getActual_d_address();
        }

        // Checked after the pair is chosen, so an empty drop from either pair shows the
        // not-mentioned text.
        if(strDAddress.equals(""))
        {
            strDAddress=act.getString(R.string.not_mentioned);
        }

        // Unknown category IDs clear the label, so a recycled card keeps none from its previous
        // ride.
        switch (myRide.getCategory_id())
        {
            default:
                holder.txtRideCategory.setText("");
                break;

            // Category "1" is split by ride type: exactly "Later" gives the scheduled label, and
            // any other value gives the normal label.
            case "1":
                if(myRide.getRide_type().equals("Later"))
                {
                    holder.txtRideCategory.setText(act.getString(R.string.schedule_ride));
                }
                else
                {
                    holder.txtRideCategory.setText(act.getString(R.string.normal_ride));
                }
                break;

            case "2":
                holder.txtRideCategory.setText(act.getString(R.string.rental));
                break;

            case "3":
                holder.txtRideCategory.setText(act.getString(R.string.street_pickup));
                break;

            case "4":
                holder.txtRideCategory.setText(act.getString(R.string.share_ride));
                break;
        }

        holder.txtSourceAddress.setText(strSAddress);
        holder.txtDropAddress.setText(strDAddress);
        holder.txtDate.setText(date.getDate());
        holder.txtMonth.setText(date.getMonth());
        holder.txtYear.setText(date.getYear());
        // The day and the time are joined with a comma and a space into a single label.
        holder.txtDayTime.setText(date.getDay()+", "+date.getTime());
        holder.txtVehicleType.setText(myRide.getVehicle_type_name());
        holder.txtStatus.setText(status.getStatus_name());
        holder.txtFinalFare.setText(support.formatAmount(myRide.getFare(),true));

        // getColor on the status is used as a colour resource id and resolved against act.
        holder.txtStatus.setTextColor(ContextCompat.getColor(act,status.getColor()));
        // The status icon is placed at the start of the text; setCompoundDrawables draws it only
        // if formatCustomStatus has already set its bounds.
        holder.txtStatus.setCompoundDrawables(status.getIcon(),null,null,null);

        // The ride id is captured from this record, so the callback gets the id string rather than
        // a position in the list.
        holder.cardRide.setOnClickListener(view -> onClickRide.onClickRideInfo(myRide.getId()));
    }

    @Override
    public int getItemCount()
    {
        return listRide.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        CardView cardRide;

        TextView txtRideCategory;
        TextView txtDate;
        TextView txtMonth;
        TextView txtYear;
        TextView txtSourceAddress;
        TextView txtDropAddress;
        TextView txtDayTime;
        TextView txtVehicleType;
        TextView txtStatus;
        TextView txtFinalFare;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            cardRide=itemView.findViewById(R.id.cardRide);

            txtRideCategory = itemView.findViewById(R.id.txtRideCategory);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtMonth = itemView.findViewById(R.id.txtMonth);
            txtYear = itemView.findViewById(R.id.txtYear);
            txtSourceAddress = itemView.findViewById(R.id.txtSourceAddress);
            txtDropAddress = itemView.findViewById(R.id.txtDropAddress);
            txtDayTime = itemView.findViewById(R.id.txtDayTime);
            // The vehicle type name is shown in the view with id txtModel.
            txtVehicleType = itemView.findViewById(R.id.txtModel);
            txtStatus = itemView.findViewById(R.id.txtStatus);
            txtFinalFare = itemView.findViewById(R.id.txtFinalFare);
        }
    }

    /**
     * Implemented by the owning screen, which receives the id string of the tapped ride.
     */
    public interface OnClickRide
    {
        void onClickRideInfo(String strRideId);
    }
}
