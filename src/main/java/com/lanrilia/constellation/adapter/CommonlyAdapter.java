/*
 * Binds a column-shaped map to RecyclerView rows: each key (id, text1, picture, img, text2, text3,
 * text4) maps to a list whose index i belongs to row i, and the id list sets the row count. A row
 * whose id is ad shows only its ad frame; any other row fills whichever columns the map has, and a
 * tap hands a per-row map of those values to the click listener. An optional header takes adapter
 * position 0, so the row index, item count, view type and grid spans all shift by one while it is
 * set.
 */
package com.lanrilia.constellation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.constellation.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class CommonlyAdapter extends RecyclerView.Adapter<CommonlyAdapter.Holder> {
    private Context context;
    /**
     * The id key is required because the count and every bind read it, and every other list must
     * be at least as long as the id list.
     */
    private HashMap<String,ArrayList<String>> map;
    private int resource;
    private View rowView;
    public boolean shadow;
    public String suffix;
    public String mid;

    /**
     * While this is non-null, adapter position 0 is the header and data row i sits at position i +
     * 1.
     */
    private View mHeaderView;
    public static final int ITEM = 0;
    public static final int HEAD = 1;

    //设置header区域
    public void setHeaderView(View headerView) {
        // Announces one item inserted at 0, so the list moves the existing rows down by one
        // position.
        mHeaderView = headerView;
        notifyItemInserted(0);
    }



    public CommonlyAdapter(Context context,HashMap<String,ArrayList<String>> map,int resource,String suffix,boolean shadow){
        this.context = context;
        this.map = map;
        this.resource = resource;
        this.suffix = suffix;
        this.shadow = shadow;
    }
    //为方便不用写过多构造方法
    public CommonlyAdapter(Context context,HashMap<String,ArrayList<String>> map,int resource,boolean shadow){
        this(context,map,resource,"",shadow);
    }
    public CommonlyAdapter(Context context,HashMap<String,ArrayList<String>> map,int resource,String suffix){
        this(context,map,resource,suffix,false);
    }
    public CommonlyAdapter(Context context,HashMap<String,ArrayList<String>> map,int resource){
        this(context,map,resource,"",false);
    }


    @NonNull
    @Override
    public CommonlyAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The header holder wraps the given view itself instead of inflating resource.
        if (mHeaderView != null && viewType == HEAD) {
            return new CommonlyAdapter.Holder(mHeaderView);
        }
        rowView = LayoutInflater.from(context).inflate(resource,parent,false);
        return new CommonlyAdapter.Holder(rowView);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The row index comes from the holder's layout position, not from the position argument,
        // minus one while a header is set; with a header, layout position 3 reads index 2 of each
        // column.
        int realPosition = getRealPosition(holder);
        if (getItemViewType(position)==HEAD)return;
        // An ad row hides the five content views and shows the ad frame; it needs a text2 column,
        // whose value for this row is kept as the frame's tag. The click listener is cleared so a
        // recycled holder does not keep an earlier row's tap.
        if (Objects.equals(map.get("id").get(realPosition), "ad")){
            holder.text1.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
            holder.text2.setVisibility(View.GONE);
            holder.text3.setVisibility(View.GONE);
            holder.text4.setVisibility(View.GONE);

            holder.ad.setVisibility(View.VISIBLE);
            holder.ad.setTag(map.get("text2").get(realPosition));
            holder.itemView.setOnClickListener(null);
        }
        else{
            // Visibility is reset both ways because recycled holders move between ad rows and
            // content rows.
            holder.text1.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.text2.setVisibility(View.VISIBLE);
            holder.text3.setVisibility(View.VISIBLE);
            holder.text4.setVisibility(View.VISIBLE);

            holder.ad.setVisibility(View.GONE);

            // Built fresh on each bind and captured by the click lambda; it holds id and the text
            // and picture columns, but not img.
            HashMap<String,String> rowValues = new HashMap<>();
            rowValues.put("id",map.get("id").get(realPosition));
            if (map.containsKey("text1")){
                holder.text1.setText(map.get("text1").get(realPosition));
                rowValues.put("text1",map.get("text1").get(realPosition));
            }
            if (map.containsKey("picture")){
                Picasso.get().load(map.get("picture").get(realPosition)).into(holder.img);
                holder.img.requestLayout();
                rowValues.put("picture",map.get("picture").get(realPosition));
            }
            if (map.containsKey("img")){
                // img values are drawable resource ids written as decimal strings;
                // Integer.parseInt throws on any other text.
                holder.img.setImageResource(Integer.parseInt(map.get("img").get(realPosition)));
            }
            if (map.containsKey("text2")){
                // suffix is added only to the shown text, while rowValues keeps the raw value:
                // text2 12 with suffix % shows 12% but passes 12.
                holder.text2.setText(map.get("text2").get(realPosition)+suffix);
                rowValues.put("text2",map.get("text2").get(realPosition));
            }
            if (map.containsKey("text3")){
                holder.text3.setText(map.get("text3").get(realPosition));
                rowValues.put("text3",map.get("text3").get(realPosition));
            }
            if (map.containsKey("text4")){
                holder.text4.setText(map.get("text4").get(realPosition));
                rowValues.put("text4",map.get("text4").get(realPosition));
            }

            // A listener must be set before any content row is tapped, or mOnItemClickListener is
            // null when this runs.
            holder.itemView.setOnClickListener(v -> {
                mOnItemClickListener.onItemClick(rowValues);
            });
        }
    }

    @Override
    public int getItemCount() {
        if (mHeaderView == null) {
            return map.get("id").size();
        } else {
            return map.get("id").size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (mHeaderView == null) {
            return ITEM;
        }
        if (position == 0) {
            return HEAD;
        }
        return ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid layouts get a span lookup. The header spans the full span count, for example
        // all 3 of 3; other positions ask the callback, which receives the adapter position
        // including the header, and without a callback they take one span.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (getItemViewType(position) == HEAD) {
                        return gridManager.getSpanCount();
                    }
                    if (mSpanSizeCallback != null) {
                        return mSpanSizeCallback.getSpanSize(position);
                    }
                    return 1;
                }
            });
        }
    }


    private SpanSizeCallback mSpanSizeCallback;

    public void setSpanSizeCallback(SpanSizeCallback spanSizeCallback) {
        mSpanSizeCallback = spanSizeCallback;
    }


    class Holder extends RecyclerView.ViewHolder{
        LinearLayout layout;
        TextView text1;
        TextView text2;
        ImageView img;
        TextView text3;
        TextView text4;

        FrameLayout ad;


        public Holder(@NonNull View itemView) {
            super(itemView);
            // 排除 头布局的扰乱
            if (itemView == mHeaderView)
                return;
            // Content rows need all of these ids in resource; findViewById leaves a field null
            // when its id is missing, and the bind that uses it then fails.
            layout = itemView.findViewById(R.id.layout);
            text1 = itemView.findViewById(R.id.text1);
            text2 = itemView.findViewById(R.id.text2);
            img = itemView.findViewById(R.id.img);
            text3 = itemView.findViewById(R.id.text3);
            text4 = itemView.findViewById(R.id.text4);
            ad = itemView.findViewById(R.id.layout_ad);
        }
    }
    //添加数据
    public void addDatas(HashMap map){
        // Replaces the whole column map and redraws every row; the raw HashMap type does not check
        // that its values are string lists.
        this.map = map;
        notifyDataSetChanged();
    }

    public interface SpanSizeCallback {

        int getSpanSize(int position);
    }

    public int getRealPosition(RecyclerView.ViewHolder holder) {
        // With a header, the header's own layout position 0 gives -1, but binding returns before
        // that index is used.
        int position = holder.getLayoutPosition();
        return mHeaderView == null ? position : position - 1;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(HashMap map);
    }

}
