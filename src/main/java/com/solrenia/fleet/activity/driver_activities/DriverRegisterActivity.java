/*
 * Runs one form that both registers a new driver and edits an existing one, choosing the mode by
 * whether a serialized driver record arrives in the launching intent. On submit it checks the
 * fields locally. It then asks the server whether the email and phone number are already taken,
 * checking email first and, when editing, skipping values that match the stored record.
 * submitDocument is the shared continuation that every upload and check calls again: it uploads
 * the profile picture, then the address proof, and sends the create or update request once both
 * have server names. A create then fetches the new driver's record and opens the licence screen,
 * while an update returns to the document screen.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.Manifest;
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
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.Result_Upload_Image;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

/**
 * Handles clicks on its own views and takes the chosen date from the spinner date picker, so
 * onClick and onDateSet are the two entry points for user input.
 */
public class DriverRegisterActivity extends BaseActivity implements View.OnClickListener , DatePickerDialog.OnDateSetListener  {

    ImageView imgAppBack;
    TextView txtAppHeader;
    ImageView imgUserImage;
    ImageView imgUploadImage;
    EditText edtName;
    EditText edtSurname;
    EditText edtEmailAddress;
    EditText edtPhoneNumber;
    EditText edtDOB;
    Spinner spinnerGender;
    EditText edtAddress;
    EditText edtCity;
    EditText edtState;
    EditText edtIDCardNumber;
    TextView txtIDCardNumberError;
    EditText edtCCP;
    TextView txtButtonText;
    ImageView imgAddressProof;
    ImageView imgAddressProofUpload;
    TextView txtAddressError;
    TextView txtCityError;
    TextView txtStateError;
    TextView txtDOBError;
    TextView txtEmailError;
    TextView txtNameError;
    TextView txtPhoneError;
    RelativeLayout relativeSubmit;

    /**
     * Request code checked in onActivityResult, where a RESULT_OK under it resumes the submission
     * through submitDocument.
     */
    int OTP_READ=123;
    /**
     * Local file paths of cropped images that are not yet uploaded. An empty value means no image
     * has been picked since the form opened.
     */
    String profilePicturePath="";
    String addressProofPicturePath="";
    /**
     * Server-side image names. A non-empty value means that image needs no upload. A new crop
     * clears the matching name so that submitDocument uploads the new file instead.
     */
    String profilePictureUploadedURL="";
    String addressProofUploadedURL="";

    ArrayAdapter adapterGender;
    /**
     * init replaces this list. Its order must fit the spinner positions that loadData selects: 0
     * for male or blank, 1 for anything else.
     */
    ArrayList<String> listGender = new ArrayList<>();

    /**
     * Snapshot of the form taken on submit. The asynchronous checks and the create or update
     * request read these fields rather than the views, so they send what was validated. strDOB is
     * the exception: it is set by loadData or onDateSet, never read back from edtDOB.
     */
    String strName="";
    String strSurname="";
    String strEmail="";
    String strDOB="";
    String strGender="";
    String strAddress="";
    String strCity="";
    String strState="";
    String strPhonenumber="";
    String strCCP="";
    String strIDCardNumber="";

