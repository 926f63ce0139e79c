/*
 * Filter popup with two non-scrolling grids, one of city names from a City list and one of plain
 * strings. Each grid is drawn by an inner BaseAdapter that highlights the row at the matching
 * public selection index. The caller owns the logic: it passes one click listener shared by three
 * buttons and changes selectposition or selectposition_school through the public fields. The popup
 * spans the full width but is only as tall as its content, with a transparent background. A touch
 * listener closes it when a touch falls above or below the Gold_mine_screenPopwindow_ba view.
 */
package cn.melnotec.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.R;

import java.util.List;

public class Gold_mine_screenPopwindow extends PopupWindow {
	 	/**
	 	 * The value -1 matches no row, so no city starts highlighted. selectposition_school starts
	 	 * at 0, so the first school entry does. The adapters read these fields on each getView, so
	 	 * after changing one the matching adapter has to be notified (notifyDataSetChanged) for
	 	 * the highlight to move.
	 	 */
	 	public int selectposition=-1;
	    public int selectposition_school=0;
	    List<City> citylist;
	    List<String> list_sc;
	    View thisview;
	    Context context;
	    public NoScrollGridView gridView,gridView_school;
	    public Myadapter myadapter;
	    public Myadapter_school myadapter_school;
	    public Button screen_cancle,button_screenCancle,button_screenUpload;
	    public Gold_mine_screenPopwindow(Context context,View.OnClickListener onclick,List<City> citylist,List<String> list_sc){
	        		thisview=LayoutInflater.from(context).inflate(R.layout.gold_mine_screenpopwindow_layout, null);
	        		gridView=(NoScrollGridView)thisview.findViewById(R.id.my_gridview);
	        		gridView_school=(NoScrollGridView)thisview.findViewById(R.id.my_gridview_school);
	        		screen_cancle=(Button)thisview.findViewById(R.id.screen_cancle);
	        		button_screenCancle=(Button)thisview.findViewById(R.id.button_screenCancle);
	        		button_screenUpload=(Button)thisview.findViewById(R.id.button_screenUpload);
	        		// The lists are kept by reference; getCount and getView read them on each
	        		// call.
	        		this.list_sc=list_sc;
	        		this.citylist=citylist;
	        		this.context=context;
	        		this.setContentView(thisview);
	        		myadapter=new Myadapter();
	        		gridView.setAdapter(myadapter);
	        		myadapter_school=new Myadapter_school();
	        		gridView_school.setAdapter(myadapter_school);
	        		// All three buttons share the caller's listener, so the caller has to tell
	        		// them apart by view.
	        		button_screenCancle.setOnClickListener(onclick);
	        		button_screenUpload.setOnClickListener(onclick);
	        		screen_cancle.setOnClickListener(onclick);
	                this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
	                this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); 
	                this.setFocusable(true);
	                // Fully transparent ARGB, so nothing behind the popup is dimmed.
	                this.setBackgroundDrawable(new ColorDrawable(0x00000000));
	                thisview.setOnTouchListener(new View.OnTouchListener() {
				
						public boolean onTouch(View v, MotionEvent event) {
							// Only action codes above 1 (move, cancel and others, not down or up)
							// are tested against the vertical span of
							// Gold_mine_screenPopwindow_ba. Every touch is consumed.
							int hight=thisview.findViewById(R.id.Gold_mine_screenPopwindow_ba).getTop();
	        				int a=thisview.findViewById(R.id.Gold_mine_screenPopwindow_ba).getHeight();
	        				if(event.getAction()>1)
	        				{
	        					int y=(int)event.getY();
	        					if(y<hight)
	        					{
	        						dismiss();
	        					}
	        					if(y>(hight+a))
	        					{
	        						dismiss();
	        					}
	        				}
	        				return true;
						}
					});
	    }
	    public class Myadapter extends BaseAdapter
	    {
			Myadapter() {
			}

			@Override
			public int getCount() {
				return citylist.size();
			}

			@Override
			public Object getItem(int position) {
				// Returns null, so row data has to be looked up in citylist by position.
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@SuppressLint("NewApi")
			@Override
			public View getView(int i, View view, ViewGroup arg2) {
				ViewHolder viewholder=null;
				// A recycled row reuses the ViewHolder stored in its tag instead of inflating and
				// searching the layout again.
				if(view==null)
				{
					viewholder=new ViewHolder();
					view=LayoutInflater.from(context).inflate(R.layout.gold_mine_screenpopwindow_item, null);
					viewholder.button=(TextView)view.findViewById(R.id.gold_mine_screenpopwindow_item_button);
					view.setTag(viewholder);
				}
				else
				{
					viewholder = (ViewHolder) view.getTag();
				}
				// Both branches set text, background and color, so a recycled row never keeps the
				// previous row's highlight. The selected row gets white text on sortpopwindow_ba2,
				// and the others grey 0xff606060 text on sortpopwindow_ba.
				if(selectposition==i)
				{
					viewholder.button.setText(citylist.get(i).getName());
					viewholder.button.setBackgroundResource(R.drawable.sortpopwindow_ba2);
					viewholder.button.setTextColor(0xffffffff);
				}
				else
				{
					viewholder.button.setText(citylist.get(i).getName());
				viewholder.button.setBackgroundResource(R.drawable.sortpopwindow_ba);
				viewholder.button.setTextColor(0xff606060);
				 
				}
				return view;
			}	
	    }
	    /**
	     * Caches the row's TextView for the city adapter.
	     */
	    class ViewHolder
	    {
	    	TextView button;
	    }
	    public class Myadapter_school extends BaseAdapter
	    {
			Myadapter_school() {
			}

			@Override
			public int getCount() {
				// Row count follows list_sc as it stands at each call.
				return list_sc.size();
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@SuppressLint("NewApi")
			@Override
			public View getView(final int i, View view, ViewGroup arg2) {
				ViewHolder2 viewholder=null;
				if(view==null)
				{
					viewholder=new ViewHolder2();
					view=LayoutInflater.from(context).inflate(R.layout.gold_mine_screenpopwindow_item, null);
					viewholder.button=(TextView)view.findViewById(R.id.gold_mine_screenpopwindow_item_button);
					view.setTag(viewholder);
				}
				else
				{
					viewholder = (ViewHolder2) view.getTag();
				}
				// Same highlight rule as the city grid, keyed on selectposition_school. The text
				// comes from list_sc directly.
				if(selectposition_school==i)
				{
					viewholder.button.setText(list_sc.get(i));
					viewholder.button.setBackgroundResource(R.drawable.sortpopwindow_ba2);
					viewholder.button.setTextColor(0xffffffff);
				}
				else
				{
					viewholder.button.setText(list_sc.get(i));
					viewholder.button.setBackgroundResource(R.drawable.sortpopwindow_ba);
					viewholder.button.setTextColor(0xff606060);
					
				}
				return view;
			}	
	    }
	    /**
	     * Same shape as ViewHolder; used only by the school adapter.
	     */
	    class ViewHolder2
	    {
	    	TextView button;
	    }
}
