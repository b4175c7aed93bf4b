/*
 * Robolectric tests of the Home screen reached through signIn: its eight-tab pager, the dashboard,
 * earnings and performance tabs, the detailed performance screen, failed pull-to-refresh and the
 * driver image cache. Small helpers read what the screens show: text and star values, chart
 * entries, and recycler rows bound by hand. Several tests fetch their expected figures from the
 * same server endpoints through api, so screens are checked against what the server returns rather
 * than against fixed numbers. Waits go through waitUntil with a condition, because the screens
 * fill in after the call that starts a load has returned.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.solrenia.fleet.activity.DetailedPerformanceActivity;
import com.solrenia.fleet.activity.FleetProfileActivity;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.fragment.DashboardFragment;
import com.solrenia.fleet.activity.driver_activities.DriverDocumentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_List_Info;
import com.solrenia.fleet.fragment.EarningsFragment;
import com.solrenia.fleet.fragment.MessageFragment;
import com.solrenia.fleet.fragment.PerformanceFragment;
import com.solrenia.fleet.utils.Vars;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;
import java.text.DateFormatSymbols;
import java.time.YearMonth;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home: its tabs, the dashboard, earnings, performance and the driver image cache. */
public class HomeTest extends AppTest {

    /**
     * Reads the star value of the SimpleRatingBar with this id; the cast throws ClassCastException
     * if the id belongs to another kind of view.
     */
    static float rating(View root, int id) {
        return ((SimpleRatingBar) root.findViewById(id)).getRating();
    }

    /** The view of a Home tab's fragment, once its view exists. */
    View tab(HomeActivity home, Class<? extends Fragment> cls) {
        // A one-element array lets the lambda record the match, since a lambda can only read
        // effectively final locals.
        Fragment[] f = new Fragment[1];
        waitUntil(() -> {
            // Keeps the last fragment of the class whose view exists; a fragment that has no view
            // yet does not count, so the wait goes on until its view is built.
            for (Fragment x : home.getSupportFragmentManager().getFragments()) if (cls.isInstance(x) && x.getView() != null) f[0] = x;
            return f[0] != null;
        });
        return f[0].getView();
    }

    static String month(YearMonth m) {
        // getMonths is zero-based, so month value 3 reads index 2 and gives the March name,
        // followed by a hyphen and the year; month headers are expected in this form, in the
        // default locale.
        return new DateFormatSymbols().getMonths()[m.getMonthValue() - 1] + "-" + m.getYear();
    }

    /**
     * Y values in data set order, so chart data can be compared with a plain list.
     */
    static List<Float> ys(DataSet<?> set) {
        List<Float> out = new ArrayList<>();
        for (Entry e : set.getValues()) out.add(e.getY());
        return out;
    }

