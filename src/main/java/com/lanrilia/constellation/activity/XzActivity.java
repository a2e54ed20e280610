/*
 * Shows one entry looked up by a string passed in the launching intent: that string, a matching
 * line from static data, seven titled sections with fixed headings and images, and section texts
 * filled from a network reply. The overridden hooks share state through fields: initView finds
 * every view and reads the extra into xz, and AdjustmentUI and requestData then read those fields,
 * so initView has to run before them. requestData posts xz with a stored or fallback token, and on
 * success maps the reply's data object onto XzBean and writes its values into the seven sections.
 */
package com.lanrilia.constellation.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrilia.constellation.Basics;
import com.lanrilia.constellation.Data;
import com.lanrilia.constellation.MyApplication;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.bean.XzBean;
import com.lanrilia.constellation.tools.AppSharedUtil;
import com.lanrilia.constellation.tools.NetworkRequestInterface;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class XzActivity extends Basics {

    private ImageView quit;

    private TextView xzView;

    private TextView timeView;

    private TextView includeTitle1;
    private TextView includeTitle2;
    private TextView includeTitle3;
    private TextView includeTitle4;
    private TextView includeTitle5;
    private TextView includeTitle6;
    private TextView includeTitle7;

    private ImageView includeImg1;
    private ImageView includeImg2;
    private ImageView includeImg3;
    private ImageView includeImg4;
    private ImageView includeImg5;
    private ImageView includeImg6;
    private ImageView includeImg7;

    /**
     * Only the first section has a second text view, text2, which receives the second half of its
     * labelled pairs.
     */
    private TextView includeText1;
    private TextView includeText1_2;
    private TextView includeText2;
    private TextView includeText3;
    private TextView includeText4;
    private TextView includeText5;
    private TextView includeText6;
    private TextView includeText7;

    /**
     * Value of the launching intent's xz extra; it stays null when the extra is absent.
     */
    private String xz;
    @Override
    protected void initView() {
        quit = findViewById(R.id.quit);
        xzView = findViewById(R.id.xz);
        timeView = findViewById(R.id.time);

        // Each section's views are found inside its own include container, because all seven
        // containers reuse the same inner ids title, img_start and text.
        includeTitle1 = findViewById(R.id.include1).findViewById(R.id.title);
        includeTitle2 = findViewById(R.id.include2).findViewById(R.id.title);
        includeTitle3 = findViewById(R.id.include3).findViewById(R.id.title);
        includeTitle4 = findViewById(R.id.include4).findViewById(R.id.title);
        includeTitle5 = findViewById(R.id.include5).findViewById(R.id.title);
        includeTitle6 = findViewById(R.id.include6).findViewById(R.id.title);
        includeTitle7 = findViewById(R.id.include7).findViewById(R.id.title);

        includeImg1 = findViewById(R.id.include1).findViewById(R.id.img_start);
        includeImg2 = findViewById(R.id.include2).findViewById(R.id.img_start);
        includeImg3 = findViewById(R.id.include3).findViewById(R.id.img_start);
        includeImg4 = findViewById(R.id.include4).findViewById(R.id.img_start);
        includeImg5 = findViewById(R.id.include5).findViewById(R.id.img_start);
        includeImg6 = findViewById(R.id.include6).findViewById(R.id.img_start);
        includeImg7 = findViewById(R.id.include7).findViewById(R.id.img_start);

        includeText1 = findViewById(R.id.include1).findViewById(R.id.text);
        includeText1_2 = findViewById(R.id.include1).findViewById(R.id.text2);
        includeText2 = findViewById(R.id.include2).findViewById(R.id.text);
        includeText3 = findViewById(R.id.include3).findViewById(R.id.text);
        includeText4 = findViewById(R.id.include4).findViewById(R.id.text);
        includeText5 = findViewById(R.id.include5).findViewById(R.id.text);
        includeText6 = findViewById(R.id.include6).findViewById(R.id.text);
        includeText7 = findViewById(R.id.include7).findViewById(R.id.text);
        // A missing extra only shows a toast; the activity still goes on, and every later step
        // sees xz as null.
        if (getIntent().hasExtra("xz")){
            xz = getIntent().getStringExtra("xz");
            // The one spelling 摩羯座 is swapped for 魔羯座 before anything else reads xz, so both the
            // static-data match and the request keyword use the second form.
            if (xz.equals("摩羯座")) xz = "魔羯座";
        }
        else ToastUtil.showToast(this,"加载失败");
        // One ad call keyed xz, then six banner slots, each named by its own key from banner_xz_1
        // to banner_xz_6.
        XzyAdUtils.INSTANCE.showOtherAd(this,"xz");
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_xz_1");//banner广告
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_xz_2");//banner广告
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_xz_3");//banner广告
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_xz_4");//banner广告
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_xz_5");//banner广告
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_xz_6");//banner广告

    }

    @Override
    protected int initLayout() {
        return R.layout.activity_xz;
    }

    @Override
    protected void AdjustmentUI() {
        xzView.setText(xz);
        // Linear scan of the parallel arrays Data.xzTitle and Data.xzText: the text at the index
        // whose title equals xz goes into timeView. If several titles match, the last one wins; if
        // none does, or xz is null because equals(null) is false, timeView keeps its layout text.
        for (int i = 0;i<Data.xzTitle.length;i++){
            if (Data.xzTitle[i].equals(xz)) timeView.setText(Data.xzText[i]);
        }

        // Headings and images are fixed for the seven sections; only the section bodies depend on
        // the reply.
        includeTitle1.setText("综合");
        includeTitle2.setText("简评");
        includeTitle3.setText("基本特质");
        includeTitle4.setText("具体特质");
        includeTitle5.setText("行事风格");
        includeTitle6.setText("个性缺点");
        includeTitle7.setText("总体评价");

        includeImg1.setBackgroundResource(R.drawable.result_img1);
        includeImg2.setBackgroundResource(R.drawable.result_img2);
        includeImg3.setBackgroundResource(R.drawable.result_img3);
        includeImg4.setBackgroundResource(R.drawable.result_img4);
        includeImg5.setBackgroundResource(R.drawable.result_img5);
        includeImg6.setBackgroundResource(R.drawable.result_img6);
        includeImg7.setBackgroundResource(R.drawable.result_img7);
    }

    @Override
    protected void setClick() {
        quit.setOnClickListener(v-> {
            finish();
        });
    }

    @Override
    protected void requestData() {
        // A token saved under the key token takes priority; MyApplication.getAvailableToken() is
        // asked only when none is stored.
        String token;
        if (AppSharedUtil.contains(this,"token"))token = AppSharedUtil.get(this,"token","").toString();
        else token = MyApplication.getAvailableToken();
        NetworkRequestInterface.getInterface()
                .setUrl("app/agg/constellation/search")
                .addData("app_sso_token",token)
                .addData("keyword",xz)
                .getState(new NetworkRequestInterface.State() {
                    // Failures are ignored, so the section texts keep whatever the layout gives
                    // them.
                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onSuccess(JSONObject jsonObject) throws JSONException {
                        Log.i("TAG", "onSuccess: "+jsonObject.toString());
                        // Only the reply's data member is mapped onto XzBean by Gson; a reply
                        // without data makes get throw JSONException, which onSuccess declares and
                        // passes on.
                        XzBean result = new Gson().fromJson(jsonObject.get("data").toString(),XzBean.class);
                        // Each value is wrapped in a coloured font tag, pairs are split by two
                        // line breaks, and Html.fromHtml renders the result; a null field is
                        // concatenated as the text null. The first section's ten pairs are split
                        // five and five across text and text2.
                        String txt1 = "幸运号码: "+"<font color='#016BFF'>"+result.getXyhm()+"</font> <br/><br/>"
                                +"主管星: "+"<font color='#016BFF'>"+result.getZgxx()+"</font> <br/><br/>"
                                +"颜色: "+"<font color='#016BFF'>"+result.getXyys()+"</font> <br/><br/>"
                                +"属性: "+"<font color='#016BFF'>"+result.getSssx()+"</font> <br/><br/>"
                                +"最大特征: "+"<font color='#016BFF'>"+result.getZdtz()+"</font>";
                        includeText1.setText(Html.fromHtml(txt1));
                        String txt1_2 = "掌管宫位: "+"<font color='#016BFF'>"+result.getZggw()+"</font> <br/><br/>"
                                +"阴阳性: "+"<font color='#016BFF'>"+result.getYysx()+"</font> <br/><br/>"
                                +"珠宝: "+"<font color='#016BFF'>"+result.getJssw()+"</font> <br/><br/>"
                                +"金属: "+"<font color='#016BFF'>"+result.getKyjs()+"</font> <br/><br/>"
                                +"特点: "+"<font color='#016BFF'>"+result.getZxtd()+"</font>";
                        includeText1_2.setText(Html.fromHtml(txt1_2));

                        String txt2 = "基本表现: "+"<font color='#016BFF'>"+result.getBx()+"</font> <br/><br/>"
                                +"优点: "+"<font color='#016BFF'>"+result.getYd()+"</font> <br/><br/>"
                                +"缺点: "+"<font color='#016BFF'>"+result.getQd()+"</font>";
                        includeText2.setText(Html.fromHtml(txt2));

                        // Sections three to seven take plain strings set without HTML parsing, so
                        // any markup in them shows as written.
                        includeText3.setText(result.getJbtz());
                        includeText4.setText(result.getJttz());
                        includeText5.setText(result.getXsfg());
                        includeText6.setText(result.getGxmd());
                        includeText7.setText(result.getZj());
                    }

                    @Override
                    public void onAbnormal(String code, String message) {
                        // Non-success replies are only logged with their code and message; the
                        // views stay unchanged.
                        Log.i("TAG", "onAbnormal: "+code+message);
                    }
                }).requestData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
