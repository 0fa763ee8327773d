/*
 * Sends a nearby-places search for police to a JSON web service through a Volley queue and hands
 * the parsed results to a caller's callback. This object is both the success listener and the
 * error listener for every request it queues. addLocationRequest stores the callback in a single
 * field, so when requests overlap, each reply goes to the most recently stored callback.
 * onResponse turns the results array into MapPoint objects, onErrorResponse reports failure, and
 * removeLocationRequest cancels by the one shared tag.
 */
package com.galvabex.impl;

import android.location.Location;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.model.LatLng;
import com.galvabex.lib.MapPoint;
import com.galvabex.lib.GalvaBexLib;
import com.galvabex.lib.RequestHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestHandlerImpl implements RequestHandler,
        Response.Listener<JSONObject>, Response.ErrorListener {

    private static final String tag = "RequestHandlerImpl";
    private RequestQueue requestQueue;
    private ResponseCallBack responseCallBack;
    /**
     * Every request gets this same tag, so cancelling affects all pending requests at once.
     */
    private static String REQ_TAG = "request_tag";


    public RequestHandlerImpl() {
        // GalvaBexLib.context must be set before this runs; GalvaBexLib creates this class by
        // reflection through this no-argument constructor.
        requestQueue = Volley.newRequestQueue(GalvaBexLib.context);
    }

    @Override
    public void addLocationRequest(Location location,
                                   ResponseCallBack callBack) {
        JsonObjectRequest jsonObjectRequest =
                new JsonObjectRequest(buildUrl(location), this, this);
        jsonObjectRequest.setTag(REQ_TAG);
        // Replaces any earlier callback, including one whose request is still pending.
        responseCallBack = callBack;
        requestQueue.add(jsonObjectRequest);
        Log.d(tag, "Alex Sending request");
    }

    @Override
    public void removeLocationRequest() {
        // Cancels every request in this queue tagged REQ_TAG; the stored callback itself is not
        // cleared.
        requestQueue.cancelAll(REQ_TAG);
    }

    @Override
    public void onResponse(JSONObject response) {
        Log.d(tag, "Alex response success");
        // If parsing fails partway, the points read so far are returned, so onSuccess can get a
        // partial or empty list instead of onFailure being called.
        ArrayList<MapPoint> mapPoints = parseJsonObject(response);
        if (responseCallBack != null) {
            responseCallBack.onSuccess(mapPoints);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(tag, "Alex Error in response ");
        error.printStackTrace();
        if (responseCallBack != null) {
            responseCallBack.onFailure();
        }
    }

    /**
     * For example, latitude 12.97 and longitude 77.59 give location=12.97,77.59. The search covers
     * 5000 m around that point for places named police. The system property galvabex.places.url
     * replaces the service's base address.
     */
    private String buildUrl(Location location) {
        StringBuilder builder = new StringBuilder();
        builder.append(System.getProperty("galvabex.places.url",
                "https://maps.googleapis.com/maps/api/place"));
        builder.append("/nearbysearch/json?");
        builder.append("location="+location.getLatitude()+
                ","+location.getLongitude());
        builder.append("&radius=5000&name=police");
        builder.append("&key=YOUR_API_KEY");
        return builder.toString();
    }

    private ArrayList<MapPoint> parseJsonObject(JSONObject response) {
        ArrayList<MapPoint> arrayList = new ArrayList<MapPoint>();
        try {
            // A missing results key makes getJSONArray throw JSONException, which is caught below
            // and yields an empty list.
            JSONArray resultArray = response.getJSONArray("results");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject resultObj = resultArray.getJSONObject(i);
                String policeStationName = resultObj.getString("name");
                String address = resultObj.getString("vicinity");

                JSONObject geometry = resultObj.getJSONObject("geometry");
                JSONObject locationObj = geometry.getJSONObject("location");
                // getString returns numeric JSON values as text, so a lat of 12.97 is read as
                // "12.97" and parsed back into a double.
                double lat = Double.parseDouble(locationObj.getString("lat"));
                double lng = Double.parseDouble(locationObj.getString("lng"));
                MapPoint mapPoint = new MapPointImpl(new LatLng(lat, lng),
                        policeStationName, address);
                arrayList.add(mapPoint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return arrayList;
    }
}
