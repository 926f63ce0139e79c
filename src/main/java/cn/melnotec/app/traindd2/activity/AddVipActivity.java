/*
 * Lets a club manager create a new VIP or edit an existing one. setData reads the club and an
 * optional vipId from the launching bundle. An empty vipId means create mode and hides the course
 * button; a vipId starts a GET whose reply fills the four fields. The save button checks the
 * inputs and POSTs them to the add or update address, chosen by the same vipId test.
 * saveResultHandle then sends the change broadcast, opens the course editor when an id is known,
 * and closes this page. Every reply comes back through the handler, keyed by the two request
 * constants; message 101 only shows the loading dialog.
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
import cn.melnotec.app.entiy.Club;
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

import java.util.List;
import java.util.Map;

/**
 * 新增/编辑俱乐部VIP: 俱乐部VIP管理列表(VipListManagerActivity)的"新增VIP"和点一行(管理者)打开.
 * initValues: "clubInfo" 俱乐部, 编辑时另有 "vipId". 编辑时先载入这个VIP(vip/getVip.do, 与VIP详情页同样读 Rows).
 * 名称、价格、到期时间都要填; 保存后发广播 cn.melnotec.traindd.add.vip 让列表重载, 再打开这个VIP的课程编辑页
 * AddVipCourseListActivity("vipId", "clubId", "endData"). 编辑时也可直接去编辑课程.
 * RequestConstant 没有新增/修改VIP的地址, 按 vip 模块的 .do 写法取名: vip/addVip.do, vip/updateVip.do.
 */
public class AddVipActivity extends BaseBackActivity {
	private static final String TAG = "AddVipActivity";
	private static final String REQUEST_ADD_VIP_URL = RequestConstant.baseUrl + "vip/addVip.do";
	private static final String REQUEST_UPDATE_VIP_URL = RequestConstant.baseUrl + "vip/updateVip.do";
	/**
	 * MyHttpRequestCallBack posts these codes back to the handler. They must differ from each
	 * other and from 101, which the handler keeps for showing the loading dialog.
	 */
	private static final int REQUEST_VIP_DETAIL_HANDLE = 1;
	private static final int REQUEST_SAVE_VIP_HANDLE = 2;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnSave;
	@ViewInject(R.id.et_vip_name)
	private EditText etName;
	@ViewInject(R.id.et_vip_price)
	private EditText etPrice;
	@ViewInject(R.id.et_vip_endtime)
	private EditText etEndtime;
	@ViewInject(R.id.et_vip_describe)
	private EditText etDescribe;
	@ViewInject(R.id.btn_vip_course)
	private Button btnCourse;

