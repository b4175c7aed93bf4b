/*
 * Sends the text typed in edtFeedback to "fleet/profile/app_feedback" together with the fleet's
 * company name, registration number, phone and email from Vars.staFleetInfo, the app version and
 * package, the Android SDK level and a device id. All values are gathered when the submit button
 * is tapped and passed through to getRetro_SubmitFeedback. On success the text box is cleared and
 * a thank-you toast is shown. On failure the same values are sent again.
 */
package com.solrenia.fleet.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    private EditText edtFeedback;
    private RelativeLayout relativeSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        imgAppBack = findViewById(R.id.imgAppBack);

        edtFeedback = findViewById(R.id.edtFeedback);
        relativeSubmit = findViewById(R.id.relativeSubmit);

        imgAppBack.setOnClickListener(this);
        relativeSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.imgAppBack:
                onBackPressed();
                break;

            // Reads the box exactly as it is at the tap, an empty string included; no check runs
            // before the request.
            case R.id.relativeSubmit:
                Pojo_App_Information pojo = support.getApplicationInfo(activity);
                String strFeedback = edtFeedback.getText().toString();
                // The sender label joins name and registration number, for example "Name - 123".
                String strUser = Vars.staFleetInfo.getCompany_name() + " - " + Vars.staFleetInfo.getCompany_reg_no();
                String strMobile = Vars.staFleetInfo.getCompany_phone();
                String strEmail = Vars.staFleetInfo.getCompany_email();
                String strAppVersion = pojo.getVersion_name();
                String strPackage = pojo.getPackage_name();
                // SDK_INT is the API level number, for example 33, sent as a string instead of a
                // release name.
                String strOsVersion = Build.VERSION.SDK_INT + "";
                String strDevice = support.getDeviceId(activity);

                getRetro_SubmitFeedback(support.buildAccessToken(activity),
                        strFeedback, strUser, strMobile, strEmail,
                        strAppVersion, strPackage, strOsVersion, strDevice);
                break;

        }
    }

    /**
     * Adds the fixed platform value "Android" between package and OS version, and passes true
     * where the performance screen passes false.
     */
    private void getRetro_SubmitFeedback(String access_token, String strFeedback, String strUser, String strMobile,
                                         String strEmail, String strAppVersion, String strPackage, String strOsVersion,
                                         String strDevice) {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getUpdateAppFeedback(support.buildDBString(activity),
                        access_token, strFeedback, strUser, strMobile, strEmail, strAppVersion,
                        strPackage, "Android", strOsVersion, strDevice),
                "fleet/profile/app_feedback", true, new API_Calls.OnApiResult() {

            @Override
            public void onSuccess(Object response) {
                // Clearing the box means a second tap sends whatever is typed next, not the text
                // already delivered.
                edtFeedback.setText("");
                Toast.makeText(activity, getString(R.string.thanks_for_your_feedback), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure(String error) {
                // The retry reuses the values captured at the tap, the access token included, so
                // edits made to the box meanwhile are not sent.
                getRetro_SubmitFeedback(access_token, strFeedback, strUser, strMobile, strEmail, strAppVersion,
                        strPackage, strOsVersion, strDevice);
            }
        });

    }

}
