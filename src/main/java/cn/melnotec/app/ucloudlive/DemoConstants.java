/*
 * Holds string keys for live-room praise and gift commands and their extras, including praise
 * count and barrage flag.
 */
package cn.melnotec.app.ucloudlive;

public class DemoConstants {
    public static final String CMD_PRAISE = "cmd_live_praise";
    public static final String EXTRA_PRAISE_COUNT = "live_praise_count";
    public static final String CMD_GIFT = "cmd_gift";
    public static final String EXTRA_IS_BARRAGE_MSG = "is_barrage_msg";
}
