/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMChatRoomManager (plain stand-in).
 * Joining a room needs the chat server: joinChatRoom reports onError on the main thread.
 */
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMError;
import com.hyphenate.EMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class EMChatRoomManager {

    private final List<EMChatRoomChangeListener> listeners = new ArrayList<EMChatRoomChangeListener>();

    EMChatRoomManager() {
    }

    public void joinChatRoom(final String roomId, final EMValueCallBack<EMChatRoom> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(EMError.SERVER_NOT_REACHABLE, "no chat server in this build");
            }
        });
    }

    /**
     * The body is empty in this stub and nothing is left, unlike the SDK, which tells the server
     * that the user leaves the room.
     */
    public void leaveChatRoom(String roomId) {
    }

    public synchronized void addChatRoomChangeListener(EMChatRoomChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeChatRoomChangeListener(EMChatRoomChangeListener listener) {
        listeners.remove(listener);
    }
}
