/*
 * Checks how the API client reports failures when the caller resends its request on every failure
 * report. A deferred observable counts each send and always errors, so the count shows how many
 * reports the client made before it stopped. A second case destroys the screen to show that
 * reports no longer reach it.
 */
package com.solrenia.fleet;

import android.app.Activity;

import com.solrenia.fleet.utils.API_Calls;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The API client's failure reports, which every screen answers by sending its request again. */
public class ApiCallsTest extends AppTest {
    /**
     * Counts subscriptions to the request, one per send, across the whole chain of resends.
     */
    private final AtomicInteger sent = new AtomicInteger();

    /** Sends a request that fails, and sends it again on each failure report, as the screens do. */
    private void send(Activity screen, Throwable failure) {
        API_Calls.getRetro_Call(screen, Observable.defer(() -> {
            sent.incrementAndGet();
            return Observable.error(failure);
        }), "", true, new API_Calls.OnApiResult() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onFailure(String result) {
                // Resending from inside the failure report builds a chain that ends only when the
                // client stops reporting.
                send(screen, failure);
            }
        });
    }

    @Test
    public void timeoutsReportedFiveTimesThenProgressTakenDown() {
        send(Robolectric.buildActivity(Activity.class).setup().get(), new SocketTimeoutException("timeout"));
        pass(60);
        // The first send plus five reported timeouts gives six; the sixth failure is not reported.
        assertEquals(6, sent.get());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noReportToADestroyedScreen() {
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        send(screen.get(), new IOException("Failed to connect"));
        pass(1);
        screen.pause().stop().destroy();
        pass(10);
        assertEquals(1, sent.get());
    }
}
