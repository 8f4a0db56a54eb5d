/*
 * Holds a flat table of named int identifiers and has no methods of its own. Every value shares
 * the high half 0x7f0a. The low half rises by exactly one per field in declaration order, from
 * 0x0000 at ALT to 0x0219 at zxing_viewfinder_view, which gives 538 distinct values. Fields are
 * listed in character-code order of their names, so capitals sort before lowercase letters and
 * digit suffixes compare as text. Most fields hold their value inline as compile-time constants,
 * and the rest are blank finals filled in by the static block at the end, in the same sequence, so
 * the two kinds interleave without gaps or repeats.
 */
package unnamed;

/**
 * Declared final so no subclass can add entries or hide these with same-named fields. Every member
 * is static, so callers read them through the class name, and nothing in the table depends on an
 * instance.
 */
public final class ResourceIds {
  /**
   * The capitalised names open the table because in character-code order every capital letter
   * precedes every lowercase one. ALT takes the low half 0x0000 and the run ends with TOP_START at
   * 0x0009.
   */
  public static final int ALT = 0x7f0a0000;

  public static final int BOTTOM_END = 0x7f0a0001;

  public static final int BOTTOM_START = 0x7f0a0002;

  public static final int CTRL = 0x7f0a0003;

  public static final int FUNCTION = 0x7f0a0004;

  public static final int META = 0x7f0a0005;

  public static final int SHIFT = 0x7f0a0006;

  public static final int SYM = 0x7f0a0007;

  public static final int TOP_END = 0x7f0a0008;

  public static final int TOP_START = 0x7f0a0009;

  /**
   * Takes 0x000a, straight after TOP_START at 0x0009. Numbering never restarts between groups of
   * related names, so inserting one name shifts the slot every later name would occupy under this
   * ordering.
   */
  public static final int accessibility_action_clickable_span = 0x7f0a000a;

  /**
   * The custom-action suffixes 0 to 31 occupy the 32 values 0x000b through 0x002a. They are not in
   * numeric order, because names compare character by character rather than as numbers.
   */
  public static final int accessibility_custom_action_0 = 0x7f0a000b;

  public static final int accessibility_custom_action_1 = 0x7f0a000c;

  /**
   * _10 sorts before _2 because after the shared prefix the first differing characters are '0' of
   * _10 against the end of _1, and _1 itself is shorter. So _0 is 0x000b, _1 is 0x000c, and _10
   * through _19 take 0x000d to 0x0016.
   */
  public static final int accessibility_custom_action_10 = 0x7f0a000d;

  public static final int accessibility_custom_action_11 = 0x7f0a000e;

  public static final int accessibility_custom_action_12 = 0x7f0a000f;

  public static final int accessibility_custom_action_13 = 0x7f0a0010;

  public static final int accessibility_custom_action_14 = 0x7f0a0011;

  public static final int accessibility_custom_action_15 = 0x7f0a0012;

  public static final int accessibility_custom_action_16 = 0x7f0a0013;

  public static final int accessibility_custom_action_17 = 0x7f0a0014;

  public static final int accessibility_custom_action_18 = 0x7f0a0015;

  public static final int accessibility_custom_action_19 = 0x7f0a0016;

  /**
   * Worked example of the text ordering: _2 follows _19 (0x0016) and takes 0x0017, then _20 to _29
   * take 0x0018 to 0x0021. _3 only appears after _29, at 0x0022, followed by _30 and _31.
   */
  public static final int accessibility_custom_action_2 = 0x7f0a0017;

  public static final int accessibility_custom_action_20 = 0x7f0a0018;

  public static final int accessibility_custom_action_21 = 0x7f0a0019;

  public static final int accessibility_custom_action_22 = 0x7f0a001a;

  public static final int accessibility_custom_action_23 = 0x7f0a001b;

  public static final int accessibility_custom_action_24 = 0x7f0a001c;

  public static final int accessibility_custom_action_25 = 0x7f0a001d;

  public static final int accessibility_custom_action_26 = 0x7f0a001e;

  public static final int accessibility_custom_action_27 = 0x7f0a001f;

  public static final int accessibility_custom_action_28 = 0x7f0a0020;

  public static final int accessibility_custom_action_29 = 0x7f0a0021;

  public static final int accessibility_custom_action_3 = 0x7f0a0022;

  public static final int accessibility_custom_action_30 = 0x7f0a0023;

  public static final int accessibility_custom_action_31 = 0x7f0a0024;

  public static final int accessibility_custom_action_4 = 0x7f0a0025;

  public static final int accessibility_custom_action_5 = 0x7f0a0026;

  public static final int accessibility_custom_action_6 = 0x7f0a0027;

  public static final int accessibility_custom_action_7 = 0x7f0a0028;

  public static final int accessibility_custom_action_8 = 0x7f0a0029;

  /**
   * _9 closes the group at 0x002a, after _8 at 0x0029. Code that computes an action's identifier
   * from its number by adding to _0 would get the wrong field, since the suffixes are not laid out
   * in numeric order.
   */
  public static final int accessibility_custom_action_9 = 0x7f0a002a;

  /**
   * action0 precedes every action_ name because the character '0' has a lower code than '_'. It
   * therefore takes 0x002b ahead of action_bar at 0x002c.
   */
  public static final int action0 = 0x7f0a002b;

  public static final int action_bar = 0x7f0a002c;

  public static final int action_bar_activity_content = 0x7f0a002d;

  public static final int action_bar_container = 0x7f0a002e;

  public static final int action_bar_root = 0x7f0a002f;

  public static final int action_bar_spinner = 0x7f0a0030;

  public static final int action_bar_subtitle = 0x7f0a0031;

