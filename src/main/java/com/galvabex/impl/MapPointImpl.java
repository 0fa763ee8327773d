package com.galvabex.impl;

import com.google.android.gms.maps.model.LatLng;
import com.galvabex.lib.MapPoint;

/**
 * Holds one place from a nearby search: its position, name and address, exactly as passed in.
 */
class MapPointImpl implements MapPoint {

    private LatLng latLang;
    private String name;
    private String address;

    MapPointImpl(LatLng latLang, String name, String address) {
        this.latLang = latLang;
        this.name = name;
        this.address = address;
    }

    public LatLng getLatLng() {
        return latLang;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
