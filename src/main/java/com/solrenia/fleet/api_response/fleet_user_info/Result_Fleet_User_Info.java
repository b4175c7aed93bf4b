/*
 * Wraps a fleet profile response: the inherited status and message, plus the profile itself in
 * data.
 */
package com.solrenia.fleet.api_response.fleet_user_info;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Fleet_User_Info extends BaseResponse {
    public Res_Fleet_User_Info data = new Res_Fleet_User_Info();

    public Res_Fleet_User_Info getData() {
        return data;
    }
}
