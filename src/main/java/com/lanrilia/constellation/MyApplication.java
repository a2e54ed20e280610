/*
 * Process-wide holder that starts before any activity. onCreate stores the application context,
 * initialises LitePal, reads the channel from manifest meta-data and registers the ad SDK's
 * activity lifecycle callbacks. The static methods then serve fixed app settings, the channel, a
 * persisted device code, package and status-bar details, and member info kept in SharedPreferences
 * through AppSharedUtil. Each static method that uses context depends on onCreate having run
 * first. The token is held only in memory.
 */
package com.lanrilia.constellation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;

import org.litepal.LitePal;

import java.util.UUID;

/**
 * 应用入口：初始化数据库与广告生命周期，保存渠道、token 和登录后的会员信息
 */
public class MyApplication extends Application {

    //应用编号
    private static final String APP_CODE = "XZ20240001";
    //微信开放平台 appId
    private static final String WX_KEY = "wx0000000000000000";
    //清单 meta-data 中渠道的名字
    private static final String CHANNEL_KEY = "CHANNEL";

    /**
     * Set in onCreate and null before that, so helpers that read it cannot run earlier.
     */
    private static Context context;
    /**
     * Stays an empty string when the manifest has no CHANNEL entry.
     */
    private static String channel = "";
    //登录时设置的 token
    private static String token;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first because setChannel and the other static helpers read this field.
        context = getApplicationContext();
        LitePal.initialize(this);
        setChannel();
        XzyAdUtils.INSTANCE.setActivityLifecycleCallbacks(this);
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppCode() {
        return APP_CODE;
    }

    public static String getWXKEY() {
        return WX_KEY;
    }

    /**
     * 支付开关，"1" 为开启：非会员需要开通会员
     */
    public static String getPaySwitch() {
        return "1";
    }

    public static String getChannel() {
        return channel;
    }

    /**
     * 从清单的 meta-data 读取渠道
     */
    public static void setChannel() {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Both checks are needed: metaData is null when the application declares no meta-data,
            // and get returns null for a missing key. toString turns a numeric value such as 10
            // into "10".
            if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                channel = info.metaData.get(CHANNEL_KEY).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设备唯一码：首次生成后保存
     */
    public static String getDeviceUniqueCode() {
        // The first call stores a random UUID with its dashes removed, 32 hex characters. Later
        // calls return that same value until app data is cleared.
        if (!AppSharedUtil.contains(context, "deviceUniqueCode")) {
            AppSharedUtil.put(context, "deviceUniqueCode", UUID.randomUUID().toString().replace("-", ""));
        }
        return AppSharedUtil.get(context, "deviceUniqueCode", "").toString();
    }

    public static String getVersionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package lookup fails.
            return "";
        }
    }

    /**
     * 状态栏高度
     */
    public static int getStatusBarHeight() {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no status_bar_height dimen.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 状态栏图标颜色，dark 为 true 时图标为深色
     */
    public static void changStatusIconCollor(Activity activity, boolean dark) {
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR exists only from API 23 (M), so older versions leave the
        // status bar unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Only the light-status-bar bit is changed, so the other system UI flags are kept.
            // dark=true sets the bit, which gives dark icons.
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }

    public static void setToken(String token) {
        // Kept in memory only, so getAvailableToken returns null after a restart until setToken
        // runs again.
        MyApplication.token = token;
    }

    /**
     * 登录时设置的 token，没有时为 null
     */
    public static String getAvailableToken() {
        return token;
    }

    //登录后的会员信息，保存在 SharedPreferences，重启后仍可读取
    public static String getUserName() {
        return AppSharedUtil.get(context, "userName", "").toString();
    }

    public static void setUserName(String userName) {
        AppSharedUtil.put(context, "userName", userName);
    }

    public static String getMemberFlag() {
        // Defaults to "0", so a user who never logged in counts as a non-member in isVIP.
        return AppSharedUtil.get(context, "memberFlag", "0").toString();
    }

    public static void setMemberFlag(String memberFlag) {
        AppSharedUtil.put(context, "memberFlag", memberFlag);
    }

    public static String getVipExpirationTime() {
        return AppSharedUtil.get(context, "vipExpirationTime", "").toString();
    }

    public static void setVipExpirationTime(String vipExpirationTime) {
        AppSharedUtil.put(context, "vipExpirationTime", vipExpirationTime);
    }

    public static String getPhonenumber() {
        return AppSharedUtil.get(context, "phonenumber", "").toString();
    }

    public static void setPhonenumber(String phonenumber) {
        AppSharedUtil.put(context, "phonenumber", phonenumber);
    }

    /**
     * 会员标识为 "1" 时是会员
     */
    public static boolean isVIP() {
        // Any value other than "1", including an empty one, counts as non-member.
        return "1".equals(getMemberFlag());
    }
}
