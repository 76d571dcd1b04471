/*
 * Declares a table of 977 named int identifiers as public static final fields, with no methods and
 * no state that can change. Values start at 0x7f090000 and rise by exactly one per field,
 * following the ASCII order of the field names, and end at 0x7f0903d0, so each value in the table
 * is distinct. Each field is a constant variable, so callers can use these names as switch case
 * labels. The Java compiler also copies the numbers into any class that reads them, so a class
 * compiled against one set of values keeps those numbers until it is recompiled.
 */
package org.yy.cast;

/**
 * All members are static constants, so code reads them through the class name, such as
 * R$id.btn_ok, and needs no instance. The class is final, so no subclass can add entries or shadow
 * them. Because no two fields share a value, any group of these names can appear together as case
 * labels in one switch without a duplicate-label compile error.
 */
public final class R$id {
  /**
   * First entry and base of the range. 0x7f090000 is 2131296256 in decimal, which is how it
   * appears when the int is printed. The offset of any later field from this base equals its
   * zero-based position in the list. For example, Translate at 0x7f09000a is entry 10, the
   * eleventh name. To find the field for a printed value, subtract 2131296256 and count that many
   * entries down from here.
   */
  public static final int ALT = 0x7f090000;

  /**
   * Under ASCII order, names that begin with an uppercase letter sort before every lowercase name.
   * That is why ALT, CTRL, FUNCTION and the other capitalised names hold offsets 0 through 10,
   * ahead of action0.
   */
  public static final int CTRL = 0x7f090001;

  public static final int FUNCTION = 0x7f090002;

  /**
   * FixedBehind follows FUNCTION because the order compares character codes and does not ignore
   * case. At the second character, U is 0x55 and i is 0x69. The smaller code wins, so FUNCTION
   * gets 0x7f090002 and FixedBehind gets 0x7f090003.
   */
  public static final int FixedBehind = 0x7f090003;

  public static final int FixedFront = 0x7f090004;

  public static final int META = 0x7f090005;

  /**
   * MatchLayout comes after META for the same reason. At the second character, E (0x45) is below a
   * (0x61), so META has offset 5 and MatchLayout has offset 6.
   */
  public static final int MatchLayout = 0x7f090006;

  public static final int SHIFT = 0x7f090007;

  public static final int SYM = 0x7f090008;

  public static final int Scale = 0x7f090009;

  /**
   * Translate closes the run of capitalised names at offset 10, and action0 takes offset 11
   * (0x7f09000b). The sorted, one-step layout ties every value to the count of names before it, so
   * a new capitalised name would shift action0 and every later field up by one.
   */
  public static final int Translate = 0x7f09000a;

  /**
   * action0 sorts before action_bar because the digit 0 (0x30) is below the underscore (0x5f). The
   * same rule, digits before underscores and underscores before lowercase letters, places names
   * throughout the table.
   */
  public static final int action0 = 0x7f09000b;

  /**
   * This shows the prefix rule: a name that is a whole prefix of another sorts first. So
   * action_bar (0x7f09000c) precedes action_bar_activity_content (0x7f09000d) and the other
   * action_bar_ names after it.
   */
  public static final int action_bar = 0x7f09000c;

  public static final int action_bar_activity_content = 0x7f09000d;

  public static final int action_bar_container = 0x7f09000e;

  public static final int action_bar_root = 0x7f09000f;

  public static final int action_bar_spinner = 0x7f090010;

  public static final int action_bar_subtitle = 0x7f090011;

  public static final int action_bar_title = 0x7f090012;

  public static final int action_container = 0x7f090013;

  public static final int action_context_bar = 0x7f090014;

  public static final int action_divider = 0x7f090015;

  public static final int action_image = 0x7f090016;

  public static final int action_menu_divider = 0x7f090017;

  public static final int action_menu_presenter = 0x7f090018;

  public static final int action_mode_bar = 0x7f090019;

  public static final int action_mode_bar_stub = 0x7f09001a;

  public static final int action_mode_close_button = 0x7f09001b;

  public static final int action_text = 0x7f09001c;

  /**
   * actions comes after every action_ name. After the shared prefix, s (0x73) is larger than the
   * underscore (0x5f), so actions lands at offset 29 (0x7f09001d).
   */
  public static final int actions = 0x7f09001d;

  public static final int activity_chooser_view_content = 0x7f09001e;

  public static final int activity_video_player = 0x7f09001f;

  public static final int ad_container = 0x7f090020;

  public static final int ad_mark_complete = 0x7f090021;

  public static final int ad_mark_group = 0x7f090022;

  public static final int ad_mark_undo = 0x7f090023;

  /**
   * add sits at 0x7f090024, offset 36, which is 2131296292 in decimal.
   */
  public static final int add = 0x7f090024;

  public static final int alertTitle = 0x7f090025;

  public static final int all = 0x7f090026;

  public static final int always = 0x7f090027;

  public static final int anchor_bottom = 0x7f090028;

  public static final int anchor_top = 0x7f090029;

  public static final int arrow_down = 0x7f09002a;

  public static final int arrow_up = 0x7f09002b;

  public static final int asv_app_install_status = 0x7f09002c;

  public static final int async = 0x7f09002d;

  public static final int auto = 0x7f09002e;

  public static final int back_btn = 0x7f09002f;

  public static final int bannerContainer = 0x7f090030;

  public static final int bannerDefaultImage = 0x7f090031;

  public static final int bannerTitle = 0x7f090032;

  public static final int bannerViewPager = 0x7f090033;

  public static final int barrier = 0x7f090034;

  public static final int beginning = 0x7f090035;

  public static final int bg_ad_mark = 0x7f090036;

  public static final int bg_bottom = 0x7f090037;

  public static final int bg_bottom_controller = 0x7f090038;

  public static final int bg_center = 0x7f090039;

  public static final int bg_list = 0x7f09003a;

  public static final int bg_right = 0x7f09003b;

  public static final int bg_search = 0x7f09003c;

  public static final int bg_submenu = 0x7f09003d;

  public static final int bg_top = 0x7f09003e;

  public static final int bg_top_controller = 0x7f09003f;

  public static final int bg_video_controller = 0x7f090040;

  public static final int blocking = 0x7f090041;

  public static final int boomHorizontalThrow_1 = 0x7f090042;

  public static final int boomHorizontalThrow_2 = 0x7f090043;

  public static final int boomLine = 0x7f090044;

  public static final int boomParabola_1 = 0x7f090045;

  public static final int boomParabola_2 = 0x7f090046;

  public static final int boomParabola_3 = 0x7f090047;

  public static final int boomParabola_4 = 0x7f090048;

  public static final int boomRandom = 0x7f090049;

  /**
   * bottom (0x7f09004a, offset 74) is a prefix of every bottom_ name, so it comes before
   * bottom_dialog_list_item_img. The bottom_ entries then follow in ASCII order of their suffixes.
   */
  public static final int bottom = 0x7f09004a;

  public static final int bottom_dialog_list_item_img = 0x7f09004b;

  public static final int bottom_dialog_list_item_mark = 0x7f09004c;

  /**
   * bottom_dialog_list_item_mark (0x7f09004c) comes just before this longer name (0x7f09004d)
   * because it is a prefix of it. Both come before bottom_dialog_list_item_point, since m (0x6d)
   * is below p (0x70).
   */
  public static final int bottom_dialog_list_item_mark_view_stub = 0x7f09004d;

  public static final int bottom_dialog_list_item_point = 0x7f09004e;

  public static final int bottom_dialog_list_item_title = 0x7f09004f;

  public static final int bottom_sheet_button_container = 0x7f090050;

  public static final int bottom_sheet_close_button = 0x7f090051;

  public static final int bottom_sheet_first_linear_layout = 0x7f090052;

  public static final int bottom_sheet_second_linear_layout = 0x7f090053;

  public static final int box = 0x7f090054;

  /**
   * bt, bt_add_qq and bt_push_to_play all sort before btn. The underscore after bt (0x5f) is
   * smaller than n (0x6e). So bt takes offset 85 (0x7f090055) and btn only reaches offset 88
   * (0x7f090058).
   */
  public static final int bt = 0x7f090055;

  public static final int bt_add_qq = 0x7f090056;

  public static final int bt_push_to_play = 0x7f090057;

  /**
   * btn is a prefix of every btn_ name, so it precedes them all. btn is offset 88 and btn_again is
   * offset 89 (0x7f090059).
   */
  public static final int btn = 0x7f090058;

