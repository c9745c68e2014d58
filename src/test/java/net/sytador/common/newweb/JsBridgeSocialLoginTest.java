/*
 * Starts Facebook, Google and WeChat sign-in from the login page's bridge and cancels each one. It
 * then checks that no script reaches the page, no dialog appears and the screen stays open.
 * Facebook's init provider is registered first so the SDK is initialised before facebookLogin
 * runs. Results are fed back directly through onActivityResult and a broadcast. The page's last
 * script, taken before any call, is the baseline for the final comparison.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.FacebookInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeSocialLoginTest {

    /** Facebook and Google sign-in open the SDK's sign-in screen, and its cancelled result sends the page nothing; WeChat sign-in is for the China build only. */
    @Test
    public void socialSignInCancelled() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "net.sytador.shopping.id.FacebookInitProvider");
        JsPage p = JsPage.open("/gmkt.inc/Mobile/Login/Login.aspx");
        String before = p.js();
        p.bridge.facebookLogin();
        p.run();
        // Takes the next activity started for a result; its request code is passed back together
        // with the cancel.
        IntentForResult signIn = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        p.activity.onActivityResult(signIn.requestCode, Activity.RESULT_CANCELED, null);
        p.bridge.googleLogin();
        p.run();
        signIn = shadowOf(p.activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", signIn.intent.getComponent().getClassName());
        assertEquals(9001, signIn.requestCode);
        p.activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        p.bridge.loginWithWeixin("onWeixinLogin");
        p.run();
        // Even a WeChat answer with result 0 and data leaves the page's last script unchanged.
        p.activity.sendBroadcast(new Intent("wx_login_call_back").putExtra("result", 0).putExtra("data", "{}"));
        p.run();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(before, p.js());
        assertFalse(p.activity.isFinishing());
    }
}
