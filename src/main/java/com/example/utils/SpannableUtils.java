/*
 * Builds styled copies of a string without changing its characters. Emoji tags from EmojiUtils
 * become image spans, or every match of a keyword gets a background colour.
 */
package com.example.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import com.example.tjhd.yunxin.bean.EmojiModel;

public class SpannableUtils {
    /**
     * 文字里的每个表情 "[名称]" 显示为 w x h 的图，文字本身不变
     */
    public static SpannableString getSpanString(String text, Context context, int w, int h) {
        SpannableString span = new SpannableString(text);
        for (EmojiModel emoji : EmojiUtils.emojiModelList) {
            String tag = emoji.getTag();
            // Each search resumes after the previous match, so "[微笑]好[微笑]" gets spans over 0–4 and
            // 5–9.
            for (int i = text.indexOf(tag); i >= 0; i = text.indexOf(tag, i + tag.length())) {
                Drawable drawable = ContextCompat.getDrawable(context, emoji.getResId());
                // ImageSpan takes its size from the drawable's bounds, so they are set to w by h
                // before the span is attached.
                drawable.setBounds(0, 0, w, h);
                span.setSpan(new ImageSpan(drawable), i, i + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /**
     * 关键词每次出现都加上背景色 color
     */
    public static SpannableString highlightKeyword(String text, String keyword, int color) {
        SpannableString span = new SpannableString(text);
        // The empty-keyword check ends the loop at once; otherwise indexOf("") would keep
        // returning the same index forever. Matches never overlap: "aaa" with "aa" marks only 0–2.
        for (int i = text.indexOf(keyword); !keyword.isEmpty() && i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
            span.setSpan(new BackgroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
