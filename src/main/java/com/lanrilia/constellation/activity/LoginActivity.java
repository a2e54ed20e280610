/*
 * Drives one screen that switches among three modes (login, registration and password reset) by
 * toggling view visibility and relabelling a single action button, with the current mode kept in
 * the state field. changePage sets the mode and clears the inputs. The shared button's listener
 * dispatches on state to toLogin, toRegister or toReset, each of which validates the fields
 * locally, shows a progress dialog and posts a request through NetworkRequestInterface. A
 * successful login stores the returned token, then getInf loads the member profile into
 * MyApplication and closes the screen. The code button asks the server to send a verification code
 * and then locks itself behind a sixty-second countdown.
 */
package com.lanrilia.constellation.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrilia.constellation.Basics;
import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.bean.Bean;
import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.DensityUtil;
import com.lanrilia.constellation.tools.MaskUtil;
import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.lanrilia.constellation.tools.ShadowDrawable;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends Basics {

    private String TAG = "LoginActivity";
    /**
     * Holds whichever progress dialog was shown last. toLogin and getInf each reassign it, so the
     * login success callback dismisses the login dialog before getInf replaces the field with its
     * own.
     */
    private ProgressDialog progressDialog;

    private ImageView mreturn;
    private TextView title, topView;
    private TextView zc, wjmm, dl;
    private Button login;
    private TextView codeBut;

    private TextView yhxy, ysty;//用户协议，隐私条款

    private EditText phone, password, confirmPassword, codeEdit;

    private ImageView see, see2;

    /**
     * false means the field is masked. Each eye click flips its flag and swaps both the icon and
     * the transformation method. changePage never touches these flags, so the visibility choice
     * carries across modes.
     */
    private boolean isHide, isHide2; //设置是否显示密码

    private LinearLayout assembly, assembly2;//包裹控件
    private LinearLayout confirm, code;//确定密码，验证码区域
    private View confirmLine, codeLine;//确定密码，验证码下划线

    private CheckBox checkBox;

    /**
     * Read only by the shared action button's listener. It is written by changePage and also
     * directly by the registration success callback.
     */
    private int state = 1;//状态码，1登录，2注册，3找回密码

    /**
     * Supplies the layout resource to the base class Basics.
     */
    @Override
    protected int initLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts in login mode, which also empties the phone and password fields.
        changePage(1);
    }

    @Override
    public void initView() {
        // The back arrow, title and topView live inside the included login_include layout, so they
        // are looked up through that view rather than from the activity root.
        mreturn = findViewById(R.id.login_include).findViewById(R.id.img_start);
        title = findViewById(R.id.login_include).findViewById(R.id.title);

        topView = findViewById(R.id.login_include).findViewById(R.id.topView);
        yhxy = findViewById(R.id.yhxy);
        ysty = findViewById(R.id.ysty);

        zc = findViewById(R.id.zc);
        wjmm = findViewById(R.id.wjmm);
        dl = findViewById(R.id.dl);
        login = findViewById(R.id.login_button);
        see = findViewById(R.id.see);
        phone = findViewById(R.id.login_phone);
        password = findViewById(R.id.login_password);

        confirm = findViewById(R.id.confirm);
        see2 = findViewById(R.id.confirm_see);
        confirmPassword = findViewById(R.id.confirm_password);
        confirmLine = findViewById(R.id.confirm_line);

        code = findViewById(R.id.code);
        codeEdit = findViewById(R.id.code_edit);
        codeBut = findViewById(R.id.code_but);
        codeLine = findViewById(R.id.code_line);

        assembly = findViewById(R.id.assembly);
        assembly2 = findViewById(R.id.assembly2);

        checkBox = findViewById(R.id.agr_checkBox);

        Log.i(TAG, "initView: " + getApplicationContext().getResources().getConfiguration().uiMode);
        // The login button shadow is applied only when the configuration's uiMode is any value
        // other than 0x2d. The value logged just above shows what a given device reports.
        if (getApplicationContext().getResources().getConfiguration().uiMode != 0x2d) {
            ShadowDrawable.setShadowDrawable(login,
                    Color.parseColor("#419DE4"), DensityUtil.dpToPx(10),
                    Color.parseColor("#419DE4"), 4, DensityUtil.dip2pxRatio(-1.0F), DensityUtil.dip2pxRatio(3.0F));
        }

        // Asks XzyAdUtils to show an ad under the "login" key, with this activity as host.
        XzyAdUtils.INSTANCE.showOtherAd(this, "login");

    }

    @Override
    protected void AdjustmentUI() {
        mreturn.setImageResource(R.mipmap.arrow_left);
        topView.setHeight(MyApplication.getStatusBarHeight());//topView占据状态栏位置
    }

    /**
     * 改变页面样式
     *
     * @param stateI 1登录，2注册，3找回密码
     */
    public void changePage(int stateI) {

        // A value other than 1, 2 or 3 matches no case and leaves both the layout and state
        // unchanged. Each case empties phone, password and confirmPassword, but none clears
        // codeEdit.
        switch (stateI) {
            case 1:
                state = 1;
                title.setText("登录");

                code.setVisibility(View.GONE);
                codeLine.setVisibility(View.GONE);

                confirm.setVisibility(View.GONE);
                confirmLine.setVisibility(View.GONE);

                assembly.setVisibility(View.VISIBLE);
                // In login mode assembly2 is INVISIBLE rather than GONE, so it still occupies its
                // layout space. The other two modes hide assembly with GONE instead.
                assembly2.setVisibility(View.INVISIBLE);

                login.setText("登录");

                phone.setText("");
                password.setText("");
                password.setHint("请输入密码");
                confirmPassword.setText("");
                break;
            case 2:
                state = 2;
                title.setText("注册");

                code.setVisibility(View.GONE);
                codeLine.setVisibility(View.GONE);

                // Registration is the only mode showing the confirm-password row, which toRegister
                // compares against the password.
                confirm.setVisibility(View.VISIBLE);
                confirmLine.setVisibility(View.VISIBLE);

                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);

                login.setText("立即注册");

                phone.setText("");
                password.setText("");
                password.setHint("请输入密码");
                confirmPassword.setText("");
                break;
            case 3:
                state = 3;
                title.setText("忘记密码");

                // Reset mode is the only one showing the verification-code row. It hides the
                // confirm row, and toReset never reads confirmPassword.
                code.setVisibility(View.VISIBLE);
                codeLine.setVisibility(View.VISIBLE);

                confirm.setVisibility(View.GONE);
                confirmLine.setVisibility(View.GONE);

                assembly.setVisibility(View.GONE);
                assembly2.setVisibility(View.VISIBLE);

                login.setText("立即修改");

                phone.setText("");
                password.setText("");
                password.setHint("请输入新密码");
                confirmPassword.setText("");
                break;
        }
    }


    /**
     * 控件点击事件设置
     */
    @Override
    public void setClick() {
        // The mode links all go through changePage: zc leads to registration, dl back to login and
        // wjmm to reset. Each switch wipes whatever was typed.
        zc.setOnClickListener(view -> changePage(2));

        dl.setOnClickListener(view -> changePage(1));

        wjmm.setOnClickListener(view -> {
            changePage(3);
        });

        mreturn.setOnClickListener(view -> finish());

        see.setOnClickListener(v -> {
            if (!isHide) {
                isHide = true;
                see.setImageResource(R.mipmap.display);
                password.setTransformationMethod
                        (HideReturnsTransformationMethod.getInstance());
            } else {
                isHide = false;
                see.setImageResource(R.mipmap.hide);
                password.setTransformationMethod
                        (PasswordTransformationMethod.getInstance());
            }
            // Changing the transformation method moves the caret, so it is placed back at the end
            // of the text after every toggle.
            password.setSelection(password.length());
        });

        see2.setOnClickListener(v -> {
            if (!isHide2) {
                isHide2 = true;
                see2.setImageResource(R.mipmap.display);
                confirmPassword.setTransformationMethod
                        (HideReturnsTransformationMethod.getInstance());
            } else {
                isHide2 = false;
                see2.setImageResource(R.mipmap.hide);
                confirmPassword.setTransformationMethod
                        (PasswordTransformationMethod.getInstance());
            }
            confirmPassword.setSelection(confirmPassword.length());
        });

        // Both agreement links open OtherActivity and pass the page heading as the "title" extra.
        yhxy.setOnClickListener(view -> {
            startActivity(new Intent(this, OtherActivity.class).putExtra("title", "用户协议"));
        });

        ysty.setOnClickListener(view -> {
            startActivity(new Intent(this, OtherActivity.class).putExtra("title", "隐私条款"));
        });

        // One button serves all three modes, and state alone picks the action. A state outside 1
        // to 3 makes a click do nothing.
        login.setOnClickListener(v -> {
            if (state == 1) {
                toLogin();
            } else if (state == 2) {
                toRegister();
            } else if (state == 3) {
                toReset();
            }
        });

        codeBut.setOnClickListener(view -> {
            String phonenumber = phone.getText().toString();
            // Only the length is checked, so any eleven characters pass while ten or twelve are
            // rejected before any request is made.
            if (phonenumber.length() != 11) {
                ToastUtil.showToast(this, "请正确填写手机号");
                return;
            }

            // The request carries the app code and the phone number. The button is disabled and
            // the countdown started only inside onSuccess.
            NetworkRequestInterface.getInterface()
                    .setUrl("/app/resources/sendAuthCode")
                    .addData("appCode", MyApplication.getAppCode())
                    .addData("phonenumber", phonenumber)
                    .getState(new NetworkRequestInterface.State() {
                        @Override
                        public void onSuccess(JSONObject jsonObject)  {
                            ToastUtil.showToast(LoginActivity.this, "发送成功");
                            codeBut.setEnabled(false);

                            // Runs a sixty-second timer that ticks every second, showing the
                            // remaining whole seconds. For example, 42500 ms left displays "42".
                            // When it finishes, the button is re-enabled with its original label.
                            new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    codeBut.setText(millisUntilFinished / 1000 + "");
                                }

                                @Override
                                public void onFinish() {
                                    codeBut.setEnabled(true);
                                    codeBut.setText("发送验证码");
                                }
                            }.start();

                        }

                        @Override
                        public void onAbnormal(String code, String message) {
                            // The server's message is shown exactly as received.
                            ToastUtil.showToast(LoginActivity.this, message);

                        }

                        @Override
                        public void onError() {

                        }
                    }).requestData();


        });
    }

    /**
     * 登录
     */
    private void toLogin() {

        String phonenumber = phone.getText().toString();
        String passwordstr = password.getText().toString();

        // The checks run in order: phone length, non-empty password, then the agreement box. The
        // first failure shows a toast and returns, so no dialog or request is started.
        if (phonenumber.length() != 11) {
            Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (passwordstr.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkBox.isChecked()) {
            Toast.makeText(this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = MaskUtil.showProgressDialog("登录中", this);
        // The credentials are sent as appCode, phonenumber and password.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/login")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", phonenumber)
                .addData("password", passwordstr)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        // Dismissed before getInf is called, because getInf immediately overwrites
                        // progressDialog with its own dialog.
                        progressDialog.dismiss();
                        Gson gson = new Gson();
                        // The "data" member of the response is turned back into a JSON string and
                        // parsed by Gson into Bean. app_sso_token carries the session token.
                        Bean bean = gson.fromJson(jsonObject.get("data").toString(), Bean.class);
                        // The token is saved under "token", passed straight to getInf, and handed
                        // to MyApplication. getInf uses its parameter rather than reading the
                        // token back.
                        AppSharedUtil.put(LoginActivity.this, "token", bean.getApp_sso_token());
                        getInf(bean.getApp_sso_token());
                        MyApplication.setToken(bean.getApp_sso_token());

                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        ToastUtil.showToast(LoginActivity.this, "登录失败 :" + message);
                        Log.e(TAG, "code:" + code + "   msg:" + message);
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showToast(LoginActivity.this, "登录失败");
                        progressDialog.dismiss();
                    }
                }).requestData();


    }

    /**
     * 获取用户信息，根据token
     *
     * @param token 登录返回的token
     */
    private void getInf(String token) {
        progressDialog = MaskUtil.showProgressDialog("获取用户信息", this);
        // Only the token is sent, under the key app_sso_token.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/getMemberInfo")
                .addData("app_sso_token", token)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        Gson gson = new Gson();
                        Bean bean = gson.fromJson(jsonObject.get("data").toString(), Bean.class);
                        progressDialog.dismiss();
                        // Copies the user name, member flag, VIP expiry and phone number into
                        // MyApplication through its static setters.
                        MyApplication.setUserName(bean.getUserName());
                        MyApplication.setMemberFlag(bean.getMemberFlag());
                        MyApplication.setVipExpirationTime(bean.getVipExpirationTime());
                        MyApplication.setPhonenumber(bean.getPhonenumber());
                        Log.i(TAG, "获取用户信息  : " + bean.getUserInf());
                        // All three outcomes of this request finish the activity. A failed profile
                        // fetch therefore still closes the screen, with the token already stored
                        // by toLogin.
                        finish();
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        Log.e(TAG, "code:" + code + "   msg:" + message);
                        progressDialog.dismiss();
                        finish();
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        finish();
                    }
                }).requestData();


    }


    /**
     * 注册
     */
    private void toRegister() {

        String phonenumber = phone.getText().toString();
        String passwordstr = password.getText().toString();
        String confirmPasswordstr = confirmPassword.getText().toString();

        if (phonenumber.length() != 11) {
            Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (passwordstr.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The two passwords must match exactly, so an empty confirmation against a non-empty
        // password stops here.
        if (!passwordstr.equals(confirmPasswordstr)) {
            Toast.makeText(this, "再次输入密码不正确", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkBox.isChecked()) {
            Toast.makeText(this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = MaskUtil.showProgressDialog("注册中", this);

        // When the stored channel is empty it is initialised through setChannel, and the value is
        // then sent as channelAbbreviation.
        if (MyApplication.getChannel().length() == 0) {
            MyApplication.setChannel();
        }
        // Sends the password twice (password and repassword), together with the channel and the
        // device code from MyApplication.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/sso/registered")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", phonenumber)
                .addData("password", passwordstr)
                .addData("repassword", confirmPasswordstr)
                .addData("channelAbbreviation", MyApplication.getChannel())
                .addData("deviceUniqueCode", MyApplication.getDeviceUniqueCode())
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        progressDialog.dismiss();

                        ToastUtil.showToast(LoginActivity.this, "注册成功");
                        // Switches to login mode by setting the views directly rather than calling
                        // changePage, because changePage would empty the fields. Here the phone
                        // and password just registered are put back, so the user can press the
                        // login button straight away.
                        state = 1;
                        title.setText("登录");

                        code.setVisibility(View.GONE);
                        codeLine.setVisibility(View.GONE);

                        confirm.setVisibility(View.GONE);
                        confirmLine.setVisibility(View.GONE);

                        assembly.setVisibility(View.VISIBLE);
                        assembly2.setVisibility(View.INVISIBLE);

                        login.setText("登录");

                        phone.setText(phonenumber);
                        password.setText(passwordstr);
                        confirmPassword.setText("");
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "注册失败:  " + message);
                        Log.e(TAG, "code:" + code + "   msg:" + message);
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "注册失败");
                    }
                }).requestData();


    }


    /**
     * 修改密码
     */
    private void toReset() {

        String phonenumber = phone.getText().toString();
        String passwordstr = password.getText().toString();
        String codestr = codeEdit.getText().toString();

        if (phonenumber.length() != 11) {
            Toast.makeText(this, "请正确填写手机号", Toast.LENGTH_SHORT).show();
            return;
        }

        if (passwordstr.length() == 0) {
            Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (codestr.length() == 0) {
            Toast.makeText(this, "验证码不得为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkBox.isChecked()) {
            Toast.makeText(this, "请勾选 同意用户协议和隐私条约", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = MaskUtil.showProgressDialog("修改中", this);

        // The new password and the code typed into codeEdit go with the phone number and app code.
        // confirmPassword is not sent.
        NetworkRequestInterface.getInterface()
                .setUrl("/app/member/forgetPassword")
                .addData("appCode", MyApplication.getAppCode())
                .addData("phonenumber", phonenumber)
                .addData("password", passwordstr)
                .addData("code", codestr)
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "修改成功");
                        // changePage(1) empties the phone and password fields, so the user signs
                        // in by retyping them with the new password.
                        changePage(1);
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        progressDialog.dismiss();
                        Log.e(TAG, "code:" + code + "   msg:" + message);
                        ToastUtil.showToast(LoginActivity.this, "修改失败" + message);
                    }

                    @Override
                    public void onError() {
                        progressDialog.dismiss();
                        ToastUtil.showToast(LoginActivity.this, "修改失败");
                    }
                }).requestData();

    }


    // 友盟
    @Override
    public void onResume() {
        super.onResume();
        // Pairs MobclickAgent's resume call with the activity lifecycle. onPause below makes the
        // matching pause call, so each visible period is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