    @Test
    public void homeShowsEightTabsAndOpensProfile() {
        HomeActivity home = (HomeActivity) signIn();
        // The pager adapter must expose exactly eight pages, one for each title checked next.
        assertEquals(8, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
        List<String> titles = new ArrayList<>();
        // Expected titles come from string resources in tab order, so the check follows the app's
        // strings rather than literal text.
        for (int id : new int[]{R.string.tab_header_dashboard, R.string.tab_header_drivers, R.string.tab_header_vehicles, R.string.tab_header_earnings,
                R.string.tab_header_performance, R.string.tab_header_message, R.string.tab_header_live_track, R.string.tab_header_more}) titles.add(home.getString(id));
        assertEquals(titles, texts(home.findViewById(R.id.viewpagertab)));
        // One back press only warns with a toast and the activity must stay open, so leaving takes
        // a second press.
        home.onBackPressed();
        assertEquals(home.getString(R.string.please_click_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.findViewById(R.id.imgProfile).performClick();
        assertTrue(follow() instanceof FleetProfileActivity);
    }

    @Test
    public void dashboardShowsServerTotalsAndCharts() {
        HomeActivity home = (HomeActivity) signIn();
        View v = tab(home, DashboardFragment.class);
        // A non-empty trips count marks the dashboard response as bound; the other totals are read
        // only after it.
        waitUntil(() -> text(v, R.id.txtTotalTrips).length() > 0);
        assertEquals(Arrays.asList("15", "R 4,361.75", "9 hr 9 min", "324.9 km", "86.0%", "7", "5"),
                Arrays.asList(text(v, R.id.txtTotalTrips), text(v, R.id.txtTotalEarnings), text(v, R.id.txtTotalDuration), text(v, R.id.txtTotalDistance),
                        text(v, R.id.txtRatingPercent), text(v, R.id.txtTotalDrivers), text(v, R.id.txtTotalVehicle)));
        // 4.3 stars agrees with the 86.0% above, since 4.3 × 20 = 86.
        assertEquals(4.3f, rating(v, R.id.rattingOverAll), 0.001);
        assertEquals(Arrays.asList("New (1)", "Active (3)", "Pending (1)", "Rejected (1)", "Deactivated (1)"),
                Arrays.asList(text(v, R.id.txtDriverNew), text(v, R.id.txtDriverActive), text(v, R.id.txtDriverPending), text(v, R.id.txtDriverRejected),
                        text(v, R.id.txtDriverDeactivate)));
        assertEquals(Arrays.asList("Assigned (2)", "Unassigned (1)", "Pending (1)", "Rejected (1)"),
                Arrays.asList(text(v, R.id.txtVehicleAssigned), text(v, R.id.txtVehicleUnAssigned), text(v, R.id.txtVehiclePending), text(v, R.id.txtVehicleRejected)));

        // The driver pie starts with the active slice at 3, then four slices at 1, matching the
        // counts in the labels checked above.
        DataSet<?> drivers = (DataSet<?>) ((PieChart) v.findViewById(R.id.chartDriver)).getData().getDataSets().get(0);
        assertEquals(Arrays.asList(3f, 1f, 1f, 1f, 1f), ys(drivers));
        assertEquals(home.getString(R.string.status_active), ((PieEntry) drivers.getValues().get(0)).getLabel());
        // The fifth slice (index 4) must carry the rejected colour, so colours stay aligned with
        // their entries.
        assertEquals(ContextCompat.getColor(home, R.color.colorRejected), (int) drivers.getColors().get(4));
        assertEquals(Arrays.asList(2f, 1f, 1f, 1f), ys((DataSet<?>) ((PieChart) v.findViewById(R.id.chartVehicle)).getData().getDataSets().get(0)));

        BarChart bars = v.findViewById(R.id.chartEarnings);
        DataSet<?> months = (DataSet<?>) bars.getData().getDataSets().get(0);
        List<Float> expected = new ArrayList<>();
        // Expected bar heights are parsed from each earning_details item's earnings string at the
        // same endpoint, so the check holds for whatever amounts the server sends.
        for (JsonElement e : api("GET", "fleet/profile/dashboard", null).getAsJsonArray("earning_details"))
            expected.add(Float.parseFloat(e.getAsJsonObject().get("earnings").getAsString()));
        assertEquals(expected, ys(months));
        // The bars cover six months up to now, with now taken in UTC: x value 5 is labelled with
        // the current month and 0 with the month five back. Month.name() is upper case, so the
        // expected label has the form JAN.
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        assertEquals(now.getMonth().name().substring(0, 3), bars.getXAxis().getValueFormatter().getAxisLabel(5f, bars.getXAxis()));
        assertEquals(now.minusMonths(5).getMonth().name().substring(0, 3), bars.getXAxis().getValueFormatter().getAxisLabel(0f, bars.getXAxis()));
        // Left-axis labels group thousands and add the R suffix, so 1500 reads 1,500 R, while 0 is
        // shown bare.
        assertEquals("1,500 R", bars.getAxisLeft().getValueFormatter().getAxisLabel(1500f, bars.getAxisLeft()));
        assertEquals("0", bars.getAxisLeft().getValueFormatter().getAxisLabel(0f, bars.getAxisLeft()));
    }

    /** Checks the earnings tab against the server's figures for month m. */
    private void assertEarnings(HomeActivity home, View v, YearMonth m) {
        // Waiting for the header to read month(m) makes sure the page for m is bound, not the one
        // shown before it.
        waitUntil(() -> text(v, R.id.txtMonthName).equals(month(m)));
        // The month endpoint takes the month value and then the year, so March is requested as /3/
        // followed by the year.
        JsonObject d = api("GET", "fleet/profile/dashboard/" + m.getMonthValue() + "/" + m.getYear(), null);
        // The expected total goes through the activity's own support.formatAmount, so the symbol
        // and grouping match the app's current setting.
        assertEquals(home.support.formatAmount(d.get("total_earning").getAsString(), true), text(v, R.id.txtTotalEarnings));
        assertEquals(d.get("total_ride").getAsString(), text(v, R.id.txtTripCount));
        assertEquals(d.get("completed_ride").getAsString(), text(v, R.id.txtCompletedTrips));
        BarChart bars = v.findViewById(R.id.chartEarnings);
        List<Float> days = ys((DataSet<?>) bars.getData().getDataSets().get(0));
        // One bar per calendar day: 28 to 31 entries, with leap years handled by lengthOfMonth.
        assertEquals(m.lengthOfMonth(), days.size());
        float sum = 0;
        for (float x : days) sum += x;
        // Day bars must add up to the month total within 0.01, which allows for float rounding
        // over up to 31 additions.
        assertEquals(Float.parseFloat(d.get("total_earning").getAsString()), sum, 0.01);
        // Index i is labelled with day i + 1, so in a 30-day month index 29 must read 30.
        assertEquals(String.valueOf(m.lengthOfMonth()), bars.getXAxis().getValueFormatter().getAxisLabel(m.lengthOfMonth() - 1, bars.getXAxis()));
    }

    @Test
    public void earningsForCurrentAndPreviousMonth() {
        HomeActivity home = (HomeActivity) signIn();
        View v = tab(home, EarningsFragment.class);
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        assertEarnings(home, v, now);
        // Stepping back and then forward must land on the current month again, with its figures
        // reloaded.
        v.findViewById(R.id.imgMonthPrev).performClick();
        assertEarnings(home, v, now.minusMonths(1));
        v.findViewById(R.id.imgMonthNext).performClick();
        assertEarnings(home, v, now);
    }

    @Test
    public void failingStatusShowsServerMessage() {
        HomeActivity home = (HomeActivity) signIn();
        View v = tab(home, EarningsFragment.class);
        waitUntil(() -> text(v, R.id.txtMonthName).length() > 0);
        // Logging out through the API ends the session the app is still using, so the app's next
        // request fails.
        api("POST", "fleet/profile/logout", null);
        // Moving to the previous month sends that failing request, and the dialog must show the
        // server's session-expired message.
        v.findViewById(R.id.imgMonthPrev).performClick();
        assertTrue(dialogText().contains("Your session has expired"));
    }

    @Test
    public void driverImagesAreCached() {
        // Set before signIn, so Home starts with this driver access value.
        Vars.isDriverAccess = "0";
        HomeActivity home = (HomeActivity) signIn();
        List<String> ids = Arrays.asList("11", "12", "13", "14", "15", "16", "17");
        // Drivers 11 to 17 must all get an image in the activity's database, while 18 must stay
        // absent, so only those drivers are cached.
        waitUntil(() -> ids.stream().allMatch(id -> home.db.AccessDriverImage(id) != null));
        assertEquals(null, home.db.AccessDriverImage("18"));
    }

    /** "name rating" of each row of a driver performance list, in order, as bound by its adapter. */
    static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Each row is built through row(), so rows outside the visible area are read too. The
        // float rating prints as, for example, 4.5 or 0.0.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) out.add(text(row(list, i), R.id.txtDriverName) + " " + rating(row(list, i), R.id.ratingDriverRatting));
        return out;
    }

    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int i) {
        // The unchecked cast lets the helper drive any adapter.
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Each call creates and binds a fresh holder of view type 0, so every row is built as type
        // 0 and nothing depends on layout or scrolling.
        RecyclerView.ViewHolder h = a.createViewHolder(list, 0);
        a.bindViewHolder(h, i);
        return h.itemView;
    }

    /** Chooses sort position i and checks the rows it gives. */
    void sort(View screen, int i, String... expected) {
        RecyclerView list = screen.findViewById(R.id.recyclerDriverList);
        ((Spinner) screen.findViewById(R.id.spinnerSort)).setSelection(i);
        // When the first row becomes the first expected entry, the new order has been bound; only
        // then is the whole list compared.
        waitUntil(() -> rows(list).get(0).equals(expected[0]));
        assertEquals(Arrays.asList(expected), rows(list));
    }

    Intent started() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns from the queue, so the assignment
        // inside the condition keeps it. Intents still queued from earlier clicks would be
        // returned first.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void performanceListSortsEachWayAndOpensDriver() {
        HomeActivity home = (HomeActivity) signIn();
        View v = tab(home, PerformanceFragment.class);
        RecyclerView list = v.findViewById(R.id.recyclerDriverList);
        // The adapter is set only once the driver list has loaded, and the summary checks below
        // rely on that load.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("86.0%", text(v, R.id.txtRatingPercent));
        assertEquals(4.3f, rating(v, R.id.rattingCurrentMonth), 0.001);
        // The positions give different orders of the same rows: 0 sorts by name alphabetically, 2
        // puts unrated drivers first and then rising ratings, and 3 puts the highest rating first.
        sort(v, 1, "Sipho Dlamini 4.5", "Thandi Nkosi 4.6", "Johan van Wyk 3.5", "Ayesha Patel 0.0", "Lerato Molefe 0.0", "Pieter Botha 0.0", "Musa Khumalo 0.0");
        sort(v, 2, "Ayesha Patel 0.0", "Lerato Molefe 0.0", "Pieter Botha 0.0", "Musa Khumalo 0.0", "Johan van Wyk 3.5", "Sipho Dlamini 4.5", "Thandi Nkosi 4.6");
        sort(v, 3, "Thandi Nkosi 4.6", "Sipho Dlamini 4.5", "Johan van Wyk 3.5", "Ayesha Patel 0.0", "Lerato Molefe 0.0", "Pieter Botha 0.0", "Musa Khumalo 0.0");
        sort(v, 0, "Ayesha Patel 0.0", "Johan van Wyk 3.5", "Lerato Molefe 0.0", "Musa Khumalo 0.0", "Pieter Botha 0.0", "Sipho Dlamini 4.5", "Thandi Nkosi 4.6");
        // After the name sort, index 2 is the third driver by name. Its row starts the document
        // screen with driver_id 15.
        row(list, 2).performClick();
        Intent lerato = started();
        assertEquals(DriverDocumentActivity.class.getName(), lerato.getComponent().getClassName());
        assertEquals("15", lerato.getStringExtra("driver_id"));
        // Index 5 in the same order starts the info screen and passes the whole driver record as a
        // Serializable extra, whose id must be 11.
        row(list, 5).performClick();
        Intent sipho = started();
        assertEquals(DriverInfoActivity.class.getName(), sipho.getComponent().getClassName());
        assertEquals("11", ((Res_Driver_List_Info) sipho.getSerializableExtra("driver_info")).getId());
    }

