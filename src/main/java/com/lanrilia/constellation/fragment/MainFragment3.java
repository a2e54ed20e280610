/*
 * Manages a list of birth profiles stored with LitePal, an add/edit form for them, and a pairing
 * action. onCreateView binds the views, builds the swipeable list from all stored Data rows and
 * wires the listeners. The add button and the swipe-menu edit item both show the form and hide the
 * list. The save button validates the name and date, derives the sign from month and day, writes
 * the row and returns to the list. Checking list items records up to two adapter positions in
 * pdIndex, which pd() reads to find one sex "1" and one sex "2" profile before opening the result
 * screen.
 */
package com.lanrilia.constellation.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lanrilia.constellation.R;
import com.lanrilia.constellation.activity.PdResultActivity;
import com.lanrilia.constellation.adapter.PdAdapter;
import com.lanrilia.constellation.sql.Data;
import com.lanrilia.constellation.tools.DensityUtil;
import com.lanrilia.constellation.tools.ToastUtil;
import com.lanrilia.constellation.tools.XzyAdUtils;
import com.lanrilia.constellation.view.ShowBottomDialog;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.litepal.LitePal;

public class MainFragment3 extends Fragment {
    private View v;
    private String TAG = "ReadyFragment";
    private SwipeRecyclerView recy;
    private TextView add, addTime, quit, addBut;
    private PdAdapter adapter;
    private ConstraintLayout listLayout, addLayout;
    private LinearLayout pop, boyLayout, grilLayout;
    private EditText addName;
    private TextView boyText, grilText;
    private CardView but;
    /**
     * One dialog instance is reused for every date pick.
     */
    private ShowBottomDialog dialog = new ShowBottomDialog();
    //添加性别
    private String addSex = "1";
    //是否为编辑
    private boolean edit;
    //要修改的id
    private int mid;
    //0 年，1 月，2 日
    int[] time = new int[3];
    //12星座
    public static final String[] constellationArray = {"水瓶座", "双鱼座", "牡羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座",};
    /**
     * Matches constellationArray by index and is read only by the default branch of timeToXz.
     */
    public static final int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
    //用于配对的列表位置
    private ArrayList pdIndex = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_3, container, false);
        // Views must be bound first, because AdjustmentUI builds the adapter on recy and setClick
        // attaches listeners to these fields.
        initView();
        AdjustmentUI();
        setClick();
        requestData();
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        XzyAdUtils.INSTANCE.showFirst(getActivity(), "pd");
        XzyAdUtils.INSTANCE.showOther(getActivity(), "banner", "banner_pd_1");
    }

    public void initView() {
        recy = v.findViewById(R.id.pd_recy);
        add = v.findViewById(R.id.pd_add);
        but = v.findViewById(R.id.pd_but);
        listLayout = v.findViewById(R.id.pd_list_layout);
        quit = v.findViewById(R.id.pd_quit);
        pop = v.findViewById(R.id.pd_pop);
        addTime = v.findViewById(R.id.pd_time);
        addName = v.findViewById(R.id.pd_name);
        boyLayout = v.findViewById(R.id.pd_boy);
        grilLayout = v.findViewById(R.id.pd_girl);
        boyText = v.findViewById(R.id.pd_boy_text);
        grilText = v.findViewById(R.id.pd_girl_text);
        addLayout = v.findViewById(R.id.pd_add_layout);
        addBut = v.findViewById(R.id.pd_but_add);
    }

    public void setClick() {
        add.setOnClickListener((view) -> {
            // All three ad outcomes run the same reset, so the form opens whether the ad succeeds,
            // fails or times out. Zeroing time[] makes the save check reject the form until a date
            // is picked, and edit = false makes the save insert a new row.
            XzyAdUtils.INSTANCE.showOther(getActivity(), "click", "add", new XzyAdUtils.AdCallback(){
                @Override
                public void onSuccess() {
                    addLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    addName.setText("");
                    addTime.setText("");
                    time[0] = 0;
                    time[1] = 0;
                    time[2] = 0;
                    edit = false;
                }

                @Override
                public void onFail(int code, String msg) {
                    addLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    addName.setText("");
                    addTime.setText("");
                    time[0] = 0;
                    time[1] = 0;
                    time[2] = 0;
                    edit = false;
                }

                @Override
                public void onTimeout() {
                    addLayout.setVisibility(View.VISIBLE);
                    listLayout.setVisibility(View.GONE);
                    addName.setText("");
                    addTime.setText("");
                    time[0] = 0;
                    time[1] = 0;
                    time[2] = 0;
                    edit = false;
                }
            });
        });
        pop.setOnClickListener((view -> {
            // The callback gets year, month and day in date[0..2]. The same "y-m-d" text is what
            // the save stores and what editData splits back into time[].
            dialog.BottomDialog(getActivity(), (date) -> {
                Log.i(TAG, "time: " + date[0] +  date[1] + date[2]);
                addTime.setText(date[0] + "-" + date[1] + "-" + date[2]);
                time[0] = date[0];
                time[1] = date[1];
                time[2] = date[2];
            });
        }));
        boyLayout.setOnClickListener((view) -> {
            setSex(1);
        });
        grilLayout.setOnClickListener((view) -> {
            setSex(2);
        });
        addBut.setOnClickListener((view) -> {
            String name = addName.getText().toString();

            // An empty name is rejected before the date is checked.
            if (name.length() == 0){
                ToastUtil.showToast(getActivity(), "昵称不得为空");
                return;
            }
            // A zero in year, month or day means no date was picked since the last reset, so the
            // save stops here.
            for (int i : time){
                if (i == 0){
                    ToastUtil.showToast(getActivity(), "日期不得为空");
                    return;
                }
            }
            // Only month and day decide the sign. For example, time = {2000, 3, 25} reaches case
            // 3, and since 25 ≥ 21 the result is 白羊座.
            String xz = timeToXz(time[1], time[2]);
            String date = time[0] + "-" + time[1] +  "-" +time[2];
            addSqlData(name, addSex, xz, date);
            addLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
            // In edit mode the adapter updates the row for mid in place. Otherwise the whole table
            // is re-read into adapter.list and the last position is announced as inserted.
            if (edit){
                adapter.setList(mid, name, xz, addSex);
            }else {
                adapter.list = LitePal.findAll(Data.class);
                adapter.notifyItemInserted(adapter.list.size()-1);
            }
        });
        quit.setOnClickListener((view) -> {
            addLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        });
        but.setOnClickListener((view) -> {
            // Pairing runs whatever the ad outcome is.
            XzyAdUtils.INSTANCE.showOther(getActivity(), "click", "pd", new XzyAdUtils.AdCallback() {
                @Override
                public void onSuccess() {
                    pd();
                }

                @Override
                public void onFail(int code, String msg) {
                    pd();
                }

                @Override
                public void onTimeout() {
                    pd();
                }
            });
        });
    }

    public void requestData() {
    }


    /*
     * 星座配对
     * */
    public void pd() {
        // Each selected position is looked up in adapter.list. Sex "1" fills boy and sex "2" fills
        // gril with that profile's sign, so two profiles of the same sex leave one string empty.
        // Example: positions [0, 2] with sexes "1" and "2" give boy = sign of row 0 and gril =
        // sign of row 2.
        String boy = "", gril = "";
        for (Object i : pdIndex) {
            Log.i(TAG, "setClick: " + i);
            Log.i(TAG, "setClick: " + adapter.list.get(Integer.parseInt(i.toString())).getXz());

            if (adapter.list.get(Integer.parseInt(i.toString())).getSex().equals("1")){
                boy = adapter.list.get(Integer.parseInt(i.toString())).getXz();
            }else if (adapter.list.get(Integer.parseInt(i.toString())).getSex().equals("2")){
                gril = adapter.list.get(Integer.parseInt(i.toString())).getXz();
            }
        }
        Log.i(TAG, "setClick: " + boy.length() + gril.length());

        // Both strings must be non-empty, or a toast asks for different sexes and no screen opens.
        // The two signs travel as the extras "boy" and "gril".
        if (!(boy.length() != 0 & gril.length() !=0)){
            ToastUtil.showToast(getActivity(), "请选择不同性别进行匹配");
        }else {
            startActivity(new Intent(getActivity(), PdResultActivity.class).putExtra("boy", boy).putExtra("gril", gril));
        }
    }

    public void AdjustmentUI() {
        // The list starts from every row currently in the Data table.
        setRecy(LitePal.findAll(Data.class));
    }

    /*
     * 列表侧滑菜单
     * */
    private SwipeMenuCreator swipeMenuCreator = (leftMenu, rightMenu, viewType) -> {
        // Two right-side items, each 90dp wide. Their order matters: edit is menu position 0 and
        // delete is 1, which the menu click listener relies on.
        int width = DensityUtil.dpToPx(90);
        rightMenu.addMenuItem(new SwipeMenuItem(getContext()).setText("编辑")
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setTextSize(16).setTextColor(Color.WHITE).setBackgroundColor(Color.parseColor("#CBCBCB")));
        rightMenu.addMenuItem(new SwipeMenuItem(getContext()).setText("删除")
                .setWidth(width)
                .setTextColor(Color.WHITE).setTextSize(16).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                .setBackgroundColor(Color.parseColor("#FF7575")));
    };

    private void setRecy(List<Data> list) {
        adapter = new PdAdapter(getContext(), list);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recy.setLayoutManager(manager);
        recy.setItemAnimator(new DefaultItemAnimator());
        recy.setNestedScrollingEnabled(true);
        recy.setSwipeMenuCreator(swipeMenuCreator);
        recy.setOnItemMenuClickListener((menuBridge, position) -> {
            // The menu is closed before acting. Only right-side menus are handled, and the row is
            // identified by the id of adapter.list at the swiped position.
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection();
            int menuPosition = menuBridge.getPosition();
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0){
                    //编辑
                    editData(adapter.list.get(position).getId());
                }else {
                    //删除
                    delData(adapter.list.get(position).getId());

                }
            }
        });
        recy.setAdapter(adapter);
        adapter.setOnItemClickListener((isSel, pos ,box) -> {
            if (isSel){
                // A third check is refused: the box is unchecked again and nothing is recorded.
                if (pdIndex.size() >= 2){
                    ToastUtil.showToast(getActivity(), "最多选择两个档案配对哦");
                    box.setChecked(false);
                    return;
                }
                pdIndex.add(pos);
            }else {
                // Unchecking removes every stored entry equal to pos. The iterator's own remove is
                // used so that removing during the loop does not throw.
                Iterator<Integer> iterator = pdIndex.iterator();
                while(iterator.hasNext()){
                    int x = iterator.next();
                    if (x == pos) iterator.remove();
                }

            }
            Log.i(TAG, "setRecy: ");
        });
    }



    private void addSqlData(String name, String sex, String xz, String time) {
        // Edit mode loads the row by mid and overwrites all four fields. A new row gets id = row
        // count + 1, so 3 stored rows give id 4. An exception is only logged, so the save button
        // still switches back to the list.
        try {
            if (edit){
                Data data = LitePal.find(Data.class, mid);
                data.setName(name);
                data.setSex(sex);
                data.setXz(xz);
                data.setTime(time);
                data.save();
            }else {
                List<Data> list = LitePal.findAll(Data.class);
                Data data = new Data();
                data.setId(list.size() + 1);
                data.setName(name);
                data.setSex(sex);
                data.setXz(xz);
                data.setTime(time);
                data.save();
            }


        }catch (Exception e){
            Log.e(TAG, "preservation: " ,e);
        }
    }

    private String timeToXz(int mon,int day ){
        // Each month has one cutoff day: days before it belong to the sign ending that month, and
        // days on or after it to the next sign. Example: month 1, day 19 gives 摩羯座, and month 1,
        // day 20 gives 水瓶座.
        switch (mon){
            case 1:
                if(day<20) return "摩羯座";else  return "水瓶座";
            case 2:
                 if(day<19) return "水瓶座";else  return "双鱼座";
            case 3:
                if(day<21) return "双鱼座";else  return "白羊座";
            case 4:
                if(day<20) return "白羊座";else  return "金牛座";
            case 5:
                if(day<21) return "金牛座";else  return "双子座";
            case 6:
                if(day<22) return "双子座";else  return "巨蟹座";
            case 7:
                if(day<23) return "巨蟹座";else  return "狮子座";
            case 8:
                if(day<23) return "狮子座";else  return "处女座";
            case 9:
                if(day<23) return "处女座";else  return "天秤座";
            case 10:
                if(day<23) return "天秤座";else  return "天蝎座";
            case 11:
                if(day<23) return "天蝎座";else  return "射手座";
            case 12:
                if(day<23) return "射手座";else  return "摩羯座";
            default:
                // For a month outside 1–12, the month itself indexes constellationEdgeDay and
                // constellationArray. A day before that edge steps back one sign, and a result of
                // -1 falls through to index 11. Example: month 0, day 10: 10 < 20, so mon becomes
                // -1 and constellationArray[11] is returned.
                Log.i(TAG, "timeToXz: mon:" + mon + "   day:" + day);
                if(day<constellationEdgeDay[mon]){
                    mon=mon-1;
                }
                if(mon>=0){
                    return constellationArray[mon];
                }
                //default to return 魔羯
                return constellationArray[11];
        }
    }

    /*
     * 编辑数据
     * */
    private void editData(int id){
        // edit and mid steer the next save to update this row instead of inserting a new one.
        edit = true;
        Data data = LitePal.find(Data.class, id);
        addLayout.setVisibility(View.VISIBLE);
        listLayout.setVisibility(View.GONE);
        setSex(Integer.parseInt(data.getSex()));
        addName.setText(data.getName());
        addTime.setText(data.getTime());
        // The stored "y-m-d" date is split back into time[], so an unchanged save passes the zero
        // check.
        String[] ss = data.getTime().split("-");
        time[0] = Integer.parseInt(ss[0]);
        time[1] = Integer.parseInt(ss[1]);
        time[2] = Integer.parseInt(ss[2]);
        mid = data.getId();
        pdIndex.clear();
    }

    /*
     * 删除数据
     * */
    private void delData(int id){
        // Removes the row from the database and from the adapter by id, then drops the selected
        // positions, because they index adapter.list and would no longer point at the same rows.
        LitePal.delete(Data.class, id);
        adapter.delList(id);
        pdIndex.clear();
    }

    private void setSex(int sex){
        // Kept as text ("1" or "2") because Data stores sex as a string that pd() compares. A
        // value of 1 highlights the boy option, and any other value highlights the girl option.
        addSex = sex + "";
        if (sex == 1){
            boyLayout.setBackgroundResource(R.drawable.pd_sel_boy);
            grilLayout.setBackgroundResource(R.drawable.pd_girl);
            boyText.setTextColor(Color.parseColor("#ffffff"));
            grilText.setTextColor(Color.parseColor("#666666"));
        }else {
            boyLayout.setBackgroundResource(R.drawable.pd_boy);
            grilLayout.setBackgroundResource(R.drawable.pd_sel_girl);
            boyText.setTextColor(Color.parseColor("#666666"));
            grilText.setTextColor(Color.parseColor("#ffffff"));
        }
    }


}
