package com.solrenia.fleet.peachpayment;

import android.app.ProgressDialog;

import com.solrenia.fleet.BaseActivity;

/**
 * Base of the card screens: card brand detection and the progress and alert dialogs shown while
 * the payment provider answers (its callbacks may come off the main thread).
 */
public class PeachPaymentBaseActivity extends BaseActivity {
    private ProgressDialog progressDialog;

    /**
     * The brand name sent to the payment provider and stored with the card, from the number's
     * prefix: "VISA", "MASTER", "AMEX" or "DISCOVER"; "" when none matches.
     */
    public String getCardType(String cardNumber) {
        String n = cardNumber == null ? "" : cardNumber.replaceAll("\\D", "");
        if (n.startsWith("4")) return "VISA";
        if (n.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) return "MASTER";
        if (n.matches("^3[47].*")) return "AMEX";
        if (n.matches("^(6011|65|64[4-9]|622).*")) return "DISCOVER";
        return "";
    }

    public void showProgressDialog(int stringRes) {
        runOnUiThread(() -> {
            if (isFinishing()) return;
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
            }
            progressDialog.setMessage(getString(stringRes));
            progressDialog.show();
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(() -> {
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        });
    }

    public void showAlertDialog(String message) {
        support.showAlertWithOutTitle(this, message);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        super.onDestroy();
    }
}
