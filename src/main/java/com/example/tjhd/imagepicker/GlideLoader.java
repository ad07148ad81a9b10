/*
 * Image loader for the image-picker library. It hands each path to Glide with the shared
 * Utils_Json.mOptions request options and loads the result into the given view.
 */
package com.example.tjhd.imagepicker;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.utils.Utils_Json;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 图片选择器用 Glide 显示图片
 */
public class GlideLoader implements ImageLoader {
    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(imagePath).apply(Utils_Json.mOptions).into(imageView);
    }
}
