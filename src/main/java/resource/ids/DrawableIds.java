/*
 * Holds int identifiers for drawable resources as public static final constants, one per name,
 * with no methods or state. The fields appear in name order and their values rise strictly from
 * first to last, so no two names share a value and any value maps back to at most one name here.
 * Because each is a compile-time constant, Java copies the number into every class that reads it,
 * so changing a value here does not reach classes compiled against the old one until they are
 * rebuilt.
 */
package resource.ids;

/**
 * Has only constants and no constructor of its own, so the compiler adds a public no-argument one;
 * nothing here needs an instance.
 */
public final class DrawableIds {
    /**
     * From this field through abc_spinner_textfield_background_material the values are
     * consecutive, 2131230767 to 2131230829, one per field in listed order: 63 fields over a span
     * of 62.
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
    /**
     * The value jumps from the previous field's 2131230829 to 2131230832, so these ids are not a
     * dense range and code must not derive one from another by adding an offset.
     */
    public static final int abc_switch_thumb_material = 2131230832;
    public static final int abc_switch_track_mtrl_alpha = 2131230833;
    public static final int abc_tab_indicator_material = 2131230834;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230835;
    public static final int abc_text_cursor_material = 2131230836;
    /**
     * Another jump, from 2131230836 on the line above to 2131230840.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 2131230840;
    public static final int abc_textfield_default_mtrl_alpha = 2131230841;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131230842;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131230843;
    public static final int abc_textfield_search_material = 2131230844;
    public static final int abc_vector_test = 2131230845;
    /**
     * The btn_ constants start at 2131230936, 91 above abc_vector_test's 2131230845, and run
     * consecutively for eight fields.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230936;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230937;
    public static final int btn_checkbox_unchecked_mtrl = 2131230938;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131230939;
    public static final int btn_radio_off_mtrl = 2131230940;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131230941;
    public static final int btn_radio_on_mtrl = 2131230942;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131230943;
    /**
     * The com_facebook_ group spans 2131230964 to 2131230986 but skips 2131230971 to 2131230973
     * and 2131230978, so its size cannot be taken from its first and last values.
     */
    public static final int com_facebook_auth_dialog_background = 2131230964;
    public static final int com_facebook_auth_dialog_cancel_background = 2131230965;
    public static final int com_facebook_auth_dialog_header_background = 2131230966;
    public static final int com_facebook_button_background = 2131230967;
    public static final int com_facebook_button_icon = 2131230968;
    public static final int com_facebook_button_like_background = 2131230969;
    public static final int com_facebook_button_like_icon_selected = 2131230970;
    public static final int com_facebook_close = 2131230974;
    public static final int com_facebook_favicon_blue = 2131230975;
    public static final int com_facebook_profile_picture_blank_portrait = 2131230976;
    public static final int com_facebook_profile_picture_blank_square = 2131230977;
    public static final int com_facebook_tooltip_black_background = 2131230979;
    public static final int com_facebook_tooltip_black_bottomnub = 2131230980;
    public static final int com_facebook_tooltip_black_topnub = 2131230981;
    public static final int com_facebook_tooltip_black_xout = 2131230982;
    public static final int com_facebook_tooltip_blue_background = 2131230983;
    public static final int com_facebook_tooltip_blue_bottomnub = 2131230984;
    public static final int com_facebook_tooltip_blue_topnub = 2131230985;
    public static final int com_facebook_tooltip_blue_xout = 2131230986;
    /**
     * These twelve fields, through notify_panel_notification_icon_bg, run without gaps from
     * 2131231268 to 2131231279.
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
    /**
     * The two tooltip ids are the largest here; a range check from the first field's 2131230767 up
     * to 2131231355 would also accept many numbers that match no field in this class.
     */
    public static final int tooltip_frame_dark = 2131231354;
    public static final int tooltip_frame_light = 2131231355;
}
