/*
 * Holds the fare section of a ride as fourteen text charges, each returned as stored. Nothing here
 * sums them or checks them against a total. Unlike the id getters of Res_Ride_Info, none of these
 * strips a trailing ".0", so a charge can read "12.0".
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Fare_Breakup extends CoreBaseResponse {
    /**
     * Each field starts as "", and its getter returns that when nothing sets the field.
     */
    private String ride_fare = "";
    private String surge_fare = "";
    private String taxes = "";
    private String time_charges = "";
    private String waiting_charges = "";
    private String peak_time_charge = "";
    private String night_time_charge = "";
    /**
     * Res_Ride_Cancellation has a field of the same name; each class keeps its own value from its
     * own section.
     */
    private String cancellation_charge = "";
    private String destination_change_fare = "";
    private String toll_fare = "";
    /**
     * round_off is its own text value; the class does no rounding.
     */
    private String round_off = "";
    private String commission = "";
    private String extra_km_fare = "";
    private String extra_min_fare = "";

    public String getRide_fare() {
        return ride_fare;
    }

    public String getSurge_fare() {
        return surge_fare;
    }

    public String getTaxes() {
        return taxes;
    }

    public String getTime_charges() {
        return time_charges;
    }

    public String getWaiting_charges() {
        return waiting_charges;
    }

    public String getPeak_time_charge() {
        return peak_time_charge;
    }

    public String getNight_time_charge() {
        return night_time_charge;
    }

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public String getDestination_change_fare() {
        return destination_change_fare;
    }

    public String getToll_fare() {
        return toll_fare;
    }

    public String getRound_off() {
        return round_off;
    }

    public String getCommission() {
        return commission;
    }

    public String getExtra_km_fare() {
        return extra_km_fare;
    }

    public String getExtra_min_fare() {
        return extra_min_fare;
    }
}
