/*
 * Shows one driver's live position on a map. Once the view exists, the child map fragment is asked
 * for its map, and onMapReady subscribes to the fleet's live records. Each added or changed record
 * that belongs to this driver moves a single marker and centres the camera on it. A removed record
 * hides the marker and shows the no-position text. The driver comes from the constructor or, after
 * re-creation, from the arguments. The subscription lasts until onDestroyView removes it.
 */
package com.solrenia.fleet.fragment.Drivers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.solrenia.core.utils.BaseSupport;
import com.solrenia.fleet.BaseFragment;
import com.solrenia.fleet.MyApplication;
import com.solrenia.fleet.R;
import com.solrenia.fleet.api_response.driver_info.Res_Driver_Info;
import com.solrenia.fleet.pojo.PojoLiveLocation;
import com.solrenia.fleet.utils.Vars;

/**
 * Live position of one driver, read from the same Firebase records as LiveTrackFragment
 * (Taxi/Live/fleet/<fleet id>/), keeping only the record whose driver_id is this driver's.
 */
public class DriverTrackFragment extends BaseFragment implements OnMapReadyCallback {
    Res_Driver_Info driverDetailInfo;
    GoogleMap mGoogleMap;
    /**
     * Null until the first record for this driver arrives; onMapReady resets it, so a newly
     * delivered map gets its own marker instead of reusing one from an older map.
     */
    Marker markerDriver;
    TextView txtNoLivePosition;
    DatabaseReference liveRef;
    /**
     * Non-null while subscribed; onMapReady checks it to subscribe only once, and onDestroyView
     * checks it to unsubscribe.
     */
    ChildEventListener liveListener;

    /**
     * The system re-creates the fragment through this constructor, which leaves driverDetailInfo
     * null until onCreateView reads it from the arguments.
     */
    public DriverTrackFragment() {
        // Required empty public constructor
    }

    public DriverTrackFragment(Res_Driver_Info driverInfo) {
        this.driverDetailInfo = driverInfo;
        // Kept in the arguments too, which the system hands to a re-created fragment.
        Bundle arguments = new Bundle();
        arguments.putSerializable("driver_info", driverDetailInfo);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment that the system re-created gets its driver back from the arguments.
        if (driverDetailInfo == null) driverDetailInfo = (Res_Driver_Info) getArguments().getSerializable("driver_info");
        View rootView = inflater.inflate(R.layout.fragment_driver_track, container, false);
        txtNoLivePosition = rootView.findViewById(R.id.txtNoLivePosition);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The map may answer after the view is gone.
        if (getView() == null || liveListener != null) return;
        // Stored so the listener callbacks, which run later, can add markers to this map and move
        // its camera.
        mGoogleMap = googleMap;
        markerDriver = null;
        // Listens to every live record of the signed-in fleet, not just this driver's;
        // isThisDriver does the filtering on the client, so each other driver's update still
        // arrives here and is dropped.
        liveRef = MyApplication.getFirebaseRef().child("Taxi/Live/fleet/" + Vars.staFleetInfo.getId() + "/");
        // Firebase calls onChildAdded once for each record already present when the listener
        // attaches, and then for each new record, so the driver's current position shows without a
        // separate read.
        liveListener = liveRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
                showPosition(snapshot.getValue(PojoLiveLocation.class));
            }

            @Override
            public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
                showPosition(snapshot.getValue(PojoLiveLocation.class));
            }

            @Override
            public void onChildRemoved(DataSnapshot snapshot) {
                // The removed record's contents arrive with the event, so its driver_id still
                // tells whose position went away.
                PojoLiveLocation location = snapshot.getValue(PojoLiveLocation.class);
                if (isThisDriver(location) && markerDriver != null) {
                    // The marker is hidden rather than removed, so the next record for this driver
                    // reuses it through the else branch of showPosition.
                    markerDriver.setVisible(false);
                    txtNoLivePosition.setVisibility(View.VISIBLE);
                }
            }

            // Order among records does not matter for a single marker, so moves are ignored.
            @Override
            public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Errors are only logged; the marker stays where it last was.
                BaseSupport.Logger("error", databaseError.getDetails());
            }
        });
    }

    private boolean isThisDriver(PojoLiveLocation location) {
        // A snapshot that held no value gives a null location, which fails here. driverDetailInfo
        // must be set, as onCreateView ensures, before any callback arrives.
        return location != null && driverDetailInfo.getId().equals(location.driver_id);
    }

    /** Adds the driver's marker on the first record, then moves it and refreshes its status ring. */
    private void showPosition(PojoLiveLocation location) {
        if (!isThisDriver(location)) return;
        LatLng position = new LatLng(support.convertToDouble(location.latitude), support.convertToDouble(location.longitude));
        // The icon is rebuilt on every update, so it follows the record's driver_status. The
        // cached driver image is looked up only when db exists; otherwise null is passed for it.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(support.createCustomMarker(activity,
                db != null ? db.AccessDriverImage(location.driver_id) : null, location.driver_status));
        if (markerDriver == null) {
            // The snippet keeps driver_id on the marker.
            markerDriver = mGoogleMap.addMarker(new MarkerOptions().position(position).snippet(location.driver_id).icon(icon));
        } else {
            markerDriver.setPosition(position);
            markerDriver.setIcon(icon);
            // Needed after onChildRemoved has hidden the marker; otherwise a driver who comes back
            // would stay invisible.
            markerDriver.setVisible(true);
        }
        txtNoLivePosition.setVisibility(View.GONE);
        // The camera follows every update at zoom level 16, recentring on each new position.
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16f));
    }

    @Override
    public void onDestroyView() {
        if (liveListener != null) {
            liveRef.removeEventListener(liveListener);
            // Cleared so that, if the view is built again, onMapReady does not take the old
            // listener as a sign of being subscribed and skip subscribing.
            liveListener = null;
        }
        super.onDestroyView();
    }
}
