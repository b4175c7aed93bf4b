/*
 * Checks a driver's wallet, ride list, ride details and receipt screens against the server the
 * tests share. Screens are reached either as a user would, from driver 11's More page through
 * fromMore, or launched directly with the driver and ride ids as intent extras. next(cls) then
 * builds whatever the last click started and checks its class. Lists are awaited by exact row
 * count with rows, and pull starts a refresh the way the gesture does. Several tests stop the
 * server to check that failed requests turn spinners off and are not repeated. The recharge test
 * also makes the payment calls the card screen would make.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonParser;
import com.solrenia.fleet.activity.CardListActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRechargeActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRidesActivity;
import com.solrenia.fleet.activity.driver_activities.DriverWalletActivity;
import com.solrenia.fleet.activity.driver_activities.RideDetailsActivity;
import com.solrenia.fleet.activity.driver_activities.ViewReceiptActivity;
import com.squareup.picasso.Picasso;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A driver's wallet (history, withdraw, recharge), rides, ride details and the receipt. */
public class WalletRidesTest extends AppTest {

    /** Signs in, opens driver 11's info on its "More" page, clicks the given row and builds the screen it opens. */
    private <T extends Activity> ActivityController<T> fromMore(int row, Class<T> cls) {
        signIn();
        Activity info = launch(DriverInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), DriverInfoActivity.class).putExtra("driver_id", "11"));
        // Polls for the row's view instead of assuming the layout is already complete.
        waitUntil(() -> info.findViewById(row) != null);
        ((BottomNavigationView) info.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_more);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Starts recorded before this click were drained just above, so the next start found
        // belongs to this click.
        info.findViewById(row).performClick();
        return next(cls);
    }

    /**
     * Fails at once if the click opened a different screen, then builds the expected screen with
     * that same intent so its extras arrive.
     */
    private <T extends Activity> ActivityController<T> next(Class<T> cls) {
        Intent[] in = new Intent[1];
        waitUntil(() -> (in[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), in[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, in[0]).setup();
    }

    /** Waits for the list to hold n rows, laid out. */
    private RecyclerView rows(Activity a, int id, int n) {
        RecyclerView r = a.findViewById(id);
        // Requires both the exact item count and at least one laid-out child, so callers can
        // scroll and call getChildAt(0) on the result.
        waitUntil(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == n && r.getChildCount() > 0);
        return r;
    }

    private static String field(String json, String key) {
        // Parses the whole JSON text and returns the key's value as a string; for a missing key
        // Gson's get returns null and the call throws.
        return new JsonParser().parse(json).getAsJsonObject().get(key).getAsString();
    }

    /** Pulls the list down as a user does: the spinner shows and the screen's refresh listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        // mListener is private in SwipeRefreshLayout, so reflection reaches it;
        // setRefreshing(true) alone shows the spinner but does not call the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Today plus offset days as yyyy-MM-dd in the default time zone; for example, -1 gives
     * yesterday. Calendar.add rolls across month and year ends.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return String.format("%tF", c);
    }

    @Test
    public void walletHistoryForRangeAndDayPaged() {
        DriverWalletActivity w = fromMore(R.id.relativeWallet, DriverWalletActivity.class).get();
        // History must be bound before the date is changed, or the range reload could race the
        // first load.
        waitUntil(() -> text(w, R.id.txtBalance).contains("450.00") && ((RecyclerView) w.findViewById(R.id.recyclerWalletHistory)).getAdapter() != null);
        w.findViewById(R.id.edtStartDate).performClick();
        DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar from = Calendar.getInstance();
        // Seventy days back; over this range the history pages 10 rows first and 3 more after the
        // scroll, 13 in all.
        from.add(Calendar.DATE, -70);
        pick.getDatePicker().updateDate(from.get(Calendar.YEAR), from.get(Calendar.MONTH), from.get(Calendar.DAY_OF_MONTH));
        pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> text(w, R.id.edtStartDate).equals(day(-70)));
        RecyclerView list = rows(w, R.id.recyclerWalletHistory, 10);
        list.scrollBy(0, 100000); // to the end, which loads the next page
        rows(w, R.id.recyclerWalletHistory, 13);

        w.findViewById(R.id.imgPageMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the day-wise item, as choosing it from the
        // shown menu would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_date_vise));
        // The day filter starts on today, which has no entries, so the empty-list view shows
        // first.
        waitUntil(() -> shown(w, R.id.relativeNoList));
        assertTrue(shown(w, R.id.linearDateFilter) && !shown(w, R.id.linearRangeFilter));
        // One step back selects yesterday, which holds a single ride entry.
        w.findViewById(R.id.imgPrev).performClick();
        assertEquals(day(-1), text(w, R.id.edtDate));
        rows(w, R.id.recyclerWalletHistory, 1);
        List<String> row = texts(list.getChildAt(0));
        // The row's texts become the failure message so a mismatch shows what was rendered.
        assertTrue(row.toString(), row.contains("BK101") && row.contains(w.getString(R.string.on_ride)) && String.join(" ", row).contains("259.35"));
        list.getChildAt(0).findViewById(R.id.linearWalletHistory).performClick();
        // Clicking the history entry opens ride details with its ride id, 101 for booking BK101.
        assertEquals("101", next(RideDetailsActivity.class).get().getIntent().getStringExtra("id"));
    }

    @Test
    public void withdrawRefusesTooLargeThenShowsPending() {
        DriverWalletActivity w = fromMore(R.id.relativeWallet, DriverWalletActivity.class).get();
        waitUntil(() -> shown(w, R.id.relativeWithdraw));
        w.findViewById(R.id.relativeWithdraw).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        EditText amount = pop.findViewById(R.id.edtAmount);
        amount.setText("400.01"); // balance 450 less the minimum 50
        pop.findViewById(R.id.relativePOPSubmit).performClick();
        // 400.01 exceeds 450 − 50 = 400 by one cent and is refused; the 400 submitted below is
        // exactly the limit and passes.
        assertEquals(w.getString(R.string.please_enter_less_amount), amount.getError().toString());
        amount.setText("abc");
        pop.findViewById(R.id.relativePOPSubmit).performClick();
        // Non-numeric text gets a different error from an oversized amount.
        assertEquals(w.getString(R.string.please_enter_valid_amount), amount.getError().toString());
        amount.setText("400");
        pop.findViewById(R.id.relativePOPSubmit).performClick();
        // A valid amount closes the dialog at once, before the request completes.
        assertFalse(pop.isShowing());
        waitUntil(() -> shown(w, R.id.txtPendingRequest));
        assertTrue(text(w, R.id.txtPendingRequest).contains("400.00"));
        // While the request is pending the notice shows the amount and the withdraw button is
        // hidden.
        assertFalse(shown(w, R.id.relativeWithdraw));
    }

    @Test
    public void withdrawNotSentAgainAfterFailure() {
        DriverWalletActivity w = fromMore(R.id.relativeWallet, DriverWalletActivity.class).get();
        waitUntil(() -> shown(w, R.id.relativeWithdraw));
        // Stopped before the request is sent, so it fails and the generic error dialog is
        // expected.
        server.stop();
        w.findViewById(R.id.relativeWithdraw).performClick();
        Dialog pop = ShadowDialog.getLatestDialog();
        ((EditText) pop.findViewById(R.id.edtAmount)).setText("100");
        pop.findViewById(R.id.relativePOPSubmit).performClick();
        pass(6);
        dialogWith(w.getString(R.string.error_message));
    }

    @Test
    public void walletFilterPickedBeforeProfileAndRefreshOffline() throws ReflectiveOperationException {
        signIn();
        server.stop(); // the profile does not arrive
        DriverWalletActivity w = launch(DriverWalletActivity.class, new Intent(RuntimeEnvironment.getApplication(), DriverWalletActivity.class).putExtra("driver_id", "11"));
        w.findViewById(R.id.imgPageMenu).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.item_date_vise));
        // The day filter can be chosen before the profile arrives, and withdraw stays hidden
        // without the profile.
        assertTrue(shown(w, R.id.linearDateFilter) && !shown(w, R.id.linearRangeFilter) && !shown(w, R.id.relativeWithdraw));
        SwipeRefreshLayout swipe = w.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        pass(6);
        // The failed refresh must still turn the spinner off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void rechargeAfterPaidResultGrowsBalance() throws IOException {
        ActivityController<DriverWalletActivity> wc = fromMore(R.id.relativeWallet, DriverWalletActivity.class);
        DriverWalletActivity w = wc.get();
        waitUntil(() -> text(w, R.id.txtBalance).contains("450.00"));
        w.findViewById(R.id.relativeRecharge).performClick();
        DriverRechargeActivity r = next(DriverRechargeActivity.class).get();
        waitUntil(() -> text(r, R.id.txtWalletBalance).contains("450.00"));
        ShadowActivity sr = shadowOf(r);
        while (sr.getNextStartedActivityForResult() != null) ;
        r.findViewById(R.id.relativeProceed).performClick();
        // Earlier for-result starts were drained above, so an empty amount must show an error and
        // start nothing.
        assertEquals(r.getString(R.string.please_enter_valid_amount), ((EditText) r.findViewById(R.id.edtMoney)).getError().toString());
        // peek leaves the queue untouched; it only checks that no payment screen was started.
        assertNull(sr.peekNextStartedActivityForResult());
        r.findViewById(R.id.relativeMoney2).performClick();
        // The second preset button fills in 200.00.
        assertEquals("200.00", text(r, R.id.edtMoney));
        r.findViewById(R.id.relativeProceed).performClick();
        ShadowActivity.IntentForResult pay = sr.getNextStartedActivityForResult();
        assertEquals(CardListActivity.class.getName(), pay.intent.getComponent().getClassName());
        // The amount reaches the payment screen as the same formatted string.
        assertEquals("200.00", pay.intent.getStringExtra("amount"));

        // A result whose transaction the server does not know is refused with its message.
        sr.receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("amount", "200.00").putExtra("transaction_id", "TXN-0"));
        assertTrue(dialogText().contains("No completed payment"));
        // The refusal must leave the recharge screen open for another result.
        assertFalse(r.isFinishing());

        // The payment CardListActivity makes, then its result.
        server.setPaymentsPaid(true);
        // With payments marked paid, checkout returns an id whose status gives a transaction id
        // the server accepts.
        String id = field(http("POST", "payment/checkout", "amount=200.00"), "id");
        String txn = field(http("GET", "payment/status?id=" + id, null), "transaction_id");
        // The same for-result intent is answered again, this time with the accepted transaction.
        sr.receiveResult(pay.intent, Activity.RESULT_OK, new Intent().putExtra("amount", "200.00").putExtra("transaction_id", txn));
        waitUntil(r::isFinishing);
        assertEquals(r.getString(R.string.wallet_recharged_successfully), ShadowToast.getTextOfLatestToast());

        wc.pause().resume();
        // 450 plus the 200 recharge gives 650.00, and the history now lists the transaction id.
        waitUntil(() -> text(w, R.id.txtBalance).contains("650.00") && texts(w.findViewById(R.id.recyclerWalletHistory)).contains(txn));
    }

    @Test
    public void rideListPaged() {
        DriverRidesActivity a = fromMore(R.id.relativeRides, DriverRidesActivity.class).get();
        RecyclerView list = rows(a, R.id.recyclerRideList, 10);
        List<String> first = texts(list.getChildAt(0)); // ride 122, booked for tomorrow
        assertTrue(first.toString(), first.contains(a.getString(R.string.schedule_ride)) && first.contains("Accepted")
                && first.contains("Sea Point, Cape Town") && first.contains("Cape Town International Airport") && String.join(" ", first).contains("240.00"));
        list.getChildAt(0).findViewById(R.id.cardRide).performClick();
        assertEquals("122", next(RideDetailsActivity.class).get().getIntent().getStringExtra("id"));
        list.scrollBy(0, 100000); // to the end, which loads the next page
        // Scrolling to the end loads one more ride: 10 + 1 = 11.
        rows(a, R.id.recyclerRideList, 11);
    }

    @Test
    public void rideListPagesOnAfterRefusalAndStopsSpinnerOffline() throws ReflectiveOperationException {
        DriverRidesActivity a = fromMore(R.id.relativeRides, DriverRidesActivity.class).get();
        RecyclerView list = rows(a, R.id.recyclerRideList, 10);
        server.setDriver("11", "fleet_id", "2"); // the next page is refused: "Driver not found"
        list.scrollBy(0, 100000);
        // The load-more spinner shows right after the scroll and hides once the refused page comes
        // back.
        assertTrue(shown(a, R.id.progressLoadMore));
        waitUntil(() -> !shown(a, R.id.progressLoadMore));
        server.setDriver("11", "fleet_id", "1");
        // Scrolls up a little so the next scroll reaches the end anew; the earlier refusal must
        // not have stopped paging.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000); // to the end again, which asks for the page again
        rows(a, R.id.recyclerRideList, 11);

        server.stop();
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipeRefreshLayout);
        pull(swipe);
        pass(6);
        // The failed pull must still turn the spinner off.
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Launches ride details for driver 11 directly and returns once the ride card is shown, that
     * is, once the ride has loaded.
     */
    private RideDetailsActivity details(String id) {
        RideDetailsActivity d = launch(RideDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), RideDetailsActivity.class).putExtra("driver_id", "11").putExtra("id", id));
        waitUntil(() -> shown(d, R.id.cardRide));
        return d;
    }

    @Test
    public void rideDetailsFinishedAndCancelled() {
        signIn();
        RideDetailsActivity done = details("103");
        assertEquals(done.getString(R.string.schedule_ride), text(done, R.id.txtRideCategory));
        assertEquals("Beach Road, Sea Point", text(done, R.id.txtSourceAddress));
        assertEquals("Dorp Street, Stellenbosch", text(done, R.id.txtDropAddress));
        assertEquals("Completed", text(done, R.id.txtStatus));
        assertTrue(text(done, R.id.txtFinalFare).contains("633.00"));
        assertEquals("52 km", text(done, R.id.txtDistance));
        assertEquals("Grace Naidoo", text(done, R.id.txtPassengerName));
        // A completed ride shows the receipt link and the distance, and no cancellation block.
        assertTrue(shown(done, R.id.txtReceipt) && shown(done, R.id.linearDistanceAndDuration) && !shown(done, R.id.linearCancellation));
        ImageView map = done.findViewById(R.id.imgStaticMap); // Picasso hands over its batch after a 200 ms delay
        waitUntil(() -> {
            // Advances the main looper 250 ms on each poll, past Picasso's 200 ms delay, so the
            // loaded map reaches the ImageView.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return map.getDrawable() != null;
        });

        RideDetailsActivity cancelled = details("104");
        assertEquals("Cancelled by driver", text(cancelled, R.id.txtStatus));
        assertEquals("Gardens, Cape Town", text(cancelled, R.id.txtSourceAddress));
        assertTrue(text(cancelled, R.id.txtFinalFare).contains("150.00"));
        // A cancelled ride shows the reverse: the cancellation block with its reason and charge,
        // and no receipt or distance.
        assertTrue(shown(cancelled, R.id.linearCancellation) && !shown(cancelled, R.id.txtReceipt) && !shown(cancelled, R.id.linearDistanceAndDuration));
        assertEquals("Rider changed plans", text(cancelled, R.id.txtCancellationReason));
        assertTrue(text(cancelled, R.id.txtCancellationCharge).contains("20.00"));
    }

    @Test
    public void rideWithoutDestinationCardNumberOrRider() {
        signIn();
        RideDetailsActivity rental = details("105"); // booked without a destination, finished without one
        assertEquals("Camps Bay", text(rental, R.id.txtSourceAddress));
        // Without a destination the drop address falls back to the not_mentioned string.
        assertEquals(rental.getString(R.string.not_mentioned), text(rental, R.id.txtDropAddress));
        assertEquals("Completed", text(rental, R.id.txtStatus));

        details("112").findViewById(R.id.txtReceipt).performClick(); // paid by card; the rider's card number is empty
        ViewReceiptActivity v = next(ViewReceiptActivity.class).get();
        assertTrue(shown(v, R.id.relativeCardPayment) && text(v, R.id.txtTotalFare).contains("420.00"));
        // An empty card number shows as empty text, not in brackets like the "(1111)" of ride 101.
        assertEquals("", text(v, R.id.txtCardNumber));

        RideDetailsActivity company = details("106"); // booked by a company: rider id 0, no rider
        assertEquals(company.getString(R.string.company), text(company, R.id.txtLabelPassenger));
        assertEquals("Harbour Logistics", text(company, R.id.txtPassengerName));
        company.findViewById(R.id.imgRiderImage).performClick();
        Dialog photo = ShadowDialog.getLatestDialog();
        // Tapping the rider image still opens the photo dialog even with no rider.
        assertTrue(photo.isShowing() && photo.findViewById(R.id.img_User_Image) != null);
    }

    @Test
    public void receiptShownAndDownloaded() throws IOException {
        signIn();
        details("101").findViewById(R.id.txtReceipt).performClick();
        ViewReceiptActivity v = next(ViewReceiptActivity.class).get();
        assertTrue(text(v, R.id.txtBookingId).endsWith("BK101"));
        assertEquals("V&A Waterfront, Cape Town", text(v, R.id.txtSourceAddress));
        assertTrue(text(v, R.id.txtTotalFare).contains("305.00"));
        assertTrue(text(v, R.id.txtCommission).startsWith("-") && text(v, R.id.txtCommission).contains("45.75"));
        assertEquals("(1111)", text(v, R.id.txtCardNumber));
        assertTrue(shown(v, R.id.relativeWaitingCharges) && shown(v, R.id.relativeTaxFare) && shown(v, R.id.relativeCardPayment)
                && shown(v, R.id.relativePeakTimeCharges) && shown(v, R.id.relativeExtraKMFare));
        assertTrue(text(v, R.id.txtPeakTimeCharges).contains("20.00") && !shown(v, R.id.relativeShare));
        // These fare parts must stay hidden for this ride.
        assertFalse(shown(v, R.id.relativeTollFare) || shown(v, R.id.linearDiscount) || shown(v, R.id.relativeCashPayment) || shown(v, R.id.relativeSurgeFare));

        v.findViewById(R.id.relativeDownload).performClick();
        DownloadManager dm = (DownloadManager) v.getSystemService(Context.DOWNLOAD_SERVICE);
        // Exactly one download is queued, and its URI is the receipt PDF under the server's base
        // URL.
        assertEquals(1, shadowOf(dm).getRequestCount());
        String url = shadowOf(shadowOf(dm).getRequest(0)).getUri().toString();
        assertEquals(server.baseUrl() + "receipt/101.pdf", url);
        // Turns the URL back into a path on the same server to check that the served file is a PDF
        // for this booking.
        String pdf = http("GET", url.substring(server.baseUrl().length()), null);
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Ride receipt BK101"));
    }
}
