package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * One end of a ride route. latitude and longitude place it on the static map.
 */
public class Res_Ride_Address extends CoreBaseResponse {
    private String address = "";
    private String latitude = "";
    private String longitude = "";

    public String getAddress() {
        return address;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
