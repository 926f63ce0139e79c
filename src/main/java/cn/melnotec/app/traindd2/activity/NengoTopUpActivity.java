/*
 * Runs a recharge screen where the user picks a preset coin package or types a custom multiple of
 * 50, optionally for another account chosen through check_friends. Depending on the otherPay
 * switch, the pay button either opens credit_payment directly or first posts an order and then
 * opens FindOtherToPayActivity with the returned order code. onCreate runs init, then setData
 * (which requests the logged-in member's details), then addListeners. Both HTTP replies return
 * through handler under their request flag. The selection lives in the fields objid, name, score,
 * amount, ucode and recharge_type. Click listeners and onActivityResult write these fields, and
 * the pay button and loadData read them.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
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
import cn.melnotec.app.view.NengoTopUpActivity_sharPop;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;
import java.util.Map;

/**
 * 支付界面
 */
public class NengoTopUpActivity extends BaseBackActivity {

	@ViewInject(R.id.button_pay)
	Button button_zf;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
	@ViewInject(R.id.layout_1)
	LinearLayout layout_1;
	@ViewInject(R.id.layout_2)
	LinearLayout layout_2;
	@ViewInject(R.id.layout_3)
	LinearLayout layout_3;
	@ViewInject(R.id.layout_4)
	LinearLayout layout_4;
	@ViewInject(R.id.layout_5)
	LinearLayout layout_5;
	@ViewInject(R.id.layout_6)
	LinearLayout layout_6;
	@ViewInject(R.id.layout_Num)
	LinearLayout layout_Num;
	@ViewInject(R.id.edittext_Num)
	EditText editText_Num;
	@ViewInject(R.id.textview_daifu)
	Button textView_daifu;
	@ViewInject(R.id.layout_cz_forOther)
	LinearLayout layout_cz;

	@ViewInject(R.id.textview_name)
	TextView textView_name;
	@ViewInject(R.id.textview_otherNum)
	TextView textView_other;
	@ViewInject(R.id.textview_coin)
	TextView textView_coin;
	
	/**
	 * Package id sent as objid: "1" to "5" for the preset tiles and "6" for a custom amount.
	 */
	private String objid = "";
	private String name = "";
	private String score = "";
	/**
	 * Sent with the order: "0" when paying for the logged-in account, "1" for another chosen
	 * account, "2" while otherPay is on.
	 */
	private String recharge_type = "0";
	/**
	 * Price as a decimal string. Empty means nothing is chosen yet, which the pay button treats as
	 * "choose an amount".
	 */
	private String amount="";
	private String surplusscore = "";
	/**
	 * Account being recharged. It starts as the logged-in user's code and is replaced by the
	 * account picked in onActivityResult.
	 */
	private String ucode = "";

	private boolean otherPay = false;
	private DialogLoad progressDialog;
	private final static String TAG = "NengoTopUpActivity";
	private User user;

