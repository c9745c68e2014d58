package net.sytador.common.utils;

/**
 * A screen that records itself as the referer of the next page (RefererDataManager).
 */
public interface RefererRecordable {

    /** The kinds of screen a referer comes from. */
    enum RefererType {
        HOME, WEB, BESTSELLER, TODAYSSALE
    }

    /**
     * Called on resume (true) and on pause (false).
     */
    void recodeReferer(boolean setTrackingData);
}
