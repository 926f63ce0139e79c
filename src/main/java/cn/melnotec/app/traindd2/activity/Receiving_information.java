/*
 * Collects a recipient's name, phone number and address for a coupon, and posts them to
 * REQUEST_SAVE_SHOU_HUO_ADRESS_URL. setData reads the coupon and condition ids from the launching
 * intent's "initValues" bundle. The submit button validates the three fields, encodes any that
 * contain emoji, and calls loadData, which shows the progress dialog through the handler and sends
 * the POST. handleMessage receives the reply and hides the dialog; on code "200" it shows the
 * server message, sends a broadcast and closes the page. The click listener and the handler share
 * operateLimitFlag so that only one submission runs at a time.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

import java.net.URLEncoder;
import java.util.Map;

/**
 * 收件信息页
 */
public class Receiving_information extends BaseBackActivity {
	
	public static final String TAG = "Receiving_information";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	
	@ViewInject(R.id.edittext_name)
	private EditText edittext_name;
	@ViewInject(R.id.edittext_phoneNum)
	private EditText edittext_phoneNum;
	@ViewInject(R.id.edittext_location)
	private EditText edittext_location;
	@ViewInject(R.id.button_upload)
	private Button button_upload;
	
	private String couponsid;
	private String name;
	private String phone;
	private String adress;
	private String condition_id;
	
	/**
	 * Serves both as loadData's request code and as the handler's message what for the submit
	 * reply, so it must differ from 101 and 102, which the handler uses to show and hide the
	 * dialog.
	 */
	public static final int REQUEST_SUBMIT_HANDLE = 1;//提交
	
	private Map<String, Object> submitResult;
	private DialogLoad progressDialog;
	/**
	 * Set true when a submit starts and reset on each validation failure and when the reply
	 * message is handled, so a second tap in between is ignored.
	 */
	private boolean operateLimitFlag = false;//防止重复操作flag
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_receiving_information);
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
			// Either id stays null when the bundle or its key is absent.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				
				if (bundle.containsKey("condition_id")) {
					condition_id = bundle.getString("condition_id");
				}
			}

			tv_title.setText("收件信息");
			// The dialog is created here, so handler messages 101 and 102 depend on setData having
			// already run.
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
			
			button_upload.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Both guards must pass, and the flag is raised at once so a click during
					// validation or the request is dropped.
					if (!isSoFastClick() && !operateLimitFlag) {
						operateLimitFlag = true;
						
						name = edittext_name.getText().toString();
						phone = edittext_phoneNum.getText().toString();
						adress = edittext_location.getText().toString();
						
						// Checks run in the order name, phone, address. The first empty field
						// shows its prompt and lowers the flag so the user can retry.
						if(StringUtils.isEmpty(name)){
							Tools.showInfo(context, "请输入收件人姓名");
							operateLimitFlag = false;
						} else
						if (StringUtils.isEmpty(phone)) {
							Tools.showInfo(context, "请输入联系方式");
							operateLimitFlag = false;
						} else
							if (StringUtils.isEmpty(adress)) {
								Tools.showInfo(context, "请输入收件地址");
								operateLimitFlag = false;
							} else {
							//处理表情
							if(containsEmoji(name)) {
								// URLEncoder.encode without a charset uses the platform default,
								// and fields without emoji are sent unencoded.
								name = URLEncoder.encode(name);
							}
							if(containsEmoji(phone)) {
								phone = URLEncoder.encode(phone);
							}
							if(containsEmoji(adress)) {
								adress = URLEncoder.encode(adress);
							}
							loadData(REQUEST_SUBMIT_HANDLE);
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	private void loadData(int requestCode) {
		try {
			HttpUtils http = new HttpUtils();
			// Sets the cache expiry for this HttpUtils instance to 5 * 1000 = 5000 ms.
			http.configCurrentHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (requestCode) {
			case REQUEST_SUBMIT_HANDLE:
				// Message 101 shows the loading dialog on the handler's thread before the request
				// goes out.
				handler.sendEmptyMessage(101);
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("couponsid", couponsid);
				params.addBodyParameter("condition_id", condition_id);
				params.addBodyParameter("received_name", name);
				params.addBodyParameter("telephone", phone);
				params.addBodyParameter("received_address", adress);
				// The callback receives the handler and requestCode. handleMessage expects the
				// reply as a message whose what is REQUEST_SUBMIT_HANDLE and whose obj is a Map.
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SAVE_SHOU_HUO_ADRESS_URL,
						params,
						new MyHttpRequestCallBack(handler, requestCode));
				LogUtil.i(TAG, Tools.getRequstUrl(params,
						RequestConstant.REQUEST_SAVE_SHOU_HUO_ADRESS_URL));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SUBMIT_HANDLE://提交
					submitResult = (Map<String, Object>) msg.obj;
					if (submitResult != null)
						LogUtil.i(TAG, "提交结果："+submitResult.toString());
					try {
						operateLimitFlag = false;
						// The flag and dialog are cleared before the result is inspected, so
						// success, failure and a null reply all leave them reset.
						handler.sendEmptyMessage(102);
						if(submitResult != null && !"".equals(submitResult)) {
							// Only the string "200" under "code" counts as success. For example, a
							// code of "500" or a missing code shows the generic failure message.
							if( "200".equals(submitResult.get("code"))) {
								String msg1 = StringUtils.toString(submitResult.get("msg"));
								Tools.showInfo(context, msg1);
								Intent broadIntent = new Intent();
				                broadIntent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
				                sendBroadcast(broadIntent);
				                finish();
							}else {
								Tools.showInfo(context, "提交失败！");
							}
						}else {
							Tools.showInfo(context, "网络不给力哦！");
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
					break;
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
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
			// Returning false also lets the Handler run its own handleMessage, which this
			// anonymous Handler does not override.
			return false;
		}
	});
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending messages such as 101 and 102 so they are not handled after the activity is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
