/*
 * Shows a paged grid of online honours for the user whose ucode comes in the fragment arguments,
 * loading 20 items per page from the server. setData builds the image options, the empty-state
 * helper and the adapter, then calls loadData. The HTTP callback is handed the handler and
 * REQUEST_MY_HONOR; the handler stores the reply in myHonorData and calls myHonorlistHanlde, which
 * parses it into honorLists and refreshes the adapter. Pull-down resets pageNo to 1, and pull-up
 * advances it while hasMore holds. Message 104 ends the pull-to-refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HonorDetailActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyHonourOnLineFragment extends BaseFragment {

	private static final String TAG = "MyHonourOnLineFragment";
	
	@ViewInject(R.id.category_whogridview)
	private PullToRefreshGridView gridview;
	
	/**
	 * The GridView inside the injected pull-to-refresh wrapper; the adapter is attached to this
	 * inner view.
	 */
	private GridView gv;
	
	/**
	 * 线上荣誉列表请求码
	 */
	private static final int REQUEST_MY_HONOR = 1;
	
	private String hisUcode;

	/**
	 * One-based page number. It goes up on pull-up and back down when a page fails, so the next
	 * pull-up asks for the same page again.
	 */
	private int pageNo = 1;

	/**
	 * Recomputed after each successful response from the loaded count and the server's Total.
	 * Pull-up only requests another page while it is true.
	 */
	private boolean hasMore = true;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private List<Honors> honorLists;

	private Myhonorlistadapter myhonorlistadapter;

	/**
	 * The last reply map that the handler received. myHonorlistHanlde reads this field rather than
	 * taking a parameter.
	 */
	private Map<String, Object> myHonorData;

	private ListViewEmptyUtils listViewEmptyUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_my_honour_online, container, false);
			// 初始化控件
			init();
			// 初始化数据
			setData();
			// 监听事件
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			// hisUcode stays null when the arguments lack the key; loadData still sends it as the
			// ucode query value.
			if (bundle != null && bundle.containsKey("hisUcode")) {
				hisUcode = bundle.getString("hisUcode");
			}
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.course_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.course_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 构建完成

			listViewEmptyUtils = new ListViewEmptyUtils(context, gridview);

			gv = gridview.getRefreshableView();
			honorLists = new ArrayList<Honors>();
			myhonorlistadapter = new Myhonorlistadapter();
			// The adapter is bound before loadData runs, so the first page's notifyDataSetChanged
			// reaches a grid that is already attached.
			gv.setAdapter(myhonorlistadapter);
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {

		gridview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Going back to page 1 makes myHonorlistHanlde clear honorLists before it appends.
				// A refresh therefore replaces the grid contents instead of adding duplicates.
				pageNo = 1;
				loadData();
				handler.sendEmptyMessage(104);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// hasMore comes from the last successful response and starts out true.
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

	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			// 页码
			params.addQueryStringParameter("pageNo", pageNo + "");
			// 每页显示个数
			params.addQueryStringParameter("pageRows", "20");
			// citycode is sent only when the stored city name differs from the literal "全国";
			// otherwise the request has no city filter.
			if (!"全国".equals(biz.getCityname())) {
				// 城市代码
				params.addQueryStringParameter("citycode", biz.getCitycode());
			}
			// 个人中心的所有者
			params.addQueryStringParameter("ucode", hisUcode);
			// zancode is sent only when biz holds a non-null ucode.
			if (biz.getUcode() != null) {
				// 赞人code
				params.addQueryStringParameter("zancode", biz.getUcode());
			}
			// The callback carries REQUEST_MY_HONOR, which is the case the handler uses to route
			// the reply to myHonorlistHanlde.
			http.send(HttpRequest.HttpMethod.GET, "http://api.service.example/clubs/findClubsmemberhonoraryList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_MY_HONOR));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 线上荣誉列表
	 */
	@SuppressWarnings("unchecked")
	protected void myHonorlistHanlde() {
		try {
			// The refresh animation is stopped before any parsing, so it ends whether the reply
			// succeeds, fails or throws.
			handler.sendEmptyMessage(104);
			if (myHonorData != null && !"".equals(myHonorData)) {
				if ("1".equals(myHonorData.get("code"))) {
					Map<String, Object> mdata = (Map<String, Object>) myHonorData.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) mdata.get("Rows");
					int total = StringUtils.toInt(mdata.get("Total"));
					// A Total of 0 only sets the empty-state text and image. Clearing the list and
					// updating hasMore below still run.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("您还没获得能go荣誉哦！快去努力吧！", R.drawable.no_data);
					}
					// Only page 1 clears the old items. Later pages append to what is already
					// loaded.
					if (pageNo == 1) {
						if (honorLists.size() > 0) {
							honorLists.clear();
						}
					}
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> mitem = list.get(i);
							Honors honors = new Honors();
							String icon = StringUtils.toString(mitem.get("icon"));
							// A relative icon path gets RequestConstant.iconurl put in front of
							// it. Empty values and values already starting with http are kept as
							// they are.
							if (StringUtils.isNotEmpty(icon) && !icon.startsWith("http")) {
								icon = RequestConstant.iconurl + icon;
							}
							honors.setIcon(icon);
							honors.setNickName(StringUtils.toString(mitem.get("nickname")));
							honors.setCucode(StringUtils.toString(mitem.get("cucode")));
							honors.setDescString(StringUtils.toString(mitem.get("descript")));
							honors.setUserId(StringUtils.toString(mitem.get("userid")));
							honors.setSicon(StringUtils.toString(mitem.get("sicon")));
							honors.setIsReward(StringUtils.toString(mitem.get("isreward")));
							honors.setCityCode(StringUtils.toString(mitem.get("citycode")));
							honors.setCreatetime(StringUtils.toString(mitem.get("createtime")));
							honors.setUicon(StringUtils.toString(mitem.get("uicon")));
							honors.setUsicon(StringUtils.toString(mitem.get("usicon")));

							honors.setHonorname(StringUtils.toString(mitem.get("name")));
							honors.setHonoryid(StringUtils.toString(mitem.get("id")));

							honorLists.add(honors);
						}
						myhonorlistadapter.notifyDataSetChanged();
		
					}
					// For example, with Total 45 and 20 rows per page: after page 1, 20 < 45 is
					// true; after page 2, 40 < 45 is true; after page 3, 45 < 45 is false, so
					// pull-up stops asking.
					hasMore = honorLists.size() < total;

				} else {
					// When the reply code is not "1", the page number is rolled back, though never
					// below 1, so a retry asks for the same page.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage("线上荣誉列表请求失败", R.drawable.no_data);
				}

			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply map takes this branch, which rolls the page back the same way and
				// shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_MY_HONOR:
				// msg.obj is taken to be the parsed reply map. A null value is still passed on and
				// handled by the no-network branch.
				myHonorData = (Map<String, Object>) msg.obj;
				if (myHonorData != null) {
					LogUtil.i(TAG,"线上荣誉："+ myHonorData.toString());
				}
				myHonorlistHanlde();
				break;
			case 104:
				gridview.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	// 线上荣誉适配器
	class Myhonorlistadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return honorLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled views are reused, and their image and text are overwritten below.
			View view = null;
			if (convertView == null) {
				view = LayoutInflater.from(context).inflate(R.layout.my_center_honor_grid_item, null);
			} else {
				view = convertView;
			}
			ImageView imag = (ImageView) view.findViewById(R.id.iv_honor_img);
			TextView tv = (TextView) view.findViewById(R.id.tv_honor);
			Honors honors = honorLists.get(position);
			// The grid shows sicon. The prefixed icon URL is kept on the Honors object but is not
			// displayed here.
			imageLoader.displayImage(honors.getSicon(), imag, options);

			// The listener is set again on every getView call with this call's position, so a
			// recycled cell opens the honour it currently shows.
			imag.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("honors", honorLists.get(position));
					bundle.putString("frompage", "2");
					enterPage(HonorDetailActivity.class, bundle);
				}
			});

			tv.setText(honors.getHonorname());
			return view;
		}
	}
}
