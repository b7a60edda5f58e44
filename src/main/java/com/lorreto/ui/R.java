package com.lorreto.ui;

public final class R {

    public static final class attr {
        public static int bl_arrowDirection = 2130968735;
        public static int bl_arrowHeight = 2130968736;
        public static int bl_arrowPosition = 2130968737;
        public static int bl_arrowWidth = 2130968738;
        public static int bl_bubbleColor = 2130968739;
        public static int bl_cornersRadius = 2130968767;
        public static int bl_strokeColor = 2130968899;
        public static int bl_strokeWidth = 2130968900;
        public static int border_color = 2130968998;
        public static int border_width = 2130968999;
        public static int cornerRadius = 2130969226;
        public static int corner_radius = 2130969232;
        public static int corner_radius_bottom_left = 2130969233;
        public static int corner_radius_bottom_right = 2130969234;
        public static int corner_radius_top_left = 2130969235;
        public static int corner_radius_top_right = 2130969236;
        public static int dgp_dotSliderColor = 2130969275;
        public static int dgp_dotSliderColorN = 2130969276;
        public static int dgp_dotSliderRadius = 2130969277;
        public static int dgp_dotSliderShadowColor = 2130969278;
        public static int dgp_dotSliderShadowColorN = 2130969279;
        public static int dgp_dotSliderShadowRadius = 2130969280;
        public static int dgp_isCanDrag = 2130969281;
        public static int dgp_progressBackgroundColor = 2130969282;
        public static int dgp_progressCenterBackgroundColor = 2130969283;
        public static int dgp_progressColor = 2130969284;
        public static int dgp_progressColorN = 2130969285;
        public static int dgp_progressEndBackgroundColor = 2130969286;
        public static int dgp_progressHeight = 2130969287;
        public static int dgp_progressStartBackgroundColor = 2130969288;
        public static int dgp_showDotSlider = 2130969289;
        public static int isOval = 2130969593;
        public static int isShowShadow = 2130969594;
        public static int is_circle = 2130969595;
        public static int shadowColor = 2130970047;
        public static int shadowRadiusShrinkSize = 2130970048;
        public static int shadowSize = 2130970049;
        public static int xAxisOffsetSize = 2130970598;
        public static int xAxisPositiveOffset = 2130970599;
        public static int x_clearDrawable = 2130970600;
        public static int x_clearDrawableTint = 2130970601;
        public static int x_disableClear = 2130970602;
        public static int x_disableEmoji = 2130970603;
        public static int x_hidePwdDrawable = 2130970604;
        public static int x_interactionPadding = 2130970605;
        public static int x_pattern = 2130970606;
        public static int x_separator = 2130970607;
        public static int x_showPwdDrawable = 2130970608;
        public static int x_togglePwdDrawableEnable = 2130970609;
        public static int x_togglePwdDrawableTint = 2130970610;
        public static int yAxisOffsetSize = 2130970611;
        public static int yAxisPositiveOffset = 2130970612;

        private attr() {
        }
    }

    public static final class color {
        public static int color_text_dark = 2131099752;
        public static int color_text_dark_more = 2131099753;
        public static int color_text_dark_more_more = 2131099754;

        private color() {
        }
    }

    public static final class dimen {
        public static int size1 = 2131166045;
        public static int size3 = 2131166556;
        public static int size8 = 2131167113;
        public static int textSize12 = 2131167343;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int x_et_svg_ic_clear_24dp = 2131231609;
        public static int x_et_svg_ic_hide_password_24dp = 2131231610;
        public static int x_et_svg_ic_show_password_24dp = 2131231611;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottom = 2131361959;
        public static int bottom_center = 2131361974;
        public static int bottom_right = 2131361975;
        public static int left = 2131362616;
        public static int left_center = 2131362619;
        public static int right = 2131362929;
        public static int right_center = 2131362935;
        public static int top = 2131363194;
        public static int top_center = 2131363199;
        public static int top_right = 2131363200;

        private id() {
        }
    }

    public static final class mipmap {
        public static int picker_pointer = 2131755061;
        public static int xy_coordinate = 2131755072;

        private mipmap() {
        }
    }

    private R() {
    }

