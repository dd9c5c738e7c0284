package com.sollevia.common;

public final class R {
    public static final class attr {
        public static final int animationDuration = 0x7f010081;
        public static final int capitalize = 0x7f010091;
        public static final int closedHandle = 0x7f010088;
        public static final int content = 0x7f010084;
        public static final int handle = 0x7f010083;
        public static final int linearFlying = 0x7f010085;
        public static final int customEllipsizeLink = 0x7f010094;
        public static final int openedHandle = 0x7f010087;
        public static final int position = 0x7f010082;
        public static final int customEllipsizeText = 0x7f010093;
        public static final int dragged_opacity = 0x7f01008a;
        public static final int height_ratio = 0x7f01008e;
        public static final int grabber = 0x7f010089;
        public static final int horizontalSpacing = 0x7f01008b;
        public static final int weight = 0x7f010086;
        public static final int font = 0x7f01008f;
        public static final int customEllipsize = 0x7f010092;
        public static final int width_ratio = 0x7f01008d;
        public static final int uppercase = 0x7f010090;
        public static final int verticalSpacing = 0x7f01008c;
    }

    public static final class string {
        public static final int connectivity_title_dialog = 0x7f0a000e;
        public static final int connectivity_cancel_button = 0x7f0a0013;
        public static final int app_name = 0x7f0a000d;
        public static final int connectivity_message_dialog_no_retry = 0x7f0a0010;
        public static final int connectivity_message_dialog = 0x7f0a000f;
        public static final int connectivity_no_retry_ok_button = 0x7f0a0012;
        public static final int connectivity_ok_button = 0x7f0a0011;
    }

    public static final class drawable {
        public static final int camera_crop_height = 0x7f02008f;
        public static final int indicator_autocrop = 0x7f0200ad;
        public static final int camera_crop_width = 0x7f020090;
    }

    public static final class layout {
        public static final int cropimage = 0x7f030023;
    }

    public static final class id {
        public static final int save = 0x7f09005e;
        public static final int right = 0x7f090026;
        public static final int discard = 0x7f09005f;
        public static final int left = 0x7f090025;
        public static final int bottom = 0x7f090023;
        public static final int top = 0x7f090024;
        public static final int image = 0x7f090048;
    }

    public static final class styleable {
        public static final int[] AspectRatioFrameLayout = {
                0x7f01008d, 0x7f01008e
        };
        public static final int AspectRatioFrameLayout_height_ratio = 1;
        public static final int AspectRatioFrameLayout_width_ratio = 0;
        public static final int[] FlowLayout = {
                0x7f01008b, 0x7f01008c
        };
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int[] FontTextView = {
                0x7f01008f, 0x7f010090, 0x7f010091, 0x7f010092,
                0x7f010093, 0x7f010094
        };
        public static final int FontTextView_capitalize = 2;
        public static final int FontTextView_customEllipsize = 3;
        public static final int FontTextView_customEllipsizeLink = 5;
        public static final int FontTextView_customEllipsizeText = 4;
        public static final int FontTextView_font = 0;
        public static final int FontTextView_uppercase = 1;
        public static final int[] Panel = {
                0x7f010081, 0x7f010082, 0x7f010083, 0x7f010084,
                0x7f010085, 0x7f010086, 0x7f010087, 0x7f010088
        };
        public static final int Panel_animationDuration = 0;
        public static final int Panel_closedHandle = 7;
        public static final int Panel_content = 3;
        public static final int Panel_handle = 2;
        public static final int Panel_linearFlying = 4;
        public static final int Panel_openedHandle = 6;
        public static final int Panel_position = 1;
        public static final int Panel_weight = 5;
        public static final int[] TouchInterceptor = {
                0x7f010089, 0x7f01008a
        };
        public static final int TouchInterceptor_dragged_opacity = 1;
        public static final int TouchInterceptor_grabber = 0;
    }
}
