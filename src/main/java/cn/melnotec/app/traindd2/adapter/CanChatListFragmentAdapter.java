/*
 * Shows chat topics like the sibling adapter. The content line starts with the topic title in
 * green between # marks, and like taps hand the listener the like TextView as well as the
 * position. hdlist records the holder last bound to each position. getView fills hdlist as rows
 * are drawn, and the like click reads it back to find the view to pass on. Both the constructor
 * and updateData size the array to the list length, so it has to be replaced only through
 * updateData.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CanChatTopicDetailActivity;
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

public class CanChatListFragmentAdapter extends BaseAdapter {

	private List<CanChatTopic> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	DisplayImageOptions options;
	private ItemClickListener itemClickListener;
	// holder last bound to each position
	private ViewHolder[] hdlist;

	public CanChatListFragmentAdapter(Context context, List<CanChatTopic> list) {
		// The array is sized before setList runs, and a null list gives length 0 to match the
		// empty list that setList substitutes.
		hdlist=new ViewHolder[list != null ? list.size() : 0];
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()//
				.showImageForEmptyUri(R.drawable.usericon_default)//
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)//
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65.0F)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	private void setList(List<CanChatTopic> list) {

		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CanChatTopic>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		final CanChatTopic cct=list.get(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.fragment_can_chat_list_item, null);
			holder = new ViewHolder(convertView);
				convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Storing the holder per position lets a later like tap find the view that currently shows
		// that position.
		hdlist[position]=holder;
			holder.tv_browser.setText(cct.getBrowse_num());
			
			holder.tv_zan.setText(cct.getZan_num());
			// At tap time, the click passes the like view from the holder last bound to this
			// position, together with the position itself.
			holder.tv_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// 点赞
					itemClickListener.addtention(hdlist[position].tv_zan,position);
				}
			});

			if("1".equals(cct.getIszaned())){//为真表示已经点过赞了
				holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
			}else{//没有点过赞
				holder.tv_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
			}

			holder.tv_read.setText(cct.getReview_num());
			holder.tv_userName.setText(cct.getNickname());
			// The title and content are combined into one HTML string. For title "X" and content
			// "Y" the text reads #X#Y, with the #X# part in green and Y in grey.
			holder.tv_content.setText(Html.fromHtml("<font color='#45c01a'>"+ "#" +cct.getTitle()+"#</font>"
												+"<font color='#666666'>"+cct.getContent()+"</font>"));
			holder.tv_creat_team.setText(StringUtils.showTime(cct.getCreate_time()));
			// 设置头像
			imageLoader.displayImage(StringUtils.getImgUrl(cct.getUsicon()), holder.lvsicon,
					options);
			holder.tv_address.setText(cct.getAddress());
			holder.tv_userstage.setText(cct.getMlevel());
			holder.lin_cc_detail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle2=new Bundle();
					bundle2.putSerializable("canchattopic", cct);
					enterPage(CanChatTopicDetailActivity.class,bundle2);
				}
			});
		return convertView;
	}

	public void updateData(List<CanChatTopic> list) {
		// The array is rebuilt at the new list's length, which drops the holders recorded for the
		// old list.
		hdlist=new ViewHolder[list != null ? list.size() : 0];
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_can_chat_icon)
		ImageView lvsicon; //头像

		@ViewInject(R.id.tv_can_chat_item_name)
		TextView tv_userName; //昵称

		@ViewInject(R.id.tv_can_chat_item_stage)
		TextView tv_userstage; //等级

		@ViewInject(R.id.tv_can_chat_item_address)
		TextView tv_address; //地址

		@ViewInject(R.id.cummentNumTV)
		TextView tv_read; //回复

		@ViewInject(R.id.commentNumTV)
		TextView tv_zan; //点赞

		@ViewInject(R.id.browseNumTV)
		TextView tv_browser; //浏览

		@ViewInject(R.id.tv_can_chat_item_content)
		TextView tv_content; //内容

		@ViewInject(R.id.tv_can_chat_item_data)
		TextView tv_creat_team; //创建时间

		@ViewInject(R.id.lin_can_chat)
		LinearLayout lin_cc_detail;

		public ViewHolder(View view) { //当前view

			ViewUtils.inject(this, view);
		}
	}
	
	/**
	 * A null class does nothing. Otherwise the bundle goes under "initValues", and context must be
	 * an Activity because of the cast used for the slide transition.
	 */
	public void enterPage(Class<?> cla,Bundle bundle) {
		if (cla == null)
			return;
		Intent intent = new Intent(context, cla);
		if(bundle!=null){
			intent.putExtra("initValues", bundle);	
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(
				R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void setItemClickListener(ItemClickListener itemClickListener2) {
		this.itemClickListener=itemClickListener2;
	}

	/**
	 * The TextView is the like view of the tapped row, handed over with the row position.
	 */
	public interface ItemClickListener {
		void addtention(TextView textview,int pos);
	}
}
