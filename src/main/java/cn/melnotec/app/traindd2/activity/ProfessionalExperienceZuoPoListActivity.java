/*
 * Shows a paged grid of practice-award works for one coupon id, fetched from the server 20 items
 * per request. onCreate runs init, setData and addListeners; setData builds the list, adapter and
 * empty-view helper and requests page 1, and the refresh listeners reuse loadData for pull-down
 * (back to page 1) and pull-up (next page). loadData sends a GET whose callback is given the
 * handler and REQUEST_REWARD_ZUO_PIN_HANDLE; the handler stores the result in gnj_Result and calls
 * gnjResultHanlde, which turns each item map into a gnj_zuopin and refreshes the adapter. pageNo,
 * isMore and zuopinList hold the paging state shared by these steps.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ProfessionalExperienceZuoPinListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 企业实践奖作品列表
 * 
 */
public class ProfessionalExperienceZuoPoListActivity extends BaseBackActivity {
	public static final String TAG = "ProfessionalExperienceZuoPoListActivity";

	/**
	 * Items gathered across pages; this same instance is handed to the adapter, and it is cleared
	 * only when a page-1 result is parsed, so a pull-down keeps the old items visible until the
	 * new first page arrives.
	 */
	private List<gnj_zuopin> zuopinList;
	private ProfessionalExperienceZuoPinListAdapter listAdapter;

	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.lv_prsv)
	private PullToRefreshScrollView lv_prsv;// 刷新控件

	private ScrollView mainScrollView;

	@ViewInject(R.id.gv_more_zuopin)
	private NoScrollGridView gv_more_zuopin; // 更多作品视图

	/**
	 * Used both to select the request in loadData and as the message code the callback posts back
	 * to the handler.
	 */
	private static final int REQUEST_REWARD_ZUO_PIN_HANDLE = 3;// 请求实践奖作品列表
	/**
	 * One-based page sent as currentPage; raised before a pull-up request and lowered again when
	 * the response is missing.
	 */
	private int pageNo = 1;// 当前页码
	/**
	 * Recomputed after each parsed page; a pull-up only requests another page while this is true.
	 */
	private boolean isMore = false;// 是否还有更多数据

	/**
	 * Latest response map; the handler writes it just before gnjResultHanlde reads it.
	 */
	private Map<String, Object> gnj_Result;

	private ListViewEmptyUtils listViewEmptyUtils;// 列表空数据提示
	/**
	 * Read from the initValues bundle and sent as coupons_id on every list request.
	 */
	private String couponsid;

	/** 消息处理对象 */
	private Handler handler = new Handler() {
		// Handles two codes: the list response, and 104, which only ends the pull-to-refresh
		// animation; any exception is passed to ExceptionUtil.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_REWARD_ZUO_PIN_HANDLE:// 奖作品列表
					// Unchecked cast; if the callback posted something other than a Map, the
					// ClassCastException is caught below.
					gnj_Result = (Map<String, Object>) msg.obj;
					if (gnj_Result != null)
						LogUtil.i(TAG,
								"企业实践奖作品：" + gnj_Result.toString());
					// Runs even when the result is null, so the spinner is still stopped and the
					// failure branch is taken.
					gnjResultHanlde();
					break;
				case 104:// 刷新完成
					lv_prsv.onRefreshComplete();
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
			setContentView(R.layout.activity_professional_experience_zuo_pin_list);
			// setData has to run before addListeners, because addListeners registers a click
			// listener on listAdapter, which setData creates.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置数据
	 */
	protected void setData() {
		try {
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("couponsid"))
					couponsid = bundle.getString("couponsid");
			}
			tv_title.setText("企业实践奖作品");
			lv_prsv.setFocusable(false);
			// BOTH enables pull-down and pull-up, which reach onPullDownToRefresh and
			// onPullUpToRefresh below.
			lv_prsv.setMode(PullToRefreshBase.Mode.BOTH);
			mainScrollView = lv_prsv.getRefreshableView();
			// Shows the empty-data hint on the grid when the server reports a Total of 0.
			listViewEmptyUtils = new ListViewEmptyUtils(context, gv_more_zuopin);
			zuopinList = new ArrayList<gnj_zuopin>();
			listAdapter = new ProfessionalExperienceZuoPinListAdapter(context, zuopinList);
			gv_more_zuopin.setAdapter(listAdapter);
			// 初始化作品列表
			pageNo = 1;
			// First request for page 1.
			loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加事件监听器
	 */
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// OnRefreshListener2 gives separate callbacks for the two pull directions.
			lv_prsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// 初始化页码
						pageNo = 1;
						// 初始化作品列表
						loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// With no more data no request is sent, so 104 is posted directly;
						// otherwise nothing would end the refresh animation.
						if (isMore) {
							pageNo++;
							loadData(REQUEST_REWARD_ZUO_PIN_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			// 设置作品item单击事件
			listAdapter.setOnItemClickListener(new ProfessionalExperienceZuoPinListAdapter.OnItemClickListener() {
				// Opens the detail screen with the tapped work and a frompage value of "15".
				public void itemProfessionalExperienceZuoPin(int position, gnj_zuopin gnj) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("zuopin", gnj);
					bundle.putSerializable("frompage", "15");
					enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载页面数据
	 * 
	 * @param action 请求类型
	 */
	private void loadData(int action) {
		HttpUtils http = new HttpUtils();
		// Limits how long a cached GET response is reused to 1000 ms for this client.
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (action) {
		case REQUEST_REWARD_ZUO_PIN_HANDLE:// 实践奖作品列表
			// ucode is added only when it is non-empty.
			if (StringUtils.isNotEmpty(biz.getUcode()))
				params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("coupons_id", couponsid);
			// currentPage comes from pageNo and showCount is fixed at 20, so page 3 asks for items
			// 41 to 60.
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			params.addQueryStringParameter("showCount",
					String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_SHI_JIAN_ZUOPIN,
					params, new MyHttpRequestCallBack(handler,
							REQUEST_REWARD_ZUO_PIN_HANDLE));
			break;
		}
	}

	/**
	 * 企业实践奖作品处理
	 */
	@SuppressWarnings("unchecked")
	public void gnjResultHanlde() {
		// Ends the refresh animation first, whatever the outcome of the parse.
		handler.sendEmptyMessage(104);
		if (gnj_Result != null && !"".equals(gnj_Result)) {
			// Only a code equal to the String "200" passes; an Integer 200 would not match equals.
			if ("200".equals(gnj_Result.get("code"))) {
				Map<String, Object> dataMap = (Map<String, Object>) gnj_Result.get("data");
				// Page 1 replaces the list and later pages append to it.
				if (pageNo == 1) {
					if (zuopinList != null && zuopinList.size() > 0)
						zuopinList.clear();
				}
				// Total is the server's count across all pages; 0 switches the grid to the empty
				// hint.
				int _total = StringUtils.toInt(dataMap.get("Total"));
				if (_total == 0) {
					// 设置空数据提示
					listViewEmptyUtils.setEmptyTextAndImage("还有作品哦！", R.drawable.no_data);
				}
				List<Object> productList = (List<Object>) dataMap.get("listProduct");
				if (productList != null && productList.size() > 0) {
					for (int i = 0; i < productList.size(); i++) {
						Map<String, Object> itemMap = (Map<String, Object>) productList.get(i);
						gnj_zuopin _zuopin = new gnj_zuopin();
						// Numeric fields go through toInt and are stored as decimal strings; text
						// fields go through toString.
						_zuopin.setCoupons_id(StringUtils.toInt(itemMap.get("coupons_id")) + "");
						_zuopin.setVoice(StringUtils.toString(itemMap.get("voice")));
						_zuopin.setTaskid(StringUtils.toInt(itemMap.get("taskid")) + "");
						_zuopin.setClubsid(StringUtils.toInt(itemMap.get("clubsid")) + "");
						_zuopin.setScore(StringUtils.toInt(itemMap.get("score")) + "");
						_zuopin.setUserid(StringUtils.toInt(itemMap.get("userid")) + "");
						int type = StringUtils.toInt(itemMap.get("type"));
						_zuopin.setType(type + "");
						_zuopin.setId(StringUtils.toInt(itemMap.get("id")) + "");
						_zuopin.setCreatetime(StringUtils.toString(itemMap.get("createtime")));
						_zuopin.setTitle(StringUtils.toString(itemMap.get("title")));
						_zuopin.setVideoSicon(StringUtils.toString(itemMap.get("videosicon")));
						_zuopin.setUicon(StringUtils.toString(itemMap.get("user_icon")));
						_zuopin.setTournament_id(StringUtils.toInt(itemMap.get("tournament_id")) + "");
						_zuopin.setName(StringUtils.toString(itemMap.get("name")));
						_zuopin.setZannum(StringUtils.toInt(itemMap.get("zannum")) + "");
						_zuopin.setCategorypcode(StringUtils.toString(itemMap.get("categorypcode")));
						_zuopin.setUcode(StringUtils.toString(itemMap.get("ucode")));
						_zuopin.setVideo(StringUtils.toString(itemMap.get("video")));
						_zuopin.setCategoryccode(StringUtils.toString(itemMap.get("categoryccode")));
						_zuopin.setVideoicon(StringUtils.toString(itemMap.get("videoicon")));
						// Each entry's ICON value becomes one Picture; iconlst is left unset when
						// the list is absent or empty.
						List<Object> iconlst = (List<Object>) itemMap.get("iconlst");
						if (iconlst != null && iconlst.size() > 0) {
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < iconlst.size(); j++) {
								Map<String, Object> jtemMap = (Map<String, Object>) iconlst.get(j);
								Picture p1 = new Picture();
								p1.setIcon(StringUtils.toString(jtemMap.get("ICON")));
								pictures.add(p1);
							}
							_zuopin.setIconlst(pictures);
						}
						_zuopin.setIcon(StringUtils.toString(itemMap.get("icon")));
						_zuopin.setCondition_id(StringUtils.toInt(itemMap.get("condition_id")) + "");
						_zuopin.setObjtype(StringUtils.toInt(itemMap.get("objtype")) + "");
						_zuopin.setObjid(StringUtils.toInt(itemMap.get("objid")) + "");
						_zuopin.setReviewnum(StringUtils.toInt(itemMap.get("reviewnum")) + "");
						_zuopin.setNickname(StringUtils.toString(itemMap.get("nickname")));
						_zuopin.setBhv_cnt(StringUtils.toInt(itemMap.get("bhv_cnt")) + "");
						_zuopin.setAudit(StringUtils.toInt(itemMap.get("audit")) + "");
						_zuopin.setSicon(StringUtils.toString(itemMap.get("sicon")));
						_zuopin.setSign(StringUtils.toInt(itemMap.get("sign")) + "");
						_zuopin.setContent(StringUtils.toString(itemMap.get("content")));
						_zuopin.setIszan(StringUtils.toString(itemMap.get("iszan")));
						_zuopin.setGuanka_id(StringUtils.toInt(itemMap.get("guanka_id")) + "");
						_zuopin.setCategoryname(StringUtils.toString(itemMap.get("categoryname")));
						_zuopin.setBrowsenum(StringUtils.toInt(itemMap.get("browsenum")) + "");
						_zuopin.setUsicon(StringUtils.toString(itemMap.get("user_sicon")));
						_zuopin.setBhv_type(StringUtils.toString(itemMap.get("bhv_type")));
						// 类型为4的作品不显示
						if (type != 4)
							zuopinList.add(_zuopin);
					}
					LogUtil.i(TAG, "本业作品总数：" + zuopinList.size());
					// Example: Total 45; after pages 1 and 2 the list holds 40, so isMore is true;
					// page 3 adds 5, giving 45, so it turns false.
					isMore = zuopinList.size() < _total;
					// 刷新视图
					listAdapter.updateDataList(zuopinList);
				}
			}
		} else {
			// Rolls back the page raised by the pull-up, so 3 becomes 2 and the next pull-up asks
			// for page 3 again.
			if (pageNo > 1) {
				pageNo--;
			}
			Tools.showInfo(context, R.string.network_not_work);
		}
	}

}
