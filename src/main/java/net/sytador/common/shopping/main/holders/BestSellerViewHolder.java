/*
 * Binds one best-seller block into a looping pager. bindData picks the male, female or unknown
 * list by the last login gender, hides the row when the list cannot fill a page, and otherwise
 * hands whole pages of items to HomeBestSellerPagerAdapter with the navigator attached. A second
 * bind with the same object returns at once, so scrolling the home list keeps the current page;
 * bestsellerDataRest only rewinds the pager.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

/**
 * Best sellers for the last login gender (M, F, else the unknown list), four a page. The title
 * and the items open BestSellerActivity.
 */
public class BestSellerViewHolder extends MainBaseRecyclerViewAdapter {
    /**
     * Serves as the minimum list length, the truncation step and the per-page count passed to the
     * adapter.
     */
    private static final int ITEMS_PER_PAGE = 4;

    private LoopViewPager mPager;
    private GalleryNavigator mNavigator;
    /**
     * Last bound object, compared by identity and not by content.
     */
    private ShoppingHomeDataList.BestSeller mBoundData;

    public BestSellerViewHolder(View itemView) {
        super(itemView);
        mPager = (LoopViewPager) itemView.findViewById(R.id.home_best_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.home_best_navi);
        itemView.findViewById(R.id.home_best_title).setOnClickListener(v ->
                getContext().startActivity(new Intent(getContext(), BestSellerActivity.class)));
    }

    public void bindData(ShoppingHomeDataList.BestSeller bestSeller) {
        // mBoundData is stored before the length check, so a list too short to show is not looked
        // at again until a different object arrives.
        if (bestSeller == mBoundData) {
            return;
        }
        mBoundData = bestSeller;
        // The same gender value is also passed to the adapter along with the items.
        String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        ArrayList<SytadorSearchAPIResult> list = "M".equals(gender) ? bestSeller.getMaleList()
                : "F".equals(gender) ? bestSeller.getFemaleList() : bestSeller.getUnknownList();
        // With three items or fewer no page can be filled, so the whole row is hidden and no
        // adapter is set.
        if (list == null || list.size() < ITEMS_PER_PAGE) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        // Only whole pages: 10 items give two pages of four.
        ArrayList<SytadorSearchAPIResult> items = new ArrayList<>(list.subList(0, list.size() / ITEMS_PER_PAGE * ITEMS_PER_PAGE));
        mPager.setAdapter(new HomeBestSellerPagerAdapter(getContext(), items, ITEMS_PER_PAGE, gender));
        mPager.setPageNavigation(mNavigator);
    }

    /** Goes back to the first page. */
    public void bestsellerDataRest() {
        // Needed because a row hidden for a short list never received an adapter.
        if (mPager.getAdapter() != null) {
            mPager.setCurrentItem(0, false);
        }
    }
}
