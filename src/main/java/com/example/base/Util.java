/*
 * Static helpers shared by pages: one loading dialog and a two-button dialog, screen-width and dp
 * sizing, a global double-click guard, input checks, number and yyyy-MM-dd date parsing that falls
 * back to 0 or empty text, and file-name type checks. The dialog, button listener and click time
 * are static fields shared by every caller, so one page's settings carry over to the next.
 */
package com.example.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.example.application.MyApplication;
import com.example.tjhd.R;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Util {
    private static Dialog loadingDialog;
    private static OnButtonClickListener onButtonClickListener;
    private static long lastClickTime;

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    //加载框，同一时间只有一个
    public static void showdialog(Context context, String msg) {
        // Closes any earlier dialog first, so a second call replaces the first instead of leaving
        // it on screen with no reference to dismiss it.
        dialog_dismiss();
        loadingDialog = new Dialog(context);
        loadingDialog.setContentView(R.layout.dialog_loading);
        ((TextView) loadingDialog.findViewById(R.id.dialog_loading_text)).setText(msg);
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dialog_dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public interface OnButtonClickListener {
        void onButtonClick(String str);
    }

    //在弹框显示后注册，点击时回传按钮文字
    public static void setOnButtonClickListener(OnButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    public static void show_button_Dialog(Context context, String content, String confirm, String cancel, String title) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_button);
        TextView mTitle = dialog.findViewById(R.id.dialog_button_title);
        mTitle.setText(title);
        // An empty title hides the title row; title must not be null.
        mTitle.setVisibility(title.equals("") ? View.GONE : View.VISIBLE);
        ((TextView) dialog.findViewById(R.id.dialog_button_content)).setText(content);
        TextView[] buttons = {dialog.findViewById(R.id.dialog_button_confirm), dialog.findViewById(R.id.dialog_button_cancel)};
        buttons[0].setText(confirm);
        buttons[1].setText(cancel);
        for (TextView button : buttons) {
            // Both buttons share one handler that reports the button's label, so callers tell
            // confirm from cancel by comparing it with the texts they passed in.
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (onButtonClickListener != null) {
                    onButtonClickListener.onButtonClick(button.getText().toString());
                }
            });
        }
        dialog.show();
    }

    public static void setDialogWindow(Activity activity, Dialog dialog, double ratio) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Only the width changes, to screen width times ratio, e.g. 1080 px × 0.85 = 918 px; the
        // height keeps its layout value.
        params.width = (int) (metrics.widthPixels * ratio);
        window.setAttributes(params);
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }

    //不是连续点击时返回true
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // lastClickTime moves only on an accepted click, so taps 0, 300 and 600 ms apart give
        // true, false, true; the one value is shared by all buttons.
        boolean allowed = time - lastClickTime >= 500;
        if (allowed) {
            lastClickTime = time;
        }
        return allowed;
    }

    public static boolean validatePhoneNumber(String phone) {
        // Eleven digits: a leading 1, a second digit from 3 to 9, then nine more.
        return phone.matches("^1[3-9]\\d{9}$");
    }

    //8-16位，必须同时含数字和字母
    public static boolean Verify_password(String password) {
        // The lookaheads reject strings made only of digits or only of letters, and any character
        // other than an ASCII letter or digit fails, e.g. "abc12345" passes while "12345678" and
        // "abc_1234" fail.
        return password.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{8,16}$");
    }

    public static int convertInt(String str) {
        try {
            // Parsing as a double accepts decimals, and the cast then drops the fraction toward
            // zero: "3.9" gives 3 and "-2.5" gives -2; null or non-numeric text gives 0.
            return (int) Double.parseDouble(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private static String keep(String str, int scale) {
        BigDecimal value;
        try {
            value = new BigDecimal(str.trim());
        } catch (NumberFormatException | NullPointerException e) {
            value = BigDecimal.ZERO;
        }
        // HALF_UP with toPlainString: "2.345" at scale 2 gives "2.35", "1e3" gives "1000.00", and
        // null or non-numeric text gives "0.00".
        return value.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    //保留两位小数
    public static String keepDecimal(String str) {
        return keep(str, 2);
    }

    //保留一位小数
    public static String keepDecimal_one(String str) {
        return keep(str, 1);
    }

    private static Calendar day(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        // Only the leading yyyy-MM-dd is parsed, so a trailing time is ignored and every result is
        // midnight of that day. The lenient default parser rolls overflow forward, e.g.
        // "2024-02-30" becomes March 1.
        calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        return calendar;
    }

    //按天比较：1 a晚于b，2 同一天，3 a早于b
    public static int getTimeCompareSize(String a, String b) {
        try {
            int compare = day(a).compareTo(day(b));
            return compare > 0 ? 1 : compare == 0 ? 2 : 3;
        } catch (ParseException e) {
            // An unparsable date gives 0, outside the 1 to 3 range.
            return 0;
        }
    }

    //相差天数
    public static int getGapCount(String a, String b) {
        try {
            long gap = day(a).getTimeInMillis() - day(b).getTimeInMillis();
            // Rounding the millisecond gap to whole days absorbs a 23- or 25-hour daylight-saving
            // day, and abs makes order irrelevant: "2024-03-10" and "2024-03-01" give 9.
            return (int) Math.abs(Math.round(gap / 86400000.0));
        } catch (ParseException e) {
            return 0;
        }
    }

    //日期按"年""月""日"取对应部分，如 nYr_HH("2024-03-01","月日") 为 "3月1日"
    public static String nYr_HH(String date, String pattern) {
        try {
            Calendar calendar = day(date);
            StringBuilder sb = new StringBuilder();
            for (char c : pattern.toCharArray()) {
                // Calendar months start at 0, hence the +1. Any character other than 年 or 月 takes
                // the day number, e.g. "年月日" on "2024-03-01" gives "2024年3月1日".
                int field = c == '年' ? calendar.get(Calendar.YEAR) : c == '月' ? calendar.get(Calendar.MONTH) + 1 : calendar.get(Calendar.DAY_OF_MONTH);
                sb.append(field).append(c);
            }
            return sb.toString();
        } catch (ParseException e) {
            return "";
        }
    }

    public static String DAY_OF_MONTH(String date) {
        try {
            // No zero padding: "2024-03-09" gives "9", and unparsable input gives "".
            return String.valueOf(day(date).get(Calendar.DAY_OF_MONTH));
        } catch (ParseException e) {
            return "";
        }
    }

    public static String getInnerSDCardPath() {
        Context context = MyApplication.getContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so internal storage
        // is used instead; the trailing separator lets callers append a name directly.
        return (dir != null ? dir : context.getFilesDir()).getPath() + File.separator;
    }

    private static boolean endsWith(String name, String... types) {
        // Matching ignores case and needs the dot, so "Photo.JPG" matches jpg, but a bare "jpg" or
        // a null name does not.
        String lower = name == null ? "" : name.toLowerCase(Locale.ROOT);
        for (String type : types) {
            if (lower.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }

    public static boolean Image(String name) {
        return endsWith(name, "jpg", "jpeg", "png", "gif", "bmp", "webp");
    }

    public static boolean MP4(String name) {
        return endsWith(name, "mp4");
    }

    public static boolean Dwg(String name) {
        return endsWith(name, "dwg");
    }

    public static boolean Excel(String name) {
        return endsWith(name, "xls", "xlsx");
    }

    public static boolean Ppt(String name) {
        return endsWith(name, "ppt", "pptx");
    }

    public static boolean Txt(String name) {
        return endsWith(name, "txt");
    }

    public static boolean zip(String name) {
        return endsWith(name, "zip", "rar");
    }
}
