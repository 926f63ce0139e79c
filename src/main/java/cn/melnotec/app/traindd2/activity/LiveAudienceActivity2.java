/*
 * Plays one live programme's HLS stream with its cover image on top until playback starts, and
 * joins the programme's chat room so that messages show beneath it. onActivityCreate sets the
 * layout, then calls init, setData and addListeners in that order. setData fills the fields from
 * the "initValues" bundle, and addListeners and the lifecycle methods read them later. Joining the
 * room is asynchronous: only its success registers the room listener and builds the message list,
 * and isMessageListInited records this for onResume. onResume and onStop add and remove the
 * message listener, and onDestroy releases the player and leaves the room.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import cn.melnotec.app.base.BaseChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.Tools;

import com.bumptech.glide.Glide;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMChatRoom;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.widget.EaseImageView;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看直播：直播列表（Live_programme_list）和直播结束页（Live_programme_Over）点一个正在直播的节目进来，或点创业工具页（MainMerchantFragment）的直播详情轮播图进来。
 * initValues："stream_id" 节目的流地址，"ICON" 节目封面，"clubsicon"/"clubsname" 开播的团，"chatroomId" 节目的聊天室
 * （环信），"ID" 直播记录（分享链接用）。播放器（VideoRootFrame）放 stream_id，开播前画面处显示节目封面；团的头像和
 * 名称在上方，加入聊天室后显示聊天消息（与主播页 LiveAnchorActivity2 同一个 BaseChatActivity 的聊天室部分），截图按钮分享这场直播。
 */
public class LiveAudienceActivity2 extends BaseChatActivity {

	private ImageView iv_live_cover;
	private ImageView img_bt_close;
	private VideoRootFrame player;

	/**
	 * Each of these stays an empty string when the intent has no initValues bundle. The player
	 * then gets an empty url, and the share link ends in "id=" with nothing after it.
	 */
	private String streamId = "";
	private String icon = "";
	private String clubsicon = "";
	private String clubsname = "";
	private String ID = "";
	/**
	 * Set only in the join-success callback, so onResume refreshes the message view only after
	 * onMessageListInit has run. A failed join leaves it false for the life of the activity.
	 */
	private boolean isMessageListInited;

	/**
	 * Receives the share outcome. Only what 103 is handled: arg1 values 1, 2 and 3 map to the
	 * success, error and cancel toasts, and any other arg1 shows nothing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 分享结果
			if (msg.what == 103) {
				switch (msg.arg1) {
				case 1:
					Tools.showInfo(context, "分享成功");
					break;
				case 2:
					Tools.showInfo(context, "分享出错");
					break;
				case 3:
					Tools.showInfo(context, "分享取消");
					break;
				}
			}
		}
	};

	@Override
	protected void onActivityCreate(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_live_audience2);
		// addListeners must follow setData, because setData assigns img_bt_close; in the other
		// order the click-listener call would hit a null field.
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			iv_live_cover = (ImageView) findViewById(R.id.iv_live_cover);
			img_bt_close = (ImageView) findViewById(R.id.img_bt_close);
			live_icon = (EaseImageView) findViewById(R.id.live_icon);
			player = (VideoRootFrame) findViewById(R.id.player);
			Bundle extras = getIntent().getBundleExtra("initValues");
			if (extras != null) {
				streamId = StringUtils.toString(extras.get("stream_id"));
				icon = StringUtils.toString(extras.get("ICON"));
				clubsicon = StringUtils.toString(extras.get("clubsicon"));
				clubsname = StringUtils.toString(extras.get("clubsname"));
				chatroomId = StringUtils.toString(extras.get("chatroomId"));
				ID = StringUtils.toString(extras.get("ID"));
			}
			// 观众不用摄像头
			switch_camera_image.setVisibility(View.GONE);
			usernameView.setText(clubsname);
			Glide.with(this).load(StringUtils.getImgUrl(icon)).into(iv_live_cover);
			Glide.with(this).load(StringUtils.getImgUrl(clubsicon)).placeholder(R.color.placeholder).into(live_icon);
			periscope_layout.setVisibility(View.VISIBLE);

			// 播放节目的流，开播后收起封面
			List<VideoInfo> videos = new ArrayList<VideoInfo>();
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.type = VideoInfo.VideoType.HLS;
			videoInfo.url = streamId;
			videos.add(videoInfo);
			// The cover hides on the first STATE_PLAYING. On error the exception is only printed,
			// so the cover stays over the player.
			player.setListener(new PlayerListener() {
				@Override
				public void onStateChanged(int state) {
					if (state == VideoRootFrame.STATE_PLAYING) {
						iv_live_cover.setVisibility(View.GONE);
					}
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}
			});
			player.play(videos);

			// Runs after the player has been started, so video can play even when joining the room
			// fails.
			EMClient.getInstance().chatroomManager().joinChatRoom(chatroomId, new EMValueCallBack<EMChatRoom>() {
				@Override
				public void onSuccess(EMChatRoom emChatRoom) {
					addChatRoomChangeListener();
					onMessageListInit();
					isMessageListInited = true;
				}

				@Override
				public void onError(int i, String s) {
					Tools.showInfo(context, "加入聊天室失败");
				}
			});
		} catch (Exception e) {
			// One catch covers the whole setup, so an exception at any step skips every step after
			// it, including playback and joining the room.
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		img_bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 分享这场直播
		screenshot_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
				String sharetitle = clubsname + "正在能go直播，赶紧去围观吧~~";
				// The share link is LIVE_OVERSHARE_URL with the record ID appended as the id
				// value, so an ID of "42" ends the link in "&id=42".
				ShareUtils.showShare(false, null, context, handler, sharetitle, shareText,
						StringUtils.getImgUrl(clubsicon), RequestConstant.LIVE_OVERSHARE_URL + ID, false);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isMessageListInited) {
			message_view.refresh();
		}
		EaseUI.getInstance().pushActivity(this);
		EMClient.getInstance().chatManager().addMessageListener(msgListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EMClient.getInstance().chatManager().removeMessageListener(msgListener);
		EaseUI.getInstance().popActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		player.release();
		EMClient.getInstance().chatroomManager().removeChatRoomChangeListener(chatRoomChangeListener);
		EMClient.getInstance().chatroomManager().leaveChatRoom(chatroomId);
	}
}