  public static final int action_bar_title = 0x7f0a0032;

  public static final int action_container = 0x7f0a0033;

  public static final int action_context_bar = 0x7f0a0034;

  public static final int action_divider = 0x7f0a0035;

  public static final int action_image = 0x7f0a0036;

  public static final int action_menu_divider = 0x7f0a0037;

  public static final int action_menu_presenter = 0x7f0a0038;

  public static final int action_mode_bar = 0x7f0a0039;

  public static final int action_mode_bar_stub = 0x7f0a003a;

  public static final int action_mode_close_button = 0x7f0a003b;

  public static final int action_text = 0x7f0a003c;

  /**
   * actions (0x003d) comes after every action_ name, including action_text at 0x003c, because 's'
   * has a higher character code than '_'.
   */
  public static final int actions = 0x7f0a003d;

  public static final int activity_chooser_view_content = 0x7f0a003e;

  public static final int add = 0x7f0a003f;

  public static final int adjust_height = 0x7f0a0040;

  public static final int adjust_width = 0x7f0a0041;

  public static final int alertTitle = 0x7f0a0042;

  public static final int all = 0x7f0a0043;

  public static final int always = 0x7f0a0044;

  public static final int async = 0x7f0a0045;

  public static final int auto = 0x7f0a0046;

  public static final int beginning = 0x7f0a0047;

  public static final int blocking = 0x7f0a0048;

  public static final int bottom = 0x7f0a0049;

  public static final int bottom_to_top = 0x7f0a004a;

  public static final int browser_actions_header_text = 0x7f0a004b;

  public static final int browser_actions_menu_item_icon = 0x7f0a004c;

  public static final int browser_actions_menu_item_text = 0x7f0a004d;

  public static final int browser_actions_menu_items = 0x7f0a004e;

  public static final int browser_actions_menu_view = 0x7f0a004f;

  /**
   * First field declared without an initializer. As a blank final it must be assigned exactly
   * once, in the static block at the end, which gives it 0x7f0a0050, the slot after
   * browser_actions_menu_view at 0x7f0a004f. Because it is not a compile-time constant, other code
   * reads it from this class at run time, which starts this class's static initialization. It also
   * cannot be used as a switch case label or annotation value.
   */
  public static final int btnAccept;

  public static final int btnAction;

  /**
   * Inline at 0x0052, between btnAction (0x0051) and btnAdvanced (0x0053), which are both set in
   * the static block. The inline and static-block entries share one sequence, so any new value has
   * to be checked against both places to stay unique. Nothing in the class enforces this.
   */
  public static final int btnAdd = 0x7f0a0052;

  public static final int btnAdvanced;

  public static final int btnBackUp;

  /**
   * Compile-time constants like this one are copied into each class that reads them when that
   * class is compiled. Changing the number here therefore only reaches those callers once they are
   * recompiled, unlike the values assigned in the static block.
   */
  public static final int btnBug = 0x7f0a0055;

  public static final int btnChanelNext;

  public static final int btnChanelPre;

  public static final int btnCheckAll = 0x7f0a0058;

  public static final int btnChoose;

  public static final int btnClose;

  public static final int btnDefault;

  public static final int btnDelete;

  public static final int btnDeleteAccount;

  public static final int btnDeleteAll;

  public static final int btnDeleteAutomation;

  public static final int btnDown;

  public static final int btnFan;

  public static final int btnFilter;

  public static final int btnFullScreen;

  public static final int btnList;

  public static final int btnMQTT;

  public static final int btnMenu;

  public static final int btnMute;

  public static final int btnOpenHALocal;

  public static final int btnOpenHATool;

  public static final int btnOperation;

  /**
   * Inline at 0x006b, filling the gap between btnOperation (0x006a) and btnPower (0x006c), which
   * both come from the static block.
   */
  public static final int btnPlay = 0x7f0a006b;

  public static final int btnPower;

  public static final int btnRefuse;

  public static final int btnRegister;

  public static final int btnResetPassword;

  public static final int btnRestart;

  public static final int btnReturn;

  public static final int btnSave;

  public static final int btnScan;

  public static final int btnSearch;

  public static final int btnSelectDevices;

  public static final int btnSendResetCode;

  public static final int btnSetting;

  public static final int btnShare;

  public static final int btnSignIn;

  public static final int btnSignOut;

  public static final int btnSort;

  public static final int btnStartPause;

  public static final int btnStop;

  /**
   * Inline at 0x007e, between btnStop (0x007d) and btnSwitch (0x007f). It is the last inline entry
   * in the btn run, which spans 0x0050 to 0x0086.
   */
  public static final int btnSupport = 0x7f0a007e;

  public static final int btnSwitch;

  public static final int btnTakePhoto;

  public static final int btnUp;

  public static final int btnUpdate;

  public static final int btnUpdateDevices;

  public static final int btnVideo;

  public static final int btnVolumnDown;

  public static final int btnVolumnUp;

  /**
   * Resumes inline numbering at 0x0087, right after btnVolumnUp at 0x0086. buttonPanel sorts after
   * every btn name because 'u' follows 't'.
   */
  public static final int buttonPanel = 0x7f0a0087;

  public static final int cancel_action = 0x7f0a0088;

  public static final int cancel_button = 0x7f0a0089;

  public static final int center = 0x7f0a008a;

  public static final int centerCrop = 0x7f0a008b;

  public static final int center_horizontal = 0x7f0a008c;

  public static final int center_vertical = 0x7f0a008d;

  public static final int checkbox = 0x7f0a008e;

  public static final int checked = 0x7f0a008f;

  public static final int chip = 0x7f0a0090;

