/*
 * Lists daily reports as MenberInfo rows in a paged pull-to-refresh list, filtered by a coupon id
 * or by the current user depending on the frompage extra, with an optional date filter. setData
 * reads the initValues bundle, sets the title and the date button, builds the adapter and loads
 * page 1. addListeners then attaches the back, item, date and refresh handlers. loadData sends a
 * GET whose MyHttpRequestCallBack posts the parsed map to the handler; the handler stores it in
 * riBaoResult and calls riBaoResultHandle to rebuild or extend riBaoList. Every request reads
 * frompage, couponsid, dateSelect and pageNo.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RiBaoCheckListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.TimePopupWindow2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class RiBaoCheckListActivity extends BaseBackActivity {
	private static final String TAG = "RiBaoCheckListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.lv_ribao_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lv_ribao_list;
	private ListViewEmptyUtils listViewEmptyUtils;
	private List<MenberInfo> riBaoList;
	private RiBaoCheckListAdapter riBaoCheckListAdapter;
	private Map<String, Object> riBaoResult;
	/**
	 * Serves both as the loadData flag and as the handler case for list results.
	 */
	private static final int REQUEST_RIBAO_LIST_RESULT_HANDLE = 1;
	// 分页
	private int pageNo = 1;
	/**
	 * True while fewer reports are loaded than the server total; pull-up loads another page only
	 * when this is set.
	 */
	private boolean isMore = false;
	/**
	 * "1" filters requests by couponsid and "2" by the user's ucode, and each value selects its
	 * own title; any other value sends neither filter and keeps the layout's title.
	 */
	private String frompage;
	private String couponsid;
	/**
	 * Date in yyyy-MM-dd form that is sent as createtime once it is set.
	 */
	private String dateSelect;
	private TimePopupWindow2 dateWindow;
	/**
	 * Handler消息接收
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_RIBAO_LIST_RESULT_HANDLE:
					riBaoResult = (Map<String, Object>) msg.obj;
					if (riBaoResult != null) {
						LogUtil.i(TAG, "日志列表：" + riBaoResult.toString());
					}
					riBaoResultHandle();
					break;
				// 104 only ends the refresh spinner.
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * JELLY_BEAN is required because setData calls View.setBackground, which was added in API 16.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ri_bao_check_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Both keys are optional; a missing bundle or key leaves frompage or couponsid null,
			// and a null frompage matches neither branch below.
			if(bundle !=null){
				if(bundle.containsKey("frompage"))
				frompage = bundle.getString("frompage");
				if (bundle.containsKey("couponsid"))
				couponsid = bundle.getString("couponsid");
			}
			if ("1".equals(frompage)) {
				tv_title.setText("查看日报");
			} else if ("2".equals(frompage)) {
				tv_title.setText("我发出的日报");
			}
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackground(null);
			btn_right.setText("选择日期");
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			lv_ribao_list = pullToRefreshListView.getRefreshableView();
			riBaoList = new ArrayList<MenberInfo>();
			riBaoCheckListAdapter = new RiBaoCheckListAdapter(context, riBaoList);
			lv_ribao_list.setAdapter(riBaoCheckListAdapter);
			// Paging starts at 1, so the first result replaces the list rather than appending to
			// it.
			pageNo = 1;
			loadData(REQUEST_RIBAO_LIST_RESULT_HANDLE);
			pullToRefreshListView.setRefreshing(false);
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
					RiBaoCheckListActivity.this.finish();
				}
			});
			riBaoCheckListAdapter.setOnItemClickListener(new RiBaoCheckListAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(int position, MenberInfo menberInfo) {
					Bundle bundle = new Bundle();
					// Passes the whole MenberInfo object rather than an id to the detail screen.
					bundle.putSerializable("menberInfo", menberInfo);
					enterPage(RiBaoDetailActivity.class, bundle);
				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// The picker is seeded with today's date each time, not with the previous
						// choice.
						SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
						dateSelect = df.format(new Date());
						// This unattached TextView carries the result: the picker receives it, and
						// onDismiss reads the chosen date back from its text.
						final TextView textView = new TextView(context);
						dateWindow = new TimePopupWindow2(RiBaoCheckListActivity.this, textView,dateSelect, 1);
						dateWindow.showAtLocation((View) findViewById(R.id.ll_ri_bao_reward_activity), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
						dateWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
							@Override
							public void onDismiss() {
								// Parsing and reformatting normalizes the text to yyyy-MM-dd; if
								// parsing fails, the raw text is kept as dateSelect.
								dateSelect = textView.getText().toString();
								SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
								Date dateStart = null;
								try {
									dateStart = df2.parse(dateSelect);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if (dateStart != null) {
									dateSelect = df2.format(dateStart);
								}
								// Any newly chosen date restarts paging at page 1, so the list is
								// replaced rather than appended.
								pageNo = 1;
								loadData(REQUEST_RIBAO_LIST_RESULT_HANDLE);
							}
						});
					}
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(REQUEST_RIBAO_LIST_RESULT_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Example with total 30 and 20 rows per page: after page 1 there are 20
						// rows and isMore is true, so page 2 is requested; after page 2 there are
						// 30, and later pull-ups only show the no-more message.
						if (RiBaoCheckListActivity.this.isMore) {
							pageNo++;
							loadData(REQUEST_RIBAO_LIST_RESULT_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request will answer here, so the spinner has to be stopped
							// explicitly.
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
	 * 加载日志列表数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets the xUtils cache expiry for this GET to 1000 ms, so an identical request within
		// that window may be served from the cache.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		// Only REQUEST_RIBAO_LIST_RESULT_HANDLE builds a request; any other flag sends nothing.
		switch (flag) {
		case REQUEST_RIBAO_LIST_RESULT_HANDLE:
			// At most one of couponsid and ucode is sent, chosen by frompage.
			if ("1".equals(frompage)) {
				params.addQueryStringParameter("couponsid", couponsid);
			} else if ("2".equals(frompage)) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			if (StringUtils.isNotEmpty(dateSelect)) {
				params.addQueryStringParameter("createtime", dateSelect);
			}
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			// The flag given to the callback comes back as the message what that the handler
			// switches on.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COMPANYS_AND_MY_RIBAO_URL, params, new MyHttpRequestCallBack(handler,REQUEST_RIBAO_LIST_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}
	/**
	 * 日志列表数据处理
	 */
	protected void riBaoResultHandle() {
		try {
			// Sent first so the spinner stops on every outcome.
			handler.sendEmptyMessage(104);
			if (riBaoResult != null && !"".equals(riBaoResult)) {
				// Success here is code "200", and the list lives under data.paperList with its
				// count in data.total.
				if ("200".equals(riBaoResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) riBaoResult.get("data");
					if (pageNo == 1) {
						if (riBaoList != null && riBaoList.size() > 0) {
							riBaoList.clear();
						}
					}
					int total = StringUtils.toInt(data.get("total"));
					// A zero total only sets the empty view; the paperList loop still runs.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("暂时还没有数据哦！",R.drawable.no_data);
					}
					List list = (List) data.get("paperList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> obj = (Map<String, Object>) list.get(i);
						MenberInfo menberInfo = new MenberInfo();
						menberInfo.setIcon(StringUtils.toString(obj.get("icon")));
						menberInfo.setUpdatetime(StringUtils.toString(obj.get("updatetime")));
						// Numeric ids pass through StringUtils.toInt and are stored as integer
						// text instead of the raw value.
						menberInfo.setClubsid(""+StringUtils.toInt(obj.get("clubsid")));
						menberInfo.setUserid(""+StringUtils.toInt(obj.get("userid")));
						menberInfo.setSicon(StringUtils.toString(obj.get("sicon")));
						menberInfo.setMemNum(""+StringUtils.toInt(obj.get("memNum")));
						menberInfo.setContent(StringUtils.toString(obj.get("content")));
						menberInfo.setCreatetime(StringUtils.toString(obj.get("createtime")));
						menberInfo.setUser_name(StringUtils.toString(obj.get("user_name")));
						menberInfo.setClub_icon(StringUtils.toString(obj.get("club_icon")));
						menberInfo.setUser_icon(StringUtils.toString(obj.get("user_icon")));
						menberInfo.setClub_name(StringUtils.toString(obj.get("club_name")));
						menberInfo.setName(StringUtils.toString(obj.get("name")));
						menberInfo.setCouponsid(""+StringUtils.toInt(obj.get("couponsid")));
						menberInfo.setUcode(StringUtils.toString(obj.get("ucode")));
						menberInfo.setVideo(StringUtils.toString(obj.get("video")));
						menberInfo.setVideoicon(StringUtils.toString(obj.get("videoicon")));
						riBaoList.add(menberInfo);
					}
					LogUtil.i(TAG, "查看考勤列表数据条数：" + riBaoList.size());
					// Rows accumulate across pages, so the running size is compared with total; 20
					// of 30 keeps isMore true, and 30 of 30 clears it.
					isMore = riBaoList.size() >= total ? false : true;
					riBaoCheckListAdapter.updateData(riBaoList);
				} else {
					// Undoes the pull-up increment so the same page is retried; a failed page 2
					// sets pageNo back to 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载日报列表失败");
				}
			} else {
				// A null result arrives here, with the same page rollback as a server error but
				// showing the no-network image.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so that a late response cannot touch the views after destruction.
		handler.removeCallbacksAndMessages(null);
	}
}
