/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMError (chat needs the Easemob server: plain stand-in): the error codes this stand-in reports.
 */
package com.hyphenate;

public class EMError {

    /** there is no chat server to reach */
    public static final int SERVER_NOT_REACHABLE = 300;
}
