/*
 * Shows a ranking of users by running mileage within one club, and repeats the logged-in user's
 * own entry in a separate row above the list. onCreateView builds the view and calls setData,
 * which reads the clubsid and runtype arguments, prepares the dialog, image options and adapter,
 * and sends a GET request with mytype 3. The callback receives the handler and flag 0x01, and the
 * handler's 0x01 case reads the response map from msg.obj and hands it to rankResultHandle, which
 * turns the list into MenberInfo entries for the adapter. Messages 101, 102 and 104 show the
 * loading dialog, hide it and end the list's refresh state. Tapping an entry opens that user's
 * page unless runtype is "2".
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.adapter.RanRankFragmentAdapter1;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Unchecked warnings are suppressed because the response arrives as Object and is cast to Map and
 * List in the handler and in rankResultHandle.
 */
@SuppressWarnings("unchecked")
public class RanMonthRankFragment1 extends BaseFragment{

	private static final String TAG = "RanMonthRankFragment1";
	//FLAG_REQUEST_RANK_LIST_HANDLE
	private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 0x01;
	@ViewInject(R.id.tv_number)
	private TextView tv_number;
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.tv_s)
	private TextView tv_s;
	@ViewInject(R.id.ll_my_rank)
	private LinearLayout ll_my_rank;

	/**
	 * The pull-to-refresh wrapper; lvRankList is the ListView inside it that holds the adapter.
	 */
	@ViewInject(R.id.lv_rank_list)
	private PullToRefreshListView pullList;
	private ListView lvRankList;
	/**
	 * The adapter and this fragment share this one list object, which is refilled in place on each
	 * response.
	 */
	private List<MenberInfo> menberInfoList;
	private RanRankFragmentAdapter1 rankFragmentAdapter;
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;

	private String clubsid;
	private int total;
	private int pageNo = 1;
	private boolean isMore = false;
	private ImageLoader imageLoader;
	/**
	 * Built once in setData and used only for the icon in the own-rank row.
	 */
	DisplayImageOptions options;
	private String runtype;

	/**
	 * Every view and dialog update goes through handleMessage, and an exception thrown there goes
	 * to ExceptionUtil instead of propagating.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case FLAG_REQUEST_RANK_LIST_HANDLE: //排名列表结果
					// Kept in a field so rankResultHandle, called next, can read it; a null obj
					// leads to the no-network image.
					rankResult = (Map<String, Object>) msg.obj;
					if( rankResult!= null ){
						LogUtil.i(TAG, "rankResult"+rankResult.toString());
					}
					rankResultHandle();
					
					break;
					

				case 101: //开始
					// The isShowing checks let a repeated 101 or 102 pass without showing or
					// dismissing the dialog twice.
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
					
				case 102: //结束
					
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					
					break;
				case 104: //停止刷新
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				//handle exception
				ExceptionUtil.handle(e);
			}
		}
	};


	/**
	 * The latest response map: "code" must be the String "200" and "data" a map that holds the
	 * list. It is emptied once the data map has been read from it.
	 */
	private Map<String, Object> rankResult;

	/**
	 * The order matters: setData creates the adapter that addListeners attaches a listener to, so
	 * addListeners must run after setData. On an exception the view is still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		try {
			thisView = inflater.inflate(R.layout.fragment_ran_month_rank1, container,false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * 设置数据
	 */
	@Override
	protected void setData() {
		// If an argument is missing, clubsid or runtype stays null.
		try {

			Bundle bundle = this.getArguments();
			if( bundle!= null&&bundle.containsKey("clubsid")){
				clubsid = bundle.getString("clubsid"); 
			}
			if( bundle!= null&&bundle.containsKey("runtype")){
				runtype = bundle.getString("runtype"); 
			}

			progressDialog  = new DialogLoad(context);
			imageLoader = ImageLoader.getInstance(); 
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
			.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
			.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30.0F)))//是否设置为圆角，弧度为多少
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
			.build(); // 构建完成

			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// Pulling is switched off, so the list changes only through the load started here.
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
			lvRankList = pullList.getRefreshableView();
			
			menberInfoList = new ArrayList<MenberInfo>();
			rankFragmentAdapter = new RanRankFragmentAdapter1(context, menberInfoList);
			lvRankList.setAdapter(rankFragmentAdapter);
			
			// pageNo is reset but loadData does not send it.
			pageNo = 1;
			loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
			pullList.setRefreshing(false);
		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加监听事件
	 */
	@Override
	protected void addListeners() {
		try {
			rankFragmentAdapter.setOnItemClickListener(new RanRankFragmentAdapter1.OnItemClickListener() {
				@Override
				public void ItemClickListener(MenberInfo menberInfo, int position) {
					// The condition reduces to runtype not being "2", so a null or empty runtype
					// also opens the page. The tapped user's ucode is the only extra passed.
					if( !StringUtils.isNotEmpty(runtype) || !"2".equals(runtype)){
						Bundle bundle = new Bundle();
						bundle.putString("ucode", menberInfo.getUcode());
						enterPage(HisCenterActivity.class, bundle);
					}
				}
			});
		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载用户排名列表
	 * @param flag
	 */
	private void loadData(int flag ){
		// A new HttpUtils is built on every call. Message 101 is posted before the send so the
		// dialog appears while the request runs.
		HttpUtils httpUtils = new HttpUtils();
		//设置缓存500毫秒
		httpUtils.configCurrentHttpCacheExpiry(500L); 
		RequestParams requestParams = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_RANK_LIST_HANDLE://加载用户排名列表
			handler.sendEmptyMessage(101);
			requestParams.addQueryStringParameter("mytype", "3");//2 俱乐部 3 用户
			requestParams.addQueryStringParameter("clubsid", clubsid);
			httpUtils.send(HttpRequest.HttpMethod.GET, 
					RequestConstant.RESULT_USER_RAN_RANK_LIST_URL, 
					requestParams,
					new MyHttpRequestCallBack(handler , FLAG_REQUEST_RANK_LIST_HANDLE));
			break;

		default:
			break;
		}
	}

	/**
	 * 用户排名列表请求结果处理
	 */
	private void rankResultHandle() {
		// Runs from the handler's 0x01 case. Messages 104 and 102 are only queued here, so the
		// refresh state ends and the dialog closes after this method returns, whichever branch it
		// takes.
		try {
			//停止刷新动画
			handler.sendEmptyMessage(104);
			//隐藏进度条
			handler.sendEmptyMessage(102);
			
			if( rankResult!= null&&!"".equals(rankResult) ){
				// The check uses String equals, so a numeric 200 in the map would not match and
				// would show the failure toast.
				if( "200".equals(rankResult.get("code"))){
					Map<String, Object> rankResultMap = (Map<String, Object>) rankResult.get("data");
					// Old entries are dropped before new ones are added, so each response replaces
					// the list rather than adding to it. rankResult is emptied only after
					// rankResultMap was taken out of it.
					if( menberInfoList!= null&&menberInfoList.size()>0){
						menberInfoList.clear();
						rankResult.clear();
					}
					List<Map<String, Object>> listMap = (List<Map<String, Object>>) rankResultMap.get("listClubsUserTotalMileage");
					for (int i = 0; i < listMap.size(); i++) {
						Map<String, Object> clubMap = listMap.get(i);
						MenberInfo menberInfo = new MenberInfo();
						menberInfo.setNickname(StringUtils.toString(clubMap.get("nickname")));
						menberInfo.setTotalmileage(StringUtils.toDouble(clubMap.get("totalmileage"))+"");
						menberInfo.setIcon(StringUtils.toString(clubMap.get("icon")));
						menberInfo.setUserid(StringUtils.toInt(clubMap.get("userid"))+"");
						menberInfo.setUcode(StringUtils.toString(clubMap.get("ucode")));
						menberInfoList.add(menberInfo);
					}
					LogUtil.i(TAG, "当前页数据条数：" + menberInfoList.size());
					if( menberInfoList.size() == 0 ){
						 listViewEmptyUtils.setEmptyTextAndImage("您还没有跑步记录，快去开始跑步吧！！", R.drawable.no_data);
					}
					isMore = menberInfoList.size() < total ? true : false;
					rankFragmentAdapter.updateData(menberInfoList);
					
					// The own-rank row is searched for only when biz.getUcode() is non-empty;
					// otherwise the row is hidden.
					if( StringUtils.isNotEmpty(biz.getUcode())){
						showThisUser(menberInfoList);
					}else{
						ll_my_rank.setVisibility(View.GONE);
					}
					
				} else {
					Tools.showInfo(context, "加载列表失败");
				}
			}else{
				// A null response map is treated as a network failure.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}

		} catch (Exception e) {
			// handle exception
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 显示当前登录用户的排名
	 */
	private void showThisUser(List<MenberInfo> menberInfoList2) {
		// The rank comes from the list index, so the order the server sent is the ranking. The
		// loop does not stop at a match, so if several entries match, the last one fills the row.
		// For example, a match at index 4 shows "5" on white, while indexes 0 to 2 show the no1,
		// no2 or no3 drawable with no text.
		if( menberInfoList2!=null&&menberInfoList2.size()>0){
			
			for (int i = 0; i < menberInfoList2.size(); i++) {
				if( biz.getUcode().equals(menberInfoList2.get(i).getUcode())){
					ll_my_rank.setVisibility(View.VISIBLE);
					if( i == 0 ){
						// The text is cleared because the same view may still show a number from
						// an earlier response.
						tv_number.setText(null);
						tv_number.setBackgroundResource(R.drawable.no1);
					}else if( i == 1 ){
						tv_number.setText(null);
						tv_number.setBackgroundResource(R.drawable.no2);
					}else if( i == 2 ){
						tv_number.setText(null);
						tv_number.setBackgroundResource(R.drawable.no3);
					}else{
						tv_number.setBackgroundResource(R.color.color_white);
						tv_number.setText((i+1)+"");
					}
					imageLoader.displayImage(StringUtils.getImgUrl(menberInfoList2.get(i).getIcon()), iv_icon, options);
					tv_name.setText(menberInfoList2.get(i).getNickname());
					tv_s.setText(menberInfoList2.get(i).getTotalmileage()+"km");
				}
			}
		}else{
			ll_my_rank.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued messages such as 102 and 104 so handleMessage does not touch views or the
		// dialog after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
