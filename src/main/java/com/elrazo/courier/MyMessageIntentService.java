/*
 * Receives push callbacks and turns them into app actions: a shown notification whose "music"
 * extra holds one of three event keys starts the matching voice notice, and a click with no preset
 * action opens the home screen for the carried url, stops the voice notice and posts a
 * view-refresh event. Each handled case also empties the static CheckNewOrderService.lastOrderUrl,
 * which is shared with that service. Plain messages, other open actions, in-app receipts and
 * removals reach empty callbacks and do nothing here.
 */
package com.elrazo.courier;

import android.content.Context;
import android.text.TextUtils;

import cn.calsaza.hncourierlibrary.function.event.EventOnViewDetail;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.uikit.service.CheckNewOrderService;
import cn.calsaza.uikit.service.PushNoticeHelper;
import cn.calsaza.uikit.ui.home.HomeActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.notification.CPushMessage;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息接收服务, 推送消息的回执方法
 */
public class MyMessageIntentService extends AliyunMessageIntentService {
    private final String TAG = MyMessageIntentService.class.getSimpleName();

    public static final String KEY_URL = "url";

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
    }

    @Override
    protected void onNotificationOpened(Context context, String title, String summary, String extraMap) {
    }

    /**
     * Only the "music" extra drives the voice notice. The title and summary are only logged.
     */
    @Override
    protected void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Logger.i(TAG + ", title=" + title + ", summary=" + summary + ", map=" + extraMap);
        // extraMap is read without a null check, so the SDK must pass a map; a missing "music" key
        // gives null, which TextUtils.isEmpty treats as empty.
        String pushData = extraMap.get("music");
        if (!TextUtils.isEmpty(pushData)) {
            // Keys are matched with contains and tried in this order, so a value holding both
            // "peisongordercancel" and "readymeal" starts only the cancel notice; a value with
            // none of the three keys is ignored and lastOrderUrl is left as it was.
            if (pushData.contains("peisongordercancel")) {
                PushNoticeHelper.startNoticeService(context, "peisongordercancel", pushData);
                CheckNewOrderService.lastOrderUrl = "";
            } else if (pushData.contains("readymeal")) {
                PushNoticeHelper.startNoticeService(context, "readymeal", pushData);
                CheckNewOrderService.lastOrderUrl = "";
            } else if (pushData.contains("deliverytimeout")) {
                PushNoticeHelper.startNoticeService(context, "deliverytimeout", pushData);
                CheckNewOrderService.lastOrderUrl = "";
            }
        }

    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Logger.i(TAG + ", onNotificationClickedWithNoAction,extraMap=" + extraMap);
        // extraMap must be a JSON object. Its "url" opens HomeActivity only when non-empty, while
        // closing the voice notice, refreshing the view and clearing lastOrderUrl always run.
        String url = JSON.parseObject(extraMap).getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) HomeActivity.open(context, url);
        /*关闭语音播报*/
        PushNoticeHelper.closePlayNotice(context);
        /*刷新界面*/
        EventBus.getDefault().post(new EventOnViewDetail());
        CheckNewOrderService.lastOrderUrl = "";
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
    }
}
