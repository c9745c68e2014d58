/*
 * Robolectric tests of the share sheet. open() builds ShareActivity from a type extra and a JSON
 * payload (url, title, image) and waits until the server's short URL appears in the copy field.
 * The tests then press copy, one network button, the Qtalk button and the join button, and check
 * the clipboard, the toasts, the started intents and the requests Volley sent. The sign-in state
 * is switched through BestSellerTest.signIn, and tests that sign in sign out again at their end.
 */
package net.sytador.common.shopping.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    /**
     * Static helper shared by several tests. It always opens the normal type for the same
     * bestseller page and returns only once the short URL has loaded.
     */
    private static Activity open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("type", ShareActivity.TYPE_NORMAL)
                .putExtra("data", "{\"url\":\"http://127.0.0.1:8480/gmkt.inc/Mobile/BestSellers/Default.aspx\",\"title\":\"Shop Bestseller\",\"image\":\"\"}");
        Activity a = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
        TextView copy = a.findViewById(R.id.copy_url_text);
        // The short URL comes from a request to the local test server, so the test polls until the
        // copy field starts with that server's short-link prefix.
        assertTrue(Looping.until(() -> copy.getText().toString().startsWith("http://127.0.0.1:8480/s/"), 3));
        return a;
    }

    /** Short URL (GetShareShortUrl2) to copy, per network a short URL, Qtalk scheme saved when signed in. */
    @Test
    public void shareSheet() throws Exception {
        // The Qtalk scheme is only saved for a signed-in member.
        BestSellerTest.signIn(true);
        List<String> sent = new ArrayList<>();
        // Records the URL of every finished Volley request, so the test can later check that the
        // scheme request was sent.
        VolleyRequestHelper.getVolleyRequestQueue().addRequestFinishedListener(r -> sent.add(r.getUrl()));
        Activity a = open();
        Application app = RuntimeEnvironment.getApplication();
        String shortUrl = ((TextView) a.findViewById(R.id.copy_url_text)).getText().toString();
        // Copying puts the shown short URL on the clipboard as its first item and shows the copy
        // toast.
        a.findViewById(R.id.copy_btn).performClick();
        assertEquals(shortUrl, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(a.getString(R.string.clipboard_text_copy), ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.btnShareFaceBook).performClick();
        // The share intent may start after background work, so the test peeks without consuming
        // until one appears on the application.
        assertTrue(Looping.until(() -> shadowOf(app).peekNextStartedActivity() != null, 3));
        String fb = shadowOf(app).getNextStartedActivity().getDataString();
        // The expected data is the network's sharer link, with the short URL percent-encoded in
        // its u parameter.
        assertTrue(fb, fb.startsWith("http://www.facebook.com/sharer/sharer.php?u=http%3A%2F%2F127.0.0.1%3A8480%2Fs%2F"));
        a.findViewById(R.id.btnShareQtalk).performClick();
        // The Qtalk button first sends SetMobileSchemeInfo; the test waits for that URL among the
        // recorded requests.
        assertTrue(Looping.until(() -> sent.stream().anyMatch(u -> u.contains("/SetMobileSchemeInfo?")), 3));
        // After the request, the store page of the Qtalk package is opened.
        assertEquals("market://details?id=net.sytador.qpost", shadowOf(app).getNextStartedActivity().getDataString());
        BestSellerTest.signIn(false);
    }

    /** The special type opens with its own layout and title. */
    @Test
    public void specialType() {
        // The special type is built directly, without open(), because it is checked without
        // waiting for a short URL.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("type", ShareActivity.TYPE_SPECIAL)
                .putExtra("data", "{\"url\":\"http://127.0.0.1:8480/gmkt.inc/Mobile/deal/todayssale.aspx\",\"title\":\"Sale\",\"image\":\"\"}");
        Activity a = Robolectric.buildActivity(ShareActivity.class, i).setup().get();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutSpecial).getVisibility());
        // The payload's title is shown in contentsText2 of the special layout.
        assertEquals("Sale", ((TextView) a.findViewById(R.id.contentsText2)).getText().toString());
    }

    /** Signed out the sheet offers sign-in; a signed-in member may register as reviewer. */
    @Test
    public void curatorSignUp() throws Exception {
        BestSellerTest.signIn(false);
        // Signed out, the join button reads "sign in".
        Activity out = open();
        Button join = out.findViewById(R.id.btnJoin);
        assertEquals(out.getString(R.string.sign_in), join.getText().toString());
        join.performClick();
        // Pressing it passes the login page as the url extra and finishes the sheet, as checked
        // next.
        assertEquals("http://127.0.0.1:8480/gmkt.inc/Mobile/Login/Login.aspx", shadowOf(out).getNextStartedActivity().getStringExtra("url"));
        assertTrue(out.isFinishing());
        BestSellerTest.signIn(true);
        Activity in = open();
        Button register = in.findViewById(R.id.btnJoin);
        // Signed in, the label only changes to the register text after a server answer, so the
        // test polls for it.
        assertTrue(Looping.until(() -> in.getString(R.string.share_register).equals(register.getText().toString()), 3));
        register.performClick();
        Intent web = shadowOf(in).getNextStartedActivity();
        assertEquals(ShoppingWebActivity.class.getName(), web.getComponent().getClassName());
        // Registering opens the reviewer sign-up page in the shop's web screen.
        assertEquals("http://127.0.0.1:8480/gmkt.inc/Mobile/My/RegisterReviewer.aspx", web.getStringExtra("url"));
        BestSellerTest.signIn(false);
    }

    /** A curator keeps the header and pen name after the sheet stores the affiliate code. */
    @Test
    public void curatorHeaderKept() throws Exception {
        PreferenceLoginManager p = PreferenceLoginManager.getInstance(RuntimeEnvironment.getApplication());
        p.setLoginKeyValue("KEY-BOB-0002");
        // Login info is stored as Base64 of a JSON object with e-mail and name; NO_WRAP keeps it
        // on one line.
        p.setLoginInfoValue(Base64.encodeToString("{\"email\":\"bob@example.com\",\"cust_nm\":\"Bob Lim\"}".getBytes(), Base64.NO_WRAP), true);
        // Affiliate data holds a reviewer grade and pen name.
        p.setOpenAffiliateInfo("AFF-200", "{\"reviwer_grade\":\"P\",\"reviwer_penname\":\"BobPicks\"}");
        // Opening twice checks that the header is still visible after the first opening has stored
        // the affiliate code.
        for (int i = 0; i < 2; i++) {
            assertEquals(View.VISIBLE, open().findViewById(R.id.curatorAfterLayout).getVisibility());
        }
        // The pen name survives in the login info after both openings.
        assertEquals("BobPicks", p.getLoginInfoValue().getReviewerPanname());
        BestSellerTest.signIn(false);
    }
}
