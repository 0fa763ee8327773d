/*
 * Read-only view of one police station record, passable between Android components as a
 * Parcelable.
 */
package com.galvabex.lib;

import android.os.Parcelable;

public interface PoliceInfo extends Parcelable {

    String getName();

    String getNumber();

    String getDistrict();

    String getDivision();

    String getMapUrl();

}
