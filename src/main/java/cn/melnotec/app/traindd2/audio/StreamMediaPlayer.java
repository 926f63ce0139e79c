/*
 * Plays a network audio stream through one MediaPlayer and reflects it on a caller-owned SeekBar
 * and Button. The constructor routes the player's prepared, buffering and completion callbacks
 * back to this object. It also starts a daemon timer that posts updateProgress to the main looper
 * once a second, since the views may only be touched there. playUrl resets and prepares the
 * player, and onPrepared starts it. Buffering percentages become the secondary progress, and
 * completion fills the bar and restores the play icon.
 */
package cn.melnotec.app.traindd2.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;

import java.util.Timer;
import java.util.TimerTask;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.LogUtil;

/**
 * 网络音频流的播放：playUrl 打开并播放，进度每秒同步到 SeekBar，缓冲进度显示为第二进度；
 * 播完后按钮换回“播放”图标。
 */
public class StreamMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private static final String TAG = "StreamMediaPlayer";

	public MediaPlayer mediaPlayer;
	private SeekBar skbProgress;
	private Button btnPlayer;
	/** 守护线程的计时器，不拦住进程退出 */
	private Timer mTimer = new Timer(true);
	private Handler handler = new Handler(Looper.getMainLooper());

	public StreamMediaPlayer(SeekBar skbProgress, Button btnPlayer) {
		this.skbProgress = skbProgress;
		this.btnPlayer = btnPlayer;
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnBufferingUpdateListener(this);
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		// Delay 0 and period 1000 ms, so the first tick comes at once; ticks continue until
		// updateProgress cancels the timer.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.post(updateProgress);
			}
		}, 0, 1000);
	}

	private final Runnable updateProgress = new Runnable() {
		@Override
		public void run() {
			try {
				if (mediaPlayer == null) {
					mTimer.cancel();
					return;
				}
				if (mediaPlayer.isPlaying() && !skbProgress.isPressed()) {
					int position = mediaPlayer.getCurrentPosition();
					int duration = mediaPlayer.getDuration();
					if (duration > 0) {
						// Computed in long so max times position cannot overflow int; e.g. max
						// 100, position 90000 ms, duration 360000 ms gives 100*90000/360000 = 25.
						skbProgress.setProgress((int) ((long) skbProgress.getMax() * position / duration));
					}
				}
			} catch (IllegalStateException e) {
				LogUtil.i(TAG, "播放器已释放");
				mTimer.cancel();
			}
		}
	};

	public void play() {
		mediaPlayer.start();
	}

	/**
	 * 打开并播放 url（同步准备，宜在工作线程调用）。
	 */
	public void playUrl(String url) {
		try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(url);
			mediaPlayer.prepare();
		} catch (Exception e) {
			LogUtil.i(TAG, "无法播放：" + url + " " + e);
		}
	}

	public void pause() {
		mediaPlayer.pause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	@Override
	public void onCompletion(final MediaPlayer mp) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				btnPlayer.setBackgroundResource(R.drawable.button_play);
				skbProgress.setProgress(skbProgress.getMax());
			}
		});
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, final int bufferingProgress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// bufferingProgress is a percentage, so with max 1000 a value of 40 becomes 400.
				skbProgress.setSecondaryProgress(skbProgress.getMax() * bufferingProgress / 100);
			}
		});
	}
}
