/*
 * Holds the display name and image of a ride's vehicle type, both text returned as stored.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Vehicle_Type_Info extends CoreBaseResponse {
    private String display_name = "";
    private String image = "";

    public String getDisplay_name() {
        return display_name;
    }

    public String getImage() {
        return image;
    }
}
