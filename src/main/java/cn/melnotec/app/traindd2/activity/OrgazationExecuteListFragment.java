/*
 * Shows one practice-reward item: a detail request fills an image carousel and text fields, and a
 * paged list request fills a works list below them. setData reads the "coupon" and "pcode"
 * arguments and fires both requests through loaddata, whose callbacks post to the shared handler
 * under the request's flag. The handler routes each result to scholarDetailResultHandle or
 * resultHandler, shows and hides the loading dialog on messages 101 and 102, and ends
 * pull-to-refresh on 104. The same handler drives carousel auto-advance with MSG_CHANGE_PHOTO
 * every PHOTO_CHANGE_TIME milliseconds until onDestroy clears its queue.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SixSortAdapter_PublicWarfare;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OrgazationExecuteListFragment extends BaseFragment {
	private static final String TAG = "OrgazationExecuteListFragment";
	private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;// 企业实践奖详情结果
	private static final int REQUEST_CONTENT_RESULT_HANDLE = 2;// 作品列表结果
	private static final int MSG_CHANGE_PHOTO = 3;//更新图片
	/**
	 * Also used in loaddata as the HttpUtils cache expiry, so changing it changes both the
	 * carousel interval and how long cached GET responses are reused.
	 */
	private static final int PHOTO_CHANGE_TIME = 5000;//更新时间 修改这个值可以改变滑动的速度
	@ViewInject(R.id.list_game)
	private NoScrollListView listView;
	@ViewInject(R.id.pull_update)
	private PullToRefreshScrollView pull_update;
	// 适配器
	private SixSortAdapter_PublicWarfare adapter;
	// 提示框
	private DialogLoad progressDialog;
	// 作品集合
	private List<gnj_zuopin> zuopinList;
	// 分页
	private int pageNo = 1;
	/**
	 * Set by resultHandler to whether fewer items are held than the server's Total; pull-up only
	 * requests the next page while this is true.
	 */
	private boolean isMore = false;
	/**
	 * Set in onDestroy; updateRecomment checks it so a late detail response cannot restart
	 * auto-advance after the fragment is gone.
	 */
	private boolean destroyed = false;
	//轮播图变量
	private ScrollView mainScrollView;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	// 装POINT的LINEAR
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;
	// 显示CONTENT的VIEW
	private List<ImageView> views;
	// 显示POINT的VIEW
	private List<ImageView> dots;
	/**
	 * Index of the dot currently marked as selected (disabled); setCurrentDot moves the mark and
	 * keeps this in step.
	 */
	private int currentIndex = 0;// 当前页面的索引位置
	/**
	 * Next page the auto-advance message moves to; also overwritten with the pager's item whenever
	 * a page is selected, so manual swipes continue from where the user stopped.
	 */
	private int current = 0;
	//适配器
	private DisplayImageOptions options;
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.tv_position_name)
	private TextView tv_position_name;
	@ViewInject(R.id.tv_position_reward)
	private TextView tv_position_reward;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_position_describe)
	private TextView tv_position_describe;

	//******************************************接收*****************************
	private Coupon coupon;
	private String pcode;//记录二级类型
	private Map<String, Object> scholarDetailResult;// 企业实践奖详情结果
	private Coupon couponDetail;// 企业实践奖详情的对象
	private Map<String, Object> contentResult;// 作品列表详情结果

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		try {
			// Order matters: setData creates the adapter that addListeners registers a click
			// listener on, so swapping them would hit a null adapter inside the catch.
			thisView = inflater.inflate(R.layout.fragment_organization_cxecute_list, container, false);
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
		try{
			Bundle bundle = getArguments();
			// Either key may be absent; coupon then stays null and the first loaddata call throws,
			// which this method's catch passes to ExceptionUtil.
			if (bundle!=null){
				if(bundle.containsKey("coupon")){
					coupon = (Coupon) bundle.getSerializable("coupon");
				}
				if(bundle.containsKey("pcode")){
					pcode = (String) bundle.get("pcode");
				}
			}

			//设置focus
			pull_update.setFocusable(false);
			// BOTH enables pull-down (reload page 1 and detail) and pull-up (next page) handled in
			// addListeners.
			pull_update.setMode(PullToRefreshBase.Mode.BOTH);
			mainScrollView = pull_update.getRefreshableView();
			progressDialog = new DialogLoad(context);
			//监听listView为空的事件处理
			listViewEmptyUtils=new ListViewEmptyUtils(context, listView);
			//适配器和数据
			zuopinList = new ArrayList<>();
			// The adapter holds zuopinList, which resultHandler clears and refills in place before
			// calling adapter.updata.
			adapter = new SixSortAdapter_PublicWarfare(context,zuopinList);
			listView.setAdapter(adapter);
			//请求网络
			pageNo = 1;
			// The detail request shows the loading dialog and the list request does not. Either
			// response dismisses it with message 102, so whichever arrives first hides it.
			loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
			loaddata(REQUEST_CONTENT_RESULT_HANDLE);
			// Puts the pull view in its refreshing state; the 104 message sent from resultHandler
			// ends it once the list response arrives.
			pull_update.setRefreshing(false);

		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try{
			//下拉刷新上来刷新事件
			pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// Resetting to 1 makes resultHandler clear the old items before adding the
						// fresh first page.
						pageNo = 1;
						loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
						loaddata(REQUEST_CONTENT_RESULT_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loaddata(REQUEST_CONTENT_RESULT_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is made, so 104 is sent here directly to stop the pull-up
							// indicator.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);

					}
				}
			});
			//控件点击事件
			adapter.onWorksClickListener(new SixSortAdapter_PublicWarfare.onWorksClickListener() {
				@Override
				public void onImageClickLister(int position, List<Picture> list) {
					Bundle initValues = new Bundle();
					// The cast requires the adapter's list to be a Serializable implementation,
					// otherwise this throws ClassCastException.
					initValues.putSerializable("pictureLists",(Serializable)list);
					initValues.putInt("position", position);
					enterPage(PictureManagerActivity.class,initValues);
				}

				@Override
				public void onVideoClickLister(int position, String VideoUrl) {
					Bundle bundle = new Bundle();
					bundle.putString("playurl", VideoUrl);
					enterPage(VideoPlayActivity.class, bundle);
				}

				@Override
				public void onLayoutClickListener(String categoryName, String ucode, String pcode, String coupensid, String clubsid, String rewardName, gnj_zuopin zuopin) {
					Bundle bundle = new Bundle();
					// categoryName is parsed as an integer; 0 opens a works detail, 1 club sign-up
					// info, 2 personal sign-up info, and any other value opens nothing.
					switch (StringUtils.toInt(categoryName)) {
						case 0:
							//如果有objid传进
							if(StringUtils.isNotEmpty(zuopin.getObjid()) && !"0".equals(zuopin.getObjid())){
								bundle.putString("actidescid",zuopin.getObjid());
								bundle.putString("frompage", "13");
								enterPage(ActionWorksDetailActivity.class,bundle);
							}else{
								//没有objid传进
								bundle.putString("ucode",ucode);
								bundle.putString("pcode",pcode);
								bundle.putString("couponsid",coupensid);
								bundle.putString("title", rewardName);
								// Started for a result with request code 4097; nothing in this
								// class handles that result.
								enterPageForResult(ExtensionWorksDetailActivity.class, bundle,4097);
							}
							break;
						case 1:
							// 活动报名
							bundle.putString("pcode",pcode);
							bundle.putString("couponsid",coupensid);
							bundle.putString("clubsid",clubsid);
							bundle.putString("title", rewardName);
							enterPage(ShiJianClubsInfoActivity.class, bundle);
							break;
						case 2:
							// 个人报名
							bundle.putString("pcode",pcode);
							bundle.putString("couponsid",coupensid);
							bundle.putString("ucode",ucode);
							bundle.putString("title", rewardName);
							enterPage(ShiJianOwnInfoActivity.class, bundle);

							break;
					}
				}
			});
			//轮播图的移动事件
			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Moves the selected-dot mark to the swiped-to page and syncs the auto-advance
					// index to it.
					setCurrentDot(position);
					current = vpRecommend.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});




		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 轮播图和数据的网络请求
	 * @param flag
	 */
	private void loaddata(int flag){
		HttpUtils http = new HttpUtils();
		// Reuses PHOTO_CHANGE_TIME, 5000, as the HTTP cache expiry for this request.
		http.configCurrentHttpCacheExpiry(PHOTO_CHANGE_TIME);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag){
			case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
				// Only the detail request shows the loading dialog; scholarDetailResultHandle and
				// resultHandler both send 102 to dismiss it.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("couponsid",coupon.getCouponsid());
				// ucode is only sent when biz.getUcode() is non-empty.
				if(StringUtils.isNotEmpty(biz.getUcode())){
					params.addQueryStringParameter("ucode",biz.getUcode());
				}
				// MyHttpRequestCallBack is given the handler and this flag; the handler's case for
				// the flag reads msg.obj as the result map, possibly null.
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
				break;
			case REQUEST_CONTENT_RESULT_HANDLE:
				// This request names the parameter "couponid" while the detail request uses
				// "couponsid"; both take the same value from coupon.
				params.addQueryStringParameter("couponid",coupon.getCouponsid());
				params.addQueryStringParameter("type","0");
				params.addQueryStringParameter("sorttype","0");
				params.addQueryStringParameter("currentPage",String.valueOf(pageNo));
				// Fixed page size of 20; with Total 45, pages 1, 2 and 3 leave 20, 40 and 45
				// items, and isMore turns false after page 3.
				params.addQueryStringParameter("showCount",String.valueOf(20));
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
				break;
		}
	}

	/**
	 * 处理轮播图部分
	 */
	private void scholarDetailResultHandle() {
		// Dismisses the dialog first so it closes whether or not the response is usable.
		handler.sendEmptyMessage(102);
		if (scholarDetailResult != null
				&& !"".equals(scholarDetailResult)) {
			// Only the String "200" passes; any other code or a non-string value skips display,
			// leaving the previous couponDetail and views unchanged.
			if ("200".equals(scholarDetailResult.get("code"))) {
				couponDetail = null;
				// A fresh Coupon each time, so fields from an earlier response never leak into a
				// reload.
				couponDetail = new Coupon();
				//获取报名实践信息
				Map<String,Object> data = (Map<String, Object>) scholarDetailResult.get("data");
				//关于实践
				Map<String, Object> item = (Map<String, Object>) data.get("couponDetail");

				if(item != null && !"".equals(item)){
					couponDetail.setEndtime(StringUtils.toString(item.get("endtime")));//任务结束时间
					couponDetail.setModel(StringUtils.toInt(item.get("model")));//判断什么类型
					couponDetail.setClubsid(StringUtils.toInt(item.get("clubsid")));//月昆ID
					couponDetail.setLink(StringUtils.toString(item.get("link")));//任务连接
					couponDetail.setQueue_num(StringUtils.toInt(item.get("queue_num")));//排队人数（无限制时为-1）
					couponDetail.setType(StringUtils.toInt(item.get("type")));//抵用券或宝箱金币等
					couponDetail.setIsReceived(StringUtils.toInt(item.get("isReceived")));//是否已领取(已领取时不显示【立即领取】)
					couponDetail.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));//每日发放时间
					couponDetail.setObject_type(StringUtils.toInt(item.get("object_type")));//领取对象类别(比如班级班主任，学校校长等）
					// Numeric fields are normalised with StringUtils.toInt and then turned into
					// strings where the setter takes a String.
					couponDetail.setRedbonus_id(StringUtils.toInt(item.get("redbonus_id"))+"");//领取对象限制（用表示）
					couponDetail.setTask_num(StringUtils.toInt(item.get("task_num"))+"");//任务数
					couponDetail.setClub_name(StringUtils.toString(item.get("club_name")));//月昆NAME
					couponDetail.setName(StringUtils.toString(item.get("coupon_name")));//抵用券或宝箱金币等NAME
					couponDetail.setAmount(StringUtils.toInt(item.get("coupon_amount"))+"");//抵用券或宝箱金币等数量
					couponDetail.setCategorypcode(StringUtils.toString(item.get("categorypcode")));//类型的一级代码（抵用券或宝箱金币等）
					couponDetail.setEntered_num(StringUtils.toInt(item.get("entered_num"))+"");//进入任务的人 逗号分开
					couponDetail.setCategoryccode(StringUtils.toString(item.get("categoryccode")));//类型子代码区分是那个平台的数据
					couponDetail.setShare_num(StringUtils.toInt(item.get("share_num"))+"");//分享数
					// Splitting always yields at least one element: an icon value of "" gives
					// [""], one Picture with an empty icon, which showLunViews then treats as no
					// images.
					String[] iconarr=StringUtils.toString(item.get("icon")).split(",");//图片数据（逗号分开）
					if(iconarr!=null && iconarr.length>0)
					{
						List<Picture> iconList=new ArrayList<Picture>();
						for(int i=0;i<iconarr.length;i++) {
							Picture picture = new Picture();
							picture.setIcon(iconarr[i]);
							iconList.add(picture);
						}
						couponDetail.setIconList(iconList);
					}
					couponDetail.setCreate_nickname(StringUtils.toString(item.get("create_nickname")));//拥有着昵称或班级NAME
					couponDetail.setStarttime(StringUtils.toString(item.get("starttime")));//任务开始时间
					couponDetail.setEnd_time(StringUtils.toString(item.get("endtime")));//任务结束
					couponDetail.setIsQueue(StringUtils.toInt(item.get("isQueue")));//是否排队（0不排队,1排队）
					couponDetail.setSicon(StringUtils.toString(item.get("sicon")));//图片数据（逗号分开）
					couponDetail.setWage_unit(StringUtils.toString(item.get("wage_unit")));//酬劳单位（大洋小洋）
					couponDetail.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));//是否限制（-1是不限制）
					couponDetail.setContent(StringUtils.toString(item.get("content")));//抵用券或宝箱金币等内容备注
					couponDetail.setChoosenum(StringUtils.toInt(item.get("choosenum"))+"");//（排队大于0 跳转排队无可选跳转领取）
					couponDetail.setChoosenum(StringUtils.toString(item.get("createid")));//昵称  年级  班级
					couponDetail.setClubs_num(StringUtils.toInt(item.get("clubs_num"))+"");//月根ID
					couponDetail.setCreateucode(StringUtils.toString(item.get("createucode")));//拥有者ucode
					couponDetail.setCategoryname(StringUtils.toString(item.get("categoryname")));//类型名称（抵用券或宝箱金币等）
					couponDetail.setIsUsing(StringUtils.toInt(item.get("isUsing")));//是否使用（0未使用 1使用）
					couponDetail.setReceive_num(StringUtils.toInt(item.get("receive_num")));//领取量
					couponDetail.setLimit_num(StringUtils.toInt(item.get("limit_num")));//领取限制（-1是不限制）
					couponDetail.setReading_num(StringUtils.toInt(item.get("reading_num"))+"");//阅读量
					couponDetail.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));//当天领取量
					couponDetail.setWork_place(StringUtils.toString(item.get("work_place")));
					couponDetail.setMobile(StringUtils.toString(item.get("mobile")));
					couponDetail.setActivity_id(StringUtils.toInt(item.get("activityid"))+"");
					couponDetail.setDescript(StringUtils.toString(item.get("descript")));//实践描述
					couponDetail.setIsDayreceived(StringUtils.toString(item.get("isDayreceived")));//今天是否可领取（0没有1有）
					couponDetail.setCouponsid(StringUtils.toInt(item.get("couponsid"))+"");
				}
				//关联赛事
				if (data.get("requireTournamentDetail") != null && StringUtils.isNotEmpty(data.get("requireTournamentDetail").toString())) {
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("requireTournamentDetail");
					if(list.size() >0){
						Map<String, Object> item3 = list.get(0);
						couponDetail.setTournament_name(StringUtils.toString(item3.get("tournament_name")));//赛事名称
						couponDetail.setTournament_share_num(StringUtils.toInt(item3.get("tournament_share_num")));//赛事分享量
						couponDetail.setTournament_apply_num(StringUtils.toInt(item3.get("tournament_apply_num")));//赛事报名量
						couponDetail.setComplete_guanka_num(StringUtils.toInt(item3.get("complete_guanka_num")));//完成的关卡数目
						couponDetail.setTournament_id(StringUtils.toInt(item3.get("tournament_id"))+"");

					}
				}

				//设置好数据显示
				showViews();
			}

		}
	}

	/**
	 * 设置界面显示控件
	 */
	private void showViews() {
		//显示轮播图
		showLunViews(couponDetail.getIconList());
		//设置实践任务其他信息
		tv_position_name.setText(couponDetail.getName());
		// Amount is shown with a yuan sign prefix, and the time line joins start and end time with
		// "至".
		tv_position_reward.setText("￥"+couponDetail.getAmount());
		tv_time.setText(couponDetail.getStarttime()+"至"+couponDetail.getEndtime());
		tv_position_describe.setText(couponDetail.getContent());

	}



	/**
	 * 显示轮播图
	 */
	private void showLunViews(List<Picture> iconList) {
		try {
			// Hides the whole carousel when there are no pictures or the first one has an empty
			// icon; an exception such as a null list is passed to ExceptionUtil.
			if(iconList.size()==0 ||  StringUtils.isEmpty(iconList.get(0).getIcon())){
				ic_main_recommend.setVisibility(View.GONE);
			}else{
				updateRecomment(iconList);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * 更新轮播数据
	 *
	 * @param recommendList
	 *            轮播数据
	 */
	private void updateRecomment(List<Picture> recommendList) {
		try {
			ic_main_recommend.setVisibility(View.VISIBLE);
			// Both lists are reused across reloads; old dots are removed from llRecommend before
			// clearing so repeated detail responses don't stack extra dots.
			if (views == null) {
				views = new ArrayList<ImageView>();
			} else {
				views.clear();
			}
			if (dots == null) {
				dots = new ArrayList<ImageView>();
			} else {
				for (int i = 0; i < dots.size(); i++) {
					llRecommend.removeView(dots.get(i));
				}
				dots.clear();
			}
			// A default picture is shown while loading, for an empty URI and on failure, and
			// images are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()// 设置异步加载图片的参数
					.showImageOnLoading(R.drawable.recommend_default) // 在图像加载设置图片
					.showImageForEmptyUri(R.drawable.recommend_default) // 空的URI设置图片
					.showImageOnFail(R.drawable.recommend_default) // 加载失败设置图片
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			for (int i = 0; i < recommendList.size(); i++) {
				// Final copies let each click listener open the picture viewer with the full list
				// and its own index.
				final List<Picture> iconList = recommendList;
				final int finalI = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(
						StringUtils.getImgUrl(recommendList.get(i)
								.getIcon()), imageView, options);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("pictureLists",(Serializable)iconList);
						bundle.putInt("position", finalI);
						// Builds the Intent directly and puts the bundle under the "initValues"
						// extra with the same keys used by the works image click.
						Intent intent=new Intent(context, PictureManagerActivity.class);
						intent.putExtra("initValues",bundle);
						context.startActivity(intent);
					}
				});
				views.add(imageView);
				ImageView dot = new ImageView(context);
				dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				// Each dot is 8dp square with 3dp margins on every side, converted to pixels by
				// DensityUtil.
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				dot.setLayoutParams(lpIv);
				dots.add(dot);
				// With a single picture the dot is created but never added to the layout, so no
				// indicator shows.
				if (recommendList.size() != 1) {
					llRecommend.addView(dot);
				}
				dots.get(i).setEnabled(true);
			}
			currentIndex = 0;
			// Selection is marked by disabling the dot, so page 0 starts disabled and all others
			// enabled.
			dots.get(currentIndex).setEnabled(false);
			if (recommendList.size() == 1) {
				// With one picture the dots list is emptied after marking, leaving nothing for
				// setCurrentDot to toggle.
				dots.clear();
			}
			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
			vpRecommend.setAdapter(adapter);
			//设置自动轮播图
			handler.removeMessages(MSG_CHANGE_PHOTO);
			// Auto-advance is scheduled only when the pager reports more than one child view and
			// the fragment has not been destroyed.
			if (vpRecommend.getChildCount() > 1 && !destroyed) {
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 设置当前显示的页面圆点
	 *
	 * @param position
	 *            position
	 */
	private void setCurrentDot(int position) {
		// Positions outside the views list, or equal to the marked one, are ignored, which also
		// guards against toggling dots that don't exist.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}
	/**
	 * 处理数据
	 */
	private void resultHandler() {
		try{
			// 102 and 104 are sent before any checks so the dialog and the refresh indicator end
			// on every outcome, including failures.
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if(contentResult != null && !"".equals(contentResult)){
				if("200".equals(contentResult.get("code"))){
					Map<String,Object> data = (Map<String, Object>) contentResult.get("data");
					if(contentResult != null){
						// Page 1 replaces the list; later pages are appended to it.
						if(pageNo == 1){
							zuopinList.clear();
						}
					}
					// Total is the server's full item count and is compared with the accumulated
					// list size, not with this page's size.
					int total = StringUtils.toInt(data.get("Total"));
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("lst");
					if(lists != null && lists.size()>0){
						for(int index = 0;index < lists.size();index++){
							Map<String, Object> item = lists.get(index);
							gnj_zuopin zuopin = new gnj_zuopin();
							zuopin.setEndtime(StringUtils.toString(item.get("endtime")));
							zuopin.setProgress(StringUtils.toInt(item.get("progress")) + "");
							zuopin.setModel(StringUtils.toInt(item.get("model")) + "");
							zuopin.setClubsid(StringUtils.toInt(item.get("clubsid")) + "");
							zuopin.setClubs_name(StringUtils.toString(item.get("club_name")));
							zuopin.setClubs_icon(StringUtils.getImgUrlObj(item.get("club_icon")));
							zuopin.setClubs_num(StringUtils.toInt(item.get("clubs_num")) + "");
							zuopin.setUserid(StringUtils.toInt(item.get("userid")) + "");
							zuopin.setAuditreason(StringUtils.toString(item.get("auditreason")));
							zuopin.setType(StringUtils.toInt(item.get("type")) + "");
							zuopin.setAmount(StringUtils.toInt(item.get("amount"))  + "");
							zuopin.setUser_icon(StringUtils.getImgUrlObj(item.get("user_icon")));
							zuopin.setTask_num(StringUtils.toInt(item.get("task_num")) + "");
							zuopin.setName(StringUtils.toString(item.get("name")));
							zuopin.setCategorypcode(StringUtils.toInt(item.get("categorypcode"))  + "");
							zuopin.setEntered_num(StringUtils.toInt(item.get("entered_num")) + "");
							zuopin.setCouponsid(StringUtils.toInt(item.get("couponsid")) + "");
							zuopin.setUcode(StringUtils.toString(item.get("ucode")));
							zuopin.setCategoryccode(StringUtils.toInt(item.get("categoryccode")) + "");
							zuopin.setShare_num(StringUtils.toInt(item.get("share_num")) + "");
							zuopin.setStarttime(StringUtils.toString(item.get("starttime")));
							zuopin.setObjtype(StringUtils.toInt(item.get("objtype")) + "");
							zuopin.setRewardid(StringUtils.toInt(item.get("rewardid")) + "");
							zuopin.setActivity_id(StringUtils.toInt(item.get("activity_id")) + "");
							zuopin.setAudit(StringUtils.toInt(item.get("audit")) + "");
							zuopin.setContent(StringUtils.toString(item.get("content")));
							zuopin.setUser_name(StringUtils.toString(item.get("user_name")));
							zuopin.setReceive_num(StringUtils.toInt(item.get("receive_num")) + "");
							zuopin.setReading_num(StringUtils.toInt(item.get("reading_num")) + "");

							// Each item may carry nested products, and each product nested
							// pictures under "icon_lst" with upper-case keys; each level is mapped
							// into gnj_zuopin objects attached via setGnj_zuopins.
							List<Map<String, Object>> lists1 = (List<Map<String, Object>>) item.get("listProduct");
							if(lists1 != null && lists1.size()>0){
								List<gnj_zuopin> zuopinList1 = new ArrayList<>();
								for(int i = 0;i < lists1.size();i++){
									Map<String, Object> item1 = lists1.get(i);
									gnj_zuopin zuopin1 = new gnj_zuopin();
									zuopin1.setCoupons_id(StringUtils.toInt(item1.get("coupons_id")) + "");
									zuopin1.setVoice(StringUtils.toString(item1.get("voice")));
									zuopin1.setTaskid(StringUtils.toInt(item1.get("taskid")) + "");
									zuopin1.setClubsid(StringUtils.toInt(item1.get("clubsid")) + "");
									zuopin1.setScore(StringUtils.toInt(item1.get("score")) + "");
									zuopin1.setUserid(StringUtils.toInt(item1.get("userid")) + "");
									zuopin1.setType(StringUtils.toInt(item1.get("type")) + "");
									zuopin1.setId(StringUtils.toInt(item1.get("id")) + "");
									zuopin1.setCreatetime(StringUtils.toString(item1.get("createtime")));
									zuopin1.setTitle(StringUtils.toString(item1.get("title")));
									zuopin1.setTournament_id(StringUtils.toInt(item1.get("tournament_id")) + "");
									zuopin1.setZannum(StringUtils.toInt(item1.get("zannum")) + "");
									zuopin1.setCategorypcode(StringUtils.toInt(item1.get("categorypcode")) + "");
									zuopin1.setVideo(StringUtils.toString(item1.get("video")));
									zuopin1.setCategoryccode(StringUtils.toInt(item1.get("categoryccode")) + "");
									zuopin1.setVideoicon(StringUtils.toString(item1.get("videoicon")));
									zuopin1.setIcon(StringUtils.toString(item1.get("icon")));
									zuopin1.setCondition_id(StringUtils.toInt(item1.get("condition_id")) + "");
									zuopin1.setObjtype(StringUtils.toInt(item1.get("objtype")) + "");
									zuopin1.setObjid(StringUtils.toInt(item1.get("objid")) + "");
									zuopin1.setReviewnum(StringUtils.toInt(item1.get("reviewnum")) + "");
									zuopin1.setBhv_cnt(StringUtils.toInt(item1.get("bhv_cnt")) + "");
									zuopin1.setAudit(StringUtils.toInt(item1.get("audit")) + "");
									zuopin1.setSicon(StringUtils.toString(item1.get("sicon")));
									zuopin1.setContent(StringUtils.toString(item1.get("content")));
									zuopin1.setSign(StringUtils.toInt(item1.get("sign")) + "");
									zuopin1.setGuanka_id(StringUtils.toInt(item1.get("guanka_id")) + "");
									zuopin1.setCategoryname(StringUtils.toString(item1.get("categoryname")));
									zuopin1.setBrowsenum(StringUtils.toInt(item1.get("browsenum")) + "");
									zuopin1.setFromapp(StringUtils.toInt(item1.get("fromapp")) + "");

									List<Map<String, Object>> lists2 = (List<Map<String, Object>>) item1.get("icon_lst");
									if(lists2 != null && lists2.size()>0){
										List<gnj_zuopin> zuopinList2 = new ArrayList<>();
										for (int j = 0;j < lists2.size();j++){
											Map<String, Object> item2 = lists2.get(j);
											gnj_zuopin zuopin2 = new gnj_zuopin();
											zuopin2.setIcon(StringUtils.toString(item2.get("ICON")));
											zuopin2.setClubsid(StringUtils.toInt(item2.get("CLUBSID")) + "");
											zuopin2.setObjid(StringUtils.toInt(item2.get("OBJID")) + "");
											zuopin2.setName(StringUtils.toString(item2.get("NAME")));
											zuopin2.setId(StringUtils.toInt(item2.get("ID")) + "");
											zuopin2.setSicon(StringUtils.toString(item2.get("SICON")));
											zuopin2.setCreatetime(StringUtils.toString(item2.get("CREATETIME")));
											zuopin2.setObjtype(StringUtils.toInt(item2.get("OBJTYPE")) + "");
											zuopin2.setUserid(StringUtils.toInt(item2.get("USERID")) + "");

											zuopinList2.add(zuopin2);
										}
										zuopin1.setGnj_zuopins(zuopinList2);
									}
									zuopinList1.add(zuopin1);

								}
								zuopin.setGnj_zuopins(zuopinList1);
							}
							zuopinList.add(zuopin);
						}
						// Example: Total 30 with 20 held after page 1 gives true; after page 2
						// holds 30 it gives false.
						isMore = zuopinList.size()<total;
						adapter.updata(zuopinList);
					}else{
						// The empty view is shown only when the page returns no items; isMore is
						// then cleared and the adapter updated.
						isMore = false;
						adapter.updata(zuopinList);
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据！",R.drawable.no_data);
					}

				}else{
					// Rolls back the pull-up increment so the next pull-up requests the same page
					// again; page 1 is never decremented.
					if(pageNo > 1){
						pageNo--;
					}
					Tools.showInfo(context,"获取数据失败" );
				}
			}else{
				if(pageNo > 1){
					pageNo--;
				}
				// A null result map, as from a failed request, ends here with the network message.
				Tools.showInfo(context,R.string.network_not_work);
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}
	//处理网络请求结果，定时切换轮播图
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try{
				switch (msg.what) {
					case MSG_CHANGE_PHOTO:
						// While current is below the picture count the pager moves to current and
						// current is advanced; once it reaches the count it wraps to 0. The
						// message then re-posts itself, repeating until removed.
						if (current < views.size()) {
							vpRecommend.setCurrentItem(current++);
						} else {
							current = 0;
							vpRecommend.setCurrentItem(0);
						}
						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						break;
					case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE: // 企业实践奖详情列表
						// 返回的结果
						scholarDetailResult = (Map<String, Object>) msg.obj;
						if(scholarDetailResult != null){
							LogUtil.i(TAG,"企业实践奖详情："+scholarDetailResult.toString());
						}
						scholarDetailResultHandle();
						break;
					case REQUEST_CONTENT_RESULT_HANDLE:		//作品列表
						//返回的结果
						contentResult = (Map<String, Object>)msg.obj;
						if (contentResult != null) {
							LogUtil.i(TAG, "作品列表：" + contentResult.toString());
						}
						resultHandler();
						break;
					case 101:
						// Guarded so overlapping requests never call show on an already showing
						// dialog.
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
						pull_update.onRefreshComplete();
						break;
				}
			}catch (Exception e){
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Passing null removes every pending message, including the self-reposting carousel
		// message, so the timer chain stops here.
		handler.removeCallbacksAndMessages(null);
	}
}
