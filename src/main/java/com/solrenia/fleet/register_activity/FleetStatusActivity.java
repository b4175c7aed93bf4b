/*
 * Shows the fleet account's registration status and asks the server for it every 3 seconds while
 * the screen is resumed. onCreate builds the polling runnable, onResume posts it on a main-looper
 * handler and onPause removes it, so the loop runs only between those two callbacks. Each
 * successful answer is handed to support.updateFleetProfileInfo and support.accessFleetUserInfo,
 * fills the title and message, and then its status code either sets the image and which buttons
 * show or moves on to the document or home screen. The buttons open the profile, open the document
 * screen in edit mode, or log out.
 */
package com.solrenia.fleet.register_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.FleetProfileActivity;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.api_response.fleet_user_info.Result_Fleet_User_Info;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

public class FleetStatusActivity extends BaseActivity implements View.OnClickListener{
    ImageView imgStatus;
    TextView txtName,txtMessage;
    RelativeLayout relativeLogout,relativeViewProfile,relativeUpdateProfile;
    /**
     * Bound to the main looper, so runnableStatus and the view changes it leads to start on the UI
     * thread.
     */
    Handler handlerStatus = new Handler(Looper.getMainLooper());
    /**
     * Built once in onCreate; the same instance is posted in onResume and removed in onPause,
     * which is why removeCallbacks can find it.
     */
    Runnable runnableStatus;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fleet_status);
        // Set here and again in onResume so the inherited field refers to this screen whenever it
        // is in front.
        activity=this;
        init();
        // Poll the fleet status every 3 seconds while the screen is visible
        runnableStatus = new Runnable() {
            @Override
            public void run() {
                getRetro_AccessFleetUserInfo();
                // Rescheduled as soon as the request call returns, not when its answer arrives, so
                // the 3 s gap is between sends.
                handlerStatus.postDelayed(runnableStatus, 3000);
            }
        };
    }

    public void init() {
        imgStatus=findViewById(R.id.imgStatus);
        txtName=findViewById(R.id.txtName);
        txtMessage=findViewById(R.id.txtMessage);
        relativeLogout=findViewById(R.id.relativeLogout);
        relativeViewProfile=findViewById(R.id.relativeViewProfile);
        relativeUpdateProfile=findViewById(R.id.relativeUpdateProfile);
        relativeLogout.setOnClickListener(this);
        relativeViewProfile.setOnClickListener(this);
        relativeUpdateProfile.setOnClickListener(this);
    }
    @Override
    public void onResume() {
        super.onResume();
        activity=this;
        // post runs the first poll on the next loop pass instead of after 3 s, so the status is
        // fetched at once on each return to the screen.
        handlerStatus.post(runnableStatus);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending repost ends the chain; a request already sent can still answer and
        // update the views.
        handlerStatus.removeCallbacks(runnableStatus);
    }

    /**
     * Get details through API **/
    @Override
    public void getRetro_AccessFleetUserInfo() {
        API_Calls.getRetro_Call(this,
                API_Calls.service_development.getAccessFleetUserInfo(support.buildDBString(this), support.buildAccessToken(this)),
                "fleet/profile",
                false,
                new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {
                        Result_Fleet_User_Info reqResp = support.onPojoBuilder(result, Result_Fleet_User_Info.class);
                        if ((reqResp != null)) {
                            // Any status other than "true" changes nothing here, and the next poll
                            // tries again.
                            if (reqResp.getStatus().equals("true")) {
                                support.updateFleetProfileInfo(FleetStatusActivity.this,reqResp.getData());
                                support.accessFleetUserInfo(FleetStatusActivity.this);
                                txtName.setText(reqResp.getData().getStatus_title());
                                txtMessage.setText(reqResp.getData().getStatus_message());
                                // The first test reads the fresh response; the second reads
                                // Vars.staFleetInfo as the two support calls above left it. Either
                                // case opens the document screen in "create" mode with the task
                                // cleared.
                                if(reqResp.getData().getStatus().equals("1")||Vars.staFleetInfo.getStatus().equals("6")){
                                    Intent intentCreate=new Intent(FleetStatusActivity.this, FleetDocumentActivity.class);
                                    intentCreate.putExtra("from","create");
                                    intentCreate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intentCreate);
                                }
                                else if(reqResp.getData().getStatus().equals("2")){
                                    // Status "2": waiting image, only the view-profile button is
                                    // shown.
                                    imgStatus.setImageResource(R.drawable.img_status_waiting_approval);
                                    relativeViewProfile.setVisibility(View.VISIBLE);
                                    relativeUpdateProfile.setVisibility(View.GONE);
                                }
                                else if(reqResp.getData().getStatus().equals("4")){
                                    // Status "4": rejected image, only the update button is shown,
                                    // which opens the document screen in edit mode.
                                    imgStatus.setImageResource(R.drawable.img_status_rejected);
                                    relativeViewProfile.setVisibility(View.GONE);
                                    relativeUpdateProfile.setVisibility(View.VISIBLE);
                                }
                                else if(reqResp.getData().getStatus().equals("5")){
                                    // Status "5": disabled image, only the view-profile button is
                                    // shown.
                                    imgStatus.setImageResource(R.drawable.img_status_disable);
                                    relativeViewProfile.setVisibility(View.VISIBLE);
                                    relativeUpdateProfile.setVisibility(View.GONE);
                                }
                                else if(reqResp.getData().getStatus().equals("3")){
                                    // Status "3": both buttons hidden, location service stopped,
                                    // and the home screen replaces the task. Codes not matched
                                    // here leave the screen as it was.
                                    relativeViewProfile.setVisibility(View.GONE);
                                    relativeUpdateProfile.setVisibility(View.GONE);
                                    stopLocationService();
                                    Intent intent= new Intent(FleetStatusActivity.this,HomeActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        // API_Calls reports a failure at most five times in a row, 5 s apart; each
                        // report sends it again only while the screen is in front, as the loop does.
                        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) getRetro_AccessFleetUserInfo();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.relativeViewProfile:
                Intent intent=new Intent(this,FleetProfileActivity.class);
                startActivity(intent);
                break;
            case R.id.relativeUpdateProfile:
                Intent intentCreate=new Intent(this, FleetDocumentActivity.class);
                // "edit" here versus "create" in the status "1" path tells the document screen
                // which mode to open in.
                intentCreate.putExtra("from","edit");
                intentCreate.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intentCreate);
                break;
            case R.id.relativeLogout:
                onLogoutClicked(activity, false);
                break;
        }
    }
}
