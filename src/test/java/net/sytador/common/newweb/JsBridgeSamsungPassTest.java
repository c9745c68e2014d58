package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeSamsungPassTest {

    private static final String AUTH = "{\"op_type\":\"AUTH\",\"callback_func\":\"onPassResult\"}";

    /** Job 37: without Samsung Pass the page's check gets "N" and an operation it then asks for is not started. */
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

    /** Job 37: with the Samsung Pass app the check gets "Y", and each of BIND, UNBIND and AUTH answers its own callback with its operation. */
    @Test
    public void passOperationsAnswerTheirCallback() throws Exception {
        JsPage.install("com.samsung.android.samsungpass", 1);
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Login/Login.aspx");
        p.bridge.checkEnableSamsungPass("onPassCheck");
        p.run();
        assertEquals("if(window.onPassCheck) window.onPassCheck('Y');", p.js());
        for (String op : new String[]{"BIND", "UNBIND", "AUTH"}) {
            p.bridge.initiateSamsungPassAuthService("{\"op_type\":\"" + op + "\",\"callback_func\":\"on" + op + "\"}");
            p.run();
            assertEquals("if(window.on" + op + ") window.on" + op + "('{\"op_type\":\"" + op
                    + "\",\"result_code\":-1,\"result_msg\":\"Samsung Pass is not available\"}');", p.js());
        }
    }
}
