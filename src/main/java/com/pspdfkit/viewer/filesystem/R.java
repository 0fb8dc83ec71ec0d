package com.pspdfkit.viewer.filesystem;

public final class R {

	private R() {}

	public static final class attr {
		public static int activated = 2130968615;
		public static int enableTouchRippleEffect = 2130969070;
		public static int icon = 2130969256;
		public static int itemTint = 2130969328;
		public static int label = 2130969335;
		public static int showSortDirectionIcon = 2130970358;

		private attr() {}
	}

	public static final class color {
		public static int viewmode_picker_item = 2131100893;

		private color() {}
	}

	public static final class dimen {
		public static int document_grid_spacing = 2131165338;
		public static int document_list_spacing = 2131165339;
		public static int file_grid_item_filesize_textsize = 2131165344;
		public static int file_grid_item_name_textsize = 2131165345;
		public static int file_grid_item_padding = 2131165346;
		public static int file_grid_item_title_height = 2131165347;
		public static int file_grid_item_title_top_padding = 2131165348;
		public static int file_grid_max_span_width = 2131165349;

		private dimen() {}
	}

	public static final class drawable {
		public static int document = 2131230877;
		public static int document_error = 2131230878;
		public static int document_loading = 2131230879;
		public static int document_locked = 2131230880;
		public static int document_missing = 2131230881;
		public static int external_file_sources = 2131230882;
		public static int folder = 2131230885;
		public static int ic_arrow_back = 2131230889;
		public static int ic_arrow_drop_down_black_8dp = 2131230892;
		public static int ic_arrow_drop_up_black_8dp = 2131230893;
		public static int ic_breadcrumb_separator = 2131230894;
		public static int ic_calendar = 2131230895;
		public static int ic_cloud_download = 2131230906;
		public static int ic_folder_large = 2131230914;
		public static int ic_folder_open_black = 2131230915;
		public static int ic_grid_3x2 = 2131230916;
		public static int ic_grid_4x3 = 2131230917;
		public static int ic_list = 2131230921;
		public static int ic_no_cover_available = 2131230935;
		public static int ic_print_24dp = 2131230937;
		public static int ic_recents = 2131230939;
		public static int ic_rename_file = 2131230940;
		public static int ic_sdcard = 2131230941;
		public static int ic_share_24dp = 2131230945;
		public static int ic_sort_alpha = 2131230946;
		public static int ic_state_downloaded = 2131230947;
		public static int ic_state_unsynced = 2131230948;
		public static int ic_state_uploading = 2131230949;
		public static int ic_unmount = 2131230950;
		public static int img_file_corrupted = 2131230954;
		public static int img_file_loading = 2131230955;
		public static int launch_screen_logo_144dp = 2131230957;
		public static int nutrient_logo = 2131231090;
		public static int preview_todo = 2131231093;
		public static int pro_badge_text_white = 2131231094;
		public static int recent_documents = 2131231317;
		public static int sd_card = 2131231320;
		public static int template_preview_calendar_day = 2131231322;
		public static int template_preview_dot_grid_notebook = 2131231323;
		public static int template_preview_todo_list = 2131231324;
		public static int usb_disk = 2131231328;

		private drawable() {}
	}

