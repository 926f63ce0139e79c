/*
 * Shows clubs ranked by how many new clubs they invited, and fills a separate header row for the
 * current club. setData reads title, couponsid and clubsid from the "initValues" bundle, builds
 * the adapter over the ranks list and calls loadData, which sends couponsid to the rank endpoint.
 * The HTTP callback reaches the handler, which stores the map in rankResult and calls
 * rankResultHandle. That method rebuilds ranks, looks for the row whose id equals clubsid and
 * passes it to showMyClub. Tapping a list item or the header icon opens ClubDetailActivity with
 * that Club.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubInviteRankListAdapter;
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName: ClubInviteRankListActivity
 * @Description: 旧团邀请新团排行榜
 */
public class ClubInviteRankListActivity extends BaseBackActivity {

	private final static String TAG = "ClubInviteRankListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_rank_list)
	private PullToRefreshListView pullList;
	private ListView lvRankList;
	/**
	 * Adapter built over the same ranks list that rankResultHandle clears and refills before
	 * calling updateData.
	 */
	private ClubInviteRankListAdapter inviteRankListAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	private Map<String, Object> rankResult;
	private List<Club> ranks;
	
	/**
	 * Header views for the current club's own rank; showMyClub fills them and makes the row
	 * visible only when a matching club is found.
	 */
	@ViewInject(R.id.ll_rank_item)
	private LinearLayout ll_rank_item;
	@ViewInject(R.id.iv_rank_icon)
	private ImageView iv_rank_icon;
	@ViewInject(R.id.tv_rank_nickname)
	private TextView tv_rank_nickname;
	@ViewInject(R.id.tv_rank_score)
	private TextView tv_rank_score;
	@ViewInject(R.id.tv_rank_num)
	private TextView tv_rank_num;
	
	private int total;
	/**
	 * Reset to 1 in setData and on pull-down, increased on pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Gates the pull-up load; when false, pull-up shows the no-more toast and ends the refresh.
	 */
	private boolean isMore = false;
	/**
	 * Cleared at the start of every response in rankResultHandle.
	 */
	private boolean oprateLimitFlag = false;

	/**
	 * Message what-value for the rank response; loadData passes it to the callback and
	 * handleMessage switches on it.
	 */
	private static final int FLAG_REQUEST_CLUB_IVVITE_RANK_LIST = 1;
	private String title;
	private String clubsid;
	private String couponsid;
	
	
	DisplayImageOptions options;
	
