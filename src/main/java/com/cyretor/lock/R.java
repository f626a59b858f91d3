package com.cyretor.lock;

public final class R {
    private R() {}

    public static final class anim {
        public static int fragment_exit = 2130771996;
        public static int panel_slide_down = 2130772013;
        public static int panel_slide_up = 2130772014;
        public static int slide_down = 2130772015;
        public static int slide_up = 2130772016;
        public static int stay = 2130772017;

        private anim() {}
    }

    public static final class array {
        public static int clock_styles = 2130903040;

        private array() {}
    }

    public static final class color {
        public static int accent = 2131099673;
        public static int backg_color = 2131099678;
        public static int black = 2131099683;
        public static int card_stroke = 2131099694;
        public static int colorAccent = 2131099699;
        public static int colorPrimary = 2131099700;
        public static int colorPrimaryDark = 2131099701;
        public static int dark_background = 2131099702;
        public static int default_preview_bg = 2131099703;
        public static int errorRed = 2131099746;
        public static int preset_light_blue = 2131100379;
        public static int preset_light_green = 2131100380;
        public static int preset_light_orange = 2131100381;
        public static int preset_light_pink = 2131100382;
        public static int preset_light_purple = 2131100383;
        public static int preset_white = 2131100384;
        public static int primary = 2131100385;
        public static int text_primary = 2131100406;
        public static int theme_color = 2131100407;
        public static int white = 2131100410;

        private color() {}
    }

    public static final class drawable {
        public static int bg_color_item_dark = 2131230842;
        public static int bg_color_item_light = 2131230843;
        public static int btn = 2131230844;
        public static int btn_num_bg = 2131230849;
        public static int circle_bg = 2131230854;
        public static int clock_border = 2131230855;
        public static int default_preview_bg = 2131230856;
        public static int drag_handle = 2131230862;
        public static int editor_panel_bg = 2131230863;
        public static int ic_arrow_drop_down = 2131230865;
        public static int ic_backspace = 2131230866;
        public static int ic_check = 2131230873;
        public static int ic_launcher_background = 2131230877;
        public static int ic_launcher_foreground = 2131230878;
        public static int ic_lock = 2131230879;
        public static int keyboard_bg = 2131230888;
        public static int lock_screen_bg = 2131230889;
        public static int numpad_button_background = 2131230963;
        public static int password_dot_background = 2131230964;
        public static int password_dot_empty = 2131230965;
        public static int password_dot_empty_setup = 2131230966;
        public static int password_dot_filled = 2131230967;
        public static int password_dot_filled_setup = 2131230968;
        public static int password_dot_setup = 2131230969;
        public static int ripple_circle = 2131230970;
        public static int spinner_bg = 2131230971;
        public static int style_normal_bg = 2131230972;
        public static int style_selected_bg = 2131230973;

        private drawable() {}
    }

    public static final class id {
        public static int btn_0 = 2131296354;
        public static int btn_1 = 2131296355;
        public static int btn_2 = 2131296356;
        public static int btn_3 = 2131296357;
        public static int btn_4 = 2131296358;
        public static int btn_5 = 2131296359;
        public static int btn_6 = 2131296360;
        public static int btn_7 = 2131296361;
        public static int btn_8 = 2131296362;
        public static int btn_9 = 2131296363;
        public static int btn_backspace = 2131296364;
        public static int btn_cancel = 2131296365;
        public static int btn_change_wallpaper = 2131296366;
        public static int check_icon = 2131296380;
        public static int color_circle = 2131296391;
        public static int color_grid = 2131296392;
        public static int color_view = 2131296393;
        public static int container = 2131296397;
        public static int date_example = 2131296410;
        public static int date_text = 2131296412;
        public static int dot1 = 2131296432;
        public static int dot2 = 2131296433;
        public static int dot3 = 2131296434;
        public static int dot4 = 2131296435;
        public static int dot5 = 2131296436;
        public static int dot6 = 2131296437;
        public static int dots_container = 2131296438;
        public static int hour_one = 2131296496;
        public static int hour_ten = 2131296497;
        public static int lunar_switch = 2131296525;
        public static int lunar_text = 2131296526;
        public static int minute_one = 2131296556;
        public static int minute_ten = 2131296557;
        public static int password_container = 2131296633;
        public static int password_dots_container = 2131296634;
        public static int preview_card = 2131296645;
        public static int preview_colon = 2131296646;
        public static int preview_date_bottom = 2131296647;
        public static int preview_date_bottom_container = 2131296648;
        public static int preview_date_top = 2131296649;
        public static int preview_date_top_container = 2131296650;
        public static int preview_hour_one = 2131296651;
        public static int preview_hour_ten = 2131296652;
        public static int preview_hours = 2131296653;
        public static int preview_lunar_text = 2131296654;
        public static int preview_lunar_text_style2 = 2131296655;
        public static int preview_minute_one = 2131296656;
        public static int preview_minute_ten = 2131296657;
        public static int preview_minutes = 2131296658;
        public static int preview_status_time = 2131296659;
        public static int preview_style2_container = 2131296660;
        public static int preview_style3_container = 2131296661;
        public static int preview_time = 2131296662;
        public static int preview_wallpaper = 2131296663;
        public static int prompt_text = 2131296666;
        public static int root_container = 2131296676;
        public static int save_button = 2131296679;
        public static int selection_indicator = 2131296702;
        public static int status_time = 2131296737;
        public static int style_name = 2131296740;
        public static int style_spinner = 2131296741;
        public static int time_colon = 2131296776;
        public static int time_example = 2131296777;
        public static int time_text = 2131296778;
        public static int time_text_hours = 2131296779;
        public static int time_text_minutes = 2131296780;
        public static int title_text = 2131296784;
        public static int unlock_hint = 2131296800;
        public static int wallpaper = 2131296812;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_main_lock = 2131492893;
        public static int activity_main_lock2 = 2131492894;
        public static int activity_main_lock3 = 2131492895;
        public static int activity_password_input = 2131492896;
        public static int activity_password_setup = 2131492897;
        public static int activity_personalize = 2131492898;
        public static int fragment_password_input = 2131492915;
        public static int item_clock_style = 2131492918;
        public static int item_color = 2131492919;
        public static int item_color_option = 2131492920;
        public static int password_dot = 2131492978;
        public static int password_dot_setup = 2131492979;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int unlock_prompt = 2131755175;
        public static int wallpaper_desc = 2131755176;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131820555;
        public static int Base_Theme_SystemSrceenLock = 2131820665;
        public static int LockScreenTheme = 2131820836;
        public static int NumpadButton = 2131820857;
        public static int NumpadButtonSpecial = 2131820858;
        public static int Theme_LockScreen = 2131821100;
        public static int Theme_SystemSrceenLock = 2131821175;
        public static int Theme_Transparent = 2131821176;

        private style() {}
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;

        private xml() {}
    }
}
