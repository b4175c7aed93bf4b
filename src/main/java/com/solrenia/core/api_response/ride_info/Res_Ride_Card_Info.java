/*
 * Holds the card number text from a ride's card section, returned unchanged.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Card_Info extends CoreBaseResponse {
    private String card_no = "";

    public String getCard_no() {
        return card_no;
    }
}
