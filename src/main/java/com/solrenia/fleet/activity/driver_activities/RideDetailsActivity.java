/*
 * Shows one ride's details to a driver. onCreate looks up the views, reads the ride id from the
 * launching intent and fetches that ride. formatRideData splits the first entry of data.rides into
 * one model field per section, and updateRide fills the card from those fields. The category id
 * chooses the ride label and the rental row; the booking status chooses the fare source, the
 * route, the passenger block, the trip figures and the cancellation block. The same fields back
 * the click handlers, which build a receipt for ViewReceiptActivity or pop up the passenger image
 * or reading images.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.core.api_response.ride_info.Res_Ride_Address;
import com.solrenia.core.api_response.ride_info.Res_Ride_Cancellation;
import com.solrenia.core.api_response.ride_info.Res_Ride_Card_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Company_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Driver_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Fare_Breakup;
import com.solrenia.core.api_response.ride_info.Res_Ride_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Offer;
import com.solrenia.core.api_response.ride_info.Res_Ride_Payment_Details;
import com.solrenia.core.api_response.ride_info.Res_Ride_Rental;
import com.solrenia.core.api_response.ride_info.Res_Ride_Trip_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_User_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Info;
import com.solrenia.core.api_response.ride_info.Res_Ride_Vehicle_Type_Info;
import com.solrenia.core.pojo.Pojo_Date;
import com.solrenia.core.pojo.Pojo_Status;
import com.solrenia.core.pojo.Pojo_invoice;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.pojo.Pojo_Document_Image;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * init registers this activity as the click listener on the back arrow, passenger image, receipt
 * text and both reading images, and onClick dispatches on the clicked view's id.
 */
