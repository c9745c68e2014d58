/*
 * Inflates the menu layout, wires each button to its screen and attaches a badge to the Qbox and
 * cart buttons. Counts and the history thumbnail are read from local preferences by updateViews.
 * requestData runs updateViews at once, and again after GetMyItemCount3 completes when the user is
 * signed in and the context is an Activity. Badge text comes from setBadge, the history tap is
 * handed to whatever listener was set, and every screen launch goes through start so that a
 * non-Activity context still gets a task flag.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.api.GetMyItemCount3;

/**
 * Bottom menu of the home screen: recently viewed (thumbnail of the latest item), best sellers,
 * today's sale, Qbox and cart, the last two with count badges ("99+" above 99, hidden at 0).
 */
public class HomeBottomMenuView extends LinearLayout {
    private ImageButton mHistoryButton;
    private BadgeView mQboxBadge;
    private BadgeView mCartBadge;
    /**
     * Null until setOnHistoryButtonListener is called, so taps on the history button before then
     * do nothing.
     */
    private OnClickHistoryButtonListener mHistoryListener;

    public interface OnClickHistoryButtonListener {
        void onClick();
    }

    public HomeBottomMenuView(Context context) {
        super(context);
        init();
    }

    public HomeBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_home_bottom_menu, this, true);
        mHistoryButton = (ImageButton) findViewById(R.id.home_menu_history);
        mHistoryButton.setOnClickListener(v -> {
            if (mHistoryListener != null) {
                mHistoryListener.onClick();
            }
        });
        findViewById(R.id.home_menu_best).setOnClickListener(v -> start(new Intent(getContext(), BestSellerActivity.class)));
        findViewById(R.id.home_menu_todays_sale).setOnClickListener(v -> start(new Intent(getContext(), TodaysSaleActivity.class)));
        findViewById(R.id.home_menu_qbox).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), QboxActivity.class);
            // REORDER_TO_FRONT brings an already running Qbox screen forward instead of stacking a
            // second copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            start(intent);
        });
        findViewById(R.id.home_menu_cart).setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), CartActivity.class);
            // The cart page address is the configured site URL with a fixed path appended, passed
            // to the cart screen as the url extra.
            intent.putExtra("url", CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx");
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            start(intent);
        });

        // The badges attach to buttons found by id, so they are created only after the layout
        // above has been inflated.
        mQboxBadge = createBadge(R.id.home_menu_qbox);
        mCartBadge = createBadge(R.id.home_menu_cart);
        // Taps on the bar stop here instead of reaching the list underneath.
        setClickable(true);
    }

    /**
     * Both badges get the same style: a red background, 5px margins, the top-right corner and
     * 12-unit text.
     */
    private BadgeView createBadge(int targetId) {
        BadgeView badge = new BadgeView(getContext(), findViewById(targetId));
        badge.setBadgeBackgroundColor(Color.parseColor("#ff595a"));
        badge.setBadgeMargin(5, 5);
        badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badge.setTextSize(12);
        return badge;
    }

    private void start(Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK; an
        // Activity context launches into its own task without it.
        if (!(getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(intent);
    }

    public void setOnHistoryButtonListener(OnClickHistoryButtonListener listener) {
        mHistoryListener = listener;
    }

    /**
     * Shows the stored counts and the latest viewed item; with needRequest, and when signed in,
     * also asks the server for fresh counts and shows them when they arrive.
     */
    public void requestData(boolean needRequest) {
        // Stored values are shown first, so the menu is filled when no request is made and while a
        // request is still pending.
        updateViews();
        // GetMyItemCount3 is built with the context cast to Activity, so other contexts and
        // signed-out users only ever get the stored values.
        if (needRequest && getContext() instanceof Activity
                && PreferenceLoginManager.getInstance(getContext()).isLogin()) {
            new GetMyItemCount3((Activity) getContext()) {
                @Override
                public void complete() {
                    // complete() re-reads the stored counts and takes no values from the response
                    // itself.
                    updateViews();
                }
            }.request();
        }
    }

    /**
     * Same as requestData(true), for returning to the home screen.
     */
    public void refresh() {
        requestData(true);
    }

    private void updateViews() {
        PreferenceManager pref = PreferenceManager.getInstance(getContext());
        // The cart badge shows the stored cart count and the Qbox badge the Qpost message count.
        setBadge(mCartBadge, pref.getCurrentCartCount());
        setBadge(mQboxBadge, pref.getQpostMessageCount());

        TodaysViewData data = TodaysViewDataManager.getInstance(getContext()).getItemList();
        // A missing list, or a list with no first item, falls through to the placeholder image
        // below.
        TodaysViewData.TodaysViewItem item = data == null ? null : data.getFirstItem();
        if (item != null && item.getGd_image() != null) {
            // The item's adult flag is passed to the image loader together with the image URL.
            Qoo10ImageLoader.getInstance().displayImage(getContext(), item.getGd_image(), mHistoryButton,
                    CommApplication.getUniversalDisplayImageOptions(), item.isAdult());
        } else {
            mHistoryButton.setImageResource(R.drawable.page_log_no_image);
        }
    }

    /**
     * 0 or less hides the badge, above 99 shows "99+".
     */
    static void setBadge(BadgeView badge, int count) {
        if (count > 0) {
            // For example 99 still shows "99", 100 shows "99+".
            badge.setText(count > 99 ? "99+" : String.valueOf(count));
            badge.show();
        } else {
            badge.hide();
        }
    }
}
