/*
 * Inflates a push popup layout into this LinearLayout and keeps its title, message and button
 * views, which the setters fill and wire. Subclasses reuse the same lookups with their own
 * layouts.
 */
package net.sytador.common.push.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Push popup body with text only: app title, message title, message and two buttons (left
 * confirm, right cancel).
 */
public class PushDailogType1View extends LinearLayout {
    protected TextView mAppTitle;
    protected TextView mContentTitle;
    protected TextView mContent;
    protected Button mLeftBtn;
    protected Button mRightBtn;

    public PushDailogType1View(Context context) {
        this(context, R.layout.push_dialog_type1);
    }

    /**
     * Any layout passed here must hold the same ids: the setters use each view without a check,
     * and only the app title may be missing.
     */
    protected PushDailogType1View(Context context, int layoutId) {
        super(context);
        // Attached to this view, so the layout's root becomes a child of the LinearLayout.
        LayoutInflater.from(context).inflate(layoutId, this, true);
        mAppTitle = (TextView) findViewById(R.id.push_app_title);
        mContentTitle = (TextView) findViewById(R.id.push_content_title);
        mContent = (TextView) findViewById(R.id.push_content);
        mLeftBtn = (Button) findViewById(R.id.push_left_btn);
        mRightBtn = (Button) findViewById(R.id.push_right_btn);
    }

    public void setAppTitleText(String text) {
        if (mAppTitle != null) {
            mAppTitle.setText(text);
        }
    }

    public void setContentTitleText(String text) {
        mContentTitle.setText(text);
    }

    public void setContentText(String text) {
        mContent.setText(text);
    }

    /**
     * An empty text keeps the button's default label.
     */
    public void setButtonsText(String confirmText, String cancelText) {
        if (!TextUtils.isEmpty(confirmText)) {
            mLeftBtn.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            mRightBtn.setText(cancelText);
        }
    }

    /**
     * The left button is the confirm button; the caller supplies its click handling, and this view
     * closes nothing itself.
     */
    public void setOnLeftBtnListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }
}
