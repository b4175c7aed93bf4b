/*
 * Keeps the device's latest position in shared preferences while the service runs. Each start
 * opens the local database, asks the fused location provider for high-accuracy fixes about once a
 * second, and sets a running flag. Each non-null fix, including the cached last location, is
 * written as latitude and longitude strings through SingleTonSupport. onDestroy clears the flag
 * and detaches the callback through the same lazily created client.
 */
package com.solrenia.fleet.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.solrenia.fleet.database.DBAdapter;
import com.solrenia.fleet.utils.SingleTonSupport;

public class LocationPickService extends Service
{
    private FusedLocationProviderClient fusedLocationProviderClient = null;
    /**
     * One callback instance lives as long as the service, because removeLocationUpdates must
     * receive the same object that was registered.
     */
    private LocationCallback locationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            super.onLocationResult(locationResult);
            // A result can batch several fixes; only the most recent one is stored.
            Location currentLocation = locationResult.getLastLocation();
            LocationChanged(currentLocation);
        }
    };


    private static final int NOTIFY_ID = 2711;
    private static final long INTERVAL = 1000L;
    private static final long FASTEST_INTERVAL = 1000L;


    DBAdapter db;
    SingleTonSupport support;
    Context con;

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        con = this;

        support = SingleTonSupport.getInstance();

        // Any exception while opening or preparing the database is ignored, so location
        // registration below still runs.
        try
        {

            db = new DBAdapter(con, con.getFilesDir().getAbsolutePath());
            db.prepareDatabase();
        }
        catch(Exception e)
        {

        }

        registerForLocationUpdates();

        // Stored as a string; onDestroy writes "false" to the same key.
        support.setPref(getApplicationContext(), "Pref_Driver_Location_Service", "true");

        // START_STICKY asks the system to restart the service after it is killed; the intent is
        // never read, so a restart with a null intent takes the same path.
        return Service.START_STICKY;
    }

    /**
     * <p> Stores the latitude and longitude of the given location in the preferences </p>
     */
    protected void LocationChanged(Location location)
    {
        // A null location, which the last-location task can deliver when no fix is cached, is
        // skipped. Values become decimal strings, e.g. 12.9716 is stored as "12.9716".
        if(location != null)
        {
            support.setPref(getApplicationContext(), "Pref_Current_Latitude", "" + location.getLatitude());
            support.setPref(getApplicationContext(), "Pref_Current_Longitude", "" + location.getLongitude());
        }
    }


    /**
     * Location permission must already be granted before the service starts; the lint check is
     * silenced, not enforced.
     */
    @SuppressLint("MissingPermission")
    void registerForLocationUpdates()
    {
        FusedLocationProviderClient providerClient = getFusedLocationProviderClient();

        final LocationRequest request = LocationRequest.create();
        // Both intervals are 1000 ms, so fixes may arrive about once a second and never faster.
        request.setInterval(INTERVAL);
        request.setFastestInterval(FASTEST_INTERVAL);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // onStartCommand runs on the main thread, so the callback is delivered on the main looper.
        Looper looper = Looper.myLooper();
        providerClient.requestLocationUpdates(
                request,
                locationCallback,
                looper
        );


        // Seeds the preferences with the cached location at once instead of waiting for the first
        // fresh fix.
        providerClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>()
                {
                    @Override
                    public void onSuccess(Location location)
                    {
                        LocationChanged(location);
                    }
                });
    }

    @NonNull
    private FusedLocationProviderClient getFusedLocationProviderClient()
    {
        if(fusedLocationProviderClient == null)
        {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        }

        return fusedLocationProviderClient;
    }


    void unregisterForLocationUpdates()
    {
        // Does nothing if registration never happened, since the client is only created there.
        if(fusedLocationProviderClient != null)
        {
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        SingleTonSupport.getInstance().setPref(getApplicationContext(), "Pref_Driver_Location_Service", "false");
        unregisterForLocationUpdates();
        stopSelf();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
    }
}
