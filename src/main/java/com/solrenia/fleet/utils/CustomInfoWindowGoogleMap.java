/*
 * Supplies the contents of a Google Maps marker info window showing a driver's id, name, photo and
 * online-status dot. The map calls getInfoContents when a marker's window opens, and the data
 * comes from a DriverInfoWindowData that the marker must carry as its tag.
 */
package com.solrenia.fleet.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.solrenia.fleet.R;
import com.solrenia.fleet.pojo.DriverInfoWindowData;

public class CustomInfoWindowGoogleMap implements GoogleMap.InfoWindowAdapter {

    /**
     * Must be an Activity, because getInfoContents casts it to get a layout inflater.
     */
    private Context context;
    SingleTonSupport support;

    public CustomInfoWindowGoogleMap(Context ctx) {
        context = ctx;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null makes the map keep its default window frame and ask getInfoContents for
        // the inner view.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {

        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_driver_info, null);

        support = SingleTonSupport.getInstance();


        ImageView imgDriverImage = view.findViewById(R.id.imgDriverImage);
        ImageView imgDriverStatus = view.findViewById(R.id.imgDriverStatus);
        TextView txtDriverId = view.findViewById(R.id.txtDriverId);
        TextView txtDriverName = view.findViewById(R.id.txtDriverName);

        // The marker must carry a DriverInfoWindowData tag; without one the cast or the getters
        // below throw.
        DriverInfoWindowData driverInfoWindowData = (DriverInfoWindowData) marker.getTag();


        txtDriverId.setText(driverInfoWindowData.getId_no());
        txtDriverName.setText(driverInfoWindowData.getName());


        // "0" gives a red dot, "1" green and "2" orange; any other string leaves the status image
        // without a background.
        switch (driverInfoWindowData.getOnline_status()) {
            case "0":
                imgDriverStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.dot_red));
                break;

            case "1":
                imgDriverStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.dot_green));
                break;

            case "2":
                imgDriverStatus.setBackground(ContextCompat.getDrawable(context, R.drawable.dot_orange));
                break;

        }


        support.showUserImage(imgDriverImage, support.buildServerImage(driverInfoWindowData.getImage()));

        return view;
    }
}
