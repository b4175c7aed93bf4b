/*
 * Exercises the Vehicles tab and the screens it opens against the server the tests control: the
 * list with its search and status filters, creating and editing a vehicle on the registration
 * form, viewing a vehicle's details and documents, and assigning or unassigning its driver. Most
 * tests start from vehicleTab, which signs in and builds a HomeActivity whose controller stays in
 * the home field so a test can pause and resume it later. Screens opened from there are reached
 * with follow or next. Rows are found and clicked by their shown text, and pick feeds images
 * through the cropper. Asynchronous results are awaited with waitUntil.
 */
package com.solrenia.fleet;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.activity.vehicle_activities.VehicleRegisterActivity;
import com.solrenia.fleet.fragment.VehicleFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Vehicles tab, the vehicle screen, adding and editing a vehicle and assigning its driver. */
@Config(qualifiers = "h2000dp")
public class VehiclesTest extends AppTest {

    /**
     * Set by vehicleTab; addVehicle pauses and resumes it so the tab shows the newly created
     * plate.
     */
    private ActivityController<HomeActivity> home;

    /** Spinners tell their listener only the selection a layout settles on, as on a device (not each setSelection). */
    @Before
    public void deviceSpinners() {
        // Set before any screen of the test is built. System properties are JVM-wide, so
        // restoreSpinners clears it again for the other test classes.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void restoreSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Signs in and opens the Vehicles tab of a home screen whose lifecycle the test drives; returns the tab once listed. */
    private View vehicleTab() {
        // Signs in first so the HomeActivity built next runs with a stored session. It is built
        // here rather than followed so the test owns its controller.
        signIn();
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((SmartTabLayout) home.get().findViewById(R.id.viewpagertab)).getTabAt(2).performClick();
        View tab = null;
        // Keeps the view of the VehicleFragment. If none is attached, tab stays null and the next
        // line throws, failing the test.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) if (f instanceof VehicleFragment) tab = f.getView();
        View list = tab.findViewById(R.id.recyclerVehicleList);
        // Waits for a known plate rather than any row, so the tab is returned only after the
        // server's list has been bound.
        waitUntil(() -> texts(list).contains("ND 567-890"));
        return tab;
    }

    /**
     * Depth-first search for a TextView, including its subclasses such as buttons and edit fields,
     * whose whole text equals the string. It returns the first match in child order, or null;
     * partial matches are not found.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        // The instanceof check in the loop condition lets a view that is not a group fall straight
        // through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View v = withText(((ViewGroup) root).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Clicks the row (or its parent item) showing the text. */
    private static void clickRow(View root, String text) {
        // A missing text leaves v null and fails with a NullPointerException. If no ancestor has a
        // listener, the walk reaches the decor view, whose parent is not a View, and the cast
        // fails.
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    /**
     * Returns the controller rather than the activity so the caller can drive that screen's
     * lifecycle, as editVehicle does with pause and resume.
     */
    private ActivityController<?> next() {
        // A one-element array lets the lambda, which may only capture effectively final locals,
        // hand the intent back out.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each poll consumes at most one
        // start; the first non-null intent is the screen to build.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            // Builds the class named in the intent's component with that same intent so its extras
            // reach the screen. setup runs create, start and resume and makes the activity
            // visible.
            return Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class), next[0]).setup();
        } catch (ClassNotFoundException e) {
            // A class the intent names but the test classpath lacks fails the test instead of
            // being skipped.
            throw new AssertionError(e);
        }
    }

    /**
     * Text in the city field is taken as the sign that the vehicle's details have loaded.
     */
    private Activity open(String number) {
        clickRow(vehicleTab(), number);
        Activity info = follow();
        waitUntil(() -> text(info, R.id.txtCityInfo).length() > 0);
        return info;
    }

    /** Picks an image for the slot through the cropper as a user would. */
    private void pick(Activity reg, int id) throws Exception {
        // Clicking the slot starts the cropper for a result. The cropper's own started activity is
        // answered with an image file, and the cropper's result is then passed back, so the form
        // receives what a finished crop produces.
        reg.findViewById(id).performClick();
        ShadowActivity screen = shadowOf(reg);
        Intent crop = screen.getNextStartedActivityForResult().intent;
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        File image = new File(reg.getCacheDir(), "pick" + id + ".png");
        // A blank 64 by 48 RGB PNG in the app's cache directory; the slot id in the name gives
        // each slot its own file.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
        // Answers the activity the cropper started with RESULT_OK and the file's URI, which lets
        // the cropper set its own result.
        shadowOf(cropper).receiveResult(shadowOf(cropper).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Hands the cropper's result code and intent back to the form under the original crop
        // intent, as the platform would when the cropper finishes.
        screen.receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private static void select(Spinner spinner, String item) {
        // Selects by shown text. The loop does not stop at a match, so with duplicate items the
        // last one wins; an absent item leaves the selection unchanged.
        for (int i = 0; i < spinner.getCount(); i++) if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i);
    }

    @Test
    public void listSearchAndFilter() {
        View tab = vehicleTab();
        View list = tab.findViewById(R.id.recyclerVehicleList);
        // Five vehicles in all; the filter counts checked next add up to the same five (2 + 1 + 1
        // + 1).
        assertEquals("All Vehicles (5)", ((TextView) tab.findViewById(R.id.txtAllVehicleLabel)).getText().toString());
        tab.findViewById(R.id.imgFilter).performClick();
        assertEquals("[Assigned (2), Unassigned (1), Pending (1), Rejected (1)]", texts(tab.findViewById(R.id.linearFilter)).toString());
        assertTrue(texts(list).containsAll(List.of("Sedan", "Corolla [White - 2019]", "CA 123-456", "Sipho Dlamini")));
        TextView search = tab.findViewById(R.id.edtSearchVehicle);
        // "Black" matches the colour in the row text, leaving only the Fortuner; its driver column
        // shows a dash, as unassigned rows do.
        search.setText("Black");
        waitUntil(() -> texts(list).equals(List.of("SUV", "Fortuner [Black - 2020]", "CA 345-678", "-")));
        // Lower-case "black" must find nothing, so the no-result label is expected to be visible
        // straight away.
        search.setText("black");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.txtNoResult).getVisibility());
        tab.findViewById(R.id.imgClearSearch).performClick();
        // Pending and Rejected together list those two plates and hide the assigned CA 123-456.
        tab.findViewById(R.id.relativePending).performClick();
        tab.findViewById(R.id.relativeRejected).performClick();
        waitUntil(() -> texts(list).containsAll(List.of("CA 456-789", "ND 567-890")) && !texts(list).contains("CA 123-456"));
    }

    @Test
    public void approvingFleetHidesPendingAndRejected() {
        // Set before vehicleTab so the setting is in place when the tab loads.
        server.setSetting("can_fleet_approve_vehicle", "true");
        View tab = vehicleTab();
        assertEquals(View.GONE, tab.findViewById(R.id.relativePending).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.relativeRejected).getVisibility());
    }

    /** Chooses Cape Town and Sedan, and returns the model field once the Sedan's models have come. */
    private AutoCompleteTextView chooseSedan(Activity reg) {
        // Each wait gates the next choice: types are awaited only after a city is picked, and
        // models only after the type.
        Spinner city = reg.findViewById(R.id.spinnerCity), type = reg.findViewById(R.id.spinnerVehicleType);
        waitUntil(() -> city.getCount() > 1);
        select(city, "Cape Town");
        waitUntil(() -> type.getCount() > 1);
        select(type, "Sedan");
        AutoCompleteTextView model = reg.findViewById(R.id.autoModelName);
        // Waits for exactly two models rather than for any adapter, so the Sedan's own list has
        // arrived before the field is used.
        waitUntil(() -> model.getAdapter() != null && model.getAdapter().getCount() == 2);
        return model;
    }

    /** Fills the new vehicle's fields: a Cape Town Sedan, Corolla, Blue, 2020, with the Rental and Street pickup categories. */
    private void fill(Activity reg, String number) {
        AutoCompleteTextView model = chooseSedan(reg);
        reg.findViewById(R.id.edtCategory).performClick();
        // The category picker is found by one of the entries it lists.
        Dialog picker = dialogWith("Share ride");
        // Both categories are checked in the open picker and then confirmed; the field shows them
        // joined by a comma and a space.
        for (String category : new String[]{"Rental", "Street pickup"}) withText(picker.getWindow().getDecorView(), category).performClick();
        picker.findViewById(R.id.relativePOPOk).performClick();
        assertEquals("Rental, Street pickup", text(reg, R.id.edtCategory));
        model.setText("Corolla");
        ((TextView) reg.findViewById(R.id.edtVehicleNumber)).setText(number);
        select(reg.findViewById(R.id.spinnerColor), "Blue");
        select(reg.findViewById(R.id.spinnerYear), "2020");
    }

    @Test
    public void addVehicle() throws Exception {
        vehicleTab().findViewById(R.id.imgAddVehicle).performClick();
        Activity reg = follow();
        assertEquals("Create vehicle", text(reg, R.id.txtAppHeader));
        Spinner city = reg.findViewById(R.id.spinnerCity);
        waitUntil(() -> city.getCount() > 1);
        // Tapping the category field before a city is chosen prompts for the city instead of
        // opening the picker.
        reg.findViewById(R.id.edtCategory).performClick();
        dialogWith("Please select the city");
        // An empty submit must mark all seven field errors at once, before any image is checked.
        reg.findViewById(R.id.relativeSubmit).performClick();
        for (int id : new int[]{R.id.txtCityError, R.id.txtVehicleTypeError, R.id.txtCategoryError, R.id.txtModelError, R.id.txtVehicleNumberError,
                R.id.txtColorError, R.id.txtYearError})
            assertEquals(View.VISIBLE, reg.findViewById(id).getVisibility());
        fill(reg, "CA 999-111");
        // Forgets the earlier dialogs so the next check can only match the dialog raised by this
        // submit.
        ShadowDialog.reset();
        reg.findViewById(R.id.relativeSubmit).performClick();
        // With every field valid, a missing image is what the form reports next.
        dialogWith("Please upload vehicle registration image");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        for (int id : new int[]{R.id.imgVehicleDocument, R.id.imgVehicleInsurance, R.id.imgVehiclePhotoFront, R.id.imgVehiclePhotoRear,
                R.id.imgPassengerLiability}) pick(reg, id);
        reg.findViewById(R.id.relativeSubmit).performClick();
        // The form finishing itself is the sign that the create succeeded.
        waitUntil(reg::isFinishing);
        assertEquals("Vehicle information created", ShadowToast.getTextOfLatestToast());
        JsonObject v = server.vehicle("CA 999-111");
        // Expected values are city 1, status 2, model 3, the chosen colour and year, and
        // categories "2,3" for the two picked categories, stored as a comma-separated list of ids.
        assertEquals("[1, 2, 3, Blue, 2020, 2,3]", List.of(v.get("city_id").getAsString(), v.get("vehicle_status").getAsString(),
                v.get("model_id").getAsString(), v.get("cab_color").getAsString(), v.get("year").getAsString(), v.get("category").getAsString()).toString());
        // All five uploads must reach the server as image/jpg, even though the picked files were
        // PNG.
        for (String k : new String[]{"vehicle_document", "vehicle_insurance", "vehicle_photo_front", "vehicle_photo_rear", "passenger_liability"})
            assertEquals("image/jpg", server.imageType(v.get(k).getAsString()));
        // Pausing and resuming the home screen makes the tab show the new plate without signing in
        // again.
        home.pause().resume();
        waitUntil(() -> texts(home.get().findViewById(R.id.viewpager)).contains("CA 999-111"));
    }

    @Test
    public void lostCreateAnswerIsNotSentAgain() throws Exception {
        vehicleTab().findViewById(R.id.imgAddVehicle).performClick();
        Activity reg = follow();
        // CA 123-456 already exists, so the first submit is refused as a duplicate.
        fill(reg, "CA 123-456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The passenger liability slot is left empty here, yet the duplicate message still comes
        // back.
        for (int id : new int[]{R.id.imgVehicleDocument, R.id.imgVehicleInsurance, R.id.imgVehiclePhotoFront, R.id.imgVehiclePhotoRear}) pick(reg, id);
        reg.findViewById(R.id.relativeSubmit).performClick();
        dialogWith("This vehicle number is already registered");
        ((TextView) reg.findViewById(R.id.edtVehicleNumber)).setText("CA 999-222");
        // The server is stopped before the retry, so the second create gets no answer and only the
        // generic error is expected.
        server.stop();
        ShadowDialog.reset();
        reg.findViewById(R.id.relativeSubmit).performClick();
        pass(6);
        dialogWith("Something went wrong, please try again");
    }

    @Test
    public void submitBeforeListsLoadShowsErrors() {
        server.setSetting("allow_driver_add_car_model", "false");
        signIn();
        // Stopped before the form opens, so the city, type and model lists never load; the submit
        // must still mark those three fields as errors.
        server.stop();
        Activity reg = launch(VehicleRegisterActivity.class);
        reg.findViewById(R.id.relativeSubmit).performClick();
        for (int id : new int[]{R.id.txtCityError, R.id.txtVehicleTypeError, R.id.txtModelError})
            assertEquals(View.VISIBLE, reg.findViewById(id).getVisibility());
    }

    /** A recycled row keeps its checkbox's state: binding it to another category must not change the one it showed. */
    @Test
    @Config(qualifiers = "h150dp")
    public void categoryChecksSurviveScrolling() {
        signIn();
        Activity reg = launch(VehicleRegisterActivity.class);
        chooseSedan(reg);
        reg.findViewById(R.id.edtCategory).performClick();
        Dialog picker = dialogWith("Normal");
        // The picker shows about two rows: checking one far down sends the top rows' holders to rows of other categories.
        withText(picker.getWindow().getDecorView(), "Normal").performClick();
        RecyclerView rows = picker.findViewById(R.id.recyclerCategory);
        // Scrolls far past the end to reach the last rows and then back to the top, so holders are
        // rebound in both directions before OK reads the choices.
        rows.scrollBy(0, 10000);
        withText(picker.getWindow().getDecorView(), "Street pickup").performClick();
        rows.scrollBy(0, -10000);
        picker.findViewById(R.id.relativePOPOk).performClick();
        // Exactly the two checked categories must remain, in list order.
        assertEquals("Normal, Street pickup", text(reg, R.id.edtCategory));
    }

    /** Opened with only a vehicle id whose details come after the city list, the form still shows the vehicle's values. */
    @Test
    public void vehicleIdOnlyShowsItsValues() {
        signIn();
        CountDownLatch citiesShown = new CountDownLatch(1);
        // Replaces RxJava's io scheduler so each task runs on a new thread. A task scheduled from
        // within getRetro_AccessVehicleInfo first waits on the latch, which holds the vehicle's
        // details back until the city list is shown.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(task -> new Thread(!calledFrom("getRetro_AccessVehicleInfo") ? task : () -> {
            try {
                // An interrupt drops the held task without running it.
                citiesShown.await();
            } catch (InterruptedException e) {
                return;
            }
            task.run();
        }).start()));
        try {
            Activity reg = launch(VehicleRegisterActivity.class, new Intent(RuntimeEnvironment.getApplication(), VehicleRegisterActivity.class).putExtra("vehicle_id", "21"));
            Spinner city = reg.findViewById(R.id.spinnerCity), type = reg.findViewById(R.id.spinnerVehicleType);
            waitUntil(() -> city.getCount() > 1);
            // Releases the details only now, forcing them to arrive after the cities, which is the
            // order the test covers.
            citiesShown.countDown();
            waitUntil(() -> text(reg, R.id.txtAppHeader).equals("Update vehicle") && type.getSelectedItem() != null
                    && type.getSelectedItem().toString().equals("Sedan"));
            assertEquals("Cape Town White 2019", city.getSelectedItem() + " " + ((Spinner) reg.findViewById(R.id.spinnerColor)).getSelectedItem() + " "
                    + ((Spinner) reg.findViewById(R.id.spinnerYear)).getSelectedItem());
        } finally {
            // Restores the default io scheduler even when an assertion fails, so later tests are
            // not held by the latch.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
    }

    /** Whether the current call came through a method of this name (a request is scheduled on the thread that sends it). */
    private static boolean calledFrom(String method) {
        // Checks every frame of the current thread's stack by method name only, so a method of
        // that name in any class counts.
        for (StackTraceElement f : new Throwable().getStackTrace()) if (f.getMethodName().equals(method)) return true;
        return false;
    }

    @Test
    public void editVehicle() {
        clickRow(vehicleTab(), "CA 123-456");
        // The controller is kept so this detail screen can be paused and resumed after the edit.
        ActivityController<?> info = next();
        // Waits for the edit button to become visible and the details to load before clicking it.
        waitUntil(() -> info.get().findViewById(R.id.imgEdit).getVisibility() == View.VISIBLE && text(info.get(), R.id.txtCityInfo).length() > 0);
        info.get().findViewById(R.id.imgEdit).performClick();
        Activity reg = follow();
        assertEquals("Update vehicle", text(reg, R.id.txtAppHeader));
        Spinner type = reg.findViewById(R.id.spinnerVehicleType);
        waitUntil(() -> type.getSelectedItem() != null && type.getSelectedItem().toString().equals("Sedan"));
        assertEquals("Cape Town White 2019 Corolla", ((Spinner) reg.findViewById(R.id.spinnerCity)).getSelectedItem() + " "
                + ((Spinner) reg.findViewById(R.id.spinnerColor)).getSelectedItem() + " " + ((Spinner) reg.findViewById(R.id.spinnerYear)).getSelectedItem()
                + " " + text(reg, R.id.autoModelName));
        ((TextView) reg.findViewById(R.id.edtVehicleNumber)).setText("CA 123-457");
        reg.findViewById(R.id.relativeSubmit).performClick();
        waitUntil(reg::isFinishing);
        assertEquals("Vehicle information updated", ShadowToast.getTextOfLatestToast());
        JsonObject v = server.vehicle("CA 123-457");
        // After the edit the status is 2, the value a new vehicle gets in addVehicle, and the
        // registration document keeps its stored path because no image was picked.
        assertEquals("2 documents/reg_21.png", v.get("vehicle_status").getAsString() + " " + v.get("vehicle_document").getAsString());
        info.pause().resume();
        waitUntil(() -> text(info.get(), R.id.txtVehicleNumberInfo).equals("CA 123-457"));
        // After the reload the detail screen shows the waiting notice that pending vehicles show.
        assertEquals("Waiting for approval", text(info.get(), R.id.txtRequestSent));
    }

    @Test
    public void viewVehicleWithDocuments() {
        Activity info = open("CA 123-456");
        assertEquals("Cape Town Sedan Corolla CA 123-456 White 2019", String.join(" ", text(info, R.id.txtCityInfo), text(info, R.id.txtVehicleTypeInfo),
                text(info, R.id.txtCabModelInfo), text(info, R.id.txtVehicleNumberInfo), text(info, R.id.txtVehicleColorInfo), text(info, R.id.txtVehicleYearInfo)));
        assertEquals("Sipho Dlamini Assigned", text(info, R.id.txtAUAValue) + " " + text(info, R.id.txtAUAStatus));
        assertEquals("Normal, Rental, Street pickup", text(info, R.id.txtRideCategoryInfo));
        info.findViewById(R.id.txtVehicleDocumentInfo).performClick();
        Dialog doc = dialogWith("Vehicle registration document");
        // The document image arrives asynchronously, so the dialog's ImageView is polled until it
        // has a drawable.
        waitUntil(() -> ((ImageView) doc.findViewById(R.id.img1)).getDrawable() != null);
        info.findViewById(R.id.imgVehicleImage).performClick();
        // Polls until the latest dialog is the one that holds the photo view.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.img_User_Image) != null);
    }

    @Test
    public void tapsBeforeDetailsArriveDoNothing() {
        View tab = vehicleTab();
        // Stopping the server after the list is shown leaves the detail screen without its
        // details, so none of the taps below has anything to act on.
        server.stop();
        clickRow(tab, "CA 123-456");
        Activity info = follow();
        for (int id : new int[]{R.id.imgVehicleImage, R.id.txtVehicleDocumentInfo, R.id.txtVehicleInsuranceInfo, R.id.txtPassengerLiabilityInfo,
                R.id.txtVehiclePhotoInfo, R.id.txtVehicleRearPhotoInfo, R.id.layoutUAU, R.id.imgEdit})
            info.findViewById(id).performClick();
        // No tap may have started another screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedRefreshStopsSpinner() {
        View tab = vehicleTab();
        server.stop();
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipeFragment);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        pass(6);
        // After the failed request the spinner must be off, not left running.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void pendingVehicleShowsWaitingWithoutEdit() {
        Activity info = open("CA 456-789");
        assertEquals("Waiting for approval", text(info, R.id.txtRequestSent));
        // A pending vehicle offers neither the edit button nor the driver badge.
        assertEquals(View.GONE, info.findViewById(R.id.imgEdit).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.layoutUAU).getVisibility());
    }

    @Test
    public void assignDriver() {
        Activity info = open("CA 345-678");
        // A dash with "Unassigned" is what the badge shows when the vehicle has no driver.
        assertEquals("- Unassigned", text(info, R.id.txtAUAValue) + " " + text(info, R.id.txtAUAStatus));
        info.findViewById(R.id.layoutUAU).performClick();
        Dialog picker = dialogWith("Johan van Wyk");
        String shown = dialogText();
        // Three of the fleet's drivers must not be offered in the picker.
        assertTrue(shown.contains("Sipho Dlamini") && shown.contains("Thandi Nkosi"));
        assertFalse(shown.contains("Ayesha Patel") || shown.contains("Lerato Molefe") || shown.contains("Musa Khumalo"));
        picker.findViewById(R.id.relativePOPOk).performClick();
        // Confirming with nobody chosen only shows a toast and keeps the picker open for the
        // choice made next.
        assertEquals("Please select driver", ShadowToast.getTextOfLatestToast());
        clickRow(picker.getWindow().getDecorView(), "Johan van Wyk");
        picker.findViewById(R.id.relativePOPOk).performClick();
        dialogWith("Are you sure to reassign the driver?").findViewById(R.id.relativeYes).performClick();
        waitUntil(() -> text(info, R.id.txtAUAValue).equals("Johan van Wyk"));
        // 13 is the driver id stored for Johan van Wyk.
        assertEquals("13", server.vehicle("CA 345-678").get("driver_id").getAsString());
        // The badge now opens the driver's card; reassigning to a driver who has another vehicle unlinks that one.
        info.findViewById(R.id.layoutUAU).performClick();
        dialogWith("Johan van Wyk").findViewById(R.id.relativePOPReassigned).performClick();
        Dialog again = dialogWith("Thandi Nkosi");
        clickRow(again.getWindow().getDecorView(), "Thandi Nkosi");
        again.findViewById(R.id.relativePOPOk).performClick();
        dialogWith("Are you sure").findViewById(R.id.relativeYes).performClick();
        waitUntil(() -> text(info, R.id.txtAUAValue).equals("Thandi Nkosi"));
        // 12 is the driver id stored for Thandi Nkosi.
        assertEquals("12", server.vehicle("CA 345-678").get("driver_id").getAsString());
        assertEquals("", server.vehicle("CA 234-567").get("driver_id").getAsString());
    }

    @Test
    public void noApprovedDriverShowsNotice() {
        // Drivers 11, 12 and 13 are all set to status 5, after which the picker gives way to the
        // no-approved-drivers notice.
        for (String id : new String[]{"11", "12", "13"}) server.setDriver(id, "driver_status", "5");
        open("CA 345-678").findViewById(R.id.layoutUAU).performClick();
        dialogWith("Sorry! No approved drivers available");
    }

    @Test
    public void unassignDriver() {
        Activity info = open("CA 234-567");
        info.findViewById(R.id.layoutUAU).performClick();
        dialogWith("Thandi Nkosi").findViewById(R.id.relativePOPUnassigned).performClick();
        dialogWith("Are you sure to unassign this driver?").findViewById(R.id.relativeYes).performClick();
        // Unassigning sets the badge back to a dash and the status to "Unassigned", and empties
        // the vehicle's driver_id on the server.
        waitUntil(() -> text(info, R.id.txtAUAValue).equals("-"));
        assertEquals("Unassigned", text(info, R.id.txtAUAStatus));
        assertEquals("", server.vehicle("CA 234-567").get("driver_id").getAsString());
    }
}
