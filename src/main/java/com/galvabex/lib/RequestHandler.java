/*
 * Location-based lookup whose results or failure are reported through the ResponseCallBack given
 * with each request, not returned.
 */
package com.galvabex.lib;

import android.location.Location;

import java.util.ArrayList;

public interface RequestHandler {

    void addLocationRequest(Location location, ResponseCallBack callBack);

    void removeLocationRequest();

    interface ResponseCallBack {
        void onSuccess(ArrayList<MapPoint> mapPointsList);

        void onFailure();
    }

}
