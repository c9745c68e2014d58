package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Floating event banner over the home screen. The app-info response gives the event through
 * setEventInfo; loadEventInfo shows it (hidden while there is none). A tap opens the event page,
 * the close button hides the banner until the next loadEventInfo.
 */
public class FloatingEventView extends RelativeLayout {
    private ImageView mEventImage;
    private String mImageUrl;
    private String mLinkUrl;

    public FloatingEventView(Context context) {
        super(context);
        init();
    }

    public FloatingEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_floating_event, this, true);
        mEventImage = (ImageView) findViewById(R.id.floating_event_image);
        mEventImage.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mLinkUrl)) {
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", mLinkUrl);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
        findViewById(R.id.floating_event_close).setOnClickListener(v -> setVisibility(View.GONE));
        setVisibility(View.GONE);
    }

    /**
     * Stores the current event; an empty image URL means there is none. Shown at once.
     */
    public void setEventInfo(String imageUrl, String linkUrl) {
        mImageUrl = imageUrl;
        mLinkUrl = linkUrl;
        loadEventInfo();
    }

    /**
     * Shows the current event, or hides the banner when there is none.
     */
    public void loadEventInfo() {
        if (TextUtils.isEmpty(mImageUrl)) {
            setVisibility(View.GONE);
            return;
        }
        Qoo10ImageLoader.getInstance().displayImage(getContext(), mImageUrl, mEventImage,
                CommApplication.getUniversalDisplayImageOptions(), false);
        setVisibility(View.VISIBLE);
    }
}
