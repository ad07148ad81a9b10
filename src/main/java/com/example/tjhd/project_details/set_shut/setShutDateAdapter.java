/*
 * Draws one month as day cells for setShutDateActivity and reports taps on free days back to it.
 * The activity passes its mGridData list through upDataList. The adapter keeps that list, flips
 * the selected flag on its beans in place, then calls OnItemClickListener with the date and its
 * new state so the activity can update its tag list. Null entries are weekday padding and are
 * hidden.
 */
package com.example.tjhd.project_details.set_shut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.tjhd.R;

import java.util.ArrayList;
import java.util.List;

//设置停工日期
public class setShutDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private OnItemClickListener mListener;

    private Context mContext;
    private List<shutDateBean> items;

    public setShutDateAdapter(Context context) {
        this.mContext = context;
    }

    public void upDataList(List<shutDateBean> items) {
        // A null list is replaced by an empty one, so item counting and binding never see null; a
        // non-null list is kept by reference, not copied.
        this.items = items != null ? items : new ArrayList<>();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // 创建一个View
            View itemView = LayoutInflater.from (parent.getContext ()).inflate (R.layout.adapter_set_shut_day_item, parent, false);
            // 创建一个ViewHolder
            return new ItemViewHolder (itemView);
        }
        return null;
    }

    // 绑定View，这里是根据返回的这个position的类型，从而进行绑定的，
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            shutDateBean bean = items.get(position);
            // Null entries are the padding before day 1 and are hidden with GONE.
            if (bean == null) {
                holder.itemView.setVisibility(View.GONE);
            } else {
                // There are three looks. A free day (neither flag set) gets picked or unpicked
                // styling, a stoppage day gets red text and its marker, and a report day gets grey
                // text without the marker.
                holder.itemView.setVisibility(View.VISIBLE);
                //日期颜色
                if (!bean.isStop() && !bean.isReport()) {
                    ((ItemViewHolder) holder).mTvStop.setVisibility(View.INVISIBLE);
                    if (bean.isSelected()) {
                        ((ItemViewHolder) holder).mTvDay.setTextColor(mContext.getResources().getColor(R.color.white));
                        ((ItemViewHolder) holder).mTvToday.setTextColor(mContext.getResources().getColor(R.color.white));
                        ((ItemViewHolder) holder).mRelative.setBackgroundResource(R.drawable.but_selected);
                    } else {
                        ((ItemViewHolder) holder).mTvDay.setTextColor(mContext.getResources().getColor(R.color.c222222));
                        ((ItemViewHolder) holder).mTvToday.setTextColor(mContext.getResources().getColor(R.color.c409dfe));
                        ((ItemViewHolder) holder).mRelative.setBackgroundResource(R.drawable.but_no_selected);
                    }
                } else {
                    ((ItemViewHolder) holder).mTvStop.setVisibility(bean.isStop() ? View.VISIBLE : View.INVISIBLE);
                    ((ItemViewHolder) holder).mTvDay.setTextColor(mContext.getResources().getColor(bean.isStop() ? R.color.cF03939 : R.color.cCCCCCC));
                    ((ItemViewHolder) holder).mTvToday.setTextColor(mContext.getResources().getColor(R.color.c409dfe));
                    ((ItemViewHolder) holder).mRelative.setBackgroundResource(R.drawable.but_no_selected);
                }
                //是否是今天
                ((ItemViewHolder) holder).mTvToday.setVisibility(bean.isToday() ? View.VISIBLE : View.INVISIBLE);

                //日期
                ((ItemViewHolder) holder).mTvDay.setText(bean.getDay());

                // Tapping a free day flips the flag on the shared bean, redraws this cell and
                // tells the listener. Because bean is that same object, bean.isSelected() already
                // returns the new state. Stoppage and report days ignore taps.
                holder.itemView.setOnClickListener(v -> {
                    if (!bean.isStop() && !bean.isReport()) {
                        items.get(position).setSelected(!bean.isSelected());
                        notifyItemChanged(position);
                        mListener.onItemClick(bean.getDate(), bean.isSelected());
                    }
                });
            }
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView mTvDay;//天数
        TextView mTvToday;//是否今天
        TextView mTvStop;//是否停工
        RelativeLayout mRelative;

        public ItemViewHolder(View itemView) {
            super(itemView);
            //初始化itemview中的控件
            mTvDay = (TextView) itemView.findViewById(R.id.adapter_set_shut_day_item_tv);
            mRelative = (RelativeLayout) itemView.findViewById(R.id.adapter_set_shut_day_item_relative);
            mTvStop = (TextView) itemView.findViewById(R.id.adapter_set_shut_day_item_stop);
            mTvToday = (TextView) itemView.findViewById(R.id.adapter_set_shut_day_item_today);

        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the tapped date and the selected state that date now has.
     */
    public interface OnItemClickListener {
        void onItemClick(String date, boolean isSelected);
    }

    @Override
    public int getItemCount() {
        // Returns zero before upDataList is first called.
        return items == null ? 0 : items.size();
    }

    //返回一个唯一int值用来标记不同的视图类型
    @Override
    public int getItemViewType(int position) {
        // There is only one view type, so onCreateViewHolder always takes its inflating branch.
        return TYPE_ITEM;
    }
}
