/*
 * Screen that loads the support contact from master/admin-info and lets the user dial or mail it.
 * onCreate binds the views and click handlers, then starts the request. A "true" status stores the
 * details in adminInfo and fills the three text views. A false status shows an error alert, and a
 * failed call is sent again. The call and mail buttons both read adminInfo, and startAction is the
 * single place where their intents are launched.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Res_Admin_Info;
import com.solrenia.fleet.api_response.Result_Admin_Info;
import com.solrenia.fleet.utils.API_Calls;

/**
 * Shows the operator's support contact, with call and mail actions.
 */
public class SupportActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    TextView txtContactName, txtPhoneNumber, txtEmail;
    Button btnCall, btnEmail;
    /** Null until the details arrive; the actions do nothing before then. */
    Res_Admin_Info adminInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        imgAppBack = findViewById(R.id.imgAppBack);
        txtContactName = findViewById(R.id.txtContactName);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        txtEmail = findViewById(R.id.txtEmail);
        btnCall = findViewById(R.id.btnCall);
        btnEmail = findViewById(R.id.btnEmail);
        imgAppBack.setOnClickListener(this);
        btnCall.setOnClickListener(this);
        btnEmail.setOnClickListener(this);
        // The request starts only after every view is bound, because the success handler writes
        // into the text views.
        getRetro_AccessAdminDetails();
    }

    public void getRetro_AccessAdminDetails() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAdminDetails(support.buildDBString(activity)),
                "master/admin-info", true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        // A null from onPojoBuilder is passed over silently: there is no alert and
                        // no retry, and adminInfo stays null.
                        Result_Admin_Info reqResp = support.onPojoBuilder(result, Result_Admin_Info.class);
                        if (reqResp != null) {
                            if (reqResp.getStatus().equals("true")) {
                                // The contact is kept here so that onClick can build the dial and
                                // mail intents from the same data that is shown.
                                adminInfo = reqResp.getData();
                                txtContactName.setText(adminInfo.getContact_name());
                                // The shown number comes from formatPhoneCCP over ccp and phone,
                                // the same call the dial action uses to build its number.
                                txtPhoneNumber.setText(support.formatPhoneCCP(adminInfo.getCcp(), adminInfo.getPhone()));
                                txtEmail.setText(adminInfo.getEmail());
                            } else {
                                support.showAlertWithTitle(activity, getString(R.string.error), reqResp.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Only a failed call re-sends the request at once; a false status instead
                        // shows an alert and is not retried.
                        getRetro_AccessAdminDetails();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // All three views share this one listener and are told apart by their id.
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.btnCall:
                if (adminInfo == null) break;
                // Dials the full number, country code first, without spaces.
                startAction(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + support.formatPhoneCCP(adminInfo.getCcp(), adminInfo.getPhone()).replace(" ", ""))));
                break;
            case R.id.btnEmail:
                if (adminInfo == null) break;
                // ACTION_SENDTO with a mailto URI is offered only to mail apps. The subject is
                // prefilled and the body is left empty.
                startAction(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + adminInfo.getEmail()))
                        .putExtra(Intent.EXTRA_SUBJECT, "Fleet Support"));
                break;
        }
    }

    /** A device with no dialer or mail app does nothing. */
    private void startAction(Intent intent) {
        // The catch takes any Exception, so every failure to start the intent is dropped, not only
        // the case of a missing app.
        try {
            startActivity(intent);
        } catch (Exception e) {
            // No app available to handle the intent
        }
    }
}
