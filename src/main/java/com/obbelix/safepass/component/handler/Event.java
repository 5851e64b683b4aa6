/*
 * Defines the integer event codes used across the program's screens, as public static final int
 * fields of one class with no methods or state. The codes are grouped into numeric blocks: each
 * block opens with a *_DEFAULT base ending in 00, and its events count upward from base + 1, so a
 * code's block can be read from its value. A few EVENT_* codes stand outside the page naming and
 * sit either inside a page block or below all of them. Because the fields are compile-time
 * constants, they can be used directly as case labels in a switch.
 */
package com.obbelix.safepass.component.handler;

/**
 * Callers only read the fields statically. Checked value by value, every constant here is
 * distinct, so an int identifies one event; any new field has to keep this, because two equal
 * constants used as labels in one switch do not compile.
 */
public class Event {
    /**
     * EVENT_BACK_TO_THE_MAIN takes 7601, inside the 7600 block that PAGE7_6_DEFAULT opens further
     * down, together with the EVENT_* codes 7602 to 7605; a PAGE7_6 event numbered from 7601 would
     * clash with these.
     */
    public static final int EVENT_BACK_TO_THE_MAIN = 7601;

    /**
     * Page 1 block: base 1000, events 1001 to 1006. Here the thousands digit gives the page
     * number, as for pages 2, 3 and 4, so the next free code is 1007 and values up to 1999 stay
     * below PAGE2_DEFAULT.
     */
    public static final int PAGE1_DEFAULT = 1000;
    public static final int PAGE1_PERMISSION_CHECK_DONE = 1001;
    public static final int PAGE1_GO_TO_MAIN_PAGE = 1002;
    public static final int PAGE1_NEED_TO_ADD_DEVICE = 1003;
    public static final int PAGE1_PERMISSION_NETWORK_CHECK_DONE = 1004;
    public static final int PAGE1_PERMISSION_MOVE_TO_WIFI_SETTING = 1005;
    public static final int PAGE1_NETWORK_CHECK_DELAYED = 1006;

    /**
     * Page 2 block, running from 2000 to 2008.
     */
    public static final int PAGE2_DEFAULT = 2000;
    public static final int PAGE2_GO_TO_NEXT_PAGE = 2001;
    public static final int PAGE2_DELETE_DEVICE = 2002;
    public static final int PAGE2_DEVICE_CONNECTED = 2003;
    /**
     * The PAGE2_1_* codes get no block of their own; they continue the PAGE2 sequence at 2004 to
     * 2006, between PAGE2_DEVICE_CONNECTED and PAGE2_DEVICE_EXIT, so they fall in the same range
     * as the page 2 codes.
     */
    public static final int PAGE2_1_DEVICE_CONNECTION_FAILED = 2004;
    public static final int PAGE2_1_DEVICE_CONNECTION_SUCCEEDED = 2005;
    public static final int PAGE2_1_DEVICE_CONNECTION_DUPLICATED = 2006;
    public static final int PAGE2_DEVICE_EXIT = 2007;
    public static final int PAGE2_EMPTY_MESSAGE = 2008;


    /**
     * Page 3 block, 3000 to 3004. Its scan and version names recur in the PAGE6_1 block with other
     * values, for example PAGE3_SCAN_GATE_DONE is 3001 while PAGE6_1_SCAN_GATE_DONE is 6106, so a
     * handler has to match the constant of its own page.
     */
    public static final int PAGE3_DEFAULT = 3000;
    public static final int PAGE3_SCAN_GATE_DONE = 3001;
    public static final int PAGE3_SCAN_MASTER_GATE_DONE = 3002;
    public static final int PAGE3_SCAN_ALL_GATE_DONE = 3003;
    public static final int PAGE3_GET_SW_VERSION_DONE = 3004;


    /**
     * Page 4 block, 4000 to 4005. PAGE4_DATE_START and PAGE4_DATE_END are 4001 and 4002, distinct
     * from the PAGE7_1 date codes 7101 and 7102.
     */
    public static final int PAGE4_DEFAULT = 4000;
    public static final int PAGE4_DATE_START = 4001;
    public static final int PAGE4_DATE_END = 4002;
    public static final int PAGE4_DEVICE_CHANGE = 4003;
    public static final int PAGE4_GO_CHECK_HISTORY = 4004;
    public static final int PAGE4_READ_NEXT_DEVICE = 4005;


