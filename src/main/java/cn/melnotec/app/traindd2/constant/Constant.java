package cn.melnotec.app.traindd2.constant;

import android.os.Environment;

/**
 * 常量
 */
public class Constant {

    /**
     * 有SD卡时的本地文件目录（头像、缩略图等），以"/"结尾，后面直接接文件名。
     * Without an SD card the callers use getCacheDir() + "/.melnotec/traindd/" instead.
     */
    public static final String STRATEGY_EXTERNAL_STORAGE_DIRECTORY =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/.melnotec/traindd/";
}
