// Stand-in for Play services' location settings check (a device service, not here): the answer when settings are satisfied.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
