package com.solrenia.fleet.api_response;

import com.solrenia.core.base.CoreBaseResponse;

/**
 * Code the server sent to the phone being verified.
 */
public class Res_OTP extends CoreBaseResponse {
    private String otp = "";

    public String getOtp() {
        return replaceDotZero(otp);
    }
}
