/*
 * Carries one driver withdraw request in a response object; amount and request_at are strings that
 * start empty, so a field that is never set reads as "" rather than null.
 */
package com.solrenia.fleet.api_response.driver_info;

import com.solrenia.core.base.CoreBaseResponse;

import java.io.Serializable;

/**
 * A pending withdraw request of a driver.
 */
public class Res_Driver_Withdraw_Request extends CoreBaseResponse implements Serializable {
    private String amount = "";
    private String request_at = "";

    public String getAmount() {
        return amount;
    }

    public String getRequest_at() {
        return request_at;
    }
}
