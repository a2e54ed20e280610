/*
 * Wraps an ad SDK in a process-wide singleton. init maps the app's channel name to an SDK channel
 * constant, configures and starts the SDK, and records the start result in isSdkReady. Every show
 * method ends in showAdWithCallback, which skips the SDK unless both the local flag and the SDK
 * report ready, and turns the SDK's boolean event result into AdCallback calls.
 * setActivityLifecycleCallbacks counts started activities to detect a return from background and
 * then shows the hot-start ad. init must run before any show call, or each show fails at once with
 * code 6.
 */
package com.lanrilia.constellation.tools

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.lanrilia.constellation.MyApplication
import com.lanrilia.constellation.R
import com.lorreria.adsdk.XzyAd
import com.lorreria.adsdk.XzyAdManager
import com.lorreria.adsdk.config.AdEventOptions
import com.lorreria.adsdk.config.XzyAdConfig

object XzyAdUtils {

    private const val TAG = "XzyAdUtils"
    private val TIMEOUT_MS: Long = 5000;

    /**
     * Callers set this before leaving for a picker. onActivityStarted runs before
     * onActivityResumed, so the start check still sees it as true and skips the ad, and the resume
     * then clears it.
     */
    public var isFromFilePicker = false

    /**
     * Written only from the SDK start callbacks, so it stays false until success is reported.
     */
    private var isSdkReady = false

    private var isFirstLaunch = true
    /**
     * Counts activities that are started but not yet stopped, so zero means no activity is
     * visible. When A opens B, B starts before A stops, so the count goes 1, 2, 1 and never
     * reaches zero, and no ad is shown.
     */
    private var activityStartCount = 0


    /**
     * 初始化回调接口
     */
    interface InitCallback {
        fun onSuccess()
        fun onFail(code: Int, msg: String)
    }

    /**
     * 广告回调接口
     */
    interface AdCallback {
        fun onSuccess()
        fun onFail(code: Int, msg: String)
        fun onTimeout()
    }
    /**
     * Does nothing, for slots whose callers do not need results. Outcomes are still logged inside
     * showAdWithCallback.
     */
    private val showAdCallback =   object :XzyAdUtils.AdCallback {
        override fun onSuccess() {
        }

        override fun onFail(code: Int, msg: String) {
        }

        override fun onTimeout() {
        }
    }

