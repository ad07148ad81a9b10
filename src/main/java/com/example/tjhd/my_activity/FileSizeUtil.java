/*
 * Formats a byte count for display. It divides by 1024 while the value is at least 1024 and a
 * larger unit remains.
 */
package com.example.tjhd.my_activity;

import java.text.DecimalFormat;

public class FileSizeUtil {
    //字节数显示为 B、KB、MB、GB，如 "1536" 为 "1.50KB"；不是数字时按0
    public static String ConvertFileSize(String size) {
        double bytes;
        try {
            bytes = Double.parseDouble(size);
        } catch (NumberFormatException e) {
            bytes = 0;
        }
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // The loop stops at GB, so very large sizes stay in GB with a large number.
        while (bytes >= 1024 && unit < units.length - 1) {
            bytes /= 1024;
            unit++;
        }
        // Plain bytes print with no decimals and larger units print with two. For example, "500"
        // gives "500B".
        return (unit == 0 ? new DecimalFormat("0") : new DecimalFormat("0.00")).format(bytes) + units[unit];
    }
}
