package com.pspdfkit.viewer;

public final class R {
    private R() {
    }

    public static final class array {
        public static int com_google_firebase_crashlytics_build_ids_arch = 2130903041;
        public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903042;
        public static int com_google_firebase_crashlytics_build_ids_lib = 2130903043;

        private array() {
        }
    }

    public static final class bool {
        public static int FIREBASE_PERFORMANCE_LOGCAT_ENABLED = 2131034112;
        public static int policy_pop_up_is_disabled = 2131034121;

        private bool() {
        }
    }

    public static final class color {
        public static int btn_give_feedback_text = 2131099692;
        public static int btn_white_text_color = 2131099693;
        public static int splashBackground = 2131100864;

        private color() {
        }
    }

    public static final class drawable {
        public static int btn_give_feedback = 2131230846;
        public static int btn_give_feedback_bg = 2131230847;
        public static int feedback_phone = 2131230884;
        public static int ic_content_paste_black_24dp = 2131230907;
        public static int ic_document_new_from_selection = 2131230909;
        public static int ic_info = 2131230919;
        public static int ic_move = 2131230929;
        public static int ic_selected = 2131230944;
        public static int ic_viewer_material_launcher_background = 2131230951;
        public static int ic_viewer_material_launcher_foreground = 2131230952;
        public static int ic_viewer_material_launcher_foreground_monochrome = 2131230953;
        public static int launch_screen = 2131230956;
        public static int pro_badge_with_text = 2131231095;
        public static int rounded_corners_pro_badge = 2131231319;

        private drawable() {
        }
    }

    public static final class id {
        public static int activity_main = 2131361866;
        public static int appBarLayout = 2131361888;
        public static int banner = 2131361903;
        public static int banner_badge = 2131361904;
        public static int banner_status = 2131361907;
        public static int banner_title = 2131361908;
        public static int clearButton = 2131361943;
        public static int collapsingToolbar = 2131361952;
        public static int crashAppButton = 2131361974;
        public static int createDocumentFab = 2131361975;
        public static int delete = 2131361987;
        public static int error_icon = 2131362039;
        public static int fileSystemConnectionsRecycler = 2131362050;
        public static int fragmentContainer = 2131362066;
        public static int item_count = 2131362114;
        public static int leakSwitch = 2131362122;
        public static int mainAppBar = 2131362137;
        public static int maintenanceModeSwitch = 2131362138;
        public static int merge = 2131362170;
        public static int mergeButtonIcon = 2131362171;
        public static int mergeButtonProBadge = 2131362172;
        public static int nativeCrashButton = 2131362211;
        public static int nutrientLogo = 2131362233;
        public static int overflow = 2131362262;
        public static int password = 2131362274;
        public static int progress = 2131362290;
        public static int qr_code = 2131362756;
        public static int reportHandledExceptionButton = 2131362768;
        public static int resetDebugPurchases = 2131362770;
        public static int searchContainer = 2131362795;
        public static int searchList = 2131362796;
        public static int selectionOverlay = 2131362812;
        public static int settings_container = 2131362814;
        public static int testBilling = 2131362890;
        public static int text = 2131362891;
        public static int toolbar = 2131362916;
        public static int userIdentifier = 2131362942;
        public static int username = 2131362943;
        public static int webView = 2131362959;

        private id() {
        }
    }

    public static final class integer {
        public static int preloaded_content_version = 2131427404;

        private integer() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558429;
        public static int activity_settings_host = 2131558430;
        public static int attributions_activity = 2131558431;
        public static int connect_instant_activity = 2131558435;
        public static int dialog_basic_auth = 2131558453;
        public static int fragment_root = 2131558470;
        public static int maintenance_activity = 2131558487;
        public static int nutrient_logo = 2131558549;
        public static int pro_banner_preference = 2131558566;
        public static int view_selection_overlay = 2131558652;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int ic_viewer_material_launcher = 2131755008;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131951666;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131951732;
        public static int com_google_firebase_crashlytics_version_control_info = 2131951733;
        public static int default_web_client_id = 2131951774;
        public static int firebase_database_url = 2131951876;
        public static int gcm_defaultSenderId = 2131951889;
        public static int google_api_key = 2131951896;
        public static int google_app_id = 2131951897;
        public static int google_crash_reporting_api_key = 2131951898;
        public static int google_storage_bucket = 2131951899;
        public static int project_id = 2131952227;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme_Launcher = 2132017167;
        public static int SettingsTitleCollapsed = 2132017688;
        public static int SettingsTitleExpanded = 2132017689;
        public static int SettingsToolbarNavigationButton = 2132017690;
        public static int SettingsToolbarThemeOverlay = 2132017691;
        public static int WidthRestrainedContent = 2132018851;

        private style() {
        }
    }

    public static final class xml {
        public static int preference_screen_about = 2132148230;
        public static int preference_screen_help = 2132148231;
        public static int preference_screen_instant = 2132148232;
        public static int preference_screen_main = 2132148233;
        public static int preference_screen_presentation = 2132148234;
        public static int preference_screen_reading = 2132148235;
        public static int preference_screen_search = 2132148236;

        private xml() {
        }
    }
}
