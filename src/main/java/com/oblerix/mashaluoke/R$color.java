/*
 * Resource IDs of the app's color resources, all with type byte 0x0a; the color itself stays in
 * the resource table, and code resolves it through Resources at run time.
 */
package com.oblerix.mashaluoke;

public final class R$color {
    /**
     * Each value is an ID, not an ARGB color: passing abs__background_holo_dark (0x7f0a0000)
     * straight to a paint or setTextColor call would draw with those bits, so it has to go through
     * getColor or a color-state-list lookup first.
     */
    public static final int abs__background_holo_dark=0x7f0a0000;
    public static final int abs__background_holo_light=0x7f0a0001;
    public static final int abs__bright_foreground_disabled_holo_dark=0x7f0a0004;
    public static final int abs__bright_foreground_disabled_holo_light=0x7f0a0005;
    public static final int abs__bright_foreground_holo_dark=0x7f0a0002;
    public static final int abs__bright_foreground_holo_light=0x7f0a0003;
    public static final int abs__bright_foreground_inverse_holo_dark=0x7f0a0006;
    public static final int abs__bright_foreground_inverse_holo_light=0x7f0a0007;
    public static final int abs__holo_blue_light=0x7f0a0008;
    /**
     * Entry indices follow resource-table order rather than the alphabetical field order: the
     * abs__primary_text fields sit at the top indices 0x39 to 0x3c, while bg, listed much later,
     * is 0x09.
     */
    public static final int abs__primary_text_disable_only_holo_dark=0x7f0a0039;
    public static final int abs__primary_text_disable_only_holo_light=0x7f0a003a;
    public static final int abs__primary_text_holo_dark=0x7f0a003b;
    public static final int abs__primary_text_holo_light=0x7f0a003c;
    /**
     * async_key_line (0x23) precedes async_bg (0x24) in the table even though the fields are
     * listed the other way round, so nothing should rely on field order matching ID order.
     */
    public static final int async_bg=0x7f0a0024;
    public static final int async_key_line=0x7f0a0023;
    public static final int bg=0x7f0a0009;
    public static final int blue=0x7f0a0011;
    public static final int bt_bg=0x7f0a0031;
    public static final int check_code_btn=0x7f0a002a;
    public static final int check_code_btn_down=0x7f0a0029;
    public static final int desc=0x7f0a000f;
    public static final int dialog_bottom_btn=0x7f0a0028;
    public static final int dialog_bottom_btn_down=0x7f0a0027;
    public static final int hint=0x7f0a0010;
    public static final int key_item_bg=0x7f0a0019;
    public static final int line=0x7f0a0015;
    public static final int line2=0x7f0a0016;
    public static final int list_line=0x7f0a0018;
    public static final int login_btn_down=0x7f0a001f;
    public static final int login_line=0x7f0a0017;
    public static final int login_text_color=0x7f0a0022;
    public static final int main_menu_bg=0x7f0a000b;
    public static final int menu=0x7f0a000d;
    public static final int miaodou_bg=0x7f0a001a;
    public static final int open_dialog_btn_color=0x7f0a002b;
    public static final int open_door_modify_bg=0x7f0a001d;
    public static final int orange=0x7f0a0012;
    public static final int pull_list_item_desc=0x7f0a0025;
    public static final int pull_list_item_time=0x7f0a0026;
    public static final int push_list_item_unread_color=0x7f0a002f;
    public static final int push_list_itme_read_color=0x7f0a0030;
    public static final int red=0x7f0a0013;
    public static final int register_blue=0x7f0a001c;
    public static final int register_line=0x7f0a0014;
    public static final int register_textinfo=0x7f0a001b;
    public static final int relative_bg=0x7f0a0021;
    /**
     * setting_selected_color (0x2d) and setting_unselected_color (0x2e) are adjacent IDs; swapping
     * their values would swap which color each name yields wherever code chooses between them by
     * these fields.
     */
    public static final int setting_selected_color=0x7f0a002d;
    public static final int setting_unselected_color=0x7f0a002e;
    public static final int submit=0x7f0a0020;
    public static final int tab_bg=0x7f0a000a;
    public static final int tb_munion_item_force=0x7f0a0033;
    public static final int text_grey=0x7f0a001e;
    public static final int theme_cofe=0x7f0a0032;
    public static final int tit=0x7f0a000e;
    public static final int title=0x7f0a000c;
    public static final int umeng_fb_gray=0x7f0a0035;
    public static final int umeng_fb_input=0x7f0a002c;
    public static final int umeng_fb_lightblue=0x7f0a0034;
    public static final int umeng_fb_line=0x7f0a0036;
    public static final int umeng_fb_secondary_text_light=0x7f0a0037;
    public static final int umeng_fb_white=0x7f0a0038;
}
