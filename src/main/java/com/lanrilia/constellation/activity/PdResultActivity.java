/*
 * Shows the compatibility result for two horoscope signs passed as the "boy" and "gril" string
 * extras. initView captures both names and requests the ads, and AdjustmentUI puts the pair in the
 * title and labels the three included sections. requestData reads the bundled horoscope_match raw
 * JSON and maps it with Gson to HoroscopeMatchData. It then finds the item whose boy and girl
 * signs both equal the extras and fills the section texts. Each failure on that path ends in a
 * toast and leaves the sections unfilled.
 */
package com.lanrilia.constellation.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanrilia.constellation.Basics;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.bean.HoroscopeMatchData;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class PdResultActivity extends Basics {
    private static final String TAG = "PdResultActivity";

    private TextView title,
            includeTitle1,includeTitle2,includeTitle3,
            includeText1,includeText1_2,includeText2,includeText3;
    private ImageView quit,
            includeImg1,includeImg2,includeImg3;

    private String boyXz,grilXz;

    @Override
    protected int initLayout() {
        return R.layout.activity_pd_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        this.title=findViewById(R.id.result_title);
        this.quit=findViewById(R.id.quit);
        // All three result sections reuse one included layout, so each title, icon and text view
        // is reached through its section's include id.
        this.includeTitle1=findViewById(R.id.result_include1).findViewById(R.id.title);
        this.includeTitle2=findViewById(R.id.result_include2).findViewById(R.id.title);
        this.includeTitle3=findViewById(R.id.result_include3).findViewById(R.id.title);
        this.includeImg1=findViewById(R.id.result_include1).findViewById(R.id.img_start);
        this.includeImg2=findViewById(R.id.result_include2).findViewById(R.id.img_start);
        this.includeImg3=findViewById(R.id.result_include3).findViewById(R.id.img_start);
        this.includeText1=findViewById(R.id.result_include1).findViewById(R.id.text);
        this.includeText1_2=findViewById(R.id.result_include1).findViewById(R.id.text2);
        this.includeText2=findViewById(R.id.result_include2).findViewById(R.id.text);
        this.includeText3=findViewById(R.id.result_include3).findViewById(R.id.text);

        // Both extras are required. If either is missing, both names stay null, the title reads
        // "null&null" and findMatchItem can match no item.
        if (getIntent().hasExtra("boy") && getIntent().hasExtra("gril")) {
            boyXz = getIntent().getStringExtra("boy");
            grilXz = getIntent().getStringExtra("gril");
        } else {
            ToastUtil.showToast(this, "加载失败");
        }

        XzyAdUtils.INSTANCE.showOtherAd(this,"pd_result");

        // Two banners are requested with distinct keys, one for each banner slot on this page.
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_pd_result_1");
        XzyAdUtils.INSTANCE.showOther(this,"banner","banner_pd_result_2");
    }

    @Override
    protected void AdjustmentUI() {
        this.title.setText(boyXz+"&"+grilXz);

        this.includeTitle1.setText("综合");
        this.includeTitle2.setText("恋爱建议");
        this.includeTitle3.setText("注意事项");
        this.includeImg1.setBackgroundResource(R.drawable.result_img1);
        this.includeImg2.setBackgroundResource(R.drawable.result_img2);
        this.includeImg3.setBackgroundResource(R.drawable.result_img3);
    }

    @Override
    protected void setClick() {
        quit.setOnClickListener(v -> finish());
    }

    @Override
    protected void requestData() {
        // Any exception while parsing, matching or displaying is caught, logged with its stack
        // trace and shown in a toast with its message.
        try {
            // 读取 JSON 文件
            String jsonString = readJsonFromRaw();
            if (jsonString == null) {
                ToastUtil.showToast(this, "数据加载失败");
                return;
            }

            // 解析 JSON
            Gson gson = new Gson();
            // Gson maps the whole file at once. A null result or a missing data list stops the
            // method here.
            HoroscopeMatchData matchData = gson.fromJson(jsonString, HoroscopeMatchData.class);
            
            if (matchData == null || matchData.getData() == null) {
                ToastUtil.showToast(this, "数据解析失败");
                return;
            }

            // 查找匹配数据
            HoroscopeMatchData.MatchItem matchItem = findMatchItem(
                    matchData.getData(), 
                    boyXz, 
                    grilXz
            );

            if (matchItem == null) {
                ToastUtil.showToast(this, "未找到匹配数据");
                Log.w(TAG, "未找到匹配数据: " + boyXz + " & " + grilXz);
                return;
            }

            // 显示数据
            displayMatchData(matchItem);

        } catch (Exception e) {
            Log.e(TAG, "加载数据失败", e);
            ToastUtil.showToast(this, "数据加载失败: " + e.getMessage());
        }
    }

    /**
     * 从 raw 资源文件读取 JSON 字符串
     */
    private String readJsonFromRaw() {
        try {
            // Reads the resource line by line as UTF-8 and joins the lines with no separator. This
            // is harmless for JSON, because line breaks between tokens carry no meaning. Any read
            // error returns null, which requestData reports as a load failure.
            InputStream inputStream = getResources().openRawResource(R.raw.horoscope_match);
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(inputStream, "UTF-8")
            );
            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (Exception e) {
            Log.e(TAG, "读取 JSON 文件失败", e);
            return null;
        }
    }

    /**
     * 查找匹配数据
     */
    private HoroscopeMatchData.MatchItem findMatchItem(
            List<HoroscopeMatchData.MatchItem> dataList,
            String boyHoroscope,
            String girlHoroscope) {
        // Scans the list and returns the first item whose boy sign and girl sign both match
        // exactly, or null when none does. Order matters: swapping the two extras looks up a
        // different pair.
        for (HoroscopeMatchData.MatchItem item : dataList) {
            if (item.getBoy_horoscope().equals(boyHoroscope) && 
                item.getGirl_horoscope().equals(girlHoroscope)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 显示匹配数据
     */
    private void displayMatchData(HoroscopeMatchData.MatchItem matchItem) {
        // 显示综合信息
        String comprehensiveInfo = "配对指数: <font color='#016BFF'>" + 
                matchItem.getPairing_idx() + "</font> <br/><br/>" +
                "两情相悦指数: <font color='#016BFF'>" + 
                matchItem.getCompassion_idx() + "</font> <br/><br/>" +
                "结果描述: <font color='#016BFF'>" + 
                matchItem.getResults_rvw() + "</font> ";
        // Html.fromHtml renders the font tags so that each value shows in blue, and the double br
        // tags leave a blank line between entries.
        includeText1.setText(Html.fromHtml(comprehensiveInfo));

        // 显示配对比重和天长地久指数
        String proportionInfo = "配对比重: <font color='#016BFF'>" + 
                matchItem.getPaired_proportions() + "</font> <br/><br/>" +
                "天长地久指数: <font color='#016BFF'>" + 
                matchItem.getLongevity_idx() + "</font>";
        // The second text view in the first section holds the proportion and longevity figures;
        // the other two sections get plain text with no HTML.
        includeText1_2.setText(Html.fromHtml(proportionInfo));

        // 显示恋爱建议
        includeText2.setText(matchItem.getLove_advc());

        // 显示注意事项
        includeText3.setText(matchItem.getPrecautions());
    }
}
