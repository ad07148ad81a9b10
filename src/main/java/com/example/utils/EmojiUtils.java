/*
 * Fixed table that pairs each bracketed emoji tag with its drawable. SpannableUtils.getSpanString
 * walks it in this order to show tags as images.
 */
package com.example.utils;

import com.example.tjhd.R;
import com.example.tjhd.yunxin.bean.EmojiModel;

import java.util.Arrays;
import java.util.List;

/**
 * 表情：文字里以 "[名称]" 出现，显示时换成对应的图
 */
public class EmojiUtils {
    /**
     * Built by Arrays.asList, so the list is fixed-size: add and remove throw
     * UnsupportedOperationException.
     */
    public static List<EmojiModel> emojiModelList = Arrays.asList(
            new EmojiModel("[微笑]", R.drawable.emoji_smile),
            new EmojiModel("[大笑]", R.drawable.emoji_laugh),
            new EmojiModel("[流泪]", R.drawable.emoji_cry),
            new EmojiModel("[发怒]", R.drawable.emoji_angry),
            new EmojiModel("[点赞]", R.drawable.emoji_good),
            new EmojiModel("[握手]", R.drawable.emoji_shake),
            new EmojiModel("[OK]", R.drawable.emoji_ok),
            new EmojiModel("[玫瑰]", R.drawable.emoji_rose));
}
