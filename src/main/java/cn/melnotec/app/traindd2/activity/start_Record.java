/*
 * Full-screen, focusable recording popup. It opens idle, with the text "点击说话" and the nostartrcord
 * background. The caller changes textView and imageView as recording proceeds. All four clickable
 * regions share the caller's listener, which tells them apart by view id.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

/**
 * 录音弹出框: 底部面板上有取消(startrecord_cancle)、完成(startrecord_success)、
 * 录音按钮(startrecord_imageview)和状态文字; 面板以上的空白处是 startrecord_view.
 * 四处的点击都交给调用方的 click; 调用方通过 textView / imageView 改写状态.
 */
public class start_Record extends PopupWindow {

	View view;
	/**
	 * Public so the caller can rewrite the status text and button image without looking the views
	 * up again.
	 */
	public TextView textView;
	public ImageView imageView;

	public start_Record(Context context, View.OnClickListener click) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.start_record, null);
		textView = (TextView) view.findViewById(R.id.startrecord_textview);
		imageView = (ImageView) view.findViewById(R.id.startrecord_imageview);
		textView.setText("点击说话");
		imageView.setBackgroundResource(R.drawable.nostartrcord);
		// The record button takes the same listener as cancel, done and the blank area.
		imageView.setOnClickListener(click);
		view.findViewById(R.id.startrecord_cancle).setOnClickListener(click);
		view.findViewById(R.id.startrecord_success).setOnClickListener(click);
		view.findViewById(R.id.startrecord_view).setOnClickListener(click);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x99000000));
	}
}
