/*
 * Holds the trip section of a ride: distance, trip time, wait time, discount and amount as text.
 * Each is returned unchanged, with no unit or number conversion.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Trip_Info extends CoreBaseResponse {
    private String distance = "";
    private String trip_time = "";
    private String wait_time = "";
    private String discount = "";
    private String amount = "";

    public String getDistance() {
        return distance;
    }

    public String getTrip_time() {
        return trip_time;
    }

    public String getWait_time() {
        return wait_time;
    }

    public String getDiscount() {
        return discount;
    }

    public String getAmount() {
        return amount;
    }
}
