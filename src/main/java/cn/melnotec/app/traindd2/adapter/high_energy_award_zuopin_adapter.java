/*
 * Binds each work to a half-width square cell that holds one kind of content, followed by the
 * author footer. getView picks the kind by testing the icon, voice, video and content fields in
 * turn, hides the other views and sets the click action that kind needs. Voice playback goes
 * through one shared AudioPlayer. The fields animationDrawable and imageView_yuyin remember the
 * cell whose icon is animating. removeAudioAnimation restores that icon and stops the player,
 * whether it is called by the completion listener or by a tap during playback. Text taps are
 * passed on to the textView_click registered through setOnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 高能奖作品（推广作品）网格：每格半屏宽的正方形，按 图片、语音、视频、文字 的先后显示一种内容，
 * 下面是作者头像、昵称、浏览数、点赞数和所挑战的奖项。图片点开看大图，视频点开播放，
 * 语音由页面给的 audioPlayer 播放，文字交给页面的 textView_click 弹出全文。
 */
public class high_energy_award_zuopin_adapter extends BaseAdapter {

	private Context context;
	/**
	 * Full available width in pixels. Each cell and each Glide request uses width / 2, so 1080
	 * gives 540 by 540 squares, and an odd 1081 also gives 540 because integer division drops the
	 * half.
	 */
	private int width;
	private List<gnj_zuopin> zuopinList;
	private textView_click click;

	/** 语音作品的播放器；页面离开时（onPause）停掉它。 */
	public AudioPlayer audioPlayer;
	/**
	 * Together with imageView_yuyin, this holds the animation of the voice cell last started. Both
	 * are overwritten on each new play and stay set after stopping.
	 */
	private AnimationDrawable animationDrawable;
	private ImageView imageView_yuyin;

