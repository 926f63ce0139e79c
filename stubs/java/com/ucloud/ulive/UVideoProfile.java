/*
 * Stand-in for the UCloud live streaming SDK's com.ucloud.ulive.UVideoProfile (live streaming needs UCloud's servers: plain stand-in).
 * Resolution's ordinal is what the app stores as its capture resolution.
 */
package com.ucloud.ulive;

public class UVideoProfile {

    public enum Resolution {
        RATIO_AUTO,
        RATIO_4x3,
        RATIO_16x9
    }
}
