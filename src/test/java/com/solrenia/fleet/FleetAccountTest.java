/*
 * Robolectric tests that drive the fleet-owner screens of the app against the shared fake
 * `server`, reading the account data the server holds before and after each flow. The small
 * helpers chain screen changes. `open` clicks a view and returns what `follow()` yields. `login`
 * and `editScreen` walk from launch or Home to a given screen. `held` reads back what the server
 * stored. Two accounts are used: OPS is the approved fleet that `signIn()` lands on Home. KAROO
 * starts out waiting for approval.
 */
package com.solrenia.fleet;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solrenia.fleet.activity.FleetProfileActivity;
import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.register_activity.FleetDocumentActivity;
import com.solrenia.fleet.register_activity.FleetStatusActivity;
import com.solrenia.fleet.register_activity.FleetUpdateBankActivity;
import com.solrenia.fleet.register_activity.LoginActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fleet's own account: profile, registration status, checklist, company and bank details, password. */
public class FleetAccountTest extends AppTest {
    /**
     * OPS is the account `signIn()` uses, since its profile shows this address. KAROO's login
     * lands on the status screen by default.
     */
    static final String OPS = "ops@tablebaycabs.example", KAROO = "hello@karooshuttles.example";

    /**
     * Returns the screen the click led to, so calls nest to walk several screens, inner call
     * first.
     */
    private Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        return follow();
    }

    /**
     * Reads the server's stored copy, so assertions check what was actually saved rather than what
     * a screen shows.
     */
    private String held(String email, String key) {
        return server.fleet(email).get(key).getAsString();
    }

    /**
     * Acts on the most recent dialog, so it must run while the yes/no confirmation is the latest
     * one shown.
     */
    private void answer(boolean yes) {
        ShadowDialog.getLatestDialog().findViewById(yes ? R.id.relativeYes : R.id.relativeNo).performClick();
    }

    /**
     * The returned screen depends on the account's server status: approved goes to Home, waiting
     * goes to the status screen, and status 1 goes to the document checklist.
     */
    private Activity login(String user, String password) {
        launch(Index.class);
        Activity login = follow();
        type(login, R.id.edtEmailPhone, user);
        type(login, R.id.edtPassword, password);
        return open(login, R.id.relativeLogin);
    }

    /** Signed-in approved fleet: Home, profile, edit, checklist, then the given card's screen. */
    private Activity editScreen(int card) {
        return open(open(open(signIn(), R.id.imgProfile), R.id.imgEdit), card);
    }

    private Activity companyScreen() {
        Activity company = editScreen(R.id.cardCompanyInfo);
        // The city spinner only holds more than one entry once the city list has arrived from the
        // server. Submitting earlier trips the town check, as
        // companySubmitBeforeTheCityListArrivesAsksForACity shows.
        waitUntil(() -> ((Spinner) company.findViewById(R.id.spinnerCity)).getCount() > 1);
        return company;
    }

    /** Picks an image through the crop screen the app opens and hands the crop back to the screen. */
    private void pickImage(Activity screen, int id) throws Exception {
        // A real 40×40 PNG on disk, so the URI handed back as the crop result points at an
        // existing file.
        File png = new File(screen.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Granted before the click, so the screen's handler goes on to start the crop screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        screen.findViewById(id).performClick();
        // Kept both to build the crop activity and as the request the final result answers.
        Intent cropIntent = shadowOf(screen).getNextStartedActivity();
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        // The crop screen starts its own picker, which is answered with the PNG's file URI.
        shadowOf(crop).receiveResult(shadowOf(crop).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The crop's result code and intent are replayed to the original screen as the answer to
        // its crop request.
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void profileShowsEveryRowAndRefreshes() throws Exception {
        Activity home = signIn();
        // Changed after sign-in, so the wait below only passes once the profile screen has fetched
        // fresh data.
        server.setFleet(OPS, "contact_person", "Thandi Nkosi");
        FleetProfileActivity p = (FleetProfileActivity) open(home, R.id.imgProfile);
        waitUntil(() -> text(p, R.id.txtContactPerson).equals("Thandi Nkosi"));
        assertEquals("Table Bay Cabs", text(p, R.id.txtCompanyName));
        assertEquals("2015/123456/07", text(p, R.id.txtRegisterNo));
        assertEquals("+27-821234567", text(p, R.id.txtPhoneNumber));
        assertEquals(OPS, text(p, R.id.txtEmailAddress));
        assertEquals("Standard Bank 071234567 051001", text(p, R.id.txtBankName) + " " + text(p, R.id.txtBankAccountNo) + " " + text(p, R.id.txtBankCode));
        assertTrue(shown(p, R.id.imgEdit));
        assertEquals(p.getString(R.string.more), text(p, R.id.txtMoreLess));
        // Address and alternate phone rows stay hidden until "more" is tapped, which also flips
        // the label to "less".
        assertTrue(!shown(p, R.id.linearAddress) && !shown(p, R.id.linearAltPhone));
        p.findViewById(R.id.txtMoreLess).performClick();
        assertEquals(p.getString(R.string.less), text(p, R.id.txtMoreLess));
        assertTrue(shown(p, R.id.linearAddress) && shown(p, R.id.linearAltPhone));
        assertEquals("12 Bree Street, Unit 4, Cape Town, Western Cape, 8001", text(p, R.id.txtAddress));
        assertEquals("214180000", text(p, R.id.txtAltPhone));

        // Pull to refresh: the layout's own listener, as a drag would call it.
        server.setFleet(OPS, "acc_holder_name", "TBC Holdings");
        // SwipeRefreshLayout keeps its listener in a private field. Reading it lets the test fire
        // exactly what a finished drag would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set to refreshing first, so the wait below also proves the screen switches the spinner
        // off after reloading.
        p.swipeActivity.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(p.swipeActivity)).onRefresh();
        waitUntil(() -> text(p, R.id.txtBankAccountHolderName).equals("TBC Holdings") && !p.swipeActivity.isRefreshing());
    }

    @Test
    public void statusScreenFollowsTheServerStatus() {
        // KAROO starts as waiting for approval, so login lands here.
        FleetStatusActivity s = (FleetStatusActivity) login(KAROO, "Karoo@123");
        ImageView image = s.findViewById(R.id.imgStatus);
        waitUntil(() -> text(s, R.id.txtName).equals("Waiting for approval"));
        assertEquals("Your documents are being reviewed.", text(s, R.id.txtMessage));
        assertEquals(R.drawable.img_status_waiting_approval, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(shown(s, R.id.relativeViewProfile) && !shown(s, R.id.relativeUpdateProfile));
        assertTrue(open(s, R.id.relativeViewProfile) instanceof FleetProfileActivity);

        server.setFleet(KAROO, "status", "4");
        // Advancing the main looper's clock by 3 s lets the screen's next scheduled status poll
        // run and read the new value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> text(s, R.id.txtName).equals("Rejected"));
        assertEquals(R.drawable.img_status_rejected, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertTrue(!shown(s, R.id.relativeViewProfile) && shown(s, R.id.relativeUpdateProfile));
        Activity doc = open(s, R.id.relativeUpdateProfile);
        assertTrue(doc instanceof FleetDocumentActivity);
        // A rejected account reopens the checklist in "edit" mode.
        assertEquals("edit", doc.getIntent().getStringExtra("from"));

        server.setFleet(KAROO, "status", "5");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(() -> text(s, R.id.txtName).equals("Disabled"));
        assertEquals(R.drawable.img_status_disable, shadowOf(image.getDrawable()).getCreatedFromResId());

        server.setFleet(KAROO, "status", "3");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Status 3 is approved, so the next poll moves the user on to Home.
        assertTrue(follow() instanceof HomeActivity);
    }

    @Test
    public void statusScreenSendsNothingWhilePausedAndPollsAgainOnResume() {
        launch(Index.class);
        Activity login = follow();
        type(login, R.id.edtEmailPhone, KAROO);
        type(login, R.id.edtPassword, "Karoo@123");
        login.findViewById(R.id.relativeLogin).performClick();
        // A one-slot array lets the lambda store the intent it found.
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Built by hand from the captured intent so the test holds the controller needed to pause
        // and resume it.
        ActivityController<FleetStatusActivity> status = Robolectric.buildActivity(FleetStatusActivity.class, next[0]).setup();
        waitUntil(() -> text(status.get(), R.id.txtName).equals("Waiting for approval"));
        // Offline: the next poll fails, and its failure is reported 5 s later.
        server.setFailing(true);
        // After 4 s the poll has been sent and failed, but its delayed failure report is still
        // pending.
        pass(4);
        // Another screen comes to the front, the network is back, and the account is approved meanwhile.
        status.pause();
        server.setFailing(false);
        server.setFleet(KAROO, "status", "3");
        // 8 s covers the pending failure report and at least one more poll interval while paused.
        pass(8);
        // Nothing was started while paused, though the server now says approved.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Resuming polls again, sees status 3 and opens Home.
        status.resume();
        assertTrue(follow() instanceof HomeActivity);
    }

    @Test
    public void checklistIsFilledAndSentForApproval() {
        // Status 1 with blank company and bank names marks both checklist rows as missing.
        server.setFleet(KAROO, "status", "1");
        server.setFleet(KAROO, "company_name", "");
        server.setFleet(KAROO, "bank_name", "");
        Activity doc = login(KAROO, "Karoo@123");
        assertTrue(doc instanceof FleetDocumentActivity);
        String missing = doc.getString(R.string.missing), complete = doc.getString(R.string.complete);
        assertEquals(missing + " " + missing, text(doc, R.id.txtCompanyStatus) + " " + text(doc, R.id.txtBankStatus));
        // Sending for approval stays hidden until every row is complete; logout is offered
        // meanwhile.
        assertTrue(!shown(doc, R.id.relativeSendApproval) && shown(doc, R.id.txtLogout));

        Activity company = open(doc, R.id.cardCompanyInfo);
        waitUntil(() -> ((Spinner) company.findViewById(R.id.spinnerCity)).getCount() > 1);
        type(company, R.id.edtCompanyName, "Karoo Shuttles");
        // Saving company info goes straight on to the bank screen.
        Activity bank = open(company, R.id.relativeSubmit);
        assertTrue(ShadowToast.showedToast(company.getString(R.string.company_information_updated)));
        assertTrue(bank instanceof FleetUpdateBankActivity);
        type(bank, R.id.autoBankName, "ABSA");
        Activity doc2 = open(bank, R.id.relativeSubmit);
        // Waited for because the checklist reloads its status from the server.
        waitUntil(() -> shown(doc2, R.id.relativeSendApproval));
        assertEquals(complete + " " + complete, text(doc2, R.id.txtCompanyStatus) + " " + text(doc2, R.id.txtBankStatus));

        assertTrue(open(doc2, R.id.relativeSendApproval) instanceof FleetStatusActivity);
        // Sending for approval sets the stored status to 2 and keeps both edited values.
        assertEquals("2", held(KAROO, "status"));
        assertEquals("Karoo Shuttles", held(KAROO, "company_name"));
        assertEquals("ABSA", held(KAROO, "bank_name"));
    }

    @Test
    public void companyEditRefusesTakenEmailAndVerifiesNewPhone() throws Exception {
        Activity company = companyScreen();
        // KAROO's address belongs to the other account, so the server refuses it.
        type(company, R.id.edtEmailAddress, KAROO);
        company.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(company.getString(R.string.email_already_exist));

        type(company, R.id.edtEmailAddress, OPS);
        // A changed phone number must be verified by one-time code before saving.
        type(company, R.id.edtPhoneNumber, "829998888");
        pickImage(company, R.id.imgUploadImage);
        Activity otp = open(company, R.id.relativeSubmit);
        // The country code and number are shown with a space between them.
        assertEquals("+27 829998888", text(otp, R.id.txtPhoneNumber));
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the code has been sent
        String code = server.otp("+27", "829998888");
        // Types a code guaranteed to differ from the real one: "1111" if the real code is "0000",
        // otherwise "0000".
        type(otp, R.id.edtOTP, code.equals("0000") ? "1111" : "0000");
        otp.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(otp.getString(R.string.invalid_otp));
        assertNull(shadowOf(otp).getResultIntent());
        type(otp, R.id.edtOTP, code);
        otp.findViewById(R.id.relativeSubmit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(otp).getResultCode());

        // The code screen is a separate activity, so its OK result is handed back to the company
        // screen by hand.
        shadowOf(company).receiveResult(otp.getIntent(), Activity.RESULT_OK, null);
        dialogWith(company.getString(R.string.alert_update_confirmation));
        answer(true);
        assertTrue(follow() instanceof FleetDocumentActivity);
        assertEquals("829998888", held(OPS, "company_phone"));
        // A confirmed company edit sets status 6.
        assertEquals("6", held(OPS, "status"));
        // The picked PNG is stored with type image/jpg, and an untouched document keeps its stored
        // path.
        assertEquals("image/jpg", server.imageType(held(OPS, "company_logo")));
        assertEquals("documents/liability_1.png", held(OPS, "passenger_liability"));
    }

    @Test
    public void companyFormChecksShowOnlyCurrentErrors() {
        Activity c = companyScreen();
        // A leading zero in the phone number is refused with its own alert before any field
        // errors.
        type(c, R.id.edtPhoneNumber, "0821234567");
        c.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(c.getString(R.string.remove_zero_alert));

        type(c, R.id.edtPhoneNumber, "821234567");
        type(c, R.id.edtCompanyName, "");
        type(c, R.id.edtEmailAddress, "not-an-email");
        type(c, R.id.edtZipcode, "");
        c.findViewById(R.id.relativeSubmit).performClick();
        // Only fields that are wrong now show errors; street 1 was left valid.
        assertTrue(shown(c, R.id.txtCompanyError) && shown(c, R.id.txtZipcodeError) && !shown(c, R.id.txtStreet1Error));
        assertEquals(c.getString(R.string.invalid_email_address), text(c, R.id.txtEmailError));

        type(c, R.id.edtCompanyName, "Table Bay Cabs");
        type(c, R.id.edtEmailAddress, "");
        type(c, R.id.edtZipcode, "8001");
        c.findViewById(R.id.relativeSubmit).performClick();
        // Errors fixed since the last submit are hidden again, and an empty email gets the
        // missing-email message instead of the invalid one.
        assertTrue(!shown(c, R.id.txtCompanyError) && !shown(c, R.id.txtZipcodeError) && shown(c, R.id.txtEmailError));
        assertEquals(c.getString(R.string.missing_alert_pi_email), text(c, R.id.txtEmailError));
        // Neither failed submit reached the server.
        assertEquals(OPS, held(OPS, "company_email"));
    }

    @Test
    public void companySubmitBeforeTheCityListArrivesAsksForACity() {
        Activity doc = open(open(signIn(), R.id.imgProfile), R.id.imgEdit);
        // Stopped before the company screen opens, so the city list never arrives.
        server.stop();
        Activity company = open(doc, R.id.cardCompanyInfo);
        company.findViewById(R.id.relativeSubmit).performClick();
        assertTrue(shown(company, R.id.txtTownError));
    }

    @Test
    public void bankEditNeedsEveryFieldAndConfirmsChanges() {
        Activity bank = editScreen(R.id.cardBankInfo);
        AutoCompleteTextView name = bank.findViewById(R.id.autoBankName);
        // The bank-name suggestions load asynchronously; the first is checked once the adapter has
        // items.
        waitUntil(() -> name.getAdapter() != null && name.getAdapter().getCount() > 0);
        assertEquals("ABSA", name.getAdapter().getItem(0).toString());
        type(bank, R.id.edtAccountNumber, "");
        bank.findViewById(R.id.relativeSubmit).performClick();
        // Only the empty field reports an error.
        assertTrue(shown(bank, R.id.txtAccountNumberError) && !shown(bank, R.id.txtBankError));

        type(bank, R.id.edtAccountNumber, "4051234567");
        bank.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(bank.getString(R.string.alert_update_confirmation));
        // Answering no returns to the checklist without saving.
        answer(false);
        Activity doc = follow();
        assertFalse(ShadowToast.showedToast(bank.getString(R.string.bank_information_updated)));
        assertEquals("071234567", held(OPS, "acc_no"));

        bank = open(doc, R.id.cardBankInfo);
        // The screen is reopened fresh, so both fields are typed again.
        type(bank, R.id.autoBankName, "ABSA");
        type(bank, R.id.edtAccountNumber, "4051234567");
        bank.findViewById(R.id.relativeSubmit).performClick();
        dialogWith(bank.getString(R.string.alert_update_confirmation));
        answer(true);
        assertTrue(follow() instanceof FleetDocumentActivity);
        assertTrue(ShadowToast.showedToast(bank.getString(R.string.bank_information_updated)));
        // Saving with yes stores both fields and sets status 6, while company data is left as it
        // was.
        assertEquals("ABSA 4051234567 6", held(OPS, "bank_name") + " " + held(OPS, "acc_no") + " " + held(OPS, "status"));
        assertEquals("Table Bay Cabs", held(OPS, "company_name"));
    }

    @Test
    public void passwordChangeChecksFieldsAndOldPassword() {
        Activity profile = open(signIn(), R.id.imgProfile);
        Activity pw = open(profile, R.id.txtChangePassword);
        // An empty submit puts an error on each of the three fields at once.
        pw.findViewById(R.id.relativeUpdatePassword).performClick();
        assertEquals(pw.getString(R.string.please_enter_old_password), ((EditText) pw.findViewById(R.id.edtOldPassword)).getError().toString());
        assertEquals(pw.getString(R.string.please_enter_new_password), ((EditText) pw.findViewById(R.id.edtNewPassword)).getError().toString());
        assertEquals(pw.getString(R.string.please_enter_confirmation_password), ((EditText) pw.findViewById(R.id.edtConfirmPassword)).getError().toString());

        type(pw, R.id.edtOldPassword, "Fleet@123");
        type(pw, R.id.edtNewPassword, "Harbour@456");
        // The confirmation differs by its last character only.
        type(pw, R.id.edtConfirmPassword, "Harbour@457");
        pw.findViewById(R.id.relativeUpdatePassword).performClick();
        assertEquals(pw.getString(R.string.password_mismatched), ((EditText) pw.findViewById(R.id.edtConfirmPassword)).getError().toString());

        type(pw, R.id.edtOldPassword, "Wrong@123");
        type(pw, R.id.edtConfirmPassword, "Harbour@456");
        pw.findViewById(R.id.relativeUpdatePassword).performClick();
        // A wrong old password passes the local checks and is refused by the server in a dialog.
        dialogWith("Your old password is incorrect");

        type(pw, R.id.edtOldPassword, "Fleet@123");
        pw.findViewById(R.id.relativeUpdatePassword).performClick();
        waitUntil(() -> ShadowToast.showedToast(pw.getString(R.string.password_updated_successfully)));

        // Logout is tapped on the profile screen still held from before the password screen.
        profile.findViewById(R.id.relativeLogout).performClick();
        dialogWith(profile.getString(R.string.are_you_sure_want_to_logout));
        answer(true);
        assertTrue(follow() instanceof LoginActivity);
        // Only the new password is accepted afterwards.
        assertTrue(login(OPS, "Harbour@456") instanceof HomeActivity);
    }
}
