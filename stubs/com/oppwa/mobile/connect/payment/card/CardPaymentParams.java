// Stand-in for the OPP payment SDK's CardPaymentParams: a card payment's details, checked for form only.
package com.oppwa.mobile.connect.payment.card;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.PaymentParams;

public class CardPaymentParams extends PaymentParams {
    private final String brand, number, holder, expiryMonth, expiryYear, cvv;

    /** expiryMonth is "MM", expiryYear "YYYY". Throws when a field is missing or malformed. */
    public CardPaymentParams(String checkoutId, String brand, String number, String holder,
                             String expiryMonth, String expiryYear, String cvv) throws PaymentException {
        super(checkoutId);
        // Only the length and digits of the number are checked here; the OPP SDK's own number
        // check also applies the Luhn checksum, which this stub skips.
        check(number != null && number.matches("\\d{12,19}"), "Card number is not valid");
        check(holder != null && !holder.trim().isEmpty(), "Card holder is missing");
        check(expiryMonth != null && expiryMonth.matches("0[1-9]|1[0-2]"), "Expiry month is not valid");
        check(expiryYear != null && expiryYear.matches("\\d{4}"), "Expiry year is not valid");
        check(cvv != null && cvv.matches("\\d{3,4}"), "CVV is not valid");
        this.brand = brand;
        this.number = number;
        this.holder = holder;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.cvv = cvv;
    }

    private static void check(boolean ok, String message) throws PaymentException {
        if (!ok) throw new PaymentException(new PaymentError(message));
    }
}
