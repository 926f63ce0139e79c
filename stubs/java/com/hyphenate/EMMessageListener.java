/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.EMMessageListener (chat needs the Easemob server: plain stand-in).
 * With no server, no message is ever received; listeners are only kept.
 */
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Only onMessageReceived is declared in this stub; the SDK's listener also has callbacks for
 * command messages and for read and delivery receipts.
 */
public interface EMMessageListener {

    void onMessageReceived(List<EMMessage> messages);
}
