package net.sytador.common.views;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * DrawerLayout with a left and a right drawer of which at most one is open: opening one closes
 * the other. The main listener hears only the left (START) drawer, the web listener both.
 */
public class DoubleDrawerLayout extends DrawerLayout {
    private DrawerListener mMainDrawerListener;
    private DrawerListener mWebDrawerListener;

    public DoubleDrawerLayout(Context context) {
        super(context);
        init();
    }

    public DoubleDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addDrawerListener(new DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                for (DrawerListener l : listenersFor(drawerView)) {
                    l.onDrawerSlide(drawerView, slideOffset);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                for (DrawerListener l : listenersFor(drawerView)) {
                    l.onDrawerOpened(drawerView);
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                for (DrawerListener l : listenersFor(drawerView)) {
                    l.onDrawerClosed(drawerView);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                if (mMainDrawerListener != null) {
                    mMainDrawerListener.onDrawerStateChanged(newState);
                }
                if (mWebDrawerListener != null) {
                    mWebDrawerListener.onDrawerStateChanged(newState);
                }
            }
        });
    }

    private List<DrawerListener> listenersFor(View drawerView) {
        List<DrawerListener> list = new ArrayList<>();
        if (mMainDrawerListener != null && isLeftDrawer(drawerView)) {
            list.add(mMainDrawerListener);
        }
        if (mWebDrawerListener != null) {
            list.add(mWebDrawerListener);
        }
        return list;
    }

    private boolean isLeftDrawer(View drawerView) {
        int gravity = ((LayoutParams) drawerView.getLayoutParams()).gravity;
        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        return (absolute & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT;
    }

    /**
     * Listener for the left (main menu) drawer only.
     */
    public void setMainDrawerListener(DrawerListener listener) {
        mMainDrawerListener = listener;
    }

    /**
     * Listener for both drawers.
     */
    public void setWebDrawerListener(DrawerListener listener) {
        mWebDrawerListener = listener;
    }

    /**
     * Closes the drawer on the other side first, so the two never overlap.
     */
    @Override
    public void openDrawer(int gravity) {
        int other = (gravity == Gravity.START || gravity == Gravity.LEFT) ? Gravity.END : Gravity.START;
        // isDrawerOpen is false when that side has no drawer.
        if (isDrawerOpen(other)) {
            closeDrawer(other);
        }
        super.openDrawer(gravity);
    }
}