    /**
     * Page 5 block with base 5000. Its sub-pages use the hundreds digit, 5100 for PAGE5_1 and 5200
     * for PAGE5_2, which leaves 99 codes above each base.
     */
    public static final int PAGE5_DEFAULT = 5000;
    public static final int PAGE5_ADD_SELECTED_PRESET = 5001;
    public static final int PAGE5_REMOVE_SELECTED_PRESET = 5002;
    public static final int PAGE5_APPLY_PRESET_DELAYED = 5003;
    public static final int PAGE5_SAVE_PRESET_DELAYED = 5004;
    public static final int PAGE5_CREATE_PRESET_DELAYED = 5005;

    public static final int PAGE5_1_DEFAULT = 5100;
    public static final int PAGE5_1_UPDATE_IMAGE = 5101;
    public static final int PAGE5_1_DELETE_IMAGE = 5102;
    public static final int PAGE5_1_IMAGE_DETAIL = 5103;
    public static final int PAGE5_1_UPDATE_VIDEO = 5104;
    public static final int PAGE5_1_DELETE_VIDEO = 5105;
    public static final int PAGE5_1_VIDEO_DETAIL = 5106;

    public static final int PAGE5_2_DEFAULT = 5200;
    public static final int PAGE5_2_PRESET_DETAIL = 5201;
    public static final int PAGE5_2_PRESET_DELETE = 5202;
    public static final int PAGE5_2_PRESET_UPDATE = 5203;
    public static final int PAGE5_2_UPDATE_SELECTED_PRESET = 5204;

    /**
     * PAGE5_3 is the largest block, 5301 to 5319, which leaves 5320 to 5399 free before
     * PAGE5_3_1_DEFAULT at 5400.
     */
    public static final int PAGE5_3_DEFAULT = 5300;
    public static final int PAGE5_3_ADD_SELECTED_LIST = 5301;
    public static final int PAGE5_3_REMOVE_SELECTED_LIST = 5302;
    public static final int PAGE5_3_CREATE_TEMPLATE_DELAYED = 5303;
    public static final int PAGE5_3_SELECT_CONTENT_TEMPLATE = 5304;
    public static final int PAGE5_3_OPEN_GALLERY = 5305;
    public static final int PAGE5_3_STEP2_SELECT_DONE = 5306;
    public static final int PAGE5_3_UPDATE_MEDIA_FILE_LIST = 5307;
    public static final int PAGE5_3_STEP2_SELECT_ITEM = 5308;
    public static final int PAGE5_3_LAYOUT_MEASURE_DONE = 5309;
    public static final int PAGE5_3_DIALOG_GALLERY_CALL = 5310;
    public static final int PAGE5_3_UPDATE_TEXT_DELAYED = 5311;
    public static final int PAGE5_3_STEP2_SELECT_TYPE = 5312;
    public static final int PAGE5_3_STEP2_URL_DONE = 5313;
    public static final int PAGE5_3_REMOVE_AND_UPDATE_TEXT_HISTORY = 5314;
    public static final int PAGE5_3_CREATE_PDF_PAGE_IMAGE = 5315;
    public static final int PAGE5_3_FULL_SCREEN_FACE_RECOGNITION = 5316;
    public static final int PAGE5_3_PDF_PAGE_IMAGE_PROGRESS = 5317;
    public static final int PAGE5_3_UPDATE_EDIT_IMAGE_FILE_LIST = 5318;
    public static final int PAGE5_3_MAKE_THUMB_NAIL_IMAGE = 5319;

    /**
     * From here the hundreds digit no longer follows the sub-page name. PAGE5_3_1 is based at
     * 5400, PAGE5_3_4 at 5500, PAGE5_4_1 at 5600 and PAGE5_5_1 at 5700, each taking the next free
     * hundred rather than a value derived from its name.
     */
    public static final int PAGE5_3_1_DEFAULT = 5400;
    public static final int PAGE5_3_1_DELETE_TEMPLATE = 5401;
    public static final int PAGE5_3_1_APPLY_TEMPLATE = 5402;
    public static final int PAGE5_3_1_MODIFY_TEMPLATE = 5403;
    public static final int PAGE5_3_1_APPLY_TEMPLATE_OK = 5404;
    public static final int PAGE5_3_1_DELETE_SELECTED = 5405;
    public static final int PAGE5_3_1_DELETE_CONFIRM = 5406;
    public static final int PAGE5_3_1_CREATE_OFFER_TEMPLATE = 5407;
    public static final int PAGE5_3_1_APPLY_TEMPLATE_CANCELED = 5408;
    public static final int PAGE5_3_1_UPDATE_TEMPLATE_DELAYED = 5409;
    public static final int PAGE5_3_1_SHOW_TEMPLATE_MODIFY_WARNING_DIALOG = 5410;
    public static final int PAGE5_3_1_SHOW_TEMPLATE_DELETE_WARNING_DIALOG = 5411;

