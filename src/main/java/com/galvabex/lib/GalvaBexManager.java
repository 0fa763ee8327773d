/*
 * Police station lookup: a one-time init, then district and division lists and station records
 * filtered by them.
 */
package com.galvabex.lib;

import java.io.IOException;
import java.util.List;

public interface GalvaBexManager {

    void init() throws IOException;

    List<PoliceInfo> getAllData();

    List<PoliceInfo> getAllData(String district, String division);

    List<String> getDistrictList();

    List<String> getDivisionList(String district);

}
