/*
 * Wraps a Res_Wallet_History_List in the public data field of a BaseResponse subclass. data starts
 * as an empty instance, so getData returns non-null unless setData is passed null.
 */
package com.solrenia.fleet.api_response.driver_info.wallet;

import com.solrenia.core.api_response.BaseResponse;

public class Result_Wallet_History_List  extends BaseResponse {
    public Res_Wallet_History_List data= new Res_Wallet_History_List();

    public Res_Wallet_History_List getData() {
        return data;
    }

    public void setData(Res_Wallet_History_List data) {
        this.data = data;
    }
}
