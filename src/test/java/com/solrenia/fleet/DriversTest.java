/*
 * Tests the fleet app's Drivers tab and its onboarding screens under Robolectric against the
 * AppTest backend. It also provides static helpers that DriverScreensTest imports: opening the
 * tab, laying out and reading recycler rows, opening a driver, picking dates and supplying cropped
 * images. Tests run from sign-in through the tab, fill forms with type, pickDate and pickImage,
 * and submit. They then check errors, dialogs, toasts, the next screen returned by follow, and the
 * backend record read through driver or api. Some tests prepare the backend first with direct PUT
 * requests or server settings, and several stop the server to check behaviour when replies fail.
 */
package com.solrenia.fleet;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.activity.driver_activities.DriverDocumentActivity;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.activity.driver_activities.DriverLicenceActivity;
import com.solrenia.fleet.activity.driver_activities.DriverProfileActivity;
import com.solrenia.fleet.activity.driver_activities.DriverRegisterActivity;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.fragment.DriversFragment;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Drivers tab and the onboarding screens: register, personal info, licence, bank, documents and approval. */
public class DriversTest extends AppTest {

    // ---- helpers shared with DriverScreensTest ----

    /** Opens the Drivers tab of a Home screen by its tab and waits for the seeded list of seven. */
    static View driversTab(AppTest t, Activity home) {
        ((SmartTabLayout) home.findViewById(R.id.viewpagertab)).getTabAt(1).performClick();
        // The Drivers fragment's view is taken from the fragment manager after the tab at index 1
        // is tapped; if several match, the last wins.
        View v = null;
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) if (f instanceof DriversFragment) v = f.getView();
        TextView all = v.findViewById(R.id.txtAllDriversLabel);
        // The all-drivers label ends with the count in brackets, so waiting for "(7)" means the
        // full seeded list has arrived.
        t.waitUntil(() -> all.getText().toString().endsWith("(7)"));
        return v;
    }

    /** Lays a list out tall enough to hold every row. */
    static RecyclerView laidOut(View list) {
        // Exact specs of 1000 by 20000 pixels give the RecyclerView room to place every row as a
        // child at once; before layout it has no row children, so getChildCount and getChildAt
        // would miss rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        return (RecyclerView) list;
    }

    /** The driver rows shown, each as "name|vehicle". */
    static List<String> rows(View tab) {
        RecyclerView r = laidOut(tab.findViewById(R.id.recyclerDriverList));
        List<String> out = new ArrayList<>();
        // A list that is not visible yields an empty result even if it still holds children.
        for (int i = 0; r.getVisibility() == View.VISIBLE && i < r.getChildCount(); i++)
            out.add(text(r.getChildAt(i), R.id.txtDriverName) + "|" + text(r.getChildAt(i), R.id.txtDriverVehicle));
        return out;
    }

    /** The row of the named driver (or its view with the given id). */
    static View row(View list, int textId, String value, int viewId) {
        RecyclerView r = laidOut(list);
        // The first row whose textId view shows exactly the value wins; viewId 0 returns the row
        // itself, and any other id returns a view inside it.
        for (int i = 0; i < r.getChildCount(); i++)
            if (text(r.getChildAt(i), textId).equals(value)) return viewId == 0 ? r.getChildAt(i) : r.getChildAt(i).findViewById(viewId);
        // Naming the value in the error shows which row was missing in the test report.
        throw new AssertionError("no row " + value);
    }

    static Activity openDriver(AppTest t, String name) {
        // Each call signs in afresh and opens the Drivers tab before tapping the named row; follow
        // then returns the screen the tap started.
        row(driversTab(t, t.signIn()).findViewById(R.id.recyclerDriverList), R.id.txtDriverName, name, 0).performClick();
        return t.follow();
    }

    /** Taps a date field and sets the date in the picker that opens (month from 0). */
    static void pickDate(Activity a, int fieldId, LocalDate date) {
        a.findViewById(fieldId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month value 5 is passed as 4.
        dialog.getDatePicker().updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the confirm click before the caller reads
        // fields or submits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps an image view, then answers the cropper's image picker with a PNG from the cache dir. */
    static void pickImage(Activity a, int viewId) throws IOException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // The camera permission is granted before the tap, so no permission request is involved.
        app.grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(viewId).performClick();
        // The tap starts the cropper for a result; its intent is kept so the cropper's answer can
        // be returned to the same request.
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        // The cropper is run from that intent, and after setup it has started a content picker for
        // a result, checked to be ACTION_GET_CONTENT.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // These two reads drain the application-wide queue of the cropper and picker starts, so a
        // later follow or getNextStartedActivity sees only what comes after.
        app.getNextStartedActivity();
        app.getNextStartedActivity();
        // A 64×48 ARGB bitmap is written as a PNG at quality 100 into the cache dir to serve as
        // the picked file.
        File png = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file URI goes to the cropper as the picker's result. The cropper's result code and
        // intent are then handed to the tapping activity as the crop request's result, completing
        // the two-step chain.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(a).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
    }

    private List<String> strings(Activity a, int... ids) {
        List<String> out = new ArrayList<>();
        for (int id : ids) out.add(a.getString(id));
        return out;
    }

    private static List<String> names(List<String> rows) {
        List<String> out = new ArrayList<>();
        // Keeps the text before the first '|', so "A|CA 123-456" gives "A".
        for (String r : rows) out.add(r.substring(0, r.indexOf('|')));
        return out;
    }

    /** The documents screen of the seeded new driver, opened from the list, once it has loaded. */
    private Activity documents(Activity home) {
        // The seeded new driver's row opens the documents screen rather than the driver screen.
        row(driversTab(this, home).findViewById(R.id.recyclerDriverList), R.id.txtDriverName, "Lerato Molefe", 0).performClick();
        Activity doc = follow();
        assertTrue(doc instanceof DriverDocumentActivity);
        // Either icon showing means the personal-info check has run, whatever its outcome.
        waitUntil(() -> doc.findViewById(R.id.imgPersonalDocumentSuccess).getVisibility() == View.VISIBLE
                || doc.findViewById(R.id.imgPersonalDocumentError).getVisibility() == View.VISIBLE);
        return doc;
    }

    // ---- tests ----

    @Test
    public void listSearchFilterAndSort() {
        View tab = driversTab(this, signIn());
        // Status tiles show their counts in brackets; the six counts add to 1+1+1+1+1+2 = 7,
        // matching the list.
        assertEquals(Arrays.asList("Online (1)", "Offline (1)", "On Trip (1)", "New (1)", "Pending (1)", "Deactivated (2)"),
                Arrays.asList(text(tab, R.id.txtOnline), text(tab, R.id.txtOffline), text(tab, R.id.txtOnTrip), text(tab, R.id.txtNew),
                        text(tab, R.id.txtPending), text(tab, R.id.txtDeactivate)));
        // At first every seeded driver is listed in name order, with "-" where no vehicle is
        // assigned.
        assertEquals(Arrays.asList("Ayesha Patel|-", "Johan van Wyk|-", "Lerato Molefe|-", "Musa Khumalo|-", "Pieter Botha|-",
                "Sipho Dlamini|CA 123-456", "Thandi Nkosi|CA 234-567"), rows(tab));

        TextView search = tab.findViewById(R.id.edtSearchDriver);
        // Search matches part of a vehicle number, the phone number without country code, and part
        // of a name, each narrowing the list to one row.
        search.setText("CA 234");
        assertEquals(Arrays.asList("Thandi Nkosi|CA 234-567"), rows(tab));
        search.setText("821110013");
        assertEquals(Arrays.asList("Johan van Wyk|-"), rows(tab));
        search.setText("Musa");
        assertEquals(Arrays.asList("Musa Khumalo|-"), rows(tab));
        // Clearing the search restores the full list before the filters are tried.
        tab.findViewById(R.id.imgClearSearch).performClick();

        // Status filters combine: the deactivated tile alone shows two drivers, and adding online
        // widens the list to three; tapping both again switches them off.
        tab.findViewById(R.id.relativeDeactivate).performClick();
        assertEquals(Arrays.asList("Musa Khumalo", "Pieter Botha"), names(rows(tab)));
        tab.findViewById(R.id.relativeOnline).performClick();
        assertEquals(Arrays.asList("Musa Khumalo", "Pieter Botha", "Sipho Dlamini"), names(rows(tab)));
        tab.findViewById(R.id.relativeDeactivate).performClick();
        tab.findViewById(R.id.relativeOnline).performClick();

        Spinner sort = tab.findViewById(R.id.spinnerSort);
        // Each sort position moves one driver to the top or bottom, and the waits poll for that
        // before the order is compared; positions 3 and 2 give mirror orders, as the reversed
        // expectations show.
        sort.setSelection(3);
        waitUntil(() -> rows(tab).get(0).startsWith("Sipho"));
        assertEquals(Arrays.asList("Sipho Dlamini", "Thandi Nkosi", "Johan van Wyk", "Musa Khumalo"), names(rows(tab)).subList(0, 4));
        sort.setSelection(2);
        waitUntil(() -> rows(tab).get(6).startsWith("Sipho"));
        assertEquals(Arrays.asList("Musa Khumalo", "Johan van Wyk", "Thandi Nkosi", "Sipho Dlamini"), names(rows(tab)).subList(3, 7));
        sort.setSelection(1);
        waitUntil(() -> rows(tab).get(0).startsWith("Sipho"));
        // Position 1 gives a third order over all seven rows.
        assertEquals(Arrays.asList("Sipho Dlamini", "Thandi Nkosi", "Johan van Wyk", "Ayesha Patel", "Lerato Molefe", "Pieter Botha", "Musa Khumalo"), names(rows(tab)));
    }

    @Test
    public void rowsOpenTheScreenForTheirStatus() {
        View list = driversTab(this, signIn()).findViewById(R.id.recyclerDriverList);
        // Tapping a row's photo opens a dialog with the enlarged image view instead of a screen.
        row(list, R.id.txtDriverName, "Thandi Nkosi", R.id.imgDriverImage).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_User_Image));
        // Which screen a row opens depends on the driver: the new driver gets the documents screen
        // with its id as a string extra, others the profile or the driver screen.
        row(list, R.id.txtDriverName, "Lerato Molefe", 0).performClick();
        Activity doc = follow();
        assertTrue(doc instanceof DriverDocumentActivity);
        assertEquals("15", doc.getIntent().getStringExtra("driver_id"));
        row(list, R.id.txtDriverName, "Ayesha Patel", 0).performClick();
        assertTrue(follow() instanceof DriverProfileActivity);
        row(list, R.id.txtDriverName, "Sipho Dlamini", 0).performClick();
        assertTrue(follow() instanceof DriverInfoActivity);
        ((View) list.getParent().getParent()).findViewById(R.id.imgAddDriver).performClick();
        assertTrue(follow() instanceof DriverRegisterActivity);
    }

    /** Types a new driver's personal details, Neo Zulu's, with the given email and phone number. */
    private static void typeNewDriver(Activity reg, String email, String phone) {
        type(reg, R.id.edtName, "Neo");
        type(reg, R.id.edtSurname, "Zulu");
        type(reg, R.id.edtEmailAddress, email);
        type(reg, R.id.edtPhoneNumber, phone);
        type(reg, R.id.edtIDCardNumber, "9405055800080");
        type(reg, R.id.edtAddress, "12 Long Street");
        type(reg, R.id.edtCity, "Cape Town");
        type(reg, R.id.edtState, "Western Cape");
    }

    @Test
    public void registerDriver() throws IOException {
        driversTab(this, signIn()).findViewById(R.id.imgAddDriver).performClick();
        Activity reg = follow();
        assertEquals(reg.getString(R.string.app_header_driver_registration), text(reg, R.id.txtAppHeader));
        reg.findViewById(R.id.relativeSubmit).performClick();
        // Submitting the empty form shows a message for every required personal field at once,
        // found among all texts in the window.
        assertTrue(texts(reg.getWindow().getDecorView()).containsAll(strings(reg, R.string.missing_alert_pi_name, R.string.missing_alert_pi_email,
                R.string.missing_alert_pi_dob, R.string.missing_alert_pi_phone_number, R.string.missing_alert_pi_id_number,
                R.string.missing_alert_pi_address, R.string.missing_alert_pi_city, R.string.missing_alert_pi_state)));

        // This first pass has an email without a full domain, a phone number a seeded driver
        // already uses, and a birth date 17 years back. Email and age fail at once, while the
        // phone clash surfaces only after every other check passes.
        typeNewDriver(reg, "neo.zulu@mail", "821110011");
        pickDate(reg, R.id.edtDOB, LocalDate.now().minusYears(17));
        reg.findViewById(R.id.relativeSubmit).performClick();
        assertEquals(reg.getString(R.string.invalid_email_address), text(reg, R.id.txtEmailError));
        assertEquals(reg.getString(R.string.you_are_below_18), text(reg, R.id.txtDOBError));

        type(reg, R.id.edtEmailAddress, "neo.zulu@mail.example");
        pickDate(reg, R.id.edtDOB, LocalDate.of(1994, 5, 5));
        // Images are demanded one at a time by dialog, the profile photo first, then the address
        // proof.
        reg.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(reg.getString(R.string.missing_alert_pi_profile_pic));
        pickImage(reg, R.id.imgUserImage);
        reg.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(reg.getString(R.string.missing_alert_pi_address_proof));
        pickImage(reg, R.id.imgAddressProof);
        reg.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(reg.getString(R.string.phone_number_already_exist));

        // With an unused phone number the submit creates the driver and moves on to the licence
        // screen.
        type(reg, R.id.edtPhoneNumber, "821110099");
        reg.findViewById(R.id.relativeSubmit).performClick();
        Activity licence = follow();
        assertTrue(licence instanceof DriverLicenceActivity);
        assertEquals(reg.getString(R.string.driver_created_successfully), ShadowToast.getTextOfLatestToast());
        // The new driver's id is read from the Res_Driver_Info passed to the licence screen, then
        // its backend record is fetched.
        JsonObject d = driver(((Res_Driver_Info) licence.getIntent().getSerializableExtra("driver_info")).getId());
        // The country code is stored apart from the phone, the birth date as year-month-day, and
        // the status as "1".
        assertEquals(Arrays.asList("Neo Zulu", "+27", "821110099", "neo.zulu@mail.example", "1994-05-05", "Male", "12 Long Street", "1"),
                Arrays.asList(s(d, "fullName"), s(d, "ccp"), s(d, "phone"), s(d, "email"), s(d, "dob"), s(d, "gender"), s(d, "address"), s(d, "driver_status")));
        // Uploaded images are stored as .jpg paths under drivers/ and documents/, and the backend
        // reports the photo's type as image/jpg.
        assertTrue(s(d, "image").matches("drivers/.+\\.jpg") && s(d, "address_image").matches("documents/.+\\.jpg"));
        assertEquals("image/jpg", server.imageType(s(d, "image")));
    }

    /** The fleet's driver list as the backend answers it. */
    private String driverList() {
        // IOException is rethrown as AssertionError so the method can be called inside a lambda
        // such as the waitUntil condition, where checked exceptions can't be thrown.
        try {
            return http("GET", "driver/profile/driver-list", null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCreateWhoseReplyFailsIsNotSentAgain() throws IOException {
        driversTab(this, signIn()).findViewById(R.id.imgAddDriver).performClick();
        Activity reg = follow();
        typeNewDriver(reg, "neo.zulu@mail.example", "821110099");
        pickDate(reg, R.id.edtDOB, LocalDate.of(1994, 5, 5));
        pickImage(reg, R.id.imgUserImage);
        pickImage(reg, R.id.imgAddressProof);
        // Create replies are set to fail, so the submit below reaches the backend but its answer
        // fails.
        server.setCreateRepliesFail(true);
        reg.findViewById(R.id.relativeSubmit).performClick();
        // The new phone number appearing in the backend list shows that the create itself went
        // through.
        waitUntil(() -> driverList().contains("821110099"));
        // After pass(7) the screen must show the generic error dialog.
        pass(7);
        dialogWith(reg.getString(R.string.error_message));
    }

    @Test
    public void editPersonalInfo() throws IOException {
        Activity doc = documents(signIn());
        // The error icon explains in a dialog what is missing: the field name followed by the
        // missing string.
        doc.findViewById(R.id.imgPersonalDocumentError).performClick();
        dialogWith(doc.getString(R.string.pi_email) + " " + doc.getString(R.string.missing));
        doc.findViewById(R.id.cardPersonalInfo).performClick();
        Activity reg = follow();
        // Opened from the documents screen, the register screen acts as an editor with a changed
        // header and button and prefilled fields; the birth date shows as day-month-year.
        assertEquals(Arrays.asList(reg.getString(R.string.app_header_personal_information), reg.getString(R.string.update), "Lerato", "30-05-1996"),
                Arrays.asList(text(reg, R.id.txtAppHeader), text(reg, R.id.txtButtonText), text(reg, R.id.edtName), text(reg, R.id.edtDOB)));
        type(reg, R.id.edtEmailAddress, "lerato.m@mail.example");
        type(reg, R.id.edtIDCardNumber, "9605300200088");
        pickImage(reg, R.id.imgAddressProof);
        // Saving returns to the documents screen, where the personal-info check now passes.
        reg.findViewById(R.id.relativeSubmit).performClick();
        Activity back = follow();
        assertTrue(back instanceof DriverDocumentActivity);
        waitUntil(() -> back.findViewById(R.id.imgPersonalDocumentSuccess).getVisibility() == View.VISIBLE);
        assertEquals(reg.getString(R.string.driver_profile_updated), ShadowToast.getTextOfLatestToast());
        JsonObject d = driver("15");
        // The record keeps the new email and ID number, joins name and surname into fullName, and
        // stores the birth date as year-month-day.
        assertEquals(Arrays.asList("lerato.m@mail.example", "9605300200088", "Lerato Molefe", "1996-05-30"),
                Arrays.asList(s(d, "email"), s(d, "id_card"), s(d, "fullName"), s(d, "dob")));
        assertTrue(s(d, "address_image").matches("documents/.+\\.jpg"));
    }

    @Test
    public void addLicence() throws IOException {
        Activity doc = documents(signIn());
        doc.findViewById(R.id.imgLicenceDocumentError).performClick();
        dialogWith(doc.getString(R.string.licence_number) + " " + doc.getString(R.string.missing));
        doc.findViewById(R.id.cardLicenceInfo).performClick();
        Activity lic = follow();
        assertEquals(lic.getString(R.string.submit), text(lic, R.id.txtButtonText));
        // An empty submit marks the licence number and names the missing issue date.
        lic.findViewById(R.id.relativeSubmit).performClick();
        assertEquals(View.VISIBLE, lic.findViewById(R.id.txtLicenceNumberError).getVisibility());
        assertEquals(lic.getString(R.string.missing_alert_licence_issue_date), text(lic, R.id.txtIssueError));

        type(lic, R.id.edtRegNumber, "CPT-2015-1515");
        type(lic, R.id.edtLicenceNumber, "DL100015");
        pickDate(lic, R.id.edtIssuedOn, LocalDate.of(2015, 6, 1));
        // An expiry two days in the past is rejected.
        pickDate(lic, R.id.edtExpiryOn, LocalDate.now().minusDays(2));
        lic.findViewById(R.id.relativeSubmit).performClick();
        assertEquals(lic.getString(R.string.invalid_expiry_date), text(lic, R.id.txtExpiryError));

        // An expiry three years ahead passes; the front image is then demanded by dialog before
        // both images are picked.
        LocalDate expiry = LocalDate.now().plusYears(3);
        pickDate(lic, R.id.edtExpiryOn, expiry);
        lic.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(lic.getString(R.string.please_upload_licence_front_image));
        pickImage(lic, R.id.imgLicenceFront);
        pickImage(lic, R.id.imgLicenceBack);
        lic.findViewById(R.id.relativeSubmit).performClick();
        Activity back = follow();
        assertTrue(back instanceof DriverDocumentActivity);
        waitUntil(() -> back.findViewById(R.id.imgLicenceDocumentSuccess).getVisibility() == View.VISIBLE);
        assertEquals(lic.getString(R.string.licence_information_updated), ShadowToast.getTextOfLatestToast());
        // Dates come back as year-month-day, which is the ISO form LocalDate.toString gives for
        // the expected expiry.
        JsonObject l = driver("15").getAsJsonObject("licence_info");
        assertEquals(Arrays.asList("CPT-2015-1515", "DL100015", "2015-06-01", expiry.toString()),
                Arrays.asList(s(l, "reg_no"), s(l, "dl_number"), s(l, "issued"), s(l, "expiry")));
        // Both licence images are stored as .jpg paths under licences/.
        assertTrue(s(l, "front_image").matches("licences/.+\\.jpg") && s(l, "rear_image").matches("licences/.+\\.jpg"));
    }

    @Test
    public void addBankDetails() {
        Activity doc = documents(signIn());
        doc.findViewById(R.id.cardBankInfo).performClick();
        Activity bank = follow();
        AutoCompleteTextView name = bank.findViewById(R.id.autoBankName);
        // The bank name field gets its five suggestions from a fetch, so the test waits for the
        // adapter and its count.
        waitUntil(() -> name.getAdapter() != null && name.getAdapter().getCount() == 5);
        assertEquals("FNB", name.getAdapter().getItem(2).toString());
        bank.findViewById(R.id.relativeSubmit).performClick();
        // An empty submit must show all four field errors.
        for (int id : new int[]{R.id.txtBankError, R.id.txtAccountHolderNameError, R.id.txtAccountNumberError, R.id.txtBankCodeError})
            assertEquals(View.VISIBLE, bank.findViewById(id).getVisibility());

        // Typing the bank name as text, without choosing a suggestion, is enough for the saved
        // record to carry a bank id.
        type(bank, R.id.autoBankName, "FNB");
        type(bank, R.id.edtAccountHolderName, "Lerato Molefe");
        type(bank, R.id.edtAccountNumber, "62001234567");
        type(bank, R.id.edtBankCode, "250655");
        bank.findViewById(R.id.relativeSubmit).performClick();
        assertTrue(follow() instanceof DriverDocumentActivity);
        assertEquals(bank.getString(R.string.bank_information_updated), ShadowToast.getTextOfLatestToast());
        JsonObject a = driver("15").getAsJsonObject("account_info");
        // The bank code is stored under ifsc_code.
        assertEquals(Arrays.asList("3", "FNB", "Lerato Molefe", "62001234567", "250655"),
                Arrays.asList(s(a, "bank_id"), s(a, "bank_name"), s(a, "account_holder_name"), s(a, "account_number"), s(a, "ifsc_code")));
    }

    /** Makes the seeded new driver's personal and licence details complete, as the edit screens would. */
    private void completePersonalAndLicence() {
        // Form bodies are URL-encoded: %2B27 decodes to "+27", %40 to "@", and + to a space.
        api("PUT", "driver/profile/update-profile/15", "name=Lerato&surname=Molefe&ccp=%2B27&phone=821110015&email=lerato%40mail.example"
                + "&dob=1996-05-30&gender=Female&id_card=9605300200088&address=9+Vine+Street&city_name=Cape+Town&state=Western+Cape&driver_status=1");
        api("PUT", "driver/profile/update-licence/15", "licence_number=DL100015&issued_on=2015-06-01&expiry_on=2040-06-01");
    }

    /** Makes the seeded new driver's personal, licence and bank details complete. */
    private void completeNewDriver() {
        completePersonalAndLicence();
        // Bank details go last, through their own endpoint.
        api("PUT", "driver/profile/update-bank/15", "bank_name=FNB&acc_holder_name=Lerato+Molefe&acc_no=62001234567&ifsc_code=250655");
    }

    @Test
    public void approvalWaitsForBankDetails() {
        Activity home = signIn();
        // The backend is prepared after sign-in but before the documents screen opens, so the
        // screen loads the completed data.
        completePersonalAndLicence();
        Activity doc = documents(home);
        waitUntil(() -> shown(doc, R.id.imgLicenceDocumentSuccess));
        // Without bank details the bank icon shows an error and the approval action stays hidden.
        assertEquals(Arrays.asList(true, false), Arrays.asList(shown(doc, R.id.imgBankDocumentError), shown(doc, R.id.relativeActivateDeactivate)));
        doc.findViewById(R.id.imgBankDocumentError).performClick();
        dialogWith(doc.getString(R.string.bank_account_number) + " " + doc.getString(R.string.missing));
    }

    @Test
    public void sendForApproval() {
        Activity home = signIn();
        completeNewDriver();
        Activity doc = documents(home);
        // With all three sections complete the action appears, labelled as a request for approval.
        waitUntil(() -> doc.findViewById(R.id.relativeActivateDeactivate).getVisibility() == View.VISIBLE);
        assertEquals(doc.getString(R.string.send_approval_request), text(doc, R.id.txtActivateDeactivate));
        doc.findViewById(R.id.relativeActivateDeactivate).performClick();
        Activity driverTab = follow();
        assertTrue(driverTab instanceof HomeActivity);
        // Sending the request returns to Home on pager index 1 and sets the backend status to "2".
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) driverTab.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("2", s(driver("15"), "driver_status"));
    }

    @Test
    public void activateWhenTheFleetMayApprove() {
        // With this setting on, the same action reads activate instead of sending a request.
        server.setSetting("can_fleet_approve_driver", "true");
        Activity home = signIn();
        completeNewDriver();
        Activity doc = documents(home);
        waitUntil(() -> doc.findViewById(R.id.relativeActivateDeactivate).getVisibility() == View.VISIBLE);
        assertEquals(doc.getString(R.string.activate), text(doc, R.id.txtActivateDeactivate));
        doc.findViewById(R.id.relativeActivateDeactivate).performClick();
        Activity info = follow();
        assertEquals("15", info.getIntent().getStringExtra("driver_id"));
        // Activation opens the driver screen for id 15 and sets the backend status to "3".
        assertEquals("3", s(driver("15"), "driver_status"));
        // Opened with the id only: the photo tap enlarges the fetched driver's photo.
        waitUntil(() -> text(info, R.id.txtDriverName).equals("Lerato Molefe"));
        info.findViewById(R.id.imgDriverImage).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.img_User_Image));
    }

    @Test
    public void documentTapsWaitForTheDriversData() {
        Activity home = signIn();
        server.stop();
        // Both screens are launched with only an id while the server is stopped, so neither can
        // load its driver.
        Activity profile = launch(DriverProfileActivity.class, new Intent(home, DriverProfileActivity.class).putExtra("driver_id", "14"));
        Activity doc = launch(DriverDocumentActivity.class, new Intent(home, DriverDocumentActivity.class).putExtra("driver_id", "15"));
        pass(6);
        // Starts queued during launch are cleared so the check below sees only starts caused by
        // the two taps.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        profile.findViewById(R.id.txtAddressProof).performClick();
        doc.findViewById(R.id.cardBankInfo).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The documents screen must also stay open.
        assertFalse(doc.isFinishing());
    }

    @Test
    public void walletSortKeepsFractions() {
        // Two drivers get wallet amounts below one; compared as whole numbers, 0.40 and 0.30 would
        // both be 0 and tie, so the expected order rests on the fractions.
        server.setDriver("14", "wallet_amount", "0.40");
        server.setDriver("16", "wallet_amount", "0.30");
        View tab = driversTab(this, signIn());
        Spinner sort = tab.findViewById(R.id.spinnerSort);
        sort.setSelection(2);
        waitUntil(() -> rows(tab).get(6).startsWith("Sipho"));
        // Position 2 lists these three first, and position 3 lists them last in reverse order.
        assertEquals(Arrays.asList("Lerato Molefe", "Pieter Botha", "Ayesha Patel"), names(rows(tab)).subList(0, 3));
        sort.setSelection(3);
        waitUntil(() -> rows(tab).get(0).startsWith("Sipho"));
        assertEquals(Arrays.asList("Ayesha Patel", "Pieter Botha", "Lerato Molefe"), names(rows(tab)).subList(4, 7));
    }

    @Test
    public void failedReloadStopsTheRefreshSpinner() {
        Activity home = signIn();
        SwipeRefreshLayout swipe = driversTab(this, home).findViewById(R.id.swipeFragment);
        // The server stops after the list has loaded, so the reload below fails.
        server.stop();
        // What a pull does: the spinner shows and the list is loaded again.
        swipe.setRefreshing(true);
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments())
            if (f instanceof DriversFragment) ((DriversFragment) f).getRetro_AccessDriverList(false);
        pass(6);
        // After pass(6) the spinner must be off even though the reload failed.
        assertFalse(swipe.isRefreshing());
    }
}
