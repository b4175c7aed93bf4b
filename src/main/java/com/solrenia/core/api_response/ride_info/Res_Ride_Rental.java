/*
 * Holds the rental section of a ride: package name, start and end readings, and an image for each
 * reading. All are text returned as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Rental extends CoreBaseResponse {
    private String package_name = "";
    private String start_reading = "";
    private String end_reading = "";
    private String start_reading_image = "";
    private String end_reading_image = "";

    public String getPackage_name() {
        return package_name;
    }

    /**
     * Readings stay text, and nothing here subtracts start from end, so any difference must be
     * computed after parsing both.
     */
    public String getStart_reading() {
        return start_reading;
    }

    public String getEnd_reading() {
        return end_reading;
    }

    public String getStart_reading_image() {
        return start_reading_image;
    }

    public String getEnd_reading_image() {
        return end_reading_image;
    }
}
