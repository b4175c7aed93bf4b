/*
 * Holds the driver section of a ride: fullname, ccp and mobile, each text returned as stored with
 * no conversion.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Driver_Info extends CoreBaseResponse {
    private String fullname = "";
    private String ccp = "";
    private String mobile = "";

    public String getFullname() {
        return fullname;
    }

    public String getCcp() {
        return ccp;
    }

    public String getMobile() {
        return mobile;
    }
}
