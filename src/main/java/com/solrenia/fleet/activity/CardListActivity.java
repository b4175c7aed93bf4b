/*
 * Lets a fleet user manage saved payment cards and pay with a new or saved card, using both the
 * OPPWA Connect SDK and the app's own server. A bound ConnectService supplies providerBinder. A
 * new card from AddCartActivity is kept in the card fields, the server creates a checkout id, the
 * SDK reads the checkout info, and after the user confirms, pay submits the card transaction. Its
 * outcome, read either directly or after a WebView redirect, is checked through the server's
 * status call, after which the card may be saved and the fleet profile reloaded. The from extra
 * picks the branch: wallet_recharge pays and returns the amount and transaction id to the caller,
 * while other values save cards and redraw the list.
 */
package com.solrenia.fleet.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.oppwa.mobile.connect.exception.PaymentError;
import com.oppwa.mobile.connect.exception.PaymentException;
import com.oppwa.mobile.connect.payment.BrandsValidation;
import com.oppwa.mobile.connect.payment.CheckoutInfo;
import com.oppwa.mobile.connect.payment.ImagesRequest;
import com.oppwa.mobile.connect.payment.PaymentParams;
import com.oppwa.mobile.connect.payment.card.CardPaymentParams;
import com.oppwa.mobile.connect.provider.Connect;
import com.oppwa.mobile.connect.provider.ITransactionListener;
import com.oppwa.mobile.connect.provider.Transaction;
import com.oppwa.mobile.connect.provider.TransactionType;
import com.oppwa.mobile.connect.service.ConnectService;
import com.oppwa.mobile.connect.service.IProviderBinder;
import com.solrenia.core.api_response.Result_Payment_Status;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.R;
import com.solrenia.fleet.adapter.CardListAdapter;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.fleet_user_info.Result_Fleet_User_Info;
import com.solrenia.fleet.peachpayment.PeachPaymentBaseActivity;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.SingleTonSupport;
import com.solrenia.fleet.utils.Vars;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own SDK transaction listener, so the callbacks below run for requests made
 * through providerBinder once it is registered in onServiceConnected.
 */
public class CardListActivity extends PeachPaymentBaseActivity implements View.OnClickListener, ITransactionListener {
    TextView txtAppHeader, txtAmount, txtNoResult;
    CardView cardPayment;
    ImageView imgAppBack, imgAddCard;
    RecyclerView recyclerCardList;
    CardListAdapter mAdapter;
    /**
     * These hold the card being paid with. They are filled either from AddCartActivity's result or
     * from a saved card in showCVVAskPopup, and are later read by createPaymentParams and
     * getRetroAddCard. strAmount and from keep their defaults when the launching intent has no
     * from extra.
     */
    String cardHolderName = "", cardNumber = "", cvv = "", brand = "",
            expiryMonth = "", expiryYear = "", strAmount = "1", from = "save";
    /**
     * A selectedCardId of "0" marks a newly entered card, which decides whether a successful
     * payment also saves the card. The other two fields are replaced by the server's status answer
     * before they are returned to the caller or sent with a new card.
     */
    public String selectedCardId = "0", paymentTransactionId = "123", registrationId = "123";

    /**
     * Request codes that let onActivityResult tell the new-card screen apart from the redirect
     * payment page.
     */
    private final static int CREATE_NEW_CARD = 1000;
    private static final int ASYC_PAYMENT = 1001;

    /**
     * checkoutId is reused by the confirmation dialog's OK button. resourcePath is set from the
     * SDK's checkout info and is what a synchronous payment's status check is run with.
     */
    private String checkoutId;
    /**
     * Null until the service connects and again after it disconnects; requestCheckoutInfo does
     * nothing while it is null.
     */
    private IProviderBinder providerBinder;
    protected String resourcePath;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The listener is added before the provider is initialised, so SDK callbacks reach
            // this activity from the first request on.
            providerBinder = (IProviderBinder) service;
            providerBinder.addTransactionListener(CardListActivity.this);

