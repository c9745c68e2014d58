package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Tab bar over the today's sale list: time sale, daily deal, group buy and Q-special. One tab is
 * highlighted at a time. A tab's flag says the list may switch the highlight to it: highlighting a
 * tab clears its flag and sets the others', so each section switches the header once per visit.
 */
public class TodaySaleHeaderView extends LinearLayout implements View.OnClickListener {
    private TextView mTimeSale;
    private TextView mDailyDeal;
    private TextView mGroupBuy;
    private TextView mQspecial;

    private boolean mTimeSaleFlag;
    private boolean mDailyDealFlag;
    private boolean mGroupBuyFlag;
    private boolean mQspecialFlag;

    private moveListItemListener mMoveListener;

    public interface moveListItemListener {
        void moveTimeSaleList();

        void moveDailyDealList();

        void moveGruopBuyList();

        void moveQspecialList();
    }

    public TodaySaleHeaderView(Context context) {
        super(context);
        init();
    }

    public TodaySaleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_today_sale_header, this, true);
        mTimeSale = (TextView) findViewById(R.id.header_time_sale);
        mDailyDeal = (TextView) findViewById(R.id.header_daily_deal);
        mGroupBuy = (TextView) findViewById(R.id.header_group_buy);
        mQspecial = (TextView) findViewById(R.id.header_qspecial);
        for (TextView tab : getTabs()) {
            tab.setOnClickListener(this);
        }
    }

    private TextView[] getTabs() {
        return new TextView[]{mTimeSale, mDailyDeal, mGroupBuy, mQspecial};
    }

    /**
     * Highlights the time sale tab, as when the list is at its top.
     */
    public void startFirstHeader() {
        changeHeaderImageText(mTimeSale);
    }

    /**
     * Highlights tab (one of the getm* views) and re-arms the other tabs' flags.
     */
    public void changeHeaderImageText(View tab) {
        for (TextView t : getTabs()) {
            boolean selected = t == tab;
            t.setSelected(selected);
            t.setTextColor(selected ? Color.parseColor("#ff565d") : Color.parseColor("#646468"));
            t.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        mTimeSaleFlag = tab != mTimeSale;
        mDailyDealFlag = tab != mDailyDeal;
        mGroupBuyFlag = tab != mGroupBuy;
        mQspecialFlag = tab != mQspecial;
    }

    public void setMoveListener(moveListItemListener listener) {
        mMoveListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mMoveListener == null) {
            return;
        }
        if (v == mTimeSale) {
            mMoveListener.moveTimeSaleList();
        } else if (v == mDailyDeal) {
            mMoveListener.moveDailyDealList();
        } else if (v == mGroupBuy) {
            mMoveListener.moveGruopBuyList();
        } else if (v == mQspecial) {
            mMoveListener.moveQspecialList();
        }
    }

    public TextView getmTimeSale() {
        return mTimeSale;
    }

    public TextView getmDailyDeal() {
        return mDailyDeal;
    }

    public TextView getmGroupBuy() {
        return mGroupBuy;
    }

    public TextView getmQspecial() {
        return mQspecial;
    }

    public boolean isTimeSaleFlag() {
        return mTimeSaleFlag;
    }

    public void setTimeSaleFlag(boolean flag) {
        mTimeSaleFlag = flag;
    }

    public boolean isDailyDealFlag() {
        return mDailyDealFlag;
    }

    public void setDailyDealFlag(boolean flag) {
        mDailyDealFlag = flag;
    }

    public boolean isGroupBuyFlag() {
        return mGroupBuyFlag;
    }

    public void setGroupBuyFlag(boolean flag) {
        mGroupBuyFlag = flag;
    }

    public boolean isQspecialFlag() {
        return mQspecialFlag;
    }

    public void setQspecialFlag(boolean flag) {
        mQspecialFlag = flag;
    }
}
