package net.sytador.common.views;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull-to-refresh container whose scrollable content may sit deeper than its direct child: the
 * view given to setChildView decides whether it can still scroll up. Pulling can be switched off
 * with setAbleRefresh(false).
 */
public class SwipeLayoutView extends SwipeRefreshLayout {
    private View mChildView;

    public SwipeLayoutView(Context context) {
        super(context);
    }

    public SwipeLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildView(View childView) {
        mChildView = childView;
    }

    public void setAbleRefresh(boolean isAble) {
        // A disabled SwipeRefreshLayout ignores pulls.
        setEnabled(isAble);
    }

    @Override
    public boolean canChildScrollUp() {
        if (mChildView != null) {
            return mChildView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }
}
