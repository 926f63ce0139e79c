/*
 * Collects a free-text review and returns it to the calling screen. The right title button becomes
 * a submit button, and blank input is refused with a prompt. Accepted text is returned under the
 * key "content" with result code 300, and then the screen closes.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLEncoder;

/**
 * 点评
 */
public class SimpleCommentActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.et_view)
	private EditText et_view;

	private static final String TAG = "SimpleCommentActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_simple_comment);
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
			tv_title.setText("点评");
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("提交");
			// Removes the button's background so it appears as plain text in the title bar.
			btn_right.setBackground(null);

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
					finish();
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String s = et_view.getText().toString();

					// trim is used only for this check. The untrimmed text is what gets returned.
					if(s.trim().isEmpty()){
						Tools.showInfo(context,"您还没有点评！");
					}else {
						// When containsEmoji reports true, the whole text is URL-encoded, not only
						// the emoji. The one-argument encoder uses the platform default charset.
						// Otherwise the text is returned unchanged.
						if(containsEmoji(s)){
							s = URLEncoder.encode(s);
						}

						Intent intent = new Intent();
						Bundle bundle =new Bundle();
						bundle.putString("content",s);
						intent.putExtras(bundle);
						setResult(300,intent);
						finish();
					}



				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
