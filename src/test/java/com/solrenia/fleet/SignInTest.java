/*
 * Tests signing in: each test launches Index, follows it to the login screen, types credentials
 * and clicks the login row, then checks which screen or dialog results. The cases are routing by
 * account, a refused password, blank fields, a session reused on a fresh launch, and logout
 * clearing the access token.
 */
package com.solrenia.fleet;

import android.app.Activity;
import android.widget.TextView;

import com.solrenia.fleet.activity.HomeActivity;
import com.solrenia.fleet.register_activity.FleetStatusActivity;
import com.solrenia.fleet.register_activity.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Signing in, routing by the fleet's status, the stored session and logging out. */
public class SignInTest extends AppTest {

    /**
     * The cast fails the test at once if Index does not lead to the login screen.
     */
    private LoginActivity loginScreen() {
        launch(Index.class);
        return (LoginActivity) follow();
    }

    /**
     * Both fields are set before the click, so one call submits a whole form; an empty string
     * leaves that field blank for the validation case.
     */
    private void submit(LoginActivity login, String user, String password) {
        ((TextView) login.findViewById(R.id.edtEmailPhone)).setText(user);
        ((TextView) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.relativeLogin).performClick();
    }

    @Test
    public void approvedFleetLandsOnHome() {
        assertTrue(signIn() instanceof HomeActivity);
    }

    @Test
    public void waitingFleetByPhoneLandsOnStatusScreen() {
        LoginActivity login = loginScreen();
        submit(login, "731112233", "Karoo@123");
        assertTrue(follow() instanceof FleetStatusActivity);
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = loginScreen();
        submit(login, "ops@tablebaycabs.example", "wrong");
        assertTrue(dialogText().toLowerCase().contains("password"));
    }

    @Test
    public void emptyFieldsShowTheirMessages() {
        LoginActivity login = loginScreen();
        submit(login, "", "x");
        assertTrue(dialogText().contains(login.getString(R.string.please_enter_email_or_phone)));
        // Forgets the first dialog so the second check cannot pass on the first message.
        ShadowDialog.reset();
        submit(login, "ops@tablebaycabs.example", "");
        assertTrue(dialogText().contains(login.getString(R.string.please_enter_password)));
    }

    @Test
    public void storedSessionRoutesWithoutLogin() {
        signIn();
        launch(Index.class);
        assertTrue(follow() instanceof HomeActivity);
    }

    @Test
    public void logoutEndsTheSession() {
        Activity home = signIn();
        ((BaseActivity) home).onLogoutClicked(home, false);
        dialogText();
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeYes).performClick();
        assertTrue(follow() instanceof LoginActivity);
        // An empty access token after confirming shows the session itself was dropped, not only
        // that the screen changed.
        assertEquals("", ((BaseActivity) home).support.buildAccessToken(home));
    }
}
