/*
 * Shows clubs in a two-column staggered grid, fetched page by page from a club list endpoint, with
 * pull-to-refresh, load-more and an age-label popup. Both request methods, loadData (opttype 2,
 * city-filtered) and loadDataTwo (opttype 1), send their responses through MyHttpRequestCallBack
 * to the handler under FLAG_REQUEST_CLUB_LIST. The handler stores the response in clubResult and
 * calls clubResultResultHandle, which refills the clubs list that the adapter displays. The fields
 * pageNo, isMore, isUpdate, isFilterAge and my decide which request runs and whether results
 * replace or extend the list. A broadcast receiver is registered in setData and unregistered in
 * onDestroyView; it reloads page 1 when either of two actions arrives.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.EnterAddClub;
import cn.melnotec.app.traindd2.adapter.MainListRecyclerViewAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SparseItemRemoveAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class MainListFragment extends BaseFragment {

	private static final String TAG = "MainListFragment";
	/**
	 * Message code given to every MyHttpRequestCallBack; the handler acts only on messages
	 * carrying it.
	 */
	private static final int FLAG_REQUEST_CLUB_LIST=1;

	@ViewInject(R.id.recycleView)
	private SuperRecyclerView recyclerView;

	private MainListRecyclerViewAdapter recyclerViewAdapter;

	private StaggeredGridLayoutManager staggeredGridLayoutManager;

	/**
	 * The same list instance is given to the adapter and read by position on item clicks, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	private List<Club> clubs;

	private SparseItemRemoveAnimator sparseItemRemoveAnimator;

	/**
	 * One-based page number sent as pageNo. It is reset to 1 by refresh, filter, toggle and
	 * broadcast, and incremented by load-more only while isMore is true.
	 */
	protected int pageNo;

	/**
	 * Read from the response's "Total"; compared with clubs.size() to decide whether another page
	 * exists.
	 */
	private int total;

	/**
	 * Age labels shown in the popup; the last entry, index 5 "全部", is the default selection.
	 */
	private List<String> list;
	
	private int mposition;

	/**
	 * When true, loadData forces page 1 and clubResultResultHandle clears the list before adding
	 * rows.
	 */
	boolean isFilterAge;


	private CommonBiz commonTools;
	/**
	 * True while fewer clubs are loaded than total. Load-more fetches the next page only when this
	 * is set.
	 */
	private boolean isMore = false;
	private String categorypcode;
	private String categoryccode;
	/**
	 * Set by updateData; the next load-more restarts from page 1 instead of advancing.
	 */
	private boolean isUpdate = false;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();

	@ViewInject(R.id.btn_my_club)
	private ToggleButton btn_my_club;
	@ViewInject(R.id.btn_main_list_fragment_create_club)
	private Button btnCreateClub;
	@ViewInject(R.id.tv_empty_view)
	private TextView tv_empty_view;

	/**
	 * 0 for "全部", otherwise list.size() - position - 1. For example, position 0 "大学+" gives 5 and
	 * position 4 "幼儿" gives 1.
	 */
	private int ages = 0;
	/**
	 * 1 routes refresh and load-more to loadDataTwo. Any other value (initially 0, or 2 when the
	 * toggle is unchecked) routes them to loadData.
	 */
	private int my;
	private boolean isJustEnter;
	private MyBroadcastReceiver myReceiver = new MyBroadcastReceiver();

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * results are processed there rather than on the network thread.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_CLUB_LIST:
					// Unchecked cast; a non-Map payload throws ClassCastException, which the
					// surrounding catch passes to ExceptionUtil.
					clubResult = (Map<String, Object>) msg.obj;
					if (clubResult != null) {
						LogUtil.i(TAG,
								"clubResult" + clubResult.toString());
					}
					clubResultResultHandle();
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
	 * Both actions do the same thing: return to page 1 and call loadData, whatever the current
	 * value of my.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.clubs".equals(action)) {
				pageNo = 1;
				loadData();
			}
			if (intent.getAction().equals("cn.melnotec.traindd.select.city.ok")) {
				pageNo = 1;
				loadData();
			}
		}
	}

	@ViewInject(R.id.btn_select_age)
	private Button btn_select_age;
	private String ucode;
	private String tourNamentAge;
	private int frompage;
	/**
	 * Default 5 matches the index of "全部" in list.
	 */
	private int currentAgeIndex = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The order matters: setData creates recyclerViewAdapter, and addListeners then
			// registers a click listener on it. Reversing the two calls would hit a null adapter.
			thisView = inflater.inflate(R.layout.fragment_main_list, container,
					false);
			// 初始化组件
			this.init();
			// 填充数据
			this.setData();
			// 动作事件侦听
			this.addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@SuppressLint("NewApi")
	@Override
	protected void setData() {
		try {
			ucode = biz.getUcode();
			 // Made visible here first, so only the frompage == 1 branch below hides it.
			 btnCreateClub.setVisibility(View.VISIBLE);
			Bundle bundle = getArguments();
			if (bundle!=null) {
				if (bundle.containsKey("frompage")) 
					frompage = bundle.getInt("frompage");
				if (bundle.containsKey("age")) 
					tourNamentAge = bundle.getString("age");
			}
			
			// frompage stays 0 unless the arguments supply it. A value of 1 hides all three
			// buttons; any other value hides only the toggle and the age button.
			if (1 == frompage) {
				btn_my_club.setVisibility(View.GONE);
				btn_select_age.setVisibility(View.GONE);
				btnCreateClub.setVisibility(View.GONE);
			}else {
				btn_my_club.setVisibility(View.GONE);
				btn_select_age.setVisibility(View.GONE);
			}
			
			// Two columns, scrolling vertically.
			staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,
					StaggeredGridLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(staggeredGridLayoutManager);

			clubs = new ArrayList<Club>();

			recyclerViewAdapter = new MainListRecyclerViewAdapter(context,
					clubs,imageLoader);
			recyclerView.setAdapter(recyclerViewAdapter);

			// A null item animator turns off change animations when the adapter is notified.
			recyclerView.getRecyclerView().setItemAnimator(null);

			sparseItemRemoveAnimator = new SparseItemRemoveAnimator();
			sparseItemRemoveAnimator.setRemoveDuration(0);
			sparseItemRemoveAnimator.setSkipNext(false);
			// Takes the category codes from the same arguments; they stay null if absent.
			parseBundle(getArguments());
			pageNo = 1;
			list = new ArrayList<String>();

			list.add("大学+");
			list.add("高中");
			list.add("初中");
			list.add("小学");
			list.add("幼儿");
			list.add("全部");
			// Shows "全部", matching currentAgeIndex and ages = 0.
			btn_select_age.setText(list.get(5));
			isFilterAge = false;
			isJustEnter = true;

			ages = 0;
			IntentFilter intentFilter = new IntentFilter();
			intentFilter
					.addAction("cn.melnotec.traindd.clubs");
			intentFilter.addAction("cn.melnotec.traindd.select.city.ok");
			// Each call registers myReceiver on context. It has to be balanced by the
			// unregisterReceiver call in onDestroyView.
			context.registerReceiver(myReceiver, intentFilter);
			// my is still 0 at this point, so the first page comes from the loadData path.
			loadData();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// Without a ucode the user is sent to login; otherwise the add-club page opens.
			btnCreateClub.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 跳转添加能力团页面
					if (StringUtils.isEmpty(biz.getUcode()))
						toLogin();
					else
						enterPage(EnterAddClub.class);
				}
			});

			recyclerView
					.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
						@Override
						public void onRefresh() {
							// 此处执行刷新动作
							if (my == 1) {
								pageNo = 1;
								isUpdate = false;
								loadDataTwo();
							} else {
								pageNo = 1;
								isUpdate = false;
								isFilterAge = false;
								loadData();
							}

						}
					});
			// Priority order: a pending isUpdate reloads page 1, then isMore fetches the next
			// page, otherwise nothing is requested and item 0 is notified. For example, with Total
			// 45 and 20 rows per page, clubs reach 20 and 40 with isMore true, then 45 with isMore
			// false.
			recyclerView.setupMoreListener(new OnMoreListener() {
				@Override
				public void onMoreAsked(int overallItemsCount,
						int itemsBeforeMore, int maxLastVisiblePosition) {
					try {
						// 此处执行加载下一页数据操作与获取数据成功后回调处理方法
						if (isUpdate) {
							if (my == 1) {
								pageNo = 1;
								loadDataTwo();
								isUpdate = false;
							} else {
								pageNo = 1;
								isFilterAge = false;
								loadData();
								isUpdate = false;
							}
						} else {
							if (isMore) {
								if (my == 1) {
									pageNo++;
									loadDataTwo();						
								} else {
									pageNo++;
									isFilterAge = false;
									loadData();
								}
							} else {
								handler.sendEmptyMessage(104);
								recyclerViewAdapter.notifyItemChanged(0);
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			}, 1);

			recyclerViewAdapter
					.setOnItemClickListener(new MainListRecyclerViewAdapter.OnItemClickListener() {
						@Override
						public void ItemClickListener(View view, int position) {
							try {
								mposition = position;
								if (StringUtils.isEmpty(biz.getUcode())) {

								}
								// The value comes from the response's "isdel" field. "0" shows a
								// delisted toast instead of opening the detail page.
								if ("0".equals(clubs.get(position).getIsDisable())) {
									Tools.showInfo(context, "该能力团已下架");
								} else {
									Club club = clubs.get(position);
									Bundle bundle = new Bundle();
									// ClubDetailActivity receives the position, the Club as a
									// Serializable, and page 0.
									bundle.putInt("index", position);
									bundle.putSerializable("clubInfo",
											club);
									bundle.putInt("page",0);
									Intent intent=new Intent(getActivity(), ClubDetailActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								}
								
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					});
			btn_select_age.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAgeList();
				}
			});

			// Without a ucode, login is shown and no request is sent. Checked sets my = 1, hides
			// the age button and calls loadDataTwo. Unchecked sets my = 2, shows the age button
			// and calls loadData; both start at page 1.
			btn_my_club
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								// 判断按钮是否被选中
								if (buttonView.isChecked()) {
									btn_select_age.setVisibility(View.INVISIBLE);
									pageNo = 1;
									my = 1;
									loadDataTwo();
								} else {
									btn_select_age
											.setVisibility(View.VISIBLE);
									pageNo = 1;
									my = 2;
									loadData();
								}
							}

						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sends no request itself. It stores the new category codes, and the next load-more reloads
	 * from page 1 because isUpdate is set.
	 */
	public void updateData(Bundle bundle) {
		parseBundle(bundle);
		isUpdate = true;
	}

	/**
	 * A null bundle or a missing key leaves the earlier code value in place.
	 */
	private void parseBundle(Bundle bundle) {
		if (bundle != null) {
			if (bundle.containsKey("categorypcode")) {
				categorypcode = bundle.getString("categorypcode");
			}
			if (bundle.containsKey("categoryccode")) {
				categoryccode = bundle.getString("categoryccode");
			}
		}
	}

	/**
	 * The popup is as wide as the age button and as tall as one measured row times the number of
	 * labels. Its bottom edge sits on the button's top. For example, rows of 40 px give 240 px, so
	 * a button at screen y 1000 places the popup at y 760.
	 */
	protected void showAgeList() {
		ListView listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		listView.setDivider(null);
		listView.setBackgroundColor(Color.WHITE);
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView,
					ViewGroup parent) {
				TextView textView = new TextView(context);
				textView.setText(list.get(position));
				textView.setTextColor(Color.BLACK);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundColor(0xc0ffffff);
				textView.setPadding(0, DensityUtil.dip2px(context, 2), 0,
						DensityUtil.dip2px(context, 2));
				// measure(0, 0) uses UNSPECIFIED in both directions, so the row reports its
				// natural size.
				textView.measure(0, 0);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		listView.setAdapter(adapter);
		View item = adapter.getView(0, null, listView);
		item.measure(0, 0);
		int itemHeight = item.getMeasuredHeight();
		int allHeight = itemHeight * list.size();
		int measuredWidth = btn_select_age.getMeasuredWidth();
		final PopupWindow popupWindow = new PopupWindow(listView, measuredWidth,
				allHeight);
		popupWindow.setFocusable(true);
		// A background drawable lets the PopupWindow close on outside touches together with
		// setOutsideTouchable.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];
		btn_select_age.getLocationOnScreen(location);
		popupWindow.showAtLocation(btn_select_age, Gravity.NO_GRAVITY,
				location[0], location[1] - popupWindow.getHeight());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				btn_select_age.setText(list.get(position));
				if (position == list.size() - 1) {
					ages = 0;
				} else {
					ages = list.size() - position - 1;
				}
				currentAgeIndex = position;
				LogUtil.i(TAG, "ages = " + ages);
				// Selecting a label forces page 1 and a cleared list for the resulting response.
				isFilterAge = true;
				loadData();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Builds a GET query with pageNo, 20 rows per page, ucode ("0" when not logged in), citycode
	 * unless the city name is "全国", opttype 2 and order 4.
	 */
	private void loadData() {
		try {
			if (isFilterAge) {
				pageNo = 1;
			}
			HttpUtils http = new HttpUtils();
			// Uses a 500 ms expiry for xUtils' cache of GET responses, so the cache answers only
			// near-identical repeat requests.
			http.configCurrentHttpCacheExpiry(500L);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows", "20");
			if (StringUtils.isEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", "0");
			} else {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			if (!"全国".equals(biz.getCityname())) {
				params.addQueryStringParameter("citycode", biz.getCitycode());
			}
			params.addQueryStringParameter("opttype", "2");
			params.addQueryStringParameter("order", "4");
			isJustEnter = false;
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsList.do", params,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_CLUB_LIST));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sends opttype 1 with no city or order parameters and passes the ucode as is. Because it uses
	 * the same flag, its response goes through the same handling as loadData.
	 */
	private void loadDataTwo() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(500L);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows", "20");
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", "1");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsList.do", params,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_CLUB_LIST));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	Map<String, Object> clubResult;

	@SuppressWarnings("unchecked")
	protected void clubResultResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (clubResult != null && !"".equals(clubResult)) {
				if ("1".equals(clubResult.get("code"))) {
					// Page 1 or an age filter starts a fresh list; later pages are appended to
					// what is already loaded.
					if ((pageNo == 1 && clubs != null) || isFilterAge == true) {
						clubs.clear();
					}
					Map<String, Object> mapData = (Map<String, Object>) clubResult
							.get("data");
					if ((pageNo == 1 && clubs != null && clubs.size() > 0)) {
						clubs.clear();
					}
					total = StringUtils.toInt(mapData.get("Total"));
					
					// With no results, the adapter is refreshed with the emptied list and the
					// empty-view text is set.
					if(total == 0){
						recyclerViewAdapter.notifyDataSetChanged();
						tv_empty_view.setText("当前城市下您还没有能力团哦！");
					}else{
						List<Map<String, Object>> listData = (List<Map<String, Object>>) mapData
								.get("Rows");
						for (int i = 0; i < listData.size(); i++) {
							Map<String, Object> map = listData.get(i);
							Club club = new Club();
							club.setCategoryccode(StringUtils.toString(map
									.get("categoryccode")));
							club.setClubId(StringUtils.toString(map.get("id")));
							club.setClubName(StringUtils.toString(map
									.get("name")));
							club.setClubIcon(StringUtils.toString(map
									.get("icon")));
							club.setIstop(StringUtils.toString(map
									.get("istop")));
							club.setEasemob_chat_room_id(StringUtils
									.toString(map.get("easemob_chat_room_id")));
							club.setDescript(StringUtils.toString(map
									.get("descript")));
							club.setIsShow(StringUtils.toString(map
									.get("isshow")));
							club.setIdentitys(StringUtils.toString(map
									.get("identitys")));
							club.setStatus(StringUtils.toString(map
									.get("status")));
							club.setMemberNum(StringUtils.toString(map
									.get("membernum")));
							club.setCnickName(StringUtils.toString(map
									.get("nickname")));
							club.setMsgNum(StringUtils.toString(map.get("msgnum")));
							club.setIsDisable(StringUtils.toString(map
									.get("isdel")));
							club.setCategory(StringUtils.toString(map
									.get("categorynames")));
							// Passing the value through toInt and back to a string turns it into a
							// plain integer string.
							club.setLevel(StringUtils.toInt(map.get("levels")) + "");
							club.setIsprivilege(StringUtils.toString(map
									.get("isprivilege")));
							club.setMemberisprivilege(StringUtils.toString(map
									.get("memberisprivilege")));
							club.setUcode(StringUtils.toString(map
									.get("cucode")));
							club.setCitynames(StringUtils.toString(map
									.get("citynames")));
							club.setIsmerchant(StringUtils.toString(map
									.get("ismerchant")));
							club.setUsicon(StringUtils.toString(map
									.get("usicon")));
							club.setIsnewlogs(StringUtils.toString(map
									.get("isnewlogs")));
							club.setReward(StringUtils.toString(map
									.get("tallamount")));
							club.setIdentitys(StringUtils.toString(map.get("identitys")));
							clubs.add(club);
						}
						LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
						// Counts everything loaded so far, not just this page, against the server
						// total.
						isMore = clubs.size() < (total);
						LogUtil.i(
								TAG,
								"recyclerViewAdapter是否为空："
										+ (recyclerViewAdapter == null)
										+ ",clubs是否为空:" + (clubs == null));
						// Hands over the same clubs instance the adapter was built with.
						recyclerViewAdapter.updateData(clubs);
						LogUtil.i(
								TAG,
								"recyclerViewAdapter是否为空："
										+ (recyclerViewAdapter == null)
										+ ",clubs是否为空:" + (clubs == null));			
						// The response maps are emptied after the copy; the Club objects keep only
						// the strings taken from them.
						mapData.clear();
						listData.clear();
					}

				} else {
					// On failure the status code travels in "data", not in a separate field.
					String message = String.valueOf(clubResult.get("data"));
					if ("101".equals(message)) {
						Tools.showInfo(context, "您还没有登录...");
					} else if ("200".equals(message)) {
					} else {
						Tools.showInfo(context, "加载能力团列表失败");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		 super.onDestroyView();
		 if (recyclerView != null) {
			 recyclerView.setVisibility(View.VISIBLE);
		}
        // Balances the registration in setData and drops queued handler messages, so no response
        // is processed after the view is destroyed.
        context.unregisterReceiver(myReceiver);
        handler.removeCallbacksAndMessages(null);
    }
}
