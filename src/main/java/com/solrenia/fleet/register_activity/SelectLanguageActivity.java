package com.solrenia.fleet.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.solrenia.core.pojo.Pojo_Language;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.Index;
import com.solrenia.fleet.R;

import java.util.ArrayList;

/**
 * Lets the user choose the app language before signing in; the choice is stored in
 * Pref_App_Language and the app starts again at Index.
 */
public class SelectLanguageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language);
        Spinner spinnerLanguage = findViewById(R.id.spinnerLanguage);
        ArrayList<Pojo_Language> listLanguage = support.getLanguages(this);
        spinnerLanguage.setAdapter(new ArrayAdapter<>(this, R.layout.simple_spinner_item_2, listLanguage));
        for (int i = 0; i < listLanguage.size(); i++) {
            if (listLanguage.get(i).getCode().equals(support.getPref(this, "Pref_App_Language"))) {
                spinnerLanguage.setSelection(i);
            }
        }
        speechComment(12);
        findViewById(R.id.relativeContinue).setOnClickListener(v -> {
            support.setPref(activity, "Pref_App_Language", ((Pojo_Language) spinnerLanguage.getSelectedItem()).getCode());
            startActivity(new Intent(activity, Index.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        });
    }
}
