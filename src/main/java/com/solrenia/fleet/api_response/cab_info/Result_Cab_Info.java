/*
 * Wraps a single cab record as the data of a BaseResponse. data starts as an empty record, so
 * getData never returns null unless setData(null) is called.
 */
package com.solrenia.fleet.api_response.cab_info;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Cab_Info extends BaseResponse implements Serializable {
    public Res_Cab_Info data = new Res_Cab_Info();

    public Res_Cab_Info getData() {
        return data;
    }

    public void setData(Res_Cab_Info data) {
        this.data = data;
    }
}
