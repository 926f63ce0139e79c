/*
 * Shows one activity's detail in a two-page ViewPager, with a detail fragment and a works
 * fragment, under a two-tab header and a share button that opens a three-row popup menu for edit,
 * share and delete. setData reads the activity id and optional context objects from the
 * "initValues" bundle, hands that bundle to both fragments and fires the detail request. Each
 * request in loadData reports back through the single handler under its own flag, and the handler
 * stores the returned map in a field before calling the matching result method. The detail result
 * fills showdate, which the share report, the edit page and the share action read later, and shows
 * the edit and delete rows when the signed-in user created the activity.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.SerializableMap;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.ActionDetailFragment;
import cn.melnotec.app.traindd2.fragment.ActionDetailWorksFragment;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("all")
public class ActionDetail3 extends BaseBackActivity{
	@ViewInject(R.id.tv_name) private MarqueeView tv_name;
	@ViewInject(R.id.tv_works) private TextView tv_works;
	@ViewInject(R.id.tv_under1) private TextView tv_under1;
	@ViewInject(R.id.tv_under2) private TextView tv_under2;
	@ViewInject(R.id.btn_game_share) private Button btn_game_share;
	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.vp_big_game_info) private ViewPager vp_big_game_info;

	/**
	 * Both fragments are created in createFragments, so they stay null until setData has run; the
	 * handler and setData then call into them directly.
	 */
	private ActionDetailFragment actionDetailFragment;
	private ActionDetailWorksFragment actionDetailWorksFragment;
	/**
	 * Read from the "initValues" bundle and sent as the activity key in the detail, share-report
	 * and delete requests and in the share link.
	 */
	private String activitieid=null;
	private String frompage;
	private SaveProEntity saveProEntity;
	private MySelectAdapter adapter;
	/**
	 * Index of the visible page: 0 for the detail page and 1 for the works page. The tab clicks
	 * check it so that tapping the current tab does nothing.
	 */
	private int fromtag;
	private static final String TAG = "ActionDetail3";
	/**
	 * Each request flag is handed to MyHttpRequestCallBack together with the handler and matches a
	 * case of the handler's switch.
	 */
	private static final int FLAG_REQUEST_ACTION_DETAIL = 1;
	private static final int REQUEST_AFTER_SHARE_SUCCESS = 7;
	private static final int REQUEST_COLLECTE_BIG_GAME_HANDLER = 8;
	private static final int FLAG_DELETE_ACTION = 871;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	private Map<String, Object> delResult;
	private Map<String, Object> shareAfterResult;
	private Map<String, Object> detail;
	private String creatid;
	/**
	 * The "activityDetails" map of the last successful detail response. It stays null until then,
	 * and the share report, the edit row and the share row all read it.
	 */
	private Map<String, Object> showdate;

	/**
	 * Runs on the main thread, so result methods can update views and show toasts directly.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("all")
		public boolean handleMessage(android.os.Message msg) {
			// Any exception in a branch, including a failed cast of msg.obj, goes to
			// ExceptionUtil.handle instead of crashing the activity.
			try{
				switch (msg.what) {
					case FLAG_REQUEST_ACTION_DETAIL:
						detail=(Map<String, Object>)msg.obj;
						if (detail!=null) LogUtil.i(TAG,"detail"+detail.toString());
						getActionDetailResult();
						break;
					case REQUEST_AFTER_SHARE_SUCCESS:
						shareAfterResult=(Map<String, Object>) msg.obj;
						if(shareAfterResult!=null){
							LogUtil.i(TAG,"分享成功后返回结果："+shareAfterResult.toString());
							if(shareAfterResult!=null&&!"".equals(shareAfterResult)){
								// Only the String "200" counts as success here; a numeric 200 in
								// the map would not equal it.
								if("200".equals(shareAfterResult.get("code"))){
									Tools.showInfo(context, "分享成功");
									LogUtil.i(TAG,"分享成功后跟新本页数据");
									// Asks the detail fragment to reload so the page reflects the
									// share that was just recorded.
									actionDetailFragment.loadData(1);
								}else {
									Tools.showInfo(context, "有点小问题，但不影响您的分享！");
								}
							}else {
								Tools.showInfo(context, "没有网络");
							}
						}
						break;
					case 103://分享结果回调
						// arg1 of the share result: 1 means the share finished and is reported to
						// the server, 2 means it failed and 3 means it was cancelled.
						switch (msg.arg1) {
							case 1:
								// This report reads showdate, so it relies on a detail response
								// having already been parsed.
								loadData(REQUEST_AFTER_SHARE_SUCCESS);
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
					case FLAG_DELETE_ACTION://删除活动的返回结果
						delResult=(Map<String, Object>)msg.obj;
						if (delResult!=null) LogUtil.i(TAG,"delResult"+delResult.toString());
						delResultHandle();
						break;
				}
			}catch(Exception e){
				ExceptionUtil.handle(e);
			}
			// Returning false passes the message on to the Handler's own handleMessage as well.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_action_detail3);
			// context is set to the application context, which the toasts, the popup adapter and
			// the delete dialog's builder all use.
			context=getApplicationContext();
			Runtime.getRuntime();
			init();
			// setData creates the fragments and the menu adapter, so it must run before anything
			// that reaches them through listeners or handler results.
			setData();
			addListeners();
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try{
			//设置左右划页面不能全屏获取,禁止滑动
			setSwipeBackEnable(false);
			// The fragments must exist before the bundle is assigned to them below; page 0 is the
			// detail fragment and page 1 is the works fragment.
			List<Fragment> list = createFragments();
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), list,null);
			vp_big_game_info.setAdapter(viewPagerAdapter);
			vp_big_game_info.setCurrentItem(0);
			adapter=new MySelectAdapter(context);
			Bundle bundle=getIntent().getBundleExtra("initValues");
			if (bundle!=null) {
				if(bundle.containsKey("activitieid"))
					activitieid=bundle.getString("activitieid");
				if(bundle.containsKey("frompage"))
					frompage=bundle.getString("frompage");
				if(bundle.containsKey("saveProEntity"))
					saveProEntity= (SaveProEntity) bundle.getSerializable("saveProEntity");
			}
			// Both fragments get the same bundle, which is null when the intent carried no
			// "initValues" extra.
			actionDetailFragment.setArguments(bundle);
			actionDetailWorksFragment.setArguments(bundle);
			//请求活动详情
			loadData(FLAG_REQUEST_ACTION_DETAIL);
			// Records an analytics entry for reading this activity, keyed by the activity id taken
			// from the bundle above.
			AnalysisTools.addAbilityValue(biz.getUcode(), "12", activitieid,"", biz.getLableName(), "0.1", biz.getAbilityLable(), "","","0","2","活动阅读");
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try{
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			//分享
			btn_game_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupWindow();
				}
			});

			// The name tab goes back to page 0 only from page 1. It swaps the two underline
			// colours and shows the share button, which is hidden on the works page.
			tv_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag==1){
						fromtag=0;
						vp_big_game_info.setCurrentItem(0);
						tv_under1.setBackgroundResource(R.color.white);
						tv_under2.setBackgroundResource(R.color.color_header_bg);
						btn_game_share.setVisibility(View.VISIBLE);
					}
				}
			});
			tv_works.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(fromtag==0){
						fromtag=1;
						vp_big_game_info.setCurrentItem(1);
						tv_under1.setBackgroundResource(R.color.color_header_bg);
						tv_under2.setBackgroundResource(R.color.white);
						btn_game_share.setVisibility(View.GONE);
					}
				}
			});
			// Keeps fromtag, the underlines and the share button in step when the user swipes
			// instead of tapping a tab.
			vp_big_game_info.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				public void onPageSelected(int arg0){
					if(arg0==0){
						fromtag=0;
						vp_big_game_info.setCurrentItem(0);
						tv_under1.setBackgroundResource(R.color.white);
						tv_under2.setBackgroundResource(R.color.color_header_bg);
						btn_game_share.setVisibility(View.VISIBLE);
					}else{
						fromtag=1;
						vp_big_game_info.setCurrentItem(1);
						tv_under1.setBackgroundResource(R.color.color_header_bg);
						tv_under2.setBackgroundResource(R.color.white);
						btn_game_share.setVisibility(View.GONE);
					}
				}
				public void onPageScrolled(int arg0, float arg1,int arg2) {}
				public void onPageScrollStateChanged(int arg0) {}
			});
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	//返回键监听
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}

	/**请求*/
	protected void loadData(int flag) {
		// Builds a fresh client per call with a cache expiry of 1000 ms. The flag chooses which
		// request is sent, and its response returns to the handler under the same flag.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		switch (flag) {
			case FLAG_REQUEST_ACTION_DETAIL:
				handler.sendEmptyMessage(101);
				// Detail request: user code, activity id, device MAC and app source "3" as query
				// parameters.
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode",biz.getUcode());
				params.addQueryStringParameter("activitieid",activitieid);
				params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
				params.addQueryStringParameter("fromapp","3");
				LogUtil.i(TAG, "paramsall:----"+ Tools.getRequstUrl(params,RequestConstant.FLAG_ACTION_DETAIL));
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.FLAG_ACTION_DETAIL, params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_ACTION_DETAIL));
				break;
			case REQUEST_AFTER_SHARE_SUCCESS://分享成功后数据的提交回调
				RequestParams params15 = RequestUtils.getRequestParams();
				params15.addQueryStringParameter("objtype","1");
				params15.addQueryStringParameter("objid",activitieid);
				params15.addQueryStringParameter("user_ip","");
				params15.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
				params15.addQueryStringParameter("fromapp","1");
				// ucode and clubsid are added only when non-empty. clubsid comes from the detail
				// map stored in showdate.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params15.addQueryStringParameter("ucode",biz.getUcode());
				}
				if (StringUtils.isNotEmpty(showdate.get("clubsid")+"")) {
					params15.addQueryStringParameter("clubsid",showdate.get("clubsid")+"");
				}
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL, params15, new MyHttpRequestCallBack(handler, REQUEST_AFTER_SHARE_SUCCESS));
				break;
			case FLAG_DELETE_ACTION:
				RequestParams params1 = RequestUtils.getRequestParams();
				params1.addQueryStringParameter("ucode",biz.getUcode());
				params1.addQueryStringParameter("activity_id",activitieid);
				// Delete request, sent to the REQUEST_ACTION_DETAIL endpoint with the user code
				// and activity_id.
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ACTION_DETAIL, params1, new MyHttpRequestCallBack(handler, FLAG_DELETE_ACTION));
				break;
			default:
				break;
		}
	}

	/**
	 * Parses the detail response stored by the handler. On code "200" it keeps
	 * data.activityDetails in showdate, and a null or missing detail map shows the no-network
	 * toast.
	 */
	public void getActionDetailResult(){
		try{
			handler.sendEmptyMessage(102);
			if(detail!=null&&!"".equals(detail)){
				if("200".equals(detail.get("code"))){
					Map<String, Object> data = (Map<String, Object>) detail.get("data");
					Map<String, Object> showdate1=(Map<String, Object>)data.get("activityDetails");
					// A missing activityDetails map leaves showdate and the menu untouched.
					if (showdate1==null||"".equals(showdate1)) {

					}else{
						showdate=showdate1;
						// The raw response is cleared once its activityDetails map is kept in
						// showdate.
						detail.clear();
						// Builds one ActionDetailItem per entry of descriptList, copying image
						// lists, video, text, author and time fields; type and descript_id go
						// through toInt before becoming strings.
						List<Map<String, Object>> list=(List<Map<String, Object>>) showdate.get("descriptList");
						if(list!=null&&list.size()>0){
							for(int i=0;i<list.size();i++){
								ActionDetailItem actionDetailItem= new ActionDetailItem();
								Map<String, Object> map=list.get(i);
								List<String> images=(List<String>) map.get("desc_icon");
								actionDetailItem.setDesc_icon(images);
								List<String> images2=(List<String>) map.get("desc_sicon");
								actionDetailItem.setDesc_sicon(images2);
								actionDetailItem.setVideo(StringUtils.toString(map.get("video")));
								actionDetailItem.setActivitieid(StringUtils.toString(map.get("activitieid")));
								actionDetailItem.setType(StringUtils.toInt(map.get("type"))+"");
								actionDetailItem.setWriting(StringUtils.toString(map.get("writing")));
								actionDetailItem.setVideo(StringUtils.toString(map.get("video")));
								actionDetailItem.setVideoicon(StringUtils.toString(map.get("videoicon")));
								actionDetailItem.setNickname(StringUtils.toString(map.get("nickname")));
								actionDetailItem.setCreatetime(StringUtils.toString(map.get("createtime")));
								actionDetailItem.setUser_icon(StringUtils.toString(map.get("user_icon")));
								actionDetailItem.setUser_icon(StringUtils.toString(map.get("user_icon")));
								actionDetailItem.setUcode(StringUtils.toString(map.get("ucode")));
								actionDetailItem.setDescript_id(StringUtils.toInt(map.get("descript_id"))+"");
							}
						}
						// Both ids go through toStringInt so the creator id and the signed-in user
						// id compare as equal strings; on a match the menu's edit and delete rows
						// become visible.
						creatid = StringUtils.toStringInt(showdate.get("createid"));
						LogUtil.i(TAG,"creatid=="+creatid+"userid"+StringUtils.toStringInt(biz.getUserid()));
						if(StringUtils.toStringInt(biz.getUserid()).equals(creatid)){
							adapter.updateData("1");
						}
					}
				}else{
					Tools.showInfo(context,"请求活动详情失败");
				}
			}else{
				Tools.showInfo(context,"没有网络");
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("deprecation")
	private void openPopupWindow(){
		// Inflates the menu layout and attaches the shared adapter, so the rows reflect whether
		// the creator check has passed.
		View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.pop_vp_fm_popupwndow, null);
		ListView list_pop=(ListView) v.findViewById(R.id.list_pop);
		list_pop.setAdapter(adapter);
		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height=wm.getDefaultDisplay().getHeight();
		Log.i(TAG, "width:"+width+",height:"+height);
		// The popup is a third of the screen wide and exactly as tall as its measured rows; on a
		// 1080 px wide screen that is 360 px.
		final PopupWindow popupWindow = new PopupWindow(v,width / 3, getTotalHeightofListView(list_pop));
		popupWindow.setFocusable(true);
		// A background drawable together with focusable lets a tap outside or the back key dismiss
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Shifted right by a sixth of the screen width under the share button, 180 px on a 1080 px
		// screen.
		popupWindow.showAsDropDown(btn_game_share,width/6, 0);
		// The listener is set again on every opening because it captures this popup instance,
		// which each click dismisses before acting.
		adapter.OnItemListener(new MySelectAdapter.MyInterfaceOnItemListener() {
			@Override
			public void myOnItemListener(int index) {
				popupWindow.dismiss();
				switch(index){
					// Opens the editor with the full detail map wrapped in a SerializableMap, plus
					// the club id and the upload flag as strings.
					case 0://修改发布活动
						SerializableMap sm=new SerializableMap();
						sm.setMap(showdate);
						Bundle bundle=new Bundle();
						bundle.putString("clubId", StringUtils.toStringInt(showdate.get("clubsid")));
						bundle.putString("is_applicant_canupload", StringUtils.toInt(showdate.get("is_applicant_canupload"))+"");
						bundle.putSerializable("actiondetail", sm);
						enterPage(PublishActionActivityEditor.class, bundle);
						break;
					case 1:
						// Sharing needs the title and icon from the detail map, so the row does
						// nothing until the detail has loaded.
						if (showdate == null) {
							break;
						}
						biz.setShareWhere("actiondetail");
						String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
						String shareIcon = StringUtils.toString(showdate.get("icon"));
						String sharetitle = StringUtils.toString(showdate.get("title"));
						// The handler is passed to the share helper, and the share result comes
						// back under the 103 case of the handler. The link is the fixed share URL
						// with this activity id appended.
						ShareUtils.showShare(false, null, context, handler, sharetitle, shareText, shareIcon, RequestConstant.actiondetialshareUrl+"&activitieid="+activitieid,false);
						// Logs the share for analytics; each saveProEntity field becomes an empty
						// string when no entity came in the bundle.
						AnalysisTools.sendMessage(biz.getUcode(),"2", activitieid,"5", "", biz.getLat(),biz.getLng(),"分享活动",saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
								saveProEntity==null?"":saveProEntity.getBhv_type()+"",saveProEntity==null?"":saveProEntity.getCondition_id(),
								saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());
						break;
					case 2://删除活动
						createAlertDialog();
						break;
				}
			}
		});
	}

	/**
	 * 创建一个对话框进行删除
	 */
	private void createAlertDialog() {
		// The dialog is shown before its window content is replaced by the custom layout, so the
		// title and buttons are looked up in that window.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.action_delete_dialog);
		TextView tv_main_change_city_title=(TextView) window.findViewById(R.id.tv_main_change_city_title);
		tv_main_change_city_title.setText("是否要删除活动？");
		TextView tv_main_change_city_text=(TextView) window.findViewById(R.id.tv_main_change_city_text);
		tv_main_change_city_text.setText("一经删除将无法恢复");
		Button btn_change_sure = (Button) window.findViewById(R.id.btn_change_sure);
		btn_change_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming sends the delete request; the outcome is shown later by
				// delResultHandle when the response arrives.
				loadData(FLAG_DELETE_ACTION);
				dlg.dismiss();
			}
		});
		Button btn_change_cancle = (Button) window.findViewById(R.id.btn_change_cancle);
		btn_change_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 删除活动后的返回信息
	 */
	private void delResultHandle() {
		// Handles the delete response: "200" shows success and closes the page, "1007" reports
		// that people have already signed up, and any other code is a plain failure. A null
		// response shows nothing.
		try {
			handler.sendEmptyMessage(102);
			if(delResult!=null&&!"".equals(delResult)){
				if("200".equals(delResult.get("code"))){
					Tools.showInfo(context, "删除成功");
					finish();
				}else if("1007".equals(delResult.get("code"))){
					Tools.showInfo(context, "删除失败,已有人报名");
				}else{
					Tools.showInfo(context, "删除失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 作用:popupwindow自适应高度的解决方案
	 */
	public static int getTotalHeightofListView(ListView listView) {   
		// Measures every row the adapter produces and sets the list's height to the rows plus the
		// dividers between them. With 3 rows of 40 px and 1 px dividers the list gets 122 px,
		// while the method returns 120 px.
		int totalHeight = 0;
		ListAdapter mAdapter = listView.getAdapter();   
		// Without an adapter it returns 0 and leaves the list's layout params alone.
		if (mAdapter == null) { 
			return totalHeight; 
		}
		for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
			// Each row is inflated fresh by passing null as the convertView, so the measurement
			// does not depend on rows already on screen.
			View mView = mAdapter.getView(i, null, listView);
			// UNSPECIFIED in both directions measures the row at its natural size.
			mView.measure(
					View.MeasureSpec.makeMeasureSpec(0, 
							View.MeasureSpec.UNSPECIFIED), 
							View.MeasureSpec.makeMeasureSpec(0, 
									View.MeasureSpec.UNSPECIFIED));

			totalHeight += mView.getMeasuredHeight();
			//获取每一行Item的高度  
			LogUtil.i("数据" + i, String.valueOf(totalHeight));
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// count - 1 dividers separate count rows.
		params.height = totalHeight + (listView.getDividerHeight() * (mAdapter.getCount() - 1));
		LogUtil.i("数据", "listview总高度=" + params.height);
		listView.setLayoutParams(params);
		listView.requestLayout();
		// The returned value leaves out the dividers; the popup height in openPopupWindow uses
		// this value.
		return totalHeight;

	}

	private List<Fragment> createFragments(){
		List<Fragment> list = new ArrayList<>();
		actionDetailFragment = new ActionDetailFragment();
		list.add(actionDetailFragment);
		actionDetailWorksFragment = new ActionDetailWorksFragment();
		list.add(actionDetailWorksFragment);
		return list;
	}
	/**
	 * Fixed three-row menu in the order edit, share, delete. Each row's click is forwarded by
	 * position to the listener set through OnItemListener.
	 */
	public static class MySelectAdapter extends BaseAdapter{
		private Context context;
		/**
		 * "0" hides the edit and delete rows; updateData("1") shows them once the viewer is found
		 * to be the creator.
		 */
		private String isCollected="0";
		/**
		 * Set in openPopupWindow before the popup is shown, and read by every row click.
		 */
		MyInterfaceOnItemListener listener;
		ViewHolder holder;
		public MySelectAdapter(Context ctx) {
			context=ctx;
		}
		@Override
		public int getCount() {
			return 3;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * notifyDataSetChanged rebuilds the rows so the visibility change shows in a popup that is
		 * already open.
		 */
		public void updateData(String collectflag) {
			isCollected=collectflag;
			notifyDataSetChanged();
		}

		/**
		 * Labels and icons are indexed by row position, so both arrays must stay in the same order
		 * and hold getCount() entries.
		 */
		private String[] honorStra={"修改","分享","删除"};
		private int[] img={R.drawable.icon_edit_1,R.drawable.icon_share_1,R.drawable.icon_delete_1};
		@SuppressLint("InflateParams")
		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder kept in its tag instead of looking up its views
			// again.
			if(convertView==null){
				convertView=LayoutInflater.from(context).inflate(R.layout.more_select_item, null);
				holder=new ViewHolder();

				holder.btn_icon=(Button) convertView.findViewById(R.id.btn_icon);
				holder.tv_bang_select_item=(TextView) convertView.findViewById(R.id.tv_bang_select_item);
				holder.linear=(LinearLayout) convertView.findViewById(R.id.linear);

				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			// The click listener is set again on each bind so a recycled row reports its current
			// position.
			holder.linear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.myOnItemListener(i);
				}
			});
			// Rows 0 and 2 (edit and delete) follow isCollected, and row 1 (share) is always
			// visible.
			if(i==0||i==2){
				if("0".equals(isCollected)){
					holder.linear.setVisibility(View.GONE);
				}else{
					holder.linear.setVisibility(View.VISIBLE);
				}
			}else{
				holder.linear.setVisibility(View.VISIBLE);
			}
			holder.btn_icon.setBackgroundResource(img[i]);
			holder.tv_bang_select_item.setText(honorStra[i]);
			return convertView;
		}

		public void OnItemListener(MyInterfaceOnItemListener onItemListener) {
			listener=onItemListener;
		}
		private class ViewHolder{
			private Button btn_icon;
			private TextView tv_bang_select_item;
			private LinearLayout linear;
		}

		/**
		 * The popup's callback type; the index passed is the row position, 0 to 2.
		 */
		interface MyInterfaceOnItemListener{
			void myOnItemListener(int index);
		}
	}
}
