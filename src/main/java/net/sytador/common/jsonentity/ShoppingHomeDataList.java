/*
 * Holds the data behind a shopping home screen. Fields marked with @SerializedName are filled by
 * Gson from one JSON response. The load* methods fill other fields later, inside ContentsManager
 * callbacks, and setTimeSaleData and setThemeData take values from outside callers. Many getters
 * shuffle their backing list in place on every call, so each read changes the order that later
 * readers see. getDealsList and getDealsListCnHk build fixed-slot lists from the first element of
 * freshly shuffled deal lists and put null wherever a source is missing.
 */
package net.sytador.common.jsonentity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.main.data.AffiliateSale;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.shopping.main.data.CuratorTheme;
import net.sytador.common.shopping.main.data.LiveSquare;
import net.sytador.common.shopping.main.data.MenuData;
import net.sytador.common.shopping.main.data.TopContentsMenu;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.QUtils;

public class ShoppingHomeDataList {

    /**
     * Shuffles auctionList in place and then returns that same list, so two calls can see
     * different orders and the last shuffle persists in the field. Returns null when the JSON had
     * no "AuctionInfo" key.
     */
    public ArrayList<SytadorSearchAPIResult> getAuctionList() {
        if (auctionList != null && auctionList.size() > 0) {
            Collections.shuffle(auctionList);
        }

        return auctionList;
    }

    @SerializedName("AuctionInfo")
    private ArrayList<SytadorSearchAPIResult> auctionList;

    public BestSeller getBestSeller() {
        return bestSeller;
    }

    @SerializedName("BestSeller")
    private BestSeller bestSeller;


    /**
     * Set only inside the banner callback, to the gender read when loadBannerContents started. It
     * stays null until a callback fires.
     */
    private String mCurrentGender;
    private BannerDataList bannerDataItems;

