/*
 * Search-result header that wraps a MainSessionView. It inflates its layout, pads itself 8dp at
 * the sides and 10dp at top and bottom, and stays hidden until initPlusItemHeader is called. That
 * call shows the view, gives the session view a pager adapter over the given results and styles
 * its title and navigation. It also makes a title tap open DailyDealActivity with the first
 * result's category.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.search.keyword.SearchPlusItemPagerAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class PlusItemView extends RelativeLayout {

    private MainSessionView mMainSession;

    public PlusItemView(Context context) {
        super(context);

        init();
    }

    public PlusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_plus_item_header, this, true);
        // The dp values are converted to pixels for the current display density before they are
        // used as padding.
        int paddingSide = AppUtils.dipToPx(getContext(), 8.0f);
        int paddingVertical = AppUtils.dipToPx(getContext(), 10.0f);

        setPadding(paddingSide, paddingVertical, paddingSide, paddingVertical);
        mMainSession = findViewById(R.id.plus_item_session);

        // 헤더가 초기화되기 전까지 숨긴다.
        setVisibility(GONE);
    }

    /**
     * PlusItem Layout 초기화.
     */
    public void initPlusItemHeader(int titleId, final List<SytadorSearchAPIResult> list) {
        // Shown here because init hides the whole view.
        setVisibility(VISIBLE);

        mMainSession.initMainSessionView(titleId, "", new SearchPlusItemPagerAdapter(getContext(), list, 3));
        mMainSession.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
        mMainSession.hideUnderLine();
        mMainSession.changeNaviPositionRight();

        mMainSession.setOnTitleClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null or empty list the title tap does nothing. Only the first result's
                // category is sent, under the "CTG" extra key.
                if (list != null && list.size() > 0) {
                    String ctg = list.get(0).getCtg();
                    Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                    nextIntent.putExtra("CTG", ctg);
                    getContext().startActivity(nextIntent);
                }
            }
        });
    }

    /**
     * Hides the whole header, padding included. hidSessionView hides only the inner session view
     * and leaves this view and its padding visible.
     */
    public void hide() {
        setVisibility(GONE);
    }

    public void hidSessionView() {
        mMainSession.setVisibility(GONE);
    }

}
