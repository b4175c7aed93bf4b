// Stand-in for the OPP payment SDK's PaymentParams: the checkout a payment is for and where the shopper returns.
package com.oppwa.mobile.connect.payment;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;

public class PaymentParams {
    private final String checkoutId;
    private String shopperResultUrl;

    public PaymentParams(String checkoutId) throws PaymentException {
        if (checkoutId == null || checkoutId.trim().isEmpty())
            throw new PaymentException(new PaymentError("Checkout id is missing"));
        this.checkoutId = checkoutId;
    }

    public void setShopperResultUrl(String shopperResultUrl) {
        this.shopperResultUrl = shopperResultUrl;
    }
}
