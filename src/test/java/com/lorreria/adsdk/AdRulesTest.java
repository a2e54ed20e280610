/*
 * Tests the rules the ad SDK's scene jobs apply, using AdSdkTest's helpers: some tests build a
 * ConfigInfo from JSON text made by slot and strategy, others start the SDK on channel 5 and swap
 * in their own slots with useSlots. One test drives HttpUtils against a local HttpServer to check
 * its two failure paths, another sets an emulator-style build fingerprint and checks that the
 * local config's ads are off. The rule helper builds an AdEventTask only to read the TaskConfig
 * its first runner parsed from the crontab and cooldown.
 */
package com.lorreria.adsdk;

import static com.lorreria.adsdk.AdSdkTest.closeAll;
import static com.lorreria.adsdk.AdSdkTest.onDone;
import static com.lorreria.adsdk.AdSdkTest.screen;
import static com.lorreria.adsdk.AdSdkTest.slot;
import static com.lorreria.adsdk.AdSdkTest.start;
import static com.lorreria.adsdk.AdSdkTest.strategy;
import static com.lorreria.adsdk.AdSdkTest.useSlots;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.lanrilia.constellation.AppTestBase;
import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.TaskConfig;
import com.lorreria.adsdk.entity.ConfigInfo;
import com.lorreria.adsdk.entity.SlotEntity.SceneEntity.StrategyEntity;
import com.lorreria.adsdk.utils.HttpUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mediation.task.AdEventTask;

/**
 * The rules and error paths the ad SDK's jobs rest on.
 */
public class AdRulesTest extends AppTestBase {

    @Test
    public void oneAfterAnotherAndAllAtOnceEachFinishAfterTheLastAd() throws Exception {
        start("5", null);
        Activity activity = screen().get();
        // Slot "seq" uses action 1 and "all" action 2; each asks for two ads of type 2.
        useSlots(slot("seq", "", 0, strategy(2, 1, 0, 2, 2, "seq_1"))
                + "," + slot("all", "", 0, strategy(2, 2, 0, 2, 2, "all_1")));
        // each run reports how many ads were up when it finished
        List<Integer> shownAtFinish = new CopyOnWriteArrayList<>();
        for (String scene : new String[]{"seq", "all"}) {
            AdEventOptions options = new AdEventOptions();
            // The callback closes every ad still up and records how many, so the count is taken at
            // finish and the screen is clear before the next scene.
            options.setAdEventCallBack(success -> shownAtFinish.add(closeAll(activity)));
            XzyAd.adEvent(activity, scene, scene, options);
            // The list is shared by both scenes, so the wait is for one entry after seq and two
            // after all.
            idleUntil(() -> shownAtFinish.size() == (scene.equals("seq") ? 1 : 2));
        }
        // Two ads were up at finish in both modes: neither run answered before its last ad showed.
        assertEquals(Arrays.asList(2, 2), shownAtFinish);
    }

    @Test
    public void crontabNeedsTwoNumbersAndAPositiveInterval() throws Exception {
        TaskConfig timed = rule("10/60", 0);
        // A crontab of two numbers with a positive interval gives rule 2: "10/60" yields float 10
        // and interval 60.
        assertEquals(Arrays.asList(2, 10, 60), Arrays.asList(timed.taskRule, timed.scheduledFloat, timed.scheduledInterval));
        // Three parts, a zero interval or non-numbers each give rule 1 when cd is 0.
        assertEquals(1, rule("1/2/3", 0).taskRule);
        assertEquals(1, rule("5/0", 0).taskRule);
        assertEquals(1, rule("a/b", 0).taskRule);
        // a bad crontab falls through to the cooldown rule
        assertEquals(3, rule("x/5", 30).taskRule);
    }

