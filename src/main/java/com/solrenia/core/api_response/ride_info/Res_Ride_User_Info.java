/*
 * Holds the user section of a ride: name, ccp, mobile and image as text. Its fields match
 * Res_Ride_Company_Info one for one.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_User_Info extends CoreBaseResponse {
    private String name = "";
    private String ccp = "";
    private String mobile = "";
    private String image = "";

    public String getName() {
        return name;
    }

    public String getCcp() {
        return ccp;
    }

    public String getMobile() {
        return mobile;
    }

    public String getImage() {
        return image;
    }
}
