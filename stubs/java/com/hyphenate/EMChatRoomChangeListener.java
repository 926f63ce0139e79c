/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMChatRoomChangeListener (chat needs the Easemob server: plain stand-in).
 * With no server, no chat room ever changes; listeners are only kept.
 */
package com.hyphenate;

/**
 * Only two callbacks are declared in this stub; the SDK's listener also declares others, such as
 * onChatRoomDestroyed and onRemovedFromChatRoom.
 */
public interface EMChatRoomChangeListener {

    void onMemberJoined(String roomId, String participant);

    void onMemberExited(String roomId, String roomName, String participant);
}
