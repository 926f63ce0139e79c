/*
 * Stand-in for EaseUI (the Hyphenate/Easemob chat UI kit)'s com.hyphenate.easeui.utils.EaseCommonUtils (plain stand-in).
 */
package com.hyphenate.easeui.utils;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.EaseConstant;

public class EaseCommonUtils {

    /** EaseConstant chat type to conversation type: 1 single chat, 2 group, anything else chat room */
    public static EMConversation.EMConversationType getConversationType(int chatType) {
        if (chatType == EaseConstant.CHATTYPE_SINGLE) {
            return EMConversation.EMConversationType.Chat;
        } else if (chatType == EaseConstant.CHATTYPE_GROUP) {
            return EMConversation.EMConversationType.GroupChat;
        } else {
            return EMConversation.EMConversationType.ChatRoom;
        }
    }
}