  public static final int btn_again = 0x7f090059;

  public static final int btn_cancel = 0x7f09005a;

  public static final int btn_cast = 0x7f09005b;

  public static final int btn_clear = 0x7f09005c;

  public static final int btn_complete = 0x7f09005d;

  public static final int btn_fb = 0x7f09005e;

  public static final int btn_left = 0x7f09005f;

  public static final int btn_logout = 0x7f090060;

  public static final int btn_next = 0x7f090061;

  public static final int btn_ok = 0x7f090062;

  public static final int btn_pause_or_resume = 0x7f090063;

  public static final int btn_refresh = 0x7f090064;

  public static final int btn_remote = 0x7f090065;

  public static final int btn_right = 0x7f090066;

  public static final int btn_send_code = 0x7f090067;

  public static final int btn_set = 0x7f090068;

  public static final int btn_setting = 0x7f090069;

  public static final int btn_sources = 0x7f09006a;

  public static final int btn_wechat_login = 0x7f09006b;

  public static final int btn_whitelist = 0x7f09006c;

  /**
   * button follows the whole btn_ block because its second letter u (0x75) is above t (0x74).
   * button is 0x7f09006d (offset 109), and buttonPanel follows at 0x7f09006e since button is its
   * prefix.
   */
  public static final int button = 0x7f09006d;

  public static final int buttonPanel = 0x7f09006e;

  /**
   * buttonPlaceAlignment_ names come before buttonPlace_ names because A (0x41) is below the
   * underscore (0x5f). Within the group, bl (0x7f09006f) comes before bottom (0x7f090070) because
   * l (0x6c) is below o (0x6f).
   */
  public static final int buttonPlaceAlignment_bl = 0x7f09006f;

  public static final int buttonPlaceAlignment_bottom = 0x7f090070;

  public static final int buttonPlaceAlignment_br = 0x7f090071;

  public static final int buttonPlaceAlignment_center = 0x7f090072;

  public static final int buttonPlaceAlignment_left = 0x7f090073;

  public static final int buttonPlaceAlignment_right = 0x7f090074;

  public static final int buttonPlaceAlignment_tl = 0x7f090075;

  public static final int buttonPlaceAlignment_top = 0x7f090076;

  public static final int buttonPlaceAlignment_tr = 0x7f090077;

  /**
   * Once the Alignment names end, buttonPlace_custom takes 0x7f090078. It leads the ham entries
   * because c (0x63) is below h (0x68). ham_1 through ham_6 then fill 0x7f090079 to 0x7f09007e,
   * one per digit.
   */
  public static final int buttonPlace_custom = 0x7f090078;

  public static final int buttonPlace_ham_1 = 0x7f090079;

  public static final int buttonPlace_ham_2 = 0x7f09007a;

  public static final int buttonPlace_ham_3 = 0x7f09007b;

  public static final int buttonPlace_ham_4 = 0x7f09007c;

  public static final int buttonPlace_ham_5 = 0x7f09007d;

  public static final int buttonPlace_ham_6 = 0x7f09007e;

  /**
   * horizontal follows ham_6 because, in the suffix, o is above a at the second character. The sc_
   * names come next because s is above h.
   */
  public static final int buttonPlace_horizontal = 0x7f09007f;

  /**
   * The sc_ entries sort character by character: sc_1, then sc_2_1 and sc_2_2, and on up to
   * sc_9_3. sc_1 comes before sc_2_1 because 1 is below 2 at the first differing character. There
   * are 35 entries: 1, 2, 4, 2, 4, 6, 6, 7 and 3 for the leading digits one through nine. They
   * fill 0x7f090080 through 0x7f0900a2.
   */
  public static final int buttonPlace_sc_1 = 0x7f090080;

  public static final int buttonPlace_sc_2_1 = 0x7f090081;

  public static final int buttonPlace_sc_2_2 = 0x7f090082;

  public static final int buttonPlace_sc_3_1 = 0x7f090083;

  public static final int buttonPlace_sc_3_2 = 0x7f090084;

  public static final int buttonPlace_sc_3_3 = 0x7f090085;

  public static final int buttonPlace_sc_3_4 = 0x7f090086;

  public static final int buttonPlace_sc_4_1 = 0x7f090087;

  public static final int buttonPlace_sc_4_2 = 0x7f090088;

  public static final int buttonPlace_sc_5_1 = 0x7f090089;

  public static final int buttonPlace_sc_5_2 = 0x7f09008a;

  public static final int buttonPlace_sc_5_3 = 0x7f09008b;

  public static final int buttonPlace_sc_5_4 = 0x7f09008c;

  public static final int buttonPlace_sc_6_1 = 0x7f09008d;

  public static final int buttonPlace_sc_6_2 = 0x7f09008e;

  public static final int buttonPlace_sc_6_3 = 0x7f09008f;

  public static final int buttonPlace_sc_6_4 = 0x7f090090;

  public static final int buttonPlace_sc_6_5 = 0x7f090091;

  public static final int buttonPlace_sc_6_6 = 0x7f090092;

  public static final int buttonPlace_sc_7_1 = 0x7f090093;

  public static final int buttonPlace_sc_7_2 = 0x7f090094;

  public static final int buttonPlace_sc_7_3 = 0x7f090095;

  public static final int buttonPlace_sc_7_4 = 0x7f090096;

  public static final int buttonPlace_sc_7_5 = 0x7f090097;

  public static final int buttonPlace_sc_7_6 = 0x7f090098;

  public static final int buttonPlace_sc_8_1 = 0x7f090099;

  public static final int buttonPlace_sc_8_2 = 0x7f09009a;

  public static final int buttonPlace_sc_8_3 = 0x7f09009b;

  public static final int buttonPlace_sc_8_4 = 0x7f09009c;

  public static final int buttonPlace_sc_8_5 = 0x7f09009d;

  public static final int buttonPlace_sc_8_6 = 0x7f09009e;

  public static final int buttonPlace_sc_8_7 = 0x7f09009f;

  public static final int buttonPlace_sc_9_1 = 0x7f0900a0;

  public static final int buttonPlace_sc_9_2 = 0x7f0900a1;

  public static final int buttonPlace_sc_9_3 = 0x7f0900a2;

  /**
   * buttonPlace_vertical takes offset 163 (0x7f0900a3) and ends the buttonPlace_ group. v sorts
   * after s, so it comes right after sc_9_3 at offset 162.
   */
  public static final int buttonPlace_vertical = 0x7f0900a3;

  /**
   * cancel (offset 164) is a prefix of cancel_action and cancel_tv, so it comes first. The two
   * longer names then order by a against t.
   */
  public static final int cancel = 0x7f0900a4;

  public static final int cancel_action = 0x7f0900a5;

  public static final int cancel_tv = 0x7f0900a6;

  public static final int cardView = 0x7f0900a7;

  public static final int cast_btn = 0x7f0900a8;

  public static final int cast_text = 0x7f0900a9;

  public static final int cast_title = 0x7f0900aa;

  public static final int catalog = 0x7f0900ab;

  /**
   * cb_exo, cb_ijk and cb_system follow the order of e, i and s. They hold offsets 172, 173 and
   * 174 (0x7f0900ac to 0x7f0900ae).
   */
  public static final int cb_exo = 0x7f0900ac;

  public static final int cb_ijk = 0x7f0900ad;

  public static final int cb_system = 0x7f0900ae;

  public static final int center = 0x7f0900af;

  public static final int center_container = 0x7f0900b0;

  public static final int center_crop = 0x7f0900b1;

  public static final int center_horizontal = 0x7f0900b2;

  public static final int center_inside = 0x7f0900b3;

  public static final int center_vertical = 0x7f0900b4;

  public static final int chains = 0x7f0900b5;

  public static final int channel_more = 0x7f0900b6;

  public static final int channel_name = 0x7f0900b7;

  public static final int checkbox = 0x7f0900b8;

  public static final int chevron = 0x7f0900b9;

  public static final int chronometer = 0x7f0900ba;

  public static final int circleIndicator = 0x7f0900bb;

  public static final int circle_bg = 0x7f0900bc;

  public static final int clear = 0x7f0900bd;

  public static final int clear_icon = 0x7f0900be;

  public static final int clip_horizontal = 0x7f0900bf;

  public static final int clip_vertical = 0x7f0900c0;

  public static final int collapseActionView = 0x7f0900c1;

  public static final int confirm_tv = 0x7f0900c2;

  public static final int connect_icon = 0x7f0900c3;

