package net.sytador.qlibrary.contents;

/**
 * Receives a bundle file from ContentsManager: once with the installed copy (null data when the
 * file is missing or broken), and again when a newer version of the bundle has been downloaded.
 */
public interface OnContentsManagerListener {

    /**
     * @param isLastVersionContents true when no newer version is expected for this call
     * @param listenerCallCount     1 for the first call, 2 for the call with the newer version
     * @param loadedData            where the bundle lies; never null
     * @param parsingObject         the parsed file (the file path for getContentsDirPath), or null
     */
    <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject);
}
