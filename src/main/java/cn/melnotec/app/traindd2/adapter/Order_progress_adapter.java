/*
 * Renders one row per task stage with done and to-do counts, a colored status label, a remind
 * button and a section chosen by the stage's content type. The type strings "1" to "5" (also
 * accepted as "1.0" to "5.0") pick the stage heading, the unit words and either a score line or a
 * nested grid of thumbnails. The nested pic_adapter sizes each thumbnail from the screen width
 * given to the constructor and loads it with Glide. It shows a marker overlay only for the video
 * type. Taps on the remind button and on the status label go to the remind_click callback set
 * through the remind_click method, which is expected to be set before rows are tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entiy.Order_progress_entiy2;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;

import java.util.List;

public class Order_progress_adapter extends BaseAdapter {

	/**
	 * Held by reference without a null check, so the caller must pass a list, because getCount
	 * calls size on it.
	 */
	List<Order_progress_entiy2> list_pro;

	/**
	 * Compared with dip2px results, so it is in pixels. Only the thumbnail size is derived from
	 * it.
	 */
	int screenWidth;

	public Order_progress_adapter(int screen, List<Order_progress_entiy2> list_pro) {
		this.screenWidth = screen;
		this.list_pro = list_pro;
	}

	class ViewHolder {
		NoScrollGridView scrollGridView;
		TextView textView_havefinish;
		TextView textView_nofinish;
		TextView textView_Auditing;
		TextView textView_condition;
		TextView textView1;
		TextView textView2;
		TextView textView_scoreNum;

		Button button_remind;
		LinearLayout layout_score;
	}

	/**
	 * Holds one grid cell: the thumbnail, plus an overlay icon shown for every type except "1".
	 */
	class ViewHolder2 {
		ImageView imageView;
		ImageView imageView_spicon;
	}

	@Override
	public int getCount() {
		return list_pro.size();
	}

	@Override
	public Order_progress_entiy2 getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates the row and looks up all ten views only once, then reuses them from the tag.
		if (convertView==null)
		{
			holder=new ViewHolder();
			convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.order_progress_adapter_item,null);
			holder.textView_condition= (TextView) convertView.findViewById(R.id.textView_condition);
			holder.textView_havefinish= (TextView) convertView.findViewById(R.id.textView_haveFinish);
			holder.textView_nofinish= (TextView) convertView.findViewById(R.id.textView_noFinish);
			holder.textView1= (TextView) convertView.findViewById(R.id.textView1);
			holder.textView2= (TextView) convertView.findViewById(R.id.textView2);
			holder.textView_Auditing= (TextView) convertView.findViewById(R.id.textView_Auditing);
			holder.scrollGridView= (NoScrollGridView) convertView.findViewById(R.id.NoScrollGridView);
			holder.button_remind= (Button) convertView.findViewById(R.id.button_remind);
			holder.layout_score=(LinearLayout) convertView.findViewById(R.id.layout_score);
			holder.textView_scoreNum=(TextView) convertView.findViewById(R.id.textView_scoreNum);
			convertView.setTag(holder);
		}else
		{
			holder= (ViewHolder) convertView.getTag();
		}
		// Appending to an empty string turns each count into text before it is set.
		holder.textView_havefinish.setText(""+list_pro.get(position).getDoneNum());
		holder.textView_nofinish.setText(""+list_pro.get(position).getTodoNum());

		// Progress 0 shows a to-do label in orange and hides the remind button, keeping its space
		// (INVISIBLE). Progress 1 shows a pending-review label with the button visible. Progress 2
		// shows an approved label in green. Any other value sets nothing here, so the row keeps
		// what a reused view last showed.
		if (list_pro.get(position).getProgress()==0)
		{
			holder.textView_Auditing.setText("去完成");
			holder.textView_Auditing.setTextColor(0xFFFF9E0D);
			holder.button_remind.setVisibility(View.INVISIBLE);
		}else if (list_pro.get(position).getProgress()==1)
		{
			holder.textView_Auditing.setText("待审核");
			holder.button_remind.setVisibility(View.VISIBLE);
			// The button background reflects whether a reminder has been sent: "1" uses one
			// drawable and "0" the other. For any other value the background is left as it was.
			if (list_pro.get(position).getIsSend().equals("1"))
			{
				holder.button_remind.setBackgroundResource(R.drawable.scene_experience_detail_ba2);
			}else if (list_pro.get(position).getIsSend().equals("0"))
			{
				holder.button_remind.setBackgroundResource(R.drawable.scene_experience_detail_ba);
			}
			holder.textView_Auditing.setTextColor(0xFFFF9E0D);
		}else if (list_pro.get(position).getProgress()==2)
		{
			holder.textView_Auditing.setText("审核通过");
			holder.button_remind.setVisibility(View.INVISIBLE);
			holder.textView_Auditing.setTextColor(0xFF32CC77);
		}

		final List<HotTopic> list_pic=list_pro.get(position).getHotTopics();

		// Each type is matched in both its integer and decimal text form, so "1" and "1.0" select
		// the same branch.
		if (list_pro.get(position).getContentType().equals("1")||list_pro.get(position).getContentType().equals("1.0"))
		{
			// The stage number in the heading is the position plus one, so position 0 is shown as
			// stage 1.
			holder.textView_condition.setText("第"+(position+1)+"环节:图片");
			holder.textView1.setText("张");
			holder.textView2.setText("张");
			holder.layout_score.setVisibility(View.GONE);
			holder.scrollGridView.setVisibility(View.VISIBLE);
			// A new grid adapter is made on every bind with type "1", so the thumbnails show no
			// overlay icon.
			holder.scrollGridView.setAdapter(new pic_adapter(list_pic,"1"));
		}else if (list_pro.get(position).getContentType().equals("2")||list_pro.get(position).getContentType().equals("2.0"))
		{
			holder.textView_condition.setText("第"+(position+1)+"环节:视频");
			holder.textView1.setText("个");
			holder.textView2.setText("个");
			holder.layout_score.setVisibility(View.GONE);
			holder.scrollGridView.setVisibility(View.VISIBLE);
			// Type "2" makes the grid cells show the overlay icon over each thumbnail.
			holder.scrollGridView.setAdapter(new pic_adapter(list_pic,"2"));
		}else if (list_pro.get(position).getContentType().equals("3")||list_pro.get(position).getContentType().equals("3.0"))
		{
			holder.textView_condition.setText("第"+(position+1)+"环节:文字");
			holder.textView1.setText("份");
			holder.textView2.setText("份");
			holder.layout_score.setVisibility(View.GONE);
			holder.scrollGridView.setVisibility(View.GONE);
		}else if (list_pro.get(position).getContentType().equals("4")||list_pro.get(position).getContentType().equals("4.0"))
		{
			holder.textView_condition.setText("第"+(position+1)+"环节:试卷");
			holder.textView1.setText("份");
			holder.textView2.setText("份");
			// Only this content type shows the score line and sets the score text. The other
			// branches hide it.
			holder.layout_score.setVisibility(View.VISIBLE);
			holder.scrollGridView.setVisibility(View.GONE);
			holder.textView_scoreNum.setText(list_pro.get(position).getScore());
		}else if (list_pro.get(position).getContentType().equals("5")||list_pro.get(position).getContentType().equals("5.0"))
		{
			holder.textView_condition.setText("第"+(position+1)+"环节:截屏");
			holder.textView1.setText("张");
			holder.textView2.setText("张");
			holder.layout_score.setVisibility(View.GONE);
			holder.scrollGridView.setVisibility(View.VISIBLE);
			// Screenshot stages reuse the picture look, with type "1" and no overlay.
			holder.scrollGridView.setAdapter(new pic_adapter(list_pic,"1"));
		}

		// The listener is set again on each bind, so it captures this row's final position. The
		// callback fires only while isSend is not "1".
		holder.button_remind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!list_pro.get(position).getIsSend().equals("1"))
					remindClick.Onclick(position);
			}
		});

		// Tapping the status label forwards the position and getItem's result under the same
		// isSend condition as the remind button.
		holder.textView_Auditing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!list_pro.get(position).getIsSend().equals("1"))
					remindClick.goclick(position,getItem(position));
			}
		});
		return convertView;
	}

	class pic_adapter extends BaseAdapter
	{
		/**
		 * Thumbnails for one stage. The type string decides only whether the overlay icon shows.
		 */
		List<HotTopic> list_pic;
		String type;
		public pic_adapter(List<HotTopic> list_pic,String type) 
		{
			this.list_pic=list_pic;
			this.type=type;
		}
		@Override
		public int getCount() 
		{
			return list_pic.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			ViewHolder2 holder2;
			if (convertView==null){
				holder2=new ViewHolder2();
				convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.order_progress_adapter_item2,null);
				holder2.imageView= (ImageView) convertView.findViewById(R.id.imageview_pic);
				holder2.imageView_spicon= (ImageView) convertView.findViewById(R.id.imageview_spicon);
				RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) holder2.imageView.getLayoutParams();
				// Makes the cell square at a third of the width left after 100 dp. For example, a
				// width of 1080 px at density 3 gives (1080 - 300) / 3 = 260 px, and integer
				// division drops any remainder.
				params.height=params.width=(screenWidth - DensityUtil.dip2px(parent.getContext(), 100)) / 3;
				holder2.imageView.setLayoutParams(params);
				convertView.setTag(holder2);
			}else {
				holder2= (ViewHolder2) convertView.getTag();
			}

			// Only the exact string "1" hides the overlay. Every other type shows it.
			if (type.equals("1"))
			{
				holder2.imageView_spicon.setVisibility(View.GONE);
			}else
			{
				holder2.imageView_spicon.setVisibility(View.VISIBLE);
			}

			// The same size as the view is passed to Glide's override, so the bitmap is decoded at
			// the cell size. The error drawable replaces any image that fails to load.
			int pic_width=(screenWidth - DensityUtil.dip2px(parent.getContext(), 100)) / 3;
			Glide.with(parent.getContext())
					.load(StringUtils.getImgUrl(StringUtils.toString(list_pic.get(position).getSicon())))
					.error(R.drawable.sperror)
					.override(pic_width, pic_width)
					.into(holder2.imageView);
			return convertView;
		}

	}

	/**
	 * Receives all clicks from the rows. It stays null until remind_click(...) is called.
	 */
	remind_click remindClick;
	/**
	 * Onclick receives the row position, and goclick receives the position together with getItem's
	 * result for it.
	 */
	public interface remind_click
	{
		public void Onclick(int id);
		public void goclick(int position,Order_progress_entiy2 data);
	}
	/**
	 * Registers the callback. This method shares the interface's name.
	 */
	public void remind_click(remind_click remindClick)
	{
		this.remindClick=remindClick;
	}

}
