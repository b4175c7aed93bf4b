/*
 * Read-only holder for one ride of a ride list; every field is a string that starts empty. getId,
 * getBooking_status and getCategory_id pass their value through the inherited replaceDotZero, and
 * the other getters return the stored text as is, so fare and booking_time come back unprocessed.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One ride in a driver's ride list.
 */
public class Res_Ride extends CoreBaseResponse {
    private String id = "";
    private String booking_time = "";
    private String booking_status = "";
    private String s_address = "";
    private String d_address = "";
    /**
     * The actual_ addresses are separate fields from s_address and d_address. Neither pair is
     * filled from the other here, so either one can be empty on its own.
     */
    private String actual_s_address = "";
    private String actual_d_address = "";
    private String category_id = "";
    private String ride_type = "";
    private String vehicle_type_name = "";
    private String fare = "";

    public String getId() {
        return replaceDotZero(id);
    }

    public String getBooking_time() {
        return booking_time;
    }

    public String getBooking_status() {
        return replaceDotZero(booking_status);
    }

    public String getS_address() {
        return s_address;
    }

    public String getD_address() {
        return d_address;
    }

    public String getActual_s_address() {
        return actual_s_address;
    }

    public String getActual_d_address() {
        return actual_d_address;
    }

    public String getCategory_id() {
        return replaceDotZero(category_id);
    }

    public String getRide_type() {
        return ride_type;
    }

    public String getVehicle_type_name() {
        return vehicle_type_name;
    }

    public String getFare() {
        return fare;
    }
}