  public static final int container = 0x7f0900c4;

  public static final int container_cast = 0x7f0900c5;

  public static final int container_content = 0x7f0900c6;

  public static final int container_control = 0x7f0900c7;

  public static final int container_progress = 0x7f0900c8;

  public static final int content = 0x7f0900c9;

  public static final int contentPanel = 0x7f0900ca;

  public static final int contentWrap = 0x7f0900cb;

  public static final int coordinator = 0x7f0900cc;

  public static final int cover_player_controller_image_view_back_icon = 0x7f0900cd;

  public static final int cover_player_controller_image_view_play_state = 0x7f0900ce;

  public static final int cover_player_controller_seek_bar = 0x7f0900cf;

  public static final int cover_player_controller_text_speed = 0x7f0900d0;

  public static final int cover_player_controller_text_view_curr_time = 0x7f0900d1;

  public static final int cover_player_controller_text_view_total_time = 0x7f0900d2;

  public static final int cover_player_controller_text_view_video_title = 0x7f0900d3;

  public static final int custom = 0x7f0900d4;

  public static final int customPanel = 0x7f0900d5;

  public static final int dash_line = 0x7f0900d6;

  /**
   * decode_exo, decode_ijk, decode_outer and decode_sys fill 0x7f0900d7 to 0x7f0900da in the
   * alphabetical order of their suffixes.
   */
  public static final int decode_exo = 0x7f0900d7;

  public static final int decode_ijk = 0x7f0900d8;

  public static final int decode_outer = 0x7f0900d9;

  public static final int decode_sys = 0x7f0900da;

  public static final int decor_content_parent = 0x7f0900db;

  public static final int default_activity_button = 0x7f0900dc;

  public static final int delete = 0x7f0900dd;

  public static final int des = 0x7f0900de;

  public static final int design_bottom_sheet = 0x7f0900df;

  public static final int design_menu_item_action_area = 0x7f0900e0;

  public static final int design_menu_item_action_area_stub = 0x7f0900e1;

  public static final int design_menu_item_text = 0x7f0900e2;

  public static final int design_navigation_view = 0x7f0900e3;

  public static final int device_name = 0x7f0900e4;

  public static final int device_search = 0x7f0900e5;

  public static final int dialog = 0x7f0900e6;

  public static final int dialog_wrapper = 0x7f0900e7;

  public static final int dimensions = 0x7f0900e8;

  public static final int direct = 0x7f0900e9;

  public static final int disableHome = 0x7f0900ea;

  public static final int disposable = 0x7f0900eb;

  /**
   * divider (0x7f0900ec) is a prefix of divider_0, so it comes first. divider_0 and divider_1 then
   * come before divider_box, because digits (0x30 to 0x39) sort below lowercase letters (0x61 to
   * 0x7a).
   */
  public static final int divider = 0x7f0900ec;

  public static final int divider_0 = 0x7f0900ed;

  public static final int divider_1 = 0x7f0900ee;

  public static final int divider_box = 0x7f0900ef;

  public static final int divider_end = 0x7f0900f0;

  public static final int divider_mian = 0x7f0900f1;

  public static final int divider_phone = 0x7f0900f2;

  public static final int divider_tt = 0x7f0900f3;

  /**
   * divier_search follows divider_tt (0x7f0900f3) and takes 0x7f0900f4. At the fifth character, e
   * (0x65) is above d (0x64), which puts it after the whole divider_ block.
   */
  public static final int divier_search = 0x7f0900f4;

  public static final int edit = 0x7f0900f5;

  public static final int edit_address = 0x7f0900f6;

  public static final int edit_bitrate = 0x7f0900f7;

  public static final int edit_framerate = 0x7f0900f8;

  public static final int edit_input = 0x7f0900f9;

  public static final int edit_name = 0x7f0900fa;

  public static final int edit_query = 0x7f0900fb;

  public static final int edit_submit = 0x7f0900fc;

  public static final int edittext = 0x7f0900fd;

  public static final int empty_view_button = 0x7f0900fe;

  public static final int empty_view_detail = 0x7f0900ff;

  /**
   * empty_view_loading at 0x7f090100 is the first value past a low byte of 0xff. empty_view_detail
   * just before it is 0x7f0900ff, offset 255, so this is offset 256, decimal 2131296512. The carry
   * is plain addition, and the table does not treat the bytes separately.
   */
  public static final int empty_view_loading = 0x7f090100;

  public static final int empty_view_title = 0x7f090101;

  /**
   * end is a prefix of end_padder, so it comes first, at 0x7f090102. end_padder (0x7f090103) then
   * comes before enterAlways because, at the third character, d is below t.
   */
  public static final int end = 0x7f090102;

  public static final int end_padder = 0x7f090103;

  /**
   * enterAlways (0x7f090104) is a prefix of this name, so it is followed directly by
   * enterAlwaysCollapsed at 0x7f090105.
   */
  public static final int enterAlways = 0x7f090104;

  public static final int enterAlwaysCollapsed = 0x7f090105;

  public static final int et_code = 0x7f090106;

  public static final int et_comment = 0x7f090107;

  public static final int et_name = 0x7f090108;

  public static final int et_phone = 0x7f090109;

  public static final int et_plugin_name = 0x7f09010a;

  public static final int et_plugin_url = 0x7f09010b;

  public static final int et_video_location = 0x7f09010c;

  public static final int et_video_name = 0x7f09010d;

  public static final int et_video_year = 0x7f09010e;

  public static final int exitUntilCollapsed = 0x7f09010f;

  public static final int expand_activities_button = 0x7f090110;

  public static final int expanded_menu = 0x7f090111;

  /**
   * fill is a prefix of the names after it, so it comes first, at 0x7f090112. fill_horizontal and
   * fill_vertical then come before filled (0x7f090115), because the underscore (0x5f) is below e
   * (0x65).
   */
  public static final int fill = 0x7f090112;

  public static final int fill_horizontal = 0x7f090113;

  public static final int fill_vertical = 0x7f090114;

  public static final int filled = 0x7f090115;

  public static final int first_top = 0x7f090116;

  public static final int fit_center = 0x7f090117;

  public static final int fit_end = 0x7f090118;

  public static final int fit_start = 0x7f090119;

  public static final int fit_xy = 0x7f09011a;

  public static final int fixed = 0x7f09011b;

  public static final int forever = 0x7f09011c;

  public static final int forward_btn = 0x7f09011d;

  public static final int fragment_app = 0x7f09011e;

  public static final int ghost_view = 0x7f09011f;

  public static final int gone = 0x7f090120;

  public static final int grid_item_image = 0x7f090121;

  public static final int grid_item_subscript = 0x7f090122;

  public static final int grid_item_title = 0x7f090123;

  public static final int group_divider = 0x7f090124;

  public static final int group_empty = 0x7f090125;

  public static final int group_list_item_accessoryView = 0x7f090126;

  public static final int group_list_item_detailTextView = 0x7f090127;

  public static final int group_list_item_imageView = 0x7f090128;

  public static final int group_list_item_space = 0x7f090129;

  public static final int group_list_item_textContainer = 0x7f09012a;

  public static final int group_list_item_textView = 0x7f09012b;

  public static final int group_list_item_tips_dot = 0x7f09012c;

  public static final int group_list_item_tips_new = 0x7f09012d;

  public static final int group_list_section_header_textView = 0x7f09012e;

  public static final int gv_images = 0x7f09012f;

  public static final int ham = 0x7f090130;

  public static final int history_title = 0x7f090131;

  public static final int home = 0x7f090132;

  /**
   * homeAsUp follows home at 0x7f090133, one above home's 0x7f090132, because home is its prefix.
   */
  public static final int homeAsUp = 0x7f090133;

  public static final int horizontal = 0x7f090134;

  public static final int ib_close = 0x7f090135;

  public static final int ib_media_back = 0x7f090136;

  public static final int ib_media_forward = 0x7f090137;

  public static final int ib_media_quit = 0x7f090138;

  public static final int ib_media_state = 0x7f090139;

  public static final int ib_next = 0x7f09013a;

  public static final int ib_play_or_pause = 0x7f09013b;

  public static final int ib_pre = 0x7f09013c;

  public static final int ic_about = 0x7f09013d;

  public static final int ic_auto_cast = 0x7f09013e;

  public static final int ic_auto_parse = 0x7f09013f;

  public static final int ic_auto_rc = 0x7f090140;

  public static final int ic_codec = 0x7f090141;

