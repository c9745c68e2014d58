/*
 * Turns a shipping type code into a label beside an icon, in the free or paid colour. Both public
 * init methods first make the view visible, clear its background and restore its captured text
 * size, so a recycled view loses the earlier state. They then check gdType "FI" before the type
 * code and hide the view for empty, "DV" or unknown codes. The two methods differ only in how "ET"
 * is drawn. Paid prices are scaled by a stored exchange rate before formatting.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;

public class ShippingPriceTag extends TextView {

    private final int colorForFree = Color.parseColor("#ff3f47");
    private final int colorForPaid = Color.parseColor("#a5a5a5");

    private Drawable internalIconFree;
    private Drawable internalIconPaid;
    private Drawable abroadIconFree;
    private Drawable abroadIconPaid;

    private String freeText;
    /**
     * Captured once in init from the size the view was created with, so each bind can undo the
     * pixel size that setEticketImage applies.
     */
    private float textSize;

    public ShippingPriceTag(Context context) {
        super(context);
        init();
    }

    public ShippingPriceTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        freeText = getContext().getResources().getString(R.string.shipping_price_free);
        textSize = getTextSize();
        setBackgroundColor(Color.TRANSPARENT);
        setGravity(Gravity.CENTER);
        internalIconFree = getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_free);
        internalIconPaid = getContext().getResources().getDrawable(R.drawable.comm_shipping_internal_paid);
        abroadIconPaid = getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_paid);
        abroadIconFree = getContext().getResources().getDrawable(R.drawable.comm_shipping_abroad_free);
    }

    private void setText(Drawable drawable, int color, String contents) {
        // The drawable padding is in raw pixels, not dp.
        setCompoundDrawablePadding(6);
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        // For one application package the text is blanked and only the icon shows. Elsewhere,
        // empty contents leave the previous text and colour in place.
        if (!getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            if (!TextUtils.isEmpty(contents)) {
                setText(contents);
                setTextColor(color);
            }
        } else {
            setText("");
        }
    }

    private void setFreeShip(Drawable newIcon) {
        setText(newIcon, colorForFree, freeText);
    }

    private void setPaidShip(Drawable newIcon, Double price) {
        float exchangeRate = PreferenceManager.getInstance(getContext()).getFloat("currencyExchangeRate");
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        // A rate of 1 or 0 leaves the price unconverted. Otherwise, for example, a price of 10.0
        // with a rate of 1.5 passes 15.0 to priceCuttingCurrency with the app currency code and 2.
        if (exchangeRate != 1 && exchangeRate != 0) {
            price = PriceUtils.priceCuttingCurrency(price * exchangeRate, currencyCode, 2);
        }
        String currIcon = PriceUtils.getCurrencyPrice(getContext(), price);
        // The "~" suffix is appended to the formatted price, for example a formatted price
        // followed by "~".
        setText(newIcon, colorForPaid, currIcon + "~");
    }

    private void setConditionShip(Drawable newIcon) {
        // Conditional shipping reuses the free text but with the paid colour, the paid icon and a
        // "~" suffix.
        setText(newIcon, colorForPaid, freeText + "~");
    }

    private void setInternalFreeShip() {
        setFreeShip(internalIconFree);
    }

    private void setAbroadFreeShip() {
        setFreeShip(abroadIconFree);
    }

    private void setInternalPaidShip(Double price) {
        setPaidShip(internalIconPaid, price);
    }

    private void setAbroadPaidShip(Double price) {
        setPaidShip(abroadIconPaid, price);
    }

    private void setInternalConditionShip() {
        setConditionShip(internalIconPaid);
    }

    private void setAbroadConditionShip() {
        setConditionShip(abroadIconPaid);
    }

    /**
     * Clears any shipping icon and shows a plain grey-coloured label; setIncludeFontPadding(false)
     * tightens the vertical spacing.
     */
    private void setEticketText() {
        setTextColor(colorForPaid);
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText("e-ticket");
    }

    private void setEticketImage() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText("eTicket");
        setTextColor(colorForPaid);
        // The padding set here persists after the view switches to another type; the text size
        // is reset by initTagWithType and initTagWithTypeTimeSale.
        setPadding(AppUtils.dipToPx(getContext(), 3), 0, AppUtils.dipToPx(getContext(), 4), 0);
        // Overrides the text size in pixels from a dimension resource; the next init call restores
        // textSize.
        int etSize = getResources().getDimensionPixelSize(R.dimen.main_timesale_list_eticket);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, etSize);
    }

    private void setQFlier() {
        setTextColor(colorForPaid);
        setIncludeFontPadding(false);
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        setText(R.string.flier_search_result_title);
    }

    /**
     * For example, type "IC" with gdType null shows the abroad paid icon and the converted price.
     * gdType "FI" shows the flier label for any non-empty type, but an empty type hides the view
     * even then.
     */
    public void initTagWithType(String type, Double price, String gdType) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);
        // Resetting the size here undoes the e-ticket size from initTagWithTypeTimeSale when a
        // view is reused between the two methods.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (TextUtils.isEmpty(type)) {
            setVisibility(View.GONE);
        } else if ("FI".equals(gdType)) {
            setQFlier();
        } else if (type.equals("IF")) {
            setAbroadFreeShip();
        } else if (type.equals("DF")) {
            setInternalFreeShip();
        } else if (type.equals("IC")) {
            setAbroadPaidShip(price);
        } else if (type.equals("DC")) {
            setInternalPaidShip(price);
        } else if (type.equals("ID")) {
            setAbroadConditionShip();
        } else if (type.equals("DD")) {
            setInternalConditionShip();
        } else if (type.equals("ET")) {
            setEticketText();
        } else if (type.equals("DV")) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Same dispatch as initTagWithType, except that "ET" uses the compact e-ticket styling with
     * padding and a dimension-based size.
     */
    public void initTagWithTypeTimeSale(String type, Double price, String gdType) {
        setVisibility(View.VISIBLE);
        setBackgroundResource(0);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        if (TextUtils.isEmpty(type)) {
            setVisibility(View.GONE);
        } else if ("FI".equals(gdType)) {
            setQFlier();
        } else if (type.equals("IF")) {
            setAbroadFreeShip();
        } else if (type.equals("DF")) {
            setInternalFreeShip();
        } else if (type.equals("IC")) {
            setAbroadPaidShip(price);
        } else if (type.equals("DC")) {
            setInternalPaidShip(price);
        } else if (type.equals("ID")) {
            setAbroadConditionShip();
        } else if (type.equals("DD")) {
            setInternalConditionShip();
        } else if (type.equals("ET")) {
            setEticketImage();
        } else if (type.equals("DV")) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.GONE);
        }
    }
}
