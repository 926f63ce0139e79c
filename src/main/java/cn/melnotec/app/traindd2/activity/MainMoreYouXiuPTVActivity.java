/*
 * Shows a grid of works taken from a Vip passed in "initValues", titled with the Vip's content.
 * zuopinflag chooses what a tap does. Video works open VideoPlayActivity, and image works open
 * PictureManagerActivity with a one-picture list. Audio works toggle playback in an AudioPlayer
 * that exists only for that type, and the tapped voice icon is animated while audio plays.
 * animationDrawable and imageView_yuyin keep the animating icon between taps, and onDestroy stops
 * any audio still playing.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainYouXiuPTVZuoPinAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MainMoreYouXiuPTVActivity
 * @Description:优秀PTV作品更多视频播放库加载
 */
public class MainMoreYouXiuPTVActivity extends BaseBackActivity {

    public static final String TAG = "MainYouXiuGameZuoPinActivity";
    // 标题
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    // 作品网格
    @ViewInject(R.id.gv_zuopin)
    private GridView gv_zuopin;
    // 作品适配器
    private MainYouXiuPTVZuoPinAdapter adapter;
    // 作品集合
    private List<Recommend> zuopins;
    // 作品数据
    private Vip zuopinDate;
    // 语音播放
    private AudioPlayer audioPlayer;
    /**
     * The voice icon from the latest audio tap; removeAudioAnimation resets its image.
     */
    private ImageView imageView_yuyin;
    /**
     * Set by addAudioAnimation and stopped when playback is toggled off; it is null until audio
     * has been started once.
     */
    private AnimationDrawable animationDrawable;
    // 作品类型标志：34 视频，51 图片，53 语音，54 无操作
    private int zuopinflag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_main_more_you_xiu_ptv);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void setData() {
        try {
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (null != bundle) {
                if (bundle.containsKey("zuopinDate")) {
                    zuopinDate = (Vip) bundle.getSerializable("zuopinDate");
                }
                if (bundle.containsKey("zuopinflag")) {
                    // Without this key the flag stays 0, which matches no tap branch, so taps do
                    // nothing.
                    zuopinflag = bundle.getInt("zuopinflag");
                }

            }
            // The player is created only for audio works; for every other flag it stays null,
            // which the audio branch and onDestroy check.
            if (zuopinflag == 53) {
                audioPlayer = new AudioPlayer();
            }
            zuopins = new ArrayList<Recommend>();
            // The adapter starts empty and also receives the flag; showViewGrid then fills it from
            // the Vip.
            adapter = new MainYouXiuPTVZuoPinAdapter(context, zuopins, zuopinflag);
            gv_zuopin.setAdapter(adapter);
            // If zuopinDate is missing, showViewGrid catches the resulting exception and the grid
            // stays empty with no title.
            showViewGrid();
            zuopins = new ArrayList<Recommend>();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            //网格点击事件
            adapter.setOnItemClickListener(new MainYouXiuPTVZuoPinAdapter.OnItemClickListener() {

                @Override
                public void itemCick(int position, Recommend zuopin, ImageView imageVoice) {
                    Bundle bundle = new Bundle();
                    if (zuopinflag == 34) {
                        //视频播放
                        bundle.putString("playurl", zuopin.getVideo());
                        enterPage(VideoPlayActivity.class, bundle);
                    } else if (zuopinflag == 51) {
                        // For images the video field holds the picture address, wrapped as a
                        // single Picture and opened at index 0; an empty address does nothing.
                        if (!StringUtils.isEmpty(zuopin.getVideo())) {
                            List<Picture> lists = new ArrayList<Picture>();
                            Picture picture = new Picture();
                            picture.setIcon(zuopin.getVideo());
                            lists.add(picture);
                            bundle.putSerializable("pictureLists", (Serializable) lists);
                            bundle.putInt("position", 0);
                            //跳转到预览图片页面
                            enterPage(PictureManagerActivity.class, bundle);
                        }
                    } else if (zuopinflag == 53) {

                        imageView_yuyin = imageVoice;
                        // Any audio tap while sound is playing stops it, whichever item was
                        // tapped.
                        if (audioPlayer != null && audioPlayer.isPlaying()) {
                            audioPlayer.stop();
                            animationDrawable.stop();
                        } else if (audioPlayer != null) {
                            if (!audioPlayer.isPlaying()) {
                                // An empty address shows a toast instead of starting playback.
                                if (zuopin.getVideo().equals("")) {
                                    Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    // The icon starts animating before play is called, and the
                                    // next tap stops both.
                                    addAudioAnimation(imageView_yuyin);
                                    audioPlayer.play(zuopin.getVideo());
                                }

                            } else {
                                removeAudioAnimation(imageView_yuyin);
                            }
                        }

                    } else if (zuopinflag == 54) {
                        //暂无操作
                    }
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private void showViewGrid() {
        try {
            // Both the heading and the grid rows come from the Vip, and its yxlist replaces the
            // zuopins field.
            tv_title.setText(zuopinDate.getContent());
            this.zuopins = zuopinDate.getYxlist();
            adapter.updateData(zuopins);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * 描述：声音动画
     *
     * @param imageView 声音控件
     */
    protected void addAudioAnimation(ImageView imageView) {
        imageView.setBackgroundColor(Color.WHITE);
        // The resource must be an animation-list, because the cast to AnimationDrawable on the
        // next line depends on it.
        imageView.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    /**
     * 描述：停止声音动画
     *
     * @param imageView 声音控件
     */
    protected void removeAudioAnimation(ImageView imageView) {
        // Stops the animation, restores the static voice icon on imageView_yuyin and stops the
        // player.
        animationDrawable.stop();
        imageView.setBackgroundColor(Color.WHITE);
        imageView_yuyin.setImageResource(R.drawable.icon_voice_zuopin);
        audioPlayer.stop();
    }

    @Override
    protected void onDestroy() {
        // Stops playback here so audio does not continue after the screen closes; non-audio works
        // have no player.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
        }
        super.onDestroy();
    }

}
