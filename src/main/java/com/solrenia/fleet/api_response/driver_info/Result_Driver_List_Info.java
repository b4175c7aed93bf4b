/*
 * Wraps a list of driver rows in the shared base response type; data starts empty, so reading it
 * when no rows were set yields an empty list, not null.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.api_response.BaseResponse;

import java.io.Serializable;
import java.util.ArrayList;

public class Result_Driver_List_Info extends BaseResponse implements Serializable {

    public ArrayList<Res_Driver_List_Info> data = new ArrayList<>();

    public ArrayList<Res_Driver_List_Info> getData() {
        return data;
    }

    public void setData(ArrayList<Res_Driver_List_Info> data) {
        this.data = data;
    }
}