            try {
                // App_Setting.payment_mode picks the SDK environment: the value Test in any letter
                // case selects test mode, and every other value selects live mode.
                if (App_Setting.payment_mode.equalsIgnoreCase("Test")) {
                    providerBinder.initializeProvider(Connect.ProviderMode.TEST);
                } else {
                    providerBinder.initializeProvider(Connect.ProviderMode.LIVE);
                }


            } catch (PaymentException ee) {
                // An initialisation failure is only reported; providerBinder stays set.
                support.showAlertWithTitle(activity, getString(R.string.error), ee.getMessage());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            providerBinder = null;
        }
    };

    @Override
    protected void onStart() {
        super.onStart();

        // The service is both started and bound, so it keeps running until onStop, which unbinds
        // it and then stops it.
        Intent intent = new Intent(this, ConnectService.class);

        startService(intent);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        stopService(new Intent(this, ConnectService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list);

        // Views must be looked up before the extras are applied, since the extras write to
        // txtAmount, cardPayment and txtAppHeader.
        init();

        Bundle staBundle = getIntent().getExtras();
        if (staBundle != null) {
            // Amount and mode are read only when a from extra exists; the amount is shown after
            // Vars.strCurrency and a space.
            if (staBundle.containsKey("from")) {
                strAmount = staBundle.getString("amount");
                from = staBundle.getString("from");

                txtAmount.setText(Vars.strCurrency + " " + strAmount);

                // wallet_recharge shows the payment card and the payment header; any other from
                // value hides the card and shows the saved-cards header.
                if (from.equals("wallet_recharge")) {
                    cardPayment.setVisibility(View.VISIBLE);
                    txtAppHeader.setText(R.string.app_header_proceed_payment);
                } else {
                    cardPayment.setVisibility(View.GONE);
                    txtAppHeader.setText(R.string.app_header_saved_cards);
                }
            }
        }
        // Loads the profile with redirect false, so its success builds the card list through
        // profileCardSuccess.
        getRetro_AccessFleetUserInfo("", false);
    }

    public void init() {
        txtAppHeader = findViewById(R.id.txtAppHeader);
        txtAmount = findViewById(R.id.txtAmount);
        cardPayment = findViewById(R.id.cardPayment);
        imgAppBack = findViewById(R.id.imgAppBack);
        imgAddCard = findViewById(R.id.imgAddCard);
        recyclerCardList = findViewById(R.id.recyclerCardList);
        txtNoResult = findViewById(R.id.txtNoResult);

        imgAppBack.setOnClickListener(this);
        imgAddCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int ID = view.getId();
        if (ID == R.id.imgAddCard) {
            // The new card comes back in onActivityResult under CREATE_NEW_CARD.
            startActivityForResult(new Intent(CardListActivity.this, AddCartActivity.class), CREATE_NEW_CARD);
        } else if (ID == R.id.imgAppBack) {
            onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later alerts and the adapter are created with activity, so it is pointed at this screen
        // each time the screen comes to the front.
        activity = this;

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // data is read without a null check, so the new-card screen must return an intent whenever
        // it answers RESULT_OK.
        if (requestCode == CREATE_NEW_CARD && resultCode == RESULT_OK) {
            showProgress(this);

            cardHolderName = data.getStringExtra("card_holder");
            cardNumber = data.getStringExtra("card_number");

            expiryMonth = data.getStringExtra("expiry_month");
            expiryYear = data.getStringExtra("expiry_year");
            cvv = data.getStringExtra("card_cvv");
            brand = data.getStringExtra("card_brand");

            // Pad the month to two digits
            String mStr = "00" + expiryMonth;
            // Keeps the last two characters: month 7 becomes 007 and then 07, and month 12 becomes
            // 0012 and then 12.
            expiryMonth = mStr.substring(mStr.length() - 2, mStr.length());
            // Marking the card as new means a successful payment will also save it.
            selectedCardId = "0";
            hideProgress(this);

            // A missing holder, number, year or CVV ends here with an alert; otherwise a checkout
            // is created for strAmount.
            if (cardHolderName == null || cardNumber == null || expiryMonth == null
                    || expiryYear == null || cvv == null) {
                support.showAlertWithTitle(activity, getString(R.string.error), getString(R.string.please_fill_the_valid_card_details));
            } else {
                getRetro_AccessCheckoutId(strAmount);
            }
        }
        // The redirect page must return checkout_id with RESULT_OK; that value is then treated as
        // a resource path by getRetro_AccessPaymentStatus.
        if (requestCode == ASYC_PAYMENT && resultCode == RESULT_OK) {
            getRetro_AccessPaymentStatus(data.getStringExtra("checkout_id"));
        }

    }

    /**
     * Asks the server for a checkout for the amount and, when the result code matches, hands the
     * returned id to the SDK.
     */
    protected void getRetro_AccessCheckoutId(final String strAmount) {

        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                try {
                    // Gson turns the response back into JSON text so that result.code and the
                    // top-level id can be read with org.json. A missing key lands in the catch,
                    // which only prints the trace.
                    String jsonString = new Gson().toJson(response);

                    JSONObject data_object = new JSONObject(jsonString);
                    JSONObject jsonObject = data_object.getJSONObject("result");


                    // Only this exact code continues to the SDK step; any other code shows a
                    // generic error and the flow stops.
                    if (TextUtils.equals(jsonObject.getString("code"), "000.200.100")) {
                         checkoutId = data_object.getString("id");
                        requestCheckoutInfo(checkoutId);
                    } else {
                        support.showAlertWithOutTitle(CardListActivity.this, getString(R.string.error_message));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
                // Calls itself again with the same amount; this callback sets no limit on
                // attempts.
                getRetro_AccessCheckoutId(strAmount);
            }
        };

        // The amount goes through support.userPaymentRoundAmount before it is sent.
        API_Calls.getRetro_Call(this, API_Calls.service_development.generateCheckoutId(
                support.buildAccessToken(this),
                support.userPaymentRoundAmount(strAmount)), "payment/checkout", true, onApiResult);
    }
    /**
     * Starts the SDK's checkout info request. The answer arrives in paymentConfigRequestSucceeded
     * or paymentConfigRequestFailed, and both close the progress dialog shown here.
     */
    private void requestCheckoutInfo(String checkoutId) {
        if (providerBinder != null) {
            try {
                providerBinder.requestCheckoutInfo(checkoutId);
                showProgressDialog(R.string.validate_card);

            } catch (PaymentException e) {
                support.showAlertWithTitle(activity, getString(R.string.error), e.getMessage());
            }
        }
    }
    /**
     * Reduces a resource path to the part between its prefix and suffix, so
     * /v1/checkouts/ABC/payment gives ABC, and asks the server for that payment's status.
     */
    void getRetro_AccessPaymentStatus(String params) {

        String product_uuid = params.replace("/v1/checkouts/", "");
        String platformId = product_uuid.replace("/payment", "");

        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Payment_Status mServiceRequest =
                        (Result_Payment_Status) support.onPojoBuilder(response, Result_Payment_Status.class);
                if (mServiceRequest != null) {
                    // On a true status the transaction and registration ids are stored. Then the
                    // from mode and selectedCardId decide whether to save the card, only confirm,
                    // or do both.
                    if (mServiceRequest.getPayment_status().equalsIgnoreCase("true")) {
                        paymentTransactionId = mServiceRequest.getTransaction_id();
                        registrationId = mServiceRequest.getRegistration_id();

                        if (from.equals("wallet_recharge")) {
                            // A new card is saved with redirect true, so the completion alert
                            // follows the profile reload; a saved card goes straight to the alert.
                            if (selectedCardId.equals("0")) {
                                getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth +
                                        expiryYear, cvv, registrationId, mServiceRequest.getMessage(), true);
                            } else {
                                showPaymentCompletedAlert(mServiceRequest.getMessage());
                            }
                        } else {
                            // Outside a recharge the card is only saved, and redirect false leads
                            // to a list rebuild instead of closing the screen.
                            getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth +
                                    expiryYear, cvv, registrationId, mServiceRequest.getMessage(), false);
                        }
                    } else {
                        support.showAlertWithOutTitle(activity, mServiceRequest.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Calls itself again with the same path; this callback sets no limit on attempts.
                getRetro_AccessPaymentStatus(params);
            }
        };

        API_Calls.getRetro_Call(this, API_Calls.service_development.accessPaymentStatus(
                support.buildAccessToken(this), platformId), "payment/status", false, onApiResult);
    }

    /**
     * Builds card parameters from the current fields and submits them; the result arrives in
     * transactionCompleted or transactionFailed.
     */
    private void pay(String checkoutId) {
        try {

            PaymentParams paymentParams = createPaymentParams(checkoutId);

            paymentParams.setShopperResultUrl("taxiliveafrica://result");

            Transaction transaction = new Transaction(paymentParams);

            providerBinder.submitTransaction(transaction);

            showProgressDialog(R.string.progress_message_processing_payment);

        } catch (PaymentException e) {
            support.showAlertWithTitle(activity, getString(R.string.error), e.getMessage());
        }
    }
    /**
     * A PaymentException raised while building these parameters is caught in pay and shown as an
     * alert.
     */
    private PaymentParams createPaymentParams(String checkoutId) throws PaymentException {

        return new CardPaymentParams(
                checkoutId,
                brand,
                cardNumber,
                cardHolderName,
                expiryMonth,
                expiryYear,
                cvv
        );
    }

    /**
     * The brand validation and image callbacks take no action in this screen.
     */
    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {

    }

    @Override
    public void brandsValidationRequestFailed(PaymentError paymentError) {

    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

    }

    @Override
    public void imagesRequestFailed() {

    }

    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {
        hideProgressDialog();

        // A null checkout info ends the flow with a generic error.
        if (checkoutInfo == null) {
            showErrorDialog(getString(R.string.error_message));
            return;
        }

        // Kept so a synchronous transaction's status can be checked once it completes.
        resourcePath = checkoutInfo.getResourcePath();

        // The dialog is posted with runOnUiThread so that it is built on the main thread,
        // whichever thread delivers this callback.
        runOnUiThread(() -> showConfirmationDialog(String.valueOf(checkoutInfo.getAmount()), checkoutInfo.getCurrencyCode()));
    }

    /**
     * OK pays with the stored checkoutId, while Cancel only closes the dialog and nothing more
     * happens. Back presses and outside touches cannot dismiss it.
     */
    private void showConfirmationDialog(String amount, String currencyCode) {
        new AlertDialog.Builder(this)
                .setMessage(String.format(getString(R.string.message_payment_confirmation), amount, currencyCode))
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> pay(checkoutId))
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false)
                .show();
    }

    @Override
    public void paymentConfigRequestFailed(PaymentError paymentError) {
        hideProgressDialog();

        showErrorDialog(paymentError);
    }

    @Override
    public void transactionCompleted(Transaction transaction) {
        hideProgressDialog();

        // A null transaction ends with a generic error.
        if (transaction == null) {
            showErrorDialog(getString(R.string.error_message));
            return;
        }

        // Synchronous payments are checked right away; asynchronous ones go through the redirect page first.
        if (transaction.getTransactionType() == TransactionType.SYNC) {
            getRetro_AccessPaymentStatus(resourcePath);
        } else {
            // The redirect URL opens in WebViewPaymentActivity, whose result comes back under
            // ASYC_PAYMENT.
            Intent intent = new Intent(this, WebViewPaymentActivity.class);
            intent.putExtra("url", transaction.getRedirectUrl());
            startActivityForResult(intent, ASYC_PAYMENT);
        }
    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError) {
        hideProgressDialog();

        showErrorDialog(paymentError);
    }

    /**
     * Both overloads end in showAlertDialog on the main thread; the PaymentError form passes on
     * only its message.
     */
    private void showErrorDialog(String errorMessage) {
        runOnUiThread(() -> showAlertDialog(errorMessage));
    }

    private void showErrorDialog(PaymentError paymentError) {
        showErrorDialog(paymentError.getErrorMessage());
    }

    //code to Add New Card
    private void getRetroAddCard(String cardHolderName, String cardNumber, String brand, String expiryMonth,
                                 String cvv, String strpCustomerId, final String msg, final boolean redirect) {
        // Saves a card on the server and, on success, shows a confirmation and reloads the profile
        // with the same msg and redirect. The cvv argument is received but not sent. expiryMonth
        // already carries month and year joined, so 07 and 2027 arrive as 072027. strpCustomerId
        // carries the registration id from the status answer.
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common result = support.onPojoBuilder(response, Result_Common.class);
                if (result != null) {

                    // Only a status of exactly true counts as saved; any other value shows the
                    // server's message.
                    if (result.getStatus().equals("true")) {
                        showSuccessAlert();
                        getRetro_AccessFleetUserInfo(msg, redirect);

                    } else {
                        support.showAlertWithTitle(activity, getString(R.string.error), result.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Calls itself again with the same arguments; this callback sets no limit on
                // attempts.
                getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth,
                        cvv, strpCustomerId, msg, redirect);
            }
        };
        // The server keeps the card's last four digits and its registration, never the whole number or the CVV.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAddCardDetails(
                support.buildDBString(this),
                support.buildAccessToken(this),
                cardHolderName,
                SingleTonSupport.formatCardNumber(cardNumber),
                brand,
                expiryMonth,
                null,
                strpCustomerId), "cards", true, onApiResult);
    }

    /**
     * Both buttons only close the window.
     */
    public void showSuccessAlert() {
        CustomActionWindow.showSingleButtonWindow(this,
                getString(R.string.your_card_has_been_added_successfully),
                getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                    }

                    @Override
                    public void onClickNo() {
                    }
                });
    }

    /**
     * Only the yes button acts: it returns strAmount and paymentTransactionId to the caller with
     * RESULT_OK and closes this screen.
     */
    public void showPaymentCompletedAlert(String message) {
        CustomActionWindow.showSingleButtonWindow(this, message, getString(R.string.ok),
                new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        Intent intent = new Intent();
                        intent.putExtra("amount", strAmount);
                        intent.putExtra("transaction_id", paymentTransactionId);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    public void onClickNo() {
                    }
                });
    }

    //    ------------ Fleet Profile and Saved Cards ------------

    private void getRetro_AccessFleetUserInfo(final String msg, final boolean redirect) {
        // Fetches the fleet profile, stores it through support, and then, as redirect says, either
        // shows the completion alert with msg or rebuilds the card list. A status other than true
        // leaves the screen unchanged.
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Fleet_User_Info mUserInfo =
                        support.onPojoBuilder(response, Result_Fleet_User_Info.class);
                if (mUserInfo != null) {
                    if (mUserInfo.getStatus().equals("true")) {
                        support.updateFleetProfileInfo(CardListActivity.this, mUserInfo.getData());
                        support.accessFleetUserInfo(CardListActivity.this);
                        if (redirect) {
                            showPaymentCompletedAlert(msg);
                        } else {
                            profileCardSuccess();
                        }
                    }
                }

            }

            @Override
            public void onFailure(String message) {
                // Calls itself again with the same msg and redirect; this callback sets no limit
                // on attempts.
                getRetro_AccessFleetUserInfo(msg, redirect);
            }
        };

        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessFleetUserInfo(
                support.buildDBString(this),
                support.buildAccessToken(this)), "fleet/profile", false, onApiResult);

    }

    /**
     * Charges a saved card's registration id on the server in one call, without the SDK or a
     * checkout. On success the transaction id is stored so the completion alert can return it.
     */
    protected void getRetro_MakePayment(final String strAmount, String strpCustomerId) {
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Payment_Status mServiceRequest =
                        (Result_Payment_Status) support.onPojoBuilder(response, Result_Payment_Status.class);
                if (mServiceRequest != null) {
                    if (mServiceRequest.getPayment_status().equalsIgnoreCase("true")) {
                        paymentTransactionId = mServiceRequest.getTransaction_id();
                        showPaymentCompletedAlert(mServiceRequest.getMessage());
                    } else {
                        support.showAlertWithOutTitle(activity, mServiceRequest.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A charge is not sent again: the server may have made it before the answer was lost.
                // A timeout leaves the progress up for this report, so it is taken down here.
                hideProgress(activity);
                support.showAlertWithOutTitle(activity, getString(R.string.error_message));
            }
        };

        API_Calls.getRetro_Call(this, API_Calls.service_development.makePayment(
                support.buildAccessToken(this),
                support.userPaymentRoundAmount(strAmount),
                strpCustomerId), "", true, onApiResult);

    }

    /**
     * Rebuilds the list from Vars.staFleetInfo with a new layout manager and adapter each time it
     * runs, and shows the empty text when there are no cards.
     */
    public void profileCardSuccess() {
        RecyclerView.LayoutManager mLayoutManager;

        mLayoutManager = new LinearLayoutManager(activity);
        recyclerCardList.setLayoutManager(mLayoutManager);
        recyclerCardList.addItemDecoration(
                new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
        recyclerCardList.setItemAnimator(new DefaultItemAnimator());
        mAdapter = new CardListAdapter(activity, from, Vars.staFleetInfo.getCard_info(),
                new CardListAdapter.OnCardClick() {
                    @Override
                    public void onClickDeleteCard(final int position) {
                        onDeleteCard(position);
                    }

                    @Override
                    public void onClickCard(int position) {
                        // A tap pays only in wallet_recharge mode; in other modes a tap does
                        // nothing here.
                        if (from.equals("wallet_recharge")) {
                            getRetro_MakePayment(strAmount, Vars.staFleetInfo.getCard_info().
                                    get(position).getRegistration_id());
                        }
                    }
                });
        recyclerCardList.setAdapter(mAdapter);

        if (Vars.staFleetInfo.getCard_info().size() > 0) {
            txtNoResult.setVisibility(View.GONE);
        } else {
            txtNoResult.setVisibility(View.VISIBLE);
        }
    }

//---------------------- Code to Ask CVV Alert Box ---------------------

    private void showCVVAskPopup(final int position) {
        // Asks for a saved card's CVV, then loads that card into the card fields and starts a
        // checkout for strAmount. The payment then runs through the SDK like a new card, but with
        // selectedCardId set to the card's id.
        final Dialog alertDialog = new Dialog(activity);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.pop_ask_cvv);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final EditText edtField = alertDialog.findViewById(R.id.edtField);
        RelativeLayout relativePOPSubmit = alertDialog.findViewById(R.id.relativePOPSubmit);

        relativePOPSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str_field = edtField.getText().toString();
                // An empty entry keeps the dialog open and puts an error on the field.
                if (str_field.equals("")) {
                    edtField.setError(getString(R.string.please_enter_the_cvv));
                } else {
                    alertDialog.dismiss();
                    cvv = str_field;

                    String expiryDate = Vars.staFleetInfo.getCard_info().get(position).getExpiry_date();
                    // The stored expiry must have at least six characters: characters 0 and 1
                    // become the month, and 4 and 5 become the year after 20, so 08/2027 gives 08
                    // and 2027. A null or empty value leaves the previous month and year in place.
                    if (expiryDate != null && !expiryDate.equals("")) {
                        expiryMonth = "" + expiryDate.charAt(0) + expiryDate.charAt(1);
                        expiryYear = "20" + expiryDate.charAt(4) + expiryDate.charAt(5);
                    }
                    selectedCardId = Vars.staFleetInfo.getCard_info().get(position).getCard_id();

                    brand = Vars.staFleetInfo.getCard_info().get(position).getBrand();
                    cardNumber = Vars.staFleetInfo.getCard_info().get(position).getCard_no();
                    cardHolderName = Vars.staFleetInfo.getCard_info().get(position).getCard_name();
                    getRetro_AccessCheckoutId(strAmount);
                }
            }
        });
        alertDialog.show();
    }

