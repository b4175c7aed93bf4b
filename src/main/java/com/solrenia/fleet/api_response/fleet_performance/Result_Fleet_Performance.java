/*
 * Wraps a Res_Fleet_Performance in the public data field of a BaseResponse subclass; data is
 * created eagerly, so getData returns non-null unless setData is passed null.
 */
package com.solrenia.fleet.api_response.fleet_performance;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Fleet_Performance extends BaseResponse {
    public Res_Fleet_Performance data = new Res_Fleet_Performance();

    public Res_Fleet_Performance getData() {
        return data;
    }

    public void setData(Res_Fleet_Performance data) {
        this.data = data;
    }
}
