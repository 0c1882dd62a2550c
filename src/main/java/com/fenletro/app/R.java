package com.fenletro.app;

/**
 * 自动生成的类，不应尝试编辑
 */
public final class R {
    public static final class color {
        public static final int possible_result_points=0x7f060005;
        public static final int result_view=0x7f060003;
        public static final int viewfinder_frame=0x7f060006;
        public static final int viewfinder_mask=0x7f060004;
    }
    public static final class drawable {
        public static final int content_left_arrow_bg=0x7f020055;
        public static final int content_top_bg=0x7f020056;
        public static final int ic_launcher=0x7f02009c;
        public static final int mm_title_back_btn=0x7f0200e6;
        public static final int mm_title_back_focused=0x7f0200e7;
        public static final int mm_title_back_normal=0x7f0200e8;
        public static final int mm_title_back_pressed=0x7f0200e9;
        public static final int mmtitle_bg_alpha=0x7f0200ea;
    }
    public static final class id {
        public static final int about_version_code=0x7f0b000f;
        public static final int auto_focus=0x7f0b0003;
        public static final int button1=0x7f0b019b;
        public static final int content_top_id_root=0x7f0b0367;
        public static final int decode=0x7f0b0004;
        public static final int decode_failed=0x7f0b0005;
        public static final int decode_succeeded=0x7f0b0006;
        public static final int encode_failed=0x7f0b0007;
        public static final int encode_succeeded=0x7f0b0008;
        public static final int gridview=0x7f0b0000;
        public static final int launch_product_query=0x7f0b0009;
        public static final int preview_view=0x7f0b0199;
        public static final int qrcode_bitmap=0x7f0b019c;
        public static final int quit=0x7f0b000a;
        public static final int restart_preview=0x7f0b000b;
        public static final int result=0x7f0b0093;
        public static final int return_scan_result=0x7f0b000c;
        public static final int search_book_contents_failed=0x7f0b000d;
        public static final int search_book_contents_succeeded=0x7f0b000e;
        public static final int split=0x7f0b0010;
        public static final int top_back=0x7f0b0368;
        public static final int top_title=0x7f0b0369;
        public static final int viewfinder_view=0x7f0b019a;
        public static final int webview=0x7f0b0001;
    }
    public static final class layout {
        public static final int activity_qr_capture=0x7f030045;
        public static final int activity_qr_main=0x7f030046;
        public static final int layout_qr_title=0x7f0300c0;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int realm_properties=0x7f050001;
    }
    public static final class string {
        public static final int common_back=0x7f07004a;
        public static final int qr_app_name=0x7f070047;
        public static final int qr_capture_fail_toast=0x7f070049;
        public static final int qr_capture_text=0x7f070048;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
    }
}
