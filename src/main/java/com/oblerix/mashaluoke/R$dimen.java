/*
 * Resource IDs (type 0x0b) of dimension resources; the int is a lookup key, and the size itself is
 * fetched through Resources, which converts its unit to pixels for the current display.
 */
package com.oblerix.mashaluoke;

public final class R$dimen {
    /**
     * Using a field's value as a pixel size would give a huge number such as 0x7f0b0001 rather
     * than the stored dimension, so callers must pass it to getDimension or getDimensionPixelSize.
     */
    public static final int abs__action_bar_default_height=0x7f0b0001;
    public static final int abs__action_bar_icon_vertical_padding=0x7f0b0002;
    public static final int abs__action_bar_subtitle_bottom_margin=0x7f0b0006;
    public static final int abs__action_bar_subtitle_text_size=0x7f0b0004;
    public static final int abs__action_bar_subtitle_top_margin=0x7f0b0005;
    public static final int abs__action_bar_title_text_size=0x7f0b0003;
    public static final int abs__action_button_min_width=0x7f0b0007;
    public static final int abs__alert_dialog_title_height=0x7f0b0008;
    public static final int abs__config_prefDialogWidth=0x7f0b0000;
    public static final int abs__dialog_min_width_major=0x7f0b0009;
    public static final int abs__dialog_min_width_minor=0x7f0b000a;
    public static final int abs__dropdownitem_icon_width=0x7f0b000d;
    public static final int abs__dropdownitem_text_padding_left=0x7f0b000b;
    public static final int abs__dropdownitem_text_padding_right=0x7f0b000c;
    public static final int abs__search_view_preferred_width=0x7f0b000f;
    public static final int abs__search_view_text_min_width=0x7f0b000e;
    /**
     * action_button_min_width (entry 0x10) is a separate entry from abs__action_button_min_width
     * (0x07), so each resolves to its own value.
     */
    public static final int action_button_min_width=0x7f0b0010;
    public static final int umeng_fb_item_content_size=0x7f0b0012;
    public static final int umeng_fb_item_height=0x7f0b0011;
    public static final int umeng_fb_item_line_height=0x7f0b0014;
    public static final int umeng_fb_item_time_size=0x7f0b0013;
    public static final int umeng_fb_spinner_padding_left=0x7f0b0015;
}
