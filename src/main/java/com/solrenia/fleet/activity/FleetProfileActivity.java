/*
 * Shows the fleet company's profile from Vars.staFleetInfo and keeps it current from the
 * "fleet/profile" request. onCreate fills the views from the stored info straight away, then
 * onResume and pull-to-refresh fetch the profile. A successful reply updates the stored info
 * through support.updateFleetProfileInfo and support.accessFleetUserInfo, and loadData then
 * redraws from Vars.staFleetInfo. A more/less link toggles some optional rows, the edit icon
 * appears only for status "3", and the other taps lead to change password, the document screen or
 * logout.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.fleet_user_info.Result_Fleet_User_Info;
import com.solrenia.fleet.register_activity.FleetDocumentActivity;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

public class FleetProfileActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgEdit, imgAppBack, imgFleetLogo, imgPassengerLiability;
    TextView txtChangePassword, txtMoreLess;
    LinearLayout linearAltEmail, linearPassengerLiability, linearAltPhone, linearAddress;
    RelativeLayout relativeLogout;
    TextView txtCompanyName, txtContactPerson, txtRegisterNo, txtPhoneNumber, txtEmailAddress, txtAltEmailAddress,
            txtAltPhone, txtAddress, txtBankName, txtBankAccountHolderName, txtBankAccountNo, txtBankCode;

    /**
     * Starts false; init's call to loadLessMoreData flips it to true, so the screen opens
     * collapsed with the "more" label.
     */
    boolean isMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_profile);

        swipeActivity = findViewById(R.id.swipeActivity);
        // Registered before init and loadData, because getRetro_AccessFleetUserInfo reads
        // swipeActivity.isRefreshing().
        swipeActivity.setOnRefreshListener(this::getRetro_AccessFleetUserInfo);
        swipeActivity.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        init();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getRetro_AccessFleetUserInfo();
    }

    public void init() {
        imgEdit = findViewById(R.id.imgEdit);
        imgAppBack = findViewById(R.id.imgAppBack);
        imgFleetLogo = findViewById(R.id.imgFleetLogo);

        imgPassengerLiability = findViewById(R.id.imgPassengerLiability);

        txtChangePassword = findViewById(R.id.txtChangePassword);
        txtMoreLess = findViewById(R.id.txtMoreLess);
        linearAltEmail = findViewById(R.id.linearAltEmail);
        linearAltPhone = findViewById(R.id.linearAltPhone);
        linearAddress = findViewById(R.id.linearAddress);
        linearPassengerLiability = findViewById(R.id.linearPassengerLiability);

        relativeLogout = findViewById(R.id.relativeLogout);

        //Company Info
        txtCompanyName = findViewById(R.id.txtCompanyName);
        txtContactPerson = findViewById(R.id.txtContactPerson);
        txtRegisterNo = findViewById(R.id.txtRegisterNo);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        txtEmailAddress = findViewById(R.id.txtEmailAddress);
        txtAltEmailAddress = findViewById(R.id.txtAltEmailAddress);
        txtAltPhone = findViewById(R.id.txtAltPhone);
        txtAddress = findViewById(R.id.txtAddress);
        txtBankName = findViewById(R.id.txtBankName);
        txtBankAccountHolderName = findViewById(R.id.txtBankAccountHolderName);
        txtBankAccountNo = findViewById(R.id.txtBankAccountNo);
        txtBankCode = findViewById(R.id.txtBankCode);

        imgEdit.setOnClickListener(this);
        imgAppBack.setOnClickListener(this);
        txtMoreLess.setOnClickListener(this);
        txtChangePassword.setOnClickListener(this);
        relativeLogout.setOnClickListener(this);

        loadLessMoreData();
    }

    public void loadLessMoreData() {
        // Each call flips the state; true collapses and false expands. Alternate email and
        // passenger liability stay hidden in both states, so only address and alternate phone
        // change.
        isMore = !isMore;
        if (isMore) {
            txtMoreLess.setText(R.string.more);
            linearAltEmail.setVisibility(View.GONE);
            linearAddress.setVisibility(View.GONE);
            linearAltPhone.setVisibility(View.GONE);
            linearPassengerLiability.setVisibility(View.GONE);

        } else {
            txtMoreLess.setText(R.string.less);
            linearAltEmail.setVisibility(View.GONE);
            linearAddress.setVisibility(View.VISIBLE);
            linearAltPhone.setVisibility(View.VISIBLE);
            linearPassengerLiability.setVisibility(View.GONE);
        }
    }

    /**
     * Reads only Vars.staFleetInfo, never the reply, so a new profile appears only after that
     * shared object has been updated.
     */
    public void loadData() {

        support.showImage(imgFleetLogo, support.buildServerImage(Vars.staFleetInfo.getCompany_logo()),
                R.drawable.ic_dummy_user);

        support.showImage(imgPassengerLiability, support.buildServerImage(Vars.staFleetInfo.getPassenger_liability())
                , R.drawable.ic_dummy_user);

        txtCompanyName.setText(Vars.staFleetInfo.getCompany_name());
        txtContactPerson.setText(Vars.staFleetInfo.getContact_person());
        txtRegisterNo.setText(Vars.staFleetInfo.getCompany_reg_no());
        // Shown as country code and number joined by "-", for example "44-5550100".
        txtPhoneNumber.setText(Vars.staFleetInfo.getCountry_code() + "-" + Vars.staFleetInfo.getCompany_phone());
        txtEmailAddress.setText(Vars.staFleetInfo.getCompany_email());

        txtAltPhone.setText(Vars.staFleetInfo.getAlt_phone());
        txtAltEmailAddress.setText(Vars.staFleetInfo.getAlt_email());
        txtAddress.setText(formatAddress());

        txtBankName.setText(Vars.staFleetInfo.getBank_name());
        txtBankAccountHolderName.setText(Vars.staFleetInfo.getAcc_holder_name());
        txtBankAccountNo.setText(Vars.staFleetInfo.getAcc_no());
        txtBankCode.setText(Vars.staFleetInfo.getBranch_code());

        // Only the exact status string "3" shows the edit icon; any other value hides it.
        if (Vars.staFleetInfo.getStatus().equals("3")) {
            imgEdit.setVisibility(View.VISIBLE);
        } else {
            imgEdit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                finish();
                break;

            case R.id.imgEdit:
                startActivity(new Intent(this, FleetDocumentActivity.class));
                break;

            case R.id.txtMoreLess:
                loadLessMoreData();
                break;

            case R.id.txtChangePassword:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;

            case R.id.relativeLogout:
                onLogoutClicked(activity, false);
                break;
        }
    }

    @Override
    public void getRetro_AccessFleetUserInfo() {
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getAccessFleetUserInfo(support.buildDBString(this), support.buildAccessToken(this)),
                "fleet/profile", !swipeActivity.isRefreshing(), new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object response) {
                // onFailure does not clear the indicator, so a retry that began with
                // pull-to-refresh still sees isRefreshing and passes false again.
                swipeActivity.setRefreshing(false);
                Result_Fleet_User_Info pojo = support.onPojoBuilder(response, Result_Fleet_User_Info.class);
                if (pojo != null) {
                    if (pojo.getStatus().equals("true")) {// API call true
                        // for fleet general info , to refresh the all over the app.
                        support.updateFleetProfileInfo(FleetProfileActivity.this, pojo.getData());
                        // Must run before loadData, which reads the shared object these two calls
                        // refresh.
                        support.accessFleetUserInfo(FleetProfileActivity.this);
                        loadData();
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                // Resends right away with the same access token built fresh from support.
                getRetro_AccessFleetUserInfo();
            }
        });
    }

    /**
     * Adds each non-empty part followed by ", " except the zip code: street 1 "Main Rd" and town
     * "Lakeside", with the rest empty, give "Main Rd, Lakeside, ". All empty parts give "".
     */
    public String formatAddress() {
        String strAddress = "";
        if (!Vars.staFleetInfo.getStreet_1().equals("")) {
            strAddress = strAddress + Vars.staFleetInfo.getStreet_1() + ", ";
        }
        if (!Vars.staFleetInfo.getStreet_2().equals("")) {
            strAddress = strAddress + Vars.staFleetInfo.getStreet_2() + ", ";
        }
        if (!Vars.staFleetInfo.getTown_name().equals("")) {
            strAddress = strAddress + Vars.staFleetInfo.getTown_name() + ", ";
        }
        if (!Vars.staFleetInfo.getState().equals("")) {
            strAddress = strAddress + Vars.staFleetInfo.getState() + ", ";
        }
        if (!Vars.staFleetInfo.getZip_code().equals("")) {
            strAddress = strAddress + Vars.staFleetInfo.getZip_code();
        }

        return strAddress;
    }
}