  public static final int chip1 = 0x7f0a0091;

  public static final int chip2 = 0x7f0a0092;

  public static final int chip3 = 0x7f0a0093;

  public static final int chip_group = 0x7f0a0094;

  public static final int chronometer = 0x7f0a0095;

  public static final int clear_text = 0x7f0a0096;

  public static final int clip_horizontal = 0x7f0a0097;

  public static final int clip_vertical = 0x7f0a0098;

  public static final int collapseActionView = 0x7f0a0099;

  /**
   * Assigned 0x009a in the static block. That slot lies between collapseActionView (0x0099) and
   * confirm_button (0x009b).
   */
  public static final int colorPicker;

  public static final int confirm_button = 0x7f0a009b;

  public static final int container = 0x7f0a009c;

  public static final int content = 0x7f0a009d;

  public static final int contentContainer = 0x7f0a009e;

  public static final int contentPanel = 0x7f0a009f;

  public static final int coordinator = 0x7f0a00a0;

  public static final int custom = 0x7f0a00a1;

  public static final int customPanel = 0x7f0a00a2;

  public static final int cut = 0x7f0a00a3;

  /**
   * Assigned 0x00a4 in the static block, between cut (0x00a3) and dark (0x00a5).
   */
  public static final int cvUserInfo;

  public static final int dark = 0x7f0a00a5;

  public static final int date_picker_actions = 0x7f0a00a6;

  public static final int decor_content_parent = 0x7f0a00a7;

  public static final int default_activity_button = 0x7f0a00a8;

  public static final int design_bottom_sheet = 0x7f0a00a9;

  public static final int design_menu_item_action_area = 0x7f0a00aa;

  public static final int design_menu_item_action_area_stub = 0x7f0a00ab;

  public static final int design_menu_item_text = 0x7f0a00ac;

  public static final int design_navigation_view = 0x7f0a00ad;

  /**
   * Assigned 0x00ae in the static block, after design_navigation_view at 0x00ad.
   */
  public static final int destination;

  public static final int dialog_button = 0x7f0a00af;

  public static final int disableHome = 0x7f0a00b0;

  public static final int dropdown_menu = 0x7f0a00b1;

  public static final int edit_query = 0x7f0a00b2;

  /**
   * All fifteen edt names from here to edtWifiPassword are blank finals. The static block sets
   * them to 0x00b3 through 0x00c1, right after edit_query at 0x00b2, which sorts first because 'i'
   * precedes 't'.
   */
  public static final int edtBackUpName;

  public static final int edtDeviceName;

  public static final int edtEmail;

  public static final int edtHostAddress;

  public static final int edtName;

  public static final int edtNewPassword;

  public static final int edtPassword;

  public static final int edtPort;

  public static final int edtReceiverEmail;

  public static final int edtResetCode;

  public static final int edtRetypePassword;

  public static final int edtRoomName;

  public static final int edtSSID;

  public static final int edtUsername;

  public static final int edtWifiPassword;

  /**
   * Inline numbering picks up again at 0x00c2, right after edtWifiPassword at 0x00c1.
   */
  public static final int end = 0x7f0a00c2;

  public static final int end_padder = 0x7f0a00c3;

  public static final int enterAlways = 0x7f0a00c4;

  public static final int enterAlwaysCollapsed = 0x7f0a00c5;

  public static final int exitUntilCollapsed = 0x7f0a00c6;

  public static final int expand_activities_button = 0x7f0a00c7;

  public static final int expanded_menu = 0x7f0a00c8;

  public static final int fade = 0x7f0a00c9;

  public static final int fill = 0x7f0a00ca;

  public static final int fill_horizontal = 0x7f0a00cb;

  public static final int fill_vertical = 0x7f0a00cc;

  public static final int filled = 0x7f0a00cd;

  public static final int fitCenter = 0x7f0a00ce;

  public static final int fitToContents = 0x7f0a00cf;

  public static final int fitXY = 0x7f0a00d0;

  public static final int fixed = 0x7f0a00d1;

  public static final int floating = 0x7f0a00d2;

  public static final int forever = 0x7f0a00d3;

  public static final int fragment_bottom = 0x7f0a00d4;

  public static final int fragment_container_view_tag = 0x7f0a00d5;

  public static final int ghost_view = 0x7f0a00d6;

  public static final int ghost_view_holder = 0x7f0a00d7;

  public static final int gone = 0x7f0a00d8;

  public static final int group_divider = 0x7f0a00d9;

  public static final int hideable = 0x7f0a00da;

  public static final int home = 0x7f0a00db;

  public static final int homeAsUp = 0x7f0a00dc;

  public static final int iav = 0x7f0a00dd;

  public static final int icon = 0x7f0a00de;

  public static final int icon_group = 0x7f0a00df;

  public static final int icon_only = 0x7f0a00e0;

  public static final int ifRoom = 0x7f0a00e1;

  public static final int image = 0x7f0a00e2;

  /**
   * First of the imv run, spanning 0x00e3 to 0x00f6. Six of its twenty names (Avatar, Check,
   * Chevron, Destination, More and Source) are inline. The others are set in the static block, so
   * the run's values are split between two places in the file.
   */
  public static final int imvAvatar = 0x7f0a00e3;

  public static final int imvCheck = 0x7f0a00e4;

  public static final int imvChevron = 0x7f0a00e5;

  /**
   * Assigned 0x00e6 in the static block, between the inline imvChevron (0x00e5) and imvDestination
   * (0x00e7).
   */
  public static final int imvClose;

  public static final int imvDestination = 0x7f0a00e7;

  public static final int imvFan;

  public static final int imvIcon;

