/*
 * Shows a list of construction task rows in a RecyclerView in one of two layouts, chosen per row
 * by the mode string and the item's default flag. Edit mode draws planned and actual progress bars
 * whose full width is measured once and cached through KvDataUtil. The other layout lets the user
 * change progress with a seek bar or plus/minus buttons, within the item's min/max, and can delete
 * the row after a confirm dialog. That layout also reorders the attachment grid by drag, which
 * changes the item's own file list, and shows the acceptance list only at 100%. updataList must
 * run before the list is shown, because mDatas, mType and shutdate_status are set only there; row
 * events reach the host through OnItemClickListener together with the row position.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.base.Util;
import com.example.file.FileLoadingDialog;
import com.example.file.PictureVideoFilesLoadingUtil;
import com.example.image.ImagePagerActivity;
import com.example.oss_upload_file.KvDataUtil;
import com.example.tjhd.R;
import com.example.tjhd.multiple_projects.adapter.multiple_project_Adapter;
import com.example.tjhd.project_details.construction_process.progress.constructor.BaseSeekBar;
import com.example.tjhd.project_details.construction_process.progress.constructor.progress_item_acceptance;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;
import com.example.tjhd_hy.project.activity.LocalVideoActivity;
import com.example.tjhd_hy.project.utils.DragGridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class progress_list_adapter extends RecyclerView.Adapter<progress_list_adapter.Viewholder> {
    private Context context;
    /**
     * Null until updataList runs; getItemCount and onBindViewHolder read it without a check, so
     * updataList must be called before the RecyclerView asks for its count.
     */
    private ArrayList<task_item> mDatas;
    private OnItemClickListener mListener;
    private LayoutInflater inflater;
    private Activity act;
    /**
     * Passed unchanged to every task_GridAdapter built in onBindViewHolder, so all rows share this
     * one list.
     */
    private ArrayList<String> mImagePaths;//图片路径
    /**
     * Full pixel width of a progress bar; 0 means not measured yet, which makes onBindViewHolder
     * measure it after layout.
     */
    private int view_width;
    /**
     * When not empty, the row title shows the grey should-stop suffix instead of the planned
     * percentage.
     */
    private String shutdate_status;
    /**
     * The value "编辑" picks the plan/actual bar layout for items whose isDefault() is true.
     */
    private String mType;

    /**
     * Reads the bar width stored by an earlier measurement, so rows can be drawn without waiting
     * for layout when a width was already saved.
     */
    public progress_list_adapter(Context context, Activity act, ArrayList<String> mImagePaths) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.act = act;
        this.mImagePaths = mImagePaths;
        view_width = KvDataUtil.GetBuilderProgressWidth();
    }


    /**
     * Replaces the data and both mode strings, turns a null list into an empty one, and rebinds
     * every row.
     */
    public void updataList(ArrayList<task_item> s, String shutdate_status, String mType) {
        this.mDatas = s == null ? new ArrayList<>() : s;
        this.shutdate_status = shutdate_status;
        this.mType = mType;
        notifyDataSetChanged();
    }

    /**
     * 接口回调
     */
    public interface OnItemClickListener {
        /**
         * Relays an acceptance row event: location and index come from
         * progress_list_acceptance_adapter, and i is the task row position.
         */
        void onItemClick(int i, int location, int index);

        /**
         * This adapter sends add_str as "删除" after a confirmed delete and as "添加图片" when the add
         * cell of the file grid is tapped.
         */
        void onItemClick(int i, String add_str);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public progress_list_adapter.Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_progress_list, parent, false);
        progress_list_adapter.Viewholder holder = new progress_list_adapter.Viewholder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(progress_list_adapter.Viewholder holder, final int position) {
        task_item item = mDatas.get(position);
        List<task_item.FileBean> mFile_arr = item.getFile();
        // The edit layout needs both conditions; every other row, including non-default items in
        // edit mode, gets the seek bar layout.
        if (mType.equals("编辑") && item.isDefault()) {//编辑分项排节点数据展示
            holder.mLinearDefault.setVisibility(View.GONE);
            holder.mLinearEdit.setVisibility(View.VISIBLE);
            String status = item.getStatus();
            String real_progress = item.getProgress();
            String plan_progress = item.getPlanProgress();
            String planed_start = item.getPlaned_start();
            String planed_end = item.getPlaned_end();
            // An empty or literal "null" progress becomes "0" so both bars still draw, at zero
            // width.
            if (real_progress.isEmpty() || real_progress.equals("null"))
                real_progress = "0";
            if (plan_progress.isEmpty() || plan_progress.equals("null"))
                plan_progress = "0";
            holder.mTvName.setText(item.getName());
            holder.mTvTime.setText("计划工期 ：" + planed_start + " 至 " + planed_end);
            // A width of 0 means nothing was measured yet, so drawing waits until mView has been
            // laid out; the measured width is then saved for later binds and later adapter
            // instances.
            if (view_width == 0) {
                // Copies into effectively final locals so the Runnable can capture them.
                String finalPlan_progress = plan_progress;
                String finalReal_progress = real_progress;
                holder.mView.post(new Runnable() {
                    @Override
                    public void run() {
                        view_width = holder.mView.getWidth();
                        KvDataUtil.PutBuilderProgressWidth(view_width);
                        setView(holder.mViewPlan, holder.mTvPlan, Util.convertInt(finalPlan_progress), holder.mViewActual, holder.mTvActual, Util.convertInt(finalReal_progress), status);
                    }
                });
            } else
                setView(holder.mViewPlan, holder.mTvPlan, Util.convertInt(plan_progress), holder.mViewActual, holder.mTvActual, Util.convertInt(real_progress), status);
        } else {
            // This path parses progress with Integer.parseInt, so the value must be an integer
            // string here, unlike the convertInt path above.
            holder.mSeekBar.setProgress(Integer.parseInt(item.getProgress()));
            holder.mLinearDefault.setVisibility(View.VISIBLE);
            holder.mLinearEdit.setVisibility(View.GONE);
            // Only the exact string "false" hides the delete button; any other value shows it.
            if (item.getDelete_allow().equals("false")) {
                holder.mBut_delete.setVisibility(View.GONE);
            } else {
                holder.mBut_delete.setVisibility(View.VISIBLE);
            }
            String plan = item.getPlanProgress();
            String plan_str = "";
            // Example: with no stop status, name "A" and plan "40", the title is "A" followed by a
            // grey "(应完成40%)"; with plan empty or "null", only an empty grey font tag is added.
            if (!shutdate_status.equals("")) {
                plan_str = "<font color='#999999'>（应停工)</font>";
            } else {
                if (!plan.equals("null") && !plan.equals("")) {
                    plan_str = "(应完成" + plan + "%)";
                }
                plan_str = "<font color='#999999'>" + plan_str + "</font>";
            }
            holder.mTv_name.setText(Html.fromHtml(item.getName() + plan_str));
            // The bounds fall back to 0 and 100 when the strings don't parse, and they limit the
            // plus button, the minus button and the end of a drag alike.
            int max = 100;
            try {
                max = Integer.parseInt(item.getMax());
            } catch (NumberFormatException e) {
            }
            int min = 0;
            try {
                min = Integer.parseInt(item.getMin());
            } catch (NumberFormatException e) {
            }
            int finalMax = max;
            holder.mImage_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int progress = Integer.parseInt(item.getProgress());
                    // Example: with max 60, progress 59 goes to 60; the next tap stays at 60 and
                    // shows the toast, which is skipped only when progress is already 100.
                    if (finalMax > progress) {
                        progress++;
                        holder.mSeekBar.setProgress(progress);
                        item.setProgress(progress + "");
                        // Keeps the acceptance list in step with the new value: it appears at 100
                        // and has its files cleared below 100.
                        showAcceptance(holder.mRecycler, progress, item.getCheck(), holder.mAdapter);
                    } else {
                        if (progress != 100)
                            Util.showToast(context, "不可以大于之后日期填报值");
                    }
                }
            });
            int finalMin = min;
            holder.mImage_subtract.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int progress = Integer.parseInt(item.getProgress());
                    // Mirror of the plus button: at the minimum no change is made, and the toast
                    // is skipped only when progress is 0.
                    if (progress > finalMin) {
                        progress--;
                        holder.mSeekBar.setProgress(progress);
                        item.setProgress(progress + "");
                        showAcceptance(holder.mRecycler, progress, item.getCheck(), holder.mAdapter);//更新验收条数据
                    } else {
                        if (progress != 0)
                            Util.showToast(context, "不可以小于之前日期填报值");
                    }
                }
            });
            // The same LayoutParams object is changed on every move so the percent label follows
            // the thumb.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.mSeekBar_tv.getLayoutParams();
            holder.mSeekBar.setOnSeekBarChangeListener(new BaseSeekBar.OnIndicatorSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, float progressFloat) {
                    holder.mSeekBar_tv.setText(progress + "%");
                    // progressFloat, passed by BaseSeekBar, becomes the label's left margin in
                    // pixels.
                    params.leftMargin = (int) progressFloat;
                    holder.mSeekBar_tv.setLayoutParams(params);
                }

                @Override
                public void onStopTrackingTouch(SeekBar view) {
                    int progress = view.getProgress();
                    //停止拖动后超出范围处理
                    if (progress < finalMin) {
                        if (finalMin != 0)
                            Util.showToast(context, "不可以小于之前日期填报值");
                        holder.mSeekBar.setProgress(finalMin);
                        item.setProgress(finalMin + "");
                        showAcceptance(holder.mRecycler, finalMin, item.getCheck(), holder.mAdapter);
                    } else if (progress > finalMax) {
                        if (finalMax != 100)
                            Util.showToast(context, "不可以大于之后日期填报值");
                        holder.mSeekBar.setProgress(finalMax);
                        item.setProgress(finalMax + "");
                        showAcceptance(holder.mRecycler, finalMax, item.getCheck(), holder.mAdapter);
                    } else {
                        // An in-range drag is stored as a string only on release, not while
                        // moving.
                        item.setProgress(progress + "");
                        showAcceptance(holder.mRecycler, progress, item.getCheck(), holder.mAdapter);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }
            });
            holder.mBut_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button carries the confirm text and the positive one the cancel
                    // text; setCancelable(false) means the dialog closes only through one of them.
                    AlertDialog dialog = new AlertDialog.Builder(act, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle("")//设置对话框的标题
                            .setMessage("是否删除？删除后将不记忆已编辑内容")//设置对话框的内容
                            //设置对话框的按钮
                            .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the row position captured when this holder was
                                    // bound.
                                    mListener.onItemClick(position, "删除");
                                }
                            }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setCancelable(false).show();
                    // getButton is called after show() because the dialog's buttons are only
                    // available once it is shown.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#409dfe"));//改变取消按钮的字体颜色
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#409dfe"));//改变确认按钮的字体颜色
                }
            });
        }
        //拖动排序图片
        holder.noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // A new grid adapter is built on each bind over the item's own file list, so a drag
        // reorder changes the order stored in the item.
        task_GridAdapter gridAdapter = new task_GridAdapter(mFile_arr, context, act, mImagePaths);
        gridAdapter.update();
        holder.noScrollgridview.setAdapter(gridAdapter);
        holder.noScrollgridview.setOnChangeListener(new DragGridView.OnChanageListener() {
            @Override
            public void onChange(int from, int to) {
                // Index equal to the list size is the trailing add cell, so drags to or from it
                // change nothing.
                if (to == mFile_arr.size()) {
                    return;
                }
                if (from == mFile_arr.size()) {
                    return;
                }
                task_item.FileBean Bean = mFile_arr.get(from);
                // Adjacent swaps move the dragged element step by step; e.g. [A,B,C] from 0 to 2
                // gives [B,A,C] then [B,C,A], and the set below writes A again at slot 2.
                if (from < to) {
                    for (int i = from; i < to; i++) {
                        Collections.swap(mFile_arr, i, i + 1);
                    }
                } else if (from > to) {
                    for (int i = from; i > to; i--) {
                        Collections.swap(mFile_arr, i, i - 1);
                    }
                }
                mFile_arr.set(to, Bean);
                gridAdapter.update();
            }
        });

        holder.noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
                // The add cell sits right after the last file, at index equal to the file count.
                if (index == mFile_arr.size()) {//点击 添加图片部分
                    mListener.onItemClick(position, "添加图片");
                } else {//查看图片 视频
                    // Only image URLs go to the viewer, and the start index is the tapped file's
                    // place among them; e.g. [img1, doc, img2] with img2 tapped gives [img1, img2]
                    // and index 1. With duplicate URLs, the last matching image's place is used.
                    if (Util.Image(mFile_arr.get(index).getUrl())) {//点击位置的文件是图片
                        ArrayList<String> images = new ArrayList<>();
                        // Within this block this local hides the row position; it holds the index
                        // inside images.
                        int position = 0;
                        for (int i = 0; i < mFile_arr.size(); i++) {
                            if (Util.Image(mFile_arr.get(i).getUrl())) {
                                if (mFile_arr.get(i).getUrl().equals(mFile_arr.get(index).getUrl())) {//点击项在跳转页面的角标
                                    position = images.size();
                                }
                                images.add(mFile_arr.get(i).getUrl());
                            }
                        }
                        imageBrower(position, images);
                    } else {//点击位置的文件不是图片
                        // Files that Util.MP4 accepts are passed as a path to LocalVideoActivity.
                        if (Util.MP4(mFile_arr.get(index).getUrl())) {//预览本地视频
                            Intent intent = new Intent(act, LocalVideoActivity.class);
                            intent.putExtra("path", mFile_arr.get(index).getUrl());
                            act.startActivity(intent);
                        } else {//打开其他文件
                            String url = mFile_arr.get(index).getUrl();
                            // URLs starting with "http" are loaded remotely under the file's name;
                            // anything else is opened as a local path. substring(0, 4) needs a URL
                            // of at least four characters.
                            if (url.substring(0, 4).equals("http")) {
                                PictureVideoFilesLoadingUtil.FileLoading(act, url, mFile_arr.get(index).getName());
                            } else {
                                FileLoadingDialog.OpenFile(act, url);
                            }
                        }
                    }
                }
            }
        });
        //验收单
        holder.mAdapter.upDataList(item.getCheck());
        // Run on every bind because holders are reused; for any item below 100 this also clears
        // the files attached to its check entries.
        showAcceptance(holder.mRecycler, Util.convertInt(item.getProgress()), item.getCheck(), holder.mAdapter);
        // Adds the task row position to the acceptance adapter's location and index.
        holder.mAdapter.setOnItemClickListener((location, index) -> {
            mListener.onItemClick(position, location, index);
        });
    }

    /**
     * Both bars are sized from their percentage and the cached full width at a height of 6dp; the
     * actual bar's colour depends on status, and a status not listed leaves whatever background
     * the reused view already had.
     */
    public void setView(View mViewPlan, TextView mTvPlan, int plan_progress, View mViewActual, TextView mTvActual, int real_progress, String status) {
        multiple_project_Adapter.setViewLayoutParams(mViewPlan, plan_progress, Util.dp2px(context, 6), view_width);
        mTvPlan.setText("计划" + plan_progress + "%");
        multiple_project_Adapter.setViewLayoutParams(mViewActual, real_progress, Util.dp2px(context, 6), view_width);
        mTvActual.setText("实际" + real_progress + "%");
        switch (status) {
            case "未填报":
                mViewActual.setBackgroundResource(R.drawable.progress_gray);
                break;
            case "正常":
                mViewActual.setBackgroundResource(R.drawable.progress_green);
                break;
            case "延迟非关键":
                mViewActual.setBackgroundResource(R.drawable.progress_yellow);
                break;
            case "提前":
                mViewActual.setBackgroundResource(R.drawable.progress_blue);
                break;
            case "超期":
                mViewActual.setBackgroundResource(R.drawable.progress_red);
                break;
            case "延迟关键":
                mViewActual.setBackgroundResource(R.drawable.progress_red);
                break;
        }
    }

    /**
     * The list is visible only at exactly 100; below that, every check entry with files has them
     * cleared, and the adapter is refreshed only if something was cleared, so the loop makes no
     * change at 100.
     */
    private void showAcceptance(RecyclerView mRecycler, int progress, ArrayList<progress_item_acceptance> arrayList, progress_list_acceptance_adapter adapter) {
        mRecycler.setVisibility(progress == 100 ? View.VISIBLE : View.GONE);
        boolean updata = false;
        for (int m = 0; m < arrayList.size(); m++) {
            if (progress != 100) {
                if (arrayList.get(m).getFile().size() != 0) {
                    arrayList.get(m).getFile().clear();
                    updata = true;
                }
            }
        }
        if (updata) {
            adapter.upDataList(arrayList);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the list given to updataList.
        return mDatas.size();
    }

    /**
     * Holds the views of one row for both layouts, together with its own acceptance adapter, which
     * is kept for as long as the holder is reused.
     */
    public class Viewholder extends RecyclerView.ViewHolder {
        BaseSeekBar mSeekBar;
        TextView mSeekBar_tv;
        TextView mTv_name;
        ImageView mImage_add;
        ImageView mImage_subtract;
        DragGridView noScrollgridview;
        TextView mBut_delete;
        RecyclerView mRecycler;
        progress_list_acceptance_adapter mAdapter;
        LinearLayout mLinearDefault, mLinearEdit;
        TextView mTvName, mTvTime, mTvPlan, mTvActual;
        View mViewActual, mViewPlan, mView;

        public Viewholder(@NonNull View itemView) {
            super(itemView);
            mSeekBar = itemView.findViewById(R.id.adapter_progress_list_seekbar);
            mSeekBar_tv = itemView.findViewById(R.id.adapter_progress_list_seekbar_tv);
            mTv_name = itemView.findViewById(R.id.adapter_progress_list_name);
            mImage_add = itemView.findViewById(R.id.adapter_progress_list_add);
            mImage_subtract = itemView.findViewById(R.id.adapter_progress_list_subtract);
            noScrollgridview = itemView.findViewById(R.id.adapter_progress_list_noScrollgridview);
            mBut_delete = itemView.findViewById(R.id.adapter_progress_list_delete);
            mRecycler = itemView.findViewById(R.id.adapter_progress_list_recycler);
            // Vertical scrolling is turned off so the nested acceptance list does not scroll
            // inside the outer list.
            mRecycler.setLayoutManager(new LinearLayoutManager(act) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            mAdapter = new progress_list_acceptance_adapter(act);
            // Starts with no data; onBindViewHolder passes in the item's check list on each bind.
            mAdapter.upDataList(null);
            mRecycler.setAdapter(mAdapter);
            mLinearDefault = itemView.findViewById(R.id.adapter_progress_list_default);
            mLinearEdit = itemView.findViewById(R.id.adapter_progress_list_edit);
            mTvName = itemView.findViewById(R.id.adapter_progress_list_edit_progress_name);
            mTvTime = itemView.findViewById(R.id.adapter_progress_list_edit_progress_time);
            mViewActual = itemView.findViewById(R.id.adapter_progress_list_edit_sj_progress_view);
            mViewPlan = itemView.findViewById(R.id.adapter_progress_list_edit_jh_progress_view);
            mTvPlan = itemView.findViewById(R.id.adapter_progress_list_edit_jh_progress_tv);
            mTvActual = itemView.findViewById(R.id.dapter_progress_list_edit_sj_progress_tv);
            mView = itemView.findViewById(R.id.dapter_progress_list_edit_sjjd_progress_progress_view);
        }
    }

    /**
     * 预览图片
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        // ImagePagerActivity receives the URL list under "image_urls" and the start index under
        // "image_index".
        Intent intent = new Intent(act, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        act.startActivity(intent);
    }
}
