/*
 * Carries one saved card in a response object, with every field a string that starts empty; only
 * getCard_id passes its value through the inherited replaceDotZero, and the other getters return
 * the stored string unchanged.
 */
package com.solrenia.fleet.api_response.fleet_user_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * A saved card. expiry_date is month and year as MMYYYY.
 */
public class Res_Fleet_Card_Info extends CoreBaseResponse {
    private String card_id = "";
    private String card_name = "";
    private String card_no = "";
    private String brand = "";
    private String expiry_date = "";
    private String registration_id = "";

    public String getCard_id() {
        return replaceDotZero(card_id);
    }

    public String getCard_name() {
        return card_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getBrand() {
        return brand;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
