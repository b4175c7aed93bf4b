/*
 * Lets the user pick a currency for the app and restarts the main screen once it is saved. The
 * spinner shows the shared list App_Setting.listCurrency and starts on the code stored under
 * "Pref_User_Currency", or on App_Setting.currency when nothing is stored. Tapping update writes
 * the selected code back to that same key. It then launches Index in a new task with a "voice"
 * extra of "updated_currency".
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.Index;
import com.solrenia.fleet.R;

import java.util.ArrayList;

public class ChangeCurrencyActivity extends BaseActivity implements View.OnClickListener {
    Spinner spinnerCurrency;
    ImageView imgAppBack;
    RelativeLayout relativeUpdate;

    ArrayList<Res_Currency> listCurrency = new ArrayList<>();
    ArrayAdapter adapterCurrency;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_currency);
        activity = this;
        // init must run before the adapter is attached, because spinnerCurrency is only found
        // there.
        init();
        listCurrency = new ArrayList<>();
        // The list made on the line above is replaced, so the spinner and onClick both index
        // App_Setting.listCurrency itself; ArrayAdapter shows each entry through its toString.
        listCurrency = App_Setting.listCurrency;
        adapterCurrency = new ArrayAdapter(this, R.layout.simple_spinner_item_2, listCurrency);
        adapterCurrency.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCurrency.setAdapter(adapterCurrency);
        loadData();
    }

    public void loadData() {
        // The loop does not break, so if two entries share the saved code the later index wins;
        // with no match the spinner keeps its default first position.
        String last_saved_currency = support.getPrefDefault(activity, "Pref_User_Currency", App_Setting.currency);
        for (int i = 0; i < listCurrency.size(); i++) {
            if (listCurrency.get(i).getCurrency_code().equals(last_saved_currency)) {
                spinnerCurrency.setSelection(i);
            }
        }
    }

    private void init() {
        spinnerCurrency = findViewById(R.id.spinnerCurrency);
        imgAppBack = findViewById(R.id.imgAppBack);
        relativeUpdate = findViewById(R.id.relativeUpdate);
        imgAppBack.setOnClickListener(this);
        relativeUpdate.setOnClickListener(this);
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        activity = this;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAppBack:
                onBackPressed();
                break;

            case R.id.relativeUpdate:
                // The selected position indexes the same list the adapter shows, so this needs a
                // non-empty list with an item selected.
                String strCurrency = listCurrency.get(spinnerCurrency.getSelectedItemPosition()).getCurrency_code();
                support.setPref(this, "Pref_User_Currency", strCurrency);
                Intent intent = new Intent(ChangeCurrencyActivity.this, Index.class);
                intent.putExtra("voice", "updated_currency");
                // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so
                // Index becomes the only screen and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
