/*
 * Lists the classes of one course so each can be added to a VIP as normal or with a star price.
 * setData reads the course, vipId, clubId and end date from the bundle, binds the adapter to
 * classifyList and GETs every class of the course in one page. listResultHandle then rebuilds
 * classifyList together with the parallel classifyIds. When a row's OK button fires, the listener
 * reads that row's state and price, refuses a star choice with no price, and POSTs one VIP class
 * setting. saveResultHandle clears the saving flag and, on success, returns RESULT_OK and closes.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Classify;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.VipClassifyListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 把一门课程的类别配置进VIP: VIP课程编辑页(AddVipCourseListActivity)点一门课程打开(请求码 4097).
 * initValues: "course" 课程, "vipId", "clubId", "endData"(VIP到期时间). 列出课程的类别(与类别列表页
 * ClassifyListActivity 同一个地址 courses/findCourseClassList.do); 每个还没进VIP的类别可选"普通"或"星级人",
 * 星级人要填VIP价格, 点"确定"保存这一类别的VIP设置, 成功后 RESULT_OK 返回, 课程页重载.
 * RequestConstant 没有保存的地址, 按 .do 写法记在 vipclass 模块: vipclass/addVipClass.do.
 */
public class AddVipClassifyListActivity extends BaseBackActivity {
	private static final String TAG = "AddVipClassifyListActivity";
	private static final String REQUEST_CLASSIFY_LIST_URL = RequestConstant.baseUrl + "courses/findCourseClassList.do";
	private static final String REQUEST_ADD_VIP_CLASS_URL = RequestConstant.baseUrl + "vipclass/addVipClass.do";
	/**
	 * Reply codes for the list request and the save request, routed by the handler's switch.
	 */
	private static final int REQUEST_CLASSIFY_LIST_HANDLE = 1;
	private static final int REQUEST_ADD_VIP_CLASS_HANDLE = 2;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.lv_vip_classify_list)
	private PullToRefreshListView pullList;

	private ListViewEmptyUtils listViewEmptyUtils;
	private VipClassifyListViewAdapter adapter;
	/**
	 * The adapter was built on this list and is given it again after every reload.
	 */
	private List<Classify> classifyList = new ArrayList<Classify>();
	/** 与 classifyList 同序的类别id */
	private List<String> classifyIds = new ArrayList<String>();
	private Course course;
	private String vipId;
	private String clubId;
	private String endData;
	/**
	 * Blocks a second save while one is in flight. It is set only after the price check passes and
	 * cleared by saveResultHandle on any reply.
	 */
	private boolean saving = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_add_vip_classify_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			course = (Course) bundle.getSerializable("course");
			vipId = bundle.getString("vipId");
			clubId = bundle.getString("clubId");
			endData = bundle.getString("endData");
		}
		tvTitle.setText(course != null ? course.getTitle() : "选择VIP类别");
		ListView lvClassify = pullList.getRefreshableView();
		// Pull-to-refresh is off. The list loads once in setData, and onRefreshComplete in
		// listResultHandle only resets the widget.
		pullList.setMode(PullToRefreshBase.Mode.DISABLED);
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		adapter = new VipClassifyListViewAdapter(context, classifyList);
		lvClassify.setAdapter(adapter);
		// Without a course nothing is requested and the list stays empty.
		if (course != null) {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("courseid", course.getId());
			// Page 1 with 10000 rows asks for all classes in one reply, since this list has no
			// paging.
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "10000");
			http.send(HttpRequest.HttpMethod.GET, REQUEST_CLASSIFY_LIST_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_CLASSIFY_LIST_HANDLE));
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
		adapter.setOnBtnOkClickListener(new VipClassifyListViewAdapter.OnBtnOkClickListener() {
			@Override
			public void OnBtnOkClick(int i, String price) {
				// Index i picks both the Classify from the adapter and its id from classifyIds, so
				// the adapter's order must match classifyList.
				Classify classify = adapter.getItem(i);
				// State "1" is normal; any other state (the list sets "2") is star. For example,
				// state "2" with price "30" sends isvip 1 and vipprice 30, while state "1" sends
				// isvip 0 and no price.
				boolean isVip = !"1".equals(classify.getVipState());
				if (isVip && StringUtils.isEmpty(price)) {
					Tools.showInfo(context, "请输入VIP价格");
					return;
				}
				// Checked after the price check, so the missing-price prompt still appears while a
				// save is pending.
				if (saving) {
					return;
				}
				saving = true;
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(100);
				RequestParams params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("privilegeid", vipId);
				params.addBodyParameter("clubsid", clubId);
				params.addBodyParameter("courseid", course.getId());
				params.addBodyParameter("classid", classifyIds.get(i));
				params.addBodyParameter("isvip", isVip ? "1" : "0");
				if (isVip) {
					params.addBodyParameter("vipprice", price);
				}
				// Every class setting carries the VIP end date handed in by the course page.
				params.addBodyParameter("endtime", endData);
				http.send(HttpRequest.HttpMethod.POST, REQUEST_ADD_VIP_CLASS_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADD_VIP_CLASS_HANDLE));
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void listResultHandle(Map<String, Object> result) {
		pullList.onRefreshComplete();
		if (result == null) {
			listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
		} else if ("1".equals(result.get("code"))) {
			// Both lists are cleared together before the refill so their indexes stay aligned.
			classifyList.clear();
			classifyIds.clear();
			Map<String, Object> data = (Map<String, Object>) result.get("data");
			List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
			for (int i = 0; i < rows.size(); i++) {
				Map<String, Object> row = rows.get(i);
				Classify classify = new Classify();
				classify.setName(StringUtils.toString(row.get("name")));
				classify.setPrice(StringUtils.toString(row.get("price")));
				classify.setVipId(StringUtils.toString(row.get("privilegeid")));
				classify.setVipprice(StringUtils.toString(row.get("vipprice")));
				classify.setEndtime(StringUtils.toString(row.get("endtime")));
				// 已是星级人价格的类别选中"星级人", 其余先选"普通"
				classify.setVipState("1".equals(StringUtils.toString(row.get("isvip"))) ? "2" : "1");
				classifyList.add(classify);
				classifyIds.add(StringUtils.toString(row.get("id")));
			}
			// No classes shows the empty-list message; a failed request shows the no-network
			// image; a code other than "1" leaves the list unchanged.
			if (classifyList.size() == 0) {
				listViewEmptyUtils.setEmptyTextAndImage("这门课程还没有类别", R.drawable.no_data);
			}
			adapter.updateData(classifyList);
		}
	}

	private void saveResultHandle(Map<String, Object> result) {
		// Reset first so the user can retry after a network or server failure.
		saving = false;
		if (result == null) {
			Tools.showInfo(context, R.string.network_not_work);
		} else if ("1".equals(result.get("code"))) {
			Tools.showInfo(context, "设置成功");
			// RESULT_OK tells the course page to reload.
			setResult(RESULT_OK);
			finish();
		} else {
			Tools.showInfo(context, "设置失败");
		}
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				// Every reply is logged before it is dispatched.
				if (msg.obj != null) {
					LogUtil.i(TAG, msg.obj.toString());
				}
				switch (msg.what) {
				case REQUEST_CLASSIFY_LIST_HANDLE:
					listResultHandle((Map<String, Object>) msg.obj);
					break;
				case REQUEST_ADD_VIP_CLASS_HANDLE:
					saveResultHandle((Map<String, Object>) msg.obj);
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
}
