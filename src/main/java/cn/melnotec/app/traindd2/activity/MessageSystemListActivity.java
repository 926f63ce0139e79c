/*
 * Hosts MessageSystemListFragment and drives its batch-edit mode from the title bar. The edit
 * button opens or closes the bottom bar and puts the fragment's items into selection state "2" or
 * default state "0". The bar's buttons call the fragment's select-all, mark-read and delete
 * methods, and after a batch call succeeds the fragment calls back update and dismiss on this
 * activity. The fragment field is set in setData and must exist before any listener fires.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.MessageSystemListFragment;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 系统消息列表：承载 MessageSystemListFragment（"initValues" 原样作为碎片参数），
 * 标题栏“编辑”打开底部批量栏（全选、标记已读、删除），批量操作成功后碎片调用 update() 与 dismiss()。
 */
public class MessageSystemListActivity extends BaseBackActivity {
	private static final String TAG = "MessageSystemListActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;
	@ViewInject(R.id.ll_edit_bar)
	private LinearLayout ll_edit_bar;
	@ViewInject(R.id.tv_choice_all)
	private TextView tv_choice_all;
	@ViewInject(R.id.tv_mark_read)
	private TextView tv_mark_read;
	@ViewInject(R.id.tv_delete)
	private TextView tv_delete;

	private MessageSystemListFragment fragment;
	/** 全选状态 */
	private boolean allChosen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_message_system_list);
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
			// Writes the unread count into the title before the fragment loads.
			update();
			fragment = new MessageSystemListFragment();
			fragment.setArguments(getIntent().getBundleExtra("initValues"));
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
		tv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bar's visibility is the single edit-mode flag. A second tap on the edit
				// button leaves edit mode through dismiss.
				if (ll_edit_bar.getVisibility() == View.VISIBLE) {
					dismiss();
				} else {
					// "2"：每条显示未选中的选择标记，单击条目只切换选择
					ll_edit_bar.setVisibility(View.VISIBLE);
					tv_edit.setText("取消");
					// Each entry into edit mode starts with nothing selected, so the select-all
					// toggle and its label are reset to match.
					allChosen = false;
					tv_choice_all.setText("全选");
					fragment.editnessage("2");
				}
			}
		});
		tv_choice_all.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles with each tap. "1" selects every item and "2" clears the selection, and
				// the label names the action the next tap will take.
				allChosen = !allChosen;
				tv_choice_all.setText(allChosen ? "取消全选" : "全选");
				fragment.choiceAll(allChosen ? "1" : "2");
			}
		});
		tv_mark_read.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fragment does the work on the selected items, then calls update and dismiss
				// here once the call succeeds.
				fragment.updataAlreadyRead();
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fragment.deletAll();
			}
		});
	}

	/** 刷新标题上的未读消息数 */
	public void update() {
		int unread = MyApplication.getInstance().getUnreadMessage();
		// For example, 5 unread messages gives "系统消息(5)". Zero or fewer shows the plain title.
		tv_title.setText(unread > 0 ? "系统消息(" + unread + ")" : "系统消息");
	}

	/** 收起批量栏，条目回到默认状态 */
	public void dismiss() {
		ll_edit_bar.setVisibility(View.GONE);
		tv_edit.setText("编辑");
		// "0" returns items to their default state, undoing the "2" set when editing began.
		fragment.editnessage("0");
	}
}
