/*
 * Renders a list of gnj_zuopin works as challenge rows: browse and like counts, a circle-cropped
 * user avatar loaded with Glide, the nickname, a challenge title, and a media area whose visible
 * views depend on which content field is filled. Rows are recycled through a ViewHolder stored in
 * the view tag, and updateDataList swaps in a new list and calls notifyDataSetChanged. Clicks on a
 * row's reward layout go to the OnItemClickListener registered with setOnItemClickListener.
 * enterPage starts another Activity from the adapter's context with an optional Bundle and a slide
 * transition.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ProfessionalExperienceZuoPinListAdapter extends BaseAdapter {
	private List<gnj_zuopin> zuopinList;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public ProfessionalExperienceZuoPinListAdapter(Context context, List<gnj_zuopin> zuopinList) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(zuopinList);
		imageLoader = ImageLoader.getInstance();
		// recommend_default is shown while loading, for an empty URI and on failure;
		// EXACTLY_STRETCHED scales the decoded bitmap to the exact target size.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default) // 加载中
				.showImageForEmptyUri(R.drawable.recommend_default) // 路径失败
				.showImageOnFail(R.drawable.recommend_default) // 载入失败
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * A null argument becomes an empty ArrayList so that getCount returns 0 instead of failing; a
	 * non-null list is kept by reference.
	 */
	private void setList(List<gnj_zuopin> zuopinList) {
		if (zuopinList != null) {
			this.zuopinList = zuopinList;
		} else {
			this.zuopinList = new ArrayList<>();
		}
	}

	/**
	 * Replaces the backing list and makes the ListView query getCount and getView again.
	 */
	public void updateDataList(List<gnj_zuopin> zuopinList) {
		setList(zuopinList);
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_professional_experience_zuo_pin_list_adapter, null);
			holder = new ViewHolder();

			holder.rl_challeng_reward1 = (RelativeLayout) convertView.findViewById(R.id.rl_challeng_reward1);
			holder.iv_challenge_icon1 = (ImageView) convertView.findViewById(R.id.iv_challenge_icon1);
			holder.iv_challenge_video1 = (ImageView) convertView.findViewById(R.id.iv_challenge_video1);
			holder.iv_challenge_voice1 = (ImageView) convertView.findViewById(R.id.iv_challenge_voice1);
			holder.iv_challenge_text1 = (TextView) convertView.findViewById(R.id.iv_challenge_text1);
			holder.tv_challenge_state1 = (TextView) convertView.findViewById(R.id.tv_challenge_state1);
			holder.ll_challenge_zan1 = (LinearLayout) convertView.findViewById(R.id.ll_challenge_zan1);
			holder.tv_challenge_zan1 = (TextView) convertView.findViewById(R.id.tv_challenge_zan1);
			holder.ll_challenge_browser1 = (LinearLayout) convertView.findViewById(R.id.ll_challenge_browser1);
			holder.tv_challenge_scan1 = (TextView) convertView.findViewById(R.id.tv_challenge_scan1);
			holder.iv_challenge_user_icon1 = (ImageView) convertView.findViewById(R.id.iv_challenge_user_icon1);
			holder.tv_challenge_user_name1 = (TextView) convertView.findViewById(R.id.tv_challenge_user_name1);
			holder.tv_challenge_what1 = (TextView) convertView.findViewById(R.id.tv_challenge_what1);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		gnj_zuopin zuopin = getItem(position);

		String seeNum = zuopin.getBrowsenum();
		String zanNum = zuopin.getZannum();
		holder.tv_challenge_scan1.setText(seeNum);
		holder.tv_challenge_zan1.setText(zanNum);
		// Glide loads whatever StringUtils.getImgUrl returns for the avatar value;
		// CropCircleTransformation crops it to a circle and crossFade(200) fades it in over 200
		// ms.
		Glide.with(context).load(StringUtils.getImgUrl(zuopin.getUicon())).bitmapTransform(new CropCircleTransformation(context)).crossFade(200).into(holder.iv_challenge_user_icon1);
		holder.tv_challenge_user_name1.setText(zuopin.getNickname());
		// The title always comes from the first work in the list rather than the row's own item,
		// so for works named A, B and C every row shows 正在挑战:A.
		holder.tv_challenge_what1.setText("正在挑战:" + zuopinList.get(0).getName());
		String video = zuopin.getVideo(); // 视频
		String voice = zuopin.getVoice(); // 音频
		String pic = zuopin.getIcon(); // 图片
		String content = zuopin.getContent(); // 内容

		// The checks run in fixed priority (video, then voice, then picture, then text), so a work
		// with both a video and text content is shown as video only. Each branch sets all four
		// media views because a recycled row may still carry the visibility of another media type.
		if (StringUtils.isNotEmpty(video)) {
			holder.iv_challenge_icon1.setVisibility(View.VISIBLE);
			holder.iv_challenge_video1.setVisibility(View.VISIBLE);
			holder.iv_challenge_voice1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_text1.setVisibility(View.INVISIBLE);

			// For video the cover image comes from getVideoicon, not from the video string;
			// sperror2 is shown while loading and on error, and DiskCacheStrategy.ALL caches both
			// the source and the transformed image.
			Glide.with(context).load(StringUtils.getImgUrl(zuopin.getVideoicon())).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_challenge_icon1);
		} else if (StringUtils.isNotEmpty(voice)) {
			holder.iv_challenge_icon1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_video1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_voice1.setVisibility(View.VISIBLE);
			holder.iv_challenge_text1.setVisibility(View.INVISIBLE);
		} else if (StringUtils.isNotEmpty(pic)) {
			holder.iv_challenge_icon1.setVisibility(View.VISIBLE);
			holder.iv_challenge_video1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_voice1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_text1.setVisibility(View.INVISIBLE);

			// For pictures the image comes from the first entry of getIconlst,
			// not from the icon string that was checked.
			Glide.with(context).load(StringUtils.getImgUrl(zuopin.getIconlst().get(0).getIcon())).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.iv_challenge_icon1);
		} else if (StringUtils.isNotEmpty(content)) {
			holder.iv_challenge_icon1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_video1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_voice1.setVisibility(View.INVISIBLE);
			holder.iv_challenge_text1.setVisibility(View.VISIBLE);

			holder.iv_challenge_text1.setText(content);
		}
		// A new listener is attached on every bind so the captured position matches the item this
		// recycled view now shows. The listener field is called without a null check, so
		// setOnItemClickListener must run before any row is tapped.
		holder.rl_challeng_reward1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemProfessionalExperienceZuoPin(position, getItem(position));
			}
		});
		return convertView;
	}

	/** 进入下一界面 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private class ViewHolder {
		ImageView iv_challenge_icon1; // 挑战头图
		ImageView iv_challenge_video1; // 挑战视频
		ImageView iv_challenge_voice1; // 挑战声音
		TextView iv_challenge_text1; // 挑战内容
		TextView tv_challenge_state1; // 挑战状态
		LinearLayout ll_challenge_zan1; // 赞的总数
		TextView tv_challenge_zan1; // 赞的内容
		LinearLayout ll_challenge_browser1; // 浏览的总数
		TextView tv_challenge_scan1; // 浏览的内容
		ImageView iv_challenge_user_icon1; // 用户头像
		TextView tv_challenge_user_name1; // 用户名称
		TextView tv_challenge_what1; // 挑战了什么
		RelativeLayout rl_challeng_reward1;
	}

	/**
	 * Receives the clicked row's position and the gnj_zuopin at that position.
	 */
	public interface OnItemClickListener {
		void itemProfessionalExperienceZuoPin(int index, gnj_zuopin entity);
	}
}
