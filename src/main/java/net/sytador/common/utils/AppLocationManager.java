package net.sytador.common.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;

/**
 * Asks the device for the current location (fine permission needed, which callers check first).
 */
public class AppLocationManager {

    /** Receives each location found until the updates are cancelled. */
    public interface RequestCallback {
        void onLocationChanged(Location location);
    }

    private final Context mContext;
    private LocationManager mLocationManager;
    private LocationListener mListener;

    public AppLocationManager(Context context) {
        mContext = context;
    }

    public void init() {
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts updates from every enabled provider; the last known location, when there is one, is
     * passed on at once.
     */
    public void requestLocation(final RequestCallback callback) {
        if (mLocationManager == null) {
            init();
        }
        if (mLocationManager == null) {
            return;
        }
        canCelUpdate();
        mListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationChanged(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        try {
            List<String> providers = mLocationManager.getProviders(true);
            Location last = null;
            for (String provider : providers) {
                mLocationManager.requestLocationUpdates(provider, 0, 0, mListener, Looper.getMainLooper());
                Location l = mLocationManager.getLastKnownLocation(provider);
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                mListener.onLocationChanged(last);
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public LocationListener getListener() {
        return mListener;
    }

    /** Stops the updates of the current request. */
    public void canCelUpdate() {
        canCelUpdate(mListener);
    }

    public void canCelUpdate(LocationListener listener) {
        if (mLocationManager != null && listener != null) {
            mLocationManager.removeUpdates(listener);
        }
    }

    /** Stops the updates and lets go of the location service. */
    public void destroy() {
        canCelUpdate();
        mListener = null;
        mLocationManager = null;
    }
}
