/*
 * Shows a list of strings in a full-screen, dimmed popup: Check_gold_pop_adapter renders the rows
 * from the list and the type string, and row taps go straight to the caller's item click listener.
 * A touch listener on the root view closes the popup when a touch falls above or below the list.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Check_gold_pop_adapter;

import java.util.List;

public class Check_gold_pop extends PopupWindow  {
	View thisview;
	ListView listView;
	Check_gold_pop_adapter adapter;

	  @SuppressWarnings("deprecation")
	public Check_gold_pop(Context context,List<String> list,AdapterView.OnItemClickListener itemClickListener,String type){
		  thisview=LayoutInflater.from(context).inflate(R.layout.check_gold_pop_layout, null);
		  
		  listView=(ListView)thisview.findViewById(R.id.listView);
	
		  adapter=new Check_gold_pop_adapter(context, list, type);
		  listView.setAdapter(adapter);
		  
		  this.setContentView(thisview);
		  listView.setOnItemClickListener(itemClickListener);
		  //设置弹出窗体的宽和高
	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
	        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
	        //设置弹出窗体可点击
	        this.setFocusable(true);
	        // ARGB 0xb0000000 is black at alpha 176 of 255, which dims the screen around the list.
	        ColorDrawable dw = new ColorDrawable(0xb0000000);
	        this.setBackgroundDrawable(dw);
	     
	        thisview.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The list bounds are read on each event, so they follow its current layout.
					// Only action codes above 1 are tested (move, cancel and others, not down or
					// up). For example, with the list top at 300 and height 500, y 250 or y 820
					// dismisses and y 600 keeps the popup open.
					int hight=thisview.findViewById(R.id.listView).getTop();
					int a=thisview.findViewById(R.id.listView).getHeight();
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
}
