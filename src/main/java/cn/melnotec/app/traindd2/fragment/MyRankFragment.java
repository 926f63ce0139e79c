/*
 * Shows a ranking list that pages in ten rows at a time, with a header for the viewer's own entry.
 * The "type" argument picks the endpoint: 1 uses SINGLE_GN_RANK, and any other value uses
 * MULTIPLE_GN_RANK. A request is sent when the arguments are read and again on each pull gesture.
 * Its reply comes back through the handler, which parses it into rankList, refreshes the adapter
 * and sets isMore. pageNo is shared by the pull listeners, loadData and both parsers.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyRankAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyRankFragment extends BaseFragment {
	private static final String TAG = "MyRankFragment";

	@ViewInject(R.id.view_show_rank)
	View view_show_rank;
	@ViewInject(R.id.iv_ng_reward_usericon)
	private ImageView iv_my_icon;
	@ViewInject(R.id.tv_ng_reward_money)
	private TextView tv_my_money;
	@ViewInject(R.id.tv_ng_reward_rank)
	private TextView tv_my_rank;
	@ViewInject(R.id.tv_ng_reward_name)
	private TextView tv_my_name;
	@ViewInject(R.id.lv_my_rank)
	private PullToRefreshListView pullList;

	private ListView lv_my_rank;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DisplayImageOptions options;
	/**
	 * 进度框
	 */
	private DialogLoad progressDialog;
	private List<Rank> rankList;
	private MyRankAdapter myadapter;
	private boolean isAgree = true;
	/**
	 * One-based page sent as currentPage. Pull-down resets it to 1 and pull-up increments it. A
	 * failed page after the first steps it back by one, so the next pull-up asks for the same page
	 * again.
	 */
	private int pageNo = 1;
	private String tournament_id;

	private Map<String, Object> registerResult;
	private Map<String, Object> vercodeResult;

	private Map<String, Object> mySelfDate;
	private Map<String, Object> allDate;

	private static final int REQUEST_MYSELF_RANK_DATE = 1;
	private static final int REQUEST_ALL_RANK_DATE = 2;
	/**
	 * Read from the arguments and also passed to the adapter. A value of 1 selects the personal
	 * ranking request, and every other value selects the multi-player one.
	 */
	private int type;
	private String guanka_id;

	// 101: 显示进度框, 102: 隐藏进度框, 104: 结束刷新
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_MYSELF_RANK_DATE:
						mySelfDate = (Map<String, Object>) msg.obj;
						if (mySelfDate != null) {
							LogUtil.i(TAG, "myselfdate" + mySelfDate.toString());
						}
						handlerMyselfDate();
						break;
					case REQUEST_ALL_RANK_DATE:
						mySelfDate = (Map<String, Object>) msg.obj;
						if (mySelfDate != null) {
							LogUtil.i(TAG, "allDate" + mySelfDate.toString());
						}
						handlerMyFrendRankDate();
						break;
					case 101:
						progressDialog.show();
						break;
					case 102:
						progressDialog.dismiss();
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
		}
	};
	/**
	 * Total record count reported by the server. It is compared with rankList's size to decide
	 * isMore.
	 */
	private int total;
	private boolean isMore = false;  //是否还有更多数据

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_myrank, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			// Sends the first request before rankList and the adapter below are created. The reply
			// is only applied later, through the handler.
			handleBundle();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(false)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(20))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
					.build();// 构建完成

			// 初始化dialog
			progressDialog = new DialogLoad(context);
			// 初始化 list
			rankList = new ArrayList<Rank>();
			// 查找控件
			lv_my_rank = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// 初始化 adapter
			myadapter = new MyRankAdapter(context, rankList, type);
			lv_my_rank.setAdapter(myadapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 拿到传过来的参数
	 */
	private void handleBundle() {
		// Without a "type" key, no request is sent and tournament_id and guanka_id stay null.
		Bundle bundle = getArguments();
		if (null != bundle) {
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
				LogUtil.i(TAG, "type" + type);
				if (bundle.containsKey("tournament_id")) {
					tournament_id = bundle.getString("tournament_id");
					LogUtil.i(TAG, "tournament1-----" + tournament_id);
				}
				if (bundle.containsKey("guanka_id")) {
					guanka_id = bundle.getString("guanka_id");
					LogUtil.i(TAG, "guanka_id1-----" + guanka_id);
				}
				if (1 == type) {
					LogUtil.i(TAG, "type----" + type);
					loadData(REQUEST_MYSELF_RANK_DATE);
				} else {
					LogUtil.i(TAG, "type----" + type);
					loadData(REQUEST_ALL_RANK_DATE);
				}
			}
		}

	}

	@Override
	protected void addListeners() {
		try {
			// 下拉刷新、上拉加载更多
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Restarting at page 1 makes the parser clear the old rows, so a pull-down
						// replaces the list instead of appending to it.
						pageNo = 1;
						LogUtil.i(TAG, "type：" + type);
						if (type == 1) {
							loadData(REQUEST_MYSELF_RANK_DATE);

						} else {
							loadData(REQUEST_ALL_RANK_DATE);

						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore is only set by a successful parse, so no second page is requested
						// before the first one has loaded.
						if (isMore) {
							pageNo++;
							LogUtil.i(TAG, "type：" + type);
							if (type == 1) {
								loadData(REQUEST_MYSELF_RANK_DATE);

							} else {
								loadData(REQUEST_ALL_RANK_DATE);

							}
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request will answer here, so 104 is posted directly to end the
							// refresh indicator.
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
	 * 请求排行数据
	 *
	 * @param flag 1: 个人排行, 2: 好友排行
	 */
	private void loadData(int flag) {
		// Creates a new HttpUtils on each call. The two cases differ only in the endpoint and the
		// flag handed to the callback.
		HttpUtils http = new HttpUtils();
		switch (flag) {

			case REQUEST_MYSELF_RANK_DATE:
				// 设置请求缓存销毁策略
				http.configCurrentHttpCacheExpiry(1000L);
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("tournament_id", tournament_id);
				params.addQueryStringParameter("guanka_id", guanka_id);
				params.addQueryStringParameter("showCount", "10");
				// pageNo is read at send time, so callers must change it before calling loadData.
				params.addQueryStringParameter("currentPage", String.valueOf(pageNo));

				http.send(HttpRequest.HttpMethod.GET, RequestConstant.SINGLE_GN_RANK,
						params, new MyHttpRequestCallBack(handler, REQUEST_MYSELF_RANK_DATE));
				break;

			case REQUEST_ALL_RANK_DATE:
				// 设置请求缓存销毁策略
				http.configCurrentHttpCacheExpiry(1000L);
				RequestParams params1 = RequestUtils.getRequestParams();
				params1.addQueryStringParameter("ucode", biz.getUcode());
				params1.addQueryStringParameter("tournament_id", tournament_id);
				params1.addQueryStringParameter("guanka_id", guanka_id);
				params1.addQueryStringParameter("showCount", "10");
				params1.addQueryStringParameter("currentPage", String.valueOf(pageNo));

				http.send(HttpRequest.HttpMethod.GET, RequestConstant.MULTIPLE_GN_RANK,
						params1, new MyHttpRequestCallBack(handler, REQUEST_ALL_RANK_DATE));
				break;

			default:
				break;
		}
	}

	/**
	 * Parses a personal-ranking reply. On code "200" it fills the header from data.myRank and
	 * appends data.moneyRankList as Rank rows. Any other reply rolls pageNo back and sets the
	 * empty-view text.
	 */
	public void handlerMyselfDate() {
		if (mySelfDate != null && !"".equals(mySelfDate)) {
			// Ends the pull animation for any non-null reply, whether it succeeded or not.
			handler.sendEmptyMessage(104);
			if ("200".equals(mySelfDate.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) mySelfDate.get("data");

				if (pageNo == 1) {
					// 第一页时清空旧记录
					if (rankList != null && rankList.size() > 0) {
						rankList.clear();
					}
				}
				total = StringUtils.toInt(data.get("total"));
				LogUtil.i(TAG, total + "<--->Total");
				// A total of 0 shows the empty-data text, and the header may still be filled
				// below.
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
				}
				Map<String, Object> myrank = (Map<String, Object>) data.get("myRank");
				// The header is only made visible here, and this class never hides it again.
				if (null != myrank && !"".equals(myrank)) {
					view_show_rank.setVisibility(View.VISIBLE);
					tv_my_money.setText("￥" + StringUtils.toStringInt(myrank.get("totalamount")));
					tv_my_rank.setText(StringUtils.toStringInt(myrank.get("rank")));
					tv_my_name.setText(StringUtils.toString(myrank.get("nickname")));
					imageLoader.displayImage(StringUtils.toReaLIcon(myrank.get("icon")), iv_my_icon, options);
				}


				// New rows are appended after existing ones, so successive pages accumulate in
				// rankList.
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("moneyRankList");
				LogUtil.i(TAG, "list--" + list);
				// 判空处理
				if (list != null) {
					// 遍历集合 转换实体类清单
					for (int i = 0; i < list.size(); i++) {
						// 单个实体对象
						Map<String, Object> item = list.get(i);
						LogUtil.i(TAG, "item-----" + rankList.toString());

						Rank rank = new Rank();
						rank.setUnickName(StringUtils.toString(item.get("nickname")));
						rank.setUserIcon(StringUtils.toReaLIcon(item.get("icon")));
						rank.setUserId(StringUtils.toStringInt(item.get("userid")));
						rank.setTotal_amount(StringUtils.toStringInt(item.get("totalamount")));
						rank.setRank(StringUtils.toStringInt(item.get("rank")));

						rankList.add(rank);
						LogUtil.i(TAG, "-----2" + rank.toString());
					}
					LogUtil.i(TAG, "22222" + rankList.size());
					LogUtil.i(TAG, "11111" + rankList.toString());
					myadapter.updateData(rankList);
				}

				// With total 25: the first page gives 10 rows and more is true, the second gives
				// 20 and more is true, and the third gives 25 and more is false.
				isMore = rankList.size() >= total ? false : true;

			} else {
				// Keeps pageNo from advancing past a page that failed to load.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyTextAndImage("没有数据", R.drawable.no_data);
			}
		} else {
			if (pageNo > 1) {
				pageNo--;
			}
			listViewEmptyUtils.setEmptyTextAndImage("检查网络", R.drawable.no_data);
		}
	}

	/**
	 * Same flow as handlerMyselfDate, but it reads myfriendRank for the header and
	 * myFriendsMoneyRankList for the rows. The adapter is refreshed both inside the list check and
	 * again after isMore is set.
	 */
	public void handlerMyFrendRankDate() {
		if (mySelfDate != null && !"".equals(mySelfDate)) {
			handler.sendEmptyMessage(104);
			if ("200".equals(mySelfDate.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) mySelfDate.get("data");

				if (pageNo == 1) {
					// 第一页时清空旧记录
					if (rankList != null && rankList.size() > 0) {
						rankList.clear();
					}
				}
				total = StringUtils.toInt(data.get("total"));
				LogUtil.i(TAG, total + "<--->Total");
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
				}
				Map<String, Object> myrank = (Map<String, Object>) data.get("myfriendRank");
				if (null != myrank && !"".equals(myrank)) {
					view_show_rank.setVisibility(View.VISIBLE);
					tv_my_money.setText("￥" + StringUtils.toStringInt(myrank.get("totalamount")));
					tv_my_rank.setText(StringUtils.toStringInt(myrank.get("rank")));
					tv_my_name.setText(StringUtils.toString(myrank.get("nickname")));
					imageLoader.displayImage(StringUtils.toReaLIcon(myrank.get("icon")), iv_my_icon, options);
				}


				// The row fields are mapped exactly as for the personal list: nickname, icon,
				// userid, totalamount and rank.
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("myFriendsMoneyRankList");
				LogUtil.i(TAG, "myFriendsMoneyRankLis--" + list);
				// 判空处理
				if (list != null) {
					// 遍历集合 转换实体类清单
					for (int i = 0; i < list.size(); i++) {
						// 单个实体对象
						Map<String, Object> item = list.get(i);
						Rank rank = new Rank();
						rank.setUnickName(StringUtils.toString(item.get("nickname")));
						rank.setUserIcon(StringUtils.toReaLIcon(item.get("icon")));
						rank.setUserId(StringUtils.toStringInt(item.get("userid")));
						rank.setTotal_amount(StringUtils.toStringInt(item.get("totalamount")));
						rank.setRank(StringUtils.toStringInt(item.get("rank")));

						rankList.add(rank);
					}
					myadapter.updateData(rankList);
				}

				// Computed the same way as the personal list, so a total of 0 or a short final
				// page leaves isMore false.
				isMore = rankList.size() >= total ? false : true;

				myadapter.updateData(rankList);

			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyTextAndImage("没有数据", R.drawable.no_data);
			}
		} else {
			// The "check network" text is shown here because a null reply means no response map
			// arrived.
			if (pageNo > 1) {
				pageNo--;
			}
			listViewEmptyUtils.setEmptyTextAndImage("检查网络", R.drawable.no_data);
		}
	}
}
