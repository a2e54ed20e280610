/*
 * Serves several unrelated pages from one screen, picked by the "title" string extra in the
 * launching Intent: a feedback form, a customer-service QR code page, a settings page with logout
 * and account deletion, or a WebView showing the user agreement or the privacy policy. It
 * overrides Basics' hooks. initView reads the title and calls one of initbz, initkf, initsz or
 * inittk, each of which reveals its own layout section and wires its handlers, and AdjustmentUI
 * relies on titleText having been read there. Server calls go through the NetworkRequestInterface
 * builder, and being logged in means a "token" entry exists in AppSharedUtil. A SavePicture
 * started from the QR page is kept in a field so that permission results can be forwarded to it.
 */
package com.lanrilia.constellation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.lanrilia.constellation.Basics;
import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.bean.Bean;
import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.DensityUtil;
import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.lanrilia.constellation.tools.SavePicture;
import com.lanrilia.constellation.tools.ShadowDrawable;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherActivity extends Basics {

    private String TAG = "OtherActivity";

    /**
     * Defaults to empty, so when no intent is read the switch in initView matches no case and
     * every section stays hidden.
     */
    private String titleText = "";
    private TextView topView;
    private TextView title;
    /**
     * These are the feedback section, the settings section and the customer-service section; only
     * the one matching the title is made visible.
     */
    private LinearLayout bzLayout,set,kfLayout;
    private ImageView mreturn,del,kfImg;
    private EditText bzEdit,bzEmali;
    private Button bzBut,logout,kfBut;
    private WebView web;

    private TextView  version,cancellation,kfqq;

    /**
     * Both document URLs are built once when the field is initialised, from the app code and
     * channel held by MyApplication. inittk picks one of them by title.
     */
    private String yhxy="http://api.vendor.example/app/protocol/user?"+"appCode="+ MyApplication.getAppCode()+
            "&channelAbbreviation="+MyApplication.getChannel(),ystk="http://api.vendor.example/app/protocol/privacy?"+
            "appCode="+MyApplication.getAppCode()+"&channelAbbreviation="+MyApplication.getChannel();

    /**
     * Replaced on each tap of the QR save button, so that onRequestPermissionsResult hands the
     * outcome to the most recent save.
     */
    private SavePicture currentSavePicture;//用于权限回调

    @Override
    protected int initLayout() {
        return R.layout.activity_other;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // The same title string also becomes the header text in AdjustmentUI.
            titleText = intent.getExtras().getString("title");
        }
        // The header views sit inside the included toolbar layout, so they are looked up through
        // its include id.
        title = findViewById(R.id.include).findViewById(R.id.title);
        mreturn = findViewById(R.id.include).findViewById(R.id.img_start);
        topView = findViewById(R.id.include).findViewById(R.id.topView);
        del=findViewById(R.id.include).findViewById(R.id.img_end);
        // Only these five titles show content, and any other title leaves every section hidden.
        // Both document titles share one branch because inittk chooses the URL itself.
        switch (titleText){
            case "帮助反馈" :
                initbz();
                break;
            case "联系客服" :
                initkf();
                break;
            case "系统设置" :
                initsz();
                break;
            case "用户协议" :
            case "隐私条款" :
                // The WebView is looked up and shown only for the two document pages, so web stays
                // null on the other pages.
                web=findViewById(R.id.web);
                web.setVisibility(View.VISIBLE);
                inittk();
                break;
        }

        // Requested for every page with the key "other", whatever the title.
        XzyAdUtils.INSTANCE.showOtherAd(this,"other");
    }

    //适配修改UI
    @Override
    public void AdjustmentUI() {
        // The top spacer takes the status bar height reported by MyApplication.
        topView.setHeight(MyApplication.getStatusBarHeight());
        mreturn.setImageResource(R.mipmap.arrow_left);
        title.setText(this.titleText);
    }

    @Override
    public void requestData() {

    }

    //用于点击事件
    @Override
    public void setClick() {
        // The back arrow only closes this activity and returns nothing to the caller.
        mreturn.setOnClickListener(v -> finish());
    }

    //帮助反馈
    private void initbz() {
        bzLayout = findViewById(R.id.bz_layout);
        bzEdit = findViewById(R.id.bz_edit);
        bzEmali = findViewById(R.id.bz_email);
        bzBut = findViewById(R.id.bz_but);
        bzLayout.setVisibility(View.VISIBLE);
        bzBut.setOnClickListener(v -> {
            String text = bzEdit.getText().toString();
            String email = bzEmali.getText().toString();
            // The form is rejected when either field is empty, so only a complete one is sent.
            if(text.length()==0||email.length()==0){
                Toast.makeText(this, "请填写完整", Toast.LENGTH_SHORT).show();
            }else{

                // Sends the app code, the email and the description. On success a thank-you toast
                // is shown and the activity finishes. On an abnormal reply the server message is
                // shown and the form keeps its text. onError does nothing.
                NetworkRequestInterface.getInterface().setUrl("/app/feedback/add")
                        .addData("appCode",MyApplication.getAppCode())
                        .addData("contactEmail",email)
                        .addData("problemDescription",text)
                        .getState(new NetworkRequestInterface.State() {
                            @Override
                            public void onSuccess(JSONObject data) throws JSONException {
                                ToastUtil.showToast(OtherActivity.this,"感谢您的反馈,我们会在第一时间回复您。");
                                finish();
                            }

                            @Override
                            public void onAbnormal(String code, String message) {
                                ToastUtil.showToast(OtherActivity.this,message);

                            }

                            @Override
                            public void onError() {

                            }
                        }).requestData();
            }

        });
    }

    //联系客服
    private void initkf() {
        kfBut = findViewById(R.id.kf_but);
        kfLayout = findViewById(R.id.kf_layout);
        kfImg = findViewById(R.id.kf_img);
        kfLayout.setVisibility(View.VISIBLE);

        // The QR image URL comes from the server, so the save button gets its listener only inside
        // onSuccess; until a reply arrives, and after a failed one, tapping it does nothing.
        NetworkRequestInterface.getInterface().setUrl("/app/resources/getSysCustomerService")
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        // The payload sits under the "data" key and is mapped to Bean with Gson.
                        // Only its wxQr value is used, both for display and for saving.
                        Bean bean = new Gson().fromJson(data.get("data").toString(), Bean.class);
                        String wxQr = bean.getWxQr();
                        kfBut.setOnClickListener(v -> {
                                // A new SavePicture is created on each tap and stored in
                                // currentSavePicture before run(), so a permission request it
                                // triggers can be routed back to it.
                                currentSavePicture = new SavePicture(OtherActivity.this, com.lanrilia.constellation.MyApplication.getContext(), wxQr);
                                currentSavePicture.run();
                        });
                        Picasso.get().load(wxQr).into(kfImg);
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        ToastUtil.showToast(OtherActivity.this,message);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();

    }

    //关于我们及系统设置
    private void initsz() {
        set = findViewById(R.id.set);
        cancellation = findViewById(R.id.cancellation);
        logout = findViewById(R.id.logout);
        version = findViewById(R.id.version);
        // Without a stored token, the logout and account-deletion controls are hidden. The click
        // handlers below still repeat the token check when tapped.
        if(!AppSharedUtil.contains(MyApplication.getContext(),"token")){
            logout.setVisibility(View.GONE);
            cancellation.setVisibility(View.GONE);
        }
        // Only the night bits of uiMode are compared, so the white shadow is left out in dark mode.
        if ((OtherActivity.this.getApplicationContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            ShadowDrawable.setShadowDrawable(logout, Color.parseColor("#FFFFFF"), DensityUtil.dpToPx(10), Color.parseColor("#999999"), 6, DensityUtil.dip2pxRatio(-1.0F), DensityUtil.dip2pxRatio(1.0F));
        }
        set.setVisibility(View.VISIBLE);
        //版本号
        version.setText(MyApplication.getVersionName());
        //退出登录
        logout.setOnClickListener(v -> {
            if(!AppSharedUtil.contains(MyApplication.getContext(),"token")){
                ToastUtil.showToast(OtherActivity.this,"您尚未登录 !");
            }else{
                // Confirming calls logout(); cancelling only dismisses the dialog.
                AlertDialog alertDialog = new AlertDialog.Builder(OtherActivity.this)
                        .setMessage("确定退出登录?")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                logout();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        }).create();
                alertDialog.show();
                // AlertDialog builds its button views when it is shown, and getButton returns null
                // before that, so the colours are applied only after show().
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveButton.setTextColor(Color.RED); // 设置正向按钮颜色
                negativeButton.setTextColor(Color.parseColor("#419DE4")); // 设置负向按钮颜色
            }
        });
        //注销账户
        cancellation.setOnClickListener(v -> {
            if(!AppSharedUtil.contains(MyApplication.getContext(),"token")){
                ToastUtil.showToast(OtherActivity.this,"您尚未登录 !");
            }else{
                // Account deletion needs two confirmations: the first dialog's positive button
                // opens a second warning dialog, and only that dialog's positive button calls
                // cancellation().
                AlertDialog alertDialog = new AlertDialog.Builder(OtherActivity.this)
                        .setMessage("是否注销账号")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //点击是，弹出二次确认
                                AlertDialog alertDialog1 = new AlertDialog.Builder(OtherActivity.this)
                                        .setMessage("一旦注销无法还原,是否确定继续注销?")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                cancellation();
                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {

                                            }
                                        }).create();
                                // Shown from inside the first dialog's click handler, then
                                // recoloured after show() for the same reason as the logout
                                // dialog.
                                alertDialog1.show();
                                Button positiveButton = alertDialog1.getButton(AlertDialog.BUTTON_POSITIVE);
                                Button negativeButton = alertDialog1.getButton(AlertDialog.BUTTON_NEGATIVE);
                                positiveButton.setTextColor(Color.RED); // 设置正向按钮颜色
                                negativeButton.setTextColor(Color.parseColor("#419DE4")); // 设置负向按钮颜色

                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //点击否,不做操作
                            }
                        }).create();
                alertDialog.show();
                Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveButton.setTextColor(Color.RED); // 设置正向按钮颜色
                negativeButton.setTextColor(Color.parseColor("#419DE4")); // 设置负向按钮颜色
            }
        });

    }

    //隐私条款和用户协议
    private void inittk() {
        // Turns on JavaScript, DOM storage, content access and automatic image loading for the
        // agreement and privacy pages before any URL is loaded.
        WebSettings settings = web.getSettings();
        settings.setDomStorageEnabled(true);

        //支持javascript
        settings.setJavaScriptEnabled(true);

        //设置是否阻止网络图像
        settings.setBlockNetworkImage(false);

        //允许javascript打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置是否从网络上加载图片（默认true）
        settings.setLoadsImagesAutomatically(true);
        //开启DOM storage功能，编写HTML5的程序都需要它
        settings.setDomStorageEnabled(true);
        //查询是否支持多窗口
        settings.supportMultipleWindows();
        //允许访问内容提供者数据
        settings.setAllowContentAccess(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置自动适应屏幕
        settings.setUseWideViewPort(true);
        // A wide viewport combined with overview mode lets the page lay out at its own width and
        // then zoom out to fit the view's width.
        settings.setLoadWithOverviewMode(true);

        //设置密码是否缓存
        settings.setSavePassword(true);
        //设置表单数据是否缓存
        settings.setSaveFormData(true);

        web.setWebChromeClient(new WebChromeClient());
        // Links clicked inside the page load in this same WebView, and returning true marks the
        // URL as handled here, so no external browser is opened.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //设置在webView点击打开的新网页在当前界面显示,而不跳转到新的浏览器中
                view.loadUrl(url);
                return true;
            }
        });

        // The title chooses between the two URLs built in the field initialisers, and the chosen
        // URL is logged under TAG.
        if(titleText.equals("用户协议")){
            web.loadUrl(yhxy);
            Log.i(TAG, "inittk: "+yhxy);
        }else if (titleText.equals("隐私条款")){
            web.loadUrl(ystk);
            Log.i(TAG, "inittk: "+ystk);
        }
    }


    //退出登录
    private void logout() {

        // Sends the stored token as app_sso_token. The local token is removed only after the
        // server reports success, and then the activity closes, so a failed call leaves the token
        // in place.
        NetworkRequestInterface.getInterface().setUrl("/app/sso/logout")
                .addData("app_sso_token",AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {
                        ToastUtil.showToast(OtherActivity.this,"退出登录成功");
                        AppSharedUtil.remove(MyApplication.getContext(),"token");
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        ToastUtil.showToast(OtherActivity.this,message);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();

    }

    //注销账户
    public void cancellation(){

        // Sends the app code, the phone number held by MyApplication and the stored token. On
        // success the local token is removed but the activity stays open, unlike logout, so the
        // settings controls keep the visibility they had when the page was set up.
        NetworkRequestInterface.getInterface().setUrl("/app/member/destroy")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", MyApplication.getPhonenumber())
                .addData("app_sso_token",AppSharedUtil.get(MyApplication.getContext(), "token", "").toString())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject data) throws JSONException {

                        ToastUtil.showToast(OtherActivity.this,"注销账号成功");
                        AppSharedUtil.remove(MyApplication.getContext(),"token");
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        ToastUtil.showToast(OtherActivity.this,message);
                    }

                    @Override
                    public void onError() {

                    }
                }).requestData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume and pause are reported to the analytics SDK in pairs, so that it can time this
        // screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded only once a save has been started from the QR page; on other pages the field
        // stays null and the result is ignored here.
        if(currentSavePicture!=null){
          currentSavePicture.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
