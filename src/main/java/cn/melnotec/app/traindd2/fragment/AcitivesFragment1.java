/*
 * Shows a paged, pull-to-refresh list of activities fetched by HTTP GET, filtered by an optional
 * coupon id taken from the fragment arguments and by either a sort order (publish time or start
 * time) or an ability label picked from a popup. onCreateView inflates the layout, then runs init,
 * setData and addListeners; setData shows the first page. loadData builds the query from three
 * boolean flags and currentPage. The callback is handed the handler and code 1, which the handler
 * treats as the response map and passes to activesResultHandle to replace or append rows. Handler
 * codes 101 and 102 show and hide the loading dialog, and 104 ends the pull-to-refresh animation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.PublishActionActivity;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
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

public class AcitivesFragment1 extends BaseFragment{
	private static final String TAG = "AcitivesFragment";
	/**
	 * Code under which the HTTP callback posts the response; the handler's matching case casts
	 * msg.obj to a Map and calls activesResultHandle.
	 */
	private static final int REQUEST_ACTIVE_RESULT_HANDLEA = 1;
	private ActivesListAdapter activesListAdapter;
	@ViewInject(R.id.rl_publish_active)
	private RelativeLayout rl_publish_active;
	@ViewInject(R.id.rl_publish_time)
	private RelativeLayout rl_publish_time;
	@ViewInject(R.id.rl_start_time)
	private RelativeLayout rl_start_time;
	@ViewInject(R.id.rl_ability_lable)
	private RelativeLayout rl_ability_lable;
	@ViewInject(R.id.lv_all_actives)
	private PullToRefreshListView pullToRefreshListView;
	//条件搜索提示
	@ViewInject(R.id.tv_publish_time)
	private TextView tv_publish_time;
	@ViewInject(R.id.tv_start_time)
	private TextView tv_start_time;
	@ViewInject(R.id.tv_ability_lable)
	private TextView tv_ability_lable;

	@ViewInject(R.id.iv_up1)
	private ImageView iv_up1;
	@ViewInject(R.id.iv_down1)
	private ImageView iv_down1;
	@ViewInject(R.id.iv_up2)
	private ImageView iv_up2;
	@ViewInject(R.id.iv_down2)
	private ImageView iv_down2;
	@ViewInject(R.id.iv_up3)
	private ImageView iv_up3;
	/**
	 * The three flags decide which query parameters loadData sends: publish time sends sorttype 0,
	 * start time sends sorttype 1, and label sends ability_label. The click handlers set at most
	 * one of them true; picking the "全部" entry sets all three false.
	 */
	private boolean isPublishTime;
	private boolean isStartTime;
	private boolean isAbilityLable;

	private ListView lvActives;
	/** 活动数据集合 */
	private List<Active> dataActives;

	/** 联网加载中... */
	private DialogLoad progressDialog;
	LayoutInflater inflater;
	/**
	 * Recomputed after each successful response; it stays true while fewer rows are loaded than
	 * the server's Total, and pull-up fetches the next page only while it is true.
	 */
	private boolean isMore = false;

	private ListViewEmptyUtils listViewEmptyUtils;
	
	private String couponsid;

	/**
	 * One-based page number. It is reset to 1 before every fresh query, and activesResultHandle
	 * clears the old rows only when it is 1, so later pages append.
	 */
	private int currentPage;

	private int total;

	private Map<String, Object> activesResult;
	private CommonBiz commonTools;
	private List<CanAble> allCanAble;
	/**
	 * Index into allCanAble of the picked label; loadData reads it only while isAbilityLable is
	 * true.
	 */
	private int lableItemPosition;
	/**
	 * The Handler is built without a looper argument, so it binds to the looper of the thread that
	 * creates the fragment, and all view updates below run there.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101://加载显示
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;
				case 102://加载消失
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case REQUEST_ACTIVE_RESULT_HANDLEA://处理listView和上下切换按钮
					// The cast is unchecked. A null map is still passed on, and
					// activesResultHandle then skips it.
					activesResult = (Map<String, Object>) msg.obj;
					if (activesResult != null) {
						LogUtil.i(TAG, activesResult.toString());
					}
					activesResultHandle();
					break;
				case 104://拉加载和下刷新停止
					pullToRefreshListView.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler.handleMessage run as well; the plain Handler's version
			// does nothing.
			return false;
		}
	});
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Order matters: addListeners registers on activesListAdapter, which setData creates,
			// so calling it earlier would fail on a null adapter.
			thisView = inflater.inflate(R.layout.fragment_actives, container, false);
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
			inflater = LayoutInflater.from(context);
			Bundle bu = getArguments();
			// Without a "couponsid" argument the field stays null.
			if(bu != null&&bu!=null){
				if(bu.containsKey("couponsid")){
					couponsid = bu.getString("couponsid");
					LogUtil.i(TAG, "couponsid-----------------:"+couponsid);
				}
			}
			
			// The initial state matches the publish-time sort: that flag is set and its header
			// text and arrows are highlighted, mirroring the publish-time click handler.
			rl_publish_active.setVisibility(View.GONE);//初始隐藏
			isPublishTime = true;
			isStartTime = false;
			isAbilityLable = false;
			tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
			iv_up1.setImageResource(R.drawable.icon_up_yes_active);
			iv_down1.setImageResource(R.drawable.icon_down_yes_active);

			//创建加载对话框
			progressDialog = new DialogLoad(context);	

			commonTools = new CommonBiz(context);
			// This label list fills the popup rows, and loadData reads the chosen label's name
			// from it.
			allCanAble = commonTools.getAllCanAble();
			
			lvActives = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);

			dataActives = new ArrayList<Active>();

			activesListAdapter = new ActivesListAdapter(dataActives, context);
			lvActives.setAdapter(activesListAdapter);

			currentPage = 1;//初始为第1页
			// The request is asynchronous. The refreshing indicator set on the next line is
			// cleared when the response handling posts 104.
			loadData();
			pullToRefreshListView.setRefreshing(false);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("couponsid", couponsid);
			// Each active flag also posts 101 to show the dialog. With all flags false (the "全部"
			// choice) no dialog is shown and neither sorttype nor ability_label is sent.
			if(isPublishTime){//设置排序条件
				handler.sendEmptyMessage(101);//开始加载
				params.addQueryStringParameter("sorttype", "0");
			}
			if(isStartTime){//设置排序条件
				handler.sendEmptyMessage(101);//开始加载
				params.addQueryStringParameter("sorttype", "1");
			}
			if(isAbilityLable){//设置筛选条件
				handler.sendEmptyMessage(101);//开始加载
				params.addQueryStringParameter("ability_label", allCanAble.get(lableItemPosition).getLabel_name());
			}
			// Pages hold 20 rows. Example: with Total 45, pages 1, 2 and 3 leave 20, 40 and 45
			// rows, and isMore turns false after the third.
			params.addQueryStringParameter("currentPage", String.valueOf(currentPage));
			params.addQueryStringParameter("showCount", String.valueOf(20));//每页条数

			// The callback gets the handler and code 1, so the result is handled on the handler's
			// thread through the REQUEST_ACTIVE_RESULT_HANDLEA case.
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant. RESULT_ACTIVE_ALREADY_GET_TICKET_URL,
					params, new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_RESULT_HANDLEA));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	protected void addListeners() {
		try {
			activesListAdapter.setOnItemClickListener(new ActivesListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Active active, int position) {
					Bundle bundle = new Bundle();
					bundle.putString("activitieid", active.getId());
					LogUtil.i(TAG, "activitieid======"+active.getId());
					// Request code 4097 matches onActivityResult, which reloads page 1 when the
					// detail screen returns.
					enterPageForResult(ActionDetail3.class, bundle, 4097);
				}
			});

			//下刷新下方视图及数据
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "-----------------"+"向下拉");
						// Pulling down restarts at page 1, so the response replaces the rows
						// instead of appending.
						currentPage=1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG, "-----------------"+"向上拉"+"+isMore:"+isMore);
						if (isMore) {
							currentPage++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							// No request is sent in this branch, so 104 is posted here to end the
							// pull-up animation that no response would end.
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			
			// The button is hidden in setData. An empty user code from biz leads to toLogin
			// instead of the publish screen.
			rl_publish_active.setOnClickListener(new View.OnClickListener() {//点击发布活动按钮
				@Override
				public void onClick(View v) {
					if(StringUtils.isEmpty(biz.getUcode())){
						toLogin();
					}else{//发布活动
						enterPage(PublishActionActivity.class);
					}
				}
			});
			
			// Highlights this header, greys the other two, resets the label text, then selects
			// publish-time sorting and reloads from page 1.
			rl_publish_time.setOnClickListener(new View.OnClickListener() {//按发布时间排序
				@Override
				public void onClick(View v) {
					tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
					iv_up1.setImageResource(R.drawable.icon_up_yes_active);
					iv_down1.setImageResource(R.drawable.icon_down_yes_active);

					tv_start_time.setTextColor(context.getResources().getColor(R.color.color_333333));
					iv_up2.setImageResource(R.drawable.icon_up_no_active);
					iv_down2.setImageResource(R.drawable.icon_down_no_active);
					
					tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_ability_lable.setText("能力标签");
					iv_up3.setImageResource(R.drawable.icon_down_no_active);

					isPublishTime = true;
					isStartTime = false;
					isAbilityLable = false;

					currentPage=1;
					loadData();
				}
			});
			// Same steps as the publish-time handler, but with start-time sorting (sorttype 1).
			rl_start_time.setOnClickListener(new View.OnClickListener() {//按开始时间排序
				@Override
				public void onClick(View v) {
					tv_start_time.setTextColor(context.getResources().getColor(R.color.color_green_bg));
					iv_up2.setImageResource(R.drawable.icon_up_yes_active);
					iv_down2.setImageResource(R.drawable.icon_down_yes_active);

					tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_333333));
					iv_up1.setImageResource(R.drawable.icon_up_no_active);
					iv_down1.setImageResource(R.drawable.icon_down_no_active);
					
					tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_333333));
					tv_ability_lable.setText("能力标签");
					iv_up3.setImageResource(R.drawable.icon_down_no_active);

					isPublishTime = false;
					isStartTime = true;
					isAbilityLable = false;

					currentPage=1;
					loadData();
				}
			});
			// While the popup is open the label arrow points up; the popup's dismiss listener
			// turns it back down.
			rl_ability_lable.setOnClickListener(new View.OnClickListener() {//按能力标签筛选
				@Override
				public void onClick(View v) {
					tv_ability_lable.setTextColor(context.getResources().getColor(R.color.color_green_bg));
					iv_up3.setImageResource(R.drawable.icon_up_yes_active);

					tv_publish_time.setTextColor(context.getResources().getColor(R.color.color_333333));
					iv_up1.setImageResource(R.drawable.icon_up_no_active);
					iv_down1.setImageResource(R.drawable.icon_down_no_active);

					tv_start_time.setTextColor(context.getResources().getColor(R.color.color_333333));
					iv_up2.setImageResource(R.drawable.icon_up_no_active);
					iv_down2.setImageResource(R.drawable.icon_down_no_active);

					// The flags switch to label filtering only when an item in the popup is
					// picked. Dismissing the popup leaves the current list and its filter
					// unchanged.
					openPopupWindow(lableStringPosition);//加载能力标签
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Posts 102 and 104 before checking the response, so the dialog and refresh animation end even
	 * when the code is not "200" or parsing throws.
	 */
	private void activesResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			handler.sendEmptyMessage(104);
			if (activesResult != null && !"".equals(activesResult)) {
				// Only a string code "200" is processed; any other response leaves the list
				// unchanged.
				if ("200".equals(activesResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> result = (Map<String, Object>) activesResult.get("data");
					if(currentPage == 1){//刷新
						if(dataActives!=null){
							if(dataActives.size()>0){
								// The "data" map is already held in result, so clearing the outer
								// map here does not lose the rows about to be read.
								activesResult.clear();//清缓存
								dataActives.clear();//清数据
							}
						}
					}
					// A Total of 0 sets the empty-list text and image. The loop still runs over
					// whatever varList holds.
					total = StringUtils.toInt(result.get("Total"));
					LogUtil.i(TAG, total +"<--->Total");
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没参与过活动哦！快去参与吧！", R.drawable.no_data);
					}
					@SuppressWarnings("unchecked")
					List<Object> enrollTrainActivity = (List<Object>) result.get("varList");
					for (int i = 0; i < enrollTrainActivity.size(); i++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> dataEnrollTrainActivity = (Map<String, Object>) enrollTrainActivity.get(i);
						Active active = new Active();
						// Numeric ids pass through StringUtils.toInt and are stored as strings,
						// the form ActionDetail3 receives under "activitieid".
						active.setId(""+StringUtils.toInt(dataEnrollTrainActivity.get("id")));
						active.setEnd_time(StringUtils.toString(dataEnrollTrainActivity.get("endtime")));
						active.setName(StringUtils.toString(dataEnrollTrainActivity.get("title")));
						active.setIcon(StringUtils.toString(dataEnrollTrainActivity.get("icon")));
						active.setStart_time(StringUtils.toString(dataEnrollTrainActivity.get("starttime")));
						active.setSicon(StringUtils.toString(dataEnrollTrainActivity.get("sicon")));
						active.setClubsid(""+StringUtils.toInt(dataEnrollTrainActivity.get("clubsid")));
						active.setStatus(StringUtils.toInt(dataEnrollTrainActivity.get("activty_status")));
						active.setApplynum(StringUtils.toInt(dataEnrollTrainActivity.get("applynum")));
						active.setAbility_label(StringUtils.toString(dataEnrollTrainActivity.get("ability_label")));
						
						dataActives.add(active);
					}
					LogUtil.i(TAG, "当前页数据条数："+dataActives.size());
					// Compares the accumulated row count, not the size of this page, with Total.
					// Example: Total 25 gives 20 rows after page 1 (more) and 25 after page 2 (no
					// more).
					isMore = (dataActives.size() >= total) ? false : true;
					activesListAdapter.updateData(dataActives);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}


	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page 1 for any result code from the detail screen.
		if(requestCode==4097){
			currentPage = 1;
			loadData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops pending dialog and list messages so none are handled after the fragment is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}


	/** 当前选中的能力标签 */
	private String lableStringPosition = "";
	/**
	 * Rebuilds the popup on every open. lalStr marks the matching label row as selected, while the
	 * "全部" row is marked from the field lableStringPosition.
	 */
	private void openPopupWindow(String lalStr) {
		View view = inflater.inflate(R.layout.pop_select_ability_lable_active, null);
		LinearLayout ll_lable_list = (LinearLayout) view.findViewById(R.id.ll_lable_list);

		LinearLayout ll_all_lable = (LinearLayout)view.findViewById(R.id.ll_all_lable);
		TextView tv_all_lable = (TextView)view.findViewById(R.id.tv_all_lable);
		ImageView iv_selected_all = (ImageView)view.findViewById(R.id.iv_selected_all);

		if("全部".equals(lableStringPosition)){//已选中"全部"
			tv_all_lable.setTextColor(getResources().getColor(R.color.color_green_bg));
			iv_selected_all.setVisibility(View.VISIBLE);
		}else{
			tv_all_lable.setTextColor(getResources().getColor(R.color.color_333333));
			iv_selected_all.setVisibility(View.INVISIBLE);
		}

		ll_lable_list.removeAllViews();
		final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);// 取得焦点
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// --点击外面的控件也可以使得PopUpWindow dimiss

		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		LogUtil.i(TAG, "能力标签个数："+allCanAble.size());
		for (int i = 0; i < allCanAble.size(); i++) {
			View v = View.inflate(context, R.layout.active_slect_lable_pop_list_item, null);
			LinearLayout ll_select_lable_item = (LinearLayout) v.findViewById(R.id.ll_select_lable_item);
			TextView tv_select_lable_item = (TextView) v.findViewById(R.id.tv_select_lable_item);
			ImageView iv_selected = (ImageView)v.findViewById(R.id.iv_selected);

			String label_name = allCanAble.get(i).getLabel_name();
			tv_select_lable_item.setText(label_name);
			if(label_name.equals(lalStr)){
				tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_green_bg));
				iv_selected.setVisibility(View.VISIBLE);
			}else{
				tv_select_lable_item.setTextColor(getResources().getColor(R.color.color_333333));
				iv_selected.setVisibility(View.INVISIBLE);
			}
			// Copied into a final local so each row's listener keeps its own index.
			final int finalI = i;
			ll_select_lable_item.setOnClickListener(new View.OnClickListener() {//点击下拉列表的某项:
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// Picking a row stores the label name for the next popup and for the header,
					// records its index for loadData, switches to label filtering and reloads page
					// 1.
					lableStringPosition = allCanAble.get(finalI).getLabel_name();
					tv_ability_lable.setText(lableStringPosition);
					lableItemPosition = finalI;
					isPublishTime = false;
					isStartTime = false;
					isAbilityLable = true;
					currentPage=1;
					loadData();
				}
			});
			ll_lable_list.addView(v);
		}
		ll_all_lable.setOnClickListener(new View.OnClickListener() {//点击全部按钮时加载全部数据
			@Override
			public void onClick(View v) {
				// Clears all three flags, so the reload sends only couponsid and paging
				// parameters, with no sort or label.
				popupWindow.dismiss();
				
				isPublishTime = false;
				isStartTime = false;
				isAbilityLable = false;
				lableStringPosition = "全部";
				currentPage=1;
				loadData();
			}
		});

		popupWindow.showAsDropDown(rl_ability_lable, 0, 0);
		// Runs on every dismiss, whether from a row, the "全部" entry or a touch outside, and turns
		// the label arrow back down.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//关闭时恢复箭头图标
			@Override
			public void onDismiss() {
				iv_up3.setImageResource(R.drawable.icon_down_yes_active);
			}
		});
	}
}
