package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.shopping.activities.SearchActivity;

/**
 * Title bar of the web screens. Left: home button or the Q-square menu button. Middle: the title,
 * or a mini-shop title button with the follow and live-talk buttons. Right: page buttons (text
 * button, list type, cart select, mini shop, category, search, sell) and a loading bar. The host
 * activity shows and wires the parts per page.
 */
public class CommWebHeaderView extends RelativeLayout {
    private ImageButton mLeftButton;
    private ImageButton mSquareButton;
    private TextView mTitleText;
    private Button mTitleMiniShopButton;
    private ImageButton mJoinFellowButton;
    private View mTalkLeftLine;
    private ImageButton mLiveTalkButton;
    private View mTalkRightLine;
    private ImageView mBadgeImage;
    private Button mRightButton;
    private Button mRightListTypeButton;
    private ImageButton mRightMiniShopButton;
    private Button mRightCartSelectButton;
    private ImageButton mRightCategoryButton;
    private ImageButton mRightSearchButton;
    private View mSearchRightLine;
    private Button mRightQsquareToSellButton;
    private ProgressBar mHeaderProgress;

    private boolean mCartSelected = false;

    public CommWebHeaderView(Context context) {
        super(context);
        init();
    }

    public CommWebHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_comm_web_header, this, true);
        mLeftButton = (ImageButton) findViewById(R.id.web_header_left_btn);
        mSquareButton = (ImageButton) findViewById(R.id.web_header_square_btn);
        mTitleText = (TextView) findViewById(R.id.web_header_title);
        mTitleMiniShopButton = (Button) findViewById(R.id.web_header_title_minishop);
        mJoinFellowButton = (ImageButton) findViewById(R.id.web_header_join_fellow);
        mTalkLeftLine = findViewById(R.id.web_header_talk_left_line);
        mLiveTalkButton = (ImageButton) findViewById(R.id.web_header_live_talk);
        mTalkRightLine = findViewById(R.id.web_header_talk_right_line);
        mBadgeImage = (ImageView) findViewById(R.id.web_header_badge);
        mRightButton = (Button) findViewById(R.id.web_header_right_btn);
        mRightListTypeButton = (Button) findViewById(R.id.web_header_right_list_type);
        mRightMiniShopButton = (ImageButton) findViewById(R.id.web_header_right_minishop);
        mRightCartSelectButton = (Button) findViewById(R.id.web_header_right_cart_select);
        mRightCategoryButton = (ImageButton) findViewById(R.id.web_header_category_btn);
        mRightSearchButton = (ImageButton) findViewById(R.id.web_header_search_btn);
        mSearchRightLine = findViewById(R.id.web_header_search_line);
        mRightQsquareToSellButton = (Button) findViewById(R.id.web_header_qsquare_sell);
        mHeaderProgress = (ProgressBar) findViewById(R.id.web_header_progress);
        // Taps on the bar stop here instead of reaching the page underneath.
        setClickable(true);
    }

    /** The buttons whose visibility and enabled state follow page loads. */
    private View[] getButtons() {
        return new View[]{mTitleText, mTitleMiniShopButton, mRightButton, mRightListTypeButton, mRightMiniShopButton,
                mRightCartSelectButton, mRightCategoryButton, mRightSearchButton, mSearchRightLine, mRightQsquareToSellButton};
    }

    /**
     * Shows the title once a page names it; the other parts are set by the host per page.
     */
    public void visibleButtons() {
        mTitleText.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the title and every right-side button while a new page loads.
     */
    public void invisibleButtons() {
        for (View v : getButtons()) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    public void enableButtons() {
        setButtonsEnabled(true);
    }

    public void disableButtons() {
        setButtonsEnabled(false);
    }

    private void setButtonsEnabled(boolean enabled) {
        for (View v : getButtons()) {
            v.setEnabled(enabled);
        }
        mLeftButton.setEnabled(enabled);
        mSquareButton.setEnabled(enabled);
    }

    /**
     * Back to the plain right side: search only.
     */
    public void initRightButtonWidgets() {
        mRightButton.setVisibility(View.GONE);
        mRightListTypeButton.setVisibility(View.GONE);
        mRightMiniShopButton.setVisibility(View.GONE);
        mRightCartSelectButton.setVisibility(View.GONE);
        mRightCategoryButton.setVisibility(View.GONE);
        mRightQsquareToSellButton.setVisibility(View.GONE);
        mRightSearchButton.setVisibility(View.VISIBLE);
    }

    /**
     * Header of a popup page: only the title, centred, with no buttons.
     */
    public void initPopupHeader(String title) {
        invisibleButtons();
        mLeftButton.setVisibility(View.INVISIBLE);
        mSquareButton.setVisibility(View.INVISIBLE);
        mTitleMiniShopButton.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(title);
    }

    /**
     * Keeps the mini-shop title to half the bar, so the right buttons stay in view.
     */
    public void setTitleMinishopButtonSize() {
        post(() -> mTitleMiniShopButton.setMaxWidth(getWidth() / 2));
    }

    public void setCategoryButtonVisiblity(int visibility) {
        mRightCategoryButton.setVisibility(visibility);
    }

    public void setOnRightCategoryButtonClickListener(OnClickListener listener) {
        mRightCategoryButton.setOnClickListener(listener);
    }

    /**
     * The search button opens the search screen.
     */
    public void setRightSearchButtonListener() {
        mRightSearchButton.setOnClickListener(v -> startSearch(null, null));
    }

    /**
     * The search button opens the search screen with the page title as hint and the deal page
     * type, which come back with the result.
     */
    public void setRightSearchButtonClickEvent(final String title, final String dealPageType) {
        mRightSearchButton.setOnClickListener(v -> startSearch(title, dealPageType));
    }

    private void startSearch(String hint, String dealPageType) {
        Intent intent = new Intent(getContext(), SearchActivity.class);
        if (hint != null) {
            intent.putExtra("hint", hint);
        }
        if (dealPageType != null) {
            intent.putExtra("dealPageType", dealPageType);
        }
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    public boolean isCartSelected() {
        return mCartSelected;
    }

    public void setCartSelected(boolean selected) {
        mCartSelected = selected;
    }

    public ImageButton getLeftButton() {
        return mLeftButton;
    }

    public ImageButton getmSquareButton() {
        return mSquareButton;
    }

    public TextView getTitleTextView() {
        return mTitleText;
    }

    public Button getTitleMiniShopButton() {
        return mTitleMiniShopButton;
    }

    public ImageButton getJoinFellowButton() {
        return mJoinFellowButton;
    }

    public View getTalkLeftLine() {
        return mTalkLeftLine;
    }

    public ImageButton getLiveTalkButton() {
        return mLiveTalkButton;
    }

    public View getTalkRightLine() {
        return mTalkRightLine;
    }

    public ImageView getBadgeImageView() {
        return mBadgeImage;
    }

    public Button getRightButton() {
        return mRightButton;
    }

    public Button getRightListTypeButton() {
        return mRightListTypeButton;
    }

    public ImageButton getRightMiniShopButton() {
        return mRightMiniShopButton;
    }

    public Button getRightCartSelectButton() {
        return mRightCartSelectButton;
    }

    public ImageButton getmRightSearchButton() {
        return mRightSearchButton;
    }

    public View getmSearchRightLine() {
        return mSearchRightLine;
    }

    public Button getmRightQsquareToSellButton() {
        return mRightQsquareToSellButton;
    }

    public ProgressBar getHeaderProgress() {
        return mHeaderProgress;
    }
}
