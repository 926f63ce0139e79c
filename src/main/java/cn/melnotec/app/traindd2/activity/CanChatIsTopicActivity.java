/*
 * Shows a topic screen with a fixed title and a back button. It places a CanChatFragment in the fl
 * frame and gives it the launching intent's "initValues" bundle unchanged as its arguments.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.CanChatFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

public class CanChatIsTopicActivity extends BaseBackActivity {

	public static final String TAG = CanChatIsTopicActivity.class
			.getSimpleName();
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.fl)
	private FrameLayout fl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception from layout setup, init, setData or addListeners is passed to
		// ExceptionUtil.handle rather than propagating out of onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_can_chat_is_topic);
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
			tv_title.setText("话题");
			// When the intent carries no such bundle this is null, and the fragment simply
			// receives no arguments.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			CanChatFragment fragment = new CanChatFragment();
			fragment.setArguments(bundle);
			FragmentManager fm = getSupportFragmentManager();
			fm.beginTransaction().replace(R.id.fl, fragment).commit();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CanChatIsTopicActivity.this.finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
