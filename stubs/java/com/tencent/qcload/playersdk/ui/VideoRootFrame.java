/*
 * Stand-in for the Tencent Cloud video player SDK's com.tencent.qcload.playersdk.ui.VideoRootFrame (not served by Maven Central).
 * A FrameLayout over android.widget.VideoView: play() plays the first source given, the state goes to the listener
 * (STATE_ codes; STATE_PLAYING is 5, the code the app's callers test for), errors go to onError, and a full-screen
 * button calls the toggle handler and then flips isFullScreen().
 */
package com.tencent.qcload.playersdk.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.List;

public class VideoRootFrame extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_COMPLETED = 6;

    private final VideoView videoView;
    private final TextView fullScreenButton;
    private PlayerListener listener;
    private UiChangeInterface toggleFullScreenHandler;
    private int state = STATE_IDLE;
    private boolean fullScreen;
    private boolean playRequested;

    public VideoRootFrame(Context context) {
        this(context, null);
    }

    public VideoRootFrame(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoRootFrame(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        fullScreenButton = new TextView(context);
        fullScreenButton.setText("全屏");
        fullScreenButton.setTextColor(Color.WHITE);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        fullScreenButton.setPadding(pad, pad, pad, pad);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFullScreen();
            }
        });
        addView(fullScreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // VideoView starts a prepared video it was asked to play
                setState(playRequested ? STATE_PLAYING : STATE_PREPARED);
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    setState(STATE_PLAYING);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playRequested = false;
                setState(STATE_COMPLETED);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playRequested = false;
                setState(STATE_ERROR);
                if (listener != null) {
                    listener.onError(new Exception("video error: what=" + what + ", extra=" + extra));
                }
                return true;
            }
        });
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setToggleFullScreenHandler(UiChangeInterface handler) {
        this.toggleFullScreenHandler = handler;
    }

    /** plays the first source of the list; an empty list stops the player */
    public void play(List<VideoInfo> videos) {
        if (videos == null || videos.isEmpty() || videos.get(0).url == null) {
            release();
            return;
        }
        playRequested = true;
        setState(STATE_PREPARING);
        videoView.setVideoPath(videos.get(0).url);
        videoView.start();
    }

    public void pause() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING || state == STATE_PREPARED || state == STATE_PREPARING) {
            playRequested = false;
            videoView.pause();
            setState(STATE_PAUSED);
        }
    }

    public void release() {
        playRequested = false;
        videoView.stopPlayback();
        setState(STATE_IDLE);
    }

    public int getCurrentStatus() {
        return state;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    private void toggleFullScreen() {
        if (toggleFullScreenHandler != null) {
            toggleFullScreenHandler.OnChange();
        }
        fullScreen = !fullScreen;
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        if (listener != null) {
            listener.onStateChanged(newState);
        }
    }
}