//    ------------ Delete Card API Code ------------

    private void getRetroDeleteCard(String cardId) {
        // Deletes a card and, on a true status, reloads the profile so the list is rebuilt without
        // it.
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common mServiceRequest = support.onPojoBuilder(response, Result_Common.class);

                if (mServiceRequest != null) {
                    if (mServiceRequest.getStatus().equals("true")) {
                        getRetro_AccessFleetUserInfo("", false);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // Calls itself again with the same card id; this callback sets no limit on
                // attempts.
                getRetroDeleteCard(cardId);
            }
        };

        API_Calls.getRetro_Call(this, API_Calls.service_development.getDeleteCard(
                support.buildDBString(this), support.buildAccessToken(this), cardId), "cards/{card_id}", true, onApiResult);
    }

//    ----------- Method to Delete the Selected Card Information

    public void onDeleteCard(final int position) {
        // Yes deletes the card at this position in Vars.staFleetInfo's list; No does nothing.
        CustomActionWindow.showDoubleButtonWindow(activity,
                getString(R.string.are_you_sure_want_to_delete_this_card),
                getString(R.string.yes), getString(R.string.no), new CustomActionWindow.OnActionResult() {
                    @Override
                    public void onClickYes() {
                        getRetroDeleteCard(Vars.staFleetInfo.getCard_info().get(position).getCard_id());
                    }

                    @Override
                    public void onClickNo() {
                    }
                });
    }

    /**
     * Ends a payment with a fixed success message using the stored fields. In wallet_recharge or
     * ride_payment mode, a new card is saved before the completion alert and a saved card goes
     * straight to it; other modes only save the card and rebuild the list.
     */
    public void paymentSkip() {
        if (from.equals("wallet_recharge") || from.equals("ride_payment")) {
            if (selectedCardId.equals("0")) {
                getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth + expiryYear,
                        cvv, registrationId, "Payment Completed Successfully", true);
            } else {
                showPaymentCompletedAlert("Payment Completed Successfully");
            }
        } else {
            getRetroAddCard(cardHolderName, cardNumber, brand, expiryMonth +
                    expiryYear, cvv, registrationId, "Payment Completed Successfully", false);
        }
    }
    /**
     * Permission results need no handling on this screen.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

}
