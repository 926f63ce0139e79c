/*
 * Shows a detail screen whose annotated view fields are filled and wired in onCreate, which runs
 * init, setData and addListeners in that order inside one catch that hands any exception to
 * ExceptionUtil. setData creates the loading dialog that the handler later shows or dismisses. The
 * right button passes that handler to ShareUtils.showShare, and the handler turns share outcomes
 * into toasts. The left button closes the screen, and the more-clubs text opens
 * MoreAssignedToEagleClubsActivity.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @description 《鹰会分配详情》
 *
 */
public class AssignedToEagleClubDetailActivity extends BaseBackActivity {

	private static final String TAG = "AssignedToEagleClubDetailActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	
	@ViewInject(R.id.iv_top_show)
	private ImageView iv_top_show;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_poe_mnum)
	private TextView tv_poe_mnum;
	@ViewInject(R.id.tv_company_address)
	private TextView tv_company_address;
	@ViewInject(R.id.tv_position_znum)
	private TextView tv_position_znum;
	@ViewInject(R.id.tv_position_name)
	private TextView tv_position_name;
	@ViewInject(R.id.tv_isbao)
	private TextView tv_isbao;
	@ViewInject(R.id.tv_position_describe)
	private TextView tv_position_describe;

	@ViewInject(R.id.iv_club_icon1)
	private ImageView iv_club_icon1;
	@ViewInject(R.id.tv_club_name1)
	private TextView tv_club_name1;
	@ViewInject(R.id.tv_club_money1)
	private TextView tv_club_money1;
	@ViewInject(R.id.iv_club_icon2)
	private ImageView iv_club_icon2;
	@ViewInject(R.id.tv_club_name2)
	private TextView tv_club_name2;
	@ViewInject(R.id.tv_club_money2)
	private TextView tv_club_money2;

	@ViewInject(R.id.rl_sign_up)
	private RelativeLayout rl_sign_up;
	@ViewInject(R.id.tv_sign_up)
	private TextView tv_sign_up;
	@ViewInject(R.id.rl_says)
	private RelativeLayout rl_says;
	@ViewInject(R.id.tv_says)
	private TextView tv_says;
	@ViewInject(R.id.tv_says_num)
	private TextView tv_says_num;
	@ViewInject(R.id.ll_club1)
	private LinearLayout ll_club1;
	@ViewInject(R.id.ll_club2)
	private LinearLayout ll_club2;
	@ViewInject(R.id.tv_more_clubs)
	private TextView tv_more_clubs;
	@ViewInject(R.id.tv_position_type)
	private TextView tv_position_type;
	@ViewInject(R.id.ll_huan_jie)
	private LinearLayout ll_huan_jie;
	@ViewInject(R.id.ll_club_show)
	private TextView ll_club_show;
	
	private DialogLoad progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			// setContentView must come before init and the listener wiring, because they use view
			// fields that belong to this layout.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_assigned_to_eagle_club_activity);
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
			// The handler reads progressDialog for messages 101 and 102, so the dialog must be
			// created here before any such message arrives. If an earlier step throws, it stays
			// null, and the handler's own catch absorbs the resulting exception.
			progressDialog= new DialogLoad(context);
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
					// The share sheet opens only when isSoFastClick() returns false, so a tap that
					// it flags is ignored.
					if(!isSoFastClick()){
						String title = "";// 分享标题
						String summary = "";// 分享摘要
						String imageUrl = "";
						String url = "";
						// The handler is passed in so that share callbacks can be posted back to
						// it. Its case 103 expects a Platform in msg.obj and an outcome code in
						// msg.arg1.
						ShareUtils.showShare(false, null, context, handler, title, summary, imageUrl, url,false);
					}
				}
			});
			tv_more_clubs.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// The bundle is empty, so the next screen gets no initial values from here.
					enterPage(MoreAssignedToEagleClubsActivity.class, bundle);
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	

	private void loadData(final int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();

	}
	
	
	/**
	 * The no-argument Handler is created while the activity is constructed on the main thread, so
	 * it binds to that Looper. Its messages therefore run on the UI thread, where showing dialogs
	 * and toasts is allowed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case 101:
					// 显示加载对话框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					// 关闭加载对话框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 103:
					// 分享
					Platform platform = (Platform) msg.obj;
					// arg1 1 means success, 2 means error and 3 means cancelled. Any other value
					// falls through, and no toast is shown.
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending message and callback, so no queued 101, 102 or 103
		// touches the dialog or context after destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
