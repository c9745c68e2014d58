/*
 * A bottom bar of shopping navigation buttons, with red count badges on cart and Qbox and a
 * thumbnail of the first recently viewed item on the history button. Badge counts are read from
 * PreferenceManager and reread when EventBus delivers a badge-change event, and login or
 * adult-status events redraw the thumbnail. Back, today-list and share taps go to the host's
 * ButtonClickListener, while cart, Qbox and best-seller taps start activities directly. The view
 * registers with EventBus while inflating, so the host must call onDestroyView. showBottom and
 * hideBottom slide the bar by animating its vertical translation.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.eventbus.EventBus;

public class BottomNavigationView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Created after init in both constructors; its callback's tryCaptureView returns false, so no
     * child is ever captured for dragging.
     */
    private final ViewDragHelper mBottomDragHelper;
    private ImageButton btnBack;
    private ImageButton btnPageLog;
    private ImageButton btnBestSeller;
    private ImageButton btnHistory;
    private ImageButton btnCart;
    private ImageButton btnQbox;
    private ImageButton btnShare;
    private BadgeView mCartBadge;
    private BadgeView mQboxBadge;

    private ButtonClickListener mListener;

    private String mCurrentUri;
    /**
     * Last top position reported to the drag callback, subtracted from the height spec in
     * onMeasure; while it stays 0, the spec passes through unchanged.
     */
    private int mTop;
    /**
     * Set only by shareButtonActivate, and the share tap does nothing until it is true.
     */
    private boolean canShare;
    /**
     * Built lazily on the first showLogPopup call and reused after that.
     */
    private PageLogPopup mLogPopup;
    /**
     * Length in milliseconds of both the show and the hide slide animation.
     */
    private int mDuration = 200;

    /**
     * Dismisses only a popup that exists and is showing, so it can be called at any time.
     */
    public void hidePageLog() {
        if (mLogPopup != null && mLogPopup.isShowing()) {
            mLogPopup.dismiss();
        }
    }

    public BottomNavigationView(Context context) {
        super(context);
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        mBottomDragHelper = ViewDragHelper.create(this, 1.0f, new DragHelperCallback());
    }

    public void setPageUri(String uri) {
        mCurrentUri = uri;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_navigation, this, true);
        // Registration happens during construction, and onDestroyView is the only place that
        // undoes it.
        EventBus.getDefault().register(this);

        btnBack = (ImageButton) findViewById(R.id.btnBack);
        btnPageLog = (ImageButton) findViewById(R.id.btnPageLog);
        btnHistory = (ImageButton) findViewById(R.id.btnHistory);
        btnCart = (ImageButton) findViewById(R.id.btnCart);
        btnQbox = (ImageButton) findViewById(R.id.btnQbox);
        btnShare = (ImageButton) findViewById(R.id.btnShare);
        btnBestSeller = (ImageButton) findViewById(R.id.btnBestSeller);

        mCartBadge = getBadgeImages(R.id.tab_cart_badge_view);
        mQboxBadge = getBadgeImages(R.id.tab_qbox_badge_view);

        setCartBadgeValue();
        setQboxBadgeValue();

        // Click handlers are attached 500 ms after construction on the creating thread's looper.
        // Taps before then do nothing, and a listener set through setOnCartButtonClickListener
        // within that window is replaced by this view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                btnHistory.setOnClickListener(BottomNavigationView.this);
                btnCart.setOnClickListener(BottomNavigationView.this);
                btnQbox.setOnClickListener(BottomNavigationView.this);
                btnBack.setOnClickListener(BottomNavigationView.this);
                btnPageLog.setOnClickListener(BottomNavigationView.this);
                btnShare.setOnClickListener(BottomNavigationView.this);
                btnBestSeller.setOnClickListener(BottomNavigationView.this);
            }
        }, 500);

        refreshTodaysView();
    }

    private void setQboxBadgeValue() {
        int postCount = PreferenceManager.getInstance(getContext()).getQpostMessageCount();

        // Counts above 99 are capped in the text: for example, 120 shows "99+" and 7 shows "7". A
        // count of zero or below hides the badge.
        if (postCount > 0) {
            mQboxBadge.show(true);

            if (postCount > 99)
                mQboxBadge.setText("99+");
            else
                mQboxBadge.setText(postCount + "");

            mQboxBadge.show();
        } else {
            mQboxBadge.hide();
        }
    }

    /**
     * Each badge is attached to the placeholder view with the given id, at its top-right corner,
     * with a red background, margins of 5 and text size 12.
     */
    private BadgeView getBadgeImages(int viewId) {
        BadgeView v = new BadgeView(getContext(), findViewById(viewId));
        v.setBadgeBackgroundColor(Color.parseColor("#ff595a"));
        v.setBadgeMargin(5, 5);
        v.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        v.setTextSize(12);
        return v;
    }

    private void setCartBadgeValue() {
        int cartCount = PreferenceManager.getInstance(getContext()).getCurrentCartCount();

        // Uses the same rule as the Qbox badge: above 99 shows "99+", and zero or below hides the
        // badge.
        if (cartCount > 0) {
            mCartBadge.show(true);

            if (cartCount > 99) {
                mCartBadge.setText("99+");
            } else {
                mCartBadge.setText(String.valueOf(cartCount));
            }
        } else {
            mCartBadge.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Tracking data is cleared with empty strings on every tap, before the button is
        // identified.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");

        if (v == btnHistory) {
            showTodayList();
        } else if (v == btnBack) {
            goBack();
        } else if (v == btnPageLog) {
            showLogPopup();
        } else if (v == btnCart) {
            //장바구니 페이지가 아닐경우엔만 이동
            if (!(getContext() instanceof CartActivity))
                goCart();
        } else if (v == btnQbox) {
            //qbox 페이지가 아닐경우엔만 이동
            if (!(getContext() instanceof QboxActivity))
                goQbox();
        } else if (v == btnShare) {
            // Share only fires when shareButtonActivate last enabled it and a listener is set.
            if (canShare && mListener != null) {
                mListener.share();
            }
        } else if (v == btnBestSeller) {
            // BestSeller 페이지가 아닐 경우에만 이동
            if (!(getContext() instanceof BestSellerActivity)) {
                startBestSellerActivity();
            }
        }
    }

    public void setOnCartButtonClickListener(View.OnClickListener listener) {
        // Replaces this view as the cart button's click handler, so goCart no longer runs from
        // onClick; it must be called after the delayed attach in init, or it is overwritten.
        btnCart.setOnClickListener(listener);
    }

    public void setOnLongButtonListener(View.OnLongClickListener listener) {
        btnShare.setOnLongClickListener(listener);
    }

    // Go to BestSeller Activity
    private void startBestSellerActivity() {
        Intent webIntent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(webIntent);
    }

    private void goQbox() {
        Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
        // REORDER_TO_FRONT brings an existing Qbox activity forward instead of stacking a new one.
        qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   //기존 액티비티를 앞으로 가져옴
        getContext().startActivity(qboxIntent);
    }

    private void goCart() {
        // The cart URL is the configured website URL plus a fixed cart path, and it is passed to
        // CartActivity in the "url" extra.
        String rootUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent cartIntent = new Intent(getContext(), CartActivity.class);
        cartIntent.putExtra("url", rootUrl);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);   //기존 액티비티를 앞으로 가져옴
        getContext().startActivity(cartIntent);
    }

    public void showLogPopup() {
        // The first call creates the popup with the current URI. Later calls show the existing
        // popup, then update its URI and reload its data, so setPageUri must come first for the
        // popup to reflect the current page.
        if (mLogPopup == null) {
            mLogPopup = new PageLogPopup(getContext(), mCurrentUri);
            mLogPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
        } else {
            mLogPopup.showAtLocation(getRootView(), Gravity.NO_GRAVITY, 0, 0);
            mLogPopup.setCurrentUri(mCurrentUri);
            mLogPopup.loadData();
        }
    }

    private void goBack() {
        if (mListener != null) {
            mListener.goBack();
        }
    }

    private void showTodayList() {
        if (mListener != null) {
            mListener.openTodayList();
        }
    }

    public void onEvent(QshoppingEventObj event) {
        // Event names are compared as strings, and any other name is ignored.
        if (event.getmEventMethodName().equals("event_action_cart_badge_change")) {
            setCartBadgeValue();
        } else if (event.getmEventMethodName().equals("event_action_qbox_badge_change")) {
            setQboxBadgeValue();
        } else if (event.getmEventMethodName().equals("refresh_login_info") || event.getmEventMethodName().equals("refresh_adult_info")) {
            refreshTodaysView();
        }
    }

    /**
     * Must be called when the host is torn down, because EventBus otherwise keeps a reference to
     * this view.
     */
    public void onDestroyView() {
        if (mLogPopup != null) {
            mLogPopup.destroyView();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 공유 버튼 활성화/비활성화
     */
    public void shareButtonActivate(boolean isActive) {
        // Inside CartActivity, sharing is always disabled whatever isActive says.
        if (getContext() instanceof CartActivity) {
            btnShare.setImageResource(R.drawable.webtab_btn_share_d_and);
            canShare = false;
        } else {
            if (isActive) {
                btnShare.setImageResource(R.drawable.shopping_bottom_navi_share);
                canShare = true;
            } else {
                btnShare.setImageResource(R.drawable.webtab_btn_share_d_and);
                canShare = false;
            }
        }
    }

    /**
     * 아래 bar가 나타나는 모션을 만든다.
     */
    public void showBottom() {
        float bottomTranslationY = ViewHelper.getTranslationY(this);

        // A translation of zero means the bar is fully shown. Any running animation is cancelled
        // first so the new one starts from the current offset.
        if (bottomTranslationY != 0) {
            ViewPropertyAnimator.animate(this).cancel();
            ViewPropertyAnimator.animate(this).translationY(0).setDuration(mDuration).start();
        }
    }

    /**
     * 아래 bar가 사라지는 모션을 만든다.
     */
    public void hideBottom() {
        float bottomTranslationY = ViewHelper.getTranslationY(this);
        int bottomHeight = getHeight();

        // Hidden means the bar is moved down by its own height; for example, a 150 px bar slides
        // to translationY 150 over 200 ms.
        if (bottomTranslationY != bottomHeight) {
            ViewPropertyAnimator.animate(this).cancel();
            ViewPropertyAnimator.animate(this).translationY(bottomHeight).setDuration(mDuration).start();
        }
    }

    private class DragHelperCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return false;
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mTop = top;

            requestLayout();
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // Keeps the drag helper settling by redrawing on each animation frame until it reports
        // that it is done.
        if (mBottomDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec - mTop);
    }

    public void refreshTodaysView() {
        TodaysViewDataManager tvManager = TodaysViewDataManager.getInstance(getContext());

        TodaysViewData itemList = tvManager.getItemList();
        // A null item list leaves the button unchanged, and a list with no first item restores the
        // default history icon.
        if (itemList != null) {
            TodaysViewData.TodaysViewItem item = itemList.getFirstItem();
            if (item != null) {
                // The adult placeholder is used only when the last login did not record adult
                // status as "Y" and the item is flagged as adult.
                boolean isAdult = "Y".equals(PreferenceLoginManager.getInstance(getContext()).getLastLoginAdultValue());
                if (!isAdult && item.isAdult()) {
                    Bitmap loadedImage = ImageUtils.getNinepatchDrawable(R.drawable.adult_image, AppUtils.dipToPx(getContext(), 200), AppUtils.dipToPx(getContext(), 200), getContext());
                    setHistoryImage(loadedImage);
                } else {
                    String imageUrl = item.getGd_image();
                    // The loader first shows the raw image on the button; on completion,
                    // setHistoryImage replaces it with a bordered 34dp thumbnail.
                    Qoo10ImageLoader.getInstance().displayImage(imageUrl, btnHistory, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (loadedImage != null)
                                setHistoryImage(loadedImage);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                    });
                }

            } else
                btnHistory.setImageResource(R.drawable.shopping_main_tab_history);
        }
    }

    public void setHistoryImage(Bitmap loadedImage) {
        // 이미지를 34dp 크기로 축소한 비트맵을 만든다.

        Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, AppUtils.dipToPx(getContext(), 34), AppUtils.dipToPx(getContext(), 34), false);
        // 축소한 비트맵 위에 테두리를 그린다.
        Canvas canvas = new Canvas(bitmap);

        // A 1 dp light-gray stroke, used for the four border lines drawn along the edges of the
        // scaled bitmap.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(Color.parseColor("#d5d5d5"));
        p.setStrokeWidth(AppUtils.dipToPx(getContext(), 1));
        canvas.drawBitmap(bitmap, AppUtils.dipToPx(getContext(), 0), AppUtils.dipToPx(getContext(), 0), null);
        canvas.drawLine(0, 0, bitmap.getWidth(), 0, p);
        canvas.drawLine(0, 0, 0, bitmap.getHeight(), p);
        canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), p);
        canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), p);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        btnHistory.setImageDrawable(drawable);
    }


    public void requestTodaysViewData() {
        // Fetches the recently viewed goods list, then redraws the thumbnail from
        // TodaysViewDataManager; the received string itself is not read here.
        CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                refreshTodaysView();
            }
        });
    }

    /**
     * Implemented by the host. goBack, openTodayList and share are called from the matching button
     * taps, and those buttons do nothing while no listener is set.
     */
    public interface ButtonClickListener {
        void goBack();

        void openTodayList();

        void share();
    }
}
