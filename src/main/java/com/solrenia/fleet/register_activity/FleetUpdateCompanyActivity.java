/*
 * Lets a fleet operator edit the company profile held in Vars.staFleetInfo. The form is filled
 * from that shared object, and a lookup call fills the city spinner. On submit the fields are
 * checked. A changed email is then checked on the server, and a changed country code or phone
 * number is checked and sent through OTPVerifyActivity, whose OK result resumes the flow here.
 * submitDocument uploads any newly cropped logo or liability image, one per call, and each upload
 * re-enters it. Then validatePersonalReEdit picks the status and sends the profile update, and
 * success writes the values back into Vars.staFleetInfo before moving to the bank or document
 * screen.
 */
package com.solrenia.fleet.register_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.Result_Upload_Image;
import com.solrenia.fleet.api_response.city_lookup_info.Res_City_Lookup_Info;
import com.solrenia.fleet.api_response.city_lookup_info.Result_City_Lookup_Info;
import com.solrenia.fleet.pojo.PojoSignUp;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Acts as the click listener for the back arrow, both image pairs and the submit button. The
 * fields below carry one submit's state across its asynchronous steps: the server checks, the OTP
 * screen, the uploads and the update.
 */
public class FleetUpdateCompanyActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgCompanyImage, imgUploadImage, imgPassengerLiabilityProof, imgPassengerLiabilityUpload;
    EditText edtCompanyName, edtContactPerson, edtRegNo, edtEmailAddress;
    EditText edtCCP, edtPhoneNumber, edtAltEmailAddress, edtTelNumber;
    EditText edtStreet1, edtStreet2, edtState, edtZipcode;
    Spinner spinnerCity;
    TextView txtCompanyError, txtContactPersonError, txtRegNoError, txtEmailError, txtPhoneError;
    TextView txtStreet1Error, txtTownError, txtStateError, txtZipcodeError, txtPassengerLiabilityError;
    ImageView imgAppBack;
    RelativeLayout relativeSubmit;
    /**
     * Local path of a cropped picture still to be uploaded. An empty value means no new picture
     * was picked since the screen opened; onActivityResult sets the path from the cropper's
     * result.
     */
    String companyLogoPicturePath = "", passengerLiabilityPicturePath = "";
    String strCompanyName, strContactPerson, strRegNo, strEmailAddress;
    String strCCP, strPhoneNumber, strAltEmailAddress, strTelNumber ;
    /**
     * Holds a city id, not a city name. "0" means no city is chosen, which matches the id given to
     * the placeholder entry in getRetro_AccessCityInfo.
     */
    String strStreet1, strStreet2, strCity = "0", strState, strZipcode;
    /**
     * Server-side image names. loadData sets them from the saved profile, and onActivityResult
     * blanks one when a new crop replaces it. A blank value beside a non-empty picture path is how
     * submitDocument knows an upload is pending.
     */
    String companyLogoUploadedURL, passengerLiabilityUploadedURL;
    /**
     * After a successful lookup, index 0 is the placeholder, so spinner position k always maps to
     * city_info.get(k).
     */
    ArrayList<Res_City_Lookup_Info> city_info = new ArrayList<>();
    ArrayAdapter cityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_update_company);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate; this method is not
        // declared in this class.
        getRetro_GetServerTime();
    }

    /**
     * Binds every view, registers this activity as their click listener, fills the form from the
     * saved profile, and then starts the city lookup.
     */
    public void init() {
        imgCompanyImage = findViewById(R.id.imgCompanyImage);
        imgUploadImage = findViewById(R.id.imgUploadImage);
        imgPassengerLiabilityProof = findViewById(R.id.imgPassengerLiabilityProof);
        imgPassengerLiabilityUpload = findViewById(R.id.imgPassengerLiabilityUpload);
        imgAppBack = findViewById(R.id.imgAppBack);
        edtCompanyName = findViewById(R.id.edtCompanyName);
        edtContactPerson = findViewById(R.id.edtContactPerson);
        edtRegNo = findViewById(R.id.edtRegNo);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtCCP = findViewById(R.id.edtCCP);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtAltEmailAddress = findViewById(R.id.edtAltEmailAddress);
        edtTelNumber = findViewById(R.id.edtTelNumber);
        edtStreet1 = findViewById(R.id.edtStreet1);
        edtStreet2 = findViewById(R.id.edtStreet2);
        spinnerCity = findViewById(R.id.spinnerCity);
        edtState = findViewById(R.id.edtState);
        edtZipcode = findViewById(R.id.edtZipcode);
        txtCompanyError = findViewById(R.id.txtCompanyError);
        txtContactPersonError = findViewById(R.id.txtContactPersonError);
        txtRegNoError = findViewById(R.id.txtRegNoError);
        txtEmailError = findViewById(R.id.txtEmailError);
        txtPhoneError = findViewById(R.id.txtPhoneError);
        txtStreet1Error = findViewById(R.id.txtStreet1Error);
        txtTownError = findViewById(R.id.txtTownError);
        txtStateError = findViewById(R.id.txtStateError);
        txtZipcodeError = findViewById(R.id.txtZipcodeError);
        txtPassengerLiabilityError = findViewById(R.id.txtPassengerLiabilityError);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgAppBack.setOnClickListener(this);
        imgCompanyImage.setOnClickListener(this);
        imgUploadImage.setOnClickListener(this);
        imgPassengerLiabilityProof.setOnClickListener(this);
        imgPassengerLiabilityUpload.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
        loadData();
        // Comes after loadData so that strCity already holds the saved town id when loadCity
        // searches the fetched list for it.
        getRetro_AccessCityInfo();
    }

    public void loadData() {
        // An empty saved country code is replaced by App_Setting.default_country_code in the
        // shared profile itself, not only in the box. So a submit that keeps the default and the
        // saved phone counts as an unchanged number and skips OTP.
        if (Vars.staFleetInfo.getCountry_code().equals("")) {
            Vars.staFleetInfo.setCountry_code(App_Setting.default_country_code);
        }

        // Starts as the saved town id; loadCity resets it to "0" if the fetched list has no city
        // with that id.
        strCity = Vars.staFleetInfo.getTown();
        edtCCP.setText(Vars.staFleetInfo.getCountry_code());
        edtCompanyName.setText(Vars.staFleetInfo.getCompany_name());
        edtContactPerson.setText(Vars.staFleetInfo.getContact_person());
        edtRegNo.setText(Vars.staFleetInfo.getCompany_reg_no());
        edtEmailAddress.setText(Vars.staFleetInfo.getCompany_email());
        edtPhoneNumber.setText(Vars.staFleetInfo.getCompany_phone());
        edtAltEmailAddress.setText(Vars.staFleetInfo.getAlt_email());
        edtTelNumber.setText(Vars.staFleetInfo.getAlt_phone());
        edtStreet1.setText(Vars.staFleetInfo.getStreet_1());
        edtStreet2.setText(Vars.staFleetInfo.getStreet_2());
        edtState.setText(Vars.staFleetInfo.getState());
        edtZipcode.setText(Vars.staFleetInfo.getZip_code());

        // The logo goes through showUserImage and the liability proof through showImage, both from
        // paths built with buildServerImage from the stored names.
        support.showUserImage(imgCompanyImage, support.buildServerImage(Vars.staFleetInfo.getCompany_logo()));
        support.showImage(imgPassengerLiabilityProof, support.buildServerImage(Vars.staFleetInfo.getPassenger_liability()));
        // Seeding these from the saved names means an untouched image is not uploaded again:
        // submitDocument finds them non-empty and goes straight to validatePersonalReEdit.
        companyLogoUploadedURL = Vars.staFleetInfo.getCompany_logo();
        passengerLiabilityUploadedURL = Vars.staFleetInfo.getPassenger_liability();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 1107 is the request code onClick passes to requestAppPermissions for both image pairs.
        // The selectedPic value set there decides later which image the crop result fills.
        if (requestCode == 1107) {
            // The cropper's result comes back in onActivityResult under
            // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(FleetUpdateCompanyActivity.this, FleetDocumentActivity.class));
        finish();
    }

    /**
     * Fetches the city list. A success rebuilds city_info as the placeholder plus the returned
     * cities, then rebinds the spinner through loadCity.
     */
    public void getRetro_AccessCityInfo() {
        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_City_Lookup_Info info = support.onPojoBuilder(response, Result_City_Lookup_Info.class);
                // A response that fails to parse, or whose status is not "true", leaves the list
                // and spinner as they were, and no new request is made in that case.
                if (info == null || !info.getStatus().equals("true"))
                    return;
                // Clearing first keeps a repeated lookup from stacking a second placeholder and
                // duplicate cities.
                city_info.clear();
                // The placeholder's id "0" is the value the submit check treats as no city chosen,
                // so leaving the spinner on it flags txtTownError.
                Res_City_Lookup_Info placeholder = new Res_City_Lookup_Info();
                placeholder.setId("0");
                placeholder.setCity(getString(R.string.select_city));
                placeholder.setCountry("");
                city_info.add(placeholder);
                city_info.addAll(info.getData());
                loadCity();
            }

            @Override
            public void onFailure(String message) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessCityInfo();
            }
        };
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessCityLookup(support.buildDBString(this)), "", true, onApiResult);
    }

    /**
     * Builds a fresh adapter over city_info and then selects the entry whose id equals strCity.
     */
    public void loadCity() {
        cityAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_2, city_info);
        cityAdapter.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerCity.setAdapter(cityAdapter);
        spinnerCity.setSelection(0);
        boolean exist = false;

        // Example: strCity "12" with ids ["0", "5", "12"] selects position 2. The loop does not
        // stop at a match, so if two entries share an id the last one is selected.
        for (int k = 0; k < city_info.size(); k++) {
            if (city_info.get(k).getId().equals(strCity)) {
                spinnerCity.setSelection(k);
                exist = true;
            }
        }
        // No match, for example a saved town id missing from the list, leaves the placeholder
        // selected and makes strCity "0", so the city must be picked again before submitting.
        if (!exist) {
            strCity = "0";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgCompanyImage:
            case R.id.imgUploadImage:
                // selectedPic is not declared in this class. Its value tells onActivityResult
                // which image the next crop result belongs to.
                selectedPic = "logo";
                // On API 21 and above, permissions are requested first and the cropper is started
                // from onPermissionsGranted; below that, the cropper starts at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] programPermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
                    super.requestAppPermissions(programPermissions, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            // Same flow as the logo pair; only the tag differs, and onActivityResult sends every
            // tag other than "logo" to the liability image.
            case R.id.imgPassengerLiabilityProof:
            case R.id.imgPassengerLiabilityUpload:
                selectedPic = "passenger_liability";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] programPermissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
                    super.requestAppPermissions(programPermissions, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.relativeSubmit:
                // The trimmed values are kept in fields rather than locals because the later steps
                // (email check, OTP result, upload callbacks, update) read them after this method
                // returns.
                strCompanyName = edtCompanyName.getText().toString().trim();
                strContactPerson = edtContactPerson.getText().toString().trim();
                strRegNo = edtRegNo.getText().toString().trim();
                strEmailAddress = edtEmailAddress.getText().toString().trim();
                strCCP = edtCCP.getText().toString().trim();
                strPhoneNumber = edtPhoneNumber.getText().toString().trim();
                strAltEmailAddress = edtAltEmailAddress.getText().toString().trim();
                strTelNumber = edtTelNumber.getText().toString().trim();
                strStreet1 = edtStreet1.getText().toString().trim();
                strStreet2 = edtStreet2.getText().toString().trim();
                // The position indexes city_info directly because the adapter wraps that list, so
                // the placeholder yields "0"; so does a list not loaded yet, where nothing is selected.
                strCity = spinnerCity.getSelectedItemPosition() < 0 ? "0" : city_info.get(spinnerCity.getSelectedItemPosition()).getId();
                strState = edtState.getText().toString().trim();
                strZipcode = edtZipcode.getText().toString().trim();

                // Labels from an earlier submit are cleared, so only the current errors show.
                for (TextView label : new TextView[]{txtCompanyError, txtContactPersonError, txtEmailError, txtPhoneError,
                        txtStreet1Error, txtTownError, txtStateError, txtZipcodeError}) label.setVisibility(View.GONE);
                // Resets the label text, since an earlier invalid address may have replaced it
                // with the invalid-email message.
                txtEmailError.setText(R.string.missing_alert_pi_email);
                // A number with a leading zero stops the submit with an alert before any field is
                // checked: "0123" is refused, "123" goes on.
                if(strPhoneNumber.startsWith("0")){
                    support.showAlertWithOutTitle(this, getString(R.string.remove_zero_alert));
                    support.vibrate(activity);
                } else {
                    // Every check below runs, so all failing fields are flagged together instead
                    // of only the first.
                    boolean error = false;
                    if (strCompanyName.equals("")) {
                        txtCompanyError.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    if (strContactPerson.equals("")) {
                        txtContactPersonError.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    // An empty email shows the missing-email text; a non-empty one that fails
                    // validateMailId switches the label to the invalid-email text.
                    if (strEmailAddress.equals("")) {
                        txtEmailError.setVisibility(View.VISIBLE);
                        error = true;
                    } else if (!support.validateMailId(strEmailAddress)) {
                        txtEmailError.setVisibility(View.VISIBLE);
                        txtEmailError.setText(getString(R.string.invalid_email_address));
                        error = true;
                    }
                    if (strPhoneNumber.equals("")) {
                        txtPhoneError.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    if (strStreet1.equals("")) {
                        txtStreet1Error.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    if (strCity.equals("0")) {
                        txtTownError.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    if (strState.equals("")) {
                        txtStateError.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    if (strZipcode.equals("")) {
                        txtZipcodeError.setVisibility(View.VISIBLE);
                        error = true;
                    }
                    // A changed email goes through getRetro_VerifyEmailAddress first, and that
                    // method continues to the same phone step used here when the email is
                    // unchanged.
                    if (!error) {
                        if (!strEmailAddress.equals(Vars.staFleetInfo.getCompany_email())) {
                            getRetro_VerifyEmailAddress(strEmailAddress);
                        } else {
                            // A changed phone number has to be verified by OTP first
                            if (strCCP.equals(Vars.staFleetInfo.getCountry_code()) && strPhoneNumber.equals(Vars.staFleetInfo.getCompany_phone())) {
                                submitDocument();
                            } else {
                                getRetro_CheckMobileNumberExist(strCCP, strPhoneNumber);
                            }
                        }
                    } else {
                        // Errors only vibrate here; the visible labels point to the fields.
                        support.vibrate(activity);
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 203: image crop result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before resultCode is checked, and only an OK result uses it.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Blanking the uploaded name marks this image as pending for submitDocument, the
                // stored path is what gets uploaded, and Picasso previews the local file at once.
                if (selectedPic.equals("logo")) {
                    companyLogoUploadedURL = "";
                    companyLogoPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(companyLogoPicturePath)).fit().into(imgCompanyImage);
                } else {
                    passengerLiabilityUploadedURL = "";
                    passengerLiabilityPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(passengerLiabilityPicturePath)).fit().into(imgPassengerLiabilityProof);
                }
            }
        }

        // 1113: OTP verification of the new phone number
        if (requestCode == 1113) {
            // Only an OK result from the OTP screen continues to submitDocument. Any other result
            // leaves the form as it was, with nothing sent.
            if (resultCode == RESULT_OK) {
                try {
                    submitDocument();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Calls check-account with only the email filled and the country code and phone left empty.
     */
    public void getRetro_VerifyEmailAddress(String strEmail) {

        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common common = support.onPojoBuilder(response, Result_Common.class);
                if (common == null)
                    return;
                // Status "false" is treated as the address being taken: an alert shows and the
                // submit stops. Any other status goes on to the same phone comparison used in
                // onClick.
                if (common.getStatus().equals("false")) {
                    support.showAlertWithOutTitle(FleetUpdateCompanyActivity.this, getString(R.string.email_already_exist));
                } else {
                    if (strCCP.equals(Vars.staFleetInfo.getCountry_code()) && strPhoneNumber.equals(Vars.staFleetInfo.getCompany_phone())) {
                        submitDocument();
                    } else {
                        getRetro_CheckMobileNumberExist(strCCP, strPhoneNumber);
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request is sent again with the same address.
                getRetro_VerifyEmailAddress(strEmail);
            }
        };
        API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckFleetEmailMobileNumberExist(support.buildDBString(this), "", "", strEmail),
                "fleet/account/check-account", true, onApiResult);
    }

    /**
     * Calls the same check-account endpoint, this time with the country code and phone filled and
     * the email left empty.
     */
    public void getRetro_CheckMobileNumberExist(String ccp, String tel_no) {

        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common common = support.onPojoBuilder(response, Result_Common.class);
                if (common == null)
                    return;
                if (common.getStatus().equals("false")) {
                    support.showAlertWithOutTitle(FleetUpdateCompanyActivity.this, getString(R.string.no_already_exist));
                } else {
                    // The shared Vars.pojoSignUp is replaced with an object holding only this
                    // country code and number, set just before the OTP screen opens.
                    Vars.pojoSignUp = new PojoSignUp("", "", "", "", "", "");
                    Vars.pojoSignUp.setStrCCP(ccp);
                    Vars.pojoSignUp.setStrPhoneNumber(tel_no);

                    Intent intent = new Intent(FleetUpdateCompanyActivity.this, OTPVerifyActivity.class);
                    // The "action" extra is "Update", and request code 1113 is the one
                    // onActivityResult matches to resume with submitDocument.
                    intent.putExtra("action", "Update");
                    startActivityForResult(intent, 1113);
                }
            }

            @Override
            public void onFailure(String message) {
                getRetro_CheckMobileNumberExist(ccp, tel_no);
            }
        };
        API_Calls.getRetro_Call(this, API_Calls.service_development.getCheckFleetEmailMobileNumberExist(support.buildDBString(this), ccp, tel_no, ""),
                "fleet/account/check-account", true, onApiResult);
    }

    /**
     * Starts at most one upload per call: the logo first, then the liability proof, then the
     * update. Example with both images new: call 1 uploads the logo; its callback sets
     * companyLogoUploadedURL and calls back here; call 2 uploads the liability proof; call 3
     * reaches validatePersonalReEdit.
     */
    public void submitDocument() {
            try {
                // A freshly cropped picture is uploaded first; its upload calls back here.
                if (companyLogoUploadedURL.equals("") && !companyLogoPicturePath.equals("")) {
                    getRetro_UpdatePic(support.buildAccessToken(this), companyLogoPicturePath, "logo");
                } else if (passengerLiabilityUploadedURL.equals("") && !passengerLiabilityPicturePath.equals("")) {
                    getRetro_UpdateDocument(support.buildAccessToken(this), passengerLiabilityPicturePath, "passenger_liability");
                } else {
                    validatePersonalReEdit();
                }
            } catch (Exception e) {
            }
    }

    /**
     * For status "3" or "4", the update keeps the current status only if nine fields equal the
     * saved ones. Country code, alternate email, landline, the second street line and the images
     * are not compared, so changes there alone keep the status. Any other difference asks for
     * confirmation. Yes sends status "6", and No goes back through onBackPressed. Every other
     * status is sent unchanged without a prompt.
     */
    public void validatePersonalReEdit() {
        if (Vars.staFleetInfo.getStatus().equals("3") || Vars.staFleetInfo.getStatus().equals("4")) {
            if (strCompanyName.equals(Vars.staFleetInfo.getCompany_name()) && strContactPerson.equals(Vars.staFleetInfo.getContact_person())
                    && strRegNo.equals(Vars.staFleetInfo.getCompany_reg_no()) && strEmailAddress.equals(Vars.staFleetInfo.getCompany_email())
                    && strPhoneNumber.equals(Vars.staFleetInfo.getCompany_phone()) && strStreet1.equals(Vars.staFleetInfo.getStreet_1())
                    && strCity.equals(Vars.staFleetInfo.getTown()) && strState.equals(Vars.staFleetInfo.getState())
                    && strZipcode.equals(Vars.staFleetInfo.getZip_code())) {
                getRetro_UpdateFleetProfile(strCompanyName, strContactPerson, strRegNo, strEmailAddress,
                        strCCP, strPhoneNumber, strAltEmailAddress, strTelNumber,
                        strStreet1, strStreet2, strCity, strState, strZipcode,
                        companyLogoUploadedURL, passengerLiabilityUploadedURL,
                        Vars.APP_COUNTRY_NAME, Vars.APP_COUNTRY_CODE, Vars.staFleetInfo.getStatus());
            } else {
                CustomActionWindow.showDoubleButtonWindow(this, getString(R.string.alert_update_confirmation), getString(R.string.update), getString(R.string.cancel),
                        new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                getRetro_UpdateFleetProfile(strCompanyName, strContactPerson, strRegNo, strEmailAddress,
                                        strCCP, strPhoneNumber, strAltEmailAddress, strTelNumber,
                                        strStreet1, strStreet2, strCity, strState, strZipcode,
                                        companyLogoUploadedURL, passengerLiabilityUploadedURL,
                                        Vars.APP_COUNTRY_NAME, Vars.APP_COUNTRY_CODE, "6");
                            }

                            @Override
                            public void onClickNo() {
                                onBackPressed();
                            }
                        });
            }
        } else {
            getRetro_UpdateFleetProfile(strCompanyName, strContactPerson, strRegNo, strEmailAddress,
                    strCCP, strPhoneNumber, strAltEmailAddress, strTelNumber,
                    strStreet1, strStreet2, strCity, strState, strZipcode,
                    companyLogoUploadedURL, passengerLiabilityUploadedURL,
                    Vars.APP_COUNTRY_NAME, Vars.APP_COUNTRY_CODE, Vars.staFleetInfo.getStatus());
        }
    }

    /**
     * The parameters shadow the fields of the same names, so the callback and the retry use the
     * values captured at this call, not the current form.
     */
    public void getRetro_UpdateFleetProfile(String strCompanyName, String strContactPerson, String strRegNo, String strEmailAddress,
                                            String strCCP, String strPhoneNumber, String strAltEmailAddress, String strTelNumber,
                                            String strStreet1, String strStreet2, String strTown, String strState, String strZipcode,
                                            String companyLogoUploadedURL, String passengerLiabilityUploadedURL,
                                            String strCountry, String strCountryShortName, String strStatus) {

        API_Calls.OnApiResult onApiResult = new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                Result_Common common = support.onPojoBuilder(response, Result_Common.class);
                if (common == null)
                    return;
                // Status "false" shows the server's message and leaves the form open for another
                // submit.
                if (common.getStatus().equals("false")) {
                    support.showAlertWithOutTitle(FleetUpdateCompanyActivity.this, common.getMessage());
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.company_information_updated), Toast.LENGTH_LONG).show();
                    // The bank screen resends these fields from Vars.staFleetInfo, so it must hold
                    // what was just saved.
                    Vars.staFleetInfo.setCompany_name(strCompanyName);
                    Vars.staFleetInfo.setContact_person(strContactPerson);
                    Vars.staFleetInfo.setCompany_reg_no(strRegNo);
                    Vars.staFleetInfo.setCompany_email(strEmailAddress);
                    Vars.staFleetInfo.setCountry_code(strCCP);
                    Vars.staFleetInfo.setCompany_phone(strPhoneNumber);
                    Vars.staFleetInfo.setAlt_email(strAltEmailAddress);
                    Vars.staFleetInfo.setAlt_phone(strTelNumber);
                    Vars.staFleetInfo.setStreet_1(strStreet1);
                    Vars.staFleetInfo.setStreet_2(strStreet2);
                    Vars.staFleetInfo.setTown(strTown);
                    Vars.staFleetInfo.setState(strState);
                    Vars.staFleetInfo.setZip_code(strZipcode);
                    Vars.staFleetInfo.setCountry(strCountry);
                    Vars.staFleetInfo.setCountry_short_name(strCountryShortName);
                    Vars.staFleetInfo.setCompany_logo(companyLogoUploadedURL);
                    Vars.staFleetInfo.setPassenger_liability(passengerLiabilityUploadedURL);
                    Vars.staFleetInfo.setStatus(strStatus);
                    // A profile with an empty bank name goes on to the bank screen; otherwise it
                    // returns to the document screen.
                    if (Vars.staFleetInfo.getBank_name().equals("")) {
                        startActivity(new Intent(FleetUpdateCompanyActivity.this, FleetUpdateBankActivity.class));
                    } else {
                        startActivity(new Intent(FleetUpdateCompanyActivity.this, FleetDocumentActivity.class));
                    }
                    finish();
                }
            }

            @Override
            public void onFailure(String message) {
                // A failed request is sent again with exactly the same arguments.
                getRetro_UpdateFleetProfile(strCompanyName, strContactPerson, strRegNo, strEmailAddress,
                        strCCP, strPhoneNumber, strAltEmailAddress, strTelNumber,
                        strStreet1, strStreet2, strTown, strState, strZipcode,
                        companyLogoUploadedURL, passengerLiabilityUploadedURL,
                        strCountry, strCountryShortName, strStatus);
            }
        };
        // Stored names are sent with their "company/" or "documents/" prefix removed, for example
        // "company/a.jpg" becomes "a.jpg". The bank fields come unchanged from Vars.staFleetInfo,
        // so the update carries them along.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessUpdateProfile(support.buildDBString(this), support.buildAccessToken(this),
                strCompanyName, companyLogoUploadedURL.replace("company/",""),
                strContactPerson, strRegNo, strEmailAddress, strCCP, strPhoneNumber, strAltEmailAddress, strTelNumber,
                strStreet1, strStreet2, strTown, strZipcode, strState, strCountry, strCountryShortName,
                Vars.staFleetInfo.getBank_name(), Vars.staFleetInfo.getAcc_no(), Vars.staFleetInfo.getAcc_holder_name(),
                Vars.staFleetInfo.getBranch_code(), Vars.staFleetInfo.getBank_document().replace("documents/",""),
                passengerLiabilityUploadedURL.replace("documents/",""), "", "", strStatus),
                "fleet/profile/update-profile", true, onApiResult);
    }

    /**
     * Builds the multipart form on the calling thread from the compressed copy of the file, with
     * the form part "type" set to "fleet". It then posts the form on a new thread and returns to
     * the UI thread to handle the result.
     */
    public void getRetro_UpdatePic(String accessToken, String filePath, String type) throws JSONException {
        showProgress(this);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(compressImage(filePath));
        // The extension of the compressed file becomes the media subtype, for example a path
        // ending ".jpg" gives "image/jpg".
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String absolutePath = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + mimeType), file);
        // The file part is named with the text after the last "/" of the compressed file's path.
        builder.addFormDataPart("file", absolutePath.substring(absolutePath.lastIndexOf("/") + 1), fileBody);
        builder.addFormDataPart("type", "fleet");

        // execute blocks, so the call runs on a worker thread. Each result is posted back with
        // runOnUiThread because it touches views and the URL fields.
        new Thread(() -> {
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().header("Authorization", accessToken).header("Content-Type", "application/x-www-form-urlencoded").url(Vars.UPLOAD_URL).post(requestBody).build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-success response hides the progress and throws into the catch below, which
                // ends the chain there without calling submitDocument again.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> {
                        hideProgress(this);
                    });
                    throw new IOException("Error : " + response);
                }
                Result_Upload_Image result = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);
                runOnUiThread(() -> {
                    String status = result.getStatus();
                    hideProgress(this);
                    // On "true", the returned image name goes into the field that type selects,
                    // and re-entering submitDocument then finds it non-empty and moves on to the
                    // next step.
                    if (status.equals("true")) {
                        if (type.equals("logo")) {
                            companyLogoUploadedURL = result.getData().getImage_name();
                        } else if (type.equals("passenger_liability")) {
                            passengerLiabilityUploadedURL = result.getData().getImage_name();
                        }
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(this, result.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> {
                    hideProgress(this);
                });
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Works like getRetro_UpdatePic except that the form part "type" is "documents"; the type
     * argument still picks which name field receives the result.
     */
    public void getRetro_UpdateDocument(String accessToken, String filePath, String type) throws JSONException {
        showProgress(this);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(compressImage(filePath));
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String absolutePath = file.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + mimeType), file);
        builder.addFormDataPart("file", absolutePath.substring(absolutePath.lastIndexOf("/") + 1), fileBody);
        builder.addFormDataPart("type", "documents");

        // The same worker-thread pattern as getRetro_UpdatePic: a blocking call here, with results
        // posted back to the UI thread.
        new Thread(() -> {
            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().header("Authorization", accessToken).header("Content-Type", "application/x-www-form-urlencoded").url(Vars.UPLOAD_URL).post(requestBody).build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> {
                        hideProgress(this);
                    });
                    throw new IOException("Error : " + response);
                }
                Result_Upload_Image result = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);
                runOnUiThread(() -> {
                    String status = result.getStatus();
                    hideProgress(this);
                    // On "true", the name is stored by type and submitDocument re-enters, which
                    // with both names set goes on to validatePersonalReEdit.
                    if (status.equals("true")) {
                        if (type.equals("logo")) {
                            companyLogoUploadedURL = result.getData().getImage_name();
                        } else if (type.equals("passenger_liability")) {
                            passengerLiabilityUploadedURL = result.getData().getImage_name();
                        }
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(this, result.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> {
                    hideProgress(this);
                });
                e.printStackTrace();
            }
        }).start();
    }
}
