/*
 * Lets the user pick a club from a paged pull-to-refresh list loaded over HTTP, then broadcasts
 * the chosen club and closes. setData reads the launch bundle, chiefly the "frompage" code, which
 * decides the header text, whether the create-club link shows, the request parameters and the
 * broadcast action; it then starts loading page 1. loadData sends the request asynchronously, and
 * the callback posts a message to handler, which stores the response in myAbilityTeamResult and
 * calls MyAbilityTeamResultHandle to rebuild or extend the list. pageNo and isMore are shared
 * between the pull listeners and the result handling, and message 104 ends the refresh indicator.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActiveSelectClubListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择发布活动的能力团
 */
public class SelectClubForActiveActivity extends BaseBackActivity  {

	private static final String TAG = "SelectClubForActiveActivity";

	/**
	 * Message code for the club-list response; handler dispatches on it, so it must stay distinct
	 * from 104, the code that ends the refresh indicator.
	 */
	private static final int REQUEST_MYABILITYTEAM_RESULT_HANDLEA = 1;

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.tv_creat_new_club)
	private TextView tv_creat_new_club;
	@ViewInject(R.id.tv_top_text)
	private TextView tv_top_text;
	
	@ViewInject(R.id.lv_active_clubs_list)
	private PullToRefreshListView pullToRefreshListView;

	/**
	 * Page requested next, counted from 1. Pull-up raises it before loading, and a failed load
	 * lowers it again.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer clubs are loaded than the server's Total. Pull-up loads another page only
	 * when this is true.
	 */
	private boolean isMore = false;

	private ListView lvMyAbilityTeam;
	private List<Club> dataMyAbilityTeam;

	private ActiveSelectClubListAdapter activeSelectClubListAdapter;
	/**
	 * Last response map, written by handler just before MyAbilityTeamResultHandle reads it.
	 */
	private Map<String, Object> myAbilityTeamResult;
	private ListViewEmptyUtils listViewEmptyUtils;
	
	private  String clubId;
	private  String coupons_id;			//优惠券id
	/**
	 * Code "1" to "8" that selects the header text, the create-link visibility, the query
	 * parameters and the broadcast action.
	 */
	private  String frompage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_club_for_active);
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
			Bundle initValues = this.getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("clubid")) {
					clubId = initValues
							.getString("clubid");
					LogUtil.i(TAG, "clubid------------------------" + clubId);
				}
				if (initValues.containsKey("coupons_id")) {
					coupons_id = initValues
							.getString("coupons_id");
					LogUtil.i(TAG, "coupons_id--------------------" + coupons_id);
				}
				if (initValues.containsKey("frompage")) {
					frompage = initValues.getString("frompage");
					LogUtil.i(TAG, "frompage----------------------" + frompage);
				}
			}
			// Any frompage outside 1 to 8, including null, leaves the header text as the layout
			// defines it.
			if ("1".equals(frompage)) {
				tv_top_text.setText("只有团长可以发布活动");
				tv_top_text.setTextColor(getResources().getColor(R.color.color_cccccc));
			} else if ("2".equals(frompage) || "3".equals(frompage)) {
				tv_top_text.setText("选择一个能力团领取奖学金");
				tv_top_text.setTextColor(getResources().getColor(R.color.color_scholar_get));
			} else if ("4".equals(frompage)||"5".equals(frompage)||"6".equals(frompage)||"7".equals(frompage)) {
				tv_top_text.setText("选择一个能力团去实践");
				tv_top_text.setTextColor(getResources().getColor(R.color.color_scholar_get));
			}else if ("8".equals(frompage)) {
				tv_top_text.setText("选择一个能力加入");
				tv_top_text.setTextColor(getResources().getColor(R.color.color_scholar_get));
			}
			
			// Creating a club is offered from every page except codes 4 and 6.
			if ("4".equals(frompage)||"6".equals(frompage)) {
				tv_creat_new_club.setVisibility(View.GONE);
			}else {
				tv_creat_new_club.setVisibility(View.VISIBLE);
			}

			

			tv_title.setText(R.string.SelectClubForActiveActivity);

			lvMyAbilityTeam = pullToRefreshListView.getRefreshableView();

			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);

			// 我的能力团列表
			dataMyAbilityTeam = new ArrayList<Club>();
			// The adapter gets the same list object that MyAbilityTeamResultHandle clears and
			// fills.
			activeSelectClubListAdapter = new ActiveSelectClubListAdapter(
					context, dataMyAbilityTeam,clubId);
			lvMyAbilityTeam.setAdapter(activeSelectClubListAdapter);

			// The request is asynchronous, so its result arrives later through handler. It has
			// already read pageNo, which is 1 at this point.
			loadData();

			// Shows the refresh indicator during the first load; message 104 from the result
			// handler dismisses it.
			pullToRefreshListView.setRefreshing(false);

			pageNo = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			pullToRefreshListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// A pull-down reloads from page 1, so the result handler clears
								// the list instead of appending to it.
								pageNo = 1;
								loadData();
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// With no more data, message 104 still has to be sent to dismiss
								// the indicator that this pull started.
								if (isMore) {
									pageNo++;
									loadData();
								} else {
									Tools.showInfo(
											SelectClubForActiveActivity.this.context,
											R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					});

			// 列表点击事件
			activeSelectClubListAdapter
					.setOnItemClickListener(new ActiveSelectClubListAdapter.OnItemClickListener() {
						@Override
						public void itemClick(View view, int position,
								Club item) {
							LogUtil.i(TAG, "clubid:" + item.getClubId()
									+ "    name:" + item.getClubName());
							// Every broadcast carries clubid, clubname, school_id and the original
							// frompage, so the receiver can tell which flow it came from.
							Bundle bundle = new Bundle();
							bundle.putString("clubid", item.getClubId());
							bundle.putString("clubname", item.getClubName());
							bundle.putString("school_id", item.getSchool_id());
							bundle.putString("frompage", frompage);
							Intent intent = new Intent();
							// The action depends on frompage. For any other value the intent is
							// sent with no action set.
							if ("1".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create");
							}else if ("2".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create2");
							}else if ("3".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create3");
							}else if ("4".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create4");
							}else if ("5".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create5");
							}else if ("6".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create6");
							}else if ("7".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.club.create7");
							}else if ("8".equals(frompage)) {
								intent.setAction("cn.melnotec.traindd.union.join.select.club.success");
							}
							intent.putExtras(bundle);
							sendBroadcast(intent);
							finish();
						}
					});

			
			tv_creat_new_club.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a user code the user is sent to log in. Otherwise the create page
					// opens and this picker closes.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						enterPage(CreatAbleClub.class);
						finish();
					}
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载能力团
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Caches responses for only 1000 ms, so a refresh soon after a load still goes back to the
		// server.
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		// Codes 4 and 6 ask with userOwn=2 and add the coupon id and isbusiness=0. Code 8 asks
		// with userOwn=1 and isbusiness=0. Every other code asks with userOwn=1 only. All requests
		// send opttype=2.
		if ("4".equals(frompage) || "6".equals(frompage)) {
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("userOwn", "2");
			params.addQueryStringParameter("opttype", "2");
			params.addQueryStringParameter("coupons_id", coupons_id);
			params.addQueryStringParameter("isbusiness", "0");
		}else  if ("8".equals(frompage)) {
			params.addQueryStringParameter("isbusiness", "0");
			params.addQueryStringParameter("opttype", "2");
			params.addQueryStringParameter("userOwn", "1");
			params.addQueryStringParameter("ucode", biz.getUcode());
		}else {
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("userOwn", "1");
			params.addQueryStringParameter("opttype", "2");
		}
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Pages hold 20 rows, so a pull-up after page 2 requests pageNo=3.
		params.addQueryStringParameter("pageRows", String.valueOf(20));
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://api.example/clubs/findClubsList.do",
				params, new MyHttpRequestCallBack(handler,
						REQUEST_MYABILITYTEAM_RESULT_HANDLEA));
	}

	/**
	 * Turns the stored response into Club rows. On page 1 it replaces the list, on later pages it
	 * appends, and it then recomputes isMore. A null response or a code other than "1" leaves the
	 * list untouched and undoes the page increment.
	 */
	protected void MyAbilityTeamResultHandle() {
		try {
			// The indicator is dismissed first, whatever the outcome of the response.
			handler.sendEmptyMessage(104);
			if (myAbilityTeamResult != null && !"".equals(myAbilityTeamResult)) {

				// Only the String "1" passes this check; an Integer 1 in the map would not equal
				// it.
				if ("1".equals(myAbilityTeamResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) myAbilityTeamResult
							.get("data");

					// Clearing happens only for page 1, which is what makes a pull-down replace
					// the list rather than grow it.
					if (pageNo == 1 && dataMyAbilityTeam != null) {
						if (dataMyAbilityTeam.size() > 0) {
							dataMyAbilityTeam.clear();
						}
					}
					int total = StringUtils.toInt(data.get("Total"));

					// The empty-state text and image are set only when the server reports zero
					// clubs in total.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(
								"您还没有创建任何能力团哦！快去创建吧！", R.drawable.no_data);
					}
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) data.get("Rows");
					// Every entry in Rows becomes one Club, with each field read by key and
					// converted through StringUtils.toString.
					for (int i = 0; i < list.size(); i++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> map = (Map<String, Object>) list
								.get(i);
						Club item = new Club();
						item.setClubId(StringUtils.toString(map.get("id")));
						item.setClubName(StringUtils.toString(map.get("name")));
						item.setClubIcon(StringUtils.toString(map.get("icon")));
						item.setMemberNum(StringUtils.toString(map
								.get("membernum")));
						item.setDescript(StringUtils.toString(map
								.get("descript")));
						item.setCitycode(StringUtils.toString(map
								.get("citycode")));
						item.setTallScore(StringUtils.toString(map
								.get("taskscore")));
						item.setCitynames(StringUtils.toString(map
								.get("citynames")));
						item.setIdentitys(StringUtils.toString(map
								.get("identitys")));
						item.setSchool_id(StringUtils.toString(map
								.get("school_id")));
						dataMyAbilityTeam.add(item);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataMyAbilityTeam.size());
					// Example: with Total 45, after page 1 the list holds 20, so isMore is true.
					// After page 3 it holds 45, so isMore becomes false.
					isMore = dataMyAbilityTeam.size() >= total ? false : true;
					activeSelectClubListAdapter.updateData(dataMyAbilityTeam);
				} else {
					Tools.showInfo(context, "加载列表失败");
					// Rolling the page back makes the next pull-up retry the same page. For
					// example, a failed page 3 sets pageNo to 2, and the next pull-up asks for 3
					// again.
					if (pageNo > 1) {
						pageNo--;
					}
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if (pageNo > 1) {
					pageNo--;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Created when the activity is constructed, so its callbacks run on the main thread and may
	 * touch the views.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 查询能力团列表FINDCLUBS
				case REQUEST_MYABILITYTEAM_RESULT_HANDLEA:
					// The response is stored in the field before MyAbilityTeamResultHandle runs,
					// because that method reads it from there.
					myAbilityTeamResult = (Map<String, Object>) msg.obj;
					if (myAbilityTeamResult != null) {
						LogUtil.i(TAG, "能力团列表："
								+ myAbilityTeamResult.toString());
					}
					MyAbilityTeamResultHandle();
					break;
				// Sent by the result handler and by a pull-up that finds no more data.
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});



}
