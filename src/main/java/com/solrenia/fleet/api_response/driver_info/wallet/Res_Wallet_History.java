/*
 * Carries one wallet transaction in a response object, with every field a string that starts
 * empty. getId and getRide_id pass their values through the inherited replaceDotZero. The other
 * getters return the stored string unchanged, so amount and date keep whatever form they were set
 * in.
 */
package com.solrenia.fleet.api_response.driver_info.wallet;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * One wallet transaction. type is RIDE, RECHARGE, REFERRAL or WITHDRAW; payment_mode "add" is
 * a credit.
 */
public class Res_Wallet_History extends CoreBaseResponse implements Serializable {
    private String id = "";
    private String type = "";
    private String booking_id = "";
    private String transaction_id = "";
    private String payment_mode = "";
    private String amount = "";
    private String date = "";
    private String ride_id = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getType() {
        return type;
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getPayment_mode() {
        return payment_mode;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getRide_id() {
        return replaceDotZero(ride_id);
    }
}
