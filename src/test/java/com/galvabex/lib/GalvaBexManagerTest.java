/*
 * Checks GalvaBexManager against the bundled galvabex.sqlite asset under Robolectric. init must
 * copy the asset into the files directory only when no file is there, and the district, division
 * and station queries must read and filter its rows. setUp gives each test a fresh GalvaBexLib
 * through newLib, and every query test calls init first. The expected lists depend on the six
 * stations in the bundled file.
 */
package com.galvabex.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Parcel;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalvaBexManagerTest {

    private Context app;
    private GalvaBexManager manager;

    /** A new lib for each test, since its singleton would keep the first test's context. */
    static GalvaBexLib newLib() throws Exception {
        // The name must match the static field in GalvaBexLib, or getDeclaredField throws
        // NoSuchFieldException; RequestHandlerTest relies on this helper too.
        Field instance = GalvaBexLib.class.getDeclaredField("galvaBexLib");
        instance.setAccessible(true);
        instance.set(null, null);
        return GalvaBexLib.getInstance(RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        manager = newLib().getGalvaBexManager();
    }

    /**
     * Each name is followed by a semicolon, so an empty list gives an empty string and the
     * comparison also checks order.
     */
    private static String names(List<PoliceInfo> stations) {
        StringBuilder names = new StringBuilder();
        for (PoliceInfo station : stations) {
            names.append(station.getName()).append(';');
        }
        return names.toString();
    }

    @Test
    public void initCopiesTheBundledFileOnlyWhenNoneIsThere() throws Exception {
        File file = new File(app.getFilesDir(), "galvabex.sqlite");
        manager.init();
        byte[] bundled = app.getAssets().open("galvabex.sqlite").readAllBytes();
        assertArrayEquals(bundled, Files.readAllBytes(file.toPath()));

        // An existing file is kept whatever its content: the second init leaves these three bytes
        // in place.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        manager.init();
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFailedCopyLeavesNoFileSoTheNextInitCopiesAgain() throws Exception {
        // context is a static field reachable from this package; the wrapper hands out the system
        // assets, which have no galvabex.sqlite, so opening the asset fails.
        GalvaBexLib.context = new ContextWrapper(app) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        try {
            manager.init();
        } catch (IOException expected) {
            // the system assets lack the data file
        } finally {
            // Restored in finally so the second init and later tests read the real asset, even if
            // init throws something other than IOException.
            GalvaBexLib.context = app;
        }
        manager.init();
        // Six rows means the second init copied the whole file, which it does only when the failed
        // copy left no file behind.
        assertEquals(6, manager.getAllData().size());
    }

    @Test
    public void getAllDataReturnsEveryStationWithItsFields() throws Exception {
        manager.init();
        List<PoliceInfo> all = manager.getAllData();
        assertEquals(6, all.size());
        PoliceInfo first = all.get(0);
        assertEquals(Arrays.asList("Central Police Station", "0100-2001", "North", "Central",
                        "https://maps.example.com/?q=Central+Police+Station"),
                Arrays.asList(first.getName(), first.getNumber(), first.getDistrict(),
                        first.getDivision(), first.getMapUrl()));
    }

    @Test
    public void districtListStartsWithItsPlaceholder() throws Exception {
        manager.init();
        assertEquals(Arrays.asList("Select District", "North", "North East", "South"),
                manager.getDistrictList());
    }

    @Test
    public void divisionListHoldsTheDistrictsDivisionsIgnoringCase() throws Exception {
        manager.init();
        List<String> expected = Arrays.asList("Select Division", "Central", "Hill Road");
        assertEquals(expected, manager.getDivisionList("North"));
        // The same list comes back for nORTH, so the district is compared without regard to case.
        assertEquals(expected, manager.getDivisionList("nORTH"));
    }

    @Test
    public void getAllDataFiltersByDistrictAndDivision() throws Exception {
        manager.init();
        assertEquals("Harbour Police Station;", names(manager.getAllData("South", "Harbour")));
    }

    @Test
    public void placeholdersMeanNoFilter() throws Exception {
        manager.init();
        // Select District and Select Division act as no filter, whether used alone or paired with
        // a real value.
        assertEquals(names(manager.getAllData()),
                names(manager.getAllData("Select District", "Select Division")));
        assertEquals("Harbour Police Station;Market Police Station;",
                names(manager.getAllData("South", "Select Division")));
        assertEquals("Central Police Station;Old Town Police Station;",
                names(manager.getAllData("Select District", "Central")));
    }

    @Test
    public void filterMatchesSubstrings() throws Exception {
        manager.init();
        // Matching is by substring, so North also matches districts that contain it, such as North
        // East.
        assertEquals("Central Police Station;Hill Road Police Station;Old Town Police Station;"
                + "Riverside Police Station;", names(manager.getAllData("North", "Select Division")));
    }

    @Test
    public void stationSurvivesAParcel() throws Exception {
        manager.init();
        PoliceInfo station = manager.getAllData().get(3);
        Parcel parcel = Parcel.obtain();
        // writeParcelable stores the class name before the fields; setDataPosition(0) rewinds so
        // readParcelable can find PoliceInfoImpl's CREATOR through the given class loader.
        parcel.writeParcelable(station, 0);
        parcel.setDataPosition(0);
        PoliceInfo back = parcel.readParcelable(PoliceInfo.class.getClassLoader());
        parcel.recycle();
        assertEquals(Arrays.asList(station.getName(), station.getNumber(), station.getDistrict(),
                        station.getDivision(), station.getMapUrl()),
                Arrays.asList(back.getName(), back.getNumber(), back.getDistrict(),
                        back.getDivision(), back.getMapUrl()));
    }
}
