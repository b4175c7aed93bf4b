/*
 * Drives the saved-card screens against the local backend: listing and deleting rows, adding a
 * card through the payment SDK's checkout, and paying a driver's wallet recharge with a saved
 * card. Each flow starts from a signed-in fleet, builds the next screen from the intent the app
 * started, and hands results back by hand through Robolectric's shadows. Success depends on two
 * switches, the SDK service's paid flag and the backend's payments-paid flag, and the backend can
 * also be told to fail every call. The web payment page is checked on its own for how it detects
 * the result URL.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.oppwa.mobile.connect.service.ConnectService;
import com.solrenia.fleet.activity.AddCartActivity;
import com.solrenia.fleet.activity.CardListActivity;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.activity.WebViewPaymentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRechargeActivity;
import com.solrenia.fleet.fragment.MoreFragment;
import com.stripe.android.view.CardMultilineWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Saved cards (list, delete, add through the payment provider) and paying a driver's wallet recharge with a card. */
public class CardsTest extends AppTest {
    /**
     * The signed-in fleet's login, used to read its cards straight from the backend.
     */
    private static final String FLEET = "ops@tablebaycabs.example";

    /** The host's part of binding: the OPP service's binder handed to whoever binds it. */
    @Before
    public void hostConnectService() {
        // Robolectric hands a bound service only what is registered for its intent, so the app's
        // bind to ConnectService receives the binder of a service created here.
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, ConnectService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i, i.getComponent(),
                Robolectric.buildService(ConnectService.class, i).create().get().onBind(i));
    }

    @After
    public void unpaid() {
        // The paid flag is static on ConnectService, so it is reset after each test to keep later
        // tests unpaid.
        ConnectService.setPaidForTests(false);
    }

    /** Signs in, opens Home's More tab and taps "Saved cards". */
    private CardListActivity savedCards() {
        HomeActivity home = (HomeActivity) signIn();
        Fragment[] more = new Fragment[1];
        waitUntil(() -> {
            // The More fragment counts only once its view exists, since the tap below needs its
            // row.
            for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MoreFragment && f.getView() != null) more[0] = f;
            return more[0] != null;
        });
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        more[0].getView().findViewById(R.id.relativeSavedCards).performClick();
        CardListActivity list = (CardListActivity) follow();
        while (shadowOf(list).getNextStartedActivityForResult() != null) ;
        return list;
    }

    /** Waits for the list to hold n rows, laid out, and returns it. */
    private RecyclerView rows(Activity a, int n) {
        RecyclerView r = a.findViewById(R.id.recyclerCardList);
        // Requiring the child count as well as the item count waits until the rows are laid out,
        // so getChildAt(i) is not null.
        waitUntil(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == n && r.getChildCount() == n);
        return r;
    }

    private JsonArray serverCards() {
        return server.fleet(FLEET).getAsJsonArray("card_info");
    }

    /** Taps add card on the list and returns the card form it opens, with the intent it was started by. */
    private AddCartActivity addCardScreen(CardListActivity list, Intent[] started) {
        list.findViewById(R.id.imgAddCard).performClick();
        // The card form is started for a result; taking its intent from the queue lets the result
        // be routed back under the same intent.
        started[0] = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddCartActivity.class.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(AddCartActivity.class, started[0]).setup().get();
    }

    private static void fill(AddCartActivity add, String holder, String number) {
        ((TextView) add.findViewById(R.id.edtCardHolderName)).setText(holder);
        CardMultilineWidget form = add.findViewById(R.id.cardForm);
        form.setCardNumber(number);
        form.setExpiryDate(12, 2030);
        form.setCvcCode("123");
    }

    /** Adds a card from the list screen and confirms the provider's checkout. */
    private void addCard(CardListActivity list) {
        Intent[] started = new Intent[1];
        AddCartActivity add = addCardScreen(list, started);
        fill(add, "L NDLOVU", "5555555555554444");
        add.findViewById(R.id.relativeSubmit).performClick();
        // Submitting a valid card finishes the form; its result code and intent are then delivered
        // to the list by hand, as the host would.
        assertTrue(add.isFinishing());
        shadowOf(list).receiveResult(started[0], shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The checkout confirmation is an AlertDialog; its positive button confirms, and the
        // outcome follows in a later dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void savedCardsListed() {
        CardListActivity list = savedCards();
        assertEquals(list.getString(R.string.app_header_saved_cards), ((TextView) list.findViewById(R.id.txtAppHeader)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.cardPayment).getVisibility());
        // There are two seeded cards: the first shows holder, masked number, expiry and brand, and
        // the second gets the master drawable.
        RecyclerView r = rows(list, 2);
        List<String> first = texts(r.getChildAt(0));
        assertTrue(first.toString(), first.contains("N MOKOENA") && first.contains("**** **** **** 1111")
                && String.join(" ", first).contains("08/2028") && String.join(" ", first).contains("VISA"));
        assertTrue(texts(r.getChildAt(1)).contains("**** **** **** 5454"));
        assertEquals(R.drawable.master, shadowOf(((ImageView) r.getChildAt(1).findViewById(R.id.imgCardType)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, r.getChildAt(0).findViewById(R.id.imgRemove).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.txtNoResult).getVisibility());
    }

    @Test
    public void deleteCardsUntilEmpty() {
        CardListActivity list = savedCards();
        // Deletes the top row twice, so after each confirmation the row count drops from n to n -
        // 1, down to 0, where the empty text shows and the backend holds no card.
        for (int n = 2; n > 0; n--) {
            rows(list, n).getChildAt(0).findViewById(R.id.imgRemove).performClick();
            dialogWith(list.getString(R.string.are_you_sure_want_to_delete_this_card)).findViewById(R.id.relativeYes).performClick();
            rows(list, n - 1);
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoResult).getVisibility());
        assertEquals(0, serverCards().size());
    }

    @Test
    public void addCardSavedOnlyWhenPaid() {
        CardListActivity list = savedCards();
        rows(list, 2);
        addCard(list);
        // With neither paid flag set, the checkout ends in a not-paid dialog and the backend still
        // holds two cards.
        dialogWith("The payment was not made");
        assertEquals(2, serverCards().size());

        // Both the SDK service and the backend must report paid for the card to be saved. It then
        // appears as a third row, and on the server with a masked number, brand MASTER and expiry
        // 12/2030 written as 122030.
        ConnectService.setPaidForTests(true);
        server.setPaymentsPaid(true);
        addCard(list);
        dialogWith(list.getString(R.string.your_card_has_been_added_successfully));
        RecyclerView r = rows(list, 3);
        assertTrue(texts(r.getChildAt(2)).toString(), texts(r.getChildAt(2)).contains("L NDLOVU") && texts(r.getChildAt(2)).contains("**** **** **** 4444"));
        JsonObject saved = serverCards().get(2).getAsJsonObject();
        assertEquals("************4444 MASTER 122030", saved.get("card_no").getAsString() + " "
                + saved.get("brand").getAsString() + " " + saved.get("expiry_date").getAsString());
    }

    @Test
    public void invalidCardOrEmptyNameRefused() {
        CardListActivity list = savedCards();
        AddCartActivity add = addCardScreen(list, new Intent[1]);
        // This number differs from the accepted one only in its last digit and is refused as
        // invalid; the valid number with an empty holder is refused for the name, and the form
        // stays open.
        fill(add, "L NDLOVU", "5555555555554445");
        add.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(add.getString(R.string.please_enter_valid_card_details));
        fill(add, "", "5555555555554444");
        add.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(add.getString(R.string.please_enter_card_holder_name));
        assertFalse(add.isFinishing());
    }

    @Test
    public void rechargePaidWithSavedCard() {
        signIn();
        DriverRechargeActivity recharge = launch(DriverRechargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DriverRechargeActivity.class).putExtra("driver_id", "11"));
        ((TextView) recharge.findViewById(R.id.edtMoney)).setText("200");
        recharge.findViewById(R.id.relativeProceed).performClick();
        // The recharge screen starts the card list for a result; building the list from that
        // intent gives the payment mode, with its header, the amount 200 and the card payment
        // section shown.
        ShadowActivity.IntentForResult pay = shadowOf(recharge).getNextStartedActivityForResult();
        CardListActivity list = Robolectric.buildActivity(CardListActivity.class, pay.intent).setup().get();
        assertEquals(list.getString(R.string.app_header_proceed_payment), ((TextView) list.findViewById(R.id.txtAppHeader)).getText().toString());
        assertTrue(((TextView) list.findViewById(R.id.txtAmount)).getText().toString().endsWith(" 200"));
        assertEquals(View.VISIBLE, list.findViewById(R.id.cardPayment).getVisibility());

        // Tapping a saved card pays at once: it is declined while the backend is unpaid and
        // completed once it is paid. Confirming the success dialog finishes the list with
        // RESULT_OK, the amount and a transaction id starting TXN-.
        rows(list, 2).getChildAt(0).findViewById(R.id.relativeSavedCard).performClick();
        dialogWith("The payment was declined");
        server.setPaymentsPaid(true);
        rows(list, 2).getChildAt(0).findViewById(R.id.relativeSavedCard).performClick();
        dialogWith("Payment Completed Successfully").findViewById(R.id.relativeYes).performClick();
        assertTrue(list.isFinishing());
        Intent result = shadowOf(list).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("200", result.getStringExtra("amount"));
        assertTrue(result.getStringExtra("transaction_id").startsWith("TXN-"));

        // Handing that result to the recharge screen makes it finish and show the wallet-recharged
        // toast.
        shadowOf(recharge).receiveResult(pay.intent, Activity.RESULT_OK, result);
        waitUntil(recharge::isFinishing);
        assertEquals(recharge.getString(R.string.wallet_recharged_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedPaymentIsNotSentAgain() {
        signIn();
        CardListActivity list = launch(CardListActivity.class, new Intent(RuntimeEnvironment.getApplication(), CardListActivity.class)
                .putExtra("from", "wallet_recharge").putExtra("amount", "200"));
        RecyclerView r = rows(list, 2);
        // With the backend failing, the payment tap shows the error dialog within eight passed
        // seconds.
        server.setFailing(true);
        r.getChildAt(0).findViewById(R.id.relativeSavedCard).performClick();
        pass(8);
        Dialog failed = dialogWith(list.getString(R.string.error_message));
        server.setFailing(false);
        server.setPaymentsPaid(true);
        // After the backend recovers and pays, twelve more seconds pass; the error dialog is still
        // the latest one, which shows the payment was not sent again.
        pass(12);
        assertSame(failed, ShadowDialog.getLatestDialog());
    }

    @Test
    public void paymentPageReturnsCheckoutIdAtResultUrl() {
        // Any URL serves as the page; only how the web client answers each load is checked.
        String url = server.baseUrl() + "3ds/AB12";
        WebViewPaymentActivity w = launch(WebViewPaymentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebViewPaymentActivity.class).putExtra("url", url));
        WebView page = w.findViewById(R.id.webViewPayment);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // An ordinary next page is not overridden and leaves the screen open.
        assertFalse(client.shouldOverrideUrlLoading(page, url + "/next"));
        assertFalse(w.isFinishing());
        // The result URL is overridden: the screen finishes with RESULT_OK and returns the decoded
        // resourcePath, not the id, as checkout_id.
        assertTrue(client.shouldOverrideUrlLoading(page, "taxiliveafrica://result?id=AB12&resourcePath=%2Fv1%2Fcheckouts%2FAB12%2Fpayment"));
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        assertEquals("/v1/checkouts/AB12/payment", shadowOf(w).getResultIntent().getStringExtra("checkout_id"));
    }
}
