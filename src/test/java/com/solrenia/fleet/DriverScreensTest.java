/*
 * Drives the fleet app's driver detail screens under Robolectric against the AppTest backend. Each
 * test opens a driver from the Drivers tab using the helpers DriversTest shares, then clicks
 * through the header, the four bottom-navigation pages, dialogs and follow-on screens. What the
 * views show is checked against backend records read through api and driver, or against intents
 * recorded by the application shadow. The private helpers build on one another: info opens the
 * screen and waits for its pager, page selects a navigation item and returns that fragment's view,
 * and dialogWith and yes find and answer the newest showing dialog. Several tests stop the server
 * to check what the screens do when replies never come.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.fleet.activity.driver_activities.DriverDocumentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.activity.driver_activities.DriverProfileActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRidesActivity;
import com.solrenia.fleet.activity.driver_activities.DriverWalletActivity;
import com.solrenia.fleet.fragment.Drivers.DriverDetailedStatsFragment;
import com.solrenia.fleet.fragment.Drivers.DriverMoreFragment;
import com.solrenia.fleet.fragment.Drivers.DriverStatsFragment;
import com.solrenia.fleet.fragment.Drivers.DriverTrackFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.solrenia.fleet.DriversTest.driversTab;
import static com.solrenia.fleet.DriversTest.laidOut;
import static com.solrenia.fleet.DriversTest.openDriver;
import static com.solrenia.fleet.DriversTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The driver screen (header, call, mail, its four pages), the profile, ride categories, (de)activation and vehicles. */
public class DriverScreensTest extends AppTest {

    /** The driver screen of a listed driver, once the server's profile has built its pages. */
    private Activity info(String name) {
        Activity info = openDriver(this, name);
        // Waiting on the adapter rather than on one text lets callers read the header and switch
        // pages right after this returns.
        waitUntil(() -> ((ViewPager) info.findViewById(R.id.viewpager)).getAdapter() != null);
        return info;
    }

    /** Opens a page by the bottom navigation and returns its view once shown. */
    private View page(Activity info, int navId, Class<? extends Fragment> cls) {
        ((BottomNavigationView) info.findViewById(R.id.bottom_navigation)).setSelectedItemId(navId);
        // A one-element array carries the found view out of the lambda, which may only capture
        // effectively final locals.
        View[] v = new View[1];
        waitUntil(() -> {
            // Every poll rescans the fragment manager, since the page fragment may be added after
            // the navigation change; a match without a view yet is skipped, and if several match,
            // the last one in the list wins.
            for (Fragment f : ((FragmentActivity) info).getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null) v[0] = f.getView();
            return v[0] != null;
        });
        return v[0];
    }

    /** Waits for the dialog holding the view and returns it. */
    private Dialog dialogWith(int id) {
        // All three checks re-read the latest dialog, so an older dialog still showing is ignored
        // once a newer one opens, and a dialog counts only when the requested view is inside it.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    private void yes() {
        // The confirmation dialog is recognised by its No button, then answered with Yes.
        dialogWith(R.id.relativeNo).findViewById(R.id.relativeYes).performClick();
    }