    /**
     * Reads the last-login gender and asks ContentsManager for "ContentsMainBanner.json" of
     * "ContentsBanner3" for that gender, deserialized as ContentsLanguage. The callback picks the
     * element for the device and site languages, parses it into BannerDataItem objects and
     * notifies the listener. Any exception thrown while making the request is printed and
     * swallowed, and the listener is not called.
     */
    public void loadBannerContents(final Context con, CommWebviewHoler.DataReceivedListener listener) {
        try {
            final String gender = PreferenceLoginManager.getInstance(con).getLastLoginGenderValue();

            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBanner3", "ContentsMainBanner.json", gender, ContentsLanguage.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    //LoadedData Parsing
                    mCurrentGender = gender;

                    if (parsingObject != null) {
                        String deviceLan = PreferenceManager.getInstance(con).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();

                        Gson gson = new Gson();
                        // The TypeToken gives Gson the generic List<BannerDataItem> type, which a
                        // plain class literal cannot express.
                        List<BannerDataItem> banners = gson.fromJson(((ContentsLanguage) parsingObject).getContentsElement(deviceLan, siteLan), new TypeToken<List<BannerDataItem>>() {
                        }.getType());

                        // A null or empty parse keeps the previous bannerDataItems, which stays
                        // null if no earlier load succeeded. A non-empty parse replaces it with a
                        // fresh BannerDataList.
                        if (banners != null && banners.size() > 0) {
                            bannerDataItems = new BannerDataList();
                            bannerDataItems.addAll(banners);
                            // Keeps the directory the contents were loaded from together with the
                            // items, so readers of getBannerDataItems get both.
                            bannerDataItems.setContentsDirPath(loadedData.getContentsDir());
                        }

                        // Fires whenever the parsed object is non-null, even if no banners were
                        // stored. Unlike loadContentsTopMenu, the listener is not null-checked
                        // here.
                        listener.onReceived("Complete");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public BannerDataList getBannerDataItems() {
        return bannerDataItems;
    }

    @SerializedName("ExpressShop")
    private ArrayList<QsquareInfo> expressShopList;

    public ArrayList<QsquareInfo> getExpressShopList() {
        return expressShopList;
    }

    /**
     * getExpressShopList does not shuffle. Callers who want a new order must call this first, and
     * the new order then stays in the field.
     */
    public void shuffleExpressShopList() {
        if (expressShopList != null && expressShopList.size() > 0) {
            Collections.shuffle(expressShopList);
        }
    }

    @SerializedName("QPrimeShop")
    private ArrayList<QsquareInfo> qprimeShopList;

    public ArrayList<QsquareInfo> getQprimeShopList() {
        return qprimeShopList;
    }

    public void shuffleQprimeShopList() {
        if (qprimeShopList != null && qprimeShopList.size() > 0) {
            Collections.shuffle(qprimeShopList);
        }
    }

    @SerializedName("GlobalQshop")
    private ArrayList<QsquareInfo> globalQshop;

    public ArrayList<QsquareInfo> getGlobalQshop() {
        return globalQshop;
    }

    @SerializedName("ShopAvenue")
    private ArrayList<InfoData> shopAvenueList;

    /**
     * Shuffles on every call, empty lists included. Only a null list is skipped, and in that case
     * null is returned.
     */
    public ArrayList<InfoData> getShopAvenueList() {
        if (shopAvenueList != null) {
            Collections.shuffle(shopAvenueList);
        }

        return shopAvenueList;
    }

    @SerializedName("LiveShopInfo")
    private ArrayList<InfoData> liveShopInfoList;

    public ArrayList<InfoData> getLiveShopInfoList() {
        if (liveShopInfoList != null) {
            Collections.shuffle(liveShopInfoList);
        }

        return liveShopInfoList;
    }

    @SerializedName("DailyDealInfo")
    private ArrayList<SytadorSearchAPIResult> dailyDealList;
    @SerializedName("GroupBuyInfo")
    private ArrayList<SytadorSearchAPIResult> groupBuyList;

    @SerializedName("QChanceInfo")
    private ArrayList<SytadorSearchAPIResult> qChanceInfoList;

    /**
     * Not mapped from JSON. setTimeSaleData fills it by storing the caller's list reference, so
     * later shuffles reorder that caller's list too.
     */
    private List<SytadorSearchAPIResult> timeSaleData;
    private List<MobileAppContents> qSpecailData;
    private String timeSaleFinishTime;

    @SerializedName("MainHtmlBanner")
    private MainHtmlBanner mainHtmlBanner;

    @SerializedName("LoyaltyInfo")
    private LoyaltyInfo loyaltyInfo;

    public ArrayList<DummyCategory> getDummyCategoryList() {
        return dummyCategoryList;
    }

    @SerializedName("DummyCategoryArea")
    private ArrayList<DummyCategory> dummyCategoryList;

    /**
     * Always returns exactly four slots: time sale, time sale, daily deal, group buy. Any slot
     * without data holds null. For example, with one time-sale item, no daily deals and three
     * group buys, the result is [that item, null, null, one random group buy].
     */
    public ArrayList<SytadorSearchAPIResult> getDealsList() {
        ArrayList<SytadorSearchAPIResult> dealsList = new ArrayList<>();

        // Sizes come straight from the fields rather than the getters, so counting does not
        // trigger a shuffle.
        int timeSize = (timeSaleData == null) ? 0 : timeSaleData.size();
        int dailySize = (dailyDealList == null) ? 0 : dailyDealList.size();
        int groupSize = (groupBuyList == null) ? 0 : groupBuyList.size();
        if (timeSize == 0) {
            dealsList.add(null);
            dealsList.add(null);
        } else if (timeSize == 1) {
            // getTimeSaleData shuffles first. With one element the shuffle has no effect, and
            // timeSize 1 guarantees index 0 exists.
            dealsList.add(getTimeSaleData().get(0));
            dealsList.add(null);
        } else {
            // One getter call gives one shuffled order, so indexes 0 and 1 are two different
            // elements. Calling the getter twice would reshuffle in between and could return the
            // same item twice.
            List<SytadorSearchAPIResult> tempTimeSale = getTimeSaleData();
            dealsList.add(tempTimeSale.get(0));
            dealsList.add(tempTimeSale.get(1));
        }

        if (dailySize == 0) {
            dealsList.add(null);
        } else {
            // The getter shuffles before get(0), so the daily slot holds a random deal that can
            // differ on each call.
            dealsList.add(getDailyDealList().get(0));
        }

        if (groupSize == 0) {
            dealsList.add(null);
        } else {
            dealsList.add(getGroupBuyList().get(0));
        }

        return dealsList;
    }

    /**
     * Same daily and group-buy slots as getDealsList but without the two time-sale slots. It
     * always returns two entries, either of which may be null.
     */
    public ArrayList<SytadorSearchAPIResult> getDealsListCnHk() {
        ArrayList<SytadorSearchAPIResult> dealsList = new ArrayList<>();

        int dailySize = (dailyDealList == null) ? 0 : dailyDealList.size();
        int groupSize = (groupBuyList == null) ? 0 : groupBuyList.size();

        if (dailySize == 0) {
            dealsList.add(null);
        } else {
            dealsList.add(getDailyDealList().get(0));
        }

        if (groupSize == 0) {
            dealsList.add(null);
        } else {
            dealsList.add(getGroupBuyList().get(0));
        }

        return dealsList;
    }

    /**
     * Returns the largest of the four sizes, capped at setMaxSize. For example, sizes 3, 7, 2, 5
     * with cap 6 give 6, and the same sizes with cap 10 give 7. When every size is 0 the loop
     * leaves max at 0, so the result is 0 for any non-negative cap.
     */
    private int getMaxPageSize(int timeSize, int dealSize, int groupSize, int qChanceSize, int setMaxSize) {
        int[] sizeArray = {timeSize, dealSize, groupSize, qChanceSize};

        int max = 0;
        for (int i = 0; i < sizeArray.length; i++) {
            if (max < sizeArray[i]) {
                max = sizeArray[i];
            }
        }

        return Math.min(setMaxSize, max);
    }

    @SerializedName("MobileQEvents")
    private ArrayList<MobileEvent> eventList;
    @SerializedName("CategoryArea")
    private ArrayList<DummyCategory> categoryList;


    /**
     * Filled only by the loadBrandZoneContents callback, and null until then.
     */
    private ArrayList<BrandZone.BrandZoneList> brandZondData;
    private String brandZoneDirPath;

    public ArrayList<BrandZone.BrandZoneList> getBrandZondData() {
        return brandZondData;
    }

    public String getBrandZoneDirPath() {
        return brandZoneDirPath;
    }

    /**
     * Has no listener, so callers must read getBrandZondData later and handle null. Only a
     * non-empty result replaces the stored list and directory. An empty or failed load keeps
     * whatever was there before. Exceptions raised while requesting are printed and swallowed.
     */
    public void loadBrandZoneContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBrandZoneInfo", "Contents.json", BrandZone.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    //LoadedData Parsing
                    BrandZone parsingData = (BrandZone) parsingObject;

                    if (parsingData != null && parsingData.size() > 0) {
                        // The direct assignment compiles because BrandZone is assignable to
                        // ArrayList<BrandZone.BrandZoneList>. The stored object is the parsed
                        // instance itself.
                        brandZondData = parsingData;
                        brandZoneDirPath = loadedData.getContentsDir();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private ArrayList<ContentsMainCategoryDataList.GroupData> categoryData;
    private String categoryDirPath;

    public ArrayList<ContentsMainCategoryDataList.GroupData> getCategoryData() {
        return categoryData;
    }

    public String getCategoryDirPath() {
        return categoryDirPath;
    }

    /**
     * Works like loadBrandZoneContents. The "ContentsMainCategory5" contents are stored only when
     * the parse is non-empty, and there is no completion callback.
     */
    public void loadCategoryContents() {
        try {
            final String contentsName = "ContentsMainCategory5";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    //LoadedData Parsing
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;

                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        // ContentsMainCategoryDataList must be assignable to ArrayList<GroupData>
                        // for this to compile. Data and directory are always updated together.
                        categoryData = parsingDataList;
                        categoryDirPath = loadedData.getContentsDir();
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SerializedName("LuckyPriceInfo")
    private ArrayList<LuckyInfo> lukcyInfoList;
    @SerializedName("ShoppingTalkInfo")
    private ArrayList<ShoppingTalkInfo> shoppingTalkList;
    @SerializedName("HotPopularKeywordMultiLang")
    private HotPopularKeyword hotPopularKeyword;

    @SerializedName("PopularCurator")
    private ArrayList<PopularCurator> curatorList;
    @SerializedName("QSquareList")
    private ArrayList<QsquareInfo> qsquareList;

    @SerializedName("LiveSquareRanking")
    private ArrayList<LiveSquare> liveSquaresRanking;
    @SerializedName("AffiliateSalesRanking")
    private ArrayList<AffiliateSale> affiliateSalesRanking;
    @SerializedName("ThemeRanking")
    private ArrayList<CuratorTheme> curatorThemesRanking;

    /**
     * Shuffles the stored list in place, which is the same list object handed to setTimeSaleData,
     * and returns it. Returns null until a setter call provides data.
     */
    public List<SytadorSearchAPIResult> getTimeSaleData() {
        if (timeSaleData != null) {
            Collections.shuffle(timeSaleData);
        }
        return timeSaleData;
    }

    /**
     * Stores the finish time and the items together, so getTimeSaleFinishTime describes the same
     * batch. A null list makes getDealsList fill both time-sale slots with null.
     */
    public void setTimeSaleData(String finishTime, List<SytadorSearchAPIResult> timeSaleData) {
        this.timeSaleFinishTime = finishTime;
        this.timeSaleData = timeSaleData;
    }

    /**
     * Stored in qSpecailData and read back unchanged through getqSpecialDataList.
     */
    public void setThemeData(List<MobileAppContents> themeData) {
        this.qSpecailData = themeData;
    }

    public String getTimeSaleFinishTime() {
        return timeSaleFinishTime;
    }

    public MainHtmlBanner getMainHtmlBanner() {
        return mainHtmlBanner;
    }

    public LoyaltyInfo getLoyaltyInfo() {
        return loyaltyInfo;
    }

    /**
     * Returned without shuffling, unlike the daily-deal and group-buy getters.
     */
    public ArrayList<SytadorSearchAPIResult> getqChanceInfoList() {
        return qChanceInfoList;
    }

    public ArrayList<SytadorSearchAPIResult> getDailyDealList() {
        if (dailyDealList != null) {
            Collections.shuffle(dailyDealList);
        }

        return dailyDealList;
    }

    public ArrayList<SytadorSearchAPIResult> getGroupBuyList() {
        if (groupBuyList != null) {
            Collections.shuffle(groupBuyList);
        }

        return groupBuyList;
    }

    /**
     * Shuffles only non-empty lists. A null or empty list is returned as is.
     */
    public ArrayList<LuckyInfo> getLuckyInfoList() {
        if (lukcyInfoList != null && lukcyInfoList.size() > 0) {
            Collections.shuffle(lukcyInfoList);
        }
        return lukcyInfoList;
    }

    public ArrayList<ShoppingTalkInfo> getShoppingTalkList() {
        return shoppingTalkList;
    }

    public HotPopularKeyword getHotPopularKeyword() {
        return hotPopularKeyword;
    }

    public ArrayList<MobileEvent> getEventList() {
        return eventList;
    }

    public ArrayList<DummyCategory> getCategoryList() {
        return categoryList;
    }

    public ArrayList<PopularCurator> getCuratorList() {
        return curatorList;
    }

    /**
     * Shuffles in place before returning, so each call can present the squares in a new order.
     */
    public ArrayList<QsquareInfo> getQsquareList() {
        if (qsquareList != null && qsquareList.size() > 0) {
            Collections.shuffle(qsquareList);
        }
        return qsquareList;
    }

    public List<MobileAppContents> getqSpecialDataList() {
        return qSpecailData;
    }

    /**
     * Builds a new wrapper on each call. It holds the same three list references, so the shuffles
     * in its getters reorder this object's ranking fields as well.
     */
    public RankingData getRankingData() {
        return new RankingData(liveSquaresRanking, affiliateSalesRanking, curatorThemesRanking);
    }

    /**
     * Non-static inner class, so each instance also keeps a reference to the ShoppingHomeDataList
     * that created it.
     */
    public class RankingData {
        private ArrayList<LiveSquare> liveSquares;
        private ArrayList<AffiliateSale> affiliateSales;
        private ArrayList<CuratorTheme> curatorThemes;

        public RankingData(ArrayList<LiveSquare> liveSquareList, ArrayList<AffiliateSale> affiliateSaleList, ArrayList<CuratorTheme> curatorThemeList) {
            this.liveSquares = liveSquareList;
            this.affiliateSales = affiliateSaleList;
            this.curatorThemes = curatorThemeList;
        }

        /**
         * Shuffles the shared list in place on every call. Null is returned unchanged.
         */
        public ArrayList<LiveSquare> getLiveSquares() {
            if (liveSquares != null) {
                Collections.shuffle(liveSquares);
            }

            return liveSquares;
        }

        public ArrayList<AffiliateSale> getAffiliateSales() {
            if (affiliateSales != null) {
                Collections.shuffle(affiliateSales);
            }

            return affiliateSales;
        }

        public ArrayList<CuratorTheme> getThemes() {
            if (curatorThemes != null) {
                Collections.shuffle(curatorThemes);
            }

            return curatorThemes;
        }
    }

    public static class MobileEvent {
        @SerializedName("connect_url")
        private String connectUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("image_banner_1")
        private String imageBanner;

        /**
         * Leaves imageBanner null, so events built this way rather than by Gson have no banner
         * image.
         */
        public MobileEvent(String title, String connectUrl) {
            this.title = title;
            this.connectUrl = connectUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getConnectUrl() {
            return connectUrl;
        }

        public String getImageBanner() {
            return imageBanner;
        }
    }

    public static class DummyCategory {
        @SerializedName("GroupCode")
        private String groupCode;
        @SerializedName("ImgUrl")
        private String imgPath;
        @SerializedName("Type")
        private String type;
        @SerializedName("Priority")
        private String priority;
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("CustomUrl")
        private String customUrl;
        @SerializedName("GroupName_KO")
        private String nameKO;
        @SerializedName("GroupName_EN")
        private String nameEN;
        @SerializedName("GroupName_JA")
        private String nameJA;
        @SerializedName("GroupName_ZH_CN")
        private String nameZH_CN;
        @SerializedName("GroupName_ZH_HK")
        private String nameZH_HK;
        @SerializedName("GroupName_ID")
        private String nameID;
        @SerializedName("GroupName_MS")
        private String nameMS;
        @SerializedName("DisplayStartDate")
        private String startDate;
        @SerializedName("DisplayEndDate")
        private String endDate;

        /**
         * Priority arrives as a string and is converted by QMathUtils.parseInt on each call. What
         * an empty or non-numeric value yields depends on that helper.
         */
        public int getPriority() {
            return QMathUtils.parseInt(priority);
        }

        public String getNameEN() {
            return nameEN;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getType() {
            return type;
        }

        public String getGroupCode() {
            return groupCode;
        }

        public String getCustomUrl() {
            return customUrl;
        }

        /**
         * Chooses the localized group name from the device language code. Both "zh" and "zh-cn"
         * map to nameZH_CN. Any code not listed falls back to nameEN, for example "ms" or "zh-hk",
         * even though nameMS and nameZH_HK exist. A matched language whose field is null also
         * returns null.
         */
        public String getName(Context con) {
            String language = QUtils.getLangCodeByDeviceSetting(con);
            String returnLaguage;
            if (language.equals("ko")) {
                returnLaguage = nameKO;
            } else if (language.equals("en")) {
                returnLaguage = nameEN;
            } else if (language.equals("ja")) {
                returnLaguage = nameJA;
            } else if (language.equals("zh-cn")) {
                returnLaguage = nameZH_CN;
            } else if (language.equals("zh")) {
                returnLaguage = nameZH_CN;
            } else if (language.equals("id")) {
                returnLaguage = nameID;
            } else {
                returnLaguage = nameEN;
            }

            return returnLaguage;
        }
    }

    public static class PopularCurator {
        @SerializedName("PenName")
        private String penName;
        @SerializedName("Introduction")
        private String introduction;
        @SerializedName("Grade")
        private String grade;
        @SerializedName("ProfileImage")
        private String profileImg;
        @SerializedName("ReviewerType")
        private String reviewerType;
        @SerializedName("FollowerCount")
        private String folloerCnt;
        @SerializedName("CuratorURL")
        private String curatorUrl;

        public String getCuratorUrl() {

            return curatorUrl;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public String getGrade() {
            return grade;
        }

        public String getPenName() {
            return penName;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getFolloerCnt() {
            return folloerCnt;
        }

        public String getReviewerType() {

            return reviewerType;
        }
    }

    /**
     * Holds two ContentsLanguage blocks from JSON and caches each one's parsed keyword list the
     * first time it is requested.
     */
    public static class HotPopularKeyword {
        @SerializedName("HotKeyword")
        private ContentsLanguage hotKeywordContents;
        /**
         * Not filled from JSON in practice. It is the lazily built cache that getHotKeywordList
         * returns.
         */
        private ArrayList<KeywordData> hotList;
        @SerializedName("PopularKeyword")
        private ContentsLanguage popularKeywordContents;
        private ArrayList<KeywordData> popularList;

        /**
         * Parses the language-specific element only while the cache is null or empty and the
         * source exists. A non-empty result is cached, so later calls ignore language changes. An
         * empty result is parsed again on the next call. With no hotKeywordContents, the cached
         * value, possibly null, is returned.
         */
        public ArrayList<KeywordData> getHotKeywordList(Context con) {
            if ((hotList == null || hotList.size() == 0) && hotKeywordContents != null) {
                String deviceLan = PreferenceManager.getInstance(con).getLanguageType();
                String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();

                Gson gson = new Gson();
                hotList = gson.fromJson(hotKeywordContents.getContentsElement(deviceLan, siteLan), new TypeToken<List<KeywordData>>() {
                }.getType());
            }

            return hotList;
        }

        /**
         * Same lazy, cached parsing as getHotKeywordList, applied to the popular keyword block.
         */
        public ArrayList<KeywordData> getPopularKeywordList(Context con) {
            if ((popularList == null || popularList.size() == 0) && popularKeywordContents != null) {
                String deviceLan = PreferenceManager.getInstance(con).getLanguageType();
                String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();

                Gson gson = new Gson();
                popularList = gson.fromJson(popularKeywordContents.getContentsElement(deviceLan, siteLan), new TypeToken<List<KeywordData>>() {
                }.getType());
            }

            return popularList;
        }
    }

    public static class KeywordData {
        @SerializedName("keyword")
        private String keyword;
        @SerializedName("rank_day")
        private String rankDay;
        @SerializedName("rank_change")
        private String rankChange;
        @SerializedName("count_day")
        private String countDay;
        @SerializedName("count_gap")
        private String countGap;

        public String getKeyword() {
            return keyword;
        }

        public int getRankDay() {
            // Null or empty gives 0. "12" gives 12. A non-numeric string makes Integer.parseInt
            // throw NumberFormatException to the caller. The other numeric getters in this class
            // follow the same rule.
            return TextUtils.isEmpty(rankDay) ? 0 : Integer.parseInt(rankDay);
        }

        public int getCountDay() {
            return TextUtils.isEmpty(countDay) ? 0 : Integer.parseInt(countDay);
        }

        public int getRankChange() {
            return TextUtils.isEmpty(rankChange) ? 0 : Integer.parseInt(rankChange);
        }

        public int getCountGap() {
            return TextUtils.isEmpty(countGap) ? 0 : Integer.parseInt(countGap);
        }
    }

    /**
     * Each numeric-looking field here is returned as a raw string. Only status gets a default.
     */
    public static class LuckyInfo {
        @SerializedName("TITLE")
        private String title;
        @SerializedName("GD_IMG_URL")
        private String gdImgUrl;
        @SerializedName("PRICE_ZONE")
        private String priceZone;
        @SerializedName("END_TIME2")
        private String endTime2;
        @SerializedName("END_TIME")
        private String endTime;
        @SerializedName("STATUS")
        private String status;

        public String getGdImgUrl() {
            return gdImgUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getPriceZone() {
            return priceZone;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getEndTime2() {
            return endTime2;
        }

        public String getStatus() {
            // A null or empty status is reported as "LIVE". Any other value is returned unchanged.
            return TextUtils.isEmpty(status) ? "LIVE" : status;
        }
    }

    public static class ShoppingTalkInfo {
        @SerializedName("img_url")
        private String imgUrl;
        @SerializedName("title")
        private String title;
        @SerializedName("recommend_cnt")
        private String recommendCnt;
        @SerializedName("comment_cnt")
        private String commentCnt;
        @SerializedName("writer_name")
        private String writerName;
        @SerializedName("post_no")
        private String postNo;

        public String getPostNo() {
            return postNo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Counts are parsed on every call rather than cached. For example, "" gives 0 and "37"
         * gives 37.
         */
        public int getRecommendCnt() {
            return TextUtils.isEmpty(recommendCnt) ? 0 : Integer.parseInt(recommendCnt);
        }

        public int getCommentCnt() {
            return TextUtils.isEmpty(commentCnt) ? 0 : Integer.parseInt(commentCnt);
        }

        public String getWriterName() {
            return writerName;
        }
    }

    /**
     * Three goods lists from the loyalty section. Of these, only the stamp list getter shuffles.
     */
    public static class LoyaltyInfo {
        @SerializedName("QSTAMP_GD_LIST")
        private ArrayList<LoyaltyData> qStampGdList;
        @SerializedName("QPOINT_GD_LIST")
        private ArrayList<LoyaltyData> qPointGdList;
        @SerializedName("DONATION_GD_LIST")
        private ArrayList<LoyaltyData> donationGdList;

        /**
         * Shuffles in place only when non-empty. The point and donation lists keep their JSON
         * order.
         */
        public ArrayList<LoyaltyData> getqStampGdList() {
            if (qStampGdList != null && qStampGdList.size() > 0) {
                Collections.shuffle(qStampGdList);
            }
            return qStampGdList;
        }

        public ArrayList<LoyaltyData> getqPointGdList() {
            return qPointGdList;
        }

        public ArrayList<LoyaltyData> getDonationGdList() {
            return donationGdList;
        }
    }

    public static class LoyaltyData {
        @SerializedName("GD_NO")
        private String gdNo;
        @SerializedName("GD_NM")
        private String gdNm;
        @SerializedName("GD_IMG_URL")
        private String gdImageUrl;
        @SerializedName("RETAIL_PRICE")
        private String retailPrice;
        @SerializedName("SELL_PRICE")
        private String sellPrice;
        @SerializedName("DISCOUNT_PRICE")
        private String discountPrice;
        @SerializedName("DELIVERY_FEE")
        private String deliveryFee;
        @SerializedName("QSTAMP")
        private String qstamp;
        @SerializedName("MILEAGE")
        private String mileage;
        @SerializedName("DONATION")
        private String donation;
        @SerializedName("CAL_SELL_PRICE")
        private String calSellPrice;
        @SerializedName("CAL_DISCOUNT_PRICE")
        private String calDiscountPrice;

        public String getGdNo() {
            return gdNo;
        }

        public String getGdNm() {
            return gdNm;
        }

        public String getGdImageUrl() {
            return gdImageUrl;
        }

        /**
         * Prices are parsed as double on each call. For example, "1500.5" gives 1500.5 and an
         * empty string gives 0. Malformed text throws NumberFormatException.
         */
        public double getRetailPrice() {
            return TextUtils.isEmpty(retailPrice) ? 0 : Double.parseDouble(retailPrice);
        }

        public double getSellPrice() {
            return TextUtils.isEmpty(sellPrice) ? 0 : Double.parseDouble(sellPrice);
        }

        public double getDiscountPrice() {
            return TextUtils.isEmpty(discountPrice) ? 0 : Double.parseDouble(discountPrice);
        }

        public double getDeliveryFee() {
            return TextUtils.isEmpty(deliveryFee) ? 0 : Double.parseDouble(deliveryFee);
        }

        /**
         * Stamps and mileage are parsed as int, so a decimal string such as "2.5" throws, whereas
         * the price getters accept it.
         */
        public int getQstamp() {
            return TextUtils.isEmpty(qstamp) ? 0 : Integer.parseInt(qstamp);
        }

        public int getMileage() {
            return TextUtils.isEmpty(mileage) ? 0 : Integer.parseInt(mileage);
        }

        public double getDonation() {
            return TextUtils.isEmpty(donation) ? 0 : Double.parseDouble(donation);
        }

        /**
         * The CAL_ price fields are passed through as raw strings with no parsing.
         */
        public String getCalSellPrice() {
            return calSellPrice;
        }

        public String getCalDiscountPrice() {
            return calDiscountPrice;
        }
    }

    /**
     * Best-seller goods split by the JSON keys "M", "F" and "U" into the male, female and unknown
     * lists. Any absent key leaves its list null.
     */
    public static class BestSeller {
        @SerializedName("M")
        private ArrayList<SytadorSearchAPIResult> maleList;
        @SerializedName("F")
        private ArrayList<SytadorSearchAPIResult> femaleList;
        @SerializedName("U")
        private ArrayList<SytadorSearchAPIResult> unknownList;

        public ArrayList<SytadorSearchAPIResult> getUnknownList() {
            return unknownList;
        }

        public ArrayList<SytadorSearchAPIResult> getFemaleList() {
            return femaleList;
        }

        public ArrayList<SytadorSearchAPIResult> getMaleList() {
            return maleList;
        }
    }

    public static class MainHtmlBanner {
        @SerializedName("SeqNo")
        private String seqNo;
        @SerializedName("Title")
        private String title;
        @SerializedName("Text")
        private String text;
        @SerializedName("Action")
        private String action;

        public String getSeqNo() {
            return seqNo;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Set by the loadContentsTopMenu callback, together with the directory path.
     */
    private ArrayList<MenuData> topMenuList;
    private String topMenuDirPath;

    /**
     * Requests "ContentsTopMenu2" as TopContentsMenu. When the parsed object is non-null, it
     * stores the menu list and directory and then calls the optional listener with an empty
     * string. A null parse neither changes the fields nor notifies the listener. Request
     * exceptions are printed and swallowed.
     */
    public void loadContentsTopMenu(final CommWebviewHoler.DataReceivedListener listener) {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsTopMenu2", "Contents.json", TopContentsMenu.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    //LoadedData Parsing
                    TopContentsMenu topMenu = (TopContentsMenu) parsingObject;

                    if (topMenu != null) {
                        // Stored even if getMenuList returns null or an empty list, unlike the
                        // brand-zone and category loaders, which require a non-empty parse.
                        topMenuList = topMenu.getMenuList();
                        topMenuDirPath = loadedData.getContentsDir();
                        if (listener != null) {
                            listener.onReceived("");
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ArrayList<MenuData> getTopMenuList() {
        return topMenuList;
    }

    public String getTopMenuDirPath() {
        return topMenuDirPath;
    }

    /**
     * Maps the same JSON keys as InfoData. The two types are separate, so each is used for
     * different lists of this class.
     */
    public static class QsquareInfo {
        @SerializedName("GoodsName")
        private String goodsName;
        @SerializedName("ImageSrc")
        private String mImageSrc;
        @SerializedName("ConnectURL")
        private String mConnectUrl;
        @SerializedName("FinalPrice")
        private String mFinalPrice;
        @SerializedName("FinalCalSellPrice")
        private String finalCalSellPrice;
        @SerializedName("FinalCalDiscountPrice")
        private String finalCalDiscountPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public String getmImageSrc() {
            return mImageSrc;
        }

        public String getmConnectUrl() {
            return mConnectUrl;
        }

        public String getmFinalPrice() {
            return mFinalPrice;
        }

        public String getFinalCalSellPrice() {
            return finalCalSellPrice;
        }

        public String getFinalCalDiscountPrice() {
            return finalCalDiscountPrice;
        }
    }

    /**
     * Same keys as QsquareInfo. It is used for the shop-avenue and live-shop lists, whose getters
     * shuffle on every call.
     */
    public static class InfoData {
        @SerializedName("GoodsName")
        private String goodsName;
        @SerializedName("ImageSrc")
        private String mImageSrc;
        @SerializedName("ConnectURL")
        private String mConnectUrl;
        @SerializedName("FinalPrice")
        private String mFinalPrice;

        @SerializedName("FinalCalSellPrice")
        private String finalCalSellPrice;
        @SerializedName("FinalCalDiscountPrice")
        private String finalCalDiscountPrice;

        public String getGoodsName() {
            return goodsName;
        }

        public String getmImageSrc() {
            return mImageSrc;
        }

        public String getmConnectUrl() {
            return mConnectUrl;
        }

        public String getmFinalPrice() {
            return mFinalPrice;
        }

        public String getFinalCalSellPrice() {
            return finalCalSellPrice;
        }

        public String getFinalCalDiscountPrice() {
            return finalCalDiscountPrice;
        }
    }
}
