/*
 * Shows a dimmed share dialog for a product or special page and sends the share to a social app, a
 * web share page, a chooser dialog or the clipboard. onResume parses the "data" extra into
 * mShareData, fills the card, and on first entry requests a short URL with code "U" so the copy
 * field can show it. Each share button requests a short URL for its own code, and the response is
 * passed to sendMsg, which dispatches on that code. When the parent activity is
 * ShoppingWebActivity, no request is made: the page is asked for share info, and the result comes
 * back through setChangeShareData, which reuses selectedSnsCode. The callbacks read and update the
 * shared fields mShareData, mApiContentsText, selectedSnsCode, isCopyApiCall and mAfterCopyApiUrl.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ShareInfoData;
import net.sytador.common.jsonentity.ShareShortUrlData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * SNS 공유 기능 화면
 *
 * @see ShareActivity#TYPE_NORMAL
 * @see ShareActivity#TYPE_SPECIAL
 */
public class ShareActivity extends Activity {
    /**
     * Values for the "type" intent extra. A value of 2 selects the special layout and the
     * contentsImage2/contentsText2 views; any other value selects the product layout.
     */
    public static int TYPE_SPECIAL = 2;
    public static int TYPE_NORMAL = 1;

    /**
     * Holds the application context rather than the activity; it is used here only for
     * package-name checks.
     */
    private Context mContext;

    /**
     * Read from the intent in both onCreate and onResume, falling back to TYPE_NORMAL when the
     * extra is absent.
     */
    private int TYPE = TYPE_NORMAL;

    private FrameLayout mWholeLayout;
    private LinearLayout mContenstLayout;
    private ImageView mContentsImage;
    private TextView mContentsText;
    private TextView mExplainText;
    private RelativeLayout mCuratorAfterLayout;
    private ImageView mProfileImage;
    private TextView mCuratorText;
    private TextView mCopyUrlText;
    private Button mBtnJoin;
    private Button mBtnCopy;
    private ImageButton mBtnClose;

    private LinearLayout mItemPriceLayout;
    private TextView mItemPriceText;
    private LinearLayout mCuratorPriceLayout;
    private TextView mCuratorPriceText;
    private LinearLayout mLive10ReferralLayout;
    private TextView mRewardPriceText;
    private TextView mRewardTitleText;
    private TextView mAffMsgText;
    private TextView mRewardInfoText;
    private LinearLayout mProgramTitleLayout;

    private ImageButton btnLine;
    private ImageButton btnQtalk;
    private ImageButton btnFacebook;
    private ImageButton btnTwitter;
    private ImageButton btnEtc;
    private ImageButton btnWeibo;
    private ImageButton btnQQ;
    /**
     * Parsed share payload. onResume sets it before the dialog can be tapped, and
     * setChangeShareData replaces it. The share listener, sendMsg and startQtalkSend all read it
     * without a null check.
     */
    private ShareInfoData mShareData;
    private String keyword;
    /**
     * Title followed by one trailing space, so appending a URL gives "title url".
     */
    private String mApiContentsText;

