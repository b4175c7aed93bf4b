/*
 * Runs the settings screen: a speech switch saved in the "Pref_Speech" preference, plus rows that
 * open the currency and language pickers. Each picker row and its divider is shown only when more
 * than one choice exists. onResume refreshes the shown language and currency names, so a choice
 * made in a picker appears on return.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relativeCurrency, relativeLanguage;
    private TextView txtLanguageName, txtCurrencyName;
    private ImageView imgAppBack;
    SwitchCompat switchSpeech;
    View viewCurrency, viewLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        init();
    }

    public void init() {
        relativeCurrency = findViewById(R.id.relativeCurrency);
        relativeLanguage = findViewById(R.id.relativeLanguage);
        imgAppBack = findViewById(R.id.imgAppBack);
        txtLanguageName = findViewById(R.id.txtLanguageName);
        txtCurrencyName = findViewById(R.id.txtCurrencyName);
        switchSpeech = findViewById(R.id.switchSpeech);
        viewCurrency = findViewById(R.id.viewCurrency);
        viewLanguage = findViewById(R.id.viewLanguage);

        imgAppBack.setOnClickListener(this);
        relativeLanguage.setOnClickListener(this);
        relativeCurrency.setOnClickListener(this);

        // The default "true" means speech counts as on until the user turns it off.
        if (support.getPrefDefault(activity, "Pref_Speech", "true").equals("true")) {
            switchSpeech.setChecked(true);
        } else {
            switchSpeech.setChecked(false);
        }

        // With one currency or none there is nothing to choose, so the row and its divider view
        // are both hidden.
        if (App_Setting.listCurrency.size() > 1) {
            relativeCurrency.setVisibility(View.VISIBLE);
            viewCurrency.setVisibility(View.VISIBLE);
        } else {
            relativeCurrency.setVisibility(View.GONE);
            viewCurrency.setVisibility(View.GONE);
        }

        if (support.getLanguages(activity).size() > 1) {
            relativeLanguage.setVisibility(View.VISIBLE);
            viewLanguage.setVisibility(View.VISIBLE);
        } else {
            relativeLanguage.setVisibility(View.GONE);
            viewLanguage.setVisibility(View.GONE);

        }

        // The listener is attached after the initial setChecked call, so restoring the saved state
        // does not write the preference back.
        switchSpeech.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                support.setPref(activity, "Pref_Speech", "true");
            } else {
                support.setPref(activity, "Pref_Speech", "false");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    /**
     * Shows the user's chosen currency, or App_Setting.currency if none has been saved.
     */
    public void updateData() {
        txtLanguageName.setText(support.getAppLanguageName(activity));
        txtCurrencyName.setText(support.getPrefDefault(activity, "Pref_User_Currency", App_Setting.currency));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;
            case R.id.relativeCurrency:
                startActivity(new Intent(activity, ChangeCurrencyActivity.class));
                break;
            case R.id.relativeLanguage:
                startActivity(new Intent(activity, ChangeLanguageActivity.class));
                break;
            default:
                break;
        }

    }
}