public class RideDetailsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * init hides this card and only updateRide shows it again, so it stays hidden until a fetch
     * returns at least one ride.
     */
    CardView cardRide;
    ImageView imgAppBack, imgPassengerImage, imgStaticMap, imgStartReading, imgEndReading;
    SimpleRatingBar ratingPassengerRatting;
    TextView txtRideCategory, txtBookingFor, txtBookingId,
            txtSourceAddress, txtDropAddress, txtFinalFare, txtCategory,
            txtDate, txtMonth, txtYear, txtReceipt, txtDuration, txtDistance,
            txtDayTime, txtStatus, txtWaitingTime, txtLabelPassenger, txtPassengerName, txtVehicleNumber,
            txtVehicleModel, txtCancellationReason, txtCancellationTime, txtCancellationStatus, txtCancellationCharge,
            txtStartReading, txtEndReading, txtPackageValue;
    LinearLayout linearTripInfo, linearPassengerInfo, linearDistanceAndDuration, linearCancellation, linearRental;
    RelativeLayout relativeDuration, relativeWaitingTime, relativeDistance, relativeRating, relativePackage,
            relativeRentalStart, relativeRentalEnd, relativeBookingFor;
    /**
     * strId is the ride id taken from the intent, and strRideStatus is the booking status copied
     * from rideInfo. rideDetails keeps the raw JSON text of the first fetched ride.
     */
    String strId = "", strRideStatus = "", driverId = "", rideDetails;
    /**
     * formatRideData fills these, one field per section of the ride JSON. A field stays null when
     * its section is missing or sent empty. updateRide and onClick read most of them directly, so
     * the sections that a given status and category use must be present in the response.
     */
    Res_Ride_Info rideInfo = null;
    Res_Ride_Vehicle_Info rideVehicleInfo = null;
    Res_Ride_Driver_Info rideDriverInfo = null;
    Res_Ride_User_Info rideUserInfo = null;
    Res_Ride_Company_Info rideCompanyInfo = null;
    Res_Ride_Vehicle_Type_Info rideVehicleTypeInfo = null;
    Res_Ride_Trip_Info rideTripInfo = null;
    /**
     * This starts as an empty model rather than null, so the receipt can still read a card number
     * when the ride has no card_info.
     */
    Res_Ride_Card_Info rideCardInfo = new Res_Ride_Card_Info();
    Res_Ride_Payment_Details ridePaymentInfo = null;
    Res_Ride_Fare_Breakup rideFareBreakupInfo = null;
    Res_Ride_Offer rideOfferInfo = null;
    Res_Ride_Rental rideRentalInfo = null;
    /**
     * Estimated addresses are parsed for every ride. Actual addresses are parsed only for statuses
     * "5" and "9", and only those two statuses draw the map from them.
     */
    Res_Ride_Address rideEstimatedSource = null, rideEstimatedDestination = null, rideActualSource = null, rideActualDestination = null;
    Res_Ride_Cancellation rideCancellationInfo = null;
    /**
     * The two roots are the map_root strings that go to formatStaticMap together with the matching
     * addresses. The two address strings are the texts shown on the card and copied into the
     * receipt.
     */
    String rideEstimatedRoot = null, rideActualRoot = null, strSourceAddress = "", strDestinationAddress = "";
    /**
     * The two reading-image clicks reuse these fields. Each click replaces both with a fresh
     * one-item list before calling showDocumentImage.
     */
    ArrayList<Pojo_Document_Image> images = new ArrayList<>();
    Pojo_Document_Image image = new Pojo_Document_Image();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ride_details);

        // activity is the inherited field passed as the context to support and API_Calls below, so
        // it must be set before the fetch starts.
        activity = this;

        // init must run before the fetch, because the fetch's callback calls updateRide, which
        // writes into the views that init looks up.
        init();

        Bundle ext = getIntent().getExtras();
        // With no extras, or no "id" key, nothing is fetched and the card stays hidden.
        if (ext != null) {
            if (ext.containsKey("id")) {
                strId = ext.getString("id");
                // getString returns null when "driver_id" is absent. Only the presence of "id"
                // decides whether the ride is fetched.
                driverId = ext.getString("driver_id");
                getRetro_AccessCurrentRide(strId);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets activity again on each resume, so the field refers to this screen whenever it comes
        // back to the foreground.
        activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Looks up every view, hides the ride card until data arrives, and registers the five
     * clickable views with this listener.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        cardRide = findViewById(R.id.cardRide);
        cardRide.setVisibility(View.GONE);
        imgPassengerImage = findViewById(R.id.imgRiderImage);
        imgStaticMap = findViewById(R.id.imgStaticMap);
        txtPackageValue = findViewById(R.id.txtPackageValue);
        txtStartReading = findViewById(R.id.txtStartReading);
        txtEndReading = findViewById(R.id.txtEndReading);
        imgStartReading = findViewById(R.id.imgStartReading);
        imgEndReading = findViewById(R.id.imgEndReading);
        relativeRentalStart = findViewById(R.id.relativeRentalStart);
        relativeRentalEnd = findViewById(R.id.relativeRentalEnd);
        relativePackage = findViewById(R.id.relativePackage);
        relativeDistance = findViewById(R.id.relativeDistance);
        relativeDuration = findViewById(R.id.relativeDuration);
        relativeRating = findViewById(R.id.relativeRating);
        relativeWaitingTime = findViewById(R.id.relativeWaitingTime);
        relativeBookingFor = findViewById(R.id.relativeBookingFor);

        txtBookingFor = findViewById(R.id.txtBookingFor);
        txtBookingId = findViewById(R.id.txtBookingId);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtSourceAddress = findViewById(R.id.txtSourceAddress);
        txtDropAddress = findViewById(R.id.txtDropAddress);
        txtFinalFare = findViewById(R.id.txtFinalFare);
        txtDistance = findViewById(R.id.txtDistance);
        txtDuration = findViewById(R.id.txtDuration);
        txtWaitingTime = findViewById(R.id.txtWaitingTime);
        txtLabelPassenger = findViewById(R.id.txtLabelPassenger);
        txtPassengerName = findViewById(R.id.txtPassengerName);
        txtVehicleModel = findViewById(R.id.txtVehicleModel);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtReceipt = findViewById(R.id.txtReceipt);
        txtDayTime = findViewById(R.id.txtDayTime);
        txtCategory = findViewById(R.id.txtCategory);
        txtStatus = findViewById(R.id.txtStatus);
        txtDate = findViewById(R.id.txtDate);
        txtMonth = findViewById(R.id.txtMonth);
        txtYear = findViewById(R.id.txtYear);

        txtCancellationCharge = findViewById(R.id.txtCancellationCharge);
        txtCancellationTime = findViewById(R.id.txtCancellationTime);
        txtCancellationStatus = findViewById(R.id.txtCancellationStatus);
        txtCancellationReason = findViewById(R.id.txtCancellationReason);

        ratingPassengerRatting = findViewById(R.id.ratingPassengerRatting);
        linearTripInfo = findViewById(R.id.linearTripInfo);
        // The passenger block is bound to the layout id linearDriverInfo. updateRide toggles it as
        // the passenger or company section.
        linearPassengerInfo = findViewById(R.id.linearDriverInfo);
        linearDistanceAndDuration = findViewById(R.id.linearDistanceAndDuration);
        linearRental = findViewById(R.id.linearRental);
        linearCancellation = findViewById(R.id.linearCancellation);

        imgAppBack.setOnClickListener(this);
        imgPassengerImage.setOnClickListener(this);
        txtReceipt.setOnClickListener(this);
        imgStartReading.setOnClickListener(this);
        imgEndReading.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch reads fields that only a finished fetch fills. The receipt branch needs the
        // trip, fare, payment, vehicle, driver and vehicle type sections all to be present.
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.imgRiderImage:
                // A rider id of "0" shows the company's image, as updateRide does.
                ShowUserPop(support.buildServerImage(rideInfo.getRider_id().equals("0") ? rideCompanyInfo.getImage() : rideUserInfo.getImage()));
                break;
            case R.id.txtReceipt:
                // updateRide makes txtReceipt visible only for status "9". This branch copies
                // values from rideInfo and the section models into one Pojo_invoice.
                Pojo_invoice invoiceDetails = new Pojo_invoice();
                invoiceDetails.setRide_id(rideInfo.getId());
                invoiceDetails.setBookingId(rideInfo.getBooking_id());
                invoiceDetails.setRider_id(rideInfo.getRider_id());
                invoiceDetails.setCompany_id(rideInfo.getCompany_id());
                invoiceDetails.setBookingId(rideInfo.getBooking_id());
                invoiceDetails.setRide_type(rideInfo.getRide_type());
                invoiceDetails.setStatus(rideInfo.getBooking_status());
                invoiceDetails.setVehicle_type_name(rideVehicleTypeInfo.getDisplay_name());
                invoiceDetails.setVehicle_type_image(rideVehicleTypeInfo.getImage());
                invoiceDetails.setBooking_time(rideInfo.getBooking_time());
                // These are the texts shown on the card. An empty destination therefore arrives
                // here as the not_mentioned string that updateRide wrote, and for statuses "5" and
                // "9" as the actual addresses when those were sent.
                invoiceDetails.setSource(strSourceAddress);
                invoiceDetails.setDestination(strDestinationAddress);
                invoiceDetails.setDistance(rideTripInfo.getDistance());
                invoiceDetails.setDuration(rideTripInfo.getTrip_time());
                invoiceDetails.setWait_time(rideTripInfo.getWait_time());
                invoiceDetails.setDriver_name(rideDriverInfo.getFullname());
                // formatPhoneCCP joins the country calling prefix and the mobile number into the
                // phone text shown on the receipt.
                invoiceDetails.setDriver_phone(support.formatPhoneCCP(rideDriverInfo.getCcp(), rideDriverInfo.getMobile()));
                invoiceDetails.setVehicle_make(rideVehicleInfo.getMake());
                invoiceDetails.setVehicle_model(rideVehicleInfo.getModel());
                invoiceDetails.setVehicle_number(rideVehicleInfo.getNumber());
                invoiceDetails.setVehicle_color(rideVehicleInfo.getColor());
                invoiceDetails.setVehicle_year(rideVehicleInfo.getYear());
                invoiceDetails.setRide_fare(rideFareBreakupInfo.getRide_fare());
                invoiceDetails.setSurge_fare(rideFareBreakupInfo.getSurge_fare());
                invoiceDetails.setTaxes(rideFareBreakupInfo.getTaxes());
                invoiceDetails.setTime_charges(rideFareBreakupInfo.getTime_charges());
                invoiceDetails.setWaiting_charges(rideFareBreakupInfo.getWaiting_charges());
                invoiceDetails.setPeak_time_charge(rideFareBreakupInfo.getPeak_time_charge());
                invoiceDetails.setNight_time_charge(rideFareBreakupInfo.getNight_time_charge());
                invoiceDetails.setCancellation_charge(rideFareBreakupInfo.getCancellation_charge());
                invoiceDetails.setDestination_change_fare(rideFareBreakupInfo.getDestination_change_fare());
                invoiceDetails.setToll_fare(rideFareBreakupInfo.getToll_fare());
                // Discount and total come from trip info, while each individual charge comes from
                // the fare breakup.
                invoiceDetails.setDiscount(rideTripInfo.getDiscount());
                invoiceDetails.setRound_off(rideFareBreakupInfo.getRound_off());
                invoiceDetails.setCommission(rideFareBreakupInfo.getCommission());
                invoiceDetails.setExtra_km_fare(rideFareBreakupInfo.getExtra_km_fare());
                invoiceDetails.setExtra_min_fare(rideFareBreakupInfo.getExtra_min_fare());
                invoiceDetails.setTotal_fare(rideTripInfo.getAmount());
                invoiceDetails.setCard_payment(ridePaymentInfo.getCard_payment());
                invoiceDetails.setCash_payment(ridePaymentInfo.getCash_payment());
                invoiceDetails.setWallet_payment(ridePaymentInfo.getWallet_payment());
                invoiceDetails.setCountry_short_name(rideInfo.getCountry_short_name());
                invoiceDetails.setBooking_for_name(rideInfo.getBooking_for_name());
                invoiceDetails.setBooking_for_number(rideInfo.getBooking_for_phone());
                invoiceDetails.setCategory_id(rideInfo.getCategory_id());
                // Because rideCardInfo is never null, this line works even when the ride had no
                // card_info; the card number then is whatever an empty model returns.
                invoiceDetails.setCard_number(rideCardInfo.getCard_no());
                // The card uses the same "0" rule: when it applies, the company's name and phone
                // stand in for the passenger's.
                if (rideInfo.getRider_id().equals("0")) {
                    invoiceDetails.setPassenger_name(rideCompanyInfo.getName());
                    invoiceDetails.setPassenger_phone(support.formatPhoneCCP(rideCompanyInfo.getCcp(), rideCompanyInfo.getMobile()));
                } else {
                    invoiceDetails.setPassenger_name(rideUserInfo.getName());
                    invoiceDetails.setPassenger_phone(support.formatPhoneCCP(rideUserInfo.getCcp(), rideUserInfo.getMobile()));
                }

                // Only category "2" fills the package name and the readings, and it needs the
                // rental section to do so. Categories "1", "3" and "4" set all three to empty
                // strings. Any other category id leaves them as a new Pojo_invoice has them.
                switch (rideInfo.getCategory_id()) {
                    case "2":
                        invoiceDetails.setPackage_name(rideRentalInfo.getPackage_name());
                        invoiceDetails.setStart_reading(rideRentalInfo.getStart_reading());
                        invoiceDetails.setEnd_reading(rideRentalInfo.getEnd_reading());
                        break;

                    case "1":
                    case "3":
                    case "4":
                        invoiceDetails.setStart_reading("");
                        invoiceDetails.setEnd_reading("");
                        invoiceDetails.setPackage_name("");
                        break;
                }
                // The invoice travels as the intent extra "invoice", so Pojo_invoice must be a
                // type that putExtra accepts, such as Serializable or Parcelable.
                startActivity(new Intent(this, ViewReceiptActivity.class)
                        .putExtra("invoice", invoiceDetails));
                // Slides the receipt screen in from the right and the current screen out to the
                // left.
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                break;

            case R.id.imgStartReading:
                // Builds a one-item list from the start_reading label and the rental start image.
                // This needs rideRentalInfo, which is set only when the ride had a rental section.
                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(getString(R.string.start_reading));
                image.setImage(rideRentalInfo.getStart_reading_image());
                images.add(image);
                showDocumentImage(images);
                break;

            case R.id.imgEndReading:
                // Does the same for the end reading, using the end_reading label and the rental
                // end image.
                images = new ArrayList<>();
                image = new Pojo_Document_Image();

                image.setDocument(getString(R.string.end_reading));
                image.setImage(rideRentalInfo.getEnd_reading_image());
                images.add(image);
                showDocumentImage(images);
                break;

        }
    }

    /**
     * Fetches one ride by id from the driver ride fetch endpoint. The call passes the database
     * string and access token that support builds from activity. On success, the first entry of
     * data.rides is kept as text in rideDetails and then handed to updateRide.
     */
    private void getRetro_AccessCurrentRide(final String rideId) {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessRide(support.buildDBString(activity), support.buildAccessToken(activity), rideId), "driver/ride/fetch/{id}", true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        try {
                            // The response object is serialised back to JSON with Gson and then
                            // reparsed, so that it can be walked with org.json.
                            JSONObject jsonObject = new JSONObject(new Gson().toJson(response));
                            // The status value is not used. getString still throws when "status"
                            // is missing, which lands in the catch and leaves the card hidden.
                            jsonObject.getString("status");
                            JSONObject dataObject = jsonObject.getJSONObject("data");
                            JSONArray rideArray = dataObject.getJSONArray("rides");
                            // An empty rides array changes nothing on screen. Only the first ride
                            // is used when several are returned.
                            if (rideArray.length() > 0) {
                                rideDetails = rideArray.getJSONObject(0).toString();
                                updateRide(rideArray.getJSONObject(0));
                            }
                        } catch (JSONException e) {
                            // A missing key anywhere along data.rides ends here, with only a stack
                            // trace printed and no change to the views.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                        getRetro_AccessCurrentRide(rideId);
                    }
                });
    }

    /**
     * Each section passes through support.onStringToModel only when its key exists and its text is
     * non-empty. A missing section, or one sent as an empty string, keeps the field's previous
     * value. A JSONException stops the parse where it occurs: sections already read keep their new
     * values, and later ones, including the addresses, are skipped.
     */
    public void formatRideData(JSONObject rideObject) {
        try {
            if (!rideObject.toString().equals("")) {
                // The whole ride object maps to Res_Ride_Info. Its booking status decides below
                // whether actual addresses are read, so this step must come first.
                rideInfo = support.onStringToModel(rideObject.toString(), Res_Ride_Info.class);
                strRideStatus = rideInfo.getBooking_status();
            }
            // For a nested object, org.json's getString returns its JSON text. The empty check
            // therefore only skips sections sent as "".
            if (rideObject.has("user_info") && !rideObject.getString("user_info").equals("")) {
                rideUserInfo = support.onStringToModel(rideObject.getString("user_info"), Res_Ride_User_Info.class);
            }

            if (rideObject.has("company_info") && !rideObject.getString("company_info").equals("")) {
                rideCompanyInfo = support.onStringToModel(rideObject.getString("company_info"), Res_Ride_Company_Info.class);
            }
            if (rideObject.has("card_info") && !rideObject.getString("card_info").equals("")) {
                rideCardInfo = support.onStringToModel(rideObject.getString("card_info"), Res_Ride_Card_Info.class);
            }

            if (rideObject.has("driver_info") && !rideObject.getString("driver_info").equals("")) {
                rideDriverInfo = support.onStringToModel(rideObject.getString("driver_info"), Res_Ride_Driver_Info.class);
            }

            if (rideObject.has("vehicle_info") && !rideObject.getString("vehicle_info").equals("")) {
                rideVehicleInfo = support.onStringToModel(rideObject.getString("vehicle_info"), Res_Ride_Vehicle_Info.class);
            }
            if (rideObject.has("vehicle_type_info") && !rideObject.getString("vehicle_type_info").equals("")) {
                rideVehicleTypeInfo = support.onStringToModel(rideObject.getString("vehicle_type_info"), Res_Ride_Vehicle_Type_Info.class);
            }
            if (rideObject.has("trip_info") && !rideObject.getString("trip_info").equals("")) {
                rideTripInfo = support.onStringToModel(rideObject.getString("trip_info"), Res_Ride_Trip_Info.class);
            }
            if (rideObject.has("fare_breakup") && !rideObject.getString("fare_breakup").equals("")) {
                rideFareBreakupInfo = support.onStringToModel(rideObject.getString("fare_breakup"), Res_Ride_Fare_Breakup.class);
            }
            if (rideObject.has("payment_details") && !rideObject.getString("payment_details").equals("")) {
                ridePaymentInfo = support.onStringToModel(rideObject.getString("payment_details"), Res_Ride_Payment_Details.class);
            }
            if (rideObject.has("offer") && !rideObject.getString("offer").equals("")) {
                rideOfferInfo = support.onStringToModel(rideObject.getString("offer"), Res_Ride_Offer.class);
            }
            if (rideObject.has("rental") && !rideObject.getString("rental").equals("")) {
                rideRentalInfo = support.onStringToModel(rideObject.getString("rental"), Res_Ride_Rental.class);
            }
            if (rideObject.has("cancellation_info") && !rideObject.getString("cancellation_info").equals("")) {
                rideCancellationInfo = support.onStringToModel(rideObject.getString("cancellation_info"), Res_Ride_Cancellation.class);
            }

            // getJSONObject throws when estimated_address is present but is not an object. In that
            // case both address blocks are skipped and the address texts keep their earlier
            // values.
            if (rideObject.has("estimated_address") && !rideObject.getString("estimated_address").equals("")) {
                JSONObject object = rideObject.getJSONObject("estimated_address");

                // An empty source or destination string leaves that model null. formatStaticMap
                // then receives null for it.
                if (!object.getString("source").equals("")) {
                    rideEstimatedSource = support.onStringToModel(object.getString("source"), Res_Ride_Address.class);
                }
                if (!object.getString("destination").equals("")) {
                    rideEstimatedDestination = support.onStringToModel(object.getString("destination"), Res_Ride_Address.class);
                }
                // map_root is required here. A missing key throws before the texts below are set,
                // leaving both of them as they were.
                rideEstimatedRoot = object.getString("map_root");
                // An empty address leaves its model null and its text empty.
                strSourceAddress = rideEstimatedSource != null ? rideEstimatedSource.getAddress() : "";
                strDestinationAddress = rideEstimatedDestination != null ? rideEstimatedDestination.getAddress() : "";
            }

            // The actual route replaces the estimated one only for statuses "5" and "9"
            if (rideObject.has("actual_address") && !rideObject.getString("actual_address").equals("")) {
                // For any other status, such as "4", actual_address is ignored even when sent.
                // rideActualRoot and the actual models then stay null, and updateRide reads them
                // only for "5" and "9".
                if (strRideStatus.equals("5") || strRideStatus.equals("9")) {
                    JSONObject object = rideObject.getJSONObject("actual_address");
                    if (!object.getString("source").equals("")) {
                        rideActualSource = support.onStringToModel(object.getString("source"), Res_Ride_Address.class);
                    }
                    if (!object.getString("destination").equals("")) {
                        rideActualDestination = support.onStringToModel(object.getString("destination"), Res_Ride_Address.class);
                    }
                    rideActualRoot = object.getString("map_root");
                    // An empty actual address keeps the estimated one.
                    strSourceAddress = rideActualSource != null ? rideActualSource.getAddress() : strSourceAddress;
                    strDestinationAddress = rideActualDestination != null ? rideActualDestination.getAddress() : strDestinationAddress;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the card and fills it from the fields that formatRideData sets. The category id
     * chooses the ride label and rental row. The booking status chooses the fare source, route,
     * passenger block, trip figures, rental readings, cancellation block and receipt link.
     */
    public void updateRide(JSONObject rideObject) {
        cardRide.setVisibility(View.VISIBLE);
        // The cancellation block starts hidden, so only statuses "6", "7", "8" and "10" can show
        // it, and only when cancellation_info was parsed.
        linearCancellation.setVisibility(View.GONE);
        Pojo_Date rideDate;
        Pojo_Status rideStatus;
        // Parsing must happen before any field is read below. rideInfo must come out non-null, or
        // the next line fails.
        formatRideData(rideObject);
        strRideStatus = rideInfo.getBooking_status();
        // The booking time is read as UTC in "yyyy-MM-dd HH:mm:ss" and converted to local time.
        // formatCustomDate then splits it into the date, month, year, day and time fields of the
        // calendar-style header.
        rideDate = support.formatCustomDate(support.convertUTCToLocal(rideInfo.getBooking_time(), "yyyy-MM-dd HH:mm:ss", ""));
        // Maps the status code to a display name and a color resource, both used for txtStatus
        // below.
        rideStatus = support.formatCustomStatus(activity, strRideStatus);
        // An empty destination becomes the not_mentioned text. Because this overwrites the field
        // itself, the receipt later shows the same text.
        if (strDestinationAddress.equals("")) {
            strDestinationAddress = getString(R.string.not_mentioned);
        }
        // The label depends on the category id. "1" is a normal ride, or a scheduled ride when
        // ride_type is "Later". "2" is a rental with its package name. "3" is a street pickup and
        // "4" a share ride. Any other id sets no label and leaves linearRental as the layout had
        // it.
        switch (rideInfo.getCategory_id()) {
            case "1":
                linearRental.setVisibility(View.GONE);
                if (rideInfo.getRide_type().equals("Later")) {
                    txtRideCategory.setText(getString(R.string.schedule_ride));
                } else {
                    txtRideCategory.setText(getString(R.string.normal_ride));
                }
                break;

            case "2":
                // Category "2" needs the rental section. Both reading rows start hidden here, and
                // only statuses "4", "5" and "9" reveal them.
                txtPackageValue.setText(rideRentalInfo.getPackage_name());
                linearRental.setVisibility(View.VISIBLE);
                relativeRentalStart.setVisibility(View.GONE);
                relativeRentalEnd.setVisibility(View.GONE);
                txtRideCategory.setText(R.string.rental);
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
        txtBookingId.setText(getString(R.string.booking_id) + " " + rideInfo.getBooking_id());
        txtSourceAddress.setText(strSourceAddress);
        txtDropAddress.setText(strDestinationAddress);
        // Vehicle type info is read for every status, so the response must always include that
        // section.
        txtCategory.setText(rideVehicleTypeInfo.getDisplay_name());
        txtDate.setText(rideDate.getDate());
        txtMonth.setText(rideDate.getMonth());
        txtYear.setText(rideDate.getYear());
        txtDayTime.setText(rideDate.getDay() + ", " + rideDate.getTime());
        txtStatus.setText(rideStatus.getStatus_name());
        // getColor resolves the value from formatCustomStatus as a color resource id. It must
        // therefore be an id, not an ARGB value.
        txtStatus.setTextColor(ContextCompat.getColor(this, rideStatus.getColor()));

        // The receipt link is hidden here for every status except "9", which turns it back on
        // below.
        txtReceipt.setVisibility(View.GONE);

        // The booking-for row shows when either the name or the phone is set, formatted as
        // name(phone). For example, name "Guest" with phone "" shows "Guest()".
        if (rideInfo.getBooking_for_name().equals("") && rideInfo.getBooking_for_phone().equals("")) {
            relativeBookingFor.setVisibility(View.GONE);
        } else {
            relativeBookingFor.setVisibility(View.VISIBLE);
            txtBookingFor.setText(rideInfo.getBooking_for_name() + "(" + rideInfo.getBooking_for_phone() + ")");
        }

        // Statuses "5" and "9" show the trip amount and figures on the actual route. All others
        // show the estimated fare and route. A status not listed sets no fare or map and leaves
        // the sections as the layout or earlier lines left them.
        switch (strRideStatus) {
            case "1":
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                // Status "1" hides the trip figures and the passenger block, so it reads no
                // vehicle, user or company info.
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.GONE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideEstimatedRoot,
                        rideEstimatedSource,
                        rideEstimatedDestination,
                        rideInfo.getEstimated_distance()));
                break;

            // Statuses "2" and "3" add the vehicle model and number and the passenger or company
            // block, without trip figures.
            case "2":
            case "3":
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideEstimatedRoot,
                        rideEstimatedSource,
                        rideEstimatedDestination,
                        rideInfo.getEstimated_distance()));
                // A rider id of "0" relabels the block as company and uses the company's name and
                // image; any other id uses the user info. This rule repeats in each branch that
                // shows the block.
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;

            case "4":
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideEstimatedRoot,
                        rideEstimatedSource,
                        rideEstimatedDestination,
                        rideInfo.getEstimated_distance()));
                // For status "4" on a rental, only the start reading row appears, and the end
                // reading text is cleared.
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.GONE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText("");
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;

            case "5":
                // Status "5" takes the fare, distance, duration and wait from trip info and draws
                // the map from the actual route and trip distance.
                txtFinalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                txtWaitingTime.setText(support.formatTravelDuration(this, rideTripInfo.getWait_time()));
                linearDistanceAndDuration.setVisibility(View.VISIBLE);
                txtDuration.setText(support.formatTravelDuration(this, rideTripInfo.getTrip_time()));
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideActualRoot,
                        rideActualSource,
                        rideActualDestination,
                        rideTripInfo.getDistance()));
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.VISIBLE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText(rideRentalInfo.getEnd_reading());
                }
                // The waiting-time row shows only when the parsed wait is above zero. A wait of
                // "0" hides it.
                if (support.convertToInteger(rideTripInfo.getWait_time()) > 0) {
                    relativeWaitingTime.setVisibility(View.VISIBLE);
                } else {
                    relativeWaitingTime.setVisibility(View.GONE);
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
            case "6":
            case "7":
                // Statuses "6" and "7" keep the vehicle and passenger block and add cancellation
                // details when a cancellation section was parsed.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                imgPassengerImage.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideEstimatedRoot,
                        rideEstimatedSource,
                        rideEstimatedDestination,
                        rideInfo.getEstimated_distance()));

                if (rideCancellationInfo != null && !rideCancellationInfo.equals("")) {
                    linearCancellation.setVisibility(View.VISIBLE);
                    txtCancellationCharge.setText(support.formatAmount(rideCancellationInfo.getCancellation_charge(), true));
                    txtCancellationReason.setText(rideCancellationInfo.getCancellation_reason());
                    txtCancellationTime.setText(support.convertUTCToLocal(rideCancellationInfo.getCancelled_time(), "dd-MM-yyyy hh:mm a", ""));
                    txtCancellationStatus.setText(rideCancellationInfo.getCancel_payment_status());
                } else {
                    linearCancellation.setVisibility(View.GONE);
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;

            case "10":
            case "8":
                // Statuses "8" and "10" hide the passenger block and read no vehicle, user or
                // company info. They show only the estimated fare, the map and any cancellation
                // details.
                txtFinalFare.setText(support.formatAmount(rideInfo.getEstimated_fare(), true));
                linearDistanceAndDuration.setVisibility(View.GONE);
                linearPassengerInfo.setVisibility(View.GONE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideEstimatedRoot,
                        rideEstimatedSource,
                        rideEstimatedDestination,
                        rideInfo.getEstimated_distance()));
                if (rideCancellationInfo != null && !rideCancellationInfo.equals("")) {
                    linearCancellation.setVisibility(View.VISIBLE);
                    txtCancellationCharge.setText(support.formatAmount(rideCancellationInfo.getCancellation_charge(), true));
                    txtCancellationReason.setText(rideCancellationInfo.getCancellation_reason());
                    txtCancellationTime.setText(support.convertUTCToLocal(rideCancellationInfo.getCancelled_time(), "dd-MM-yyyy hh:mm a", ""));
                    txtCancellationStatus.setText(rideCancellationInfo.getCancel_payment_status());
                } else {
                    linearCancellation.setVisibility(View.GONE);
                }
                break;

            case "9":
                // Status "9" is the only one that sets the rider rating and shows the receipt
                // link. For category "2" it shows both rental readings.
                txtFinalFare.setText(support.formatAmount(rideTripInfo.getAmount(), true));
                txtDistance.setText(support.formatTravelDistance(rideTripInfo.getDistance()));
                txtDuration.setText(support.formatTravelDuration(this, rideTripInfo.getTrip_time()));
                txtWaitingTime.setText(support.formatTravelDuration(this, rideTripInfo.getWait_time()));
                linearPassengerInfo.setVisibility(View.VISIBLE);
                linearDistanceAndDuration.setVisibility(View.VISIBLE);
                txtVehicleModel.setText(rideVehicleInfo.getModel());
                txtVehicleNumber.setText(rideVehicleInfo.getNumber());
                // The rider rating arrives as a string and is converted to a float for the rating
                // bar.
                ratingPassengerRatting.setRating(support.convertToFloat(rideInfo.getRider_rating()));
                relativeRating.setVisibility(View.VISIBLE);
                imgPassengerImage.setVisibility(View.VISIBLE);
                txtReceipt.setVisibility(View.VISIBLE);
                support.showImage(imgStaticMap, support.formatStaticMap(activity,
                        rideActualRoot,
                        rideActualSource,
                        rideActualDestination,
                        rideTripInfo.getDistance()));
                if (rideInfo.getCategory_id().equals("2")) {
                    relativeRentalStart.setVisibility(View.VISIBLE);
                    relativeRentalEnd.setVisibility(View.VISIBLE);
                    txtStartReading.setText(rideRentalInfo.getStart_reading());
                    txtEndReading.setText(rideRentalInfo.getEnd_reading());
                }
                if (support.convertToInteger(rideTripInfo.getWait_time()) > 0) {
                    relativeWaitingTime.setVisibility(View.VISIBLE);
                } else {
                    relativeWaitingTime.setVisibility(View.GONE);
                }
                if (rideInfo.getRider_id().equals("0")) {
                    txtLabelPassenger.setText(getString(R.string.company));
                    txtPassengerName.setText(rideCompanyInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideCompanyInfo.getImage()));
                } else {
                    txtLabelPassenger.setText(getString(R.string.passenger));
                    txtPassengerName.setText(rideUserInfo.getName());
                    support.showUserImage(imgPassengerImage, support.buildServerImage(rideUserInfo.getImage()));
                }
                break;
        }
    }

}
