/*
 * Collects the old, new and confirmation passwords and checks them on the device. If they pass, it
 * sends the old and new passwords to the "fleet/profile/change-password" endpoint through
 * API_Calls.getRetro_Call. A reply whose status is the string "true" shows a success toast. Any
 * other reply shows the server's message in an alert. Validation errors mark the fields and
 * vibrate instead of sending.
 */
package com.solrenia.fleet.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.utils.API_Calls;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText edtOldPassword, edtNewPassword, edtConfirmPassword;
    RelativeLayout relativeUpdatePassword;
    ImageView imgAppBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        imgAppBack = findViewById(R.id.imgAppBack);
        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtNewPassword = findViewById(R.id.edtNewPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);
        relativeUpdatePassword = findViewById(R.id.relativeUpdatePassword);
        imgAppBack.setOnClickListener(this);
        relativeUpdatePassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.relativeUpdatePassword:
                String strOldPassword, strNewPassword, strConfirmPassword;
                strOldPassword = edtOldPassword.getText().toString();
                strNewPassword = edtNewPassword.getText().toString();
                strConfirmPassword = edtConfirmPassword.getText().toString();
                // Each empty field is flagged in one pass instead of stopping at the first, so all
                // three can show errors together.
                boolean errorPresent = false;

                final String EmptyText = "";
                if (strOldPassword.equals(EmptyText)) {
                    edtOldPassword.setError(getString(R.string.please_enter_old_password));
                    errorPresent = true;
                }
                if (strNewPassword.equals(EmptyText)) {
                    edtNewPassword.setError(getString(R.string.please_enter_new_password));
                    errorPresent = true;
                }
                if (strConfirmPassword.equals(EmptyText)) {
                    edtConfirmPassword.setError(getString(R.string.please_enter_confirmation_password));
                    errorPresent = true;
                }
                // The mismatch check only runs when every field is filled, so it never replaces an
                // "empty" error already set on the confirmation field; for example "abc" versus
                // "abd" fails here.
                if (!errorPresent && !strNewPassword.equals(strConfirmPassword)) {
                    edtConfirmPassword.setError(getString(R.string.password_mismatched));
                    errorPresent = true;
                }
                if (!errorPresent) {
                    // The keyboard is hidden only when a request is actually sent; any failed
                    // check vibrates instead.
                    hideKeyboard();
                    getRetro_UpdatePassword(support.buildAccessToken(this), strOldPassword, strNewPassword);
                } else {
                    support.vibrate(activity);
                }
                break;
        }
    }


    private void getRetro_UpdatePassword(String AccessToken, String strOldPassword, String strNewPassword) {

        // The arguments go in the order DB string, access token, old password, new password, the
        // same order this method receives them.
        API_Calls.getRetro_Call(this, API_Calls.service_development.getUpdatePassword(
                support.buildDBString(this),
                AccessToken,
                strOldPassword,
                strNewPassword
        ), "fleet/profile/change-password", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
                // A reply that cannot be turned into Result_Common gives null, and nothing is
                // shown in that case.
                Result_Common result_common = support.onPojoBuilder(result, Result_Common.class);
                if (result_common != null) {
                    // Status is compared as text, so only the exact string "true" counts as
                    // success.
                    if (result_common.getStatus().equals("true")) {
                        Toast.makeText(getApplicationContext(), R.string.password_updated_successfully, Toast.LENGTH_LONG).show();
                    } else {
                        support.showAlertWithOutTitle(ChangePasswordActivity.this, result_common.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Every failure sends the same request again with the same token and passwords,
                // and this retry is the only thing done on failure.
                getRetro_UpdatePassword(AccessToken, strOldPassword, strNewPassword);
            }
        });
    }
}
