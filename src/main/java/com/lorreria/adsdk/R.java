package com.lorreria.adsdk;

public final class R {

    private R() {
        super();
    }

    public static final class drawable {

        public static final int shape_ad_loading_dialog_bg = 2131165701;

        private drawable() {
            super();
        }
    }

    public static final class id {

        public static final int ad_splash_main = 2131230801;

        public static final int fl_content = 2131231014;

        public static final int xzy_progress_bar = 2131232279;

        public static final int xzy_title = 2131232280;

        public static final int xzy_tv_tag = 2131232281;

        public static final int xzy_webView = 2131232282;

        private id() {
            super();
        }
    }

    public static final class layout {

        public static final int activity_splash_xzy = 2131427366;

        public static final int ad_dialog_loading = 2131427372;

        public static final int floating_tag = 2131427393;

        private layout() {
            super();
        }
    }

    public static final class xml {

        public static final int pangle_file_paths = 2131951619;

        private xml() {
            super();
        }
    }
}
