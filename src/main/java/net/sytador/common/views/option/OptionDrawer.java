/*
 * Builds the product option panel: a bottom bar with cart and wish buttons, above which a
 * SlidingDrawer holds an OptionView. Option JSON is parsed into an OptionViewDataManager that is
 * shared with the OptionView. User actions are forwarded to a JavascriptExecutor that the host
 * supplies. setOptionView loads the data once, after which the selection, quantity and inventory
 * updates build on that loaded data. Opening and closing the drawer relabels the cart button,
 * hides or restores the wish button, and slides this whole view vertically.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.option.OptionInitData;
import net.sytador.common.jsonentity.option.OptionViewData;
import net.sytador.common.jsonentity.option.OptionViewDataManager;
import net.sytador.common.jsonentity.option.SelectInventoryData;

public class OptionDrawer extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private SlidingDrawer mOptionDrawer;
    private RelativeLayout mOptionCartLayout;

    private View mCartDivider;
    /**
     * Stays true until setOptionView has loaded option data once; later calls to it are ignored.
     */
    public boolean isFirstDrawing;
    /**
     * Set only through setOptionDrawerVisibility and read by onBackAction.
     */
    public boolean isShow = false;

    private Button mOptionCartBtn;
    private Button mAddWishBtn;

    private TextView mHandleText;
    private OptionView mOptionView;
    private OptionViewDataManager mOptionViewDataManager;

    private boolean isGroupBuyType;
    /**
     * Comes from setHandleState: when false, the cart button skips opening the drawer.
     */
    private boolean existOptionData = true;

    private JavascriptExecutor mJavascriptExecutor;

    /**
     * Callbacks to the host page; every value is passed as a string except the quantity in
     * checkSelectedQty. The same executor is also handed to the OptionView.
     */
    public interface JavascriptExecutor {

        void sendSelInventoryData(String selName, String keyword, String optionGroup, String level, String finalFlag);

        void removeMultiOption(String optionNo);

        void addMultiOption(String optionNo,
                            String addOpValue1, String addOpValue2, String addOpValue3,
                            String addOpValue4, String addOpValue5, String addOpValue6, String addQty,
                            String addOp1ImageOY, String addOp1ImageCodeOY, String op1SizeFlag,
                            String op1SizeWidth, String op1SizeHeight, String extraPrice);

        void checkSelectedQty(String itemOption, int selectedOptionQty);

        void checkInventory(String selectedOption);

        void appMoveCart();

        void addWishList(String goodsCode);

        void checkOption(String result);
    }

    public OptionDrawer(Context context) {
        super(context);
        init();
    }

    public OptionDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    //--------------------------------------------------------- init
    private void init() {
        mContext = getContext();

        LayoutInflater.from(mContext).inflate(R.layout.view_option, this, true);
        mOptionDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        mOptionCartLayout = (RelativeLayout) findViewById(R.id.option_cart_layout);

        mOptionViewDataManager = new OptionViewDataManager();

        mOptionCartBtn = (Button) mOptionCartLayout.findViewById(R.id.option_cart_btn);
        mAddWishBtn = (Button) mOptionCartLayout.findViewById(R.id.wish_btn);

        mCartDivider = findViewById(R.id.divider);
        mHandleText = (TextView) mOptionDrawer.findViewById(R.id.handleText);
        mOptionView = (OptionView) mOptionDrawer.findViewById(R.id.optionView);
        mOptionView.setOptionViewDataManager(mOptionViewDataManager);

        mOptionCartBtn.setOnClickListener(this);
        mAddWishBtn.setOnClickListener(this);

        isFirstDrawing = true;

        SizeCheckRelativeLayout rootLayout = (SizeCheckRelativeLayout) findViewById(R.id.rootLayout);
        rootLayout.setOnSizeChangeListener(new SizeCheckRelativeLayout.OnSizeChangeListener() {

            @Override
            public void onSizeChanged(boolean isShown, int width, int height, int oldWidth, int oldHeight) {
                // Only a drawer that is expanded, not fully open and not focused reacts to a size
                // change.
                if (mOptionDrawer.hasFocus() || !mOptionDrawer.isExpanded() || mOptionDrawer.isFullOpened()) {
                    return;
                }

                // a large height change means the soft keyboard was shown or hidden
                if (height < (oldHeight - oldHeight * 0.3)) {
                    mOptionDrawer.closeDrawerWhenKeyboardOpened(height);
                    closedDrawer(false);
                }

                // Example: from 600 to 900 px, 900 > 780, so the drawer fully closes and
                // closedDrawer(true) hides the keyboard.
                if (height > (oldHeight * 1.3)) {
                    mOptionDrawer.closeDrawer();
                    closedDrawer(true);
                }
            }

        });

        // Hidden until setOptionDrawerVisibility(true).
        setVisibility(View.GONE);
    }

    //--------------------------------------------------------- handle event
    @Override
    public void onClick(View view) {
        // The cart button does two jobs: while the drawer is collapsed and options exist it
        // half-opens the drawer at the top of the list; if the drawer is open, or there are no
        // options, it asks the host to move to the cart.
        if (view == mOptionCartBtn) {
            if (!mOptionDrawer.isExpanded() && existOptionData) {
                halfOpenDrawer();
                moveScrollToSelectedListView(LIST_TOP);
            } else if (mJavascriptExecutor != null) {
                mJavascriptExecutor.appMoveCart();
            }
        } else if (view == mAddWishBtn) {
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.addWishList(mOptionViewDataManager.getCurrentPageGoodsCode());
            }
        }
    }

    /**
     * Position codes for moveScrollToSelectedListView; any other value does nothing.
     */
    private final int LIST_TOP = 0;
    private final int LIST_BOTTOM = 1;

    public SlidingDrawer getOptionDrawer() {
        return mOptionDrawer;
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    public void setOnDrawerStateListener(SlidingDrawer.OnDrawerStateListener listener) {
        mOptionDrawer.setOnDrawerStateListener(listener);
    }

    /**
     * Any running translation is cancelled first, so a quick open and close never stacks two 200
     * ms animations.
     */
    private void startTransAnimation(int y) {
        ViewPropertyAnimator viewPropAnim = ViewPropertyAnimator.animate(this);
        viewPropAnim.cancel();
        viewPropAnim.translationY(y).setDuration(200).start();
    }

    /**
     * The drawer is made visible first, and its half-open call is posted to its own queue 200 ms
     * later, so it runs after the visibility change.
     */
    private void halfOpenDrawer() {
        mOptionDrawer.setVisibility(View.VISIBLE);

        mOptionDrawer.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOptionDrawer.halfOpenDrawer();
            }
        }, 200);
    }

    /**
     * transY is how far the whole panel slides; the bar switches to its open look and the wish
     * button is hidden.
     */
    public void openedDrawer(int transY) {
        setCartButtonState(true);
        mOptionCartLayout.setBackgroundColor(getResources().getColor(R.color.option_background));
        mCartDivider.setVisibility(View.GONE);

        if (mAddWishBtn.getVisibility() == View.VISIBLE) {
            mAddWishBtn.setVisibility(View.GONE);
        }

        startTransAnimation(transY);
    }

    /**
     * isCloseFinish is false only on the keyboard-shrink path, where the keyboard has to stay up;
     * every close slides the panel back to 0.
     */
    public void closedDrawer(boolean isCloseFinish) {
        if(isCloseFinish) {
            mOptionView.hideKeyboard();
        }

        setCartButtonState(false);
        mOptionCartLayout.setBackgroundColor(Color.WHITE);
        mCartDivider.setVisibility(View.VISIBLE);
        // The wish button comes back only if setHandleState has stored a non-empty wish state in
        // its tag.
        if( !TextUtils.isEmpty((String) mAddWishBtn.getTag()) ) {
            mAddWishBtn.setVisibility(View.VISIBLE);
        }

        mOptionDrawer.setVisibility(View.GONE);

        startTransAnimation(0);
    }

    /**
     * Returns false when it used the back press to close an open drawer; true lets the caller
     * handle back itself.
     */
    public boolean onBackAction() {
        if (isShow && mOptionDrawer.isExpanded()) {
            mOptionDrawer.closeDrawer();
            return false;
        }

        return true;
    }

    /**
     * Hiding while the drawer is expanded only closes the drawer, and this view stays VISIBLE.
     */
    public void setOptionDrawerVisibility(boolean isShow) {
        this.isShow = isShow;

        if (isShow) {
            setVisibility(View.VISIBLE);
        } else {
            if (mOptionDrawer.isExpanded()) {
                mOptionDrawer.closeDrawer();
            } else {
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * optionData "Y" means options exist. wishState is always stored in the tag, empty or not, for
     * closedDrawer to read later. The button is updated only while the drawer is collapsed: "Y"
     * shows a grey, unclickable "added" state, and any other non-empty value shows the clickable
     * wish-list label.
     */
    public void setHandleState(String optionData, String wishState) {
        existOptionData = "Y".equals(optionData);

        mAddWishBtn.setTag(wishState);
        if (!TextUtils.isEmpty(wishState) && !mOptionDrawer.isExpanded()) {
            mAddWishBtn.setVisibility(View.VISIBLE);

            boolean isAdded = "Y".equals(wishState);
            mAddWishBtn.setClickable(!isAdded);

            if (isAdded) {
                mAddWishBtn.setText(mContext.getResources().getString(R.string.added));
                mAddWishBtn.setTextColor(Color.parseColor("#7c7c7c"));
                mAddWishBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.add_icon, 0, 0, 0);

            } else {
                mAddWishBtn.setText(mContext.getResources().getString(R.string.wish_list));
                mAddWishBtn.setTextColor(Color.parseColor("#ff5353"));
                mAddWishBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
    }

    public boolean isExistOptionData() {
        return existOptionData;
    }

    public void setExistOptionData(boolean existOptionData) {
        this.existOptionData = existOptionData;
    }

    /**
     * Opens the drawer halfway and passes the selection straight to the OptionView.
     */
    public void setSelectedOption(int level, String selectName, boolean isInventory) {
        halfOpenDrawer();
        mOptionView.setSelectedOption(level, selectName, isInventory);
    }

    /**
     * Expects a JSON array of OptionInitData; Gson builds an ArrayList for a List type, so the
     * cast holds. An empty or null string leaves the drawer as it is.
     */
    public void setSelectedInventoryOption(String inventoryData) {
        if (!TextUtils.isEmpty(inventoryData)) {
            halfOpenDrawer();

            Gson gson = new Gson();
            Type dataType = new TypeToken<List<OptionInitData>>() {
            }.getType();
            ArrayList<OptionInitData> optionList = (ArrayList<OptionInitData>) gson.fromJson(inventoryData, dataType);
            mOptionView.setSelectedInventoryOption(optionList);
        }
    }

    //--------------------------------------------------------- set OptionView
    public void setJavascriptExecutor(JavascriptExecutor executor) {
        this.mJavascriptExecutor = executor;
        mOptionView.setJavascriptExecutor(executor);
    }

    public void resetView() {
        mOptionViewDataManager.resetSendAddMultiOptionData();
        mOptionView.resetView();
    }

    public void checkOptionResult(boolean result) {
        if (mOptionView.getOptionCheckListener() != null) {
            mOptionView.getOptionCheckListener().checkResult(result);
        }
    }

    /**
     * Ignored until setOptionView has loaded data. The stored result is shown only when its level
     * is one past the selected level, e.g. level 1 selected and data at level 2; results for any
     * other level are stored but not shown.
     */
    public void setNextInventoryInfo(String resultData) {
        if (mOptionViewDataManager.getOptionViewData() != null) {

            mOptionViewDataManager.setNextOptionInventoryData(resultData);
            SelectInventoryData selData = mOptionViewDataManager.getSelectInventoryData();
            OptionInitData data = mOptionViewDataManager.getOptionInventoryData();

            if (selData.getLevel() == data.getLevel() - 1) {
                mOptionView.setNextOneDetailOptionList(data.getOptionDatailList());
            }
        }
    }

    /**
     * Three states: open with group buy, open, and closed ("order now"), which ignores the
     * group-buy flag.
     */
    private void setCartButtonState(boolean isOpened) {
        if (isGroupBuyType && isOpened) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart_groupbuy);
            mOptionCartBtn.setText(mContext.getString(R.string.option_group_buy));
        } else if (isOpened) {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart);
            mOptionCartBtn.setText(mContext.getString(R.string.option_add_to_cart));
        } else {
            mOptionCartBtn.setBackgroundResource(R.drawable.comm_btn_option_cart);
            mOptionCartBtn.setText(mContext.getString(R.string.order_now));
        }
    }

    /**
     * Runs once. Goods type "GB" marks group buy, recorded both in the flag and in the cart
     * button's tag; the button then matches the drawer's current state, and the same JSON also
     * seeds the selected-option state.
     */
    public void setOptionView(String optionData) {
        if (isFirstDrawing) {
            mOptionViewDataManager.setOptionViewData(optionData);

            OptionViewData.GoodsData goodsData = mOptionViewDataManager.getOptionViewData().getGoodsData();
            isGroupBuyType = (goodsData != null && "GB".equals(goodsData.getGdType()));
            if (isGroupBuyType) {
                mOptionCartBtn.setTag("GB");
            }
            setCartButtonState(mOptionDrawer.isExpanded());

            mOptionView.setOptionView(mOptionViewDataManager.getOptionViewData());
            setSelectedOptionState(optionData);
            isFirstDrawing = false;
        }
    }

    /**
     * The handle reads the option title, with the selected count added when it is above zero, e.g.
     * 2 gives " (2)". The quantity shown is then copied into the pending add-option data.
     */
    public void setSelectedOptionState(String selectedOptionData) {
        mOptionViewDataManager.setQtySelectedOptionData(selectedOptionData);

        OptionViewData optionViewData = getOptionViewDataManager().getOptionViewData();
        if (optionViewData != null) {
            int selectedCount = optionViewData.getMultiOptionData().getSelectedOptionCnt();
            String title = mContext.getResources().getString(R.string.option_select_option);
            if (selectedCount > 0) {
                title += String.format(" (%d)", selectedCount);
            }
            mHandleText.setText(title);

            mOptionView.setSelctedOption(optionViewData.getQtyData(), optionViewData.getMultiOptionData());
            mOptionViewDataManager.getAddMultiOptionData().setQty(optionViewData.getQtyData().getCurrentQty());
        }
    }

    public void moveScrollToSelectedListView(int type) {
        if (type == LIST_TOP) {
            mOptionView.moveScrollToTop();
        } else if (type == LIST_BOTTOM) {
            mOptionView.moveScrollToAddItem();
        }
    }

    /**
     * Needs setOptionView to have loaded data, since the option view data is read without a null
     * check.
     */
    public void changeSelectedQty(String selectedOptionData) {
        mOptionViewDataManager.setChangeQtySelectedData(selectedOptionData);
        mOptionView.changeSelectedQty(mOptionViewDataManager.getOptionViewData().getMultiOptionData().getSelectedOptionList(),
                mOptionViewDataManager.getOptionViewData().getQtyData());
    }

    public int getOptionCartLayoutHeight() {
        return mOptionCartLayout.getHeight();
    }

}
