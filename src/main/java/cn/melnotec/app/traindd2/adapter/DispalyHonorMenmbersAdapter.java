/*
 * Lists honor members, each row showing an avatar, a nickname and the time the honor was obtained.
 * The list starts empty and is filled only through updateData. Tapping an avatar compares the
 * member's userid with myucode. On a match it opens MyCenterTwoActivity; otherwise it opens
 * HisCenterActivity and passes the member's cucode. enterPage builds and starts the Intent, then
 * plays a slide animation through the context cast to an Activity.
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

import cn.melnotec.app.entiy.HonorMember;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.activity.MyCenterTwoActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DispalyHonorMenmbersAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private List<HonorMember> lists;

	private ImageLoader imageLoader;
	private Context context;
	private DisplayImageOptions options;
	/**
	 * Compared with each tapped member's userid; equals is called on it, so it must be non-null
	 * for clicks to work.
	 */
	private String myucode;
	public DispalyHonorMenmbersAdapter(Context context,String myucode) {
		// Starts with an empty list, so getCount is 0 until updateData supplies data.
		setList(null);
		this.myucode=myucode;
		this.context=context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Same placeholder scheme as other avatar lists, but with a 10dp corner radius converted
		// to pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	public int getCount() {
		return lists.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HonorMember hm=lists.get(position);
		// Only the first inflation creates and tags a holder; the lookup below then serves both
		// new and reused views.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.dispalyhonoritem, null);
			ViewHolder holder=new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		ViewHolder holder=(ViewHolder)convertView.getTag();
		imageLoader.displayImage(hm.getIcon(), holder.ivIcon, options);
		holder.tvname.setText(hm.getNickname());
		Date date = null;
		// The createtime string is parsed with the "yyyy-MM-dd HH:mm:ss" pattern. A ParseException
		// is printed and leaves date null.
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(hm.getCreatetime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        if (date != null) {
            new SimpleDateFormat("MM月dd日").format(date);
        }
		// The label is a fixed prefix followed by the raw createtime string.
		holder.tvtime.setText("获取时间："+hm.getCreatetime());
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A match opens the user's own page with no extras; any other member goes to
				// HisCenterActivity with their cucode under "ucode".
				if(myucode.equals(hm.getUserid())){
					enterPage(MyCenterTwoActivity.class,null, null);
				}else {
					Bundle bd=new Bundle();
					bd.putString("ucode",hm.getCucode());
					enterPage(HisCenterActivity.class,bd, null);
				}
			}
		});
		return convertView;
	}
	
	
	private void setList(List<HonorMember> list) {

		if (list != null) {
			this.lists = list;
		} else {
			this.lists = new ArrayList<HonorMember>();
		}
	}
	
	public void updateData(List<HonorMember> list) {
		setList(list);
		notifyDataSetChanged();
	}

	
	
	/**
	 * cla becomes the target component, bundle goes under the "initValues" extra, and uri is set
	 * as data only when it is non-empty. The cast means context must be an Activity, or a
	 * ClassCastException is thrown after the activity is started.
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
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}


	private class ViewHolder {
		@ViewInject(R.id.iv_honor_icon)
		ImageView ivIcon;
		@ViewInject(R.id.tv_honor_menmber_name)
		TextView tvname;
		@ViewInject(R.id.tv_honor_gettime)
		TextView tvtime;
		public ViewHolder(View v) {
			ViewUtils.inject(this,v);
		}

	}
	
	
}
