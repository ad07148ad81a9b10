package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/** Stand-in for the ImagePicker library's image loader, which the app supplies to show the pictures. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);
}