    public static final int PAGE5_3_4_DEFAULT = 5500;
    public static final int PAGE5_3_4_SAVE_TEMPLATE = 5501;
    public static final int PAGE5_3_4_UPDATE_ROTATION = 5502;

    public static final int PAGE5_4_1_DEFAULT = 5600;
    /**
     * PAGE5_4_LAYOUT_MEASURE_DONE is 5601, base + 1 of the PAGE5_4_1 block, and differs from
     * PAGE5_3_LAYOUT_MEASURE_DONE at 5309.
     */
    public static final int PAGE5_4_LAYOUT_MEASURE_DONE = 5601;

    public static final int PAGE5_5_1_DEFAULT = 5700;
    public static final int PAGE5_5_1_COUNTRY_SELECT = 5701;

    /**
     * Page 6 has only the PAGE6_1 block, 6100 to 6115; no 6000 base is declared.
     */
    public static final int PAGE6_1_DEFAULT = 6100;
    public static final int PAGE6_1_DEVICE_SELECTED = 6101;
    public static final int PAGE6_1_DEVICE_DELETE  = 6102;
    public static final int PAGE6_1_DEVICE_RECONNECT = 6103;

    public static final int PAGE6_1_DEVICE_RECONNECT_SUCCEEDED = 6104;
    public static final int PAGE6_1_DEVICE_RECONNECT_FAILED = 6105;

    public static final int PAGE6_1_SCAN_GATE_DONE = 6106;

    public static final int PAGE6_1_SCAN_ALL_GATE_DONE = 6107;
    public static final int PAGE6_1_SCAN_MASTER_GATE_DONE = 6108;
    public static final int PAGE6_1_DEVICE_SLAVE_SELECTED = 6109;
    public static final int PAGE6_1_SKIP_GATE_DONE = 6110;
    public static final int PAGE6_1_GET_SW_VERSION_DONE = 6111;
    public static final int PAGE6_1_GET_MONITORING_STATUS = 6112;
    public static final int PAGE6_1_GET_MONITORING_STATUS_DONE = 6113;
    public static final int PAGE6_1_MONITORING_RESTART_REQUEST = 6114;
    public static final int PAGE6_1_MONITORING_START_DELAYED = 6115;



    /**
     * Page 7 sub-blocks step by hundreds from 7100 to 7600, with PAGE7_x based at 7000 + 100 * x;
     * for example PAGE7_4_DEFAULT is 7000 + 400 = 7400.
     */
    public static final int PAGE7_1_DEFAULT = 7100;
    public static final int PAGE7_1_DATE_START = 7101;
    public static final int PAGE7_1_DATE_END = 7102;
    public static final int PAGE7_1_SEND_EMAIL = 7103;
    public static final int PAGE7_1_SEND_EMAIL_COMPLETED = 7104;
    public static final int PAGE7_1_DEVICE_CHANGE = 7105;
    public static final int PAGE7_1_SEND_EMAIL_FAILED = 7106;
    public static final int PAGE7_1_READ_NEXT_DEVICE = 7107;

    public static final int PAGE7_2_DEFAULT = 7200;
    public static final int PAGE7_2_SW_UPDATE = 7201;
    public static final int PAGE7_2_DEVICE_RESTORE_COMPLETED = 7202;
    public static final int PAGE7_2_DEVICE_BACKUP_COMPLETED = 7203;
    public static final int PAGE7_2_REBOOT_TIME = 7204;
    public static final int PAGE7_2_BACKUP_TIME = 7205;

    public static final int PAGE7_3_DEFAULT = 7300;
    /**
     * Page7_3_SEND_QR_DATA_FAILED is 7301 and belongs to the PAGE7_3 block despite its different
     * letter case.
     */
    public static final int Page7_3_SEND_QR_DATA_FAILED = 7301;
    public static final int PAGE7_3_SEND_EMAIL_COMPLETED = 7302;

    public static final int PAGE7_4_DEFAULT = 7400;
    public static final int PAGE7_4_DELETE_DEVICE = 7401;
    public static final int PAGE7_4_SW_UPDATE = 7402;
    public static final int PAGE7_4_DELETE_DEVICE_DONE = 7403;

    public static final int PAGE7_5_DEFAULT = 7500;
    public static final int PAGE7_5_DELETE_DEVICE = 7501;
    public static final int PAGE7_5_IP_CHANGE = 7502;
    public static final int PAGE7_5_USER_MANAGEMENT = 7503;
    public static final int PAGE7_5_USER_CHANGED = 7504;
    public static final int PAGE7_5_USER_ACCESS_CHANGED = 7505;

