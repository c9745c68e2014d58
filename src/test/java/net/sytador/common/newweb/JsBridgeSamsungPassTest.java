package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JsBridgeSamsungPassTest.CountingWebView.class)
public class JsBridgeSamsungPassTest {

    /** Counts the scripts the app runs in its web views. */
    @Implements(WebView.class)
    public static class CountingWebView extends ShadowWebView {
        static int sScripts;

        @Implementation
        @Override
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            sScripts++;
            super.evaluateJavascript(script, callback);
        }
    }

    private static final String AUTH = "{\"op_type\":\"AUTH\",\"callback_func\":\"onPassResult\"}";

    /** Without Samsung Pass the page's check gets "N" and an operation it then asks for is not started. */
    @Test
    public void samsungPassNotOnDevice() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Login/Login.aspx");
        p.bridge.initiateSamsungPassAuthService(AUTH);
        p.bridge.checkEnableSamsungPass("onPassCheck");
        p.run();
        assertEquals("if(window.onPassCheck) window.onPassCheck('N');", p.js());
        p.bridge.initiateSamsungPassAuthService(AUTH);
        p.run();
        assertEquals("if(window.onPassCheck) window.onPassCheck('N');", p.js());
    }

    /** With the Samsung Pass app the check gets "Y", and each of BIND, UNBIND and AUTH answers its own callback once, with its operation. */
    @Test
    public void passOperationsAnswerTheirCallback() throws Exception {
        JsPage.install("com.samsung.android.samsungpass", 1);
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Login/Login.aspx");
        p.bridge.checkEnableSamsungPass("onPassCheck");
        p.run();
        assertEquals("if(window.onPassCheck) window.onPassCheck('Y');", p.js());
        for (String op : new String[]{"BIND", "UNBIND", "AUTH"}) {
            int before = CountingWebView.sScripts;
            p.bridge.initiateSamsungPassAuthService("{\"op_type\":\"" + op + "\",\"callback_func\":\"on" + op + "\"}");
            p.run();
            assertEquals(op, 1, CountingWebView.sScripts - before);
            assertEquals("if(window.on" + op + ") window.on" + op + "('{\"op_type\":\"" + op
                    + "\",\"result_code\":-1,\"result_msg\":\"Samsung Pass is not available\"}');", p.js());
        }
    }
}
