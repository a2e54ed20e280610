/*
 * Shows the user name and member expiry read from MyApplication's SharedPreferences values, closes
 * when the back icon is tapped, and reports resume and pause to Umeng analytics.
 */
package com.lanrilia.constellation.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 会员中心(已开通会员): 显示用户名与会员到期时间, 返回关闭页面
 */
public class IsVipActivity extends AppCompatActivity {

    private ImageView back;
    private TextView userName, vipTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_is_vip);
        MyApplication.changStatusIconCollor(this, true);
        back = findViewById(R.id.is_vip_back);
        userName = findViewById(R.id.is_vip_name);//用户名
        vipTime = findViewById(R.id.is_vip_time);//VIP时间
        // The values come from the member info cached in MyApplication at login.
        userName.setText(MyApplication.getUserName());
        // An empty expiry still shows the prefix, with nothing after it.
        vipTime.setText("VIP有效期至: " + MyApplication.getVipExpirationTime());
        back.setOnClickListener(v -> finish());
    }

    // 友盟
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPause so analytics records the span during which this page is in front.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
