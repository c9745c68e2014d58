/*
 * Search header for inner screens, with a side menu button, a home button, a read-only search box,
 * and text and image search buttons. Suggestions load only when the owner calls loadSearchBoxAD,
 * and setSearchBoxAD then stores the chosen one as both the box text and the box's tag. That tag
 * is the only shared state: searchOnClick and startSearchActivity read it back to decide where to
 * go, and act as if there is no suggestion until it is set. Unlike the home header, this view does
 * not register on an event bus or show login state.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.SearchBoxKeyword;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainSearchHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Suggestion type codes. setSearchBoxAD separates AD from every other type, while
     * searchOnClick acts only on these three.
     */
    private static final String TYPE_LC = "LC";
    private static final String TYPE_KW = "KW";
    private static final String TYPE_AD = "AD";

    private ImageButton mSideBtn;
    private ImageButton mHomeBtn;
    private EditText mSearchEdit;

    private ImageButton mSearchBtn;
    private ImageButton mImageSearchBtn;

    public MainSearchHeaderView(Context context) {
        super(context);
        init();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, this, true);
        mSideBtn = findViewById(R.id.home_left_menu_button);
        mHomeBtn = findViewById(R.id.home_q_button);
        mSearchEdit = findViewById(R.id.search_input_edit);
        // The field cannot be typed into. Focus acts as a tap and is cleared at once, so a later
        // tap fires the listener again.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchEdit.clearFocus();
                    startSearchActivity();
                }
            }
        });

        mSearchBtn = findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mImageSearchBtn = findViewById(R.id.image_search_btn);
        mImageSearchBtn.setOnClickListener(this);
        mHomeBtn.setOnClickListener(this);
    }

    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }

    /**
     * The constructor does not call this, so the box shows no suggestion until the owner does.
     * Only a non-empty list for the device and site language is applied, and exceptions raised
     * while making the request are only printed.
     */
    public void loadSearchBoxAD() {
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo2";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents_SearchBoxAD.json", SearchBoxKeywordList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                    SearchBoxKeywordList data = (SearchBoxKeywordList) parsingObject;
                    if (data != null) {
                        String deviceLan = PreferenceManager.getInstance(getContext()).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();
                        ArrayList<SearchBoxKeyword> adDatas = data.getTotalList(deviceLan, siteLan);
                        if (adDatas != null && adDatas.size() > 0) {
                            setSearchBoxAD(adDatas);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSearchBoxAD(ArrayList<SearchBoxKeyword> keywordList) {
        ArrayList<SearchBoxKeyword> aKeywordList = new ArrayList<>();
        ArrayList<SearchBoxKeyword> bKeywordList = new ArrayList<>();

        Random rnd = new Random();
        // A draw from 0 to 9 chooses the group. Draws below 7 show a non-AD suggestion, about 7 in
        // 10 of the time, and draws from 7 to 9 show an AD one. Example: a draw of 8 with two AD
        // entries shows one of those two at random.
        int ab = rnd.nextInt(10);

        int kwlcCount = 0;
        int adCount = 0;
        int searchFieldAdIndex;

        for (SearchBoxKeyword keyword : keywordList) {
            if (keyword.getType().equals(TYPE_AD)) {
                adCount++;
                bKeywordList.add(keyword);
            } else {
                kwlcCount++;
                aKeywordList.add(keyword);
            }
        }
        // An empty group is never drawn from. With no non-AD entries the AD branch is forced, and
        // with no AD entries the other branch is forced. The caller only passes a non-empty list,
        // so at least one group has entries.
        if (kwlcCount == 0) {
            ab = 9;
        }
        if (adCount == 0) {
            ab = 0;
        }

        if (ab < 7) {
            searchFieldAdIndex = rnd.nextInt(aKeywordList.size());
            mSearchEdit.setText(aKeywordList.get(searchFieldAdIndex).getTitle());
            // The tag keeps the whole suggestion so later clicks can read its type and link.
            mSearchEdit.setTag(aKeywordList.get(searchFieldAdIndex));
        } else {
            searchFieldAdIndex = rnd.nextInt(bKeywordList.size());
            mSearchEdit.setText(bKeywordList.get(searchFieldAdIndex).getTitle());
            mSearchEdit.setTag(bKeywordList.get(searchFieldAdIndex));
        }
    }

    /**
     * Returns whether a screen was started: false before a suggestion is set, or when its type is
     * blank or unknown.
     */
    protected boolean searchOnClick() {
        SearchBoxKeyword adKeyword = (SearchBoxKeyword) mSearchEdit.getTag();
        if (adKeyword == null || TextUtils.isEmpty(adKeyword.getType())) {
            return false;
        }
        String type = adKeyword.getType();
        switch (type) {
            case TYPE_KW:
                // A KW suggestion is also saved as the search keyword before the results screen
                // opens.
                PreferenceManager.getInstance(getContext()).setSearchKeyword(adKeyword.getTitle());
                startSearchKeywordActivity(adKeyword.getTitle());
                return true;
            case TYPE_LC:
                // The link serves as the category code for both the name lookup and the category
                // screen, with position -1.
                String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", adKeyword.getLink(), adKeyword.getTitle());
                startSearchCategoryActivity(multiName, adKeyword.getLink(), -1);
                return true;
            case TYPE_AD:
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", adKeyword.getLink());
                getContext().startActivity(webIntent);
                return true;
        }
        return false;
    }

    private void startSearchCategoryActivity(String multiName, String gdlcCode, int groupPosition) {
        Intent categoryIntent = new Intent(getContext(), SearchCategoryActivity.class);
        SearchInfo search = new SearchInfo(String.valueOf(groupPosition), gdlcCode, multiName);
        categoryIntent.putExtra("searchHistory", search);
        getContext().startActivity(categoryIntent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

    private void goHomeActivity() {
        Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing main screen in the task and closes the
        // screens above it, instead of stacking a new one.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    public void startSearchActivity() {
        SearchBoxKeyword adData = null;
        // Hint and adLink are added only when the tag holds a suggestion; otherwise only the
        // imagePV extra is sent. The view's context must be an Activity.
        if (mSearchEdit.getTag() instanceof SearchBoxKeyword) {
            adData = (SearchBoxKeyword) mSearchEdit.getTag();
        }
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("imagePV", "2343");
        if (adData != null) {
            searchIntent.putExtra("adLink", adData.getLink());
            searchIntent.putExtra("hint", adData.getTitle());
        }
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    public void startSearchActivity(String keyword) {
        // Sends the given text under the keyword extra instead of hint, and adds no ad link.
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("keyword", keyword);
        searchIntent.putExtra("imagePV", "2343");
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {
        if (view == mSearchBtn) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
            // Tracking data is reset first. If a screen was started and this view sits in a
            // SearchCategoryActivity, that category screen then finishes.
            if (searchOnClick() && getContext() instanceof SearchCategoryActivity) {
                ((Activity) getContext()).finish();
            }
        } else if (view == mImageSearchBtn) {
            PreferenceManager.getInstance(getContext()).setTrackingData("", "");
            // Uses the same request code, 12, as the home header's image search.
            Intent intent = new Intent(getContext(), ImageSearchActivity.class);
            ((Activity) getContext()).startActivityForResult(intent, 12);
        } else if (view == mHomeBtn) {
            goHomeActivity();
        }
    }
}