	public high_energy_award_zuopin_adapter(Context context, int width, List<gnj_zuopin> zuopinList) {
		this.context = context;
		this.width = width;
		this.zuopinList = zuopinList;
		this.audioPlayer = new AudioPlayer();
		// When a clip ends, the animating icon is reset and the player stopped through the same
		// path that a second tap uses.
		this.audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
			@Override
			public void onCompletion() {
				removeAudioAnimation();
			}
		});
	}

	@Override
	public int getCount() {
		return zuopinList.size();
	}

	@Override
	public gnj_zuopin getItem(int position) {
		return zuopinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.shi_jian_zuo_pin_adapter_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.high_energy_award_adapter_layout);
			holder.textView_seeNum = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_seeNum);
			holder.textView_zanNum = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_zanNum);
			holder.imageView_tx = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_tx);
			holder.textView_nickname = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_nickname);
			holder.textView_gnj = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_gnl);
			holder.imageView_spIcon = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_spView);
			holder.imageView_yuyin = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_yuyinview);
			holder.textView_text = (TextView) convertView.findViewById(R.id.high_energy_award_adapter_text);
			holder.imageView_pic = (ImageView) convertView.findViewById(R.id.high_energy_award_adapter_picView);
			// The size is set only on first inflation, since a recycled view keeps it. The cast
			// requires the cell's parent in the item layout to be a LinearLayout; otherwise it
			// throws ClassCastException.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			param.width = width / 2;
			param.height = width / 2;
			holder.layout.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final gnj_zuopin zuopin = zuopinList.get(position);
		// A recycled view keeps the previous row's listeners. Clearing them first means a row that
		// sets none, such as one with no content, cannot fire an old row's action.
		holder.imageView_pic.setOnClickListener(null);
		holder.imageView_yuyin.setOnClickListener(null);
		holder.textView_text.setOnClickListener(null);
		if (StringUtils.isNotEmpty(zuopin.getIcon())) {
			// 图片
			holder.textView_text.setVisibility(View.GONE);
			holder.imageView_spIcon.setVisibility(View.GONE);
			holder.imageView_yuyin.setVisibility(View.GONE);
			holder.imageView_pic.setVisibility(View.VISIBLE);
			// The grid shows the small image when present and falls back to the full one, while
			// the viewer opened on tap receives both.
			String pic = StringUtils.isNotEmpty(zuopin.getSicon()) ? zuopin.getSicon() : zuopin.getIcon();
			Glide.with(context).load(StringUtils.getImgUrl(pic)).placeholder(R.drawable.sperror2)
					.error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width / 2, width / 2).into(holder.imageView_pic);
			holder.imageView_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<Picture> pictureLists = new ArrayList<Picture>();
					Picture bean = new Picture();
					bean.setIcon(StringUtils.getImgUrl(zuopin.getIcon()));
					bean.setSicon(StringUtils.getImgUrl(zuopin.getSicon()));
					pictureLists.add(bean);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists", (Serializable) pictureLists);
					// The viewer gets a one-element list, so position 0 is its only valid index.
					bundle.putInt("position", 0);
					Intent intent = new Intent(context, PictureManagerActivity.class);
					intent.putExtra("initValues", bundle);
					context.startActivity(intent);
				}
			});
		} else if (StringUtils.isNotEmpty(zuopin.getVoice())) {
			// 语音
			holder.textView_text.setVisibility(View.GONE);
			holder.imageView_spIcon.setVisibility(View.GONE);
			holder.imageView_yuyin.setVisibility(View.VISIBLE);
			holder.imageView_pic.setVisibility(View.GONE);
			holder.layout.setBackgroundResource(R.color.color_white);
			holder.imageView_yuyin.setImageResource(R.drawable.icon_voice_zuopin);
			// Captured at bind time, so the tap animates this row's icon even if imageView_yuyin
			// currently points at another row.
			final ImageView voiceView = holder.imageView_yuyin;
			holder.imageView_yuyin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (audioPlayer == null) {
						return;
					}
					try {
						// Any clip playing, from this row or another, makes the tap stop it rather
						// than start this one. With row A playing, a tap on row B stops A, and a
						// second tap on B starts B.
						if (audioPlayer.isPlaying()) {
							removeAudioAnimation();
						} else {
							// Recorded before playing so that removeAudioAnimation later resets
							// this icon.
							imageView_yuyin = voiceView;
							addAudioAnimation(voiceView);
							audioPlayer.play(zuopin.getVoice());
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		} else if (StringUtils.isNotEmpty(zuopin.getVideo())) {
			// 视频
			holder.textView_text.setVisibility(View.GONE);
			// Video reuses the picture view for the thumbnail from getVideoicon and shows spIcon
			// over it. The tap passes getVideo unchanged as "playurl", without going through
			// getImgUrl.
			holder.imageView_spIcon.setVisibility(View.VISIBLE);
			holder.imageView_yuyin.setVisibility(View.GONE);
			holder.imageView_pic.setVisibility(View.VISIBLE);
			Glide.with(context).load(StringUtils.getImgUrl(zuopin.getVideoicon())).placeholder(R.drawable.sperror2)
					.error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width / 2, width / 2).into(holder.imageView_pic);
			holder.imageView_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("playurl", zuopin.getVideo());
					Intent intent = new Intent(context, VideoPlayActivity.class);
					intent.putExtra("initValues", bundle);
					context.startActivity(intent);
				}
			});
		} else if (StringUtils.isNotEmpty(zuopin.getContent())) {
			// 文字
			holder.textView_text.setVisibility(View.VISIBLE);
			holder.imageView_spIcon.setVisibility(View.GONE);
			holder.imageView_yuyin.setVisibility(View.GONE);
			holder.imageView_pic.setVisibility(View.GONE);
			holder.textView_text.setText(zuopin.getContent());
			holder.textView_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (click != null) {
						// Passes the content trimmed of outer whitespace, while the cell itself
						// shows it untrimmed. With no listener set, the tap does nothing.
						click.clicklistener(zuopin.getContent().trim(), position);
					}
				}
			});
		} else {
			// A work with none of the four fields shows only the footer.
			holder.textView_text.setVisibility(View.GONE);
			holder.imageView_spIcon.setVisibility(View.GONE);
			holder.imageView_yuyin.setVisibility(View.GONE);
			holder.imageView_pic.setVisibility(View.GONE);
		}
		Glide.with(context).load(StringUtils.getImgUrl(zuopin.getUicon()))
				.bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(holder.imageView_tx);
		holder.textView_seeNum.setText(StringUtils.toString(zuopin.getBrowsenum()));
		holder.textView_zanNum.setText(StringUtils.toString(zuopin.getZannum()));
		holder.textView_nickname.setText(zuopin.getUnickname());
		holder.textView_gnj.setText("正在挑战:" + StringUtils.toString(zuopin.getCOUPONS_NAME()));
		return convertView;
	}

	private void addAudioAnimation(ImageView v) {
		// The resource must be an animation-list drawable, because getDrawable is cast to
		// AnimationDrawable and started.
		v.setBackgroundColor(Color.WHITE);
		v.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) v.getDrawable();
		animationDrawable.start();
	}

	private void removeAudioAnimation() {
		// animationDrawable is null only before the first play. After that, stop is called on the
		// last animation even if it has already ended.
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
		if (imageView_yuyin != null) {
			imageView_yuyin.setImageResource(R.drawable.icon_voice_zuopin);
		}
		// Stopping the player here means a tap during playback never goes on to start another
		// clip.
		audioPlayer.stop();
	}

	/** 文字作品被点：name 是作品全文，position 是它的位置。 */
	public void setOnItemClickListener(textView_click click) {
		// Holds one listener, which is replaced on each call.
		this.click = click;
	}

	public interface textView_click {
		void clicklistener(String name, int position);
	}

	private class ViewHolder {
		RelativeLayout layout;
		ImageView imageView_tx, imageView_pic, imageView_spIcon, imageView_yuyin;
		TextView textView_text, textView_seeNum, textView_zanNum, textView_gnj, textView_nickname;
	}
}
