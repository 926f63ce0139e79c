/*
 * Shows the honor roll as a list. Each row has the recipient's avatar, the reward image, the
 * description and the honor name. Tapping the avatar opens HisCenterActivity for that honor's
 * honoryid. The list is held non-null through setList, which both the constructor and updateData
 * use. Rows reuse a ViewHolder whose widgets are bound by ViewUtils.inject and stored as the view
 * tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉榜 listView adapter
 *
 */
public class HonoRollListViewAdapter extends BaseAdapter {

	private List<Honors> list;

	private LayoutInflater inflater;

	private Context context;

	// 图片下载相关
	private ImageLoader imageLoader;

	/**
	 * Shared by both images in a row, so the reward image also gets the 75 dp rounded corners and
	 * the default user icon as its placeholder.
	 */
	DisplayImageOptions options;

	public HonoRollListViewAdapter(Context context, List<Honors> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // 加载图片时的图片
				.showImageForEmptyUri(R.drawable.usericon_default) // 没有图片资源时的默认图片
				.showImageOnFail(R.drawable.usericon_default) // 加载失败时的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty ArrayList so getCount returns 0. Non-null input is kept by reference.
	 */
	private void setList(List<Honors> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Honors>();
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Honors getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so it changes when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only newly inflated rows build a holder. Recycled rows read theirs back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_honorroll_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Declared final so the click listener below captures exactly this row's honor.
		final Honors honor = this.list.get(position);
		imageLoader.displayImage(honor.getImgurl(), holder.imgIson, options);

		// Replaced on every bind, so a recycled avatar view always opens the profile of the honor
		// currently shown.
		holder.imgIson.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//跳转到用户主页
				Bundle bundle = new Bundle();
				// The profile page receives the honoryid under "ucode", nested inside the
				// "initValues" extra.
				bundle.putString("ucode", honor.getHonoryid());
				enterPage(HisCenterActivity.class, bundle, null);
			}
		});

		imageLoader.displayImage(honor.getRewardImg(), holder.iv_honor_icon,
				options);

		holder.content.setText(honor.getDescString());
		holder.tv_list_reward_name.setText(honor.getHonorname());

		return convertView;
	}

	/**
	 * Swaps the list and notifies the view so visible rows rebind with the new data.
	 */
	public void updateData(List<Honors> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	private class ViewHolder {

		@ViewInject(R.id.iv_honor_icon)
		ImageView iv_honor_icon;
		@ViewInject(R.id.reward_list_img)
		ImageView imgIson;					//用户头像
		@ViewInject(R.id.tv_list_reward_content)
		TextView content;					//荣誉评语
		@ViewInject(R.id.tv_list_reward_name)
		TextView tv_list_reward_name;		//荣誉名字

		/**
		 * Fills the annotated fields from the row view. This must happen before getView touches
		 * any of them.
		 */
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * 跳转页面
	 * 
	 * @param cla
	 * @param bundle
	 * @param uri
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String uri) {
		Intent intent = new Intent();
		if (cla != null) {
			intent.setClass(context, cla);
		}
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}
		// The cast requires context to be an Activity. The slide animation applies to the
		// transition that startActivity has just begun.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
