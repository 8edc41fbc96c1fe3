/*
 * Holds a fixed table of named int identifiers, one public static final field per entry, with no
 * methods and no other state. Every value shares the upper half 0x7f07; only the low 16 bits
 * differ, and they rise in declaration order from 0x0008 to 0x027a with gaps between runs. Most
 * fields are set inline as compile-time constants, while some are blank finals filled by their own
 * static initializer block. The two forms behave differently for callers: inline values are copied
 * into the code that uses them, and static-block values are read from this class at run time.
 */
package app.resources;

/**
 * The class is final and declares only fields, so a caller does nothing more than read a number. A
 * read of one of the static-block fields is the only access that forces this class to initialize.
 */
public final class DimenResources {
    /**
     * An inline initializer that is a constant expression makes this a compile-time constant. A
     * caller that reads abc_action_bar_content_inset_material compiles to the literal 0x7f070008,
     * so after a value changes here, callers keep the old number until they are recompiled.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070008;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070009;
    public static final int abc_action_bar_default_height_material = 0x7f07000a;
    public static final int abc_action_bar_default_padding_end_material = 0x7f07000b;
    public static final int abc_action_bar_default_padding_start_material = 0x7f07000c;
    public static final int abc_action_bar_elevation_material = 0x7f07000d;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f07000e;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f07000f;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070010;
    /**
     * This is a blank final, so it is not a constant expression. Callers load it from this class
     * at run time, which picks up a changed value without recompiling them. It cannot serve as a
     * switch case label or an annotation element, while the inline fields can.
     */
    public static final int abc_action_bar_stacked_max_height;

    static {
        // Java requires exactly one assignment to a blank static final in a static initializer.
        // Deleting this block, or assigning the field a second time, is a compile error.
        abc_action_bar_stacked_max_height = 0x7f070011;
    }

    public static final int abc_action_bar_stacked_tab_max_width;

    static {
        abc_action_bar_stacked_tab_max_width = 0x7f070012;
    }

    /**
     * The numbering resumes inline at 0x0013, directly after 0x0012 from the static block above,
     * so the mix of inline and block forms leaves no gap in the sequence.
     */
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f070013;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f070014;
    public static final int abc_action_button_min_height_material = 0x7f070015;
    public static final int abc_action_button_min_width_material = 0x7f070016;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070017;
    public static final int abc_alert_dialog_button_bar_height = 0x7f070018;
    public static final int abc_alert_dialog_button_dimen = 0x7f070019;
    public static final int abc_button_inset_horizontal_material = 0x7f07001a;
    public static final int abc_button_inset_vertical_material = 0x7f07001b;
    public static final int abc_button_padding_horizontal_material = 0x7f07001c;
    public static final int abc_button_padding_vertical_material = 0x7f07001d;
    public static final int abc_cascading_menus_min_smallest_width;

    static {
        // Like every static-block value, this is read through the field. A lookup compares the
        // exact int 0x7f07001e, not a copy made when the caller was compiled.
        abc_cascading_menus_min_smallest_width = 0x7f07001e;
    }

    public static final int abc_config_prefDialogWidth;

    static {
        abc_config_prefDialogWidth = 0x7f07001f;
    }

    /**
     * From here through abc_disabled_alpha_material_light the low halves run without a break from
     * 0x0020 to 0x0030, seventeen consecutive values.
     */
    public static final int abc_control_corner_material = 0x7f070020;
    public static final int abc_control_inset_material = 0x7f070021;
    public static final int abc_control_padding_material = 0x7f070022;
    public static final int abc_dialog_corner_radius_material = 0x7f070023;
    public static final int abc_dialog_fixed_height_major = 0x7f070024;
    public static final int abc_dialog_fixed_height_minor = 0x7f070025;
    public static final int abc_dialog_fixed_width_major = 0x7f070026;
    public static final int abc_dialog_fixed_width_minor = 0x7f070027;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070028;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070029;
    public static final int abc_dialog_min_width_major = 0x7f07002a;
    public static final int abc_dialog_min_width_minor = 0x7f07002b;
    public static final int abc_dialog_padding_material = 0x7f07002c;
    public static final int abc_dialog_padding_top_material = 0x7f07002d;
    public static final int abc_dialog_title_divider_material = 0x7f07002e;
    public static final int abc_disabled_alpha_material_dark = 0x7f07002f;
    public static final int abc_disabled_alpha_material_light = 0x7f070030;
    public static final int abc_dropdownitem_icon_width;

    static {
        // The low half 0x0031 follows 0x0030 on the line before, keeping the order intact across
        // the change of form.
        abc_dropdownitem_icon_width = 0x7f070031;
    }

    public static final int abc_dropdownitem_text_padding_left;

    static {
        abc_dropdownitem_text_padding_left = 0x7f070032;
    }

    public static final int abc_dropdownitem_text_padding_right = 0x7f070033;
    public static final int abc_edit_text_inset_bottom_material = 0x7f070034;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f070035;
    public static final int abc_edit_text_inset_top_material = 0x7f070036;
    public static final int abc_floating_window_z = 0x7f070037;
    public static final int abc_list_item_height_large_material = 0x7f070038;
    public static final int abc_list_item_height_material = 0x7f070039;
    public static final int abc_list_item_height_small_material = 0x7f07003a;
    public static final int abc_list_item_padding_horizontal_material = 0x7f07003b;
    public static final int abc_panel_menu_list_width = 0x7f07003c;
    public static final int abc_progress_bar_height_material = 0x7f07003d;
    public static final int abc_search_view_preferred_height;

    static {
        abc_search_view_preferred_height = 0x7f07003e;
    }

    public static final int abc_search_view_preferred_width;

    static {
        abc_search_view_preferred_width = 0x7f07003f;
    }

