// Stand-in for the OPP payment SDK's ConnectService: a bound service with no payment provider behind it, so payments are not made (unpaid).
package com.oppwa.mobile.connect.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConnectService extends Service {
    private static volatile boolean paid;

    /** Tests only (nothing in src/main may call it): when true, submitted transactions complete as paid. Default false. */
    public static void setPaidForTests(boolean value) {
        paid = value;
    }

    private final ProviderBinder binder = new ProviderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Answers are posted to the main thread, after the calling method has returned. */
    public static class ProviderBinder extends Binder implements IProviderBinder {
        private final List<ITransactionListener> listeners = new CopyOnWriteArrayList<>();
        private final Handler main = new Handler(Looper.getMainLooper());
        private Connect.ProviderMode mode;

        @Override
        public void addTransactionListener(ITransactionListener listener) {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void initializeProvider(Connect.ProviderMode mode) throws PaymentException {
            if (mode == null) throw new PaymentException(new PaymentError("Provider mode is missing"));
            this.mode = mode;
        }

        /** The stand-in has no provider to ask about the checkout, so the amount is 0 and the currency empty. */
        @Override
        public void requestCheckoutInfo(String checkoutId) throws PaymentException {
            checkInitialized();
            if (checkoutId == null || checkoutId.trim().isEmpty())
                throw new PaymentException(new PaymentError("Checkout id is missing"));
            CheckoutInfo info = new CheckoutInfo("/v1/checkouts/" + checkoutId + "/payment", 0, "");
            main.post(() -> {
                for (ITransactionListener l : listeners) l.paymentConfigRequestSucceeded(info);
            });
        }

        @Override
        public void submitTransaction(Transaction transaction) throws PaymentException {
            checkInitialized();
            if (transaction == null || transaction.getPaymentParams() == null)
                throw new PaymentException(new PaymentError("Transaction has no payment params"));
            boolean made = paid;
            if (made) transaction.setTransactionType(TransactionType.SYNC);
            PaymentError error = made ? null
                    : new PaymentError("The payment was not made: no payment provider is reachable from this build");
            main.post(() -> {
                for (ITransactionListener l : listeners) {
                    if (made) l.transactionCompleted(transaction);
                    else l.transactionFailed(transaction, error);
                }
            });
        }

        private void checkInitialized() throws PaymentException {
            if (mode == null) throw new PaymentException(new PaymentError("Provider is not initialized"));
        }
    }
}
