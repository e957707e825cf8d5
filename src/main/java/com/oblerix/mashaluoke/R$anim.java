/*
 * Android resource IDs for the app's animation and interpolator resources, which code hands to the
 * platform to load each resource at run time.
 */
package com.oblerix.mashaluoke;

public final class R$anim {
    /**
     * Each ID packs package 0x7f, type 0x04 and an entry index, so 0x7f040000 is entry 0; being
     * compile-time constants, these values are copied into calling classes, which must be rebuilt
     * if they change.
     */
    public static final int grow_fade_in=0x7f040000;
    public static final int grow_fade_out=0x7f040001;
    public static final int push_down_in=0x7f040002;
    public static final int push_down_out=0x7f040003;
    public static final int push_left_in=0x7f040004;
    public static final int push_left_out=0x7f040005;
    public static final int push_out=0x7f040006;
    public static final int push_right_in=0x7f040007;
    public static final int push_right_out=0x7f040008;
    public static final int sat_item_anim_click=0x7f040009;
    public static final int sat_item_anticipate_interpolator=0x7f04000a;
    public static final int sat_item_click_interpolator=0x7f04000b;
    public static final int sat_item_in_rotate_interpolator=0x7f04000c;
    public static final int sat_item_out_rotate_interpolator=0x7f04000d;
    public static final int sat_item_overshoot_interpolator=0x7f04000e;
    public static final int sat_main_rotate_left=0x7f04000f;
    public static final int sat_main_rotate_right=0x7f040010;
    public static final int translate_bottom_in=0x7f040011;
    public static final int translate_bottom_out=0x7f040012;
}