  public static final int ic_fav_upload = 0x7f090142;

  public static final int ic_fb = 0x7f090143;

  public static final int ic_feedback = 0x7f090144;

  public static final int ic_link = 0x7f090145;

  public static final int ic_mirror = 0x7f090146;

  public static final int ic_plugin = 0x7f090147;

  public static final int ic_rate = 0x7f090148;

  public static final int ic_rc = 0x7f090149;

  public static final int ic_rc_switch = 0x7f09014a;

  public static final int ic_search = 0x7f09014b;

  public static final int ic_search_js = 0x7f09014c;

  public static final int ic_settings = 0x7f09014d;

  public static final int ic_share = 0x7f09014e;

  public static final int ic_web_load = 0x7f09014f;

  public static final int ic_white = 0x7f090150;

  public static final int icon = 0x7f090151;

  public static final int icon_group = 0x7f090152;

  public static final int ifRoom = 0x7f090153;

  public static final int image = 0x7f090154;

  public static final int imageview = 0x7f090155;

  /**
   * img (0x7f090156) is followed by img_0 through img_5 at 0x7f090157 to 0x7f09015c, and then by
   * img_cast at 0x7f09015d. The digits sort below every lowercase letter.
   */
  public static final int img = 0x7f090156;

  public static final int img_0 = 0x7f090157;

  public static final int img_1 = 0x7f090158;

  public static final int img_2 = 0x7f090159;

  public static final int img_3 = 0x7f09015a;

  public static final int img_4 = 0x7f09015b;

  public static final int img_5 = 0x7f09015c;

  public static final int img_cast = 0x7f09015d;

  public static final int img_delete = 0x7f09015e;

  public static final int img_empty = 0x7f09015f;

  public static final int img_host_icon = 0x7f090160;

  public static final int img_icon = 0x7f090161;

  public static final int img_select = 0x7f090162;

  public static final int img_status = 0x7f090163;

  public static final int img_web_icon = 0x7f090164;

  /**
   * The in-prefixed names order by the full string, not by family. inBack, inBounce, inCirc,
   * inCubic, inElastic and inExpo come first, since B, C and E are low capitals. The inOut names
   * follow, then inQuad, because O (0x4f) is below Q (0x51). inSine ends the run.
   */
  public static final int inBack = 0x7f090165;

  public static final int inBounce = 0x7f090166;

  public static final int inCirc = 0x7f090167;

  public static final int inCubic = 0x7f090168;

  public static final int inElastic = 0x7f090169;

  public static final int inExpo = 0x7f09016a;

  public static final int inOutBack = 0x7f09016b;

  public static final int inOutBounce = 0x7f09016c;

  public static final int inOutCirc = 0x7f09016d;

  public static final int inOutCubic = 0x7f09016e;

  public static final int inOutElastic = 0x7f09016f;

  public static final int inOutExpo = 0x7f090170;

  public static final int inOutQuad = 0x7f090171;

  public static final int inOutQuart = 0x7f090172;

  public static final int inOutQuint = 0x7f090173;

  public static final int inOutSine = 0x7f090174;

  public static final int inQuad = 0x7f090175;

  public static final int inQuart = 0x7f090176;

  public static final int inQuint = 0x7f090177;

  public static final int inSine = 0x7f090178;

  /**
   * incompressible comes after inSine because a lowercase c (0x63) is above every uppercase
   * letter. That puts it at 0x7f090179, after the whole run of in-plus-capital names that starts
   * at 0x7f090165.
   */
  public static final int incompressible = 0x7f090179;

  public static final int indicatorInside = 0x7f09017a;

  public static final int indicator_container = 0x7f09017b;

  public static final int info = 0x7f09017c;

  public static final int invisible = 0x7f09017d;

  public static final int italic = 0x7f09017e;

  public static final int item_count = 0x7f09017f;

  public static final int item_image = 0x7f090180;

  public static final int item_text = 0x7f090181;

  public static final int item_touch_helper_previous_elevation = 0x7f090182;

  /**
   * iv takes offset 387 (0x7f090183) and comes before all 54 iv_ names, which fill 0x7f090184
   * through 0x7f0901b9. Among the app entries, iv_app comes before iv_app_icon, iv_app_install and
   * iv_app_item_icon, in that order, because c, n and t rise.
   */
  public static final int iv = 0x7f090183;

  public static final int iv_add = 0x7f090184;

  public static final int iv_app = 0x7f090185;

  public static final int iv_app_icon = 0x7f090186;

  public static final int iv_app_install = 0x7f090187;

  public static final int iv_app_item_icon = 0x7f090188;

  public static final int iv_arrow = 0x7f090189;

  public static final int iv_avatar = 0x7f09018a;

  public static final int iv_back = 0x7f09018b;

  public static final int iv_box_more = 0x7f09018c;

  public static final int iv_cast = 0x7f09018d;

  public static final int iv_clear = 0x7f09018e;

  public static final int iv_close = 0x7f09018f;

  public static final int iv_code = 0x7f090190;

  public static final int iv_content_avatar = 0x7f090191;

  public static final int iv_content_other = 0x7f090192;

  public static final int iv_content_second = 0x7f090193;

  public static final int iv_cover = 0x7f090194;

  public static final int iv_decode = 0x7f090195;

  public static final int iv_delete = 0x7f090196;

  public static final int iv_detail_back = 0x7f090197;

  public static final int iv_dianzan = 0x7f090198;

  public static final int iv_download = 0x7f090199;

  public static final int iv_icon = 0x7f09019a;

  public static final int iv_img = 0x7f09019b;

  public static final int iv_local_audio = 0x7f09019c;

  public static final int iv_local_pic = 0x7f09019d;

  public static final int iv_local_video = 0x7f09019e;

  public static final int iv_main_protocol_more = 0x7f09019f;

  public static final int iv_mirror = 0x7f0901a0;

  public static final int iv_mirror_state = 0x7f0901a1;

  public static final int iv_music_album = 0x7f0901a2;

  public static final int iv_music_album_bg = 0x7f0901a3;

  public static final int iv_next = 0x7f0901a4;

  public static final int iv_paste = 0x7f0901a5;

  public static final int iv_phone = 0x7f0901a6;

  public static final int iv_pic = 0x7f0901a7;

  public static final int iv_play = 0x7f0901a8;

  public static final int iv_post = 0x7f0901a9;

  public static final int iv_poster = 0x7f0901aa;

  public static final int iv_pre = 0x7f0901ab;

  public static final int iv_privacy_back = 0x7f0901ac;

  public static final int iv_progress = 0x7f0901ad;

  public static final int iv_quit = 0x7f0901ae;

  public static final int iv_rate = 0x7f0901af;

  public static final int iv_rc = 0x7f0901b0;

  public static final int iv_refresh = 0x7f0901b1;

  public static final int iv_replace = 0x7f0901b2;

  public static final int iv_search = 0x7f0901b3;

  public static final int iv_share = 0x7f0901b4;

  public static final int iv_status = 0x7f0901b5;

  public static final int iv_tt = 0x7f0901b6;

  public static final int iv_user_head = 0x7f0901b7;

  public static final int iv_vip_choice = 0x7f0901b8;

  public static final int iv_wechat = 0x7f0901b9;

  public static final int keygroup_1 = 0x7f0901ba;

  public static final int labeled = 0x7f0901bb;

  public static final int largeLabel = 0x7f0901bc;

  public static final int layout = 0x7f0901bd;

  /**
   * layoutActions sits between layout (0x7f0901bd) and layout_ad_container (0x7f0901bf). layout is
   * its prefix, and A (0x41) is below the underscore (0x5f).
   */
  public static final int layoutActions = 0x7f0901be;

  public static final int layout_ad_container = 0x7f0901bf;

  public static final int layout_app_install = 0x7f0901c0;

  public static final int layout_auto = 0x7f0901c1;

  public static final int layout_avatar = 0x7f0901c2;

  public static final int layout_box = 0x7f0901c3;

  public static final int layout_cast = 0x7f0901c4;

  public static final int layout_check = 0x7f0901c5;

  public static final int layout_connect = 0x7f0901c6;

  public static final int layout_container = 0x7f0901c7;

  public static final int layout_content = 0x7f0901c8;

  public static final int layout_content_view = 0x7f0901c9;

  public static final int layout_device_title = 0x7f0901ca;

  public static final int layout_empty = 0x7f0901cb;

  public static final int layout_error = 0x7f0901cc;

  public static final int layout_extra = 0x7f0901cd;

