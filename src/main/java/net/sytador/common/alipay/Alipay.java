/*
 * initProgress builds the order string, runs the blocking PayTask.pay on a new thread, splits its
 * reply with getValue into status, memo and result, and posts those to the listener on the UI
 * thread. The activity passed in serves for the string resources, the pay call and the UI
 * hand-off.
 */
package net.sytador.common.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import net.sytador.common.R;

/**
 * 알리페이 결제. 주문 문자열을 만들어 별도 스레드에서 결제하고, 결과를 UI 스레드에서 listener 로 넘긴다.
 */
public class Alipay {
    /**
     * 결제 결과. resultStatus 는 결과 코드 (성공 "9000"), memo 는 설명, result 는 결과 데이터.
     */
    public interface PaymentCompleteListener {
        void onComplete(String resultStatus, String memo, String result);
    }

    private Activity mActivity;
    private PaymentCompleteListener mListener;

    public Alipay(Activity activity, PaymentCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /** 결제를 시작한다. */
    public void initProgress(ProductInfo productInfo) {
        final String orderInfo = getOrderInfo(productInfo);
        // pay blocks until the payment finishes, so it must not run on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String payResult = new PayTask(mActivity).pay(orderInfo, true);
                final String resultStatus = getValue(payResult, "resultStatus");
                final String memo = getValue(payResult, "memo");
                final String result = getValue(payResult, "result");
                // Listeners may touch views, so the callback is posted back to the UI thread.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onComplete(resultStatus, memo, result);
                        }
                    }
                });
            }
        }).start();
    }

    /** 알리페이 주문 문자열 (key="value" 를 & 로 연결) */
    private String getOrderInfo(ProductInfo info) {
        StringBuilder sb = new StringBuilder();
        // Values go in as given between double quotes, in this fixed field order; nothing is
        // escaped.
        sb.append("partner=\"").append(mActivity.getString(R.string.alipay_partner)).append('"');
        sb.append("&seller_id=\"").append(mActivity.getString(R.string.alipay_seller)).append('"');
        sb.append("&out_trade_no=\"").append(info.getTradeNo()).append('"');
        sb.append("&subject=\"").append(info.getSubject()).append('"');
        sb.append("&body=\"").append(info.getBody()).append('"');
        sb.append("&total_fee=\"").append(info.getTotalFee()).append('"');
        sb.append("&notify_url=\"").append(info.getNotifyUrl()).append('"');
        sb.append("&service=\"mobile.securitypay.pay\"");
        sb.append("&payment_type=\"1\"");
        sb.append("&_input_charset=\"utf-8\"");
        sb.append("&return_url=\"").append(info.getReturnUrl()).append('"');
        return sb.toString();
    }

    /**
     * "resultStatus={9000};memo={..};result={..}" 에서 key 의 {} 안 값을 꺼낸다. 없으면 "".
     */
    private static String getValue(String payResult, String key) {
        if (payResult == null) {
            return "";
        }
        String prefix = key + "={";
        int start = payResult.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = payResult.indexOf("}", start);
        // result may itself contain braces, so it runs to the last one: in
        // resultStatus={9000};memo={};result={a{b}c} the other keys stop at their first brace
        // (9000, empty) while result gives a{b}c.
        if (key.equals("result")) {
            end = payResult.lastIndexOf("}");
        }
        // A missing closing brace gives -1, which is below start, so the value is empty.
        return end < start ? "" : payResult.substring(start, end);
    }
}
