package net.sytador.qlibrary.contents;

/**
 * Called once by ContentsManager.initializeContetns when the shipped bundles are in place.
 */
public interface OnContentsPreInstalledListener {

    /**
     * @param bIsPreInstalled true when the bundles were already installed before this call
     */
    void onPreInstalled(boolean bIsPreInstalled);
}
