/*
 * Stand-in for EaseUI (the Hyphenate/Easemob chat UI kit)'s com.hyphenate.easeui.EaseConstant (plain stand-in): the chat types and the argument keys of EaseChatFragment
 * ("chatType", "userId", as the app's intents use them).
 */
package com.hyphenate.easeui;

public class EaseConstant {

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;

    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
}
