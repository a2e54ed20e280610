/*
 * Binds stored pairing profiles to rows showing name, sign and sex, and keeps a set of ticked
 * positions. Each tick goes through onSelect, which records the position and then lets the
 * listener reject the tick by unchecking the box. setList and delList change the backing list by
 * id and drop every tick.
 */
package com.lanrilia.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.R;
import com.lanrilia.constellation.sql.Data;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 配对档案列表：昵称、星座、性别，勾选用于配对
 */
public class PdAdapter extends RecyclerView.Adapter<PdAdapter.Holder> {
    private Context context;
    /**
     * The same list object the caller passed in, so setList and delList change the caller's list
     * in place.
     */
    public List<Data> list;
    //已勾选的位置
    private Set<Integer> selected = new HashSet<>();

    public PdAdapter(Context context, List<Data> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recy_pd, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Data data = list.get(position);
        holder.name.setText(data.getName());
        holder.xz.setText(data.getXz());
        // Any sex other than "1", including null, shows as female.
        holder.sex.setText("1".equals(data.getSex()) ? "男" : "女");
        // Recycled holders must have the box reset from the set, or a tick left over from another
        // row would show.
        holder.box.setChecked(selected.contains(position));
        holder.box.setOnClickListener(v -> onSelect(holder));
        //点击整行等同点击勾选框
        holder.itemView.setOnClickListener(v -> {
            holder.box.toggle();
            onSelect(holder);
        });
    }

    private void onSelect(Holder holder) {
        // The adapter position is read at click time rather than the bound one. NO_POSITION means
        // the row is being removed, so the click is ignored.
        int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) return;
        // Added before the callback so the listener sees this tick. Example: rows 0 and 1 are
        // ticked and row 2 is ticked, so 2 is added; if the listener unchecks box 2, the check
        // below removes 2 again.
        if (holder.box.isChecked()) selected.add(pos);
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(holder.box.isChecked(), pos, holder.box);
        }
        //回调中可能取消勾选（如超过两个）
        if (!holder.box.isChecked()) selected.remove(pos);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    /**
     * 修改 id 对应的档案，清除勾选
     */
    public void setList(int id, String name, String xz, String sex) {
        // Updates every entry whose id matches. If none match, the list is unchanged, but the
        // ticks are still cleared.
        for (Data data : list) {
            if (data.getId() == id) {
                data.setName(name);
                data.setXz(xz);
                data.setSex(sex);
            }
        }
        selected.clear();
        notifyDataSetChanged();
    }

    /**
     * 删除 id 对应的档案，清除勾选
     */
    public void delList(int id) {
        // Walks backwards so removing index i does not shift the indices still to be checked.
        // Every entry with that id is removed.
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getId() == id) list.remove(i);
        }
        selected.clear();
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(boolean isSel, int position, CheckBox box);
    }

    class Holder extends RecyclerView.ViewHolder {
        TextView name;
        TextView xz;
        TextView sex;
        CheckBox box;

        public Holder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.pd_item_name);
            xz = itemView.findViewById(R.id.pd_item_xz);
            sex = itemView.findViewById(R.id.pd_item_sex);
            box = itemView.findViewById(R.id.pd_item_box);
        }
    }
}
