/*
 * Resource IDs (type 0x0d) of the app's array resources, looked up at run time through the
 * platform's Resources.
 */
package com.oblerix.mashaluoke;

public final class R$array {
    public static final int answer_list=0x7f0d0001;
    public static final int question_list=0x7f0d0000;
    public static final int umeng_fb_contact_key_array=0x7f0d0003;
    public static final int umeng_fb_contact_type_array=0x7f0d0002;
}
