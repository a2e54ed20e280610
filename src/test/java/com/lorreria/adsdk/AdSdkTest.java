/*
 * End-to-end tests of the ad SDK under Robolectric, driven through XzyAd as the app does: start
 * initialises it on a channel and waits for ready, screen builds a plain page with tagged banner
 * boxes, and useSlots replaces the manager's config with slots built by slot and strategy. Results
 * come back through onDone, which appends each event's boolean to a list, and full-screen ads are
 * found and dismissed through their "关闭" text with find and closeAll. Several tests read
 * package-visible state of the manager, its eventCache and the task runners to check what the
 * public calls left behind. reports filters the shared server's reports by channel, which is why
 * the report test runs on channel 19.
 */
package com.lorreria.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.lanrilia.constellation.AppTestBase;
import com.lanrilia.constellation.MainActivity;
import com.lanrilia.constellation.tools.XzyAdUtils;
import com.lorreria.adsdk.activity.XzyAdSplashActivity;
import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.XzyAdConfig;
import com.lorreria.adsdk.core.ad.AdCallBack;
import com.lorreria.adsdk.entity.ConfigInfo;
import com.umeng.commonsdk.UMConfigure;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.registry.MainThreadRegistry;
import app.ads.task.AdTaskRunner;
import app.dorsatia.ExceptionHandlerManager;
import app.mediation.BannerAd;
import app.mediation.RewardVideoAdItem;
import app.mediation.SplashAdItem;
import app.mediation.SplashLoadListener;
import mediation.task.AdEventTask;
import splash.SplashLoadCallback;

/**
 * The ad SDK's jobs: config, each ad type by scene, reports, fallback, timed and cooldown rules,
 * lifecycle, the crash chain and the hot-start ad, driven the way the app drives it.
 */
public class AdSdkTest extends AppTestBase {

