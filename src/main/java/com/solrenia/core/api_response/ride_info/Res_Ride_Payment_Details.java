/*
 * Holds how a ride was paid, split into card, cash and wallet amounts as text. Nothing checks that
 * they sum to the fare.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Payment_Details extends CoreBaseResponse {
    private String card_payment = "";
    private String cash_payment = "";
    private String wallet_payment = "";

    public String getCard_payment() {
        return card_payment;
    }

    public String getCash_payment() {
        return cash_payment;
    }

    public String getWallet_payment() {
        return wallet_payment;
    }
}