  public static final int imvMic;

  public static final int imvMore = 0x7f0a00eb;

  public static final int imvName;

  public static final int imvOpen;

  public static final int imvOperation;

  public static final int imvPause;

  public static final int imvPlay;

  public static final int imvQRCode;

  public static final int imvShot;

  /**
   * Inline at 0x00f3, between imvShot (0x00f2) and imvSpeaker (0x00f4), both from the static
   * block.
   */
  public static final int imvSource = 0x7f0a00f3;

  public static final int imvSpeaker;

  public static final int imvStatus;

  public static final int imvWallpaper;

  public static final int info = 0x7f0a00f7;

  public static final int italic = 0x7f0a00f8;

  public static final int itemDelete = 0x7f0a00f9;

  public static final int itemReceive = 0x7f0a00fa;

  public static final int itemRestore = 0x7f0a00fb;

  public static final int item_touch_helper_previous_elevation = 0x7f0a00fc;

  public static final int labeled = 0x7f0a00fd;

  public static final int largeLabel = 0x7f0a00fe;

  /**
   * Opens the layout run, spanning 0x00ff to 0x010e. Camera, Control, DevicesScripts, Push and
   * Status are inline, and the remaining names get their values in the static block. The run comes
   * just after largeLabel at 0x00fe.
   */
  public static final int layoutACSaved;

  public static final int layoutBattery;

  public static final int layoutBottomControl;

  public static final int layoutCamera = 0x7f0a0102;

  public static final int layoutChangeWallpaper;

  public static final int layoutControl = 0x7f0a0104;

  public static final int layoutDeviceInfo;

  public static final int layoutDevicesScripts = 0x7f0a0106;

  public static final int layoutEnvironment;

  public static final int layoutLink;

  public static final int layoutMain;

  public static final int layoutProgress;

  public static final int layoutPush = 0x7f0a010b;

  public static final int layoutReset;

  public static final int layoutStatus = 0x7f0a010d;

  public static final int layoutTopControl;

  public static final int left = 0x7f0a010f;

  public static final int left_to_right = 0x7f0a0110;

  public static final int light = 0x7f0a0111;

  public static final int line1 = 0x7f0a0112;

  public static final int line3 = 0x7f0a0113;

  public static final int linear = 0x7f0a0114;

  public static final int listMode = 0x7f0a0115;

  public static final int list_item = 0x7f0a0116;

  /**
   * Sorts between list_item (0x0116) and masked (0x0118). In character-code order its capital 'S'
   * precedes the 'a' of masked, so it takes 0x0117 even though a case-blind ordering would place
   * it later.
   */
  public static final int mStreamViewerContainer;

  public static final int masked = 0x7f0a0118;

  public static final int mcvCalendar;

  public static final int media_actions = 0x7f0a011a;

  public static final int message = 0x7f0a011b;

  /**
   * The three mg names take 0x011c to 0x011e in the static block. They sit between message
   * (0x011b) and middle (0x011f).
   */
  public static final int mgCloud;

  public static final int mgHome;

  public static final int mgOptions;

  public static final int middle = 0x7f0a011f;

  public static final int mini = 0x7f0a0120;

  public static final int month = 0x7f0a0121;

  public static final int month_grid = 0x7f0a0122;

  public static final int month_navigation_bar = 0x7f0a0123;

  public static final int month_navigation_fragment_toggle = 0x7f0a0124;

  public static final int month_navigation_next = 0x7f0a0125;

  public static final int month_navigation_previous = 0x7f0a0126;

  public static final int month_title = 0x7f0a0127;

  public static final int mtrl_calendar_day_selector_frame = 0x7f0a0128;

  public static final int mtrl_calendar_days_of_week = 0x7f0a0129;

  public static final int mtrl_calendar_frame = 0x7f0a012a;

  public static final int mtrl_calendar_main_pane = 0x7f0a012b;

  public static final int mtrl_calendar_months = 0x7f0a012c;

  public static final int mtrl_calendar_selection_frame = 0x7f0a012d;

  public static final int mtrl_calendar_text_input_frame = 0x7f0a012e;

  public static final int mtrl_calendar_year_selector_frame = 0x7f0a012f;

  public static final int mtrl_card_checked_layer_id = 0x7f0a0130;

  public static final int mtrl_child_content_container = 0x7f0a0131;

  public static final int mtrl_internal_children_alpha_tag = 0x7f0a0132;

  public static final int mtrl_motion_snapshot_view = 0x7f0a0133;

  public static final int mtrl_picker_fullscreen = 0x7f0a0134;

  public static final int mtrl_picker_header = 0x7f0a0135;

  public static final int mtrl_picker_header_selection_text = 0x7f0a0136;

  public static final int mtrl_picker_header_title_and_selection = 0x7f0a0137;

  public static final int mtrl_picker_header_toggle = 0x7f0a0138;

  public static final int mtrl_picker_text_input_date = 0x7f0a0139;

  public static final int mtrl_picker_text_input_range_end = 0x7f0a013a;

  public static final int mtrl_picker_text_input_range_start = 0x7f0a013b;

  public static final int mtrl_picker_title_text = 0x7f0a013c;

  public static final int multiply = 0x7f0a013d;

  /**
   * Assigned 0x013e in the static block, between multiply (0x013d) and navigation_header_container
   * (0x013f).
   */
  public static final int name;

  public static final int navigation_header_container = 0x7f0a013f;

  public static final int never = 0x7f0a0140;

  public static final int noScroll = 0x7f0a0141;

  public static final int none = 0x7f0a0142;

  public static final int normal = 0x7f0a0143;

  public static final int notification_background = 0x7f0a0144;

