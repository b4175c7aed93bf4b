/*
 * Lets a user enter or edit a driver's licence details and send them to the server: registration
 * and licence numbers, issue and expiry dates, and front and rear photos. onCreate fills the form
 * from a serialized driver record, and onResume refreshes the server time that the date checks and
 * the expiry picker read through Vars.ServerCurrentTime. Tapping a photo asks for storage and
 * camera permissions and then opens the crop screen. onActivityResult keeps the cropped file's
 * path and marks that side as pending upload. On submit the fields are validated, then
 * submitDocument runs one step per call: it uploads a pending front photo, then a pending rear
 * photo, then posts the licence record, and each successful upload calls it again.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_Upload_Image;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class DriverLicenceActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Driver record passed in under "driver_info". Its id is used for navigation and for the
     * update call, and its licence_info pre-fills the form.
     */
    Res_Driver_Info driverInfo = null;
    ImageView imgAppBack,imgLicenceFront,imgLicenceFrontUpload,imgLicenceBack,imgLicenceBackUpload;
    RelativeLayout relativeSubmit;
    EditText edtLicenceNumber,edtRegNumber,edtIssuedOn,edtExpiryOn;
    TextView txtRegNumberError,txtLicenceNumberError,txtIssueError,txtExpiryError,txtButtonText;
    // "licences/" stands for no image, as the server holds it, so a new licence must have both images picked.
    String licenceFrontPicturePath = "",licenceRearPicturePath = "", licenceFrontUploadedURL = "licences/", licenceRearUploadedURL = "licences/";
    /**
     * strIssued and strExpiry hold dates as formatSelectedDate produces them or as the server sent
     * them, while the text fields show dd-MM-yyyy. Validation and the update request read these
     * strings, not the text fields.
     */
    String strRegNumber = "", strLicenceNumber = "",strIssued = "",strExpiry = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_licence);
        // onResume sets this reference again, so it points back here after returning from the crop
        // or permission screens.
        activity = this;
        init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("driver_info")) {
                driverInfo = (Res_Driver_Info) extras.getSerializable("driver_info");
                // Without the extra, loadData never runs, the form starts empty and the button
                // keeps the layout's text.
                loadData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        // Runs on every resume, so the server clock value is refreshed before the user can reach
        // submit.
        getRetro_GetServerTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Builds the intent with the id from driverInfo, so this path needs the driver_info extra
        // to have been supplied.
        startActivity(new Intent(DriverLicenceActivity.this,DriverDocumentActivity.class).putExtra("driver_id",driverInfo.getId()));
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Both photo taps use request code 1107, so a grant for either one opens the cropper.
        // Which side the result fills is decided by selectedPic, which is set before the request.
        if (requestCode == 1107) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }

    public void init() {
        edtLicenceNumber = findViewById(R.id.edtLicenceNumber);
        edtRegNumber = findViewById(R.id.edtRegNumber);
        edtIssuedOn = findViewById(R.id.edtIssuedOn);
        edtExpiryOn = findViewById(R.id.edtExpiryOn);
        imgAppBack = findViewById(R.id.imgAppBack);
        imgLicenceFront = findViewById(R.id.imgLicenceFront);
        imgLicenceFrontUpload = findViewById(R.id.imgLicenceFrontUpload);
        imgLicenceBack = findViewById(R.id.imgLicenceBack);
        imgLicenceBackUpload = findViewById(R.id.imgLicenceBackUpload);
        txtButtonText = findViewById(R.id.txtButtonText);
        txtRegNumberError = findViewById(R.id.txtRegNumberError);
        txtLicenceNumberError = findViewById(R.id.txtLicenceNumberError);
        txtIssueError = findViewById(R.id.txtIssueError);
        txtExpiryError = findViewById(R.id.txtExpiryError);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgAppBack.setOnClickListener(this);
        imgLicenceFront.setOnClickListener(this);
        imgLicenceFrontUpload.setOnClickListener(this);
        imgLicenceBack.setOnClickListener(this);
        imgLicenceBackUpload.setOnClickListener(this);
        imgLicenceBack.setOnClickListener(this);
        edtIssuedOn.setOnClickListener(this);
        edtExpiryOn.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
    }

    public void loadData() {
        // The licence counts as new when licence_info is missing or its dl_number is empty. In
        // that case the image names keep "licences/", so both photos must be picked before submit
        // passes.
        if(!(driverInfo.getLicence_info() != null &&  !"".equals(driverInfo.getLicence_info().getDl_number()))) {
            txtButtonText.setText(R.string.submit);
        } else {
            edtRegNumber.setText(driverInfo.getLicence_info().getReg_no());
            edtLicenceNumber.setText(driverInfo.getLicence_info().getDl_number());
            // The text fields show the reformatted date, while the raw server value is kept below.
            // An untouched date is therefore sent back exactly as it was received.
            edtIssuedOn.setText(support.formatDateFromString(driverInfo.getLicence_info().getIssued(),"dd-MM-yyyy",""));
            edtExpiryOn.setText(support.formatDateFromString(driverInfo.getLicence_info().getExpiry(),"dd-MM-yyyy",""));
            strExpiry = driverInfo.getLicence_info().getExpiry();
            strIssued = driverInfo.getLicence_info().getIssued();

            support.showImage(imgLicenceFront,support.buildServerImage(driverInfo.getLicence_info().getFront_image()));
            support.showImage(imgLicenceBack,support.buildServerImage(driverInfo.getLicence_info().getRear_image()));
            // These stored names let submit pass without uploading again. submitDocument uploads a
            // side only when its name is "".
            licenceFrontUploadedURL = driverInfo.getLicence_info().getFront_image();
            licenceRearUploadedURL = driverInfo.getLicence_info().getRear_image();

            txtButtonText.setText(R.string.update);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.edtIssuedOn:
                showLicenceIssuedCalendar();
                break;
            case R.id.edtExpiryOn:
                showLicenceExpiredCalendar();
                break;
            case R.id.imgLicenceFront:
            case R.id.imgLicenceFrontUpload:
                // selectedPic is set before anything else because the crop result arrives later in
                // onActivityResult, which reads it to choose which side to fill.
                selectedPic = "licence_front";
                // On Lollipop and newer, the cropper opens from onPermissionsGranted once the
                // request succeeds. Older builds open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    super.requestAppPermissions(requiredPermissions, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.imgLicenceBack:
            case R.id.imgLicenceBackUpload:
                selectedPic = "licence_rear";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
                    super.requestAppPermissions(requiredPermissions, 1107);
                } else {
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                }
                break;
            case R.id.relativeSubmit:
                // Both numbers are trimmed, so a licence number made only of spaces counts as
                // empty.
                strRegNumber = edtRegNumber.getText().toString().trim();
                strLicenceNumber = edtLicenceNumber.getText().toString().trim();
                // hasError means at least one check failed. It blocks submitting and triggers the
                // vibration instead.
                boolean hasError = false;
                // All three error labels are hidden first, so only the failures from this tap
                // show. txtRegNumberError is never made visible here, so the registration number
                // is not validated.
                txtLicenceNumberError.setVisibility(View.GONE);
                txtIssueError.setVisibility(View.GONE);
                txtExpiryError.setVisibility(View.GONE);

                if (strLicenceNumber.equals("")) {
                    txtLicenceNumberError.setVisibility(View.VISIBLE);
                    hasError = true;
                }
                if (strIssued.equals("")) {
                    txtIssueError.setText(getString(R.string.missing_alert_licence_issue_date));
                    txtIssueError.setVisibility(View.VISIBLE);
                    hasError = true;
                } else if (!support.isBeforeDate(Vars.ServerCurrentTime, strIssued)) {
                    txtIssueError.setText(getString(R.string.invalid_issued_date));
                    txtIssueError.setVisibility(View.VISIBLE);
                    hasError = true;
                }
                if (strExpiry.equals("")) {
                    txtExpiryError.setText(getString(R.string.missing_alert_licence_expiry_date));
                    txtExpiryError.setVisibility(View.VISIBLE);
                    hasError = true;
                } else if (!support.isAfterDate(Vars.ServerCurrentTime, strExpiry)) {
                    txtExpiryError.setText(getString(R.string.invalid_expiry_date));
                    txtExpiryError.setVisibility(View.VISIBLE);
                    hasError = true;
                }

                // The image checks run only after the field checks pass, and the front is checked
                // before the rear, so at most one image alert shows. A photo that has been picked
                // but not yet uploaded has the name "", not "licences/", so it passes here and is
                // uploaded in submitDocument.
                if (!hasError) {
                    if (licenceFrontUploadedURL.equals("licences/")) {
                        support.showAlertWithOutTitle(this, getString(R.string.please_upload_licence_front_image));
                        hasError = true;
                    }
                }

                if (!hasError) {
                    if (licenceRearUploadedURL.equals("licences/")) {
                        support.showAlertWithOutTitle(this, getString(R.string.please_upload_licence_rear_image));
                        hasError = true;
                    }
                }
                if (!hasError) {
                    submitDocument();
                } else {
                    support.vibrate(activity);
                }
                break;
        }
    }

    public void validateLicenceReEdit() {
        // Called only from submitDocument, once neither side has an upload pending, so both image
        // names are final at this point.
        getRetro_UpdateLicenceInformation(support.buildAccessToken(this), driverInfo.getId(),
                strRegNumber, strLicenceNumber, strIssued, strExpiry, licenceFrontUploadedURL,
                licenceRearUploadedURL,driverInfo.getDriver_status());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only crop results are handled. A cancelled crop returns a result code other than
        // RESULT_OK and leaves the previous image and names unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                if (selectedPic.equals("licence_front")) {
                    // Clearing the uploaded name marks this side as pending. For example, picking
                    // a new front for an existing licence replaces its stored name with "", so the
                    // next submit uploads the front before anything else.
                    licenceFrontUploadedURL = "";
                    licenceFrontPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(licenceFrontPicturePath)).fit().into(imgLicenceFront);
                } else {
                    licenceRearUploadedURL = "";
                    licenceRearPicturePath = resultUri.getPath();
                    Picasso.get().load(new File(licenceRearPicturePath)).fit().into(imgLicenceBack);
                }
            }
        }
    }

    public void submitDocument() {
        try {
            // Each pending side needs both conditions: an empty uploaded name and a non-empty
            // picked path. When the front and rear are both new, three requests run in order:
            // front upload, rear upload, then the licence update.
            if (licenceFrontUploadedURL.equals("") && !licenceFrontPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(this), licenceFrontPicturePath, "licence_front");
            } else if (licenceRearUploadedURL.equals("") && !licenceRearPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(this), licenceRearPicturePath, "licence_rear");
            } else {
                validateLicenceReEdit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Compresses the picked image and builds a multipart form with a "file" part and a "type" part
     * set to "licences". It posts the form to Vars.UPLOAD_URL on a new thread. The progress
     * indicator is shown first, and each outcome below hides it through runOnUiThread.
     */
    public void getRetro_UpdatePic(String ACCESS_TOKEN, String selectedImagePath, String selectedPic) throws JSONException {
        showProgress(this);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        File file = new File(compressImage(selectedImagePath));
        // The MIME subtype comes from the file extension. For example, a compressed path ending in
        // ".jpg" gives "image/jpg".
        String file_type = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String file_path = file.getAbsolutePath();
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/" + file_type), file);
        // The part's filename is the text after the last "/". For example, ".../cache/abc.jpg" is
        // sent as "abc.jpg".
        builder.addFormDataPart("file", file_path.substring(file_path.lastIndexOf("/") + 1), requestBody);
        builder.addFormDataPart("type", "licences");
        // The blocking execute() call runs off the main thread. Field writes and UI changes are
        // posted back with runOnUiThread.
        new Thread(() -> {
            MultipartBody multipartBody = builder.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(this))
                    .header("Authorization", ACCESS_TOKEN)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(Vars.UPLOAD_URL)
                    .post(multipartBody)
                    .build();
            Response response = null;
            try {
                response = API_Calls.okHttpClient.newCall(request).execute();
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(DriverLicenceActivity.this));
                    // This IOException is caught below, so an HTTP failure only hides the progress
                    // and logs. The upload chain stops there, and a new tap on submit starts it
                    // again.
                    throw new IOException("Error : " + response);
                }
                String jsonString = response.body().string();
                Gson gson = new Gson();
                Result_Upload_Image result_upload_image = gson.fromJson(jsonString, Result_Upload_Image.class);
                // The returned name is stored and submitDocument is called again on the UI thread,
                // the same thread as onClick. The pending-state fields are therefore only touched
                // from that thread.
                runOnUiThread(() -> {
                    String res_status = result_upload_image.getStatus();
                    hideProgress(DriverLicenceActivity.this);
                    // The server's status is compared as the string "true". Any other value shows
                    // the server's message and stops the chain.
                    if (res_status.equals("true")) {
                        // This selectedPic is the method parameter, not the activity field, so
                        // tapping the other photo while the upload runs cannot send this result to
                        // the wrong side.
                        if (selectedPic.equals("licence_front")) {
                            licenceFrontUploadedURL = result_upload_image.getData().getImage_name();
                        } else if (selectedPic.equals("licence_rear")) {
                            licenceRearUploadedURL = result_upload_image.getData().getImage_name();
                        }
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(this, result_upload_image.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(DriverLicenceActivity.this));
                e.printStackTrace();
            }
        }).start();
    }

    public void showLicenceIssuedCalendar() {
        // The issue picker always opens at 1 January 1990. The chosen date is stored raw in
        // strIssued and shown as dd-MM-yyyy.
        Dialog datePickerDialog =
                new SpinnerDatePickerDialogBuilder()
                        .context(this)
                        .callback(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Calendar.getInstance() starts at the current moment, and
                                // set(year, month, day) replaces only the date. monthOfYear is
                                // zero-based, which matches what Calendar expects.
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                edtIssuedOn.setText(support.formatDateFromString(formatSelectedDate(calendar),"dd-MM-yyyy",""));
                                strIssued = formatSelectedDate(calendar);
                            }
                        })
                        .showTitle(true)
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showDaySpinner(true)
                        .defaultDate(1990, Calendar.JANUARY, 1)
                        .build();
        datePickerDialog.show();
    }

    public void showLicenceExpiredCalendar() {
        // The expiry picker opens at the server's current date, parsed from Vars.ServerCurrentTime
        // with the pattern "yyyy-MM-dd HH:mm:ss". The chosen date is stored in strExpiry.
        Dialog datePickerDialog =
                new SpinnerDatePickerDialogBuilder()
                        .context(this)
                        .callback(new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                edtExpiryOn.setText(support.formatDateFromString(formatSelectedDate(calendar),"dd-MM-yyyy",""));
                                strExpiry = formatSelectedDate(calendar);
                            }
                        })
                        .showTitle(true)
                        .spinnerTheme(R.style.NumberPickerStyle)
                        .showDaySpinner(true)
                        .defaultDate(support.getYearFromDate(Vars.ServerCurrentTime,"yyyy-MM-dd HH:mm:ss"),
                                support.getMonthFromDate(Vars.ServerCurrentTime,"yyyy-MM-dd HH:mm:ss"),
                                support.getDateFromDate(Vars.ServerCurrentTime,"yyyy-MM-dd HH:mm:ss"))
                        .build();
        datePickerDialog.show();
    }

    public void getRetro_UpdateLicenceInformation(String ACCESS_TOKEN, String driverId, String strRegNumber, String strLicenceNumber,
                                               String strIssued, String strExpiry, String licenceFrontUploadedURL,
                                               String licenceRearUploadedURL,String driver_status) {
        // Both image names have the "licences/" prefix removed before sending. For example,
        // "licences/abc.jpg" becomes "abc.jpg", and a name returned by the upload without that
        // prefix passes unchanged.
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getUpdateLicenceInformation(support.buildDBString(this),
                ACCESS_TOKEN, driverId,strRegNumber,strLicenceNumber,strIssued,strExpiry,licenceFrontUploadedURL.replace("licences/",""),licenceRearUploadedURL.replace("licences/",""),driver_status),
                "driver/profile/update-licence/{id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                Result_Driver_Info licenceInformation = support.onPojoBuilder(result, Result_Driver_Info.class);
                // If the result cannot be parsed into a Result_Driver_Info, nothing happens and
                // the user stays on the form.
                if (licenceInformation != null) {
                    if (licenceInformation.getStatus().equals("true")) {
                        // After a successful update, both shared refresh flags are raised. The
                        // screen then returns to the document screen for this driver and closes
                        // itself, just as back navigation does.
                        Vars.DRIVER_LIST_REFRESH = true;
                        Vars.DRIVER_INFO_REFRESH = true;
                        Toast.makeText(getApplicationContext(),getString(R.string.licence_information_updated),Toast.LENGTH_LONG).show();
                        startActivity(new Intent(DriverLicenceActivity.this,DriverDocumentActivity.class).
                                putExtra("driver_id",driverId));
                        finish();
                    } else {
                        support.showAlertWithOutTitle(DriverLicenceActivity.this, licenceInformation.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report
                // sends the same request again.
                getRetro_UpdateLicenceInformation(ACCESS_TOKEN, driverId,strRegNumber, strLicenceNumber, strIssued, strExpiry,
                        licenceFrontUploadedURL, licenceRearUploadedURL,driver_status);
            }
        });
    }
}
