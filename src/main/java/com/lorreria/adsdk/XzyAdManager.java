/*
 * A lazily created singleton that runs the ad SDK lifecycle. init stores the context, channel and
 * config, then sets up preferences, a session helper, an activity lifecycle listener and the
 * uncaught-exception chain. start posts requestConfig to a private HandlerThread, which makes sure
 * an OAID is stored and then fetches a remote ConfigInfo; the callbacks used there are given this
 * manager. processSlots and initThirdPartySdk are static helpers that read the manager's
 * configInfo, so it must be set first. adEvent looks up a slot by strategy, starts the task's
 * first runner or reports failure, and records each task per activity in eventCache.
 */
package com.lorreria.adsdk;

import app.dorsatia.ActivityLifecycleListener;
import app.dorsatia.ConfigCallback;
import app.dorsatia.ExceptionHandlerManager;
import app.dorsatia.OaidCallback;
import app.dorsatia.SessionHelper;
import app.dorsatia.StartCallback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.lorreria.adsdk.config.AdEventOptions;
import com.lorreria.adsdk.config.XzyAdConfig;
import com.lorreria.adsdk.core.task.AdEventCallback;
import com.lorreria.adsdk.entity.ConfigInfo;
import com.lorreria.adsdk.entity.SlotEntity;
import com.lorreria.adsdk.utils.HttpApi;
import com.lorreria.adsdk.utils.LogUtils;
import com.lorreria.adsdk.utils.PreferenceHelper;

import mediation.task.AdEventTask;
import mediation.task.AdEventTaskCallback;

