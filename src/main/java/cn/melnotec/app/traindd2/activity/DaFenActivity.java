/*
 * Shows the scoring requests the current user has received and lets them open one for scoring.
 * onCreate runs init, setData and addListeners in that order. setData reads the task id from the
 * launching intent and starts a GET request keyed by the user's ucode; its callback is given the
 * handler and code 11, the case the handler switches on. The handler stores the response map and
 * calls myMessageResultHandle, which turns each returned row into a MyMessage and then calls
 * showDaFenItem to inflate one row per message. Each row's detail link opens TaskLinkActivity with
 * the task id and that message's user and club fields.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.MyMessage;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 俱乐部打分界面
 */
public class DaFenActivity extends BaseBackActivity {
	protected static final String TAG = "DaFenActivity";
	/**
	 * What-code handed to the HTTP callback; it must match the case in handleMessage, or the
	 * response is dropped by the default branch.
	 */
	private static final int REQUEST_MY_RESULT_HANDLE = 11;

	/**
	 * Raw response of the list request as last delivered to the handler; null when the message
	 * carried no map.
	 */
	private Map<String,Object> myMessageResult; // 用户收到的评价申请返回结果
	private List<MyMessage> myMessages; // 用户收到的评价申请列表

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.ll_dafen)
	private LinearLayout ll_dafen;

	/**
	 * Taken from the "initValues" bundle and forwarded unchanged to every detail page; stays null
	 * when the bundle lacks the key.
	 */
	private String taskid; // 该任务的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_dafen);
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
			tvTitle.setText("评分申请");
			// Assumes the launching intent carries an "initValues" bundle; without one this lookup
			// throws, and the catch ends setData before any request is sent.
			Bundle extras = getIntent().getBundleExtra("initValues");
			if (extras.containsKey("taskid")) {
				taskid = extras.getString("taskid");
			}
			
			// Created before the request so the handler has a list to append to when the response
			// arrives.
			myMessages = new ArrayList<MyMessage>();
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载评价数据
	 */
	private void loadData() {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(5000);
		RequestParams requestParams = RequestUtils.getRequestParams();
		requestParams.addQueryStringParameter("ucode", biz.getUcode());
		HttpRequest.HttpMethod method = HttpRequest.HttpMethod.GET;
		String url = "http://api.app.example/clubs/findClubsapplyscoreList.do";
		httpUtils.send(method, url, requestParams, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
	}
	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 设置Handler的message参数，让handler统一处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String,Object>) (msg.obj);
					if(myMessageResult!=null){
						LogUtil.i(TAG, "myResult"+myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	/**
	 * 处理评价申请返回信息
	 */
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult != null && !"".equals(myMessageResult)) {
				// Success is recognised only when the "code" entry equals the string "1"; any
				// other value, including a missing one, shows the load-failed message instead.
				if ("1".equals(myMessageResult.get("code"))) {
					
					Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
					// The requests sit under data.Rows; each row map is copied field by field,
					// with uicon stored as the icon and conobj as the object id, which later
					// becomes clubsid on the detail page.
					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						MyMessage myMessage = new MyMessage();
						myMessage.setUserid(StringUtils.toString(map.get("userid")));
						myMessage.setCreateid(StringUtils.toString(map.get("createid")));
						myMessage.setStatus(StringUtils.toString(map.get("status")));
						myMessage.setContent(StringUtils.toString(map.get("content")));
						myMessage.setIcon(StringUtils.toString(map.get("uicon")));
						myMessage.setCreateTime(StringUtils.toString(map.get("createtime")));
						myMessage.setObjtype(StringUtils.toString(map.get("objtype")));
						myMessage.setObjid(StringUtils.toString(map.get("conobj")));
						myMessage.setNickname(StringUtils.toString(map.get("nickname")));
						myMessage.setUcode(StringUtils.toString(map.get("ucode")));
						myMessages.add(myMessage);
					}
					showDaFenItem();
				} else {
					Tools.showInfo(context, R.string.load_activity_detail_failed);
				}
			} else {
				// A null response is reported as a network failure.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 当有需要打分的数据后，显示每一个
	 */

	private void showDaFenItem() {
		// Clearing first keeps rows from doubling if the list is shown again; an empty list leaves
		// the container empty.
		ll_dafen.removeAllViews();
		if(myMessages!=null&&myMessages.size()>0){
			for(int i=0;i<myMessages.size();i++){
				// Final so the anonymous click listener below can capture this row's message.
				final MyMessage myMessage = myMessages.get(i);
				View viewItem = View.inflate(context, R.layout.dafen_item, null);
				TextView tv_name = (TextView) viewItem.findViewById(R.id.tv_name);
				TextView tvtime = (TextView) viewItem.findViewById(R.id.tv_time);
				TextView detail = (TextView) viewItem.findViewById(R.id.tv_detail);
				ll_dafen.addView(viewItem);
				//设置数据
				tv_name.setText("申请人："+myMessage.getNickname());
				tvtime.setText(StringUtils.serviceTimeToYearDay(myMessage.getCreateTime()));
				// Opening details bundles this activity's task id with the row's ucode, userid and
				// object id (sent as clubsid) plus frompage 2, and hands them to enterPage to
				// start TaskLinkActivity.
				detail.setOnClickListener(new View.OnClickListener() {//查看详情
					@Override
					public void onClick(View arg0) {
						Bundle extras = new Bundle();
						extras.putString("taskid", taskid);
						extras.putString("ucode", myMessage.getUcode()); //评价的用户
						extras.putString("userid", myMessage.getUserid()); 
						extras.putInt("frompage", 2);
						extras.putString("clubsid", myMessage.getObjid()); 
						enterPage(TaskLinkActivity.class, extras);
						}
					});
				}
		}
	}
}
