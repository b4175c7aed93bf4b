/*
 * Code check for sign-up. onCreate shows the formatted number from Vars.pojoSignUp and requests a
 * code straight away. The server's reply carries the code itself, which is kept in strOTP. The
 * submit button compares the trimmed text the user typed against it. A match finishes with
 * RESULT_OK, while a mismatch alerts and vibrates and leaves the screen open.
 */
package com.solrenia.fleet.register_activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_OTP;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

/**
 * Verifies the phone number in Vars.pojoSignUp: asks the server to send a code and returns
 * RESULT_OK once the user types the same code. Leaving otherwise returns RESULT_CANCELED.
 */
public class OTPVerifyActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    TextView txtPhoneNumber;
    EditText edtOTP;
    RelativeLayout relativeSubmit;
    /** The code the server sent; empty until it answers, so nothing matches before then. */
    String strOTP = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);
        imgAppBack = findViewById(R.id.imgAppBack);
        txtPhoneNumber = findViewById(R.id.txtPhoneNumber);
        edtOTP = findViewById(R.id.edtOTP);
        relativeSubmit = findViewById(R.id.relativeSubmit);
        imgAppBack.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);

        // Vars.pojoSignUp must be set before this screen starts, because it is read here and again
        // for the request.
        txtPhoneNumber.setText(support.formatPhoneCCP(Vars.pojoSignUp.getStrCCP(), Vars.pojoSignUp.getStrPhoneNumber()));
        // The code is requested every time the activity is created, a re-created one included, and
        // each reply replaces strOTP.
        getRetro_SendOTP();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.relativeSubmit:
                String code = edtOTP.getText().toString().trim();
                // Example: once the server has sent "4821", typing " 4821 " matches after
                // trimming, while "482" does not.
                if (!strOTP.equals("") && code.equals(strOTP)) {
                    // The caller sees RESULT_OK only after a match.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    support.showAlertWithOutTitle(this, getString(R.string.invalid_otp));
                    support.vibrate(this);
                }
                break;
        }
    }

    public void getRetro_SendOTP() {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getSendOTP(support.buildDBString(this),
                Vars.pojoSignUp.getStrCCP(), Vars.pojoSignUp.getStrPhoneNumber()),
                "fleet/account/otp-verify", true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        Result_OTP reqResp = support.onPojoBuilder(result, Result_OTP.class);
                        if (reqResp != null) {
                            if (reqResp.getStatus().equals("true")) {
                                // Any earlier code is replaced, so only the latest reply's code is
                                // accepted.
                                strOTP = reqResp.getData().getOtp();
                            } else {
                                // A status other than "true" shows the server's message and leaves
                                // strOTP as it was.
                                support.showAlertWithOutTitle(activity, reqResp.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // On failure the same request is sent again.
                        getRetro_SendOTP();
                    }
                });
    }
}