    private ImageView mLoadingAnimationView;
    private AnimationDrawable mLoadingAnim;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Short URL from the most recent GetShareShortUrl2 response, whatever its sns code.
     */
    private String mAfterApiUrl;
    /**
     * Refreshed from stored login info on every share tap and every setUserInfoContentsView call.
     * When no login info is stored, it keeps its previous value.
     */
    private boolean isAffiliate = false;
    /**
     * Short URL shown in the copy field. Responses write it only while isCopyApiCall is false, and
     * onResume redisplays it once the copy request has finished.
     */
    private String mAfterCopyApiUrl;
    /**
     * Set to true only by the "U" branch of sendMsg. After that, onResume stops requesting a new
     * short URL and responses no longer overwrite mAfterCopyApiUrl.
     */
    private boolean isCopyApiCall = false;
    /**
     * Last requested sns code. setChangeShareData needs it because the page's answer arrives
     * later, with no code attached.
     */
    private String selectedSnsCode;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so that every getString and getResources call in this activity
        // resolves in the language chosen by LanguageContextWrapper.
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share);

        mContext = getApplicationContext();

        // A 0.75 dim behind the window and no window animation, together with the finish override,
        // make the dialog appear and close without transitions.
        getWindow().getAttributes().dimAmount = 0.75f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setWindowAnimations(0);

        // Registers this activity on the application's activity stack; onDestroy removes the entry
        // again.
        CommApplication.addStack(this);

        mWholeLayout = (FrameLayout) findViewById(R.id.whole_layout);
        mContenstLayout = (LinearLayout) findViewById(R.id.contents_layout);
        mBtnClose = (ImageButton) findViewById(R.id.btnClose);
        // All three views share one listener, but it finishes only for the backdrop and the close
        // button. Taps on the card are caught by its own listener and do nothing, so they never
        // reach the backdrop and close the dialog.
        mWholeLayout.setOnClickListener(closeButtonClickListener);
        mContenstLayout.setOnClickListener(closeButtonClickListener);
        mBtnClose.setOnClickListener(closeButtonClickListener);

        // Read here because the type decides which image and text view ids are looked up on the
        // next lines.
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);
        mContentsImage = (ImageView) findViewById(TYPE == TYPE_NORMAL ? R.id.contentsImage1 : R.id.contentsImage2);
        mContentsText = (TextView) findViewById(TYPE == TYPE_NORMAL ? R.id.contentsText1 : R.id.contentsText2);
        // Lets the title scroll inside its own box when it is longer than the view.
        mContentsText.setMovementMethod(ScrollingMovementMethod.getInstance());
        mContentsText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from taking over a drag so the text can scroll. Returning false
                // still lets the TextView handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        mExplainText = (TextView) findViewById(R.id.contentsText);
        mCuratorAfterLayout = (RelativeLayout) findViewById(R.id.curatorAfterLayout);
        mProfileImage = (ImageView) findViewById(R.id.curatorProfileImage);
        mCuratorText = (TextView) findViewById(R.id.curatorText);
        mBtnJoin = (Button) findViewById(R.id.btnJoin);
        mBtnJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A logged-out user is sent to the login page; a logged-in user goes to reviewer
                // registration. In both cases startWebPage also closes this dialog.
                boolean login = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();
                String url = "";
                if (!login) {    // not login
                    url = CommApplication.sApplicationInfo.getLoginUrl();
                } else {
                    url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/My/RegisterReviewer.aspx";
                }
                startWebPage(url);
            }
        });
        //Live10 Curator Program Reward
        mCuratorPriceLayout = (LinearLayout) findViewById(R.id.curator_price_layout);
        mItemPriceLayout = (LinearLayout) findViewById(R.id.itemPriceLayout);
        mProgramTitleLayout = (LinearLayout) findViewById(R.id.program_title_layout);
        mItemPriceText = ((TextView) findViewById(R.id.item_price_text));
        mCuratorPriceText = ((TextView) findViewById(R.id.curator_price_text));
        mRewardInfoText = (TextView) findViewById(R.id.rewards_info_text);
        mLive10ReferralLayout = (LinearLayout) findViewById(R.id.live10_referral_layout);
        mRewardPriceText = ((TextView) findViewById(R.id.live10_referral_text));
        mRewardTitleText = ((TextView) findViewById(R.id.reward_title_text));
        mAffMsgText = ((TextView) findViewById(R.id.aff_msg));
        mCopyUrlText = ((TextView) findViewById(R.id.copy_url_text));
        mBtnCopy = (Button) findViewById(R.id.copy_btn);
        mBtnCopy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Copies whatever the field shows at tap time. That is the long share URL until
                // the first "U" response replaces it with the short URL.
                AppUtils.copyClipboard(getApplicationContext(), mCopyUrlText.getText().toString());
                Toast toast = Toast.makeText(getApplicationContext(), R.string.clipboard_text_copy, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        });

        mProgramTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The program title row opens the how-to page in the web activity and closes the
                // dialog.
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/SNS/CuratorHowto.aspx";
                startWebPage(url);
            }
        });
        // These two package names use the CN variants of the chat and "etc" buttons; every other
        // package uses the default ids.
        if (mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || mContext.getPackageName().equals("com.m18.mobile.android")) {
            btnQtalk = (ImageButton) findViewById(R.id.btnShareQtalkCN);
            btnEtc = (ImageButton) findViewById(R.id.btnShareEtcCN);
        } else {
            btnQtalk = (ImageButton) findViewById(R.id.btnShareQtalk);
            btnEtc = (ImageButton) findViewById(R.id.btnShareEtc);
        }
        btnFacebook = (ImageButton) findViewById(R.id.btnShareFaceBook);
        btnTwitter = (ImageButton) findViewById(R.id.btnShareTwitter);
        btnLine = (ImageButton) findViewById(R.id.btnShareLine);
        // QQ and Weibo come only from the CN button layout. They get listeners in every build, but
        // that layout is made visible only for the two packages checked further down.
        btnQQ = (ImageButton) findViewById(R.id.btnShareQQCN);
        btnWeibo = (ImageButton) findViewById(R.id.btnShareWeiboCN);

        mLoadingAnimationView = (ImageView) findViewById(R.id.loadingAnimationView);
        mLoadingAnimationView.setBackgroundResource(R.drawable.qbox_loading_anim);
        // The loading animation keeps running until stopLoadingView hides it, either after a
        // short-URL response or straight away when the parent is the web activity.
        mLoadingAnim = (AnimationDrawable) mLoadingAnimationView.getBackground();
        mLoadingAnim.start();

        btnQtalk.setOnClickListener(shareButtonClickListener);
        btnFacebook.setOnClickListener(shareButtonClickListener);
        btnTwitter.setOnClickListener(shareButtonClickListener);
        btnLine.setOnClickListener(shareButtonClickListener);
        btnEtc.setOnClickListener(shareButtonClickListener);
        btnQQ.setOnClickListener(shareButtonClickListener);
        btnWeibo.setOnClickListener(shareButtonClickListener);

        // Case 2 is TYPE_SPECIAL. Any other type, including unknown values, shows the product
        // layout.
        switch (TYPE) {
            case 2:
                findViewById(R.id.layoutProduct).setVisibility(View.GONE);
                findViewById(R.id.layoutSpecial).setVisibility(View.VISIBLE);
                break;

            default:
                findViewById(R.id.layoutProduct).setVisibility(View.VISIBLE);
                findViewById(R.id.layoutSpecial).setVisibility(View.GONE);
                break;
        }

        // Swaps the default button row for the CN row, which holds the QQ and Weibo buttons.
        if (mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || mContext.getPackageName().equals("com.m18.mobile.android")) {
            findViewById(R.id.btnLayoutCN).setVisibility(View.VISIBLE);
            findViewById(R.id.btnLayout).setVisibility(View.GONE);
        }

        // For the sg package, only the Line button is hidden; the rest of the row stays.
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.sg")) {
            //싱가폴 사이트는 라인항목 숨기기
            btnLine.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener closeButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Compares by reference with the stored views, so a click on mContenstLayout falls
            // through without finishing.
            if (v == mWholeLayout || v == mBtnClose) {
                finish();
            }
        }
    };

    private View.OnClickListener shareButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Refreshes the affiliate flag from stored login info before the request is made.
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if (loginInfoData != null) {
                isAffiliate = loginInfoData.isAffiliateUser();
            }

            // The share URL is rebuilt from mShareData on each tap, so a payload replaced by
            // setChangeShareData is picked up on the next tap.
            String shareUrl = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), mShareData.getUrl());

            // Each button maps to a one-character code: Q, F, T, L, E, 2 or W. "U" is kept for the
            // copy-field request from onResume, and sendMsg dispatches on the same codes.
            if (v == btnQtalk) {
                requestAPIGetShareShortUrl(shareUrl, "Q", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnFacebook) {
                requestAPIGetShareShortUrl(shareUrl, "F", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnTwitter) {
                requestAPIGetShareShortUrl(shareUrl, "T", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnLine) {
                requestAPIGetShareShortUrl(shareUrl, "L", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnEtc) {
                requestAPIGetShareShortUrl(shareUrl, "E", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnQQ) {
                requestAPIGetShareShortUrl(shareUrl, "2", mShareData.getTitle(), mApiContentsText);
            } else if (v == btnWeibo) {
                requestAPIGetShareShortUrl(shareUrl, "W", mShareData.getTitle(), mApiContentsText);
            }
        }
    };

    private boolean isInstalledApp(String packageName) {
        return AppUtils.isInstalledApplication(getApplicationContext(), packageName);
    }

    private void startIntentSend(String msg, String PachageName) {
        // ACTION_SEND with plain text, tied to one package. Callers check that the package is
        // installed first, because startActivity throws ActivityNotFoundException when nothing can
        // handle the intent.
        Intent targetIntent = new Intent(android.content.Intent.ACTION_SEND);

        targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetIntent.setType("text/plain");
        targetIntent.setPackage(PachageName);

        startActivity(targetIntent);
    }

    private void startQtalkSend(String shortUrl) {
        StringBuilder scheme = new StringBuilder();

        scheme.append("qtalk://link?");
        scheme.append("contents_title=");
        scheme.append(Uri.encode(getApplicationContext().getString(R.string.page_link)));
        scheme.append("&contents=");
        // The contents value is mApiContentsText, trailing space included; the short URL goes in
        // its own parameter.
        scheme.append(Uri.encode(mApiContentsText));
        scheme.append("&contents_url=");
        scheme.append(Uri.encode(shortUrl));
        scheme.append("&img_url=");
        scheme.append(Uri.encode(mShareData.getImage()));
        scheme.append("&open_page_type=");
        scheme.append(mShareData.getOpenPageType());
        scheme.append("&contents_type=PS");

        // Auth parameters are appended only when a login key is stored. Without one, the link ends
        // at contents_type=PS and nothing is sent to the server.
        String loginKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        if (!TextUtils.isEmpty(loginKeyValue)) {
            scheme.append("&auth_key=");
            scheme.append(Uri.encode(loginKeyValue));
            scheme.append("&svc_nation_cd=");
            scheme.append(CommApplication.sApplicationInfo.getContentsSiteCode());
            scheme.append("&app_code=");
            scheme.append(Uri.encode(CommApplication.sApplicationInfo.getSytadorAppCode()));

            // Login info is read without a null check here, on the assumption that it exists
            // whenever a login key does. The user name is preferred, and the email is used when
            // the name is empty.
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            String loginName = "";
            if (!TextUtils.isEmpty(loginInfo.getUserName())) {
                loginName = loginInfo.getUserName();
            } else {
                loginName = loginInfo.getUserEmail();
            }

            scheme.append("&login_info_text=");
            scheme.append(Uri.encode(loginName));


            // Qtalk 미설치 시 scheme 정보를 서버에 저장
            if (!AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
                // With the qpost package missing, the full link, auth data included, is stored on
                // the server through SetMobileSchemeInfo before the user is sent to the store.
                requestMobileSchemeInfo(loginKeyValue, scheme.toString());
            }
        }

        // The same install check decides between opening the link with ACTION_VIEW and opening the
        // store page for qpost.
        if (AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost")) {
            AppUtils.sendIntentActionView(getApplicationContext(), scheme.toString());
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs again on return from any share app, so the card is rebuilt from the intent
        // each time.
        TYPE = getIntent().getIntExtra("type", TYPE_NORMAL);
        final String data = getIntent().getStringExtra("data");
        // The "data" extra must hold JSON for ShareInfoData. With no extra, Gson returns null and
        // the next line dereferences mShareData.
        mShareData = new Gson().fromJson(data, ShareInfoData.class);
        keyword = getIntent().getStringExtra("keyword");

        String shareUrl = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), mShareData.getUrl());
        final String contentsText = mShareData.getTitle();
        mApiContentsText = mShareData.getTitle() + " ";
        mContentsText.setText(contentsText);

        // On first entry, the copy field shows the long URL and a "U" request is made. Once that
        // response has set isCopyApiCall, later resumes show the cached short URL and make no
        // request.
        if (!isCopyApiCall) {
            mCopyUrlText.setText(shareUrl);
            requestAPIGetShareShortUrl(shareUrl, "U", mShareData.getTitle(), mApiContentsText); //첫진입시 shorturl호출
        } else {
            mCopyUrlText.setText(mAfterCopyApiUrl);
        }

        final String imagePath = mShareData.getImage();
        if (!TextUtils.isEmpty(imagePath)) {
            imageLoader.displayImage(imagePath, mContentsImage, CommApplication.getUniversalDisplayImageOptions());
        }

        double finalPrice = 0;

        // If getFinalPrice throws NumberFormatException, finalPrice stays 0, which sends the code
        // to the no-price branch below.
        try {
            finalPrice = mShareData.getFinalPrice();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        String curatorPrice = mShareData.getShoppingtalkAffiliate();
        final boolean isNormalGoods;

        // A non-empty affiliate amount text counts as normal goods. It decides whether the curator
        // price row and the affiliate explanation text are shown.
        if (!TextUtils.isEmpty(curatorPrice))
            isNormalGoods = true;
        else isNormalGoods = false;


        // Example: with isPriceShow true and a finalPrice of 0, the price row and the affiliate
        // message are hidden, and only a non-empty rewards info text is shown.
        if (mShareData.isPriceShow() && finalPrice > 0) { //가격 노출 & 상품가격이 0초과시
            mItemPriceLayout.setVisibility(View.VISIBLE);
            mItemPriceText.setText(PriceUtils.getCurrencyPrice(getApplicationContext(), finalPrice));
            // The referral reward text is set whenever the price row is shown; its own layout
            // visibility is not changed here.
            mRewardPriceText.setText(mShareData.getShareAffiliate());

            if (isNormalGoods) {
                mCuratorPriceText.setText(curatorPrice);
                mRewardInfoText.setVisibility(View.GONE);
            } else {
                // The rewards info line is hidden in both sub-cases, because the price rows
                // already show the amounts.
                mCuratorPriceLayout.setVisibility(View.GONE);
                mRewardInfoText.setVisibility(View.GONE);
            }

            mAffMsgText.setVisibility(View.VISIBLE);

        } else {
            mItemPriceLayout.setVisibility(View.GONE);
            mAffMsgText.setVisibility(View.GONE);
            // An empty rewards text leaves the line with whatever visibility it already had.
            if (!TextUtils.isEmpty(mShareData.getRewardsInfoText())) {
                mRewardInfoText.setVisibility(View.VISIBLE);
                mRewardInfoText.setText(mShareData.getRewardsInfoText());
            }
        }

        // First render uses the payload's flag. Each short-URL response renders again with the
        // server's flag.
        setUserInfoContentsView(mShareData.isAvailableCuratorRegister());
    }

    //@is_available_curator_register: 미로그인 / 일반회원가입 한 회원의 경우 리뷰어 가입 버튼 출력
    //@is_affiliate_user 값: affiliate 가입 한 회원의 경우 온샵 메시지 출력, 일반 회원일 경우 미노출처리
    private void setUserInfoContentsView(boolean isAvailableCuratorRegister) {
        // Picks one of two states. A logged-in affiliate with a reviewer grade gets the curator
        // banner and profile picture; anyone else gets a join or sign-in button and a plain
        // explanation.
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        String reviewerGrade = "";
        String reviewerType = "";
        if (loginInfoData != null) {
            isAffiliate = loginInfoData.isAffiliateUser();
            reviewerGrade = loginInfoData.getReviewerGrade();
            reviewerType = loginInfoData.getReviewerType();
        }

        String curatorPrice = mShareData.getShoppingtalkAffiliate();
        final boolean isNormalGoods;

        if (!TextUtils.isEmpty(curatorPrice))
            isNormalGoods = true;
        else isNormalGoods = false;

        // reviewerGrade is non-empty only when login info was found, so this branch always has
        // login info, even if isAffiliate was left true from an earlier call.
        if (isAffiliate && !TextUtils.isEmpty(reviewerGrade)) {  //curator 정식가입 완료 affiliate prorgam 가입
            mCuratorAfterLayout.setVisibility(View.VISIBLE);
            mBtnJoin.setVisibility(View.GONE);

            String curatorText = "";
            // Curator labels are blue, and the shop-master label ("S") switches to red.
            String colorString = "#4e7ed6";
            if (loginInfoData != null) {
                // reviewerType takes precedence over reviewerGrade. Type C or grade N gives the
                // curator label, S gives the shop-master label and grade P the power-curator
                // label. Any other value leaves the label empty.
                if (!TextUtils.isEmpty(reviewerType)) {
                    if ("C".equals(reviewerType)) {
                        curatorText = getResources().getString(R.string.curator);
                    } else if ("S".equals(reviewerType)) {
                        curatorText = getResources().getString(R.string.inte_shop_master);
                        colorString = "#ed2f3d";
                    }
                } else {
                    if ("P".equals(reviewerGrade)) {
                        curatorText = getResources().getString(R.string.power_curator);
                    } else if ("N".equals(reviewerGrade)) {
                        curatorText = getResources().getString(R.string.curator);
                    } else if ("S".equals(reviewerGrade)) {
                        curatorText = getResources().getString(R.string.inte_shop_master);
                        colorString = "#ed2f3d";
                    }
                }

                String totalText = String.format(getResources().getString(R.string.share_curator_text), curatorText);
                SpannableString bs = new SpannableString(totalText);

                // Example: a format result of "You are a Curator" with the label "Curator" gives
                // idx 10, so bold and color cover 10 to 17. With an empty label or a label at
                // index 0, no span is applied and the previous text stays.
                int idx = totalText.indexOf(curatorText);
                if (idx > 0) {
                    bs.setSpan(new StyleSpan(Typeface.BOLD), idx, curatorText.length() + idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    bs.setSpan(new ForegroundColorSpan(Color.parseColor(colorString)), idx, curatorText.length() + idx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    mCuratorText.setText(bs);
                }

                String profileImg = loginInfoData.getReviewerProfileImage();
                if (!TextUtils.isEmpty(profileImg)) {
                    // The profile image loads asynchronously. Failure or cancellation clears the
                    // view, so an old picture is not left behind.
                    imageLoader.displayImage(profileImg, mProfileImage, CommApplication.getUniversalDisplayImageOptions(), new ImageLoadingListener() {

                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mProfileImage.setImageResource(0);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {

                            // Draws the loaded bitmap with corners rounded to 36 dp and a 2 px
                            // margin.
                            Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(getApplicationContext(), 36), 2);

                            mProfileImage.setImageDrawable(drawable);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            mProfileImage.setImageResource(0);
                        }
                    });
                } else {
                    // With no profile image URL, the view is cleared instead of keeping an earlier
                    // image.
                    mProfileImage.setImageResource(0);
                }
            }

            // In the curator state, the reward title and the explanation use the curator strings.
            // Html.fromHtml renders markup held in the string resources.
            mRewardTitleText.setText(getString(R.string.curator_referral_reward));
            mExplainText.setText(Html.fromHtml(getString(R.string.share_curator_coment)));

        } else {   //비로그인 or 일반 회원
            mCuratorAfterLayout.setVisibility(View.GONE);

            // The join button has three states. The register flag shows a blue register button;
            // logged in without the flag hides it; logged out shows a red sign-in button. The
            // click handler picks the target URL from the login state again.
            if (isAvailableCuratorRegister) {
                mBtnJoin.setVisibility(View.VISIBLE);
                mBtnJoin.setBackgroundResource(R.drawable.btn_share_blue);
                mBtnJoin.setText(R.string.share_register);
                mBtnJoin.setTextColor(Color.WHITE);
            } else if (loginInfoData != null) {
                mBtnJoin.setVisibility(View.GONE);
            } else {
                mBtnJoin.setVisibility(View.VISIBLE);
                mBtnJoin.setBackgroundResource(R.drawable.btn_share_signin);
                mBtnJoin.setText(R.string.sign_in);
                mBtnJoin.setTextColor(Color.parseColor("#ff3f47"));
            }

            // Affiliate goods get the affiliate explanation and other goods the normal one, using
            // the same test as the price rows in onResume.
            if (isNormalGoods) {
                mExplainText.setText(Html.fromHtml(getString(R.string.share_affiliate_coment)));
            } else {
                mExplainText.setText(Html.fromHtml(getString(R.string.share_normal_coment)));
            }

            mRewardTitleText.setText(getString(R.string.live10_share_reward));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_share, menu);
        // Returning true keeps the inflated menu shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void startWebPage(String url) {
        // Clears stored tracking data before opening the page, so the page load is not tagged with
        // earlier tracking values.
        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("", ""); //진입시 TrackingData비워주기

        Intent intent = new Intent(getApplicationContext(), net.sytador.common.newweb.ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);

        // Closing after the start means back navigation from the web page does not return to this
        // dialog.
        finish();
    }

    /**
     * SNS 공유 단축 URL API 호출 및 sns별 공유하기 기능 함수호출.
     * 부모 화면이 ShoppingWebActivity 이면 웹페이지에 공유 정보를 요청한다.
     */
    private void requestAPIGetShareShortUrl(final String url, final String snsCode, final String title, final String message) {
        // Recorded before either path, because the web-page path completes later in
        // setChangeShareData, which needs the code.
        selectedSnsCode = snsCode;
        Activity activity = CommApplication.getParentActivity();
        // A web parent supplies its own share data, so no API call is made. For "U" nothing is
        // requested at all, which leaves the copy field on the long URL and isCopyApiCall false.
        if (activity != null && activity instanceof ShoppingWebActivity) {
            stopLoadingView();
            if (!"U".equals(snsCode)) {
                ((ShoppingWebActivity) activity).getPageShareInfo(snsCode);
            }
        } else {
            // A missing login key is sent as an empty string. The affiliate code comes from login
            // info, or is empty when there is none.
            String key = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            String affliateContractCode = "";
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
            if (loginInfoData != null) {
                affliateContractCode = loginInfoData.getOpenAffiliateCode();
            }

            String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShareShortUrl2");

            CommJsonObject jObject = new CommJsonObject();

            if (TextUtils.isEmpty(key)) {
                jObject.insert("key_value", "");
            } else {
                jObject.insert("key_value", key);
            }

            jObject.insert("url", url);
            jObject.insert("sns_cd", snsCode);
            jObject.insert("title", title);
            jObject.insert("message", message);
            jObject.insert("affiliate_contract_cd", affliateContractCode);

            CommJsonObjectRequest objectRequest;

            // The request is built by VolleyRequestHelper with this JSON body. Its response
            // arrives on the listener below and network failures on the error listener.
            objectRequest = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    String data = response.toString();

                    // The response is parsed twice: first the envelope, then its data string as
                    // ShortData.
                    ShareShortUrlData jsData = new Gson().fromJson(data, ShareShortUrlData.class);
                    ShareShortUrlData.ShortData shortData = new Gson().fromJson(jsData.getData(), ShareShortUrlData.ShortData.class);

                    mAfterApiUrl = shortData.getShortURL();

                    // Checked before sendMsg runs. The first "U" response therefore stores its
                    // short URL here, and sendMsg then shows it and sets isCopyApiCall.
                    if (!isCopyApiCall) {
                        mAfterCopyApiUrl = shortData.getShortURL(); //copy용 url
                    }

                    // Example: with the title "Shoes" and the short URL "s/x", the message is
                    // "Shoes s/x".
                    String shareMsg = mApiContentsText + mAfterApiUrl;
                    sendMsg(snsCode, shareMsg, mAfterApiUrl, mShareData.getTitle());
                    stopLoadingView();

                    setUserInfoContentsView(shortData.isAvailableCuratorRegister());

                    // Saves a returned affiliate code so the next request sends it as
                    // affiliate_contract_cd.
                    if (!TextUtils.isEmpty(shortData.getAffiliateContrackCd()))
                        PreferenceLoginManager.getInstance(getApplicationContext()).setOpenAffiliateCode(shortData.getAffiliateContrackCd());
                }
            }, new CommNetWorkErrorListener() {

                @Override
                public void onNetworkError(VolleyError error) {
                    // Network errors show the shared error dialog; the loading animation is not
                    // stopped here.
                    showNetworkErrorDialog(net.sytador.common.shopping.activities.ShareActivity.this);
                }

            });

            // Tagging with this activity lets onDestroy cancel any requests still pending.
            objectRequest.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(objectRequest);
        }
    }

    private void stopLoadingView() {
        // The null check guards only the animation; the loading view itself must already have been
        // found in onCreate.
        if (mLoadingAnim != null)
            mLoadingAnim.stop();
        mLoadingAnimationView.setVisibility(View.GONE);
    }

    /**
     * SNS  패키지별 공유 전송 함수
     * Qtalk, Facebook, Twitter, Line, Etc, QQ, Weibo, URL copy
     */
    public void sendMsg(String snsCode, String shareMsg, String afterUrl, String title) {
        // Installed apps receive shareMsg through ACTION_SEND. Otherwise F, T, 2 and W open a web
        // share page built from afterUrl and title, L opens the store, E opens the chooser dialog
        // and U fills the copy field. Unknown codes do nothing.
        if (snsCode.equals("Q")) {
            startQtalkSend(afterUrl);
        } else if (snsCode.equals("F")) {
            if (isInstalledApp("com.facebook.katana")) {
                startIntentSend(shareMsg, "com.facebook.katana");
            } else {
                // appendQueryParameter encodes the URL and the title, so both survive as single
                // parameter values.
                Uri.Builder ub = Uri.parse("http://www.facebook.com/sharer/sharer.php").buildUpon();
                ub.appendQueryParameter("u", afterUrl);
                ub.appendQueryParameter("t", title);

                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        } else if (snsCode.equals("T")) {
            if (isInstalledApp("com.twitter.android")) {
                startIntentSend(shareMsg, "com.twitter.android");
            } else {
                Uri.Builder ub = Uri.parse("http://twitter.com/share").buildUpon();
                ub.appendQueryParameter("url", afterUrl);
                ub.appendQueryParameter("text", title);

                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        } else if (snsCode.equals("L")) {
            if (isInstalledApp("jp.naver.line.android")) {
                startIntentSend(shareMsg, "jp.naver.line.android");
            } else {
                //플레이스토어 이동
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "jp.naver.line.android");
            }
        } else if (snsCode.equals("E")) {
            if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("com.m18.mobile.android")) {
                // The "etc" code opens the CN chooser dialog for the two package names checked
                // earlier, and the standard chooser for every other package.
                CommShareDialogHelper.showShoppingShareDialogForCN(this, shareMsg, "");
            } else {
                CommShareDialogHelper.showShoppingShareDialog(this, shareMsg, "");
            }
        } else if (snsCode.equals("2")) {
            if (isInstalledApp("com.tencent.mobileqq")) {
                startIntentSend(shareMsg, "com.tencent.mobileqq");
            } else {
                // The QQ web fallback passes title, url and an app key as encoded query
                // parameters.
                Uri.Builder ub = Uri.parse("http://v.t.qq.com/share/share.php").buildUpon();
                ub.appendQueryParameter("title", title);
                ub.appendQueryParameter("url", afterUrl);
                ub.appendQueryParameter("appkey", "YOUR_QQ_APP_KEY");

                AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
            }
        } else if (snsCode.equals("W")) {
            if (isInstalledApp("com.sina.weibo")) {
                startIntentSend(shareMsg, "com.sina.weibo");
            } else {
                Uri.Builder ub = Uri.parse("http://v.t.sina.com.cn/share/share.php").buildUpon();
                ub.appendQueryParameter("title", title);
                ub.appendQueryParameter("appkey", "YOUR_WEIBO_APP_KEY");
                // For Weibo, the encoded URL is appended after a space rather than sent as a query
                // parameter.
                String urlShareString = ub.build().toString() + " " + Uri.encode(afterUrl);
                AppUtils.sendIntentActionView(getApplicationContext(), urlShareString);
            }
        } else if (snsCode.equals("U")) { //copy용 단축 url 표시
            // Shows the stored short URL and sets the flag that stops onResume from requesting it
            // again.
            mCopyUrlText.setText(mAfterCopyApiUrl);
            isCopyApiCall = true;
        }
    }

    /**
     * show sub shareinfo by Mobile WebSite ContentsShare jshandler
     */
    public void setChangeShareData(String data) {
        // Reached from the page's share handler after requestAPIGetShareShortUrl has set
        // selectedSnsCode; a null code would fail in sendMsg. The message carries the URL with app
        // parameters, while afterUrl is the page's raw URL.
        mShareData = new Gson().fromJson(data, ShareInfoData.class);

        String shareUrl = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), mShareData.getUrl());
        // Updating mApiContentsText here means later taps and the chat-app link use the page's
        // title.
        mApiContentsText = mShareData.getTitle() + " ";
        String shareMsg = mApiContentsText + shareUrl;
        sendMsg(selectedSnsCode, shareMsg, mShareData.getUrl(), mShareData.getTitle());
    }

    private void requestMobileSchemeInfo(String loginKeyValue, String schemeInfo) {
        // Sends the chat-app link to the server. The result and any error are ignored, so the
        // caller moves straight on to the store.
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("SetMobileSchemeInfo");
        CommJsonObject jObject = new CommJsonObject();

        if (TextUtils.isEmpty(loginKeyValue)) {
            jObject.insert("key_value", "");
        } else {
            jObject.insert("key_value", loginKeyValue);
        }

        jObject.insert("scheme_info", schemeInfo);

        CommJsonObjectRequest objectRequest = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject, new QooResponseListener(this) {

            @Override
            public void onResult(JSONObject json) {

            }

            @Override
            public void onPm() {

            }

        }, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {

            }
        });

        objectRequest.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(objectRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request tagged with this activity, so no callback touches views after
        // destruction.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        // Removes the entry at the current stack index, which relies on this activity being the
        // top entry. A failure is only logged, so destruction still completes.
        int stackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            CommApplication.removeStack(stackIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clearing the exit animation matches the zero window animation set in onCreate.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void test(final String shareUrl) {
        // Runs the "U" short-URL request from the background thread of an AsyncTask.
        AsyncTask<Void, Void, Void> iconTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                requestAPIGetShareShortUrl(shareUrl, "U", mShareData.getTitle(), mApiContentsText);
                return null;
            }
        };

        iconTask.execute();
    }
}
