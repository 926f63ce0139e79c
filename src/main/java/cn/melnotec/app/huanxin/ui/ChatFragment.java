/*
 * Adds nothing to EaseChatFragment; the public no-argument constructor lets Android recreate it
 * when restoring state.
 */
package cn.melnotec.app.huanxin.ui;

import com.hyphenate.easeui.ui.EaseChatFragment;

/**
 * 应用里的聊天页面（单聊、群聊、聊天室）：参数 "userId"（对方账号、群号或聊天室号）和 "chatType"（1 单聊，2 群聊，3 聊天室），
 * 由 ChatActivity 从 Intent 传入，或由宿主 setArguments。
 */
public class ChatFragment extends EaseChatFragment {

	public ChatFragment() {
	}
}
