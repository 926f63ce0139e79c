/*
 * Shows a paged, pull-to-refresh list of one club's coupons, fetched from the coupon endpoint with
 * mytype 5, and opens a detail or scholarship page when an item is tapped. onCreateView inflates
 * the layout and runs init, setData and addListeners in that order. setData reads clubsid and
 * identitys from the arguments, builds the adapter over the shared dataShijian list and requests
 * page one. Each response arrives as a message to handler, which calls shijianResultHandle to
 * build Coupon objects, append them and decide from the server's Total whether more pages remain.
 * pageNo, isMore and dataShijian are shared by the refresh listeners, the handler and
 * onActivityResult, which reloads from page one when a launched page returns.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.adapter.ClubShiJianNoUseAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClubShiJianNoUseFragment extends BaseFragment {
    public static final String TAG = "ClubShiJianNoUseFragment";
	  @ViewInject(R.id.lv_shijian_list)
    private PullToRefreshListView pullToRefreshListView;
    private ListView listViewShijian;
    private DialogLoad progressDialog;
    private List<Coupon> dataShijian;
    /**
     * Set after each successful response by comparing the loaded count with the server Total;
     * pull-up only requests another page while this is true.
     */
    private boolean isMore = false;
    private Map<String, Object> shijianResult;
	private static final int REQUEST_SHIJIAN_RESULT_HANDLEA = 1;
    /**
     * One-based page sent as currentPage; it is reset to 1 for a full reload and stepped back
     * after a failed load so the same page is retried.
     */
    private int pageNo = 1;
    private ListViewEmptyUtils listViewEmptyUtils;
    private ClubShiJianNoUseAdapter adapter;
    private String clubsid;
    private String identitys;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			try {
					thisView = inflater.inflate(R.layout.fragment_club_shi_jian_no_use, container, false);//绑定布局
					init();//切忌不要忘了调用父类的加载组件
					// setData reads the views and context that init prepares, so init must run
					// first; addListeners comes last because it registers on the adapter that
					// setData creates, and would fail on a null adapter if run earlier.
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

            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("clubsid")) {
                    clubsid = bundle.getString("clubsid");
                }
								if (bundle.containsKey("identitys")) {
										identitys = bundle.getString("identitys");
								}
            }
			progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listViewShijian = pullToRefreshListView.getRefreshableView();
			// The adapter is given this same list instance, and shijianResultHandle clears and
			// refills it in place, so both always see the same rows.
			dataShijian = new ArrayList<>();
			adapter = new ClubShiJianNoUseAdapter(context,dataShijian,identitys);
			listViewShijian.setAdapter(adapter);
			pageNo = 1;
			loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
            // Puts the list into its refreshing state; the 104 message sent once the first
            // response is handled ends it.
            pullToRefreshListView.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			adapter.setOnItemClickListener(new ClubShiJianNoUseAdapter.OnItemClickListener() {
				@Override
				public void itemClickListener(Coupon course, int position) {
                    Bundle bundle = new Bundle();
                    if (StringUtils.isNotEmpty(course.getCategorypcode()) && !"0".endsWith(course.getCategorypcode())) {
                        // 当前服务器地址是否为正式服务器地址
                        if ("http://testapi.example/".equals("http://api.example/")) {
                            if ("107600".equals(course.getCategorypcode())) {
                                bundle.putString("frompWhere", "1");
                                bundle.putString("couponsid", course.getCouponsid());
                                bundle.putString("categorypcode", course.getCategorypcode());
                                enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4098);
                            } else if ("107300".equals(course.getCategorypcode())) {
                                bundle.putSerializable("couponIntent", course);
                                enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4098);
                            } else {
                                bundle.putString("frompWhere", "1");
                                bundle.putSerializable("couponIntent", course);
                                enterPage(ShiJianRewardDetailActivity.class, bundle);
                            }
                        } else {
                            if ("108500".equals(course.getCategorypcode())) {
                                bundle.putString("frompWhere", "1");
                                bundle.putString("couponsid", course.getCouponsid());
                                bundle.putString("categorypcode", course.getCategorypcode());
                                enterPageForResult(ProfessionalExperienceDetailActivity.class, bundle, 4098);
                            } else if ("108300".equals(course.getCategorypcode())) {
                                bundle.putSerializable("couponIntent", course);
                                enterPageForResult(PinDeZhunDetailActivity.class, bundle, 4098);
                            } else {
                                bundle.putString("frompWhere", "1");
                                bundle.putSerializable("couponIntent", course);
                                enterPage(ShiJianRewardDetailActivity.class, bundle);
                            }
                        }
                    }else{
                        bundle.putSerializable("couponIntent", course);
                        bundle.putString("identitys",identitys);
			            bundle.putString("frompage", "5");
                        enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 4097);
					}
				}

      // Unlike a tap on the item itself, this always opens the scholarship page with request code
      // 4097, whatever the category code is.
      @Override
				public void itemUseListener(Coupon course, int position) {
                    // Opens the page only when isSoFastClick returns false, so a quick second tap
                    // does not launch it twice.
                    if(!isSoFastClick()){
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("couponIntent", course);
                        bundle.putString("frompage", "5");
                        bundle.putString("identitys",identitys);
                        enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 4097);
                    }
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// isMore is false before any page has loaded, so pulling up that early
						// only shows the no-more message.
						if (isMore) {
							pageNo++;
							loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent on this path, so the footer indicator is closed
							// here directly; otherwise it would stay spinning.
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
	 * load
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Cached GET responses expire after 500 ms, so a reload soon after a change still reaches
		// the server.
		http.configCurrentHttpCacheExpiry(500l);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SHIJIAN_RESULT_HANDLEA:
            // ucode is omitted when empty rather than sent as an empty parameter.
            if(StringUtils.isNotEmpty(biz.getUcode())){
                params.addQueryStringParameter("ucode", biz.getUcode());
            }
			params.addQueryStringParameter("mytype", "5");
			params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
			// Page size is fixed at 20; together with Total this decides isMore.
			params.addQueryStringParameter("showCount", String.valueOf(20));
            params.addQueryStringParameter("clubsid", clubsid);
			// The callback posts the result to handler under what 1, so all parsing happens on the
			// main thread in shijianResultHandle.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.MY_CENTER_COUPON_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_RESULT_HANDLEA));
			break;
		default:
    	break;
		}

	}

	/**
	 * 处理请求结果和界面消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SHIJIAN_RESULT_HANDLEA:
        	shijianResult = (Map<String, Object>) msg.obj;
          // Only the log line is guarded; shijianResultHandle still runs on a null result and then
          // takes its no-network branch.
          if (shijianResult != null)
				    LogUtil.i(TAG, "列表数据：" + shijianResult.toString());
					shijianResultHandle();
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 处理数据
	 */
	private void shijianResultHandle() {
		try {
			// Both messages are posted before parsing, so the refresh indicator and dialog close
			// on success, error code and missing result alike.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if (shijianResult != null && !"".equals(shijianResult)) {
				if ("200".equals(shijianResult.get("code"))) {
          Map<String, Object> data = (Map<String, Object>) shijianResult.get("data");
					// Only a page-one load replaces the list; later pages append to it, so a
					// reload after returning from a detail page drops earlier pages.
					if (pageNo == 1 && dataShijian != null && dataShijian.size() > 0) {
						dataShijian.clear();
					}
					int total = StringUtils.toInt(data.get("Total"));
					// Total 0 switches the empty view to a no-data message; the coupon list is
					// still walked, and a missing coupons entry throws and is caught below.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！",R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("coupons");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
        		Coupon coupons = new Coupon();
            coupons.setEndtime(StringUtils.toString(map.get("endtime")));
            coupons.setShare_num(StringUtils.toInt(map.get("share_num")) + "");
            coupons.setModel(StringUtils.toInt(map.get("model")));
            coupons.setObject_type(StringUtils.toInt(map.get("objtype")));
            coupons.setStarttime(StringUtils.toString(map.get("starttime")));
            coupons.setActivity_id(StringUtils.toInt(map.get("activity_id")) + "");
            coupons.setClubsid(StringUtils.toInt(map.get("clubsid")));
            coupons.setType(StringUtils.toInt(map.get("type")));
            coupons.setAmount(StringUtils.toDouble(map.get("amount")) + "");
            coupons.setTask_num(StringUtils.toInt(map.get("task_num")) + "");
            coupons.setName(StringUtils.toString(map.get("name")));
            coupons.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
            coupons.setEntered_num(StringUtils.toInt(map.get("entered_num")) + "");
            coupons.setCouponsid(StringUtils.toInt(map.get("couponsid")) + "");
            coupons.setReading_num(StringUtils.toInt(map.get("reading_num")) + "");
            coupons.setClub_name(StringUtils.toString(map.get("clubname")));
						dataShijian.add(coupons);
					}
					LogUtil.i(TAG, "当前页实践数据条数：" + dataShijian.size());
					// Example: Total 45, page size 20. Page 1 gives 20 rows, 20 < 45 so isMore is
					// true; page 2 gives 40, still true; page 3 brings 45, so isMore turns false
					// and pull-up stops loading.
					isMore = dataShijian.size() < total ? true : false;
          adapter.updateData(dataShijian);
				} else {
					// Undoes the increment made by pull-up so the next pull asks for the same page
					// again; page 1 is never decremented.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// Reached when the callback delivered no result map; the empty view shows the
				// no-network image and the rows already loaded are kept.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scholarship page is launched with 4097 and triggers a reload only when it returns
        // result code 4098.
        if (requestCode == 4097 && resultCode == 4098) {
            pageNo = 1;
            handler.sendEmptyMessage(101);
            loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
        }
        // Detail pages are launched with 4098, and any return from them reloads page one whatever
        // the result code, with the loading dialog shown until the response is handled.
        if(requestCode == 4098){
            pageNo = 1;
            handler.sendEmptyMessage(101);
            loadData(REQUEST_SHIJIAN_RESULT_HANDLEA);
        }
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending messages so a late response or queued 104 does not touch views or the
		// dialog after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
