/*
 * Text view that puts small inline flag images for global, auction and deal-type items in front of
 * a title. initTagText builds the whole text in one pass, and getImageFlag turns each drawable
 * into a square image span sized by mTextHeight.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QCellUtils;

public class ImageTextView extends TextView {

    /**
     * Side length of each flag image in pixels, equal to 15dp for this view's context. Field
     * initializers run after the super constructor, so getContext already returns the context
     * here.
     */
    int mTextHeight = AppUtils.dipToPx(getContext(), 15.0f);

    public ImageTextView(Context context) {
        super(context);
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    public void initTagText(String auction, String basisType, String title, boolean isGlobal) {
        SpannableStringBuilder tagString = new SpannableStringBuilder();
        // Flags appear in a fixed order: the global flag, then at most one auction or deal flag,
        // then the title.
        if (isGlobal) {
            tagString.append(getImageFlag(R.drawable.flag_global));
        }

        // An auction item gets only an auction flag, and basisType is ignored for it. An auction
        // code other than A01 or A03 gets no flag at all.
        if (QCellUtils.isAuctionItem(auction)) {
            if (auction.equals("A01")) {// 경매(일반)
                tagString.append(getImageFlag(R.drawable.flag_auction));
            } else if (auction.equals("A03")) {//경매 럭키
                tagString.append(getImageFlag(R.drawable.flag_lucky_auction));
            }
        } else if (!TextUtils.isEmpty(basisType)) {
            // The type is trimmed before each comparison. Example: isGlobal true with basisType "
            // GB " gives the global flag, then the group-buy flag, then the title.
            if (basisType.trim().equals("GB")) {
                tagString.append(getImageFlag(R.drawable.flag_groupbuy));
            } else if (basisType.trim().equals("TD")) {
                tagString.append(getImageFlag(R.drawable.flag_timesale));
            } else if (basisType.trim().equals("DD") || basisType.trim().equals("PD")) {
                tagString.append(getImageFlag(R.drawable.flag_dailydeal));
            }
        }

        tagString.append(title);

        setText(tagString);
    }

    private SpannableString getImageFlag(int resource) {
        // The image span covers the two placeholder characters, and the trailing space stays as
        // text to separate the flag from whatever follows.
        SpannableString imageSp = new SpannableString("$$ ");

        Drawable d = getContext().getResources().getDrawable(resource);
        d.setBounds(0, 0, mTextHeight, mTextHeight);
        ImageSpan auction = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        imageSp.setSpan(auction, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return imageSp;
    }
}
