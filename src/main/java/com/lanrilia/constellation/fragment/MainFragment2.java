/*
 * Shows the fortune page for one zodiac sign. The header (image, name, text and five stars) comes
 * from static arrays indexed by xzId, and five tabs pick a period whose index is kept in day. Each
 * tab selection calls requestData, which posts the sign and Data.time[day] to the fortune
 * endpoint. Its success callback hides every panel and banner, then reveals and fills the set that
 * fits that period. initView must run before any other method because every later step reads the
 * view fields it assigns. onStart refills the header and falls back to the first tab, so each
 * start sends a fresh request.
 */
package com.lanrilia.constellation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanrilia.constellation.Data;
import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.activity.SelectXzActivity;
import com.lanrilia.constellation.activity.VipActivity;
import com.lanrilia.constellation.activity.XzActivity;
import com.lanrilia.constellation.bean.ConstellationFortuneData;
import com.lanrilia.constellation.bean.ConstellationResponse;
import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明：星座详情页
 */
public class MainFragment2 extends Fragment {

    /**
     * Log tag used by every Log call in this class, including those inside the network callback.
     */
    private String TAG = "ReadyFragment";
    /**
     * Root of the inflated layout. The success callback later looks up the panel containers and
     * banner containers through it by id.
     */
    private View v;
    /**
     * Index of the current sign into Data.xzImg, Data.xzTitle and Data.xzText. Because it is
     * static, every instance shares it. It is read again in AdjustmentUI, requestData and the
     * image click, so a value set while the page is away shows up after onStart.
     */
    public static int xzId = 0;
    private ImageView img;
    private TextView name;
    private TextView time, xzswitch;
    private ImageView stars1, stars2, stars3, stars4, stars5;

    private TextView text1, text2, text3, text4, text5;
    private ImageView include1Img, include2Img, include3Img, include4Img, include5Img;
    private TextView include1Title, include2Title, include3Title, include4Title, include5Title;
    private TextView include1Text, include1Text2, include2Text, include3Text, include4Text, include5Text;

    /**
     * Selected period, from 0 to 4. It is always position - 1 of the tab last accepted by setTime.
     * It indexes Data.time for the request and chooses the switch branch that lays out the
     * response.
     */
    public int day = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        v = inflater.inflate(R.layout.fragment_2, container, false);

        initView();

        setClick();

        AdjustmentUI();

