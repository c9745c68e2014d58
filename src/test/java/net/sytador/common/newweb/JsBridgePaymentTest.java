package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.newweb.kcp.KcpWebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class JsBridgePaymentTest {

    private static final String ORDER = "/gmkt.inc/Mobile/Order/Order.aspx";

    /** An Alipay payment ends unpaid: the app splits the SDK's answer into code, message and an empty result for the page's alipayCallback. */
    @Test
    public void alipayAnswersUnpaid() throws Exception {
        JsPage p = JsPage.open(ORDER);
        p.bridge.sendProductInfoToAlipay("T100", "Red bag", "Red bag, 1 pc", "12.50", JsPage.SITE + "/notify", JsPage.SITE + "/return");
        assertTrue(Looping.until(() -> p.js().contains("alipayCallback"), 10));
        Matcher answer = Pattern.compile("^if\\(window\\.alipayCallback\\) window\\.alipayCallback\\(\"(\\d+)\",\"[^\"{}=;]+\",\"\"\\);$").matcher(p.js());
        assertTrue(p.js(), answer.matches());
        assertNotEquals("9000", answer.group(1));
    }

    /** Without Samsung Pay the page is told "N" and a pay request does nothing; WeChat Pay without WeChat sends no request and hears no result. */
    @Test
    public void samsungAndWeChatPayNotAvailable() throws Exception {
        JsPage p = JsPage.open(ORDER);
        p.bridge.checkEnableSamsungPay("onSpay");
        p.run();
        assertEquals("if(window.onSpay) window.onSpay('N');", p.js());
        p.bridge.requestSamsungInAppPay("{\"amount\":\"12.50\",\"result_callback\":\"onSpayResult\"}");
        p.bridge.requestWxPay("{\"app_id\":\"wx0001\",\"prepay_id\":\"P1\",\"callback\":\"onWxPay\"}");
        p.run();
        p.activity.sendBroadcast(new Intent("wx_pay_call_back").putExtra("result", 0));
        p.run();
        assertEquals("if(window.onSpay) window.onSpay('N');", p.js());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** LINE Pay without LINE (or with one too old) asks to install it and opens the store on yes; a recent LINE gets the payment. */
    @Test
    public void linePayNeedsRecentLine() throws Exception {
        JsPage.viewer("market");
        JsPage p = JsPage.open(ORDER);
        p.bridge.sendproductionInfoToLinePay("line%3A%2F%2Fpay%2Fpayment%3Fid%3D9");
        p.run();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(p.activity.getString(R.string.linepay_confirm), shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p.run();
        assertEquals("market://details?id=jp.naver.line.android", JsPage.started().getDataString());
        JsPage.install("jp.naver.line.android", 229);
        p.bridge.sendproductionInfoToLinePay("line%3A%2F%2Fpay%2Fpayment%3Fid%3D9");
        p.run();
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(again != ask && again.isShowing());
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        p.run();
        assertFalse(again.isShowing());
        assertEquals(null, JsPage.started());
        JsPage.install("jp.naver.line.android", 230);
        p.bridge.sendproductionInfoToLinePay("line%3A%2F%2Fpay%2Fpayment%3Fid%3D9");
        p.run();
        assertEquals("line://pay/payment?id=9", JsPage.started().getDataString());
        assertTrue(p.activity.isFinishing());
    }

    /** On a KCP page a card app is opened; coming back from it without a result closes the payment screen as cancelled. */
    @Test
    public void kcpCardAppWithoutResultCancels() throws Exception {
        JsPage p = JsPage.open(ORDER);
        p.bridge.changeWebSettingsForKcp(true);
        p.run();
        assertTrue(shadowOf(p.web).getWebViewClient() instanceof KcpWebViewClient);
        assertTrue(shadowOf(p.web).getWebViewClient().shouldOverrideUrlLoading(p.web, "ispmobile://TID=T100"));
        assertEquals("ispmobile://TID=T100", JsPage.started().getDataString());
        p.controller.pause().stop().restart();
        assertTrue(p.activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p.activity).getResultCode());
    }

    /** PayLah without its app is reported to the page, and the result PayLah sends back reaches the page's appPaymentCallback. */
    @Test
    public void payLahResultReachesPage() throws Exception {
        JsPage p = JsPage.open(ORDER);
        p.bridge.execApp("dbspaylah://pay?tx=T100");
        p.run();
        assertTrue(p.js().endsWith("onOpenScheme('dbspaylah://pay?tx=T100',false);"));
        p.activity.sendBroadcast(new Intent("PAY_LAH_CALL_BACK").putExtra("payResult", "CANCELLED"));
        assertTrue(Looping.until(() -> p.js().contains("appPaymentCallback"), 3));
        assertEquals(" if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback(\"CANCELLED\");", p.js());
    }
}
