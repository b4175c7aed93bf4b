/*
 * Launcher screen that loads the app settings first and only then picks the next screen. onCreate
 * reads the voice and notification extras, then starts the settings request. On a "true" status,
 * the success handler copies each key of data into the matching public static field of
 * App_Setting, mirrors the currency into Vars, calls AccessAppInfo and then openNext. openNext
 * sends a user with no stored access token to LoginActivity and otherwise calls
 * getRetro_AccessFleetUserInfo. A failed request is sent again, so the screen waits until the
 * settings load.
 */
package com.solrenia.fleet;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.register_activity.LoginActivity;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.lang.reflect.Field;

/**
 * The launcher: loads the app settings, then opens the login screen, or with a stored session
 * routes the fleet by its status.
 */
public class Index extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The voice extra only chooses which speechComment number is called; any other value, or
        // no extra, skips the call.
        String voice = getIntent().getStringExtra("voice");
        if ("updated_language".equals(voice)) {
            speechComment(13);
        } else if ("updated_currency".equals(voice)) {
            speechComment(15);
        }
        // The field keeps its earlier value when the extra is absent, so a missing extra never
        // overwrites it with null.
        if (getIntent().getStringExtra("notification_type") != null) {
            notification = getIntent().getStringExtra("notification_type");
        }
        getRetro_AccessAppSetting();
    }

    /**
     * Consumes "fleet/account/app-setting" and copies each value into the App_Setting field of the
     * same name.
     */
    public void getRetro_AccessAppSetting() {
        API_Calls.getRetro_Call(this, API_Calls.service_development.getAccessAppSetting(support.buildDBString(this), Vars.APP_COUNTRY_CODE),
                "fleet/account/app-setting", true, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Gson gson = new Gson();
                        JsonObject result = gson.toJsonTree(response).getAsJsonObject();
                        // Any status other than "true" shows the server message and returns, so no
                        // settings are copied and the next screen is never opened.
                        if (!result.get("status").getAsString().equals("true")) {
                            support.showAlertWithOutTitle(activity, result.get("message").getAsString());
                            return;
                        }
                        JsonObject data = result.getAsJsonObject("data");
                        // getFields returns only public fields, here the static settings, and
                        // set(null, …) works because each is static. A field whose key is absent
                        // from data keeps its default or its last loaded value.
                        for (Field field : App_Setting.class.getFields()) {
                            JsonElement value = data.get(field.getName());
                            if (value == null) continue;
                            try {
                                // getGenericType, not getType, is passed so that list fields such
                                // as listCurrency parse into their element class rather than
                                // untyped maps. Only IllegalAccessException is caught, so a value
                                // Gson cannot convert throws out of this handler before openNext
                                // runs.
                                field.set(null, gson.fromJson(value, field.getGenericType()));
                            } catch (IllegalAccessException ignored) {
                            }
                        }
                        // This runs after the loop, so Vars gets the currency that was just
                        // loaded, not the previous one.
                        Vars.strCurrency = App_Setting.currency;
                        AccessAppInfo();
                        openNext();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // The same request is issued again, and nothing else runs until a call
                        // succeeds.
                        getRetro_AccessAppSetting();
                    }
                });
    }

    private void openNext() {
        // An empty stored token means there is no session. The two flags start LoginActivity in a
        // fresh task, which removes this launcher from the back stack.
        if (support.buildAccessToken(this).equals("")) {
            startActivity(new Intent(this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        } else {
            getRetro_AccessFleetUserInfo();
        }
    }
}
