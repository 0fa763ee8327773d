/*
 * Process-wide entry point. The first getInstance call creates the single instance, which stores
 * the application context in a static field and builds the manager by reflection. The request
 * handler is built on first request. Reflection failures are printed, and the getter then returns
 * null. Later getInstance calls ignore their context argument.
 */
package com.galvabex.lib;

import android.content.Context;

public class GalvaBexLib {

    private static GalvaBexLib galvaBexLib;
    private GalvaBexManager galvaBexManager;
    private RequestHandler requestHandler;
    public static Context context;

    private GalvaBexLib(Context context) {
        try {
            // Must run before the manager is built, because PoliceDatabase reads this field in its
            // constructor.
            this.context = context.getApplicationContext();
            galvaBexManager =
                    (GalvaBexManager) Class.forName("com.galvabex.impl.GalvaBexManagerImpl").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static GalvaBexLib getInstance(Context context) {
        if (galvaBexLib == null) {
            galvaBexLib = new GalvaBexLib(context);
        }
        return galvaBexLib;
    }

    public GalvaBexManager getGalvaBexManager() {
        return galvaBexManager;
    }

    public RequestHandler getRequestHandler() {
        if (requestHandler == null) {
            try {
                requestHandler =
                        (RequestHandler) Class.forName("com.galvabex.impl.RequestHandlerImpl").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return requestHandler;
    }
}