	private static final int FLAG_GET_MEMBER_INFORMATION = 600;
	private static final int FLAG_GET_ORDER = 601;
    /**
     * Static, so it keeps the last order code set by Order_down_Result_handler across instances.
     * It is "" until an order has been created.
     */
    public static String order = "";

    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_nengo_top_up);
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
		 
			ucode = biz.getUcode();
            this.tv_title.setText(R.string.NengoTopUpActivity);
			// The dialog must exist before any loadData call, because messages 101 and 102 in
			// handler call methods on it without a null check.
			progressDialog = new DialogLoad(context);
			loadData(FLAG_GET_MEMBER_INFORMATION);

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
			textView_daifu.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Turning the switch off recomputes recharge_type from whether ucode still
					// equals the logged-in user's code. Turning it on always gives "2".
					if (otherPay) {
						otherPay = false;
						textView_daifu
								.setBackgroundResource(R.drawable.icon_switch_off);
						if (ucode.equals(biz.getUcode())) {
							recharge_type = "0";
						} else {
							recharge_type = "1";
						}
					} else {
						otherPay = true;
						textView_daifu
								.setBackgroundResource(R.drawable.icon_switch_on);
						recharge_type = "2";
					}
				}
			});


			button_zf.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Three cases. If the custom field and amount are both empty, a toast is
					// shown. A non-empty custom field always wins over a preset. Otherwise the
					// last preset tile's values are used.
					if (editText_Num.getText().toString().equals("") && amount.equals("")) {
						Toast.makeText(getApplicationContext(), "请选择充值金额", Toast.LENGTH_SHORT).show();
					} else if(!editText_Num.getText().toString().equals("")){
						// Only multiples of 50 are accepted. For example, 150 gives amount 150/50f
						// = 3.0, sent as "3.0", while 120 shows the toast.
						if(Integer.valueOf(editText_Num.getText().toString()) % 50 == 0){
							score = editText_Num.getText().toString();
							amount = Integer.valueOf(editText_Num.getText().toString()) / 50f + "";
							if(otherPay){
								// In other-pay mode no payment page opens here; the page opens
								// only after the order reply reaches Order_down_Result_handler.
								loadData(FLAG_GET_ORDER);
							}else{
								Bundle bundle = new Bundle();
								bundle.putString("objid", "6");
								// Passes whatever the static order currently holds, which may be
								// "" or a code left by an earlier order.
								bundle.putString("order", order);
								bundle.putString("ucode", ucode);
								bundle.putString("name", editText_Num.getText().toString() + "学币");
								bundle.putString("amount",Integer.valueOf(editText_Num.getText().toString()) / 50f + "");
								enterPage(credit_payment.class, bundle);
							}
						}else{
							Toast.makeText(getApplicationContext(), "必须是50的倍数", Toast.LENGTH_SHORT).show();
						}
					} else {
						if(otherPay){
							loadData(FLAG_GET_ORDER);
						}else{
							Bundle bundle = new Bundle();
							bundle.putString("objid", objid);
							bundle.putString("order", order);
							bundle.putString("name", name);
							bundle.putString("amount", amount);
							bundle.putString("ucode", ucode);
							enterPage(credit_payment.class, bundle);
						}
					}
				}
			});
			layout_cz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 10 is the one onActivityResult checks before reading the chosen
					// account.
					enterPageForResult(check_friends.class, 10);
				}
			});

			// Each preset tile highlights itself, resets the other five backgrounds, sets the
			// package fields, clears the custom field and hides the custom input row. For example,
			// tile 1 sets 50 coins for ¥1.00 with score 60.
			layout_1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_1.setBackgroundResource(R.drawable.recharge_ba2);
					layout_2.setBackgroundResource(R.drawable.recharge_ba1);
					layout_3.setBackgroundResource(R.drawable.recharge_ba1);
					layout_4.setBackgroundResource(R.drawable.recharge_ba1);
					layout_5.setBackgroundResource(R.drawable.recharge_ba1);
					layout_6.setBackgroundResource(R.drawable.recharge_ba1);
					button_zf.setText("立即支付¥1.00");
					objid = "1";
					name = "50学币";
					score = "60";
					amount = "1.0";
					editText_Num.setText("");
					textView_other.setVisibility(View.VISIBLE);
					layout_Num.setVisibility(View.GONE);
				}
			});
			layout_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout_2.setBackgroundResource(R.drawable.recharge_ba2);
					layout_1.setBackgroundResource(R.drawable.recharge_ba1);
					layout_3.setBackgroundResource(R.drawable.recharge_ba1);
					layout_4.setBackgroundResource(R.drawable.recharge_ba1);
					layout_5.setBackgroundResource(R.drawable.recharge_ba1);
					layout_6.setBackgroundResource(R.drawable.recharge_ba1);
					button_zf.setText("立即支付¥6.00");
					objid = "2";
					name = "300学币";
					score = "370";
					amount = "6.00";
					editText_Num.setText("");
					textView_other.setVisibility(View.VISIBLE);
					layout_Num.setVisibility(View.GONE);
				}
			});
			layout_3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_3.setBackgroundResource(R.drawable.recharge_ba2);
					layout_1.setBackgroundResource(R.drawable.recharge_ba1);
					layout_2.setBackgroundResource(R.drawable.recharge_ba1);
					layout_4.setBackgroundResource(R.drawable.recharge_ba1);
					layout_5.setBackgroundResource(R.drawable.recharge_ba1);
					layout_6.setBackgroundResource(R.drawable.recharge_ba1);
					button_zf.setText("立即支付¥25.00");
					objid = "3";
					name = "1250学币";
					score = "1550";
					amount = "25.00";
					editText_Num.setText("");
					textView_other.setVisibility(View.VISIBLE);
					layout_Num.setVisibility(View.GONE);
				}
			});
			layout_4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					layout_4.setBackgroundResource(R.drawable.recharge_ba2);
					layout_1.setBackgroundResource(R.drawable.recharge_ba1);
					layout_2.setBackgroundResource(R.drawable.recharge_ba1);
					layout_3.setBackgroundResource(R.drawable.recharge_ba1);
					layout_5.setBackgroundResource(R.drawable.recharge_ba1);
					layout_6.setBackgroundResource(R.drawable.recharge_ba1);
					button_zf.setText("立即支付¥98.00");
					objid = "4";
					name = "4900学币";
					score = "6100";
					amount = "98.00";
					editText_Num.setText("");
					textView_other.setVisibility(View.VISIBLE);
					layout_Num.setVisibility(View.GONE);
				}
			});
			layout_5.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_5.setBackgroundResource(R.drawable.recharge_ba2);
					layout_1.setBackgroundResource(R.drawable.recharge_ba1);
					layout_2.setBackgroundResource(R.drawable.recharge_ba1);
					layout_3.setBackgroundResource(R.drawable.recharge_ba1);
					layout_4.setBackgroundResource(R.drawable.recharge_ba1);
					layout_6.setBackgroundResource(R.drawable.recharge_ba1);
					button_zf.setText("立即支付¥198.00");
					objid = "5";
					name = "9900学币";
					score = "12400";
					amount = "198.00";
					editText_Num.setText("");
					textView_other.setVisibility(View.VISIBLE);
					layout_Num.setVisibility(View.GONE);
				}
			});
			// Switches to custom entry. Clearing amount makes the pay button either use the typed
			// value or show the choose-amount toast.
			layout_6.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					layout_6.setBackgroundResource(R.drawable.recharge_ba2);
					layout_1.setBackgroundResource(R.drawable.recharge_ba1);
					layout_2.setBackgroundResource(R.drawable.recharge_ba1);
					layout_3.setBackgroundResource(R.drawable.recharge_ba1);
					layout_4.setBackgroundResource(R.drawable.recharge_ba1);
					layout_5.setBackgroundResource(R.drawable.recharge_ba1);
					button_zf.setText("立即支付");
					objid = "6";
					name = "其他数量";
					editText_Num.setText("");
					amount = "";
					textView_other.setVisibility(View.GONE);
					layout_Num.setVisibility(View.VISIBLE);
				};
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 处理加载框与网络请求结果
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// 101 and 102 show and hide the loading dialog. The flag values route HTTP results,
			// which arrive with the same flag as msg.what and a result map as msg.obj. A null map
			// still reaches the handlers, which report the network error.
			switch (msg.what) {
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
				case FLAG_GET_MEMBER_INFORMATION:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (myMessageResult != null) {
						LogUtil.i(TAG,"个人详情："+ myMessageResult.toString());
					}
					myMessageResultHandle();
					break;
				case FLAG_GET_ORDER:
					myOrderResult = (Map<String, Object>) msg.obj;
					if (myOrderResult != null) {
						LogUtil.i(TAG,"订单详情："+ myOrderResult.toString());
					}
					Order_down_Result_handler();
					break;
				default:
					break;
			}
			return false;
		}
	});

	private void loadData(int flag) {
		// A new HttpUtils is built per call, with a 2000 ms cache expiry.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case FLAG_GET_MEMBER_INFORMATION:
				// Member details are always fetched for the logged-in user, not for the chosen
				// ucode.
				params.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpRequest.HttpMethod.GET,"http://api.example/members/findMemberDetail.do",
						params,
						new MyHttpRequestCallBack(handler,
								FLAG_GET_MEMBER_INFORMATION));
				break;
			case FLAG_GET_ORDER:
				// Shows the loading dialog. Order_down_Result_handler sends 102 to hide it when
				// the reply arrives.
				handler.sendEmptyMessage(101);
				params.addBodyParameter("ucode", ucode);
				params.addBodyParameter("objid", objid);
				params.addBodyParameter("name", name);
				params.addBodyParameter("type", "3");
				params.addBodyParameter("amount", amount);
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("score", score);
				params.addBodyParameter("recharge_type",recharge_type);
				// pay_user is added only when recharging an account other than the logged-in one.
				if (!ucode.equals(biz.getUcode())){
					params.addBodyParameter("pay_user", ucode);
				}
				LogUtil.i("http", Tools.getRequstUrl(params,
						"http://api.example/order/addOrder.do"));
				http.send(HttpRequest.HttpMethod.POST,
						"http://api.example/order/addOrder.do",
						params,
						new MyHttpRequestCallBack(handler,
								FLAG_GET_ORDER));
				break;
			default:
				break;
		}
	}
	Map<String, Object> myMessageResult;
	Map<String, Object> myOrderResult;
	protected void myMessageResultHandle() {
		try {
			if (myMessageResult != null && !("").equals(myMessageResult)) {
				// Success means code "1". The data map is read before the outer result is cleared,
				// and only the first row of Rows is shown.
				if ("1".equals(myMessageResult.get("code"))) {//加载个人信息成功
					Map<String, Object> objResult = (Map<String, Object>) myMessageResult
							.get("data");
					if(myMessageResult!=null&&!("").equals(myMessageResult)){
						myMessageResult.clear();
					}

                    List<Map<String, Object>> postsList = (List<Map<String, Object>>) objResult.get("Rows");
                    if (postsList != null && postsList.size() > 0) {
                        Map<String, Object> map = postsList.get(0);
                        showView(map);
                    }


				}else {
                    LogUtil.i(TAG,"加载个人信息失败");
				}
			} else {
				// A null result is taken to mean the request failed at the network level.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Function:订单隐藏域赋值
	 */
	public void Order_down_Result_handler() {
		try {
			// Hides the loading dialog first, so it closes on success, on failure and on any
			// exception below.
			handler.sendEmptyMessage(102);
			if (myOrderResult != null && !("").equals(myOrderResult)) {
				if ("1".equals(myOrderResult.get("code"))) {
					Map<String, Object> objResult = (Map<String, Object>) myOrderResult.get("data");
					List<Map<String, Object>> postList = (List<Map<String, Object>>) objResult.get("Rows");
					// For each returned row, the row's code becomes the static order and
					// FindOtherToPayActivity opens with it. A single row opens one page.
					for (int i = 0; i < postList.size(); i++) {
						Map<String, Object> post = postList.get(i);
						order = StringUtils.toString(post.get("code")) + "";
						Bundle bundle = new Bundle();
						bundle.putString("order", order);
						enterPage(FindOtherToPayActivity.class, bundle);
					}
				}else{
					Tools.showInfo(getApplicationContext(), "获取订单号失败");
				}
			} else {
				Tools.showInfo(getApplicationContext(), "获取订单号失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Function:加载显示个人学币学分
	 * @param map
	 */
	private void showView(Map<String, Object> map) {
		// The nickname is URL-decoded before display and is skipped when empty. taskcoin is
		// converted to an int and shown as the balance.
		String usernickname = StringUtils.toString(map.get("nickname"));
		if (StringUtils.isNotEmpty(usernickname)) {
			textView_name.setText("充值账号:"+ StringUtils.urlDecode(usernickname));
		}
		String scord = StringUtils.toInt(map.get("taskcoin"))+"";
		textView_coin.setText("余额¥:"+scord);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only replies to request 10 that carry extras and have type "data" are handled. Then the
		// serialized User replaces ucode, and the balance line is hidden because it belongs to the
		// logged-in account.
		if (requestCode == 10 && data != null && data.getExtras() != null) {
			Bundle bundle = data.getExtras();
			if("data".equals(bundle.getString("type"))){
				user = (User) bundle.getSerializable("data");
				textView_name.setVisibility(View.VISIBLE);
				textView_coin.setVisibility(View.GONE);
				textView_name.setText("充值账号: " + user.getNickname());
				ucode = user.getUcode();
				// This sets "2" while the other-pay switch is on and "1" otherwise. Toggling the
				// switch afterwards recomputes the type.
				recharge_type = otherPay ? "2" : "1";
			}
		} 
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private NengoTopUpActivity_sharPop sharPop;

	/**
	 * Handles share popup clicks. The delete icon dismisses sharPop. The WeChat and Moments
	 * layouts each build share parameters of type 4, with an image under RequestConstant.baseUrl,
	 * and send them through the matching ShareSDK platform.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.imageview_delete) {
				sharPop.dismiss();

			}
			if (v.getId() == R.id.layout_qq) {

			}
			if (v.getId() == R.id.layout_wxin) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(4);
				sp.setText(getString(R.string.app_name));
				String imgUrl = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
				sp.setImageUrl(imgUrl);
				sp.setUrl("你要分享的URL");
				sp.setTitle("你要分享的文本");
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.share(sp);
			}
			if (v.getId() == R.id.layout_friends) {
				Platform.ShareParams sp = new Platform.ShareParams();
				sp.setShareType(4);
				sp.setText(getString(R.string.app_name));
				sp.setUrl("你要分享的URL");
				sp.setTitle("你要分享的文本");
				//加载网络图片
				String imgUrl = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
				sp.setImageUrl(imgUrl);
				Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
				wechat.share(sp);
			}
		}
	};
}
