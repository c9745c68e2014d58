/*
 * Abstract header bar that switches between a breadcrumb of category names and an inline keyword
 * search box. setHistoryTwoDepth builds the breadcrumb from the last two filled category levels,
 * and the first name shown is a link that reports to onClickUpCategory. The go-search button swaps
 * the breadcrumb for the edit box and opens the keyboard. A search from the button or from the
 * keyboard's search action hands a non-empty keyword to onCategoryKeyword and then closes the box.
 * Subclasses supply both callbacks, and the back button needs the hosting context to be an
 * Activity.
 */
package net.sytador.common.views.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;

public abstract class SearchHistoryView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleTextView;

    private ImageButton mBackBtn;
    private ImageButton mGoSearchBtn;
    private RelativeLayout mHistoryLayout;

    private RelativeLayout mEditLayout;
    private ImageButton mSearchBtn;
    private ImageButton mCancelBtn;
    private EditText mEditView;


    public SearchHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this, true);

        mEditLayout = findViewById(R.id.search_edit_layout);
        mBackBtn = findViewById(R.id.back_btn);
        mGoSearchBtn = findViewById(R.id.btn_edit_search);
        mTitleTextView = findViewById(R.id.history);
        mHistoryLayout = findViewById(R.id.search_history_layout);
        mSearchBtn = findViewById(R.id.btn_search);
        mCancelBtn = findViewById(R.id.btn_reset);
        mEditView = findViewById(R.id.search_edit_view);

        // The keyboard's search action runs the same path as the search button. Returning false
        // leaves the event unconsumed.
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearch();
                }
                return false;
            }
        });

        mSearchBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
        mGoSearchBtn.setOnClickListener(this);

        mBackBtn.setOnClickListener(this);
    }


    /**
     * If the builder is still empty, the name becomes a grey link without underline. Each later
     * name is preceded by a ">" drawn as a bullet image and is set in bold. Every name is followed
     * by two spaces, and an empty string changes nothing.
     */
    private SpannableStringBuilder appendHistory(SpannableStringBuilder historyBuilder, final String string) {
        if (!TextUtils.isEmpty(string)) {
            if (!TextUtils.isEmpty(historyBuilder.toString())) {
                SpannableString sp = new SpannableString(">");
                sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, DynamicDrawableSpan.ALIGN_BASELINE),
                        0, ">".length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp);
                historyBuilder.append("  ");

                SpannableString sp1 = new SpannableString(string);
                sp1.setSpan(new StyleSpan(Typeface.BOLD), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp1);
                historyBuilder.append("  ");
            } else {
                SpannableString sp = new SpannableString(string);


                ClickableSpan cp = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // The link reacts only when the tap came through the title view.
                        if (v == mTitleTextView) {
                            onClickUpCategory();

                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#515153"));
                        ds.setUnderlineText(false);
                    }
                };

                sp.setSpan(cp, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp);
                historyBuilder.append("  ");
            }
        }
        return historyBuilder;
    }


    public abstract void onCategoryKeyword(String strUrl);

    public abstract void onClickUpCategory();


    public void setHistoryTwoDepth(String[] categoryNameHistory) {
        SpannableStringBuilder historyBuilder = new SpannableStringBuilder();

        // depth is one past the last non-empty entry, so empty gaps before it still count: for
        // ["A","B","","C",""] depth is 4.
        int depth = 0;
        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                depth = i + 1;
            }
        }

        // Only the two levels just below depth are passed. In that example indices 2 and 3 are
        // passed, appendHistory skips the empty one, and "C" alone appears as the link. For
        // ["Food","Fruit","Apple"] the result is Fruit as the link, then a bullet and Apple in
        // bold.
        for (int i = Math.max(0, depth - 2); i < depth; i++) {
            historyBuilder = appendHistory(historyBuilder, categoryNameHistory[i]);
        }

        mTitleTextView.setText(historyBuilder);
        // Without a link movement method the ClickableSpan would not receive taps.
        mTitleTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        // The context must be an Activity, or this cast throws.
        if (v == mBackBtn) {
            ((Activity) getContext()).finish();
        } else if (v == mGoSearchBtn) {
            setOpenEditView(true);
        } else if (v == mSearchBtn) {
            executeSearch();
        } else if (v == mCancelBtn) {
            // The first tap on cancel clears the typed text. Only a tap on an already empty box
            // closes the edit mode.
            String keyword = mEditView.getText().toString();
            if (!TextUtils.isEmpty(keyword)) {
                mEditView.setText("");
            } else {
                setOpenEditView(false);
            }
        }
    }

    private void setOpenEditView(boolean isVisible) {
        if (isVisible) {
            mHistoryLayout.setVisibility(GONE);
            mEditLayout.setVisibility(VISIBLE);
            // Focus is requested before showKeyboard, so the keyboard opens for the edit field.
            mEditView.requestFocus();
        } else {
            mHistoryLayout.setVisibility(VISIBLE);
            mEditLayout.setVisibility(GONE);
        }

        showKeyboard(mEditView, isVisible);
    }


    private void executeSearch() {
        // The keyboard is hidden even when the keyword is empty, but in that case the edit box
        // stays open.
        showKeyboard(mEditView, false);
        String keyword = mEditView.getText().toString();
        if (!TextUtils.isEmpty(keyword)) {
            // The callback runs before the box is closed and its text cleared.
            onCategoryKeyword(keyword);
            setOpenEditView(false);
            mEditView.setText("");
        }
    }

    private void showKeyboard(View view, boolean visible) {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (visible) {
            // Showing targets the given view, while hiding uses this view's window token with
            // HIDE_NOT_ALWAYS.
            inputManager.showSoftInput(view, 0);
        } else {
            inputManager.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public String getTitleString() {
        // Returns the breadcrumb as plain text, so bullets come back as ">" and the two-space
        // separators remain, for example "Fruit  >  Apple  ".
        return mTitleTextView.getText().toString();
    }


}
