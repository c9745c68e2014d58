package net.sytador.qlibrary.location;

/**
 * Location look-ups: the listener and the results it receives.
 */
public class QLocationManager {

    public interface OnLocationManagerEventListener {
        void onSearchAddressCompleted(SearchAddressInfo searchAddressInfo);

        void onSearchGeometryCompleted(GeometryInfo geometryInfo);
    }

    /** The address found for a position. */
    public static class SearchAddressInfo {
    }

    /** The position found for an address. */
    public static class GeometryInfo {
    }
}