    /**
     * PAGE7_6 declares only its base, because 7601 to 7605 are held by the EVENT_* codes.
     */
    public static final int PAGE7_6_DEFAULT = 7600;

    // PAGE 8
    public static final int PAGE8_1_DEFAULT = 8100;
    /**
     * Page 8 follows the same scheme, with PAGE8_x based at 8000 + 100 * x; this block holds 8101
     * to 8114.
     */
    public static final int PAGE8_1_SHOW_PROGRESS = 8101;
    public static final int PAGE8_1_INVISIBLE_PROGRESS = 8102;
    public static final int PAGE8_1_GO_TO_NEXT_PAGE= 8103;
    public static final int PAGE8_1_DELETE_USER = 8104;
    public static final int PAGE8_1_UPDATE_USER = 8105;
    public static final int PAGE8_1_DELETE_CONFIRM = 8106;
    public static final int PAGE8_1_DELETE_SELECTED = 8107;
    public static final int PAGE8_1_UPDATE_LIST = 8108;
    public static final int PAGE8_1_DELETE_USERS_END = 8109;
    public static final int PAGE8_1_DELETE_USER_END = 8110;
    public static final int PAGE8_1_DELETE_USER_FAILED = 8111;

    public static final int PAGE8_1_DELETE_NEXT_USER = 8112;
    public static final int PAGE8_1_DELETE_USER_CHECK_GATE = 8113;
    public static final int PAGE8_1_DELETE_USER_DELAY = 8114;

    // PAGE8_2 User Contents Information - Edit , Upload Contents
    public static final int PAGE8_2_DEFAULT = 8200;

    /**
     * The send-media codes 8205 to 8208 run in start, percent, end, terminate order, as PAGE8_3
     * does at 8310 to 8313. PAGE10 orders them start, terminate, end, percent at 10005 to 10008,
     * and PAGE_12 orders them terminate, start, percent, end at 10401 to 10404, so code that maps
     * one page's media events onto another's cannot rely on a fixed offset.
     */
    public static final int PAGE8_2_EDIT_USER = 8201;
    public static final int PAGE8_2_MODIFIY_USER_FAILED = 8202;
    public static final int PAGE8_2_SELECT_USER_CONTENT = 8203;
    public static final int PAGE8_2_UPLOAD_USER_CONTENT = 8204;
    public static final int PAGE8_2_EVENT_STRAT_SEND_MEDIA = 8205;
    public static final int PAGE8_2_EVENT_PERCENT_SEND_MEDIA = 8206;
    public static final int PAGE8_2_EVENT_END_SEND_MEDIA = 8207;
    public static final int PAGE8_2_EVENT_TERMINATE_SEND_MEDIA = 8208;
    public static final int PAGE8_2_MODIFY_USER_SUCCESS = 8209;

    // PAGE8_3
    public static final int PAGE8_3_DEFAULT = 8300;
    public static final int PAGE8_3_CREATE_USER = 8301;
    public static final int PAGE8_3_DEVICE_SELECTION = 8302;
    public static final int PAGE8_3_DEVICE_SELECTED = 8303;
    public static final int PAGE8_3_CREATE_USER_SUCCESS = 8304;
    public static final int PAGE8_3_CREATE_USER_FAILED = 8305;
    public static final int PAGE8_3_CREATE_USER_DISAGREE = 8306;
    public static final int PAGE8_3_CREATE_USER_AGREE = 8307;
    public static final int PAGE8_3_SELECT_USER_CONTENT = 8308;
    public static final int PAGE8_3_UPLOAD_USER_CONTENT = 8309;
    public static final int PAGE8_3_EVENT_STRAT_SEND_MEDIA = 8310;
    public static final int PAGE8_3_EVENT_PERCENT_SEND_MEDIA = 8311;
    public static final int PAGE8_3_EVENT_END_SEND_MEDIA = 8312;
    public static final int PAGE8_3_EVENT_TERMINATE_SEND_MEDIA = 8313;
    public static final int PAGE8_3_SELECTED_USER_CONTENT = 8314;
    public static final int PAGE8_3_USER_DESCRIPTION_DONE = 8315;
    public static final int PAGE8_3_USER_PICTURE_DONE = 8316;

    // PAGE8_4
    public static final int PAGE8_4_DEFAULT = 8400;
    /**
     * PAGE8_4 has a single event, 8401.
     */
    public static final int PAGE8_4_COMPLETED = 8401;