    /**
     * The inline run here continues at 0x0040, one past the 0x003f assigned in the block above.
     */
    public static final int abc_seekbar_track_background_height_material = 0x7f070040;
    public static final int abc_seekbar_track_progress_height_material = 0x7f070041;
    public static final int abc_select_dialog_padding_start_material = 0x7f070042;
    public static final int abc_star_big;

    static {
        // Worked example: the low half 0x0043 is 67 in decimal, and the two star fields after it
        // take 68 and 69.
        abc_star_big = 0x7f070043;
    }

    public static final int abc_star_medium;

    static {
        abc_star_medium = 0x7f070044;
    }

    public static final int abc_star_small;

    static {
        abc_star_small = 0x7f070045;
    }

    /**
     * This is inline, so it can be a case label. A switch over DimenResources.abc_switch_padding
     * compiles against 0x7f070046.
     */
    public static final int abc_switch_padding = 0x7f070046;
    public static final int abc_text_size_body_1_material = 0x7f070047;
    public static final int abc_text_size_body_2_material = 0x7f070048;
    public static final int abc_text_size_button_material = 0x7f070049;
    public static final int abc_text_size_caption_material = 0x7f07004a;
    public static final int abc_text_size_display_1_material = 0x7f07004b;
    public static final int abc_text_size_display_2_material = 0x7f07004c;
    public static final int abc_text_size_display_3_material = 0x7f07004d;
    public static final int abc_text_size_display_4_material = 0x7f07004e;
    public static final int abc_text_size_headline_material = 0x7f07004f;
    public static final int abc_text_size_large_material = 0x7f070050;
    public static final int abc_text_size_medium_material = 0x7f070051;
    public static final int abc_text_size_menu_header_material = 0x7f070052;
    public static final int abc_text_size_menu_material = 0x7f070053;
    public static final int abc_text_size_small_material = 0x7f070054;
    public static final int abc_text_size_subhead_material = 0x7f070055;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f070056;
    public static final int abc_text_size_title_material = 0x7f070057;
    public static final int abc_text_size_title_material_toolbar = 0x7f070058;
    /**
     * The low half jumps from 0x0058 to 0x006b, so the eighteen values 0x0059 through 0x006a are
     * not declared in this class.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07006b;
    public static final int compat_button_inset_vertical_material = 0x7f07006c;
    public static final int compat_button_padding_horizontal_material = 0x7f07006d;
    public static final int compat_button_padding_vertical_material = 0x7f07006e;
    public static final int compat_control_corner_material = 0x7f07006f;
    public static final int compat_notification_large_icon_max_height = 0x7f070070;
    public static final int compat_notification_large_icon_max_width = 0x7f070071;
    /**
     * Another gap: 0x0072 through 0x00a8, 55 values, are skipped before this entry.
     */
    public static final int disabled_alpha_material_dark = 0x7f0700a9;
    public static final int disabled_alpha_material_light = 0x7f0700aa;
    /**
     * From 0x00aa the sequence jumps to 0x00b3, leaving 0x00ab through 0x00b2 undeclared.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700b3;
    public static final int highlight_alpha_material_dark = 0x7f0700b4;
    public static final int highlight_alpha_material_light = 0x7f0700b5;
    public static final int hint_alpha_material_dark = 0x7f0700b6;
    public static final int hint_alpha_material_light = 0x7f0700b7;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700b8;
    public static final int hint_pressed_alpha_material_light = 0x7f0700b9;
    /**
     * This is the widest gap: 406 values, 0x00ba through 0x024f, lie between the previous field
     * and this one.
     */
    public static final int notification_action_icon_size = 0x7f070250;
    public static final int notification_action_text_size = 0x7f070251;
    public static final int notification_big_circle_margin = 0x7f070252;
    public static final int notification_content_margin_start = 0x7f070253;
    public static final int notification_large_icon_height = 0x7f070254;
    public static final int notification_large_icon_width = 0x7f070255;
    public static final int notification_main_column_padding_top = 0x7f070256;
    public static final int notification_media_narrow_margin = 0x7f070257;
    public static final int notification_right_icon_size = 0x7f070258;
    public static final int notification_right_side_padding_top = 0x7f070259;
    public static final int notification_small_icon_background_padding = 0x7f07025a;
    public static final int notification_small_icon_size_as_large = 0x7f07025b;
    public static final int notification_subtext_size = 0x7f07025c;
    public static final int notification_top_pad = 0x7f07025d;
    public static final int notification_top_pad_large_text = 0x7f07025e;
    /**
     * After 0x025e the next declared value is 0x0271, so eighteen values are absent in between.
     */
    public static final int tooltip_corner_radius = 0x7f070271;
    public static final int tooltip_horizontal_padding = 0x7f070272;
    public static final int tooltip_margin = 0x7f070273;
    public static final int tooltip_precise_anchor_extra_offset;

    static {
        // The value 0x0274 is not declared, so this field takes 0x0275 rather than continuing
        // straight on from 0x0273.
        tooltip_precise_anchor_extra_offset = 0x7f070275;
    }

    public static final int tooltip_precise_anchor_threshold;

    static {
        tooltip_precise_anchor_threshold = 0x7f070276;
    }

    /**
     * Here 0x0277 is skipped, after 0x0276 on the field above.
     */
    public static final int tooltip_vertical_padding = 0x7f070278;
    public static final int tooltip_y_offset_non_touch;

    static {
        tooltip_y_offset_non_touch = 0x7f070279;
    }

    public static final int tooltip_y_offset_touch;

    static {
        // This is the last and highest value in the class. Its low half 0x027a is 634 in decimal.
        tooltip_y_offset_touch = 0x7f07027a;
    }
}
