/*
 * Shows one driver's profile (personal, vehicle, licence and bank details) and lets the user open
 * stored document images and fold each section. onCreate reads the driver from the intent extras,
 * either as a full Res_Driver_Info or only as an id, and init then binds the views. If a full
 * record came in, init fills the views at once through UpdateDriverData. Every onResume fetches
 * the profile by driverId, stores the result in the shared driverDetailInfo and fills the views
 * again. All taps go to the single onClick, which reads driverDetailInfo for the document rows and
 * the edit button.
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

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.pojo.Pojo_Document_Image;
import com.solrenia.fleet.utils.API_Calls;

import java.util.ArrayList;

/**
 * The activity is its own click listener, so each clickable view registered in init is told apart
 * by its id in onClick.
 */
public class DriverProfileActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack, imgEdit, imgUserImage;

    TextView txtName, txtDriverID, txtPhoneNumber, txtEmailAddress;
    /**
     * Text fields of the personal section. txtCity is declared further down and holds the cab's
     * city, not the driver's.
     */
    TextView txtDOB, txtGender, txtIDCardNumber, txtAddress, txtDriverCity, txtState, txtAddressProof;
    TextView txtVehicleType, txtCabModel, txtRideCategory, txtVehicleNumber, txtVehicleColor, txtVehicleYear,
            txtVehicleDocument, txtPassengerLiability, txtVehiclePhoto, txtVehicleRearPhoto, txtVehicleInsurance;
    TextView txtRegisterNumber, txtLicenceNumber, txtIssueDate, txtExpiryDate, txtLicenceFrontImage, txtLicenceRearImage;
    /**
     * txtIFSCCode is bound to the view R.id.txtBankCode, so search for that id in the layout, not
     * for the field name.
     */
    TextView txtBankName, txtAccountHolderName, txtAccountNumber, txtIFSCCode, txtBankDocument, txtRequestSent, txtCity;

    RelativeLayout relativeBankCode, relativeBankDocument;
    CardView cardVehicleInfo;
    RelativeLayout relativePersonalInformation, relativeVehicleInformation, relativeLicenceInformation,
            relativeAccountInformation;
    /**
     * Each linear*Information body is shown or hidden by a tap on the relative*Information header
     * of the same name.
     */
    LinearLayout linearPersonalInformation, linearVehicleInformation, linearLicenceInformation,
            linearAccountInformation;

    /**
     * The id sent to the profile request. It is null when the intent has neither extra.
     */
    String driverId;
    /**
     * The driver record the screen shows and the document taps read. It stays null until an intent
     * extra or a successful fetch sets it, and each successful fetch replaces it.
     */
    Res_Driver_Info driverDetailInfo = null;
    SimpleRatingBar rattingFeedbackRating;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
        activity = this;

        // If both extras are present, "driver_id" is read second and wins. For example, a record
        // with id 12 plus a "driver_id" of 15 fetches driver 15, while the views first show driver
        // 12's data until the fetch returns.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            if (bundle.containsKey("driver_info")) {
                driverDetailInfo = (Res_Driver_Info) bundle.getSerializable("driver_info");
                driverId = driverDetailInfo.getId();
            }
            if (bundle.containsKey("driver_id"))
                driverId = bundle.getString("driver_id");
        }

        // init must run after setContentView so that findViewById finds the views. It must also
        // run after the extras are read, because it draws driverDetailInfo when an extra supplied
        // it.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity is set again here because the API call and the support helpers take it as their
        // context.
        activity = this;

        // The request runs on each resume, not only on first start. The screen therefore reloads
        // after returning from DriverDocumentActivity, for example.
        getRetro_AccessDriverInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Binds every view, registers this activity as the click listener and, if a record is already
     * held, draws it.
     */
    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        imgEdit = findViewById(R.id.imgEdit);

        txtRequestSent = findViewById(R.id.txtRequestSent);
        imgUserImage = findViewById(R.id.imgUserImage);
        txtName = findViewById(R.id.txtName);
        txtDriverID = findViewById(R.id.txtDriverID);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        rattingFeedbackRating = findViewById(R.id.rattingFeedbackRating);

        txtDOB = findViewById(R.id.txtDOB);
        txtGender = findViewById(R.id.txtGender);
        txtIDCardNumber = findViewById(R.id.txtIDCardNumber);
        txtAddress = findViewById(R.id.txtAddress);
        txtDriverCity = findViewById(R.id.txtDriverCity);
        txtState = findViewById(R.id.txtState);
        txtAddressProof = findViewById(R.id.txtAddressProof);
        txtCity = findViewById(R.id.txtCity);

        txtVehicleType = findViewById(R.id.txtVehicleType);
        txtCabModel = findViewById(R.id.txtCabModel);
        txtRideCategory = findViewById(R.id.txtRideCategory);
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        txtVehicleColor = findViewById(R.id.txtVehicleColor);
        txtVehicleYear = findViewById(R.id.txtVehicleYear);
        txtVehicleDocument = findViewById(R.id.txtVehicleDocument);
        txtPassengerLiability = findViewById(R.id.txtPassengerLiability);
        txtVehiclePhoto = findViewById(R.id.txtVehiclePhoto);
        txtVehicleRearPhoto = findViewById(R.id.txtVehicleRearPhoto);
        txtVehicleInsurance = findViewById(R.id.txtVehicleInsurance);

        txtRegisterNumber = findViewById(R.id.txtRegisterNumber);
        txtLicenceNumber = findViewById(R.id.txtLicenceNumber);
        txtIssueDate = findViewById(R.id.txtIssueDate);
        txtExpiryDate = findViewById(R.id.txtExpiryDate);
        txtLicenceFrontImage = findViewById(R.id.txtLicenceFrontImage);
        txtLicenceRearImage = findViewById(R.id.txtLicenceRearImage);

        txtBankName = findViewById(R.id.txtBankName);
        txtAccountHolderName = findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        txtIFSCCode = findViewById(R.id.txtBankCode);
        txtBankDocument = findViewById(R.id.txtBankDocument);

        relativeBankCode = findViewById(R.id.relativeBankCode);
        relativeBankDocument = findViewById(R.id.relativeBankDocument);
        cardVehicleInfo = findViewById(R.id.cardVehicleInfo);

        relativePersonalInformation = findViewById(R.id.relativePersonalInformation);
        relativeVehicleInformation = findViewById(R.id.relativeVehicleInformation);
        relativeLicenceInformation = findViewById(R.id.relativeLicenceInformation);
        relativeAccountInformation = findViewById(R.id.relativeAccountInformation);
        linearPersonalInformation = findViewById(R.id.linearPersonalInformation);
        linearVehicleInformation = findViewById(R.id.linearVehicleInformation);
        linearLicenceInformation = findViewById(R.id.linearLicenceInformation);
        linearAccountInformation = findViewById(R.id.linearAccountInformation);

        imgAppBack.setOnClickListener(this);
        imgEdit.setOnClickListener(this);

        txtAddressProof.setOnClickListener(this);
        txtVehicleDocument.setOnClickListener(this);
        txtPassengerLiability.setOnClickListener(this);
        txtVehiclePhoto.setOnClickListener(this);
        txtVehicleRearPhoto.setOnClickListener(this);
        txtVehicleInsurance.setOnClickListener(this);

        txtLicenceFrontImage.setOnClickListener(this);
        txtLicenceRearImage.setOnClickListener(this);

        txtBankDocument.setOnClickListener(this);

        relativePersonalInformation.setOnClickListener(this);
        relativeVehicleInformation.setOnClickListener(this);
        relativeLicenceInformation.setOnClickListener(this);
        relativeAccountInformation.setOnClickListener(this);

        // Without an extra record, the views stay empty until the fetch in onResume succeeds.
        if (driverDetailInfo != null)
            UpdateDriverData();
    }

    /**
     * Copies driverDetailInfo into the views. It needs driverDetailInfo and the objects it reads
     * (stats, cab, licence and account info) to be non-null, because each is dereferenced without
     * a check.
     */
    public void UpdateDriverData() {
        support.showUserImage(imgUserImage, support.buildServerImage(driverDetailInfo.getImage()));
        txtName.setText(driverDetailInfo.getFullName());
        txtDriverID.setText(driverDetailInfo.getId_no());
        // The rating comes in as a value that convertToFloat turns into the float the rating bar
        // takes.
        rattingFeedbackRating.setRating(support.convertToFloat(driverDetailInfo.getStats_info().getRating()));
        // The phone line is built from the country code part and the number together, not from the
        // number alone.
        txtPhoneNumber.setText(support.formatPhoneCCP(driverDetailInfo.getCcp(), driverDetailInfo.getPhone()));
        txtEmailAddress.setText(driverDetailInfo.getEmail());

        // Dates go through formatDateFromString with the pattern "dd-MM-yyyy". The same call is
        // repeated below for the licence issue and expiry dates.
        txtDOB.setText(support.formatDateFromString(driverDetailInfo.getDob(), "dd-MM-yyyy", ""));
        txtGender.setText(driverDetailInfo.getGender());
        txtIDCardNumber.setText(driverDetailInfo.getId_card());
        txtAddress.setText(driverDetailInfo.getAddress());

        txtDriverCity.setText(driverDetailInfo.getCity());
        txtState.setText(driverDetailInfo.getState());
        txtCity.setText(driverDetailInfo.getCab_info().getCity_name());
        txtVehicleType.setText(driverDetailInfo.getCab_info().getVehicle_type_name());
        txtCabModel.setText(driverDetailInfo.getCab_info().getModel_name());
        txtRideCategory.setText(driverDetailInfo.getCab_info().getCategory_name());
        txtVehicleNumber.setText(driverDetailInfo.getCab_info().getCab_number());
        txtVehicleColor.setText(driverDetailInfo.getCab_info().getCab_color());
        txtVehicleYear.setText(driverDetailInfo.getCab_info().getYear());

        txtRegisterNumber.setText(driverDetailInfo.getLicence_info().getReg_no());
        txtLicenceNumber.setText(driverDetailInfo.getLicence_info().getDl_number());
        txtIssueDate.setText(support.formatDateFromString(driverDetailInfo.getLicence_info().getIssued(), "dd-MM-yyyy", ""));
        txtExpiryDate.setText(support.formatDateFromString(driverDetailInfo.getLicence_info().getExpiry(), "dd-MM-yyyy", ""));

        txtBankName.setText(driverDetailInfo.getAccount_info().getBank_name());
        txtAccountHolderName.setText(driverDetailInfo.getAccount_info().getAccount_holder_name());
        txtAccountNumber.setText(driverDetailInfo.getAccount_info().getAccount_number());
        txtIFSCCode.setText(driverDetailInfo.getAccount_info().getIfsc_code());

        // The vehicle card is hidden when the cab id is either "" or "0". Any other value, such as
        // "7", shows it. A null id would throw here.
        if (driverDetailInfo.getCab_info().getCab_id().equals("") || driverDetailInfo.getCab_info().getCab_id().equals("0"))
            cardVehicleInfo.setVisibility(View.GONE);
        else
            cardVehicleInfo.setVisibility(View.VISIBLE);

        // Only a driver_status of "3" shows the edit button. Every other status hides it and shows
        // the request-sent label instead, so exactly one of the two is visible.
        if (driverDetailInfo.getDriver_status().equals("3")) {
            imgEdit.setVisibility(View.VISIBLE);
            txtRequestSent.setVisibility(View.GONE);
        } else {
            txtRequestSent.setVisibility(View.VISIBLE);
            imgEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Each document case fills one new Pojo_Document_Image with a title string and the image value
     * from the record. It puts that object in a fresh one-item list and passes the list to
     * showDocumentImage. The header cases only toggle their section body.
     */
    @Override
    public void onClick(View v) {
        // A new list and item are made on every tap, so no earlier selection carries over into the
        // next viewer call.
        ArrayList<Pojo_Document_Image> documentImagesList = new ArrayList<>();
        Pojo_Document_Image documentImage = new Pojo_Document_Image();

        // The document cases read from driverDetailInfo. It is set only from the intent extra or a
        // successful fetch, and until then a tap on a document row is ignored.
        if (driverDetailInfo == null && v instanceof TextView) return;
        // Back and the section headers are not TextViews, so they pass the early return even while
        // driverDetailInfo is null.
        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;

            case R.id.imgEdit:
                // The current record is sent on under the same "driver_info" key that onCreate
                // reads, so the document screen gets the same data this screen shows.
                startActivity(new Intent(this, DriverDocumentActivity.class).putExtra("driver_info", driverDetailInfo));
                break;

            case R.id.txtAddressProof:

                documentImage.setDocument(getString(R.string.pi_address_proof));
                documentImage.setImage(driverDetailInfo.getAddress_image());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtVehicleDocument:

                documentImage.setDocument(getString(R.string.cab_img_vehicle_document));
                // The vehicle, licence and bank cases read nested objects from the record
                // (cab_info, licence_info, account_info), unlike the address proof case, which
                // reads the top-level record.
                documentImage.setImage(driverDetailInfo.getCab_info().getVehicle_document());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtPassengerLiability:

                documentImage.setDocument(getString(R.string.cab_img_passenger_liability));
                documentImage.setImage(driverDetailInfo.getCab_info().getPassenger_liability());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtVehiclePhoto:

                documentImage.setDocument(getString(R.string.cab_img_vehicle_front_photo));
                documentImage.setImage(driverDetailInfo.getCab_info().getVehicle_photo_front());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtVehicleRearPhoto:

                documentImage.setDocument(getString(R.string.cab_img_vehicle_rear_photo));
                documentImage.setImage(driverDetailInfo.getCab_info().getVehicle_photo_rear());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtVehicleInsurance:

                documentImage.setDocument(getString(R.string.cab_img_vehicle_insurance));
                documentImage.setImage(driverDetailInfo.getCab_info().getVehicle_insurance());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtLicenceFrontImage:

                documentImage.setDocument(getString(R.string.licence_img_front));
                documentImage.setImage(driverDetailInfo.getLicence_info().getFront_image());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtLicenceRearImage:

                documentImage.setDocument(getString(R.string.licence_img_rear));
                documentImage.setImage(driverDetailInfo.getLicence_info().getRear_image());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.txtBankDocument:

                documentImage.setDocument(getString(R.string.bank_img_document));
                documentImage.setImage(driverDetailInfo.getAccount_info().getBank_document());

                documentImagesList.add(documentImage);
                showDocumentImage(documentImagesList);
                break;

            case R.id.relativePersonalInformation:

                // A body that is INVISIBLE, and not only one that is GONE, counts as hidden here,
                // so the next tap makes it VISIBLE. The three cases below follow the same rule.
                if (linearPersonalInformation.getVisibility() == View.VISIBLE)
                    linearPersonalInformation.setVisibility(View.GONE);
                else
                    linearPersonalInformation.setVisibility(View.VISIBLE);
                break;

            case R.id.relativeVehicleInformation:
                if (linearVehicleInformation.getVisibility() == View.VISIBLE)
                    linearVehicleInformation.setVisibility(View.GONE);
                else
                    linearVehicleInformation.setVisibility(View.VISIBLE);
                break;

            case R.id.relativeLicenceInformation:
                if (linearLicenceInformation.getVisibility() == View.VISIBLE)
                    linearLicenceInformation.setVisibility(View.GONE);
                else
                    linearLicenceInformation.setVisibility(View.VISIBLE);
                break;

            case R.id.relativeAccountInformation:
                if (linearAccountInformation.getVisibility() == View.VISIBLE)
                    linearAccountInformation.setVisibility(View.GONE);
                else
                    linearAccountInformation.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * API Call -- Retro call for access driver information check
     */
    public void getRetro_AccessDriverInfo() {
        String url = "driver/profile/{driver_id}";

        // The request is built from the database string, the access token and driverId. The url
        // text with its placeholder is passed on separately to getRetro_Call.
        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), support.buildAccessToken(activity), driverId),
                url, true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object object) {
                // A reply that cannot be turned into Result_Driver_Info gives null and is dropped
                // without a message.
                Result_Driver_Info resDriverInfo = support.onPojoBuilder(object, Result_Driver_Info.class);
                if (resDriverInfo != null) {
                    // Success is the status text "true". Any other status keeps the old record and
                    // shows the server's message in an alert.
                    if (resDriverInfo.getStatus().equals("true")) {

                        driverDetailInfo = resDriverInfo.data;
                        // Redrawing right after the assignment keeps the views in step with the
                        // record that onClick reads.
                        UpdateDriverData();
                    } else {
                        support.showAlertWithOutTitle(activity, resDriverInfo.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // A failure sends the same request again with the same driverId, and msg is not
                // shown to the user.
                getRetro_AccessDriverInfo();
            }
        });
    }
}
