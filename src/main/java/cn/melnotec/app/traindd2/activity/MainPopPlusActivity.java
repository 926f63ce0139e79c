/*
 * Shows a screen of five reward entries, each a clickable row whose text gives a count and an
 * amount, and lets the user open the page behind each one. onCreate reads the origin and version
 * values from the "initValues" bundle and picks a back or a close button. It then sends a GET, and
 * the reply comes back through the handler to resultHandle, which copies the numbers over the
 * defaults and calls showView to fill the five text views. The close button forwards the received
 * version values to MainActivity, so those fields must stay set until that click.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Map;

public class MainPopPlusActivity extends BaseBackActivity {
	private static final String TAG = "MainPopPlusActivity";
	/** 更新版本 **/
	private int versioncode;
	/**
	 * Kept only so the close button can pass them on to MainActivity along with versioncode.
	 */
	private String app_version, app_content;
	@ViewInject(R.id.iv_publish_cancel)
	private ImageView imageView_cancel;// 导航消失
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.ll_gnj)
	private LinearLayout ll_gnj;
	@ViewInject(R.id.ll_djs)
	private LinearLayout ll_djs;
	@ViewInject(R.id.ll_kqkd)
	private LinearLayout ll_kqkd;
	@ViewInject(R.id.ll_sjj)
	private LinearLayout ll_sjj;
	@ViewInject(R.id.ll_zzhz)
	private LinearLayout ll_zzhz;
	@ViewInject(R.id.tv_gnj)
	private TextView tv_gnj;
	@ViewInject(R.id.tv_djs)
	private TextView tv_djs;
	@ViewInject(R.id.tv_kqkd)
	private TextView tv_kqkd;
	@ViewInject(R.id.tv_sjj)
	private TextView tv_sjj;
	@ViewInject(R.id.tv_zzhz)
	private TextView tv_zzhz;
	// 奖金金额默认值，接口无数据时使用
	private String gnj = "5276901";
	private String djs = "1298700";
	private String kqkd = "3589544";
	private String sjj = "6895603";
	private String zzhz = "1698801";
	// 数量默认值
	private String gnjNum = "1000";
	private String djsNum = "1000";
	private String kqkdNum = "1000";
	private String sjjNum = "100";
	private String zzhzNum = "1000";
	/** 接收的数据 **/
	private String frompage = "";
	/** 网络请求结果 **/
	private Map<String, Object> resulthandler;

	/**
	 * setContentView must come before init, setData and addListeners, because those work on the
	 * views of this layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popuwindow_mainactivity);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			Intent intent = getIntent();
			Bundle initValues = intent.getBundleExtra("initValues");
			// Without a bundle every field keeps its default, so frompage stays "" and the close
			// button is shown below.
			if (initValues != null) {
				if (initValues.containsKey("frompage")) {
					frompage = initValues.getString("frompage");
					LogUtil.i(TAG, "frompage：" + frompage);
				}
				if (initValues.containsKey("versioncode")) {
					versioncode = initValues.getInt("versioncode");
					LogUtil.i(TAG, "导航页接收的版本号：" + versioncode);
				}
				if (initValues.containsKey("app_version")) {
					app_version = initValues.getString("app_version");
					LogUtil.i(TAG, "导航页接收的版本：" + app_version);
				}
				if (initValues.containsKey("app_content")) {
					app_content = initValues.getString("app_content");
					LogUtil.i(TAG, "导航页接收的版本更新内容：" + app_content);
				}
			}
			// Only the exact value "1" shows the back button; any other value, including a missing
			// one, shows the close button instead.
			if ("1".equals(frompage)) {
				// 显示头部返回
				btn_left.setVisibility(View.VISIBLE);
				imageView_cancel.setVisibility(View.GONE);
			} else {
				// 显示头部关闭
				btn_left.setVisibility(View.GONE);
				imageView_cancel.setVisibility(View.VISIBLE);
			}
			// 关闭滑动控件
			setSwipeBackEnable(false);
			// 加载测试数据
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 取消
			imageView_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转至主页面
					Intent intent = new Intent();
					// Flag 0 and the three version values go to MainActivity in an "initValues"
					// bundle, the same key this screen reads its own input from.
					intent.setClass(MainPopPlusActivity.this, MainActivity.class);
					// 初始化参数
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 0);
					// 更新版本门需要.--start
					bundle.putInt("versioncode", versioncode);
					bundle.putString("app_version", app_version);
					bundle.putString("app_content", app_content);
					// 更新版本门需要.--end
					intent.putExtra("initValues", bundle); // Bundle集合传回值
					startActivity(intent);
					// 存到缓存
					biz.setVersionCode(Tools.getVersionCode(context));
					finish();
					// Called after finish so that the slide animation applies to leaving this
					// screen.
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

			// 高能奖
			ll_gnj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(PrePayRewardListActivity2.class);
				}
			});

			// 大赛
			ll_djs.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(BigGameActivity.class);
				}
			});

			// 快抢快答
			ll_kqkd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// The quick-answer page is told it was opened from here through frompage "1".
					bundle.putString("frompage", "1");
					enterPage(GuanQiaSpecialTopicActivity.class, bundle);
				}
			});

			// 实践奖
			ll_sjj.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(ShiJianRewardListActivity.class);
				}
			});

			// 赞赏
			ll_zzhz.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(ApplyScholarshipActivity.class);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 获取奖金池数据 **/
	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			// The callback gets the handler and REQUEST_NET_DATA, and handleMessage acts only on
			// that code, so both must stay the same value.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_TEST_MONEY_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_NET_DATA));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Its only job is to tell this reply apart from other messages sent to the same handler.
	 */
	private static final int REQUEST_NET_DATA = 23;// 获取测试数据
	/**
	 * The handler is built while the activity is constructed, so it is bound to that thread's
	 * looper, and resultHandle and showView run where the views may be touched.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_NET_DATA:
					// A null reply is kept as null and makes resultHandle return at once.
					resulthandler = (Map) msg.obj;
					if (resulthandler != null) {
						LogUtil.i(TAG, "测试数据：" + resulthandler.toString());
					}
					resultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@SuppressWarnings("unchecked")
	private void resultHandle() {
		// With no reply, the fields keep their defaults and the text views are not filled.
		if (resulthandler == null || "".equals(resulthandler)) {
			return;
		}
		// The code must be the String "200": an Integer 200 would not be equal, and any other code
		// leaves the views untouched.
		if ("200".equals(resulthandler.get("code"))) {
			Map<String, Object> map = (Map<String, Object>) resulthandler.get("data");
			// Each value goes through StringUtils.toInt and back into decimal text. A reply
			// without a "data" map throws here, and the catch in handleMessage handles it.
			String gnj1 = "" + StringUtils.toInt(map.get("gaoMoney"));
			String djs1 = "" + StringUtils.toInt(map.get("nengMoney"));
			String kqkd1 = "" + StringUtils.toInt(map.get("kuaiMoney"));
			String sjj1 = "" + StringUtils.toInt(map.get("qiMoney"));
			String zzhz1 = "" + StringUtils.toInt(map.get("zanMoney"));
			// 人数
			String gnjNum1 = "" + StringUtils.toInt(map.get("gaoNum"));
			String djsNum1 = "" + StringUtils.toInt(map.get("nengNum"));
			String kqkdNum1 = "" + StringUtils.toInt(map.get("kuaiNum"));
			String sjjNum1 = "" + StringUtils.toInt(map.get("qiNum"));
			String zzhzNum1 = "" + StringUtils.toInt(map.get("zanNum"));
			// The server value replaces the default only when its text is not empty, and the same
			// rule is used for all ten values.
			gnj = StringUtils.isNotEmpty(gnj1) ? gnj1 : gnj;
			djs = StringUtils.isNotEmpty(djs1) ? djs1 : djs;
			kqkd = StringUtils.isNotEmpty(kqkd1) ? kqkd1 : kqkd;
			sjj = StringUtils.isNotEmpty(sjj1) ? sjj1 : sjj;
			zzhz = StringUtils.isNotEmpty(zzhz1) ? zzhz1 : zzhz;
			gnjNum = StringUtils.isNotEmpty(gnjNum1) ? gnjNum1 : gnjNum;
			djsNum = StringUtils.isNotEmpty(djsNum1) ? djsNum1 : djsNum;
			kqkdNum = StringUtils.isNotEmpty(kqkdNum1) ? kqkdNum1 : kqkdNum;
			sjjNum = StringUtils.isNotEmpty(sjjNum1) ? sjjNum1 : sjjNum;
			zzhzNum = StringUtils.isNotEmpty(zzhzNum1) ? zzhzNum1 : zzhzNum;
			showView();
		}
	}

	/** UI赋值 **/
	private void showView() {
		// Each line is built as grey label, orange count, grey label, orange amount and grey unit.
		// With the defaults, the first reads 已超过1000个能力团获得5276901元支持.
		tv_gnj.setText(Html.fromHtml("<font color='#666666'>已超过</font>" + "<font color='#FE6621'>" + gnjNum + "</font>"
				+ "<font color='#666666'>个能力团获得</font>" + "<font color='#FE6621'>" + gnj + "</font>"
				+ "<font color='#666666'>元支持"));
		tv_djs.setText(Html.fromHtml("<font color='#666666'>已举办超过</font>" + "<font color='#FE6621'>" + djsNum + "</font>"
				+ "<font color='#666666'>次大赛共计奖金</font>" + "<font color='#FE6621'>" + djs + "</font>"
				+ "<font color='#666666'>元"));
		tv_kqkd.setText(Html.fromHtml("<font color='#666666'>已抢答超过</font>" + "<font color='#FE6621'>" + kqkdNum + "</font>"
				+ "<font color='#666666'>个题目共计奖金</font>" + "<font color='#FE6621'>" + kqkd + "</font>"
				+ "<font color='#666666'>元"));
		tv_sjj.setText(Html.fromHtml("<font color='#666666'>已拥有超过</font>" + "<font color='#FE6621'>" + sjjNum
				+ "</font>" + "<font color='#666666'>个企业共计奖金</font>" + "<font color='#FE6621'>" + sjj + "</font>"
				+ "<font color='#666666'>元"));
		tv_zzhz.setText(Html.fromHtml("<font color='#666666'>已支持超过</font>" + "<font color='#FE6621'>" + zzhzNum
				+ "</font>" + "<font color='#666666'>个社团共计奖金</font>" + "<font color='#FE6621'>" + zzhz + "</font>"
				+ "<font color='#666666'>元"));
	}
}
