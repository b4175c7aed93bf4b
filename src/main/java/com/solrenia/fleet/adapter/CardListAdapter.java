/*
 * Lists saved payment cards, one row per Res_Fleet_Card_Info, built from the list_card layout.
 * Each bind shows the holder name, the number and expiry formatted by SingleTonSupport, and the
 * brand as text and, for four names, as an icon. The from value picks the mode, and only "view"
 * shows the remove icon. Taps on the row and on the remove icon go to OnCardClick with the bound
 * position, and the caller selects or deletes, since the adapter never edits the list.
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

import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.fleet_user_info.Res_Fleet_Card_Info;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.MyViewHolder> {

    Context mContext;
    Activity act;
    private List<Res_Fleet_Card_Info> listCards;
    /**
     * Compared with "view" on every bind using a case-sensitive equals. Any other value, such as
     * "View", hides the remove icon.
     */
    String from;
    OnCardClick onCardClick;

    public CardListAdapter(Activity act, String from, ArrayList<Res_Fleet_Card_Info> listCards, OnCardClick onCardClick) {
        this.act = act;
        this.listCards = listCards;
        this.from = from;
        this.onCardClick = onCardClick;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imgCardType, imgRemove;
        TextView txtCardHolderName, txtCardNumber, txtCardExpiry, txtCardBrand;
        RelativeLayout relativeSavedCard;

        public MyViewHolder(View view) {
            super(view);
            relativeSavedCard = view.findViewById(R.id.relativeSavedCard);
            imgCardType = view.findViewById(R.id.imgCardType);
            imgRemove = view.findViewById(R.id.imgRemove);
            txtCardHolderName = view.findViewById(R.id.txtCardHolderName);
            txtCardNumber = view.findViewById(R.id.txtCardNumber);
            txtCardExpiry = view.findViewById(R.id.txtCardExpiry);
            txtCardBrand = view.findViewById(R.id.txtCardBrand);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_card, parent, false);
        mContext = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Res_Fleet_Card_Info infoCard = listCards.get(position);
        SingleTonSupport.getInstance();

        // Card Data
        holder.txtCardHolderName.setText(infoCard.getCard_name());
        holder.txtCardNumber.setText(SingleTonSupport.formatCardNumber(infoCard.getCard_no()));
        // The label comes from an Activity string resource with the formatted value appended
        // directly, so any space between label and value has to be part of the resource.
        holder.txtCardExpiry.setText(act.getString(R.string.expires_colon) + SingleTonSupport.formatCardExpiry(infoCard.getExpiry_date()));
        holder.txtCardBrand.setText(act.getString(R.string.brand_colon) + infoCard.getBrand());

        // The brand is matched case-insensitively against four names only. Any other brand shows no image.
        if (infoCard.getBrand().equalsIgnoreCase("VISA")) {
            holder.imgCardType.setImageResource(R.drawable.visa);
        } else if (infoCard.getBrand().equalsIgnoreCase("MASTER")) {
            holder.imgCardType.setImageResource(R.drawable.master);
        } else if (infoCard.getBrand().equalsIgnoreCase("DISCOVER")) {
            holder.imgCardType.setImageResource(R.drawable.discover);
        } else if (infoCard.getBrand().equalsIgnoreCase("AMEX")) {
            holder.imgCardType.setImageResource(R.drawable.amex);
        } else {
            holder.imgCardType.setImageDrawable(null);
        }

        // Set remove view
        if (from.equals("view")) holder.imgRemove.setVisibility(View.VISIBLE);
        else holder.imgRemove.setVisibility(View.GONE);

        // The listener is attached even when the icon is hidden. A view set to GONE is not laid
        // out and takes no taps.
        holder.imgRemove.setOnClickListener(v -> onCardClick.onClickDeleteCard(position));

        // Select card
        holder.relativeSavedCard.setOnClickListener(v -> onCardClick.onClickCard(position));
    }

    @Override
    public int getItemCount() {
        // Counts the items of the list passed to the constructor.
        return listCards.size();
    }

    // Click Listener
    public interface OnCardClick {
        /**
         * Receives the position bound to the tapped row, which the caller uses to pick the card.
         */
        void onClickCard(int position);

        /**
         * Receives the position bound to the row whose remove icon was tapped.
         */
        void onClickDeleteCard(int position);
    }
}
