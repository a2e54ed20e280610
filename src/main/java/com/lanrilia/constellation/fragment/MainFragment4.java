/*
 * Shows the personal page: a title that reflects login state and a list of menu entries whose
 * clicks are dispatched by their title text. A membership entry is put first only when the app's
 * pay switch reads "1", followed by the five fixed entries. Tapping the name or avatar opens login
 * when no "token" is saved. With a token it asks for confirmation and sends a logout request,
 * which on success removes the token and resets the title and the member flag.
 */
package com.lanrilia.constellation.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.activity.IsVipActivity;
import com.lanrilia.constellation.activity.LoginActivity;
import com.lanrilia.constellation.activity.OtherActivity;
import com.lanrilia.constellation.activity.VipActivity;
import com.lanrilia.constellation.adapter.F4ListAdapter;
import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.DataCleanManager;
import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainFragment4 extends Fragment {
    private View v;
    private String TAG = "MeFragment";
    private TextView name;
    private ImageView head;
    private RecyclerView recy;
    /**
     * titleArray and iconArray are parallel: the same index gives one entry's text and icon.
     */
    private String[] titleArray = {"用户协议","隐私条款","帮助反馈","联系客服","系统设置"};
    private int[] iconArray = {R.mipmap.f4_yhxy, R.mipmap.f4_ystk, R.mipmap.f4_bzfk, R.mipmap.f4_lxkf, R.mipmap.f4_xtsz};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_4, container, false);
        initView();
        AdjustmentUI();
        setClick();
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XzyAdUtils.INSTANCE.showFirst(getActivity(), "me");
        XzyAdUtils.INSTANCE.showOther(getActivity(), "banner", "banner_me_1");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-read on every start, so returning from the login screen shows the user name while a
        // token exists.
        name.setText(AppSharedUtil.contains(getContext(), "token") == true ? MyApplication.getUserName() : "个人中心");
        Log.e(TAG, "onStart: " + MyApplication.getMemberFlag() );
    }

    public void requestData() {
    }

    public void initView() {
        name = v.findViewById(R.id.f4_name);
        head = v.findViewById(R.id.f4_head);
        recy = v.findViewById(R.id.f4_recy);
    }

    public void setClick() {
        name.setOnClickListener((view) -> {
            toLogin();
        });
        head.setOnClickListener((view -> {
            toLogin();
        }));
    }

    public void AdjustmentUI() {
        ArrayList<String> title = new ArrayList<>();
        ArrayList<Integer> icon = new ArrayList<>();
        // With the switch on the list has six entries, otherwise five, and the membership entry is
        // always first.
        if(MyApplication.getPaySwitch().equals("1"))
        {
            title.add("会员中心");
            icon.add(R.mipmap.f4_hyzx);
        }
        for (int i = 0; i < titleArray.length; i++) {
            title.add(titleArray[i]);
            icon.add(iconArray[i]);
        }
        try {
            // If computing the cache size throws, the exception is printed and setRecyData is
            // never called, so the list stays empty.
            setRecyData(getContext(), title, icon, DataCleanManager.getTotalCacheSize(getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setRecyData(Context context, ArrayList title, ArrayList icon, String size) {
        F4ListAdapter adapter = new F4ListAdapter(context, title, icon, size);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recy.setLayoutManager(linearLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setAdapter(adapter);
        // The "清除缓存" entry sets the passed size TextView to "0 MB" only when clearAllCache reports
        // success. Any title without a case opens OtherActivity with that title as the "title"
        // extra.
        adapter.setOnItemClickListener((titleText, cache) -> {
            switch (titleText) {
                case "会员中心":
                    toVip();
                    break;
                case "清除缓存":
                    if (DataCleanManager.clearAllCache(getContext())) {
                        try {
                            Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                            cache.setText("0 MB");
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                    break;
                default:
                    startActivity(new Intent(MyApplication.getContext(), OtherActivity.class).putExtra("title", titleText));
            }
        });
    }

    /*
     * 前往开通会员
     * */
    private void toVip() {
        // Without a token the user is sent to login. With one, isVIP chooses between the purchase
        // screen and the member screen.
        if (AppSharedUtil.contains(getContext(), "token")) {
            if (MyApplication.isVIP() == false) {
                startActivity(new Intent(getActivity(), VipActivity.class));
            } else {
                startActivity(new Intent(getActivity(), IsVipActivity.class));
            }
        } else {
            ToastUtil.showToast(getActivity(), "请先去登录!");
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    private void logout() {
        // The saved token is sent as app_sso_token. Only onSuccess clears local state, so an
        // abnormal reply or an error leaves the token and the title unchanged.
        NetworkRequestInterface.getInterface().setUrl("/app/sso/logout")
                .addData("app_sso_token", AppSharedUtil.get(getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        ToastUtil.showToast(getActivity(), "退出登录成功");
                        AppSharedUtil.remove(getContext(), "token");
                        name.setText("个人中心");
                        MyApplication.setMemberFlag("0");
                    }

                    @Override
                    public void onAbnormal(String code, String msg) {

                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();
    }


    private void toLogin() {
        if (AppSharedUtil.contains(getContext(), "token") == false) {
            startActivity(new Intent(getContext(), LoginActivity.class));
        } else {
            Log.i(TAG, "登录没有              ");
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                    .setMessage("确定退出登录?")
                    .setPositiveButton("确定", (dialogInterface, i) -> {
                            logout();
                    }).setNegativeButton("取消", (dialogInterface, i) -> {
                    }).create();
            alertDialog.show();
            // The dialog's buttons can be fetched only after show(), so their colors are set
            // afterwards.
            alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED);
            alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#419DE4"));
        }
    }
}
