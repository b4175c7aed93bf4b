/*
 * Wraps the information page answer; data starts as an empty Res_About_US instance.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_About_US extends BaseResponse {
    public Res_About_US data = new Res_About_US();

    public Res_About_US getData() {
        return data;
    }
}
