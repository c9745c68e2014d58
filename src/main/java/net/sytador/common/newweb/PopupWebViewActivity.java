package net.sytador.common.newweb;

/**
 * Page popup (window.open with app_header_type=popup, or a popup page pattern): the page of extra
 * "url" under the popup header. The page closes it through closePopupWebView.
 */
public class PopupWebViewActivity extends ShoppingWebActivity {

    @Override
    public void initTitle(String title) {
        super.initTitle(title);
        mTopView.initPopupHeader(title);
    }
}
