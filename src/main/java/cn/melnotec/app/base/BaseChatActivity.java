/*
 * Adds the chat-room part of a live page to the usual activity setup. Two listener fields receive
 * events from the Hyphenate client; addChatRoomChangeListener registers the room-change one. Both
 * compare room ids against chatroomId, so only events for the current room count. The message list
 * stays blank until onMessageListInit has run on the UI thread. Until then, the messageListInited
 * flag drops refresh requests.
 */
package cn.melnotec.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMChatRoomChangeListener;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.utils.LogUtil;

/**
 * 直播页的基类：直播画面上的聊天室部分（主播名、切换摄像头、截图分享、点赞动画区、聊天消息列表），
 * 聊天室的消息与成员监听，以及与 BaseBackActivity 相同的 context、biz、imageLoader。
 * 子类在 onActivityCreate 里 setContentView 后调用 init()：init 用 ButterKnife 绑定控件（子类的 $$ViewBinder 连同本类的一起绑定），
 * 然后 setData()、addListeners()。
 * 加入聊天室后子类调用 addChatRoomChangeListener() 和 onMessageListInit()；
 * 有人进入聊天室 watchedCount 加一，收到发往本聊天室的消息 reviewNum 加一并刷新消息列表。
 */
public abstract class BaseChatActivity extends AppCompatActivity {
	private static final String TAG = "BaseChatActivity";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected StatusRecordBiz biz;
	protected Context context;

	/** 主播昵称 */
	protected TextView usernameView;
	/** 主播头像（子类用 findViewById 取） */
	protected EaseImageView live_icon;
	/** 切换前后摄像头 */
	protected ImageView switch_camera_image;
	/** 截图分享 */
	protected ImageView screenshot_image;
	/** 直播中才显示的点赞动画区 */
	protected View periscope_layout;
	/** 聊天室消息列表 */
	protected RoomMessagesView message_view;

	/** 聊天室 id（环信） */
	protected String chatroomId = "";
	/** 进入过聊天室的人数 */
	protected int watchedCount;
	/** 收到的评论（聊天室消息）数 */
	protected int reviewNum;

	/**
	 * Written only inside the UI-thread runnable of onMessageListInit and read only in the
	 * UI-thread runnable of msgListener, so both run on the same thread.
	 */
	private boolean messageListInited;

	protected EMMessageListener msgListener = new EMMessageListener() {
		@Override
		public void onMessageReceived(List<EMMessage> messages) {
			// Counts only messages addressed to this room. For example, a batch of three with two
			// sent to chatroomId adds 2 to reviewNum and posts one refresh, not two.
			int count = 0;
			for (EMMessage message : messages) {
				if (chatroomId.equals(message.getTo())) {
					count++;
				}
			}
			// A batch with nothing for this room changes no counter and posts no UI work.
			if (count == 0) {
				return;
			}
			reviewNum += count;
			// Posted with runOnUiThread so the ListView is touched on the main thread, whichever
			// thread delivered the callback.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (messageListInited) {
						// refresh rebuilds the whole list from the conversation, so one call
						// covers every message in the batch.
						message_view.refresh();
					}
				}
			});
		}
	};

	protected EMChatRoomChangeListener chatRoomChangeListener = new EMChatRoomChangeListener() {
		@Override
		public void onMemberJoined(String roomId, String participant) {
			// watchedCount counts joins, so a member who leaves and rejoins is counted twice.
			if (chatroomId.equals(roomId)) {
				watchedCount++;
				LogUtil.i(TAG, participant + " 进入聊天室，已有 " + watchedCount + " 人看过");
			}
		}

		@Override
		public void onMemberExited(String roomId, String roomName, String participant) {
			// Exits are only logged; watchedCount is not decremented here.
			if (chatroomId.equals(roomId)) {
				LogUtil.i(TAG, participant + " 离开聊天室");
			}
		}
	};

	/**
	 * Final, so every subclass goes through onActivityCreate, and the platform's onCreate always
	 * runs first.
	 */
	@Override
	protected final void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onActivityCreate(savedInstanceState);
	}

	/**
	 * 子类在这里 setContentView，再 init(); setData(); addListeners();
	 */
	protected abstract void onActivityCreate(@Nullable Bundle savedInstanceState);

	protected abstract void setData();

	protected abstract void addListeners();

	/**
	 * 须在 setContentView 之后调用
	 */
	protected void init() {
		// context and biz exist only after init, which is why setData and addListeners must come
		// after it.
		context = this;
		biz = new StatusRecordBiz(context);
		MyApplication.getInstance().addActivity(this);
		// Must run after setContentView, because the required-view lookups search the content view
		// and would fail on an empty window.
		ButterKnife.bind(this);
	}

	/**
	 * 监听聊天室成员的进出
	 */
	protected void addChatRoomChangeListener() {
		// Registered on the shared client's chatroom manager, which keeps a reference to the
		// listener and, through it, to this activity.
		EMClient.getInstance().chatroomManager().addChatRoomChangeListener(chatRoomChangeListener);
	}

	/**
	 * 让消息列表显示本聊天室的消息
	 */
	protected void onMessageListInit() {
		// Posted to the UI thread because init sets the ListView's adapter. The flag is set only
		// afterwards, so no refresh reaches a list without an adapter.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Passes chatroomId as it is now; reassigning the activity's field later does not
				// change what the view shows.
				message_view.init(chatroomId);
				messageListInited = true;
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the addActivity call made in init.
		MyApplication.getInstance().finishActivity(this);
	}

	/**
	 * 聊天室消息列表：每条显示“发送者：内容”。
	 */
	public static class RoomMessagesView extends ListView {
		/**
		 * Shared with the adapter; refresh edits this list in place and then notifies the adapter
		 * instead of building a new one.
		 */
		private final List<String> lines = new ArrayList<String>();
		private ArrayAdapter<String> adapter;
		private String chatroomId;

		public RoomMessagesView(Context context) {
			super(context);
		}

		public RoomMessagesView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public void init(String chatroomId) {
			this.chatroomId = chatroomId;
			// Each init call replaces the adapter but reuses the same lines list.
			adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, lines);
			setAdapter(adapter);
			refresh();
		}

		/**
		 * 按聊天室会话里现有的消息重新显示
		 */
		public void refresh() {
			// Both fields are null until init, so refresh does nothing before then.
			if (adapter == null || chatroomId == null) {
				return;
			}
			lines.clear();
			// The final true argument makes the client create the conversation if it does not
			// exist yet, so conversation is not expected to be null.
			EMConversation conversation = EMClient.getInstance().chatManager()
					.getConversation(chatroomId, EMConversation.EMConversationType.ChatRoom, true);
			for (EMMessage message : conversation.getAllMessages()) {
				// Each line is the sender id, a full-width colon, then the message text.
				lines.add(message.getFrom() + "：" + message.getText());
			}
			adapter.notifyDataSetChanged();
			// With 12 lines this selects position 11, the last row. An empty list is skipped
			// because it has no position to select.
			if (!lines.isEmpty()) {
				setSelection(lines.size() - 1);
			}
		}
	}
}