	public static final class id {
		public static int appBarLayout = 2131361888;
		public static int author = 2131361892;
		public static int cardView = 2131361928;
		public static int close_all_tabs_menu_item = 2131361949;
		public static int conflictDescription = 2131361958;
		public static int connectionName = 2131361959;
		public static int coverImageContainer = 2131361971;
		public static int coverImageView = 2131361972;
		public static int createdDate = 2131361976;
		public static int description = 2131361990;
		public static int downloadDescription = 2131362006;
		public static int downloadPercent = 2131362007;
		public static int downloadSize = 2131362008;
		public static int emptyContainer = 2131362029;
		public static int emptyIcon = 2131362030;
		public static int errorContainer = 2131362038;
		public static int fileCoverView = 2131362046;
		public static int fileLocation = 2131362047;
		public static int fileName = 2131362048;
		public static int fileSize = 2131362049;
		public static int folder = 2131362063;
		public static int foldersOnTopCheckbox = 2131362064;
		public static int gridIconView = 2131362078;
		public static int icon = 2131362095;
		public static int initialContainer = 2131362108;
		public static int label = 2131362119;
		public static int matchedText = 2131362146;
		public static int message = 2131362173;
		public static int modifiedDate = 2131362176;
		public static int optionsHeader = 2131362256;
		public static int optionsSeparator = 2131362257;
		public static int ourLastModified = 2131362258;
		public static int ourSize = 2131362259;
		public static int overflow = 2131362262;
		public static int page = 2131362266;
		public static int pageCount = 2131362267;
		public static int progress = 2131362290;
		public static int progressBar = 2131362291;
		public static int progressBarContainer = 2131362292;
		public static int progressInformationContainer = 2131362293;
		public static int recyclerView = 2131362763;
		public static int remoteLastModified = 2131362765;
		public static int remoteSize = 2131362766;
		public static int rename_document_menu_item = 2131362767;
		public static int saveAsNew = 2131362782;
		public static int save_as_menu_item = 2131362783;
		public static int selectionIndicator = 2131362811;
		public static int showOnlyPDFs = 2131362820;
		public static int sortByModificationDateButton = 2131362832;
		public static int sortByNameButton = 2131362833;
		public static int sortBySizeButton = 2131362834;
		public static int sortContainer = 2131362835;
		public static int sortDirectionIcon = 2131362836;
		public static int sortHeader = 2131362837;
		public static int sortSeparator = 2131362838;
		public static int swipeRefreshLayout = 2131362868;
		public static int syncIndicatorContainer = 2131362870;
		public static int syncIndicatorIcon = 2131362871;
		public static int textView = 2131362898;
		public static int title = 2131362912;
		public static int toolbar = 2131362916;
		public static int upload_notification = 2131362938;
		public static int useOurVersion = 2131362940;
		public static int useRemoteVersion = 2131362941;
		public static int viewModeGridButton = 2131362946;
		public static int viewModeListButton = 2131362947;

		private id() {}
	}

	public static final class integer {
		public static int file_grid_max_span_count = 2131427336;

		private integer() {}
	}

	public static final class layout {
		public static int activity_add_connection = 2131558428;
		public static int connection_list_item = 2131558436;
		public static int dialog_conflict_resolution = 2131558454;
		public static int dialog_downloading = 2131558455;
		public static int dialog_file_conflict = 2131558456;
		public static int empty_files = 2131558458;
		public static int empty_folder = 2131558459;
		public static int empty_recents = 2131558460;
		public static int file_cover_view = 2131558464;
		public static int file_grid_item = 2131558465;
		public static int file_list_item = 2131558466;
		public static int filesystemconnection_recycler_header = 2131558467;
		public static int filesystemconnection_recycler_item = 2131558468;
		public static int fragment_file_list = 2131558469;
		public static int fragment_search = 2131558471;
		public static int search_initial = 2131558641;
		public static int search_text_result = 2131558642;
		public static int view_file_properties = 2131558650;
		public static int view_viewmode_picker = 2131558653;
		public static int view_viewmode_picker_item = 2131558654;

		private layout() {}
	}

	public static final class styleable {
		public static int[] FileCoverView = {2130969070};
		public static int FileCoverView_enableTouchRippleEffect = 0;
		public static int[] ViewModePickerItem = {2130968615, 2130969256, 2130969328, 2130969335, 2130970358};
		public static int ViewModePickerItem_activated = 0;
		public static int ViewModePickerItem_icon = 1;
		public static int ViewModePickerItem_itemTint = 2;
		public static int ViewModePickerItem_label = 3;
		public static int ViewModePickerItem_showSortDirectionIcon = 4;

		private styleable() {}
	}
}