    @Test
    public void driverScreenAndItsPages() {
        Activity info = info("Sipho Dlamini");
        // The header lists id, name, phone with country code, licence, assignment status and
        // vehicle number in that order; this driver has a vehicle, so the status is the assigned
        // string.
        assertEquals(Arrays.asList("DRV0011", "Sipho Dlamini", "+27 821110011", "DL100011", info.getString(R.string.assigned), "CA 123-456"),
                Arrays.asList(text(info, R.id.txtDriverId), text(info, R.id.txtDriverName), text(info, R.id.txtDriverPhone),
                        text(info, R.id.txtDriverLicence), text(info, R.id.txtAUAStatus), text(info, R.id.txtAUAValue)));
        info.findViewById(R.id.imgCall).performClick();
        // getNextStartedActivity removes the intent it returns from the application's queue, so
        // each later read sees only the next start.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The dial URI carries the number without the country code and space shown in the header,
        // so "+27 821110011" dials tel:821110011.
        assertEquals(Intent.ACTION_DIAL + " tel:821110011", call.getAction() + " " + call.getData());
        info.findViewById(R.id.imgEmail).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The mail intent holds the driver's address as a mailto URI and the fixed subject in
        // EXTRA_SUBJECT.
        assertEquals("mailto:sipho.d@mail.example Fleet Support", mail.getData() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Expected counts come straight from the backend endpoint for driver 11, not from
        // constants, so the test follows whatever the seed holds.
        JsonObject all = api("GET", "driver/profile/overall-earnings/11", null);
        View stats = page(info, R.id.nav_overall_stats, DriverStatsFragment.class);
        // The page fills in after its own fetch, hence the wait on the trip count before the other
        // three counts are compared.
        waitUntil(() -> text(stats, R.id.txtTripCount).equals(s(all, "total_ride")));
        assertEquals(Arrays.asList(s(all, "completed_rides"), s(all, "cancelled_rides"), s(all, "rejected_rides")),
                Arrays.asList(text(stats, R.id.txtTotalCompletedRides), text(stats, R.id.txtCancelledRides), text(stats, R.id.txtRejectedRides)));

        View month = page(info, R.id.nav_monthly_stats, DriverDetailedStatsFragment.class);
        // Selecting the monthly item moves the shared pager to index 1, so navigation items and
        // pager pages go together.
        assertEquals(1, ((ViewPager) info.findViewById(R.id.viewpager)).getCurrentItem());
        // The expected label is the previous calendar month in UTC: the full month name from the
        // default locale, a hyphen and the year. Month value 3 picks index 2 of getMonths().
        LocalDate prev = LocalDate.now(ZoneOffset.UTC).minusMonths(1);
        String prevName = new DateFormatSymbols().getMonths()[prev.getMonthValue() - 1] + "-" + prev.getYear();
        // First wait until the page shows its starting month, which differs from the previous one,
        // so the later wait can't pass before the tap has taken effect.
        waitUntil(() -> !text(month, R.id.txtMonthName).isEmpty() && !text(month, R.id.txtMonthName).equals(prevName));
        month.findViewById(R.id.imgMonthPrev).performClick();
        waitUntil(() -> text(month, R.id.txtMonthName).equals(prevName));
        // The month endpoint takes the month number and year in the path, matching what the page
        // shows after one step back.
        JsonObject m = api("GET", "driver/profile/overall-earnings/11/" + prev.getMonthValue() + "/" + prev.getYear(), null);
        assertEquals(Arrays.asList(s(m, "total_ride"), s(m, "completed_rides")), Arrays.asList(text(month, R.id.txtTripCount), text(month, R.id.txtTotalCompletedRides)));

        View track = page(info, R.id.nav_track, DriverTrackFragment.class);
        // A live-position record for driver 11 with all fields as strings, written to the app's
        // Firebase reference under a path ending in the driver id.
        Map<String, Object> live = new HashMap<>();
        live.put("driver_id", "11");
        live.put("latitude", "-33.9249");
        live.put("longitude", "18.4241");
        live.put("driver_status", "1");
        MyApplication.getFirebaseRef().child("Taxi/Live/fleet/1/11").setValue(live);
        // The no-position text is hidden once the page has received the written position.
        waitUntil(() -> track.findViewById(R.id.txtNoLivePosition).getVisibility() == View.GONE);
        GoogleMap[] map = new GoogleMap[1];
        // The map comes from the track fragment's child map fragment; getMapAsync hands it to a
        // callback, so an array again carries it out.
        for (Fragment f : ((FragmentActivity) info).getSupportFragmentManager().getFragments())
            if (f instanceof DriverTrackFragment) ((SupportMapFragment) f.getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(g -> map[0] = g);
        waitUntil(() -> map[0] != null);
        // The first marker must sit at the written latitude within 1e-6 degrees.
        assertEquals(-33.9249, map[0].getMarkers().get(0).getPosition().latitude, 1e-6);

        View more = page(info, R.id.nav_more, DriverMoreFragment.class);
        // Only the end of the balance text is checked, so whatever precedes the amount is not part
        // of the test.
        assertTrue(text(more, R.id.txtWalletBalance).endsWith("450.00"));
        int[] rows = {R.id.relativeWallet, R.id.relativeRides};
        Class<?>[] screens = {DriverWalletActivity.class, DriverRidesActivity.class};
        // Each of the two parallel arrays' rows must start its screen with driver id 11 as a
        // string extra.
        for (int i = 0; i < 2; i++) {
            more.findViewById(rows[i]).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(screens[i].getName() + " 11", next.getComponent().getClassName() + " " + next.getStringExtra("driver_id"));
        }
        // Category names are joined with a comma and a space, and an active driver's toggle offers
        // deactivation.
        assertEquals(Arrays.asList("Normal, Street pickup", info.getString(R.string.deactivate)),
                Arrays.asList(text(more, R.id.txtRideCategory), text(more, R.id.txtActivateDeactivate)));
    }

    @Test
    public void profileShowsAllSectionsAndDocuments() {
        Activity info = info("Sipho Dlamini");
        // The Profile row of the More page starts the profile screen, which follow returns.
        page(info, R.id.nav_more, DriverMoreFragment.class).findViewById(R.id.relativeProfile).performClick();
        Activity profile = follow();
        assertTrue(profile instanceof DriverProfileActivity);
        // Waiting on one field filled from the fetched profile lets the remaining fields be read
        // without further waits; dates show as day-month-year.
        waitUntil(() -> text(profile, R.id.txtIssueDate).equals("15-03-2010"));
        assertEquals(Arrays.asList("Sipho Dlamini", "DRV0011", "sipho.d@mail.example", "01-01-1985", "4 Kloof Road, Gardens", "CA 123-456", "DL100011", "ABSA", "4051234567"),
                Arrays.asList(text(profile, R.id.txtName), text(profile, R.id.txtDriverID), text(profile, R.id.txtEmailAddress), text(profile, R.id.txtDOB),
                        text(profile, R.id.txtAddress), text(profile, R.id.txtVehicleNumber), text(profile, R.id.txtLicenceNumber),
                        text(profile, R.id.txtBankName), text(profile, R.id.txtAccountNumber)));
        // The rating bar must match the backend's stats_info.rating, parsed as a float, within
        // 0.01.
        assertEquals(Float.parseFloat(s(driver("11"), "stats_info.rating")), ((SimpleRatingBar) profile.findViewById(R.id.rattingFeedbackRating)).getRating(), 0.01);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.cardVehicleInfo).getVisibility());

        View licence = profile.findViewById(R.id.linearLicenceInformation);
        // The section's starting visibility is recorded so the toggle check holds whatever that
        // state is: one tap flips it, a second tap restores it.
        int shown = licence.getVisibility();
        profile.findViewById(R.id.relativeLicenceInformation).performClick();
        assertTrue(licence.getVisibility() != shown);
        profile.findViewById(R.id.relativeLicenceInformation).performClick();
        assertEquals(shown, licence.getVisibility());

        profile.findViewById(R.id.txtLicenceFrontImage).performClick();
        // The front-image tap opens a document dialog whose txtDoc1 title is the front-image
        // string, looked up through the dialog window's decor view.
        assertEquals(profile.getString(R.string.licence_img_front), text(dialogWith(R.id.txtDoc1).getWindow().getDecorView(), R.id.txtDoc1));
        // The edit button leads to the documents screen.
        profile.findViewById(R.id.imgEdit).performClick();
        assertTrue(follow() instanceof DriverDocumentActivity);
    }

