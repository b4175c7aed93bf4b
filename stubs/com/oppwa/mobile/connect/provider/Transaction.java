// Stand-in for the OPP payment SDK's Transaction: one payment submission and its outcome type.
package com.oppwa.mobile.connect.provider;

import com.oppwa.mobile.connect.payment.PaymentParams;

public class Transaction {
    private final PaymentParams paymentParams;
    private TransactionType transactionType;

    public Transaction(PaymentParams paymentParams) {
        this.paymentParams = paymentParams;
    }

    public PaymentParams getPaymentParams() {
        return paymentParams;
    }

    /** Null until the provider has processed the transaction. */
    public TransactionType getTransactionType() {
        return transactionType;
    }

    /** Set by the provider once it has processed the transaction. */
    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    /** The stand-in provider has no 3-D Secure page, so it never makes ASYNC transactions and this is null. */
    public String getRedirectUrl() {
        return null;
    }
}
