/*
 * Shows the signed-in user's scholarship totals, fetched from the server, and links to the
 * transaction list, the assistant chat and the withdrawal screen. onCreate runs init, setData and
 * addListeners in that order. setData creates the loading dialog, then loadData sends an
 * asynchronous GET whose callback delivers the parsed response to the handler under
 * REQUEST_MY_REWARD_HANDLE. The handler stores that map and calls myMessageResultHandle, which
 * fills the amount fields and text views. Messages 101 and 102 show and hide the dialog around
 * each request, and returning from the withdrawal screen (request code 4099) triggers a reload.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class MyScholarshipActivity extends BaseBackActivity {
	
	public static final String TAG = "MyScholarshipActivity";
	/**
	 * Used both as the loadData selector and as the message what the callback posts back, so the
	 * handler can route the response to myMessageResultHandle.
	 */
	private static final int REQUEST_MY_REWARD_HANDLE = 1;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private ImageView btn_right;
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	@ViewInject(R.id.tv_all_money)
	private TextView tv_all_money;
	@ViewInject(R.id.tv_all_in)
	private TextView tv_all_in;
	@ViewInject(R.id.tv_all_out)
	private TextView tv_all_out;
	@ViewInject(R.id.btn_ask_little_can)
	private ImageView btn_ask_little_can;
	@ViewInject(R.id.btn_take_cash)
	private Button btn_take_cash;
	
	private DialogLoad progressDialog;
	private Map<String,Object> myMessageResult;
	/**
	 * Limits and totals are filled from the response row by myMessageResultHandle and read later
	 * by the withdrawal click to build its Bundle; before a successful load they stay 0 or null.
	 */
	private int daylimit;
	private double amountlimit;
	private int tnum;
	private double tmoney;
	private double tmoney7;
	private double tamount;
	private String moneyAll;
	private String moneyIncom;
	private String moneyMakeCash;
	/**
	 * 用于各个线程通信
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_REWARD_HANDLE:
					// The response arrives in msg.obj as an already parsed map, or null when
					// nothing usable came back.
					myMessageResult = (Map<String, Object>) msg.obj;
					if(myMessageResult != null){
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				// 101 is posted by loadData just before sending; the isShowing checks keep
				// repeated posts from stacking shows or dismisses.
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;

				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}

			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_scholarship);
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
			tv_title.setText("实践收入");
			// The dialog must exist before loadData runs, because the 101 message it posts calls
			// progressDialog.show().
			progressDialog = new DialogLoad(context);	
			loadData(REQUEST_MY_REWARD_HANDLE);	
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
					if (isSoFastClick()) {//双击过快则不处理
						return;
					}
					finish();
				}
			});
			
			btn_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isSoFastClick()) {//双击过快则不处理
						return;
					}
					enterPage(ScholarshipInOutlistActivity.class);
				}
			});
			
			btn_ask_little_can.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (isSoFastClick()) {//双击过快则不处理
						return;
					}
					Intent intent = new Intent(context, ChatActivity.class);
					intent.putExtra("frompage", 1);
					intent.putExtra("chatType",  1);
					
					intent.putExtra("userId", "assistant_demo");

					startActivity(intent);
				}
			});
			
			btn_take_cash.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Login is checked first: without a ucode the user is sent to the login
						// screen and nothing else happens.
						String ucode = new StatusRecordBiz(getApplicationContext()).getUcode();
						if (StringUtils.isEmpty(ucode)) {
							//未登录
							Tools.showInfo(getApplicationContext(), R.string.not_login);
							Intent intentLogin = new Intent(getApplicationContext(), MyLoginActivity.class);
							startActivity(intentLogin);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						} else {
							//已登录
							if (StringUtils.isEmpty(biz.getSchoolId()) || "0".equals(biz.getSchoolId())) {
								//未完善高校信息
								schoolPopwindow = new school_popwindow(getApplicationContext(), "您还未完善高校信息,完成高校选择后即可提现", click);
								schoolPopwindow.showAtLocation((View) findViewById(R.id.MyScholarshipActivity_a), Gravity.CENTER, 0, 0);
							} else {
								//已完善高校信息
								if (isSoFastClick()) {//双击过快则不处理
									return;
								}
								// moneyAll stays null until a response has been parsed, so "0" is
								// passed as the balance in that case.
								if(StringUtils.isNotEmpty( moneyAll)){
									
									Bundle bundle=new Bundle();
									bundle.putString("moneyAll", moneyAll);
									bundle.putInt("daylimit", daylimit);
									bundle.putDouble("amountlimit", amountlimit);
									bundle.putString("frompage", "0");
									bundle.putDouble("tamount", tamount);
									// Request code 4099 is what onActivityResult matches to
									// refresh the balance after this screen closes.
									enterPageForResult(TakeScholarshipCashActivity.class,bundle,4099);
								}else{
									Bundle bundle=new Bundle();
									bundle.putString("moneyAll","0");
									bundle.putInt("daylimit", daylimit);
									bundle.putDouble("amountlimit", amountlimit);
									bundle.putString("frompage", "0");
									bundle.putDouble("tamount", tamount);
									enterPageForResult(TakeScholarshipCashActivity.class,bundle,4099);
								}
								
							}					
						}
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	school_popwindow schoolPopwindow;
	
	View.OnClickListener click=new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// Only the confirm button opens the profile editor; the close button and the two other
			// views just dismiss the popup.
			if (view.getId() == R.id.school_popwindow_button) {
				Intent intent = new Intent(getApplicationContext(), MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			} else if (view.getId() == R.id.school_popwindow_delete 
					|| view.getId() == R.id.school_popwindow_view1
					|| view.getId() == R.id.school_popwindow_view2) {
				schoolPopwindow.dismiss();
			}
		}
	};
	
	private void loadData(int num) {
		HttpUtils http = new HttpUtils();
		// Sets this instance's response cache expiry to 5000 ms.
		http.configCurrentHttpCacheExpiry(5000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (num) {
		case REQUEST_MY_REWARD_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", "1");
			// MyHttpRequestCallBack is given the handler and the request code, which is how the
			// result reaches handleMessage.
			http.send(HttpRequest.HttpMethod.GET, "https://api.example/members/findMemberscore.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_REWARD_HANDLE));		
			break;
		}
	}
	
	protected void myMessageResultHandle(){
		try {
			// Posting 102 first closes the dialog on every outcome, including the null case and
			// the error branch.
			handler.sendEmptyMessage(102);
			if (myMessageResult == null || "".equals(myMessageResult)) {
                Tools.showInfo(context, R.string.network_not_work);
			}else{
				// Only code "1" counts as success; any other code shows a failure toast and leaves
				// the views unchanged.
				if("1".equals(myMessageResult.get("code"))){
					
					Map<String,Object> dataMap=(Map<String, Object>) myMessageResult.get("data");
					List<Map<String,Object>> rowsList =(List<Map<String, Object>>) dataMap.get("Rows");
					// Values are taken from the first entry of data.Rows; if Rows is empty the
					// loop body never runs and the views keep their previous text.
					for (int i = 0; i < rowsList.size(); i++) {	
						
						Map<String,Object> map=rowsList.get(0);
						double mtaskamount = StringUtils.toDouble(StringUtils.toString(map.get("mtaskamount")));
		        		double incomeamount = StringUtils.toDouble(StringUtils.toString(map.get("incomeamount")));
		        		double makecashamount = StringUtils.toDouble(StringUtils.toString(map.get("makecashamount")));
		        		
		        		tnum = StringUtils.toInt(StringUtils.toInt(map.get("tnum")));
		        		tmoney = StringUtils.toDouble(StringUtils.toString(map.get("tmoney")));
		        		tmoney7 = StringUtils.toDouble(StringUtils.toString(map.get("tmoney7")));
		        		daylimit=StringUtils.toInt(StringUtils.toString(map.get("daylimit")));
		        		amountlimit=StringUtils.toDouble(StringUtils.toString(map.get("amountlimit")));
		        		tamount=StringUtils.toDouble(StringUtils.toString(map.get("tamount")));
		        		
		        		// "#.##" keeps at most two decimals and drops trailing zeros, e.g. 12.50
		        		// gives "12.5", 3.0 gives "3" and 1.236 gives "1.24".
		        		DecimalFormat df = new DecimalFormat("#.##");
		        		moneyAll = df.format(mtaskamount);
		        		moneyIncom = df.format(incomeamount);
		        		moneyMakeCash = df.format(makecashamount);
		        		
		        		tv_all_money.setText(moneyAll);
		        		tv_all_in.setText(moneyIncom);
		        		tv_all_out.setText(moneyMakeCash);
					}
				}else{
			         Tools.showInfo(context, "获取奖学金数据失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from the withdrawal screen, whatever its resultCode, reloads the totals.
		if(requestCode==4099){
			//刷新奖学金余额
			loadData(REQUEST_MY_REWARD_HANDLE);
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late 101/102 or response cannot reach views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}
}
