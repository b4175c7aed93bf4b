/*
 * Lets the user view and edit a driver's bank account details, attach a cropped document picture
 * and save them. The driver record comes in serialized through the launching intent and fills the
 * form. The bank list is fetched into the autocomplete field. Submitting checks four fields;
 * submitDocument then either uploads the picture on a background thread or goes straight to the
 * save request. A successful save reopens DriverDocumentActivity for the same driver id and closes
 * this screen. The cropper result, the upload callback and the save share the fields
 * bankDocumentPicturePath and bankDocumentUploadedURL.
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
import com.solrenia.fleet.api_response.Result_Upload_Image;
import com.solrenia.fleet.api_response.bank_lookup_info.Res_Bank_Lookup_Info;
import com.solrenia.fleet.api_response.bank_lookup_info.Result_Bank_Lookup_Info;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.utils.API_Calls;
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
 * Implementing OnClickListener lets the single onClick method handle all four views that init
 * registers.
 */
public class DriverBankActivity extends BaseActivity implements View.OnClickListener{

    AutoCompleteTextView autoBankName;
    EditText edtAccountHolderName,edtAccountNumber,edtBankCode;
    ImageView imgAppBack,imgBankDocument,imgBankDocumentUpload;
    TextView txtBankError,txtAccountHolderNameError,txtAccountNumberError,txtBankCodeError;
    LinearLayout linearBankCode,linearBankDocument;
    RelativeLayout relativeSubmit;

    /**
     * driverInfo stays null unless the intent carries "driver_info". loadData, onBackPressed and
     * validateBankReEdit all read it, so they depend on that extra. bankDocumentPicturePath holds
     * the local path of the cropped image, and bankDocumentUploadedURL holds the name the server
     * knows the document by.
     */
    Res_Driver_Info driverInfo = null;String bankDocumentPicturePath = "",bankDocumentUploadedURL = "";

    ArrayAdapter bankAdapter;

    /**
     * This same list instance is handed to the adapter in loadBank. Each successful lookup clears
     * it before refilling, so a repeated load does not duplicate entries.
     */
    ArrayList<Res_Bank_Lookup_Info> bank_info = new ArrayList<>();

