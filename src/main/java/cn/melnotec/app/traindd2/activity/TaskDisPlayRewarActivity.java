/*
 * Shows the person who published a club challenge reward the ranking and the reward for each
 * stage. setData reads the ids and share details from the "initValues" bundle. When both ids are
 * present it sends one GET request, and the reply comes back to handler as
 * REQUEST_AllREWARD_RESULT_HANDLE. allRewardResultHandle flattens the reply into guankas, with one
 * entry per stage, and rewardlists, which holds the users of all stages in stage order. handler
 * then builds a new adapter from those two lists and total, and the right title button shares a
 * reward page built from the same ids and amount.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskDisPlayRewarAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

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
 * @ClassName: TaskDisPlayRewarActivity
 * @Description: 发布奖励时发布人员可以看到具体的排名与奖励信息
 */
public class TaskDisPlayRewarActivity extends BaseBackActivity {

	/**
	 * 请求全部奖励列表结果
	 */
	public static final int REQUEST_AllREWARD_RESULT_HANDLE = 1;

	private final static String TAG = "TaskDisPlayRewarActivity";

	private Bundle initvaluse;

	@ViewInject(R.id.list_dispaly_reward)
	private PullToRefreshListView pullRefresh;

	private LinearLayout llHeader;
	private ImageView headerView;
	private ListView list;

	private TaskDisPlayRewarAdapter adapter;

	private int fromclub = 1;

	/**
	 * 用户信息
	 */
	private List<User> rewardlist;

	private List<RewardListinfo> rewardlists;

	private List<Guankainfo> guankas;

	private boolean isMore = false;

	/**
	 * 全部奖励的总数目
	 */
	private int total;

	/**
	 * 上部title信息
	 */

	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;

	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * 上部title返回信息
	 */

	@ViewInject(R.id.btn_left)
	private Button btnlf;

	/**
	 * 上部title分享
	 */

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	/**
	 * 全部奖励列表
	 */
	private Map<String, Object> allRewardResult;

	/**
	 * 传递进来的俱乐部id
	 */
	private String clubId;

	private String taskid;
	private String amount;
	private String clubname;

	private String categroyccode;

	private Club clubInfo;


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_AllREWARD_RESULT_HANDLE:
						allRewardResult = (Map<String, Object>) msg.obj;
						if (allRewardResult != null) {
							LogUtil.i(TAG, allRewardResult.toString());
							allRewardResultHandle();
						}
						// The adapter is rebuilt after every reply, even a null one, so after a
						// failed request the list shows whatever the lists hold and the last
						// total, which stays 0 until a reply sets it.
						TaskDisPlayRewarAdapter adapter = new TaskDisPlayRewarAdapter(
								context, 2, 3, total, rewardlists, guankas);
						list.setAdapter(adapter);
						break;

					// Code 104 only stops the pull-to-refresh indicator. This handler is also
					// passed to ShareUtils.showShare below.
					case 104:
						pullRefresh.onRefreshComplete();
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
		try {
			setContentView(R.layout.task_display_reward_activity);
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
			// The caller must put its values in a Bundle extra named "initValues"; if that extra
			// is missing every id stays null and no request is sent.
			initvaluse = getIntent().getBundleExtra("initValues");
			parseBundle(initvaluse);

			guankas = new ArrayList<Guankainfo>();
			rewardlists = new ArrayList<RewardListinfo>();
			// Without both ids no request is sent, and because the adapter is only set when a
			// reply is handled, the list is then left with no adapter.
			if ((StringUtils.isNotEmpty(clubId)) && (StringUtils.isNotEmpty(categroyccode))) {
				loadData();
			}

			listViewEmptyUtils = new ListViewEmptyUtils(context, pullRefresh);

			// 上部title信息
			mqv.setText("展示奖励");

			// The header is added to the inner ListView that the pull-to-refresh view wraps, and
			// it is added before any adapter is set, as older ListView versions require.
			list = pullRefresh.getRefreshableView();
			// 设置header的信息

			llHeader = (LinearLayout) View.inflate(context,
					R.layout.view_recommend_header, null);

			headerView = (ImageView) llHeader.findViewById(R.id.iv_header);
			list.addHeaderView(llHeader);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Copies only the keys that are present; an absent key leaves its field at its previous value,
	 * which is null on first use.
	 */
	private void parseBundle(Bundle bundle) {
		if (bundle != null) {

			if (bundle.containsKey("clubId")) {
				clubId = bundle.getString("clubId");
			}

			if (bundle.containsKey("clubInfo")) {
				clubInfo = (Club) bundle.getSerializable("clubInfo");
			}

			if (bundle.containsKey("clubname")) {
				clubname = bundle.getString("clubname");
			}

			if (bundle.containsKey("taskid")) {
				taskid = bundle.getString("taskid");
			}


			if (bundle.containsKey("amount")) {
				amount = bundle.getString("amount");
			}


			if (bundle.containsKey("categoryccode")) {
				categroyccode = bundle.getString("categoryccode");
			}

		}
	}

	private void loadData() {

		HttpUtils http = new HttpUtils();

		// GET replies are cached for 1000 ms, so a repeat request within a second may be served
		// from the cache.
		http.configCurrentHttpCacheExpiry(1000);

		/**
		 * 请求全部奖励列表
		 */

		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("clubsid", clubId);//俱乐部ID
		params.addQueryStringParameter("categoryccode", categroyccode);// 挑战赛id

		// The send is asynchronous and this method returns at once; the parsed reply reaches
		// handler with code REQUEST_AllREWARD_RESULT_HANDLE.
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findTaskrewardList.do",
				params, new MyHttpRequestCallBack(this.handler,
						REQUEST_AllREWARD_RESULT_HANDLE));

	}

