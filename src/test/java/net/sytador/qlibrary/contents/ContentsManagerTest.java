/*
 * Walks the singleton ContentsManager through one sequence: installing the shipped bundles,
 * looking up a file, deserializing with and without the server version request, unregistering a
 * callback owner, and clearing everything. Each callback is written into mCalls by record as
 * "latest count value", so whole call sequences can be compared as text. Each step depends on the
 * state the previous one leaves behind.
 */
package net.sytador.qlibrary.contents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.Looping;
import net.sytador.common.shopping.main.data.TopContentsMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentsManagerTest {

    /**
     * Collects each callback in arrival order, and is cleared before each step.
     */
    private final List<String> mCalls = new ArrayList<>();

    /** Shipped bundles install once and load; a missing file gives null; a newer server bundle calls again; clear removes all. */
    @Test
    public void bundlesInstallLoadUpdateAndClear() throws Exception {
        ContentsManager contents = ContentsManager.getInstance();
        // With the server version request off, the first part sees only the shipped bundles.
        contents.setEnableServerVersionRequest(false);
        contents.clearAllContents();
        assertFalse(contents.isContestsInstalled());
        // The first initialization reports false and the second reports true, showing the install
        // step happens only once.
        contents.initializeContetns(null, installed -> mCalls.add("installed " + installed));
        assertTrue(Looping.until(() -> mCalls.size() == 1, 5));
        contents.initializeContetns(null, installed -> mCalls.add("installed " + installed));
        assertEquals("[installed false, installed true]", mCalls.toString());

        mCalls.clear();
        // A missing file still calls back synchronously, with latest true, count 1 and a null
        // path.
        contents.getContentsDirPath(this, "ContentsTopMenu2", "missing.json", this::record);
        assertEquals("[true 1 null]", mCalls.toString());

        mCalls.clear();
        contents.setEnableServerVersionRequest(true);
        Object dropped = new Object();
        // With the server request on, each load is answered twice: first from the shipped bundle
        // (not latest, count 1, 3 menus) and then from the newer server bundle (latest, count 2, 4
        // menus). Unregistering dropped before the second answer leaves three calls in total.
        contents.getContentsDeserializeObject(dropped, "ContentsTopMenu2", "Contents.json", TopContentsMenu.class, this::record);
        contents.getContentsDeserializeObject(this, "ContentsTopMenu2", "Contents.json", TopContentsMenu.class, this::record);
        contents.unRegisterCallbackObj(dropped);
        assertTrue(Looping.until(() -> mCalls.size() == 3, 10));
        assertEquals("[false 1 3, false 1 3, true 2 4]", mCalls.toString());
        String[] dir = new String[1];
        // The newer bundle's directory is kept so the check after clearAllContents can confirm it
        // was deleted.
        contents.getContentsDirPath(this, "ContentsTopMenu2", "top_menu4.png", new OnContentsManagerListener() {
            @Override
            public <T> void onContentsLoaded(boolean latest, int count, ContentsLoadData data, T path) {
                dir[0] = data.getContentsDir();
                assertTrue(latest && new File((String) path).isFile());
            }
        });

        // Clearing removes both the install state and the downloaded directory.
        contents.clearAllContents();
        assertFalse(contents.isContestsInstalled() || new File(dir[0]).exists());
        mCalls.clear();
        contents.setEnableServerVersionRequest(false);
        // With the server request off again, the shipped bundle answers once and is reported as
        // latest, with its 3 menus.
        contents.getContentsDeserializeObject(this, "ContentsTopMenu2", "Contents.json", TopContentsMenu.class, this::record);
        assertEquals("[true 1 3]", mCalls.toString());
    }

    /**
     * A TopContentsMenu is shown as its menu count, and any other value as itself, which keeps the
     * expected strings short.
     */
    private <T> void record(boolean latest, int count, ContentsLoadData data, T parsed) {
        Object shown = parsed instanceof TopContentsMenu ? ((TopContentsMenu) parsed).getMenuList().size() : parsed;
        mCalls.add(latest + " " + count + " " + shown);
    }
}
