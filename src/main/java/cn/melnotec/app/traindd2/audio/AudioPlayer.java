/*
 * Plays one audio source at a time and records microphone audio to AMR files. play always releases
 * the previous MediaPlayer before making a new one. finishPlaying is the single end path: it
 * clears the playing flag, releases the player, resets the animation to its first frame and fires
 * the completion callback. stop and destroyAudioPlayer both release the player, but only stop,
 * while playing, fires the callback. The recorder is created by record and released by stopRecord
 * or destroyAudioPlayer.
 */
package cn.melnotec.app.traindd2.audio;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;

import cn.melnotec.app.utils.LogUtil;

/**
 * 语音的播放与录制。
 * 播放：play(url) 异步准备好后开始播放；播完、stop() 或出错时停止播放动画（若构造时给了动画）并回调 OnCompletionPlayListner。
 * 录音：record() 开始录到一个新的 .amr 文件，stopRecord() 停止并返回该文件的路径。
 */
public class AudioPlayer {
	private static final String TAG = "AudioPlayer";

	private MediaPlayer mediaPlayer;
	private MediaRecorder mediaRecorder;
	private String recordPath;
	/**
	 * True from setDataSource until finishPlaying or destroyAudioPlayer; it is set before
	 * preparation finishes, so isPlaying reports true while the source is still loading.
	 */
	private boolean playing;

	/** 播放时显示动画的图标和它的帧动画，可为 null */
	private ImageView imageView;
	private AnimationDrawable animationDrawable;

	private OnCompletionPlayListner onCompletionPlayListner;

	/**
	 * 播放结束（播完、被停止或出错）的回调
	 */
	public interface OnCompletionPlayListner {
		void onCompletion();
	}

	public AudioPlayer() {
	}

	public AudioPlayer(ImageView imageView, AnimationDrawable animationDrawable) {
		this.imageView = imageView;
		this.animationDrawable = animationDrawable;
	}

	public void setOnCompletionPlayListener(OnCompletionPlayListner listener) {
		this.onCompletionPlayListner = listener;
	}

	/**
	 * 播放网络或本地的音频。正在播放的先停下。
	 */
	public void play(String url) {
		stopPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				finishPlaying();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				LogUtil.i(TAG, "播放出错 what=" + what + " extra=" + extra);
				finishPlaying();
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			mediaPlayer.setDataSource(url);
			playing = true;
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			LogUtil.i(TAG, "无法播放：" + url + " " + e);
			finishPlaying();
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/**
	 * 停止播放，结束动画并回调 onCompletion。
	 */
	public void stop() {
		if (playing) {
			finishPlaying();
		} else {
			// When nothing is playing, the player is only released and no callback fires.
			stopPlayer();
		}
	}

	/**
	 * 页面销毁时调用：停止播放和录音，释放资源。
	 */
	public void destroyAudioPlayer() {
		playing = false;
		stopAnimation();
		stopPlayer();
		if (mediaRecorder != null) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				LogUtil.i(TAG, "录音未开始");
			}
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 开始录音，录到外部存储 traindd/audio 目录下一个以时间命名的文件；录不了时 stopRecord() 返回 null。
	 */
	public void record() {
		File dir = new File(Environment.getExternalStorageDirectory(), "traindd/audio");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		recordPath = new File(dir, "record_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
		mediaRecorder = new MediaRecorder();
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mediaRecorder.setOutputFile(recordPath);
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			LogUtil.i(TAG, "无法录音：" + e);
			// Releasing and nulling the recorder here makes stopRecord return null after a failed
			// start.
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	/**
	 * 停止录音。
	 *
	 * @return 录音文件的路径；没在录音时返回 null
	 */
	public String stopRecord() {
		if (mediaRecorder == null) {
			return null;
		}
		try {
			// stop throws when too little was recorded; the recorder is still released and the
			// path returned, though the file may hold no usable audio.
			mediaRecorder.stop();
		} catch (Exception e) {
			LogUtil.i(TAG, "录音太短");
		}
		mediaRecorder.release();
		mediaRecorder = null;
		return recordPath;
	}

	private void finishPlaying() {
		playing = false;
		stopPlayer();
		stopAnimation();
		if (onCompletionPlayListner != null) {
			onCompletionPlayListner.onCompletion();
		}
	}

	private void stopPlayer() {
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
				}
			} catch (Exception e) {
				LogUtil.i(TAG, "停止播放出错");
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void stopAnimation() {
		if (animationDrawable != null) {
			animationDrawable.stop();
			// Going back to frame 0 leaves the icon in its idle look instead of the frame where it
			// stopped.
			animationDrawable.selectDrawable(0);
		}
	}
}
