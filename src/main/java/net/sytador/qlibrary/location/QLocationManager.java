package net.sytador.qlibrary.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Device location from Android's LocationManager, and address / coordinate look-ups through the
 * Geocoder. Results reach the listener on the main thread; null means nothing was found.
 */
public class QLocationManager {

    public interface OnLocationManagerEventListener {
        void onSearchAddressCompleted(SearchAddressInfo searchAddressInfo);

        void onSearchGeometryCompleted(GeometryInfo geometryInfo);
    }

    /** The address found for a position. */
    public static class SearchAddressInfo {
        public final double latitude;
        public final double longitude;
        public final String countryCode;
        public final String address;

        SearchAddressInfo(double latitude, double longitude, String countryCode, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.countryCode = countryCode;
            this.address = address;
        }
    }

    /** The position found for an address. */
    public static class GeometryInfo {
        public final String address;
        public final double latitude;
        public final double longitude;

        GeometryInfo(String address, double latitude, double longitude) {
            this.address = address;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private final Context mContext;
    private final OnLocationManagerEventListener mListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public QLocationManager(Context context, OnLocationManagerEventListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    /**
     * @return the newest last-known fix of the enabled providers, or null without location
     * permission or fix
     */
    public Location getLastKnownLocation() {
        if (mContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && mContext.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException e) {
                // permission withdrawn meanwhile
            }
        }
        return best;
    }

    /**
     * Looks up the address of the device's last known position.
     */
    public void searchAddress() {
        final Location location = getLastKnownLocation();
        if (location == null) {
            mMainHandler.post(() -> mListener.onSearchAddressCompleted(null));
            return;
        }
        new Thread(() -> {
            Address address = first(() -> new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1));
            final SearchAddressInfo info = address == null ? null
                    : new SearchAddressInfo(location.getLatitude(), location.getLongitude(), address.getCountryCode(), addressLine(address));
            mMainHandler.post(() -> mListener.onSearchAddressCompleted(info));
        }).start();
    }

    /**
     * Looks up the position of an address.
     */
    public void searchGeometry(final String addressName) {
        new Thread(() -> {
            Address address = first(() -> new Geocoder(mContext, Locale.getDefault()).getFromLocationName(addressName, 1));
            final GeometryInfo info = address == null || !address.hasLatitude() ? null
                    : new GeometryInfo(addressLine(address), address.getLatitude(), address.getLongitude());
            mMainHandler.post(() -> mListener.onSearchGeometryCompleted(info));
        }).start();
    }

    private interface Lookup {
        List<Address> run() throws IOException;
    }

    private static Address first(Lookup lookup) {
        try {
            List<Address> list = lookup.run();
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    private static String addressLine(Address address) {
        return address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getLocality();
    }
}
