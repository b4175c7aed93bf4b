/*
 * Holds the vehicle section of a ride as text: make, model, number, colour and year.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Vehicle_Info extends CoreBaseResponse {
    private String make = "";
    private String model = "";
    private String number = "";
    private String color = "";
    private String year = "";

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public String getColor() {
        return color;
    }

    /**
     * Only year is normalised: "2019.0" comes back as "2019", while the other getters return the
     * raw text.
     */
    public String getYear() {
        return replaceDotZero(year);
    }
}