    @Test
    public void withTheServerDownTheConfigComesFromTheAssetsFileAndReadyIsReported() throws Exception {
        // Nothing listens here, so the remote config fails and the SDK must fall back to its
        // assets file.
        System.setProperty("xzyad.server", closedServer());
        boolean[] ready = {false};
        XzyAdUtils.INSTANCE.init(new XzyAdUtils.InitCallback() {
            @Override
            public void onSuccess() {
                ready[0] = true;
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
        idleUntil(() -> ready[0]);
        assertTrue(XzyAdUtils.INSTANCE.isReady());
        XzyAdManager manager = XzyAdManager.getInstance();
        assertEquals("local_csj_app_id", manager.configInfo.getCsjId());
        assertTrue(manager.isAdEnable());
        // Compared as sorted sets so the order of slotMap's keys does not matter.
        assertEquals(new TreeSet<>(Arrays.asList("clod_start", "hot_start", "first", "home", "me", "timer",
                "other", "banner", "click")), new TreeSet<>(manager.slotMap.keySet()));
    }

    @Test
    public void eachAdTypeReachesItsCallbackAndAnUnknownSceneAnswersFalse() throws Exception {
        start("5", null);
        // One FrameLayout tagged "banner_x" is the box the banner scene fills later.
        Activity activity = screen("banner_x").get();
        View decor = activity.getWindow().getDecorView();
        List<Boolean> done = new CopyOnWriteArrayList<>();
        // Splash: the splash page shows, "跳过" ends it
        XzyAd.adEvent(activity, "clod_start", "clod_start", onDone(done));
        // Robolectric records a started activity without launching it, so the test builds the
        // splash page from the recorded intent.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(XzyAdSplashActivity.class, intent).setup().get();
        idleUntil(() -> find(splash.getWindow().getDecorView(), "跳过") != null);
        find(splash.getWindow().getDecorView(), "跳过").performClick();
        assertTrue(splash.isFinishing());
        // Skipping finishes the page and answers the scene once, with false, as the full list
        // checked later shows.
        assertEquals(1, done.size());
        // Interstitial
        XzyAd.adEvent(activity, "home", "home", onDone(done));
        idleUntil(() -> done.size() == 2);
        // The interstitial answered while its overlay was still up, which closeAll counts as one.
        assertEquals(1, closeAll(activity));
        // banner into the view tagged with the flag
        XzyAd.adEvent(activity, "banner", "banner_x", onDone(done));
        idleUntil(() -> done.size() == 3);
        // Two seconds of looper time pass before the box is read; its child 0 is the placeholder's
        // "AD" label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ViewGroup box = decor.findViewWithTag("banner_x");
        assertEquals("AD", ((TextView) box.getChildAt(0)).getText().toString());
        // cancelling its dislike dialog releases the banner and takes it off the screen
        ((BannerAd) lastRunner(activity).adList.get(0).children.get(0)).dislikeListener.onCancel();
        assertEquals(0, box.getChildCount());
        // Reward: Back closes the ad, not the page, and closing verifies the reward
        XzyAd.adEvent(activity, "click", "add", onDone(done));
        idleUntil(() -> find(decor, "关闭") != null);
        // Back goes to the overlay's own callback, which removes the ad and answers the close; the
        // page stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertNull(find(decor, "关闭"));
        idleUntil(() -> done.size() == 4);
        XzyAd.adEvent(activity, "no_such_scene", "x", onDone(done));
        // The unknown scene answered at once, with no wait, giving five entries: splash,
        // interstitial and banner false, reward true, unknown false.
        assertEquals(Arrays.asList(false, false, false, true, false), done);
        // a video error answers false, and closing the ad after it answers nothing more
        XzyAd.adEvent(activity, "click", "add", onDone(done));
        idleUntil(() -> find(decor, "关闭") != null);
        ((RewardVideoAdItem) lastRunner(activity).adList.get(0).children.get(0)).interactionListener.onVideoError();
        activity.onBackPressed();
        // Running the looper dry lets any late answer land before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(false, false, false, true, false, false), done);
        // a splash whose render fails answers false and its page closes
        XzyAd.adEvent(activity, "clod_start", "clod_start", onDone(done));
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The intent carries the id under which the scene's AdCallBack sits in
        // MainThreadRegistry's cache.
        int itemId = shadowOf(activity).getNextStartedActivity().getIntExtra("itemId", 0);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds the splash listener chain by hand on a plain page and fires a render failure,
        // without the splash page.
        new SplashLoadListener(new SplashAdItem(page, "x", new SplashLoadCallback(page, itemId,
                (AdCallBack) MainThreadRegistry.getInstance().cache.get(itemId))), null)
                .onSplashRenderFail(null, new CSJAdError(1, "render"));
        assertTrue(page.isFinishing());
        assertEquals(7, done.size());
        assertFalse(done.get(6));
    }

    @Test
    public void showClickAndPaymentReportsReachTheServer() throws Exception {
        // Channel 19 is used by this test only, so reports() sees no reports from tests on channel
        // 5.
        start("19", null);
        Activity activity = screen().get();
        XzyAd.adEvent(activity, "home", "home", null);
        idleUntil(() -> find(activity.getWindow().getDecorView(), "关闭") != null);
        ((View) find(activity.getWindow().getDecorView(), "关闭").getParent()).performClick();
        XzyAd.payment("12");
        // Two reports from the ad and one for the payment are awaited.
        idleUntil(() -> reports("19").size() == 3);
        List<String> types = new ArrayList<>();
        for (Map<String, String> report : reports("19")) {
            // Each report becomes "type:ecpm-present:amount"; only whether ecpm is empty is kept,
            // so the payment gives "2::12".
            types.add(report.get("type") + ":" + (report.get("ecpm").isEmpty() ? "" : "ecpm") + ":" + report.get("amount"));
        }
        // Sorted because the reports may arrive in any order.
        types.sort(null);
        assertEquals(Arrays.asList("0:ecpm:", "1:ecpm:", "2::12"), types);
    }

    @Test
    public void aFailedFirstStrategyRunsTheFallback() throws Exception {
        start("5", null);
        Activity activity = screen().get();
        // an empty ad id makes the ad network answer an error
        useSlots(slot("first", "", 0, strategy(2, 1, 0, 2, 1, "")
                + "," + strategy(1, 1, 0, 2, 1, "fallback_1")));
        List<Boolean> done = new CopyOnWriteArrayList<>();
        // The first strategy fails, so the second, type 1 with id fallback_1, runs instead.
        XzyAd.adEvent(activity, "first", "xz", onDone(done));
        idleUntil(() -> !done.isEmpty());
        // Exactly one ad is up, and it comes from the fallback.
        assertEquals(1, closeAll(activity));
    }

    @Test
    public void theCooldownRuleLoadsOnceWithinItAndTheTimedRuleRunsAgain() throws Exception {
        start("5", null);
        ActivityController<AppCompatActivity> controller = screen();
        Activity activity = controller.get();
        // Slot "other" has cd 2, which the 2100 ms sleep below outlasts; slot "timer" uses crontab
        // "0/1", the timed rule.
        useSlots(slot("other", "", 2, strategy(2, 1, 0, 2, 1, "cd_1"))
                + "," + slot("timer", "0/1", 0, strategy(2, 1, 0, 2, 1, "timer_1")));
        List<Boolean> done = new CopyOnWriteArrayList<>();
        XzyAd.adEvent(activity, "other", "vip", onDone(done));
        idleUntil(() -> done.size() == 1);
        // The second event inside the cooldown still answers, but closeAll finds only one ad, so
        // nothing new was loaded.
        XzyAd.adEvent(activity, "other", "vip", onDone(done));
        idleUntil(() -> done.size() == 2);
        assertEquals(1, closeAll(activity));
        // The test waits in real time here, after which a third event loads one ad again.
        Thread.sleep(2100);
        XzyAd.adEvent(activity, "other", "vip", onDone(done));
        idleUntil(() -> done.size() == 3);
        assertEquals(1, closeAll(activity));

        XzyAd.adEvent(activity, "timer", "timer", onDone(done));
        // The timed rule answers twice for one event, taking done from 3 to 5 with two ads up.
        idleUntil(() -> done.size() == 5);
        assertEquals(2, closeAll(activity));
        // Destroying the page cancels its tasks, as the next test checks, so the timed rule stops
        // here.
        controller.pause().stop().destroy();
    }

    @Test
    public void pauseResumeAndDestroyReachTheTasksAndTheTagShows() throws Exception {
        start("5", new XzyAdConfig.XzyAdConfigBuilder().withTagEnabled(true).build());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        TextView tag = activity.findViewById(R.id.xzy_tv_tag);
        // With the tag enabled the plain page gets a label whose text starts with "渠道 " and the
        // channel.
        assertTrue(tag.getText().toString().startsWith("渠道 5"));
        // a long delay keeps the task waiting on its timer
        useSlots(slot("home", "", 0, strategy(2, 1, 60, 2, 1, "home_1") + "," + strategy(1, 1, 0, 2, 1, "home_2")));
        XzyAd.adEvent(activity, "home", "home", null);
        // eventCache holds one list of tasks per page; its first runner waits on the 60 delay, its
        // last holds the fallback.
        AdEventTask task = XzyAdManager.getInstance().eventCache.values().iterator().next().get(0);
        AdTaskRunner runner = task.firstTask;
        AdTaskRunner fallback = task.lastTask;
        controller.pause();
        // Pausing the page marks both runners as in the background; resuming clears the first
        // runner's mark.
        assertTrue(runner.inBackground);
        assertTrue(fallback.inBackground);
        controller.resume();
        assertFalse(runner.inBackground);
        controller.pause().stop().destroy();
        assertTrue(runner.cancelled);
        // Destroying cancels the runner and drops the page's entry, leaving eventCache empty.
        assertTrue(XzyAdManager.getInstance().eventCache.isEmpty());
    }

    @Test
    public void theExceptionChainKeepsEveryHandlerAndIsPutBack() throws Exception {
        Thread.UncaughtExceptionHandler appHandler = (t, e) -> { };
        // Set before the SDK starts, so this handler becomes the chain's primary one.
        Thread.setDefaultUncaughtExceptionHandler(appHandler);
        UMConfigure.isInit = false; // so that the analytics SDK's slot is filled in this test too
        start("5", null);
        ExceptionHandlerManager manager = ExceptionHandlerManager.getInstance();
        // After start the default handler is the manager's chained handler.
        assertSame(manager.chainedHandler, Thread.getDefaultUncaughtExceptionHandler());
        Thread.UncaughtExceptionHandler laterHandler = (t, e) -> { };
        Thread.setDefaultUncaughtExceptionHandler(laterHandler);
        // A later replacement is undone: the chain goes back in place and the newcomer is kept as
        // replacingHandler.
        manager.restoreIfReplaced();
        assertSame(manager.chainedHandler, Thread.getDefaultUncaughtExceptionHandler());
        assertSame(laterHandler, manager.replacingHandler);
        assertSame(appHandler, manager.primaryHandler);
        // the ad SDK's and the analytics SDK's slots hold what was in place when they started, never
        // the chain itself (it would call itself until the stack overflows)
        assertNotSame(manager.chainedHandler, manager.secondaryHandler);
        assertNotSame(manager.chainedHandler, manager.tertiaryHandler);
    }

    @Test
    public void theHotStartAdShowsOnReturnFromTheBackgroundNotAtTheColdStart() throws Exception {
        // Cold start: the first page starts the splash page with the clod_start slot's ad id.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(adId("clod_start"), shadowOf(activity).getNextStartedActivity().getStringExtra("adId"));
        // getNextStartedActivity consumes the intent, so null on the second call means only one
        // page was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        controller.pause().stop();
        // Going to the background and back must start the hot_start ad.
        controller.restart().resume();
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(adId("hot_start"), shadowOf(activity).getNextStartedActivity().getStringExtra("adId"));
        // a new process whose ad SDK is ready before its first page starts shows no hot-start ad
        setField(XzyAdUtils.INSTANCE, "isFirstLaunch", true);
        setField(XzyAdUtils.INSTANCE, "activityStartCount", 0);
        MainActivity cold = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(cold).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- helpers (AdRulesTest uses them too)

    static void start(String channel, XzyAdConfig config) throws Exception {
        XzyAd.init(RuntimeEnvironment.getApplication(), channel, config);
        XzyAd.start(null);
        // Every test that calls this waits until the SDK reports ready before using it.
        idleUntil(XzyAd::isReady);
        assertTrue(XzyAd.isReady());
    }

    /** An address where nothing listens. */
    static String closedServer() throws Exception {
        // Binds a free port and closes it as the try ends, so the returned address has nothing
        // listening.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /** A plain page, as the app's are, holding one FrameLayout per banner tag. */
    static ActivityController<AppCompatActivity> screen(String... tags) {
        // The page is set up before its content is replaced; with no tags the layout is empty.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        Activity activity = controller.get();
        LinearLayout layout = new LinearLayout(activity);
        for (String tag : tags) {
            FrameLayout box = new FrameLayout(activity);
            box.setTag(tag);
            layout.addView(box);
        }
        activity.setContentView(layout);
        return controller;
    }

    static void useSlots(String slots) throws Exception {
        XzyAdManager manager = XzyAdManager.getInstance();
        // adSwitch '1' turns ads on, and processSlots is called so that lookups by flag find the
        // new slots.
        manager.configInfo = ConfigInfo.fromJson(new JSONObject("{adSwitch:'1',configs:[" + slots + "]}"));
        XzyAdManager.processSlots(manager);
    }

    static String slot(String flag, String crontab, int cd, String strategys) {
        // Values go in unescaped, so they must not hold quotes; slot("t", "", 0, s) gives
        // {flag:'t',scene:{crontab:'',cd:0,strategys:[s]}}.
        return "{flag:'" + flag + "',scene:{crontab:'" + crontab + "',cd:" + cd + ",strategys:[" + strategys + "]}}";
    }

    static String strategy(int type, int action, int delay, int adType, int num, String adId) {
        // One ad entry with one id: strategy(2, 1, 0, 2, 1, "x") gives
        // {type:2,action:1,delay:0,adList:[{adType:2,num:1,adIds:['x']}]}.
        return "{type:" + type + ",action:" + action + ",delay:" + delay + ",adList:[{adType:" + adType
                + ",num:" + num + ",adIds:['" + adId + "']}]}";
    }

    static AdEventOptions onDone(List<Boolean> results) {
        AdEventOptions options = new AdEventOptions();
        // Each answer is appended, so the list holds the results in arrival order.
        options.setAdEventCallBack(results::add);
        return options;
    }

    static View find(View view, String text) {
        // Depth-first, child order; returns the first TextView whose whole text equals the given
        // text, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Closes every full-screen ad on the activity; answers how many there were. */
    static int closeAll(Activity activity) {
        int closed = 0;
        View close;
        // Searches again after each click, since closing one overlay may uncover another; it stops
        // when no "关闭" is left.
        while ((close = find(activity.getWindow().getDecorView(), "关闭")) != null) {
            close.performClick();
            closed++;
        }
        return closed;
    }

    private static List<Map<String, String>> reports(String channel) {
        List<Map<String, String>> found = new ArrayList<>();
        // Holds the list's monitor while copying the entries of one channel.
        synchronized (server.reports) {
            for (Map<String, String> report : server.reports) {
                if (channel.equals(report.get("channelId"))) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    private static AdTaskRunner lastRunner(Activity activity) {
        // Keyed by the page's simple class name, "@" and its identity hash, such as
        // "AppCompatActivity@123456"; the newest task is last in the list.
        List<AdEventTask> tasks = XzyAdManager.getInstance().eventCache.get(activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity));
        return tasks.get(tasks.size() - 1).firstTask;
    }

    private static String adId(String flag) {
        // The first id of the first ad entry of the slot's first strategy, which tells the cold-
        // and hot-start intents apart.
        return XzyAdManager.getInstance().getAdSlotByMap(flag).scene.strategys.get(0).adList.get(0).adIds.get(0);
    }
}
