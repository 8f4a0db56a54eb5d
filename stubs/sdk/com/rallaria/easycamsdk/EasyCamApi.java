// Stand-in for the camera vendor's SDK (native code, real cameras): it lets the app's code run here.
package com.rallaria.easycamsdk;

public final class EasyCamApi {
    private static final EasyCamApi INSTANCE = new EasyCamApi();
    private boolean initialized;

    public static EasyCamApi getInstance() {
        return INSTANCE;
    }

    public void init() {
        initialized = true;
    }
}
