/*
 * Wraps one page of rides; data starts as an empty Res_Rides_List.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Rides_List extends BaseResponse {
    public Res_Rides_List data = new Res_Rides_List();

    public Res_Rides_List getData() {
        return data;
    }
}
