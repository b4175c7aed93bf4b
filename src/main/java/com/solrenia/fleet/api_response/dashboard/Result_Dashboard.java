/*
 * Wraps the dashboard answer; data starts as an empty Res_Dashboard object.
 */
package com.solrenia.fleet.api_response.dashboard;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Dashboard extends BaseResponse {
    public Res_Dashboard data = new Res_Dashboard();

    public Res_Dashboard getData() {
        return data;
    }
}
