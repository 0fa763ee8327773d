/*
 * Holds one police station record as five strings and carries it through an Android Parcel:
 * writeToParcel writes name, number, district, division and mapUrl in that order, and CREATOR
 * reads them back in the same order, so the two sequences must change together.
 */
package com.galvabex.impl;

import android.os.Parcel;

import com.galvabex.lib.PoliceInfo;

/**
 * One row of the bundled data file. The Parcel holds the five fields in constructor order.
 */
public class PoliceInfoImpl implements PoliceInfo {

    private String name;
    private String number;
    private String district;
    private String division;
    private String mapUrl;

    /**
     * Package-private, so outside com.galvabex.impl a record is only made here or by CREATOR.
     */
    PoliceInfoImpl(String name, String number, String district, String division, String mapUrl) {
        this.name = name;
        this.number = number;
        this.district = district;
        this.division = division;
        this.mapUrl = mapUrl;
    }

    public static final Creator<PoliceInfoImpl> CREATOR = new Creator<PoliceInfoImpl>() {
        @Override
        public PoliceInfoImpl createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the five reads fill the constructor's
            // parameters in the order writeToParcel wrote them.
            return new PoliceInfoImpl(in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readString());
        }

        @Override
        public PoliceInfoImpl[] newArray(int size) {
            return new PoliceInfoImpl[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getDistrict() {
        return district;
    }

    public String getDivision() {
        return division;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(number);
        dest.writeString(district);
        dest.writeString(division);
        dest.writeString(mapUrl);
    }
}
