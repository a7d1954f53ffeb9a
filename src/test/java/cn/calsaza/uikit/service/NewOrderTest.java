/*
 * Tests new-order polling and its notice against a local order server on port 8360.
 * CheckNewOrderService polls for the logged-in courier. On a new order it saves the detail and
 * posts an EventOnCheckNewOrder, which the test collects over EventBus. HomeActivity then shows a
 * panel, and PushNoticeHelper plays and vibrates. The service keeps its state in static fields, so
 * every test resets them by reflection first. Polling runs on a separate thread, which the test
 * must interrupt and join.
 */
package cn.calsaza.uikit.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STOPPED;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;

import cn.calsaza.hncourierlibrary.business.Constant;
import cn.calsaza.hncourierlibrary.business.TYPE;
import cn.calsaza.hncourierlibrary.function.util.AccountUtils;
import cn.calsaza.hncourierlibrary.function.util.AppInfoUtils;
import cn.calsaza.hncourierlibrary.uiplatform.webview.BridgeWebView;
import cn.calsaza.uikit.R;
import cn.calsaza.uikit.model.EventOnCheckNewOrder;
import cn.calsaza.uikit.model.OrderInfo;
import cn.calsaza.uikit.model.OrderMusic;
import cn.calsaza.uikit.ui.home.HomeActivity;
import cn.calsaza.uikit.ui.splash.StartTest;

import com.google.gson.Gson;

import courierserver.CourierServer;

