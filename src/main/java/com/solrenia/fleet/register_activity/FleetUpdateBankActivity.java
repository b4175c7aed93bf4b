/*
 * Lets the fleet user edit bank name, account holder, account number and bank code, and sends them
 * together with the rest of the stored profile. onCreate fills the fields from Vars.staFleetInfo
 * and loads the bank list as suggestions for the name field. Submit checks for empty fields, then
 * validateBankReEdit picks the status to send: for status "3" or "4" with changed details it asks
 * for confirmation and sends "6", otherwise it sends the current status. A successful update, the
 * back arrow and the back key all lead to FleetDocumentActivity. A cropped image is kept as a
 * local path; getRetro_UpdatePic uploads such a file on a background thread and submits again once
 * the server returns its name.
 */
package com.solrenia.fleet.register_activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.Result_Upload_Image;
import com.solrenia.fleet.api_response.bank_lookup_info.Res_Bank_Lookup_Info;
import com.solrenia.fleet.api_response.bank_lookup_info.Result_Bank_Lookup_Info;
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

public class FleetUpdateBankActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack, imgBankDocument, imgBankDocumentUpload;
    EditText edtAccountHolderName, edtAccountNumber, edtBankCode;
    AutoCompleteTextView autoBankName;
    RelativeLayout relativeSubmit;
    // Image Picker
    // string image path to server
    String bankDocumentPicturePath = "";
    /**
     * Server name of the bank document. It starts as the stored document, is emptied when a new
     * image is cropped, is set from an upload answer, and is sent with any "documents/" prefix
     * removed.
     */
    String bankDocumentUploadedURL = "";
    TextView txtBankError, txtAccountHolderNameError, txtAccountNumberError, txtBankCodeError;
    LinearLayout linearBankCode, linearBankDocument;

    // Bank Lookup
    ArrayList<Res_Bank_Lookup_Info> bank_info = new ArrayList<>();
    /**
     * Read from the fields on each submit click; validateBankReEdit and the confirmation callback
     * use these values later, so they always hold the last submitted input.
     */
    String strBankName = "", strAccountHolderName = "", strAccountNumber = "", strBankCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_update_bank);
        activity = this;
        init();
        // The bank list is requested once per creation; onFailure requests it again.
        getRetro_AccessBankInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
        getRetro_GetServerTime();
    }
    @Override
    public void onBackPressed() {
        // Every way out (back arrow, back key, cancelling the confirmation) opens the document
        // screen.
        super.onBackPressed();
        // Started without clear flags, so the document screen goes on top of whatever remains in
        // the task.
        Intent intent = new Intent(this, FleetDocumentActivity.class);
        startActivity(intent);
        finish();
    }

    // Android M Permission result
    @Override
    public void onPermissionsGranted(int requestCode) {
        // 1107 is the code onClick passes with the permission request; only that grant opens the
        // cropper, whose result comes back in onActivityResult.
        if (requestCode == 1107) {
            CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        }
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);

        autoBankName = findViewById(R.id.autoBankName);
        edtAccountHolderName = findViewById(R.id.edtAccountHolderName);
        edtAccountNumber = findViewById(R.id.edtAccountNumber);
        edtBankCode = findViewById(R.id.edtBankCode);

        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgBankDocument = findViewById(R.id.imgBankDocument);
        imgBankDocumentUpload = findViewById(R.id.imgBankDocumentUpload);

        txtBankError = findViewById(R.id.txtBankError);

        txtAccountHolderNameError = findViewById(R.id.txtAccountHolderNameError);
        txtAccountNumberError = findViewById(R.id.txtAccountNumberError);
        txtBankCodeError = findViewById(R.id.txtBankCodeError);

        linearBankCode = findViewById(R.id.linearBankCode);
        linearBankDocument = findViewById(R.id.linearBankDocument);

        imgAppBack.setOnClickListener(this);
        imgBankDocument.setOnClickListener(this);
        imgBankDocumentUpload.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);

        // Hide the bank document section, show the bank code section
        linearBankDocument.setVisibility(View.GONE);
        linearBankCode.setVisibility(View.VISIBLE);

        // Load old data
        loadOldData();
    }

    /**
     * Reads Vars.staFleetInfo, so it must already hold the profile when onCreate runs.
     */
    public void loadOldData() {
        autoBankName.setText(Vars.staFleetInfo.getBank_name());
        edtAccountHolderName.setText(Vars.staFleetInfo.getAcc_holder_name());
        edtAccountNumber.setText(Vars.staFleetInfo.getAcc_no());
        edtBankCode.setText(Vars.staFleetInfo.getBranch_code());

        support.showImage(imgBankDocument, support.buildServerImage(Vars.staFleetInfo.getBank_document()));
        // Keeping the stored name means a submit with no new image sends the current document
        // again.
        bankDocumentUploadedURL = Vars.staFleetInfo.getBank_document();
    }

    ArrayAdapter bankAdapter;
    public void loadBank() {
        // A new adapter is made on each load and wraps bank_info itself, so it shows the list as
        // filled just before.
        bankAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_list, bank_info);
        autoBankName.setAdapter(bankAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cropper results are handled; a cancelled crop leaves the shown image and both
        // document fields unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                // Cleared so the old server name is not sent for a newly cropped local image.
                bankDocumentUploadedURL = "";
                bankDocumentPicturePath = resultUri.getPath();
                Picasso.get()
                        .load(new File(bankDocumentPicturePath))
                        .fit()
                        .into(imgBankDocument);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.imgBankDocument:
            case R.id.imgBankDocumentUpload:
                selectedPic = "vehicle_document";
                // From LOLLIPOP on, storage and camera access go through
                // BaseActivity.requestAppPermissions with code 1107, and onPermissionsGranted
                // opens the cropper; below that the cropper opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] permissions = {
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA};
                    super.requestAppPermissions(permissions, 1107);
                } else
                    CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
                break;
            case R.id.relativeSubmit:
                strBankName = autoBankName.getText().toString();
                strAccountHolderName = edtAccountHolderName.getText().toString();
                strAccountNumber = edtAccountNumber.getText().toString();
                strBankCode = edtBankCode.getText().toString();
                // All four checks run, so every empty field shows its error at once rather than
                // only the first.
                boolean error = false;

                // Hidden first, so a field fixed since the last click loses its old error.
                txtBankError.setVisibility(View.GONE);
                txtAccountHolderNameError.setVisibility(View.GONE);
                txtAccountNumberError.setVisibility(View.GONE);
                txtBankCodeError.setVisibility(View.GONE);

                if (strBankName.equals("")) {
                    txtBankError.setVisibility(View.VISIBLE);
                    error = true;
                }
                if (strAccountHolderName.equals("")) {
                    txtAccountHolderNameError.setVisibility(View.VISIBLE);
                    error = true;
                }
                if (strAccountNumber.equals("")) {
                    txtAccountNumberError.setVisibility(View.VISIBLE);
                    error = true;
                }
                // "0" is rejected like an empty code; "00" or "012" would pass, since only exact
                // text is compared.
                if (strBankCode.equals("0") || strBankCode.equals("")) {
                    txtBankCodeError.setVisibility(View.VISIBLE);
                    error = true;
                }
                if (!error) {
                    submitDocument();
                } else
                    support.vibrate(activity);
                break;
        }
    }

    // Update document button click
    public void validateBankReEdit() {
        // Only statuses "3" and "4" compare the input with the stored details; every other status
        // sends its own code without asking.
        if (Vars.staFleetInfo.getStatus().equals("3") || Vars.staFleetInfo.getStatus().equals("4")) {

            // bank details (name, holder, account, bank code) may have been changed
            if (
            strBankName.equals(Vars.staFleetInfo.getBank_name()) &&
              strBankCode.equals(Vars.staFleetInfo.getBranch_code()) &&
              strAccountHolderName.equals(Vars.staFleetInfo.getAcc_holder_name()) &&
              strAccountNumber.equals(Vars.staFleetInfo.getAcc_no())
            ) {
                getRetro_UpdateFleetProfile(strBankName, strAccountHolderName, strAccountNumber, strBankCode,
                        bankDocumentUploadedURL, Vars.staFleetInfo.getStatus());
            }
            else {
                CustomActionWindow.showDoubleButtonWindow(this,
                        getString(R.string.alert_update_confirmation),
                        getString(R.string.update), getString(R.string.cancel),
                        new CustomActionWindow.OnActionResult() {
                            @Override
                            public void onClickYes() {
                                getRetro_UpdateFleetProfile(strBankName, strAccountHolderName, strAccountNumber, strBankCode,
                                        bankDocumentUploadedURL, "6");
                            }
                            @Override
                            public void onClickNo() {
                                onBackPressed();
                            }
                        });
            }
        } else
            getRetro_UpdateFleetProfile(strBankName, strAccountHolderName, strAccountNumber, strBankCode,
                    bankDocumentUploadedURL, Vars.staFleetInfo.getStatus());
    }
    public void submitDocument() {
        // Any exception from validation or from starting the request is caught here and ignored,
        // so no message is shown for it.
        try {
                validateBankReEdit();
        } catch (Exception e) {
        }
    }

    // Update image retrofit
    public void getRetro_UpdatePic(String authToken, String picturePath, String picType) throws JSONException {
        // Shown on the UI thread before compression; each exit of the upload thread hides it again
        // through runOnUiThread.
        showProgress(this);
        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The part uploaded is the file at the path compressImage returns, not picturePath itself.
        File file = new File(compressImage(picturePath));
        // Example: a path ending "crop.jpg" gives extension "jpg", media type "image/jpg" and part
        // filename "crop.jpg" from the text after the last slash.
        String mimeType = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String name = file.getAbsolutePath();
        RequestBody filePart = RequestBody.create(MediaType.parse("image/" + mimeType), file);
        multipartBodyBuilder.addFormDataPart("file", name.substring(name.lastIndexOf("/") + 1), filePart);
        multipartBodyBuilder.addFormDataPart("type", "documents");

        // execute() blocks, so the call runs on its own thread and every view change is posted
        // back with runOnUiThread.
        new Thread(() -> {
            MultipartBody multipartBody = multipartBodyBuilder.build();
            Request request = new Request.Builder()
                    .header("Authorization", authToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(Vars.UPLOAD_URL)
                    .post(multipartBody)
                    .build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // A non-success code hides the progress and throws, which the catch below only
                // logs.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(this));
                    throw new IOException("Error : " + response);
                }
                Gson gson = new Gson();
                Result_Upload_Image result;
                // The body is read once and parsed with Gson into Result_Upload_Image.
                result = gson.fromJson(response.body().string(), Result_Upload_Image.class);
                runOnUiThread(() -> {
                    String reqStatus = result.getStatus();
                    hideProgress(this);
                    if (reqStatus.equals("true")) {
                        // The returned name replaces the document field and submitDocument runs
                        // again, so the profile update carries the uploaded file.
                        bankDocumentUploadedURL = result.getData().getImage_name();
                        submitDocument();
                    } else {
                        support.showAlertWithOutTitle(this, result.getMessage());
                    }
                });
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(this));
                e.printStackTrace();
            }
        }).start();
    }

    /*Get bank list*/
    public void getRetro_AccessBankInfo() {
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getAccessBankLookup(support.buildDBString(this)),
                "master/bank",
                true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        Result_Bank_Lookup_Info reqResp = support.onPojoBuilder(result, Result_Bank_Lookup_Info.class);
                        if ((reqResp != null)) {
                            if (reqResp.getStatus().equals("true")) {
                                // Cleared before adding, so a repeated load does not list banks
                                // twice.
                                bank_info.clear();
                                bank_info.addAll(reqResp.getData());
                                loadBank();
                            }
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                        getRetro_AccessBankInfo();
                    }
                });
    }

    // Update profile
    public void getRetro_UpdateFleetProfile(String strBankName, String strAccountHolderName, String strAccountNumber,
                                            String strBankCode, String bankDocumentUploadedURL, String strStatus) {

        // All profile fields except the bank details, document name and status come unchanged from
        // Vars.staFleetInfo; the logo loses its "company/" prefix and each document its
        // "documents/" prefix, e.g. "documents/a.jpg" becomes "a.jpg".
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getAccessUpdateProfile(
                        support.buildDBString(FleetUpdateBankActivity.this),
                        support.buildAccessToken(FleetUpdateBankActivity.this),

                Vars.staFleetInfo.getCompany_name(),
                Vars.staFleetInfo.getCompany_logo().replace("company/", ""),

                Vars.staFleetInfo.getContact_person(),
                Vars.staFleetInfo.getCompany_reg_no(),
                Vars.staFleetInfo.getCompany_email(),
                Vars.staFleetInfo.getCountry_code(),
                Vars.staFleetInfo.getCompany_phone(),
                Vars.staFleetInfo.getAlt_email(),
                Vars.staFleetInfo.getAlt_phone(),
                Vars.staFleetInfo.getStreet_1(),
                Vars.staFleetInfo.getStreet_2(),
                Vars.staFleetInfo.getTown(),
                Vars.staFleetInfo.getZip_code(),
                Vars.staFleetInfo.getState(),
                Vars.staFleetInfo.getCountry(),
                Vars.staFleetInfo.getCountry_short_name(),

                // bank details - update from this API
                strBankName
                , strAccountNumber,
                strAccountHolderName,
                strBankCode
                ,
                // bankDocument
                bankDocumentUploadedURL.replace("documents/",""),

                // passengerFile
                Vars.staFleetInfo.getPassenger_liability().replace("documents/",""),

                "",
                "",

                // status - update from this API
                strStatus
        ),
                "fleet/profile/update-profile",
                true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        Result_Common reqResp = support.onPojoBuilder(result, Result_Common.class);
                        if ((reqResp != null)) {
                            // Only "false" counts as a rejection and shows the server's message;
                            // any other status is taken as success, shows a toast and returns to
                            // the document screen.
                            if (reqResp.getStatus().equals("false")) {
                                support.showAlertWithOutTitle(FleetUpdateBankActivity.this, reqResp.getMessage());
                            } else {
                                  Toast.makeText(getApplicationContext(), getString(R.string.bank_information_updated), Toast.LENGTH_LONG).show();
                                  Intent intent = new Intent(FleetUpdateBankActivity.this, FleetDocumentActivity.class);
                                  startActivity(intent);
                                  finish();
                              }
                          }
                    }
                    @Override
                    public void onFailure(String msg) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each report resends the same arguments.
                        getRetro_UpdateFleetProfile(strBankName, strAccountHolderName, strAccountNumber, strBankCode,
                                bankDocumentUploadedURL, strStatus);
                    }
                });
    }

}
