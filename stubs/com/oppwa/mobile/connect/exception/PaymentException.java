// Stand-in for the OPP payment SDK's PaymentException: a payment call refused, carrying its PaymentError.
package com.oppwa.mobile.connect.exception;

public class PaymentException extends Exception {
    public PaymentException(PaymentError error) {
        super(error.getErrorMessage());
    }
}
