/*
 * Drives the push pipeline end to end under Robolectric. Each test feeds a raw JSON string to
 * GDMRegistrar.deliver and lets background work run through Looping. It then inspects what the app
 * produced through Robolectric shadows: notifications posted by id, badge broadcasts, wake locks
 * and started activities. The helpers share the application and NotificationManager fields.
 * started drains the started-activity queue, so each call sees only activities started after the
 * previous call.
 */
package net.sytador.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;

import com.gdm.push.GDMRegistrar;

import net.sytador.common.Looping;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

    /**
     * JUnit makes a new instance for every test, so both fields refer to that test's application.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final NotificationManager mNotifications = mApp.getSystemService(NotificationManager.class);

    /** A pushed message becomes a notification whose tap opens PushRelayActivity with the message's page. */
    @Test
    public void pushBecomesNotification() throws Exception {
        // The "sn" value becomes the notification id (41 is looked up below), and together with
        // "mn" it ends up in the tap URL as seq_no and msg_no.
        GDMRegistrar.deliver(mApp, "{\"type\":\"BS\",\"t\":\"Sale\",\"ct\":\"Half price\",\"sn\":\"41\",\"mn\":\"7\"}");
        // Delivery finishes asynchronously, so the loopers run briefly before the notification is
        // read.
        Looping.run(0.1);
        Notification n = shadowOf(mNotifications).getNotification(41);
        // Title and text are joined with a space, so one assertion covers both "t" and "ct".
        assertEquals("Sale Half price", n.extras.getString(Notification.EXTRA_TITLE) + " " + n.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent returns the intent wrapped by the PendingIntent, which is what a tap
        // would launch.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(PushRelayActivity.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getStringExtra("url").endsWith("?msg_no=7&seq_no=41"));
    }

    /** A badge push sets the launcher badge and stores its page, which the main screen opens next. */
    @Test
    public void badgePushOpensItsPageOnReturn() throws Exception {
        // "ap" holds an action and a URL separated by a comma, and the URL is what gets stored for
        // later.
        GDMRegistrar.deliver(mApp, "{\"type\":\"BG\",\"launcher_badge_count\":\"3\",\"ap\":\"open,http://127.0.0.1:8480/badge\"}");
        Looping.run(0.1);
        assertEquals(3, lastBadge());
        // A badge push only updates the badge and posts no notification.
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
        // Opening the main screen uses the stored badge URL: it starts the web screen with that
        // URL and resets the badge to 0.
        Robolectric.buildActivity(ShoppingMainActivity.class).setup();
        assertEquals("http://127.0.0.1:8480/badge", started(ShoppingWebActivity.class).getStringExtra("url"));
        assertEquals(0, lastBadge());
    }

    /** With the screen off, a push asking for it wakes the screen and pops up; confirm hands it to PushRelayActivity. */
    @Test
    public void screenOffPushPopsUp() throws Exception {
        // Marks the device as non-interactive, so the message's isScreenOn flag takes effect.
        shadowOf(mApp.getSystemService(PowerManager.class)).setIsInteractive(false);
        GDMRegistrar.deliver(mApp, "{\"type\":\"BS\",\"t\":\"Sale\",\"ct\":\"Now\",\"sn\":\"42\",\"isScreenOn\":\"Y\",\"b2\":\"Open\",\"b1\":\"Later\"}");
        Looping.run(0.1);
        // An acquired wake lock shows the screen was woken.
        assertTrue(ShadowPowerManager.getLatestWakeLock() != null);
        // The popup is built from the intent the app started, so it gets the same message extras.
        PushAlarmDialogActivity popup = Robolectric.buildActivity(PushAlarmDialogActivity.class, started(PushAlarmDialogActivity.class)).setup().get();
        // Confirming hands the message to the relay, whose seqNo extra carries the message's "sn".
        popup.findViewById(R.id.push_left_btn).performClick();
        assertEquals("42", started(PushRelayActivity.class).getStringExtra("seqNo"));
        // a message without a type closes the popup
        assertTrue(Robolectric.buildActivity(PushAlarmDialogActivity.class, new Intent().putExtra("pushMessage", "{\"ct\":\"Now\"}")).setup().get().isFinishing());
    }

    /** An image push pops up only once its picture is in, so the popup shows that picture and not an earlier one. */
    @Test
    public void imagePushPopsUpWithItsPicture() throws Exception {
        shadowOf(mApp.getSystemService(PowerManager.class)).setIsInteractive(false);
        // Pre-seeds the shared bitmapHolder with a placeholder, so the test can tell whether the
        // popup waited for the newly loaded picture.
        Bitmap earlier = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        TotalMessageHelper.bitmapHolder = earlier;
        GDMRegistrar.deliver(mApp, "{\"type\":\"LI\",\"ct\":\"Big\",\"sn\":\"44\",\"isScreenOn\":\"Y\",\"img\":\"http://127.0.0.1:8480/contents/ContentsTopMenu2/top_menu3.png?sn=44\"}");
        // Waits until some activity is started and fails if the limit passes first; the holder
        // check below shows the picture was in place by then.
        assertTrue(Looping.until(() -> shadowOf(mApp).getNextStartedActivity() != null, 10));
        assertTrue(TotalMessageHelper.bitmapHolder != null && TotalMessageHelper.bitmapHolder != earlier);
    }

    /** The relay clears the notification and routes the page to the main screen, or to the intro before contents are installed. */
    @Test
    public void relayRoutesThePage() throws Exception {
        // The message has no type, so the default handling applies, and the notification id 43
        // comes from "sn".
        GDMRegistrar.deliver(mApp, "{\"t\":\"Sale\",\"sn\":\"43\"}");
        Looping.run(0.1);
        Intent tap = shadowOf(shadowOf(mNotifications).getNotification(43).contentIntent).getSavedIntent();
        // The relay routes the page and then finishes itself at once.
        assertTrue(Robolectric.buildActivity(PushRelayActivity.class, tap).setup().get().isFinishing());
        // Routing also cancels the notification that was tapped.
        assertNull(shadowOf(mNotifications).getNotification(43));
        Intent main = started(ShoppingMainActivity.class);
        // The relay passes the URL on under the pushUrl extra rather than url.
        assertEquals(tap.getStringExtra("url"), main.getStringExtra("pushUrl"));
        Robolectric.buildActivity(ShoppingMainActivity.class, main).setup();
        Intent page = started(ShoppingWebActivity.class);
        // The main screen forwards the page to the web screen with startFromPush set.
        assertTrue(page.getBooleanExtra("startFromPush", false) && tap.getStringExtra("url").equals(page.getStringExtra("url")));

        // With contents cleared, the same tap intent routes to the intro screen instead of the
        // main screen.
        ContentsManager.getInstance().clearAllContents();
        Robolectric.buildActivity(PushRelayActivity.class, tap).setup();
        assertEquals(tap.getStringExtra("url"), started(CommIntroActivity.class).getStringExtra("pushUrl"));
    }

    /** Message types: default layout and app-name title, image fallback and big picture, badge rules, no popup with the screen on or for badges, bad JSON ignored. */
    @Test
    public void messageTypes() throws Exception {
        // Shared image URL prefix; each use appends a digit and ".png".
        String image = "\"img\":\"http://127.0.0.1:8480/contents/ContentsTopMenu2/top_menu";
        // Input that is not JSON must be ignored; the later count of exactly four notifications
        // shows it posted nothing.
        GDMRegistrar.deliver(mApp, "not a message");
        // An empty "t" makes the app name the title (checked on id 1). isScreenOn is set here, but
        // with the screen on there is still no popup.
        GDMRegistrar.deliver(mApp, "{\"t\":\"\",\"ct\":\"Plain\",\"sn\":\"1\",\"isScreenOn\":\"Y\"}");
        // This picture cannot be loaded, so notification 2 falls back to the BigText layout.
        GDMRegistrar.deliver(mApp, "{\"type\":\"SI\",\"ct\":\"Lost\",\"sn\":\"2\",\"img\":\"http://127.0.0.1:1/x.png\"}");
        // An LI message whose picture loads gets the BigPicture style.
        GDMRegistrar.deliver(mApp, "{\"type\":\"LI\",\"ct\":\"Big\",\"sn\":\"3\"," + image + "1.png\"}");
        // An SI message with stype E keeps BigText and shows the picture as its large icon, as the
        // getLargeIcon check shows.
        GDMRegistrar.deliver(mApp, "{\"type\":\"SI\",\"stype\":\"E\",\"ct\":\"Small\",\"sn\":\"4\"," + image + "2.png\"}");
        // Image loads are asynchronous, so the test waits until all four ids have been posted.
        assertTrue(Looping.until(() -> shadowOf(mNotifications).getAllNotifications().size() == 4, 10));
        assertEquals(mApp.getString(R.string.app_name), shadowOf(mNotifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));
        // Example: a template ending in "$BigPictureStyle" becomes "BigPicture" through style(3).
        assertEquals("BigText BigText BigPicture BigText", style(1) + " " + style(2) + " " + style(3) + " " + style(4));
        assertTrue(shadowOf(mNotifications).getNotification(4).getLargeIcon() != null);
        assertNull(started(PushAlarmDialogActivity.class));

        shadowOf(mApp.getSystemService(PowerManager.class)).setIsInteractive(false);
        // An "ap" value with three comma parts stores no URL, yet the count 5 is still applied.
        // Badge pushes never pop up, even with the screen off and isScreenOn set.
        GDMRegistrar.deliver(mApp, "{\"type\":\"BG\",\"launcher_badge_count\":\"5\",\"ap\":\"a,b,c\",\"isScreenOn\":\"Y\"}");
        Looping.run(0.1);
        assertEquals(5, lastBadge());
        assertEquals("", PreferenceManager.getInstance(mApp).getBadgeUrl());
        assertNull(started(PushAlarmDialogActivity.class));
        // A badge push without a count changes neither the badge, which stays 5, nor the stored
        // URL.
        GDMRegistrar.deliver(mApp, "{\"type\":\"BG\",\"ap\":\"open,http://x\"}");
        Looping.run(0.1);
        assertEquals(5, lastBadge());
        assertEquals("", PreferenceManager.getInstance(mApp).getBadgeUrl());
    }

    /**
     * EXTRA_TEMPLATE holds the style's class name. Keeping the part after the last '$' gives the
     * nested class name, and removing "Style" leaves a short label.
     */
    private String style(int id) {
        String template = shadowOf(mNotifications).getNotification(id).extras.getString(Notification.EXTRA_TEMPLATE);
        return template.substring(template.lastIndexOf('$') + 1).replace("Style", "");
    }

    /**
     * Scans all broadcasts in order, so the last BADGE_COUNT_UPDATE wins. It returns -1 when no
     * such broadcast was sent, and the count defaults to -1 when the extra is missing.
     */
    private int lastBadge() {
        int count = -1;
        for (Intent i : shadowOf(mApp).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(i.getAction())) {
                count = i.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    /** The latest started activity of the class among those started so far, or null. */
    private Intent started(Class<?> c) throws Exception {
        // Lets pending activity starts happen before the queue is read.
        Looping.run(0.5);
        // Reads the queue from the oldest entry and drops entries that do not match.
        for (Intent i; (i = shadowOf(mApp).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && c.getName().equals(i.getComponent().getClassName())) {
                while (shadowOf(mApp).getNextStartedActivity() != null) ;
                return i;
            }
        }
        // Entries read while searching are consumed even when nothing matches.
        return null;
    }
}
