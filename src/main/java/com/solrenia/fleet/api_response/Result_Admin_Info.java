/*
 * Wraps the master/admin-info answer, and SupportActivity reads the contact from data.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Admin_Info extends BaseResponse {
    public Res_Admin_Info data = new Res_Admin_Info();

    public Res_Admin_Info getData() {
        return data;
    }
}
