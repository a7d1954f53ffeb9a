/*
 * Tests the app's push receiver and WeChat entry. Pushes go to MyMessageIntentService through the
 * base class's onHandleIntent, with extraMap as a JSON extra. A notice push plays only certain
 * named music once and resets lastOrderUrl. A clicked push opens its url if it has one, clears the
 * saved order and reloads the home page. WeChat answers leave the login code in the shared
 * ExchangeDataHelper or show an error toast, and always finish the entry activity.
 */
package com.elrazo.courier;

import static com.alibaba.sdk.android.push.AliyunMessageIntentService.ACTION_NOTIFICATION;
import static com.alibaba.sdk.android.push.AliyunMessageIntentService.ACTION_NOTIFICATION_CLICKED;
import static com.alibaba.sdk.android.push.AliyunMessageIntentService.EXTRA_MAP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.uikit.common.helper.ExchangeDataHelper;
import cn.calsaza.uikit.service.CheckNewOrderService;
import cn.calsaza.uikit.service.PushNoticeHelper;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.StartTest;

import com.elrazo.courier.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PushAndWeChatTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences settings = app.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);

    private void push(String action, String extraMap) {
        // Each push uses a new service and runs synchronously on the test thread. Only extraMap is
        // set, so title and summary arrive as null.
        Robolectric.buildService(MyMessageIntentService.class).create().get()
                .onHandleIntent(new Intent(action).putExtra(EXTRA_MAP, extraMap));
    }

    @Test
    public void notificationPlaysNamedNoticeOnceAndOtherMusicNothing() {
        String cancel = "http://localhost/music/peisongordercancel.mp3";
        // The 500 ms length lets this music complete under the fake clock.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cancel), new ShadowMediaPlayer.MediaInfo(500, 0));
        CheckNewOrderService.lastOrderUrl = "http://localhost/order/2";
        // This music is not one that plays, so no player is created and lastOrderUrl stays as
        // seeded.
        push(ACTION_NOTIFICATION, "{\"music\":\"http://localhost/music/newfenpeiorder.mp3\"}");
        assertNull(ReflectionHelpers.getStaticField(PushNoticeHelper.class, "mediaPlayer"));
        assertEquals("http://localhost/order/2", CheckNewOrderService.lastOrderUrl);

        // The cancel music resets lastOrderUrl to "" and starts playing.
        push(ACTION_NOTIFICATION, "{\"music\":\"" + cancel + "\"}");
        assertEquals("", CheckNewOrderService.lastOrderUrl);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED,
                shadowOf(ReflectionHelpers.<android.media.MediaPlayer>getStaticField(PushNoticeHelper.class, "mediaPlayer")).getState());
    }

    @Test
    public void clickOpensItsUrlClosesNoticeAndReloadsHome() {
        // A live home screen is needed so the reload each click causes can be counted.
        HomeActivity home = StartTest.start();
        for (String extraMap : new String[]{"{\"url\":\"http://localhost/order/2\"}", "{}"}) {
            // Both are seeded again on every round, so each click proves its own clearing.
            CheckNewOrderService.lastOrderUrl = "http://localhost/order/2";
            AccountUtils.setOrderDetail(app, "{}");
            push(ACTION_NOTIFICATION_CLICKED, extraMap);
            Intent opened = shadowOf(app).getNextStartedActivity();
            // With a url, HomeActivity starts carrying it in EXTRA_URL. With "{}", either nothing
            // starts or the extra is absent, and both cases give null.
            assertEquals(extraMap.equals("{}") ? null : "http://localhost/order/2",
                    opened == null ? null : opened.getStringExtra(HomeActivity.EXTRA_URL));
            assertNull(settings.getString(AccountUtils.KEY_ORDER_DETAIL, null));
            assertEquals("", CheckNewOrderService.lastOrderUrl);
        }
        // The reloads are posted to the main looper; after idling there are 2, one per click.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(StartTest.webView(home)).getReloadInvocations());
    }

    private WXEntryActivity answer(int errCode, String code) {
        // The entry is built without an intent and gets a SendAuth.Resp directly. Every answer
        // path must finish it.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        // "busy" appears in the send-failure toast after its fixed prefix.
        resp.errStr = "busy";
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        return entry;
    }

    @Test
    public void weChatLoginCodeIsLeftForTheHomeScreen() {
        answer(BaseResp.ErrCode.ERR_OK, "code-1");
        // HomeActivity reads this same key when it resumes, as PageActionsTest shows.
        assertEquals("code-1", ExchangeDataHelper.instance().get("wechatLoginCode"));
        WXEntryActivity miniProgram = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A mini-program response carries no login code but still finishes the entry.
        miniProgram.onResp(new WXLaunchMiniProgram.Resp());
        assertTrue(miniProgram.isFinishing());
    }

    @Test
    public void emptyCodeStoresNothingAndErrorsShowTheirToasts() {
        // ExchangeDataHelper is a shared instance, so a code left by an earlier test is cleared
        // first.
        ExchangeDataHelper.instance().set("wechatLoginCode", null);
        // An OK answer with an empty code stores nothing and shows no toast.
        answer(BaseResp.ErrCode.ERR_OK, "");
        assertNull(ExchangeDataHelper.instance().get("wechatLoginCode"));
        assertNull(ShadowToast.getLatestToast());
        // Each error code shows its own toast text; only the send-failure text includes errStr.
        answer(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals("用户拒绝授权", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_USER_CANCEL, null);
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        answer(BaseResp.ErrCode.ERR_SENT_FAILED, null);
        assertEquals("登录失败: busy", ShadowToast.getTextOfLatestToast());
    }
}
