/*
 * Lets the user choose the app language and restarts the main screen after saving it. Languages
 * come from support.getLanguages, and the spinner starts on the code stored under
 * "Pref_App_Language", or on "en" when none is stored. Tapping update stores the selected code
 * under that key. It then opens Index in a fresh task with the "voice" extra set to
 * "updated_language".
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.Index;
import com.solrenia.fleet.R;

import java.util.ArrayList;

public class ChangeLanguageActivity extends BaseActivity implements View.OnClickListener {
    ImageView imgAppBack;
    Spinner spinnerLanguage;
    RelativeLayout relativeUpdate;

    ArrayList<Pojo_Language> listLanguage = new ArrayList<>();
    ArrayAdapter adapterLanguage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        activity = this;
        // The spinner is only looked up in init, so init has to come before setAdapter.
        init();
        listLanguage = new ArrayList<>();
        // This result replaces the list made on the line above, and it is the list both the
        // adapter and onClick index into.
        listLanguage = support.getLanguages(this);
        adapterLanguage = new ArrayAdapter(this, R.layout.simple_spinner_item_2, listLanguage);
        adapterLanguage.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerLanguage.setAdapter(adapterLanguage);
        loadData();
    }

    public void loadData() {
        // With no saved code the fallback is "en". The loop has no break, so the last matching
        // index is selected; with no match the spinner stays on item 0.
        String last_saved_lang_code = support.getPrefDefault(activity, "Pref_App_Language", "en");
        for (int i = 0; i < listLanguage.size(); i++) {
            if (listLanguage.get(i).getCode().equals(last_saved_lang_code)) {
                spinnerLanguage.setSelection(i);
            }
        }
    }

    private void init() {
        spinnerLanguage = findViewById(R.id.spinnerLanguage);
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
                // Positions in the spinner match positions in listLanguage because the adapter was
                // built from this exact list.
                String strCode = listLanguage.get(spinnerLanguage.getSelectedItemPosition()).getCode();
                support.setPref(this, "Pref_App_Language", strCode);
                Intent intent = new Intent(ChangeLanguageActivity.this, Index.class);
                intent.putExtra("voice", "updated_language");
                // Clearing the task leaves the new Index as the only activity, so this screen and
                // earlier ones are gone from the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }
    }
}
