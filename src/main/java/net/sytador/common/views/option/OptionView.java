/*
 * Builds and drives a vertical option picker inside a ScrollView that sits in a SlidingDrawer. For
 * every inventory group and then every option group it adds a clickable title followed directly by
 * a hidden detail list, then text fields with one confirm button, a hidden selected-items list and
 * a spacer. Because each list sits right after its title, groups are addressed by child index:
 * openedListIndex points at the open list, and its title is at openedListIndex - 1. Picking a
 * non-last inventory item asks the OptionViewDataManager for the next level and marks the
 * following title as loading through nextInventoryIndex, and setNextOneDetailOptionList later
 * fills and opens that list. Picking a last-level inventory item or any option item calls a
 * JavascriptExecutor check and installs an OptionCheckListener whose positive result stores and
 * sends the choice. setOptionViewDataManager must be called before setOptionView when text options
 * exist.
 */
package net.sytador.common.views.option;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.option.OptionDetailData;
import net.sytador.common.jsonentity.option.OptionInitData;
import net.sytador.common.jsonentity.option.OptionViewData;
import net.sytador.common.jsonentity.option.OptionViewDataManager;
import net.sytador.common.jsonentity.option.SelectInventoryData;
import net.sytador.common.utils.AppUtils;

public class OptionView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Inventory lists may request the next level's data when opened or picked, while option lists
     * never do.
     */
    public enum DetailOptionType {
        inventory, option
    }

    private OptionDrawer.JavascriptExecutor mJavascriptExecutor;
    /**
     * Holds the accumulated selections and sends requests. It must be set before setOptionView
     * builds text options and before any click arrives.
     */
    private OptionViewDataManager mOptionViewDataManager;
    /**
     * Replaced by every selectOption and by setSelectedInventoryOption, so only the latest
     * selection's listener is reachable through getOptionCheckListener.
     */
    private OptionCheckListener mOptionCheckListener;

    private OptionSelectedListView mSelectedListView;

    /**
     * The most recently built text field. hideKeyboard only needs one view of this window to get
     * the window token.
     */
    private EditText mLastEditText;
    /**
     * Set on ACTION_DOWN so the focus listener can tell a touch from focus given in code.
     */
    private boolean isEditTextTouch = false;
    /**
     * Bound to the looper of the thread that constructs the view. All delayed scrolls go through
     * it.
     */
    private Handler scrollHandler;

    /**
     * Child index of the open detail list, with its title one before it. 0 means no list is open,
     * and -1 is set when a lookup fails or to keep onClick from treating a reopen as a toggle.
     */
    int openedListIndex;
    /**
     * Child index of the title waiting for inventory data, or -1 when nothing is pending.
     */
    int nextInventoryIndex = -1;

    public interface OptionCheckListener {
        void checkResult(boolean isChecked);
    }

    /**
     * Used by code outside this view to deliver the check result for the listener that
     * selectOption installed.
     */
    public OptionCheckListener getOptionCheckListener() {
        return mOptionCheckListener;
    }

    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Margins, padding and sizes are given in dp and converted so that the layout scales with
     * screen density.
     */
    private void init() {
        scrollHandler = new Handler();

        setOrientation(LinearLayout.VERTICAL);
        setPadding(dpToPx(24), dpToPx(10), dpToPx(24), dpToPx(10));

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    public void setJavascriptExecutor(OptionDrawer.JavascriptExecutor javascriptExecutor) {
        mJavascriptExecutor = javascriptExecutor;
    }

    public void setOptionViewDataManager(OptionViewDataManager optionViewDataManager) {
        mOptionViewDataManager = optionViewDataManager;
    }

    /**
     * Child order matters: inventory title/list pairs, option pairs, text titles and fields, the
     * confirm button, the selected list, then the spacer. Index arithmetic elsewhere relies on
     * pairs coming first.
     */
    public void setOptionView(OptionViewData optionViewData) {
        setDetailOptionView(optionViewData.getInventoryDataList(), DetailOptionType.inventory);
        setDetailOptionView(optionViewData.getOptionDataList(), DetailOptionType.option);
        setTextOptionView(optionViewData.getTextOptionDataList());

        mSelectedListView = new OptionSelectedListView(getContext());
        // Opens the drawer and scrolls the parent ScrollView to the focused quantity field. Its
        // offset is the selected list's top plus the field's top inside that list.
        mSelectedListView.setQtyFocusListener(new OptionSelectedListView.QtyFocusListener() {
            @Override
            public void onFocused(final View focusedView) {
                // The delay lets layout settle after focus before positions are read.
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOptionDrawer().openDrawer();
                        ((ScrollView) getParent()).smoothScrollTo(0, mSelectedListView.getTop() + focusedView.getTop());
                    }
                }, 500);

            }
        });
        // Stays hidden until setSelctedOption receives a non-empty selection list.
        mSelectedListView.setVisibility(View.GONE);
        addView(mSelectedListView);

        // Fixed 50dp blank space at the bottom so the last rows can scroll above the drawer edge.
        View emptyView = new View(getContext());
        emptyView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
        addView(emptyView);
        invalidate();
    }

    /**
     * Hides the selected list when either argument is null or the selection list is empty.
     * Otherwise it passes the selected count as the last level into initView.
     */
    public void setSelctedOption(OptionViewData.QtyData lastQty, OptionViewData.MultiOptionData optionData) {
        if (optionData == null || lastQty == null) {
            mSelectedListView.setVisibility(View.GONE);
        } else {
            int lastLevel = optionData.getSelectedOptionCnt();
            ArrayList<OptionViewData.SelectedOptionData> selectedOptionList = optionData.getSelectedOptionList();

            if (selectedOptionList != null && selectedOptionList.size() > 0) {
                mSelectedListView.setVisibility(View.VISIBLE);
                mSelectedListView.initView(lastLevel, lastQty, selectedOptionList, mJavascriptExecutor);
            } else {
                mSelectedListView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * After 600 ms, scrolls to the selected list's bottom plus the drawer's current top, and only
     * if that list has children.
     */
    public void moveScrollToAddItem() {
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSelectedListView != null && mSelectedListView.getChildCount() > 0) {
                    // MeasureSpec.getSize keeps only the low 30 bits, so an ordinary non-negative
                    // bottom passes through unchanged.
                    int lastChildScrollPosition = MeasureSpec.getSize(mSelectedListView.getBottom());
                    ((ScrollView) getParent()).smoothScrollTo(0, lastChildScrollPosition + getOptionDrawer().getCurrentTop());
                }
            }
        }, 600);
    }

    public void moveScrollToTop() {
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ScrollView) getParent()).smoothScrollTo(0, 0);
            }
        }, 600);
    }

    /**
     * Requires setOptionView to have run first, because mSelectedListView is created there.
     */
    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> list, OptionViewData.QtyData qtyData) {
        mSelectedListView.changeSelectedQty(list, qtyData);
    }

    /**
     * Only called from setTextOptionView, so the button exists only when text options exist.
     */
    private void setComfirmButton() {
        TextView confirmBtn = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = dpToPx(25);
        lp.topMargin = dpToPx(20);
        confirmBtn.setLayoutParams(lp);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setBackgroundResource(R.drawable.shopping_btn_option_comfirm);
        confirmBtn.setMinHeight(0);
        confirmBtn.setMinWidth(0);
        confirmBtn.setTextSize(13);
        confirmBtn.setTextColor(Color.parseColor("#28b0cd"));
        confirmBtn.setPadding(dpToPx(25), 0, dpToPx(25), 0);
        confirmBtn.setText(R.string.option_confirm);

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text values must be stored before sending, because the send reads them from the
                // manager.
                setOtherOptionValue();

                // A false result means the manager could not send, and the user is asked to select
                // an option.
                if (!mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)) {
                    showSelectOptionAlert();
                }
            }
        });

        addView(confirmBtn);
    }

    /**
     * Collects trimmed text from every EditText child in child order. This matches the order of
     * the text option list, because fields were added in that order.
     */
    private void setOtherOptionValue() {
        ArrayList<String> textValueList = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                textValueList.add(((EditText) getChildAt(i)).getText().toString().trim());
            }
        }
        mOptionViewDataManager.setAddMultiTextOptionData(textValueList);
    }

    /**
     * Clears titles, hides and resets lists, and empties text fields. openedListIndex and
     * nextInventoryIndex are left as they are.
     */
    public void resetView() {
        try {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof OptionTitleView) {
                    ((OptionTitleView) getChildAt(i)).resetTitleView();
                } else if (getChildAt(i) instanceof OptionDetailListView) {
                    ((OptionDetailListView) getChildAt(i)).resetListView();
                    getChildAt(i).setVisibility(View.GONE);
                } else if (getChildAt(i) instanceof EditText) {
                    ((EditText) getChildAt(i)).setText("");
                    getChildAt(i).clearFocus();
                    // Each cleared field marks the text options as not full again.
                    mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);
                    hideKeyboard();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception the whole pass restarts from the first child.
            resetView();
        }
    }

    /**
     * Relies on the hierarchy SlidingDrawer > ScrollView > this view. Any other parent types throw
     * ClassCastException.
     */
    public SlidingDrawer getOptionDrawer() {
        return (SlidingDrawer) getParent().getParent();
    }

    private void showSelectOptionAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.option_select_message)
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing..
                    }
                }).show();
    }

    /**
     * Does nothing until at least one text field has been built.
     */
    public void hideKeyboard() {
        if (mLastEditText != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLastEditText.getWindowToken(), 0);
        }
    }

    /**
     * Returns early on null or empty input, so neither the fields nor the confirm button are
     * added.
     */
    private void setTextOptionView(ArrayList<OptionInitData> textOptionDataList) {
        if (textOptionDataList == null || textOptionDataList.size() <= 0) {
            return;
        }
        // Text options start as not full each time the fields are built.
        mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);
        for (OptionInitData optionInit : textOptionDataList) {
            setTextOptionTitle(optionInit.getSelName());
            setTextOptionEditText();
        }

        setComfirmButton();
    }

    private void setTextOptionTitle(String selName) {
        TextView optionTitle = new TextView(getContext());

        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = dpToPx(10);
        tlp.bottomMargin = dpToPx(5);
        optionTitle.setLayoutParams(tlp);
        optionTitle.setTextColor(Color.parseColor("#474343"));
        optionTitle.setTextSize(13);
        optionTitle.setTypeface(null, Typeface.BOLD);
        optionTitle.setText(selName);

        addView(optionTitle);
    }

    /**
     * Each field also becomes mLastEditText, so the last one built is the one kept.
     */
    private void setTextOptionEditText() {
        EditText textOptionEdit = new EditText(getContext());

        LayoutParams elp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textOptionEdit.setLayoutParams(elp);
        textOptionEdit.setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        textOptionEdit.setSingleLine();

        textOptionEdit.setClickable(true);
        textOptionEdit.setFocusable(true);
        textOptionEdit.setFocusableInTouchMode(true);

        textOptionEdit.setPadding(dpToPx(5), 0, dpToPx(5), 0);
        // Returning false lets the EditText still handle the touch and take focus normally.
        textOptionEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isEditTextTouch = true;
                }

                return false;
            }
        });

        textOptionEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {
                // Only focus caused by a touch scrolls. Focus from requestFocus in onClick does
                // not, because no ACTION_DOWN set the flag.
                if (hasFocus && isEditTextTouch) {
                    scrollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Scrolls so the field's top sits half its height lower on screen.
                            // Example: top 800 and height 100 scroll to 750.
                            getOptionDrawer().openDrawer();
                            ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - v.getHeight() / 2);
                        }
                    }, 500);
                    // Cleared at once, so a later focus that does not come from a touch will not
                    // scroll.
                    isEditTextTouch = false;
                }
            }
        });

        mLastEditText = textOptionEdit;
        addView(textOptionEdit);
    }

    /**
     * Null entries are skipped, so the pair count can be smaller than the list size. Each added
     * entry always adds exactly two children, a title and then its list.
     */
    private void setDetailOptionView(ArrayList<OptionInitData> optionData, DetailOptionType optionType) {
        if (optionData == null || optionData.size() <= 0) {
            return;
        }

        for (OptionInitData optionInit : optionData) {
            if (optionInit != null) {
                addOneDetailOptionTitle(optionInit);
                addOneDetailOptionList(optionInit.getOptionDatailList(), optionInit.getLevel(), optionInit.getSelName(), optionInit.useImage(), optionType);
            }
        }
    }

    private void addOneDetailOptionTitle(OptionInitData optionInit) {
        OptionTitleView optionTitle = new OptionTitleView(getContext(), optionInit.getSelClientName());

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.topMargin = AppUtils.dipToPx(getContext(), 10);
        optionTitle.setLayoutParams(lp);
        // Every title shares this view's onClick, which finds the title's position by identity
        // among the children.
        optionTitle.setOnClickListener(this);

        addView(optionTitle);
    }

    private void addOneDetailOptionList(final ArrayList<OptionDetailData> data, final int dataLevel, final String selName,
                                        boolean useImage, final DetailOptionType optionType) {
        OptionDetailListView optionDetailList = new OptionDetailListView(getContext());
        optionDetailList.setListSettingData(selName, dataLevel, optionType, useImage);

        // The adapter gets its own list, so later changes to the caller's list do not change the
        // adapter's contents. A null input yields an empty list, which onClick treats as needing
        // an inventory request.
        ArrayList<OptionDetailData> detailList = new ArrayList<OptionDetailData>();
        if (data != null) {
            detailList.addAll(data);
        }

        // The image layout pairs with the text view id option_detail. The plain layout passes 0.
        int layout = R.layout.item_option_detail;
        int textResId = 0;
        if (useImage) {
            layout = R.layout.item_option_detail_img;
            textResId = R.id.option_detail;
        }

        optionDetailList.setAdapter(new OptionDetailAdapter(getContext(), layout, textResId, detailList));

        optionDetailList.setOnItemClickListener(this);
        // Lists start hidden and are shown only through onClick.
        optionDetailList.setVisibility(View.GONE);

        addView(optionDetailList);
    }

    /**
     * Handles clicks on group titles. It closes the open list, then either toggles the clicked
     * group shut or opens the list at the following index.
     */
    @Override
    public void onClick(final View v) {
        hideKeyboard();

        v.requestFocus();
        // closeChildList hides the old list but keeps openedListIndex, so the comparison below can
        // still detect a second click on the same title.
        closeChildList();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == v) {
                // Clicking the title of the open list (its list index is i + 1) only closes it.
                if (openedListIndex == i + 1) {
                    openedListIndex = 0;
                } else {
                    ((OptionTitleView) v).setRightImage(true);

                    openedListIndex = i + 1;
                    // The list is always the child right after its title, as added by
                    // setDetailOptionView.
                    OptionDetailListView listView = (OptionDetailListView) getChildAt(openedListIndex);
                    // list에 data가 없고, inventory Option인 경우 Inventory 요청
                    if (listView.getCount() <= 0 && listView.getDetailOptionType() != DetailOptionType.option) {
                        // An empty inventory list is filled from the server only when a next level
                        // exists: dataLevel + 1 must not exceed selData.getLevel(). Otherwise the
                        // empty list is just shown.
                        SelectInventoryData selData = mOptionViewDataManager.getSelectInventoryData();
                        int dataLevel = listView.getDataLevel();

                        if (selData != null && dataLevel + 1 <= selData.getLevel()) {
                            // The title is locked and shows loading until
                            // setNextOneDetailOptionList answers. Here nextInventoryIndex is the
                            // clicked title itself.
                            v.setClickable(false);
                            ((OptionTitleView) v).showLoadingIconView();
                            nextInventoryIndex = i;
                            mOptionViewDataManager.sendSelectInventoryData(dataLevel - 1, selData.getSelValue(dataLevel), mJavascriptExecutor);

                        } else {
                            listView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }

                    // Scrolls so the title sits one title height plus 20dp above the top edge.
                    scrollHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - (v.getHeight() + AppUtils.dipToPx(getContext(), 20)));
                        }
                    });
                }

                break;
            }
        }

        // Runs even when the clicked view is not found among the children.
        invalidate();
    }

    /**
     * Hides the open list and resets its title's arrow. openedListIndex itself is left for the
     * caller to change.
     */
    private void closeChildList() {
        if (openedListIndex > 0) {
            ((OptionTitleView) getChildAt(openedListIndex - 1)).setRightImage(false);
            getChildAt(openedListIndex).setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        OptionDetailListView listView = (OptionDetailListView) parent;
        DetailOptionType type = listView.getDetailOptionType();
        final int level = listView.getDataLevel();

        // Ignores clicks when no list is open or the list has header views.
        if (openedListIndex > 0 && listView.getHeaderViewsCount() == 0) {
            OptionDetailData optionSelectedData = (OptionDetailData) listView.getItemAtPosition(position);
            final String title = optionSelectedData.getSelClientValue();

            if (type == DetailOptionType.inventory) {

                // A pick below the last level is applied at once and loads the next level.
                // Example: lastLevel 3, level 2 qualifies (3 <= 3), level 3 goes to selectOption.
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {

                    setItemSelectedState(title, openedListIndex);
                    // Must come before the request so the next title is already locked when data
                    // returns.
                    setNextTitleReady();

                    // The value is wrapped in single quotes before it is sent.
                    String selValue = String.format("'%s'", optionSelectedData.getSelValue());
                    mOptionViewDataManager.sendSelectInventoryData(level, selValue, mJavascriptExecutor);
                    mOptionViewDataManager.setAddMultiInventoryData(level, listView.getSelName(), optionSelectedData);

                } else {
                    selectOption(title, optionSelectedData, type, listView.getSelName(), level);
                }

            } else {

                // Option picks confirm themselves at once through the listener that selectOption
                // just installed. Inventory last-level picks wait for a call through
                // getOptionCheckListener.
                selectOption(title, optionSelectedData, type, listView.getSelName(), level);

                mOptionCheckListener.checkResult(true);
            }
        }
    }

    /**
     * Releases any previously pending title, then marks the child right after the open list (the
     * next group's title) as pending. It disables clicks on that child and shows a loading icon if
     * it is a title.
     */
    private void setNextTitleReady() {
        if (nextInventoryIndex > -1) {
            ((OptionTitleView) getChildAt(nextInventoryIndex)).setTitleUnSelected(true);
        }

        nextInventoryIndex = openedListIndex + 1;
        getChildAt(nextInventoryIndex).setClickable(false);
        if (getChildAt(nextInventoryIndex) instanceof OptionTitleView) {
            ((OptionTitleView) getChildAt(nextInventoryIndex)).showLoadingIconView();
        }

    }

    /**
     * Returns false when data is null or stock is out, and true once a check was started and a
     * listener installed. Callers here ignore the result.
     */
    private boolean selectOption(final String title, final OptionDetailData optionSelectedData, final DetailOptionType type, final String selName, final int dataLevel) {
        boolean isProcess = false;

        if (optionSelectedData != null) {
            if (type == DetailOptionType.inventory) {
                // An empty flag passes. Any non-empty value other than "Y" undoes the pick and
                // shows the out-of-stock alert.
                if (!TextUtils.isEmpty(optionSelectedData.getInventoryYn()) && !optionSelectedData.getInventoryYn().equals("Y")) {
                    resetItemUnselectedState(type, dataLevel);
                    showNotEnoughQtyAlert();
                    return isProcess;
                }
                if (mJavascriptExecutor != null)
                    mJavascriptExecutor.checkInventory(optionSelectedData.getSelNo());
            } else {
                if (mJavascriptExecutor != null)
                    mJavascriptExecutor.checkOption(optionSelectedData.getSelNo());
            }

            // The listener reads openedListIndex when the result arrives, not when it is created.
            // After a positive result it marks that title selected, closes the list and sends all
            // selections.
            mOptionCheckListener = new OptionCheckListener() {

                @Override
                public void checkResult(boolean isChecked) {

                    if (isChecked) {
                        setItemSelectedState(title, openedListIndex);
                        // Setting it to 0 means no list is open after the choice is confirmed.
                        openedListIndex = 0;

                        if (type == DetailOptionType.inventory) {
                            mOptionViewDataManager.setAddMultiInventoryData(dataLevel, selName, optionSelectedData);
                        } else {
                            mOptionViewDataManager.setAddMultiOptionData(dataLevel, selName, optionSelectedData);

                        }

                        mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                    }
                }
            };

            isProcess = true;
        }

        return isProcess;
    }

    private void showNotEnoughQtyAlert() {
        new AlertDialog.Builder(getContext())
                .setMessage(getResources().getString(R.string.option_not_enough_msg))
                .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Undoes the selection of the open group. For inventory it also clears every later group's
     * title and list data and removes that level from the manager.
     */
    private void resetItemUnselectedState(DetailOptionType type, int level) {
        // Returns unless openedListIndex is between 1 and getChildCount() - 1, since a title is
        // read at openedListIndex - 1.
        if (openedListIndex < 1 || openedListIndex >= getChildCount()) {
            return;
        }

        // Any pending next-level request is abandoned.
        nextInventoryIndex = -1;
        getChildAt(openedListIndex - 1).setSelected(false);
        ((OptionTitleView) getChildAt(openedListIndex - 1)).resetTitleView();

        ((OptionDetailListView) getChildAt(openedListIndex)).unselectedTitle();
        getChildAt(openedListIndex).setVisibility(View.GONE);

        if (type == DetailOptionType.inventory) {

            // Number of levels after this one. Example: lastLevel 3 and level 1 give 2.
            int lastLevel = mOptionViewDataManager.getLastLevel() - level;

            for (int i = 1; i <= lastLevel; i++) {

                // With the list at openedListIndex, the following titles are at +1, +3, +5 and so
                // on. Example: openedListIndex 3 resets titles 4 and 6 and clears lists 5 and 7.
                int afterIndex = openedListIndex + (i * 2 - 1);

                // Stops at the first child that is not a title, such as a text field or the
                // selected list.
                if (getChildAt(afterIndex) instanceof OptionTitleView) {
                    getChildAt(afterIndex).setSelected(false);
                    ((OptionTitleView) getChildAt(afterIndex)).resetTitleView();
                    ((OptionDetailListView) getChildAt(afterIndex + 1)).removeAllData();

                } else {
                    break;
                }
            }

            mOptionViewDataManager.removeAddMultiInventoryData(level);
        } else {
            mOptionViewDataManager.removeAddMultiOptionData(level);
        }
    }

    /**
     * viewPosition is a list index. Its title at viewPosition - 1 gets the chosen text, and the
     * list is hidden.
     */
    private void setItemSelectedState(String title, int viewPosition) {
        if (viewPosition < 1 || viewPosition >= getChildCount()) {
            return;
        }
        getChildAt(viewPosition - 1).setSelected(true);
        ((OptionTitleView) getChildAt(viewPosition - 1)).setTitleSelectedState(title);
        OptionDetailListView listView = (OptionDetailListView) getChildAt(viewPosition);
        listView.setSelectedTitle(title);
        listView.setVisibility(View.GONE);
    }

    /**
     * Result handler for a next-level inventory request, run on the UI thread. It needs the
     * context to be an Activity.
     */
    public void setNextOneDetailOptionList(final ArrayList<OptionDetailData> nextInventoryList) {
        Activity a = (Activity) getContext();
        a.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Ignored unless a title is still pending, for example after
                // resetItemUnselectedState cleared it.
                if (nextInventoryIndex <= -1 || !(getChildAt(nextInventoryIndex) instanceof OptionTitleView)) {
                    return;
                }

                if (nextInventoryList != null && nextInventoryList.size() > 0) {
                    OptionDetailListView detailListView = (OptionDetailListView) getChildAt(nextInventoryIndex + 1);
                    detailListView.changeData(nextInventoryList);
                    OptionTitleView titleView = (OptionTitleView) getChildAt(nextInventoryIndex);

                    // True when the pending title comes after the open list, which happens after a
                    // pick in an earlier level. False when the pending title's own list is open,
                    // which happens when the request came from clicking that title.
                    boolean checkNextFocus = openedListIndex < nextInventoryIndex ? true : false;
                    titleView.setTitleUnSelected(checkNextFocus);
                    if (checkNextFocus) {
                        detailListView.unselectedTitle();
                    } else {
                        // With -1, onClick below does not see i + 1 as the open list, so it opens
                        // the list instead of toggling it shut, and closeChildList skips.
                        openedListIndex = -1;
                    }

                    // The list now has data, so onClick opens it without making another request.
                    onClick(titleView);
                } else {
                    // No data: the pending title is made clickable again.
                    ((OptionTitleView) getChildAt(nextInventoryIndex)).resetTitleView();
                }

                // Cleared after onClick, which does not set it again here because the list is no
                // longer empty.
                nextInventoryIndex = -1;
            }
        });
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    private void closeDrawer() {
        if (getOptionDrawer() != null) {
            getOptionDrawer().closeDrawer();
        }
    }

    /**
     * Applies a selection by keyword to the group found for the level: any inventory list, or the
     * option list with that level. A missing keyword match undoes that group's selection.
     */
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
        closeChildList();
        // This lookup also sets openedListIndex to the found list's index, so the code below acts
        // on that group.
        OptionDetailListView selectedListView = getSelectedListView(level, isInventory);
        if (selectedListView == null || openedListIndex <= 0) {
            return;
        }

        OptionDetailData optionSelectedData = null;

        OptionDetailAdapter adapter = selectedListView.getAdapter();
        if (adapter != null) {
            int count = adapter.getCount();
            for (int i = 0; i < count; i++) {
                OptionDetailData item = adapter.getItem(i);
                // An empty keyword never matches.
                if (item != null && !TextUtils.isEmpty(selKeyword) && selKeyword.equals(item.getSelKeyword())) {
                    optionSelectedData = item;
                    break;
                }
            }
        }

        DetailOptionType type = selectedListView.getDetailOptionType();
        if (optionSelectedData == null) {
            resetItemUnselectedState(type, level);

        } else {

            final String title = optionSelectedData.getSelClientValue();

            if (type == DetailOptionType.inventory) {

                // Same branching as onItemClick: non-last inventory levels request the next level,
                // and all others go through selectOption.
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {

                    setItemSelectedState(title, openedListIndex);
                    setNextTitleReady();

                    String selValue = String.format("'%s'", optionSelectedData.getSelValue());
                    mOptionViewDataManager.sendSelectInventoryData(level, selValue, mJavascriptExecutor);
                    mOptionViewDataManager.setAddMultiInventoryData(level, selectedListView.getSelName(), optionSelectedData);

                } else {
                    selectOption(title, optionSelectedData, type, selectedListView.getSelName(), level);
                }

            } else {

                selectOption(title, optionSelectedData, type, selectedListView.getSelName(), level);

                // Confirms option picks immediately, as onItemClick does.
                mOptionCheckListener.checkResult(true);
            }
        }
    }

    /**
     * For inventory the level is ignored and the first inventory list is returned. For options the
     * level must match. openedListIndex ends as that list's index, or -1 when none matches.
     */
    private OptionDetailListView getSelectedListView(int level, boolean isInventory) {
        openedListIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i) instanceof OptionDetailListView) {
                OptionDetailListView childAt = (OptionDetailListView) getChildAt(i);

                if (isInventory) {
                    if (childAt.getDetailOptionType() == DetailOptionType.inventory) {
                        openedListIndex = i;
                        return childAt;
                    }
                } else {
                    if (childAt.getDetailOptionType() == DetailOptionType.option && level == childAt.getDataLevel()) {
                        openedListIndex = i;
                        return childAt;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Restores a chain of inventory picks, one entry per level starting at the first inventory
     * list. It resets the view first, then applies each entry's first detail item to consecutive
     * groups.
     */
    public void setSelectedInventoryOption(final ArrayList<OptionInitData> selectOptionList) {
        if (selectOptionList == null || selectOptionList.size() == 0) {
            return;
        }

        resetView();

        // Only called for openedListIndex, which becomes the first inventory list's index.
        getSelectedListView(selectOptionList.get(0).getLevel(), true);

        if (openedListIndex > 0) {
            int viewPosition = openedListIndex;

            // Counts entries so that only the last one in the chain loads the next level for the
            // user. Example: with 2 entries, the first compares 1 == 2 and the second 2 == 2.
            int optionSize = 1;
            for (OptionInitData item : selectOptionList) {
                List<OptionDetailData> selectList = item.getOptionDatailList();
                // An entry without details stops the restore, and earlier entries stay applied.
                if (selectList == null || selectList.size() == 0) {
                    return;
                }

                OptionDetailData selectData = selectList.get(0);

                int itemLevel = item.getLevel();
                String title = selectData.getSelClientValue();

                setItemSelectedState(title, viewPosition);
                mOptionViewDataManager.setAddMultiInventoryData(itemLevel, item.getSelName(), selectData);

                if (itemLevel + 1 <= mOptionViewDataManager.getLastLevel()) {
                    String selValue = String.format("'%s'", selectData.getSelValue());

                    // Post-increment compares the current count before it moves on.
                    if (optionSize++ == selectOptionList.size()) {
                        openedListIndex = viewPosition;
                        setNextTitleReady();
                        mOptionViewDataManager.sendSelectInventoryData(itemLevel, selValue, mJavascriptExecutor);
                        mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                    } else {
                        // Earlier levels are sent with a null executor.
                        mOptionViewDataManager.sendSelectInventoryData(itemLevel, selValue, null);
                    }

                    // Moves to the next group's list: one title plus one list further.
                    viewPosition = viewPosition + 2;
                } else {
                    if (mJavascriptExecutor != null)
                        mJavascriptExecutor.checkInventory(selectData.getSelNo());

                    // A last-level restore only sends the stored selections once the inventory
                    // check succeeds. It does not change title states.
                    mOptionCheckListener = new OptionCheckListener() {

                        @Override
                        public void checkResult(boolean isChecked) {

                            if (isChecked) {
                                mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                            }
                        }
                    };
                }

            }
        }
    }
}
