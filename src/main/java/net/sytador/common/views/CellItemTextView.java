/*
 * A TextView for item cells that turns prices and sales counts into display text and shows or
 * hides itself based on the values passed in. Every setter starts by replacing the text, so the
 * last call wins. Visibility, the strike-through paint flag and the text color are left as each
 * setter sets them. A reused view keeps those settings until another setter changes them. Prices
 * are formatted by PriceUtils.getCurrencyPrice, and counts use string resources.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;

/**
 * 클래스명 : CellItemTextView
 * <p/>
 * normal, groupBuy 아이템 별로 다른 정보를 표기하는 textView이다.
 */

public class CellItemTextView extends TextView {
    public CellItemTextView(Context context) {
        super(context);
        init();
    }

    public CellItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
    }

    public void setRetailPriceText(double retailPrice, double sellPrice) {
        // The retail price appears only when it is above the sell price. When it is equal or
        // lower, the view becomes INVISIBLE, so it still takes up its layout space.
        if (retailPrice > sellPrice) {
            setVisibility(VISIBLE);

            // OR-ing keeps the existing paint flags and adds strike-through. Nothing in this class
            // removes that flag later.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(INVISIBLE);
            setText("");
        }
    }


    public void setRetailPriceNoStrikeText(double retailPrice) {
        if (retailPrice > 0) {
            setVisibility(VISIBLE);
            setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
        } else {
            setVisibility(INVISIBLE);
            setText("");
        }
    }

    public void setSellPriceText(double sellPrice, boolean isSoldOut, boolean isAuction) {
        if (isSoldOut) {
            setText(R.string.goods_sold_out);
        } else if (sellPrice == -1) {
            setText("???");
        } else {
            setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            if (isAuction) {
                // In this package, an auction price is formatted with the US currency format but
                // an empty symbol, then wrapped. For example, 1234.5 becomes "1,234.50" and then
                // "US$1,234.50~". In other packages, "~" is appended to the PriceUtils text.
                if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                    DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
                    decimalFormatSymbols.setCurrencySymbol(""); //If you want just have a currency symbol then replace blank string with "$"
                    decimalFormatSymbols.setGroupingSeparator(',');
                    decimalFormatSymbols.setDecimalSeparator('.');
                    NumberFormat numberFormat = NumberFormat.getCurrencyInstance(new Locale("en", "US"));
                    ((DecimalFormat) numberFormat).setDecimalFormatSymbols(decimalFormatSymbols);

                    String report = numberFormat.format(sellPrice);

                    String priceText = "US" + "$" + report + "~";

                    setText(priceText);
                } else {
                    append("~");
                }
            }
        }
    }

    public void setSellCountText(int monthContrCnt) {
        setText("");
        // A negative count removes the view (GONE). A count from 0 to 4 shows the new-arrival
        // label. A count of 5 or more shows a grouped number, for example 12345 shows as "12,345 "
        // followed by the sold-count string.
        if (monthContrCnt < 0) {
            setVisibility(GONE);
        } else if (monthContrCnt < 5) {
            setVisibility(VISIBLE);
            setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            setVisibility(VISIBLE);
            String text = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), monthContrCnt);
            setText(text);
        }
    }

    //GroupBuy List의 구매자수 설정
    public void setGroupBuySellPurchasedText(String nowCount) {
        setText(nowCount);
        setTextColor(Color.parseColor("#ff1e2f"));
    }
    //GroupBuy List의 구매한정 설정
    public void setGroupBuySellLimitedText(String nowCount, String maxCount) {
        // The two counts are joined directly, with no separator between them.
        setText(nowCount);
        append(maxCount);
        setTextColor(Color.parseColor("#ff1e2f"));
    }

    /**
     * This uses the same sold thresholds as setSellCountText. For example, soldCnt 3 with
     * remaining "7" shows the new-arrival label, then " / ", then qty_left filled with 7.
     */
    public void setSellAndLeftCountText(int soldCnt, String timeSaleLimitRemainCnt) {
        setText("");
        if (soldCnt < 0) {
            setVisibility(GONE);
        } else {
            setTextColor(Color.parseColor("#ff1e2f"));
            setVisibility(VISIBLE);
            String soldStr;
            if (soldCnt < 5) {
                soldStr = getContext().getResources().getString(R.string.goods_new_arrival);
            } else {
                soldStr = String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), soldCnt);
            }

            String leftStr;
            if(!TextUtils.isEmpty(timeSaleLimitRemainCnt)) {
                // A non-numeric string makes parseInt throw NumberFormatException. Zero or a
                // negative value leaves only the sold text.
                if(Integer.parseInt(timeSaleLimitRemainCnt) > 0) {
                    leftStr = String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(timeSaleLimitRemainCnt));
                    setText(soldStr + " / " + leftStr);
                } else {
                    setText(soldStr);
                }
            } else {
                setText(soldStr);
            }
        }
    }
}
