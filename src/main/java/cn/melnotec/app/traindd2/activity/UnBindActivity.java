/*
 * Shows one third-party account binding and lets the user remove it after confirming. setData
 * reads the account details from the "initValues" extra and fills in the logo and labels. A tap on
 * tv_unbind opens createAlterDialog. Its confirm button calls loadData, which posts the request.
 * The response comes back through handler to unBindResultHandle, which finishes the activity and
 * returns result 4097 on success. When bundnumb is 1, unbinding is refused. operateLimitFlag is
 * shared by the dialog, the click listener and the result handler, so that only one request is in
 * flight at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class UnBindActivity extends BaseBackActivity {
	private static final String TAG = "UnBindActivity";
	/**
	 * Serves both as the loadData flag and as the message what value the handler switches on, so
	 * both uses must stay equal for a response to reach unBindResultHandle.
	 */
	private static final int REQUEST_UNBIND = 1;
	@ViewInject(R.id.tv_title) private MarqueeView tvTitle;
	@ViewInject(R.id.tv_username) private TextView tv_username;
	@ViewInject(R.id.tv_usertype) private TextView tv_usertype;
	@ViewInject(R.id.tv_unbind) private TextView tv_unbind;
	@ViewInject(R.id.btn_left) private Button btnLeft;
	@ViewInject(R.id.iv_logo) private ImageView iv_logo;

	/**
	 * Response map set by the handler; a "code" entry equal to the string "1" is treated as
	 * success.
	 */
	private Map<String, Object> unBindResult;
	/**
	 * True from a confirmed unbind until its result is handled, so repeated confirm taps send one
	 * request; it is cleared by cancel, by unBindResultHandle and by the blocked-unbind branch.
	 */
	private boolean operateLimitFlag = false;
	private String userkey;
	private int loginfrom;
	private String username;
	/**
	 * Read from the "bundingtype" key; a value of 1 blocks unbinding both in setData and in the
	 * click listener.
	 */
	private int bundnumb;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData and addListeners use the annotated view fields, so they run after setContentView
		// and init; an exception in any step goes to ExceptionUtil rather than escaping onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_unbindthird);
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
			tvTitle.setText("账号信息");
			// Each field is set only when its key exists, so a missing key leaves null or 0; with
			// no "initValues" extra b is null, containsKey throws and the catch below leaves the
			// screen unfilled.
			Bundle b =getIntent().getBundleExtra("initValues");
			if(b.containsKey("userkey")){
				userkey=b.getString("userkey");
			}
			if(b.containsKey("loginfrom")){
				loginfrom=b.getInt("loginfrom");
			}
			if(b.containsKey("username")){
				username=b.getString("username");
			}
			if(b.containsKey("bundingtype")){
				bundnumb=b.getInt("bundingtype");
				LogUtil.i("hehe","allbubundtype2"+bundnumb);
			}
			// 1 uses the qq_unbunding logo, 2 sina_unbunding and 5 weixin_unbunding; any other
			// loginfrom leaves the type, logo and name views as the layout defines them.
			switch (loginfrom) {
			case 1:
				iv_logo.setImageResource(R.drawable.qq_unbunding);
				tv_usertype.setText("QQ");
				tv_username.setText("您已绑定QQ"+username);
			break;
			case 2:
				tv_usertype.setText("微博");
				iv_logo.setImageResource(R.drawable.sina_unbunding);
				tv_username.setText("您已绑定微博"+username);
			break;
			case 5:
				tv_usertype.setText("微信");
				iv_logo.setImageResource(R.drawable.weixin_unbunding);
				tv_username.setText("您已绑定微信"+username);
			break;
			}
			if(bundnumb == 1){
				tv_unbind.setBackgroundResource(R.color.color_gray);
				tv_unbind.setClickable(false);
				}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UnBindActivity.this.finish();
				}
			});
			tv_unbind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only when isSoFastClick returns false is anything done; with bundnumb 1 a
					// notice replaces the dialog, so no request can be sent for the last binding.
					if (!isSoFastClick()) {
							if(bundnumb == 1){
							Tools.showInfo(context,"必须至少绑定一个账号");
							operateLimitFlag = false;
							}else{
							createAlterDialog();
							}
						}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Sends the unbind POST; only REQUEST_UNBIND is handled, so any other flag sends nothing. The
	 * cache expiry is 5*1000 = 5000 ms, and the response goes to handler through a
	 * MyHttpRequestCallBack tagged REQUEST_UNBIND.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(5*1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_UNBIND:
			params.addBodyParameter("ucode", biz.getUcode());
		   	params.addBodyParameter("userkey",userkey);
			params.addBodyParameter("loginfrom", ""+loginfrom);
			// The account name goes under a key chosen by loginfrom: for example, 5 gives
			// String.valueOf(5) = "5", so username is sent as "wx"; a value outside 1, 2 and 5
			// sends no name.
			if("1".equals(String.valueOf(loginfrom))){
			params.addBodyParameter("qq",username);
			}else if("5".equals(String.valueOf(loginfrom))){
			params.addBodyParameter("wx", username);
			}else if("2".equals(String.valueOf(loginfrom))){
			params.addBodyParameter("xl",username);
			}
		    http.send(HttpRequest.HttpMethod.POST, "https://api.example/members/delBangding.do", params,new MyHttpRequestCallBack(handler, REQUEST_UNBIND));
			LogUtil.i(TAG, Tools.getRequstUrl(params,"https://api.example/members/delBangding.do"));
			break;
		}
	}
	/**
	 * Clears operateLimitFlag first, so another attempt is possible whatever the outcome. On code
	 * "1" it returns result 4097 with loginfrom as a string in an "initValues" bundle; any other
	 * code finishes with a failure notice, and a null map shows network_not_work without
	 * finishing.
	 */
	protected void unBindResultHandle() {
		try {
			operateLimitFlag =false;
			handler.sendEmptyMessage(102);
			if(unBindResult!=null&&!"".equals(unBindResult)){
				if("1".equals(unBindResult.get("code"))){
					Intent data = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("loginfrom",""+loginfrom);
					data.putExtra("initValues", bundle);
					setResult(4097, data);
					finish();
					Tools.showInfo(context, "解绑成功");
				}else{
					String data = String.valueOf(unBindResult.get("data"));
					finish();
					Tools.showInfo(context,"解绑失败");
				}
			}else{
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
    /**
     * Created with the activity, so it runs on that thread; it casts msg.obj to the response map,
     * logs it when not null and passes control to unBindResultHandle.
     */
    private Handler handler =new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_UNBIND:
					unBindResult = (Map<String,Object>) msg.obj;
					if (unBindResult!=null) {
						LogUtil.i(TAG, "解绑："+unBindResult.toString());
					}
					unBindResultHandle();
				break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	/**
	 * Builds the confirm dialog from the exitdialog layout after show(), since its views are
	 * looked up through the dialog window. Confirm acts only when no request is pending and
	 * dismisses the dialog before loadData, while cancel clears the flag and closes.
	 */
	protected void createAlterDialog() {
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window =dlg.getWindow();
        window.setContentView(R.layout.exitdialog);
        TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
        TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
        Button btn_exit_confirm = (Button) window.findViewById(R.id.btn_exit_confirm);
        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
        tv_exit_title.setText("退出");
        tv_exit_message.setText("确定要解绑吗？");
        btn_exit_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					dlg.dismiss();
					loadData(REQUEST_UNBIND);
				}
			}
		});
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operateLimitFlag = false;
				dlg.dismiss();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages, so a response arriving after destruction is not handled on a
		// finished activity.
		handler.removeCallbacksAndMessages(null);
	}
}
