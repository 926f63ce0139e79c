/*
 * Binds question_entity records to swipeable rows that show a title, category names, creation time
 * and at most one media preview. The preview is chosen in the order voice, then picture, then
 * video thumbnail. The delete button in the swipe menu and the row body each report the row
 * position to the onclicklistener registered through click(). getView builds a ViewHolder once per
 * inflated row and reuses it from the view's tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.melnotec.app.entiy.question_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.view.SwipeMenuLayout;

import com.bumptech.glide.Glide;

import java.util.List;

public class Allpeople_Interviewer_adapter extends BaseAdapter{
Context context;
	
	/**
	 * Held as passed in; getView and getCount read it directly by position.
	 */
	List<question_entity> list;
	/**
	 * Assigned by click() and called from both row click handlers.
	 */
	onclicklistener listener;//自定义监听事件
	
	public Allpeople_Interviewer_adapter(Context context,  List<question_entity> list) {
		this.context = context;
		this.list = list;
	}
	
	/**
	 * button_delete is fired by the swipe menu's delete button and layout_click by a tap on the
	 * row body; both receive the row position.
	 */
	public interface onclicklistener{
		public void button_delete(int position);
		
		public void layout_click(int position);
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
		
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// The child views are looked up only for a newly inflated row; recycled rows reuse the
		// holder stored in their tag.
		if(convertView==null) {
			holder=new ViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.allpeople_interviewer_adapter_item, null);
			holder.button_delete=(Button) convertView.findViewById(R.id.btn_delete);//删除按钮
			holder.layout=(SwipeMenuLayout) convertView.findViewById(R.id.swipe_menu);
			holder.layout_item=(LinearLayout) convertView.findViewById(R.id.layout_item);
			holder.textView_time=(TextView) convertView.findViewById(R.id.textview_time);
			holder.textView_type=(TextView) convertView.findViewById(R.id.textview_type);
			holder.textView_title=(TextView) convertView.findViewById(R.id.textview_title);
			holder.layout_pic=(RelativeLayout) convertView.findViewById(R.id.layout_pic);
			holder.imageView_pic=(ImageView) convertView.findViewById(R.id.imageview_pic);
			holder.imageView_spicon=(ImageView) convertView.findViewById(R.id.imageview_spicon);
			holder.layout_voice=(LinearLayout) convertView.findViewById(R.id.ll_voice);
			holder.imageView_voice=(ImageView) convertView.findViewById(R.id.iv_voice);
			holder.seekBar=(SeekBar) convertView.findViewById(R.id.skb_voice);	
			holder.textView_voiceTime1=(TextView) convertView.findViewById(R.id.tv_startTime);
			holder.textView_voiceTime2=(TextView) convertView.findViewById(R.id.tv_allTime);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		// A non-empty voice shows only the voice layout. Otherwise a non-empty icon shows the
		// picture. Otherwise a non-empty video shows its videoicon with the small overlay icon,
		// and with none of the three all are hidden. Example: voice "", icon "", video non-empty
		// gives the picture layout plus the overlay. Every branch sets all three visibilities, so
		// a recycled row keeps no earlier state.
		if(!list.get(position).getVoice().equals("")) {
			holder.layout_voice.setVisibility(View.VISIBLE);
			holder.layout_pic.setVisibility(View.GONE);
			holder.imageView_spicon.setVisibility(View.GONE);
		}else {
			 if(!list.get(position).getIcon().equals("")) {
				holder.layout_voice.setVisibility(View.GONE);
				holder.layout_pic.setVisibility(View.VISIBLE);
				holder.imageView_spicon.setVisibility(View.GONE);
				// override(150, 150) asks Glide to decode the image at 150 by 150 pixels instead
				// of the view's size.
				Glide.with(context).load(list.get(position).getIcon()).override(150, 150).into(holder.imageView_pic);
			}else  {
				if(!list.get(position).getVideo().equals("")) {
					holder.layout_voice.setVisibility(View.GONE);
					holder.layout_pic.setVisibility(View.VISIBLE);
					holder.imageView_spicon.setVisibility(View.VISIBLE);
					Glide.with(context).load(list.get(position).getVideoicon()).override(150, 150).into(holder.imageView_pic);
				}else {
					holder.layout_voice.setVisibility(View.GONE);
					holder.layout_pic.setVisibility(View.GONE);
					holder.imageView_spicon.setVisibility(View.GONE);
				}
			}
		}
		// The callback runs first, then smoothClose slides the swipe menu shut so the row is not
		// left open.
		holder.button_delete.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View view) {
				listener.button_delete(position);//接口回调
				holder.layout.smoothClose();
			}
		});
		// Rebound on every bind so that the handler captures the current position rather than the
		// one from the row's previous use.
		holder.layout_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				listener.layout_click(position);//接口回调
			}
		});
		holder.textView_title.setText(list.get(position).getTitle());
		holder.textView_type.setText(list.get(position).getCanames());
		holder.textView_time.setText(list.get(position).getCreatetime());
		return convertView;
	}
	
	/**
	 * Registers the callback that both row click handlers call.
	 */
	public void click(onclicklistener listener) {//设置接口回调
		this.listener=listener;
	}
	
	/**
	 * Holds the child views found when a row is inflated.
	 */
	class ViewHolder{
		Button button_delete;//删除按钮
		SwipeMenuLayout layout;//滑动view
		LinearLayout layout_item;
		TextView textView_time;//时间
		TextView textView_type;//分类
		TextView textView_title;//标题
		RelativeLayout layout_pic;//显示图片布局文件
		ImageView imageView_pic;//picview
		ImageView imageView_spicon;//小图标
		LinearLayout layout_voice;//语音布局
		ImageView imageView_voice;//播放按钮
		SeekBar seekBar;//进度条
		TextView textView_voiceTime1, textView_voiceTime2;//声音时间
	}
}
