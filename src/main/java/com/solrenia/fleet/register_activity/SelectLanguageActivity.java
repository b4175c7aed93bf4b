package com.solrenia.fleet.register_activity;

import com.solrenia.fleet.activity.ChangeLanguageActivity;

/** The language screen as BaseActivity's "Change language" link names it: ChangeLanguageActivity. */
public class SelectLanguageActivity extends ChangeLanguageActivity {
}
