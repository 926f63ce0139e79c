/*
 * Full-screen dimmed popup holding a back button and a delete button. Both buttons use the one
 * click listener the caller passes in, so the caller must tell them apart by view. Touches above
 * or below the Club_number_history_pop_ba view close the popup.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.melnotec.app.traindd2.R;

public class Club_number_history_pop extends PopupWindow {
	  View popwindow;
	  Button imageView_back,imageView_delete;
	@SuppressWarnings("deprecation")
	public Club_number_history_pop(Context context,View.OnClickListener onclick){
		  LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  popwindow=inflater.inflate(R.layout.club_number_history_pop_layout,null);
		  // Has to run after the layout is inflated and before the listeners are set, because it
		  // fills the two button fields from popwindow.
		  initview();
		  imageView_back.setOnClickListener(onclick);
		  imageView_delete.setOnClickListener(onclick);
		  this.setContentView(popwindow);
		  //设置弹出窗体的宽和高
	        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT); 
	        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT); 
	        //设置弹出窗体可点击
	        this.setFocusable(true);
	        ColorDrawable dw = new ColorDrawable(0xb0000000);
	        this.setBackgroundDrawable(dw);
	        //popwindow添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
	        popwindow.setOnTouchListener(new View.OnTouchListener() {
	        	
	        	public boolean onTouch(View v, MotionEvent event) {
	        		int hight=popwindow.findViewById(R.id.Club_number_history_pop_ba).getTop();
	        		int a=popwindow.findViewById(R.id.Club_number_history_pop_ba).getHeight();
	        		// Only action codes above 1 are checked (move, cancel and others, not down or
	        		// up). A y above the panel's top, or past top plus height, dismisses the
	        		// popup. Returning true consumes every touch on the root view.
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
	  private void initview()
	  {
		  imageView_back=(Button)popwindow.findViewById(R.id.Club_number_history_pop_back);
		  imageView_delete=(Button)popwindow.findViewById(R.id.Club_number_history_pop_delete);
	  }
}
