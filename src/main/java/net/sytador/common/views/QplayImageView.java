/*
 * Shows a product image sized by SquareImageView, with a horizontal strip of tag icons drawn over
 * its top-left corner. Both child views are built in code rather than inflated. setImage loads a
 * picture through the shared image loader. initTag and initSearchTag set the image margins and
 * clear the strip before adding a global tag or a coupon label, so binding the view again does not
 * pile up icons.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayImageView extends RelativeLayout {

    Qoo10ImageLoader imageLoader;

    private SquareImageView mMainImageView;
    private LinearLayout mIconLayout;

    public QplayImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        imageLoader = CommApplication.getUniversalImageLoader();

        init();
    }

    private void init() {

        mMainImageView = new SquareImageView(getContext());

        RelativeLayout.LayoutParams imageParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mMainImageView.setLayoutParams(imageParam);

        // A background set on this layout through the XML attributes is applied by the superclass
        // constructor. The loading placeholder goes on the image only when no such background was
        // given.
        if(getBackground() == null) {
            mMainImageView.setBackgroundResource(R.drawable.loading_m);
        }

        // The icon strip is added after the image and has no position rules, so it is drawn on top
        // of the image at the top-left.
        addView(mMainImageView);

        mIconLayout = new LinearLayout(getContext());
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIconLayout.setLayoutParams(param);
        mIconLayout.setOrientation(LinearLayout.HORIZONTAL);

        addView(mIconLayout);
    }

    public void changeImageViewRatio () {
        mMainImageView.changeHeightRatio(1.1f);
    }

    public void setImage(String path, boolean isAdultGoods) {
        imageLoader.displayImage(getContext(), path
                , mMainImageView, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
    }

    public void initTag(boolean isGlobal) {
        RelativeLayout.LayoutParams imageParam = (LayoutParams) mMainImageView.getLayoutParams();
        imageParam.leftMargin = AppUtils.dipToPx(getContext(), 2);
        imageParam.topMargin = AppUtils.dipToPx(getContext(), 2);
        mMainImageView.setLayoutParams(imageParam);

        // Clearing the strip first means each call shows only the icons it adds.
        mIconLayout.removeAllViews();

        if (isGlobal) {
            addTagIcon(R.drawable.qstyle_tag_global);
        }
    }

    public void initSearchTag(boolean isCoupon){

        RelativeLayout.LayoutParams imageParam = (LayoutParams) mMainImageView.getLayoutParams();
        imageParam.leftMargin = AppUtils.dipToPx(getContext(), 2);
        imageParam.topMargin = AppUtils.dipToPx(getContext(), 2);
        mMainImageView.setLayoutParams(imageParam);
        mIconLayout.removeAllViews();

        if(isCoupon) {
            addSearchTagIcon();
        }
    }
    /**
     * Callers of this public method add icons without clearing the strip, so repeated calls stack
     * icons side by side.
     */
    public void addTagIcon(int iconDrawable) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconDrawable);
        LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.rightMargin = 6;
        param.leftMargin = AppUtils.dipToPx(getContext(), 2);
        param.topMargin = AppUtils.dipToPx(getContext(), 2);

        icon.setLayoutParams(param);

        mIconLayout.addView(icon);
    }

    public void addSearchTagIcon(){
        TextView icon = new TextView(getContext());
        icon.setBackgroundResource(R.drawable.qshopping_type_list_flag_coupon);

        // The coupon label comes from a string resource and is wrapped in bold markup that
        // Html.fromHtml renders.
        icon.setText(Html.fromHtml("<b>" + getResources().getString(R.string.item_coupon) + "</b>"));
        icon.setTextColor(Color.parseColor("#ffffff"));
        // The size is converted from 11dp to pixels, so the label follows screen density but not
        // the user's font-size setting.
        icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(getContext(), 11));

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        param.rightMargin = AppUtils.dipToPx(getContext(), 6);
        icon.setLayoutParams(param);

        int padding = AppUtils.dipToPx(getContext(), 6);
        icon.setPadding(padding, 0, padding, 0);

        mIconLayout.addView(icon);
    }

}
