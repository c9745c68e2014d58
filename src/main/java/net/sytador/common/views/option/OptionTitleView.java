package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Title row of one option list: the option name (or the chosen value), an open/closed arrow, and
 * a spinner while the list's data loads.
 */
public class OptionTitleView extends RelativeLayout {
    private final String mTitle;
    private final TextView mTitleText;
    private final ImageView mArrow;
    private final ProgressBar mLoading;

    public OptionTitleView(Context context, String title) {
        super(context);
        mTitle = title;
        LayoutInflater.from(context).inflate(R.layout.view_option_title, this, true);
        mTitleText = (TextView) findViewById(R.id.option_title_text);
        mArrow = (ImageView) findViewById(R.id.option_title_arrow);
        mLoading = (ProgressBar) findViewById(R.id.option_title_loading);
        resetTitleView();
    }

    /**
     * true shows the list as open.
     */
    public void setRightImage(boolean isOpened) {
        mArrow.setImageResource(isOpened ? R.drawable.option_title_arrow_open : R.drawable.option_title_arrow_closed);
    }

    public void showLoadingIconView() {
        mArrow.setVisibility(View.INVISIBLE);
        mLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoadingIconView() {
        mLoading.setVisibility(View.GONE);
        mArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Back to the plain title once its data is there; isNextFocus marks it red as the next one
     * to choose.
     */
    public void setTitleUnSelected(boolean isNextFocus) {
        hideLoadingIconView();
        setClickable(true);
        setSelected(false);
        mTitleText.setText(mTitle);
        mTitleText.setTextColor(isNextFocus ? Color.parseColor("#ff5353") : Color.parseColor("#474343"));
    }

    /**
     * Shows the chosen value in place of the option name.
     */
    public void setTitleSelectedState(String selectedTitle) {
        hideLoadingIconView();
        setRightImage(false);
        mTitleText.setText(selectedTitle);
        mTitleText.setTextColor(Color.parseColor("#2b7bd8"));
    }

    public void resetTitleView() {
        hideLoadingIconView();
        setRightImage(false);
        setClickable(true);
        mTitleText.setText(mTitle);
        mTitleText.setTextColor(Color.parseColor("#474343"));
    }
}
