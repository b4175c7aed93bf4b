// Stand-in for Google Maps (a renderer and Play services, not here): called when the stand-in map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
