/*
 * Wraps a Res_Fleet_Earnings in the public data field of a BaseResponse subclass; data starts as a
 * new instance, so getData returns non-null unless setData is passed null.
 */
package com.solrenia.fleet.api_response.fleet_earnings;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Fleet_Earnings extends BaseResponse {
    public Res_Fleet_Earnings data = new Res_Fleet_Earnings();

    public Res_Fleet_Earnings getData() {
        return data;
    }

    public void setData(Res_Fleet_Earnings data) {
        this.data = data;
    }
}
