/*
 * Robolectric tests of Home's More tab and of the screens its rows lead to. more() selects the tab
 * and returns its view. click() returns the intent a row starts, while open() and choose() go on
 * to build the started screen with follow(); choose() passes through a Settings Change screen to
 * the launcher that follows. Settings changes are then checked through preferences, labels, the
 * spinner position shown again, the dashboard amount format and the text the next screen speaks,
 * which spoken() reads.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solrenia.fleet.activity.AboutActivity;
import com.solrenia.fleet.activity.CardListActivity;
import com.solrenia.fleet.activity.FeedbackActivity;
import com.solrenia.fleet.activity.FleetProfileActivity;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.activity.NotificationActivity;
import com.solrenia.fleet.activity.SettingsActivity;
import com.solrenia.fleet.activity.SupportActivity;
import com.solrenia.fleet.activity.TermsActivity;
import com.solrenia.fleet.fragment.DashboardFragment;
import com.solrenia.fleet.fragment.MoreFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: its rows and the screens they open (about, terms, feedback, settings, notifications, support, rate). */
public class MoreTest extends AppTest {

    /** The view of the More tab of Home, opened by its tab. */
    private View more(Activity home) {
        ((SmartTabLayout) home.findViewById(R.id.viewpagertab)).getTabAt(7).performClick();
        // The tab clicked above is index 7, the eighth and last tab, which is More in Home's
        // order; its view is then awaited because the fragment may not have built it yet.
        View[] v = new View[1];
        waitUntil(() -> {
            // Takes the MoreFragment's view, which stays null until it has been created, so the
            // wait goes on.
            for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
                if (f instanceof MoreFragment) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    /** Clicks a row of the More tab and returns the intent it starts. */
    private Intent click(Activity home, int row) {
        more(home).findViewById(row).performClick();
        // Null if the row started nothing. Each call takes the next queued intent, so intents left
        // from earlier clicks would come back first.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks a row of the More tab and builds the screen it starts. */
    private Activity open(Activity home, int row) {
        more(home).findViewById(row).performClick();
        return follow();
    }

    /** What the activity's Speakerbox said once its text-to-speech engine is ready (the device's part). */
    private static String spoken(BaseActivity a) {
        // The shadow engine does not initialise by itself, so onInit is called with SUCCESS before
        // reading; getLastSpokenText is null if nothing was spoken.
        TextToSpeech tts = a.speakerbox.getTextToSpeech();
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return shadowOf(tts).getLastSpokenText();
    }

    /** From Settings, picks item pos of a Change* screen's spinner, updates and returns the launcher it restarts at. */
    private BaseActivity choose(Activity settings, int row, int spinner, int pos) {
        // The Settings row opens the Change screen, which follow() builds.
        settings.findViewById(row).performClick();
        Activity change = follow();
        ((Spinner) change.findViewById(spinner)).setSelection(pos);
        // Update must start another screen, which is cast to BaseActivity; a screen of any other
        // class fails that cast.
        change.findViewById(R.id.relativeUpdate).performClick();
        return (BaseActivity) follow();
    }

    @Test
    public void rowsOpenTheirScreens() {
        Activity home = signIn();
        int[] rows = {R.id.relativeMyProfile, R.id.relativeNotifications, R.id.relativeFeedback, R.id.relativeAboutUs,
                R.id.relativeTerms, R.id.relativeSettings, R.id.relativeSupport};
        Class<?>[] screens = {FleetProfileActivity.class, NotificationActivity.class, FeedbackActivity.class, AboutActivity.class,
                TermsActivity.class, SettingsActivity.class, SupportActivity.class};
        // Each row must start its own screen; more() selects the tab again before every click.
        for (int i = 0; i < rows.length; i++) assertEquals(screens[i].getName(), click(home, rows[i]).getComponent().getClassName());
        Intent cards = click(home, R.id.relativeSavedCards);
        assertEquals(CardListActivity.class.getName(), cards.getComponent().getClassName());
        // Saved cards opens the card list with from set to view.
        assertEquals("view", cards.getStringExtra("from"));
        // The exit-demo row stays hidden for this sign-in.
        assertEquals(View.GONE, more(home).findViewById(R.id.relativeExitDemo).getVisibility());
    }

    @Test
    public void rateOpensTheStorePage() {
        Intent rate = click(signIn(), R.id.relativeRateUs);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store page URI is built from the app's package id.
        assertEquals("market://details?id=com.solrenia.fleet", rate.getDataString());
    }

    @Test
    public void aboutAndTermsShowTheServersText() {
        Activity home = signIn();
        Activity about = open(home, R.id.relativeAboutUs);
        // contains, rather than equals, so text shown around the server's content does not fail
        // the check.
        waitUntil(() -> text(about, R.id.txtContent).contains("We connect riders with licensed fleet operators across South Africa."));
        Activity terms = open(home, R.id.relativeTerms);
        waitUntil(() -> text(terms, R.id.txtContent).contains("Commission is deducted from every completed ride."));
    }

    @Test
    public void feedbackIsSent() {
        Activity feedback = open(signIn(), R.id.relativeFeedback);
        ((TextView) feedback.findViewById(R.id.edtFeedback)).setText("Please add weekly reports");
        feedback.findViewById(R.id.relativeSubmit).performClick();
        // Both the server's record and the cleared field are awaited, so the toast is read after
        // the whole submit has finished.
        waitUntil(() -> !server.feedback().isEmpty() && text(feedback, R.id.edtFeedback).isEmpty());
        assertEquals(feedback.getString(R.string.thanks_for_your_feedback), ShadowToast.getTextOfLatestToast());
        JsonObject fb = server.feedback().get(0);
        // The posted body holds the text and the account's name, mobile and email, as well as the
        // app version, package and OS.
        assertEquals(Arrays.asList("Please add weekly reports", "Table Bay Cabs - 2015/123456/07", "821234567", "ops@tablebaycabs.example",
                        "2.6", "com.solrenia.fleet", "Android"),
                Arrays.asList(fb.get("feedback").getAsString(), fb.get("user").getAsString(), fb.get("mobile").getAsString(),
                        fb.get("email").getAsString(), fb.get("app_version").getAsString(), fb.get("app_package").getAsString(), fb.get("mobile_os").getAsString()));
    }

    @Test
    public void speechOffSpeaksNothing() {
        Activity settings = open(signIn(), R.id.relativeSettings);
        SwitchCompat speech = settings.findViewById(R.id.switchSpeech);
        // Speech starts switched on.
        assertEquals(true, speech.isChecked());
        // One click turns speech off and stores Pref_Speech as false right away, with no update
        // step.
        speech.performClick();
        assertEquals("false", ((BaseActivity) settings).support.getPref(settings, "Pref_Speech"));
        // After a later settings change, the next screen speaks nothing and spoken() returns null.
        assertNull(spoken(choose(settings, R.id.relativeCurrency, R.id.spinnerCurrency, 1)));
    }

    @Test
    public void changeTheLanguage() {
        Activity settings = open(signIn(), R.id.relativeSettings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relativeLanguage).getVisibility());
        assertEquals("English", text(settings, R.id.txtLanguageName));
        // Language position 1 is chosen; the screen that follows speaks a confirmation once its
        // engine is ready.
        BaseActivity index = choose(settings, R.id.relativeLanguage, R.id.spinnerLanguage, 1);
        assertEquals("Your language updated", spoken(index));
        // follow() builds the next screen that screen starts, and Settings is opened from it
        // again.
        Activity again = open(follow(), R.id.relativeSettings);
        assertEquals("Afrikaans", text(again, R.id.txtLanguageName));
        again.findViewById(R.id.relativeLanguage).performClick();
        // The Change screen reopens on the saved position.
        assertEquals(1, ((Spinner) follow().findViewById(R.id.spinnerLanguage)).getSelectedItemPosition());
    }

    @Test
    public void changeTheCurrency() {
        Activity settings = open(signIn(), R.id.relativeSettings);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.relativeCurrency).getVisibility());
        assertEquals("ZAR", text(settings, R.id.txtCurrencyName));
        assertEquals("Your currency updated", spoken(choose(settings, R.id.relativeCurrency, R.id.spinnerCurrency, 1)));
        HomeActivity home = (HomeActivity) follow();
        View dashboard = null;
        // The dashboard view stays null if no DashboardFragment is found, and the next line would
        // then throw.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof DashboardFragment) dashboard = f.getView();
        TextView earnings = dashboard.findViewById(R.id.txtTotalEarnings);
        waitUntil(() -> earnings.getText().length() > 0);
        // The amount is the same as the one the dashboard test shows with R, with only the symbol
        // changed to $, so switching currency converts nothing.
        assertEquals("$ 4,361.75", earnings.getText().toString());
        Activity again = open(home, R.id.relativeSettings);
        assertEquals("USD", text(again, R.id.txtCurrencyName));
        again.findViewById(R.id.relativeCurrency).performClick();
        assertEquals(1, ((Spinner) follow().findViewById(R.id.spinnerCurrency)).getSelectedItemPosition());
    }

    /** The titles of the rows the list shows, laid out 600 px high. */
    private static List<String> titles(RecyclerView r) {
        // An exact 1000 × 600 measure and layout places only the rows that fit as children, so
        // child 0 is the top visible row.
        r.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1000, 600);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < r.getChildCount(); i++) out.add(((TextView) r.getChildAt(i).findViewById(R.id.txtNotificationHeader)).getText().toString());
        return out;
    }

    @Test
    public void notificationsArePaged() {
        Activity list = open(signIn(), R.id.relativeNotifications);
        RecyclerView r = list.findViewById(R.id.recyclerNotificationList);
        // The first page holds 10 notifications.
        waitUntil(() -> r.getAdapter() != null && r.getAdapter().getItemCount() == 10);
        assertEquals("Withdraw request received", titles(r).get(0));
        assertEquals(View.GONE, list.findViewById(R.id.relativeNoList).getVisibility());
        // Scrolling far past the end loads the next page, which brings the count to 12.
        r.scrollBy(0, 100000);
        waitUntil(() -> r.getAdapter().getItemCount() == 12);
        r.scrollBy(0, 100000);
        // A second scroll lays out the new rows, so the last visible child is the final
        // notification.
        assertEquals("Welcome to the fleet portal", titles(r).get(titles(r).size() - 1));

        r.scrollToPosition(8);
        // scrollToPosition takes effect in the layout that titles() runs, putting item 8 at the
        // top.
        assertEquals("New rental packages", titles(r).get(0));
        // After that layout, a holder exists for position 8, and its link opens an ACTION_VIEW
        // intent with the notification's URL.
        r.findViewHolderForAdapterPosition(8).itemView.findViewById(R.id.txtNotificationLink).performClick();
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.operator.example/rental", browser.getDataString());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.findViewById(R.id.swipeRefreshLayout), "mListener")).onRefresh();
        // Refreshing through the listener taken by reflection reloads only the first page, so the
        // count drops back to 10.
        waitUntil(() -> r.getAdapter().getItemCount() == 10);
    }

    @Test
    public void supportShowsTheContactDetails() {
        Activity support = open(signIn(), R.id.relativeSupport);
        // The contact name is awaited first, because the details load after the screen opens.
        waitUntil(() -> text(support, R.id.txtContactName).equals("Fleet Support Desk"));
        assertEquals(Arrays.asList("+27 215550100", "support@operator.example"),
                Arrays.asList(text(support, R.id.txtPhoneNumber), text(support, R.id.txtEmail)));
        support.findViewById(R.id.btnCall).performClick();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial URI drops the space shown in the displayed number.
        assertEquals("tel:+27215550100", dial.getDataString());
        support.findViewById(R.id.btnEmail).performClick();
        // The email button starts an intent whose data is a mailto URI for the shown address.
        assertEquals("mailto:support@operator.example", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }
}
