// Stand-in for Google Maps' model (a renderer and Play services, not here): a marker kept by the stand-in map; drawn nowhere.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {
    private final Consumer<Marker> infoWindowShower;
    private LatLng position;
    private final String snippet;
    private BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;

    /** Made by the map, which passes what showInfoWindow does. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindowShower) {
        this.infoWindowShower = infoWindowShower;
        position = options.position;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }
}
