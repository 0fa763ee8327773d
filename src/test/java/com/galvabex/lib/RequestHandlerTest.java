/*
 * Tests RequestHandler's nearby search against the local PlacesServer under Robolectric. Each test
 * points galvabex.places.url at a port, builds a fresh lib, sends one request and idles the main
 * looper so Volley can deliver to callBack. callBack stores the list in found or sets failed.
 * tearDown clears the property and stops any server so the next test starts clean.
 */
package com.galvabex.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Location;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import places.PlacesServer;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    private HttpServer server;
    private ArrayList<MapPoint> found;
    private boolean failed;

    /**
     * A null found and a false failed mean no answer yet; JUnit makes a new instance per test, so
     * both start that way.
     */
    private final RequestHandler.ResponseCallBack callBack = new RequestHandler.ResponseCallBack() {
        @Override
        public void onSuccess(ArrayList<MapPoint> mapPointsList) {
            found = mapPointsList;
        }

        @Override
        public void onFailure() {
            failed = true;
        }
    };

    @After
    public void tearDown() {
        System.clearProperty("galvabex.places.url");
        if (server != null) {
            server.stop(0);
        }
    }

    private RequestHandler handlerFor(int port) throws Exception {
        // Set before newLib, so the handler comes from a lib built after the URL points at this
        // port.
        System.setProperty("galvabex.places.url", "http://127.0.0.1:" + port + "/maps/api/place");
        return GalvaBexManagerTest.newLib().getRequestHandler();
    }

    private RequestHandler handlerWithPlaces() throws Exception {
        Path places = Files.createTempFile("places", ".tsv");
        // Measured from 51.5,-0.12: Lake lies about 1.1 km north, Bakery about 0.7 km away, Far
        // about 8.9 km north and Hill police post about 1.8 km south-east.
        Files.writeString(places, "Lake Police Station\t3 Lake Road\t51.51\t-0.12\n"
                + "Bakery\t9 Mill Lane\t51.505\t-0.125\n"
                + "Far Police Station\t1 Far Road\t51.58\t-0.12\n"
                + "Hill police post\t7 Hill Street\t51.49\t-0.1\n");
        server = PlacesServer.start(0, places);
        return handlerFor(server.getAddress().getPort());
    }

    private static Location location(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /** Volley delivers on the main looper, so idle it until an answer or the deadline. */
    private void idleFor(long millis, boolean untilAnswer) throws InterruptedException {
        long deadline = System.currentTimeMillis() + millis;
        // When untilAnswer is false the loop always runs to the deadline.
        while (!(untilAnswer && (found != null || failed)) && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void nearbyPoliceStationsArriveInOnSuccess() throws Exception {
        handlerWithPlaces().addLocationRequest(location(51.5, -0.12), callBack);
        idleFor(10000, true);
        assertFalse(failed);
        // Bakery is nearest yet absent, so the request filters by name. Far is absent, so the
        // radius lies between about 1.8 and 8.9 km. Results keep the file's order.
        assertEquals(2, found.size());
        MapPoint first = found.get(0);
        assertEquals("Lake Police Station", first.getName());
        assertEquals("3 Lake Road", first.getAddress());
        assertEquals(51.51, first.getLatLng().latitude, 1e-9);
        assertEquals(-0.12, first.getLatLng().longitude, 1e-9);
        assertEquals("Hill police post", found.get(1).getName());
    }

    @Test
    public void requestWithNoServerEndsInOnFailure() throws Exception {
        int closedPort;
        // Binding port 0 finds a free port; closing it leaves nothing listening there, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        handlerFor(closedPort).addLocationRequest(location(51.5, -0.12), callBack);
        idleFor(10000, true);
        assertTrue(failed);
        assertNull(found);
    }

    @Test
    public void removedRequestCallsNothingBack() throws Exception {
        RequestHandler handler = handlerWithPlaces();
        handler.addLocationRequest(location(51.5, -0.12), callBack);
        handler.removeLocationRequest();
        // Idles the full two seconds so that a late answer would still reach callBack.
        idleFor(2000, false);
        assertNull(found);
        assertFalse(failed);
    }
}
