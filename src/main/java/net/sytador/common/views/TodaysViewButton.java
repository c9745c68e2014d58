/*
 * Draws a floating image button that can be moved to one of three fixed corners inside a
 * RelativeLayout. setLocation swaps its layout params for ones built by getLayoutPrams from a
 * position code. Its click handler does nothing.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class TodaysViewButton extends ImageView implements View.OnClickListener {
    private int sideMargin;
    private int bottomMargin;


    public TodaysViewButton(Context context) {
        super(context);
        // The margins are converted through the application context held by CommApplication, not
        // the context passed in.
        sideMargin = AppUtils.dipToPx(CommApplication.sAppContext, 6);
        bottomMargin = AppUtils.dipToPx(CommApplication.sAppContext, 20);
        init();
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        sideMargin = AppUtils.dipToPx(CommApplication.sAppContext, 6);
        bottomMargin = AppUtils.dipToPx(CommApplication.sAppContext, 20);
        init();
    }

    private void init(){
        this.setImageResource(R.drawable.shopping_today_floating_btn);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
    }

    public void setLocation(int value) {
        // Code 0 leaves the current placement. Other codes apply only when the view already sits
        // in a RelativeLayout; otherwise nothing changes.
        if(value == 0){
            return;
        }
        if(getLayoutParams()instanceof RelativeLayout.LayoutParams){
            setLayoutParams(getLayoutPrams( value));
        }
    }

    /**
     * Codes 1 and 2 pin the view right or left above bottom_layout and lift it by its own height,
     * while code 3 pins it left without that lift. Any other code returns wrap-content params with
     * no rules or margins. getHeight is 0 before the first layout pass. For example, at density 2
     * the 20dp bottomMargin is 40 px, and with a height of 100 code 1 gives 140 px.
     */
    public RelativeLayout.LayoutParams getLayoutPrams(int value){
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        if(value == 1){
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            lp.rightMargin = sideMargin;
            lp.bottomMargin = bottomMargin+ this.getHeight();
        }else if(value == 2){
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            lp.leftMargin = sideMargin;
            lp.bottomMargin = bottomMargin + this.getHeight();
        }else if(value == 3){
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            lp.addRule(RelativeLayout.ABOVE, R.id.bottom_layout);
            lp.leftMargin = sideMargin;
            lp.bottomMargin = bottomMargin;
        }
        return lp;
    }

    public interface PageMoveListener {
        void GoNext(String url);
    }
}