        // Uses whatever day holds at this point. onStart then calls setTime(1), which resets day
        // to 0 and requests again.
        requestData();
        return v;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //显示相关广告
        XzyAdUtils.INSTANCE.showFirst(getActivity(), "xz");
        XzyAdUtils.INSTANCE.showOther(getActivity(), "banner", "banner_xz_1");
        XzyAdUtils.INSTANCE.showOther(getActivity(), "banner", "banner_xz_2");
        XzyAdUtils.INSTANCE.showOther(getActivity(), "banner", "banner_xz_3");
        XzyAdUtils.INSTANCE.showOther(getActivity(), "banner", "banner_xz_4");
    }

    /**
     * 初始化控件
     */
    public void initView() {
        img = v.findViewById(R.id.xz_img);
        name = v.findViewById(R.id.xz_name);
        time = v.findViewById(R.id.xz_time);
        xzswitch = v.findViewById(R.id.xz_switch);
        stars1 = v.findViewById(R.id.stars1);
        stars2 = v.findViewById(R.id.stars2);
        stars3 = v.findViewById(R.id.stars3);
        stars4 = v.findViewById(R.id.stars4);
        stars5 = v.findViewById(R.id.stars5);

        text1 = v.findViewById(R.id.xz_text1);
        text2 = v.findViewById(R.id.xz_text2);
        text3 = v.findViewById(R.id.xz_text3);
        text4 = v.findViewById(R.id.xz_text4);
        text5 = v.findViewById(R.id.xz_text5);

        // All five included layouts reuse the ids img_start, title, text and text2. Each child is
        // therefore found inside its own include container, since a single findViewById on the
        // root would return the same child every time.
        include1Img = v.findViewById(R.id.include1).findViewById(R.id.img_start);
        include2Img = v.findViewById(R.id.include2).findViewById(R.id.img_start);
        include3Img = v.findViewById(R.id.include3).findViewById(R.id.img_start);
        include4Img = v.findViewById(R.id.include4).findViewById(R.id.img_start);
        include5Img = v.findViewById(R.id.include5).findViewById(R.id.img_start);

        include1Title = v.findViewById(R.id.include1).findViewById(R.id.title);
        include2Title = v.findViewById(R.id.include2).findViewById(R.id.title);
        include3Title = v.findViewById(R.id.include3).findViewById(R.id.title);
        include4Title = v.findViewById(R.id.include4).findViewById(R.id.title);
        include5Title = v.findViewById(R.id.include5).findViewById(R.id.title);

        include1Text = v.findViewById(R.id.include1).findViewById(R.id.text);
        // Only the first panel has this second text column. It holds the right half of the index
        // block for today and tomorrow.
        include1Text2 = v.findViewById(R.id.include1).findViewById(R.id.text2);
        include2Text = v.findViewById(R.id.include2).findViewById(R.id.text);
        include3Text = v.findViewById(R.id.include3).findViewById(R.id.text);
        include4Text = v.findViewById(R.id.include4).findViewById(R.id.text);
        include5Text = v.findViewById(R.id.include5).findViewById(R.id.text);
    }

    /**
     * 添加点击监听
     */
    public void setClick() {
        // The ad callback opens the sign picker on success, on failure and on timeout alike.
        // Navigation therefore always happens once the ad flow reports any of its three outcomes.
        xzswitch.setOnClickListener(v -> XzyAdUtils.INSTANCE.showOther(getActivity(), "click", "switch", new XzyAdUtils.AdCallback() {
            @Override
            public void onSuccess() {
                startActivity(new Intent(getActivity(), SelectXzActivity.class));
            }

            @Override
            public void onFail(int code, String message) {
                startActivity(new Intent(getActivity(), SelectXzActivity.class));
            }

            @Override
            public void onTimeout() {
                startActivity(new Intent(getActivity(), SelectXzActivity.class));
            }
        }));

        // Passes the current sign's title under the extra key "xz". The value is looked up at
        // click time, so it follows later changes to xzId.
        img.setOnClickListener(v -> startActivity(new Intent(getActivity(), XzActivity.class).putExtra("xz", Data.xzTitle[xzId])));

        // Tabs map to positions 1 to 5, and setTime turns each position into day = position - 1.
        text1.setOnClickListener(v -> setTime(1));
        text2.setOnClickListener(v -> setTime(2));
        text3.setOnClickListener(v -> setTime(3));
        text4.setOnClickListener(v -> setTime(4));
        text5.setOnClickListener(v -> setTime(5));
    }

    /**
     * 设置时间控件选择
     */
    private void setTime(int position) {
        //设置点击效果，网络请求数据
        switch (position) {
            // The first tab is never gated, which lets onStart call setTime(1) for any user.
            case 1:
                break;
            default:
                //开启支付且非会员时跳转会员页
                if (MyApplication.getPaySwitch().equals("1") & !MyApplication.isVIP()) {
                    startActivity(new Intent(getActivity(), VipActivity.class));
                    ToastUtil.showToast(getActivity(), "会员获取更多权限");
                    return;
                }
                break;
        }

        // Clears every tab's background first, so only the tab chosen below carries the selected
        // drawable.
        text1.setBackgroundResource(0);
        text2.setBackgroundResource(0);
        text3.setBackgroundResource(0);
        text4.setBackgroundResource(0);
        text5.setBackgroundResource(0);

        switch (position) {
            case 1:
                text1.setBackgroundResource(R.drawable.xz_sel_back);
                break;
            case 2:
                text2.setBackgroundResource(R.drawable.xz_sel_back);
                break;
            case 3:
                text3.setBackgroundResource(R.drawable.xz_sel_back);
                break;
            case 4:
                text4.setBackgroundResource(R.drawable.xz_sel_back);
                break;
            case 5:
                text5.setBackgroundResource(R.drawable.xz_sel_back);
                break;
        }

        // For example, position 3 gives day 2: the request uses Data.time[2], and the response
        // fills four panels with love, wealth, health and work text.
        day = position - 1;

        //请求数据
        requestData();
    }

    /**
     * 设置星座
     */
    public void AdjustmentUI() {
        // Fills the header from the static arrays for xzId. An xzId outside the array bounds would
        // throw here.
        img.setImageResource(Data.xzImg[xzId]);
        name.setText(Data.xzTitle[xzId]);
        time.setText(Data.xzText[xzId]);
        // Passes the sign index as a star level. Values outside 1 to 5 fall back to 3 inside
        // setStars, so xzId 0 shows three stars and xzId 4 shows four. For today, onSuccess
        // overwrites this with the server's overall score.
        setStars(xzId);
    }

    /**
     * 请求网络数据
     */
    public void requestData() {
        // 优先使用本地保存的 token，否则取可用 token
        String token;
        // A stored "token" key wins even when its value is empty. In that case the empty check
        // below ends the request, and getAvailableToken is not consulted.
        if (AppSharedUtil.contains(getContext(), "token")) {
            token = AppSharedUtil.get(getContext(), "token", "").toString();
        } else {
            token = MyApplication.getAvailableToken();
        }

        // 检查 token 是否可用
        if (token == null || token.isEmpty()) {
            Log.w(TAG, "没有可用的 token，跳过请求");
            return;
        }

        NetworkRequestInterface
                .getInterface()
                .setUrl("/app/agg/constellation/fortune")
                .addData("app_sso_token", token)
                .addData("consName", NetworkRequestInterface.getZodiacEnglish(Data.xzTitle[xzId]))
                .addData("type", Data.time[day])
                .getState(new NetworkRequestInterface.State() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        Log.i(TAG, "onSuccess: " + jsonObject.toString());

                        // 使用 Gson 解析响应 JSON
                        Gson gson = new Gson();
                        // Re-parses the JSON text into the typed response model with Gson. Field
                        // names must match the JSON keys for the nested values to be filled.
                        ConstellationResponse response = gson.fromJson(jsonObject.toString(), ConstellationResponse.class);

                        // 校验响应数据
                        if (response == null || response.getData() == null || response.getData().getData() == null) {
                            ToastUtil.showToast(getActivity(), "数据解析失败");
                            return;
                        }

                        ConstellationFortuneData fortuneData = response.getData().getData();
                        // Any of these three sections may be null. Every use below checks for null
                        // first and substitutes the placeholder through getStringValue.
                        ConstellationFortuneData.Fortune fortune = fortuneData.getFortune();
                        ConstellationFortuneData.FortuneText fortunetext = fortuneData.getFortunetext();
                        ConstellationFortuneData.Index index = fortuneData.getIndex();

                        // 重置所有布局
                        include1Text2.setText("");
                        include1Text.setLineSpacing(0, 1.0f);
                        include1Text2.setLineSpacing(0, 1.0f);

                        // Everything is hidden first, and each branch shows only what it fills. A
                        // panel or banner left over from a previous period stays hidden.
                        v.findViewById(R.id.include1).setVisibility(View.GONE);
                        v.findViewById(R.id.include2).setVisibility(View.GONE);
                        v.findViewById(R.id.include3).setVisibility(View.GONE);
                        v.findViewById(R.id.include4).setVisibility(View.GONE);
                        v.findViewById(R.id.include5).setVisibility(View.GONE);

                        //隐藏所有广告
                        v.findViewById(R.id.banner_xz_1).setVisibility(View.GONE);
                        v.findViewById(R.id.banner_xz_2).setVisibility(View.GONE);
                        v.findViewById(R.id.banner_xz_3).setVisibility(View.GONE);
                        v.findViewById(R.id.banner_xz_4).setVisibility(View.GONE);

                        // 根据日期类型显示对应的布局
                        switch (day) {
                            // Today and tomorrow share one layout: an index block in two columns
                            // in panel 1 and the summary text in panel 2, with only the first two
                            // banners shown.
                            case 0: // 今日
                            case 1: // 明日
                                Log.i(TAG, "onSuccess: " + (fortune != null ? fortune.getAll() : null));
                                // Only today's overall score updates the header stars. Tomorrow
                                // leaves them as set by the last today response or by
                                // AdjustmentUI.
                                if (day == 0 && fortune != null) {
                                    setStars(fortune.getAll());
                                }
                                v.findViewById(R.id.include1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_2).setVisibility(View.VISIBLE);

                                include1Img.setImageResource(R.mipmap.xz_comprehensive);
                                include1Title.setText("综合运势");
                                // Each value is wrapped in a colored font tag and separated by
                                // blank lines. Html.fromHtml turns the markup into styled text.
                                // With index null, the score fields read "暂无数据".
                                String formattedString1 = "综合指数: <font color='#016BFF'>" + getStringValue(index != null ? index.getAll() : null) + "</font> <br/>" +
                                        "<br/>财富指数: <font color='#016BFF'>" + getStringValue(index != null ? index.getMoney() : null) + "</font> <br/>" +
                                        "<br/>幸运数字: <font color='#016BFF'>" + getStringValue(fortuneData.getLuckynumber()) + "</font> <br/>" +
                                        "<br/>工作指数: <font color='#016BFF'>" + getStringValue(index != null ? index.getWork() : null) + "</font>";
                                include1Text.setText(Html.fromHtml(formattedString1));

                                String formattedString1_1 = "爱情指数: <font color='#016BFF'>" + getStringValue(index != null ? index.getLove() : null) + "</font> <br/>" +
                                        "<br/>健康指数: <font color='#016BFF'>" + getStringValue(index != null ? index.getHealth() : null) + "</font> <br/>" +
                                        "<br/>幸运色: <font color='#016BFF'>" + getStringValue(fortuneData.getLuckycolor()) + "</font> <br/>" +
                                        "<br/>速配星座: <font color='#016BFF'>" + getStringValue(fortuneData.getLuckyconstellation()) + "</font>";
                                include1Text2.setText(Html.fromHtml(formattedString1_1));

                                include2Img.setImageResource(R.mipmap.xz_today);
                                // The same panel title switches between today and tomorrow based
                                // on day.
                                include2Title.setText(day == 0 ? "今日概述" : "明日概述");
                                include2Text.setText(getStringValue(fortunetext != null ? fortunetext.getAll() : null));
                                break;

                            // Shows four panels with love, wealth, health and work texts and all
                            // four banners. It has no overall panel.
                            case 2:
                                v.findViewById(R.id.include1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include3).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include4).setVisibility(View.VISIBLE);

                                v.findViewById(R.id.banner_xz_1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_3).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_4).setVisibility(View.VISIBLE);

                                include1Img.setImageResource(R.mipmap.xz_love);
                                include1Title.setText("爱情运势");
                                include1Text.setText(getStringValue(fortunetext != null ? fortunetext.getLove() : null));
                                include2Img.setImageResource(R.mipmap.xz_wealth);
                                include2Title.setText("财富运势");
                                include2Text.setText(getStringValue(fortunetext != null ? fortunetext.getMoney() : null));
                                include3Img.setImageResource(R.mipmap.xz_healthy);
                                include3Title.setText("健康运势");
                                include3Text.setText(getStringValue(fortunetext != null ? fortunetext.getHealth() : null));
                                include4Img.setImageResource(R.mipmap.xz_work);
                                include4Title.setText("工作运势");
                                include4Text.setText(getStringValue(fortunetext != null ? fortunetext.getWork() : null));
                                break;

                            // Same four panels as the previous branch, but ordered overall, love,
                            // wealth and work. Health is not shown for this period.
                            case 3:
                                v.findViewById(R.id.include1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include3).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include4).setVisibility(View.VISIBLE);

                                v.findViewById(R.id.banner_xz_1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_3).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_4).setVisibility(View.VISIBLE);

                                include1Img.setImageResource(R.mipmap.xz_comprehensive);
                                include1Title.setText("综合运势");
                                include1Text.setText(getStringValue(fortunetext != null ? fortunetext.getAll() : null));
                                include2Img.setImageResource(R.mipmap.xz_love);
                                include2Title.setText("爱情运势");
                                include2Text.setText(getStringValue(fortunetext != null ? fortunetext.getLove() : null));
                                include3Img.setImageResource(R.mipmap.xz_wealth);
                                include3Title.setText("财富运势");
                                include3Text.setText(getStringValue(fortunetext != null ? fortunetext.getMoney() : null));
                                include4Img.setImageResource(R.mipmap.xz_work);
                                include4Title.setText("工作运势");
                                include4Text.setText(getStringValue(fortunetext != null ? fortunetext.getWork() : null));
                                break;

                            // The only branch that uses the fifth panel. It shows overall, love,
                            // wealth, health and work in that order.
                            case 4:
                                v.findViewById(R.id.include1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include3).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include4).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.include5).setVisibility(View.VISIBLE);

                                v.findViewById(R.id.banner_xz_1).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_2).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_3).setVisibility(View.VISIBLE);
                                v.findViewById(R.id.banner_xz_4).setVisibility(View.VISIBLE);

                                include1Img.setImageResource(R.mipmap.xz_comprehensive);
                                include1Title.setText("综合运势");
                                include1Text.setText(getStringValue(fortunetext != null ? fortunetext.getAll() : null));
                                include2Img.setImageResource(R.mipmap.xz_love);
                                include2Title.setText("爱情运势");
                                include2Text.setText(getStringValue(fortunetext != null ? fortunetext.getLove() : null));
                                include3Img.setImageResource(R.mipmap.xz_wealth);
                                include3Title.setText("财富运势");
                                include3Text.setText(getStringValue(fortunetext != null ? fortunetext.getMoney() : null));
                                include4Img.setImageResource(R.mipmap.xz_healthy);
                                include4Title.setText("健康运势");
                                include4Text.setText(getStringValue(fortunetext != null ? fortunetext.getHealth() : null));
                                include5Img.setImageResource(R.mipmap.xz_work);
                                include5Title.setText("工作运势");
                                include5Text.setText(getStringValue(fortunetext != null ? fortunetext.getWork() : null));
                                break;
                        }
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        // The server's message is shown as given, and the panels keep their
                        // previous content.
                        ToastUtil.showToast(getActivity(), message);
                    }

                    @Override
                    public void onError() {
                    }
                }).requestData();
    }

    /**
     * 获取字符串值，如果为空或不存在则返回默认值
     * @param value 要检查的字符串值
     * @return 如果 value 为空或不存在，返回 "暂无数据"，否则返回 value
     */
    private String getStringValue(String value) {
        // Treats null, the empty string and the literal text "null" alike, so each missing field
        // shows the placeholder "暂无数据" instead of a blank or the word null.
        if (value == null || value.isEmpty() || value.equals("null")) {
            return "暂无数据";
        }
        return value;
    }

    /**
     * Lights the first levelStars stars and dims the rest.
     */
    private void setStars(int levelStars) {
        // 验证参数范围，确保在 1-5 之间
        if (levelStars < 1 || levelStars > 5) {
            Log.w(TAG, "星级参数超出范围: " + levelStars + "，使用默认值3");
            levelStars = 3;
        }
        // Collected into an array so that one index loop can compare each position with the level.
        // With level 4, indices 0 to 3 are lit and index 4 is dimmed.
        ImageView[] stars = new ImageView[]{stars1, stars2, stars3, stars4, stars5};
        for (int i = 0; i < 5; i++) {
            if (i < levelStars) {
                stars[i].setImageResource(R.mipmap.xz_stars_sel);
            } else {
                stars[i].setImageResource(R.mipmap.xz_stars);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the header in case xzId changed while the page was not visible.
        AdjustmentUI();

        // Resets to the first tab on every start. Since position 1 skips the VIP check, this
        // always highlights tab 1, sets day to 0 and requests today's data.
        setTime(1);
    }
}
