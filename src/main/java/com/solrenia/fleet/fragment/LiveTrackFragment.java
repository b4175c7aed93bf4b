/*
 * Shows the fleet's drivers as live markers on a Google map. onCreateView opens the local database
 * and makes map setup wait for location permission and the GPS provider. It asks for permission
 * after an explanation, or asks Play services to resolve disabled settings, and runs initMap once
 * both hold. When the map is ready it is styled, centered on the last known position and
 * subscribed to the fleet's Firebase node, where each added or changed child creates or moves that
 * driver's marker. Tapping an info window opens the driver's details; onDestroyView detaches the
 * subscription and forgets the markers.
 */
package com.solrenia.fleet.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.MyApplication;
import com.solrenia.fleet.R;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.database.DBAdapter;
import com.solrenia.fleet.pojo.DriverInfoWindowData;
import com.solrenia.fleet.pojo.PojoLiveLocation;
import com.solrenia.fleet.utils.CustomActionWindow;
import com.solrenia.fleet.utils.CustomInfoWindowGoogleMap;
import com.solrenia.fleet.utils.Vars;

import java.util.ArrayList;

/**
 * Serves as the map's ready callback and as its info-window click listener.
 */
public class LiveTrackFragment extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnInfoWindowClickListener {
    GoogleMap mGoogleMap;
    LocationManager locationManager;
    private static final long INTERVAL = 1000;
    private static final long FASTEST_INTERVAL = 1000 * 1;
    /**
     * Request code for the location-settings dialog. The dialog is started from this fragment, so
     * its result comes to onActivityResult below.
     */
    public static final int REQUEST_CHECK_SETTINGS = 2710;
    LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
    /**
     * Database path of the subscription, kept so onDestroyView detaches from the same node.
     */
    String driverRoomPath;
    /**
     * Handle returned by addChildEventListener; it stays null until the map has been ready once,
     * which onDestroyView checks.
     */
    ChildEventListener driverLocationListener;
    /**
     * Local store queried for a driver's image whenever a marker icon is built; opened in
     * onCreateView.
     */
    private DBAdapter db;
    /**
     * Most recently added marker.
     */
    private Marker makerDrivers;
    /**
     * Every marker added to the current view's map is kept here. listDriversImage receives one null
     * per marker, so both lists stay the same length.
     */
    ArrayList<Marker> listMakerDrivers = new ArrayList<>();
    ArrayList<Bitmap> listDriversImage = new ArrayList<>();
    Bitmap dummy = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_track, container, false);
        // The database is prepared here, before the map can deliver any driver event that needs
        // driver images.
        try {
            db = new DBAdapter(activity, activity.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        } catch (Exception ignored) {

        }
        init(view);
        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Either location permission is enough. After that the GPS provider decides between the
        // settings request and going straight to the map.
        if (!IsLocationPermissionGranted()) {
            showLocationPermissionAlert();
        } else {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                displayLocationSettingsRequest();
            } else {
                initMap();
            }
        }

        return view;
    }

    private boolean IsLocationPermissionGranted() {
        // True when fine or coarse location is granted; coarse alone passes.
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Shows a one-button window quoting the app name before the system prompt. Only the confirm
     * button makes the request, with code 1103, which onPermissionsGranted answers; the other
     * callback is empty.
     */
    public void showLocationPermissionAlert() {
        String msg = "\"" + activity.getResources().getString(R.string.app_name) + "\" " + activity.getResources().getString(R.string.alert_permission_message),
                btnText = activity.getResources().getString(R.string.ok);
        CustomActionWindow.showSingleButtonWindow(activity, msg, btnText, new CustomActionWindow.OnActionResult() {
            @Override
            public void onClickYes() {
                requestAppPermissions(new String[]{
                        android.Manifest.permission.ACCESS_COARSE_LOCATION,
                        android.Manifest.permission.ACCESS_FINE_LOCATION,}, 1103);
            }

            @Override
            public void onClickNo() {
            }
        });
    }

    /**
     * Asks Play services whether device settings satisfy a high-accuracy request. The success path
     * calls initMap. A resolvable failure shows the system dialog (its result goes to
     * onActivityResult), and the unavailable case does nothing further.
     */
    private void displayLocationSettingsRequest() {
        // This request only tells the settings check what accuracy is needed; no location updates
        // are requested with it.
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(activity).checkLocationSettings(builder.build());
        result.addOnCompleteListener(task -> {
            try {
                // getResult rethrows a failed check as ApiException, which sends control to the
                // status switch below.
                LocationSettingsResponse response = task.getResult(ApiException.class);
                // All location settings are satisfied. The client can initialize location
                // requests here.
                initMap();
            } catch (ApiException exception) {
                switch (exception.getStatusCode()) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the
                        // user a dialog.
                        try {
                            // Cast to a resolvable exception.
                            ResolvableApiException resolvable = (ResolvableApiException) exception;
                            // Show the dialog from this fragment, so its result comes back here.
                            startIntentSenderForResult(resolvable.getResolution().getIntentSender(), REQUEST_CHECK_SETTINGS, null, 0, 0, 0, null);
                        } catch (IntentSender.SendIntentException e) {
                        } catch (ClassCastException e) {
                            // Ignore, should be an impossible error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;

                }
            }
        });
    }


    @Override
    public void onPermissionsGranted(int requestCode) {
        // Repeats onCreateView's GPS check once the request from showLocationPermissionAlert is
        // granted.
        if (requestCode == 1103) {
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                displayLocationSettingsRequest();
            } else {
                initMap();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The user turned location on from the settings dialog.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) initMap();
    }

    @Override
    public void onPermissionsDenied(int requestCode) {

    }

    @Override
    public void onDestroyView() {
        // The listener and the markers belong to this view's map; a new view gets a new map.
        if (driverLocationListener != null) MyApplication.getFirebaseRef().child(driverRoomPath).removeEventListener(driverLocationListener);
        // Both lists are cleared together so they stay the same length.
        listMakerDrivers.clear();
        listDriversImage.clear();
        super.onDestroyView();
    }

    public void init(View view) {

    }

    private void initMap() {
        // Looks the map up among this fragment's child fragments; getMapAsync calls onMapReady
        // once the map is available, which may be after this method returns.
        SupportMapFragment mMapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mMapFragment.getMapAsync(this);
    }

    /**
     * The lint check is suppressed because initMap is reached only after
     * IsLocationPermissionGranted passed or the permission was granted, including through the
     * settings dialog, which is itself reached only after that check.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        MapStyleOptions mapStyleOptions = MapStyleOptions.loadRawResourceStyle(activity, R.raw.maps_style);
        mGoogleMap.setMapStyle(mapStyleOptions);
        mGoogleMap.getUiSettings().setRotateGesturesEnabled(false);
        if (mGoogleMap != null) {
            mGoogleMap.setMyLocationEnabled(true);
            mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
            // Camera centering and the driver subscription both start only here, so neither runs
            // before the map exists.
            accessCurrentLocation();
            startDriverLocationTrack();
            mGoogleMap.setOnInfoWindowClickListener(marker -> {
            });
            CustomInfoWindowGoogleMap customInfoWindow = new CustomInfoWindowGoogleMap(activity);
            // Registers the custom adapter for info windows and this fragment for clicks on them.
            mGoogleMap.setInfoWindowAdapter(customInfoWindow);
            mGoogleMap.setOnInfoWindowClickListener(this);
        }
    }

    void moveCameraToLatLong(LatLng target, float zoom) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(target, zoom);
        // Animates rather than jumps to the target at the given zoom; 16 is used for the user's
        // own position.
        mGoogleMap.animateCamera(cameraUpdate);
    }

    @SuppressLint("MissingPermission")
    public void accessCurrentLocation() {
        FusedLocationProviderClient mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(activity);
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(INTERVAL);
        locationRequest.setFastestInterval(FASTEST_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        Task<Location> location = mFusedLocationProviderClient.getLastLocation();
        location.addOnSuccessListener(lastLocation -> {
            if (lastLocation != null) {
                double lat = lastLocation.getLatitude();
                double lng = lastLocation.getLongitude();
                LatLng myLatLng = new LatLng(lat, lng);
                moveCameraToLatLong(myLatLng, 16f);
            }
        });
    }

    void focusCenterToMap() {
        try {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundBuilder.build(), 500, 900, 5);
            mGoogleMap.animateCamera(cameraUpdate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startDriverLocationTrack() {
        // One node per fleet, keyed by the logged-in fleet's id; each child under it is one
        // driver's live record.
        driverRoomPath = "Taxi/Live/fleet/" + Vars.staFleetInfo.getId() + "/";
        // Firebase first delivers onChildAdded for each existing child, then added and changed
        // events as they happen, so initial and live positions share the AddMarkers path.
        driverLocationListener = MyApplication.getFirebaseRef().child(driverRoomPath)
                .addChildEventListener(new ChildEventListener() {
                    @Override
                    public void onChildAdded(DataSnapshot postSnapshot, String prevChildKey) {
                        PojoLiveLocation pojoLiveLocation = postSnapshot.getValue(PojoLiveLocation.class);
                        AddMarkers(pojoLiveLocation);
                    }

                    @Override
                    public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String previousChildName) {
                        PojoLiveLocation pojoLiveLocation = snapshot.getValue(PojoLiveLocation.class);
                        AddMarkers(pojoLiveLocation);
                    }

                    // Removed children get no handling, so their markers stay on the map.
                    @Override
                    public void onChildRemoved(DataSnapshot snapshot) {

                    }

                    @Override
                    public void onChildMoved(DataSnapshot snapshot, String previousChildName) {

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        // Cancellation ends this subscription, and the error is only logged.
                        BaseSupport.Logger("error", databaseError.getDetails());
                    }
                });
    }

    /**
     * Creates or updates one marker per driver. Coordinates go through support.convertToDouble,
     * and the info-window data is rebuilt from the record on each call. For example, the first
     * event for driver id "7" finds no match and adds a marker with snippet "7". A later change
     * for "7" finds that marker in the list, moves it, refreshes its icon and tag, and opens its
     * info window.
     */
    private void AddMarkers(PojoLiveLocation location) {

        double nCenterLatHome = support.convertToDouble(location.latitude);
        double nCenterLonHome = support.convertToDouble(location.longitude);
        LatLng myPosition = new LatLng(nCenterLatHome, nCenterLonHome);

        DriverInfoWindowData driverData = new DriverInfoWindowData();
        driverData.setId(location.driver_id);
        driverData.setId_no(location.driver_id_no);
        driverData.setName(location.driver_name);
        driverData.setImage(location.driver_image);
        driverData.setOnline_status(location.driver_status);

        // Markers are matched to drivers by their snippet, which holds the driver id
        boolean isMarkerAvailable = false;
        // Linear search over all markers that stops at the first match.
        for (int i = 0; i < listMakerDrivers.size(); i++) {
            if (listMakerDrivers.get(i).getSnippet().equals(location.driver_id)) {
                isMarkerAvailable = true;
                listMakerDrivers.get(i).setVisible(true);
                listMakerDrivers.get(i).setPosition(myPosition);
                // The icon is rebuilt on every update so a status change shows; the image comes
                // from the local database by driver id.
                listMakerDrivers.get(i).setIcon((BitmapDescriptorFactory.fromBitmap(support.createCustomMarker(activity, db.AccessDriverImage(location.driver_id), location.driver_status))));
                listMakerDrivers.get(i).setTag(driverData);
                // A Google map shows only one info window at a time, so the most recently updated
                // driver's window is the one open.
                listMakerDrivers.get(i).showInfoWindow();
                break;
            }
        }

        if (!isMarkerAvailable) {
            MarkerOptions markerOptions = new MarkerOptions();
            // The snippet carries the driver id, which is both the match key above and the extra
            // passed by onInfoWindowClick.
            markerOptions.position(myPosition).snippet(location.driver_id)
                    .icon(BitmapDescriptorFactory.fromBitmap(support.createCustomMarker(activity, db.AccessDriverImage(location.driver_id), location.driver_status)));
            makerDrivers = mGoogleMap.addMarker(markerOptions);
            makerDrivers.setTag(driverData);
            listMakerDrivers.add(makerDrivers);
            // Keeps the image list in step with the marker list.
            listDriversImage.add(null);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's snippet is the driver id, passed under the "driver_id" extra.
        activity.startActivity(new Intent(activity, DriverInfoActivity.class)
                .putExtra("driver_id", marker.getSnippet()));
    }
}
