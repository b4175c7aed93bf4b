/*
 * Screen on which a fleet works through its registration. onResume draws the checklist from the
 * cached profile, then fetches the profile from the server, stores it and draws the checklist
 * again. Tapping a section opens its edit screen and closes this one. The send button is shown
 * only when both sections are complete and the status is not "3". It asks the server for approval
 * and, on success, starts FleetStatusActivity in a cleared task.
 */
package com.solrenia.fleet.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.fleet_user_info.Result_Fleet_User_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

/**
 * Registration checklist of the fleet: company and bank details, each marked complete or missing
 * from Vars.staFleetInfo. When both are complete and the account is not approved yet, the profile
 * can be sent for approval.
 */
public class FleetDocumentActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    CardView cardCompanyInfo, cardBankInfo;
    TextView txtCompanyStatus, txtBankStatus, txtLogout;
    RelativeLayout relativeSendApproval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_document);
        imgAppBack = findViewById(R.id.imgAppBack);
        cardCompanyInfo = findViewById(R.id.cardCompanyInfo);
        cardBankInfo = findViewById(R.id.cardBankInfo);
        txtCompanyStatus = findViewById(R.id.txtCompanyStatus);
        txtBankStatus = findViewById(R.id.txtBankStatus);
        txtLogout = findViewById(R.id.txtLogout);
        relativeSendApproval = findViewById(R.id.relativeSendApproval);

        imgAppBack.setOnClickListener(this);
        cardCompanyInfo.setOnClickListener(this);
        cardBankInfo.setOnClickListener(this);
        txtLogout.setOnClickListener(this);
        relativeSendApproval.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // activity is the inherited field used by the alerts and by logout; it is set on every
        // resume, so it points at this screen whenever the screen comes back to the front.
        activity = this;
        // The cached profile is shown at once; the fetch replaces it with the server's.
        validateForm();
        getRetro_AccessFleetUserInfo();
    }

    public void validateForm() {
        // Both checks return true when something is missing, so the negation makes company and
        // bank true when a section is complete.
        boolean company = !checkCompanyInfo(), bank = !checkBankInfo();
        txtCompanyStatus.setText(company ? R.string.complete : R.string.missing);
        txtBankStatus.setText(bank ? R.string.complete : R.string.missing);
        // An approved fleet (status "3") editing from its profile has nothing to send.
        boolean approved = "3".equals(Vars.staFleetInfo.getStatus());
        // For example, with both sections complete, any status other than "3" shows the button. If
        // either section is missing, it stays hidden whatever the status.
        relativeSendApproval.setVisibility(company && bank && !approved ? View.VISIBLE : View.GONE);
        // Without approval there is no home screen, so logout is the way out.
        txtLogout.setVisibility(approved ? View.GONE : View.VISIBLE);
    }

    /** True when a field that FleetUpdateCompanyActivity requires is missing. */
    public boolean checkCompanyInfo() {
        // A town of "0" counts as missing, just as an empty one does.
        return support.empty(Vars.staFleetInfo.getCompany_name()) || support.empty(Vars.staFleetInfo.getContact_person())
                || support.empty(Vars.staFleetInfo.getCompany_email()) || support.empty(Vars.staFleetInfo.getCompany_phone())
                || support.empty(Vars.staFleetInfo.getStreet_1()) || support.empty(Vars.staFleetInfo.getTown())
                || Vars.staFleetInfo.getTown().equals("0") || support.empty(Vars.staFleetInfo.getState())
                || support.empty(Vars.staFleetInfo.getZip_code());
    }

    /** True when a field that FleetUpdateBankActivity requires is missing. */
    public boolean checkBankInfo() {
        // A branch code of "0" counts as missing, just as an empty one does.
        return support.empty(Vars.staFleetInfo.getBank_name()) || support.empty(Vars.staFleetInfo.getAcc_holder_name())
                || support.empty(Vars.staFleetInfo.getAcc_no()) || support.empty(Vars.staFleetInfo.getBranch_code())
                || Vars.staFleetInfo.getBranch_code().equals("0");
    }

    @Override
    public void onClick(View view) {
        // Every clickable view shares this one listener, so the view id picks the action.
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            // The edit screens open a new checklist when they close, so this one finishes.
            case R.id.cardCompanyInfo:
                startActivity(new Intent(this, FleetUpdateCompanyActivity.class));
                finish();
                break;
            case R.id.cardBankInfo:
                startActivity(new Intent(this, FleetUpdateBankActivity.class));
                finish();
                break;
            case R.id.relativeSendApproval:
                // The button is only visible when validateForm found both sections complete, so
                // this request goes out only from that state.
                getRetro_SendForApproval();
                break;
            case R.id.txtLogout:
                onLogoutClicked(activity, false);
                break;
        }
    }

    /** Refreshes the stored profile only; unlike BaseActivity's, it does not route elsewhere. */
    @Override
    public void getRetro_AccessFleetUserInfo() {
        // Runs on each resume, so the checklist is brought in line with the server whenever the
        // user returns here.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessFleetUserInfo(support.buildDBString(this), support.buildAccessToken(this)),
                "fleet/profile", true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        Result_Fleet_User_Info reqResp = support.onPojoBuilder(result, Result_Fleet_User_Info.class);
                        // If the result cannot be turned into the response type, nothing happens
                        // and the cached checklist stays on screen.
                        if (reqResp != null) {
                            if (reqResp.getStatus().equals("true")) {
                                support.updateFleetProfileInfo(FleetDocumentActivity.this, reqResp.getData());
                                support.accessFleetUserInfo(FleetDocumentActivity.this);
                                // Runs after both support calls, so the checklist is drawn from
                                // the fetched profile rather than from the one shown on resume.
                                validateForm();
                            } else {
                                // A status other than "true" shows the server's message and leaves
                                // the cached checklist as it is.
                                support.showAlertWithOutTitle(activity, reqResp.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the same request is sent again.
                        getRetro_AccessFleetUserInfo();
                    }
                });
    }

    /**
     * Asks the server to review the fleet profile; the request carries only the database string
     * and the access token.
     */
    public void getRetro_SendForApproval() {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getSendForApproval(support.buildDBString(this), support.buildAccessToken(this)),
                "fleet/profile/request-approval", true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        Result_Common reqResp = support.onPojoBuilder(result, Result_Common.class);
                        if (reqResp != null) {
                            if (reqResp.getStatus().equals("true")) {
                                // Clearing the task leaves FleetStatusActivity as the only screen,
                                // so back cannot return to this checklist.
                                startActivity(new Intent(FleetDocumentActivity.this, FleetStatusActivity.class)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            } else {
                                support.showAlertWithOutTitle(activity, reqResp.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the same request is sent again.
                        getRetro_SendForApproval();
                    }
                });
    }
}
