// Stand-in for Google Maps (a renderer and Play services, not here): a camera move, applied to the kept camera position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private static final float MAX_ZOOM = 21f;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int width, height, padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int width, int height, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
    }

    /** Bounds give their centre and the largest zoom (Web Mercator, 256 px tiles) that fits them in the area. */
    CameraPosition position() {
        if (bounds == null) return new CameraPosition(target, zoom);
        LatLng sw = bounds.southwest, ne = bounds.northeast;
        double lngSpan = ne.longitude - sw.longitude;
        double latSpan = mercatorY(ne.latitude) - mercatorY(sw.latitude);
        double fitW = Math.log((width - 2.0 * padding) / 256.0 / (lngSpan / 360.0)) / Math.log(2);
        double fitH = Math.log((height - 2.0 * padding) / 256.0 / latSpan) / Math.log(2);
        float z = (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(fitW, fitH)));
        return new CameraPosition(new LatLng((sw.latitude + ne.latitude) / 2, (sw.longitude + ne.longitude) / 2), z);
    }

    /** Latitude to Mercator y, the world's height being 1. */
    private static double mercatorY(double lat) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
    }
}
