/*
 * Puts a rounded count badge over a corner of another view. The constructor styles the badge and
 * hides it. attachTo then swaps the target for a FrameLayout in the same parent slot, with the
 * target filling it and the badge laid on top. applyPosition turns the stored corner and margins
 * into FrameLayout gravity and margins. The position and margin setters only take effect once the
 * badge is in that FrameLayout.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Count badge pinned to a corner of a target view. The target is moved into a FrameLayout that
 * takes its place in the parent, and the badge is laid over it. Hidden until show().
 */
public class BadgeView extends TextView {
    /** Corners for setBadgePosition. */
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;

    private final GradientDrawable mBackground = new GradientDrawable();
    /**
     * Top right is the default corner, and applyPosition also falls back to it.
     */
    private int mPosition = POSITION_TOP_RIGHT;
    private int mHorizontalMargin;
    private int mVerticalMargin;

    /**
     * A null target leaves the badge unattached, so it never shows.
     */
    public BadgeView(Context context, View target) {
        super(context);
        // Sizes are given in dp and scaled to pixels. At density 2, the 8 dp corner radius is 16
        // px and the 16 dp minimum width is 32 px.
        float density = getResources().getDisplayMetrics().density;
        mBackground.setCornerRadius(8 * density);
        mBackground.setColor(Color.RED);
        // The drawable is kept in a field so setBadgeBackgroundColor recolours the badge already
        // on screen.
        setBackground(mBackground);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padH = (int) (5 * density);
        setPadding(padH, 0, padH, 0);
        setMinWidth((int) (16 * density));
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        // A target that is not yet in a ViewGroup is left alone, and the badge stays unattached.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // The index and layout params are read before removal, so the container takes the target's
        // exact slot and size in the parent.
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // This is the first point where the badge has FrameLayout params, so position and margins
        // are applied here.
        applyPosition();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
    }

    /**
     * Distance from the target's edges in dp.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        float density = getResources().getDisplayMetrics().density;
        // Casting truncates: 3 dp at density 1.5 is 4.5 px, which becomes 4.
        mHorizontalMargin = (int) (horizontal * density);
        mVerticalMargin = (int) (vertical * density);
        applyPosition();
    }

    /**
     * 1 top left, 2 top right, 3 bottom left, 4 bottom right.
     */
    public void setBadgePosition(int position) {
        mPosition = position;
        applyPosition();
    }

    private void applyPosition() {
        // Without FrameLayout params the badge is unattached; the values stay in the fields and
        // nothing is applied.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        switch (mPosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.START | Gravity.TOP;
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.START | Gravity.BOTTOM;
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.END | Gravity.BOTTOM;
                break;
            // Any value other than 1, 3 or 4 lands here and gives top right.
            default:
                lp.gravity = Gravity.END | Gravity.TOP;
                break;
        }
        // The same margin is set on both sides, but only the edges at the chosen corner move the
        // badge.
        lp.setMargins(mHorizontalMargin, mVerticalMargin, mHorizontalMargin, mVerticalMargin);
        setLayoutParams(lp);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * animate fades the badge in.
     */
    public void show(boolean animate) {
        show();
        if (animate) {
            // Alpha starts at 0 so the 200 ms fade begins from invisible; hide does not reset
            // alpha.
            setAlpha(0f);
            animate().alpha(1f).setDuration(200).start();
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
