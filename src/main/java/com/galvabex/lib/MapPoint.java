package com.galvabex.lib;

import com.google.android.gms.maps.model.LatLng;

/**
 * Used to represent a map marker.
 */

public interface MapPoint {

    /**
     * Marker position. Name and address are display text for the marker.
     */
    LatLng getLatLng();

    String getName();

    String getAddress();

}
