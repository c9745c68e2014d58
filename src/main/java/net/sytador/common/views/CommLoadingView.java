package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

/**
 * 클래스명 : CommLoadingView
 * <p/>
 * 공통 Loading View이다.
 */

public class CommLoadingView extends RelativeLayout {

    private ImageView logo;

    public CommLoadingView(Context context) {
        super(context);
        init();
    }

    public CommLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated into this view, which starts hidden. The animation is scheduled even
     * while the view is hidden; it waits for the view to be shown (see onVisibilityChanged).
     */
    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_common_loading, this, true);
        logo = (ImageView) findViewById(R.id.loadingLogo);
        logo.setImageResource(R.drawable.shopping_loading_ani_symbol);
        setAnimateLogo();
        setVisibility(GONE);
    }

    public void setImageLogo(int resId) {
        logo.setImageResource(resId);
    }

    /**
     * Each new Handler binds to the calling thread's Looper, so this must run on a thread that has
     * one.
     */
    public void setAnimateLogo() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animateLogo(logo);
            }
        }, 500);
    }

    /**
     * Starts the spin again when the view is shown, since it stops while the view is hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (isShown()) {
            setAnimateLogo();
        }
    }

    /**
     * The logo spins forever in two 500 ms halves, 0 to 180 and then 180 to 360, so one turn takes
     * 1 s. While the logo has no size, for example before layout, it retries every 200 ms. It stops
     * while the view is hidden or closed.
     */
    private void animateLogo(final ImageView logo) {
        // hidden or closed: stop until onVisibilityChanged starts it again
        if (!isShown()) {
            return;
        }
        // not laid out yet: retry shortly
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(logo);
                }
            }, 200);
            return;
        }

        // The pivot is the logo's centre. A 48x48 logo turns about (24, 24).
        Rotate3dAnimation rot = new Rotate3dAnimation(0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
        rot.setDuration(500);
        rot.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The size is read again here, so the second half follows any change in size.
                Rotate3dAnimation rot = new Rotate3dAnimation(180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
                rot.setDuration(500);
                rot.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        animateLogo(logo);
                    }
                    @Override
                    public void onAnimationStart(Animation animation) { }
                    @Override
                    public void onAnimationRepeat(Animation animation) { }
                });
                logo.startAnimation(rot);
            }
            @Override
            public void onAnimationStart(Animation animation) { }
            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        logo.startAnimation(rot);
    }
}
