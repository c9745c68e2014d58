package net.sytador.common.shopping.contentsview;

import android.view.View;

/**
 * A block of contents that a screen places in its layout.
 */
public interface HomeContents {
    /** Builds the block's views. */
    void init();

    /** Loads the block's data. */
    void loadContents();

    View getContentsView();

    /** Picks the items shown anew from the loaded data. */
    void refreshContentsIndex();
}
