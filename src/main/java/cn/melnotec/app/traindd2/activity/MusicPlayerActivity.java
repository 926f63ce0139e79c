/*
 * Plays an audio stream whose address comes from the "initValues" bundle, with a SeekBar and a
 * play/pause button as its controls. setData() builds a StreamMediaPlayer around the bar and the
 * button, and loadData() starts playback on a worker thread. The listeners toggle pausing and seek
 * the stream. onDestroy() stops and releases the media player.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.StreamMediaPlayer;
import cn.melnotec.app.utils.LogUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 音频播放
 */

public class MusicPlayerActivity extends BaseBackActivity{
	StreamMediaPlayer player;
	@ViewInject(R.id.pbDuration)  
	 SeekBar bar;   
	@ViewInject(R.id.btn_seekbar_play) 
	Button btnplayer;  
	StreamMediaPlayer player2;
	
	/**
	 * Stays null when the intent carries no "initValues" bundle.
	 */
	String audioUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seekbar_music_payer);
		context = getApplicationContext();
		init();
		setData();
		addListeners();
	}
	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
        if(bundle!=null){
        	audioUrl = bundle.getString("audioUrl");
        	LogUtil.i("audioUrl", audioUrl);
        }
		// The player has to exist before loadData() and before any listener fires, because each
		// handler below dereferences player.mediaPlayer.
		player = new StreamMediaPlayer(bar, btnplayer);
		loadData();
	}
	 /** 
     * 加载数据
     */  
    protected void loadData() {  
       // playUrl runs off the main thread. The pause icon is set at once, before playback has
       // actually begun.
       new Thread(new Runnable() {  
           
           @Override  
           public void run() {  
    		   player.playUrl(audioUrl);  
           }  
       }).start();  
       btnplayer.setBackgroundResource(R.drawable.button_pause);
    }  
    /** 
     * 播放暂停监听以及SeekBar设置监听 
     */  
    @Override
    protected void addListeners() {  
        btnplayer.setOnClickListener(new View.OnClickListener() {  
            @Override  
            public void onClick(View v) {  
                // 如果播放中->暂停  
                if (player.mediaPlayer.isPlaying() && player.mediaPlayer != null) {  
                    player.pause();  
                    btnplayer.setBackgroundResource(R.drawable.button_play);  
                } else {  
                    player.play();  
                    btnplayer.setBackgroundResource(R.drawable.button_pause);  
                }  
            }  
        });  
  
        // SeekBar进度监听
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {  
            // Target position in milliseconds. It is kept between progress events and applied only
            // when the touch ends.
            int progress2;  
  
            @Override  
            public void onStopTrackingTouch(SeekBar seekBar) {  
                // 手动停止调整进播放进度  
                player.mediaPlayer.seekTo(progress2);  
            }  
  
            @Override  
            public void onStartTrackingTouch(SeekBar seekBar) {  
            }  
  
            @Override  
            public void onProgressChanged(SeekBar seekBar, int progress,  
                    boolean fromUser) {  
                // 进度变化：进度条长度*进度条进度百分比=进度条位置  
                this.progress2 = player.mediaPlayer.getDuration() * progress  
                        / seekBar.getMax();  
            }  
        });  
    }  
  
    //页面销毁停止播放
    @Override  
    protected void onDestroy() {  
        // Playback stops and the player is released before super.onDestroy(), while it is still reachable.
        player.mediaPlayer.stop();  
        player.mediaPlayer.release();  
        super.onDestroy();  
    }  
}
