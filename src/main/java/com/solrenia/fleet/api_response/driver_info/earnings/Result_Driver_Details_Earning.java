/*
 * Wraps a Res_Driver_Details_Earning in the public data field of a BaseResponse subclass that is
 * marked Serializable. data starts as a new empty instance, so getData returns non-null unless
 * setData is passed null.
 */
package com.solrenia.fleet.api_response.driver_info.earnings;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;

public class Result_Driver_Details_Earning extends BaseResponse implements Serializable {
    public Res_Driver_Details_Earning data = new Res_Driver_Details_Earning();

    public Res_Driver_Details_Earning getData() {
        return data;
    }

    public void setData(Res_Driver_Details_Earning data) {
        this.data = data;
    }
}
