/*
 * Turns one push payload, a JSON string, into a system notification and, when the screen was woken
 * for it, a popup activity. newInstance keeps the context and the raw message, and run parses it
 * into MessageData. It then builds the PushRelayActivity intent carrying url, seqNo and msgNo and
 * branches on the message type. For SI and LI both the notification and the popup wait for an
 * asynchronous image load, whose bitmap is left in the static bitmapHolder. For BG it only stores
 * a badge URL and broadcasts the count. checkScreenState must run before showPopup, because it
 * sets the flag that showPopup reads.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.utils.QUtils;

public class TotalMessageHelper {
    public static final String TAG = "TotalMessageHelper";

    /**
     * 무음 여부 옵션 타입 (무음)
     **/
    public static final String OPTION_TYPE_SILENCE = "SC";
    public static final String FILE_PUSH_LOG_NAME = "SytadorPushLog";
    /**
     * Static, so it is shared by every instance: the last finished SI or LI load overwrites it,
     * and a cancelled or failed load sets it back to null before the popup opens.
     */
    public static Bitmap bitmapHolder;

    private final String PUSH_TYPE_NORMAL = "BS"; // 기본
    private final String PUSH_TYPE_SMALL_IMAGE = "SI"; // 작은 이미지
    private final String PUSH_TYPE_FULL_IMAGE = "LI"; // 전체 이미지
    private final String PUSH_TYPE_DEFAULT = "DF";
    private final String PUSH_TYPE_BADGE_COUNT = "BG";

    Context context;
    /**
     * Fetched from the application when the instance is created, so every helper uses the same
     * loader.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Set when the screen was woken for this push: the popup then opens, for SI and LI once the
     * picture is in or has failed.
     */
    private boolean mShowPopup;

    private LogHelper _logHelper;
    String message;

    private TotalMessageHelper(Context context, String message) {
        this.message = message;
        this.context = context;

        // All push log lines of every instance go to the one log named by FILE_PUSH_LOG_NAME.
        _logHelper = LogHelper.getInstance(this.context, FILE_PUSH_LOG_NAME);
    }

    public static TotalMessageHelper newInstance(Context context, String message) {
        return new TotalMessageHelper(context, message);
    }

    /**
     * Everything except the SI and LI image load happens on the calling thread before run returns.
     */
    public void run() {
        runPushMessage(message);
    }

    private void runPushMessage(String jsonString) {
        // A null or empty payload is dropped without logging.
        if (!TextUtils.isEmpty(jsonString)) {
            if (_logHelper != null) {
                _logHelper.writeLog(true, true, TAG, Log.INFO, "runPushMessage() --> %s", jsonString);
            }

            final MessageData msgData = new MessageData(jsonString);
            // a payload that does not parse has no type and is ignored
            if (msgData.msgType == null) {
                return;
            }

            // This intent is passed to every notification builder below, so tapping any
            // notification opens PushRelayActivity with the message's url and numbers.
            final Intent intentForPushActionActivity = new Intent(context, PushRelayActivity.class);
            intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            intentForPushActionActivity.putExtra("url", msgData.url);
            intentForPushActionActivity.putExtra("seqNo", msgData.messageSeqNo);
            intentForPushActionActivity.putExtra("msgNo", msgData.msgNo);

            // Must come before any showPopup call, since it is the only place that sets
            // mShowPopup.
            checkScreenState(msgData);
            // SI and LI skip the popup here and open it from the loader callbacks instead, so
            // bitmapHolder already holds the loaded picture, or null, when the popup starts.
            if (!msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE) && !msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) {
                showPopup(msgData);
            }

            if (msgData.msgType.equals(PUSH_TYPE_DEFAULT)) {
                AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
            } else if (msgData.msgType.equals(PUSH_TYPE_NORMAL)) {
                AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, null);
            } else if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE) || msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) {
                // Each of the three callbacks calls showPopup exactly once and posts exactly one
                // notification.
                imageLoader.loadImage(msgData.imgPath, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // Without a picture the message falls back to the default notification
                        // style.
                        bitmapHolder = null;
                        showPopup(msgData);
                        AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        bitmapHolder = null;
                        showPopup(msgData);
                        AppUtils.setNotificationInfoDefault(context, msgData, intentForPushActionActivity);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        bitmapHolder = loadedImage;
                        showPopup(msgData);

                        // SI with a non-empty subType gets the expandable layout, while SI without
                        // one gets the normal layout with the picture; LI always uses the
                        // full-image layout.
                        if (msgData.msgType.equals(PUSH_TYPE_SMALL_IMAGE)) {
                            if (!TextUtils.isEmpty(msgData.subType)) {
                                AppUtils.setNotificationInfoExpandable(context, msgData, intentForPushActionActivity, loadedImage);
                            } else {
                                AppUtils.setNotificationInfoNormal(context, msgData, intentForPushActionActivity, loadedImage);
                            }
                        } else if (msgData.msgType.equals(PUSH_TYPE_FULL_IMAGE)) {
                            AppUtils.setNotificationInfoFullImage(context, msgData, intentForPushActionActivity, loadedImage);
                        }
                    }
                });
            } else if (msgData.msgType.equals(PUSH_TYPE_BADGE_COUNT)) {
                // -1 is MessageData's mark for a missing count, and in that case neither the badge
                // URL nor the count is touched.
                if (msgData.badgeCount != -1) {

                    String url = "";
                    // Takes the second part of a two-part list: "A,B" gives "B", while "A,B,C"
                    // gives three parts and "A," splits to just ["A"], so both leave url empty.
                    if (!TextUtils.isEmpty(msgData.badgeUrl) && msgData.badgeUrl.contains(",")) {
                        String[] actionParams = msgData.badgeUrl.split(",");
                        if (actionParams.length == 2) {
                            url = actionParams[1];
                        }
                    }

                    // Always written when a count is present, so an empty string replaces any
                    // badge URL stored earlier.
                    PreferenceManager.getInstance(context).setBadgeUrl(url);
                    AppUtils.broadcastBadgeCount(context, msgData.badgeCount);
                }
            }
        }
    }

    /**
     * 화면이 꺼져 있고 화면 켜기 옵션이 "Y"이면 화면을 잠깐 켠다.
     **/
    private void checkScreenState(MessageData data) {
        // Wakes the screen only for non-BG messages that arrive while the screen is off and whose
        // isScreenOn value equals "Y" ignoring case.
        if (!data.msgType.equals(PUSH_TYPE_BADGE_COUNT) && !AppUtils.isScreenON(context) && data != null && !TextUtils.isEmpty(data.isScreenOn) && data.isScreenOn.equalsIgnoreCase("Y")) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The wake lock tag is the runtime class name of the context passed in.
            final String wakeLockTag = context.getClass().getName();
            PowerManager.WakeLock screenWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, wakeLockTag);

            if (screenWakeLock != null) {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire; the lock is released
                // straight away, so it is held only for that moment.
                screenWakeLock.acquire();
                screenWakeLock.release();
            }
            // Never reset, but each instance handles a single message, so it only affects this
            // message's popup.
            mShowPopup = true;
        }
    }

    /** The popup shows types BS, SI and LI over the lock screen and closes itself for others. */
    private void showPopup(MessageData data) {
        if (mShowPopup) {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an activity. The
            // popup receives the raw JSON along with url, seqNo, msgNo and the type it decides on.
            context.startActivity(new Intent(context, PushAlarmDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra("pushMessage", data.originData).putExtra("url", data.url).putExtra("seqNo", data.messageSeqNo)
                    .putExtra("msgNo", data.msgNo).putExtra("type", data.msgType));
        }
    }

    /**
     * Inner class, because it reads the outer context and PUSH_TYPE_DEFAULT. If parsing fails,
     * every field keeps its default, so msgType stays null, which runPushMessage treats as
     * "ignore", and badgeCount stays 0.
     */
    public class MessageData {
        public String title;
        public String content;
        public String messageSeqNo;
        public String msgNo;
        public String backColor;
        public String titleColor;
        public String contentsColor;
        public int iconResourceId;
        public String url;
        public String badgeUrl;
        public String msgType;
        public String subType;
        public String optionType;
        public String[] optionTypes;
        public String imgPath;
        public String isScreenOn;
        public int badgeCount;
        public String originData;

        private PushMessageInfo messageInfo;

        public MessageData(String message) {
            originData = message;
            Gson gson = new Gson();
            messageInfo = null; //초기화 처리

            try {
                // Malformed JSON throws JsonSyntaxException, which is caught and leaves
                // messageInfo null.
                messageInfo = gson.fromJson(message, PushMessageInfo.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (IncompatibleClassChangeError e) {
                e.printStackTrace();
            }

            if (messageInfo != null) {
                // A missing title falls back to the app name.
                title = !TextUtils.isEmpty(messageInfo.title) ? messageInfo.title : context.getString(R.string.app_name);
                content = messageInfo.content;
                messageSeqNo = messageInfo.seqNumber;
                msgNo = messageInfo.messageNumber;
                backColor = messageInfo.backgroundColor;
                titleColor = messageInfo.titleTextColor;
                contentsColor = messageInfo.contentsTextColor;

                // Lollipop and later get a separate push icon.
                iconResourceId = R.drawable.shopping_icon;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    iconResourceId = R.drawable.shopping_push_icon;
                }

                String deviceToken = "";
                // The login key is sent only when the message has no seqNumber; otherwise the
                // token passed is empty.
                if (TextUtils.isEmpty(messageSeqNo)) {
                    deviceToken = PreferenceLoginManager.getInstance(context).getLoginKeyValue();
                }

                // The tap URL combines the site URL with msgNo, seqNo and the token above, and is
                // used by both the relay intent and the popup.
                url = QUtils.getPushUrl(CommApplication.sApplicationInfo.getWebSiteUrl(), msgNo, messageSeqNo, deviceToken);

                badgeUrl = messageInfo.actionParam;
                // A message without a type is treated as DF.
                msgType = !TextUtils.isEmpty(messageInfo.messageType) ? messageInfo.messageType : PUSH_TYPE_DEFAULT;
                subType = messageInfo.subType;

                optionType = messageInfo.oType;
                if (!TextUtils.isEmpty(messageInfo.oType)) {
                    //옵션타입이 있으면
                    optionTypes = optionType.split("\\|");
                }

                imgPath = messageInfo.imageUrl;
                isScreenOn = messageInfo.isScreenOn;

                // An absent count becomes -1 so the BG branch can tell it apart from a real value.
                if (TextUtils.isEmpty(messageInfo.badgeCount)) {
                    badgeCount = -1;
                } else {
                    badgeCount = QMathUtils.parseInt(messageInfo.badgeCount);
                }
            }
        }
    }
}
