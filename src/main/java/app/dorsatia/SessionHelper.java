/*
 * Holds a label text, which starts as "广告", and a map from each Activity to a View, together with
 * the Context passed to the constructor.
 */
package app.dorsatia;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.HashMap;

/**
 * 悬浮标签：标签文字和每个 Activity 上已添加的标签 View
 */
public final class SessionHelper {

    public final Context context;
    // 配置下发 tag 之前显示的文字
    public String tag = "广告";
    public final HashMap<Activity, View> tagViews = new HashMap<>();

    public SessionHelper(Context context) {
        this.context = context;
    }
}
