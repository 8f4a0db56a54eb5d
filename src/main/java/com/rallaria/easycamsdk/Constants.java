/*
 * Holds the integer command IDs and three schedule key strings used by the camera SDK. Each value
 * is exposed both as a static final field and through a matching getter on the nested Companion
 * object. The ID values cluster in blocks by their high byte: 0x000, 0x100, 0x200, 0x300, 0x400
 * and 0x500. Nothing here holds state beyond these constants, and no call order is needed; the one
 * Companion instance is created when the class initialises.
 */
package com.rallaria.easycamsdk;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class Constants {
    /**
     * Single shared Companion instance; the null goes to the marker-taking constructor, which
     * ignores it and delegates to the no-argument one.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * All 33 IDs below are distinct ints, but their declaration order does not follow numeric
     * order, so check the whole list for clashes before adding a value. Because they are
     * compile-time constants, Java copies their values into calling classes, so changing a value
     * needs those callers rebuilt.
     */
    public static final int EC_CMD_ID_LOGIN = 0;
    public static final int EC_CMD_ID_LOGOUT = 1;
    /**
     * 257 is 0x101 and OPEN_TALK's 256 is 0x100, the only two IDs in this block.
     */
    public static final int EC_CMD_ID_CLOSE_TALK = 257;
    /**
     * 1024 is 0x400, the only ID in that block.
     */
    public static final int EC_CMD_ID_FW_UPGRADE = 1024;
    /**
     * IDs from 512 (0x200) to 526 (0x20E) form the largest block; within that range 521 has no
     * constant here.
     */
    public static final int EC_CMD_ID_GET_LED_FILL_LIGHT_SETTING = 522;
    /**
     * 1284 sits in the 0x500 block, which spans 1280 to 1289 with no constant for 1281.
     */
    public static final int EC_CMD_ID_GET_LOG_CONFIG = 1284;
    public static final int EC_CMD_ID_GET_LOG_FILE_LIST = 1283;
    public static final int EC_CMD_ID_GET_PIR_INFO = 517;
    /**
     * 769 belongs to the 0x300 block, made up of 768 through 772 with no gaps.
     */
    public static final int EC_CMD_ID_GET_PLAY_RECORD_LIST = 769;
    public static final int EC_CMD_ID_GET_RECORD_BITMAP_BY_MON = 768;
    public static final int EC_CMD_ID_GET_RTMP_PUSH_ADDR_REQ_URL = 526;
    public static final int EC_CMD_ID_OPEN_LOCK = 524;
    public static final int EC_CMD_ID_OPEN_TALK = 256;
    public static final int EC_CMD_ID_RESTORE_TO_FACTORY = 519;
    public static final int EC_CMD_ID_SET_DEV_INFO = 513;
    public static final int EC_CMD_ID_SET_FACTORY_DATA = 1280;
    public static final int EC_CMD_ID_SET_LED_FILL_LIGHT_SETTING = 523;
    public static final int EC_CMD_ID_SET_LOG_CONFIG = 1285;
    public static final int EC_CMD_ID_SET_PIR_INFO = 518;
    public static final int EC_CMD_ID_SET_RTMP_PUSH_ADDR_REQ_URL = 525;
    public static final int EC_CMD_ID_START_FILE_DOWNLOAD = 1286;
    public static final int EC_CMD_ID_START_PLAY_EVENT_RECORD = 770;
    public static final int EC_CMD_ID_START_PLAY_RECORD = 771;
    public static final int EC_CMD_ID_START_RECV_PIR_DATA = 1288;
    public static final int EC_CMD_ID_STOP_FILE_DOWNLOAD = 1287;
    public static final int EC_CMD_ID_STOP_PLAY_RECORD = 772;
    public static final int EC_CMD_ID_STOP_RECV_PIR_DATA = 1289;
    public static final int EC_CMD_ID_START_SLEEP = 1282;
    public static final int EC_CMD_ID_VIDEO_FLIP = 516;
    public static final int EC_CMD_ID_VIDEO_MIRROR = 515;
    public static final int EC_CMD_ID_CHANGE_PASSWORD = 514;
    public static final int EC_CMD_ID_FORMAT_SD_CARD = 520;
    public static final int EC_CMD_ID_GET_DEV_INFO = 512;
    /**
     * Plain string keys, separate from the numeric IDs; compare them with equals when the other
     * string is built at run time.
     */
    public static final String SCHEDULE_YEAR = "year";
    public static final String SCHEDULE_MONTH = "month";
    public static final String SCHEDULE_DAY = "day";

    /**
     * Read-only mirror of every field in the outer class, 33 int getters and 3 String getters,
     * each returning the matching constant unchanged.
     */
    public static final class Companion {
        /**
         * Each getter is named get plus the field name, so a new constant needs a matching getter
         * here to keep Companion complete.
         */
        public final int getEC_CMD_ID_LOGIN() {
            return Constants.EC_CMD_ID_LOGIN;
        }

        public final int getEC_CMD_ID_LOGOUT() {
            return Constants.EC_CMD_ID_LOGOUT;
        }

        public final int getEC_CMD_ID_OPEN_TALK() {
            return Constants.EC_CMD_ID_OPEN_TALK;
        }

        public final int getEC_CMD_ID_CLOSE_TALK() {
            return Constants.EC_CMD_ID_CLOSE_TALK;
        }

        public final int getEC_CMD_ID_FW_UPGRADE() {
            return Constants.EC_CMD_ID_FW_UPGRADE;
        }

        public final int getEC_CMD_ID_GET_LED_FILL_LIGHT_SETTING() {
            return Constants.EC_CMD_ID_GET_LED_FILL_LIGHT_SETTING;
        }

        public final int getEC_CMD_ID_GET_LOG_CONFIG() {
            return Constants.EC_CMD_ID_GET_LOG_CONFIG;
        }

        public final int getEC_CMD_ID_GET_LOG_FILE_LIST() {
            return Constants.EC_CMD_ID_GET_LOG_FILE_LIST;
        }

        public final int getEC_CMD_ID_GET_PIR_INFO() {
            return Constants.EC_CMD_ID_GET_PIR_INFO;
        }

        public final int getEC_CMD_ID_GET_PLAY_RECORD_LIST() {
            return Constants.EC_CMD_ID_GET_PLAY_RECORD_LIST;
        }

        public final int getEC_CMD_ID_GET_RECORD_BITMAP_BY_MON() {
            return Constants.EC_CMD_ID_GET_RECORD_BITMAP_BY_MON;
        }

        public final int getEC_CMD_ID_GET_RTMP_PUSH_ADDR_REQ_URL() {
            return Constants.EC_CMD_ID_GET_RTMP_PUSH_ADDR_REQ_URL;
        }

        public final int getEC_CMD_ID_OPEN_LOCK() {
            return Constants.EC_CMD_ID_OPEN_LOCK;
        }

        public final int getEC_CMD_ID_RESTORE_TO_FACTORY() {
            return Constants.EC_CMD_ID_RESTORE_TO_FACTORY;
        }

        public final int getEC_CMD_ID_SET_DEV_INFO() {
            return Constants.EC_CMD_ID_SET_DEV_INFO;
        }

        public final int getEC_CMD_ID_SET_FACTORY_DATA() {
            return Constants.EC_CMD_ID_SET_FACTORY_DATA;
        }

        public final int getEC_CMD_ID_SET_LED_FILL_LIGHT_SETTING() {
            return Constants.EC_CMD_ID_SET_LED_FILL_LIGHT_SETTING;
        }

        public final int getEC_CMD_ID_SET_LOG_CONFIG() {
            return Constants.EC_CMD_ID_SET_LOG_CONFIG;
        }

        public final int getEC_CMD_ID_SET_PIR_INFO() {
            return Constants.EC_CMD_ID_SET_PIR_INFO;
        }

        public final int getEC_CMD_ID_SET_RTMP_PUSH_ADDR_REQ_URL() {
            return Constants.EC_CMD_ID_SET_RTMP_PUSH_ADDR_REQ_URL;
        }

        public final int getEC_CMD_ID_START_FILE_DOWNLOAD() {
            return Constants.EC_CMD_ID_START_FILE_DOWNLOAD;
        }

        public final int getEC_CMD_ID_START_PLAY_EVENT_RECORD() {
            return Constants.EC_CMD_ID_START_PLAY_EVENT_RECORD;
        }

        public final int getEC_CMD_ID_START_PLAY_RECORD() {
            return Constants.EC_CMD_ID_START_PLAY_RECORD;
        }

        public final int getEC_CMD_ID_START_RECV_PIR_DATA() {
            return Constants.EC_CMD_ID_START_RECV_PIR_DATA;
        }

        public final int getEC_CMD_ID_START_SLEEP() {
            return Constants.EC_CMD_ID_START_SLEEP;
        }

        public final int getEC_CMD_ID_STOP_FILE_DOWNLOAD() {
            return Constants.EC_CMD_ID_STOP_FILE_DOWNLOAD;
        }

        public final int getEC_CMD_ID_STOP_PLAY_RECORD() {
            return Constants.EC_CMD_ID_STOP_PLAY_RECORD;
        }

        public final int getEC_CMD_ID_STOP_RECV_PIR_DATA() {
            return Constants.EC_CMD_ID_STOP_RECV_PIR_DATA;
        }

        public final int getEC_CMD_ID_VIDEO_FLIP() {
            return Constants.EC_CMD_ID_VIDEO_FLIP;
        }

        public final int getEC_CMD_ID_VIDEO_MIRROR() {
            return Constants.EC_CMD_ID_VIDEO_MIRROR;
        }

        public final int getEC_CMD_ID_CHANGE_PASSWORD() {
            return Constants.EC_CMD_ID_CHANGE_PASSWORD;
        }

        public final int getEC_CMD_ID_FORMAT_SD_CARD() {
            return Constants.EC_CMD_ID_FORMAT_SD_CARD;
        }

        public final int getEC_CMD_ID_GET_DEV_INFO() {
            return Constants.EC_CMD_ID_GET_DEV_INFO;
        }

        /**
         * Returns the same literal as Constants.SCHEDULE_YEAR.
         */
        public final String getSCHEDULE_YEAR() {
            return Constants.SCHEDULE_YEAR;
        }

        public final String getSCHEDULE_MONTH() {
            return Constants.SCHEDULE_MONTH;
        }

        public final String getSCHEDULE_DAY() {
            return Constants.SCHEDULE_DAY;
        }

        /**
         * Public, so other code can create more Companion objects; they behave identically since
         * they hold no state.
         */
        public Companion() {
        }

        /**
         * DefaultConstructorMarker comes from the Kotlin runtime; the argument is never read,
         * which is why the Companion field can pass null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
