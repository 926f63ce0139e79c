/*
 * Shows a pull-to-refresh list of sign records for one activity, loaded from a remote endpoint 20
 * rows per page. setData reads the activity id from the launching intent, binds an adapter over
 * the shared signs list and starts the first load. Pull gestures reset or advance pageNo before
 * calling loadData. The HTTP callback is given the handler and a message code; the handler casts
 * msg.obj to a map and passes it to activitysResultHandle, which appends rows, rolls pageNo back
 * on failure and recomputes isMore from the list size against the server total.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Sign;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SignListViewAdapter;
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
 * 签到列表
 */
public class SignListActivity extends BaseBackActivity {

	private static final String TAG = "SignListActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.fl_loading_data)
	private View flLoading;

	@ViewInject(R.id.lv_enroll_list)
	private PullToRefreshListView pullList;

	private ListViewEmptyUtils listViewEmptyUtils;

	private ListView lvSign; // 签到list

	private SignListViewAdapter signAdapter;// 签到adapter

	private String activityid;

	/**
	 * One-based page of the latest request; it is incremented before a load-more and decremented
	 * again if that request fails.
	 */
	private int pageNo = 1;

	/**
	 * True only while the accumulated list holds fewer rows than total; pull-up loading is gated
	 * on it.
	 */
	private boolean isMore = false;
	private int total;

	/* 数据集合 */
	private Map<String, Object> signResult;
	private List<Sign> signs;

	/**
	 * 更新UI
	 */
	public static final int REQUEST_SIGN_LIST_RESULT_HANDLE = 11;

	/**
	 * Message 104 only ends the refresh animation; it is sent when there is nothing more to load,
	 * so the pull-up indicator does not stay open.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SIGN_LIST_RESULT_HANDLE:
					// A null result is kept and treated by activitysResultHandle as a network
					// failure.
					signResult = (Map<String, Object>) msg.obj;
					if (signResult != null) {
						LogUtil.i(TAG, signResult.toString());
					}
					activitysResultHandle();
					break;
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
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
			setContentView(R.layout.activity_sign_listview);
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

			tvTitle.setText(R.string.sign_list_title);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			lvSign = pullList.getRefreshableView();

			// The id arrives under "courseid" inside the "initValues" bundle; if it is absent,
			// activityid stays null.
			Bundle extras = getIntent().getBundleExtra("initValues");
			if (extras != null && extras.containsKey("courseid")) {
				activityid = (String) extras.get("courseid");
			}

			signs = new ArrayList<Sign>();
			signAdapter = new SignListViewAdapter(context, signs);
			lvSign.setAdapter(signAdapter);

			pageNo = 1;
			loadData();
			// The loading overlay is hidden again when the result is handled.
			flLoading.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {

			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Resetting to page 1 makes the result handler clear the old rows before
						// adding the fresh ones.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// Without this check an extra page would be requested; the else branch
						// still has to finish the refresh through the handler.
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
	    HttpUtils http = new HttpUtils();
	    // Responses are cached for 5 seconds (1000*5 ms), so an identical page request within that
	    // window may be served from the cache.
	    http.configCurrentHttpCacheExpiry(1000*5);
	    RequestParams params = RequestUtils.getRequestParams();
	    params.addQueryStringParameter("actid", activityid);
	    params.addQueryStringParameter("type", "1");
	    params.addQueryStringParameter("pageNo", ""+pageNo);
	    params.addQueryStringParameter("pageRows", "20");
	    http.send(HttpRequest.HttpMethod.GET, "http://trainapi.example/acts/findSignuprecordList.do", params, new MyHttpRequestCallBack(handler, REQUEST_SIGN_LIST_RESULT_HANDLE));
	}

	/**
	 * 签到列表
	 */
	private void activitysResultHandle() {
		try {
			pullList.onRefreshComplete();
			flLoading.setVisibility(View.GONE);
			if (signResult == null || "".equals(signResult)) {
				// Rolling back lets the next pull-up request the same page again instead of
				// skipping it.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				return;
			}
			if ("1".equals(signResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) signResult.get("data");
				// A page-1 result replaces the list, while later pages append to it.
				if (pageNo == 1 && signs != null && signs.size() > 0) {
					signs.clear();
				}
				// A total of 0 swaps the empty view to the no-data image; any rows still go
				// through the loop below.
				total = StringUtils.toInt(data.get("Total"));
				if (total == 0) {
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < dataList.size(); i++) {
					Map<String, Object> entity = dataList.get(i);
					Sign sign = new Sign();
					sign.setUcode(StringUtils.toString(entity.get("ucode")));
					sign.setUserIcon(StringUtils.toString(entity.get("uicon")));
					sign.setNickName(StringUtils.toString(entity.get("nickname")));
					sign.setSix(StringUtils.toString(entity.get("sex")));
					sign.setSignDate(StringUtils.toString(entity.get("createtime")));
					sign.setSignNum(StringUtils.toString(entity.get("signnum")));
					sign.setClassifyName(StringUtils.toString(entity.get("classname")));
					sign.setClassifyPrice(StringUtils.toString(entity.get("price")));
					sign.setIsVip(StringUtils.toString(entity.get("isVip")));
					sign.setClassifyVipPrice(StringUtils.toString(entity.get("vipprice")));
					sign.setVipId(StringUtils.toString(entity.get("privilegeid")));
					signs.add(sign);
				}
				LogUtil.i(TAG, "当前页数据条数：" + signs.size());
				// Example: with total 45, after page 2 the list holds 40 rows, so isMore is true;
				// after page 3 it holds 45, so isMore is false.
				isMore = signs.size() >= total ? false : true;
				signAdapter.updateData(signs);
			} else if (pageNo > 1) {
				pageNo--;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
