package net.sytador.common.utils;

import android.view.View;

/**
 * A screen whose picture can be saved to the page log (ScreenShotManager).
 */
public interface PageWritable {

    /** The address of the page, an app page URI or a web URL. */
    String getPageUri();

    /** The view whose drawing is saved. */
    View getPageContainer();

    String getPageTitle();
}
