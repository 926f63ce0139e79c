/*
 * Shows a club's member index list and returns the members the user checks to the screen that
 * opened it. onCreate calls init, setData and addListeners in that order; setData reads the Club
 * passed in the "initValues" bundle, builds the adapter and starts loadData. The HTTP callback
 * posts to the handler, which stores the response map in clubIndexlists and calls handleRequest to
 * refill clubMenberList. The confirm button reads the adapter's mChecked flags by position and
 * maps them onto clubMenberList, so both must keep the same order.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubIndexForResultAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: ClubIndexForResultActivity
 * @Description:团指数列表
 */
public class ClubIndexForResultActivity extends BaseBackActivity {

	private final static String TAG = "ClubIndexForResultActivity";
	/**
	 * Message what-value for the member list response; loadData hands it to the callback and
	 * handleMessage switches on it.
	 */
	public final static int REQUEST_CLUB_INDEX_HANDLE = 1;
	/**
	 * Club received from the caller; loadData reads its club id, so setData must assign it before
	 * calling loadData.
	 */
	private Club info;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.btn_left)
	private Button btLeft;
	@ViewInject(R.id.lv_index_list)
	private PullToRefreshListView lv_index_list;
	@ViewInject(R.id.btn_turnout_sure)
	private Button btn_turnout_sure;
	private ListView listview;
	private DisplayImageOptions options;
	/**
	 * Last response map, read by handleRequest for its "code" and "data" keys; the handler assigns
	 * it before calling handleRequest.
	 */
	private Map<String, Object> clubIndexlists;
	/**
	 * Rows shown in the list, at most ten; its indexes are the positions the confirm button reads
	 * from adapter.mChecked.
	 */
	private List<Club> clubMenberList;
	private ListViewEmptyUtils listViewEmptyUtils;
	private ClubIndexForResultAdapter adapter;
	private int total;
	DialogLoad progressDialog;

	/**
	 * Checked row positions, cleared and rebuilt on each confirm click.
	 */
	List<Integer> listItemID = new ArrayList<Integer>();
	/**
	 * Created on the main thread, so responses and dialog changes touch views from here; any
	 * exception goes to ExceptionUtil instead of crashing the screen.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CLUB_INDEX_HANDLE:
					clubIndexlists = (Map<String, Object>) msg.obj;
					if (clubIndexlists != null) {
						LogUtil.i(TAG, "团指数列表网络返回数据：" + clubIndexlists.toString());
					}
					handleRequest();
					break;
				// 101 shows the loading dialog if hidden, 102 hides it if shown, and 104 ends the
				// pull-to-refresh animation.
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
					lv_index_list.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before init, setData and addListeners because they use the annotated
		// views declared above.
		setContentView(R.layout.activity_club_index_for_result);
		try {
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
			// Values arrive in a nested bundle; if "clubInfo" is absent, info stays null.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("clubInfo")) {
				this.info = (Club) bundle.getSerializable("clubInfo");
				LogUtil.i(TAG, "info----->" + info.toString());
			}

			mqv.setText(R.string.ClubIndexActivity);
			listViewEmptyUtils = new ListViewEmptyUtils(context, lv_index_list);
			// 圆角头像
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 42)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			// The dialog must exist before loadData sends message 101.
			progressDialog = new DialogLoad(context);
			clubMenberList = new ArrayList<Club>();

			listview = lv_index_list.getRefreshableView();
			// The adapter starts empty; handleRequest fills it through updateData.
			adapter = new ClubIndexForResultAdapter(this, null);
			listview.setAdapter(adapter);
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData() {
		HttpUtils http = new HttpUtils();
		// Cache expiry for this request, in milliseconds.
		http.configCurrentHttpCacheExpiry(5000);
		// The dialog is shown before sending; handleRequest sends 102 at its start, so the dialog
		// closes on success and on failure alike.
		handler.sendEmptyMessage(101);

		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("clubsid", info.getClubId());
		// ucode is added only when it is non-empty.
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		// The callback gets the handler and REQUEST_CLUB_INDEX_HANDLE; handleMessage expects the
		// response map in msg.obj for that flag.
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://api.example/clubs/findClubsMemberNumberList.do",
				params, new MyHttpRequestCallBack(handler,
						REQUEST_CLUB_INDEX_HANDLE));
	}

	/**
	 * @Title: handleRequest
	 * @Description:请求团指数列表返回结果
	 */
	protected void handleRequest() {
		try {
			handler.sendEmptyMessage(102);
			// 条目绑定数据
			if (clubIndexlists != null && !"".equals(clubIndexlists)) {
				// Only code "1" counts as success; any other code shows a toast and leaves the
				// current rows untouched.
				if ("1".equals(clubIndexlists.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) clubIndexlists
							.get("data");
					// 清除成员
					if (clubMenberList != null && clubMenberList.size() > 0) {
						// Old rows are cleared so a new response replaces the list instead of
						// appending to it.
						clubMenberList.clear();
					}
					// Total only decides whether the empty view is shown; the rows themselves come
					// from "Rows".
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("",
								R.drawable.no_data);
					}
					// 数据
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data
							.get("Rows");
					for (int i = 0; i < lists.size(); i++) {
						@SuppressWarnings("unchecked")
						Map<String, Object> list = lists
								.get(i);
						Club club = new Club();
						club.setUserId(StringUtils.toString(list.get("userid")));
						club.setNickName(StringUtils.toString(list
								.get("nickname")));
						club.setUsicon(StringUtils.toString(list.get("uicon")));
						club.setMemberNum(StringUtils.toDouble(list
								.get("clubsmember_num")) + "");
						club.setClubMoney((StringUtils.toString(list
								.get("clubsmember_amount"))));
						club.setRank(StringUtils.toString(list.get("urank")));
						// Every member starts unchecked.
						club.setIsSelect("0");
						// Only the first ten rows are kept; with 25 rows, indexes 0 to 9 are added
						// and the other 15 are dropped.
						if (i < 10) {
							clubMenberList.add(club);
						}
					}
					LogUtil.i(TAG, "当前页数据条数：" + clubMenberList.size());
					adapter.updateData(clubMenberList);
				} else {
					Tools.showInfo(this, "请求团指数列表失败");
				}
			} else {
				// A null response is reported as a network failure.
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 刷新监听
		lv_index_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					// Pulling in either direction only sends 104 to end the refresh animation; no
					// new request is made.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						handler.sendEmptyMessage(104);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						handler.sendEmptyMessage(104);
					}
				});
		btn_turnout_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		btn_turnout_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Collect each position whose mChecked flag is true.
				listItemID.clear();
				for (int i = 0; i < adapter.mChecked.size(); i++) {
					if (adapter.mChecked.get(i)) {
						listItemID.add(i);
					}
				}
				// Fewer than five checked members shows a toast and keeps the screen open.
				if (listItemID.size() < 5) {
					Tools.showInfo(context, "请至少选择五名团员");
				} else {
					// Each selected member is copied with only its icon, member number and user
					// id.
					List<Club> clubs = new ArrayList<Club>();
					for (int i = 0; i < listItemID.size(); i++) {
						Club clubInfo = new Club();
						clubInfo.setUsicon(clubMenberList.get(listItemID.get(i))
								.getUsicon());
						clubInfo.setMemberNum(clubMenberList.get(listItemID.get(i))
								.getMemberNum());
						clubInfo.setUserId(clubMenberList.get(listItemID.get(i))
								.getUserId());
						clubs.add(clubInfo);
					}
					Bundle bundle = new Bundle();
					// The result uses the key "ClubInfo", with a capital C, unlike the "clubInfo"
					// key read in setData; the caller must read this key.
					bundle.putSerializable("ClubInfo", (Serializable) clubs);

					Intent mIntent = new Intent();
					mIntent.putExtras(bundle);
					// The caller has to match result code 4097 in its result handling to get the
					// list.
					setResult(4097, mIntent);

					finish();
				}
			}
		});
	}
}
