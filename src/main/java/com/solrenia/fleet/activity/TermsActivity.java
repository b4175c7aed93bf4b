/*
 * Shows the terms text: onCreate sends a single request to "master/info/4" and renders the
 * returned HTML content in txtContent. If the server's status is not "true", an error alert shows
 * the server's message instead. The back image closes the screen.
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

public class TermsActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);

        imgAppBack= findViewById(R.id.imgAppBack);
        txtContent= findViewById(R.id.txtContent);

        imgAppBack.setOnClickListener(this);

        getRetro_AccessTermsCondition();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgAppBack:
                onBackPressed();
                break;
        }
    }

    private void getRetro_AccessTermsCondition() {

        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getAccessTermsAndCondition(support.buildDBString(this)),"master/info/4",true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {

                        Result_About_US pojo = support.onPojoBuilder(result,Result_About_US.class);

                        if (pojo != null){

                            if (pojo.getStatus().equals("true")){

                                // The form of Html.fromHtml that takes a mode flag exists only
                                // from API 24 (N); older devices use the single-argument form.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    txtContent.setText(Html.fromHtml(pojo.getData().getContent(), Html.FROM_HTML_MODE_COMPACT));
                                } else {
                                    txtContent.setText(Html.fromHtml(pojo.getData().getContent()));
                                }

                            } else {

                                // Shows the server's message under the localized error title;
                                // txtContent stays empty.
                                support.showAlertWithTitle(activity,getString(R.string.error),pojo.getMessage());

                            }

                        }

                    }

                    // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                    @Override
                    public void onFailure(String error) {
                        getRetro_AccessTermsCondition();
                    }
                });

    }
}
