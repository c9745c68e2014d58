package net.sytador.common.shopping.main;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * Base of the home screen's row holders: opens pages, shows or collapses the row and adds the
 * small image-and-title cells most rows are made of.
 */
public abstract class MainBaseRecyclerViewAdapter extends RecyclerView.ViewHolder {

    /**
     * A row inflated without its parent has no layout params; it gets the full width.
     */
    public MainBaseRecyclerViewAdapter(View itemView) {
        super(itemView);
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /**
     * Opens url in ShoppingWebActivity. An empty url opens nothing.
     */
    public void startWebActivity(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        if (!(getContext() instanceof android.app.Activity)) {
            webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        getContext().startActivity(webIntent);
    }

    /**
     * A hidden row takes no height, so rows without data leave no gap.
     */
    protected void setRowVisible(boolean visible) {
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        if (params == null) {
            params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
        itemView.setLayoutParams(params);
        itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adds one cell (image, title, optional second line) to container; a tap opens url. The
     * cell's image view is returned for the caller to fill.
     */
    protected ImageView addItemCell(ViewGroup container, String title, String subText, final String url) {
        View cell = LayoutInflater.from(getContext()).inflate(R.layout.main_item_icon_menu, container, false);
        ((TextView) cell.findViewById(R.id.item_title)).setText(title);
        TextView sub = (TextView) cell.findViewById(R.id.item_sub);
        sub.setText(subText);
        sub.setVisibility(TextUtils.isEmpty(subText) ? View.GONE : View.VISIBLE);
        cell.setOnClickListener(v -> startWebActivity(url));
        container.addView(cell);
        return (ImageView) cell.findViewById(R.id.item_icon);
    }

    /**
     * Loads an image from the web; an empty url leaves the view as it is.
     */
    protected void displayImage(ImageView view, String url, boolean isAdultGoods) {
        if (!TextUtils.isEmpty(url)) {
            CommApplication.getUniversalImageLoader().displayImage(getContext(), url, view, CommApplication.getUniversalDisplayImageOptions(), isAdultGoods);
        }
    }
}
