package net.sytador.common;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.internal.FacebookInitProvider;

import net.sytador.common.activitys.CommIntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The host's part of a start under Robolectric (README, "Start"): creates the Facebook SDK's init
 * provider as a process start does, launches the intro with the launcher intent, plays the intro
 * page's onPageFinished, runs the main looper, and prints what reaches the screen as the main
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Robolectric.setupContentProvider(FacebookInitProvider.class, "net.sytador.shopping.id.FacebookInitProvider");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity intro = Robolectric.buildActivity(CommIntroActivity.class, launcher).setup().get();
        WebView page = intro.findViewById(R.id.webview);
        ShadowWebView shadowPage = shadowOf(page);
        Looping.run(1);
        shadowPage.getWebViewClient().onPageFinished(page, shadowPage.getLastLoadedUrl());
        show(intro);
        Looping.until(() -> shadowOf(intro).peekNextStartedActivity() != null, 10);
        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        Looping.run(3);
        show(main);
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
