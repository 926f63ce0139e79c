/*
 * Shows one reward's details and a paged list of entries under it, inside a pull-to-refresh scroll
 * view. On creation and on pull-down it sends two GET requests through xUtils HttpUtils: a detail
 * request keyed by the coupon's couponsid, and a list request for page pageNo with 20 items per
 * page. Both replies come back as messages on the shared handler, which passes them to
 * scholarDetailResultHandle and resultHandler. Those parse the response maps into Coupon and
 * gnj_zuopin objects, fill the header views and the image carousel, and update the adapter.
 * Pull-up asks for the next page only while isMore is true, and the same handler also runs the
 * carousel's timed page changes and the loading dialog.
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

public class PublicWelfareNengGoListFragment extends BaseFragment{
	/**
	 * Tag passed to LogUtil.i when the raw detail and list responses are logged.
	 */
	private static final String TAG="ProfessionalGrowthListFragment";
	/**
	 * Also serves as the selector that loaddata switches on to build the detail request.
	 */
	private static final int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;
	private static final int REQUEST_CONTENT_RESULT_HANDLE =2;
	/**
	 * Created in setData. It is shown through message 101 only when the detail request starts, and
	 * it is dismissed through 102 by both result handlers.
	 */
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.pull_update)
	private PullToRefreshScrollView pull_update;
	@ViewInject(R.id.list_game)
	private NoScrollListView listView;
	/**
	 * Container of the carousel. It is hidden when the detail has no usable first icon and made
	 * visible again in updateRecomment.
	 */
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;
	/**
	 * Row that holds the indicator dots. updateRecomment removes the previous dots from it before
	 * adding new ones, so repeated reloads do not pile them up.
	 */
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	@ViewInject(R.id.tv_position_name)
	private TextView tv_position_name;
	@ViewInject(R.id.tv_position_reward)
	private TextView tv_position_reward;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.tv_position_describe)
	private TextView tv_position_describe;
	//数据参数
	private Coupon coupon;
	/**
	 * Rebuilt as a new Coupon on every successful detail reply. showViews reads it, so it must be
	 * filled before showViews runs.
	 */
	private Coupon couponDetail;
	private String pcode;
	//适配器
	private SixSortAdapter_PublicWarfare adapter;
	private DisplayImageOptions options;
	private ScrollView mainScrollView;
	/**
	 * Raw detail response, taken from msg.obj just before scholarDetailResultHandle runs. That
	 * method does nothing when it is null.
	 */
	private Map<String, Object> scholarDetailResult;
	/**
	 * Raw list response, taken from msg.obj just before resultHandler runs.
	 */
	private Map<String, Object> contentResult;
	private List<ImageView> views;// 滚动图片
	private List<ImageView> dots;// 滚动图片点
	/**
	 * The list passed to the adapter's constructor and to updata. It is cleared when page 1
	 * arrives and appended to otherwise, so pages build up in order.
	 */
	private List<gnj_zuopin> zuopinList;
	/**
	 * Next page to request. Pull-up increments it before the request, and a failed reply steps it
	 * back, so a retry asks for the same page.
	 */
	private int pageNo=1;//初始化第一页
	/**
	 * True while fewer entries are held than the server's Total. Pull-up loads more only while it
	 * is true.
	 */
	private boolean isMore=false;
	/**
	 * Set in onDestroy so that updateRecomment will not restart the carousel timer afterwards.
	 */
	private boolean destroyed = false;
	private int currentIndex = 0;// 记录上一次点的位置
	/**
	 * Index the carousel timer moves to next. onPageSelected also updates it on manual swipes, so
	 * the timer carries on from the page the user chose.
	 */
	private int current = 0;

	private static final int PHOTO_CHANGE_TIME = 5000; // ViewPager相册切换时间

	/** ViewPager相册切换消息 **/
	private static final int MSG_CHANGE_PHOTO = 3;

	/**
	 * Inflates into thisView, then runs init, setData and addListeners in that order. addListeners
	 * registers on the adapter that setData creates, so swapping the two would leave it null. Any
	 * exception is handed to ExceptionUtil, and thisView is returned either way.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			thisView=inflater.inflate(R.layout.fragment_public_welfare_neng_go_list, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Reads coupon and pcode from the arguments, creates the list and adapter, then sends the
	 * detail request and the page-1 list request. loaddata reads coupon's couponsid for both
	 * requests, so the arguments must carry a coupon.
	 */
	@Override
	protected void setData() {
		try {
			//获得数据
			Bundle bundle=getArguments();
			if(bundle!=null){
				if(bundle.containsKey("coupon")){
					coupon=(Coupon)bundle.getSerializable("coupon");
				}
				if(bundle.containsKey("pcode")){
					pcode=(String)bundle.get("pcode");
				}
			}
			// 下拉刷新
			pull_update.setFocusable(false);
			// BOTH turns on pull-down, which reloads from page 1, and pull-up, which loads the
			// next page. addListeners handles both directions.
			pull_update.setMode(PullToRefreshBase.Mode.BOTH);
			mainScrollView = pull_update.getRefreshableView();
			progressDialog = new DialogLoad(context);
			// 显示空提示
			listViewEmptyUtils=new ListViewEmptyUtils(context,listView);
			//初始化adapter数据
			zuopinList=new ArrayList<gnj_zuopin>();
			// 初始化适配器
			adapter=new SixSortAdapter_PublicWarfare(context, zuopinList);
			listView.setAdapter(adapter);
			// Reset before the list request, which sends pageNo as currentPage.
			pageNo=1;
			// The two requests go out back to back. Each reply is handled on its own by its
			// message code, so they may arrive in either order.
			loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
			loaddata(REQUEST_CONTENT_RESULT_HANDLE);
			pull_update.setRefreshing(false);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//监听刷新
			pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// Restarting at page 1 makes resultHandler clear the list before adding
						// the reply, instead of appending to it.
						pageNo=1;
						loaddata(REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE);
						loaddata(REQUEST_CONTENT_RESULT_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {

						// isMore comes from the last successful list reply. When it is false no
						// request is sent, so message 104 is posted here to end the pull state,
						// which no reply would otherwise close.
						if(isMore) {
							pageNo++;
							loaddata(REQUEST_CONTENT_RESULT_HANDLE);
						}else{
							Tools.showInfo(context,R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			// An image click opens the picture viewer at the tapped index, and a video click opens
			// the player with its URL. A row click picks its target page from the type string.
			adapter.onWorksClickListener(new SixSortAdapter_PublicWarfare.onWorksClickListener() {
				@Override
				public void onImageClickLister(int position, List<Picture> list) {
					Bundle  initValues=new Bundle();
					initValues.putSerializable("pictureLists",(Serializable)list);
					initValues.putInt("position",position);
					enterPage(PictureManagerActivity.class,initValues);

				}

				@Override
				public void onVideoClickLister(int position, String VideoUrl) {
					Bundle bundle=new Bundle();
					bundle.putString("playurl", VideoUrl);
					enterPage(VideoPlayActivity.class,bundle);
				}

				@Override
				public void onLayoutClickListener(String type,String ucode,String pcode,String coupensid,String clubsid,String rewardName, gnj_zuopin zuopin) {

					Bundle bundle = new Bundle();
					// A type other than 0, 1 or 2 matches no case, and nothing opens.
					switch (StringUtils.toInt(type)){
						case 0:
							//个人活动作品详情  ActionWorksDetailActivity
							bundle.putString("actidescid", zuopin.getObjid());
							bundle.putString("frompage","17");
							enterPage(ActionWorksDetailActivity.class, bundle);
							break;
						case 1:
							//品牌馆前页 ShiJianClubsInfoActivity
							bundle.putString("pcode", pcode);
							bundle.putString("couponsid", coupensid);
							bundle.putString("clubsid", clubsid);
							bundle.putString("title", rewardName);
							enterPage(ShiJianClubsInfoActivity.class, bundle);
							break;
						case 2:
							//个人资源前页 ShiJianOwnInfoActivity
							bundle.putString("pcode", pcode);
							bundle.putString("couponsid", coupensid);
							bundle.putString("ucode", ucode);
							bundle.putString("title", rewardName);
							enterPage(ShiJianOwnInfoActivity.class, bundle);
							break;
					}
				}
			});
			// Only selection is handled. It moves the highlighted dot and syncs current with the
			// pager's item.
			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageSelected(int arg0) {
					setCurrentDot(arg0);
					current = vpRecommend.getCurrentItem();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/*
	 * 加载数据
	 */
	private void loaddata(int flag){
		// Each call makes a new HttpUtils. The flag chooses which request to build, and the same
		// value is given to MyHttpRequestCallBack, so the reply comes back to the handler under
		// that message code. Any other flag sends nothing.
		HttpUtils http = new HttpUtils();
		// Sets the cache expiry for this HttpUtils instance to 5000 milliseconds.
		http.configCurrentHttpCacheExpiry(5000);
		// Base parameters come from RequestUtils, and each case adds its own to them.
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag){
			// Posts 101 before sending, so the dialog is up while the detail loads.
			// scholarDetailResultHandle closes it with 102.
			case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
				// 加载动画
				handler.sendEmptyMessage(101);
				// 传入参数
				params.addQueryStringParameter("couponsid",coupon.getCouponsid());
				// 传入参数
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					// ucode is sent only when biz holds a non-empty one. Otherwise the request
					// goes out without it.
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler,REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
				break;
			// Sends the current pageNo with a page size of 20. No dialog is shown here, and the
			// 102 that resultHandler posts does nothing then, because that branch checks
			// isShowing.
			case REQUEST_CONTENT_RESULT_HANDLE:
				// 传入参数
				params.addQueryStringParameter("couponid",coupon.getCouponsid());
				params.addQueryStringParameter("type","0");
				params.addQueryStringParameter("sorttype","0");
				params.addQueryStringParameter("currentPage", String.valueOf(pageNo));
				params.addQueryStringParameter("showCount", String.valueOf(20));
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SIX_SORT_NEW_URL, params, new MyHttpRequestCallBack(handler, REQUEST_CONTENT_RESULT_HANDLE));
				break;

		}

	}
	/**
	 * 处理奖励详情数据
	 */
	@SuppressWarnings("unchecked")
	private void scholarDetailResultHandle() {
		// 关闭等待框
		handler.sendEmptyMessage(102);
		// Nothing changes unless the reply is non-null and its code is the string "200". Any other
		// reply leaves the previous header in place.
		if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
			// 返回成功
			if("200".equals(scholarDetailResult.get("code"))){
				couponDetail=null;
				// A fresh Coupon means fields missing from this reply are not carried over from an
				// earlier load.
				couponDetail=new Coupon();
				Map<String, Object> data = (Map<String, Object>) (scholarDetailResult.get("data"));

				Map<String, Object> couponDetail_ = (Map<String, Object>)data.get("couponDetail");
				// When couponDetail is absent, couponDetail stays an empty Coupon and the code
				// goes on to the tournament block and showViews.
				if (couponDetail_!= null && !"".equals(couponDetail_)) {
					couponDetail.setEndtime(StringUtils.toString(couponDetail_.get("endtime")));
					couponDetail.setModel(StringUtils.toInt(couponDetail_.get("model")));
					couponDetail.setClubsid(StringUtils.toInt(couponDetail_.get("clubsid")));
					couponDetail.setLink(StringUtils.toString(couponDetail_.get("link")));
					couponDetail.setQueue_num(StringUtils.toInt(couponDetail_.get("queue_num")));
					couponDetail.setType(StringUtils.toInt(couponDetail_.get("type")));
					couponDetail.setIsReceived(StringUtils.toInt(couponDetail_.get("isReceived")));
					couponDetail.setDaygrant_time(StringUtils.toString(couponDetail_.get("daygrant_time")));
					couponDetail.setObject_type(StringUtils.toInt(couponDetail_.get("object_type")));
					// Numeric fields kept as strings go through toInt and are then joined to "",
					// so the text holds the int form.
					couponDetail.setRedbonus_id(""+ StringUtils.toInt(couponDetail_.get("redbonus_id")));
					couponDetail.setTask_num(""+ StringUtils.toInt(couponDetail_.get("task_num")));
					couponDetail.setClub_name(StringUtils.toString(couponDetail_.get("club_name")));
					couponDetail.setName(StringUtils.toString(couponDetail_.get("coupon_name")));
					couponDetail.setAmount(""+StringUtils.toInt(couponDetail_.get("coupon_amount")));
					couponDetail.setCategorypcode(StringUtils.toString(couponDetail_.get("categorypcode")));
					couponDetail.setEntered_num(""+StringUtils.toInt(couponDetail_.get("entered_num")));
					couponDetail.setCategoryccode(StringUtils.toString(couponDetail_.get("categoryccode")));
					couponDetail.setShare_num(""+StringUtils.toInt(couponDetail_.get("share_num")));
					// icon is a comma-separated list, and each piece becomes a Picture for the
					// carousel. For "a.jpg,b.jpg" this gives two Pictures, a.jpg first.
					String[] iconarr =StringUtils.toString(couponDetail_.get("icon")).split(",");
					if (iconarr!=null&&iconarr.length>0){
						List<Picture>iconList=new ArrayList<Picture>();
						for(int i=0;i<iconarr.length;i++){
							Picture picture = new Picture();
							picture.setIcon(iconarr[i]);
							iconList.add(picture);
						}
						couponDetail.setIconList(iconList);
					}
					couponDetail.setCreate_nickname(StringUtils.toString(couponDetail_.get("create_nickname")));
					couponDetail.setStarttime(StringUtils.toString(couponDetail_.get("starttime")));
					couponDetail.setEnd_time(StringUtils.toString(couponDetail_.get("endtime")));
					couponDetail.setIsQueue(StringUtils.toInt(couponDetail_.get("isQueue")));
					couponDetail.setSicon(StringUtils.toString(couponDetail_.get("sicon")));
					couponDetail.setWage_unit(StringUtils.toString(couponDetail_.get("wage_unit")));
					couponDetail.setDaylimit_num(StringUtils.toInt(couponDetail_.get("daylimit_num")));
					couponDetail.setContent(StringUtils.toString(couponDetail_.get("content")));
					couponDetail.setChoosenum(""+StringUtils.toInt(couponDetail_.get("choosenum")));
					couponDetail.setChoosenum(StringUtils.toString(couponDetail_.get("createid")));
					couponDetail.setClubs_num(""+StringUtils.toInt(couponDetail_.get("clubs_num")));
					couponDetail.setCreateucode(StringUtils.toString(couponDetail_.get("createucode")));
					couponDetail.setCategoryname(StringUtils.toString(couponDetail_.get("categoryname")));
					couponDetail.setIsUsing(StringUtils.toInt(couponDetail_.get("isUsing")));
					couponDetail.setReceive_num(StringUtils.toInt(couponDetail_.get("receive_num")));
					couponDetail.setLimit_num(StringUtils.toInt(couponDetail_.get("limit_num")));
					couponDetail.setReading_num(""+ StringUtils.toInt(couponDetail_.get("reading_num")));
					couponDetail.setDayReceived_num(StringUtils.toInt(couponDetail_.get("dayReceived_num")));
					couponDetail.setWork_place(StringUtils.toString(couponDetail_.get("work_place")));
					couponDetail.setMobile(StringUtils.toString(couponDetail_.get("mobile")));
					couponDetail.setActivity_id(""+StringUtils.toInt(couponDetail_.get("activityid")));
					couponDetail.setDescript(StringUtils.toString(couponDetail_.get("descript")));
					couponDetail.setIsDayreceived(StringUtils.toString(couponDetail_.get("isDayreceived")));
					couponDetail.setCouponsid(""+StringUtils.toInt(couponDetail_.get("couponsid")));
				}
				// Without requireTournamentDetail in data, the tournament fields stay unset.
				if(data.get("requireTournamentDetail") != null && StringUtils.isNotEmpty(data.get("requireTournamentDetail").toString())) {
					// Only the first element of requireTournamentDetail is read, and any later
					// ones are ignored.
					List<Map<String, Object>> listXieZuo = (List<Map<String, Object>>) data.get("requireTournamentDetail");
					if (listXieZuo != null) {
						if (listXieZuo.size() > 0) {
							Map<String, Object> requireTournamentDetail_ = listXieZuo.get(0);
							couponDetail.setTournament_name(StringUtils.toString(requireTournamentDetail_.get("tournament_name")));
							couponDetail.setTournament_share_num(StringUtils.toInt(requireTournamentDetail_.get("tournament_share_num")));
							couponDetail.setTournament_apply_num(StringUtils.toInt(requireTournamentDetail_.get("tournament_apply_num")));
							couponDetail.setComplete_guanka_num(StringUtils.toInt(requireTournamentDetail_.get("complete_guanka_num")));
							couponDetail.setTournament_id(""+StringUtils.toInt(requireTournamentDetail_.get("tournament_id")));

						}
					}
				}
				// 显示视图
				showViews();
			}
		}
	}

	/**
	 * 刷新视图
	 */
	private void showViews() {
		//显示滚动图
		showLunViews(couponDetail.getIconList());
		// The amount is shown after a ￥ sign, and the period as start 至 end, using the values set
		// in scholarDetailResultHandle.
		tv_position_name.setText(couponDetail.getName());
		tv_position_reward.setText("￥"+couponDetail.getAmount());
		tv_time.setText(couponDetail.getStarttime()+"至"+couponDetail.getEndtime());
		tv_position_describe.setText(couponDetail.getContent());

	}

	/**
	 * 更新滚动图
	 *
	 * @param picturList
	 */
	private void showLunViews(List<Picture> picturList) {
		// Judges the whole list by its first entry: no pictures, or an empty first icon, hides the
		// carousel. Otherwise the carousel is rebuilt. A null list throws inside the try and goes
		// to ExceptionUtil.
		try {
			// 无滚动图则隐藏
			if ((picturList.size() == 0) || StringUtils.isEmpty(picturList.get(0).getIcon())) {
				ic_main_recommend.setVisibility(View.GONE);
			} else {
				updateRecomment(picturList);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 有滚动图时刷新方法
	 *
	 * @param picturList
	 */
	private void updateRecomment(final List<Picture> picturList) {
		// Rebuilds the pages and dots from picturList, resets the highlight to the first dot, and
		// restarts the auto-advance timer.
		try {
			ic_main_recommend.setVisibility(View.VISIBLE);
			// 初始化滚动图页面集合
			if (views == null) {
				views = new ArrayList<ImageView>();
			} else {
				views.clear();
			}
			// 初始化滚动图点集合
			if (dots == null) {
				dots = new ArrayList<ImageView>();
			} else {
				for (int i = 0; i < dots.size(); i++) {
					llRecommend.removeView(dots.get(i));
				}
				dots.clear();
			}
			// This local hides the options field of the same name.
			@SuppressWarnings("deprecation")
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default)// 加载等待图片
							.showImageForEmptyUri(R.drawable.recommend_default)// 图片路径为空时显示的图片
							.showImageOnFail(R.drawable.recommend_default)// 加载失败时显示的图片
							.cacheInMemory(true)// 加载后是否缓存在内存中
							.cacheOnDisk(true)// 加载后是否缓存在硬盘中
							.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
							.build();// 创建参数

			for (int i = 0; i < picturList.size(); i++) {
				ImageView imageView = new ImageView(context);
				// 填满imageView
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// 控制imageview大小
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				// The image loader fills each page's ImageView from the icon URL built by
				// StringUtils.getImgUrl.
				imageLoader.displayImage(StringUtils.getImgUrl(picturList.get(i).getIcon()), imageView, options);

				// The anonymous listener needs a final copy of the loop index, so each page opens
				// the viewer at its own position.
				final int finalI = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle  initValues=new Bundle();
						initValues.putSerializable("pictureLists",(Serializable)picturList);
						initValues.putInt("position", finalI);
						// Builds the Intent directly, with the pictureLists and position bundle
						// under the initValues extra, instead of going through enterPage as the
						// list's image clicks do.
						Intent intent=new Intent(context, PictureManagerActivity.class);
						intent.putExtra("initValues", initValues);
						context.startActivity(intent);
					}
				});
				// 添加视图
				views.add(imageView);
				ImageView dot = new ImageView(context);
				// 填满dot
				dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// 设置dot图
				dot.setImageResource(R.drawable.dot);
				// 控制dot图大小
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
								DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3),
								DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				// Every picture gets a dot in dots, but dots are added to the layout only when
				// there are two or more pictures.
				dot.setLayoutParams(lpIv);

				// 添加点到dots中
				dots.add(dot);
				// 只有一张图片时不添加点
				if (picturList.size() != 1) {
					// 把dot添加到linearlayout容器中
					llRecommend.addView(dot);
				}

				// 设置dot状态
				dots.get(i).setEnabled(true);
			}

			// 第一页灯泡
			currentIndex = 0;
			// A disabled dot marks the selected page, and setCurrentDot enables the old one again.
			// With three pictures, the dots start as disabled, enabled, enabled.
			dots.get(currentIndex).setEnabled(false);
			// 只有一张图片时不添加点
			if (picturList.size() == 1) {
				// For a single picture the list is emptied after its dot was used. setCurrentDot
				// never reads it then, because the only page index, 0, equals currentIndex.
				dots.clear();
			}

			// 为ViewPager设置适配器
			ViewPagerRecommentAdapter adapter_ = new ViewPagerRecommentAdapter(vpRecommend, views);
			vpRecommend.setAdapter(adapter_);
			// Any pending timer message is removed first, so reloads do not leave two auto-advance
			// loops running.
			handler.removeMessages(MSG_CHANGE_PHOTO);
			// getChildCount counts the pager's child views, not adapter items. The timer starts
			// only when more than one is attached and the fragment is not destroyed.
			if (vpRecommend.getChildCount() > 1 && !destroyed) {
				// 启动轮播滚动图
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置当前选中灯泡
	 *
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// 位置越界或未变化时不处理
		if ((position < 0) || (position > views.size() - 1) || (currentIndex == position)) {
			// Bounds are checked against views.size(), since views and dots are built in step.
			// Returning on an unchanged position stops the selected dot from being disabled and
			// then enabled again.
			return;
		}
		// 选中原点
		dots.get(position).setEnabled(false);
		// 未选中原点
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}

	/**
	 * Message codes must stay distinct. REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE and
	 * REQUEST_CONTENT_RESULT_HANDLE come from MyHttpRequestCallBack for the detail and list
	 * requests. MSG_CHANGE_PHOTO (3) drives the carousel, 101 and 102 show and hide the loading
	 * dialog, and 104 ends the pull-to-refresh state.
	 */
	private Handler handler = new Handler() {
		// Messages are handled one at a time on the looper of the thread that built the fragment,
		// so replies, timer ticks and dialog messages never run at the same time.
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
						scholarDetailResult = (Map<String, Object>) msg.obj;
						if (null != scholarDetailResult) {
							LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
						}
						scholarDetailResultHandle();
						break;
					case REQUEST_CONTENT_RESULT_HANDLE:
						contentResult = (Map<String, Object>) msg.obj;
						if (null != contentResult) {
							LogUtil.i(TAG, "作品列表：" + contentResult.toString());
						}
						resultHandler();
						break;
					case MSG_CHANGE_PHOTO:
						// current wraps to 0 once it reaches views.size(). The message posts
						// itself again every PHOTO_CHANGE_TIME until updateRecomment or onDestroy
						// removes it.
						if (current < views.size()) {
							// 滚动图自动轮播
							vpRecommend.setCurrentItem(current++);
						} else {
							current = 0;
							vpRecommend.setCurrentItem(0);
						}

						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						break;
					case 101:
						// The isShowing checks let 101 and 102 be posted again and again without
						// showing the dialog twice or dismissing one that is hidden.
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
						pull_update.onRefreshComplete(); // 刷新完毕
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	/**
	 * 显示数据
	 */
	@SuppressWarnings("unchecked")
	private void resultHandler() {
		// Posts 102 and 104 before parsing, so the dialog and the pull state close whatever the
		// reply holds, failures included.
		try {
			// 关闭等待框
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);

			// Only a code of "200" is parsed. A null reply is treated as a network failure.
			if (contentResult != null && !"".equals(contentResult)) {
				// 返回成功
				if ("200".equals(contentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) (contentResult.get("data"));

					// 清空list里的内容
					if (pageNo == 1) {
						// Page 1 replaces the list, and later pages append to what is held.
						zuopinList.clear();
					}
					// Total is the server's count of all entries, and it decides isMore below.
					int total = StringUtils.toInt(data.get("Total"));

					// Each lst entry becomes one row. Its listProduct items become child
					// gnj_zuopin objects, and each product's icon_lst becomes a further nested
					// list, three levels in all.
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("lst");
					if (null != lists && lists.size() > 0) {
						for (int index = 0; index < lists.size(); index++) {
							Map<String, Object> lstlist = lists.get(index);
							gnj_zuopin zuopins = new gnj_zuopin();
							zuopins.setEndtime(StringUtils.toString(lstlist.get("endtime")));
							zuopins.setProgress(""+StringUtils.toInt(lstlist.get("progress")));
							zuopins.setModel(""+StringUtils.toInt(lstlist.get("model")));
							zuopins.setClubsid(""+StringUtils.toInt(lstlist.get("clubsid")));
							zuopins.setClubs_name(StringUtils.toString(lstlist.get("club_name")));
							zuopins.setClubs_icon(StringUtils.getImgUrlObj(lstlist.get("club_icon")));
							zuopins.setClubs_num(""+StringUtils.toInt(lstlist.get("clubs_num")));
							zuopins.setUserid(""+StringUtils.toInt(lstlist.get("userid")));
							zuopins.setAuditreason(StringUtils.toString(lstlist.get("auditreason")));
							zuopins.setType(""+StringUtils.toInt(lstlist.get("type")));
							zuopins.setAmount(""+StringUtils.toInt(lstlist.get("amount")));
							zuopins.setUser_icon(StringUtils.getImgUrlObj(lstlist.get("user_icon")));
							zuopins.setTask_num(""+StringUtils.toInt(lstlist.get("task_num")));
							zuopins.setName(StringUtils.toString(lstlist.get("name")));
							zuopins.setCategorypcode(""+StringUtils.toInt(lstlist.get("categorypcode")));
							zuopins.setEntered_num(""+StringUtils.toInt(lstlist.get("entered_num")));
							zuopins.setCouponsid(""+StringUtils.toInt(lstlist.get("couponsid")));
							zuopins.setUcode(StringUtils.toString(lstlist.get("ucode")));
							zuopins.setCategoryccode(""+StringUtils.toInt(lstlist.get("categoryccode")));
							zuopins.setShare_num(""+StringUtils.toInt(lstlist.get("share_num")));
							zuopins.setStarttime(StringUtils.toString(lstlist.get("starttime")));
							zuopins.setObjtype(""+StringUtils.toInt(lstlist.get("objtype")));
							zuopins.setRewardid(""+StringUtils.toInt(lstlist.get("rewardid")));
							zuopins.setActivity_id(""+StringUtils.toInt(lstlist.get("activity_id")));
							zuopins.setAudit(""+StringUtils.toInt(lstlist.get("audit")));
							zuopins.setContent(StringUtils.toString(lstlist.get("content")));
							zuopins.setUser_name(StringUtils.toString(lstlist.get("user_name")));
							zuopins.setReceive_num(""+StringUtils.toInt(lstlist.get("receive_num")));
							zuopins.setReading_num(""+StringUtils.toInt(lstlist.get("reading_num")));

							// 作品列表
							List<Map<String, Object>> listProducts = (List<Map<String, Object>>) lstlist.get("listProduct");
							if (listProducts != null && listProducts.size() > 0) {
								List<gnj_zuopin> zuopins2 = new ArrayList<gnj_zuopin>();
								for (int j = 0; j < listProducts.size(); j++) {
									Map<String, Object> listProduct = listProducts.get(j);
									gnj_zuopin audios = new gnj_zuopin();
									audios.setCoupons_id(""+StringUtils.toInt(listProduct.get("coupons_id")));
									audios.setVoice(StringUtils.toString(listProduct.get("voice")));
									audios.setTaskid(""+StringUtils.toInt(listProduct.get("taskid")));
									audios.setClubsid(""+StringUtils.toInt(listProduct.get("clubsid")));
									audios.setScore(""+StringUtils.toInt(listProduct.get("score")));
									audios.setUserid(""+StringUtils.toInt(listProduct.get("userid")));
									audios.setType(""+StringUtils.toInt(listProduct.get("type")));
									audios.setId(""+StringUtils.toInt(listProduct.get("id")));
									audios.setCreatetime(StringUtils.toString(listProduct.get("createtime")));
									audios.setTitle(StringUtils.toString(listProduct.get("title")));
									audios.setTournament_id(""+StringUtils.toInt(listProduct.get("tournament_id")));
									audios.setZannum(""+StringUtils.toInt(listProduct.get("zannum")));
									audios.setCategorypcode(""+StringUtils.toInt(listProduct.get("categorypcode")));
									audios.setVideo(StringUtils.toString(listProduct.get("video")));
									audios.setCategoryccode(""+StringUtils.toInt(listProduct.get("categoryccode")));
									audios.setVideoicon(StringUtils.toString(listProduct.get("videoicon")));
									audios.setIcon(StringUtils.toString(listProduct.get("icon")));
									audios.setCondition_id(""+StringUtils.toInt(listProduct.get("condition_id")));
									audios.setObjtype(""+StringUtils.toInt(listProduct.get("objtype")));
									audios.setObjid(""+StringUtils.toInt(listProduct.get("objid")));
									audios.setReviewnum(""+StringUtils.toInt(listProduct.get("reviewnum")));
									audios.setBhv_cnt(""+StringUtils.toInt(listProduct.get("bhv_cnt")));
									audios.setAudit(""+StringUtils.toInt(listProduct.get("audit")));
									audios.setSicon(StringUtils.toString(listProduct.get("sicon")));
									audios.setContent(StringUtils.toString(listProduct.get("content")));
									audios.setSign(""+StringUtils.toInt(listProduct.get("sign")));
									audios.setGuanka_id(""+StringUtils.toInt(listProduct.get("guanka_id")));
									audios.setCategoryname(StringUtils.toString(listProduct.get("categoryname")));
									audios.setBrowsenum(""+StringUtils.toInt(listProduct.get("browsenum")));

									audios.setFromapp(""+StringUtils.toInt(listProduct.get("fromapp")));
									List<Map<String, Object>> lists2= (List<Map<String, Object>>)listProduct.get("icon_lst");
									if (lists2 != null && lists2.size() > 0) {
										List<gnj_zuopin> gnj_zuopinList = new ArrayList<gnj_zuopin>();
										for (int k = 0; k < lists2.size(); k++) {
											Map<String, Object> datanews = lists2.get(k);
											gnj_zuopin temp=new gnj_zuopin();
											// Keys at this innermost level are upper-case, unlike
											// the two levels above.
											temp.setIcon(StringUtils.toString(datanews.get("ICON")));
											temp.setClubsid(""+StringUtils.toInt(datanews.get("CLUBSID")));
											temp.setObjid(""+StringUtils.toInt(datanews.get("OBJID")));
											temp.setName(StringUtils.toString(datanews.get("NAME")));
											temp.setId("" + StringUtils.toInt(datanews.get("ID")));
											temp.setSicon(StringUtils.toString(datanews.get("SICON")));
											temp.setCreatetime(StringUtils.toString(datanews.get("CREATETIME")));
											temp.setObjtype(""+StringUtils.toInt(datanews.get("OBJTYPE")));
											temp.setUserid(""+StringUtils.toInt(datanews.get("USERID")));
											gnj_zuopinList.add(temp);
										}
										audios.setGnj_zuopins(gnj_zuopinList);
									}
									zuopins2.add(audios);
								}
								zuopins.setGnj_zuopins(zuopins2);
							}
							zuopinList.add(zuopins);
						}
						//判断是否能有更多
						isMore = (zuopinList.size() < total) ? true : false;
						// 更新数据
						adapter.updata(zuopinList);

						// 无数据显示
					} else {
						// An empty "lst" clears isMore, updates the adapter and shows the empty
						// hint.
						isMore = false;
						// On a later page, the entries already held stay in zuopinList, since only
						// page 1 clears it.
						adapter.updata(zuopinList);
						listViewEmptyUtils.setEmptyTextAndImage("暂无数据！",R.drawable.no_data);

					}
				} else { // 未返回数据
					// Gives the failed page back, so the next pull-up asks for it again. pageNo
					// never goes below 1; for example, a failed page 3 returns pageNo to 2.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "获取数据失败");
				}
			} else {
				// Same step-back as above, for when no reply map arrived at all.
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}




	@Override
	public void onDestroy() {
		// destroyed stops updateRecomment from restarting the timer. Removing all callbacks and
		// messages drops the pending carousel tick and any queued reply or dialog message.
		super.onDestroy();
		destroyed = true;
		handler.removeCallbacksAndMessages(null);
	}
}
