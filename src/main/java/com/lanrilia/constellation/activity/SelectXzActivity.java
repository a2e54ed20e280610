/*
 * Lets the user pick a horoscope sign from a three-column grid. The choice is handed back by
 * writing its index into the static MainFragment2.xzId and finishing. AdjustmentUI builds parallel
 * lists from Data.xzTitle, xzText and xzImg for CommonlyAdapter and inserts two full-width ad
 * rows. Each banner is loaded when its row is attached to the window.
 */
package com.lanrilia.constellation.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.Basics;
import com.lanrilia.constellation.Data;
import com.lanrilia.constellation.R;
import com.lanrilia.constellation.adapter.CommonlyAdapter;
import com.lanrilia.constellation.fragment.MainFragment2;
import com.lanrilia.constellation.tools.XzyAdUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectXzActivity extends Basics {
    private static final String TAG = "SelectXzActivity";
    private ImageView quit;
    private RecyclerView recy;

    @Override
    protected int initLayout() {
        return R.layout.activity_select_xz;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        this.quit=findViewById(R.id.quit);
        this.recy=findViewById(R.id.sel_recy);
        XzyAdUtils.INSTANCE.showOtherAd(this,"select_xz");
    }

    @Override
    protected void AdjustmentUI() {
        HashMap<String, ArrayList<String>> hashMap = new HashMap<>();
        ArrayList<String> text1 = new ArrayList<>(),text2 = new ArrayList<>();
        ArrayList xztImg=new ArrayList();
        // The loop is bounded by xzImg's length, so xzTitle and xzText must have at least that
        // many entries. Image ids are stored as strings.
        for (int i = 0; i< Data.xzImg.length; i++){
            text1.add(Data.xzTitle[i]);
            text2.add(Data.xzText[i]);
            xztImg.add(Data.xzImg[i]+"");
        }

        //插入广告位,text2 标识广告位
        text1.add(6,"ad");
        text2.add(6,"banner_select_xz");
        xztImg.add(6,"0");

        // Appended last, so with n signs the lists hold n+2 items and this bottom ad sits at index
        // n+1, which is text1.size()-1 below.
        text1.add("ad");
        text2.add("banner_select_xz_bottom");
        xztImg.add("0");

        hashMap.put("text1",text1);
        hashMap.put("text2",text2);
        hashMap.put("img",xztImg);
        // The "id" key reuses the text1 list rather than a separate list of ids.
        hashMap.put("id",text1);

        CommonlyAdapter commonlyAdapter = new CommonlyAdapter(this, hashMap, R.layout.recy_f1);
        // Both ad positions are held in effectively final locals so that the span callback and the
        // attach listener can compare against them. Ad rows span all 3 columns, and every other
        // cell spans 1.
        int bannerTopPosition=6;
        int bannerBottomPosition=text1.size()-1;
        //广告占满一行,其它则是由三个组成一行
        commonlyAdapter.setSpanSizeCallback(position -> (position==bannerTopPosition||position==bannerBottomPosition)?3:1);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recy.setLayoutManager(gridLayoutManager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setNestedScrollingEnabled(false);
        recy.setAdapter(commonlyAdapter);
        //广告位进入屏幕时加载横幅广告
        recy.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                int childAdapterPosition = recy.getChildAdapterPosition(view);
                // A view not bound to an adapter position is skipped.
                if(childAdapterPosition!=RecyclerView.NO_POSITION){
                    // This runs on every attach, so a banner row scrolled away and back requests
                    // its banner again.
                    if(childAdapterPosition==bannerTopPosition){
                        XzyAdUtils.INSTANCE.showOther(SelectXzActivity.this,"banner","banner_select_xz");
                    }else if(childAdapterPosition==bannerBottomPosition){
                        XzyAdUtils.INSTANCE.showOther(SelectXzActivity.this,"banner","banner_select_xz_bottom");
                    }
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        // Recovers the sign index by matching the tapped item's text1 against xzTitle, stores it
        // in MainFragment2.xzId and finishes inside the loop. A row whose text matches no title
        // leaves the screen open.
        commonlyAdapter.setOnItemClickListener(value -> {
            Log.i(TAG, "setRecy: 星座"+value.get("text1").toString());
            for(int i=0;i<Data.xzTitle.length;i++){
                if(value.get("text1").toString().equals(Data.xzTitle[i])){
                    MainFragment2.xzId=i;
                    finish();
                }
            }
        });
        recy.setFocusable(false);
    }

    @Override
    protected void requestData() {

    }

    @Override
    protected void setClick() {
        // The quit icon closes the screen without changing MainFragment2.xzId.
        quit.setOnClickListener(v -> finish());
    }
}
