/*
 * Plays one audio source in a background service, driven by the integer "n" in each start intent
 * together with its "path" and "seekbar" extras. onCreate builds the single MediaPlayer, and
 * onStartCommand sends each command to plays, pause, start, stop or a seek. While audio plays, a
 * Timer runs MyTask every 1000 ms; MyTask posts message 1 to the handler, which reads position and
 * duration and broadcasts them with action "mymusic". The completion listener sets is_over to
 * "yes", which goes out with the next broadcast. onDestroy releases the player and the timer.
 */
package cn.melnotec.app.traindd2;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.melnotec.app.utils.LogUtil;

import java.sql.Time;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayService extends Service {

	private MediaPlayer mediaPlayer = null;// 播放器

	Timer timer;// 定时器
	String my_path;// 歌曲路径
	int qjposition, htposition;

	/**
	 * Starts empty and becomes "yes" when playback completes; only onDestroy sets it back to
	 * empty, so it stays "yes" across later plays.
	 */
	String is_over = "";// 看看歌曲是否播放完毕

	/**
	 * Created with no looper argument, so it binds to the thread that constructs the service, and
	 * player reads happen there rather than on the Timer thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mediaPlayer == null) {
					break;
				}

				// Treats the millisecond position as a time of day, whose string form is hh:mm:ss;
				// for example 65000 ms becomes a string ending in 01:05, and cutting at the first
				// colon keeps just that 01:05.
				Time time = new Time(mediaPlayer.getCurrentPosition());
				Time total_time = new Time(mediaPlayer.getDuration());
				String current_time = time.toString();// 现在的播放时间
				String all_time = total_time.toString();// 整首歌的播放时间
				// 获得mm:ss
				current_time = current_time.substring(current_time
						.indexOf(":") + 1);
				all_time = all_time.substring(all_time.indexOf(":") + 1);
				// 游标
				int progressbar = 0;

				// The check skips the division while the duration is still 0; otherwise it gives a
				// whole percentage, for example 30000 of 120000 gives 30.
				if (mediaPlayer.getDuration() > 0 && mediaPlayer.getCurrentPosition() > 0) {
					progressbar = (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer
							.getDuration());
				}

				// 里面一堆是要传到主界面的指令
				Intent i = new Intent();
				i.putExtra("strTime", current_time);// 播放的时间00:55
				i.putExtra("endTime", all_time);// 整首歌的播放时间00:00
				i.putExtra("all_time", mediaPlayer.getDuration());// 整首歌的播放时间（毫秒）
				i.putExtra("progressbar", progressbar);
				i.putExtra("is_over", is_over);

				i.setAction("mymusic");
				sendBroadcast(i);

				break;
			}

		}

	};

	@Override
	public IBinder onBind(Intent arg0) {
		LogUtil.i("VoicePlayService","---------------------onBind");
		return null;
	}

	public void onCreate() {
		LogUtil.i("VoicePlayService","---------------------onCreate");
		// Created once per service instance; after command 4 sets it to null, the commands that
		// check for null do nothing.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置媒体流类型
		super.onCreate();
	}

	// 根据 "n" 执行播放控制指令
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtil.i("VoicePlayService","---------------------onStartCommand");
		// Expects extras to be present with a "path"; a missing "n" reads as 0 and falls to the
		// default branch, and a missing "seekbar" reads as 0.
		Bundle music = intent.getExtras();
		my_path = music.getString("path");
		int seekproo = music.getInt("seekbar");
		Log.e("path", my_path);

		int turn = music.getInt("n");
		switch (turn) {
		case 1:
			if (mediaPlayer != null) {
				LogUtil.i("VoicePlayService","---------------------onStartCommand1");
				// 开始播放
				plays(my_path);
			}
			break;

		case 2:
			if (mediaPlayer != null) {
				// 暂停
				LogUtil.i("VoicePlayService","---------------------onStartCommand2");
				pause();
			}
			break;

		case 3:
			if (mediaPlayer != null) {
				// 完全停止
				LogUtil.i("VoicePlayService","---------------------onStartCommand3");
				mediaPlayer.stop();
			}
			break;

		case 4:
			// 完全停止并且关闭Service
			if (mediaPlayer != null) {
				// 停止音乐
				LogUtil.i("VoicePlayService","---------------------onStartCommand4");
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			// Cleared after release so that onDestroy, which stopSelf triggers, skips the player
			// and only cancels the timer.
			mediaPlayer = null;
			stopSelf();//停止service
			break;

		case 5:
			// 暂停后开始播放
			if (mediaPlayer != null) {
				start();
			}
			break;

		case 6:
			// 快进
			int now1 = mediaPlayer.getCurrentPosition();
			// The target is 15000 ms ahead, e.g. 40000 becomes 55000, and is set only while it
			// stays before the duration. Otherwise the position stays where it is.
			if (now1 + 15000 < mediaPlayer.getDuration()) {
				qjposition = now1 + 15000;
			} else {
				qjposition = now1;
			}
			mediaPlayer.seekTo(qjposition);
			break;

		case 7:
			// 回退
			int now2 = mediaPlayer.getCurrentPosition();
			// Same 15000 ms step back while the result stays above 0, else back to the start.
			if (now2 - 15000 > 0) {
				htposition = now2 - 15000;
			} else {
				htposition = 0;
			}
			mediaPlayer.seekTo(htposition);
			break;

		case 8:
			// -1 means no seek; because a missing "seekbar" reads as 0, command 8 without that
			// extra seeks to the start.
			if (seekproo != -1) {
				mediaPlayer.seekTo(seekproo);
				Log.e("aaaaa", "拖动seekbar改变当前的进度:" + seekproo);
			}
			break;
		default:
			break;
		}
		// A new listener is installed on every command, replacing the previous one, so only one
		// listener is ever active.
		if (mediaPlayer != null) {
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()// 歌曲播放完毕之后

					{

						@Override
						public void onCompletion(MediaPlayer arg0) {
							is_over = "yes";
						}

					});
		}
		// The system will not restart this service by itself after killing it; playback resumes
		// only when a new intent arrives.
		return START_NOT_STICKY;
	}

	public void onDestroy() {
		LogUtil.i("VoicePlayService","---------------------onDestroy");
		is_over = "";
		if (mediaPlayer != null) {
			mediaPlayer.stop();// 退出的时候先停止音乐
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (timer != null) {
			timer.cancel();// 关闭计数器
			timer = null;
		}
		super.onDestroy();
	}

	// 播放
	public void plays(String path) {

		try {
			// reset lets the same player accept a new path from any state; prepare is synchronous,
			// so this call waits until the source is ready.
			mediaPlayer.reset();
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepare();// 进行缓冲
		} catch (Exception e) {
		}

		Log.e("voice", "开始播放");
		mediaPlayer.start();// 开始播放

		timer = new Timer();
		// A zero delay sends the first broadcast at once, then one every 1000 ms.
		timer.schedule(new MyTask(), 0, 1000);

	}

	// 暂停
	public void pause() {

		Log.e("voice", "暂停播放");
		mediaPlayer.pause();
		// Cancelling the timer stops progress broadcasts while paused; command 5 creates a new
		// timer when playback resumes.
		if (timer != null) {
			timer.cancel();// 关闭计数器
			timer = null;
		}

	}

	// 暂停后
	public void start() {
		Log.e("voice", "暂停后开始播放");
		mediaPlayer.start();
		timer = new Timer();
		timer.schedule(new MyTask(), 0, 1000);

	}

	// 停止
	public void stop() {
		mediaPlayer.stop();
		Log.e("voice", "停止播放");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}

	}

	// 定时器
	class MyTask extends TimerTask {

		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}
	}
}
