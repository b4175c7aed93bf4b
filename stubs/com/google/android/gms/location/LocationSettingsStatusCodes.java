// Stand-in for Play services' location settings check (a device service, not here): its failure codes.
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes {
    /** Settings are off but can be turned on by the user (a ResolvableApiException). */
    public static final int RESOLUTION_REQUIRED = CommonStatusCodes.RESOLUTION_REQUIRED;
    /** The device has no provider that could serve the request. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
