package com.solrenia.core.utils;

import com.solrenia.core.api_response.Res_Currency;

/**
 * Process-wide state shared by the base classes.
 */
public class BaseVars {
    /** Name of the one SharedPreferences file of the app. */
    public static final String PREF_NAME = "TaxiLiveAfrica";
    /** True while none of the app's activities is started (the app is in the background). */
    public static boolean APP_BACKGROUND = false;
    /** Currency the amounts are shown in; set by CoreBaseActivity.AccessAppInfo. */
    public static Res_Currency staUserCurrency = new Res_Currency();
}
