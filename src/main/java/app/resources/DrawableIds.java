/*
 * Holds a flat table of named int identifiers for drawables, one public static final field per
 * name, with no methods and no instance state. Callers read a field by name and pass the number to
 * whatever lookup accepts such ids; nothing here checks or resolves them. Most fields are
 * compile-time constants, which the compiler copies into every class that reads them. Four are
 * blank finals filled in by the static initializer at the end, so reading any of those four
 * initializes this class. Across the whole list the values rise strictly in declaration order, so
 * no two names share a number.
 */
package app.resources;

/**
 * Declared final, so it cannot be extended; since it has no instance fields, every use goes
 * through the static fields.
 */
public final class DrawableIds {
  /**
   * From here through action_gray_button the block is contiguous: 81 names with values 2131230767
   * to 2131230847, each exactly one above the previous (2131230847 - 2131230767 = 80). Inserting a
   * name inside such a run keeps the ascending order only if the values after it are shifted too.
   */
  public static final int abc_ab_share_pack_mtrl_alpha = 2131230767;
  public static final int abc_action_bar_item_background_material = 2131230768;
  public static final int abc_btn_borderless_material = 2131230769;
  public static final int abc_btn_check_material = 2131230770;
  public static final int abc_btn_check_material_anim = 2131230771;
  public static final int abc_btn_check_to_on_mtrl_000 = 2131230772;
  public static final int abc_btn_check_to_on_mtrl_015 = 2131230773;
  public static final int abc_btn_colored_material = 2131230774;
  public static final int abc_btn_default_mtrl_shape = 2131230775;
  public static final int abc_btn_radio_material = 2131230776;
  public static final int abc_btn_radio_material_anim = 2131230777;
  public static final int abc_btn_radio_to_on_mtrl_000 = 2131230778;
  public static final int abc_btn_radio_to_on_mtrl_015 = 2131230779;
  public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230780;
  public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230781;
  public static final int abc_cab_background_internal_bg = 2131230782;
  public static final int abc_cab_background_top_material = 2131230783;
  public static final int abc_cab_background_top_mtrl_alpha = 2131230784;
  public static final int abc_control_background_material = 2131230785;
  public static final int abc_dialog_material_background = 2131230786;
  public static final int abc_edit_text_material = 2131230787;
  public static final int abc_ic_ab_back_material = 2131230788;
  public static final int abc_ic_arrow_drop_right_black_24dp = 2131230789;
  public static final int abc_ic_clear_material = 2131230790;
  public static final int abc_ic_commit_search_api_mtrl_alpha = 2131230791;
  public static final int abc_ic_go_search_api_material = 2131230792;
  public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131230793;
  public static final int abc_ic_menu_cut_mtrl_alpha = 2131230794;
  public static final int abc_ic_menu_overflow_material = 2131230795;
  public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131230796;
  public static final int abc_ic_menu_selectall_mtrl_alpha = 2131230797;
  public static final int abc_ic_menu_share_mtrl_alpha = 2131230798;
  public static final int abc_ic_search_api_material = 2131230799;
  public static final int abc_ic_voice_search_api_material = 2131230800;
  public static final int abc_item_background_holo_dark = 2131230801;
  public static final int abc_item_background_holo_light = 2131230802;
  public static final int abc_list_divider_material = 2131230803;
  public static final int abc_list_divider_mtrl_alpha = 2131230804;
  public static final int abc_list_focused_holo = 2131230805;
  public static final int abc_list_longpressed_holo = 2131230806;
  public static final int abc_list_pressed_holo_dark = 2131230807;
  public static final int abc_list_pressed_holo_light = 2131230808;
  public static final int abc_list_selector_background_transition_holo_dark = 2131230809;
  public static final int abc_list_selector_background_transition_holo_light = 2131230810;
  public static final int abc_list_selector_disabled_holo_dark = 2131230811;
  public static final int abc_list_selector_disabled_holo_light = 2131230812;
  public static final int abc_list_selector_holo_dark = 2131230813;
  public static final int abc_list_selector_holo_light = 2131230814;
  public static final int abc_menu_hardkey_panel_mtrl_mult = 2131230815;
  public static final int abc_popup_background_mtrl_mult = 2131230816;
  public static final int abc_ratingbar_indicator_material = 2131230817;
  public static final int abc_ratingbar_material = 2131230818;
  public static final int abc_ratingbar_small_material = 2131230819;
  public static final int abc_scrubber_control_off_mtrl_alpha = 2131230820;
  public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230821;
  public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230822;
  public static final int abc_scrubber_primary_mtrl_alpha = 2131230823;
  public static final int abc_scrubber_track_mtrl_alpha = 2131230824;
  public static final int abc_seekbar_thumb_material = 2131230825;
  public static final int abc_seekbar_tick_mark_material = 2131230826;
  public static final int abc_seekbar_track_material = 2131230827;
  public static final int abc_spinner_mtrl_am_alpha = 2131230828;
  public static final int abc_spinner_textfield_background_material = 2131230829;
  public static final int abc_star_black_48dp = 2131230830;
  public static final int abc_star_half_black_48dp = 2131230831;
  public static final int abc_switch_thumb_material = 2131230832;
  public static final int abc_switch_track_mtrl_alpha = 2131230833;
  public static final int abc_tab_indicator_material = 2131230834;
  public static final int abc_tab_indicator_mtrl_alpha = 2131230835;
  public static final int abc_text_cursor_material = 2131230836;
  public static final int abc_text_select_handle_left_mtrl = 2131230837;
  public static final int abc_text_select_handle_middle_mtrl = 2131230838;
  public static final int abc_text_select_handle_right_mtrl = 2131230839;
  public static final int abc_textfield_activated_mtrl_alpha = 2131230840;
  public static final int abc_textfield_default_mtrl_alpha = 2131230841;
  public static final int abc_textfield_search_activated_mtrl_alpha = 2131230842;
  public static final int abc_textfield_search_default_mtrl_alpha = 2131230843;
  public static final int abc_textfield_search_material = 2131230844;
  public static final int abc_vector_test = 2131230845;
  public static final int action_button_bg = 2131230846;
  public static final int action_gray_button = 2131230847;
  /**
   * The values stop being consecutive here. action_gray_button ends at 2131230847 and this one is
   * 2131230897, a step of 50, and later steps vary, so a value cannot be worked out from a name's
   * position in the list.
   */
  public static final int assist_background = 2131230897;
  public static final int baseline_remove_red_eye_black_18dp = 2131230905;
  public static final int bg_btn_saved_id = 2131230914;
  public static final int btn_checkbox_checked_mtrl = 2131230936;
  public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230937;
  public static final int btn_checkbox_unchecked_mtrl = 2131230938;
  public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230939;
  public static final int btn_radio_off_mtrl = 2131230940;
  public static final int btn_radio_off_to_on_mtrl_animation = 2131230941;
  public static final int btn_radio_on_mtrl = 2131230942;
  public static final int btn_radio_on_to_off_mtrl_animation = 2131230943;
  public static final int btn_submit_otp = 2131230944;
  public static final int button_brown = 2131230948;
  public static final int button_brown_disabled = 2131230949;
  public static final int button_grey = 2131230950;
  public static final int checked = 2131230956;
  public static final int checkmark_selected = 2131230957;
  public static final int custom_checkbox = 2131231008;
  public static final int down_arrow_hide = 2131231018;
  public static final int drop_shadow = 2131231022;
  public static final int ic_arrow_down_24px = 2131231037;
  public static final int ic_arrow_up_24px = 2131231039;
  public static final int ic_assist_banner = 2131231040;
  /**
   * Declared without an initializer, so this is a blank final rather than a constant expression.
   * The compiler does not inline it, it cannot serve as a switch case label or annotation value,
   * and readers get it at run time after class initialization. Its value, 2131231043, is set in
   * the static block and still fits the ascending order between ic_assist_banner (2131231040) and
   * ic_close_otp (2131231048).
   */
  public static final int ic_checkbox_selected;
  /**
   * Blank final like the field above, assigned 2131231044 in the static block, one more than
   * ic_checkbox_selected.
   */
  public static final int ic_checkbox_unselected;
  public static final int ic_close_otp = 2131231048;
  public static final int ic_collapse_copy_2 = 2131231049;
  public static final int ic_collapse_copy_3 = 2131231050;
  /**
   * Another blank final; its static-block value 2131231054 lies between ic_collapse_copy_3
   * (2131231050) and ic_pause_black_24dp (2131231076), keeping the list ascending.
   */
  public static final int ic_hide_passcode;
  public static final int ic_pause_black_24dp = 2131231076;
  public static final int ic_paytm_assist_revamp = 2131231077;
  public static final int ic_paytm_logo = 2131231078;
  /**
   * Blank final assigned 2131231093 in the static block, one below ic_slide_down_copy
   * (2131231094), so the order still rises at this point.
   */
  public static final int ic_show_passcode;
  public static final int ic_slide_down_copy = 2131231094;
  public static final int ic_slide_up_copy = 2131231095;
  public static final int layout_progress_bg = 2131231112;
  public static final int layout_shadow = 2131231113;
  /**
   * The notification entries from here through notify_panel_notification_icon_bg form another
   * contiguous stretch: 12 names, 2131231268 to 2131231279.
   */
  public static final int notification_action_background = 2131231268;
  public static final int notification_bg = 2131231269;
  public static final int notification_bg_low = 2131231270;
  public static final int notification_bg_low_normal = 2131231271;
  public static final int notification_bg_low_pressed = 2131231272;
  public static final int notification_bg_normal = 2131231273;
  public static final int notification_bg_normal_pressed = 2131231274;
  public static final int notification_icon_background = 2131231275;
  public static final int notification_template_icon_bg = 2131231276;
  public static final int notification_template_icon_low_bg = 2131231277;
  public static final int notification_tile_bg = 2131231278;
  public static final int notify_panel_notification_icon_bg = 2131231279;
  public static final int passcode_background = 2131231286;
  public static final int paytm_assist = 2131231288;
  public static final int paytm_assist_icon = 2131231289;
  public static final int paytm_assist_logo = 2131231290;
  public static final int progress_bar_states = 2131231298;
  public static final int tooltip_frame_dark = 2131231354;
  public static final int tooltip_frame_light = 2131231355;
  public static final int top_round_corner = 2131231356;
  public static final int unchecked = 2131231357;
  /**
   * Highest value in the table, 2131231358, one above unchecked; a name appended after it needs a
   * larger value to keep the ascending order.
   */
  public static final int up_arrow_show = 2131231358;

  static {
    // Runs once, when the class is initialized and before another class can read any of these four
    // fields. Java requires each blank static final to be definitely assigned exactly once, so
    // deleting or repeating one of these assignments is a compile error rather than a silent zero.
    ic_checkbox_selected = 2131231043;
    ic_checkbox_unselected = 2131231044;
    // Assignment order inside this block does not matter to readers, because the fields are only
    // observable after the whole initializer has finished.
    ic_hide_passcode = 2131231054;
    ic_show_passcode = 2131231093;
  }
}
