/*
 * Fills a layout with one cell per brand, in shuffled order, and ContentImage loads each image
 * from the directory given by setContentsDirPath. That path is read during bindData, so it must be
 * set before the bind. Binding the same list again keeps the drawn cells and their order;
 * brandZoneAdapterReset forgets the list, so the next bind rebuilds and reshuffles.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.utils.ContentImage;

/**
 * The brand zone (bundle ContentsBrandZoneInfo): brand images read from the bundle's directory;
 * a tap opens the brand's action.
 */
public class BrandZoneViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mLayout;
    private String mContentsDirPath;
    private ArrayList<BrandZone.BrandZoneList> mBoundList;

    public BrandZoneViewHolder(View itemView) {
        super(itemView);
        mLayout = (LinearLayout) itemView.findViewById(R.id.brand_zone_layout);
    }

    public void setContentsDirPath(String contentsDirPath) {
        mContentsDirPath = contentsDirPath;
    }

    public void bindData(ArrayList<BrandZone.BrandZoneList> brandList) {
        // Skips only when this list is already drawn; an empty layout is always rebuilt, even for
        // the same list.
        if (brandList == mBoundList && mLayout.getChildCount() > 0) {
            return;
        }
        mBoundList = brandList;
        mLayout.removeAllViews();
        if (brandList == null || brandList.isEmpty()) {
            setRowVisible(false);
            return;
        }
        setRowVisible(true);
        // Shuffles a copy, so the caller's list keeps its order.
        ArrayList<BrandZone.BrandZoneList> brands = new ArrayList<>(brandList);
        Collections.shuffle(brands);
        for (BrandZone.BrandZoneList brand : brands) {
            new ContentImage().display(addItemCell(mLayout, brand.getBrandName(), null, brand.getAction()), mContentsDirPath, brand.getImagePath());
        }
    }

    /** The next bind shows the brands in a new random order. */
    public void brandZoneAdapterReset() {
        mBoundList = null;
    }
}
