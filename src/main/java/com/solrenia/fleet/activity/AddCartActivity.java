/*
 * Collects a card through Stripe's CardMultilineWidget plus a holder name, and hands them back to
 * the calling activity as a result. On submit, an invalid card or an empty name shows an alert and
 * vibrates. Otherwise the details go into intent extras under fixed keys, and the activity
 * finishes with RESULT_OK.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.stripe.android.model.Card;
import com.stripe.android.view.CardMultilineWidget;
import com.solrenia.fleet.R;
import com.solrenia.fleet.peachpayment.PeachPaymentBaseActivity;

public class AddCartActivity extends PeachPaymentBaseActivity {

    EditText edtCardHolderName;
    CardMultilineWidget cardForm;
    RelativeLayout relativeSubmit;
    ImageView imgAppBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cart);

        edtCardHolderName = findViewById(R.id.edtCardHolderName);
        cardForm = findViewById(R.id.cardForm);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        imgAppBack = findViewById(R.id.imgAppBack);

        relativeSubmit.setOnClickListener(view -> {
            Card card = cardForm.getCard();
            // getCard yields null when the details entered in the widget don't form a valid card.
            if (card != null) {
                // isEmpty does not trim, so a name made only of spaces passes this check.
                if (edtCardHolderName.getText().toString().isEmpty()) {
                    support.showAlertWithOutTitle(this, getString(R.string.please_enter_card_holder_name));
                    support.vibrate(activity);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("card_holder", edtCardHolderName.getText().toString());
                    intent.putExtra("card_number", card.getNumber());
                    // Month and year are sent as strings, for example 7 becomes "7", so the caller
                    // must read them with getStringExtra.
                    intent.putExtra("expiry_month", card.getExpMonth().toString());
                    intent.putExtra("expiry_year", card.getExpYear().toString());
                    intent.putExtra("card_cvv", card.getCVC());
                    intent.putExtra("card_brand", getCardType(card.getNumber()));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else {
                support.showAlertWithOutTitle(this, getString(R.string.please_enter_valid_card_details));
                support.vibrate(activity);
            }
        });

        // Leaving by back sets no result, so the caller receives RESULT_CANCELED with no extras.
        imgAppBack.setOnClickListener(view -> onBackPressed());
    }
}
