/*
 * Builds and launches the system app chooser for sharing a message and link as plain text. Each
 * public method asks PackageManager for activities that accept ACTION_SEND with text/plain and
 * turns unmatched apps into targeted intents. For a few fixed packages it adds either a targeted
 * intent when the package is installed or an intent to the app's own share activity when it is
 * not. The list is then reversed, and its last entry becomes the chooser's base intent while the
 * rest go into EXTRA_INITIAL_INTENTS. The two private getTargetIntent overloads build each per-app
 * SEND intent.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.ShareFacebookActivity;
import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.activitys.ShareTwitterActivity;
import net.sytador.common.activitys.ShareWeiboActivity;

public class CommShareDialogHelper {
    /**
     * These are the extras keys under which the link and message are put on intents to the in-app
     * share activities.
     */
    public final static String sLinkKey = "link";
    public final static String sMsgKey = "msg";

    public static void showShoppingShareDialog(Context con, String msg, String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(Intent.ACTION_SEND);

        demoIntent.setType("text/plain");
        // demoIntent serves only as a query that lists every installed activity able to receive a
        // plain-text SEND. If the result is null, nothing below runs and no chooser is shown.
        List<ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(demoIntent, 0);

        boolean isFaceBookExist = false;
        boolean isTwitterExist = false;
        boolean isLineExist = false;
        boolean isQtalkExist = false;

        String packageName = "";

        if (resInfo != null) {
            ArrayList<String> lineClassList = new ArrayList<String>();

            // Each resolved activity is sorted. The four packages compared below only set flags,
            // and the lineClassList package also records each of its activity classes. Any other
            // app gets an intent naming its exact activity class, so an app with several share
            // activities appears once per activity.
            for (ResolveInfo info : resInfo) {
                packageName = info.activityInfo.packageName;

                if (packageName.equals("com.facebook.katana")) {
                    isFaceBookExist = true;
                } else if (packageName.equals("jp.naver.line.android")) {
                    isLineExist = true;
                    lineClassList.add(info.activityInfo.name);
                } else if (packageName.equals("com.twitter.android")) {
                    isTwitterExist = true;
                } else if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                } else {
                    targetIntents.add(getTargetIntent(msg + " " + link, packageName, info.activityInfo.name));
                }
            }

            // Entries from lineClassList are appended after all other apps, one per recorded
            // activity class.
            if (isLineExist) {
                for (String name : lineClassList) {
                    targetIntents.add(getTargetIntent(msg + " " + link, "jp.naver.line.android", name));
                }
            }

            // Each of the next three fixed packages adds exactly one entry, so the list holds at
            // least three intents and the later remove never meets an empty list.
            if (isTwitterExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.twitter.android"));
            } else {
                // When the package is missing, the in-app ShareTwitterActivity is used instead,
                // and it receives only the link under sLinkKey, not the message.
                Intent twitterIntent = new Intent(con, ShareTwitterActivity.class);
                twitterIntent.setAction(Intent.ACTION_SEND);
                twitterIntent.putExtra(sLinkKey, link);
                twitterIntent.setType("text/plain");
                targetIntents.add(twitterIntent);
            }

            if (isFaceBookExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.facebook.katana"));
            } else {
                Intent fbIntent = new Intent(con, ShareFacebookActivity.class);
                fbIntent.setAction(Intent.ACTION_SEND);
                fbIntent.putExtra(sLinkKey, link);
                fbIntent.setType("text/plain");
                targetIntents.add(fbIntent);
            }

            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                // Unlike the other two fallbacks, ShareQtalkActivity gets the joined message and
                // link in EXTRA_TEXT.
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);

                qtalkIntent.setAction(Intent.ACTION_SEND);
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + link);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }

            // For the package compared here on API levels above 22, the collected list is not used
            // and a plain chooser over all SEND handlers is shown.
            if (con.getPackageName().equals("net.sytador.shopping.sg") && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                intent.putExtra(Intent.EXTRA_TEXT, msg + " " + link);

                Intent chooserIntent = Intent.createChooser(intent, con.getResources().getString(R.string.share));
                con.startActivity(chooserIntent);
            } else {
                // Reversing and then removing the last element picks the first-added intent as the
                // chooser base and lists the rest newest first. Example: other apps A and B and no
                // lineClassList entries give [A, B, tw, fb, qt], which reverses to [qt, fb, tw, B,
                // A]. A becomes the base, and qt, fb, tw, B become the initial intents.
                Collections.reverse(targetIntents);

                Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R.string.share));

                // EXTRA_INITIAL_INTENTS places these intents ahead of the targets the chooser
                // resolves for the base intent.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
                // Open app chooser.
                con.startActivity(chooserIntent);
            }
        }
    }


    /**
     * Follows the same flow as showShoppingShareDialog, but with different fixed packages, no
     * per-class list and no API-level branch.
     */
    public static void showShoppingShareDialogForCN(Context con, String msg, String link) {
        List<Intent> targetIntents = new ArrayList<Intent>();

        Intent demoIntent = new Intent(Intent.ACTION_SEND);

        demoIntent.setType("text/plain");
        List<ResolveInfo> resInfo = con.getPackageManager().queryIntentActivities(demoIntent, 0);

        boolean isWeiboExist = false;
        boolean isWeiboProExist = false;
        boolean isQQExist = false;
        boolean isQtalkExist = false;

        String packageName = "";

        if (resInfo != null) {
            for (ResolveInfo info : resInfo) {
                packageName = info.activityInfo.packageName;

                if (packageName.equals("com.sina.weibo")) {
                    isWeiboExist = true;
                } else if (packageName.equals("com.sina.weibopro")) {
                    isWeiboProExist = true;
                } else if (packageName.equals("com.tencent.mobileqq")) {
                    isQQExist = true;
                } else if (packageName.equals("net.sytador.qpost")) {
                    isQtalkExist = true;
                } else {
                    // Other apps are targeted by package only, so the system picks the activity
                    // inside that package. An app with several share activities therefore adds one
                    // identical intent per activity.
                    targetIntents.add(getTargetIntent(msg + " " + link, packageName));
                }
            }

            // The package tracked by isWeiboProExist has no fallback activity and is added only
            // when it is installed.
            if (isWeiboProExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.sina.weibopro"));
            }

            if (isWeiboExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.sina.weibo"));
            } else {
                // The ShareWeiboActivity and ShareQQActivity fallbacks receive link and message
                // separately under sLinkKey and sMsgKey, not joined.
                Intent weiboIntent = new Intent(con, ShareWeiboActivity.class);
                weiboIntent.setAction(Intent.ACTION_SEND);
                weiboIntent.putExtra(sLinkKey, link);
                weiboIntent.putExtra(sMsgKey, msg);
                weiboIntent.setType("text/plain");
                targetIntents.add(weiboIntent);
            }

            if (isQQExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "com.tencent.mobileqq"));
            } else {
                Intent qqIntent = new Intent(con, ShareQQActivity.class);
                qqIntent.setAction(Intent.ACTION_SEND);
                qqIntent.putExtra(sLinkKey, link);
                qqIntent.putExtra(sMsgKey, msg);
                qqIntent.setType("text/plain");
                targetIntents.add(qqIntent);
            }

            if (isQtalkExist) {
                targetIntents.add(getTargetIntent(msg + " " + link, "net.sytador.qpost"));
            } else {
                Intent qtalkIntent = new Intent(con, ShareQtalkActivity.class);

                qtalkIntent.setAction(Intent.ACTION_SEND);
                qtalkIntent.putExtra(Intent.EXTRA_TEXT, msg + " " + link);
                qtalkIntent.setType("text/plain");
                targetIntents.add(qtalkIntent);
            }

            // This uses the same reverse-and-remove selection as above. The three fixed packages
            // after the loop each add one entry in either branch, so the list is never empty here.
            Collections.reverse(targetIntents);

            Intent chooserIntent = Intent.createChooser(targetIntents.remove(targetIntents.size() - 1), con.getResources().getString(R.string.share));

            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
            con.startActivity(chooserIntent);
        }
    }

    /**
     * setPackage limits the intent to one package; when that package has several matching
     * activities, the system resolves among them.
     */
    private static Intent getTargetIntent(String msg, String packageName) {
        Intent targetIntent = new Intent(Intent.ACTION_SEND);
        targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetIntent.setType("text/plain");
        targetIntent.setPackage(packageName);
        return targetIntent;
    }

    /**
     * setClassName names the exact activity, and setPackage repeats the package already held in
     * that component.
     */
    private static Intent getTargetIntent(String msg, String packageName, String className) {
        Intent targetIntent = new Intent(Intent.ACTION_SEND);
        targetIntent.putExtra(Intent.EXTRA_TEXT, msg);
        targetIntent.setType("text/plain");
        targetIntent.setClassName(packageName, className);
        targetIntent.setPackage(packageName);
        return targetIntent;
    }
}