  public static final int layout_item = 0x7f0901ce;

  public static final int layout_loading = 0x7f0901cf;

  public static final int layout_local_audio = 0x7f0901d0;

  public static final int layout_local_pic = 0x7f0901d1;

  public static final int layout_local_video = 0x7f0901d2;

  public static final int layout_main = 0x7f0901d3;

  public static final int layout_main_protocol = 0x7f0901d4;

  public static final int layout_mirror_state = 0x7f0901d5;

  public static final int layout_nick_name = 0x7f0901d6;

  public static final int layout_paste = 0x7f0901d7;

  public static final int layout_rate = 0x7f0901d8;

  public static final int layout_root = 0x7f0901d9;

  public static final int layout_scan = 0x7f0901da;

  public static final int layout_search = 0x7f0901db;

  public static final int layout_select = 0x7f0901dc;

  public static final int layout_settings = 0x7f0901dd;

  public static final int layout_social_id = 0x7f0901de;

  public static final int layout_tab = 0x7f0901df;

  public static final int layout_text = 0x7f0901e0;

  public static final int layout_tip = 0x7f0901e1;

  public static final int layout_title = 0x7f0901e2;

  public static final int layout_to_about = 0x7f0901e3;

  /**
   * The layout_to_ entries run from layout_to_about through layout_to_web_load in ASCII order of
   * their suffixes. layout_to_rc comes before layout_to_rc_switch, and layout_to_search comes
   * before layout_to_search_js, by the prefix rule.
   */
  public static final int layout_to_auto_cast = 0x7f0901e4;

  public static final int layout_to_auto_parse = 0x7f0901e5;

  public static final int layout_to_auto_rc = 0x7f0901e6;

  public static final int layout_to_codec = 0x7f0901e7;

  public static final int layout_to_download = 0x7f0901e8;

  public static final int layout_to_exo = 0x7f0901e9;

  public static final int layout_to_fav_upload = 0x7f0901ea;

  public static final int layout_to_ijk = 0x7f0901eb;

  public static final int layout_to_link_cast = 0x7f0901ec;

  public static final int layout_to_mirror = 0x7f0901ed;

  public static final int layout_to_plugin = 0x7f0901ee;

  public static final int layout_to_rc = 0x7f0901ef;

  public static final int layout_to_rc_switch = 0x7f0901f0;

  public static final int layout_to_search = 0x7f0901f1;

  public static final int layout_to_search_js = 0x7f0901f2;

  public static final int layout_to_share = 0x7f0901f3;

  public static final int layout_to_support = 0x7f0901f4;

  public static final int layout_to_system = 0x7f0901f5;

  public static final int layout_to_system_js_open = 0x7f0901f6;

  public static final int layout_to_web_load = 0x7f0901f7;

  public static final int layout_top = 0x7f0901f8;

  public static final int layout_tt = 0x7f0901f9;

  public static final int left = 0x7f0901fa;

  public static final int left_center = 0x7f0901fb;

  public static final int line = 0x7f0901fc;

  /**
   * line1 (0x7f0901fd) and line3 (0x7f0901fe) are adjacent values because the table has no line2.
   * linear (0x7f0901ff) follows them, since digits sort before letters.
   */
  public static final int line1 = 0x7f0901fd;

  public static final int line3 = 0x7f0901fe;

  public static final int linear = 0x7f0901ff;

  /**
   * linearLayout at 0x7f090200 is offset 512, decimal 2131296768, the second place where the low
   * byte wraps. linear just before it is 0x7f0901ff.
   */
  public static final int linearLayout = 0x7f090200;

  /**
   * listMode (0x7f090201) comes before list_item (0x7f090202), because M (0x4d) is below the
   * underscore. listview (0x7f090203) follows, because the underscore is below v.
   */
  public static final int listMode = 0x7f090201;

  public static final int list_item = 0x7f090202;

  public static final int listview = 0x7f090203;

  public static final int ll_download = 0x7f090204;

  public static final int ll_error = 0x7f090205;

  public static final int ll_essence_item_container = 0x7f090206;

  public static final int loading = 0x7f090207;

  public static final int logo_container = 0x7f090208;

  public static final int lv_local_gallery = 0x7f090209;

  public static final int lv_local_music = 0x7f09020a;

  public static final int magic_indicator = 0x7f09020b;

  public static final int masked = 0x7f09020c;

  public static final int matrix = 0x7f09020d;

  public static final int me = 0x7f09020e;

  public static final int media_actions = 0x7f09020f;

  public static final int message = 0x7f090210;

  public static final int message_tv = 0x7f090211;

  public static final int middle = 0x7f090212;

  public static final int mini = 0x7f090213;

  public static final int mini_content_protection = 0x7f090214;

  public static final int mtrl_child_content_container = 0x7f090215;

  public static final int mtrl_internal_children_alpha_tag = 0x7f090216;

  public static final int multiply = 0x7f090217;

  public static final int music_name = 0x7f090218;

  public static final int music_songer = 0x7f090219;

  public static final int navigation_header_container = 0x7f09021a;

  public static final int never = 0x7f09021b;

  public static final int next_btn = 0x7f09021c;

  public static final int nofiles_icon = 0x7f09021d;

  public static final int none = 0x7f09021e;

  public static final int normal = 0x7f09021f;

  public static final int notification_background = 0x7f090220;

  public static final int notification_main_column = 0x7f090221;

  public static final int notification_main_column_container = 0x7f090222;

  public static final int numIndicator = 0x7f090223;

  public static final int numIndicatorInside = 0x7f090224;

  public static final int orderDefault = 0x7f090225;

  public static final int orderRandom = 0x7f090226;

  public static final int orderReverse = 0x7f090227;

  public static final int outBack = 0x7f090228;

  public static final int outBounce = 0x7f090229;

  public static final int outCirc = 0x7f09022a;

  public static final int outCubic = 0x7f09022b;

  public static final int outElastic = 0x7f09022c;

  public static final int outExpo = 0x7f09022d;

  public static final int outQuad = 0x7f09022e;

  public static final int outQuart = 0x7f09022f;

  public static final int outQuint = 0x7f090230;

  public static final int outSine = 0x7f090231;

  /**
   * outline at 0x7f090232 follows outSine (0x7f090231), because l (0x6c) is above S (0x53). The
   * capitalised out names fill 0x7f090228 through 0x7f090231.
   */
  public static final int outline = 0x7f090232;

  public static final int packed = 0x7f090233;

  public static final int parallax = 0x7f090234;

  public static final int parent = 0x7f090235;

  public static final int parentPanel = 0x7f090236;

  public static final int parent_matrix = 0x7f090237;

  public static final int pb = 0x7f090238;

  public static final int percent = 0x7f090239;

  public static final int permission_list = 0x7f09023a;

  public static final int picture_viewpager = 0x7f09023b;

  public static final int piecePlace_custom = 0x7f09023c;

  /**
   * piecePlace_dot_ uses the same 35 suffixes as buttonPlace_sc_, from 1 through 9_3. They fill
   * 0x7f09023d to 0x7f09025f, so an entry here and its sc_ match are the same distance from the
   * start of their blocks.
   */
  public static final int piecePlace_dot_1 = 0x7f09023d;

  public static final int piecePlace_dot_2_1 = 0x7f09023e;

  public static final int piecePlace_dot_2_2 = 0x7f09023f;

  public static final int piecePlace_dot_3_1 = 0x7f090240;

  public static final int piecePlace_dot_3_2 = 0x7f090241;

  public static final int piecePlace_dot_3_3 = 0x7f090242;

  public static final int piecePlace_dot_3_4 = 0x7f090243;

  public static final int piecePlace_dot_4_1 = 0x7f090244;

  public static final int piecePlace_dot_4_2 = 0x7f090245;

  public static final int piecePlace_dot_5_1 = 0x7f090246;

  public static final int piecePlace_dot_5_2 = 0x7f090247;

  public static final int piecePlace_dot_5_3 = 0x7f090248;

  public static final int piecePlace_dot_5_4 = 0x7f090249;

  public static final int piecePlace_dot_6_1 = 0x7f09024a;

  public static final int piecePlace_dot_6_2 = 0x7f09024b;

  public static final int piecePlace_dot_6_3 = 0x7f09024c;

  public static final int piecePlace_dot_6_4 = 0x7f09024d;

  public static final int piecePlace_dot_6_5 = 0x7f09024e;

  public static final int piecePlace_dot_6_6 = 0x7f09024f;