    @Test
    public void setRideCategories() {
        Activity info = info("Sipho Dlamini");
        page(info, R.id.nav_more, DriverMoreFragment.class).findViewById(R.id.relativeRideCategory).performClick();
        Dialog pop = dialogWith(R.id.recyclerCategory);
        // The popup list is laid out at full height so every category row is a child and can be
        // read by index.
        RecyclerView list = laidOut(pop.findViewById(R.id.recyclerCategory));
        List<String> shown = new ArrayList<>();
        // Each row is a CheckBox, read as "label=checked".
        for (int i = 0; i < list.getChildCount(); i++) shown.add(((CheckBox) list.getChildAt(i)).getText() + "=" + ((CheckBox) list.getChildAt(i)).isChecked());
        // There are four categories in fixed order, two of them already selected for this driver.
        assertEquals(Arrays.asList("Normal=true", "Rental=false", "Street pickup=true", "Share ride=false"), shown);
        list.getChildAt(1).performClick();
        // The list is laid out again before the next tap so that child indexes refer to placed
        // rows after the first tap's change.
        laidOut(list).getChildAt(2).performClick();
        pop.findViewById(R.id.relativePOPOk).performClick();
        // The More page is looked up afresh on every poll, so a replaced fragment view is still
        // found; the label lists the checked categories in list order.
        waitUntil(() -> text(page(info, R.id.nav_more, DriverMoreFragment.class), R.id.txtRideCategory).equals("Normal, Rental"));
        // The backend stores the selection as values joined by commas with no spaces.
        assertEquals("1,2", s(driver("11"), "cab_info.category"));
    }

