package net.sytador.common.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

/**
 * Title bar of the native screens: a left button, the title with an optional guide ("?") button,
 * and one of the right buttons chosen by setButtonType.
 */
public class HeaderNavigationView extends RelativeLayout {
    private ImageButton mLeftButton;
    private TextView mTitleText;
    private ImageButton mGuideButton;
    private Button mRListTypeButton;
    private Button mRLoginButton;

    public enum LeftButtonTypes {
        /** Home button; by default it returns to the main screen. */
        Home
    }

    public enum RightButtonTypes {
        None,
        /** Button that switches the list view type. */
        ListType,
        /** Text button (e.g. "Close"). */
        Login
    }

    public HeaderNavigationView(Context context) {
        super(context);
        init();
    }

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_navigation, this, true);
        mLeftButton = (ImageButton) findViewById(R.id.header_left_btn);
        mTitleText = (TextView) findViewById(R.id.header_title);
        mGuideButton = (ImageButton) findViewById(R.id.header_guide_btn);
        mRListTypeButton = (Button) findViewById(R.id.header_right_list_type_btn);
        mRLoginButton = (Button) findViewById(R.id.header_right_login_btn);

        mLeftButton.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ShoppingMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        });
        // Taps on the bar stop here instead of reaching the list underneath.
        setClickable(true);
    }

    public void setButtonType(LeftButtonTypes left, RightButtonTypes right) {
        mLeftButton.setVisibility(left == LeftButtonTypes.Home ? View.VISIBLE : View.INVISIBLE);
        mRListTypeButton.setVisibility(right == RightButtonTypes.ListType ? View.VISIBLE : View.GONE);
        mRLoginButton.setVisibility(right == RightButtonTypes.Login ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the guide button beside the title; a tap shows title and contents in a
     * dialog.
     */
    public void setGuideVisible(boolean visible, final String title, final String contents) {
        mGuideButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        mGuideButton.setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(contents)
                .setPositiveButton(R.string.views_ok, null)
                .show());
    }

    public TextView getTitleTextView() {
        return mTitleText;
    }

    public ImageButton getLBackButton() {
        return mLeftButton;
    }

    public Button getRListTypeButton() {
        return mRListTypeButton;
    }

    public Button getRLoginButton() {
        return mRLoginButton;
    }
}
