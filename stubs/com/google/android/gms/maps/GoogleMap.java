// Stand-in for Google Maps (a renderer and Play services, not here): keeps markers, camera, style, info window adapter and listeners; draws nothing.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
    private MapStyleOptions style;
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private View infoWindow;

    GoogleMap() {
    }

    /** Keeps the style; with nothing drawn there is nothing to reject, so it reports success. */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker m = new Marker(options, this::showInfoWindow);
        markers.add(m);
        return m;
    }

    /** Moves at once (no animation). */
    public void animateCamera(CameraUpdate update) {
        camera = update.position();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Stand-in only: the markers added so far, for a run to check. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Stand-in only: what a tap on the marker's info window does. */
    public void performInfoWindowClick(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    /** Stand-in only: the view of the info window shown last (null: none), for a run to check. */
    public View getShownInfoWindow() {
        return infoWindow;
    }

    /** Builds the window's view through the adapter (frame first, then contents); it is kept, not drawn. */
    private void showInfoWindow(Marker marker) {
        if (infoWindowAdapter != null) {
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) infoWindow = infoWindowAdapter.getInfoContents(marker);
        }
    }
}