import java.net.BindException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NewOrderTest {
    /**
     * Every test that plays this url first registers its duration with ShadowMediaPlayer, so
     * playback can start and complete under the fake clock.
     */
    static final String MUSIC = "http://localhost/music/new.mp3";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the same preferences file the app writes the notice count and order detail to.
     */
    private final SharedPreferences settings = app.getSharedPreferences(Constant.HN_SETTING, Context.MODE_PRIVATE);
    /**
     * Collects every EventOnCheckNewOrder posted while this instance is registered, in posting
     * order.
     */
    private final List<EventOnCheckNewOrder> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        try {
            // Port 8360 matches the configured courier domain. PageActionsTest also calls this
            // method, and a second start on the busy port throws BindException, which is taken to
            // mean the server is already running.
            CourierServer.start(Path.of("src/test/resources/orders.tsv"), 8360);
        } catch (BindException alreadyRunning) {
            // started by an earlier test class
        }
    }

    @Before
    public void setUp() {
        // Static fields outlive a single test in the JVM. isLoop true lets the poll loop run,
        // isRunning false allows a new start, and an empty lastOrderUrl means no order counts as
        // already announced.
        ReflectionHelpers.setStaticField(CheckNewOrderService.class, "isLoop", true);
        ReflectionHelpers.setStaticField(CheckNewOrderService.class, "isRunning", false);
        CheckNewOrderService.lastOrderUrl = "";
        // Registers after the reset; tearDown unregisters, so later tests' events never land in
        // this list.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventOnCheckNewOrder event) {
        events.add(event);
    }

    /** Idles the main looper until the condition holds, for at most the given seconds. */
    public static void await(BooleanSupplier condition, int seconds) throws InterruptedException {
        // The condition is checked first, so this returns at once if it already holds. Otherwise
        // it idles the main looper and sleeps 10 ms until the condition holds, failing with "timed
        // out" at the deadline. For example, 5 seconds gives a deadline 5000 ms ahead.
        for (long end = System.currentTimeMillis() + seconds * 1000L; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idleFor(long millis) {
        // Advances the main looper's fake clock, which runs delayed work such as playback
        // completion and replays.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Thread poll(CheckNewOrderService service) {
        // onHandleIntent loops until stopped, so it runs on its own thread with a null intent; the
        // caller stops it with interrupt and join.
        Thread thread = new Thread(() -> service.onHandleIntent(null));
        thread.start();
        return thread;
    }

    private static MediaPlayer player() {
        // This is PushNoticeHelper's private player; it is null again once the notice is closed.
        return ReflectionHelpers.getStaticField(PushNoticeHelper.class, "mediaPlayer");
    }

    @Test
    public void loggedInCourierGetsPanelOnceWithRepeatedSoundAndCloseStopsIt() throws Exception {
        // A notice count of 2 makes a repeating notice sound twice.
        settings.edit().putInt(AppInfoUtils.KEY_COURIER_NOTICE_COUNT, 2).apply();
        // With a 3500 ms sound and the count of 2, the pattern checked below is a 1000 ms pause
        // then a 3500 − 1000 = 2500 ms buzz, twice.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(3500, 0));
        HomeActivity home = StartTest.start();
        BridgeWebView page = StartTest.webView(home);
        // Login sets courier 7, and starting work starts the polling service, as the next two
        // lines check.
        page.callHandler(TYPE.TYPE_APP_LOGIN_FINISH, "{\"userID\":7}", "1");
        page.callHandler(TYPE.TYPE_START_WORK, "", "2");
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(CheckNewOrderService.class.getName(), start.getComponent().getClassName());

        // The service is built from the very intent that was started; creating it must put it in
        // the foreground.
        CheckNewOrderService service = Robolectric.buildService(CheckNewOrderService.class, start).create().get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Thread polling = poll(service);
        await(() -> home.findViewById(R.id.tv_title).isShown(), 5);
        // The panel shows the newest orders-file line for courier 7. The count label reflects
        // count 2, which is the number of lines for that courier.
        assertEquals("奶茶 1 杯", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("共 2 单", ((TextView) home.findViewById(R.id.tv_item_count)).getText().toString());
        assertEquals("0.8km", ((TextView) home.findViewById(R.id.tv_distance)).getText().toString());
        // The announced order's url becomes lastOrderUrl, so the same order isn't announced again.
        assertEquals("http://localhost/order/2", CheckNewOrderService.lastOrderUrl);
        assertNotNull(settings.getString(AccountUtils.KEY_ORDER_DETAIL, null));

        // sounds twice, vibrates twice for the sound's length less a second
        assertArrayEquals(new long[]{1000, 2500, 1000, 2500},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        ShadowMediaPlayer sound = shadowOf(player());
        // After 3600 ms the first play has ended and the second has started. After another 3600 ms
        // the player is stopped rather than left completed, unlike the single-play case at the
        // end.
        idleFor(3600);
        assertEquals(STARTED, sound.getState());
        idleFor(3600);
        assertEquals(STOPPED, sound.getState());

        // Closing releases the player, clears the saved order detail and hides the panel.
        home.findViewById(R.id.iv_close).performClick();
        assertNull(player());
        assertNull(settings.getString(AccountUtils.KEY_ORDER_DETAIL, null));
        assertFalse(home.findViewById(R.id.tv_title).isShown());

        // the next poll saves the same order again but announces nothing
        await(() -> settings.getString(AccountUtils.KEY_ORDER_DETAIL, null) != null, 8);
        // lastOrderUrl still holds the order's url after closing, so the repeated order is not
        // announced. The short sleep and idle give any second event time to arrive before
        // counting.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        // Stops the poll loop before the next step, so the thread never outlives the test.
        polling.interrupt();
        polling.join();

        // View detail opens HomeActivity on the order url and resets lastOrderUrl to "".
        home.findViewById(R.id.tv_view_detail).performClick();
        assertEquals("http://localhost/order/2", shadowOf(app).getNextStartedActivity().getStringExtra(HomeActivity.EXTRA_URL));
        assertEquals("", CheckNewOrderService.lastOrderUrl);
    }

    @Test
    public void noRequestWithoutCourierAndNothingSavedForStateOtherThan100() throws Exception {
        // This case builds the service without an intent, since only the poll loop is under test.
        CheckNewOrderService service = Robolectric.buildService(CheckNewOrderService.class).create().get();
        // -1 leaves the fresh app without a courier, so nothing should be requested. Courier 9 has
        // no lines in the orders file, so the server answers state 404 and nothing may be saved.
        for (int courier : new int[]{-1, 9}) {
            if (courier != -1) AccountUtils.setAccountUserId(app, courier);
            // isLoop is set true again before each round, so the second loop runs whatever the
            // first left behind.
            ReflectionHelpers.setStaticField(CheckNewOrderService.class, "isLoop", true);
            Thread polling = poll(service);
            // 1500 ms leaves the loop time for at least one poll.
            Thread.sleep(1500);
            polling.interrupt();
            polling.join();
            assertNull(settings.getString(AccountUtils.KEY_ORDER_DETAIL, null));
        }
        assertTrue(events.isEmpty());
    }

    @Test
    public void noticeSkipsNoCountAndLastUrlButNotEmptyUrl() {
        CheckNewOrderService service = new CheckNewOrderService();
        CheckNewOrderService.lastOrderUrl = "u1";
        // Gson's fromJson parses leniently, so unquoted keys and single quotes are accepted.
        // Worked through with lastOrderUrl u1: u2 with count 0 is dropped and u1 matches the last
        // url, so it is dropped too. The empty url is announced and u3 is announced, which gives
        // two events with u3 last.
        for (String order : new String[]{"{count:0,url:'u2'}", "{count:1,url:'u1'}", "{count:1,url:''}", "{count:1,url:'u3'}"}) {
            ReflectionHelpers.callInstanceMethod(service, "handleNotice",
                    ReflectionHelpers.ClassParameter.from(OrderInfo.class, new Gson().fromJson(order, OrderInfo.class)));
        }
        assertEquals(2, events.size());
        assertEquals("u3", events.get(1).getOrderInfo().getUrl());
    }

    @Test
    public void singlePlayNamesPlayOnceAndShortSoundsVibrateTwoSeconds() {
        settings.edit().putInt(AppInfoUtils.KEY_COURIER_NOTICE_COUNT, 2).apply();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MUSIC), new ShadowMediaPlayer.MediaInfo(500, 0));
        // The cancel notice plays once even with a count of 2. Its 500 ms length is too short to
        // subtract 1000, so the pattern uses 2000 ms buzzes, still twice.
        PushNoticeHelper.startNoticeService(app, OrderMusic.PEI_SONG_ORDER_CANCEL, MUSIC);
        assertArrayEquals(new long[]{1000, 2000, 1000, 2000},
                shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
        idleFor(600);
        // 600 ms passes the 500 ms length, and a completed rather than restarted player shows a
        // single play.
        assertEquals(PLAYBACK_COMPLETED, shadowOf(player()).getState());
    }
}
