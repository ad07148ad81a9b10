/*
 * Static wrappers that hand the path to Util.Image or Util.MP4 and return its answer.
 */
package com.example.utils;

import com.example.base.Util;

/**
 * 按扩展名判断文件类型
 */
public class FileTypeUtils {
    public static boolean Image(String path) {
        return Util.Image(path);
    }

    public static boolean MP4(String path) {
        return Util.MP4(path);
    }
}
