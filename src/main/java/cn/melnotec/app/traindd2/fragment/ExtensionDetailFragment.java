/*
 * Fetches one page holding a single work for a user and award, and fills the header, text, image
 * and counters from the first entry. The reply travels from `loadData` through
 * `MyHttpRequestCallBack` to `handler`, and then to `resultHandle`, which also writes the public
 * static `CONTENT` and `PRODUCTIONID`. `COUPONS_ID` is written earlier, in `setData`. The statics
 * are class-wide, so they keep the last successful values across instances until overwritten.
 * `onDestroy` clears pending messages so a late reply is dropped.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;
import java.util.Map;

/**
 * 推广作品详情：某人（"ucode"，缺省为本人）在某奖项（"couponsid"）下交的作品，取作品列表接口的第一件显示。
 * 读到后把作品文字、奖项编号和作品编号放进 CONTENT、COUPONS_ID、PRODUCTIONID，页面分享时用。
 */
@SuppressWarnings("unchecked")
public class ExtensionDetailFragment extends BaseFragment {
	private static final String TAG = "ExtensionDetailFragment";
	/**
	 * Both the reply code and the only flag `loadData` accepts.
	 */
	private static final int FLAG_WORK_DETAIL = 1;

	/** 分享文字：当前作品的内容 */
	public static String CONTENT = "";
	/** 当前奖项编号 */
	public static String COUPONS_ID = "";
	/** 当前作品编号 */
	public static String PRODUCTIONID = "";

	private ImageView iv_user_icon, iv_pic;
	private TextView tv_nickname, tv_coupon_name, tv_content, tv_num, tv_empty;
	private String ucode;
	private String couponsid;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				if (msg.what == FLAG_WORK_DETAIL) {
					Map<String, Object> result = (Map<String, Object>) msg.obj;
					if (result != null) {
						LogUtil.i(TAG, result.toString());
					}
					// Called even with a null reply, so `resultHandle` can show the network toast.
					resultHandle(result);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_extension_detail, container, false);
			init();
			iv_user_icon = (ImageView) thisView.findViewById(R.id.iv_extension_user_icon);
			iv_pic = (ImageView) thisView.findViewById(R.id.iv_extension_pic);
			tv_nickname = (TextView) thisView.findViewById(R.id.tv_extension_nickname);
			tv_coupon_name = (TextView) thisView.findViewById(R.id.tv_extension_coupon_name);
			tv_content = (TextView) thisView.findViewById(R.id.tv_extension_content);
			tv_num = (TextView) thisView.findViewById(R.id.tv_extension_num);
			tv_empty = (TextView) thisView.findViewById(R.id.tv_extension_empty);
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			ucode = bundle.getString("ucode");
			couponsid = bundle.getString("couponsid");
		}
		// Missing or empty `ucode` falls back to the logged-in user, so the work shown defaults to
		// the user's own.
		if (StringUtils.isEmpty(ucode)) {
			ucode = biz.getUcode();
		}
		// Set before the request returns, so `COUPONS_ID` is current even if the request fails.
		// `CONTENT` and `PRODUCTIONID` keep older values until a success.
		COUPONS_ID = StringUtils.toString(couponsid);
		loadData(FLAG_WORK_DETAIL);
	}

	@Override
	protected void addListeners() {
	}

	/** 重新读取作品（分享成功后页面会调 loadData(1)）。 */
	public void loadData(int flag) {
		// Any other flag is ignored, and so is a call made while `context` is still null.
		if (flag != FLAG_WORK_DETAIL || context == null) {
			return;
		}
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("coupons_id", couponsid);
		if (StringUtils.isNotEmpty(ucode)) {
			params.addQueryStringParameter("ucode", ucode);
		}
		// Only the first work is displayed, so one row is requested.
		params.addQueryStringParameter("pageNo", "1");
		params.addQueryStringParameter("pageRows", "1");
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN_ZUOPIN, params,
				new MyHttpRequestCallBack(handler, FLAG_WORK_DETAIL));
	}

	private void resultHandle(Map<String, Object> result) {
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		// This endpoint's success code is "200", unlike the "1" checked by the list screens.
		if (!"200".equals(result.get("code"))) {
			Tools.showInfo(context, R.string.get_hot_topic_false);
			return;
		}
		Map<String, Object> data = (Map<String, Object>) result.get("data");
		List<Map<String, Object>> works = (List<Map<String, Object>>) data.get("listProduct");
		// With no works, only the empty label changes, and the static share fields keep their
		// previous values.
		if (works == null || works.isEmpty()) {
			tv_empty.setVisibility(View.VISIBLE);
			return;
		}
		tv_empty.setVisibility(View.GONE);
		Map<String, Object> work = works.get(0);
		// Overwritten on every successful reply. Sharing reads these statics.
		CONTENT = StringUtils.toString(work.get("content"));
		PRODUCTIONID = StringUtils.toString(work.get("ID"));
		imageLoader.displayImage(StringUtils.getImgUrlObj(work.get("user_icon")), iv_user_icon);
		tv_nickname.setText(StringUtils.toString(work.get("nickname")));
		tv_coupon_name.setText(StringUtils.toString(work.get("name")));
		tv_content.setText(CONTENT);
		String icon = StringUtils.toString(work.get("icon"));
		// The picture view is hidden when the work has no image.
		if (StringUtils.isNotEmpty(icon)) {
			iv_pic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(icon), iv_pic);
		} else {
			iv_pic.setVisibility(View.GONE);
		}
		tv_num.setText("浏览 " + StringUtils.toString(work.get("browsenum")) + "    赞 "
				+ StringUtils.toString(work.get("zannum")));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops replies still queued, so `resultHandle` never runs against a destroyed view.
		handler.removeCallbacksAndMessages(null);
	}
}