  public static final int piecePlace_dot_7_1 = 0x7f090250;

  public static final int piecePlace_dot_7_2 = 0x7f090251;

  public static final int piecePlace_dot_7_3 = 0x7f090252;

  public static final int piecePlace_dot_7_4 = 0x7f090253;

  public static final int piecePlace_dot_7_5 = 0x7f090254;

  public static final int piecePlace_dot_7_6 = 0x7f090255;

  public static final int piecePlace_dot_8_1 = 0x7f090256;

  public static final int piecePlace_dot_8_2 = 0x7f090257;

  public static final int piecePlace_dot_8_3 = 0x7f090258;

  public static final int piecePlace_dot_8_4 = 0x7f090259;

  public static final int piecePlace_dot_8_5 = 0x7f09025a;

  public static final int piecePlace_dot_8_6 = 0x7f09025b;

  public static final int piecePlace_dot_8_7 = 0x7f09025c;

  public static final int piecePlace_dot_9_1 = 0x7f09025d;

  public static final int piecePlace_dot_9_2 = 0x7f09025e;

  public static final int piecePlace_dot_9_3 = 0x7f09025f;

  /**
   * piecePlace_ham_1 through piecePlace_ham_6 fill 0x7f090260 to 0x7f090265. piecePlace_share
   * follows at 0x7f090266, because s is above h.
   */
  public static final int piecePlace_ham_1 = 0x7f090260;

  public static final int piecePlace_ham_2 = 0x7f090261;

  public static final int piecePlace_ham_3 = 0x7f090262;

  public static final int piecePlace_ham_4 = 0x7f090263;

  public static final int piecePlace_ham_5 = 0x7f090264;

  public static final int piecePlace_ham_6 = 0x7f090265;

  public static final int piecePlace_share = 0x7f090266;

  public static final int pin = 0x7f090267;

  public static final int privacy = 0x7f090268;

  public static final int privacy_webview = 0x7f090269;

  public static final int pro_percent = 0x7f09026a;

  public static final int progressBar1 = 0x7f09026b;

  public static final int progress_bar = 0x7f09026c;

  public static final int progress_circular = 0x7f09026d;

  public static final int progress_horizontal = 0x7f09026e;

  public static final int qmui_dialog_edit_input = 0x7f09026f;

  public static final int qmui_dialog_edit_right_icon = 0x7f090270;

  public static final int qmui_tab_segment_item_id = 0x7f090271;

  public static final int qmui_topbar_item_left_back = 0x7f090272;

  public static final int qmui_view_can_not_cache_tag = 0x7f090273;

  public static final int qmui_view_offset_helper = 0x7f090274;

  public static final int qmui_window_inset_keyboard_area_consumer = 0x7f090275;

  public static final int radio = 0x7f090276;

  public static final int rating_bar = 0x7f090277;

  public static final int rating_bar_author = 0x7f090278;

  public static final int recommend = 0x7f090279;

  public static final int recommond_title = 0x7f09027a;

  /**
   * recyclerView (0x7f09027b, offset 635) and recyclerview (0x7f09027c) differ only in the case of
   * one letter. Java identifiers are case-sensitive, so these are separate fields with separate
   * values. V (0x56) is below v (0x76), which fixes their order.
   */
  public static final int recyclerView = 0x7f09027b;

  public static final int recyclerview = 0x7f09027c;

  public static final int recyclerview_content = 0x7f09027d;

  public static final int recyclerview_menu = 0x7f09027e;

  public static final int recyclerview_recommand = 0x7f09027f;

  public static final int recyclerview_submenu = 0x7f090280;

  public static final int refreshLayout = 0x7f090281;

  public static final int refresh_btn = 0x7f090282;

  public static final int remote_back = 0x7f090283;

  public static final int remote_downkey = 0x7f090284;

  public static final int remote_homekey = 0x7f090285;

  public static final int remote_leftkey = 0x7f090286;

  public static final int remote_menukey = 0x7f090287;

  /**
   * remote_num_0 through remote_num_9 hold ten consecutive values, 0x7f090288 to 0x7f090291
   * (offsets 648 to 657). For each digit d, the value of remote_num_d equals 0x7f090288 plus d.
   */
  public static final int remote_num_0 = 0x7f090288;

  public static final int remote_num_1 = 0x7f090289;

  public static final int remote_num_2 = 0x7f09028a;

  public static final int remote_num_3 = 0x7f09028b;

  public static final int remote_num_4 = 0x7f09028c;

  public static final int remote_num_5 = 0x7f09028d;

  public static final int remote_num_6 = 0x7f09028e;

  public static final int remote_num_7 = 0x7f09028f;

  public static final int remote_num_8 = 0x7f090290;

  public static final int remote_num_9 = 0x7f090291;

  /**
   * remote_ok (0x7f090292) is a prefix of remote_okkey, so it comes directly before it at one
   * lower value.
   */
  public static final int remote_ok = 0x7f090292;

  public static final int remote_okkey = 0x7f090293;

  public static final int remote_powerkey = 0x7f090294;

  public static final int remote_returnkey = 0x7f090295;

  public static final int remote_rightkey = 0x7f090296;

  public static final int remote_upkey = 0x7f090297;

  public static final int remote_volumedownkey = 0x7f090298;

  public static final int remote_volumeupkey = 0x7f090299;

  public static final int remote_wheel = 0x7f09029a;

  public static final int resultBg = 0x7f09029b;

  public static final int resultLayout = 0x7f09029c;

  public static final int resultTV = 0x7f09029d;

  public static final int resultTitle = 0x7f09029e;

  public static final int right = 0x7f09029f;

  public static final int right_icon = 0x7f0902a0;

  public static final int right_side = 0x7f0902a1;

  public static final int rootView = 0x7f0902a2;

  public static final int root_layout = 0x7f0902a3;

  public static final int rss = 0x7f0902a4;

  public static final int rv_history = 0x7f0902a5;

  public static final int rv_recommond = 0x7f0902a6;

  public static final int rv_suggest = 0x7f0902a7;

  public static final int save_image_matrix = 0x7f0902a8;

  public static final int save_non_transition_alpha = 0x7f0902a9;

  public static final int save_scale_type = 0x7f0902aa;

  public static final int sb_avp = 0x7f0902ab;

  public static final int sb_progress = 0x7f0902ac;

  public static final int sb_sidebar = 0x7f0902ad;

  public static final int scanner_view = 0x7f0902ae;

  public static final int screen = 0x7f0902af;

  public static final int scroll = 0x7f0902b0;

  /**
   * scrollIndicatorDown, scrollIndicatorUp, scrollView, scroll_view and scrollable fill 0x7f0902b1
   * to 0x7f0902b5. The characters after scroll rise as I (0x49), V (0x56), underscore (0x5f) and a
   * (0x61).
   */
  public static final int scrollIndicatorDown = 0x7f0902b1;

  public static final int scrollIndicatorUp = 0x7f0902b2;

  public static final int scrollView = 0x7f0902b3;

  /**
   * scroll_view and scrollView are distinct fields with distinct values, 0x7f0902b4 and
   * 0x7f0902b3. Code that compares against one will not match the other.
   */
  public static final int scroll_view = 0x7f0902b4;

  public static final int scrollable = 0x7f0902b5;

  public static final int search_badge = 0x7f0902b6;

  public static final int search_bar = 0x7f0902b7;

  public static final int search_button = 0x7f0902b8;

  public static final int search_close_btn = 0x7f0902b9;

  public static final int search_edit_frame = 0x7f0902ba;

  public static final int search_go_btn = 0x7f0902bb;

  public static final int search_mag_icon = 0x7f0902bc;

  public static final int search_plate = 0x7f0902bd;

  public static final int search_recommond_layout = 0x7f0902be;

  public static final int search_src_text = 0x7f0902bf;

  public static final int search_type = 0x7f0902c0;

  public static final int search_voice_btn = 0x7f0902c1;

  public static final int searchhistory_layout = 0x7f0902c2;

  public static final int select_dialog_listview = 0x7f0902c3;

  public static final int selected = 0x7f0902c4;

  public static final int selections_btn = 0x7f0902c5;

  public static final int selections_rv = 0x7f0902c6;

  public static final int selections_tv = 0x7f0902c7;

  public static final int shadow = 0x7f0902c8;

  public static final int shortcut = 0x7f0902c9;

  public static final int showCustom = 0x7f0902ca;

  public static final int showHome = 0x7f0902cb;

  public static final int showTitle = 0x7f0902cc;