import app.ads.task.AdTaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XzyAdManager {

    public static final String TAG = "XzyAdManager";

    // 策略
    public static final String STRATEGY_COLD_SPLASH = "1001";   // 冷启动
    /**
     * These strategy codes are the keys adEvent looks up in slotMap, while processSlots keys that
     * map by each SlotEntity's flag, so the values must match the flags in the remote config.
     */
    public static final String STRATEGY_HOME_PAGE = "1002";     // 首页
    public static final String STRATEGY_HOT_SPLASH = "1003";    // 热启动
    public static final String STRATEGY_REWARD = "1004";        // 激励视频

    // 渠道
    public static final String CHANNEL_OPPO = "1";
    /**
     * initThirdPartySdk turns these channel codes into a channel label; an empty or unlisted code
     * falls back to the "无" label.
     */
    public static final String CHANNEL_VIVO = "2";
    public static final String CHANNEL_XIAOMI = "3";
    public static final String CHANNEL_HONOR = "4";
    public static final String CHANNEL_HUAWEI = "5";

    /**
     * Set only by init, and used by requestConfig, payment and initThirdPartySdk, so init must run
     * before start.
     */
    public Context context;
    /**
     * volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed manager.
     */
    public volatile static XzyAdManager instance;
    public      String      channelId      = "";              // 渠道ID
    /**
     * Only notifyReady sets this to true, and nothing here resets it; isAdEnable needs it to be
     * true.
     */
    public      boolean     ready          = false;           // 初始化是否完成
    /**
     * Starts as a builder default, so getAdConfig has a value before init; init replaces it only
     * when given a non-null config.
     */
    public      XzyAdConfig adConfig       = new XzyAdConfig.XzyAdConfigBuilder().build();
    /**
     * Null until the remote config arrives; until then the id getters return "" and isAdSwitch
     * returns false.
     */
    public      ConfigInfo  configInfo;
    public      InitCallback initCallback;
    public      SessionHelper sessionHelper;
    /**
     * Bound to the looper of the xzy_ad_manager thread, so posted work such as requestConfig runs
     * off the caller's thread.
     */
    public final       Handler           handler;
    /**
     * Keyed by SlotEntity.flag; if two entries share a flag, the later one in the config list
     * wins.
     */
    public final       HashMap<String, SlotEntity>          slotMap        = new HashMap<>();
    /**
     * Maps an activity key (simple class name, "@", identity hash) to the tasks started for that
     * activity instance.
     */
    public final       HashMap<String, List<AdEventTask>>   eventCache     = new HashMap<>();

    /**
     * The thread is started here so that the handler has a live looper from construction on.
     */
    public XzyAdManager() {
        HandlerThread thread = new HandlerThread("xzy_ad_manager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static XzyAdManager getInstance() {
        if (instance == null) {
            synchronized (XzyAdManager.class) {
                if (instance == null) {
                    instance = new XzyAdManager();
                }
            }
        }
        return instance;
    }

    // 按场景标识缓存广告位配置
    public static void processSlots(XzyAdManager manager) {
        // Does nothing when configInfo is null, so any earlier slots stay. Otherwise the map is
        // cleared first, so slots missing from the new config disappear; configs with flags 1001
        // and 1004 leave exactly those two keys.
        LogUtils.i(TAG, "处理场景数据");
        if (manager.configInfo != null) {
            manager.slotMap.clear();
            List<SlotEntity> configs = manager.configInfo.getConfigs();
            if (configs != null && !configs.isEmpty()) {
                for (SlotEntity entity : configs) {
                    manager.slotMap.put(entity.flag, entity);
                }
            }
        }
    }

    /**
     * A task is built only when a slot exists for the strategy. Every path that cannot start
     * loading reports onComplete(false) through the options callback, if one was given.
     */
    public void adEvent(Activity activity, String strategy, String flag, AdEventOptions options) {
        SlotEntity adSlot = getAdSlotByMap(strategy);
        AdEventTask eventTask = null;
        if (adSlot != null) {
            eventTask = new AdEventTask(activity, flag, strategy, adSlot);
        }
        if (eventTask != null) {
            // Options replace the task's own eventOptions only when non-null, so the
            // three-argument overload keeps the task's defaults.
            if (options != null) {
                eventTask.eventOptions = options;
            }
            // The listener is attached before startLoad, so the AdEventTaskCallback is in place
            // when loading begins.
            AdTaskRunner loader = eventTask.firstTask;
            if (loader != null) {
                loader.listener = new AdEventTaskCallback(eventTask);
                loader.startLoad();
            } else {
                // There is no runner to start, so failure is reported through the task's own
                // options rather than the caller's.
                AdEventOptions taskOptions = eventTask.eventOptions;
                if (taskOptions != null) {
                    AdEventCallback callback = taskOptions.adCallBack;
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            }
            // The task is cached even when it has already reported failure; a null activity skips
            // caching entirely.
            if (activity != null) {
                // The identity hash keeps two live instances of the same activity class apart,
                // e.g. MainActivity@1a2b3c and MainActivity@4d5e6f.
                String key = activity.getClass().getSimpleName() + "@" + System.identityHashCode(activity);
                LogUtils.i(TAG, "addEventCache: " + key);
                List<AdEventTask> tasks;
                if (eventCache.containsKey(key)) {
                    tasks = eventCache.get(key);
                } else {
                    tasks = new ArrayList<>();
                    eventCache.put(key, tasks);
                }
                if (tasks != null) {
                    tasks.add(eventTask);
                }
            }
        } else {
            LogUtils.i(TAG, "无埋点：" + strategy + " ");
            if (options != null) {
                AdEventCallback callback = options.adCallBack;
                if (callback != null) {
                    callback.onComplete(false);
                }
            }
        }
    }

    public XzyAdConfig getAdConfig() {
        return adConfig;
    }

    /**
     * Returns null for an unknown strategy, and also for null, since HashMap allows a null key
     * lookup.
     */
    public SlotEntity getAdSlotByMap(String strategy) {
        if (slotMap.containsKey(strategy))
            return slotMap.get(strategy);
        else
            return null;
    }

    /**
     * Like the other id getters, this returns "" before the remote config is loaded.
     */
    public String getBannerAdsId() {
        if (configInfo == null) return "";
        return configInfo.getBannerAdsId();
    }

    public String getChannelId() {
        return channelId;
    }

    public String getInsertAdsId() {
        if (configInfo == null) return "";
        return configInfo.getInsertAdsId();
    }

    public String getSplashAdId() {
        if (configInfo == null) return "";
        return configInfo.getOpenAdsId();
    }

    /**
     * Must be called before start. A null config keeps the default adConfig and leaves the logging
     * setting unchanged.
     */
    public void init(Context context, String channelId, XzyAdConfig config) {
        LogUtils.i(TAG, "SDK 初始化");
        this.context = context;
        this.channelId = channelId;
        if (config != null) {
            this.adConfig = config;
            LogUtils.setLogEnabled(config.isLogEnabled());
        }

        PreferenceHelper.initPrefs(context);
        sessionHelper = new SessionHelper(context);

        getApplication(context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleListener(this));

        // 记录当前的默认异常处理器并注册
        ExceptionHandlerManager handlerManager = ExceptionHandlerManager.getInstance();
        // The previous default handler is saved before monitoring, so the chain can be handed
        // back to it.
        handlerManager.primaryHandler = Thread.getDefaultUncaughtExceptionHandler();
        handlerManager.startMonitoring();
    }

    /**
     * Needs configInfo to be non-null, since getUmengId and getCsjId are called on it without a
     * check. Umeng is pre-initialised on every call but fully initialised only while
     * UMConfigure.isInit is false.
     */
    public static void initThirdPartySdk(XzyAdManager manager) {
        LogUtils.e(TAG, "广告是否开启: " + manager.isAdSwitch());
        LogUtils.e(TAG, "初始化第三方SDK");
        UMConfigure.submitPolicyGrantResult(manager.context, true);
        UMConfigure.setLogEnabled(false);
        String channelId = manager.channelId;
        // The channel label comes from channelId: CHANNEL_XIAOMI ("3") gives its label, while "9"
        // or an empty id gives "无".
        UMConfigure.preInit(manager.context, manager.configInfo.getUmengId(), (TextUtils.isEmpty(channelId) ? "无" : channelId.equals(CHANNEL_OPPO) ? "oppo" : channelId.equals(CHANNEL_VIVO) ? "vivo" : channelId.equals(CHANNEL_XIAOMI) ? "小米" : channelId.equals(CHANNEL_HONOR) ? "荣耀" : channelId.equals(CHANNEL_HUAWEI) ? "华为" : "无"));
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        if (!UMConfigure.isInit) {
            UMConfigure.init(manager.context, manager.configInfo.getUmengId(), (TextUtils.isEmpty(channelId) ? "无" : channelId.equals(CHANNEL_OPPO) ? "oppo" : channelId.equals(CHANNEL_VIVO) ? "vivo" : channelId.equals(CHANNEL_XIAOMI) ? "小米" : channelId.equals(CHANNEL_HONOR) ? "荣耀" : channelId.equals(CHANNEL_HUAWEI) ? "华为" : "无"), UMConfigure.DEVICE_TYPE_PHONE, "");
            UMConfigure.submitPolicyGrantResult(manager.context, true);
            // 记录友盟初始化后的异常处理器
            ExceptionHandlerManager handlerManager = ExceptionHandlerManager.getInstance();
            // This is read after UMConfigure.init, which may install its own handler. The handler
            // in place is kept as the Umeng one, apart from the app's original, unless it is the
            // chain itself, which would then call itself.
            if (Thread.getDefaultUncaughtExceptionHandler() != handlerManager.chainedHandler) {
                handlerManager.tertiaryHandler = Thread.getDefaultUncaughtExceptionHandler();
            }
            LogUtils.i("ExceptionHandlerManager",
                    "initUmeng: ".concat(Thread.getDefaultUncaughtExceptionHandler().getClass().getName()));
        }
        // With the switch on, ready is not set here but only after TTAdSdk.start, whose callback
        // is given the manager; with it off, notifyReady runs at once.
        if (manager.isAdSwitch()) {
            LogUtils.e(TAG, "穿山甲初始化");
            TTAdConfig bdAdConfig = new TTAdConfig.Builder()
                    .appId(manager.configInfo.getCsjId())
                    .debug(false)
                    .useMediation(true) // 是否集成了mediation adapter
                    .build();
            TTAdSdk.init(manager.context, bdAdConfig);
            TTAdSdk.start(new StartCallback(manager));
        } else {
            manager.notifyReady();
        }
    }

    /**
     * True only when the manager is ready and the remote switch is on.
     */
    public boolean isAdEnable() {
        if (!isReady()) return false;
        return isAdSwitch();
    }

    public boolean isAdSwitch() {
        if (configInfo == null) return false;
        // Only the exact string "1" enables ads; "0", null or any other value counts as off.
        return "1".equals(this.configInfo.getAdSwitch());
    }

    public boolean isReady() {
        return ready;
    }

    public void payment(String amount) {
        // Uses the context stored by init, so it needs init to have run first.
        HttpApi.submitData(context, getChannelId(), "", "2", amount);
    }

    /**
     * The callback is stored before the post, so notifyReady can find it. requestConfig then runs
     * later on the worker thread, so this returns at once.
     */
    public void start(InitCallback callback) {
        this.initCallback = callback;
        handler.post(this::requestConfig);
    }

    /**
     * initCallback runs on whichever thread calls notifyReady, not necessarily the main thread.
     */
    public final void notifyReady() {
        LogUtils.e(TAG, "初始化完成");
        this.ready = true;
        if (initCallback != null) {
            initCallback.success();
        }
    }

    /**
     * Without a stored UUID, this asks Umeng for an OAID through a callback given this manager and
     * fetches nothing in this call. With one stored, it goes straight to the config request.
     */
    public final void requestConfig() {
        // 获取oaid
        String oaid = PreferenceHelper.getUUID();
        if (TextUtils.isEmpty(oaid)) {
            UMConfigure.getOaid(context, new OaidCallback(this));
            return;
        }
        LogUtils.i(TAG, "Oaid: " + oaid);
        LogUtils.i(TAG, "开始加载网络配置");
        HttpApi.getConfig(context, channelId, ConfigInfo.class, new ConfigCallback(this));
    }

    public void adEvent(Activity activity, String strategy, String flag) {
        adEvent(activity, strategy, flag, null);
    }

    /**
     * Unwraps ContextWrapper layers until it reaches an Application, e.g. Activity → base context
     * → Application; it returns null for null or for a context that is neither.
     */
    public static Application getApplication(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Application) {
            return (Application) context;
        }else if (context instanceof ContextWrapper) {
            return getApplication(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public void deInit() {
    }

    /**
     * fail is declared, but the shown code only ever calls success.
     */
    public interface InitCallback {

        void success();

        void fail(int errorCode, String msg);
    }
}