  public static final int notification_main_column = 0x7f0a0145;

  public static final int notification_main_column_container = 0x7f0a0146;

  public static final int off = 0x7f0a0147;

  public static final int on = 0x7f0a0148;

  public static final int outline = 0x7f0a0149;

  public static final int parallax = 0x7f0a014a;

  public static final int parentPanel = 0x7f0a014b;

  public static final int parent_matrix = 0x7f0a014c;

  public static final int password_toggle = 0x7f0a014d;

  public static final int peekHeight = 0x7f0a014e;

  public static final int pin = 0x7f0a014f;

  /**
   * progressBar (0x0150) and progressBarChanels (0x0151) precede progress_circular (0x0152)
   * because the capital 'B' has a lower code than '_'.
   */
  public static final int progressBar;

  public static final int progressBarChanels;

  public static final int progress_circular = 0x7f0a0152;

  public static final int progress_horizontal = 0x7f0a0153;

  public static final int radial = 0x7f0a0154;

  public static final int radio = 0x7f0a0155;

  public static final int restart = 0x7f0a0156;

  public static final int reverse = 0x7f0a0157;

  public static final int right = 0x7f0a0158;

  public static final int right_icon = 0x7f0a0159;

  public static final int right_side = 0x7f0a015a;

  public static final int right_to_left = 0x7f0a015b;

  public static final int rlMonthCalendar = 0x7f0a015c;

  public static final int rlNoTask = 0x7f0a015d;

  public static final int rlScheduleList = 0x7f0a015e;

  public static final int rounded = 0x7f0a015f;

  public static final int row_index_key = 0x7f0a0160;

  /**
   * The rv run covers 0x0161 to 0x0170. rvScheduleList is its only inline member, at 0x016e, and
   * the other fifteen are set in the static block.
   */
  public static final int rvAddDevice;

  public static final int rvAutomation;

  public static final int rvBottomSheetDialog;

  public static final int rvChanel;

  public static final int rvChanels;

  public static final int rvDevices;

  public static final int rvDevicesScripts;

  public static final int rvListBackUp;

  public static final int rvListHC;

  public static final int rvListSaved;

  public static final int rvListVideo;

  public static final int rvMenu;

  public static final int rvRoom;

  public static final int rvScheduleList = 0x7f0a016e;

  public static final int rvScriptDevice;

  public static final int rvSpeed;

  public static final int save_non_transition_alpha = 0x7f0a0171;

  public static final int save_overlay_view = 0x7f0a0172;

  /**
   * The four sb names take 0x0173 through 0x0176 in the static block. They sit between
   * save_overlay_view (0x0172) and scale (0x0177).
   */
  public static final int sbBrightness;

  public static final int sbTemperature;

  public static final int sbVolume;

  public static final int sbVolumeMic;

  public static final int scale = 0x7f0a0177;

  public static final int screen = 0x7f0a0178;

  public static final int scroll = 0x7f0a0179;

  public static final int scrollIndicatorDown = 0x7f0a017a;

  public static final int scrollIndicatorUp = 0x7f0a017b;

  public static final int scrollView = 0x7f0a017c;

  public static final int scrollable = 0x7f0a017d;

  public static final int search_badge = 0x7f0a017e;

  public static final int search_bar = 0x7f0a017f;

  public static final int search_button = 0x7f0a0180;

  public static final int search_close_btn = 0x7f0a0181;

  public static final int search_edit_frame = 0x7f0a0182;

  public static final int search_go_btn = 0x7f0a0183;

  public static final int search_mag_icon = 0x7f0a0184;

  public static final int search_plate = 0x7f0a0185;

  public static final int search_src_text = 0x7f0a0186;

  public static final int search_voice_btn = 0x7f0a0187;

  /**
   * Assigned 0x0188 in the static block. It follows search_voice_btn (0x0187) because 'e' sorts
   * after 'a' at the second character.
   */
  public static final int seekBar;

  public static final int select_dialog_listview = 0x7f0a0189;

  public static final int selected = 0x7f0a018a;

  public static final int shortcut = 0x7f0a018b;

  public static final int showCustom = 0x7f0a018c;

  public static final int showHome = 0x7f0a018d;

  public static final int showTitle = 0x7f0a018e;

  public static final int skipCollapsed = 0x7f0a018f;

  public static final int slSchedule = 0x7f0a0190;

  public static final int slide = 0x7f0a0191;

  public static final int smallLabel = 0x7f0a0192;

  public static final int snackbar_action = 0x7f0a0193;

  public static final int snackbar_text = 0x7f0a0194;

  public static final int snap = 0x7f0a0195;

  public static final int snapMargins = 0x7f0a0196;

  /**
   * Assigned 0x0197 in the static block, between snapMargins (0x0196) and spacer (0x0198).
   */
  public static final int source;

  public static final int spacer = 0x7f0a0198;

  public static final int split_action_bar = 0x7f0a0199;

  /**
   * spnDeviceType (0x019a) and spnLocation (0x019b) are both set in the static block. They sit
   * between split_action_bar (0x0199) and src_atop (0x019c).
   */
  public static final int spnDeviceType;

  public static final int spnLocation;

  public static final int src_atop = 0x7f0a019c;

  public static final int src_in = 0x7f0a019d;

  public static final int src_over = 0x7f0a019e;

  public static final int standard = 0x7f0a019f;

  public static final int start = 0x7f0a01a0;

  public static final int status_bar_latest_event_content = 0x7f0a01a1;

  public static final int stretch = 0x7f0a01a2;

  public static final int submenuarrow = 0x7f0a01a3;

  public static final int submit_area = 0x7f0a01a4;

