/*
 * Builds the home screen's best-seller carousel, where each pager page shows four products with
 * rank, image, price and name. instantiateItem inflates a page, binds it through setView and
 * setOneItem, and records it in a position-keyed map of weak references. destroyItem drops that
 * entry, and notifyDataSetChanged walks the map to rebind every page that is still live before the
 * base class is notified. A tap on a product image stores the current gender and the product
 * number in PreferenceManager, then opens BestSellerActivity.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeBestSellerPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Copied into preferences when a product is tapped, so setCurrentGender should be called
     * before data changes that belong to another gender.
     */
    String currentGender;
    /**
     * Maps each live pager position to its page view so notifyDataSetChanged can rebind pages in
     * place; weak references keep the map from holding pages the pager has released.
     */
    private SparseArray<WeakReference<View>> views = new SparseArray<WeakReference<View>>();

    public HomeBestSellerPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int itemsPerPage, String currentGender) {
        super(context, objects, itemsPerPage);
        this.currentGender = currentGender;
    }

    public void setCurrentGender(String currentGender) {
        this.currentGender = currentGender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_best_seller, null, false);
        // The finally block registers and attaches the page even if binding throws; the exception
        // still propagates after that.
        try {
            setView(view, position);
        } finally {
            views.put(position, new WeakReference<>(view));
            container.addView(view);
        }
        return view;
    }

    private void setView(final View view,final int position) {
        ImageView image1 = (ImageView) view.findViewById(R.id.home_best_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.home_best_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.home_best_image3);
        ImageView image4 = (ImageView) view.findViewById(R.id.home_best_image4);
        TextView price1 = (TextView) view.findViewById(R.id.home_best_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_best_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_best_price_text3);
        TextView price4 = (TextView) view.findViewById(R.id.home_best_price_text4);
        TextView number1 = (TextView) view.findViewById(R.id.home_best_number1);
        TextView number2 = (TextView) view.findViewById(R.id.home_best_number2);
        TextView number3 = (TextView) view.findViewById(R.id.home_best_number3);
        TextView number4 = (TextView) view.findViewById(R.id.home_best_number4);
        TextView name1 = (TextView) view.findViewById(R.id.home_best_name_text1);
        TextView name2 = (TextView) view.findViewById(R.id.home_best_name_text2);
        TextView name3 = (TextView) view.findViewById(R.id.home_best_name_text3);
        TextView name4 = (TextView) view.findViewById(R.id.home_best_name_text4);

        // Four slots per page: the slots take items pos to pos+3, where pos is the base index for
        // this page.
        int pos = getFirstItemPosition(position);
        setOneItem(image1, price1, number1, name1, pos, 1);
        setOneItem(image2, price2, number2, name2, pos + 1, 2);
        setOneItem(image3, price3, number3, name3, pos + 2, 3);
        setOneItem(image4, price4, number4, name4, pos + 3, 4);
    }

    /**
     * positionTag is accepted but not read in this method.
     */
    private void setOneItem(final ImageView image,TextView price,TextView number,TextView name,int position,int positionTag) {
        // Each rebind resets the price colour, so a recycled page never keeps a colour set
        // elsewhere.
        price.setTextColor(Color.parseColor("#000000"));
        final SytadorSearchAPIResult data = getItem(position);

        // Rank is the item index plus one, so index 4 shows "5".
        number.setText(Integer.toString(position + 1));
        // With an empty URL the view is cleared, so a rebind drops the previous item's image.
        if(!TextUtils.isEmpty(data.getM4SImageUrl()))
            imageLoader.displayImage(getContext(),data.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(),data.isAdultGoods());
        else {
            imageLoader.cancelDisplayTask(image);
            image.setImageDrawable(null);
        }

        // The shown price comes from PriceUtils as a normal-goods sell price, then is formatted in
        // the current currency.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

        name.setText(data.getGdNm());

        // The listener captures this call's data, and a rebind replaces it, so a tap always uses
        // the item bound last.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance(getContext()).setSelectedGenderValue(currentGender);
                PreferenceManager.getInstance(getContext()).setSelectedGdNoValue(data.getGdNo());
                startBestSellerActivity();
            }
        });
    }

    private void startBestSellerActivity() {
        Intent webIntent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(webIntent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry first means notifyDataSetChanged never rebinds a page the pager has
        // destroyed.
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Keys are pager positions, so each live page is rebound against the current list before
        // the base notification runs.
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            View view = views.get(key).get();
            setView(view, key);
        }
        super.notifyDataSetChanged();
    }
}