  public static final int simpleCircle = 0x7f0902cd;

  public static final int smallLabel = 0x7f0902ce;

  public static final int snackbar_action = 0x7f0902cf;

  public static final int snackbar_text = 0x7f0902d0;

  public static final int snap = 0x7f0902d1;

  public static final int snapMargins = 0x7f0902d2;

  public static final int souce_tv = 0x7f0902d3;

  public static final int source_indicator = 0x7f0902d4;

  public static final int spacer = 0x7f0902d5;

  /**
   * The speed entries fill 0x7f0902d6 to 0x7f0902db. The underscore (0x5f) is below x (0x78), so
   * speed_1_2_5x and speed_1_5x come before speed_1x, and speed_2x ends the run.
   */
  public static final int speed_0_5x = 0x7f0902d6;

  public static final int speed_0_7_5x = 0x7f0902d7;

  public static final int speed_1_2_5x = 0x7f0902d8;

  public static final int speed_1_5x = 0x7f0902d9;

  public static final int speed_1x = 0x7f0902da;

  public static final int speed_2x = 0x7f0902db;

  public static final int split_action_bar = 0x7f0902dc;

  public static final int spread = 0x7f0902dd;

  public static final int spread_inside = 0x7f0902de;

  public static final int src_atop = 0x7f0902df;

  public static final int src_in = 0x7f0902e0;

  public static final int src_over = 0x7f0902e1;

  public static final int standard = 0x7f0902e2;

  public static final int start = 0x7f0902e3;

  public static final int status_bar_latest_event_content = 0x7f0902e4;

  public static final int status_btn = 0x7f0902e5;

  public static final int stop_btn = 0x7f0902e6;

  public static final int stretch = 0x7f0902e7;

  public static final int submenu_btn = 0x7f0902e8;

  public static final int submenu_group = 0x7f0902e9;

  public static final int submenuarrow = 0x7f0902ea;

  public static final int submit_area = 0x7f0902eb;

  public static final int switch_source = 0x7f0902ec;

  public static final int switcher = 0x7f0902ed;

  /**
   * tabMode (0x7f0902ee) comes before tablayout (0x7f0902ef), because M (0x4d) is below l (0x6c)
   * at the fourth character.
   */
  public static final int tabMode = 0x7f0902ee;

  public static final int tablayout = 0x7f0902ef;

  public static final int tag_transition_group = 0x7f0902f0;

  public static final int tag_unhandled_key_event_manager = 0x7f0902f1;

  public static final int tag_unhandled_key_listeners = 0x7f0902f2;

  /**
   * text (0x7f0902f3) comes first in its family. text2 follows, because a digit is lowest. Next
   * come the capitalised textInsideCircle through textViewMessage, then text_app_name through
   * text_web after the underscore. The textinput_ and textview_ names come last, because i and v
   * are above the underscore.
   */
  public static final int text = 0x7f0902f3;

  public static final int text2 = 0x7f0902f4;

  public static final int textInsideCircle = 0x7f0902f5;

  public static final int textOutsideCircle = 0x7f0902f6;

  public static final int textSpacerNoButtons = 0x7f0902f7;

  public static final int textSpacerNoTitle = 0x7f0902f8;

  public static final int textStart = 0x7f0902f9;

  public static final int textViewMessage = 0x7f0902fa;

  public static final int text_app_name = 0x7f0902fb;

  public static final int text_app_title = 0x7f0902fc;

  public static final int text_first = 0x7f0902fd;

  public static final int text_input_password_toggle = 0x7f0902fe;

  public static final int text_web = 0x7f0902ff;

  /**
   * textinput_counter at 0x7f090300 is offset 768, decimal 2131297024, the third place where the
   * low byte wraps. text_web just before it is 0x7f0902ff.
   */
  public static final int textinput_counter = 0x7f090300;

  public static final int textinput_error = 0x7f090301;

  public static final int textinput_helper_text = 0x7f090302;

  public static final int textview_des = 0x7f090303;

  public static final int textview_directors = 0x7f090304;

  public static final int textview_from = 0x7f090305;

  public static final int textview_host_title = 0x7f090306;

  public static final int textview_star = 0x7f090307;

  public static final int textview_title = 0x7f090308;

  public static final int textview_update = 0x7f090309;

  public static final int textview_version = 0x7f09030a;

  public static final int textview_web_title = 0x7f09030b;

  public static final int thumbnail = 0x7f09030c;

  public static final int time = 0x7f09030d;

  public static final int time_current = 0x7f09030e;

  public static final int time_progress = 0x7f09030f;

  public static final int time_sep = 0x7f090310;

  public static final int tip = 0x7f090311;

  /**
   * title (0x7f090312) is followed by titleDividerNoCustom and titleView, then title_0 through
   * title_5 at 0x7f090315 to 0x7f09031a, and then title_bar. Capitals come before the underscore,
   * and digits after it come before letters.
   */
  public static final int title = 0x7f090312;

  public static final int titleDividerNoCustom = 0x7f090313;

  public static final int titleView = 0x7f090314;

  public static final int title_0 = 0x7f090315;

  public static final int title_1 = 0x7f090316;

  public static final int title_2 = 0x7f090317;

  public static final int title_3 = 0x7f090318;

  public static final int title_4 = 0x7f090319;

  public static final int title_5 = 0x7f09031a;

  public static final int title_bar = 0x7f09031b;

  public static final int title_container = 0x7f09031c;

  public static final int title_template = 0x7f09031d;

  /**
   * toggle (0x7f09031e) is the prefix of the eight toggle_ names, which fill 0x7f09031f through
   * 0x7f090326. top follows at 0x7f090327.
   */
  public static final int toggle = 0x7f09031e;

  public static final int toggle_auto_cast = 0x7f09031f;

  public static final int toggle_auto_parse = 0x7f090320;

  public static final int toggle_auto_rc = 0x7f090321;

  public static final int toggle_fav_upload = 0x7f090322;

  public static final int toggle_rc_switch = 0x7f090323;

  public static final int toggle_switch = 0x7f090324;

  public static final int toggle_system_js_open = 0x7f090325;

  public static final int toggle_web_load = 0x7f090326;

  public static final int top = 0x7f090327;

  public static final int topPanel = 0x7f090328;

  public static final int touch_outside = 0x7f090329;

  public static final int tpv = 0x7f09032a;

  public static final int transition_current_scene = 0x7f09032b;

  public static final int transition_layout_save = 0x7f09032c;

  public static final int transition_position = 0x7f09032d;

  public static final int transition_scene_layoutid_cache = 0x7f09032e;

  public static final int transition_transform = 0x7f09032f;

  /**
   * The twelve tt_appdownloader_ names fill 0x7f090330 through 0x7f09033b. download_progress comes
   * before download_progress_new, and download_success comes before download_success_size and
   * download_success_status, each by the prefix rule.
   */
  public static final int tt_appdownloader_action = 0x7f090330;

  public static final int tt_appdownloader_desc = 0x7f090331;

  public static final int tt_appdownloader_download_progress = 0x7f090332;

  public static final int tt_appdownloader_download_progress_new = 0x7f090333;

  public static final int tt_appdownloader_download_size = 0x7f090334;

  public static final int tt_appdownloader_download_status = 0x7f090335;

  public static final int tt_appdownloader_download_success = 0x7f090336;

  public static final int tt_appdownloader_download_success_size = 0x7f090337;

  public static final int tt_appdownloader_download_success_status = 0x7f090338;

  public static final int tt_appdownloader_download_text = 0x7f090339;

  public static final int tt_appdownloader_icon = 0x7f09033a;

  public static final int tt_appdownloader_root = 0x7f09033b;

  /**
   * tv is at offset 828 (0x7f09033c). The 118 tv_ names after it fill 0x7f09033d through
   * 0x7f0903b2, and tvp_avp follows, because the underscore is below p.
   */
  public static final int tv = 0x7f09033c;

  public static final int tv_actionbar_title = 0x7f09033d;

  public static final int tv_app = 0x7f09033e;

  public static final int tv_app_detail = 0x7f09033f;

  public static final int tv_app_developer = 0x7f090340;

  public static final int tv_app_install = 0x7f090341;

  public static final int tv_app_item_info = 0x7f090342;

  public static final int tv_app_item_title = 0x7f090343;

  public static final int tv_app_name = 0x7f090344;

  public static final int tv_app_privacy = 0x7f090345;

  public static final int tv_app_version = 0x7f090346;