    /** Checks the detailed performance screen against the server's ratings for month m, sorted best first. */
    private void assertPerformance(View v, YearMonth m) {
        waitUntil(() -> text(v, R.id.txtMonthName).equals(month(m)));
        JsonObject d = api("GET", "driver/profile/driver-list/" + m.getMonthValue() + "/" + m.getYear(), null);
        String r = d.get("rating").getAsString();
        // The percent is the rating times 20 at one decimal, so 4.3 gives 86.0%. setScale(1) has
        // no rounding mode, so a product that needs a second nonzero decimal throws
        // ArithmeticException here.
        assertEquals(new BigDecimal(r).multiply(BigDecimal.valueOf(20)).setScale(1) + "%", text(v, R.id.txtRatingPercent));
        assertEquals(Float.parseFloat(r), rating(v, R.id.rattingCurrentMonth), 0.001);
        Set<String> all = new HashSet<>();
        for (JsonElement e : d.getAsJsonArray("drivers"))
            all.add(e.getAsJsonObject().get("name").getAsString() + " " + Float.parseFloat(e.getAsJsonObject().get("rating").getAsString()));
        RecyclerView list = v.findViewById(R.id.recyclerDriverList);
        ((Spinner) v.findViewById(R.id.spinnerSort)).setSelection(3);
        // Equality with the server's set shows that month m's data, not a previous month's, is
        // bound under sort position 3.
        waitUntil(() -> new HashSet<>(rows(list)).equals(all));
        List<Float> shown = new ArrayList<>();
        // The rating is taken from the last space onward, so names that contain spaces still
        // parse; parseFloat ignores the leading space.
        for (String row : rows(list)) shown.add(Float.parseFloat(row.substring(row.lastIndexOf(' '))));
        List<Float> best = new ArrayList<>(shown);
        // A copy in reverse natural order is the descending sequence, so equality proves the list
        // shows the best rating first.
        best.sort(Collections.reverseOrder());
        assertEquals(best, shown);
    }

