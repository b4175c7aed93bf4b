/*
 * Lists drivers for the chat screen, showing each driver's id, name, photo, an unread-count badge
 * and a preview of the latest message with its date. The fleet user's own chat id is built on
 * every bind from Vars.staFleetInfo and compared with the message's sender id, and only messages
 * sent by that id get a tick icon for sent, received or read. The read state is derived from which
 * timestamps of the message are non-empty. onCreateViewHolder stores the parent context in
 * mContext, and a row tap reports its position to the OnClickDriver passed to the constructor.
 */
package com.solrenia.fleet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.pojo.PojoChatMessage;
import com.solrenia.fleet.utils.SingleTonSupport;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;
import java.util.List;

public class DriverMessageAdapter extends RecyclerView.Adapter<DriverMessageAdapter.MyViewHolder>
{
    private Activity act;
    private Context mContext;

    /**
     * Kept by reference, so item count and binding follow whatever the caller later puts in this
     * list.
     */
    private List<Res_Driver_List_Info> listDrivers;

    SingleTonSupport support;

    OnClickDriver onClickDriver;

    /**
     * Rebuilt on every bind, so Vars.staFleetInfo must already be set before any row is bound.
     */
    private String MyChatUserId;

    public DriverMessageAdapter(Activity act, ArrayList<Res_Driver_List_Info> listDrivers, OnClickDriver onClickDriver)
    {
        this.act=act;
        this.listDrivers=listDrivers;
        this.onClickDriver=onClickDriver;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_driver_message_list, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position)
    {
        Res_Driver_List_Info driver_list_info=listDrivers.get(position);
        support=SingleTonSupport.getInstance();

        holder.txtDriverId.setText(driver_list_info.getId_no());
        holder.txtDriverName.setText(driver_list_info.getName());
        // The unread count is a string, so the badge is hidden only for the exact text "0"; any
        // other value, such as "3", leaves it visible.
        holder.txtUnReadCount.setText(driver_list_info.getUnreadCount());

        support.showUserImage(holder.imgDriverImage,support.buildServerImage(driver_list_info.getImage()));

        if(driver_list_info.getUnreadCount().equals("0"))
        {
            holder.txtUnReadCount.setVisibility(View.GONE);
        }
        else
        {
            holder.txtUnReadCount.setVisibility(View.VISIBLE);
        }

        // The "F_" prefix is joined to the fleet id, so an id of "12" gives "F_12", which is then
        // compared with the sender id.
        MyChatUserId="F_"+Vars.staFleetInfo.getId();

        // Only the first entry of the last-message list is previewed; an empty list hides the
        // whole preview block, so a recycled row shows no stale message.
        if(driver_list_info.getLastMessage().size()>0)
        {
            holder.linearMessage.setVisibility(View.VISIBLE);

            PojoChatMessage chatMessage=driver_list_info.getLastMessage().get(0);

            String strMessageId=chatMessage.getMessage_id();
            String strSenderId=chatMessage.getSender_id();
            String strReceiverId=chatMessage.getReceiver_id();
            String strMessage=chatMessage.getMessage();
            String strSentOn=chatMessage.getSent_on();
            String strReceiveOn=chatMessage.getReceive_on();
            String strReadOn=chatMessage.getRead_on();
            String strMessageType=chatMessage.getType();

            // Read takes priority over received: a non-empty read time gives "3"; otherwise a
            // non-empty receive time gives "2"; when both are empty the result is "1". For
            // example, an empty read time and a set receive time give "2" and the received tick.
            String strReadStatus;

            if(!strReadOn.equals(""))
            {
                strReadStatus="3";
            }
            else if(!strReceiveOn.equals(""))
            {
                strReadStatus="2";
            }
            else
            {
                strReadStatus="1";
            }

            // Only messages whose sender is the fleet user show the tick icon, whose image is
            // chosen from the read status derived above.
            if(MyChatUserId.equals(strSenderId))
            {
                holder.imgMyMessageReadStatus.setVisibility(View.VISIBLE);
                holder.txtLastMessage.setText(strMessage);
                // The sent time goes through formatDateTimeFromMilliSec with a 12-hour pattern
                // that ends in an AM/PM marker.
                holder.txtDate.setText(support.formatDateTimeFromMilliSec(strSentOn,"dd-MM-yyyy hh:mm a"));

                if(strReadStatus.equals("1"))
                    holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_sent_24);

                if(strReadStatus.equals("2"))
                    holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_received_24);

                if(strReadStatus.equals("3"))
                    holder.imgMyMessageReadStatus.setImageResource(R.drawable.ic_tick_read_24);
            }
            else
            {
                // For a message from the driver, the tick is hidden but the text and date are
                // still filled, so a recycled row never shows the other branch's values.
                holder.imgMyMessageReadStatus.setVisibility(View.GONE);
                holder.txtLastMessage.setText(strMessage);
                holder.txtDate.setText(support.formatDateTimeFromMilliSec(strSentOn,"dd-MM-yyyy hh:mm a"));
            }
        }
        else
        {
            holder.linearMessage.setVisibility(View.GONE);
        }

        // Reports the adapter position, so the callback must read the driver from the same list.
        holder.relativeDriverItem.setOnClickListener(view -> onClickDriver.onClickDriverInfo(position));
    }

    @Override
    public int getItemCount()
    {
        return listDrivers.size();
    }

    /**
     * Looks up each child view once per inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout relativeDriverItem;

        TextView txtDriverId;
        TextView txtDriverName;
        TextView txtLastMessage;
        TextView txtUnReadCount;
        TextView txtDate;

        ImageView imgDriverImage;
        ImageView imgMyMessageReadStatus;

        LinearLayout linearMessage;

        MyViewHolder(@NonNull View itemView)
        {
            super(itemView);

            relativeDriverItem=itemView.findViewById(R.id.relativeDriverItem);

            txtDriverId=itemView.findViewById(R.id.txtDriverId);
            txtDriverName=itemView.findViewById(R.id.txtDriverName);
            txtLastMessage=itemView.findViewById(R.id.txtLastMessage);
            txtUnReadCount=itemView.findViewById(R.id.txtUnReadCount);
            txtDate=itemView.findViewById(R.id.txtDate);

            imgDriverImage=itemView.findViewById(R.id.imgDriverImage);
            imgMyMessageReadStatus=itemView.findViewById(R.id.imgMyMessageReadStatus);

            linearMessage=itemView.findViewById(R.id.linearMessage);
        }
    }

    public interface OnClickDriver
    {
        void onClickDriverInfo(int pos);
    }
}
