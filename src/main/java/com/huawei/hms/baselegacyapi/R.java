package com.huawei.hms.baselegacyapi;

public final class R {
    private R() {
    }

    public static final class layout {
        public static final int activity_endisable_service = 2131427466;

        private layout() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 2131234621;

        private id() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 2131820780;

        private style() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 2131755082;
        public static final int hms_bindfaildlg_message = 2131755083;
        public static final int hms_bindfaildlg_title = 2131755084;
        public static final int hms_confirm = 2131755085;
        public static final int hms_is_spoof = 2131755086;
        public static final int hms_spoof_hints = 2131755088;

        private string() {
        }
    }

    public static final class color {
        public static final int emui_color_gray_1 = 2131034309;
        public static final int emui_color_gray_10 = 2131034310;
        public static final int emui_color_gray_7 = 2131034311;

        private color() {
        }
    }
}
