/*
 * Home screen header that shows sign-in or account state and a search box that rotates through
 * suggestions loaded from server contents. The constructor inflates the layout, wires click and
 * focus listeners and requests the suggestion list from ContentsManager. When the list arrives,
 * startDisplayAd picks one entry at random into mCurrentAdData and shows its title in the
 * read-only search box. The search field, the search button and the account views then read
 * mCurrentAdData or the login data to choose which activity to open. Login state comes in through
 * setLoginState, called either directly or from onEvent when the bus posts refresh_login_info.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchBoxKeyword;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;

public class HomeHeaderView extends RelativeLayout implements View.OnClickListener {

    /**
     * Suggestion type codes compared with SearchBoxKeyword.getType(): LC opens a category, KW
     * opens a keyword search, and AD opens a web page at the suggestion's link.
     */
    private static final String TYPE_LC = "LC";
    private static final String TYPE_KW = "KW";
    private static final String TYPE_AD = "AD";

    private ImageButton mLeftMenu;
    private EditText mSearchEdit;

    private ImageButton mLogo;
    private ImageButton mGradeIcon;
    private ImageButton mQprimeIcon;
    private TextView mSignText;
    private TextView mUserInfoText;
    private ImageButton mSearchBtn;
    private ImageButton mImageSearchBtn;

    /**
     * Suggestions for the current device and site language. Only the contents callback sets this,
     * and it stays null until that callback runs.
     */
    private ArrayList<SearchBoxKeyword> adDatas;

    /**
     * Suggestion now shown in the search box. It is null until startDisplayAd first picks one, and
     * while it is null the search button opens nothing.
     */
    private SearchBoxKeyword mCurrentAdData;
    /**
     * Records whether the last setLoginState call received login data.
     */
    private boolean isLogin;

    public HomeHeaderView(Context context) {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_home_header, this, true);
        // Registers so that onEvent receives refresh_login_info broadcasts. onDetachedFromWindow
        // unregisters it and onAttachedToWindow registers it again.
        EventBus.getDefault().register(this);

        mLogo = findViewById(R.id.qoo10_logo);
        mGradeIcon = findViewById(R.id.user_grade_icon);
        mQprimeIcon = findViewById(R.id.user_qprime_icon);
        mSignText = findViewById(R.id.sign_text);
        mSignText.setText(getContext().getString(R.string.sign_in) + " / " + getContext().getString(R.string.sign_in_register));
        mUserInfoText = findViewById(R.id.user_info_text);

        mSearchBtn = findViewById(R.id.search_btn);
        mImageSearchBtn = findViewById(R.id.image_search_btn);

        mSignText.setOnClickListener(this);
        mUserInfoText.setOnClickListener(this);
        mGradeIcon.setOnClickListener(this);
        mQprimeIcon.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mImageSearchBtn.setOnClickListener(this);

        mLeftMenu = findViewById(R.id.home_left_menu_button);
        mSearchEdit = findViewById(R.id.search_input_edit);
        // With no input type and no key listener the field cannot be typed into, so it only
        // displays a suggestion and behaves like a button.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focus stands in for a tap. Clearing it at once means the next tap changes focus
                // again and fires this listener again.
                if (hasFocus) {
                    mSearchEdit.clearFocus();
                    String keyword = ((TextView) v).getText().toString();
                    // A non-empty box means a suggestion is shown, so its title is passed as the
                    // hint along with the current link. The link is empty when no suggestion
                    // object is set.
                    if (!TextUtils.isEmpty(keyword)) {
                        String link = "";
                        if (mCurrentAdData != null) {
                            link = mCurrentAdData.getLink();
                        }
                        startSearchActivity(keyword, link);
                    } else {
                        startSearchActivity();
                    }
                }
            }
        });

        // Runs after every view is bound, because the callback may write to the search field
        // through startDisplayAd.
        loadKeywordContents();
    }

    private void loadKeywordContents() {
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo2";
            // Only a non-null, non-empty list for the device and site language replaces adDatas
            // and shows a suggestion. An empty result leaves the box as it was.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents_SearchBoxAD.json", SearchBoxKeywordList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    SearchBoxKeywordList data = (SearchBoxKeywordList) parsingObject;
                    if (data != null) {
                        String deviceLan = PreferenceManager.getInstance(getContext()).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();
                        adDatas = data.getTotalList(deviceLan, siteLan);
                        if (adDatas != null && adDatas.size() > 0) {
                            startDisplayAd();
                        }
                    }
                }
            });
        } catch (Exception e) {
            // An exception raised while making the request is only printed, and the header keeps
            // working with no suggestion.
            e.printStackTrace();
        }
    }

    public ImageButton getLogo() {
        return mLogo;
    }

    @Override
    public void onClick(View v) {
        // Every click resets tracking data to empty strings first, including clicks that lead to
        // no action below.
        PreferenceManager.getInstance(getContext()).setTrackingData("", "");

        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();

        if (v == mSignText) {
            String linkUrl = CommApplication.sApplicationInfo.getLoginUrl();
            popupActivity(linkUrl);
        } else if (v == mUserInfoText) {
            Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
            qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(qboxIntent);
        } else if (v == mGradeIcon) {
            // The tag holds the path stored by setGradeIcon, and an empty tag (grades V2 and N1)
            // leaves the icon with no action. Example: for grade V1, a click opens the web site
            // URL followed by the Funzone reward path.
            if (!TextUtils.isEmpty((String) v.getTag())) {
                String url = webServerUrl + v.getTag();
                popupActivity(url);
            }
        } else if (v == mQprimeIcon) {
            String url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            popupActivity(url);
        } else if (v == mSearchBtn) {
            // Acts on the suggestion currently shown, and a type other than the three codes opens
            // nothing. A KW suggestion is also saved as the search keyword before the results
            // screen opens.
            if (mCurrentAdData != null) {
                String type = mCurrentAdData.getType();
                switch (type) {
                    case TYPE_KW:
                        PreferenceManager.getInstance(getContext()).setSearchKeyword(mCurrentAdData.getTitle());
                        startSearchKeywordActivity(mCurrentAdData.getTitle());
                        break;
                    case TYPE_LC:
                        // The link serves as the category code for both the name lookup and the
                        // category screen.
                        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", mCurrentAdData.getLink(), mCurrentAdData.getTitle());
                        startSearchCategoryActivity(multiName, mCurrentAdData.getLink(), -1);
                        break;
                    case TYPE_AD:
                        popupActivity(mCurrentAdData.getLink());
                        break;
                }
            }
        } else if (v == mImageSearchBtn) {
            // The view's context must be an Activity, because the result goes back to it under
            // request code 12.
            Intent intent = new Intent(getContext(), ImageSearchActivity.class);
            ((Activity) getContext()).startActivityForResult(intent, 12);
        }
    }

    private void startSearchCategoryActivity(String multiName, String gdlcCode, int groupPosition) {
        Intent categoryIntent = new Intent(getContext(), SearchCategoryActivity.class);
        // Position, code and name are wrapped in a SearchInfo passed under the searchHistory
        // extra. The one caller here passes -1 as the position.
        SearchInfo search = new SearchInfo(String.valueOf(groupPosition), gdlcCode, multiName);
        categoryIntent.putExtra("searchHistory", search);
        getContext().startActivity(categoryIntent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }

    /**
     * Runs through EventBus while this view is registered, and every other event name is ignored.
     * The login data is read again from preferences, not taken from the event.
     */
    public void onEvent(QshoppingEventObj event) {
        if (event.getmEventMethodName().equals("refresh_login_info")) {
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            setLoginState(loginInfo);
        }
    }

    public void setLoginState(LoginInfoData loginInfo) {
        // Null login data means signed out: the sign-in text shows, and the account text and both
        // icons hide. Otherwise the name and both icons are updated from the same object.
        this.isLogin = loginInfo != null;
        if (isLogin) {
            mSignText.setVisibility(View.GONE);
            mUserInfoText.setVisibility(View.VISIBLE);
            setUserName(loginInfo);
            setGradeIcon(loginInfo.isMember(), loginInfo.getUserGrade());
            setQprimeIcon(loginInfo.isPrimeClubUser(), loginInfo.getUserGrade());
        } else {
            mSignText.setVisibility(View.VISIBLE);
            mUserInfoText.setVisibility(View.GONE);
            mGradeIcon.setVisibility(View.GONE);
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    private void setUserName(LoginInfoData loginInfo) {
        if (loginInfo != null) {
            String reviewGrade = loginInfo.getReviewerGrade();
            String userId = loginInfo.getUserName();
            // Display name is chosen in this order: the reviewer panname when both it and the
            // reviewer grade are set, then the user name, then the email. If all of them are
            // empty, the text keeps whatever it showed before.
            if (!TextUtils.isEmpty(reviewGrade) && !TextUtils.isEmpty(loginInfo.getReviewerPanname())) {
                userId = loginInfo.getReviewerPanname();
            }
            if (TextUtils.isEmpty(userId)) {
                userId = loginInfo.getUserEmail();
            }

            if (!TextUtils.isEmpty(userId)) {
                SpannableString displayText = new SpannableString(userId);
                // The whole name is bold, and EXCLUSIVE_EXCLUSIVE stops the bold style from
                // spreading to text inserted at either end.
                displayText.setSpan(new StyleSpan(Typeface.BOLD), 0, userId.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mUserInfoText.setText(displayText);
            }
        }
    }

    private void setGradeIcon(boolean isMemberKind, String grade) {
        int tagImage = 0;
        String tag = "";
        // A null grade becomes empty so the comparisons below never see null.
        if (TextUtils.isEmpty(grade))
            grade = "";
        // Only members get an icon. V1 (gold) and R1 (silver) also get the reward path as a tag,
        // V2 (VIP) and N1 (green) get an empty tag, and any other grade hides the icon.
        if (isMemberKind) {
            if (grade.equals("V1")) {
                tagImage = R.drawable.comm_tag_gold;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("V2")) {
                tagImage = R.drawable.comm_tag_vip;
            } else if (grade.equals("R1")) {
                tagImage = R.drawable.comm_tag_silver;
                tag = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("N1")) {
                tagImage = R.drawable.comm_tag_green;
            }
        }

        // Zero means no grade matched. The icon then hides and keeps its old tag, which it cannot
        // act on while hidden.
        if (tagImage != 0) {
            mGradeIcon.setVisibility(View.VISIBLE);
            mGradeIcon.setImageResource(tagImage);
            mGradeIcon.setTag(tag);
        } else {
            mGradeIcon.setVisibility(View.GONE);
        }
    }

    private void setQprimeIcon(boolean isQprime, String grade) {
        // Shown only for prime users whose grade is not V2, and writing "V2".equals this way also
        // handles a null grade.
        if (isQprime && !"V2".equals(grade)) {
            mQprimeIcon.setVisibility(View.VISIBLE);
        } else {
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The view's context must be an Activity, because the result comes back to it under
     * SEARCH_REQUEST_CODE. The shown text becomes the hint and the suggestion's link becomes the
     * adLink extra.
     */
    public void startSearchActivity(String keyword, String link) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("hint", keyword);
        searchIntent.putExtra("adLink", link);
        searchIntent.putExtra("imagePV", "2364");
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }


    /**
     * Opens the same search screen with no hint or link; the focus listener uses it when the box
     * is empty.
     */
    public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("imagePV", "2364");
        ((Activity) getContext()).startActivityForResult(searchIntent, CommMainBaseActivity.SEARCH_REQUEST_CODE);
    }

    public ImageButton getLeftButton() {
        return mLeftMenu;
    }

    public void startDisplayAd() {
        // Does nothing until suggestions have loaded.
        if (adDatas == null || adDatas.size() <= 0) {
            return;
        }

        // currentIndex stays -1 when nothing is shown yet or when the shown item is no longer in a
        // replaced list, and then the first roll is always kept.
        int currentIndex = -1;
        if (mCurrentAdData != null) {
            currentIndex = adDatas.indexOf(mCurrentAdData);
        }

        Random rnd = new Random();
        int nextIndex = rnd.nextInt(adDatas.size());
        // Rolls once more only if the first roll hit the suggestion already shown, so a repeat is
        // less likely but still possible. Example: with 3 suggestions and index 1 shown, a first
        // roll of 1 causes a second roll, which may return 1 again. With a single suggestion the
        // same one always comes back.
        if (nextIndex == currentIndex) {
            nextIndex = rnd.nextInt(adDatas.size());
        }
        mCurrentAdData = adDatas.get(nextIndex);

        displayAd();
    }

    private void displayAd() {
        if (mCurrentAdData != null) {
            mSearchEdit.setText(mCurrentAdData.getTitle());
        }
    }

    /**
     * Registers again when the header is attached anew after a detach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * Leaves the bus, so a closed screen is not kept alive by it.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    public void onResumeActiviry() {
        // Lets the host rotate the suggestion each time it resumes.
        startDisplayAd();
    }
}
