/*
 * Hosts three bottom tabs that swap fragments inside main_content. On creation it also starts the
 * ad SDK once per process and shows a cold-start ad when that succeeds. Tab text views at indices
 * 0, 1 and 2 map to MainFragment2, MainFragment3 and MainFragment4. showTab creates each fragment
 * the first time under the tag "tab" plus its index, and later only shows or hides it. current
 * remembers the visible tab, so clicking it again does nothing.
 */
package com.lanrilia.constellation;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanrilia.constellation.fragment.MainFragment2;
import com.lanrilia.constellation.fragment.MainFragment3;
import com.lanrilia.constellation.fragment.MainFragment4;
import com.lanrilia.constellation.tools.XzyAdUtils;

/**
 * 启动页：底部三个标签切换 星座(MainFragment2)、配对(MainFragment3)、我的(MainFragment4)
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";
    private TextView[] tabs;
    /**
     * -1 means no tab is shown yet, so the first showTab(0) is not skipped.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.changStatusIconCollor(this, true);

        tabs = new TextView[]{findViewById(R.id.tab_xz), findViewById(R.id.tab_pd), findViewById(R.id.tab_me)};
        for (int i = 0; i < tabs.length; i++) {
            // The loop variable is copied because the lambda needs an effectively final value;
            // each listener keeps its own tab number.
            int index = i;
            tabs[i].setOnClickListener(v -> showTab(index));
        }
        showTab(0);

        //初始化广告（每个进程一次），成功后展示冷启动广告
        if (XzyAdUtils.INSTANCE.isReady()) return;
        XzyAdUtils.INSTANCE.init(new XzyAdUtils.InitCallback() {
            @Override
            public void onSuccess() {
                // Posted through runOnUiThread so the ad is shown on the UI thread, whatever
                // thread delivers onSuccess.
                runOnUiThread(() -> XzyAdUtils.INSTANCE.showColdStartAd(MainActivity.this, new XzyAdUtils.AdCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Log.i(TAG, "冷启动广告: " + code + " " + msg);
                    }

                    @Override
                    public void onTimeout() {
                    }
                }));
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "广告初始化失败: " + code + " " + msg);
            }
        });
    }

    /**
     * 切换标签，页面首次显示时才创建
     */
    private void showTab(int index) {
        if (index == current) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Fragments are looked up by tag, so one already held by the FragmentManager is shown
            // rather than added a second time.
            Fragment fragment = manager.findFragmentByTag("tab" + i);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_content, newFragment(i), "tab" + i);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            // Every tab's colour is reset in the same pass: the selected tab turns blue and the
            // others grey.
            tabs[i].setTextColor(Color.parseColor(i == index ? "#419DE4" : "#999999"));
        }
        transaction.commit();
        current = index;
    }

    /**
     * Any index other than 1 or 2 falls back to MainFragment2, the same as 0.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 1:
                return new MainFragment3();
            case 2:
                return new MainFragment4();
            default:
                return new MainFragment2();
        }
    }
}