	/**
	 * 
	 * @Title: allRewardResultHandle
	 * @Description: 解析检索获得关卡奖励的值
	 */

	private void allRewardResultHandle() {
		try {
			// The refresh indicator is stopped first, so it ends even when the reply is a failure.
			pullRefresh.onRefreshComplete();
			// A null reply from a failed request goes to the outer else branch, which shows the
			// no-network image in the empty view.
			if (allRewardResult != null && !"".equals(allRewardResult)) {
				// Only code "1" counts as success; any other code shows a toast and leaves both
				// lists as they were.
				if ("1".equals(allRewardResult.get("code"))) {
					// 设置listview返回结果
					Map<String, Object> data = (Map<String, Object>) allRewardResult
							.get("data");

					// 前台显示奖励名次的总数目
					total = StringUtils.toInt(data.get("Total"));
					// total comes from the server's Total field, not from the size of Rows. When
					// it is 0 the empty view gets the no-reward text and image, but Rows is still
					// parsed.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage(
								R.string.my_no_reward, R.drawable.no_data);
					}

					List<Map<String, Object>> Rows = (List<Map<String, Object>>) data
							.get("Rows");
					if (Rows != null && Rows.size() > 0) {
						for (int i = 0; i < Rows.size(); i++) {
							Map<String, Object> guankadata = Rows.get(i);
							Guankainfo gkinfo = new Guankainfo();
							gkinfo.setAmount(StringUtils.toInt(guankadata.get("amount")));
							gkinfo.setGuanka(StringUtils.toInt(guankadata.get("guanka")));
							gkinfo.setTaskid(StringUtils.toInt(guankadata.get("taskid")));
							gkinfo.setScore(StringUtils.toInt(guankadata.get("score")));
							gkinfo.setOpenings(StringUtils.toInt(guankadata.get("openings")));
							gkinfo.setRewardid(StringUtils.toInt(guankadata.get("rewardid")));

							List<Map<String, Object>> rewardlist = (List<Map<String, Object>>) guankadata
									.get("mlist");
							// rewardnumber and openings both end up as the number of users in this
							// stage's mlist, because the second setOpenings replaces the server
							// value set above.
							gkinfo.setRewardnumber(rewardlist.size());

							gkinfo.setOpenings(rewardlist.size());
							// Each stage is added before its users, and its users are appended to
							// one flat list in stage order. Example: two stages with 3 and 2 users
							// give guankas of size 2 and rewardlists of size 5, and the first 3
							// entries belong to the first stage.
							guankas.add(gkinfo);
							for (int j = 0; j < rewardlist.size(); j++) {
								Map<String, Object> map = rewardlist
										.get(j);
								// Each user's fields are read from the "properties" map inside its
								// mlist entry.
								Map<String, Object> userobject = (Map<String, Object>) map
										.get("properties");

								RewardListinfo rewardinfo = new RewardListinfo();
								rewardinfo.setIcon(StringUtils.toString(userobject
										.get("icon")));
								rewardinfo.setNickname(StringUtils
										.toString(userobject.get("nickname")));
								rewardinfo.setUcode(StringUtils.toString(userobject
										.get("ucode")));
								rewardinfo.setSicon(StringUtils.toString(userobject
										.get("sicon")));
								rewardinfo.setUserid(StringUtils.toString(userobject
										.get("userid")));
								rewardinfo.setAvgscore(StringUtils.toString(userobject
										.get("avgscore")));

								LogUtil.i(TAG,"当前关卡用户数据："+rewardinfo.toString());

								rewardlists.add(rewardinfo);
							}
						}
					}
					LogUtil.i(TAG,"当前页数据条数："+rewardlists.size());

				} else {
					// 加载奖励列表失败时
					Tools.showInfo(context, "加载奖励列表失败");
				}
			} else {
				// 加载网络数据失败
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);

			}

		} catch (Exception e) {
			// Any cast or lookup failure during parsing goes to ExceptionUtil, and the lists keep
			// whatever was added before the failure.
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {

		headerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();

			}
		});

		btnlf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Title and content stay empty strings unless amount is non-empty. Java string
				// concatenation would show a null clubname as "null" in both.
				String title="";
				String content="";
				if(StringUtils.isNotEmpty(amount)){
					title = clubname + "挑战赛奖学金" + amount + "元";
					content = "我在" + clubname + "挑战赛发现了价值" + amount + "元的能力大奖,小伙伴们快来挑战吧";
				}

				// clubsid and categoryccode are appended with '&' after
				// RequestConstant.sharaRewardUrl to form the shared link, and the image is a fixed
				// file under RequestConstant.baseUrl.
				ShareUtils.showShare(false, null,TaskDisPlayRewarActivity.this.getApplicationContext(), handler, title, content,
						RequestConstant.baseUrl
								+ "views/default/images/share/association.jpg",
						RequestConstant.sharaRewardUrl + "&clubsid="+clubId + "&categoryccode="+categroyccode, false);
			}
		});

	}

}