    /**
     * Null means registration mode. A non-null record switches loadData, the submit checks,
     * validatePersonalReEdit and getRetro_UpdateOrCreateDriver to edit mode.
     */
    Res_Driver_Info driverInfo = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_register);

        // Server calls in this class pass activity for the access token and context, and onResume
        // sets it again when the screen returns.
        activity = this;

        // A fresh registration may start with no extras at all, so both the bundle and the key are
        // checked before reading.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            if (bundle.containsKey("driver_info")){
                driverInfo = (Res_Driver_Info) bundle.getSerializable("driver_info");
            }
        }

        // init must run first, because loadData writes into the views that init looks up.
        init();

        loadData();

    }

    @Override
    protected void onResume() {

        super.onResume();
        activity = this;

        // Refreshed on every resume. The age check on submit measures against
        // Vars.ServerCurrentTime, not the device clock.
        getRetro_GetServerTime();
    }

    @Override
    public void onBackPressed() {

        // After the default back handling, edit mode also opens the document screen for the same
        // driver. Registration mode just closes. The header back icon routes here as well.
        super.onBackPressed();

        if (driverInfo != null){
            startActivity(new Intent(this,DriverDocumentActivity.class)
                    .putExtra("driver_id",driverInfo.getId()));


        }

        finish();
    }

    /**
     * Binds the views, sends all clicks to onClick, puts in the default country code and fills the
     * gender spinner.
     */
    public void init(){

        imgAppBack = findViewById(R.id.imgAppBack);
        txtAppHeader = findViewById(R.id.txtAppHeader);
        imgUserImage = findViewById(R.id.imgUserImage);
        imgUploadImage = findViewById(R.id.imgUploadImage);
        edtName = findViewById(R.id.edtName);
        edtSurname = findViewById(R.id.edtSurname);
        edtEmailAddress = findViewById(R.id.edtEmailAddress);
        edtPhoneNumber = findViewById(R.id.edtPhoneNumber);
        edtDOB = findViewById(R.id.edtDOB);
        spinnerGender = findViewById(R.id.spinnerGender);
        edtAddress = findViewById(R.id.edtAddress);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        edtIDCardNumber = findViewById(R.id.edtIDCardNumber);
        txtIDCardNumberError = findViewById(R.id.txtIDCardNumberError);
        edtCCP = findViewById(R.id.edtCCP);
        txtButtonText = findViewById(R.id.txtButtonText);
        imgAddressProof = findViewById(R.id.imgAddressProof);
        imgAddressProofUpload = findViewById(R.id.imgAddressProofUpload);
        txtAddressError = findViewById(R.id.txtAddressError);
        txtCityError = findViewById(R.id.txtCityError);
        txtStateError = findViewById(R.id.txtStateError);
        txtDOBError = findViewById(R.id.txtDOBError);
        txtEmailError = findViewById(R.id.txtEmailError);
        txtNameError = findViewById(R.id.txtNameError);
        txtPhoneError = findViewById(R.id.txtPhoneError);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgAppBack.setOnClickListener(this);
        imgUploadImage.setOnClickListener(this);
        imgUserImage.setOnClickListener(this);
        imgAddressProof.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
        edtDOB.setOnClickListener(this);

        // Default dial code from the settings. loadData overwrites it in edit mode with the
        // driver's stored code.
        edtCCP.setText(App_Setting.default_country_code);

        // Gender List
        listGender = support.getGender(this);
        adapterGender = new ArrayAdapter(this,R.layout.simple_spinner_item_2,listGender);
        adapterGender.setDropDownViewResource(R.layout.simple_spinner_list);
        spinnerGender.setAdapter(adapterGender);
    }

    public void loadData(){

        if (driverInfo != null){
            edtName.setText(driverInfo.getName());
            edtSurname.setText(driverInfo.getSurname());
            edtEmailAddress.setText(driverInfo.getEmail());
            edtPhoneNumber.setText(driverInfo.getPhone());
            edtCCP.setText(driverInfo.getCcp());
            // Keeps the raw server date so that a resubmit passes the DOB check without reopening
            // the picker. edtDOB only shows it reformatted as dd-MM-yyyy.
            strDOB = driverInfo.getDob();
            edtDOB.setText(support.formatDateFromString(driverInfo.getDob(),"dd-MM-yyyy",""));
            edtAddress.setText(driverInfo.getAddress());
            edtCity.setText(driverInfo.getCity());
            edtState.setText(driverInfo.getState());
            edtIDCardNumber.setText(driverInfo.getId_card());
            // "Male" in any letter case, or an empty value, selects position 0. Any other value
            // selects position 1.
            if (driverInfo.getGender().equalsIgnoreCase("Male") || driverInfo.getGender().equals("")){
                spinnerGender.setSelection(0);
            }else {
                spinnerGender.setSelection(1);
            }
            support.showUserImage(imgUserImage,support.buildServerImage(driverInfo.getImage()));
            support.showImage(imgAddressProof,support.buildServerImage(driverInfo.getAddress_image()));
            // Storing the server names lets submitDocument skip both uploads unless the user picks
            // a new image.
            profilePictureUploadedURL = driverInfo.getImage();
            addressProofUploadedURL = driverInfo.getAddress_image();

            // The button and header text tell update mode apart from registration mode.
            txtButtonText.setText(getResources().getString(R.string.update));
            txtAppHeader.setText(getResources().getString(R.string.app_header_personal_information));

        }else {
            txtButtonText.setText(getResources().getString(R.string.submit));
            txtAppHeader.setText(getResources().getString(R.string.app_header_driver_registration));
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

        // 1107 is the code that onClick uses for both image pickers. selectedPic was already set
        // there, so the crop result lands on the right image.
        if (requestCode == 1107){
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(this);
        }
    }
    @Override
    protected void onPause() {

        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edtDOB:
                showDOBCalendar();
                break;
            case R.id.imgAddressProof:

                // Set before the permission request, because onActivityResult reads selectedPic to
                // decide which image the crop belongs to.
                selectedPic="address_pic";

                // On API 21 and above, permissions are requested first and onPermissionsGranted
                // starts the crop. Older versions start it straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    requestAppPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            1107);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }

                break;
            case R.id.imgAppBack:

                onBackPressed();
                break;
            case R.id.imgUploadImage:
            case R.id.imgUserImage:

                // Both the upload icon and the avatar itself pick the profile picture.
                selectedPic="profile_pic";

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    requestAppPermissions(
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            1107);
                } else {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(this);
                }
                break;
            case R.id.relativeSubmit:

                // Only name and surname are trimmed. Whitespace in the other fields counts as
                // content, so an address of "  " passes the empty check and an email of " " goes
                // on to validateMailId.
                strName=edtName.getText().toString().trim();
                strSurname=edtSurname.getText().toString().trim();
                strEmail=edtEmailAddress.getText().toString();
                // The gender text comes from the list at the selected position, so the list and
                // the spinner must stay in step.
                strGender=listGender.get(spinnerGender.getSelectedItemPosition());
                strAddress=edtAddress.getText().toString();
                strCity=edtCity.getText().toString();
                strState=edtState.getText().toString();
                strPhonenumber=edtPhoneNumber.getText().toString();
                strIDCardNumber=edtIDCardNumber.getText().toString();

                strCCP=edtCCP.getText().toString();

                // Every error label is hidden first, so only errors from this attempt stay
                // visible.
                txtAddressError.setVisibility(View.GONE);
                txtDOBError.setVisibility(View.GONE);
                txtEmailError.setVisibility(View.GONE);
                txtNameError.setVisibility(View.GONE);
                txtPhoneError.setVisibility(View.GONE);
                txtIDCardNumberError.setVisibility(View.GONE);
                txtCityError.setVisibility(View.GONE);
                txtStateError.setVisibility(View.GONE);


                // Mandatory field validation
                boolean isDataError = false;

                // A leading zero stops validation at once. For example, "0612345" shows only the
                // alert and vibrates, and no other field is checked.
                if (strPhonenumber.startsWith("0")) {
                    support.showAlertWithOutTitle(DriverRegisterActivity.this, getString(R.string.remove_zero_alert));
                    support.vibrate(DriverRegisterActivity.this);
                } else {

                    // Each check sets its own label and the shared flag without returning, so
                    // several field errors can show at the same time.
                    if (strName.equals("")) {
                        txtNameError.setText(getString(R.string.missing_alert_pi_name));
                        txtNameError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    }

                    if (strEmail.equals("")) {
                        // An empty email is an error only when the setting is exactly the string
                        // "true". A non-empty email must always pass validateMailId.
                        if (App_Setting.email_mandatory.equals("true")) {
                            txtEmailError.setText(getString(R.string.missing_alert_pi_email));
                            txtEmailError.setVisibility(View.VISIBLE);
                            isDataError = true;
                        }
                    } else {
                        if (!support.validateMailId(strEmail)) {
                            txtEmailError.setVisibility(View.VISIBLE);
                            txtEmailError.setText(getString(R.string.invalid_email_address));
                            isDataError = true;
                        }
                    }


                    if (strDOB.equals("")) {
                        txtDOBError.setText(getString(R.string.missing_alert_pi_dob));
                        txtDOBError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    } else {

                        // A year difference of 17 shows the under-18 message, while 18 or more
                        // passes.
                        if (support.getYearDifferent(Vars.ServerCurrentTime, strDOB) < 18) {

                            txtDOBError.setText(getString(R.string.you_are_below_18));
                            txtDOBError.setVisibility(View.VISIBLE);
                            isDataError = true;
                        }
                    }


                    if (strPhonenumber.equals("")) {
                        txtPhoneError.setText(getString(R.string.missing_alert_pi_phone_number));
                        txtPhoneError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    }

                    if (strIDCardNumber.equals("")) {
                        txtIDCardNumberError.setText(getString(R.string.missing_alert_pi_id_number));
                        txtIDCardNumberError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    }

                    if (strAddress.equals("")) {
                        txtAddressError.setText(getString(R.string.missing_alert_pi_address));
                        txtAddressError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    }

                    if (strCity.equals("")) {
                        txtCityError.setText(getString(R.string.missing_alert_pi_city));
                        txtCityError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    }

                    if (strState.equals("")) {
                        txtStateError.setText(getString(R.string.missing_alert_pi_state));
                        txtStateError.setVisibility(View.VISIBLE);
                        isDataError = true;
                    }


                    // The image checks run only after every field passes, and they alert one at a
                    // time: profile picture first, then address proof. An image counts as present
                    // if it has either an uploaded name or a local path.
                    if (!isDataError) {

                        if (profilePictureUploadedURL.equals("") && profilePicturePath.equals("")) {
                            support.showAlertWithOutTitle(DriverRegisterActivity.this, getString(R.string.missing_alert_pi_profile_pic));
                            isDataError = true;
                        }
                    }

                    if (!isDataError) {

                        if (addressProofUploadedURL.equals("") && addressProofPicturePath.equals("")) {
                            support.showAlertWithOutTitle(DriverRegisterActivity.this, getString(R.string.missing_alert_pi_address_proof));
                            isDataError = true;
                        }
                    }

                    if (!isDataError) {

                        // Edit mode checks only what changed. A new email goes to the email check,
                        // which then runs the phone check if needed. A new dial code or number
                        // alone goes to the phone check. If both are unchanged, the form goes
                        // straight to submitDocument. Registration checks email when one is given,
                        // otherwise only the phone.
                        if (driverInfo != null) {

                            if (!strEmail.equals(driverInfo.getEmail())) {
                                getRetro_VerifyEmailAddress(strEmail);
                            } else {
                                if (strCCP.equals(driverInfo.getCcp())&&strPhonenumber.equals(driverInfo.getPhone())){

                                    submitDocument();
                                }else {

                                    getRetro_CheckMobileNumberExist(strCCP,strPhonenumber);
                                }
                            }

                        } else {

                            if (!strEmail.equals("")) {
                                getRetro_VerifyEmailAddress(strEmail);

                            } else {

                                getRetro_CheckMobileNumberExist(strCCP,strPhonenumber);
                            }
                        }
                    } else {
                        // Field and image errors vibrate here. The leading-zero case vibrates in
                        // its own branch.
                        support.vibrate(DriverRegisterActivity.this);
                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Validation finished.. now send the request to server
     * */
    public void validatePersonalReEdit() {
        // New drivers start with status "1". An edit sends the stored status back, so editing the
        // profile does not change it.
        String driverStatus = "1";
        if (driverInfo != null){
            driverStatus = driverInfo.getDriver_status();
        }

        // Reached only from submitDocument, once no pending upload is left. The image names sent
        // are the server names, never local paths.
        getRetro_UpdateOrCreateDriver(strName,strSurname,strCCP,strPhonenumber,strEmail
                ,strDOB,strGender,strIDCardNumber,strAddress,strCity,strState,addressProofUploadedURL,profilePictureUploadedURL,driverStatus);
    }
    /**
     * ******************* On Activity Result
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        /**
         * *************************************** Cropped image selected
         */
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop library builds its result from the returned intent. Only a RESULT_OK with a
            // non-null Uri changes any state.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (resultUri != null) {

                    // Any selectedPic other than "profile_pic" is treated as the address proof.
                    if (selectedPic.equals("profile_pic")) {

                        // Clearing the uploaded name makes submitDocument upload this file on the
                        // next submit. The Uri path is a local file, which Picasso loads for the
                        // preview.
                        profilePictureUploadedURL = "";
                        profilePicturePath = resultUri.getPath();
                        Picasso.get().load(new File(profilePicturePath)).fit().into(imgUserImage);

                    } else {

                        addressProofUploadedURL = "";
                        addressProofPicturePath = resultUri.getPath();
                        Picasso.get().load(new File(addressProofPicturePath)).fit().into(imgAddressProof);
                    }
                }
            }
        }

        // A confirmed result under OTP_READ continues the same upload-then-save chain as a passed
        // server check.
        if (requestCode == OTP_READ && resultCode == RESULT_OK) {

            try {
                submitDocument();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Country dial code picked
        if (requestCode == 1105 && resultCode == RESULT_OK) {

            try {

                // If the intent is missing, getStringExtra throws, and the catch stops that from
                // closing the screen.
                edtCCP.setText(data.getStringExtra("country_dial_code"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the pending pictures one by one, then submits the driver details
     */
    public void submitDocument() {
        /**
         * Call Server After Local Pic Selection is Over
         */
        try {
            // Each upload's success calls this method again. For example, a new driver with both
            // images picked goes through three calls: the profile upload, then the address-proof
            // upload, then validatePersonalReEdit. A failed upload stops the chain, and the next
            // submit re-runs all checks and resumes at whichever image still lacks a name.
            if (profilePictureUploadedURL.equals("") && !profilePicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(DriverRegisterActivity.this), profilePicturePath, "profile_pic");
            } else if (addressProofUploadedURL.equals("") && !addressProofPicturePath.equals("")) {
                // The address proof goes through the document upload, which tags the form with
                // "documents" instead of "drivers".
                getRetro_UpdateDocument(support.buildAccessToken(DriverRegisterActivity.this), addressProofPicturePath, "address_pic");
            } else {
                validatePersonalReEdit();
            }
        } catch (Exception e) {

        }
    }
    /**
     * ******************* Profile image upload
     */

    public void getRetro_UpdatePic(String authToken, String updateFilePath, String type) throws JSONException {

        // The progress indicator is shown on the UI thread before the worker starts. Every path
        // out of the worker hides it again.
        showProgress(DriverRegisterActivity.this);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        // compressImage returns the path that is actually uploaded. Its extension gives the MIME
        // type, so "photo.jpg" is sent as "image/jpg", and the file name is the text after the
        // last slash.
        File file = new File(compressImage(updateFilePath));
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        String fileMainName = filePath.substring(filePath.lastIndexOf("/") + 1);
        RequestBody postBody = RequestBody.create(MediaType.parse("image/" + fileExtension), file);
        builder.addFormDataPart("file", fileMainName, postBody);
        // The "type" part sets the upload category. On create and update, a "drivers/" prefix is
        // stripped from the profile name before it is sent.
        builder.addFormDataPart("type", "drivers");

        // execute() blocks, so the request runs on a new thread. Every view change and field write
        // goes back through runOnUiThread, so the form state is only touched on the UI thread.
        new Thread(() -> {

            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().header("dbstring", support.buildDBString(DriverRegisterActivity.this))
                    .header("Authorization", authToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(Vars.UPLOAD_URL)
                    .post(requestBody)
                    .build();

            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-success status hides the progress and throws into the catch below, which
                // hides it again and logs. No alert is shown in that case.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(DriverRegisterActivity.this));
                    throw new IOException("Error : " + response);
                }

                // The body is read and parsed on the worker thread. The status check, the name
                // update and the next submitDocument step run on the UI thread.
                Result_Upload_Image value = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);
                runOnUiThread(() -> {
                    String status = value.getStatus();
                    hideProgress(DriverRegisterActivity.this);
                    if (status.equals("true")) {
                        // type chooses which server name is filled in. This method is called with
                        // "profile_pic".
                        if (type.equals("profile_pic")) {
                            profilePictureUploadedURL =value.getData().getImage_name();
                        } else if (type.equals("address_pic")) {
                            addressProofUploadedURL = value.getData().getImage_name();
                        }
                        submitDocument();
                    } else {
                        // A rejected upload shows the server's message and ends the chain without
                        // saving the driver.
                        support.showAlertWithOutTitle(DriverRegisterActivity.this, value.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(DriverRegisterActivity.this));
                e.printStackTrace();

            }
        }).start();
    }

    /**
     * ******************* Document image upload
     */

    public void getRetro_UpdateDocument(String authToken, String updateFilePath, String type) throws JSONException {

        // Works the same way as getRetro_UpdatePic, including the thread hand-offs, but labels the
        // upload "documents". It is called with "address_pic".
        showProgress(DriverRegisterActivity.this);

        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File file = new File(compressImage(updateFilePath));
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String filePath = file.getAbsolutePath();
        String fileMainName = filePath.substring(filePath.lastIndexOf("/") + 1);
        RequestBody postBody = RequestBody.create(MediaType.parse("image/" + fileExtension), file);
        builder.addFormDataPart("file", fileMainName, postBody);
        // The update request strips a "documents/" prefix from this name, while the create request
        // sends the address-proof name as returned.
        builder.addFormDataPart("type", "documents");

        new Thread(() -> {

            MultipartBody requestBody = builder.build();
            Request request = new Request.Builder().header("dbstring", support.buildDBString(DriverRegisterActivity.this))
                    .header("Authorization", authToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(Vars.UPLOAD_URL)
                    .post(requestBody)
                    .build();

            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(DriverRegisterActivity.this));
                    throw new IOException("Error : " + response);
                }

                Result_Upload_Image value = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);
                runOnUiThread(() -> {
                    String status = value.getStatus();
                    hideProgress(DriverRegisterActivity.this);
                    if (status.equals("true")) {
                        if (type.equals("profile_pic")) {
                            profilePictureUploadedURL =value.getData().getImage_name();
                        } else if (type.equals("address_pic")) {
                            addressProofUploadedURL = value.getData().getImage_name();
                        }
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(DriverRegisterActivity.this, value.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(DriverRegisterActivity.this));
                e.printStackTrace();

            }
        }).start();
    }

    /**
     * Picks the update or the create endpoint by edit mode, using the snapshot values passed in by
     * validatePersonalReEdit.
     */
    public void getRetro_UpdateOrCreateDriver(String strName,String strSurname,String strCCP
            ,String strPhone,String strEmail,String strDOB,String strGender,String strIDCardNumber
            ,String strAddress,String strCity,String strState,String strAddressProof
            ,String strProfilePic,String driverStatus){

        if (driverInfo != null){

            API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdateDriverInfo(support.buildDBString(DriverRegisterActivity.this)
                            ,support.buildAccessToken(activity),driverInfo.getId(),strName,strSurname,strCCP,strPhone,strEmail
                            ,strDOB,strGender,strIDCardNumber,strAddress,strCity,strState,strAddressProof.replace("documents/",""),strProfilePic.replace("drivers/",""),driverStatus)
                    ,"driver/profile/update-profile/{id}",true,new API_Calls.OnApiResult() {
                        @Override
                        public void onSuccess(Object data) {

                            // If the reply cannot be built into the result type, nothing further
                            // happens.
                            Result_Common result = support.onPojoBuilder(data,Result_Common.class);
                            if (result !=null){

                                if (result.getStatus().equals("true")){

                                    // These flags tell other screens to reload their driver data.
                                    Vars.DRIVER_LIST_REFRESH =true;
                                    Vars.DRIVER_INFO_REFRESH =true;

                                    Toast.makeText(getApplicationContext(), R.string.driver_profile_updated, Toast.LENGTH_LONG).show();

                                    // Opens the document screen for the same driver, and finish
                                    // keeps back navigation from returning to this form.
                                    startActivity(new Intent(DriverRegisterActivity.this,DriverDocumentActivity.class)
                                            .putExtra("driver_id",driverInfo.getId()));

                                    finish();

                                }else{

                                    support.showAlertWithOutTitle(DriverRegisterActivity.this,result.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                            // A failed update is sent again with the same arguments each time,
                            // until a reply arrives.
                            getRetro_UpdateOrCreateDriver(strName,strSurname,strCCP,strPhone,strEmail
                                    ,strDOB,strGender,strIDCardNumber,strAddress,strCity,strState,strAddressProof,strProfilePic,driverStatus);
                        }
                    });

        }else {

            // Create also sends the app's country code and the fleet commission from shared state,
            // plus an empty string in the position after the country code.
            API_Calls.getRetro_Call(this, API_Calls.service_development.getCreateDriverInfo(support.buildDBString(DriverRegisterActivity.this)
                    ,support.buildAccessToken(activity),strName,strSurname,strCCP,strPhone,strEmail
                    ,strDOB,strGender,strIDCardNumber,strAddress,strCity,strState, Vars.staAppInfo.getCountry_code(), "",strAddressProof,strProfilePic.replace("drivers/",""), Vars.staFleetInfo.getCommission(),driverStatus)
                    ,"driver/profile/create-profile",true,new API_Calls.OnApiResult() {
                        @Override
                        public void onSuccess(Object data) {

                            Result_Driver_Info result = support.onPojoBuilder(data,Result_Driver_Info.class);
                            if (result !=null){

                                if (result.getStatus().equals("true")){

                                    Vars.DRIVER_LIST_REFRESH =true;
                                    Vars.DRIVER_INFO_REFRESH =true;

                                    Toast.makeText(getApplicationContext(), R.string.driver_created_successfully, Toast.LENGTH_LONG).show();
                                    // The full record is loaded by the id returned from create,
                                    // rather than taken from the create reply, before moving on.
                                    getRetro_AccessDriverInfo(result.getData().getId());

                                }else{

                                    support.showAlertWithOutTitle(DriverRegisterActivity.this,result.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onFailure(String error) {

                            // Not sent again: the server may have stored the driver before the reply was lost.
                            // A timeout leaves the progress up for this report, so it is taken down here.
                            hideProgress(DriverRegisterActivity.this);
                            support.showAlertWithOutTitle(DriverRegisterActivity.this, getString(R.string.error_message));
                        }
                    });

        }
    }

    /**
     * Loads one driver's record by id and hands it to the licence screen under the same
     * "driver_info" key that this activity reads.
     */
    public void getRetro_AccessDriverInfo(String driverID) {

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(DriverRegisterActivity.this)
                        ,support.buildAccessToken(activity),driverID)
                ,"driver/profile/{driver_id}",true,new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object data) {

                        Result_Driver_Info result = support.onPojoBuilder(data,Result_Driver_Info.class);
                        if (result !=null){

                            if (result.getStatus().equals("true")){
                                // go To licence activity
                                startActivity(new Intent(DriverRegisterActivity.this,DriverLicenceActivity.class)
                                        .putExtra("driver_info",result.data));
                                // finish removes the registration form, so back from the licence
                                // screen does not reopen it.
                                finish();

                            }else {

                                support.showAlertWithOutTitle(activity,result.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                        // A failure repeats the same lookup with the same id.
                        getRetro_AccessDriverInfo(driverID);

                    }
                });
    }

    /**
     * Sends the dial code and number with an empty email, so only the phone is checked.
     */
    public void getRetro_CheckMobileNumberExist(String strCCP, String strPhonenumber) {

        API_Calls.getRetro_Call(DriverRegisterActivity.this, API_Calls.service_development.getCheckDriverEmailMobileNumberExist(support.buildDBString(DriverRegisterActivity.this)
                                ,strCCP,strPhonenumber,"")
                ,"driver/account/check-account",true,new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object data) {

                        Result_Common result = support.onPojoBuilder(data,Result_Common.class);
                        if (result !=null){

                            // A status of "false" is read as "number taken". Any other status
                            // continues to submitDocument.
                            if (result.getStatus().equals("false")){
                                support.showAlertWithOutTitle(DriverRegisterActivity.this, getString(R.string.phone_number_already_exist));
                            }else {

                                submitDocument();

                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                        // A failure repeats the check with the same values.
                        getRetro_CheckMobileNumberExist(strCCP,strPhonenumber);
                    }
                });
    }

    /**
     * Sends only the email, with an empty dial code and number.
     */
    public void getRetro_VerifyEmailAddress(String strEmail) {

        API_Calls.getRetro_Call(DriverRegisterActivity.this, API_Calls.service_development.getCheckDriverEmailMobileNumberExist(support.buildDBString(DriverRegisterActivity.this)
                        ,"","",strEmail)
                ,"driver/account/check-account",true,new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object data) {

                        Result_Common result = support.onPojoBuilder(data,Result_Common.class);
                        if (result !=null){

                            if (result.getStatus().equals("false")){
                                support.showAlertWithOutTitle(DriverRegisterActivity.this, getString(R.string.email_address_already_exist));
                            }else {

                                // After the email passes, registration always checks the phone.
                                // Edit mode checks it only when the dial code or number differs
                                // from the stored record.
                                if (driverInfo != null){
                                    if (strCCP.equals(driverInfo.getCcp())&&strPhonenumber.equals(driverInfo.getPhone())){
                                        // Phone number unchanged, no need to check it again
                                        submitDocument();
                                    }else {
                                        getRetro_CheckMobileNumberExist(strCCP,strPhonenumber);
                                    }
                                }else {
                                    getRetro_CheckMobileNumberExist(strCCP,strPhonenumber);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(String error) {

                        getRetro_VerifyEmailAddress(strEmail);
                    }
                });
    }

    /**
     * ******************* showDOBCalendar
     */
    public void showDOBCalendar() {

        // The picker always opens on 1 January 1990, whatever date is already chosen.
        new SpinnerDatePickerDialogBuilder()
                .context(DriverRegisterActivity.this)
                .callback(this)
                .showTitle(true)
                .spinnerTheme(R.style.NumberPickerStyle)
                .showDaySpinner(true)
                .defaultDate(1990, Calendar.JANUARY, 1)
                .build()
                .show();
    }
    @Override
    public void onDateSet(DatePicker view, int yearPicker, int monthOfYear, int dayOfMonth) {

        // The picker's monthOfYear and Calendar both count months from zero, so the value passes
        // through unchanged. For example, 5 March 2000 arrives as monthOfYear 2.
        Calendar calendar = Calendar.getInstance();
        calendar.set(yearPicker, monthOfYear, dayOfMonth);
        // The field shows dd-MM-yyyy, while strDOB keeps the output of formatSelectedDate, which
        // is the value sent to the server and used in the age check.
        edtDOB.setText(support.formatDateFromString(formatSelectedDate(calendar), "dd-MM-yyyy", ""));
        strDOB = formatSelectedDate(calendar);

    }
}