  public static final int tv_author = 0x7f090347;

  public static final int tv_auto_cast = 0x7f090348;

  public static final int tv_auto_parse = 0x7f090349;

  public static final int tv_auto_rc = 0x7f09034a;

  public static final int tv_avatar = 0x7f09034b;

  public static final int tv_battery = 0x7f09034c;

  public static final int tv_bitrate = 0x7f09034d;

  public static final int tv_bottom = 0x7f09034e;

  public static final int tv_box = 0x7f09034f;

  public static final int tv_box_more = 0x7f090350;

  public static final int tv_codec = 0x7f090351;

  public static final int tv_content = 0x7f090352;

  public static final int tv_content_first = 0x7f090353;

  public static final int tv_content_id = 0x7f090354;

  public static final int tv_content_nick_name = 0x7f090355;

  public static final int tv_content_other = 0x7f090356;

  public static final int tv_content_second = 0x7f090357;

  public static final int tv_des = 0x7f090358;

  public static final int tv_dianzan = 0x7f090359;

  public static final int tv_download = 0x7f09035a;

  public static final int tv_duration = 0x7f09035b;

  public static final int tv_duration_time = 0x7f09035c;

  public static final int tv_empty = 0x7f09035d;

  public static final int tv_empty_tips = 0x7f09035e;

  public static final int tv_fav_upload = 0x7f09035f;

  public static final int tv_fb = 0x7f090360;

  public static final int tv_feedback = 0x7f090361;

  public static final int tv_framerate = 0x7f090362;

  public static final int tv_give_up = 0x7f090363;

  public static final int tv_icon = 0x7f090364;

  public static final int tv_id = 0x7f090365;

  public static final int tv_label = 0x7f090366;

  public static final int tv_letters_tip = 0x7f090367;

  public static final int tv_link = 0x7f090368;

  public static final int tv_local_audio = 0x7f090369;

  public static final int tv_local_pic = 0x7f09036a;

  public static final int tv_local_video = 0x7f09036b;

  public static final int tv_location = 0x7f09036c;

  public static final int tv_main_protocol = 0x7f09036d;

  public static final int tv_main_protocol_more = 0x7f09036e;

  public static final int tv_manage = 0x7f09036f;

  public static final int tv_media_subtitle = 0x7f090370;

  public static final int tv_media_title = 0x7f090371;

  public static final int tv_mirror = 0x7f090372;

  public static final int tv_mirror_state = 0x7f090373;

  public static final int tv_more = 0x7f090374;

  public static final int tv_network_status = 0x7f090375;

  public static final int tv_nick_name = 0x7f090376;

  public static final int tv_option = 0x7f090377;

  public static final int tv_other = 0x7f090378;

  public static final int tv_other_decode_tip = 0x7f090379;

  public static final int tv_paste = 0x7f09037a;

  public static final int tv_paste_tip = 0x7f09037b;

  public static final int tv_percent = 0x7f09037c;

  public static final int tv_permission_description = 0x7f09037d;

  public static final int tv_permission_title = 0x7f09037e;

  public static final int tv_play = 0x7f09037f;

  public static final int tv_plugin = 0x7f090380;

  public static final int tv_plugin_name = 0x7f090381;

  public static final int tv_plugin_url = 0x7f090382;

  public static final int tv_position_time = 0x7f090383;

  public static final int tv_privacy_entry = 0x7f090384;

  public static final int tv_rate = 0x7f090385;

  public static final int tv_rc = 0x7f090386;

  public static final int tv_rc_switch = 0x7f090387;

  public static final int tv_read_and_agree = 0x7f090388;

  public static final int tv_replay = 0x7f090389;

  public static final int tv_retry = 0x7f09038a;

  public static final int tv_review_state = 0x7f09038b;

  public static final int tv_rule_title = 0x7f09038c;

  public static final int tv_score = 0x7f09038d;

  public static final int tv_score_count = 0x7f09038e;

  public static final int tv_search = 0x7f09038f;

  public static final int tv_search_des = 0x7f090390;

  public static final int tv_search_js = 0x7f090391;

  public static final int tv_search_title = 0x7f090392;

  public static final int tv_self_title = 0x7f090393;

  public static final int tv_settings = 0x7f090394;

  public static final int tv_share = 0x7f090395;

  public static final int tv_size = 0x7f090396;

  public static final int tv_source = 0x7f090397;

  public static final int tv_speed = 0x7f090398;

  public static final int tv_speed_0_5 = 0x7f090399;

  public static final int tv_speed_0_7_5 = 0x7f09039a;

  /**
   * tv_speed_1 (0x7f09039b) comes before tv_speed_1_2_5 (0x7f09039c) because it is a prefix of
   * that name. The speed_ fields earlier in the table order differently because their names end in
   * x.
   */
  public static final int tv_speed_1 = 0x7f09039b;

  public static final int tv_speed_1_2_5 = 0x7f09039c;

  public static final int tv_speed_1_5 = 0x7f09039d;

  public static final int tv_speed_2 = 0x7f09039e;

  public static final int tv_step_first = 0x7f09039f;

  public static final int tv_step_second = 0x7f0903a0;

  public static final int tv_system_js_open = 0x7f0903a1;

  public static final int tv_time = 0x7f0903a2;

  public static final int tv_time_sp = 0x7f0903a3;

  public static final int tv_tip = 0x7f0903a4;

  public static final int tv_title = 0x7f0903a5;

  public static final int tv_tt = 0x7f0903a6;

  public static final int tv_tt_copy = 0x7f0903a7;

  public static final int tv_tt_download = 0x7f0903a8;

  public static final int tv_type = 0x7f0903a9;

  public static final int tv_update_tip = 0x7f0903aa;

  public static final int tv_user_entry = 0x7f0903ab;

  public static final int tv_user_protocol = 0x7f0903ac;

  public static final int tv_video_location = 0x7f0903ad;

  public static final int tv_video_name = 0x7f0903ae;

  public static final int tv_video_year = 0x7f0903af;

  public static final int tv_web_load = 0x7f0903b0;

  public static final int tv_wechat = 0x7f0903b1;

  public static final int tv_white = 0x7f0903b2;

  public static final int tvp_avp = 0x7f0903b3;

  /**
   * type_16_9 (0x7f0903b4) comes before type_4_3 (0x7f0903b5). The comparison goes one character
   * at a time, and 1 (0x31) is below 4 (0x34), whatever numbers the names contain.
   */
  public static final int type_16_9 = 0x7f0903b4;

  public static final int type_4_3 = 0x7f0903b5;

  public static final int type_center_crop = 0x7f0903b6;

  public static final int type_circle = 0x7f0903b7;

  public static final int type_default = 0x7f0903b8;

  public static final int type_match_parent = 0x7f0903b9;

  public static final int type_original = 0x7f0903ba;

  public static final int type_rect = 0x7f0903bb;

  public static final int uniform = 0x7f0903bc;

  public static final int unlabeled = 0x7f0903bd;

  public static final int up = 0x7f0903be;

  public static final int useLogo = 0x7f0903bf;

  public static final int user = 0x7f0903c0;

  public static final int vertical = 0x7f0903c1;

  /**
   * videoView (0x7f0903c2) and video_view (0x7f0903c3) are two separate constants. V (0x56) sorts
   * below the underscore (0x5f), so the camel-case name takes the lower value.
   */
  public static final int videoView = 0x7f0903c2;

  public static final int video_view = 0x7f0903c3;

  public static final int view_bg_search = 0x7f0903c4;

  public static final int view_offset_helper = 0x7f0903c5;

  public static final int view_paste = 0x7f0903c6;

  public static final int view_title_divider = 0x7f0903c7;

  public static final int view_touch = 0x7f0903c8;

  public static final int viewpager = 0x7f0903c9;

  public static final int viewpager_fragments = 0x7f0903ca;

  public static final int visible = 0x7f0903cb;

  public static final int webview = 0x7f0903cc;

  public static final int white_switch = 0x7f0903cd;

  public static final int withText = 0x7f0903ce;

  /**
   * wrap (0x7f0903cf) is a prefix of wrap_content, so it takes the second-to-last value.
   */
  public static final int wrap = 0x7f0903cf;

  /**
   * Last entry, at 0x7f0903d0, offset 976, decimal 2131297232. Offsets 0 through 976 give 977
   * fields in all, and every int from 0x7f090000 to 0x7f0903d0 belongs to exactly one name.
   */
  public static final int wrap_content = 0x7f0903d0;
}