  /**
   * All seven sw names are blank finals, numbered 0x01a5 through 0x01ab. They fill the range
   * between submit_area (0x01a4) and tabMode (0x01ac).
   */
  public static final int swAdd;

  public static final int swAutomation;

  public static final int swEnable;

  public static final int swFull;

  public static final int swMotion;

  public static final int swPush;

  public static final int swShow;

  public static final int tabMode = 0x7f0a01ac;

  public static final int tag_accessibility_actions = 0x7f0a01ad;

  public static final int tag_accessibility_clickable_spans = 0x7f0a01ae;

  public static final int tag_accessibility_heading = 0x7f0a01af;

  public static final int tag_accessibility_pane_title = 0x7f0a01b0;

  public static final int tag_screen_reader_focusable = 0x7f0a01b1;

  public static final int tag_transition_group = 0x7f0a01b2;

  public static final int tag_unhandled_key_event_manager = 0x7f0a01b3;

  public static final int tag_unhandled_key_listeners = 0x7f0a01b4;

  public static final int test_checkbox_android_button_tint = 0x7f0a01b5;

  public static final int test_checkbox_app_button_tint = 0x7f0a01b6;

  public static final int test_radiobutton_android_button_tint = 0x7f0a01b7;

  public static final int test_radiobutton_app_button_tint = 0x7f0a01b8;

  public static final int text = 0x7f0a01b9;

  public static final int text2 = 0x7f0a01ba;

  public static final int textEnd = 0x7f0a01bb;

  public static final int textSpacerNoButtons = 0x7f0a01bc;

  public static final int textSpacerNoTitle = 0x7f0a01bd;

  public static final int textStart = 0x7f0a01be;

  public static final int text_input_end_icon = 0x7f0a01bf;

  public static final int text_input_start_icon = 0x7f0a01c0;

  public static final int textinput_counter = 0x7f0a01c1;

  public static final int textinput_error = 0x7f0a01c2;

  public static final int textinput_helper_text = 0x7f0a01c3;

  public static final int textinput_placeholder = 0x7f0a01c4;

  public static final int textinput_prefix_text = 0x7f0a01c5;

  public static final int textinput_suffix_text = 0x7f0a01c6;

  public static final int time = 0x7f0a01c7;

  /**
   * Assigned 0x01c8 in the static block, between time (0x01c7) and title (0x01c9). The shorter
   * name time sorts first because it is a prefix of timePicker.
   */
  public static final int timePicker;

  public static final int title = 0x7f0a01c9;

  public static final int titleDividerNoCustom = 0x7f0a01ca;

  public static final int title_template = 0x7f0a01cb;

  /**
   * Assigned 0x01cc in the static block, between title_template (0x01cb) and top (0x01cd).
   */
  public static final int toolBar;

  public static final int top = 0x7f0a01cd;

  public static final int topPanel = 0x7f0a01ce;

  public static final int top_to_bottom = 0x7f0a01cf;

  public static final int touch_outside = 0x7f0a01d0;

  public static final int transition_current_scene = 0x7f0a01d1;

  public static final int transition_layout_save = 0x7f0a01d2;

  public static final int transition_position = 0x7f0a01d3;

  public static final int transition_scene_layoutid_cache = 0x7f0a01d4;

  public static final int transition_transform = 0x7f0a01d5;

  /**
   * Opens the tv run, spanning 0x01d6 to 0x01fb, after transition_transform at 0x01d5. Only
   * tvOwnerEmail, tvOwnerName, tvTitleDestination, tvTitleSource, tvVolume and tvVolumeMic are
   * inline.
   */
  public static final int tvBattery;

  public static final int tvCancel;

  public static final int tvDestination;

  public static final int tvDeviceId;

  public static final int tvDeviceModel;

  public static final int tvDeviceName;

  public static final int tvEmail;

  public static final int tvError;

  /**
   * tvFAN and tvFan differ only in case and remain two separate entries with different values.
   * Since 'A' sorts before 'a', tvFAN takes 0x01de and tvFan takes 0x01df.
   */
  public static final int tvFAN;

  public static final int tvFan;

  public static final int tvHumidity;

  public static final int tvIPAddress;

  public static final int tvKey;

  public static final int tvLink;

  public static final int tvMacAddress;

  public static final int tvMonth;

  public static final int tvName;

  public static final int tvOff;

  public static final int tvOn;

  public static final int tvOperation;

  /**
   * tvOwnerEmail (0x01ea) and tvOwnerName (0x01eb) are inline. They sit between tvOperation
   * (0x01e9) and tvSerialNumber (0x01ec), which both come from the static block.
   */
  public static final int tvOwnerEmail = 0x7f0a01ea;

  public static final int tvOwnerName = 0x7f0a01eb;

  public static final int tvSerialNumber;

  public static final int tvSource;

  public static final int tvSpeed;

  public static final int tvStatus;

  public static final int tvSupport;

  public static final int tvTemperature;

  public static final int tvTitle;

  public static final int tvTitleDestination = 0x7f0a01f3;

  public static final int tvTitleSource = 0x7f0a01f4;

  public static final int tvTotal;

  public static final int tvVersion;

  /**
   * tvVolume (0x01f7) and tvVolumeMic (0x01f8) are inline. They fill the gap between tvVersion
   * (0x01f6) and tvWarning (0x01f9).
   */
  public static final int tvVolume = 0x7f0a01f7;

  public static final int tvVolumeMic = 0x7f0a01f8;

  public static final int tvWarning;

  public static final int tvWarranty;

  public static final int tvWebsite;

  public static final int unchecked = 0x7f0a01fc;

  public static final int uniform = 0x7f0a01fd;

