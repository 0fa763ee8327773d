/*
 * Drives the library as a calling app would and prints what it gets. It starts the local Places
 * server and points the galvabex.places.url property at it. It loads the station data with init
 * and prints the district, division and station lists. It then sends one nearby search and pumps
 * the main looper until a callback answers. It asserts nothing, so a failed search only prints a
 * line.
 */
package com.galvabex.example;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;

import com.galvabex.lib.GalvaBexLib;
import com.galvabex.lib.GalvaBexManager;
import com.galvabex.lib.MapPoint;
import com.galvabex.lib.PoliceInfo;
import com.galvabex.lib.RequestHandler;
import com.sun.net.httpserver.HttpServer;

import java.nio.file.Paths;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import places.PlacesServer;

/**
 * Usage example, not a test: what a calling app does, with Robolectric as the Android host and
 * the stand-in Places server from stubs/ answering the nearby search. Run it with
 * mvn -B -q test -Dtest=GalvaBexExample
 */
@RunWith(RobolectricTestRunner.class)
public class GalvaBexExample {

    @Test
    public void run() throws Exception {
        // Port 0 takes any free port; the relative path resolves against the working directory,
        // which is the project root when Maven runs it.
        HttpServer places = PlacesServer.start(0, Paths.get("stubs/places-server/places.tsv"));
        System.setProperty("galvabex.places.url",
                "http://127.0.0.1:" + places.getAddress().getPort() + "/maps/api/place");

        Context context = RuntimeEnvironment.getApplication();
        GalvaBexManager manager = GalvaBexLib.getInstance(context).getGalvaBexManager();
        // Runs before the list calls, which read the data that init puts in place.
        manager.init();
        System.out.println("Districts: " + manager.getDistrictList());
        System.out.println("Divisions of North: " + manager.getDivisionList("North"));
        for (PoliceInfo station : manager.getAllData("North", "Central")) {
            System.out.println("North, Central: " + station.getName() + ", " + station.getNumber());
        }

        Location location = new Location("example");
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        // A one-element array, because the anonymous callback can only change what an effectively
        // final local refers to.
        boolean[] answered = {false};
        GalvaBexLib.getInstance(context).getRequestHandler().addLocationRequest(location,
                new RequestHandler.ResponseCallBack() {
                    @Override
                    public void onSuccess(ArrayList<MapPoint> mapPointsList) {
                        for (MapPoint point : mapPointsList) {
                            System.out.println("Near 12.97,77.59: " + point.getName() + ", "
                                    + point.getAddress() + " at " + point.getLatLng().latitude
                                    + "," + point.getLatLng().longitude);
                        }
                        answered[0] = true;
                    }

                    @Override
                    public void onFailure() {
                        System.out.println("Nearby search failed");
                        answered[0] = true;
                    }
                });
        // Volley answers on the main looper, which runs here only when idled.
        for (int i = 0; i < 500 && !answered[0]; i++) {
            // At most 500 rounds of idling and a 20 ms sleep, about ten seconds, after which the
            // loop ends even with no answer.
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        places.stop(0);
    }
}
