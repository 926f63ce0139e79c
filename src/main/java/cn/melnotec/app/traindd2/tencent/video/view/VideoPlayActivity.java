/*
 * Plays one video and reports through the activity result whether it reached its end. onCreate
 * calls setData, which looks up the views, reads the URL and starts playback. addListeners then
 * wires the back button and the completion and error handlers. onPause pauses a running video, and
 * onDestroy stops playback.
 */
package cn.melnotec.app.traindd2.tencent.video.view;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.VideoView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

/**
 * 视频播放：播放 initValues 里的 "playurl"。
 * 视频播完时结果设为 RESULT_OK（答题页据此知道视频已看完），中途返回为 RESULT_CANCELED。
 */
public class VideoPlayActivity extends BaseBackActivity {
	private static final String TAG = "VideoPlayActivity";

	private VideoView video_view;
	private Button btn_left;
	private String playurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_play);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			video_view = (VideoView) findViewById(R.id.video_view);
			btn_left = (Button) findViewById(R.id.btn_left);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				playurl = bundle.getString("playurl");
			}
			LogUtil.i(TAG, "playurl = " + playurl);
			// An empty URL returns here before any playback starts. The back button still works,
			// because addListeners runs afterwards.
			if (StringUtils.isEmpty(playurl)) {
				Tools.showInfo(context, "视频地址为空");
				return;
			}
			// The controller gives the user play, pause and seek controls over the video.
			video_view.setMediaController(new MediaController(this));
			video_view.setVideoURI(Uri.parse(playurl));
			video_view.start();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving early keeps the activity's default result, RESULT_CANCELED, unless
				// completion already set RESULT_OK.
				finish();
			}
		});
		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// This only sets the result and does not finish. The user stays on the screen, and
				// the result is delivered when they leave.
				setResult(RESULT_OK);
			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.i(TAG, "播放出错 what=" + what + " extra=" + extra);
				Tools.showInfo(context, "视频无法播放");
				// Returning true marks the error as handled. VideoView then shows no dialog of its
				// own and does not call the completion listener, so the result stays cancelled.
				return true;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The isPlaying check skips the pause when nothing started, for example after an empty
		// URL.
		if (video_view != null && video_view.isPlaying()) {
			video_view.pause();
		}
	}

	@Override
	protected void onDestroy() {
		if (video_view != null) {
			video_view.stopPlayback();
		}
		super.onDestroy();
	}
}
