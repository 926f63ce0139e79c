/*
 * Shows a paged, pull-to-refresh list of the clubs the current user joined but did not create.
 * onCreateView sets up the view, adapter and empty-state helper in setData, which also sends the
 * first request. It then attaches click and pull listeners in addListeners. Replies reach the
 * shared handler, and its case 10 hands them to clubResultResultHandle, which rebuilds or extends
 * the club list. pageNo, total and isMore hold the paging state across pulls, and every row whose
 * identitys is "1" is skipped.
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
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.CompanyClubDetailActivity;
import cn.melnotec.app.traindd2.activity.MyCenterMyClubListActivity;
import cn.melnotec.app.traindd2.adapter.MyCenterMyClubsListAdapter;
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

/**
 * 
 * Description:我加入的 的能力团
 * 
 */
public class ClubMyJoinFragment extends BaseFragment {

	private final static String TAG = "ClubMyJoinFragment";
	// view
	@ViewInject(R.id.lv_clubs_list) private PullToRefreshListView pullList;
	/** 列表无数据时显示提示的工具 */
	private ListViewEmptyUtils listViewEmptyUtils;
	/** 正在加载中对话框 */
	private DialogLoad progressDialog;
	// other
	/** 获取能力团列表 */
	private static final int FLAG_REQUEST_CLUB_LIST = 10;
	/** 能力团结果对象 */
	private Map<String, Object> clubResult;
	/** 能力团列表 */
	private List<Club> clubs;
	private MyCenterMyClubsListAdapter clubAdapter;
	/** 数据总条数 */
	private int total;
	private ListView lvClubList;
	/** 当前的页码 */
	private int pageNo = 1;
	/**
	 * Recomputed on each successful reply as clubs held being fewer than Total, and checked by the
	 * pull-up listener before it loads another page.
	 */
	private boolean isMore = false;
	/** 能力团操作限制 */
	private boolean oprateLimitFlag = false;
	/**
	 * Taken from MyCenterMyClubListActivity's static ucode at view creation, and used as the ucode
	 * query value.
	 */
	String ucode;

