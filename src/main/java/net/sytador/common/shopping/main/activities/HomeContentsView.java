package net.sytador.common.shopping.main.activities;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodaysSaleResult;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.json.JSONObject;

/**
 * The home feed: the home data from the open API (GetMobileAppHomeContents) joined with the
 * banner, main category, brand zone and top menu bundles, shown through HomeRecyclerAdapter. The
 * time sale items come later from GetTodaysSaleItemLists, when the deals row first asks for them.
 */
public class HomeContentsView extends FrameLayout {
    private ObservableRecyclerView mRecyclerView;
    private HomeRecyclerAdapter mAdapter;
    private boolean mNeedToRequest = true;
    private boolean mTimeSaleRequested = false;
    /** The data of the latest load; bundle callbacks of older loads are ignored. */
    private ShoppingHomeDataList mCurrentData;

    /**
     * The home reply: the home data's keys plus the theme list, which the home data only takes
     * through setThemeData.
     */
    public static class HomeContentsResult extends ShoppingHomeDataList {
        @SerializedName("ThemeList")
        private ArrayList<MobileAppContents> themeList;
    }

    public HomeContentsView(Context context) {
        super(context);
        init();
    }

    public HomeContentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mRecyclerView = new ObservableRecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeRecyclerAdapter(getContext()) {
            @Override
            public void requestAPI(int position) {
                requestTimeSale(position);
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * With false, the next loadMainContents(false) skips the open API and shows the bundles only.
     */
    public void setNeedToRequest(boolean needToRequest) {
        mNeedToRequest = needToRequest;
    }

    public View getScrollable() {
        return mRecyclerView;
    }

    public void setScrollCallbackListener(ObservableScrollViewCallbacks callbacks) {
        mRecyclerView.setScrollViewCallbacks(callbacks);
    }

    public void scrollTop() {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Back to the top with the rows' items picked anew, then a fresh load.
     */
    public void resetHome() {
        scrollTop();
        mAdapter.logoClickRandomAdapter();
        loadMainContents(true);
    }

    /**
     * Requests the home data (unless requests are off and isRefresh is false) and loads the
     * bundles into it. On a network error the bundles are shown alone, unless data is shown.
     */
    public void loadMainContents(boolean isRefresh) {
        if (!mNeedToRequest && !isRefresh) {
            mNeedToRequest = true;
            showContents(new ShoppingHomeDataList());
            return;
        }

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetMobileAppHomeContents");
        GsonRequest<HomeContentsResult> request = VolleyRequestHelper.getInstance().createGsonRequest(HomeContentsResult.class, url,
                new JSONObject(), new GsonResponseListener<HomeContentsResult>(getContext()) {
                    @Override
                    public void onResult(HomeContentsResult result) {
                        if (result == null) {
                            showContents(new ShoppingHomeDataList());
                        } else {
                            result.setThemeData(result.themeList);
                            showContents(result);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        if (mAdapter.getData() == null) {
                            showContents(new ShoppingHomeDataList());
                        }
                    }
                });
        request.setTag(getContext());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void showContents(final ShoppingHomeDataList data) {
        mCurrentData = data;
        mTimeSaleRequested = false;
        data.loadCategoryContents();
        data.loadBrandZoneContents();
        data.loadBannerContents(getContext(), received -> post(() -> notifyData(data)));
        data.loadContentsTopMenu(received -> post(() -> notifyData(data)));
        notifyData(data);
    }

    /**
     * Data replaced by a newer load is dropped.
     */
    private void notifyData(ShoppingHomeDataList data) {
        if (data != mCurrentData) {
            return;
        }
        mAdapter.setData(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Asks once per load for the time sale items and fills the row at position with them.
     */
    private void requestTimeSale(final int position) {
        final ShoppingHomeDataList data = mAdapter.getData();
        if (mTimeSaleRequested || data == null) {
            return;
        }
        mTimeSaleRequested = true;

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetTodaysSaleItemLists");
        GsonRequest<TodaysSaleResult> request = VolleyRequestHelper.getInstance().createGsonRequest(TodaysSaleResult.class, url,
                new JSONObject(), new GsonResponseListener<TodaysSaleResult>(null) {
                    @Override
                    public void onResult(TodaysSaleResult result) {
                        List<SytadorSearchAPIResult> list = result == null ? null : result.getTimeSaleList();
                        if (list == null || list.isEmpty() || data != mCurrentData) {
                            return;
                        }
                        data.setTimeSaleData(list.get(0).getTimeSaleEndDt(), list);
                        mAdapter.notifyItemChanged(position);
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                    }
                });
        request.setTag(getContext());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }
}
