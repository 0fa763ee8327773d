/*
 * Holds one map marker's position, name and address, set once by the constructor and only read
 * through the getters; RequestHandlerImpl builds one for each parsed place result.
 */
package com.galvabex.impl;

import com.google.android.gms.maps.model.LatLng;
import com.galvabex.lib.MapPoint;

class MapPointImpl implements MapPoint {

    private LatLng latLng;
    private String name;
    private String address;

    MapPointImpl(LatLng latLng, String name, String address) {
        this.latLng = latLng;
        this.name = name;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