    @Test
    public void deactivateAndActivate() {
        Activity info = info("Johan van Wyk");
        View more = page(info, R.id.nav_more, DriverMoreFragment.class);
        // This driver starts active, so the toggle offers deactivation.
        assertEquals(info.getString(R.string.deactivate), text(more, R.id.txtActivateDeactivate));
        more.findViewById(R.id.relativeActivateDeactivate).performClick();
        waitUntil(() -> text(more, R.id.txtActivateDeactivate).equals(info.getString(R.string.activate)));
        // After deactivation the backend record for driver 13 holds status "5", and after
        // reactivation "3"; the label flips each time.
        assertEquals("5", s(driver("13"), "driver_status"));
        more.findViewById(R.id.relativeActivateDeactivate).performClick();
        waitUntil(() -> text(more, R.id.txtActivateDeactivate).equals(info.getString(R.string.deactivate)));
        assertEquals("3", s(driver("13"), "driver_status"));
    }

    /** Picks a vehicle in the assign popup by its number and confirms. */
    private void assign(String number) {
        Dialog pop = dialogWith(R.id.recyclerVehicle);
        // The row is found by its vehicle number, and the whole row is tapped because viewId is 0.
        row(pop.findViewById(R.id.recyclerVehicle), R.id.txtVehicleNumber, number, 0).performClick();
        laidOut(pop.findViewById(R.id.recyclerVehicle));
        pop.findViewById(R.id.relativePOPOk).performClick();
        // OK leads to a yes/no confirmation, which is answered Yes.
        yes();
    }

    @Test
    public void assignReassignAndUnassignAVehicle() {
        Activity info = info("Johan van Wyk");
        // A driver without a vehicle shows the unassigned status and "-" as the value.
        assertEquals(info.getString(R.string.unassigned) + " -", text(info, R.id.txtAUAStatus) + " " + text(info, R.id.txtAUAValue));
        info.findViewById(R.id.layoutUAU).performClick();
        Dialog pop = dialogWith(R.id.recyclerVehicle);
        List<String> numbers = new ArrayList<>();
        RecyclerView list = laidOut(pop.findViewById(R.id.recyclerVehicle));
        // Vehicle numbers are read from every laid-out row in order.
        for (int i = 0; i < list.getChildCount(); i++) numbers.add(text(list.getChildAt(i), R.id.txtVehicleNumber));
        assertEquals(Arrays.asList("CA 123-456", "CA 234-567", "CA 345-678"), numbers);
        // Confirming before any row is chosen only raises the select-vehicle toast.
        pop.findViewById(R.id.relativePOPOk).performClick();
        assertEquals(info.getString(R.string.please_select_vehicle), ShadowToast.getTextOfLatestToast());
        assign("CA 345-678");
        waitUntil(() -> text(info, R.id.txtAUAValue).equals("CA 345-678"));
        // The vehicle record, fetched directly, now names driver 13.
        assertEquals("13", s(api("GET", "fleet/vehicle/23", null), "driver_id"));

        info.findViewById(R.id.layoutUAU).performClick();
        // For an assigned driver the same area opens a dialog showing the current vehicle number,
        // with reassign and unassign choices.
        dialogWith("CA 345-678");
        ShadowDialog.getLatestDialog().findViewById(R.id.relativePOPReassigned).performClick();
        assign("CA 123-456");
        waitUntil(() -> text(info, R.id.txtAUAValue).equals("CA 123-456"));
        // Reassigning moves the driver: vehicle 21 names driver 13 and vehicle 23's driver_id is
        // empty, so the joined string is "13" + " " + "" = "13 ".
        assertEquals("13 ", s(api("GET", "fleet/vehicle/21", null), "driver_id") + " " + s(api("GET", "fleet/vehicle/23", null), "driver_id"));

        info.findViewById(R.id.layoutUAU).performClick();
        // Unassigning is also confirmed through the yes/no dialog.
        dialogWith(R.id.relativePOPUnassigned).findViewById(R.id.relativePOPUnassigned).performClick();
        yes();
        waitUntil(() -> text(info, R.id.txtAUAStatus).equals(info.getString(R.string.unassigned)));
        // Unassigning leaves the vehicle's driver_id as an empty string.
        assertEquals("", s(api("GET", "fleet/vehicle/21", null), "driver_id"));
    }

