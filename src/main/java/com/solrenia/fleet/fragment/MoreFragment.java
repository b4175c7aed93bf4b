/*
 * Shows a menu screen whose rows open profile, cards, notifications, feedback, about, terms,
 * rating, settings and support screens, or log out. init reads the application info and registers
 * this fragment as the click listener for every row, so one onClick dispatches on the view id.
 * Logout and exit-demo both call the host BaseActivity's onLogoutClicked and differ only in the
 * boolean they pass. The exit-demo row is hidden in init, so logout is the only one of the two
 * reachable from the screen. Nothing is reloaded on resume.
 */
package com.solrenia.fleet.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrenia.core.pojo.Pojo_App_Information;
import com.solrenia.fleet.BaseActivity;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.AboutActivity;
import com.solrenia.fleet.activity.CardListActivity;
import com.solrenia.fleet.activity.FeedbackActivity;
import com.solrenia.fleet.activity.FleetProfileActivity;
import com.solrenia.fleet.activity.NotificationActivity;
import com.solrenia.fleet.activity.SettingsActivity;
import com.solrenia.fleet.activity.SupportActivity;
import com.solrenia.fleet.activity.TermsActivity;

public class MoreFragment extends BaseFragment implements View.OnClickListener {

    RelativeLayout relativeMyProfile, relativeSavedCards, relativeNotifications,
            relativeFeedback, relativeAboutUs, relativeTerms, relativeRateUs, relativeSettings,
            relativeSupport, relativeLogout, relativeExitDemo;

    /**
     * Read once in init. It supplies the package name used by the rate-us links, so init must run
     * before any click.
     */
    Pojo_App_Information appInformation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);

        init(view);
        return view;
    }

    public void init(View view) {
        appInformation = support.getApplicationInfo(activity);
        relativeMyProfile = view.findViewById(R.id.relativeMyProfile);
        relativeSavedCards = view.findViewById(R.id.relativeSavedCards);
        relativeNotifications = view.findViewById(R.id.relativeNotifications);
        relativeFeedback = view.findViewById(R.id.relativeFeedback);
        relativeAboutUs = view.findViewById(R.id.relativeAboutUs);
        relativeTerms = view.findViewById(R.id.relativeTerms);
        relativeRateUs = view.findViewById(R.id.relativeRateUs);
        relativeSettings = view.findViewById(R.id.relativeSettings);
        relativeSupport = view.findViewById(R.id.relativeSupport);
        relativeLogout = view.findViewById(R.id.relativeLogout);
        relativeExitDemo = view.findViewById(R.id.relativeExitDemo);

        relativeMyProfile.setOnClickListener(this);
        relativeSavedCards.setOnClickListener(this);
        relativeNotifications.setOnClickListener(this);
        relativeFeedback.setOnClickListener(this);
        relativeAboutUs.setOnClickListener(this);
        relativeTerms.setOnClickListener(this);
        relativeRateUs.setOnClickListener(this);
        relativeSettings.setOnClickListener(this);
        relativeSupport.setOnClickListener(this);
        relativeLogout.setOnClickListener(this);
        relativeExitDemo.setOnClickListener(this);
        // The row is hidden after its listener is attached. The listener stays registered, but the
        // row cannot be tapped while it is GONE.
        relativeExitDemo.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // An id that matches no case falls through and nothing happens.
        switch (view.getId()) {
            case R.id.relativeAboutUs:
                startActivity(new Intent(activity, AboutActivity.class));
                break;

            case R.id.relativeFeedback:
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;

            case R.id.relativeLogout:
                ((BaseActivity) activity).onLogoutClicked(activity, false);
                break;

            case R.id.relativeExitDemo:
                ((BaseActivity) activity).onLogoutClicked(activity, true);
                break;

            case R.id.relativeMyProfile:
                startActivity(new Intent(activity, FleetProfileActivity.class));
                break;

            case R.id.relativeNotifications:
                startActivity(new Intent(activity, NotificationActivity.class));
                break;

            case R.id.relativeRateUs:
                // The market: scheme opens the store app. If no app handles it, startActivity
                // throws ActivityNotFoundException and the catch opens the same package page over
                // https instead.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + appInformation.getPackage_name())));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + appInformation.getPackage_name())));
                }
                break;

            case R.id.relativeSavedCards:
                    // Passes the fixed extras "amount" = "1" and "from" = "view". The screen is
                    // started for a result under request code 1108, so any result comes back to
                    // this fragment's onActivityResult with that code.
                    Intent intent = new Intent(activity, CardListActivity.class);
                    intent.putExtra("amount", "1");
                    intent.putExtra("from", "view");
                    startActivityForResult(intent, 1108);

                break;

            case R.id.relativeSettings:
                startActivity(new Intent(activity, SettingsActivity.class));
                break;

            case R.id.relativeSupport:
                startActivity(new Intent(activity, SupportActivity.class));
                break;

            case R.id.relativeTerms:
                startActivity(new Intent(activity, TermsActivity.class));
                break;
        }
    }

    /**
     * No permission requests are made from this screen, so both permission callbacks are empty.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {

    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }
}
