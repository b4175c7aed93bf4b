/*
 * Runs the main tabbed screen: eight fragment pages sit in a ViewPager driven by a SmartTabLayout
 * strip, and a profile image opens the fleet profile. On creation it loads fleet user info,
 * fetches the driver list when Vars.isDriverAccess is "0", calls AccessFCMToken, and may jump to a
 * tab named in the intent extras. Driver images then load one at a time: each Picasso callback
 * advances driverIndex and calls loadDriverImages again, and each bitmap is saved through db under
 * its driver's id. Leaving the app takes two back presses within two seconds.
 */
package com.solrenia.fleet.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.api_response.driver_info.Result_Driver_List_Info;
import com.solrenia.fleet.fragment.DashboardFragment;
import com.solrenia.fleet.fragment.DriversFragment;
import com.solrenia.fleet.fragment.EarningsFragment;
import com.solrenia.fleet.fragment.LiveTrackFragment;
import com.solrenia.fleet.fragment.MessageFragment;
import com.solrenia.fleet.fragment.MoreFragment;
import com.solrenia.fleet.fragment.PerformanceFragment;
import com.solrenia.fleet.fragment.VehicleFragment;
import com.solrenia.fleet.utils.API_Calls;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;

public class HomeActivity extends BaseActivity{

    /**
     * Set by the first back press and cleared by a main-looper callback 2000 ms later; a second
     * press while it is set finishes the activity and ends the process.
     */
    boolean doubleBackToExitPressedOnce = false;
    ImageView imgProfile;

    /**
     * Holds the drivers whose images the download chain walks; driverIndex is the position the
     * chain handles next, and it only ever counts upward.
     */
    ArrayList<Res_Driver_List_Info> listDrivers = new ArrayList<>();
int driverIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        imgProfile = findViewById(R.id.imgProfile);

        final ViewPager viewPagerScreens = findViewById(R.id.viewpager);
        final SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);

        // The order of these adds fixes the page indices used below: 0 is dashboard, 1 drivers and
        // 2 vehicles.
        FragmentPagerItems.Creator adapter = FragmentPagerItems.with(this)
                .add(R.string.tab_header_dashboard, DashboardFragment.class)
                .add(R.string.tab_header_drivers, DriversFragment.class)
                .add(R.string.tab_header_vehicles, VehicleFragment.class)
                .add(R.string.tab_header_earnings, EarningsFragment.class)
                .add(R.string.tab_header_performance, PerformanceFragment.class)
                .add(R.string.tab_header_message, MessageFragment.class)
                .add(R.string.tab_header_live_track, LiveTrackFragment.class)
                .add(R.string.tab_header_more, MoreFragment.class);

        FragmentPagerItemAdapter adapters = new FragmentPagerItemAdapter(
                getSupportFragmentManager(), adapter.create());

        viewPagerScreens.setAdapter(adapters);
        viewPagerTab.setViewPager(viewPagerScreens);

        // With eight pages, a limit of 8 on each side keeps every page's fragment alive once it is
        // created, so switching tabs does not rebuild it.
        viewPagerScreens.setOffscreenPageLimit(8);

        imgProfile.setOnClickListener(view -> startActivity(new Intent(activity, FleetProfileActivity.class)));

        support.accessFleetUserInfo(activity);

        // The flag becomes "1" before the request goes out, so creating this activity again does
        // not fetch the list again while the flag stays "1".
        if (Vars.isDriverAccess.equals("0")){
            Vars.isDriverAccess = "1";
            getRetro_AccessDriverList();
        }

        AccessFCMToken();

        // The "redirect" extra picks the drivers tab for "Driver" or the vehicles tab for
        // "Vehicle", ignoring case. A "notification" extra of "9" also picks the drivers tab, and
        // because it is checked last it wins when both extras are present.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            if (extras.containsKey("redirect")) {

                if (extras.getString("redirect").equalsIgnoreCase("Driver")) {
                    viewPagerScreens.setCurrentItem(1);
                }

                if (extras.getString("redirect").equalsIgnoreCase("Vehicle")) {
                    viewPagerScreens.setCurrentItem(2);
                }
            }

            if (extras.containsKey("notification")) {

                String flag = extras.getString("notification");

                if (flag.equals("9")) {
                    viewPagerScreens.setCurrentItem(1);
                }

            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, not only on first creation.
        startMessageService();
    }

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            activity.finish();
            System.exit(0);
        }
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(activity, getString(R.string.please_click_back_again_to_exit), Toast.LENGTH_SHORT).show();
        new Handler(Looper.getMainLooper()).postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
    }

    /**
     * On success, listDrivers is replaced and the image chain starts from the current driverIndex. A status
     * other than "true" shows the server message, and a null pojo is ignored. A failure re-issues
     * the same request; API_Calls reports a failure at most five times in a row, 5 s apart.
     */
    public void getRetro_AccessDriverList() {

        API_Calls.getRetro_Call(activity,
                API_Calls.service_development.getAccessAllDriverList(support.buildDBString(activity),
                        support.buildAccessToken(activity)),"driver/profile/driver-list",false, new API_Calls.OnApiResult() {
                    @Override
                    public void onSuccess(Object result) {

                        Result_Driver_List_Info pojo = support.onPojoBuilder(result,Result_Driver_List_Info.class);

                        if (pojo != null){

                            if (pojo.getStatus().equals("true")){

                                listDrivers = pojo.data;
                                loadDriverImages();

                            } else {

                                support.showAlertWithOutTitle(activity,pojo.getMessage());

                            }
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        getRetro_AccessDriverList();
                    }
                });

    }

    /**
     * Ends the chain once driverIndex reaches the list size; an empty list does nothing.
     */
    public void loadDriverImages() {

        if (driverIndex < listDrivers.size()) {
            downloadDriverMarkerIcon();
        }

    }

    /**
     * Loads the current driver's image through Picasso into the hidden dummy_image view. Both the
     * success and error callbacks advance driverIndex and call loadDriverImages, so each download
     * starts only after the one before it ends. Example: for three drivers where the second has an
     * empty image, index 0 loads and is saved, index 1 is skipped, index 2 loads, and at index 3
     * the size check stops the chain.
     */
    public void downloadDriverMarkerIcon() {
        if (listDrivers.get(driverIndex).getImage() != null && !listDrivers.get(driverIndex).getImage().equals("")) {
            final ImageView imageView = findViewById(R.id.dummy_image);
            Picasso.get().load(support.buildServerImage(listDrivers.get(driverIndex).getImage())).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    // Reads the bitmap Picasso just placed in the hidden view so it can be stored
                    // in the database.
                    imageView.invalidate();
                    Bitmap bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                    // driverIndex is read before the increment, so the bitmap is stored under the id of the
                    // driver just loaded.
                    db.InsertDriverImage(listDrivers.get(driverIndex).getId(),bitmap);
                    driverIndex++;
                    loadDriverImages();
                }

                @Override
                public void onError(Exception e) {
                    driverIndex++;
                    loadDriverImages();
                }
            });
        } else {
            // Skip drivers without an image so the remaining ones still load
            driverIndex++;
            loadDriverImages();
        }
    }

}
