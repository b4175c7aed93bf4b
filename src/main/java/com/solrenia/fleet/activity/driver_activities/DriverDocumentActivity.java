/*
 * Shows a driver's three document sections (personal, licence, bank), marks each as complete or
 * incomplete, and lets the fleet activate the driver or send an approval request once all are
 * complete. onCreate takes the driver from the intent, init wires the views, and every onResume
 * fetches the profile again. A successful fetch replaces driverDetailInfo and runs validateForm,
 * which calls the three check methods. Each check refills its own message list and returns true on
 * any gap, and the error icons later show those lists through showError. Tapping a card opens that
 * section's editor and closes this screen; the activate row posts a new status and leaves.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;

public class DriverDocumentActivity extends BaseActivity implements View.OnClickListener{
    CardView cardPersonalInfo, cardLicenceInfo, cardBankInfo;
    RelativeLayout relativeActivateDeactivate;
    TextView txtActivateDeactivate;
    ImageView imgAppBack, imgPersonalDocumentSuccess, imgLicenceDocumentSuccess, imgBankDocumentSuccess, imgPersonalDocumentError, imgLicenceDocumentError, imgBankDocumentError;
    Button btnSubmit;
    /**
     * Filled by the check methods with one line per missing field. They are read only when an
     * error icon is tapped, so they always reflect the most recent validateForm run.
     */
    ArrayList<String> PersonalInfoMessage = new ArrayList<>(), LicenceInfoMessage = new ArrayList<>(), BankInfoMessage = new ArrayList<>();
    /**
     * Stays empty unless the intent supplies an id. It is sent as the path id in both API calls.
     */
    String driverId="";
    Res_Driver_Info driverDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_document);

        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            // A passed Res_Driver_Info wins over a bare "driver_id". With only the id,
            // driverDetailInfo stays null until the fetch in onResume succeeds, and the cards
            // ignore a tap until then.
            if(bundle.containsKey("driver_info")){
                driverDetailInfo = (Res_Driver_Info) bundle.getSerializable("driver_info");
                driverId = driverDetailInfo.getId();
            }else if(bundle.containsKey("driver_id")){
                driverId = bundle.getString("driver_id");
            }
        }

        init();
    }

    @Override
    public void onBackPressed() {
        // finish follows the default back handling, and the slide animation runs in the reverse
        // direction of the one used when opening an editor.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The inherited activity field is passed to both API calls and used inside their
        // callbacks, so it is set here before the fetch.
        activity = this;
        // The fetch also runs on the first resume after onCreate. A driver passed in the intent is
        // therefore not validated until this fetch succeeds, and the icons keep their layout
        // defaults until then.
        getRetro_AccessDriverInfo();
    }

    public void init(){
        cardPersonalInfo = findViewById(R.id.cardPersonalInfo);
        cardLicenceInfo = findViewById(R.id.cardLicenceInfo);
        cardBankInfo = findViewById(R.id.cardBankInfo);

        imgAppBack = findViewById(R.id.imgAppBack);

        relativeActivateDeactivate = findViewById(R.id.relativeActivateDeactivate);
        txtActivateDeactivate = findViewById(R.id.txtActivateDeactivate);

        imgPersonalDocumentSuccess = findViewById(R.id.imgPersonalDocumentSuccess);
        imgLicenceDocumentSuccess = findViewById(R.id.imgLicenceDocumentSuccess);
        imgBankDocumentSuccess = findViewById(R.id.imgBankDocumentSuccess);
        imgPersonalDocumentError = findViewById(R.id.imgPersonalDocumentError);
        imgLicenceDocumentError = findViewById(R.id.imgLicenceDocumentError);
        imgBankDocumentError = findViewById(R.id.imgBankDocumentError);

        cardPersonalInfo.setOnClickListener(this);
        cardLicenceInfo.setOnClickListener(this);
        cardBankInfo.setOnClickListener(this);

        imgPersonalDocumentError.setOnClickListener(this);
        imgLicenceDocumentError.setOnClickListener(this);
        imgBankDocumentError.setOnClickListener(this);

        imgAppBack.setOnClickListener(this);

        relativeActivateDeactivate.setOnClickListener(this);
    }

    public void validateForm(){
        // Becomes true as soon as any of the three checks reports a gap, and once true it stays
        // true.
        boolean donotShowbtn = false;
        // The check methods return true on error, so a false result means the section is complete.
        // The success icon is shown and the error icon hidden.
        if(!checkPersonalInfo()){
            imgPersonalDocumentSuccess.setVisibility(View.VISIBLE);
            imgPersonalDocumentError.setVisibility(View.GONE);
        }else{
            donotShowbtn = true;
            imgPersonalDocumentSuccess.setVisibility(View.GONE);
            imgPersonalDocumentError.setVisibility(View.VISIBLE);
        }
        if(!checkLicenceInfo()){
            imgLicenceDocumentSuccess.setVisibility(View.VISIBLE);
            imgLicenceDocumentError.setVisibility(View.GONE);
        }else{
            donotShowbtn = true;
            imgLicenceDocumentSuccess.setVisibility(View.GONE);
            imgLicenceDocumentError.setVisibility(View.VISIBLE);
        }
        if(!checkBankInfo()){
            imgBankDocumentSuccess.setVisibility(View.VISIBLE);
            imgBankDocumentError.setVisibility(View.GONE);
        }else{
            donotShowbtn = true;
            imgBankDocumentSuccess.setVisibility(View.GONE);
            imgBankDocumentError.setVisibility(View.VISIBLE);
        }

        // The activate button is shown only when all checked documents are complete
        if((donotShowbtn == false) && (!driverDetailInfo.getDriver_status().equals("3"))) {
            relativeActivateDeactivate.setVisibility(View.VISIBLE);
            // The label matches what a tap will send: "activate" goes with status "3", and "send
            // approval request" goes with status "2".
            if(App_Setting.can_fleet_approve_driver.equals("true")){
                txtActivateDeactivate.setText(R.string.activate);
            }else{
                txtActivateDeactivate.setText(R.string.send_approval_request);
            }
        }
        else {
            relativeActivateDeactivate.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The cards hand on driverDetailInfo, so they wait until a fetch has filled it.
        if (driverDetailInfo == null && view instanceof CardView) return;
        switch (view.getId()){
            case R.id.cardPersonalInfo:
                // finish removes this screen, so backing out of the editor does not come back
                // here. The driver object travels as the "driver_info" extra, which is the same
                // key onCreate reads.
                startActivity(new Intent(DriverDocumentActivity.this, DriverRegisterActivity.class).putExtra("driver_info", driverDetailInfo));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                break;
            case R.id.cardLicenceInfo:
                startActivity(new Intent(DriverDocumentActivity.this, DriverLicenceActivity.class).putExtra("driver_info", driverDetailInfo));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                break;
            case R.id.cardBankInfo:
                startActivity(new Intent(DriverDocumentActivity.this, DriverBankActivity.class).putExtra("driver_info", driverDetailInfo));
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
                finish();
                break;
            // These icons can only be tapped while visible, and validateForm shows them only after
            // their check has added at least one message.
            case R.id.imgPersonalDocumentError:
                showError(PersonalInfoMessage);
                break;
            case R.id.imgLicenceDocumentError:
                showError(LicenceInfoMessage);
                break;
            case R.id.imgBankDocumentError:
                showError(BankInfoMessage);
                break;
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.relativeActivateDeactivate:
                getRetro_AccessUpdateDriverStatus();
                break;
        }
    }

    /**
     * Returns true when any personal field is missing. The list is cleared first so that repeated
     * validations do not pile up duplicate lines.
     */
    public boolean checkPersonalInfo(){
        boolean error = false;

        PersonalInfoMessage.clear();
        if(driverDetailInfo.getName().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_name) + " " + getString(R.string.missing));
        }
        // A single message covers both the country code and the number, so it appears if either
        // one is empty.
        if(driverDetailInfo.getCcp().equals("") || driverDetailInfo.getPhone().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_phone_number) + " " + getString(R.string.missing));
        }

        // The email checks run only when the setting is "true". An email that is both empty and
        // unverified adds two lines.
        if(App_Setting.email_mandatory.equals("true")) {
            if (driverDetailInfo.getEmail().equals("")) {
                error = true;
                PersonalInfoMessage.add(getString(R.string.pi_email) + " " + getString(R.string.missing));
            }
            if (driverDetailInfo.getEmail_verified().equals("0")) {
                error = true;
                PersonalInfoMessage.add(getString(R.string.pi_email) + " " + getString(R.string.not_verified));
            }
        }
        if(driverDetailInfo.getImage().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_profile_pic) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getAddress().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_address) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getCity().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_city) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getState().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_state) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getGender().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_gender) + " " + getString(R.string.missing));
        }
        // The identity card number counts as missing when it is null as well as when it is empty.
        if(driverDetailInfo.getId_card() ==null || driverDetailInfo.getId_card().equals("")){
            error = true;
            PersonalInfoMessage.add(getString(R.string.pi_identity_card_no) + " " + getString(R.string.missing));
        }

        return error;
    }

    /**
     * Checks five licence fields. The issue and expiry dates are tested only for emptiness, not
     * for validity or order.
     */
    public boolean checkLicenceInfo(){
        boolean error = false;

        LicenceInfoMessage.clear();
        if(driverDetailInfo.getLicence_info().getDl_number().equals("")){
            error = true;
            LicenceInfoMessage.add(getString(R.string.licence_number) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getLicence_info().getIssued().equals("")){
            error = true;
            LicenceInfoMessage.add(getString(R.string.licence_issued_date) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getLicence_info().getExpiry().equals("")){
            error = true;
            LicenceInfoMessage.add(getString(R.string.licence_expiry_on) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getLicence_info().getFront_image().equals("")){
            error = true;
            LicenceInfoMessage.add(getString(R.string.licence_img_front) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getLicence_info().getRear_image().equals("")){
            error = true;
            LicenceInfoMessage.add(getString(R.string.licence_img_rear) + " " + getString(R.string.missing));
        }

        return error;
    }

    public boolean checkBankInfo(){
        boolean error = false;

        BankInfoMessage.clear();
        // A bank is treated as missing when its id is "0", unlike the other fields, which are
        // tested against an empty string.
        if(driverDetailInfo.getAccount_info().getBank_id().equals("0")){
            error = true;
            BankInfoMessage.add(getString(R.string.bank_name) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getAccount_info().getAccount_holder_name().equals("")){
            error = true;
            BankInfoMessage.add(getString(R.string.bank_account_holder_name) + " " + getString(R.string.missing));
        }
        if(driverDetailInfo.getAccount_info().getAccount_number().equals("")){
            error = true;
            BankInfoMessage.add(getString(R.string.bank_account_number) + " " + getString(R.string.missing));
        }

        return error;
    }

    public void showError(ArrayList<String> arrStringError){
        // Both callbacks are empty, so the window only displays the joined lines under a single OK
        // button.
        CustomActionWindow.showSingleButtonWindow(this, getErrorMessage(arrStringError), getString(R.string.ok), new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
            }

            @Override
            public void onClickNo() {
            }
        });
    }

    /**
     * Appends a newline after each entry. For example, ["Name missing", "City missing"] becomes
     * "Name missing\nCity missing\n", and an empty list gives "".
     */
    public String getErrorMessage(ArrayList<String> arrStringError){
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<arrStringError.size();i++){
            sb.append(arrStringError.get(i));
            sb.append("\n");
        }
        return sb.toString();
    }

    public void getRetro_AccessDriverInfo(){
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity), support.buildAccessToken(activity), driverId), "driver/profile/{driver_id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object data) {
                Result_Driver_Info resultDriverInfo = support.onPojoBuilder(data, Result_Driver_Info.class);
                // A result that cannot be parsed is ignored without any message. A status other
                // than "true" shows the server's message and keeps the previous driverDetailInfo.
                if (resultDriverInfo != null) {
                    if (resultDriverInfo.getStatus().equals("true")) {
                        // Only a successful fetch replaces the driver and reruns validation, which
                        // refreshes the icons, the message lists and the activate row.
                        driverDetailInfo = resultDriverInfo.data;
                        validateForm();
                    } else {
                        support.showAlertWithOutTitle(activity, resultDriverInfo.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(String failureReason) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessDriverInfo();
            }
        });
    }

    public void getRetro_AccessUpdateDriverStatus(){
        // The status is chosen again on every call, including each retry. It is "3" when the fleet
        // may approve drivers and "2" otherwise.
        String status = "2";
        if(App_Setting.can_fleet_approve_driver.equals("true")){
            status = "3";
        }
        // The anonymous callback needs an effectively final copy, because status is reassigned
        // above.
        final String finalStatus = status;

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateDriverStatus(support.buildDBString(activity), support.buildAccessToken(activity), driverId, status), "driver/profile/update-account-status/{id}", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object data) {
                Result_Common resultCommon = support.onPojoBuilder(data, Result_Common.class);
                if (resultCommon != null) {
                    if (resultCommon.getStatus().equals("true")) {
                        // Both shared refresh flags in Vars are raised before this screen
                        // navigates away.
                        Vars.DRIVER_LIST_REFRESH = true;
                        Vars.DRIVER_INFO_REFRESH = true;
                        // With status "3" the driver's info screen opens for the same driverId.
                        // Otherwise the home screen opens with "redirect" set to "Driver".
                        if(finalStatus.equals("3")){
                            startActivity(new Intent(activity, DriverInfoActivity.class).putExtra("driver_id", driverId));
                        }else {
                            startActivity(new Intent(activity, HomeActivity.class).putExtra("redirect", "Driver"));
                        }
                        // This screen closes after either route, so it does not stay on the back
                        // stack once the status has changed.
                        finish();
                    } else {
                        support.showAlertWithOutTitle(activity, resultCommon.getMessage());
                    }
                }
            }
            @Override
            public void onFailure(String failureReason) {
                // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                getRetro_AccessUpdateDriverStatus();
            }
        });
    }
}
