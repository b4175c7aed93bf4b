package com.solrenia.fleet;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrenia.backend.BackendServer;
import com.solrenia.fleet.utils.SingleTonSupport;
import com.solrenia.fleet.utils.Vars;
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
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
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
        // A fresh process's count of failures in a row.
        Vars.retryService = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The body of a call to the backend, made as the signed-in fleet. */
    protected String http(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", SingleTonSupport.getInstance().buildAccessToken(RuntimeEnvironment.getApplication()));
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The backend's "data" for a call made as the signed-in fleet: what the server holds. */
    protected JsonObject api(String method, String path, String form) {
        try {
            JsonObject res = new JsonParser().parse(http(method, path, form)).getAsJsonObject();
            assertEquals(res.toString(), "true", res.get("status").getAsString());
            JsonElement data = res.get("data");
            return data != null && data.isJsonObject() ? data.getAsJsonObject() : null;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A driver as the backend holds it. */
    protected JsonObject driver(String id) {
        return api("GET", "driver/profile/" + id, null);
    }

    /** The value at a dotted path ("cab_info.category") of an answer; an object gives its JSON. */
    protected static String s(JsonObject o, String path) {
        for (String k : path.split("\\.")) {
            JsonElement e = o.get(k);
            if (e.isJsonObject()) o = e.getAsJsonObject();
            else return e.getAsString();
        }
        return o.toString();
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

    /** Lets the clock run on for the given seconds, a second a turn, with real time between for the network threads. */
    protected void pass(int seconds) {
        for (int i = 0; i < seconds; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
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

    /** Waits for a showing dialog whose texts contain part, and returns it. */
    protected Dialog dialogWith(String part) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && String.join(" ", texts(d.getWindow().getDecorView())).contains(part);
        });
        return ShadowDialog.getLatestDialog();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    protected static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    protected static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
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
