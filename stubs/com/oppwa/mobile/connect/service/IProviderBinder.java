// Stand-in for the OPP payment SDK's IProviderBinder: what ConnectService's binder offers; answers go to the listeners.
package com.oppwa.mobile.connect.service;

import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;

public interface IProviderBinder {
    void addTransactionListener(ITransactionListener listener);

    void initializeProvider(Connect.ProviderMode mode) throws PaymentException;

    void requestCheckoutInfo(String checkoutId) throws PaymentException;

    void submitTransaction(Transaction transaction) throws PaymentException;
}