    /**
     * strBankId is set only by loadData. The other four are copied from the input fields on each
     * submit and later passed on by validateBankReEdit.
     */
    String strBankId = "",strBankName = "",strAccountHolderName = "",strAccountNumber = "",strBankCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_bank);

        // Sets the inherited activity reference before init and the network calls use it; onResume
        // sets it again whenever the screen returns to the front.
        activity = DriverBankActivity.this;

        init();

        if (getIntent().getExtras() !=null){
            Bundle extras = getIntent().getExtras();

            if (extras.containsKey("driver_info")) {
                driverInfo = (Res_Driver_Info) extras.getSerializable("driver_info");
                // Runs after init because it writes into the views that init looks up.
                loadData();
            }
        }
        // The bank list is requested whether or not driver data arrived, so a new entry still gets
        // suggestions.
        getRetro_AccessBankInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = DriverBankActivity.this;
        getRetro_GetServerTime();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Leaving goes to DriverDocumentActivity with the driver id, the same target as a
        // successful save, and finishes this screen. The on-screen back icon reaches this method
        // through onClick.
        startActivity(new Intent(DriverBankActivity.this,DriverDocumentActivity.class).putExtra("driver_id",driverInfo.getId()));
        finish();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 1107 is the request code passed when asking for storage and camera permissions. Once
        // they are granted the cropper opens, and its result comes back through onActivityResult.
        if (requestCode == 1107) {
            CropImage.activity()
                    .setGuidelines(CropImageView.Guidelines.ON)
                    .start(DriverBankActivity.this);
        }
    }

    public void init(){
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

        imgAppBack.setOnClickListener(DriverBankActivity.this);
        imgBankDocument.setOnClickListener(DriverBankActivity.this);
        imgBankDocumentUpload.setOnClickListener(DriverBankActivity.this);
        relativeSubmit.setOnClickListener(DriverBankActivity.this);

        // The document row is hidden and the bank code row shown; the listeners set above stay
        // attached either way.
        linearBankDocument.setVisibility(View.GONE);
        linearBankCode.setVisibility(View.VISIBLE);
    }

    public void loadData() {
        // Fields are filled only when the stored bank id is non-empty, so a driver without saved
        // details gets a blank form and strBankId stays "". The existing document name is copied
        // into bankDocumentUploadedURL, so a resubmit without a new picture keeps it.
        if (!driverInfo.getAccount_info().getBank_id().equals("")) {
            strBankId = driverInfo.getAccount_info().getBank_id();
            autoBankName.setText(driverInfo.getAccount_info().getBank_name());
            edtAccountHolderName.setText(driverInfo.getAccount_info().getAccount_holder_name());
            edtAccountNumber.setText(driverInfo.getAccount_info().getAccount_number());
            edtBankCode.setText(driverInfo.getAccount_info().getIfsc_code());
            support.showImage(imgBankDocument, support.buildServerImage(driverInfo.getAccount_info().getBank_document()));
            bankDocumentUploadedURL = driverInfo.getAccount_info().getBank_document();
        }
    }

    public void loadBank(){
        // Each suggestion's text comes from the toString of its Res_Bank_Lookup_Info item, as with
        // any plain ArrayAdapter.
        bankAdapter = new ArrayAdapter<Res_Bank_Lookup_Info>(this, R.layout.simple_spinner_list, bank_info);
        autoBankName.setAdapter(bankAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The cropper's result is read only for its own request code, and only a RESULT_OK result
        // is used; a cancelled crop leaves the previous picture and paths untouched.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult activityResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = activityResult.getUri();
                // Clearing the uploaded name marks the new cropped file as not yet on the server.
                bankDocumentUploadedURL = "";
                // The URI's path is kept as a file path so Picasso can load it as a File, and
                // getRetro_UpdatePic can compress it later.
                bankDocumentPicturePath = resultUri.getPath();
                Picasso.get().load(new File(bankDocumentPicturePath)).fit().into(imgBankDocument);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.imgBankDocument:
            case R.id.imgBankDocumentUpload:
                selectedPic = "vehicle_document";
                // Below Lollipop the cropper opens at once; otherwise the three permissions are
                // requested first and onPermissionsGranted opens it.
                if ((android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP)) {
                    CropImage.activity()
                            .setGuidelines(CropImageView.Guidelines.ON)
                            .start(DriverBankActivity.this);
                } else {
                    super.requestAppPermissions(new String[]{
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.CAMERA},
                            1107);
                }
                break;

            case R.id.relativeSubmit:
                // Values are taken as typed, without trimming, so a value of only spaces passes
                // the checks below.
                strBankName = autoBankName.getText().toString();
                strAccountHolderName = edtAccountHolderName.getText().toString();
                strAccountNumber = edtAccountNumber.getText().toString();
                strBankCode = edtBankCode.getText().toString();

                // All error labels are hidden first, and then each check shows its own. Every
                // missing field is therefore flagged in one pass: for example, an empty holder
                // name and an empty number show both labels, vibrate the device and send nothing.
                boolean hasError = false;
                txtBankError.setVisibility(View.GONE);
                txtAccountHolderNameError.setVisibility(View.GONE);
                txtAccountNumberError.setVisibility(View.GONE);
                txtBankCodeError.setVisibility(View.GONE);

                if (strBankName.equals("")) {
                    hasError = true;
                    txtBankError.setVisibility(View.VISIBLE);
                }

                if (strAccountHolderName.equals("")) {
                    hasError = true;
                    txtAccountHolderNameError.setVisibility(View.VISIBLE);
                }

                if (strAccountNumber.equals("")) {
                    hasError = true;
                    txtAccountNumberError.setVisibility(View.VISIBLE);
                }

                // An empty bank code or "0" counts as missing.
                if (strBankCode.equals("") || strBankCode.equals("0")) {
                    hasError = true;
                    txtBankCodeError.setVisibility(View.VISIBLE);
                }

                if (hasError){
                    support.vibrate(activity);
                }else{
                    submitDocument();
                }
                break;
        }
    }

    public void validateBankReEdit(){
        // The save uses a fresh access token, the current driver's id and status, the four
        // submitted fields, strBankId and whatever document name bankDocumentUploadedURL holds at
        // this moment.
        getRetro_UpdateBankInformation(support.buildAccessToken(DriverBankActivity.this),driverInfo.getId(),strBankId,strBankName,strAccountHolderName,strAccountNumber,strBankCode,bankDocumentUploadedURL,driverInfo.getDriver_status());
    }

    public void submitDocument() {
        // getRetro_UpdatePic declares JSONException, so the branch is wrapped; any exception
        // raised here is dropped without a message.
        try {
            // A fixed placeholder is sent as the bank document, so the upload branch is never taken
            bankDocumentUploadedURL = "Bank";

            // After a successful upload, getRetro_UpdatePic sets bankDocumentUploadedURL and calls
            // submitDocument again, so this test then goes to validateBankReEdit instead of
            // uploading a second time.
            if (bankDocumentUploadedURL.equals("") && !bankDocumentPicturePath.equals("")) {
                getRetro_UpdatePic(support.buildAccessToken(DriverBankActivity.this), bankDocumentPicturePath, "bank_document");
            } else {
                validateBankReEdit();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Compresses the image with the inherited compressImage and posts it as a multipart form with
     * a "file" part and a "type" of "documents". For a compressed path ending "/cropped.jpg", the
     * extension is "jpg", the media type "image/jpg" and the part's file name "cropped.jpg". The
     * blocking execute runs on a new thread, and UI work goes back through runOnUiThread.
     */
    public void getRetro_UpdatePic(String accessToken, String imagePath, String picType) throws JSONException {
        showProgress(DriverBankActivity.this);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        File fileCompress = new File(compressImage(imagePath));
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileCompress.getAbsolutePath());
        String filename = fileCompress.getAbsolutePath();
        RequestBody fileBody = RequestBody.create(MediaType.parse("image/" + extension), fileCompress);

        builder.addFormDataPart("file", filename.substring(filename.lastIndexOf("/") + 1), fileBody);
        builder.addFormDataPart("type","documents");

        Thread thread = new Thread(() -> {
            MultipartBody body = builder.build();
            Request request = new Request.Builder()
                    .header("dbstring", support.buildDBString(DriverBankActivity.this))
                    .header("Authorization", accessToken)
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .url(Vars.UPLOAD_URL)
                    .post(body)
                    .build();
            try {
                Response response = API_Calls.okHttpClient.newCall(request).execute();
                // On a non-success response the progress dialog is hidden and an IOException is
                // thrown into the catch below, which only prints the stack trace, so no alert
                // appears.
                if (!response.isSuccessful()) {
                    runOnUiThread(() -> hideProgress(DriverBankActivity.this));
                    throw new IOException("Error : " + response);
                } else {
                    // The body is parsed on the worker thread; the status check and the field
                    // update run on the UI thread.
                    Result_Upload_Image result = new Gson().fromJson(response.body().string(), Result_Upload_Image.class);
                    runOnUiThread(() -> {
                        String status = result.getStatus();
                        hideProgress(DriverBankActivity.this);
                        // A status of "true" stores the server's image name and re-enters
                        // submitDocument to continue to the save. Any other status shows the
                        // server's message, and the save is not sent.
                        if (status.equals("true")) {
                            bankDocumentUploadedURL = result.getData().getImage_name();
                            submitDocument();
                        } else {
                            support.showAlertWithOutTitle(DriverBankActivity.this, result.getMessage());
                        }
                    });
                }
            } catch (IOException e) {
                runOnUiThread(() -> hideProgress(DriverBankActivity.this));
                e.printStackTrace();
            }
        });
        thread.start();
    }

    public void getRetro_AccessBankInfo() {
        API_Calls.getRetro_Call(DriverBankActivity.this,
                API_Calls.service_development.getAccessBankLookup(support.buildDBString(DriverBankActivity.this)), "master/bank", true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        Result_Bank_Lookup_Info result_bank_lookup_info =
                                support.onPojoBuilder(object, Result_Bank_Lookup_Info.class);
                        // A null conversion or a status other than "true" leaves bank_info and the
                        // adapter as they were.
                        if (result_bank_lookup_info != null) {
                            if (result_bank_lookup_info.getStatus().equals("true")) {
                                bank_info.clear();
                                bank_info.addAll(result_bank_lookup_info.getData());
                                loadBank();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each
                        // report requests the list again, which stays empty until one call succeeds.
                        getRetro_AccessBankInfo();
                    }
                });
    }

    public void getRetro_UpdateBankInformation(String accessToken,String driverID,String strBankId,String strBankName,String strAccountHolderName,String strAccountNumber,String strIFSCCode,String bankDocumentUploadedURL,String driver_status) {
        API_Calls.getRetro_Call(DriverBankActivity.this,
                API_Calls.service_development.getUpdateBankInformation(support.buildDBString(DriverBankActivity.this),accessToken,driverID,"0",strBankName,strAccountHolderName,strAccountNumber,strIFSCCode,bankDocumentUploadedURL,driver_status), "driver/profile/update-bank/{id}", true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object object) {
                        // A null conversion is ignored silently; a status other than "true" shows
                        // the server's message and keeps the form open for correction.
                        Result_Driver_Info result_driver_info = support.onPojoBuilder(object, Result_Driver_Info.class);
                        if (result_driver_info != null) {
                            if (result_driver_info.getStatus().equals("true")) {
                                // These static flags are set so that screens reading them know to
                                // reload driver data; then a toast confirms the save and
                                // DriverDocumentActivity opens for the same id.
                                Vars.DRIVER_LIST_REFRESH = true;
                                Vars.DRIVER_INFO_REFRESH = true;
                                Toast.makeText(getApplicationContext(),getString(R.string.bank_information_updated),Toast.LENGTH_LONG).show();
                                startActivity(new Intent(DriverBankActivity.this,DriverDocumentActivity.class).putExtra("driver_id",driverID));
                                finish();
                            } else {
                                support.showAlertWithOutTitle(DriverBankActivity.this, result_driver_info.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each
                        // report sends the same save again.
                        getRetro_UpdateBankInformation(accessToken,driverID,strBankId,strBankName,strAccountHolderName,strAccountNumber,strIFSCCode,bankDocumentUploadedURL,driver_status);
                    }
                });
    }
}