	/**
	 * Created on the main thread; flag 1 delivers the response map, 101 and 102 show and hide the
	 * dialog, and 104 ends the refresh animation.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_CLUB_IVVITE_RANK_LIST:
					rankResult = (Map<String, Object>) msg.obj;
					if (rankResult != null) {
						LogUtil.i(TAG, "邀请榜:" + rankResult.toString());
					}
					rankResultHandle();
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
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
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
			setContentView(R.layout.activity_club_invite_rank_list);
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
			// Swipe-back is turned off for this screen.
			setSwipeBackEnable(false);
			// Any missing key leaves title, couponsid or clubsid null.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
					LogUtil.i(TAG, "title---------------------:" + title);
				}
				
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
					LogUtil.i(TAG, "couponsid---------------------:" + couponsid);
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
					LogUtil.i(TAG, "clubsid---------------------:" + clubsid);
				}
			}
			tv_title.setText(title);
			// 圆角头像
		 	options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 19)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			// The empty-view helper wraps the pull list so rankResultHandle can set empty text and
			// images on it.
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);
			// DISABLED turns off pull gestures, so the list is loaded by the call below rather
			// than by the user pulling.
			pullList.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);
			lvRankList = pullList.getRefreshableView();
			ranks = new ArrayList<Club>();
			inviteRankListAdapter = new ClubInviteRankListAdapter(context, ranks);
			lvRankList.setAdapter(inviteRankListAdapter);
			// Start from the first page before the first request.
			pageNo = 1;
			loadData(FLAG_REQUEST_CLUB_IVVITE_RANK_LIST);
			// Shows the refreshing state without scrolling; rankResultHandle ends it by sending
			// 104.
			pullList.setRefreshing(false);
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
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Pull-down starts again from page 1 and reloads the list.
						pageNo = 1;
						loadData(FLAG_REQUEST_CLUB_IVVITE_RANK_LIST);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData(FLAG_REQUEST_CLUB_IVVITE_RANK_LIST);
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			
			// Tapping a row opens the detail screen with that row's Club under "clubInfo".
			inviteRankListAdapter.setOnItemClickListener(new ClubInviteRankListAdapter.OnItemClickListener() {
				
				@Override
				public void ItemClickListener(Club club,int pos) {
					Intent mIntent = new Intent(context, ClubDetailActivity.class);
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("clubInfo", club);
					mIntent.putExtras(mBundle);
					startActivity(mIntent);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Cache expiry for this request, in milliseconds.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		// Only the rank flag sends a request; any other flag returns without doing anything.
		switch (flag) {
		case FLAG_REQUEST_CLUB_IVVITE_RANK_LIST:
			params.addQueryStringParameter("couponsid", couponsid);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_OLD_INVITE_NEW_RANK_URL, params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_IVVITE_RANK_LIST));
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: rankResultHandle
	 * @Description:我邀请的团树榜列表处理
	 */
	@SuppressWarnings("unchecked")
	private void rankResultHandle() {
		try {
			// The flag is reset and the refresh animation stopped first, so both happen whatever
			// the response turns out to be.
			oprateLimitFlag = false;
			handler.sendEmptyMessage(104);

			if (rankResult != null && !"".equals(rankResult)) {
				// Success here is code "200"; any other code shows the load-failed empty text.
				if ("200".equals(rankResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) rankResult.get("data");
					// Old rows are cleared so each response replaces the list.
					if (ranks != null && ranks.size() > 0) {
						ranks.clear();
					}
					List<Map<String, Object>> rankInfos = (List<Map<String, Object>>) data.get("inviteRankList");
					for (int i = 0; i < rankInfos.size(); i++) {
						Map<String, Object> rankInfo = rankInfos.get(i);
						Club club = new Club();
						club.setClubIcon(StringUtils.toString(rankInfo.get("icon")));
						club.setClubName(StringUtils.toString(rankInfo.get("name")));
						// Club id and invite count pass through toInt before becoming text, so the
						// id later compared with clubsid is in that integer form.
						club.setClubId(StringUtils.toInt(rankInfo.get("clubsid")) + "");
						club.setInvinum(StringUtils.toInt(rankInfo.get("invinum")) + "");
						ranks.add(club);
					}
					LogUtil.i(TAG, "当前页数据条数：" + ranks.size());
					// With no rows, the empty view asks the user to invite friends to create a
					// club.
					if (ranks.size()==0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没有人邀请好友建团哦！快去邀请吧！", R.drawable.no_data);
					}
					// Every row is compared with clubsid; if several matched, the last one would
					// fill the header, and i is the 0-based rank.
					if (ranks.size()>0) {
						for (int i=0;i<ranks.size();i++) {
							if (clubsid.equals(ranks.get(i).getClubId())) {
								Club myClub = ranks.get(i);
								showMyClub(myClub,i);
							}
						}
					}
					// 数据绑定对象
					inviteRankListAdapter.updateData(ranks);
				} else {
					listViewEmptyUtils.setEmptyTextAndImage("加载列表失败", R.drawable.no_data);
				}
			} else {
				// A null response shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * position is the 0-based index in ranks: 0, 1 and 2 get medal backgrounds with no text, and
	 * later positions show position+1, so index 4 shows "5".
	 */
	private void showMyClub(final Club club, int position){
		ll_rank_item.setVisibility(View.VISIBLE);
		if (position  == 0) {
			tv_rank_num.setText(null);
			tv_rank_num.setBackgroundResource(R.drawable.no1);
		} else if (position  == 1) {
			tv_rank_num.setText(null);
			tv_rank_num.setBackgroundResource(R.drawable.no2);
		} else if (position  == 2) {
			tv_rank_num.setText(null);
			tv_rank_num.setBackgroundResource(R.drawable.no3);
		} else {
			tv_rank_num.setBackgroundResource(R.color.color_new_from_old_club);
			tv_rank_num.setText((position+1)+"");
		}
		// The header icon uses the rounded options built in setData.
		imageLoader.displayImage(StringUtils.getImgUrl(club.getClubIcon()), iv_rank_icon, options);
		tv_rank_nickname.setText(club.getClubName());
		// The invite count is shown with the unit suffix "个".
		tv_rank_score.setText(club.getInvinum() + "个");
		// The header icon opens the same detail screen as a list item, using this club.
		iv_rank_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(context, ClubDetailActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("clubInfo", club);
				mIntent.putExtras(mBundle);
				startActivity(mIntent);				
			}
		});
	}

	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are dropped so a late response or dialog message does not touch this
        // activity's views after it is destroyed.
        handler.removeCallbacksAndMessages(null);
    }	
}
