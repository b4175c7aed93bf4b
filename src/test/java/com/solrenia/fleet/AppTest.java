package com.solrenia.fleet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrenia.backend.BackendServer;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: a fresh backend stand-in on one port of this machine for each test (the
 * app's one server setting, fleet.server, points at it), and the host's part of Android: building
 * each activity that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final int PORT = port();

    /** A free port of this machine, chosen once per JVM and given to the app as its server setting. */
    private static int port() {
        if (System.getProperty("fleet.server") == null) {
            try (ServerSocket socket = new ServerSocket(0)) {
                System.setProperty("fleet.server", "http://127.0.0.1:" + socket.getLocalPort() + "/");
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return URI.create(System.getProperty("fleet.server")).getPort();
    }

    protected BackendServer server;

    @Before
    public void startServer() throws ReflectiveOperationException {
        server = BackendServer.start(PORT);
        // A fresh Picasso, as in a fresh process: the one made by an earlier test keeps that test's stopped threads.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s of real time. The clock moves
     * on a little each turn, as on a device, so delayed hand-overs (Picasso's batches) arrive.
     */
    protected void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        fail("timed out waiting");
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Waits until the app starts an activity, then builds it as the host would. */
    protected Activity follow() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        try {
            Class<? extends Activity> cls = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs the seeded status-3 fleet in from the launcher and returns the screen it lands on. */
    protected Activity signIn() {
        launch(Index.class);
        Activity login = follow();
        ((TextView) login.findViewById(R.id.edtEmailPhone)).setText("ops@tablebaycabs.example");
        ((TextView) login.findViewById(R.id.edtPassword)).setText("Fleet@123");
        login.findViewById(R.id.relativeLogin).performClick();
        return follow();
    }

    /** The text of the dialog showing last, once one with text shows (a progress dialog has none). */
    protected String dialogText() {
        String[] text = new String[1];
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing()
                    && !(text[0] = String.join(" ", texts(dialog.getWindow().getDecorView()))).isEmpty();
        });
        return text[0];
    }

    /** The visible texts of a view tree, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