    @Test
    public void pagesKeepTheirDriverWhenTheScreenIsRecreated() {
        // The screen is built by hand from the intent the row tap starts, so an ActivityController
        // holds it and can recreate it.
        row(driversTab(this, signIn()).findViewById(R.id.recyclerDriverList), R.id.txtDriverName, "Johan van Wyk", 0).performClick();
        Intent[] opened = new Intent[1];
        // The assignment inside the condition keeps the first non-null intent, which
        // getNextStartedActivity consumes.
        waitUntil(() -> (opened[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        ActivityController<DriverInfoActivity> screen = Robolectric.buildActivity(DriverInfoActivity.class, opened[0]).setup();
        waitUntil(() -> ((ViewPager) screen.get().findViewById(R.id.viewpager)).getAdapter() != null);
        View more = page(screen.get(), R.id.nav_more, DriverMoreFragment.class);
        // Driver 13 is deactivated before re-creation so the More page has a changed state to
        // carry over.
        more.findViewById(R.id.relativeActivateDeactivate).performClick();
        waitUntil(() -> text(more, R.id.txtActivateDeactivate).equals(screen.get().getString(R.string.activate)));

        // As on a rotation: the system re-creates the screen and its pages.
        Activity info = screen.recreate().get();
        waitUntil(() -> ((ViewPager) info.findViewById(R.id.viewpager)).getAdapter() != null);
        // After re-creation the More page must still show the activate label, so the rebuilt pages
        // belong to the same driver and status.
        assertEquals(info.getString(R.string.activate), text(page(info, R.id.nav_more, DriverMoreFragment.class), R.id.txtActivateDeactivate));
        JsonObject all = api("GET", "driver/profile/overall-earnings/13", null);
        // The stats page of the recreated screen must load driver 13's numbers.
        View stats = page(info, R.id.nav_overall_stats, DriverStatsFragment.class);
        waitUntil(() -> text(stats, R.id.txtTripCount).equals(s(all, "total_ride")));
    }

    @Test
    public void tapsBeforeTheProfileArrives() {
        View list = driversTab(this, signIn()).findViewById(R.id.recyclerDriverList);
        // Stopping the server before the row tap means the profile reply never comes.
        server.stop();
        row(list, R.id.txtDriverName, "Johan van Wyk", 0).performClick();
        Activity info = follow();
        // Photo, call and assignment taps must start no activity while the driver's data is
        // missing.
        for (int id : new int[]{R.id.imgDriverImage, R.id.imgCall, R.id.layoutUAU}) info.findViewById(id).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedRefreshStopsTheSpinner() {
        Activity info = info("Sipho Dlamini");
        SwipeRefreshLayout swipe = info.findViewById(R.id.swipeActivity);
        // The server stops after the screen has loaded, so the refetch below fails.
        server.stop();
        // What a pull does: the spinner shows and the profile is fetched again.
        swipe.setRefreshing(true);
        ((DriverInfoActivity) info).getRetro_AccessDriverInfo();
        // Once pass(6) has run, the spinner must be off, so a failed fetch has to clear it as
        // well.
        pass(6);
        assertFalse(swipe.isRefreshing());
    }
}
