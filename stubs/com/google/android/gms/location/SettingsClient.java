// Stand-in for Play services' location settings check (a device service, not here): asks android.location.LocationManager which providers are on.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SettingsClient {
    private final Context context;
    private final LocationManager locationManager;

    SettingsClient(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Succeeds when every request has one of its providers enabled. Otherwise fails with a
     * ResolvableApiException whose resolution opens the location settings, or, when the device has
     * none of a request's providers, with an ApiException SETTINGS_CHANGE_UNAVAILABLE.
     */
    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        for (LocationRequest r : request.requests) {
            boolean exists = false, enabled = false;
            for (String p : r.providers()) {
                if (locationManager.getAllProviders().contains(p)) {
                    exists = true;
                    enabled |= locationManager.isProviderEnabled(p);
                }
            }
            if (!exists) {
                return Tasks.forException(new ApiException(new Status(LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE, "no location provider")));
            }
            if (!enabled) {
                PendingIntent settings = PendingIntent.getActivity(context, 0,
                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
                return Tasks.forException(new ResolvableApiException(new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "location is off", settings)));
            }
        }
        return Tasks.forResult(new LocationSettingsResponse());
    }
}
