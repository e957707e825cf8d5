/*
 * Holds the integer ids by which Android code looks up the app's string resources, one public
 * static final int per resource name. Code passes them to calls such as Context.getString or
 * Resources.getText, or sets them on views, to fetch the text for the current configuration. The
 * class keeps no state and has no logic: each number is only a lookup key, and the text lives in
 * the compiled resource table, so a field says nothing about what its string contains. Because the
 * fields are compile-time constants, javac copies their values into every class that reads them,
 * so the app must be rebuilt together whenever these ids change.
 */
package com.oblerix.mashaluoke;

/**
 * Fields are sorted by name, not by value: UMAppUpdate is 2131165457 while the next one,
 * UMBreak_Network, is 2131165449. Their order here therefore says nothing about id order, and a
 * new name slots in alphabetically wherever it falls.
 */
public final class R$string {
    /**
     * Names with an uppercase first letter sort ahead of all the lowercase ones because the
     * ordering compares character codes, which put 'U' before 'a'. The fourteen UM-prefixed fields
     * hold 2131165449 through 2131165462.
     */
    public static final int UMAppUpdate = 2131165457;
    public static final int UMBreak_Network = 2131165449;
    public static final int UMDialog_InstallAPK = 2131165461;
    public static final int UMGprsCondition = 2131165455;
    public static final int UMIgnore = 2131165459;
    public static final int UMNewVersion = 2131165451;
    public static final int UMNotNow = 2131165458;
    public static final int UMTargetSize = 2131165454;
    public static final int UMToast_IsUpdating = 2131165460;
    /**
     * UMUpdateCheck holds 2131165462, the largest id in this class, and pull_to_refresh_pull_label
     * holds the smallest, 2131165184. The 279 fields span exactly 279 values, so as long as no two
     * share an id they fill that range with no gap.
     */
    public static final int UMUpdateCheck = 2131165462;
    public static final int UMUpdateContent = 2131165452;
    public static final int UMUpdateNow = 2131165456;
    public static final int UMUpdateSize = 2131165453;
    public static final int UMUpdateTitle = 2131165450;
    /**
     * The abs__ names keep their double underscore as they stand, and a reference must match that
     * spelling exactly. Android also turns a dot in a resource name into an underscore in the
     * field name, so a name differing from one of these only by dot versus underscore would
     * produce the same field.
     */
    public static final int abs__action_bar_home_description = 2131165190;
    public static final int abs__action_bar_up_description = 2131165191;
    public static final int abs__action_menu_overflow_description = 2131165192;
    public static final int abs__action_mode_done = 2131165193;
    public static final int abs__activity_chooser_view_dialog_title_default = 2131165195;
    public static final int abs__activity_chooser_view_see_all = 2131165194;
    public static final int abs__activitychooserview_choose_application = 2131165197;
    public static final int abs__searchview_description_clear = 2131165202;
    public static final int abs__searchview_description_query = 2131165201;
    public static final int abs__searchview_description_search = 2131165200;
    public static final int abs__searchview_description_submit = 2131165203;
    public static final int abs__searchview_description_voice = 2131165204;
    /**
     * abs__share_action_provider_share_with (2131165196) and abs__shareactionprovider_share_with
     * (2131165198) are different fields with different ids despite near-identical names. Swapping
     * one for the other compiles, yet fetches a different resource.
     */
    public static final int abs__share_action_provider_share_with = 2131165196;
    public static final int abs__shareactionprovider_share_with = 2131165198;
    public static final int abs__shareactionprovider_share_with_application = 2131165199;
    public static final int admin_not_publish_key = 2131165372;
    /**
     * The sixteen fields ending in _url, from host_url at 2131165385 to upload_ad_click_url at
     * 2131165400, are still only int ids. Reading one yields a number, never an address. The text
     * has to be fetched through getString at run time, and an id missing from the resource table
     * raises Resources.NotFoundException there rather than at compile time.
     */
    public static final int advertise_image_url = 2131165398;
    public static final int app_name = 2131165189;
    public static final int apply_date = 2131165242;
    public static final int apply_key = 2131165402;
    /**
     * asyncKey_success (2131165294), async_key (2131165339), asynckey (2131165245) and
     * asynckey_message (2131165275) differ only in case and underscores. Java names are
     * case-sensitive, so each is its own field with its own id, and a typo that lands on another
     * of these still compiles.
     */
    public static final int asyncKey_success = 2131165294;
    public static final int async_key = 2131165339;
    public static final int asyncfail = 2131165343;
    public static final int asynckey = 2131165245;
    public static final int asynckey_message = 2131165275;
    public static final int auto_transferred = 2131165206;
    public static final int bind_btn_text = 2131165251;
    public static final int bind_community_url = 2131165391;
    public static final int bind_fail = 2131165253;
    public static final int bind_key_name_textview = 2131165259;
    public static final int bind_message = 2131165379;
    public static final int bind_message_info = 2131165380;
    public static final int bind_phonenumber_textview = 2131165258;
    public static final int bind_repeat = 2131165254;
    public static final int bind_success = 2131165255;
    public static final int bind_success_muti = 2131165256;
    public static final int bind_username_textview = 2131165257;
    public static final int binding = 2131165252;
    public static final int binding_server = 2131165238;
    public static final int bluetooth_not_open = 2131165351;
    public static final int cannot_access_server = 2131165260;
    public static final int cannotfind_server = 2131165262;
    public static final int check_update_time_out = 2131165354;
    public static final int click_again_to_exit = 2131165213;
    /**
     * cofirm_password (2131165331) and confirm_password (2131165355) are separate entries.
     * Likewise error_orgin_password and empty_origin_password keep their differing spellings as
     * they stand. The compiler accepts any of them, so a caller has to pick the exact name whose
     * id it needs.
     */
    public static final int cofirm_password = 2131165331;
    public static final int complete = 2131165246;
    public static final int confirm_new_password = 2131165357;
    public static final int confirm_password = 2131165355;
    public static final int dated = 2131165249;
    /**
     * year, month and day hold 2131165373, 2131165374 and 2131165375, rising by one each. They
     * appear far apart here only because of the alphabetical order.
     */
    public static final int day = 2131165375;
    public static final int delay_time = 2131165211;
    public static final int delete = 2131165337;
    public static final int delete_keylist_url = 2131165395;
    public static final int delete_miyue_success = 2131165250;
    public static final int dialog_cancel = 2131165232;
    public static final int dialog_sure = 2131165233;
    public static final int different_password = 2131165364;
    public static final int donot_need_password = 2131165377;
    public static final int download_keylist_url = 2131165397;
    public static final int drawer_close = 2131165235;
    public static final int drawer_open = 2131165234;
    public static final int edit = 2131165247;
    public static final int empty = 2131165188;
    public static final int empty_confirm_password = 2131165361;
    public static final int empty_new_password = 2131165360;
    public static final int empty_origin_password = 2131165359;
    public static final int empty_password = 2131165365;
    public static final int error_orgin_password = 2131165363;
    public static final int exit = 2131165340;
    public static final int fail_backup = 2131165369;
    public static final int forget_password = 2131165329;
    public static final int get_info_number_url = 2131165390;
    public static final int get_key = 2131165338;
    public static final int get_key_success = 2131165371;
    public static final int get_new_key_message_info = 2131165382;
    public static final int get_new_keys = 2131165401;
    public static final int get_push_list_url = 2131165389;
    public static final int home_menu_about = 2131165216;
    public static final int home_menu_faq = 2131165215;
    public static final int home_menu_feedback = 2131165214;
    public static final int home_menu_history = 2131165217;
    public static final int home_menu_more = 2131165220;
    public static final int home_menu_score = 2131165219;
    public static final int home_menu_setting = 2131165224;
    public static final int home_menu_update = 2131165218;
    public static final int home_tab_main = 2131165221;
    public static final int home_tab_message = 2131165222;
    public static final int host_url = 2131165385;
    public static final int input_message_checkcode = 2131165289;
    public static final int input_message_checkphone = 2131165284;
    public static final int input_message_confirm_password = 2131165287;
    public static final int input_message_keyname = 2131165285;
    public static final int input_message_name = 2131165282;
    public static final int input_message_password = 2131165286;
    public static final int input_message_phone = 2131165283;
    public static final int input_message_repassword = 2131165288;
    public static final int key_bind = 2131165231;
    public static final int key_bind_title = 2131165228;
    public static final int key_delete_msg = 2131165229;
    public static final int key_detail_title = 2131165230;
    public static final int key_failure = 2131165236;
    public static final int key_invalid = 2131165237;
    public static final int key_list = 2131165223;
    public static final int key_name = 2131165208;
    public static final int last_backup_key_time = 2131165368;
    public static final int lastest_version = 2131165352;
    public static final int loading = 2131165341;
    public static final int loading_fail = 2131165346;
    public static final int login_forget_password_text = 2131165315;
    public static final int login_register_text = 2131165316;
    public static final int login_success = 2131165272;
    public static final int login_url = 2131165388;
    public static final int logout_message = 2131165273;
    public static final int logout_success = 2131165274;
    public static final int logout_url = 2131165392;
    public static final int modify_password = 2131165209;
    public static final int modify_password_success = 2131165366;
    public static final int modify_phone = 2131165318;
    public static final int month = 2131165374;
    public static final int more_about_file = 2131165404;
    public static final int new_password = 2131165322;
    public static final int no_available_key = 2131165370;
    public static final int no_key_list_message = 2131165226;
    public static final int no_key_message = 2131165225;
    public static final int no_key_refresh = 2131165227;
    public static final int no_user = 2131165264;
    public static final int no_wifi = 2131165353;
    public static final int not_find_devices = 2131165344;
    public static final int not_found_binding_server = 2131165239;
    public static final int not_required_latest_date = 2131165243;
    public static final int not_set_open_password = 2131165347;
    public static final int old_password = 2131165321;
    public static final int open_bluetooth_retry = 2131165345;
    public static final int open_fail_retry = 2131165267;
    public static final int open_invalid = 2131165268;
    public static final int open_password_dialog_input_pswd = 2131165336;
    public static final int open_password_keyname = 2131165326;
    public static final int open_password_title = 2131165325;
    public static final int open_records_no_message = 2131165334;
    public static final int open_records_no_message_info = 2131165335;
    public static final int open_records_no_records = 2131165327;
    public static final int open_records_open_with_miaodou = 2131165328;
    public static final int open_records_title = 2131165333;
    public static final int open_success = 2131165269;
    public static final int opening = 2131165266;
    public static final int password = 2131165320;
    /**
     * pasword_six_number keeps its spelling as it stands. Renaming it changes the field that
     * callers reference, so every use must be updated and rebuilt with it.
     */
    public static final int pasword_six_number = 2131165362;
    /**
     * The four pull_to_refresh_ ids are the lowest in this class. The pull label is 2131165184,
     * and the release, refreshing and tap labels follow at 2131165185, 2131165186 and 2131165187,
     * so their id order differs from their name order.
     */
    public static final int pull_to_refresh_pull_label = 2131165184;
    public static final int pull_to_refresh_refreshing_label = 2131165186;
    public static final int pull_to_refresh_release_label = 2131165185;
    public static final int pull_to_refresh_tap_label = 2131165187;
    public static final int push_info = 2131165279;
    public static final int push_info_title = 2131165276;
    public static final int push_list_has_no_message = 2131165280;
    public static final int push_list_has_no_message_info = 2131165281;
    public static final int push_list_title = 2131165277;
    public static final int push_no_message = 2131165278;
    public static final int pwd_error_retry = 2131165271;
    public static final int recharge = 2131165212;
    public static final int register_btn_textview = 2131165330;
    public static final int register_confrim_textview = 2131165298;
    public static final int register_password_textview = 2131165297;
    public static final int register_phone_textview = 2131165295;
    public static final int register_register_text = 2131165300;
    public static final int register_require_verify = 2131165299;
    public static final int register_success = 2131165301;
    public static final int register_url = 2131165387;
    public static final int register_verify_textview = 2131165296;
    public static final int reminder = 2131165241;
    public static final int request_data_exception = 2131165265;
    public static final int require_verify_code = 2131165319;
    public static final int required_latest_date = 2131165244;
    public static final int resend = 2131165324;
    public static final int reset_password_url = 2131165394;
    public static final int reset_pswd = 2131165332;
    public static final int reset_pwd_fail_retry = 2131165312;
    public static final int reset_pwd_success = 2131165311;
    public static final int save_password = 2131165240;
    public static final int saved = 2131165248;
    public static final int second = 2131165350;
    public static final int secret_key = 2131165403;
    public static final int send = 2131165342;
    public static final int send_message_url = 2131165393;
    public static final int send_verfix_fail_retry = 2131165314;
    public static final int send_verfix_success = 2131165313;
    public static final int server_exception = 2131165261;
    public static final int set_new_password = 2131165356;
    public static final int set_password = 2131165358;
    public static final int set_password_already = 2131165376;
    public static final int set_password_success = 2131165367;
    public static final int setting_sensor = 2131165291;
    public static final int setting_sensor_message = 2131165292;
    /**
     * settting_async_key_info is spelled with three t's as it stands, and it is a different name
     * from setting_sensor and setting_sensor_message just above it.
     */
    public static final int settting_async_key_info = 2131165293;
    public static final int share2wx = 2131165405;
    public static final int share_faild = 2131165384;
    public static final int share_time = 2131165378;
    public static final int share_to_weixin = 2131165210;
    public static final int submit = 2131165323;
    public static final int success_fail = 2131165349;
    public static final int success_submit = 2131165348;
    public static final int tb_munion_tip_download_prefix = 2131165406;
    public static final int umeng_channel = 2131165207;
    /**
     * From umeng_common_action_cancel down to umeng_fb_write_contact_title, ids fall between
     * 2131165407 and 2131165448. umeng_channel, just above, sits at 2131165207, so a shared prefix
     * does not mean neighbouring ids.
     */
    public static final int umeng_common_action_cancel = 2131165411;
    public static final int umeng_common_action_continue = 2131165410;
    public static final int umeng_common_action_info_exist = 2131165407;
    public static final int umeng_common_action_pause = 2131165409;
    public static final int umeng_common_download_failed = 2131165417;
    public static final int umeng_common_download_finish = 2131165418;
    public static final int umeng_common_download_notification_prefix = 2131165412;
    public static final int umeng_common_icon = 2131165421;
    public static final int umeng_common_info_interrupt = 2131165408;
    public static final int umeng_common_network_break_alert = 2131165416;
    public static final int umeng_common_patch_finish = 2131165419;
    public static final int umeng_common_pause_notification_prefix = 2131165413;
    public static final int umeng_common_silent_download_finish = 2131165420;
    public static final int umeng_common_start_download_notification = 2131165414;
    public static final int umeng_common_start_patch_notification = 2131165415;
    public static final int umeng_fb_back = 2131165423;
    public static final int umeng_fb_change_contact_title = 2131165426;
    public static final int umeng_fb_contact_email = 2131165440;
    public static final int umeng_fb_contact_info = 2131165427;
    public static final int umeng_fb_contact_info_hint = 2131165422;
    public static final int umeng_fb_contact_key_email = 2131165446;
    public static final int umeng_fb_contact_key_other = 2131165448;
    public static final int umeng_fb_contact_key_phone = 2131165447;
    public static final int umeng_fb_contact_key_qq = 2131165445;
    public static final int umeng_fb_contact_other = 2131165442;
    public static final int umeng_fb_contact_phone = 2131165441;
    public static final int umeng_fb_contact_qq = 2131165439;
    public static final int umeng_fb_contact_save = 2131165434;
    public static final int umeng_fb_feedback = 2131165433;
    public static final int umeng_fb_notification_content_formatter_multiple_msg = 2131165432;
    public static final int umeng_fb_notification_content_formatter_single_msg = 2131165431;
    public static final int umeng_fb_notification_ticker_text = 2131165430;
    public static final int umeng_fb_reply_content_default = 2131165429;
    public static final int umeng_fb_send = 2131165428;
    public static final int umeng_fb_send_fail = 2131165443;
    public static final int umeng_fb_sending = 2131165444;
    public static final int umeng_fb_time_minutes_ago = 2131165436;
    public static final int umeng_fb_time_pre_year_format = 2131165438;
    public static final int umeng_fb_time_right_now = 2131165435;
    public static final int umeng_fb_time_this_year_format = 2131165437;
    public static final int umeng_fb_title = 2131165424;
    public static final int umeng_fb_write_contact_title = 2131165425;
    /**
     * Like every field here, update_time_message_info is only a key. Any placeholders in the text
     * it maps to can be filled only by a getString overload that takes format arguments, and the
     * int itself reveals nothing about them.
     */
    public static final int update_time_message_info = 2131165381;
    public static final int upload_ad_click_url = 2131165400;
    public static final int upload_keylist_success = 2131165290;
    public static final int upload_keylist_url = 2131165396;
    public static final int upload_records_url = 2131165399;
    public static final int user_locked = 2131165270;
    public static final int user_no_bind = 2131165263;
    public static final int user_token_url = 2131165386;
    public static final int validateinfo_confirm_edit_hit = 2131165310;
    public static final int validateinfo_info = 2131165303;
    public static final int validateinfo_modify_phone = 2131165307;
    public static final int validateinfo_newpassword_edit_hit = 2131165309;
    public static final int validateinfo_password_edit_hit = 2131165308;
    public static final int validateinfo_phone_textview = 2131165302;
    public static final int validateinfo_phone_textview_hit = 2131165306;
    public static final int validateinfo_send_fail_retry = 2131165305;
    public static final int validateinfo_send_success = 2131165304;
    public static final int validateinfo_verify_code = 2131165317;
    public static final int wait = 2131165205;
    public static final int wx_share_title = 2131165383;
    public static final int year = 2131165373;

    /**
     * Does nothing. An instance carries no data because every field is static and read through the
     * class name.
     */
    public R$string() {
    }
}
