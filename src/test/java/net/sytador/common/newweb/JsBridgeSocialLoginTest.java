package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import net.sytador.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeSocialLoginTest {

    /** Job 35: Facebook and Google sign-in answer not signed in: the user is told, the page gets no sign-in callback; WeChat sign-in is for the China build only. */
    @Test
    public void socialSignInNotSignedIn() throws Exception {
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Login/Login.aspx");
        String before = p.js();
        String unavailable = p.activity.getString(R.string.social_login_unavailable);
        p.bridge.facebookLogin();
        p.run();
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        p.activity.onActivityResult(64206, Activity.RESULT_OK, new Intent());
        ShadowToast.reset();
        p.bridge.googleLogin();
        p.run();
        assertEquals(unavailable, ShadowToast.getTextOfLatestToast());
        p.activity.onActivityResult(9001, Activity.RESULT_OK, new Intent());
        p.bridge.loginWithWeixin("onWeixinLogin");
        p.run();
        p.activity.sendBroadcast(new Intent("wx_login_call_back").putExtra("result", 0).putExtra("data", "{}"));
        p.run();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, p.js());
        assertFalse(p.activity.isFinishing());
    }
}
