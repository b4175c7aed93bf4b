package com.solrenia.core.api_response;

/**
 * Result of a card payment: payment_status "true" when paid, the transaction id, and the
 * registration id of the stored card.
 */
public class Result_Payment_Status extends BaseResponse {
    private String payment_status = "";
    private String transaction_id = "";
    private String registration_id = "";

    public String getPayment_status() {
        return payment_status;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public String getRegistration_id() {
        return registration_id;
    }
}
