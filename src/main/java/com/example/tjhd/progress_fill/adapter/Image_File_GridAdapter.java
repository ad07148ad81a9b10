/*
 * Grid adapter over two parallel lists of file urls and names. Each cell is sorted by
 * Util.Image(url). Image cells load the url with Glide and open ImagePagerActivity on tap. Other
 * cells show a generic file icon with the file name and have no tap handler. imageBrower rebuilds
 * a list of images only, so the pager index skips non-image entries.
 */
package com.example.tjhd.progress_fill.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.base.Util;
import com.example.image.ImagePagerActivity;
import com.example.tjhd.R;

import java.util.ArrayList;

/**
 * 图片、文件九宫格：图片显示缩略图，点击大图浏览；其他文件显示文件图标和文件名
 */
public class Image_File_GridAdapter extends BaseAdapter {
    private final Context mContext;
    private final ArrayList<String> mUrls;//文件地址
    private final ArrayList<String> mNames;//文件名，与地址一一对应
    private final Activity mActivity;

    /**
     * The urls and names lists are kept by reference and must stay the same length, because
     * getView indexes names by the url position.
     */
    public Image_File_GridAdapter(Context context, ArrayList<String> urls, ArrayList<String> names, Activity activity) {
        mContext = context;
        mUrls = urls;
        mNames = names;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are recycled, so each branch below resets everything the other branch sets: name
        // visibility, image content and the click listener.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_image_file_grid, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.adapter_image_file_grid_image);
        TextView name = convertView.findViewById(R.id.adapter_image_file_grid_name);
        String url = mUrls.get(position);
        if (Util.Image(url)) {
            name.setVisibility(View.GONE);
            Glide.with(mActivity).load(url).into(image);
            convertView.setOnClickListener(v -> imageBrower(position));
        } else {
            // Clearing the Glide request stops an image load still pending for a recycled cell
            // from replacing the file icon.
            Glide.with(mActivity).clear(image);
            image.setImageResource(R.drawable.adapter_image_file_grid_file);
            name.setVisibility(View.VISIBLE);
            name.setText(mNames.get(position));
            convertView.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * 大图浏览：只含图片，index 为点击的图片在其中的位置
     */
    private void imageBrower(int position) {
        ArrayList<String> images = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < mUrls.size(); i++) {
            if (Util.Image(mUrls.get(i))) {
                // index is taken before the add, so it equals this image's slot in images. For
                // example, urls [img, doc, img] with position 2 give two images and index 1.
                if (i == position) {
                    index = images.size();
                }
                images.add(mUrls.get(i));
            }
        }
        Intent intent = new Intent(mActivity, ImagePagerActivity.class);
        intent.putExtra("image_urls", images);
        intent.putExtra("image_index", index);
        mActivity.startActivity(intent);
    }
}
