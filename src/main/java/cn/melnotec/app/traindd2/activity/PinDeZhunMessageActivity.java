/*
 * Loads and shows the details of one message. onCreate sets the layout, then runs init, setData
 * and addListeners in that order. setData reads "objid" from the "initValues" bundle and calls
 * loadData, which issues a GET for that id. The request's callback is given handler and
 * REQUEST_PIN_MESSAGE_DETAIL_HANDLE; for that value, handleMessage stores msg.obj in messageResult
 * and calls messageResultHandle. That method copies the fields out of "data" when the code is
 * "200", and showDetailViews writes five of them to the screen. Messages 101 and 102 on the same
 * handler show and hide the loading dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

import java.util.Map;

/** 
 * @Title: PinDeZhunMessageActivity.java 
 * @Description: 消息详情
 */
public class PinDeZhunMessageActivity extends BaseBackActivity{

	private static final String TAG = "PinDeZhunMessageActivity";
	//消息详情
	private static final int REQUEST_PIN_MESSAGE_DETAIL_HANDLE = 1;
	 @ViewInject(R.id.btn_left)
	 private Button btn_left;
	 @ViewInject(R.id.tv_title)
     private MarqueeView tv_title;//顶部标题
	 @ViewInject(R.id.tv_time)
	 private TextView tv_time;//个人消息的时间
	 @ViewInject(R.id.tv_address)
	 private TextView tv_address;//个人消息的地点
	 @ViewInject(R.id.tv_tel)
	 private TextView tv_tel;//个人消息的手机号
	 @ViewInject(R.id.tv_people)
	 private TextView tv_people;//个人消息的姓名
	 @ViewInject(R.id.tv_more)
	 private TextView tv_more;//个人消息的描述
	 
	 /**
	  * These fields are filled from the response's "data" map in messageResultHandle. Only
	  * EMPLOYTIME, ADDRESS, NAME, MOBILE and REMARKS are later displayed.
	  */
	 private String POSITIONNAME;
	 private int OBJID;
	 private String NAME;
	 private String REMARKS;
	 private String MOBILE;
	 private String ADDRESS;
	 private  int TYPE;
	 private String EMPLOYTIME;
	 private int USERID;
	 private String CREATETIME;
    
	/**
	 * Created in setData before loadData runs, so it already exists when the handler acts on the
	 * 101 message that loadData sends.
	 */
	private DialogLoad progressDialog;
	/** 消息详情 */
	private Map<String, Object> messageResult;
	/** 页面id */
	private String objid;
	
	/**页面控件处理*/
	private Handler handler = new Handler() {
		// The Handler is built with the no-argument constructor as a field, so it is bound to the
		// looper of the thread that constructs the activity. The 1/101/102 cases therefore run
		// there and may touch views.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				/**
				 * 消息详情结果处理
				 */
				case REQUEST_PIN_MESSAGE_DETAIL_HANDLE:
					// If the callback delivers a null obj, messageResult becomes null.
					// messageResultHandle then takes its network-failure branch.
					messageResult = (Map<String, Object>) msg.obj;
					if (messageResult != null) {
						LogUtil.i(TAG, "信息详情：" + messageResult.toString());
					}
					// Called even when the result is null, so that the 102 step inside it still
					// hides the loading dialog.
					messageResultHandle();
					break;
				/** 显示loadding动画 */
				case 101:
					// The isShowing checks make repeated 101 or 102 messages harmless.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				/** 隐藏loadding */
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// The layout must be set before init, setData and addListeners, because they use the
			// injected views such as tv_title and btn_left.
			setContentView(R.layout.activity_pin_de_zhun_message);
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
			// Without a bundle or an "objid" key, objid stays null, and loadData still sends it as
			// the "id" parameter.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("objid")) {
					objid = bundle.getString("objid");
				}
			}
			tv_title.setText("消息详情");
			progressDialog = new DialogLoad(context);
			loadData(REQUEST_PIN_MESSAGE_DETAIL_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * @Title: addListeners 
	 * @Description: 事件监听设置
	 */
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
	 * @Title: loadData 
	 * @Description: 获取消息详情
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// 缓存过期时间
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		/** 消息详情 */
		case REQUEST_PIN_MESSAGE_DETAIL_HANDLE:
			 handler.sendEmptyMessage(101);
			 // The "ucode" parameter comes from biz and is added only when non-empty, while "id"
			 // is always added.
			 if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("id", objid);
			// The callback carries the handler and the request flag back to handleMessage, which
			// routes the result to messageResultHandle.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_PIN_MESSAGE_DETAIL_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_PIN_MESSAGE_DETAIL_HANDLE));
			break;
		}
	}
	/**
	 * @Title: messageResultHandle 
	 * @Description: 消息详情数据处理
	 */
	private void messageResultHandle() {
		try {
			// Sent first, so the dialog is dismissed on success, on a non-"200" code and on a null
			// result alike.
			handler.sendEmptyMessage(102);
			if (messageResult != null && !"".equals(messageResult)) {
				// The code is compared as the String "200", so a value of any other type, such as
				// an Integer 200, falls into the failure toast.
				if ("200".equals(messageResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) messageResult.get("data");
					// If "data" is missing, data.get throws a NullPointerException. The catch
					// below hands it to ExceptionUtil, and no view is updated.
					POSITIONNAME = StringUtils.toString(data.get("POSITIONNAME"));
					OBJID=StringUtils.toInt(data.get("OBJID"));
					NAME=StringUtils.toString(data.get("NAME"));
					REMARKS=StringUtils.toString(data.get("REMARKS"));
					MOBILE=StringUtils.toString(data.get("MOBILE"))+"";
					ADDRESS=StringUtils.toString(data.get("ADDRESS"))+"";
					CREATETIME=StringUtils.toString(data.get("CREATETIME"));
					TYPE=StringUtils.toInt(data.get("TYPE"));
					EMPLOYTIME=StringUtils.toString(data.get("EMPLOYTIME"))+"";
					USERID=StringUtils.toInt(data.get("USERID"));
					// Runs only after every field has been assigned from this response.
					showDetailViews();
				}else {
					Tools.showInfo(context, "网络请求失败！");
				}
			}else{
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * @Title: showDetailViews 
	 * @Description: 设置页面显示数据
	 */
	private void showDetailViews(){
		// The time view shows EMPLOYTIME; CREATETIME is read but not displayed.
		tv_time.setText(EMPLOYTIME);
		tv_address.setText(ADDRESS);
		tv_people.setText(NAME);
		tv_tel.setText(MOBILE);
		tv_more.setText(REMARKS);
	}
}
