/*
 * Holds the cancellation section of a ride: charge, reason, time and payment status, all as text.
 */
package com.solrenia.core.api_response.ride_info;

import com.solrenia.core.base.CoreBaseResponse;

public class Res_Ride_Cancellation extends CoreBaseResponse {
    private String cancellation_charge = "";
    private String cancellation_reason = "";
    private String cancelled_time = "";
    private String cancel_payment_status = "";

    public String getCancellation_charge() {
        return cancellation_charge;
    }

    public String getCancellation_reason() {
        return cancellation_reason;
    }

    public String getCancelled_time() {
        return cancelled_time;
    }

    /**
     * Strips a trailing ".0", so a status parsed as 1.0 comes back as "1"; the other getters here
     * return the raw text.
     */
    public String getCancel_payment_status() {
        return replaceDotZero(cancel_payment_status);
    }
}
