/*
 * Binds notification entries to RecyclerView rows inflated from list_notification, showing title,
 * message, a converted creation date, an optional image and an optional link. The image is hidden
 * when the entry's image path is exactly "notify/", and otherwise loaded through SingleTonSupport
 * from a server path it builds. The link text is hidden when the web URL is empty. Row taps and
 * link taps go to the two methods of the OnClickNotification callback given to the constructor: a
 * row tap passes the bound position, and a link tap passes the whole entry.
 */
package com.solrenia.fleet.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Res_Notifications;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.MyViewHolder> {

    Activity act;
    /**
     * Stored as passed, so later changes to the caller's list show up in getItemCount and binding.
     */
    private List<Res_Notifications> listNotification;
    Context mContext;
    SingleTonSupport support;

    OnClickNotification onClickNotification;

    public NotificationListAdapter(Activity act, ArrayList<Res_Notifications> listNotification, OnClickNotification onClickNotification) {
        this.act = act;
        this.listNotification = listNotification;
        this.onClickNotification = onClickNotification;
    }

    /**
     * Caches the row's image, four text views and the clickable container, looked up once per
     * inflated row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearNotification;

        ImageView imgNotification;
        TextView txtNotificationHeader, txtNotificationBody, txtNotificationLink, txtNotificationDate;

        public MyViewHolder(View view) {
            super(view);

            linearNotification = view.findViewById(R.id.linearNotification);

            imgNotification = view.findViewById(R.id.imgNotification);
            txtNotificationHeader = view.findViewById(R.id.txtNotificationHeader);
            txtNotificationBody = view.findViewById(R.id.txtNotificationBody);
            txtNotificationLink = view.findViewById(R.id.txtNotificationLink);
            txtNotificationDate = view.findViewById(R.id.txtNotificationDate);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_notification, parent, false);

        // Set on each holder creation but not read elsewhere in this adapter.
        mContext = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Notifications itemNotification = listNotification.get(position);

        support = SingleTonSupport.getInstance();

        // Converted with the same day-month-year and 12-hour pattern used for every row.
        final String date = support.convertUTCToLocal(itemNotification.getCreated_at(), "dd-MM-yyyy hh:mm a", "");

        // The comparison is exact, so "notify/a.png" shows the image; visibility is set in both
        // branches because a recycled row may still hold the previous entry's state.
        if (itemNotification.getImage().equals("notify/")) {
            holder.imgNotification.setVisibility(View.GONE);
        } else {
            holder.imgNotification.setVisibility(View.VISIBLE);

            // The server path is built by the helper before loading, and ic_dummy_user is passed
            // as the drawable argument.
            support.showImage(holder.imgNotification, support.buildServerImage(itemNotification.getImage()), R.drawable.ic_dummy_user);
        }

        // Only an empty URL hides the link; any other text, even a single space, is shown as is
        // and stays tappable.
        if (itemNotification.getWeb_url().equals("")) {
            holder.txtNotificationLink.setVisibility(View.GONE);
        } else {
            holder.txtNotificationLink.setVisibility(View.VISIBLE);

            holder.txtNotificationLink.setText(itemNotification.getWeb_url());
        }

        holder.txtNotificationHeader.setText(itemNotification.getTitle());
        holder.txtNotificationBody.setText(itemNotification.getMessage());
        holder.txtNotificationDate.setText(date);

        // The listener captures the position passed to this bind, so it reports that index until
        // the row is bound again.
        holder.linearNotification.setOnClickListener(view -> onClickNotification.onClickNotification(position));

        holder.txtNotificationLink.setOnClickListener(view -> {
            // An exception from the link callback, such as no app to open the link, is reported here.
            try {
                onClickNotification.onClickNotificationLink(itemNotification);
            } catch (Exception e) {
                // The toast uses the activity as its context and shows the generic error_message
                // text.
                support.showToast(act, act.getString(R.string.error_message));
            }
        });
    }

    @Override
    public int getItemCount() {
        return listNotification.size();
    }

    /**
     * The host screen supplies both handlers; the row handler gets an index and the link handler
     * gets the entry itself.
     */
    public interface OnClickNotification {
        void onClickNotification(int pos);

        void onClickNotificationLink(Res_Notifications notificationItem);
    }
}
