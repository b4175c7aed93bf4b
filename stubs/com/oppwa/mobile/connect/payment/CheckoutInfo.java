// Stand-in for the OPP payment SDK's CheckoutInfo: what a checkout info request tells about a checkout.
package com.oppwa.mobile.connect.payment;

public class CheckoutInfo {
    private final String resourcePath, currencyCode;
    private final double amount;

    public CheckoutInfo(String resourcePath, double amount, String currencyCode) {
        this.resourcePath = resourcePath;
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    /** "/v1/checkouts/{checkoutId}/payment". */
    public String getResourcePath() {
        return resourcePath;
    }

    public double getAmount() {
        return amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
