// Stand-in for the OPP payment SDK's PaymentError (com.oppwa.mobile.connect.exception): why a payment step failed.
package com.oppwa.mobile.connect.exception;

public class PaymentError {
    private final String errorMessage;

    public PaymentError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
