/*
 * Shows a screen whose only live control is a back button that finishes the activity. onCreate
 * sets the layout, then calls init, setData and addListeners in that order. setData creates the
 * loading dialog, which the handler needs for codes 101 and 102. The handler shows or hides that
 * dialog on 101 and 102, and on 103 shows a share-result toast chosen by arg1. Each lifecycle step
 * catches its own exceptions and passes them to ExceptionUtil.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MoreAssignedToEagleClubsActivity extends BaseBackActivity {

	private static final String TAG = "MoreAssignedToEagleClubsActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	private DialogLoad progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_moge_assigned_to_eagle_clubs);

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
			if (bundle != null) {
				if (bundle.containsKey("")) {

				}
			}
			// The dialog exists only from here on. A 101 or 102 message handled before this line
			// would throw, and ExceptionUtil would absorb it.
			progressDialog = new DialogLoad(context);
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
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					// The isShowing checks make repeated 101 or 102 messages harmless, so several
					// requests can share one dialog.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 103:
					Platform platform = (Platform) msg.obj;
					// arg1 picks the toast: 1, 2 and 3 map to the three share outcomes, and any
					// other value is ignored.
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						// 成功
						break;
					case 2:
						// 失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						// 取消
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	private void loadData(int what) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (what) {

		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A null token removes every pending message and callback, so none reaches the dialog
		// after the activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

}