  public static final int unlabeled = 0x7f0a01fe;

  public static final int up = 0x7f0a01ff;

  public static final int useLogo = 0x7f0a0200;

  /**
   * Assigned 0x0201 in the static block, between useLogo (0x0200) and view_offset_helper (0x0202).
   * viewPager precedes view_offset_helper because the capital 'P' has a lower code than '_'.
   */
  public static final int viewPager;

  public static final int view_offset_helper = 0x7f0a0202;

  public static final int visible = 0x7f0a0203;

  public static final int visible_removing_fragment_view_tag = 0x7f0a0204;

  public static final int wcvCalendar = 0x7f0a0205;

  public static final int week = 0x7f0a0206;

  /**
   * Assigned 0x0207 in the static block, between week (0x0206) and wide (0x0208).
   */
  public static final int weekdaysPicker;

  public static final int wide = 0x7f0a0208;

  public static final int withText = 0x7f0a0209;

  public static final int withinBounds = 0x7f0a020a;

  public static final int wrap_content = 0x7f0a020b;

  public static final int zero_corner_chip = 0x7f0a020c;

  /**
   * The thirteen zxing names take 0x020d through 0x0219. Because 'z' sorts last, they close the
   * table, and zxing_viewfinder_view holds the highest value, 0x7f0a0219.
   */
  public static final int zxing_back_button = 0x7f0a020d;

  public static final int zxing_barcode_scanner = 0x7f0a020e;

  public static final int zxing_barcode_surface = 0x7f0a020f;

  public static final int zxing_camera_closed = 0x7f0a0210;

  public static final int zxing_camera_error = 0x7f0a0211;

  public static final int zxing_decode = 0x7f0a0212;

  public static final int zxing_decode_failed = 0x7f0a0213;

  public static final int zxing_decode_succeeded = 0x7f0a0214;

  public static final int zxing_possible_result_points = 0x7f0a0215;

  public static final int zxing_preview_failed = 0x7f0a0216;

  public static final int zxing_prewiew_size_ready = 0x7f0a0217;

  public static final int zxing_status_view = 0x7f0a0218;

  public static final int zxing_viewfinder_view = 0x7f0a0219;

