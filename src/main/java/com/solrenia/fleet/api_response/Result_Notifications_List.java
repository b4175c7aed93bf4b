/*
 * Wraps one notification page; data starts as an empty Res_Notifications_List with an empty result
 * list.
 */
package com.solrenia.fleet.api_response;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Notifications_List extends BaseResponse {
    public Res_Notifications_List data = new Res_Notifications_List();

    public Res_Notifications_List getData() {
        return data;
    }
}
