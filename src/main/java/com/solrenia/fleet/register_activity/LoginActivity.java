/*
 * Login screen. validateLogin checks that both fields are filled, then sends the input as an email
 * when it contains "@" and as a phone number otherwise. On a "true" status, the token from the raw
 * response is saved as a preference and the profile is stored. The inherited profileSuccess then
 * takes over.
 */
package com.solrenia.fleet.register_activity;

import android.os.Bundle;
import android.widget.EditText;

import com.google.gson.Gson;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.fleet_user_info.Result_Fleet_User_Info;
import com.solrenia.fleet.utils.API_Calls;

/**
 * Signs a fleet user in with email or phone and password, stores the session and routes by the
 * fleet's status.
 */
public class LoginActivity extends BaseActivity {

    EditText edtEmailPhone, edtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        edtEmailPhone = findViewById(R.id.edtEmailPhone);
        edtPassword = findViewById(R.id.edtPassword);
        findViewById(R.id.relativeLogin).setOnClickListener(v -> validateLogin());
        declareBottomLanguageUpdate();
    }

    public void validateLogin() {
        // The user field is trimmed, so leading and trailing spaces neither count as input nor
        // reach the server.
        String strUser = edtEmailPhone.getText().toString().trim();
        // The password is not trimmed, so spaces around it are part of what is sent.
        String strPassword = edtPassword.getText().toString();
        if (strUser.equals("")) {
            support.showAlertWithOutTitle(activity, getString(R.string.please_enter_email_or_phone));
        } else if (strPassword.equals("")) {
            support.showAlertWithOutTitle(activity, getString(R.string.please_enter_password));
        } else if (strUser.contains("@")) {
            getRetro_Login(strUser, "", strPassword);
        } else {
            getRetro_Login("", strUser, strPassword);
        }
    }

    /**
     * Consumes "fleet/account/login"; its data is the fleet profile with the session token.
     */
    public void getRetro_Login(String strEmail, String strPhone, String strPassword) {
        // The device id and the platform string "Android" go with the credentials.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessLogin(support.buildDBString(activity), strEmail, strPhone, strPassword, support.getDeviceId(activity), "Android"),
                "fleet/account/login", true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Fleet_User_Info result = support.onPojoBuilder(response, Result_Fleet_User_Info.class);
                        // If the response cannot be turned into the result type, the call ends
                        // silently.
                        if (result == null) return;
                        if (result.getStatus().equals("true")) {
                            // The token is read from the raw response tree at data.access_token,
                            // and it is stored before profileSuccess runs.
                            support.setPref(activity, "Pref_Access_Token", new Gson().toJsonTree(response).getAsJsonObject()
                                    .getAsJsonObject("data").get("access_token").getAsString());
                            support.updateFleetProfileInfo(activity, result.getData());
                            profileSuccess();
                        } else {
                            support.showAlertWithOutTitle(activity, result.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Unlike the profile and code requests, a failed login is not retried; the
                        // user gets a general error and can tap again.
                        support.showAlertWithOutTitle(activity, getString(R.string.error_message));
                    }
                });
    }
}
