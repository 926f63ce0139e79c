/*
 * Shows one scholarship coupon passed in through initValues and lets the user claim it. setData
 * fills the views from the coupon and creates the loading dialog. The claim button sends ucode and
 * couponsid as a GET request. The reply comes back to the handler, which dismisses the dialog and
 * either confirms the claim and closes the page or reports a failure. The handler and the click
 * listener both read the coupon field that setData stores.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Coupon;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;

/**
 * 高能奖里的“奖学金”（类型 6）：首页高能奖列表把那一条 Coupon 放在 initValues 的 "coupon" 里。
 * 显示图片、名称、金额、起止时间、已领/总数和说明；“领取奖学金”与高能奖详情的兑换同一个接口
 * （coupons/updateCouponsMember.do，ucode + couponsid，成功 code "1"）。
 */
public class JiangXueJinActivity extends BaseBackActivity {
	private static final String TAG = "JiangXueJinActivity";
	/**
	 * Message code shared by the request callback and the handler, so the handler can tell this
	 * reply apart from other messages.
	 */
	private static final int REQUEST_GET_SCHOLARSHIP = 1;
	private static final String GET_SCHOLARSHIP_URL = RequestConstant.baseUrl + "coupons/updateCouponsMember.do";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	@ViewInject(R.id.btn_get)
	private Button btn_get;

	private Coupon coupon;
	private DialogLoad progressDialog;

	/**
	 * Runs on the main thread. It is the only place the claim reply is read, and any exception
	 * there goes to ExceptionUtil instead of crashing the page.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == REQUEST_GET_SCHOLARSHIP) {
					// The dialog was shown when the claim was sent, so it is closed first on every
					// outcome, including a null result.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					// A null result is treated as a network failure and nothing else is checked.
					if (result == null) {
						Tools.showInfo(context, R.string.network_not_work);
						return;
					}
					LogUtil.i(TAG, "领取奖学金：" + result.toString());
					// The code is compared as a string, so a numeric 1 in the map would count as a
					// failure.
					if ("1".equals(result.get("code"))) {
						// Quotes the claimed amount from the coupon shown on this page, then
						// closes the page so the same coupon cannot be claimed again from here.
						Tools.showInfo(context, "主银，您已领取" + coupon.getAmount() + "元奖学金，快去我的奖学金查看吧！");
						finish();
					} else {
						Tools.showInfo(context, "领取失败");
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_jiang_xue_jin);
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
			// Created before the listeners are attached, because both the click listener and the
			// handler use it.
			progressDialog = new DialogLoad(context);
			tv_title.setText("奖学金");
			// If initValues or the "coupon" entry is missing, this throws, ExceptionUtil handles
			// it, and every view below stays empty.
			coupon = (Coupon) getIntent().getBundleExtra("initValues").getSerializable("coupon");
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.course_default).showImageForEmptyUri(R.drawable.course_default)
					.showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).build();
			imageLoader.displayImage(StringUtils.getImgUrl(coupon.getIcon()), iv_icon, options);
			tv_name.setText(coupon.getName());
			tv_money.setText(coupon.getAmount() + "元奖学金");
			tv_time.setText(StringUtils.toString(coupon.getcStart_time()) + " 至 " + StringUtils.toString(coupon.getCend_time()));
			tv_num.setText("已领 " + coupon.getLqnum() + " / 共 " + coupon.getNumber());
			tv_content.setText(coupon.getContent());
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_get.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns at once for a tap that isSoFastClick treats as too quick, so a double
				// tap does not send two claims.
				if (isSoFastClick()) {
					return;
				}
				progressDialog.show();
				HttpUtils http = new HttpUtils();
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("couponsid", coupon.getId());
				// The result is delivered to handler under REQUEST_GET_SCHOLARSHIP.
				http.send(HttpRequest.HttpMethod.GET, GET_SCHOLARSHIP_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_GET_SCHOLARSHIP));
			}
		});
	}
}