	/**
	 * Set only from the launching bundle's "clubInfo". Both the save request and enterCourseList
	 * read its club id.
	 */
	private Club info;
	/**
	 * Empty in create mode until a successful save returns an id. Its emptiness picks the title,
	 * whether the course button shows, the request address, and whether an "id" parameter is sent.
	 */
	private String vipId;
	/**
	 * Shown by message 101 and dismissed when either reply arrives.
	 */
	private DialogLoad progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_add_vip);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		progressDialog = new DialogLoad(context);
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("clubInfo")) {
				info = (Club) bundle.getSerializable("clubInfo");
			}
			if (bundle.containsKey("vipId")) {
				vipId = bundle.getString("vipId");
			}
		}
		// Create mode. The course button stays hidden because enterCourseList needs a vipId to
		// pass on.
		if (StringUtils.isEmpty(vipId)) {
			tvTitle.setText("新增VIP");
			btnCourse.setVisibility(View.GONE);
		} else {
			tvTitle.setText("编辑VIP");
			// The dialog is shown before the request goes out. The REQUEST_VIP_DETAIL_HANDLE
			// branch dismisses it whatever the outcome.
			handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			// The VIP's id travels under the name privilegeid here, while the save request sends
			// it as "id".
			params.addQueryStringParameter("privilegeid", vipId);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_DETAIL_URL2, params,
					new MyHttpRequestCallBack(handler, REQUEST_VIP_DETAIL_HANDLE));
		}
	}

	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Name, price and end time are trimmed before the emptiness checks, so input of
				// only spaces is rejected. The description is sent untrimmed and may be empty.
				String name = etName.getText().toString().trim();
				String price = etPrice.getText().toString().trim();
				String endtime = etEndtime.getText().toString().trim();
				// Checks run in field order and only the first failure is shown. For example, with
				// the name filled and both price and end time blank, the user sees only the price
				// prompt.
				if (StringUtils.isEmpty(name)) {
					Tools.showInfo(context, "请输入VIP名称");
				} else if (StringUtils.isEmpty(price)) {
					Tools.showInfo(context, "请输入价格");
				} else if (StringUtils.isEmpty(endtime)) {
					Tools.showInfo(context, "请输入到期时间");
				} else if (containsEmoji(name) || containsEmoji(etDescribe.getText().toString())) {
					Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
				} else {
					handler.sendEmptyMessage(101);
					HttpUtils http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(100);
					RequestParams params = RequestUtils.getRequestParams();
					params.addBodyParameter("ucode", biz.getUcode());
					// The id is added only in edit mode, so the update address knows which VIP to
					// change.
					if (!StringUtils.isEmpty(vipId)) {
						params.addBodyParameter("id", vipId);
					}
					params.addBodyParameter("clubsid", info.getClubId());
					params.addBodyParameter("name", name);
					params.addBodyParameter("price", price);
					params.addBodyParameter("endtime", endtime);
					params.addBodyParameter("explaindesc", etDescribe.getText().toString());
					// The same vipId test as in setData picks the address. The reply arrives as
					// REQUEST_SAVE_VIP_HANDLE.
					http.send(HttpRequest.HttpMethod.POST,
							StringUtils.isEmpty(vipId) ? REQUEST_ADD_VIP_URL : REQUEST_UPDATE_VIP_URL, params,
							new MyHttpRequestCallBack(handler, REQUEST_SAVE_VIP_HANDLE));
				}
			}
		});
		btnCourse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				enterCourseList();
			}
		});
	}

	/** 这个VIP的课程编辑页 */
	private void enterCourseList() {
		Bundle bundle = new Bundle();
		bundle.putString("vipId", vipId);
		bundle.putString("clubId", info.getClubId());
		// The end time is taken from the field as currently typed, so after an edit the course
		// page gets the new value rather than the loaded one.
		bundle.putString("endData", etEndtime.getText().toString().trim());
		enterPage(AddVipCourseListActivity.class, bundle);
	}

	@SuppressWarnings("unchecked")
	private void detailResultHandle(Map<String, Object> result) {
		// A null map means the request itself failed. A reply whose code is not "1" means the
		// server turned it down.
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
		} else if ("1".equals(result.get("code"))) {
			// Only the first row is used. An empty or missing Rows list leaves the fields blank
			// and shows no message.
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
			if (rows != null && rows.size() > 0) {
				Map<String, Object> vip = rows.get(0);
				etName.setText(StringUtils.toString(vip.get("name")));
				etPrice.setText(StringUtils.toString(vip.get("price")));
				etEndtime.setText(StringUtils.toString(vip.get("endtime")));
				etDescribe.setText(StringUtils.toString(vip.get("explaindesc")));
			}
		} else {
			Tools.showInfo(context, R.string.load_activity_detail_failed);
		}
	}

	@SuppressWarnings("unchecked")
	private void saveResultHandle(Map<String, Object> result) {
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
		} else if ("1".equals(result.get("code"))) {
			Tools.showInfo(context, "保存成功");
			// In create mode the new id is read from data.id when data is a map. Otherwise vipId
			// stays empty and the course editor is skipped.
			if (StringUtils.isEmpty(vipId) && result.get("data") instanceof Map) {
				vipId = StringUtils.toString(((Map<String, Object>) result.get("data")).get("id"));
			}
			// The broadcast goes out before the page closes, so the VIP list reloads whether or
			// not the course editor opens.
			sendBroadcast(new Intent("cn.melnotec.traindd.add.vip"));
			if (!StringUtils.isEmpty(vipId)) {
				enterCourseList();
			}
			// finish runs after enterCourseList, so leaving the course editor returns to the list
			// instead of this form.
			finish();
		} else {
			Tools.showInfo(context, "保存失败");
		}
	}

	/**
	 * The catch keeps a bad cast or a missing key in a reply from crashing the page.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 101 only shows the dialog. No message hides it, so each reply branch dismisses
				// it itself.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case REQUEST_VIP_DETAIL_HANDLE:
					progressDialog.dismiss();
					if (msg.obj != null) {
						LogUtil.i(TAG, "VIP详情：" + msg.obj);
					}
					detailResultHandle((Map<String, Object>) msg.obj);
					break;
				case REQUEST_SAVE_VIP_HANDLE:
					progressDialog.dismiss();
					if (msg.obj != null) {
						LogUtil.i(TAG, "保存VIP：" + msg.obj);
					}
					saveResultHandle((Map<String, Object>) msg.obj);
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