    @Test
    public void httpUtilsFailsOnANonZeroCodeAndOnANon200Status() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // /code answers HTTP 200 with a body code of 1, /status answers 503 with a body code of 0,
        // so each request fails on one check only.
        http.createContext("/code", ex -> answer(ex, 200, "{\"code\":1,\"msg\":\"refused\"}"));
        http.createContext("/status", ex -> answer(ex, 503, "{\"code\":0,\"data\":{}}"));
        http.start();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // Filled from the callback and read in the wait loop; a copy-on-write list needs no lock
        // for that.
        List<String> answers = new CopyOnWriteArrayList<>();
        HttpUtils.HttpCallback<ConfigInfo> callback = new HttpUtils.HttpCallback<ConfigInfo>() {
            @Override
            public void onSuccess(ConfigInfo result) {
                answers.add("success");
            }

            @Override
            public void onFailure(Exception e) {
                answers.add(e.getMessage());
            }
        };
        try {
            HttpUtils.getInstance().get(base + "/code", null, ConfigInfo.class, callback);
            idleUntil(() -> answers.size() == 1);
            // The second request is sent only after the first has answered, so the list order
            // matches the request order.
            HttpUtils.getInstance().get(base + "/status", null, ConfigInfo.class, callback);
            idleUntil(() -> answers.size() == 2);
        } finally {
            http.stop(0);
        }
        // The body-code failure carries the SDK's own message, the status failure names the
        // status.
        assertEquals(Arrays.asList("返回的错误码不是0", "Request failed with code: 503"), answers);
    }

    @Test
    public void configFromJsonReadsSlotsAndStrategies() throws Exception {
        // org.json accepts unquoted keys and single-quoted strings, the short form the slot and
        // strategy helpers emit; this slot has crontab 10/60, cd 5 and two strategies.
        ConfigInfo with = ConfigInfo.fromJson(new JSONObject("{adSwitch:'1',configs:[" + slot("first", "10/60", 5,
                strategy(2, 1, 0, 2, 1, "a") + "," + strategy(1, 2, 3, 4, 2, "b")) + "]}"));
        assertEquals("first", with.getConfigs().get(0).flag);
        assertEquals("10/60", with.getConfigs().get(0).scene.crontab);
        assertEquals(5, with.getConfigs().get(0).scene.cd);
        StrategyEntity fallback = with.getConfigs().get(0).scene.strategys.get(1);
        // The second strategy's fields come back in order: type 1, action 2, delay 3, adType 4,
        // num 2.
        assertEquals(Arrays.asList(1, 2, 3, 4, 2), Arrays.asList(fallback.type, fallback.action, fallback.delay,
                fallback.adList.get(0).adType, fallback.adList.get(0).num));
        assertEquals(Arrays.asList("b"), fallback.adList.get(0).adIds);
    }

    @Test
    public void aCensorDeviceTurnsTheLocalConfigsAdsOff() throws Exception {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        // Nothing listens at this address, so the config comes from the local file, as the csj id
        // check shows.
        System.setProperty("xzyad.server", AdSdkTest.closedServer());
        start("5", null);
        XzyAdManager manager = XzyAdManager.getInstance();
        assertEquals("local_csj_app_id", manager.configInfo.getCsjId());
        assertEquals("0", manager.configInfo.getAdSwitch());
        // AdSdkTest's first test reads the same local file without this fingerprint and finds ads
        // enabled.
        assertFalse(manager.isAdEnable());
        Activity activity = screen().get();
        List<Boolean> done = new CopyOnWriteArrayList<>();
        // With ads off the scene still answers its callback, with false, and shows no "关闭"
        // overlay.
        XzyAd.adEvent(activity, "home", "home", onDone(done));
        idleUntil(() -> !done.isEmpty());
        assertEquals(Arrays.asList(false), done);
        assertNull(AdSdkTest.find(activity.getWindow().getDecorView(), "关闭"));
    }

    private static TaskConfig rule(String crontab, int cd) throws Exception {
        // One slot "t" with one strategy; only crontab and cd vary, so rule("x/5", 30) gives a
        // slot with crontab "x/5" and cd 30.
        ConfigInfo info = ConfigInfo.fromJson(new JSONObject("{configs:[" + slot("t", crontab, cd,
                strategy(2, 1, 0, 2, 1, "t_1")) + "]}"));
        AdEventTask task = new AdEventTask(null, "t", "t", info.getConfigs().get(0));
        // Only the parsed config is read, so the runner is cancelled at once and nothing runs
        // later.
        task.firstTask.cancel();
        return task.firstTask.config;
    }

    private static void answer(com.sun.net.httpserver.HttpExchange ex, int status, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is sent before the body, and closing the stream in try-with-resources ends
        // the exchange.
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
