/*
 * Shows a ride receipt for one invoice that the launching intent carries under the key "invoice".
 * onCreate first binds every view in init, then, only when that extra exists, copies it into the
 * invoice field and calls showData. showData fills the texts and shows or hides each fare row from
 * the invoice amounts and the detailedFare flag. Tapping download asks for storage permissions on
 * API 21 and up, and the download runs in onPermissionsGranted for request code 1107; below API 21
 * it runs at once. Both paths pass the inherited activity field and the invoice ids to
 * support.downloadFile.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_invoice;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;

/**
 * Implements View.OnClickListener so that init can register this screen itself as the listener for
 * its clickable views, and onClick then tells them apart by view id.
 */
public class ViewReceiptActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtBookingId, txtLabelPassenger, txtVehicleType, txtStartReading, txtEndReading, txtDate, txtMonth, txtYear, txtRideCategory, txtPackageName;
    TextView txtSourceAddress, txtDropAddress, txtPassengerName, txtPassengerPhone, txtTime, txtDistance, txtDuration, txtWaitingTime;
    TextView txtDriverName, txtDriverPhone, txtVehicleModel, txtVehicleNumber, txtRideFare, txtExtraKMFare, txtExtraMinFare;
    TextView txtLocationChangeFare, txtCommission, txtSurgeFare, txtTimeCharge, txtWaitingCharges, txtPeakTimeCharges;
    TextView txtNightTimeCharges, txtTaxes, txtDiscount, txtRoundOff, txtTotalFare, txtWalletPayment, txtCardPayment;
    TextView txtCashPayment, txtBookingForName, txtBookingForNumber, txtCardNumber, txtTollFare;
    RelativeLayout relativeWalletPayment, relativeCardPayment, relativeCashPayment, relativeExtraKMFare, relativeExtraMinFare, relativeLocationChangeFare;
    RelativeLayout relativeCommission, relativeSurgeFare, relativeTaxFare, relativeTimeCharge, relativeWaitingCharges, relativePeakTimeCharges;
    RelativeLayout relativeNightTimeCharges, relativeTollFare, relativeRoundOff, relativeDownload, relativeShare, relativeWaitingTime;
    LinearLayout linearDiscount, linearBookingSomeone, linearRental;
    /**
     * Starts as an empty Pojo_invoice and is replaced only when the intent carries the "invoice"
     * extra; without that extra showData never runs and the screen keeps whatever the layout
     * holds.
     */
    Pojo_invoice invoice = new Pojo_invoice();
    /**
     * Nothing in this file changes this flag, so it stays true. With it true, the surge row is
     * always hidden, and the time, waiting, night and peak charge rows each show when their amount
     * passes checkFareValid. Setting it false swaps that choice.
     */
    boolean detailedFare = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipt);
        // activity is the inherited field that the download calls pass to support.downloadFile;
        // onResume assigns it again.
        activity = this;
        // init must run before showData, because showData writes into the view fields that init
        // looks up, and those fields are still null until then.
        init();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("invoice")) {
            // The extra is cast to Pojo_invoice, so a value of another type throws
            // ClassCastException here. A null value stored under the key leaves invoice null, and
            // showData would then fail on its first getter.
            invoice = (Pojo_invoice) bundle.getSerializable("invoice");
            showData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Both the system back button and the back icon (through onClick) come here, so both close the
     * screen with the same left-to-right slide animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    /**
     * Looks up each view once and keeps it in a field. The fields are then used by showData, and
     * the back, download and share views are registered with this class as their click listener.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtLabelPassenger = findViewById(R.id.txtLabelPassenger);
        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtDate = findViewById(R.id.txtDate);
        txtMonth = findViewById(R.id.txtMonth);
        txtYear = findViewById(R.id.txtYear);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtPackageName = findViewById(R.id.txtPackageName);
        txtStartReading = findViewById(R.id.txtStartReading);
        txtEndReading = findViewById(R.id.txtEndReading);
        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtTime = findViewById(R.id.txtTime);
        txtDistance = findViewById(R.id.txtDistance);
        txtDuration = findViewById(R.id.txtDuration);
        txtWaitingTime = findViewById(R.id.txtWaitingTime);
        txtPassengerName = findViewById(R.id.txtPassengerName);
        txtPassengerPhone = findViewById(R.id.txtPassengerPhone);
        txtBookingForName = findViewById(R.id.txtBookingForName);
        txtBookingForNumber = findViewById(R.id.txtBookingForNumber);
        txtDriverName = findViewById(R.id.txtDriverName);
        txtDriverPhone = findViewById(R.id.txtDriverPhone);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtRideFare = findViewById(R.id.txtRideFare);
        txtExtraKMFare = findViewById(R.id.txtExtraKMFare);
        txtExtraMinFare = findViewById(R.id.txtExtraMinFare);
        txtLocationChangeFare = findViewById(R.id.txtLocationChangeFare);
        txtCommission = findViewById(R.id.txtCommission);
        txtSurgeFare = findViewById(R.id.txtSurgeFare);
        txtTaxes = findViewById(R.id.txtTaxes);
        txtTimeCharge = findViewById(R.id.txtTimeCharge);
        txtWaitingCharges = findViewById(R.id.txtWaitingCharges);
        txtPeakTimeCharges = findViewById(R.id.txtPeakTimeCharges);
        txtNightTimeCharges = findViewById(R.id.txtNightTimeCharges);
        txtTollFare = findViewById(R.id.txtTollFare);
        txtDiscount = findViewById(R.id.txtDiscount);
        txtRoundOff = findViewById(R.id.txtRoundOff);
        txtTotalFare = findViewById(R.id.txtTotalFare);
        txtWalletPayment = findViewById(R.id.txtWalletPayment);
        txtCardPayment = findViewById(R.id.txtCardPayment);
        txtCashPayment = findViewById(R.id.txtCashPayment);
        txtCardNumber = findViewById(R.id.txtCardNumber);
        relativeWalletPayment = findViewById(R.id.relativeWalletPayment);
        relativeCardPayment = findViewById(R.id.relativeCardPayment);
        relativeCashPayment = findViewById(R.id.relativeCashPayment);
        relativeExtraKMFare = findViewById(R.id.relativeExtraKMFare);
        relativeExtraMinFare = findViewById(R.id.relativeExtraMinFare);
        relativeLocationChangeFare = findViewById(R.id.relativeLocationChangeFare);
        relativeCommission = findViewById(R.id.relativeCommission);
        relativeSurgeFare = findViewById(R.id.relativeSurgeFare);
        relativeTaxFare = findViewById(R.id.relativeTaxFare);
        relativeTimeCharge = findViewById(R.id.relativeTimeCharge);
        relativeWaitingTime = findViewById(R.id.relativeWaitingTime);
        relativeWaitingCharges = findViewById(R.id.relativeWaitingCharges);
        relativePeakTimeCharges = findViewById(R.id.relativePeakTimeCharges);
        relativeNightTimeCharges = findViewById(R.id.relativeNightTimeCharges);
        relativeTollFare = findViewById(R.id.relativeTollFare);
        relativeRoundOff = findViewById(R.id.relativeRoundOff);
        relativeDownload = findViewById(R.id.relativeDownload);
        relativeShare = findViewById(R.id.relativeShare);
        linearDiscount = findViewById(R.id.linearDiscount);
        linearBookingSomeone = findViewById(R.id.linearBookingSomeone);
        linearRental = findViewById(R.id.linearRental);

        relativeDownload.setOnClickListener(this);
        relativeShare.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
    }

    /**
     * Precondition: init has run and invoice is not null. Texts are all set first, and the
     * visibility of each optional row is decided afterwards, so a hidden row still carries its
     * formatted amount.
     */
    public void showData() {
        // The booking time is read as a UTC "yyyy-MM-dd HH:mm:ss" string and converted to local
        // time. It is then split into a Pojo_Date whose parts fill the separate date, month, year
        // and day/time views.
        Pojo_Date date = support.formatCustomDate(support.convertUTCToLocal(invoice.getBooking_time(), "yyyy-MM-dd HH:mm:ss", ""));
        support.formatCustomStatus(this, invoice.getStatus());
        txtBookingId.setText(getString(R.string.booking_id) + " " + invoice.getBookingId());
        txtVehicleType.setText(invoice.getVehicle_type_name());
        txtSourceAddress.setText(invoice.getSource());
        txtDropAddress.setText(invoice.getDestination());
        txtDate.setText(date.getDate());
        txtMonth.setText(date.getMonth());
        txtYear.setText(date.getYear());
        // Day and time share one view, joined by a comma and a space.
        txtTime.setText(date.getDay() + ", " + date.getTime());
        txtPassengerName.setText(invoice.getPassenger_name());
        txtPassengerPhone.setText(invoice.getPassenger_phone());
        txtBookingForName.setText(invoice.getBooking_for_name());
        txtBookingForNumber.setText(invoice.getBooking_for_number());
        txtDriverName.setText(invoice.getDriver_name());
        txtDriverPhone.setText(invoice.getDriver_phone());
        txtVehicleModel.setText(invoice.getVehicle_model());
        txtVehicleNumber.setText(invoice.getVehicle_number());
        txtDistance.setText(support.formatTravelDistance(invoice.getDistance()));
        txtDuration.setText(support.formatTravelDuration(this, invoice.getDuration()));
        txtWaitingTime.setText(support.formatTravelDuration(this, invoice.getWait_time()));
        // Every amount goes through support.formatAmount with the second argument true, so all
        // rows are formatted the same way whether or not they end up visible.
        txtRideFare.setText(support.formatAmount(invoice.getRide_fare(), true));
        txtExtraKMFare.setText(support.formatAmount(invoice.getExtra_km_fare(), true));
        txtExtraMinFare.setText(support.formatAmount(invoice.getExtra_min_fare(), true));
        txtLocationChangeFare.setText(support.formatAmount(invoice.getDestination_change_fare(), true));
        // The minus sign is put in front of the whole string that formatAmount returns, so it
        // comes before anything that string starts with.
        txtCommission.setText("-" + support.formatAmount(invoice.getCommission(), true));
        txtSurgeFare.setText(support.formatAmount(invoice.getSurge_fare(), true));
        txtTimeCharge.setText(support.formatAmount(invoice.getTime_charges(), true));
        txtWaitingCharges.setText(support.formatAmount(invoice.getWaiting_charges(), true));
        txtPeakTimeCharges.setText(support.formatAmount(invoice.getPeak_time_charge(), true));
        txtNightTimeCharges.setText(support.formatAmount(invoice.getNight_time_charge(), true));
        txtTaxes.setText(support.formatAmount(invoice.getTaxes(), true));
        txtDiscount.setText(support.formatAmount(invoice.getDiscount(), true));
        txtRoundOff.setText(support.formatAmount(invoice.getRound_off(), true));
        txtTotalFare.setText(support.formatAmount(invoice.getTotal_fare(), true));
        txtTollFare.setText(support.formatAmount(invoice.getToll_fare(), true));
        txtWalletPayment.setText(support.formatAmount(invoice.getWallet_payment(), true));
        txtCardPayment.setText(support.formatAmount(invoice.getCard_payment(), true));
        txtCashPayment.setText(support.formatAmount(invoice.getCash_payment(), true));
        // Category ids: 1 normal, 2 rental, 3 street pickup, 4 share
        switch (invoice.getCategory_id()) {
            case "1":
                linearRental.setVisibility(View.GONE);
                // Only the exact, case-sensitive value "Later" labels the ride as scheduled; any
                // other value labels it a normal ride.
                if (invoice.getRide_type().equals("Later"))
                    txtRideCategory.setText(getString(R.string.schedule_ride));
                else
                    txtRideCategory.setText(getString(R.string.normal_ride));
                break;
            case "2":
                // Only rentals show the package name and the start and end readings; the other
                // three cases hide that whole block.
                linearRental.setVisibility(View.VISIBLE);
                txtRideCategory.setText(R.string.rental);
                txtPackageName.setText(invoice.getPackage_name());
                txtStartReading.setText(invoice.getStart_reading());
                txtEndReading.setText(invoice.getEnd_reading());
                break;
            case "3":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(R.string.street_pickup);
                break;
            case "4":
                linearRental.setVisibility(View.GONE);
                txtRideCategory.setText(R.string.share_ride);
                break;
        }

        // A rider id of exactly "0" labels the customer section as a company, and any other id
        // labels it as a passenger.
        if (invoice.getRider_id().equals("0"))
            txtLabelPassenger.setText(getString(R.string.company));
        else
            txtLabelPassenger.setText(getString(R.string.passenger));

        // Each optional amount row below follows one pattern: VISIBLE when support.checkFareValid
        // accepts the amount, otherwise GONE, so a hidden row also takes no space in the layout.
        if (support.checkFareValid(invoice.getCommission()))
            relativeCommission.setVisibility(View.VISIBLE);
        else
            relativeCommission.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getExtra_km_fare()))
            relativeExtraKMFare.setVisibility(View.VISIBLE);
        else
            relativeExtraKMFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getExtra_min_fare()))
            relativeExtraMinFare.setVisibility(View.VISIBLE);
        else
            relativeExtraMinFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getDestination_change_fare()))
            relativeLocationChangeFare.setVisibility(View.VISIBLE);
        else
            relativeLocationChangeFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getWallet_payment()))
            relativeWalletPayment.setVisibility(View.VISIBLE);
        else
            relativeWalletPayment.setVisibility(View.GONE);

        // The card row also fills the masked card number, but only when the card payment amount
        // passes the check.
        if (support.checkFareValid(invoice.getCard_payment())) {
            relativeCardPayment.setVisibility(View.VISIBLE);
            // Shows only the last four characters of the card number in brackets. For example,
            // "4111111111111111" becomes "(1111)"; a shorter number shows whole, an empty one not at all.
            String cardNumber = invoice.getCard_number();
            txtCardNumber.setText(cardNumber.equals("") ? "" : "(" + cardNumber.substring(Math.max(0, cardNumber.length() - 4)) + ")");
        } else
            relativeCardPayment.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getCash_payment()))
            relativeCashPayment.setVisibility(View.VISIBLE);
        else
            relativeCashPayment.setVisibility(View.GONE);

        // This is the only row that needs detailedFare to be false; with the current value true it
        // stays GONE whatever the surge amount is.
        if (support.checkFareValid(invoice.getSurge_fare()) && !detailedFare)
            relativeSurgeFare.setVisibility(View.VISIBLE);
        else
            relativeSurgeFare.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getTaxes()))
            relativeTaxFare.setVisibility(View.VISIBLE);
        else
            relativeTaxFare.setVisibility(View.GONE);

        // The time, waiting, night and peak charge rows need both a valid amount and detailedFare
        // true.
        if (support.checkFareValid(invoice.getTime_charges()) && detailedFare)
            relativeTimeCharge.setVisibility(View.VISIBLE);
        else
            relativeTimeCharge.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getWaiting_charges()) && detailedFare)
            relativeWaitingCharges.setVisibility(View.VISIBLE);
        else
            relativeWaitingCharges.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getNight_time_charge()) && detailedFare)
            relativeNightTimeCharges.setVisibility(View.VISIBLE);
        else
            relativeNightTimeCharges.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getPeak_time_charge()) && detailedFare)
            relativePeakTimeCharges.setVisibility(View.VISIBLE);
        else
            relativePeakTimeCharges.setVisibility(View.GONE);

        if (support.checkFareValid(invoice.getToll_fare()))
            relativeTollFare.setVisibility(View.VISIBLE);
        else
            relativeTollFare.setVisibility(View.GONE);


        if (support.checkFareValid(invoice.getDiscount()))
            linearDiscount.setVisibility(View.VISIBLE);
        else
            linearDiscount.setVisibility(View.GONE);

        // The "booked for someone" block is hidden only when both the name and the number are
        // empty strings; if either one has text, the block shows.
        if (invoice.getBooking_for_name().equals("") && invoice.getBooking_for_number().equals(""))
            linearBookingSomeone.setVisibility(View.GONE);
        else
            linearBookingSomeone.setVisibility(View.VISIBLE);

        // The wait time is read as an integer. The row shows only for a value above 0, so a value
        // of 0 hides it.
        if (support.convertToInteger(invoice.getWait_time()) > 0)
            relativeWaitingTime.setVisibility(View.VISIBLE);
        else
            relativeWaitingTime.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        // Case labels using R.id values need those ids to be compile-time constants, which holds
        // in an application module. Clicks from views not listed here fall through the switch with
        // no effect.
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.relativeDownload:
                onReceiptClicked();
                break;
        }
    }

    public void onReceiptClicked() {
        // From API 21 up, the download waits on the inherited permission request; below that, it
        // starts at once without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String[] appPermissions = {
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // Request code 1107 must match the case in onPermissionsGranted, since that is the
            // only place the download then starts.
            super.requestAppPermissions(appPermissions, 1107);
        } else
            support.downloadFile(activity, invoice.getRide_id(), invoice.getBookingId());
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        switch (requestCode) {
            case 1107:
                // The download is keyed by both the ride id and the booking id of the invoice
                // currently shown.
                support.downloadFile(activity, invoice.getRide_id(), invoice.getBookingId());
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