    // PAGE 9
    public static final int PAGE9_DEFAULT = 9000;
    /**
     * Page 9 block, 9000 to 9003.
     */
    public static final int PAGE9_MENU_CLICK = 9001;

    public static final int PAGE9_FCM_NEXT_DEVICE = 9002;
    public static final int PAGE9_FCM_DONE = 9003;

    // PAGE10
    public static final int PAGE10_DEFAULT = 10000;
    /**
     * Page 10 uses base 10000, so its codes have five digits, from 10001 to 10009.
     */
    public static final int PAGE10_DELETE_CONFIRM = 10001;
    public static final int PAGE10_DELETE_USER_CONTENT_END = 10002;
    public static final int PAGE10_DELETE_USER_CONTENT_FAILED = 10003;
    public static final int PAGE10_UPLOAD_USER_CONTENT = 10004;
    public static final int PAGE10_EVENT_START_SEND_MEDIA = 10005;
    public static final int PAGE10_EVENT_TERMINATE_SEND_MEDIA = 10006;
    public static final int PAGE10_EVENT_END_SEND_MEDIA = 10007;
    public static final int PAGE10_EVENT_PERCENT_SEND_MEDIA = 10008;
    public static final int PAGE10_UPDATE_DATE = 10009;

    // PAGE10_3
    public static final int PAGE10_3_DEFAULT = 10300;
    /**
     * PAGE10_3 runs from 10301 to 10307.
     */
    public static final int PAGE10_3_SHOW_PROGRESS = 10301;
    public static final int PAGE10_3_INVISIBLE_PROGRESS = 10302;
    public static final int PAGE10_3_UPDATE_USER = 10303;
    public static final int PAGE10_3_COMPLETE_READ_USER_CONTENT = 10304;
    public static final int PAGE10_3_COMPLETE_READ_PERSON = 10305;
    public static final int PAGE10_3_COMPLETE_READ_ALL = 10306;
    public static final int PAGE10_3_ADD_USER_CONTENT = 10307;

    // PAGE12
    public static final int PAGE_12_DEFAULT = 10400;
    /**
     * The PAGE_12 codes are based at 10400, the next free hundred after PAGE10_3, and not at
     * 12000. A code such as 10402 therefore belongs to page 12 even though it starts with 10.
     */
    public static final int PAGE_12_EVENT_TERMINATE_SEND_MEDIA = 10401;
    public static final int PAGE_12_EVENT_START_SEND_MEDIA = 10402;
    public static final int PAGE_12_EVENT_PERCENT_SEND_MEDIA = 10403;
    public static final int PAGE_12_EVENT_END_SEND_MEDIA = 10404;
    public static final int PAGE_12_EVENT_SCHEDULE_TEMPLATE_UPLOAD_START = 10405;
    public static final int PAGE_12_EVENT_SCHEDULE_TEMPLATE_UPLOAD_DONE = 10406;

    public static final int PAGE_12_EVENT_GET_SCHEDULE_INFO_NEXT_DEVICE = 10407;
    public static final int PAGE_12_EVENT_GET_SCHEDULE_INFO_DONE = 10408;

    /**
     * A second run of page 12 codes begins at 10490 and ends at 10497. This leaves 10409 to 10489
     * unused between the two runs, and new PAGE_12 codes stay in this hundred only while they are
     * below 10500.
     */
    public static final int PAGE_12_EVENT_SCHEDULE_START = 10490;
    public static final int PAGE_12_EVENT_TEMPLATE_UPLOAD = 10491;
    public static final int PAGE_12_EVENT_TEMPLATE_UPLOAD_DONE = 10492;
    public static final int PAGE_12_EVENT_SCHEDULE_UPLOAD = 10493;
    public static final int PAGE_12_EVENT_SCHEDULE_UPLOAD_DONE = 10494;
    public static final int PAGE_12_EVENT_SCHEDULE_DONE = 10495;
    public static final int PAGE_12_EVENT_SCHEDULE_DONE_WITH_EMPTY_DEVICE = 10496;

    public static final int PAGE_12_EVENT_SCHEDULE_TERMINATE = 10497;

    /**
     * EVENT_SEND_CONTENT_TERMINATE is 100, below every page base (the lowest is 1000), so it falls
     * outside all the page blocks.
     */
    public static final int EVENT_SEND_CONTENT_TERMINATE = 100;
    public static final int EVENT_BACK_TO_THE_DEVICE_MAIN = 7602;
    public static final int EVENT_PLAY_MONITOR = 7603;
    public static final int EVENT_STOP_MONITOR = 7604;
    public static final int EVENT_TIME_MONITOR = 7605;
}
