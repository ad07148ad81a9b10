/*
 * Feeds a grid with one cell for each attachment of a task, followed by an add cell. It keeps the
 * list it is given by reference, so the caller edits that list and then calls update to redraw.
 * For each cell, getView chooses an image URL, a video or file drawable, or the add drawable, and
 * passes that single value to Glide.
 */
package com.example.tjhd.project_details.construction_process.progress.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.tjhd.R;
import com.example.tjhd.project_details.construction_process.progress.constructor.task_item;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务附件格子：每个文件一格（图片显示缩略图，其他文件显示图标和文件名），最后多一格用来添加
 */
public class task_GridAdapter extends BaseAdapter {
    private List<task_item.FileBean> mFiles;
    private Context context;
    private Activity act;

    // mImagePaths 是页面选图的路径列表；选中的文件已由页面放进任务的文件列表，这里只显示该列表
    public task_GridAdapter(List<task_item.FileBean> files, Context context, Activity act, ArrayList<String> mImagePaths) {
        this.mFiles = files;
        this.context = context;
        this.act = act;
    }

    public void update() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The extra cell is the add cell, so an empty list still shows one cell.
        return mFiles.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The add cell at position mFiles.size() has no item, so it returns null.
        return position < mFiles.size() ? mFiles.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_task_grid, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.adapter_task_grid_image);
        TextView name = convertView.findViewById(R.id.adapter_task_grid_name);
        // Stays the add icon unless the position names a file; with 2 files, position 2 keeps it.
        Object picture = R.drawable.adapter_task_grid_add;
        // Cleared first because a recycled view may still show the name of an earlier file.
        name.setText("");
        if (position < mFiles.size()) {
            String url = mFiles.get(position).getUrl();
            if (Util.Image(url)) {
                picture = url;
            } else {
                picture = Util.MP4(url) ? R.drawable.adapter_task_grid_video : R.drawable.adapter_task_grid_file;
                name.setText(mFiles.get(position).getName());
            }
        }
        // picture is either a String or a resource id, and Glide's load(Object) accepts both.
        Glide.with(act).load(picture).into(image);
        return convertView;
    }
}
