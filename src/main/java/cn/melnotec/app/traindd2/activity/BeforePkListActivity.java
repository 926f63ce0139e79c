/*
 * Shows a paged, pull-to-refresh list of past PK results for one club and PK activity, taking
 * pkId, clubId and identitys from the "initValues" bundle. loadData sends an HTTP GET whose reply
 * comes back as a REQUEST_PK_RESULT_HANDLE message to the handler. pkResultHandle then turns the
 * "Rows" maps into PkContent items and updates the adapter. Pull-down reloads page 1 and pull-up
 * asks for the next page only while isMore is set. Tapping a row opens PKActivity with that PK's
 * id and end time.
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
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.PkContent;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BeforePkListViewAdapter;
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
 * 往期PK结果列表
 * 
 * @className: BeforePkListActivity
 */
public class BeforePkListActivity extends BaseBackActivity {

	@ViewInject(R.id.lv_common_list)
	private PullToRefreshListView pullList;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;

	/**
	 * Sent as the "pkactid" query parameter and never reassigned after setData reads it.
	 */
	private String pkId;// pkid传递的信息

	private String clubId;

	/**
	 * Not used here beyond being forwarded to PKActivity on item click.
	 */
	private String identitys;
	private ListView lvPk;

	/**
	 * Accumulates rows across pages; cleared only when a page-1 reply succeeds.
	 */
	private List<PkContent> pkList;
	private BeforePkListViewAdapter pkAdapter;
	public static final int REQUEST_PK_RESULT_HANDLE = 11;// pk结果

	private ListViewEmptyUtils listViewEmptyUtils;
	private static final String TAG = "BeforePkListActivity";

	private Map<String, Object> pkResult;
	private int total;

	/**
	 * Set in pkResultHandle after each successful page; pull-up loads another page only while it
	 * is true.
	 */
	private boolean isMore = false;// 是否有更多
	/**
	 * Page to request next; it is moved back on a failed reply so the same page is retried.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_common_list);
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

			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubId")) {
					this.clubId = bundle.getString("clubId");
				}
				if (bundle.containsKey("pkId")) {
					this.pkId = bundle.getString("pkId");
				}
				if (bundle.containsKey("identitys")) {
					this.identitys = bundle.getString("identitys");
				}

			}

			lvPk = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			tvTitle.setText("往期PK");
			// loadData runs before pkList and pkAdapter are assigned below; the reply is processed
			// later through the handler, where pkResultHandle adds to pkList.
			loadData();

			// 设置适配器
			pkList = new ArrayList<PkContent>();
			pkAdapter = new BeforePkListViewAdapter(context, pkList);
			lvPk.setAdapter(pkAdapter);
			pullList.setRefreshing(false);
			pageNo = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @方法名：loadData
	 * @说明：加载往期PK列表
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Cache expiry is 1000 ms, so a repeat of the same GET within a second may be answered
		// from cache.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pkactid", pkId);
		params.addQueryStringParameter("clubsid", clubId);

		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Fixed page size of 20 rows.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BEFORE_PK_LIST, params, new MyHttpRequestCallBack(handler, REQUEST_PK_RESULT_HANDLE));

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
			lvPk.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					PkContent mPk = pkAdapter.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putString("pkId", mPk.getPkId());
					bundle.putString("endtime", mPk.getPkEndDate());
					bundle.putString("clubId", clubId);
					bundle.putString("identitys", identitys);
					enterPage(PKActivity.class, bundle);

				}
			});

			//上拉放下加载更多
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下啦
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-down restarts at page 1, so pkResultHandle clears the old rows
						// before adding the new ones.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				// 上拉
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if(isMore){
							// The page number is advanced before the request; pkResultHandle moves
							// it back if that page fails.
							pageNo++;
							loadData();
						}else{
							Tools.showInfo(context, R.string.no_more);
							// 104: 结束刷新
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

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Ends the refresh spinner without touching the list.
				case 104:
					pullList.onRefreshComplete();
					break;
				case REQUEST_PK_RESULT_HANDLE:
					pkResult = (Map<String, Object>) msg.obj;
					if(pkResult!=null){
						LogUtil.i(TAG, pkResult.toString());
					}
					pkResultHandle();
					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	/**
	 * 
	 * @方法名：pkResultHandle
	 * @说明：处理往期PK列表
	 */
	@SuppressWarnings({ "unchecked" })
	private void pkResultHandle() {

		try {
			// The spinner is stopped first, so it ends on success, error code and missing reply
			// alike.
			pullList.onRefreshComplete();
			if (pkResult != null && !"".equals(pkResult)) {
				if ("1".equals(pkResult.get("code"))) {
					Map<String, Object> resultDate = (Map<String, Object>) pkResult.get("data");
					
					// Only a page-1 reply replaces the list; later pages append to it.
					if (pageNo == 1) {
						if (pkList != null && pkList.size() > 0) {
							pkList.clear();
						}
					}
					
					total = StringUtils.toInt(resultDate.get("Total"));
					// Total 0 switches the empty view to the "no past PK" text and image.
					if(total ==0){
						listViewEmptyUtils.setEmptyTextAndImage(R.string.pk_before_nodata, R.drawable.no_data);
					}
					
					List<Map<String, Object>> pkInfos = (List<Map<String, Object>>) resultDate.get("Rows");
					Map<String, Object> pkInfo;
					for (int i = 0; i < pkInfos.size(); i++) {
						pkInfo = pkInfos.get(i);
						PkContent pk = new PkContent();
						pk.setPkId(StringUtils.toString(pkInfo.get("id")));
						pk.setPkTitle(StringUtils.toString(pkInfo.get("name")));
						pk.setPkEndDate(StringUtils.toString(pkInfo.get("endtime")));
						
						// icons and sicons are comma lists paired by index. With three icons and
						// one sicon, only the first Picture gets a small icon.
						List<String> Icons = StringUtils.splitByComma(StringUtils.toString(pkInfo.get("icons")));
						List<String> sIcons = StringUtils.splitByComma(StringUtils.toString(pkInfo.get("sicons")));
						if (Icons != null) {
							int IconSize = Icons.size();
							List<Picture> pictureList = new ArrayList<Picture>();
							Picture picture;
							for (int j = 0; j < IconSize; j++) {
								picture = new Picture();
								picture.setIcon(Icons.get(j));
								if (sIcons != null && sIcons.size() > j) {
									picture.setSicon(sIcons.get(j));
								}
								pictureList.add(picture);
							}
							if (pictureList.size() > 0) {
								// The row image is the first picture's small icon, so it stays
								// unset when "sicons" is empty.
								pk.setPkIcon(pictureList.get(0).getSicon());
							}
						}
						pkList.add(pk);
					}
					LogUtil.i(TAG, "当前页数据条数：" + pkList.size());
					// Example with Total 45: page 1 gives 20 rows (more), page 2 gives 40 (more),
					// page 3 gives 45, and isMore becomes false.
					isMore = pkList.size() < total;// 判断是否还有更多
					pkAdapter.updateData(pkList);
					
				} else {
					Tools.showInfo(context, "加载pk列表失败");
					// A failed page 3 sets pageNo back to 2, so the next pull-up asks for page 3
					// again; page 1 is never decremented.
					if (pageNo > 1) {
						pageNo--;
					}
				}

			} else {
				// A null reply is shown as a network problem, with the same page rollback as an
				// error code.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if (pageNo > 1) {
					pageNo--;
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

}
