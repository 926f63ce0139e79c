/*
 * Lists the activities one user has signed up for, in pages of 20. It is set up for the current
 * user when the "ucode" from the "initValues" intent bundle equals biz.getUcode(), and for another
 * user otherwise. onCreate runs init, setData and addListeners in that order, and setData builds
 * the adapter over signUpLists and fires the first loadData. Each loadData sends a GET whose
 * callback posts message 0x000B to handler, which stores the map in result and calls
 * goodResultHandle to turn rows into Course objects and refresh the adapter. pageNo and isMore are
 * shared by the pull listeners and the parser, and message 104 stops the pull indicator.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.entiy.Enroll;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyAndHeSignUpListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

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
 * 我的报名,TA的报名
 */
public class MyAndHeSignUpActivity extends BaseBackActivity {
	private final static String TAG = "MyAndHeSignUpActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.lv_common_list)
	private PullToRefreshListView pullList;
	@ViewInject(R.id.fl_loading)
	private View flLoading;// 加载
	private ListView signUplistView;
	private List<Course> signUpLists; // 存放报名列表数据
	private MyAndHeSignUpListViewAdapter signUpAdapter; // 已报名listview的适配器
	private Map<String, Object> result; // 所有报名列表返回接口
	/**
	 * Page the latest request asked for. goodResultHandle reads it to decide whether to replace
	 * the list (page 1) or append to it, so it must be set before loadData is called.
	 */
	protected int pageNo;
	private String ucode;
	/**
	 * Set by goodResultHandle after each parsed page: true while fewer items are held than the
	 * server's total. Pull-up only requests another page while it is true.
	 */
	private boolean isMore = false;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Passed to MyHttpRequestCallBack so the response comes back to handler with this what value.
	 * 0x000B is 11, so it does not collide with the 104 used to end the refresh.
	 */
	public static final int REQUEST_ACTIVITY_RESULT_HANDLE = 0x000B;// 报名列表接口
	/**
	 * Runs on the thread that created the activity, so the response parsing and the adapter update
	 * both happen there. Any exception goes to ExceptionUtil instead of escaping.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
			
				case REQUEST_ACTIVITY_RESULT_HANDLE:
					result = (Map<String, Object>) msg.obj;
					if (null != result) {
						LogUtil.i(TAG, result.toString());
					}
					goodResultHandle();
					break;
				// Posted after every response and when pull-up finds nothing more, so the
				// pull-to-refresh header or footer stops spinning in both cases.
				case 104:
					pullList.onRefreshComplete();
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
			signUplistView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// A missing bundle or key leaves ucode null. The equals checks below are then false,
			// so the page is treated as another user's list.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle) {
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
				}
			}
			if(biz.getUcode().equals(ucode)){
				tvTitle.setText("我的报名");
			}else{
				tvTitle.setText("TA的报名");
			}
			signUpLists = new ArrayList<Course>();
			if(biz.getUcode().equals(ucode)){
				// The boolean tells the adapter whether the list belongs to the current user. It
				// comes from the same comparison that picked the title above.
				signUpAdapter = new MyAndHeSignUpListViewAdapter(context, signUpLists,signUplistView,true);
			}else{
				signUpAdapter = new MyAndHeSignUpListViewAdapter(context, signUpLists,signUplistView,false);
			}
			signUplistView.setAdapter(signUpAdapter);
			// Starts at page 1 so that the first response clears the list and then fills it.
			pageNo = 1;
			loadData();
			// The loading overlay stays visible until goodResultHandle hides it on the first
			// response, whether or not that response is usable.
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
			//点击回调监听
			signUpAdapter.setOnExpandClickListener(new MyAndHeSignUpListViewAdapter.OnExpandClickListener() {
				@Override
				public void OnScanClick(int position) {
					Course course = signUpLists.get(position);
					Bundle initValues = new Bundle();
					initValues.putString("title", course.getTitle());
					initValues.putString("address", course.getAddress());
					initValues.putString("time", course.getActdate());
					initValues.putSerializable("enroll", (Serializable) course.getEnrolls());	
				}
				@Override
				public void OnPayClick(int position) {
					//提醒缴费
					enterBrowserPage(RequestConstant.signedApplyUrl+"&id="+signUpLists.get(position).getSignid());
				}
				@Override
				public void OnDetailClick(int position) {
					Bundle bundle=new Bundle();
					// ActivityDetailActivity receives the course id under the key "courseid".
					bundle.putSerializable("courseid", signUpLists.get(position).getId());
					enterPage(ActivityDetailActivity.class,bundle);
				}
			});
			//刷新
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						// Resetting to page 1 makes goodResultHandle clear signUpLists before
						// adding the new rows, so a refresh replaces the list instead of appending
						// to it.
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
						// isMore reflects the last parsed page; without this check, pull-up would
						// keep requesting pages past the total.
						if (true == isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so 104 has to be posted directly or the
							// footer would keep spinning.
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
	 * */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Responses are cached for 1000 ms, so repeating the same page within a second may return
		// the cached result.
		http.configCurrentHttpCacheExpiry(1000L); // 设置缓存过期时间
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", ucode);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Page size is fixed at 20. With a Total of 45, the list reaches 20, 40 and then 45 items
		// over three pages, and isMore turns false only after the third page.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(HttpRequest.HttpMethod.GET, "https://api.host.example/acts/findMemberSignupActList.do", params,
				new MyHttpRequestCallBack(handler,
				MyAndHeSignUpActivity.REQUEST_ACTIVITY_RESULT_HANDLE));
	}
	/**
	 * 请求成功处理信息
	 * */
	private void goodResultHandle() {
		try {
			// Hides the loading overlay and ends the pull indicator first, so both stop even when
			// the result is unusable or parsing throws.
			flLoading.setVisibility(View.GONE);
			handler.sendEmptyMessage(104);
			// A null result goes to the failure branch at the end. A non-null result whose code is
			// not "1" changes nothing: the list, isMore and pageNo stay as they were.
			if (null != result && !"".equals(result)) {
				// 得到code,判断是否处理数据
				Object code = result.get("code");
				// 1.获取列表数据
				if ("1".equals(code)) {
					// 刷新首页时先清除原有数据
					if (1 == pageNo && null != signUpLists) {
						signUpLists.clear();
					}
					// 取出data对象
					Map<String, Object> object = (Map<String, Object>) result.get("data");
					// 取出data中的总条数
					int total = StringUtils.toInt(object.get("Total"));
					// A Total of 0 shows the empty-list text for either the owner or another user,
					// chosen by the same ucode comparison. The rows loop still runs on whatever
					// Rows holds.
					if (0 == total) {
						if (biz.getUcode().equals(ucode)) {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_signup_no,R.drawable.no_data);
						} else {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.his_signup_no,R.drawable.no_data);
						}
					}
					List<Map<String, Object>> rows = (List<Map<String, Object>>) object.get("Rows");
					// 遍历报名活动json列表
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = rows.get(i);
						// 实例化对象
						Course course = new Course();
						// 活动id
						course.setId(StringUtils.toString(map.get("id")));
						// 活动icon
						course.setIcon(StringUtils.toString(map.get("icon")));
						// 活动缩略icon
						course.setSicon(StringUtils.toString(map.get("sicon")));
						// 活动标题
						course.setTitle(StringUtils.toString(map.get("name")));
						// 活动时间
						String startTime = StringUtils.toString(map.get("startdate"));
						// An empty start date or activity date is replaced with the fixed text
						// "提前告知", so the adapter has text to show.
						if (StringUtils.isEmpty(startTime)) {
							startTime = "提前告知";
						}
						course.setStartTime(startTime);
						String actDate = StringUtils.toString(map.get("actdate"));
						if (StringUtils.isEmpty(actDate)) {
							actDate = "提前告知";
						}
						course.setActdate(actDate);
						// 活动地点
						String address = StringUtils.toString(map.get("address"));
						// When a row has no address, the city names field is used instead.
						if(StringUtils.isEmpty(address)){
							address=StringUtils.toString(map.get("citynames"));
						}
						course.setAddress(address);
						// 活动价格
						course.setPrice(StringUtils.toString(map.get("price")));
						// 活动区域
						course.setDistance(StringUtils.toString(map.get("scope")));
						// 是否报名
						course.setIssignup(StringUtils.toString(map.get("issignup")));
						// 活动状态
						course.setStatus(StringUtils.toString(map.get("status")));
						// 是否支持缴费活动
						course.setIspay(StringUtils.toString(map.get("ispay")));
						// 是否支持会员打折活动
						course.setIsVip(StringUtils.toString(map.get("isprivilege")));
						// 活动类型
						course.setType(StringUtils.toString(map.get("type")));
						// 是否推荐
						course.setIsTop(StringUtils.toString(map.get("istop")));
						// 是否参加晋级的活动
						course.setIsjf(StringUtils.toString(map.get("isjf")));
						// 订单号
						course.setOrdercode(StringUtils.toString(map.get("ordercode")));
						// 报名的id
						course.setSignid(StringUtils.toString(map.get("sigid")));
						// 已报名名单
						List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("complist");
						// Each "complist" entry keeps its fields under a nested "properties" map;
						// the name and id taken from that map become one Enroll.
						List<Enroll> enrolls = new ArrayList<Enroll>();
						for (int j = 0; j < list.size(); j++) {
							Map<String, Object> itemMap = list.get(j);
							Map<String, Object> propertiesMap = (Map<String, Object>) itemMap.get("properties");
							Enroll enroll = new Enroll();
							// 报名者昵称
							enroll.setNickName(StringUtils.toString(propertiesMap.get("name")));
							// 报名者编号
							enroll.setEnrollNum(StringUtils.toString(propertiesMap.get("id")));
							enrolls.add(enroll);
						}
						// 已报名用户集合
						course.setEnrolls(enrolls);
						signUpLists.add(course);
					}
					LogUtil.i(TAG,"当前页数据条数："+ signUpLists.size() + "  total:" + total);
					// Compares the accumulated count, not the size of this page, with Total. For
					// example, 40 items held against a Total of 45 keeps isMore true.
					if (signUpLists.size() < total) {
						isMore = true;
					} else {
						isMore = false;
					}
					// 更新列表
					signUpAdapter.updateData(signUpLists);
				}
			}else{
				// Rolls pageNo back after a failed pull-up. If a request for page 3 fails, pageNo
				// returns to 2 and the next pull-up asks for page 3 again.
				if (pageNo > 1) {
					pageNo--;
				}
				//网络错误
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);		
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
