/*
 * Produces a fixed number of square cells from the practice-award item layout without binding any
 * data. getCount returns the size given to the constructor. getView only inflates each row once,
 * sizes its root to width / 2 square and caches the child views in a ViewHolder, so every row
 * shows the layout's own defaults.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

public class MySchool_Practice_Award_adapter extends BaseAdapter{

	Context context;
	int width;
	int size;
	/**
	 * size is the number of rows shown; width is halved for each cell, so 720 gives 360-pixel
	 * squares.
	 */
	public MySchool_Practice_Award_adapter(Context context, int width,int size) {
		this.context = context;
		this.width = width;
		this.size = size;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myschool_practice_award_scrollview_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_layout);
			holder.imageView_icon = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_tx);
			holder.imageView_pic = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_picView);
			holder.imageView_spIcon = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_spView);
			holder.imageView_voice = (ImageView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_yuyinview);
			holder.textView_text = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_text);
			holder.textView_seeNum = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_seeNum);
			holder.textView_zanNum = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_zanNum);
			holder.textView_awardName = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_gnl);
			holder.textView_tiaozhan = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_tiaozhan);
			holder.textView_nickname = (TextView) convertView.findViewById(R.id.MySchool_Practice_Award_adapter_nickname);
			
			// The cast requires the root's layout params to be LinearLayout ones; setting them
			// back applies the new square size.
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			param.width = width / 2;
			param.height = width / 2;
			holder.layout.setLayoutParams(param);
			convertView.setTag(holder);
		} else {
			// Recycled rows only fetch the cached holder, since nothing is bound per position.
			holder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	/**
	 * Holds the looked-up views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		RelativeLayout layout;
		ImageView imageView_icon, imageView_pic, imageView_spIcon, imageView_voice;
		TextView textView_text, textView_seeNum, textView_zanNum, textView_awardName, textView_tiaozhan,
				textView_nickname;
	}
}
