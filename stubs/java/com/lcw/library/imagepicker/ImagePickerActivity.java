/*
 * Reads its settings from the ImagePicker singleton when created and builds its layout in code. A
 * tap removes a path that is already ticked, or adds one while fewer than maxCount are ticked, so
 * at the limit further taps do nothing until one is unticked. Rows are rebuilt from the selected
 * list on each refresh, and Done returns the selection in the order it was ticked.
 */
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the ImagePicker library's picker screen: it lists the pictures (and, if asked, the mp4
 * videos) of the app's Pictures folder; the user ticks up to the maximum and confirms, and the paths
 * return under "selectItems".
 */
public class ImagePickerActivity extends Activity {
    private final ArrayList<String> paths = new ArrayList<>(), selected = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImagePicker picker = ImagePicker.getInstance();
        File[] files = getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            boolean image = name.matches(".*\\.(jpg|jpeg|png|gif|webp)"), video = name.endsWith(".mp4");
            if (picker.showImage && image || picker.showVideo && video) {
                paths.add(file.getPath());
            }
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText(picker.title);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        ListView list = new ListView(this);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(ImagePickerActivity.this);
                ImageView image = new ImageView(ImagePickerActivity.this);
                row.addView(image, 160, 160);
                picker.imageLoader.loadImage(image, paths.get(position));
                CheckBox name = new CheckBox(ImagePickerActivity.this);
                name.setClickable(false);
                name.setFocusable(false);
                name.setText(new File(paths.get(position)).getName());
                name.setChecked(selected.contains(paths.get(position)));
                row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                return row;
            }
        });
        list.setOnItemClickListener((parent, view, position, id) -> {
            String path = paths.get(position);
            if (!selected.remove(path) && selected.size() < picker.maxCount) {
                selected.add(path);
            }
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("selectItems", selected));
            finish();
        });
        root.addView(done);
        setContentView(root);
    }
}
