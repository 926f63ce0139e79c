/*
 * Chat screen that reads userId and to_nickname from the Intent extras for the title, then hosts
 * one ChatFragment in R.id.container with the same extras as its arguments. onCreate runs init,
 * setData and addListeners in that order, and addListeners needs btn_left, which setData finds.
 */
package cn.melnotec.app.huanxin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;

/**
 * 聊天页面：把 Intent 的 extras（"userId"、"chatType"、"to_nickname" 等）原样交给 ChatFragment。
 * 标题显示 "to_nickname"，没有时显示 "userId"。
 */
public class ChatActivity extends BaseBackActivity {

	private Button btn_left;
	private TextView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			btn_left = (Button) findViewById(R.id.btn_left);
			tv_title = (TextView) findViewById(R.id.tv_title);
			Bundle extras = getIntent().getExtras();
			// extras is null when the Intent carries none; both names then stay null and the title
			// falls back to StringUtils.toString(null).
			String toChatUsername = extras != null ? extras.getString("userId") : null;
			String nickname = extras != null ? extras.getString("to_nickname") : null;
			tv_title.setText(StringUtils.isNotEmpty(nickname) ? nickname : StringUtils.toString(toChatUsername));
			// After a configuration change the fragment manager restores the existing
			// ChatFragment, so adding one only when the container is empty avoids a second on top.
			if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
				ChatFragment chatFragment = new ChatFragment();
				chatFragment.setArguments(extras);
				getSupportFragmentManager().beginTransaction().add(R.id.container, chatFragment).commit();
			}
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
}
