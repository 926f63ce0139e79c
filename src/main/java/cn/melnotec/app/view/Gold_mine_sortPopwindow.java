/*
 * Builds a full-width, focusable popup that holds two grids of selectable chips and six buttons,
 * all wired to one click listener from the caller. Myadapter renders the CanAble list and
 * Myadapter_bangdan renders the string list. Each adapter paints the chip at its selected index
 * with the highlighted drawable and white text, and every other chip in grey. To move a highlight,
 * the caller changes selectposition or selectposition_bangdan and then refreshes the matching
 * adapter. A touch listener on the root view dismisses the popup when certain touches land above
 * or below the inner panel.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class Gold_mine_sortPopwindow extends PopupWindow {

	
	/**
	 * -1 matches no grid position, so no device category chip is highlighted at first.
	 */
	public  int selectposition=-1;
	/**
	 * Starts at 0, so the first sort chip is highlighted before the user picks anything.
	 */
	public int selectposition_bangdan=0;
	public int selectposition_other=0;
	public Button button_sortUplad;
	 public Button button_sortCancle;
	public Button sort_cancle;
	public Button  button_other1;
	public Button  button_other2;
	public Button  button_other3;
	
	public NoScrollGridView gridView;
	public NoScrollGridView gridView_bangdan;
	public Myadapter myadapter;
	public Myadapter_bangdan myadapter_bangdan;
	public LinearLayout layout_ability;
	Context context;
	List<CanAble> allCanAble;
	List<String> list_bangdan =new ArrayList<String>();
	List<String> list_other =new ArrayList<String>();
	
	View thisview;
	
	public Gold_mine_sortPopwindow(Context context,View.OnClickListener listener,List<CanAble> allCanAble,List<String> list_bangdan,List<String> list_other){
		
		 thisview = LayoutInflater.from(context).inflate(R.layout.gold_mine_sortpopwindow_layout, null);
		 
		 //筛选确定取消
		 button_sortCancle = (Button) thisview
				.findViewById(R.id.button_sortCancle);
		 button_sortUplad = (Button) thisview
				.findViewById(R.id.button_sortUplad);
		 sort_cancle=(Button)thisview.findViewById(R.id.sort_cancle);
		 gridView=(NoScrollGridView) thisview.findViewById(R.id.my_gridview);
		 gridView_bangdan=(NoScrollGridView) thisview.findViewById(R.id.my_gridview_bangdan);
		 layout_ability=(LinearLayout) thisview.findViewById(R.id.layout_ability);
		 
		 button_other1=(Button)thisview.findViewById(R.id.button_other1);
		 button_other2=(Button)thisview.findViewById(R.id.button_other2);
		 button_other3=(Button)thisview.findViewById(R.id.button_other3);
		
		 //给 按钮 设置监听 
		 button_other1.setOnClickListener(listener);
		 button_other2.setOnClickListener(listener);
		 button_other3.setOnClickListener(listener);
		 
		 
		 
		// 设置菜单view
		this.setContentView(thisview);
		// These fields are assigned before the adapters are created below, because getCount and
		// getView read them as soon as a grid lays out.
		this.context=context;
		this.allCanAble=allCanAble;
		this.list_bangdan=list_bangdan;
		this.list_other=list_other;
		
		 myadapter=new Myadapter();
			 gridView.setAdapter(myadapter);
		 
		 myadapter_bangdan=new Myadapter_bangdan();
		

		 gridView_bangdan.setAdapter(myadapter_bangdan);
		 
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置按钮监听
		this.button_sortCancle.setOnClickListener(listener);
		this.button_sortUplad.setOnClickListener(listener);
		this.sort_cancle.setOnClickListener(listener);

		// 设置弹出窗体可点击
		this.setFocusable(true);
		// The background drawable is fully transparent (alpha 0), so the inflated layout shows
		// through unchanged.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);

		// 整个布局 点击事件
		thisview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top and height mark the band in which touches keep the popup open.
				// They are read on every touch, so they follow the current layout.
				int hight = thisview.findViewById(R.id.Gold_mine_sortPopwindow_ba).getTop();
				 int a=thisview.findViewById(R.id.Gold_mine_sortPopwindow_ba).getHeight();

				// MotionEvent action codes are DOWN 0, UP 1, MOVE 2, CANCEL 3 and OUTSIDE 4, so
				// only codes above 1 reach the bounds check. Example: with the panel at top 200
				// and height 400, such a touch at y 150 or y 650 dismisses, while one at y 300
				// does not.
				if (event.getAction() > MotionEvent.ACTION_UP) {
					int y = (int) event.getY();
					if (y < hight) {
						dismiss();
					}

					if (y > hight + a) {
						dismiss();
					}

				}
				// Returning true consumes every touch that reaches the root view.
				return true;
			}
		});
	}
	
	
	/**
	 * Caches the chip's TextView, so a recycled row skips findViewById.
	 */
	class ViewHolder {

		TextView button;

	}
	
	
	class ViewHolder2 {
		
		TextView button;

	}
 //设备分类
	public class Myadapter extends BaseAdapter {
		
		Myadapter() {
		}

		@Override
		public int getCount() {

			// One chip per CanAble; allCanAble must be non-null once the grid lays out.
			return allCanAble.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns no item; selection is tracked by position in selectposition, not by item or
			// id.
			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gold_mine_screenpopwindow_item, null);
				

				holder.button = (TextView) convertView
						.findViewById(R.id.gold_mine_screenpopwindow_item_button);

				// The holder is stored as the tag, so a recycled view can be restyled through
				// getTag without another lookup.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Both branches set text, background and colour, because a recycled view may still
			// carry the other state.
			if(selectposition==position){
				holder.button.setText(allCanAble.get(position).getLabel_name());
				 holder.button.setBackgroundResource(R.drawable.sortpopwindow_ba2);
				 holder.button.setTextColor(Color.WHITE);
				 
			}else{
				holder.button.setText(allCanAble.get(position).getLabel_name());
				 holder.button.setBackgroundResource(R.drawable.sortpopwindow_ba);
				 holder.button.setTextColor(0xff606060);
			}
			return convertView;
		}

	}
	
	
	
//排序分类
	public class Myadapter_bangdan extends BaseAdapter {
		
		Myadapter_bangdan() {
		}

		@Override
		public int getCount() {

			// One chip per string in list_bangdan.
			return list_bangdan.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder2 holder = null;
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.gold_mine_screenpopwindow_item, null);
				

				holder.button = (TextView) convertView
						.findViewById(R.id.gold_mine_screenpopwindow_item_button);

				convertView.setTag(holder);
			} else {
				// Each adapter tags its views with its own holder class, even though both grids
				// inflate the same item layout.
				holder = (ViewHolder2) convertView.getTag();
			}
			// Example: with selectposition_bangdan at 2, position 2 gets sortpopwindow_ba2 and
			// white text, and positions 0, 1 and 3 get sortpopwindow_ba and grey 0xff606060.
			if(selectposition_bangdan==position){
				holder.button.setText(list_bangdan.get(position));
				 holder.button.setBackgroundResource(R.drawable.sortpopwindow_ba2);
				 holder.button.setTextColor(Color.WHITE);
				 
			}else{
					 holder.button.setText(list_bangdan.get(position));
					 holder.button.setBackgroundResource(R.drawable.sortpopwindow_ba);
					 holder.button.setTextColor(0xff606060);
				 

			}
			return convertView;
		}

	}
	
}
