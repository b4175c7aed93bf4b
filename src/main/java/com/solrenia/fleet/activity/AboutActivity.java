/*
 * Shows an About Us page. On creation it wires the back image to onClick and requests the content
 * once through API_Calls. A successful reply is mapped by support.onPojoBuilder into
 * Result_About_US, and its HTML content is rendered into txtContent. A reply whose status is not
 * the string "true" shows an error alert with the server message instead.
 */
package com.solrenia.fleet.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.Result_About_US;
import com.solrenia.fleet.utils.API_Calls;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        imgAppBack = findViewById(R.id.imgAppBack);
        txtContent = findViewById(R.id.txtContent);

        imgAppBack.setOnClickListener(this);

        // Runs after setContentView and the findViewById calls, because the success callback
        // writes into txtContent.
        getRetro_AccessAboutUs();
    }

    /*****
     * Loads the About Us content; retries on failure
     **/
    private void getRetro_AccessAboutUs() {

        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessAboutUS(support.buildDBString(activity)), "master/info/1", true, new API_Calls.OnApiResult() {
            public void onSuccess(Object result) {
                Result_About_US result_about_us = support.onPojoBuilder(result, Result_About_US.class);
                // A null mapping leaves the page unchanged and shows no alert.
                if (result_about_us != null) {
                    if (result_about_us.getStatus().equals("true")) {
                        // API 24 and later use the two-argument fromHtml with compact mode; older
                        // releases only have the one-argument form.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            txtContent.setText(Html.fromHtml(result_about_us.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            txtContent.setText(Html.fromHtml(result_about_us.getData().getContent()));
                        }

                    } else {
                        support.showAlertWithTitle(activity, getString(R.string.error), result_about_us.getMessage());
                    }
                }
            }

            // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
            public void onFailure(String error) {
                getRetro_AccessAboutUs();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled; any other id falls through and does nothing.
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
        }
    }
}
