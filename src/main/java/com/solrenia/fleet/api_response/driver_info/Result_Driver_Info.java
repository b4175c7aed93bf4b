/*
 * Wraps a single driver-info payload in the shared base response type, with data preset to a new
 * instance so it is not null by default.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Driver_Info extends BaseResponse implements Serializable {

    public Res_Driver_Info data = new Res_Driver_Info();

    public Res_Driver_Info getData() {
        return data;
    }

    public void setData(Res_Driver_Info data) {
        this.data = data;
    }
}
