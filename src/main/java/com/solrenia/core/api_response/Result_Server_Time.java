/*
 * Adds a Res_Server_Time, held in data, to the BaseResponse status and message.
 */
package com.solrenia.core.api_response;

public class Result_Server_Time extends BaseResponse {
    public Res_Server_Time data = new Res_Server_Time();

    public Res_Server_Time getData() {
        return data;
    }
}
