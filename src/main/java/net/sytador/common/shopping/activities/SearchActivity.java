/*
 * Collects a search term and hands it back to the caller. onCreate reads the keyword, hint,
 * ad-link and image-tracking extras, then waits for the medium animation delay before it wires the
 * input box, buttons and result grid and loads search history plus recommended words. Typing
 * triggers an autocomplete request. Its reply is merged with matching history entries,
 * deduplicated and shown with match offsets, and clearing the box goes back to history and
 * recommendations. A confirmed term is saved to history unless flagged as an ad-banner search,
 * then returned via setResult under "keyword". Image search opens a picker for a result and
 * forwards what it returns to the crop screen.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.adapter.SearchResultAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.itemdecoration.SearchItemDecoration;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SearchActivity extends EventBusActivity {
    /**
     * History entries from the comma-joined preference string, reversed so the last stored entry
     * comes first; cleared before each refill.
     */
    private final ArrayList<String> mKeywordHistoryList = new ArrayList<>();
    private EditText mSearchEdit;
    private ImageButton mGoSearchButton;
    private String mHint;
    private Button mSearchQrBtn;
    private ImageButton mImageSearchBtn;
    private ImageButton mSearchEditDelBtn;
    private RecyclerView mSearchRecyclerView;
    private SearchResultAdapter mRecyclerAdapter;
    private GridLayoutManager layoutManager;
    private int mSpanCount;

    /**
     * Last trimmed text typed in the box. It is both the key for history matching and the
     * highlight length passed to the adapter.
     */
    private String mSearchKeyword;
    /**
     * Raw comma-joined history string as read from preferences; whether it is blank after trimming
     * decides if the history section is shown.
     */
    private String mSearchWords;
    /**
     * Match offsets for the rows shown in the autocomplete list, in the same order as those rows;
     * -1 means the row does not contain the keyword.
     */
    private ArrayList<Integer> searchResultLocList;

    private String mKeyword;
    private String mAdLink;
    private String imagePV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter animation is set before super.onCreate, and finish() below turns off the exit
        // animation.
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.hold);
        // Passing null drops any saved state, so a recreated screen starts again from the
        // launching intent's extras only.
        super.onCreate(null);

        setContentView(R.layout.shopping_activity_search);

        mKeyword = getIntent().getStringExtra("keyword");
        mHint = getIntent().getStringExtra("hint");
        mAdLink = getIntent().getStringExtra("adLink");
        imagePV = getIntent().getStringExtra("imagePV");

        // Setup waits for the platform's medium animation time so the views are wired after the
        // fade-in. Until this runnable runs, mSearchEdit and the other views are still null and no
        // listeners are attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
                initListView();
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));

    }

    private void init() {

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.requestFocus();

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search. An empty box searches the current
                // hint instead, which is the hint extra or blank when a keyword extra was given.
                // Returning false leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    String searchInput = v.getText().toString();

                    if (TextUtils.isEmpty(searchInput)) {
                        searchInput = v.getHint().toString();
                    }

                    goSearch(searchInput, false);
                }
                return false;
            }
        });

        // The hint is cleared first. A keyword extra pre-fills the box with the cursor at its end;
        // only when there is none is the hint extra shown.
        mSearchEdit.setHint("");
        if (!TextUtils.isEmpty(mKeyword)) {
            mSearchEdit.setText(mKeyword);
            mSearchEdit.setSelection(mKeyword.length());
        } else if (!TextUtils.isEmpty(mHint)) {
            mSearchEdit.setHint(mHint);
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEdit, 0);

        // The watcher is added after the pre-fill, so the initial setText does not fire an
        // autocomplete request. That is also why the delete button's visibility is set by hand
        // just below.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mSearchEditDelBtn = (ImageButton) findViewById(R.id.search_delete_button);
        if (!TextUtils.isEmpty(mSearchEdit.getText())) {
            mSearchEditDelBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchEditDelBtn.setVisibility(View.GONE);
        }

        mGoSearchButton = (ImageButton) findViewById(R.id.search_button);
        mGoSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchInput = mSearchEdit.getText().toString();

                // With an empty box this button opens the ad link in the shopping web screen and
                // closes this one, and does nothing if there is no ad link. Unlike the IME path,
                // the hint is never searched here.
                if (TextUtils.isEmpty(searchInput)) {
                    if (!TextUtils.isEmpty(mAdLink)) {
                        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", mAdLink);
                        startActivity(webIntent);
                        finish();
                    }
                } else {
                    goSearch(searchInput, false);
                }
            }
        });

        mSearchQrBtn = (Button) findViewById(R.id.search_qrcode_btn);
        mSearchQrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent capture = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivity(capture);
            }
        });

        mImageSearchBtn = (ImageButton) findViewById(R.id.image_search_btn);
        mImageSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ImageSearchActivity.class);
                // Request code 12 is the one onActivityResult checks to pass the chosen image on
                // to cropping.
                startActivityForResult(intent, 12);
            }
        });

        mSearchRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Two-column vertical grid; the same layout manager is handed to the adapter.
        layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mSearchRecyclerView.setLayoutManager(layoutManager);
        mSearchRecyclerView.setHasFixedSize(false);
        mSearchRecyclerView.addItemDecoration(new SearchItemDecoration());
        // A word tapped in the adapter comes back through sendKeyword and is searched as a normal
        // search, so it is saved to history.
        mRecyclerAdapter = new SearchResultAdapter(this,layoutManager) {
            @Override
            public void sendKeyword(String searchInput) {
                goSearch(searchInput, false);
            }

        };

        mSearchRecyclerView.setAdapter(mRecyclerAdapter);
        mSearchRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Any touch-down on the list hides the keyboard. Returning false lets the touch
                // still reach the rows.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        mSearchEditDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and reloads history
                // and recommendations.
                if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                    mSearchEdit.setText("");
                }
            }
        });

        Button mCloseButton = (Button) findViewById(R.id.search_cancel_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No result is set before finishing, so the caller receives RESULT_CANCELED.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                finish();
            }
        });
    }

    //어댑터 초기화. 리스트 초기화
    private void initListView() {
        // Example: the stored string "a,b,c" becomes [c, b, a]. An empty string splits into one ""
        // element, so the list is never empty after this. That is why showRecommandListView checks
        // mSearchWords rather than the list.
        mKeywordHistoryList.clear(); // 리스트 초기화
        mSearchWords = PreferenceManager.getInstance(getApplicationContext()).getSearchKeyword();
        Collections.addAll(mKeywordHistoryList, mSearchWords.split(","));
        Collections.reverse(mKeywordHistoryList);
        loadRecommandWordList();
    }

    private void loadRecommandWordList() {
        try {
            // The recommended-keyword contents load asynchronously. The callback picks the element
            // for the device and site language, parses it as a JSON string array and keeps at most
            // 10 entries. If starting the load throws, the exception is printed and nothing is
            // shown.
            String contentsName = "ContentsRecommandSearchKeywordInfo2";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsLanguage.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsLanguage keywordContents = (ContentsLanguage) parsingObject;
                    ArrayList<String> data = null;
                    // A missing contents object or a null parse leaves data null, which
                    // showRecommandListView treats as no recommendations.
                    if (keywordContents != null) {
                        String deviceLan = PreferenceManager.getInstance(getApplicationContext()).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();
                        Type collectionType = new TypeToken<ArrayList<String>>() {
                        }.getType();
                        Gson gson = new Gson();
                        data = gson.fromJson(keywordContents.getContentsElement(deviceLan, siteLan), collectionType);


                        if(data!=null && data.size() > 0){
                            data = getDisplayList(data);
                        }
                    }

                    showRecommandListView(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list holding at most the first 10 items. For example, 15 items give items 0 to
     * 9 and 4 items give all 4. The input list is never modified.
     */
    private ArrayList<String> getDisplayList(ArrayList<String> data){
        ArrayList<String> returnList = new ArrayList<>();

        if(data.size() >= 10) {
            returnList.addAll(data.subList(0, 10));
        } else {
            returnList.addAll(data);
        }

        return returnList;
    }

    /**
     * Chooses which sections the adapter shows: history and recommendations together, or either
     * one alone, each capped at 10. When both are empty, setDisplayData is not called and the
     * adapter keeps its previous content.
     */
    protected void showRecommandListView(ArrayList<String> displayList) {

        mSearchBeforeListAdapter.clear();

        boolean hasSearchWord = false;
        boolean hasDisplayList = false;

        // 키워드 히스토리가 있는 경우  (.trim().length() > 0)
        if (mSearchWords.trim().length() > 0) {
            hasSearchWord = true;
        }

        // 추천 순위 리스트가 있는 경우
        if (displayList != null && displayList.size() > 0) {
            hasDisplayList = true;
        }

        // 리스트 표시
        if (hasSearchWord && hasDisplayList) {
            mRecyclerAdapter.setDisplayData(getDisplayList(mKeywordHistoryList), getDisplayList(displayList));
            mSpanCount = 1;
        } else if (hasSearchWord) {
            mRecyclerAdapter.setDisplayData(getDisplayList(mKeywordHistoryList), null);
            mSpanCount = 2;
        } else if (hasDisplayList) {
            mRecyclerAdapter.setDisplayData(null, getDisplayList(displayList));
            mSpanCount = 2;
        }
    }

    /**
     * Runs on every edit. It first shows the delete button for any non-empty text. Trimmed
     * non-blank text then starts an autocomplete request, while blank text reloads history and
     * recommendations. For example, "  " shows the delete button but reloads recommendations.
     */
    TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s)) {
                mSearchEditDelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchEditDelBtn.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(s.toString().trim())) {
                // mSearchKeyword must be set before the request, because onResult and
                // showSearchResultListView both read it.
                mSearchKeyword = s.toString().trim();
                requestAcKeywordSearchList(mSearchKeyword);
            } else {
                // 검색어 입력상자가 빈문자열일 때는 최근 검색어와 추천검색어 표시
                loadRecommandWordList();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void afterTextChanged(Editable s) {}
    };

    /**
     * 검색 실행 처리
     *
     * @param searchInput, adBanner
     */
    public void goSearch(String searchInput, Boolean adBanner) {
        // Whitespace-only input is ignored and leaves the screen open. adBanner is unboxed, so it
        // must not be null. The trimmed term is both saved and returned.
        if (!TextUtils.isEmpty(searchInput.trim())) {
            // 광고배너 클릭시는 검색어를 저장하지 않는다.
            if (!adBanner) {
                PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(searchInput.trim());
            }
            moveToGoodsListPage(searchInput.trim());
        }
    }

    /**
     * 키보드를 닫고 검색어를 결과로 전달
     *
     * @param searchInput
     */
    private void moveToGoodsListPage(String searchInput) {
        // The keyboard is hidden using the box's window token before the screen finishes.
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        sendResult(searchInput);
    }

    private void sendResult(String searchInput) {
        // Reuses the launching intent, so the caller gets its own extras back, with "keyword"
        // replaced by the searched term.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("keyword", searchInput);

        setResult(RESULT_OK, resultIntent);
        finish();
    }


    /**
     * ac 키워드 리스트 요청
     *
     * @param keyword
     */
    private void requestAcKeywordSearchList(String keyword) {
        // onResult drops a reply whose keyword is no longer the text in the box, so a late reply
        // for older text never replaces the current list.
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch");
        // The request body carries only the typed keyword. The request is tagged with this
        // activity below so onDestroy can cancel it.
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("keyword", keyword);

        GsonRequest<KeywordSearchDataList> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList.class,
                openApiURL,
                jObject,
                new GsonResponseListener<KeywordSearchDataList>(getApplicationContext()) {
                    @Override
                    public void onResult(KeywordSearchDataList keywordSearchDataList) {
                        // 기타 알림 케이스 처리
                        if (!keywordSearchDataList.isExistNotice() && keyword.equals(mSearchEdit.getText().toString().trim())) {
                            ArrayList<String> searchWordList = new ArrayList<>();
                            if (!TextUtils.isEmpty(mSearchWords)) {
                                // mSearchKeyword equals keyword here, because the check above
                                // matched the current box text and the watcher stores that same
                                // trimmed text.
                                searchWordList.addAll(getSearchHistoryResultList(mSearchKeyword, mKeywordHistoryList));
                            }
                            if (keywordSearchDataList.getKeywordList() != null) {
                                searchWordList.addAll(keywordSearchDataList.getKeywordList());
                            }
                            if (searchWordList.size() > 0) {
                                showSearchResultListView(getDeduplicatedList(searchWordList));
                            }
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // Any network failure shows the error dialog for this screen; the
                        // displayed list is left as it was.
                        showNetworkErrorDialog(SearchActivity.this);
                    }
                });
        gsonRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * Header adapter that reuses convertView when it is given and otherwise inflates a header text
     * view, then shows the caption.
     */
    AListViewWithHeaderAdapter mSearchBeforeListAdapter = new AListViewWithHeaderAdapter() {

        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {
            TextView header = (TextView) convertView;
            if (header == null) {
                header = (TextView) getLayoutInflater().inflate(R.layout.shopping_item_search_header, null);
            }
            header.setText(caption);
            return header;
        }
    };

    protected void showSearchResultListView(ArrayList<String> displayList) {

        // Offsets are recomputed from the final deduplicated list, so they line up with
        // displayList as long as it has no empty strings, which the position method skips. The
        // keyword length lets the adapter size each highlight from its offset.
        searchResultLocList = new ArrayList<>();
        searchResultLocList.addAll(getSearchHistoryResultPositionList(mSearchKeyword, displayList));

        mRecyclerAdapter.setResultData(displayList, searchResultLocList, mSearchKeyword.length());

    }

    //중복 삭제
    private ArrayList<String> getDeduplicatedList(ArrayList<String> list) {
        ArrayList<String> returnList = new ArrayList<>();

        // A LinkedHashSet drops duplicates and keeps the first-seen order, e.g. ["a","b","a"]
        // gives ["a","b"].
        LinkedHashSet<String> hashSet = new LinkedHashSet<>(list);

        Iterator iterator = hashSet.iterator();

        while (iterator.hasNext()) {
            returnList.add((String) iterator.next());
        }

        return returnList;
    }

    // 최근 키워드 검색 결과 리스트를 return (입력한 키워드가 있는)
    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<String> wordList) {
        // Wrapping the escaped keyword in ".*" makes matches() accept it anywhere in the word. The
        // stored offset comes from indexOf on the unescaped keyword; for example, "bag" in "red
        // bag" gives 4. The offsets written to searchResultLocList here are replaced when
        // showSearchResultListView recomputes them.
        ArrayList<String> searchResultList = new ArrayList<>();
        searchResultLocList = new ArrayList<>();

        String escapedKeyword = AppUtils.escapeKeyword(keyword);

        for (String word : wordList) {
            if (word.matches(".*" + escapedKeyword + ".*")) {
                searchResultList.add(word);
                searchResultLocList.add(word.indexOf(keyword));
            }
        }
        return searchResultList;
    }

    // 최근 키워드 검색 결과 리스트 포지션을 return (입력한 키워드와의 매칭 위치)
    private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> wordList) {

        // Adds one entry per non-empty word: its match offset, or -1 if there is no match. For
        // example, "sh" over [shoes, hat] gives [0, -1].
        ArrayList<Integer> searchResultPosList = new ArrayList<>();

        String escapedKeyword = AppUtils.escapeKeyword(keyword);

        for (String word : wordList) {
            if (!TextUtils.isEmpty(word)) {
                if (word.matches(".*" + escapedKeyword + ".*")) {
                    searchResultPosList.add(word.indexOf(keyword));
                } else {
                    searchResultPosList.add(-1);
                }
            }
        }
        return searchResultPosList;
    }


    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so a late autocomplete reply cannot
        // reach views after the screen is destroyed.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the image search code, the picked URI, any "searchHistory" bundle and the imagePV
        // extra are passed to ImageCropActivity. This screen then finishes, so going back skips
        // it. data is assumed non-null with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 12:

                    Intent intent = new Intent(getApplicationContext(), ImageCropActivity.class);
                    if (data.getData() != null) {
                        intent.setData(data.getData());
                    }

                    if (data.getExtras() != null && data.getExtras().getParcelable("searchHistory") != null) {
                        intent.putExtra("searchHistory", (Bundle) data.getExtras().getParcelable("searchHistory"));
                    }

                    if (!TextUtils.isEmpty(imagePV)) {
                        intent.putExtra("imagePV", imagePV);
                    }

                    startActivity(intent);

                    finish();
                    break;
            }
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // Clears the tracking data with empty values whatever setTrackingData is.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", "");
    }

    @Override
    public void finish() {
        super.finish();
        // Disables the exit animation on every finish, including after a returned search or an
        // opened ad link.
        overridePendingTransition(0, 0);
    }
}
