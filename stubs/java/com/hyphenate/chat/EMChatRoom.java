/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMChatRoom (plain stand-in): a chat room.
 * None is ever joined here (EMChatRoomManager.joinChatRoom reports an error), so it holds nothing.
 */
package com.hyphenate.chat;

public class EMChatRoom {
}
