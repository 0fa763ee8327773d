/*
 * Implements the manager by passing every call to one PoliceDatabase, created along with this
 * object. init should finish before any query, because each query opens the copied data file
 * read-only and only init puts that file in place.
 */
package com.galvabex.impl;

import com.galvabex.lib.GalvaBexManager;
import com.galvabex.lib.PoliceInfo;

import java.io.IOException;
import java.util.List;

public class GalvaBexManagerImpl implements GalvaBexManager {

    /**
     * Built when this object is constructed, so GalvaBexLib.context must already be set;
     * GalvaBexLib sets it before creating this class by reflection.
     */
    private PoliceDatabase database = new PoliceDatabase();


    /**
     * Copies the bundled data file if needed. An IOException is printed and rethrown.
     */
    @Override
    public void init() throws IOException {
        try {
            database.prepareDatabase();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public List<PoliceInfo> getAllData() {
        return database.getAllData();
    }

    @Override
    public List<PoliceInfo> getAllData(String district, String division) {
        return database.getAllData(district, division);
    }

    @Override
    public List<String> getDistrictList() {
        return database.getDistrictList();
    }

    @Override
    public List<String> getDivisionList(String district) {
        return database.getDivisionList(district);
    }
}