  static {
    // Assigns every blank final declared above, each exactly once and in declaration order; the
    // class fails to compile if one is skipped or set twice. The block runs once, when the class
    // is first initialized. Reading only the inline constants never triggers it, while reading any
    // of these fields does. Each value fills a gap left by the inline fields, for example
    // btnAccept and btnAction take 0x0050 and 0x0051 just before the inline btnAdd at 0x0052.
    btnAccept = 0x7f0a0050;
    btnAction = 0x7f0a0051;
    btnAdvanced = 0x7f0a0053;
    btnBackUp = 0x7f0a0054;
    btnChanelNext = 0x7f0a0056;
    btnChanelPre = 0x7f0a0057;
    btnChoose = 0x7f0a0059;
    btnClose = 0x7f0a005a;
    btnDefault = 0x7f0a005b;
    btnDelete = 0x7f0a005c;
    btnDeleteAccount = 0x7f0a005d;
    btnDeleteAll = 0x7f0a005e;
    btnDeleteAutomation = 0x7f0a005f;
    btnDown = 0x7f0a0060;
    btnFan = 0x7f0a0061;
    btnFilter = 0x7f0a0062;
    btnFullScreen = 0x7f0a0063;
    btnList = 0x7f0a0064;
    btnMQTT = 0x7f0a0065;
    btnMenu = 0x7f0a0066;
    btnMute = 0x7f0a0067;
    btnOpenHALocal = 0x7f0a0068;
    btnOpenHATool = 0x7f0a0069;
    btnOperation = 0x7f0a006a;
    btnPower = 0x7f0a006c;
    btnRefuse = 0x7f0a006d;
    btnRegister = 0x7f0a006e;
    btnResetPassword = 0x7f0a006f;
    btnRestart = 0x7f0a0070;
    btnReturn = 0x7f0a0071;
    btnSave = 0x7f0a0072;
    btnScan = 0x7f0a0073;
    btnSearch = 0x7f0a0074;
    btnSelectDevices = 0x7f0a0075;
    btnSendResetCode = 0x7f0a0076;
    btnSetting = 0x7f0a0077;
    btnShare = 0x7f0a0078;
    btnSignIn = 0x7f0a0079;
    btnSignOut = 0x7f0a007a;
    btnSort = 0x7f0a007b;
    btnStartPause = 0x7f0a007c;
    btnStop = 0x7f0a007d;
    btnSwitch = 0x7f0a007f;
    btnTakePhoto = 0x7f0a0080;
    btnUp = 0x7f0a0081;
    btnUpdate = 0x7f0a0082;
    btnUpdateDevices = 0x7f0a0083;
    btnVideo = 0x7f0a0084;
    btnVolumnDown = 0x7f0a0085;
    btnVolumnUp = 0x7f0a0086;
    // From here on the assignments jump across the table, from the btn run to 0x009a. Each jump
    // skips over values already held by inline fields, so reordering these lines is harmless but
    // changing a number needs a check against the declarations.
    colorPicker = 0x7f0a009a;
    cvUserInfo = 0x7f0a00a4;
    destination = 0x7f0a00ae;
    edtBackUpName = 0x7f0a00b3;
    edtDeviceName = 0x7f0a00b4;
    edtEmail = 0x7f0a00b5;
    edtHostAddress = 0x7f0a00b6;
    edtName = 0x7f0a00b7;
    edtNewPassword = 0x7f0a00b8;
    edtPassword = 0x7f0a00b9;
    edtPort = 0x7f0a00ba;
    edtReceiverEmail = 0x7f0a00bb;
    edtResetCode = 0x7f0a00bc;
    edtRetypePassword = 0x7f0a00bd;
    edtRoomName = 0x7f0a00be;
    edtSSID = 0x7f0a00bf;
    edtUsername = 0x7f0a00c0;
    edtWifiPassword = 0x7f0a00c1;
    imvClose = 0x7f0a00e6;
    imvFan = 0x7f0a00e8;
    imvIcon = 0x7f0a00e9;
    imvMic = 0x7f0a00ea;
    imvName = 0x7f0a00ec;
    imvOpen = 0x7f0a00ed;
    imvOperation = 0x7f0a00ee;
    imvPause = 0x7f0a00ef;
    imvPlay = 0x7f0a00f0;
    imvQRCode = 0x7f0a00f1;
    imvShot = 0x7f0a00f2;
    imvSpeaker = 0x7f0a00f4;
    imvStatus = 0x7f0a00f5;
    imvWallpaper = 0x7f0a00f6;
    // The layout entries skip 0x0102, 0x0104, 0x0106, 0x010b and 0x010d, which belong to the
    // inline layoutCamera, layoutControl, layoutDevicesScripts, layoutPush and layoutStatus.
    layoutACSaved = 0x7f0a00ff;
    layoutBattery = 0x7f0a0100;
    layoutBottomControl = 0x7f0a0101;
    layoutChangeWallpaper = 0x7f0a0103;
    layoutDeviceInfo = 0x7f0a0105;
    layoutEnvironment = 0x7f0a0107;
    layoutLink = 0x7f0a0108;
    layoutMain = 0x7f0a0109;
    layoutProgress = 0x7f0a010a;
    layoutReset = 0x7f0a010c;
    layoutTopControl = 0x7f0a010e;
    mStreamViewerContainer = 0x7f0a0117;
    mcvCalendar = 0x7f0a0119;
    mgCloud = 0x7f0a011c;
    mgHome = 0x7f0a011d;
    mgOptions = 0x7f0a011e;
    name = 0x7f0a013e;
    progressBar = 0x7f0a0150;
    progressBarChanels = 0x7f0a0151;
    rvAddDevice = 0x7f0a0161;
    rvAutomation = 0x7f0a0162;
    rvBottomSheetDialog = 0x7f0a0163;
    rvChanel = 0x7f0a0164;
    rvChanels = 0x7f0a0165;
    rvDevices = 0x7f0a0166;
    rvDevicesScripts = 0x7f0a0167;
    rvListBackUp = 0x7f0a0168;
    rvListHC = 0x7f0a0169;
    rvListSaved = 0x7f0a016a;
    rvListVideo = 0x7f0a016b;
    rvMenu = 0x7f0a016c;
    rvRoom = 0x7f0a016d;
    rvScriptDevice = 0x7f0a016f;
    rvSpeed = 0x7f0a0170;
    sbBrightness = 0x7f0a0173;
    sbTemperature = 0x7f0a0174;
    sbVolume = 0x7f0a0175;
    sbVolumeMic = 0x7f0a0176;
    seekBar = 0x7f0a0188;
    source = 0x7f0a0197;
    spnDeviceType = 0x7f0a019a;
    spnLocation = 0x7f0a019b;
    swAdd = 0x7f0a01a5;
    swAutomation = 0x7f0a01a6;
    swEnable = 0x7f0a01a7;
    swFull = 0x7f0a01a8;
    swMotion = 0x7f0a01a9;
    swPush = 0x7f0a01aa;
    swShow = 0x7f0a01ab;
    timePicker = 0x7f0a01c8;
    toolBar = 0x7f0a01cc;
    // The tv assignments skip 0x01ea, 0x01eb, 0x01f3, 0x01f4, 0x01f7 and 0x01f8, which are held by
    // the six inline tv fields.
    tvBattery = 0x7f0a01d6;
    tvCancel = 0x7f0a01d7;
    tvDestination = 0x7f0a01d8;
    tvDeviceId = 0x7f0a01d9;
    tvDeviceModel = 0x7f0a01da;
    tvDeviceName = 0x7f0a01db;
    tvEmail = 0x7f0a01dc;
    tvError = 0x7f0a01dd;
    tvFAN = 0x7f0a01de;
    tvFan = 0x7f0a01df;
    tvHumidity = 0x7f0a01e0;
    tvIPAddress = 0x7f0a01e1;
    tvKey = 0x7f0a01e2;
    tvLink = 0x7f0a01e3;
    tvMacAddress = 0x7f0a01e4;
    tvMonth = 0x7f0a01e5;
    tvName = 0x7f0a01e6;
    tvOff = 0x7f0a01e7;
    tvOn = 0x7f0a01e8;
    tvOperation = 0x7f0a01e9;
    tvSerialNumber = 0x7f0a01ec;
    tvSource = 0x7f0a01ed;
    tvSpeed = 0x7f0a01ee;
    tvStatus = 0x7f0a01ef;
    tvSupport = 0x7f0a01f0;
    tvTemperature = 0x7f0a01f1;
    tvTitle = 0x7f0a01f2;
    tvTotal = 0x7f0a01f5;
    tvVersion = 0x7f0a01f6;
    tvWarning = 0x7f0a01f9;
    tvWarranty = 0x7f0a01fa;
    tvWebsite = 0x7f0a01fb;
    viewPager = 0x7f0a0201;
    // Last assignment in the block. weekdaysPicker's 0x0207 leaves 0x0208 onward to the inline
    // fields from wide through zxing_viewfinder_view.
    weekdaysPicker = 0x7f0a0207;
  }
}