    @Test
    public void detailedPerformanceForChosenMonth() {
        HomeActivity home = (HomeActivity) signIn();
        // The detailed screen is opened from the performance tab's row and then built by follow().
        tab(home, PerformanceFragment.class).findViewById(R.id.relativeDetailedPerformance).performClick();
        Activity screen = follow();
        assertTrue(screen instanceof DetailedPerformanceActivity);
        // The decor view is the activity's root view, so the view helpers also work on a whole
        // screen.
        View v = screen.getWindow().getDecorView();
        YearMonth now = YearMonth.now(ZoneOffset.UTC);
        assertPerformance(v, now);
        screen.findViewById(R.id.imgMonthPrev).performClick();
        assertPerformance(v, now.minusMonths(1));
    }

    /** A pull-to-refresh as the user makes it: the spinner shows and the screen's listener runs. */
    static void pull(SwipeRefreshLayout swipe) {
        // setRefreshing only shows the spinner and does not notify the listener, so the listener
        // is read from the private mListener field and called directly. This depends on that field
        // name in the library.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    @Test
    public void failedRefreshStopsTheSpinner() {
        HomeActivity home = (HomeActivity) signIn();
        View dashboard = tab(home, DashboardFragment.class), earnings = tab(home, EarningsFragment.class),
                performance = tab(home, PerformanceFragment.class), messages = tab(home, MessageFragment.class);
        performance.findViewById(R.id.relativeDetailedPerformance).performClick();
        View detailed = follow().getWindow().getDecorView();
        // All five screens must finish their first load before the server stops, so the pulls
        // below refresh screens that already hold data.
        waitUntil(() -> text(dashboard, R.id.txtTotalTrips).length() > 0 && text(earnings, R.id.txtMonthName).length() > 0
                && ((RecyclerView) performance.findViewById(R.id.recyclerDriverList)).getAdapter() != null
                && ((RecyclerView) messages.findViewById(R.id.recyclerDriverList)).getAdapter() != null
                && text(detailed, R.id.txtMonthName).length() > 0);
        // With the server stopped, every refresh request fails.
        server.stop();
        List<SwipeRefreshLayout> swipes = Arrays.asList(dashboard.findViewById(R.id.swipeFragment), earnings.findViewById(R.id.swipeFragment),
                performance.findViewById(R.id.swipeFragment), messages.findViewById(R.id.swipeFragment), detailed.findViewById(R.id.swipeActivity));
        for (SwipeRefreshLayout swipe : swipes) pull(swipe);
        pass(6);
        List<Boolean> refreshing = new ArrayList<>();
        for (SwipeRefreshLayout swipe : swipes) refreshing.add(swipe.isRefreshing());
        // Every spinner, the detailed screen's included, must be off again after its refresh has
        // failed.
        assertEquals(Arrays.asList(false, false, false, false, false), refreshing);
    }
}
