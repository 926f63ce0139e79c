/*
 * Shows a paged, pull-to-refresh list of honors for the club whose clubsid comes in the intent's
 * "initValues" bundle. setData builds the loading dialog, adapter and empty list and fetches page
 * 1; the pull listeners reset or advance pageNo. loadData shows the dialog through message 101
 * before sending a GET. The handler passes the response to honorResultHandle, which dismisses the
 * dialog (102), ends the pull indicator (104), converts rows to Honors, fills dataHonor and
 * recomputes isMore from the server's Total. Tapping a row opens HonorDetailActivity with that
 * Honors object.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubDetailHonorAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 俱乐部详情荣誉列表
 */
public class ClubDetailHonorActivity extends BaseBackActivity {

	private static final String TAG = "ClubDetailHonorActivity";
	private ListView lvClubHonorList;
	/**
	 * Sent as-is as the clubsid query parameter; it stays null if the bundle lacks the key, and
	 * the request is still sent.
	 */
	private String clubsid;
	/**
	 * Starts at 0, and setData sets it to 1 before the first request.
	 */
	private int pageNo;
	private int total;
	private boolean isMore;
	private List<Honors> dataHonor;
	private ClubDetailHonorAdapter clubDetailHonorAdapter;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_club_detail_honor_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListViewEmptyUtils listViewEmptyUtils;
	private Map<String, Object> honorResult;
	/**
	 * Loading dialog that message 101 shows and message 102 dismisses.
	 */
	private DialogLoad progressDialog;
	/** 获取荣誉信息列表接口方法标识 */
	private static final int REQUEST_CLUB_DETAIL_HONOR_HANDLEA = 0X1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_detail_honor);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 刷新页面并填充业务数据
	 */
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
			}
			setSwipeBackEnable(false);
			progressDialog = new DialogLoad(context);
			tv_title.setText(R.string.ClubDetailHonorActivity);
			lvClubHonorList = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			dataHonor = new ArrayList<Honors>();
			clubDetailHonorAdapter = new ClubDetailHonorAdapter(context, dataHonor);
			lvClubHonorList.setAdapter(clubDetailHonorAdapter);
			pullToRefreshListView.setRefreshing(false);
			// pageNo must be 1 before the first load so that the handler treats the result as a
			// fresh list.
			pageNo = 1;
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * 功能描述：添加页面事件监听
	 * 
	 * @return void
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					// 下拉加载
					try {
						// Page 1 makes honorResultHandle clear dataHonor before adding rows.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// 上拉
					try {
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so 104 is posted directly to close the pull
							// indicator.
							handler.sendEmptyMessage(104);
						}

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			lvClubHonorList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					// Indexes dataHonor directly with the click position and passes the whole
					// Honors object under the key "honors".
					bundle.putSerializable("honors", (Serializable) dataHonor.get(position));
					enterPage(HonorDetailActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * 加载荣誉信息列表
	 */
	private void loadData() {
		// Queued through the handler, so the dialog appears after the current message is handled,
		// and it is shown only if it is not already showing.
		handler.sendEmptyMessage(101);
		// 实例化http协议发送类对象
		HttpUtils http = new HttpUtils();
		// 需要传递的参数
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("clubsid", clubsid);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Asks for 20 rows per page.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findHonoraryList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_CLUB_DETAIL_HONOR_HANDLEA));
	}

	@SuppressWarnings("deprecation")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CLUB_DETAIL_HONOR_HANDLEA:
					honorResult = (Map<String, Object>) msg.obj;
					if (honorResult != null) {
						LogUtil.i(TAG, "couponShareResult--------" + honorResult.toString());
					}
					honorResultHandle();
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
	 * 
	 * 功能描述：荣誉信息列表数据处理方法
	 * 
	 * @return void
	 */
	@SuppressWarnings("unchecked")
	protected void honorResultHandle() {
		try {
			// Both messages are queued before parsing, so the dialog and indicator close whatever
			// the outcome, even if parsing below throws.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (honorResult != null && !"".equals(honorResult)) {
				if ("1".equals(honorResult.get("code"))) {
					Map<String, Object> datas = (Map<String, Object>) honorResult.get("data");
					if (pageNo == 1) {
						if (dataHonor != null && dataHonor.size() > 0) {
							dataHonor.clear();
						}
					}
					total = StringUtils.toInt(datas.get("Total"));
					LogUtil.i(TAG, total + "<--->Total");
					// A Total of 0 sets the empty text and image, but the loop still runs over
					// Rows.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没有荣誉哦！", R.drawable.no_data);
					}
					List<Map<String, Object>> Rows = (List<Map<String, Object>>) datas.get("Rows");
					for (int i = 0; i < Rows.size(); i++) {
						Map<String, Object> rowsMap = Rows.get(i);
						Honors honors = new Honors();
						String icon = StringUtils.toString(rowsMap.get("icon"));
						// Relative icons get the RequestConstant.iconurl prefix, so "a.png"
						// becomes iconurl + "a.png"; values starting with "http" and empty values
						// stay as they are.
						if(StringUtils.isNotEmpty(icon) && !icon.startsWith("http")){
							icon = RequestConstant.iconurl+icon;
						}
						honors.setIcon(icon); // 荣誉头像
						honors.setSicon(StringUtils.toString(rowsMap.get("sicon")));
						honors.setNickName(StringUtils.toString(rowsMap.get("nickname"))); // 荣誉的用户昵称
						honors.setCucode(StringUtils.toString(rowsMap.get("cucode")));
						honors.setDescString(StringUtils.toString(rowsMap.get("descript")));
						honors.setUserId(StringUtils.toString(rowsMap.get("userid")));
						honors.setIsReward(StringUtils.toString(rowsMap.get("isreward")));
						honors.setHonoryid(StringUtils.toString(rowsMap.get("id")));
						honors.setCityCode(StringUtils.toString(rowsMap.get("citycode"))); 
						honors.setBottom_icon(StringUtils.toString(rowsMap.get("bottom_icon"))); //底部背景icon
						honors.setCreatetime(StringUtils.toString(rowsMap.get("createtime"))); //创建时间
						// level must parse as an int; otherwise the exception leaves the loop for
						// the catch below, which skips the remaining rows and the isMore and
						// adapter updates.
						honors.setLevel(Integer.parseInt(StringUtils.toString(rowsMap.get("level")))); //等级
						honors.setHonorname(StringUtils.toString(rowsMap.get("name"))); 
						honors.setUicon(StringUtils.toString(rowsMap.get("uicon")));
						dataHonor.add(honors);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataHonor.size());
					// Example: with Total 30, there are 20 rows after page 1 (isMore true) and 30
					// after page 2 (isMore false).
					isMore = dataHonor.size() >= total ? false : true;
					clubDetailHonorAdapter.updateData(dataHonor);
				} else {
					// For an error code, a later page is stepped back so the next pull-up retries
					// it, and a failure toast is shown.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				// A null result takes the same rollback and shows the no-network empty image
				// instead of a toast.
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
		try {
			super.onDestroy();
			// Clears messages still queued, such as 101 or 104, so they do not reach views after
			// the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
