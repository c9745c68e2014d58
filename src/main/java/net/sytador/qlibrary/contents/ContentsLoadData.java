package net.sytador.qlibrary.contents;

/**
 * Where a loaded bundle lies on the device.
 */
public class ContentsLoadData {

    private final String mContentsDir;

    public ContentsLoadData(String contentsDir) {
        mContentsDir = contentsDir.endsWith("/") ? contentsDir : contentsDir + "/";
    }

    /** The bundle directory, ending with "/", so a file name can be appended. */
    public String getContentsDir() {
        return mContentsDir;
    }
}
