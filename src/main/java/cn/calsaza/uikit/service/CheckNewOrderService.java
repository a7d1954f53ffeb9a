/*
 * Runs a foreground service that asks the server for the current account's newest order about
 * every five seconds and announces it over EventBus. startCheckNewOrder starts the service once,
 * guarded by the static isRunning flag that onDestroy clears. onCreate and every start post the
 * same ongoing notification, which keeps the service in the foreground. onHandleIntent loops on
 * the worker thread, sending one asynchronous request per pass. A successful reply is stored
 * through AccountUtils, parsed into OrderInfo and filtered by handleNotice before
 * EventOnCheckNewOrder is posted.
 */
package cn.calsaza.uikit.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.CommonUtil;
import cn.calsaza.hncourierlibrary.function.util.Logger;
import cn.calsaza.hncourierlibrary.nativeui.server.HNClientFactory;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EventOnCheckNewOrder;
import cn.calsaza.uikit.model.OrderInfo;
import cn.calsaza.uikit.ui.splash.SplashActivity;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckNewOrderService extends IntentService {
    private final String TAG = "CheckNewOrderService";
    /**
     * Static, so all instances share it. Each pass clears it, and only a sleep in waitQueryOrder
     * that finishes without interruption sets it back, so an interrupted sleep ends the polling
     * loop.
     */
    private static boolean isLoop = true;
    private static boolean isRunning = false;  // 服务是否运行中
    private HNClientFactory postClientFactory = new HNClientFactory();
    /**
     * handleNotice drops an order whose non-empty url equals this value. OrderNoticeView resets it
     * to an empty string when the order detail is opened.
     */
    public static String lastOrderUrl = "";  // 最后通知的订单的url

    public CheckNewOrderService() {
        super("CheckNewOrderService");
    }

    /** 检查是否存在新订单 */
    public void startCheckNewOrder(Context context){
        // 标记服务正在执行
        if(isRunning)return;
        // Set before the start request so a repeated call returns at once; only onDestroy resets
        // it.
        isRunning = true;

        // From Android O a service started this way must call startForeground soon after it
        // starts, which createNotification does from onCreate.
        Intent intent = new Intent(context, CheckNewOrderService.class);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        createNotification();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // super.onStart queues the intent for onHandleIntent. Posting the notification again under
        // the fixed id 1 replaces the existing one rather than adding a second.
        createNotification();
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
        isRunning = false;
    }

    private void createNotification(){
        // 创建服务
        String appName = getString(R.string.app_name);
        String msg = "欢迎使用"+appName;

        // FLAG_ACTIVITY_NEW_TASK is needed because SplashActivity is started from a service
        // context, not from an activity.
        Intent backIntent = new Intent(Intent.ACTION_MAIN);
        backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        backIntent.setComponent(new ComponentName(this, SplashActivity.class));
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // From Android S a mutability flag is required. The intent is not one-shot, so the ongoing
        // notification opens the app on every tap.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, backIntent, PendingIntent.FLAG_IMMUTABLE);
        String channelId = "checkOrder";
        Notification notification;
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) {
            String name = CommonUtil.getAppName(this);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // A high-importance channel whose sound is set to null, so the ongoing notification
            // stays silent. Creating a channel whose id already exists does not add a second
            // channel.
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            mChannel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(appName)
                    .setContentText(msg)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .build();
        } else {
            notification = new NotificationCompat.Builder(this, channelId)
                    .setContentTitle(appName)
                    .setContentText(msg)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.icon)
                    .setContentIntent(contentIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.icon))
                    .build();
        }

        startForeground(1, notification);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        while (isLoop) {
            isLoop = false;
            int userId = AccountUtils.getAccountUserId(this.getApplicationContext());
            // An id of -1 is treated as no user: the pass sends no request and only waits before
            // trying again.
            if (userId == -1) {
                waitQueryOrder();
                continue;
            }


            Logger.i(TAG + ", 查询订单中");
            // enqueue returns at once and the reply arrives later on Retrofit's callback executor,
            // so the loop does not wait for it. Only the five-second sleep spaces the requests, so
            // a slow reply can land after the next request has gone out.
            postClientFactory.getNewOrder(userId).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (!response.isSuccessful()) {
                        Log.e(TAG, "get new order failed, error:" + new Error(response.message()).toString());

                    } else {
                        JsonObject result = response.body();
                        Log.e(TAG, "result=" + result.toString());
                        // Only state 100 counts as success; any other state is logged and the
                        // reply is dropped.
                        int state = result.get("state").getAsInt();

                        if (state != 100) {
                            Log.e(TAG, "get new order failed, error:" + new Error(response.message()).toString());
                            return;
                        }
                        JsonElement jsonElement = result.get("info");
                        JsonObject jsonObject = jsonElement.getAsJsonObject();
                        // Stored before parsing, so the saved detail is replaced on every
                        // successful poll, even when handleNotice later drops the order.
                        AccountUtils.setOrderDetail(getApplicationContext(), jsonObject.toString());
                        if (jsonObject.toString().equals("error")) return;


                        Gson gson = new Gson();
                        OrderInfo orderInfo = gson.fromJson(jsonObject, OrderInfo.class);
                        handleNotice(orderInfo);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.e(TAG, "get new order failed, error:" + new Error(t).toString());
                }
            });
            waitQueryOrder();
        }
    }

    /**
     * Sleeps 5000 ms on the worker thread. If the sleep is interrupted, isLoop stays false, so
     * onHandleIntent leaves its loop after this pass.
     */
    private void waitQueryOrder() {
        // 每5秒去获取新订单一次
        try {
            Thread.sleep(5000);
            isLoop = true;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /** 处理订单通知 */
    private void handleNotice(OrderInfo orderInfo) {
        if(orderInfo == null)return;
        final String url = orderInfo.getUrl();
        final int orderCount = orderInfo.getCount();

        Logger.i(TAG + ", orderCount="+orderCount+" url="+url+" lastOrderUrl="+lastOrderUrl);

        // Example: count 2 with url "a" while lastOrderUrl is "a" is dropped. Count 2 with an
        // empty url is posted. A count of 0 or less is never posted.
        if (orderCount <= 0) return;
        if (!TextUtils.isEmpty(url) && lastOrderUrl.equals(url)) return;

        // The post runs on whichever thread ran the Retrofit callback.
        EventBus.getDefault().post(new EventOnCheckNewOrder(orderInfo.getMusic(), orderInfo));
    }
}
