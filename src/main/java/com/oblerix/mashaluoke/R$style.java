/*
 * Holds the integer ids of the app's style and theme resources. They are passed wherever Android
 * expects a style reference, such as Activity.setTheme, a Dialog's theme argument or a view's
 * default-style parameter. Like the string table, this class carries no logic or mutable state,
 * and its constants are inlined into readers at compile time, so ids and callers must be rebuilt
 * together. The int type does not separate a style id from a string id, so passing one of these
 * where a string resource is expected compiles, and any problem shows up only when the lookup
 * runs.
 */
package com.oblerix.mashaluoke;

/**
 * Fields follow name order, not id order. AppBaseTheme (2131230720) and AppTheme (2131230721) are
 * the two lowest, but CustomProgressStyle jumps to 2131230834. The 116 fields span 2131230720 to
 * 2131230835, which is exactly 116 values if none repeat.
 */
public final class R$style {
    public static final int AppBaseTheme = 2131230720;
    public static final int AppTheme = 2131230721;
    public static final int CustomProgressStyle = 2131230834;
    public static final int DialogAnimation = 2131230821;
    /**
     * Android turns each dot in a style name into an underscore in its field name.
     * DialogWindowTitle_Sherlock_Light can therefore stand for a name with dots, underscores or
     * both at those points, and two styles differing only there would map to one field name.
     */
    public static final int DialogWindowTitle_Sherlock = 2131230776;
    public static final int DialogWindowTitle_Sherlock_Light = 2131230777;
    public static final int MyDialog = 2131230832;
    public static final int OpenProgressStyle = 2131230835;
    /**
     * The Sherlock___ fields keep three underscores as they stand and are distinct from the
     * Theme_Sherlock and Widget_Sherlock fields. For example, Sherlock___Theme is 2131230800 while
     * Theme_Sherlock is 2131230804, so choosing the wrong one applies a different style with no
     * compile error.
     */
    public static final int Sherlock___TextAppearance_Small = 2131230796;
    public static final int Sherlock___Theme = 2131230800;
    public static final int Sherlock___Theme_DarkActionBar = 2131230802;
    public static final int Sherlock___Theme_Dialog = 2131230803;
    public static final int Sherlock___Theme_Light = 2131230801;
    public static final int Sherlock___Widget_ActionBar = 2131230723;
    public static final int Sherlock___Widget_ActionMode = 2131230744;
    public static final int Sherlock___Widget_ActivityChooserView = 2131230752;
    public static final int Sherlock___Widget_Holo_DropDownItem = 2131230763;
    public static final int Sherlock___Widget_Holo_ListView = 2131230760;
    public static final int Sherlock___Widget_Holo_Spinner = 2131230757;
    public static final int Sherlock___Widget_SearchAutoCompleteTextView = 2131230773;
    public static final int TextAppearance_Sherlock_DialogWindowTitle = 2131230794;
    public static final int TextAppearance_Sherlock_Light_DialogWindowTitle = 2131230795;
    public static final int TextAppearance_Sherlock_Light_Small = 2131230798;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Large = 2131230789;
    public static final int TextAppearance_Sherlock_Light_Widget_PopupMenu_Small = 2131230791;
    public static final int TextAppearance_Sherlock_Small = 2131230797;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Menu = 2131230778;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle = 2131230781;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Subtitle_Inverse = 2131230782;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title = 2131230779;
    public static final int TextAppearance_Sherlock_Widget_ActionBar_Title_Inverse = 2131230780;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle = 2131230785;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Subtitle_Inverse = 2131230786;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title = 2131230783;
    public static final int TextAppearance_Sherlock_Widget_ActionMode_Title_Inverse = 2131230784;
    public static final int TextAppearance_Sherlock_Widget_DropDownHint = 2131230799;
    public static final int TextAppearance_Sherlock_Widget_DropDownItem = 2131230793;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu = 2131230787;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Large = 2131230788;
    public static final int TextAppearance_Sherlock_Widget_PopupMenu_Small = 2131230790;
    public static final int TextAppearance_Sherlock_Widget_TextView_SpinnerItem = 2131230792;
    /**
     * Theme_AppTheme (2131230817), Theme_AppTheme2 (2131230818) and Theme_AppTheme_NotHomeBtn
     * (2131230819) are separate from AppTheme (2131230721) near the top. Passing one to setTheme
     * has effect only if the call comes before the activity creates its views.
     */
    public static final int Theme_ActionBar = 2131230811;
    public static final int Theme_ActionBar_NotHomeBtn = 2131230820;
    public static final int Theme_ActionBar_TitleTextStyle = 2131230812;
    public static final int Theme_ActionMenuTextAppearance = 2131230816;
    public static final int Theme_AppTheme = 2131230817;
    public static final int Theme_AppTheme2 = 2131230818;
    public static final int Theme_AppTheme_NotHomeBtn = 2131230819;
    public static final int Theme_DropDownItemStyle = 2131230815;
    public static final int Theme_DropDownListView = 2131230814;
    public static final int Theme_PopupMenu = 2131230813;
    public static final int Theme_Sherlock = 2131230804;
    public static final int Theme_Sherlock_Dialog = 2131230809;
    public static final int Theme_Sherlock_Light = 2131230805;
    public static final int Theme_Sherlock_Light_DarkActionBar = 2131230806;
    public static final int Theme_Sherlock_Light_Dialog = 2131230810;
    public static final int Theme_Sherlock_Light_NoActionBar = 2131230808;
    public static final int Theme_Sherlock_NoActionBar = 2131230807;
    /**
     * MyDialog, Transparent, CustomProgressStyle and OpenProgressStyle hold the four highest ids,
     * 2131230832 through 2131230835, even though alphabetical order scatters them across the list.
     */
    public static final int Transparent = 2131230833;
    public static final int Widget = 2131230722;
    public static final int Widget_Sherlock_ActionBar = 2131230724;
    public static final int Widget_Sherlock_ActionBar_Solid = 2131230725;
    public static final int Widget_Sherlock_ActionBar_TabBar = 2131230732;
    public static final int Widget_Sherlock_ActionBar_TabText = 2131230735;
    public static final int Widget_Sherlock_ActionBar_TabView = 2131230729;
    public static final int Widget_Sherlock_ActionButton = 2131230738;
    public static final int Widget_Sherlock_ActionButton_CloseMode = 2131230740;
    public static final int Widget_Sherlock_ActionButton_Overflow = 2131230742;
    public static final int Widget_Sherlock_ActionMode = 2131230745;
    public static final int Widget_Sherlock_ActivityChooserView = 2131230753;
    public static final int Widget_Sherlock_Button_Small = 2131230755;
    public static final int Widget_Sherlock_DropDownItem_Spinner = 2131230764;
    public static final int Widget_Sherlock_Light_ActionBar = 2131230726;
    public static final int Widget_Sherlock_Light_ActionBar_Solid = 2131230727;
    public static final int Widget_Sherlock_Light_ActionBar_Solid_Inverse = 2131230728;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar = 2131230733;
    public static final int Widget_Sherlock_Light_ActionBar_TabBar_Inverse = 2131230734;
    public static final int Widget_Sherlock_Light_ActionBar_TabText = 2131230736;
    public static final int Widget_Sherlock_Light_ActionBar_TabText_Inverse = 2131230737;
    public static final int Widget_Sherlock_Light_ActionBar_TabView = 2131230730;
    public static final int Widget_Sherlock_Light_ActionBar_TabView_Inverse = 2131230731;
    public static final int Widget_Sherlock_Light_ActionButton = 2131230739;
    public static final int Widget_Sherlock_Light_ActionButton_CloseMode = 2131230741;
    public static final int Widget_Sherlock_Light_ActionButton_Overflow = 2131230743;
    public static final int Widget_Sherlock_Light_ActionMode = 2131230746;
    public static final int Widget_Sherlock_Light_ActionMode_Inverse = 2131230747;
    public static final int Widget_Sherlock_Light_ActivityChooserView = 2131230754;
    public static final int Widget_Sherlock_Light_Button_Small = 2131230756;
    public static final int Widget_Sherlock_Light_DropDownItem_Spinner = 2131230765;
    public static final int Widget_Sherlock_Light_ListPopupWindow = 2131230749;
    public static final int Widget_Sherlock_Light_ListView_DropDown = 2131230762;
    public static final int Widget_Sherlock_Light_PopupMenu = 2131230751;
    public static final int Widget_Sherlock_Light_PopupWindow_ActionMode = 2131230767;
    public static final int Widget_Sherlock_Light_ProgressBar = 2131230769;
    public static final int Widget_Sherlock_Light_ProgressBar_Horizontal = 2131230771;
    public static final int Widget_Sherlock_Light_SearchAutoCompleteTextView = 2131230775;
    public static final int Widget_Sherlock_Light_Spinner_DropDown_ActionBar = 2131230759;
    public static final int Widget_Sherlock_ListPopupWindow = 2131230748;
    public static final int Widget_Sherlock_ListView_DropDown = 2131230761;
    public static final int Widget_Sherlock_PopupMenu = 2131230750;
    public static final int Widget_Sherlock_PopupWindow_ActionMode = 2131230766;
    public static final int Widget_Sherlock_ProgressBar = 2131230768;
    public static final int Widget_Sherlock_ProgressBar_Horizontal = 2131230770;
    public static final int Widget_Sherlock_SearchAutoCompleteTextView = 2131230774;
    public static final int Widget_Sherlock_Spinner_DropDown_ActionBar = 2131230758;
    public static final int Widget_Sherlock_TextView_SpinnerItem = 2131230772;
    /**
     * The lowercase names sort after every uppercase one and hold ids 2131230822 to 2131230831.
     * The lowest of them, 2131230822, belongs to the last field, line, so within this group too
     * the name order runs against the id order.
     */
    public static final int common_list_view = 2131230823;
    public static final int dialog = 2131230825;
    public static final int dialog_button = 2131230831;
    public static final int dialog_line_horizontal = 2131230828;
    public static final int dialog_line_vertical_1 = 2131230829;
    public static final int dialog_line_vertical_2 = 2131230830;
    public static final int dialog_style = 2131230826;
    public static final int dialog_title = 2131230827;
    public static final int expandable_list_view = 2131230824;
    public static final int line = 2131230822;

    /**
     * Does nothing. Every field is static, so an instance carries no data and is never needed to
     * read an id.
     */
    public R$style() {
    }
}
