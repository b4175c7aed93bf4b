// Stand-in for Play services' fused location (a device service, not here): what a client asks for, mapped to LocationManager providers.
package com.google.android.gms.location;

import android.location.LocationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private static final int PRIORITY_BALANCED = 102;

    int priority = PRIORITY_BALANCED;
    long interval = 3_600_000L;
    long fastestInterval = 600_000L;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** High accuracy may use GPS or the network; anything else the network only. */
    List<String> providers() {
        return priority == PRIORITY_HIGH_ACCURACY
                ? Arrays.asList(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
                : Collections.singletonList(LocationManager.NETWORK_PROVIDER);
    }
}
