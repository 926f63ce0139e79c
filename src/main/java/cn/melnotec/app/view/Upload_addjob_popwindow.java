/*
 * Full-screen dimmed popup that inflates a layout containing a ListView, fills it with the
 * ChannelItem names in list order, and hands item clicks straight to the caller's listener. A
 * release on the root view above the list's top edge dismisses it; item clicks don't dismiss,
 * leaving that to the listener.
 */
package cn.melnotec.app.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择职位的底部弹窗: 列出各 ChannelItem 的名称, 点击条目交给调用方的 listener
 * (position 与传入列表的下标相同); 抬手点在列表上方时关闭.
 */
public class Upload_addjob_popwindow extends PopupWindow {

	public Upload_addjob_popwindow(Context context, ArrayList<ChannelItem> channels,
			AdapterView.OnItemClickListener listener) {
		super(context);
		final View view = LayoutInflater.from(context).inflate(R.layout.upload_addjob_popwindow, null);
		final ListView listView = (ListView) view.findViewById(R.id.listview_addjob);
		// Names are copied in list order, so the position reported to the listener also indexes
		// channels.
		List<String> names = new ArrayList<String>();
		for (ChannelItem item : channels) {
			names.add(item.getName());
		}
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
		listView.setOnItemClickListener(listener);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0xb0000000));
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < listView.getTop()) {
					dismiss();
				}
				// Consuming every touch that reaches the root keeps it from passing to views
				// behind the popup.
				return true;
			}
		});
	}
}