    /**
     * 设置 Activity 生命周期回调，用于感知冷启动和切回前台
     */
    fun setActivityLifecycleCallbacks(application: Application) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The flag flips after the first activity start has been checked, so every later
                // start counts as a warm one.
                if (isFirstLaunch) {
                    Log.d(TAG, "应用冷启动")
                }
            }

            override fun onActivityStarted(activity: Activity) {
                // The cold start is excluded because isFirstLaunch is still true during the first
                // onActivityStarted.
                if (activityStartCount == 0 && !isFirstLaunch && !isFromFilePicker) {
                    // 从后台切回前台
                    Log.d(TAG, "应用热启动"+ isFromFilePicker)
                    showHotStartAd(activity,showAdCallback)
                }
                // The increment comes after the check, so the check sees the count from before
                // this start.
                activityStartCount++
                isFirstLaunch = false
            }

            override fun onActivityStopped(activity: Activity) {
                activityStartCount--
                if (activityStartCount == 0) {
                    Log.d(TAG, "应用进入后台"+isFromFilePicker)
                }
            }

            override fun onActivityResumed(activity: Activity) {
                if (isFromFilePicker) {
                    isFromFilePicker = false
                }
            }

            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: android.os.Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    /**
     * 初始化广告 SDK
     * @param callback 初始化结果回调，不传则不回调
     */
    fun init(callback: InitCallback? = null) {
        // Uses the application context, not an activity.
        val ctx = MyApplication.getContext()
        val xzyChannel = getXzyChannel(ctx)

        XzyAd.init(
            ctx, xzyChannel,
            XzyAdConfig.XzyAdConfigBuilder()
                .withLogEnabled(true)
                .withTagEnabled(false)
                .withConfigName("ad_config.json")
                .withSplashBgResId(R.drawable.cover)
                .build()
        )

        // isSdkReady only changes inside these callbacks, so isReady stays false until success
        // arrives.
        XzyAd.start(object : XzyAdManager.InitCallback {
            override fun success() {
                isSdkReady = true
                Log.d(TAG, "广告 SDK 初始化成功，渠道=$xzyChannel")
                callback?.onSuccess()
            }

            override fun fail(code: Int, msg: String) {
                isSdkReady = false
                Log.e(TAG, "广告 SDK 初始化失败: code=$code, msg=$msg")
                callback?.onFail(code, msg)
            }
        })
    }

    /**
     * 是否已准备好（SDK 初始化成功且就绪时返回 true）
     */
    fun isReady(): Boolean = isSdkReady && XzyAd.isReady()

    /**
     * 展示广告（带回调）
     * 未初始化时立刻回调失败
     */
    fun showAdWithCallback(activity: Activity, slot: String, tag: String, callback: AdCallback) {
        // Fails synchronously with code 6 before any SDK call when either flag is false.
        if (!isReady()) {
            Log.w(TAG, "SDK 未初始化，跳过广告展示: slot=$slot")
            callback.onFail(6, "SDK 未初始化")
            return
        }

        val adEventOptions = AdEventOptions()
        // A true result maps to onSuccess and false maps to onFail with -2. Only these two are
        // reached from this path.
        adEventOptions.setAdEventCallBack { success ->
            if (success) {
                Log.d(TAG, "广告激励结果  成功: slot=$slot, tag=$tag")
                callback.onSuccess()
            } else {
                Log.e(TAG, "广告激励结果  失败: slot=$slot, tag=$tag")
                callback.onFail(-2, "展示失败")
            }
        }

        Log.d(TAG, "开始展示广告: slot=$slot, tag=$tag")
        XzyAd.adEvent(activity, slot, tag, adEventOptions)

    }

    /**
     * 冷启动广告
     */
    fun showColdStartAd(activity: Activity, callback: XzyAdUtils.AdCallback) {
        showAdWithCallback(activity, "clod_start", "clod_start", callback)
    }

    /**
     * 热启动广告
     */
    fun showHotStartAd(activity: Activity, callback: XzyAdUtils.AdCallback) {
        showAdWithCallback(activity, "hot_start", "hot_start", callback)
    }

    /**
     * 首屏广告
     */
    fun showFirst(activity: Activity, tag: String) {
        // The slot stays "first" and only the tag varies.
        showAdWithCallback(activity, "first", tag, showAdCallback)
    }

    /**
     * 首屏广告 默认tag
     */
    fun showFirst(activity: Activity) {
        showFirst(activity, "first")
    }

    /**
     * 首页广告
     */
    fun showHome(activity: Activity) {
        showAdWithCallback(activity, "home", "home", showAdCallback)
    }

    /**
     * 个人中心广告
     */
    fun showMe(activity: Activity) {
        showAdWithCallback(activity, "me", "me", showAdCallback)
    }

    /**
     * 定时广告
     */
    fun showTimer(activity: Activity) {
        showAdWithCallback(activity, "timer", "timer", showAdCallback)
    }

    fun showOther(activity: Activity) {
    }

    /**
     * 自定义广告位（默认回调）
     */
    fun showOther(activity: Activity,key:String, tag:String) {
        // The caller's key becomes the SDK slot name, unlike showOtherAd, which always uses the
        // "other" slot.
        showAdWithCallback(activity, key, tag, showAdCallback)
    }

    /**
     * 自定义广告位（自定义回调）
     */
    fun showOther(activity: Activity,key:String, tag:String,callback: AdCallback) {
        showAdWithCallback(activity, key, tag, callback)
    }

    /**
     * 业务通用广告（默认回调）
     */
    fun showOtherAd(activity: Activity, tag: String) {
        showOtherAd(activity, tag, showAdCallback)
    }

    /**
     * 业务通用广告（自定义 tag + 回调）
     */
    fun showOtherAd(activity: Activity, tag: String, callback: AdCallback) {
        // All of these calls share the "other" slot and are told apart only by the tag.
        showAdWithCallback(activity, "other", tag, callback)
    }

    /**
     * 根据渠道名称映射广告 SDK 渠道编号
     * oppo→1, vivo→2, xiaomi→3, rongyao→4, huawei→5，默认 5
     */
    private fun getXzyChannel(context: Context): String {
        // A null channel or a thrown exception gives the string "null", which falls into the else
        // branch.
        val channel = try {
            MyApplication.getChannel() ?: "null"
        } catch (e: Exception) {
            "null"
        }
        Log.d(TAG, "获取渠道 = $channel")
        // Matching ignores case. For example, "Xiaomi" becomes "xiaomi" and maps to
        // CHANNEL_XIAOMI. "null" or an unknown name maps to CHANNEL_HUAWEI.
        return when (channel.lowercase()) {
            "oppo" -> XzyAdManager.CHANNEL_OPPO
            "vivo" -> XzyAdManager.CHANNEL_VIVO
            "xiaomi" -> XzyAdManager.CHANNEL_XIAOMI
            "rongyao" -> XzyAdManager.CHANNEL_HONOR
            "huawei" -> XzyAdManager.CHANNEL_HUAWEI
            else -> XzyAdManager.CHANNEL_HUAWEI
        }
    }
}
