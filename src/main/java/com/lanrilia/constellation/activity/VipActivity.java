/*
 * Runs the member purchase page. It loads a list of member privileges and up to three paid plans
 * from the server, lets the user pick a plan and a payment method, and starts an Alipay or WeChat
 * payment. onCreate wires the views and clicks, then requests privileges for everyone and plans
 * only when a login token is stored. loadPlan fills the shared map with each plan's price and id,
 * and chooseTime reads that map to set planId and the shown amount. Once a plan is chosen,
 * requestPay asks the server for a signed order for the current payMode. An Alipay result comes
 * back from a worker thread through mHandler, which on success refreshes the cached user info and
 * closes the page.
 */
package com.lanrilia.constellation.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.adapter.CommonlyAdapter;
import com.lanrilia.constellation.bean.Bean;
import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.lanrilia.constellation.tools.PayResult;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipActivity extends AppCompatActivity{
    //recycle：享受的权益
    private final String TAG = "VipActivity";
    private RecyclerView recyclerView;
    private LinearLayout Plan1, Plan2, Plan3, zfb, wx;//套餐选择，支付宝选择，微信选择
    private TextView money, pay, userName, vipTime;//当前金额，支付按钮
    private TextView planName1, planName2, planName3;//套餐名字1-3
    private TextView planPrice1, planPrice2, planPrice3;//套餐价格1-3
    private TextView planOp1, planOp2, planOp3;//套餐原价1-3
    private TextView planRenew1, planRenew2, planRenew3;//自动规则提示
    private ImageView vip_open;//更多权益展开与收起按钮
    /**
     * Built by alipay() for the latest order and started on a new thread by requestPay; it stays
     * null until the first Alipay order arrives.
     */
    private Runnable payRunnable;
    /**
     * Message code that marks an Alipay result for mHandler; any other code falls through to the
     * default case and is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    private Context context;//上下文
    /**
     * Set only by chooseTime from the map's "id" array; the pay click refuses to go on while it is
     * empty.
     */
    private static String planId = "";//套餐编号
    /**
     * Holds either "aliPay" or "wxPay" and becomes part of the order URL path in requestPay, so
     * choosing WeChat requests /pay/wxPay/appPay.
     */
    private static String payMode = "";// 支付种类
    private IWXAPI api;//微信支付api
    /**
     * Null until loadPlan succeeds. After that, "money" holds each plan's actual price and "id"
     * holds its plan id, both in server order, so slot n reads index n-1.
     */
    private Map<String, String[]> map = null;
    private boolean open = false;//权益列表展开判断

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultInfo, "9000")) {
                        Toast.makeText(VipActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        // The member-info request is sent before finish, and its callback writes
                        // only to MyApplication, so closing the page does not stop the update of
                        // the app's cached VIP state.
                        refreshUserInfo();
                        VipActivity.this.finish();
                    }else{
                        Toast.makeText(VipActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        MyApplication.changStatusIconCollor(this, true);
        context = this;
        // Registering with the app key lets api.sendReq in requestPay hand payment requests to
        // WeChat.
        api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(MyApplication.getWXKEY());
        initView();
        setClick();
        loadPrivilege();
        // Without a stored token the plans are never requested, so map stays null and any plan
        // click shows the error toast in chooseTime.
        if (AppSharedUtil.contains(VipActivity.this, "token")) {
            loadPlan();
        }else{
            Toast.makeText(this, "请检查登录状态!", Toast.LENGTH_SHORT).show();
        }
        // Alipay is the default method each time the page opens, and the highlighted button
        // matches payMode.
        zfb.setBackgroundResource(R.drawable.vip_layout_sel);
        wx.setBackgroundResource(R.drawable.vip_layout);
        VipActivity.payMode = "aliPay";
        // No plan is chosen on a new page, so a plan picked on an earlier visit is not paid for.
        VipActivity.planId = "";

        // Passes the "vip" placement key to the ad helper.
        XzyAdUtils.INSTANCE.showOtherAd(this, "vip");
    }

    //初始化控件
    private void initView() {
        Plan1 = findViewById(R.id.Plan1);
        Plan2 = findViewById(R.id.Plan2);
        Plan3 = findViewById(R.id.Plan3);
        recyclerView = findViewById(R.id.recyclerView);//权益列表
        zfb = findViewById(R.id.vip_buymode_zfb);//zfb
        wx = findViewById(R.id.vip_buymode_wx);//wx
        planName1 = findViewById(R.id.planName_1);
        planName2 = findViewById(R.id.planName_2);
        planName3 = findViewById(R.id.planName_3);
        planPrice1 = findViewById(R.id.planPrice_1);
        planPrice2 = findViewById(R.id.planPrice_2);
        planPrice3 = findViewById(R.id.planPrice_3);
        planOp1 = findViewById(R.id.planOp_1);//原始价
        planOp2 = findViewById(R.id.planOp_2);//原始价
        planOp3 = findViewById(R.id.planOp_3);//原始价
        planRenew1 = findViewById(R.id.planRenew_1);//自动规则
        planRenew2 = findViewById(R.id.planRenew_2);//自动规则
        planRenew3 = findViewById(R.id.planRenew_3);//自动规则
        money = findViewById(R.id.money);//当前金额
        userName = findViewById(R.id.user_name);//用户名
        vipTime = findViewById(R.id.vip_time);//VIP时间
        pay = findViewById(R.id.pay);//支付文字
        vip_open = findViewById(R.id.vip_open);//展开与收起图标
        TextView tv_webUrl = findViewById(R.id.tv_activity_vip_user_web);
        // Only the title extra is passed to OtherActivity.
        tv_webUrl.setOnClickListener(v -> {
            Intent intent = new Intent(this, OtherActivity.class);
            intent.putExtra("title", "会员服务协议");
            startActivity(intent);
        });
    }

    private void setClick() {
        // Each plan box passes its 1-based slot number to chooseTime.
        Plan1.setOnClickListener(view -> {
            chooseTime(1);
        });
        Plan2.setOnClickListener(view -> {
            chooseTime(2);
        });
        Plan3.setOnClickListener(view -> {
            chooseTime(3);
        });
        // The two payment buttons keep exactly one highlighted and keep payMode in step with the
        // highlight.
        zfb.setOnClickListener(view -> {
            zfb.setBackgroundResource(R.drawable.vip_layout_sel);
            wx.setBackgroundResource(R.drawable.vip_layout);
            VipActivity.payMode = "aliPay";
        });
        wx.setOnClickListener(view -> {
            zfb.setBackgroundResource(R.drawable.vip_layout);
            wx.setBackgroundResource(R.drawable.vip_layout_sel);
            VipActivity.payMode = "wxPay";
        });
        pay.setOnClickListener(view -> {
            // planId stays empty until chooseTime has picked a slot, so this blocks payment before
            // a plan is selected and while plans have not loaded.
            if (planId.equals("")) {
                Toast.makeText(context, "请选择购买套餐", Toast.LENGTH_SHORT).show();
                return;
            }
            requestPay();
        });
        // A toggle requests the privilege list again rather than reusing the last response,
        // because loadPrivilege cuts the list to four items when collapsed.
        vip_open.setOnClickListener(view -> {
            open = !open;
            if (open) {
                vip_open.setImageResource(R.mipmap.vip_arrow_up);
            } else{
                vip_open.setImageResource(R.mipmap.vip_arrow_down);
            }
            loadPrivilege();
        });
    }

    private void requestPay() {
        Log.d(TAG, "onClick: 套餐编号" + planId);
        final String mode = payMode;
        // Sends the token, app code, channel and chosen plan. The reply's data object is parsed
        // into a Bean whose useful fields depend on the method: a pay body for Alipay, or the
        // prepay and signature fields for WeChat.
        NetworkRequestInterface.getInterface()
                .setUrl("/pay/" + payMode + "/appPay")
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString()) //用户token
                .addData("appCode", MyApplication.getAppCode())
                .addData("channelAbbreviation", MyApplication.getChannel())
                .addData("planId", planId)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        Gson gson = new Gson();
                        Bean bean = gson.fromJson(jsonObject.get("data").toString(), Bean.class);
                        // The method as it was when the request was sent picks the branch, so
                        // switching it while the request is in flight does not change the flow.
                        if  (mode.equals("aliPay")){
                            // 调用支付宝支付
                            alipay(bean.getPayBody());
                            // alipay() only builds payRunnable; starting this thread is what
                            // actually runs PayTask, keeping the blocking payV2 call off the main
                            // thread.
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();//启动支付线程
                        }else if  (mode.equals("wxPay")){
                            //调取微信支付
                            PayReq req = new PayReq();
                            req.appId = bean.getAppid();
                            req.partnerId = bean.getPartnerid();
                            req.prepayId = bean.getPrepayid();
                            // Fixed package value used for WeChat app payments; every other field
                            // comes from the server's signed order.
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = bean.getNoncestr();
                            req.timeStamp = bean.getTimestamp();
                            req.sign = bean.getSign();
                            // sendResult only tells whether the request was handed to WeChat, not
                            // whether the payment went through, and it is only logged.
                            boolean sendResult = api.sendReq(req);
                            Log.i(TAG, "微信: getAppid == " + bean.getAppid());
                            Log.i(TAG, "微信: getPartnerid == " + bean.getPartnerid());
                            Log.i(TAG, "微信: getPrepayid == " + bean.getPrepayid());
                            Log.i(TAG, "微信: getNoncestr == " + bean.getNoncestr());
                            Log.i(TAG, "微信: getTimestamp == " + bean.getTimestamp());
                            Log.i(TAG, "微信: getSign == " + bean.getSign());
                            Log.i(TAG, "微信: api.sendReq == " + sendResult);

                        }
                    }

                    @Override
                    public void onAbnormal(String code, String errorMessage) {
                        // Server-side failures show the server's own message, while network
                        // failures use the fixed text below.
                        ToastUtil.showToast(VipActivity.this, errorMessage);
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(VipActivity.this, "支付出错,请检查网络后再试");
                    }
                })
                .requestData();
    }

    private void alipay(final String orderInfo) {

        // Captures orderInfo for this one order, and each call replaces the previous runnable.
        payRunnable = () -> {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(VipActivity.this);
            // 调用支付接口，获取支付结果
            Log.i(TAG, "alipay: " + orderInfo);
            // The true flag asks the SDK to show its loading dialog; the returned map carries the
            // resultStatus that mHandler checks.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Log.i("msp", result.toString());

            Message msg = new Message();
            msg.what = SDK_PAY_FLAG;
            msg.obj = result;
            // Posting to mHandler moves the result from the worker thread back to the main thread.
            mHandler.sendMessage(msg);
        };
    }

    public static boolean isAliPayInstalled(Context context) {
        // Tests for an activity that can open the alipays scheme instead of looking up a package
        // name.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    public static boolean isWeixinAvilible(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        // Scans every installed package for the WeChat package name and returns false when the
        // list is null or the name is absent.
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }

        return false;
    }

    private void loadPrivilege() {
        NetworkRequestInterface.getInterface()
                .setUrl("/app/resources/getMemberJurisdiction")
                .addData("appCode", MyApplication.getAppCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {

                        // The data is read as a JSON array of privilege objects, and only each
                        // item's content text is kept.
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());
                        HashMap<String, ArrayList<String>> maps = new HashMap<>();
                        ArrayList<String> id = new ArrayList<>();
                        // 收起时最多显示4条
                        int length = open ? jsonArray.length() : Math.min(4, jsonArray.length());
                        // With 7 privileges, the collapsed view shows items 0 to 3 and the
                        // expanded view shows all 7; with 2, both views show 2.
                        for (int i = 0; i < length; i++) {
                            Gson gson = new Gson();
                            Bean bean = gson.fromJson(jsonArray.getString(i), Bean.class);
                            id.add(bean.getContent());
                        }
                        // The same list goes under both "id" and "text1".
                        maps.put("id", id);
                        maps.put("text1", id);
                        // Each load builds a new adapter and layout manager, which replace the
                        // previous list in a four-column grid.
                        CommonlyAdapter adapter = new CommonlyAdapter(context, maps, R.layout.recy_vip);
                        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
                        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setItemAnimator(new DefaultItemAnimator());
                        recyclerView.setAdapter(adapter);
                    }

                    // On failure nothing is changed, so the list already on screen stays.
                    @Override
                    public void onAbnormal(String code, String errorMessage) {
                    }

                    @Override
                    public void onError() {
                    }
                })
                .requestData();
    }

    private void loadPlan() {
        // The name and expiry come from values cached in MyApplication, not from this request.
        userName.setText(MyApplication.getUserName());
        vipTime.setText("VIP有效期至: " + MyApplication.getVipExpirationTime());
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/getAppMemberPlan")
                .addData("appCode", MyApplication.getAppCode())
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())//登录有token未过期状态
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        JSONArray jsonArray = new JSONArray(jsonObject.get("data").toString());

                        // The arrays are sized to the server's plan count, which can be more or
                        // fewer than the three slots on screen.
                        int length = jsonArray.length();
                        map = new HashMap<>();
                        String[] planName = new String[length];
                        String[] actualPrice = new String[length];
                        String[] proposedPrice = new String[length];
                        String[] planDescription = new String[length];
                        // This local array hides the static planId field, so filling it leaves the
                        // current selection alone.
                        String[] planId = new String[length];
                        for (int i = 0; i < length; i++) {
                            Gson gson = new Gson();
                            Bean bean = gson.fromJson(jsonArray.getString(i), Bean.class);
                            planName[i] = bean.getPlanName();
                            actualPrice[i] = bean.getActualPrice();
                            proposedPrice[i] = bean.getProposedPrice();
                            planDescription[i] = bean.getPlanDescription();
                            planId[i] = bean.getPlanId();
                        }

                        // Only prices and ids are kept for chooseTime, while names and
                        // descriptions go straight to the views.
                        VipActivity.this.map.put("money", actualPrice);  //实际费用
                        VipActivity.this.map.put("id", planId); //套餐id
                        refreshData(planName, actualPrice, proposedPrice, planDescription);
                    }

                    @Override
                    public void onAbnormal(String code, String errorMessage) {
                    }

                    @Override
                    public void onError() {
                    }
                })
                .requestData();
    }

    private void refreshData(String[] planName, String[] actualPrice, String[] proposedPrice, String[] planDescription) {
        // With no plans at all nothing is changed, and the layout keeps its default texts.
        if (planName.length == 0 || actualPrice.length == 0 || proposedPrice.length == 0 || planDescription.length == 0){
            return;
        }
        // The slots are filled one after another. With fewer than three plans, the index past the
        // end throws at the first missing slot; the catch stops the update there, so every slot
        // with a plan is set in full and the rest keep their old text.
        try {
            // The amount shows a placeholder until chooseTime fills in a plan's price.
            money.setText("**");
            planName1.setText(planName[0]);
            planPrice1.setText("¥" + actualPrice[0]);
            planOp1.setText("¥" + proposedPrice[0]);
            // The strike-through marks the proposed price as the original price next to the actual
            // one.
            planOp1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            planRenew1.setText(planDescription[0]);
            planName2.setText(planName[1]);
            planPrice2.setText("¥" + actualPrice[1]);
            planOp2.setText("¥" + proposedPrice[1]);
            planOp2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            planRenew2.setText(planDescription[1]);
            planName3.setText(planName[2]);
            planPrice3.setText("¥" + actualPrice[2]);
            planOp3.setText("¥" + proposedPrice[2]);
            planOp3.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            planRenew3.setText(planDescription[2]);
        }catch (Exception e){
            e.fillInStackTrace();
        }
    }

    /**
     * i is the 1-based slot number: 1 to 3 select a plan, and any other value does nothing. With
     * fewer than three plans from the server, a slot without a plan does nothing either.
     */
    public void chooseTime(int i) {
        // map is still null when plans never loaded, either because there was no token or because
        // the request failed.
        if (map == null){
            ToastUtil.showToast(this, "请求出错,请稍后重试!");
            return;
        }
        // With two plans, tapping slot 3 gives 3 > 2 and returns without changing the selection or
        // planId.
        if (i > map.get("id").length){
            return;
        }
        switch (i) {
            case 1:
                Plan1.setBackgroundResource(R.drawable.vip_buy_sel);
                Plan2.setBackgroundResource(R.drawable.vip_buy);
                Plan3.setBackgroundResource(R.drawable.vip_buy);
                // The amount shows the bare actual price string, without the ¥ prefix used on the
                // plan card.
                money.setText(map.get("money")[0]);
                planId = map.get("id")[0];
                break;
            case 2:
                Plan1.setBackgroundResource(R.drawable.vip_buy);
                Plan2.setBackgroundResource(R.drawable.vip_buy_sel);
                Plan3.setBackgroundResource(R.drawable.vip_buy);
                money.setText(map.get("money")[1]);
                planId = map.get("id")[1];
                break;
            case 3:
                Plan1.setBackgroundResource(R.drawable.vip_buy);
                Plan2.setBackgroundResource(R.drawable.vip_buy);
                Plan3.setBackgroundResource(R.drawable.vip_buy_sel);
                money.setText(map.get("money")[2]);
                planId = map.get("id")[2];
                break;
            default:
                break;
        }
    }

    /**
     * Public and taking a View, so the layout can name it as a click handler.
     */
    public void closePage(View view) {
        finish();
    }

    public void onResume() {
        super.onResume();
        // Pairs with the onPause call so Umeng analytics can measure the time spent on this page.
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    private void refreshUserInfo() {
        // Copies the server's member fields into MyApplication; failures are ignored and the
        // cached values stay as they were.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/getMemberInfo")
                .addData("app_sso_token", AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        Gson gson = new Gson();
                        Bean bean = gson.fromJson(jsonObject.get("data").toString(), Bean.class);
                        MyApplication.setUserName(bean.getUserName());
                        MyApplication.setMemberFlag(bean.getMemberFlag());
                        MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                        MyApplication.setPhonenumber(bean.getPhonenumber());
                    }

                    @Override
                    public void onAbnormal(String code, String errorMessage) {
                    }

                    @Override
                    public void onError() {

                    }
                })
                .requestData();
    }
}
