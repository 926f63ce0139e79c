/*
 * Hosts MessagePersonalListFragment and keeps the title's unread count in step with it. setData
 * picks the title from initValues "type", writes the current count through update, then attaches
 * the fragment with the same bundle as its arguments. The fragment calls update after it has
 * lowered the application-wide unread count.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MessagePersonalListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 消息列表（商家消息、我的消息）：承载 MessagePersonalListFragment，"initValues" 原样作为碎片参数（type）。
 * 碎片读了一条未读消息后调用 update，标题上的未读数随之刷新；返回时调用方（requestCode 4098）重新取未读数。
 */
public class MessageListActivity extends BaseBackActivity {
	private static final String TAG = "MessageListActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	/**
	 * Used when type is missing or unrecognised. Either recognised type replaces it before the
	 * first update.
	 */
	private String title = "消息";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_message_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Only the two known type values change the title. Any other value, or no bundle at
			// all, keeps "消息".
			if (bundle != null && "businessinformation".equals(bundle.getString("type"))) {
				title = "商家消息";
			} else if (bundle != null && "myinformation".equals(bundle.getString("type"))) {
				title = "我的消息";
			}
			// Runs before the fragment is attached, so the title shows the current count from the
			// start.
			update(0, 0);
			MessagePersonalListFragment fragment = new MessagePersonalListFragment();
			// The bundle may be null, in which case the fragment gets no arguments.
			fragment.setArguments(bundle);
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_message_container, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 刷新标题上的未读消息数（碎片已把 MyApplication 的未读数减过）
	 *
	 * @param flag  消息类别（2：个人消息）
	 * @param count 本次读过的条数
	 */
	public void update(int flag, int count) {
		// flag and count are not used. The title always comes from MyApplication's running total.
		// For example, 3 unread messages gives "我的消息(3)", and 0 gives the plain title.
		int unread = MyApplication.getInstance().getUnreadMessage();
		tv_title.setText(unread > 0 ? title + "(" + unread + ")" : title);
	}
}
