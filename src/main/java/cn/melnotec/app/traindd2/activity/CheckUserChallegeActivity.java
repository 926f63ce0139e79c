/*
 * Fetches the member's detail record each time the screen resumes, turns the child entries in it
 * into a list of Properties, and routes the user by which of three text views is tapped. The
 * request's callback posts its parsed map back to the handler under REQUEST_MY_RESULT_HANDLE. The
 * handler stores it in myMessageResult and calls myMessageResultHandle, which fills chiProperties.
 * Messages 101 and 102 show and dismiss the loading dialog that setData creates, and a receiver
 * for the user action closes this screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckUserChallegeActivity extends BaseBackActivity {
	/**
	 * Serves both as loadData's flag and as the message what the callback replies with, so
	 * handleMessage can tell the response apart from 101 and 102.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 10;
	protected static final String TAG = "CheckUserChallegeActivity";
	/**
	 * Null until a response with at least one child arrives; the baby button treats null or empty
	 * as no child info.
	 */
	private ArrayList<Properties> chiProperties;
	private DialogLoad progressDialog;
	private Map<String, Object> myMessageResult;

	@ViewInject(R.id.tv_baby)
	private TextView tv_baby;
	@ViewInject(R.id.tv_finsh)
	private TextView tv_finsh;
	@ViewInject(R.id.tv_owen)
	private TextView tv_owen;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_chanllege_user);
			init();
			// setData must run before any message 101 reaches the handler, which calls
			// progressDialog.isShowing() with no null check; onResume, which starts loading, only
			// follows onCreate.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void setData() {
		try {
			progressDialog = new DialogLoad(context);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private Map<String, Object> item;

	/**
	 * 更加传入的标记判断加载这是哪一个模块的数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case REQUEST_MY_RESULT_HANDLE:// 我的个人信息
			// Posts 101 so the handler shows the loading dialog before the request goes out.
			handler.sendEmptyMessage(101);
			// GET responses cached by HttpUtils expire after 2 * 1000 = 2000 ms, so a quick second
			// resume may reuse the last reply.
			http.configCurrentHttpCacheExpiry(2 * 1000);
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do", params1,
					new MyHttpRequestCallBack(handler,REQUEST_MY_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case 101:// 开始加载数据
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 数据加载完毕
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case REQUEST_MY_RESULT_HANDLE:// 我的个人中心
					// Unchecked cast of the callback's payload; a null result is passed on and
					// reported by myMessageResultHandle as a network failure.
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null)
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					myMessageResultHandle();
					// myMessageResultHandle has already queued 102, so this dismisses now and the
					// later 102 finds the dialog hidden.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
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
	
	protected void myMessageResultHandle() {
		try {
			// Queued first so the dialog closes whichever branch below runs, including the
			// exception path.
			handler.sendEmptyMessage(102);
			if (!(myMessageResult == null || "".equals(myMessageResult))) {
				// Expected shape: code "1" and a data map whose "Rows" list holds the member
				// first, each entry of its "childslst" wrapping a "properties" map. For example,
				// Rows [{childslst: [{properties: {id: 3, sex: 1}}]}] yields one Properties with
				// id 3 and sex 1.
				if ("1".equals(myMessageResult.get("code"))) {
					Map<String, Object> m = (Map<String, Object>) myMessageResult
							.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) m
							.get("Rows");

					// 所有列数据
					if (list != null && list.size() > 0) {
						item = list.get(0);
						// 孩子
						List<Map<String, Object>> childs = (List<Map<String, Object>>) item
								.get("childslst");
						if (childs != null && childs.size() > 0) {
							// A fresh list replaces any earlier one, so repeated resumes do not
							// duplicate children.
							chiProperties = new ArrayList<Properties>();
							for (int i = 0; i < childs.size(); i++) {
								Map<String, Object> item1 = (Map<String, Object>) childs
										.get(i).get("properties");
								Properties chid = new Properties();
								chid.setId(StringUtils.toInt(item1.get("id")));
								chid.setUserid(StringUtils.toString(item1
										.get("userid")));
								chid.setBirthdaytime(StringUtils.toString(item1
										.get("birthdaytime")));
								chid.setSex(StringUtils.toInt(item1.get("sex")));
								chid.setChildname(StringUtils.toString(item1
										.get("childname")));
								chiProperties.add(chid);
							}

						}
					}
				} else {
					String error=String.valueOf(myMessageResult.get("data"));
					// On failure, a data value of "200" means a stopped account: the user is told
					// and the stored ucode and userid are cleared. Any other value shows a generic
					// load failure.
					if ("200".equals(error)) {
						Tools.showInfo(context, R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					} else {
						Tools.showInfo(context, R.string.my_load_failed);
					}				
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			tv_finsh.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_baby.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// When children are loaded, the list goes to BabayChanllegeActivity under
					// "children"; otherwise a dialog asks the user to fill in child info in the
					// personal centre.
					if(chiProperties!=null&&chiProperties.size()>0){
						Bundle bundle = new Bundle();
						bundle.putSerializable("children", chiProperties);
						enterPage(BabayChanllegeActivity.class, bundle);
					}else{
						createAlterDilalog();
					}
				
					
				}
			});
			tv_owen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					// Same action the receiver below listens for, so this screen's own receiver
					// also catches it; the "child" extra is sent empty.
					intent.setAction("cn.melnotec.traindd.user");
					intent.setPackage(CheckUserChallegeActivity.this.getPackageName());
					intent.putExtra("child", "");
					CheckUserChallegeActivity.this.sendBroadcast(intent);
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	protected void createAlterDilalog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The AlertDialog installs its own layout when shown, which would override a
		// setContentView made earlier, so show comes first.
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口的内容页面,exitdialog.xml文件中定义view内容
		window.setContentView(R.layout.exitdialog);
		((TextView) window.findViewById(R.id.tv_exit_title)).setText("提示");
		((TextView) window.findViewById(R.id.tv_exit_message)).setText("请到个人中心填写宝贝信息！");
		// 为确认按钮添加事件,进入填写宝贝信息页面
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 1);
				enterPage(CompleteInfoActivity.class, bundle);
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ( "cn.melnotec.traindd.user".equals(action)) {
				finish();
			}

		}
	};
	@Override
	protected void onResume() {
		super.onResume();
		loadData(REQUEST_MY_RESULT_HANDLE);
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.user");
		// Lets any cn.melnotec.traindd.user broadcast, such as the one tv_owen sends, finish this
		// screen.
		context.registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		try {
			// The IllegalArgumentException thrown for a receiver that is not registered is handled
			// here, so super.onDestroy still runs.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			ExceptionUtil.handle(e);
		}
		super.onDestroy();
	}
}
