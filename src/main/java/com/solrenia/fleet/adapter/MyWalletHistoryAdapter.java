/*
 * Binds a list of wallet history entries to RecyclerView rows inflated from list_wallet_history.
 * For each row, the entry's type picks the icon, message and label, while its payment mode
 * separately picks the header, label, amount and icon colours, so the two choices never depend on
 * each other. The amount and date text come from the shared SingleTonSupport helper. A row tap
 * hands the entry's ride id to the OnClickWallet callback given to the constructor, but only when
 * that id is neither empty nor "0".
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.wallet.Res_Wallet_History;
import com.solrenia.fleet.utils.SingleTonSupport;

import java.util.ArrayList;
import java.util.List;

public class MyWalletHistoryAdapter extends RecyclerView.Adapter<MyWalletHistoryAdapter.MyViewHolder> {

    private Activity act;
    /**
     * The caller's list is stored as passed, not copied, so getItemCount and onBindViewHolder read
     * whatever it holds at the time they run.
     */
    private List<Res_Wallet_History> listHistory;
    private Context mContext;
    /**
     * Called from the row click listener set in onBindViewHolder, with a ride id string.
     */
    OnClickWallet onClickWallet;

    /**
     * Fetched again from SingleTonSupport.getInstance() on every bind, so it is never read before
     * the first row is bound.
     */
    SingleTonSupport support;

    public MyWalletHistoryAdapter(Activity act, ArrayList<Res_Wallet_History> listHistory, OnClickWallet onClickWallet) {
        this.act = act;
        this.listHistory = listHistory;
        this.onClickWallet = onClickWallet;
    }

    /**
     * Looks up each child view once per inflated row, so binding a recycled row only sets values
     * and does no view search.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout linearWalletHistory;
        RelativeLayout relativeWalletHeader;
        CardView cardWallet;
        TextView txtDate, txtMessage, txtAmount, txtType;

        ImageView imgType;

        MyViewHolder(View view) {
            super(view);

            linearWalletHistory = view.findViewById(R.id.linearWalletHistory);
            relativeWalletHeader = view.findViewById(R.id.relativeWalletHeader);
            cardWallet = view.findViewById(R.id.cardWallet);

            txtDate = view.findViewById(R.id.txtDate);
            txtMessage = view.findViewById(R.id.txtMessage);
            txtAmount = view.findViewById(R.id.txtAmount);

            txtType = view.findViewById(R.id.txtType);
            imgType = view.findViewById(R.id.imgType);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot leaves attaching to RecyclerView, while the parent still
        // supplies the layout parameters.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_wallet_history, parent, false);

        mContext = parent.getContext();

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The position is always within 0 to getItemCount() - 1 as reported from the same list.
        final Res_Wallet_History historyItem = listHistory.get(position);

        support = SingleTonSupport.getInstance();

        // The string switch matches exact, case-sensitive values, so "ride" falls into none of the
        // four cases; a null type would throw NullPointerException.
        switch (historyItem.getType()) {
            case "RIDE":
                holder.imgType.setImageResource(R.drawable.img_wallet_ride);
                holder.txtMessage.setText(historyItem.getBooking_id());
                holder.txtType.setText(act.getString(R.string.on_ride));
                break;

            case "RECHARGE":
                holder.imgType.setImageResource(R.drawable.img_wallet_add);
                // An empty transaction id shows the by_cash text, so "" shows that string while
                // "TX12" shows "TX12"; the id must not be null, because equals is called on it.
                String paymentType = historyItem.getTransaction_id().equals("") ? act.getString(R.string.by_cash) : historyItem.getTransaction_id();
                holder.txtMessage.setText(paymentType);
                holder.txtType.setText(act.getString(R.string.recharged));
                break;

            case "REFERRAL":
                // Referral entries reuse the ride icon but get their own message and label.
                holder.imgType.setImageResource(R.drawable.img_wallet_ride);
                holder.txtMessage.setText(act.getString(R.string.get_by_referral));
                holder.txtType.setText(act.getString(R.string.referral));
                break;

            case "WITHDRAW":
                holder.imgType.setImageResource(R.drawable.img_wallet_withdraw);
                String paymentWithdrawType = historyItem.getTransaction_id().equals("") ? act.getString(R.string.by_cash) : historyItem.getTransaction_id();
                holder.txtMessage.setText(paymentWithdrawType);
                holder.txtType.setText(act.getString(R.string.withdraw));
                break;
        }

        // Only the exact mode "add" takes the recharge colours; any other mode, empty included,
        // takes the withdraw colours, so a RIDE entry with mode "add" is drawn in recharge
        // colours.
        if (historyItem.getPayment_mode().equals("add")) {
            holder.relativeWalletHeader.setBackgroundColor(act.getResources().getColor(R.color.colorWalletRechargeHeader));

            holder.txtType.setTextColor(act.getResources().getColor(R.color.colorWalletRecharge));
            holder.txtAmount.setTextColor(act.getResources().getColor(R.color.colorWalletRecharge));
            holder.imgType.setColorFilter(act.getResources().getColor(R.color.colorWalletRecharge));
        } else {
            holder.relativeWalletHeader.setBackgroundColor(act.getResources().getColor(R.color.colorWalletWithDrawHeader));

            holder.txtType.setTextColor(act.getResources().getColor(R.color.colorWalletWithDraw));
            holder.txtAmount.setTextColor(act.getResources().getColor(R.color.colorWalletWithDraw));
            holder.imgType.setColorFilter(act.getResources().getColor(R.color.colorWalletWithDraw));
        }

        // Formatting of the amount is left entirely to the helper, with true passed as its second
        // argument.
        holder.txtAmount.setText(support.formatAmount(historyItem.getAmount(), true));
        // The pattern gives a two-digit day, month and four-digit year, then 12-hour time with an
        // AM or PM marker.
        String date = support.convertUTCToLocal(historyItem.getDate(), "dd-MM-yyyy hh:mm a", "");
        holder.txtDate.setText(date);

        // A new listener replaces the old one on each bind and captures this bind's entry, so a
        // recycled row never reports the previous entry's ride.
        holder.linearWalletHistory.setOnClickListener(view -> {
            // Both "" and "0" count as no ride: an id of "0" does nothing, while "57" is passed on
            // as "57".
            if (!historyItem.getRide_id().equals("") && !historyItem.getRide_id().equals("0")) {
                onClickWallet.onWalletHistoryClicked(historyItem.getRide_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return listHistory.size();
    }

    /**
     * Implemented by the host screen to react to a tap on a wallet entry that has a ride id.
     */
    public interface OnClickWallet {
        void onWalletHistoryClicked(String ride_id);
    }
}
