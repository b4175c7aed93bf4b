/*
 * Lets a user top up a driver's wallet. The screen shows the driver's current balance and takes an
 * amount, either typed or picked from three preset buttons, then passes it to CardListActivity for
 * payment. When that screen returns RESULT_OK for request 1108, the amount and transaction id it
 * hands back are posted to the wallet endpoint, with the driver id from the launching intent; the
 * text field is not used at that point. Both requests go through API_Calls. The update raises two
 * refresh flags in Vars, and a successful update closes the screen.
 */
package com.solrenia.fleet.activity.driver_activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrenia.core.utils.App_Setting;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.CardListActivity;
import com.solrenia.fleet.api_response.Result_Common;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

public class DriverRechargeActivity extends BaseActivity implements View.OnClickListener {

    ImageView imgAppBack;
    TextView txtWalletBalance, txtMoney1, txtMoney2, txtMoney3;
    EditText edtMoney;
    RelativeLayout relativeMoney1, relativeMoney2, relativeMoney3, relativeProceed;

    /**
     * Read once from the "driver_id" extra. Without that extra it stays null, and null is what
     * both requests pass as the driver id.
     */
    String driverId;
    /**
     * Filled from the profile response; this class reads it only to show the wallet balance.
     */
    Res_Driver_Info driverDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view with findViewById.
        setContentView(R.layout.activity_driver_recharge);
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("driver_id")) {
            driverId = extras.getString("driver_id");
        }
        init();
    }

    public void init() {
        imgAppBack = findViewById(R.id.imgAppBack);
        txtWalletBalance = findViewById(R.id.txtWalletBalance);
        edtMoney = findViewById(R.id.edtMoney);

        relativeMoney1 = findViewById(R.id.relativeMoney1);
        relativeMoney2 = findViewById(R.id.relativeMoney2);
        relativeMoney3 = findViewById(R.id.relativeMoney3);

        txtMoney1 = findViewById(R.id.txtMoney1);
        txtMoney2 = findViewById(R.id.txtMoney2);
        txtMoney3 = findViewById(R.id.txtMoney3);

        relativeProceed = findViewById(R.id.relativeProceed);


        imgAppBack.setOnClickListener(this);
        relativeProceed.setOnClickListener(this);

        relativeMoney1.setOnClickListener(this);
        relativeMoney2.setOnClickListener(this);
        relativeMoney3.setOnClickListener(this);


        // Money Load
        txtMoney1.setText(support.formatAmount(App_Setting.quick_money_1, true));
        txtMoney2.setText(support.formatAmount(App_Setting.quick_money_2, true));
        txtMoney3.setText(support.formatAmount(App_Setting.quick_money_3, true));

        // The profile request starts only after every view is found and every listener set, so its
        // answer can write into txtWalletBalance. The three labels above show the same App_Setting
        // values that tapping each preset writes into edtMoney.
        getRetro_AccessDriverInfo();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgAppBack:
                finish();
                break;
            case R.id.relativeMoney1:
                // The preset is formatted with false as the flag and has its commas removed, so no
                // grouping commas reach the field, whose text is later sent on as the amount. The
                // labels use true instead.
                edtMoney.setText(support.formatAmount(App_Setting.quick_money_1, false).replace(",", ""));
                break;
            case R.id.relativeMoney2:
                edtMoney.setText(support.formatAmount(App_Setting.quick_money_2, false).replace(",", ""));
                break;
            case R.id.relativeMoney3:
                edtMoney.setText(support.formatAmount(App_Setting.quick_money_3, false).replace(",", ""));
                break;
            case R.id.relativeProceed:
                String strAmount = edtMoney.getText().toString();
                // An empty field or one that converts to zero is refused: the field shows an
                // error, the phone vibrates and no payment screen opens.
                if (strAmount.equals("") || support.convertToDouble(strAmount) == 0) {
                    edtMoney.setError(getString(R.string.please_enter_valid_amount));
                    support.vibrate(activity);
                } else {
                    Intent card_retrieval = new Intent(DriverRechargeActivity.this, CardListActivity.class);
                    card_retrieval.putExtra("amount", strAmount);
                    card_retrieval.putExtra("from", "wallet_recharge");
                    // Request code 1108 must match the check in onActivityResult. The amount goes
                    // out as the typed string, with "from" set to "wallet_recharge".
                    startActivityForResult(card_retrieval, 1108);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves the wallet untouched
        // and the screen open.
        if (requestCode == 1108 && resultCode == RESULT_OK) {
            // If data is null, getStringExtra throws; the exception is caught and printed, and no
            // wallet update is sent.
            try {
                String amount = data.getStringExtra("amount");
                String strTransactionId = data.getStringExtra("transaction_id");
                getRetro_UpdateWalletAmount(driverId, amount, strTransactionId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Api Call */
    // 1. Access Driver Info
    public void getRetro_AccessDriverInfo() {
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getAccessDriverInfo(support.buildDBString(activity),
                support.buildAccessToken(activity), driverId),"driver/profile/{driver_id}", true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        // On a "true" status the balance label is filled from the profile, and any
                        // other status shows the server message. An unreadable response changes
                        // nothing, so the balance keeps its layout text.
                        Result_Driver_Info objRes = support.onPojoBuilder(response, Result_Driver_Info.class);
                        if (objRes != null) {
                            if (objRes.getStatus().equals("true")) {
                                driverDetailInfo = objRes.data;
                                txtWalletBalance.setText(support.formatAmount(driverDetailInfo.getWallet_amount(), true));
                            } else {
                                support.showAlertWithOutTitle(activity, objRes.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each report sends it again.
                        getRetro_AccessDriverInfo();
                    }
                });
    }

    // 2. Update Wallet Amount
    private void getRetro_UpdateWalletAmount(String driverId, String strAmount, String strTransactionId) {
        // Both flags are raised before the request is sent, so they stay set even if the update is
        // refused or never gets through.
        Vars.DRIVER_LIST_REFRESH = true;
        Vars.DRIVER_INFO_REFRESH = true;
        // The driverId parameter hides the field of the same name; onActivityResult passes the
        // field in.
        API_Calls.getRetro_Call(activity, API_Calls.service_development.getUpdateWalletAmount(support.buildDBString(activity),
                support.buildAccessToken(activity), driverId, strAmount, strTransactionId), "driver/profile/wallet/{id}", true,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object response) {
                        Result_Common objRes = support.onPojoBuilder(response, Result_Common.class);
                        // Only a "true" status counts as success; a refusal shows the server message.
                        if (objRes != null && objRes.getStatus().equals("true")) {
                            Toast.makeText(getApplicationContext(), R.string.wallet_recharged_successfully, Toast.LENGTH_LONG).show();
                            finish();
                        } else if (objRes != null) {
                            support.showAlertWithOutTitle(activity, objRes.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Resent with the same amount and transaction id, so a paid recharge is still credited;
                        // API_Calls reports a failure at most five times in a row, 5 s apart.
                        getRetro_UpdateWalletAmount(driverId, strAmount, strTransactionId);
                    }
                });
    }
}
