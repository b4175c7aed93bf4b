/*
 * Wraps the OTP answer; the code sits in data, which starts as an empty Res_OTP.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_OTP extends BaseResponse {
    public Res_OTP data = new Res_OTP();

    public Res_OTP getData() {
        return data;
    }
}
