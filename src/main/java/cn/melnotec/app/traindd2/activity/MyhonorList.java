/*
 * Shows a pull-to-refresh grid of honors, taken either from a list passed in the intent bundle
 * (when frompage is "1") or fetched from the server 20 rows per page. onCreate runs init, setData
 * and addListeners in that order, and setData binds the adapter to honorLists and starts the first
 * request only when no list was passed. loadData sends a GET whose callback posts REQUEST_MY_HONOR
 * to handler, and myHonorlistHanlde parses the rows into Honors, replaces or appends them by
 * pageNo, and recomputes hasMore from Total. Message 104 ends the refresh animation, and tapping
 * an icon opens HonorDetailActivity with that honor.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyhonorList extends BaseBackActivity {

	private static final String TAG = "MyhonorList";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.category_whogridview)
	private PullToRefreshGridView gridview;

	private Myhonorlistadapter myhonorlistadapter;
	/**
	 * Set to this in setData and used for inflating grid items and showing toasts.
	 */
	public Context context;

	/** 页数标识 **/
	private int pageNo = 1;
	/** 是否还有更多数据 **/
	private boolean hasMore = true;

	/**
	 * Backing list of the adapter; after setData it is never reassigned, only cleared and
	 * refilled, so notifyDataSetChanged sees every change.
	 */
	private List<Honors> honorLists;
	/**
	 * Last server response, stored by handler just before myHonorlistHanlde reads it.
	 */
	private Map<String, Object> myHonorData;
	/**
	 * Message code the HTTP callback posts to handler; 104 is a separate code that only stops the
	 * refresh indicator.
	 */
	private static final int REQUEST_MY_HONOR = 1;
	private GridView gv;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String frompage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.myhonorlist);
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
			context = this;

			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					if (frompage.equals("1")) {
						tvTitle.setText("TA的荣誉");
					}
				}
				if (bundle.containsKey("honors")) {
					// A passed list is used only when frompage is "1"; otherwise it is ignored and
					// the list comes from the server. The stored value must be a List of Honors
					// for the unchecked cast to hold.
					if ("1".equals(frompage)) {
						honorLists = (List<Honors>) bundle.get("honors");
					}
				}

			}
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.course_default)
					.showImageForEmptyUri(R.drawable.course_default)
					.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true).build();
			gv = gridview.getRefreshableView();
			// A passed list is shown as-is with no request; a later pull-down still calls
			// loadData, and page 1 then replaces it with server data.
			boolean honorsPassed = honorLists != null;
			if (!honorsPassed) {
				honorLists = new ArrayList<Honors>();
			}
			// Created only after honorLists is non-null, because getCount reads its size.
			myhonorlistadapter = new Myhonorlistadapter();
			gv.setAdapter(myhonorlistadapter);
			if (!honorsPassed) {
				loadData();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		// 返回按钮
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 绑定下拉刷新、上拉加载
		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// Resetting to page 1 makes myHonorlistHanlde clear the list before adding rows,
				// so a refresh replaces rather than appends.
				pageNo = 1;
				loadData();
				handler.sendEmptyMessage(104);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// hasMore comes from the last response. With Total 45: page 1 gives 20 rows
				// (more), page 2 gives 40 (more), page 3 gives 45 and hasMore turns false, so the
				// next pull-up only shows the "no more data" toast.
				if (hasMore) {
					pageNo++;
					loadData();
				} else {
					handler.sendEmptyMessage(104);
					Tools.showInfo(context, "没有更多的数据了");
				}
				handler.sendEmptyMessage(104);
			}
		});
	}

	/** 加载数据 **/
	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			// pageNo is 1-based and the page size is fixed at 20 rows.
			params.addQueryStringParameter("pageNo", pageNo + "");
			params.addQueryStringParameter("pageRows", "20");
			// The city filter is left out when the chosen city name is "全国" (nationwide), so
			// honors from all cities are returned.
			if (!"全国".equals(biz.getCityname())) {
				params.addQueryStringParameter("citycode", biz.getCitycode());
			}
			params.addQueryStringParameter("ucode", biz.getUcode());

			http.send(HttpRequest.HttpMethod.GET,
					"http://api.example/clubs/findClubsmemberhonoraryList.do",
					params,
					new MyHttpRequestCallBack(handler, REQUEST_MY_HONOR));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 网络返回数据处理 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_MY_HONOR:
				myHonorData = (Map<String, Object>) msg.obj;
				if (myHonorData != null) {
					LogUtil.i(TAG, "我的荣誉" + myHonorData.toString());
				}
				myHonorlistHanlde();
				break;
			case 104:
				gridview.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/** 网络返回数据处理 **/
	@SuppressWarnings("unchecked")
	protected void myHonorlistHanlde() {
		try {
			int total;
			// Stops the refresh indicator whatever the response is.
			handler.sendEmptyMessage(104);

			if (myHonorData != null && !"".equals(myHonorData)) {
				// Only code "1" is processed; any other code leaves the list, pageNo and hasMore
				// unchanged without a message.
				if ("1".equals(myHonorData.get("code"))) {

					Map<String, Object> mdata = (Map<String, Object>) myHonorData
							.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) mdata
							.get("Rows");
					total = StringUtils.toInt(mdata.get("Total"));

					// Page 1 replaces the shown content, and later pages append to it.
					if (pageNo == 1) {
						// 刷新且原数据有就清理
						if (honorLists.size() > 0) {
							honorLists.clear();
						}
					}

					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> mitem = list.get(i);
							Honors honors = new Honors();
							String icon = StringUtils.toString(mitem
									.get("icon"));
							// Relative icon paths get RequestConstant.iconurl in front, so
							// "a/b.png" becomes iconurl + "a/b.png"; values starting with "http"
							// are kept unchanged.
							if (StringUtils.isNotEmpty(icon)
									&& !icon.startsWith("http")) {
								icon = RequestConstant.iconurl + icon;
							}
							honors.setIcon(icon);
							honors.setNickName(StringUtils.toString(mitem
									.get("nickname")));
							honors.setCucode(StringUtils.toString(mitem
									.get("cucode")));
							honors.setDescString(StringUtils.toString(mitem
									.get("descript")));
							honors.setUserId(StringUtils.toString(mitem
									.get("userid")));
							honors.setSicon(StringUtils.toString(mitem
									.get("sicon")));
							honors.setIsReward(StringUtils.toString(mitem
									.get("isreward")));
							honors.setCityCode(StringUtils.toString(mitem
									.get("citycode")));
							honors.setCreatetime(StringUtils.toString(mitem
									.get("createtime")));
							honors.setUicon(StringUtils.toString(mitem
									.get("uicon")));
							honors.setUsicon(StringUtils.toString(mitem
									.get("usicon")));
							honors.setHonorname(StringUtils.toString(mitem
									.get("name")));
							honors.setHonoryid(StringUtils.toString(mitem
									.get("id")));
							honorLists.add(honors);
						}
						myhonorlistadapter.notifyDataSetChanged();
					}
					// Total is the server's full row count, so comparing it with the rows held so
					// far decides whether a pull-up may request another page.
					if (honorLists.size() >= total) {
						hasMore = false;
					} else {
						hasMore = true;
					}
				}
			} else {
				// A failed response rolls pageNo back, so the next pull-up asks for the same page
				// again; for example, a failure on page 3 sets it to 2 and the retry increments it
				// back to 3.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 荣誉列表适配器 **/
	class Myhonorlistadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return honorLists.size();
		}

		@Override
		public Object getItem(int position) {
			// Items are not served through this method; getView reads honorLists by position
			// directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view = convertView;
			// A recycled view is reused, but its children are looked up again on each call.
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.my_center_honor_grid_item, null);
			}
			ImageView imag = (ImageView) view.findViewById(R.id.iv_honor_img);
			TextView tv = (TextView) view.findViewById(R.id.tv_honor);

			final Honors honors = honorLists.get(position);
			// The grid shows the sicon image, not icon, with the default course image while
			// loading, for an empty URI or on failure.
			imageLoader.displayImage(honors.getSicon(), imag, options);
			imag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// Sends the honor at this position as a Serializable, so Honors must implement
					// Serializable, and marks frompage as "2".
					bundle.putSerializable("honors", (Serializable) honorLists.get(position));
					bundle.putString("frompage", "2");
					enterPage(HonorDetailActivity.class, bundle);

				}
			});
			tv.setText(honors.getHonorname());
			return view;
		}
	}

}
