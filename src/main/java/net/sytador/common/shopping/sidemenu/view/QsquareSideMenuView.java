package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Left drawer of the Q-square web pages: the home side menu over the menu of the
 * ContentsQsquareSideMenu bundle.
 */
public class QsquareSideMenuView extends HomeSideMenuView {

    public QsquareSideMenuView(Context context) {
        super(context);
    }

    public QsquareSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only Q-square pages load the menu, through loadSideContents.
     */
    @Override
    protected boolean isLoadedOnCreate() {
        return false;
    }

    @Override
    protected String getMenuBundleName() {
        return "ContentsQsquareSideMenu";
    }

    /**
     * Loads the Q-square menu (again).
     */
    public void loadSideContents() {
        loadContents();
    }
}
