/*
 * Shows a full-screen, focusable popup over a translucent dark backdrop, built from a layout with
 * a close image and three share rows. The caller's one click listener is attached to all four
 * views, so that listener receives every choice. Touches that reach the root view outside the
 * vertical bounds of the inner panel close the popup.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.melnotec.app.traindd2.R;

public class NengoTopUpActivity_sharPop extends PopupWindow{

	View thisview;
	LinearLayout layout_qq,layout_friends,layout_wxin;
	ImageView imageView_back;
	EditText editText;
	public NengoTopUpActivity_sharPop(Context context,View.OnClickListener onClickListener) {
		thisview = LayoutInflater.from(context).inflate(R.layout.nengotopupactivity_sharpop_lay, null);
		imageView_back = (ImageView)thisview.findViewById(R.id.imageview_delete);
		layout_qq = (LinearLayout)thisview.findViewById(R.id.layout_qq);
		layout_friends = (LinearLayout)thisview.findViewById(R.id.layout_friends);
		layout_wxin= (LinearLayout)thisview.findViewById(R.id.layout_wxin);
        /** 设置弹出窗体的View */
        this.setContentView(thisview);
        // The popup does not dismiss itself on these clicks; dismissing is left to the listener.
        imageView_back.setOnClickListener(onClickListener);
        layout_qq.setOnClickListener(onClickListener);
        layout_wxin.setOnClickListener(onClickListener);
        layout_friends.setOnClickListener(onClickListener);
        /** 设置弹出窗体的宽 */
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        /** 设置弹出窗体的高 */
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        /** 设置弹出窗体可点击 */
        this.setFocusable(true);
        /** 实例化一个ColorDrawable颜色为半透明 */
        ColorDrawable dw = new ColorDrawable(0xc0000000);
        /** 设置弹出窗体的背景 */
        this.setBackgroundDrawable(dw);
        /** thisview添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框 */
        thisview.setOnTouchListener(new View.OnTouchListener() {

			@SuppressWarnings("deprecation")
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's bounds are read on every touch, so they follow its current layout
				// position.
				int hight = thisview.findViewById(R.id.layout).getTop();
				int layoutHeight = thisview.findViewById(R.id.layout).getHeight();
				// Action codes above ACTION_UP (1) pass this test, such as ACTION_MOVE (2) or
				// ACTION_CANCEL (3); a bare down or up does not. The dismissal therefore comes
				// from a move or cancel outside the panel.
				if (event.getAction() > 1) {
					int y=(int) event.getY();
					if(y<hight){
						dismiss();
					}
					if(y>(hight+layoutHeight)){
						dismiss();
					}
				}
				// Every touch that reaches this listener is consumed.
				return true;
			}
		});
        
	}

}
