// Stand-in for Play services' fused location (a device service, not here): receives fixes from the stand-in client.
package com.google.android.gms.location;

public class LocationCallback {
    /** Hook for new fixes; the base does nothing. */
    public void onLocationResult(LocationResult result) {
    }
}
