/*
 * Checks the share paths a page can take through the JavaScript bridge: the bottom-bar share
 * button, the page's own share dialog, link and SNS sharing, and copying a link. Answers that a
 * page script would send back are fed in through the activity's returnResult and
 * returnResultForBool, using the ids that the app's scripts carry. Started intents are read one at
 * a time with JsPage.started. JsPage.install changes the package manager to switch between the web
 * path and the app path.
 */
package net.sytador.common.newweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.activitys.ShareTwitterActivity;
import net.sytador.common.shopping.activities.ShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeShareTest {

    private static final String ITEM = JsPage.SITE + "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=1003";

    /** A page that offers sharing turns on the share button; a tap asks the page for its share info, which opens the share sheet. */
    @Test
    public void shareButtonOpensShareSheet() throws Exception {
        JsPage p = JsPage.open(ITEM);
        p.bridge.readyDocument();
        p.run();
        assertTrue(p.js().contains("if(window.getPageShareInfo)resultForApp = true"));
        // This feeds in the page's yes to the script just run. After this answer, a tap on share
        // asks the page for its share info.
        p.activity.returnResultForBool(87, true);
        // Lets the UI update posted by the answer finish before the button is tapped.
        Looping.run(0.6);
        p.activity.findViewById(R.id.btnShare).performClick();
        assertTrue(p.js().contains("getPageShareInfo('"));
        // The page's share JSON comes back as a string result, and its title reaches ShareActivity
        // inside the "data" extra.
        p.activity.returnResult(88, "{\"url\":\"" + ITEM + "\",\"title\":\"Red bag\"}");
        Intent sheet = JsPage.started();
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(ShareActivity.TYPE_NORMAL, sheet.getIntExtra("type", 0));
        assertEquals("Red bag", new JsonParser().parse(sheet.getStringExtra("data")).getAsJsonObject().get("title").getAsString());
    }

    /** The page's own share dialog, link share with the app's fallbacks, SNS share on the web without the app, and copy link. */
    @Test
    public void pageShareCommands() throws Exception {
        JsPage p = JsPage.open(ITEM);
        p.bridge.showShareDialog(ITEM, "Red bag", JsPage.SITE + "/img/1003.png");
        p.run();
        JsonObject data = new JsonParser().parse(JsPage.started().getStringExtra("data")).getAsJsonObject();
        assertEquals(ITEM, data.get("url").getAsString());
        assertEquals(JsPage.SITE + "/img/1003.png", data.get("image").getAsString());

        // With an empty title, nothing is started.
        p.bridge.shareLink("", ITEM);
        p.run();
        assertNull(JsPage.started());
        p.bridge.shareLink("Red bag", ITEM);
        p.run();
        Intent chooser = JsPage.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an explicit intent for ShareTwitterActivity as its target.
        assertEquals(ShareTwitterActivity.class.getName(), chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getComponent().getClassName());

        // Before the package is installed, SNS share opens a web share address whose url parameter
        // is the item link.
        p.bridge.shareSns(ITEM, "Red bag", "twitter");
        p.run();
        Uri web = JsPage.started().getData();
        assertEquals("/share", web.getPath());
        assertEquals(ITEM, web.getQueryParameter("url"));
        // Once the package is installed, the same call targets the app directly and puts the title
        // and the link in one text, separated by a space.
        JsPage.install("com.twitter.android", 1);
        p.bridge.shareSns(ITEM, "Red bag", "twitter");
        p.run();
        Intent app = JsPage.started();
        assertEquals("com.twitter.android", app.getPackage());
        assertEquals("Red bag " + ITEM, app.getStringExtra(Intent.EXTRA_TEXT));

        p.bridge.copyClipboard(ITEM);
        p.run();
        assertEquals(ITEM, ((ClipboardManager) p.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(p.activity.getString(R.string.clipboard_text_copy), ShadowToast.getTextOfLatestToast());
    }
}