    public static final class styleable {
        public static int BubbleLayout_bl_arrowDirection = 0;
        public static int BubbleLayout_bl_arrowHeight = 1;
        public static int BubbleLayout_bl_arrowPosition = 2;
        public static int BubbleLayout_bl_arrowWidth = 3;
        public static int BubbleLayout_bl_bubbleColor = 4;
        public static int BubbleLayout_bl_cornersRadius = 5;
        public static int BubbleLayout_bl_strokeColor = 6;
        public static int BubbleLayout_bl_strokeWidth = 7;
        public static int DraggableGraduatedProgressView_dgp_dotSliderColor = 0;
        public static int DraggableGraduatedProgressView_dgp_dotSliderColorN = 1;
        public static int DraggableGraduatedProgressView_dgp_dotSliderRadius = 2;
        public static int DraggableGraduatedProgressView_dgp_dotSliderShadowColor = 3;
        public static int DraggableGraduatedProgressView_dgp_dotSliderShadowColorN = 4;
        public static int DraggableGraduatedProgressView_dgp_dotSliderShadowRadius = 5;
        public static int DraggableGraduatedProgressView_dgp_isCanDrag = 6;
        public static int DraggableGraduatedProgressView_dgp_progressBackgroundColor = 7;
        public static int DraggableGraduatedProgressView_dgp_progressCenterBackgroundColor = 8;
        public static int DraggableGraduatedProgressView_dgp_progressColor = 9;
        public static int DraggableGraduatedProgressView_dgp_progressColorN = 10;
        public static int DraggableGraduatedProgressView_dgp_progressEndBackgroundColor = 11;
        public static int DraggableGraduatedProgressView_dgp_progressHeight = 12;
        public static int DraggableGraduatedProgressView_dgp_progressStartBackgroundColor = 13;
        public static int DraggableGraduatedProgressView_dgp_showDotSlider = 14;
        public static int QShadowLayout_cornerRadius = 0;
        public static int QShadowLayout_isOval = 1;
        public static int QShadowLayout_isShowShadow = 2;
        public static int QShadowLayout_shadowColor = 3;
        public static int QShadowLayout_shadowRadiusShrinkSize = 4;
        public static int QShadowLayout_shadowSize = 5;
        public static int QShadowLayout_xAxisOffsetSize = 6;
        public static int QShadowLayout_xAxisPositiveOffset = 7;
        public static int QShadowLayout_yAxisOffsetSize = 8;
        public static int QShadowLayout_yAxisPositiveOffset = 9;
        public static int RoundImageView_border_color = 0;
        public static int RoundImageView_border_width = 1;
        public static int RoundImageView_corner_radius = 2;
        public static int RoundImageView_corner_radius_bottom_left = 3;
        public static int RoundImageView_corner_radius_bottom_right = 4;
        public static int RoundImageView_corner_radius_top_left = 5;
        public static int RoundImageView_corner_radius_top_right = 6;
        public static int RoundImageView_is_circle = 7;
        public static int XEditText_x_clearDrawable = 0;
        public static int XEditText_x_clearDrawableTint = 1;
        public static int XEditText_x_disableClear = 2;
        public static int XEditText_x_disableEmoji = 3;
        public static int XEditText_x_hidePwdDrawable = 4;
        public static int XEditText_x_interactionPadding = 5;
        public static int XEditText_x_pattern = 6;
        public static int XEditText_x_separator = 7;
        public static int XEditText_x_showPwdDrawable = 8;
        public static int XEditText_x_togglePwdDrawableEnable = 9;
        public static int XEditText_x_togglePwdDrawableTint = 10;
        public static int[] BubbleLayout = {R.attr.bl_arrowDirection, R.attr.bl_arrowHeight, R.attr.bl_arrowPosition, R.attr.bl_arrowWidth, R.attr.bl_bubbleColor, R.attr.bl_cornersRadius, R.attr.bl_strokeColor, R.attr.bl_strokeWidth};
        public static int[] DraggableGraduatedProgressView = {R.attr.dgp_dotSliderColor, R.attr.dgp_dotSliderColorN, R.attr.dgp_dotSliderRadius, R.attr.dgp_dotSliderShadowColor, R.attr.dgp_dotSliderShadowColorN, R.attr.dgp_dotSliderShadowRadius, R.attr.dgp_isCanDrag, R.attr.dgp_progressBackgroundColor, R.attr.dgp_progressCenterBackgroundColor, R.attr.dgp_progressColor, R.attr.dgp_progressColorN, R.attr.dgp_progressEndBackgroundColor, R.attr.dgp_progressHeight, R.attr.dgp_progressStartBackgroundColor, R.attr.dgp_showDotSlider};
        public static int[] QShadowLayout = {R.attr.cornerRadius, R.attr.isOval, R.attr.isShowShadow, R.attr.shadowColor, R.attr.shadowRadiusShrinkSize, R.attr.shadowSize, R.attr.xAxisOffsetSize, R.attr.xAxisPositiveOffset, R.attr.yAxisOffsetSize, R.attr.yAxisPositiveOffset};
        public static int[] RoundImageView = {R.attr.border_color, R.attr.border_width, R.attr.corner_radius, R.attr.corner_radius_bottom_left, R.attr.corner_radius_bottom_right, R.attr.corner_radius_top_left, R.attr.corner_radius_top_right, R.attr.is_circle};
        public static int[] XEditText = {R.attr.x_clearDrawable, R.attr.x_clearDrawableTint, R.attr.x_disableClear, R.attr.x_disableEmoji, R.attr.x_hidePwdDrawable, R.attr.x_interactionPadding, R.attr.x_pattern, R.attr.x_separator, R.attr.x_showPwdDrawable, R.attr.x_togglePwdDrawableEnable, R.attr.x_togglePwdDrawableTint};

        private styleable() {
        }
    }
}