	// new一个Handler对象
	private Handler handler = new Handler() {
		// Routes by what. 10 parses the reply map carried in obj, 101 shows the loading dialog if
		// hidden, 102 hides it if shown, and 104 finishes the pull-to-refresh animation. Unknown
		// values do nothing. The Handler belongs to the looper of the thread that creates the
		// fragment.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
                    case FLAG_REQUEST_CLUB_LIST:// 能力团列表
                        // A non-Map obj makes the cast throw, and ExceptionUtil receives it while
                        // the list is left alone.
                        clubResult = (Map<String, Object>) msg.obj;
                        if (clubResult != null) {
                            LogUtil.i(TAG, "clubResult" + clubResult.toString());
                        }
                        // Runs for a null obj too, which that method shows as the no-network
                        // image.
                        clubResultResultHandle();
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                    case 104:// 停止刷新加载状态
                        pullList.onRefreshComplete();
                        break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// thisView is returned even if a later step throws, because the catch only handles the
			// exception.
			thisView = inflater.inflate(R.layout.fragment_club_my_join, container, false);
			ucode = MyCenterMyClubListActivity.ucode;
			// setData must come before addListeners, since it creates clubAdapter, which
			// addListeners registers the item click on. It also reads pullList, so pullList must
			// already be bound.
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
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);
			lvClubList = pullList.getRefreshableView();
			// This list is shared with the adapter and is mutated in place when replies are
			// parsed.
			clubs = new ArrayList<Club>();
			clubAdapter = new MyCenterMyClubsListAdapter(context, clubs);
			lvClubList.setAdapter(clubAdapter);
			// With page 1, the first reply clears and replaces the list.
			pageNo = 1;
			loadData();
			// Puts the list in its refreshing state during the first load, and the 104 sent on
			// reply ends it. No refresh listener is attached yet at this point.
			pullList.setRefreshing(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			clubAdapter.setOnItemClickListener(new MyCenterMyClubsListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Club club, int position) {
					// isDisable carries the row's isdel value, and "0" gives only a toast and
					// starts no activity.
					if ("0".equals(club.getIsDisable())) {
						Tools.showInfo(context, "该能力团已下架");
					} else {
						// A club whose isbusiness is "1" goes to CompanyClubDetailActivity with
						// only clubInfo. Any other club goes to ClubDetailActivity with its
						// position, clubInfo and page 0.
						if ("1".equals(club.getIsbusiness())) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("clubInfo", club);
							Intent intent = new Intent(getActivity(), CompanyClubDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// 打开能力团详情
							Bundle bundle = new Bundle();
							bundle.putInt("index", position);
							bundle.putSerializable("clubInfo", club);
							bundle.putInt("page", 0);
							Intent intent = new Intent();
							intent.setClass(context, ClubDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});

			// 添加下拉，上拉刷新事件
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				// 下拉
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Pulling down resets to page 1, so the result overwrites the list.
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				// 上拉
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// When isMore is false no request is made, so 104 is sent directly to end
						// the pull-up state, since no reply will come to end it.
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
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
	 * 
	 * 加载数据
	 * 
	 */
	private void loadData() {
		// Each call builds its own HttpUtils with a 500 ms cache expiry, and requests up to 100
		// rows of pageNo with opttype 1.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", "100");
		// biz's ucode decides the branch, but the value sent is the activity-copied ucode field.
		// "0" is sent when biz's ucode is empty.
		if (StringUtils.isEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", "0");
		} else {
			params.addQueryStringParameter("ucode", ucode);
		}
		params.addQueryStringParameter("opttype", "1");// 1，论坛或能力团圈子；2讲堂
		// The 10 passed here matches FLAG_REQUEST_CLUB_LIST, the what value that handleMessage
		// sends to clubResultResultHandle.
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsList.do", params, new MyHttpRequestCallBack(handler, 10));

	}

	/**
	 * 
	 * 能力团列表结果处理
	 * 
	 */
	private void clubResultResultHandle() {
		try {
			// Sent before anything else, so the refresh indicator stops on success, on error codes
			// and on a null reply.
			handler.sendEmptyMessage(104);
			if (this.clubResult != null && !"".equals(this.clubResult)) {
				if ("1".equals(this.clubResult.get("code"))) {
					// 请求成功
					Map<String, Object> mapData = (Map<String, Object>) this.clubResult.get("data");
					// Later pages keep the rows already held, and only page 1 clears them.
					if (pageNo == 1 && this.clubs != null && this.clubs.size() > 0) {
						this.clubs.clear();
					}
					total = StringUtils.toInt(mapData.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("您还没有加入任何能力团哦！", R.drawable.no_data);
					}

					// A missing Rows makes size() throw, which the catch handles, so isMore and
					// the adapter stay as they were.
					List<Map<String, Object>> clubMapList = (List<Map<String, Object>>) mapData.get("Rows");
					for (int i = 0; i < clubMapList.size(); i++) {
						Map<String, Object> clubMap = clubMapList.get(i);
						Club club = new Club();
						// clubsid wins when it converts to a non-empty string, and otherwise id is
						// used.
						if (StringUtils.isNotEmpty(StringUtils.toString(clubMap.get("clubsid")))) {
							club.setClubId(StringUtils.toString(clubMap.get("clubsid")));// 社区id（我的社区列表ID与搜索ID不同，如果能获取到clubsid则是我的，否则是搜索过来的）
						} else {
							club.setClubId(StringUtils.toString(clubMap.get("id")));
						}
						club.setClubName(StringUtils.toString(clubMap.get("name")));// 能力团名称
						club.setClubIcon(StringUtils.toString(clubMap.get("icon")));// 能力团图标
						club.setIstop(StringUtils.toString(clubMap.get("istop")));// 是否置顶
						club.setDescript(StringUtils.toString(clubMap.get("descript")));// 能力团描述
						club.setIsShow(StringUtils.toString(clubMap.get("isshow")));// 是否展示
						String identitys = StringUtils.toString(clubMap.get("identitys"));
						club.setIdentitys(identitys);// 身份 0成员 1创建人 2/3 管理员
						club.setStatus(StringUtils.toString(clubMap.get("status")));// 状况
						club.setMemberNum(StringUtils.toString(clubMap.get("membernum")));// 成员数量
						club.setCnickName(StringUtils.toString(clubMap.get("nickname")));
						club.setMsgNum(StringUtils.toString(clubMap.get("msgnum")));
						club.setIsDisable(StringUtils.toString(clubMap.get("isdel")));// 能力团是否可用
						club.setCategory(StringUtils.toString(clubMap.get("categorynames")));// 能力团所属分类名称，多分类用逗号隔开
						club.setIsprivilege(StringUtils.toString(clubMap.get("isprivilege")));// 1集团财务，2集团通讯录，0否
						club.setMemberisprivilege(StringUtils.toString(clubMap.get("memberisprivilege")));// 成员更多权限开关：1开启，0禁止
						club.setUcode(StringUtils.toString(clubMap.get("cucode")));
						club.setCitynames(StringUtils.toString(clubMap.get("citynames")));// 能力团所在的城市名称
						club.setIsmerchant(StringUtils.toString(clubMap.get("ismerchant")));
						// toInt followed by string concatenation leaves a decimal integer string,
						// which the click listener checks against "1".
						club.setIsbusiness("" + StringUtils.toInt(clubMap.get("isbusiness")));
						club.setEasemob_chat_room_id(StringUtils.toString(clubMap.get("easemob_chat_room_id")));
						club.setTeamcount("" + StringUtils.toInt(clubMap.get("teamcount")));
						club.setUsicon(StringUtils.toString(clubMap.get("usicon")));// 能力团创建人头像
						club.setClubMoney(StringUtils.toString(clubMap.get("show_amount")));
						club.setIsnewlogs(StringUtils.toString(clubMap.get("isnewlogs")));
						// Keeps every row whose identitys is not "1", so "0", "2", "3" and an
						// empty value are all kept and only "1" is dropped.
						if (!"1".equals(identitys)) {
							clubs.add(club);
						}
					}
					LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
					// Checked again after filtering, since Total can be positive while every row
					// is dropped. For example, Total 2 with both identitys "1" leaves clubs empty.
					if (clubs.size() == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("您还没有加入任何能力团哦！", R.drawable.no_data);
					}

					// Uses the accumulated count. Total 150 with 100 held after page 1 gives true,
					// and 150 held after page 2 gives false.
					isMore = clubs.size() >= total ? false : true;
					clubAdapter.updateData(clubs);
				} else {
					// 请求失败
					if (pageNo > 1) {
						// Rolls back a pull-up's increment, so a failed page 2 resets pageNo to 1
						// and the next pull-up retries page 2.
						pageNo--;
					}
					// The error code is read from data, and an absent value becomes "null", which
					// takes the generic failure toast. 101 shows a not-logged-in toast, and 200
					// writes the same text into the empty view.
					String errorCode = String.valueOf(this.clubResult.get("data"));
					if ("101".equals(errorCode)) {
						// 重新登录
						Tools.showInfo(context, "您还没有登录...");
					} else if ("200".equals(errorCode)) {
						listViewEmptyUtils.setEmptyText("您还没有登录...");
					} else {
						Tools.showInfo(context, "加载能力团列表失败");
					}
				}

			} else {
				// When no reply map arrives, pageNo is rolled back as above and the empty view
				// shows the no-network image.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears pending handler messages, so none is processed after the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
