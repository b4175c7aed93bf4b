/*
 * Keeps every value as text and converts none on input. The getters for id, rider_id, company_id,
 * booking_status and category_id pass through replaceDotZero, so "42.0" reads "42". The rest
 * return the text as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Top-level values of one ride in the ride details answer; its sections are parsed into the
 * other Res_Ride_* classes.
 */
public class Res_Ride_Info extends CoreBaseResponse {
    private String id = "";
    private String booking_id = "";
    private String rider_id = "";
    private String company_id = "";
    private String ride_type = "";
    private String booking_status = "";
    private String booking_time = "";
    private String country_short_name = "";
    private String booking_for_name = "";
    private String booking_for_phone = "";
    private String category_id = "";
    private String estimated_fare = "";
    private String estimated_distance = "";
    private String rider_rating = "";

    /**
     * Strips a trailing ".0" only: "42.0" gives "42", "42.5" stays "42.5", "1.00" stays "1.00",
     * and null stays null.
     */
    public String getId() {
        return replaceDotZero(id);
    }

    public String getBooking_id() {
        return booking_id;
    }

    public String getRider_id() {
        return replaceDotZero(rider_id);
    }

    public String getCompany_id() {
        return replaceDotZero(company_id);
    }

    public String getRide_type() {
        return ride_type;
    }

    /**
     * The status text is normalised the same way, so "3.0" reads "3" and compares equal to a
     * whole-number code.
     */
    public String getBooking_status() {
        return replaceDotZero(booking_status);
    }

    public String getBooking_time() {
        return booking_time;
    }

    public String getCountry_short_name() {
        return country_short_name;
    }

    public String getBooking_for_name() {
        return booking_for_name;
    }

    public String getBooking_for_phone() {
        return booking_for_phone;
    }

    public String getCategory_id() {
        return replaceDotZero(category_id);
    }

    /**
     * estimated_fare and estimated_distance are not normalised: "120.0" stays "120.0".
     */
    public String getEstimated_fare() {
        return estimated_fare;
    }

    public String getEstimated_distance() {
        return estimated_distance;
    }

    public String getRider_rating() {
        return rider_rating;
    }
}
