/*
 * Shows a paged list of Vip entries with a rotating banner of recommendations above it, both
 * filled by HTTP GET requests. loadData sends each request with a flag, and the reply reaches the
 * shared handler, whose case for that flag stores the result map. That case then calls
 * recommentResultHandle or listResultHandle to rebuild the models and views. updateRecomment
 * rebuilds the banner pages and indicator dots together. The same handler drives the auto-rotation
 * through delayed MSG_CHANGE_PHOTO messages, which onResume starts and onPause cancels; pull
 * gestures reset or advance pageNo.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.adapter.VipsListActivityListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VipsListActivity extends BaseBackActivity {
	private static final String TAG = "VipsListListActivity";
	/**
	 * Default title, kept unless the starting intent's "initValues" bundle carries a non-empty
	 * "title".
	 */
	private String title = "有奖答题";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	private List<ImageView> views;
	private List<ImageView> dots;
	/**
	 * Index of the dot currently shown as selected (disabled); setCurrentDot compares against it
	 * so only two dots change per page switch.
	 */
	private int currentIndex = 0;
	private List<Recommend> recommends;
	private VipsListActivityListViewAdapter vipAdapter;
	private List<Vip> paperLists;
	DisplayImageOptions options;
	// 广告--------
	private Map<String, Object> recommentResult;
	private Map<String, Object> daydayListresult;
	@ViewInject(R.id.lv_prize_answer_list)
	private PullToRefreshListView pullList;
	@ViewInject(R.id.ic_prize_answer_recommend)
	private View recommendView;
	private ListView listView;
	private ListViewEmptyUtils listViewEmptyUtils;
	private int pageNo = 1;
	/**
	 * Set by listResultHandle to whether fewer items are loaded than the server's Total, and
	 * checked before loading a further page.
	 */
	private boolean isMore = false;
	private int total;
	// 每隔3秒换一张图片
	private static final int PHOTO_CHANGE_TIME = 3000;
	// 当前显示广告图片位置
	private int current = 0;
	// handler message
	private static final int MSG_CHANGE_PHOTO = 11;
	private static final int FLAG_REQUEST_RECOMMENT_LIST = 10;
	public static final int REQUEST_VIPS_LIST = 12;
	/**
	 * Optional filter read from the "ids" extra; it is sent as a query parameter only when
	 * non-empty.
	 */
	private String ids;


	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					// With 3 pages, successive ticks show 0, 1 and 2 while current climbs to 3. At
					// that point the else branch resets current to 0 and shows the first page
					// again.
					if (current < views.size()) {
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(current);
					}
					// Each tick schedules the next one, so rotation runs until onPause removes the
					// pending message.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				case FLAG_REQUEST_RECOMMENT_LIST:
					recommentResult = (Map<String, Object>) msg.obj;
					if (recommentResult != null) {
						LogUtil.i(TAG, recommentResult.toString());
					}
					recommentResultHandle();
					break;
				case REQUEST_VIPS_LIST:
					daydayListresult = (Map<String, Object>) msg.obj;

					if (daydayListresult != null) {
						LogUtil.i(TAG, daydayListresult.toString());
					}
					listResultHandle();
					break;
				// Share outcome, where arg1 selects the toast: 1 success, 2 error, 3 cancelled.
				case 103:// 分享返回
					Platform platform = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;
				// Ends the pull-to-refresh animation; listResultHandle and the no-more-pages
				// branch both post it.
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prize_answer);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts rotation only when the pager has more than one child view, so a single
		// placeholder or banner stays still.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels the pending rotation tick so the handler stops paging while the activity is not
		// visible.
		handler.removeMessages(MSG_CHANGE_PHOTO);
	}

	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			Bundle deliverBundle = getIntent().getBundleExtra("initValues");
			if (deliverBundle != null) {
				if (StringUtils.isNotEmpty(deliverBundle.getString("title"))) {
					this.title = deliverBundle.getString("title");
				}
				this.ids=deliverBundle.getString("ids");
			}

			tvTitle.setText(title);
			listView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

			// One empty Recommend is added before any reply arrives, so updateRecomment builds at
			// least one page and dot. It needs that, because it reads dots.get(0).
			recommends = new ArrayList<Recommend>();

			Recommend recommend = new Recommend();
			recommends.add(recommend);

			updateRecomment();
			// The recommendation request is sent only after the placeholder banner exists, because
			// its handler replaces the list and rebuilds the banner.
			loadData(FLAG_REQUEST_RECOMMENT_LIST);

			paperLists = new ArrayList<>();

			vipAdapter = new VipsListActivityListViewAdapter(context, paperLists);
			listView.setAdapter(vipAdapter);
			// Shows the refresh indicator while the first page loads; the 104 message sent from
			// listResultHandle hides it.
			pullList.setRefreshing(false);
			loadData(REQUEST_VIPS_LIST);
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
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String shareUrl = RequestConstant.prizeShareUrl;
					String shareTitle = getResources().getString(R.string.prize_answer_share_title);
					String shareText = getResources().getString(R.string.prize_answer_share_desc);
					ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, RequestConstant.baseUrl + "views/default/images/share/hit_notice.jpg", shareUrl,false,ShareFlagEnum.RISE_KNOWLEDGE);

				}
			});

			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int pos) {
					setCurrentDot(pos);
					// Taken from the pager rather than pos so the rotation counter matches what
					// the pager actually shows.
					current = vpRecommend.getCurrentItem();
				}
			});


			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Bundle bundle = new Bundle();
					Vip vip = vipAdapter.getItem(position);
					// The detail page receives the Vip's id, its club id and a fixed "form" of
					// "1".
					bundle.putString("vipId", vip.getId());//id
					bundle.putString("clubId", vip.getClubid());
					bundle.putString("form", "1");
					enterPage(VipDetailActivity.class, bundle);
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG,"上拉刷新");
						// A pull-down always reloads from page 1, and listResultHandle clears the
						// list when pageNo is 1.
						pageNo = 1;
						loadData(REQUEST_VIPS_LIST);

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG,"下拉更多");
						if (isMore) {
							// pageNo is advanced before the request; listResultHandle steps it
							// back if the reply fails.
							pageNo++;
							loadData(REQUEST_VIPS_LIST);

						} else {
							Tools.showInfo(context, R.string.no_more);
							// Without this message the footer spinner would stay visible, because
							// no request is sent.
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

	private void loadData(int falg) {
		HttpUtils http = new HttpUtils();
		// Cached responses expire after 1000 ms, so repeated pulls fetch fresh data.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		switch (falg) {
		case FLAG_REQUEST_RECOMMENT_LIST:
			params.addQueryStringParameter("type", "4");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findPubthemeList.do", params, new MyHttpRequestCallBack(this.handler, FLAG_REQUEST_RECOMMENT_LIST));
			break;

		case REQUEST_VIPS_LIST:
			if (StringUtils.isNotEmpty(ids)){
				params.addQueryStringParameter("ids", ids);
			}
			params.addQueryStringParameter("pageNo", ""+pageNo);
			// Pages hold 20 rows. With Total 45, page 1 gives 20 and page 2 gives 40, so isMore
			// stays true. Page 3 brings 45, so isMore becomes false.
			params.addQueryStringParameter("pageRows", "20");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_VIP_LIST_URL2, params, new MyHttpRequestCallBack(this.handler, REQUEST_VIPS_LIST));
			break;
		}
	}


	/**
	 * 推荐广告处理
	 */
	private void recommentResultHandle() {
		try {

			if (recommentResult != null && !"".equals(recommentResult))
				if ("1".equals(recommentResult.get("code"))) {
					List<Map<String, Object>> result = (List<Map<String, Object>>) ((Map<String, Object>) recommentResult.get("data"))
							.get("Rows");

					// Only a non-empty Rows list replaces the current banners; an empty one leaves
					// the placeholder or previous banners in place.
					if (result.size() > 0) {
						recommends.clear();
					}

					for (int i = 0; i < result.size(); i++) {
						Map<String, Object> map = result.get(i);

						Recommend recommend = new Recommend();
						recommend.setId(StringUtils.toString(map.get("id")));
						recommend.setName(StringUtils.toString(map.get("name")));
						recommend.setIcon(StringUtils.toString(map.get("icon")));
						recommend.setDescribe(StringUtils.toString(map.get("descript")));
						recommend.setUrl(StringUtils.toString(map.get("url")));
						recommends.add(recommend);
					}
					LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
					if (recommends.size() > 0) {
						updateRecomment();
					}
				}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 列表处理
	 */
	private void listResultHandle() {
		try {
			// The refresh indicator is ended first so it stops whatever the reply turns out to be.
			handler.sendEmptyMessage(104);
			if (daydayListresult != null && !"".equals(daydayListresult)) {
				if ("1".equals(daydayListresult.get("code"))) {
					// Page 1 replaces the list, and later pages append to it.
					if (pageNo == 1&&paperLists != null) {
						paperLists.clear();
					}
					Map<String, Object> data = (Map<String, Object>) daydayListresult.get("data");
					// 分页获取返回数据
					total = StringUtils.toInt(data.get("Total"));
					// Total 0 switches the empty view to the no-data image while the adapter keeps
					// whatever list it holds.
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}

					List<Map<String, Object>> result = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < result.size(); i++) {
						Map<String, Object> map = result.get(i);
						Vip vip = new Vip();
						vip.setTotal(total);
						vip.setId(StringUtils.toString(map.get("id")));
						vip.setName(StringUtils.toString(map.get("name")));
						vip.setPrice(StringUtils.toString(map.get("price")));

						vip.setO2odescribe(StringUtils.toString(map.get("explaindesc")));
						vip.setEndtime(StringUtils.toString(map.get("endtime")));
						vip.setCreatetime(StringUtils.toString(map.get("createtime")));
						vip.setDescribe(StringUtils.toString(map.get("descript")));
						vip.setIcon(StringUtils.toString(map.get("icon")));
						vip.setSicon(StringUtils.toString(map.get("sicon")));
						vip.setClubid(StringUtils.toString(map.get("clubsid")));
						vip.setIsShowCoupons(StringUtils.toString(map.get("counum")));

						// explainicon and explainsicon are comma lists paired by index; when the
						// sicon list is shorter, the extra pictures get no sicon.
						List<String> icon = StringUtils.splitByComma(StringUtils.toString(map.get("explainicon")));
						List<String> sicon = StringUtils.splitByComma(StringUtils.toString(map.get("explainsicon")));
						if (icon != null) {
							List<Picture> lists = new ArrayList<>();

							for (int j = 0; j < icon.size(); j++) {
								Picture picture = new Picture();
								picture.setIcon(icon.get(j));
								if (sicon != null && sicon.size() > j) {
									picture.setSicon(sicon.get(j));
								}
								lists.add(picture);

							}
							vip.setLists(lists);
							if (lists.size() > 0) {
								// The first picture's sicon becomes the Vip's explainsicon, and
								// stays unset when icon has no entries.
								vip.setExplainsicon(lists.get(0).getSicon());
							}
						}

						paperLists.add(vip);
					}
					LogUtil.i(TAG, "当前页数据条数：" + paperLists.size());
					// Counts every loaded item, not just this page, against the server total.
					isMore = paperLists.size() < total;
					vipAdapter.updateData(paperLists);

				} else {
					// A failed page request undoes the pageNo increment, so the next pull-up asks
					// for the same page again; page 1 is never decremented.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}

			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply falls through to here, which shows the no-network image rather than
				// the no-data one.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}



	/*
	* 更新精彩推荐
	* */
	private void updateRecomment() {
		// The recommend include is hidden each time the banner is rebuilt.
		recommendView.setVisibility(View.GONE);
		if (views == null) {
			views = new ArrayList<ImageView>();
		} else {
			views.clear();
		}

		if (dots == null) {
			dots = new ArrayList<ImageView>();
		} else {
			// Old dots are removed from the layout before the list is cleared, otherwise each
			// rebuild would leave the previous dots behind.
			for (int i = 0; i < dots.size(); i++) {
				llRecommend.removeView(dots.get(i));
			}

			dots.clear();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();

		for (int i = 0; i < recommends.size(); i++) {
			ImageView iv = new ImageView(context);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each banner fills the pager.
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

			imageLoader.displayImage(recommends.get(i).getIcon(), iv, options);

			// A final copy of the index for the click listener, which looks up the Recommend when
			// clicked rather than capturing it.
			final int j = i;

			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Banners without a URL do nothing when tapped; others open the browser page
					// with their icon, description and name.
					if (!StringUtils.isEmpty(recommends.get(j).getUrl())) {

						Bundle initValues = new Bundle();
						initValues.putString("icon", recommends.get(j).getIcon());
						initValues.putString("shareText", recommends.get(j).getDescribe());
						initValues.putString("title", recommends.get(j).getName());

						enterBrowserPage(initValues, recommends.get(j).getUrl());
					}
				}
			});

			views.add(iv);
			ImageView iv2 = new ImageView(context);
			iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			iv2.setImageResource(R.drawable.dot);
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(15,15);
			lpIv.setMargins(8, 8, 8, 8);

			iv2.setLayoutParams(lpIv);
			dots.add(iv2);
			llRecommend.addView(iv2);
			// Every dot starts enabled; the one for the current page is then disabled to mark it
			// as selected.
			dots.get(i).setEnabled(true);
		}

		// The new adapter starts at page 0, so the selected dot is reset to match.
		currentIndex = 0;
		dots.get(currentIndex).setEnabled(false);

		// 设置Adapter
		ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
		vpRecommend.setAdapter(adapter);
		// Rotation starts only for more than one child view.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	private void setCurrentDot(int position) {
		// Out-of-range positions and the already-selected position leave the dots unchanged.
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}

		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);

		currentIndex = position;
	}

}
