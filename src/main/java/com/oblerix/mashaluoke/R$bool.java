/*
 * Resource IDs (type 0x09) of boolean resources; the true or false value lives in the resource
 * table and is read through Resources.getBoolean for the current configuration.
 */
package com.oblerix.mashaluoke;

public final class R$bool {
    public static final int abs__action_bar_embed_tabs=0x7f090000;
    public static final int abs__action_bar_expanded_action_views_exclusive=0x7f090002;
    public static final int abs__config_actionMenuItemAllCaps=0x7f090004;
    public static final int abs__config_allowActionMenuItemTextWithIcon=0x7f090005;
    public static final int abs__config_showMenuShortcutsWhenKeyboardPresent=0x7f090003;
    public static final int abs__split_action_bar_is_narrow=0x7f090001;
}
