/*
 * Lists titles as rows of recy_me_list, with an optional parallel list of icon resource ids. The
 * row titled 清除缓存 shows the cache string in its text view, the other rows show nothing there, and
 * the last row hides its divider. A tap hands the row's title and that text view to the listener.
 */
package com.lanrilia.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.R;

import java.util.ArrayList;

public class F4ListAdapter extends RecyclerView.Adapter<F4ListAdapter.MyViewHolder>{
    private Context context;
    private ArrayList<String> list;
    private String cache;
    private String paySwitch;
    /**
     * Holds only the most recently inflated row; each holder keeps its own view.
     */
    private View rowView;
    /**
     * Raw list; each element is cast to int when bound, so it must hold Integer drawable ids.
     */
    private ArrayList iconList;

    public F4ListAdapter(Context context, ArrayList<String> list, String cache) {
        this.context = context;
        this.list = list;
        this.cache = cache;
        this.paySwitch = paySwitch;
    }

    public F4ListAdapter(Context context, ArrayList<String> list,ArrayList iconList, String cache) {
        this.context = context;
        this.list = list;
        this.cache = cache;
        this.paySwitch = paySwitch;
        this.iconList = iconList;
    }
    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        rowView = LayoutInflater.from(context).inflate(R.layout.recy_me_list,parent,false);
        return new MyViewHolder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.title.setText(list.get(position));
        // iconList must be at least as long as list; the three-argument constructor leaves it
        // null, and then the rows keep the layout's icon.
        if (iconList != null) holder.icon.setImageResource((int)iconList.get(position));
        holder.itemView.setTag(position);
        // Exact string match; the other branch clears the text so a recycled holder never carries
        // the cache string to another row.
        if (list.get(position).equals("清除缓存")){
            holder.text.setText(cache);
        }else{
            holder.text.setText("");
        }
        // The divider under the last row is hidden, and shown again on a holder reused for
        // another position.
        holder.line.setVisibility(position == list.size()-1 ? View.GONE : View.VISIBLE);
        // The lambda keeps the bound position and holder, so the handler can change the tapped
        // row's text view in place; a listener must be set before any tap.
        holder.itemView.setOnClickListener(v -> mOnItemClickListener.onItemClick(list.get(position),holder.text));
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(String title,TextView textView);
    }

    @Override
    public int getItemCount() {
        // The row count follows list alone; iconList is not counted.
        return list.size();
    }
    class MyViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView text;
        ImageView icon;
        View line;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            text = itemView.findViewById(R.id.text);
            icon = itemView.findViewById(R.id.icon);
            line = itemView.findViewById(R.id.line);
        }

    }
}
