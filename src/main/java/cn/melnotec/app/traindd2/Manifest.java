/*
 * Groups three permission name strings as compile-time constants, so other code refers to them by
 * field instead of repeating the text.
 */
package cn.melnotec.app.traindd2;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="cn.melnotec.app.huanxin.permission.C2D_MESSAGE";
        public static final String MIPUSH_RECEIVE="cn.melnotec.app.huanxin.permission.MIPUSH_RECEIVE";
        public static final String JPUSH_MESSAGE="cn.melnotec.app.traindd2.permission.JPUSH_MESSAGE";
    }
}
