/*
 * Robolectric tests of the Live track tab's map and of LocationPickService. Tests write
 * PojoLiveLocation records under one fleet node through ChatTest.ref and set permission and
 * provider state through the shadow LocationManager. They then wait for the map, found through
 * liveTrack and liveMap, to hold an expected number of markers before checking the markers,
 * camera, info window and the screens these open. Each map test first clears the fleet node, so
 * drivers written by another test add no markers.
 */
package com.solrenia.fleet;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.solrenia.fleet.activity.driver_activities.DriverInfoActivity;
import com.solrenia.fleet.fragment.LiveTrackFragment;
import com.solrenia.fleet.pojo.PojoLiveLocation;
import com.solrenia.fleet.services.LocationPickService;
import com.solrenia.fleet.utils.SingleTonSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The live map of the fleet's drivers and the device location service. */
public class LiveTrackTest extends AppTest {
    final Application app = RuntimeEnvironment.getApplication();
    final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

    void location(boolean permitted, boolean on) {
        // Permissions are only granted here, never revoked, and the GPS and network providers are
        // switched together.
        if (permitted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
    }

    /** A driver's live position written the way the driver app does. */
    static void driverAt(String id, String name, String lat, String lng, String status) {
        PojoLiveLocation l = new PojoLiveLocation();
        l.driver_id = id;
        // The id number is DRV00 followed by the id, so 11 gives DRV0011 as the info window shows;
        // the image path uses the lower-cased name.
        l.driver_id_no = "DRV00" + id;
        l.driver_name = name;
        l.driver_image = "drivers/" + name.toLowerCase() + ".png";
        l.driver_status = status;
        l.latitude = lat;
        l.longitude = lng;
        // Each driver has its own child under the fleet node, so a second write for the same id
        // replaces that record instead of adding one.
        ChatTest.ref("Taxi/Live/fleet/1/" + id).setValue(l);
    }

    LiveTrackFragment liveTrack(Activity home) {
        // Returns the first LiveTrackFragment the manager holds; the AssertionError fails the test
        // if there is none.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) if (f instanceof LiveTrackFragment) return (LiveTrackFragment) f;
        throw new AssertionError("no live track tab");
    }

    /** The map of the Live track tab, once the app has put the given number of markers on it. */
    GoogleMap liveMap(Activity home, int markers) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) liveTrack(home).getChildFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // Also waiting on the marker count makes sure the app has drawn its drivers, not just
        // created the map.
        waitUntil(() -> map[0] != null && map[0].getMarkers().size() == markers);
        return map[0];
    }

    @Test
    public void liveMapShowsAMarkerPerDriverAndMovesIt() {
        ChatTest.ref("Taxi/Live/fleet/1").setValue(null);
        location(true, true);
        Location me = new Location(LocationManager.GPS_PROVIDER);
        me.setLatitude(-33.92);
        me.setLongitude(18.42);
        me.setTime(System.currentTimeMillis());
        // The simulated fix is set before signIn, because the camera is expected to open on it.
        shadowOf(lm).simulateLocation(me);
        driverAt("11", "Sipho", "-33.90", "18.40", "1");
        GoogleMap map = liveMap(signIn(), 1);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(new LatLng(-33.92, 18.42), map.getCameraPosition().target);
        // The camera centres on the device's location at zoom 16.
        assertEquals(16f, map.getCameraPosition().zoom, 0f);
        Marker sipho = map.getMarkers().get(0);
        // The marker's snippet holds the driver id and its position holds the written coordinates.
        assertEquals(Arrays.asList("11", new LatLng(-33.90, 18.40)), Arrays.asList(sipho.getSnippet(), sipho.getPosition()));

        driverAt("12", "Thandi", "-33.80", "18.50", "1");
        waitUntil(() -> map.getMarkers().size() == 2);
        assertEquals("12", map.getMarkers().get(1).getSnippet());
        driverAt("11", "Sipho", "-33.95", "18.45", "2");
        // The same Marker object moves and the count stays at 2, so an update for a known id, even
        // with a changed status, moves its marker instead of adding one.
        waitUntil(() -> sipho.getPosition().equals(new LatLng(-33.95, 18.45)));
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void rebuiltTabShowsTheDriversOnItsNewMapOnly() {
        ChatTest.ref("Taxi/Live/fleet/1").setValue(null);
        location(true, true);
        driverAt("11", "Sipho", "-33.90", "18.40", "1");
        Activity home = signIn();
        GoogleMap old = liveMap(home, 1);
        // The tab's view is destroyed and built again, as a pager does with a page it lets go and comes back to.
        LiveTrackFragment tab = liveTrack(home);
        FragmentManager fm = ((FragmentActivity) home).getSupportFragmentManager();
        // Detaching destroys the tab's view, and its map with it, while the fragment instance is
        // kept.
        fm.beginTransaction().detach(tab).commitNow();
        driverAt("11", "Sipho", "-33.95", "18.45", "1");
        // Idling runs any callbacks pending for the write before the old map is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The marker on the map whose view is gone must not move.
        assertEquals(new LatLng(-33.90, 18.40), old.getMarkers().get(0).getPosition());
        fm.beginTransaction().attach(tab).commitNow();
        GoogleMap map = liveMap(home, 1);
        // Reattaching builds a different map, which shows the driver at its latest position; the
        // old map keeps its single marker unchanged.
        assertNotSame(old, map);
        assertEquals(Arrays.asList("11", new LatLng(-33.95, 18.45)), Arrays.asList(map.getMarkers().get(0).getSnippet(), map.getMarkers().get(0).getPosition()));
        assertEquals(1, old.getMarkers().size());
    }

    @Test
    public void infoWindowShowsDriverAndOpensDriverInfo() {
        ChatTest.ref("Taxi/Live/fleet/1").setValue(null);
        location(true, true);
        driverAt("11", "Sipho", "-33.90", "18.40", "1");
        GoogleMap map = liveMap(signIn(), 1);
        // In this test it is the move of a known driver that opens the info window.
        driverAt("11", "Sipho", "-33.91", "18.41", "1");
        waitUntil(() -> map.getShownInfoWindow() != null);
        View window = map.getShownInfoWindow();
        assertEquals(Arrays.asList("Sipho", "DRV0011"), texts(window));
        // Status 1 is drawn with the green dot drawable.
        assertEquals(R.drawable.dot_green, shadowOf(window.findViewById(R.id.imgDriverStatus).getBackground()).getCreatedFromResId());

        // Clicking the window starts DriverInfoActivity with the marker's driver id as driver_id.
        map.performInfoWindowClick(map.getMarkers().get(0));
        Activity info = follow();
        assertTrue(info instanceof DriverInfoActivity);
        assertEquals("11", info.getIntent().getStringExtra("driver_id"));
    }

    @Test
    public void mapStartsOnceLocationIsAllowedAndTurnedOn() {
        ChatTest.ref("Taxi/Live/fleet/1").setValue(null);
        location(false, false);
        driverAt("11", "Sipho", "-33.90", "18.40", "1");
        Activity home = signIn();
        // Without permission, the app first shows its own explanation dialog, and only its yes row
        // asks the system.
        assertEquals("\"Fleet\" " + home.getString(R.string.alert_permission_message) + " " + home.getString(R.string.ok), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeYes).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Coarse is requested before fine, in that order.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        // The grant is recorded in the shadow before the result is delivered, so a check made
        // inside the callback sees it; the providers stay off.
        location(true, false);
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // Location is off: the settings dialog opens; the user turns location on there.
        waitUntil(() -> shadowOf(home).getLastIntentSenderRequest() != null);
        location(true, true);
        // RESULT_OK under the app's own request code completes the settings flow, after which the
        // map loads its driver.
        shadowOf(home).callOnActivityResult(shadowOf(home).getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
        assertEquals("11", liveMap(home, 1).getMarkers().get(0).getSnippet());
    }

    @Test
    public void locationServiceStoresUpdatesWhileRunning() {
        location(true, true);
        SingleTonSupport support = SingleTonSupport.getInstance();
        // create() and then startCommand with flags 0 and start id 1, as the system would start
        // the service.
        ServiceController<LocationPickService> service = Robolectric.buildService(LocationPickService.class).create().startCommand(0, 1);
        // While the service runs, its preference flag reads true.
        assertEquals("true", support.getPref(app, "Pref_Driver_Location_Service"));
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-33.9249);
        here.setLongitude(18.4241);
        shadowOf(lm).simulateLocation(here);
        // The coordinates are stored as strings exactly as given, so the comparison is textual.
        waitUntil(() -> support.getPref(app, "Pref_Current_Latitude").equals("-33.9249"));
        assertEquals("18.4241", support.getPref(app, "Pref_Current_Longitude"));
        service.destroy();
        // destroy() sets the flag back to false.
        assertEquals("false", support.getPref(app, "Pref_Driver_Location_Service"));
        here.setLatitude(-34.0);
        shadowOf(lm).simulateLocation(here);
        // After idling, the later fix must not have replaced the stored latitude, so no updates
        // are stored once the service is destroyed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("-33.9249", support.getPref(app, "Pref_Current_Latitude"));
    }
}
