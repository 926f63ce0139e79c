/*
 * Lists the members who joined one event, optionally narrowed to one club. setData reads
 * coupons_id and clubsid from "initValues" and sets up the list with pulling disabled. It uses the
 * same ShiJianOwnJoinAdapter as the profile screen and then sends one GET request. The handler
 * routes code 1 to joinResultHandler, which appends one User per returned entry. Tapping a row
 * opens either the viewer's own center or that member's center.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiJianOwnJoinAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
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

public class ShiJianRewardChallengePersionListActivity extends BaseBackActivity {
	private static final String TAG = "ShiJianRewardChallengeClubsListActivity";
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回按钮
	private String coupons_id;
	private String clubsid;
	/**
	 * The code is 1 here, while the same endpoint uses 993 on ShiJianOwnInfoActivity. Each
	 * activity routes only through its own handler, so the two values never meet.
	 */
	private static final int REQUEST_JOIN_SHIJIAN_INFO = 1;
	@ViewInject(R.id.lv_clubs_list)
	private PullToRefreshListView pullList;
	private ShiJianOwnJoinAdapter shiJianOwnJoinAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView lvClubList;
	private List<User> users;
	private Map<String, Object> joinshijianResult;

	/**
	 * 在这里获得完整的布局
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// This screen reuses the club list layout, so its list is found under lv_clubs_list.
			setContentView(R.layout.activity_shi_jian_reward_challenge_clubs_list);
			init();
			// This call registers a listener on the adapter that setData creates, so it must come
			// after setData.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 在这里获得数据
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("coupons_id")) {
					coupons_id = bundle.getString("coupons_id");
				}
				if(bundle.containsKey("clubsid")){
					clubsid=bundle.getString("clubsid");
				}
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
			lvClubList = pullList.getRefreshableView();
			users = new ArrayList<User>();
			shiJianOwnJoinAdapter = new ShiJianOwnJoinAdapter(context, users);
			lvClubList.setAdapter(shiJianOwnJoinAdapter);
			loadData(REQUEST_JOIN_SHIJIAN_INFO);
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
					ShiJianRewardChallengePersionListActivity.this.finish();
				}
			});
			shiJianOwnJoinAdapter.onLayoutClickListener(new ShiJianOwnJoinAdapter.onClick() {
				@Override
				public void onLayoutClicklistener(int position, String ucode) {
					// Same rule as on the profile screen: the viewer's own ucode opens
					// MyCenterTwoActivity, and any other ucode opens HisCenterActivity with it.
					if (ucode.equals(biz.getUcode())) {
						enterPage(MyCenterTwoActivity.class);
					} else {
						Bundle bundle1 = new Bundle();
						bundle1.putString("ucode", ucode);
						enterPage(HisCenterActivity.class, bundle1);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void loadData(final int flag) {
		HttpUtils http = new HttpUtils();
		// The cache expiry here is 1 * 1000 = 1000 ms.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_JOIN_SHIJIAN_INFO:
				//挑战人数
				params.addQueryStringParameter("couponid", coupons_id);
				// This screen sends type "37", where the profile screen's participant request
				// sends "38". clubsid is added only when it is non-null and non-empty, so an
				// absent or blank value requests without it.
				params.addQueryStringParameter("type", "37");
				if(clubsid!=null&&!"".equals(clubsid)){
					params.addQueryStringParameter("clubsid",clubsid);
				}
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_SHIJIAN_OWN_INFO, params, new MyHttpRequestCallBack(handler, REQUEST_JOIN_SHIJIAN_INFO));
				break;
		}
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_JOIN_SHIJIAN_INFO:
						joinshijianResult = (Map<String, Object>) msg.obj;
						if (joinshijianResult != null) {
							LogUtil.i(TAG, "挑战人" + joinshijianResult.toString());
						}
						joinResultHandler();
						break;
					// 下拉刷新完成
					case 104:
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

		;
	};

	/**
	 * Only code "200" fills the list. Each entry maps ICON through getImgUrlObj, and USERID goes
	 * through toInt and back to text (42 becomes "42"). Rows are appended to users, which starts
	 * empty in setData, and the whole list goes to updateData. A null response or any other code
	 * leaves the list unchanged.
	 */
	private void joinResultHandler() {
		try {
			if (joinshijianResult != null && !"".equals(joinshijianResult)) {
				if ("200".equals(joinshijianResult.get("code"))) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) joinshijianResult.get("data");
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> member = dataList.get(i);
						User u = new User();
						u.setUserIcon(StringUtils.getImgUrlObj(member.get("ICON")));
						u.setUcode(StringUtils.toString(member.get("UCODE")));
						u.setSchool(StringUtils.toString(member.get("SCHOOL_NAME")));
						u.setNickname(StringUtils.toString(member.get("NICKNAME")));
						u.setUserid(StringUtils.toInt(member.get("USERID")) + "");
						users.add(u);
					}
					shiJianOwnJoinAdapter.updateData(users);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
