/*
 * Carries one order's fields, set only by the constructor; Alipay.getOrderInfo reads each getter
 * into out_trade_no, subject, body, total_fee, notify_url and return_url, quoted as given.
 */
package net.sytador.common.alipay;

/**
 * 알리페이로 결제할 주문 정보.
 */
public class ProductInfo {
    private String mTradeNo;
    private String mSubject;
    private String mBody;
    /**
     * The fee is kept as text and reaches total_fee exactly as passed in.
     */
    private String mTotalFee;
    private String mNotifyUrl;
    private String mReturnUrl;

    public ProductInfo(String tradeNo, String subject, String body, String totalFee, String notifyUrl, String returnUrl) {
        mTradeNo = tradeNo;
        mSubject = subject;
        mBody = body;
        mTotalFee = totalFee;
        mNotifyUrl = notifyUrl;
        mReturnUrl = returnUrl;
    }

    public String getTradeNo() {
        return mTradeNo;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBody() {
        return mBody;
    }

    public String getTotalFee() {
        return mTotalFee;
    }

    public String getNotifyUrl() {
        return mNotifyUrl;
    }

    public String getReturnUrl() {
        return mReturnUrl;
    }
}
