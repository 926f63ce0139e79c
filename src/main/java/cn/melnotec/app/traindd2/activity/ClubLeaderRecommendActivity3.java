/*
 * Shows a club's recommended-candidate list, loaded over HTTP into an adapter inside a
 * pull-to-refresh scroll view, and lets the user delete entries or vote up or down on them.
 * setData reads the club and the user's identity from the launching intent, builds the adapter and
 * sends the first list request. addListeners wires the buttons, refresh gestures and adapter item
 * callbacks. loadData sends one of three GET requests, and each reply comes back to the shared
 * Handler under the same flag; the delete and vote replies reload the list on success.
 * oprateLimitFlag blocks a new delete or vote until the current one is answered, and a broadcast
 * receiver registered in onResume reloads the list when another screen announces a change.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubLeaderRecommendAdapter3;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * context, biz and isSoFastClick are used throughout but not declared here; they come from
 * BaseBackActivity.
 */
public class ClubLeaderRecommendActivity3 extends BaseBackActivity{
	public static final String TAG="ClubLeaderRecommendActivity3";
	/**
	 * Each flag both selects the request in loadData and is the msg.what of its reply, so none may
	 * equal the dialog and refresh codes 101, 102 or 104 used by the Handler.
	 */
	public static final int REQUEST_RECOMMEND_LIST_HANDLEA =1;
	public static final int REQUEST_RECOMMEND_LIST_ITEM_DELATE_HANDLEA =2;
	public static final int REQUEST_ITEM_ZAN_OR_CAI_HANDLEA =3;
	private Club clubInfo;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.lv_pull)
	private PullToRefreshScrollView lv_pull;
	@ViewInject(R.id.sv_nodata_show)
	private ScrollView sv_nodata_show;
	@ViewInject(R.id.lv_list)
	private NoScrollListView lv_list;

	@ViewInject(R.id.iv_add_club_member) private ImageView iv_add_club_member;// 添加候选人按钮的图标

	private DialogLoad progressDialog;// 请求时的进度提示

	private List<Club> dataGet;// 列表数据
	private ClubLeaderRecommendAdapter3 adapter;
	/**
	 * Passed to the adapter and checked by both add-candidate buttons; setData replaces an empty
	 * value with "0".
	 */
	private String identity;// 用户在团内的身份，"1"为团长
	String identitys;
	private ScrollView scrollView;
	/**
	 * The next three fields carry a vote from the adapter callback to loadData and on to the reply
	 * handler, which updates zanOrCaiView in place.
	 */
	private Club zanOrCaiItem;// 点击“赞”“踩”之后，记录数据项
	private String zanType;// 点击“赞”“踩”的状态
	private TextView zanOrCaiView;//点击“赞”“踩”之后的文字显示
	@ViewInject(R.id.ll_leader_recommend_footer) private LinearLayout ll_leader_recommend_footer;
	//浮动候选人按钮
	@ViewInject(R.id.iv_add_club_member1) private ImageView iv_add_club_member1;// 添加候选人按钮的图标
	@ViewInject(R.id.ll_leader_recommend_footer1) private LinearLayout ll_leader_recommend_footer1;
	/** 触屏操作标记，点击一次以后不能重复点击，避免发生重复请求 */
	private boolean oprateLimitFlag=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: setData creates the adapter that addListeners registers its callbacks on,
		// so reversing them would throw a NullPointerException that ExceptionUtil catches, leaving
		// the item callbacks unset.
		try {
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.activity_club_leader_recommend3);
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
			tv_title.setText("团管理");
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setText("团攻略");
			btn_right.setBackground(null);
			// The caller's values arrive in a nested bundle under "initValues", not as top-level
			// extras.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubInfo")) {
					// loadData dereferences clubInfo for every list request, so without this key
					// the first request below throws and is handled by the catch, leaving the list
					// empty.
					clubInfo = (Club) bundle.getSerializable("clubInfo");
					LogUtil.i(TAG,"clubid-------------"+ clubInfo.getClubId());
					identity =clubInfo.getIdentitys();
					LogUtil.i(TAG,"identity-------------"+ clubInfo.getIdentitys());
				}
				if(bundle.containsKey("identitys")){
					identitys = bundle.getString("identitys");
				}
			}
			// Gives the adapter and the "1".equals checks a non-empty value when the club carries
			// no identity.
			if(StringUtils.isEmpty(identity)){
				identity="0";
			}
			progressDialog = new DialogLoad(context);
			scrollView = lv_pull.getRefreshableView();
			// 候选人列表
			dataGet = new ArrayList<>();
			adapter = new ClubLeaderRecommendAdapter3(context, dataGet,identity);
			lv_list.setAdapter(adapter);
			loadData(REQUEST_RECOMMEND_LIST_HANDLEA,null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ClubLeaderRecommendActivity3.this.finish();
				}
			});

			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The right button opens a server page built from RequestConstant.baseUrl in
					// the in-app browser.
					String url = RequestConstant.baseUrl + "index.php?c=other&m=bossletter";
					enterBrowserPage(url);
				}
			});


			lv_pull.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// The list is emptied before the reload; resultRecommendListHandle clears
						// it again on success, so rows are never appended twice.
						dataGet.clear();
						loadData(REQUEST_RECOMMEND_LIST_HANDLEA,null);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// There is no paging, so pulling up only shows the no-more message and
						// sends 104 to stop the refresh animation.
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			//添加候选人
			iv_add_club_member.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					// Only a user whose identity is "1" may open the candidate picker; everyone
					// else gets a message instead.
					if (isSoFastClick()) return ;
					if("1".equals(identity)) {
						Intent  intents = new Intent(ClubLeaderRecommendActivity3.this,Recommend_ofMembers_checkmembers.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", clubInfo);
						// The current candidates go to the picker as a Serializable; dataGet is
						// always an ArrayList, so the cast holds.
						bundle.putSerializable("dataGet", (Serializable) dataGet);
						bundle.putString("identitys",identity);
						bundle.putString("type","1");
						intents.putExtras(bundle);
						startActivity(intents);
					}else{
						Tools.showInfo(context,"只有团长才可以推荐哦！");
					}
				}
			});
			// The floating add button repeats the logic of iv_add_club_member exactly; a change to
			// one should be made to both.
			iv_add_club_member1.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					if (isSoFastClick()) return ;
					if("1".equals(identity)) {
						Intent  intents = new Intent(ClubLeaderRecommendActivity3.this,Recommend_ofMembers_checkmembers.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", clubInfo);
						bundle.putSerializable("dataGet", (Serializable) dataGet);
						bundle.putString("identitys",identity);
						bundle.putString("type","1");
						intents.putExtras(bundle);
						startActivity(intents);
					}else{
						Tools.showInfo(context,"只有团长才可以推荐哦！");
					}
				}
			});


			adapter.setOnItemClickListener(new ClubLeaderRecommendAdapter3.OnItemClickListener() {
				@Override
				public void itemChange(int position, Club item) {
					if(isSoFastClick())return;
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubItem",item);
					enterPage(CubRecommendMembersChangeActivity.class, bundle);
				}
				@Override
				public void itemDelate(int position, Club item) {
					if(isSoFastClick())return;
					// After the fast-click check, the flag allows only one delete or vote request
					// at a time; the Handler clears it when the reply arrives.
					if(oprateLimitFlag)return ;
					oprateLimitFlag=true;
					loadData(REQUEST_RECOMMEND_LIST_ITEM_DELATE_HANDLEA, item.getTaskId());
				}

				@Override
				public void userIconOnClickListener(int position, Club item) {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", item.getUcode());
					enterPage(HisCenterActivity.class, bundle);
				}

				@Override
				public void itemZan(int position, Club item, TextView view0) {
					// The target item, the type "0" (up) and the count view are recorded first,
					// then the same guards as itemDelate decide whether to send.
					zanOrCaiItem = item;
					zanType = "0";
					zanOrCaiView = view0;
					if(isSoFastClick())return;
					if(oprateLimitFlag)return ;
					oprateLimitFlag=true;
					loadData(REQUEST_ITEM_ZAN_OR_CAI_HANDLEA, null);
				}

				@Override
				public void itemCai(int position, Club item, TextView view1) {
					zanOrCaiItem = item;
					zanType = "1";
					zanOrCaiView = view1;
					if(isSoFastClick())return;
					if(oprateLimitFlag)return ;
					oprateLimitFlag=true;
					loadData(REQUEST_ITEM_ZAN_OR_CAI_HANDLEA, null);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * @param flag   1加载列表,2删除,3赞踩
	 * @param taskId 要删除的条目id
	 *
	 * 调赞踩接口
	 * ucode:用户编码 id:需要点赞的id type：0赞1踩 fromapp：1（在APP提交必传字段）
	 * uptime：工单/候选人时间
	 */

	private void loadData(int flag,String taskId) {
		HttpUtils httpUtils = new HttpUtils();
		// Sets the HTTP cache expiry to 1000 ms for this HttpUtils instance, so a list reload
		// right after a delete or vote should fetch fresh data rather than the earlier reply.
		httpUtils.configCurrentHttpCacheExpiry(1000);
		// Every request starts from the shared parameters that RequestUtils provides; each case
		// then adds its own query fields.
		RequestParams param = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_RECOMMEND_LIST_HANDLEA:
				param.addQueryStringParameter("clubsid",clubInfo.getClubId());
				param.addQueryStringParameter("type", "1");
				param.addQueryStringParameter("ucode", biz.getUcode());
				// The list request shows no progress dialog; its only visible sign is the refresh
				// animation, which resultRecommendListHandle ends with 104.
				httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_LEADER_RECOMMEND_LIST_URL, param, new MyHttpRequestCallBack(handler, REQUEST_RECOMMEND_LIST_HANDLEA));
				break;
			case REQUEST_RECOMMEND_LIST_ITEM_DELATE_HANDLEA:
				// Delete and vote show the dialog (101) before sending; their reply branches send
				// 102 to hide it.
				handler.sendEmptyMessage(101);
				param.addQueryStringParameter("id", taskId);

				httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_LEADER_RECOMMEND_LIST_ITEM_DELATE_URL, param, new MyHttpRequestCallBack(handler, REQUEST_RECOMMEND_LIST_ITEM_DELATE_HANDLEA));
				break;
			case REQUEST_ITEM_ZAN_OR_CAI_HANDLEA:
				handler.sendEmptyMessage(101);
				param.addQueryStringParameter("ucode", biz.getUcode());
				param.addQueryStringParameter("id", zanOrCaiItem.getTaskId());
				param.addQueryStringParameter("type", zanType);
				param.addQueryStringParameter("fromapp", "1");
				// The vote carries the item's task id and its uptime from the last list load,
				// together with the voter's ucode and "0"/"1" type.
				param.addQueryStringParameter("uptime",zanOrCaiItem.getUptime());
				httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ZAN_CLUB_GUAN_LI_URL, param, new MyHttpRequestCallBack(handler, REQUEST_ITEM_ZAN_OR_CAI_HANDLEA));
				break;
		}
	}

	/**
	 * Each reply map is kept as a field so resultRecommendListHandle can read it after the Handler
	 * stores it.
	 */
	private Map<String, Object> resultRecommendList;//存储候选人列表接口访问结果
	private Map<String, Object> resultItemDelate;//存储“删除单条数据”这个接口的访问结果
	private Map<String, Object> zanResult;//存储“赞或踩操作”这个接口的访问结果
	/**
	 * The first three cases receive the replies for the request flags given to
	 * MyHttpRequestCallBack. 101 shows the progress dialog, 102 hides it, and 104 ends the
	 * pull-to-refresh.
	 */
	private Handler handler = new Handler() {

		@Override public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_RECOMMEND_LIST_HANDLEA: //候选人列表
					// A null msg.obj means no usable reply and leads to the network message in
					// resultRecommendListHandle.
					resultRecommendList = (Map<String, Object>) msg.obj;
					if (resultRecommendList != null) {
						LogUtil.i(TAG, "推荐列表：" + resultRecommendList.toString());
					}
					resultRecommendListHandle();
					break;
				case REQUEST_RECOMMEND_LIST_ITEM_DELATE_HANDLEA://删除数据条目
					resultItemDelate = (Map<String, Object>) msg.obj;
					if (resultItemDelate != null) {
						LogUtil.i(TAG, "删除结果：" + resultItemDelate.toString());
					}
					try {
						// The dialog is hidden and the flag released before the result is checked,
						// so success, failure and a null reply all allow the next operation.
						handler.sendEmptyMessage(102);
						oprateLimitFlag=false;
						if (resultItemDelate != null&& !"".equals(resultItemDelate)) {
							// Only the string "200" in "code" counts as success; any other code
							// shows the failure message without reloading.
							if ("200".equals(resultItemDelate.get("code"))) {
								Tools.showInfo(context, "删除成功");
								dataGet.clear();
								loadData(REQUEST_RECOMMEND_LIST_HANDLEA,null);
							}else {
								Tools.showInfo(context, "删除失败");
							}
						} else {
							Tools.showInfo(context, "请检查网络");
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
					break;
				case REQUEST_ITEM_ZAN_OR_CAI_HANDLEA: //点赞或踩
					zanResult = (Map<String, Object>) msg.obj;
					if (zanResult != null) {
						LogUtil.i(TAG, "赞踩结果："+zanResult.toString());
					}
					try {
						handler.sendEmptyMessage(102);
						oprateLimitFlag=false;
						if (zanResult != null&& !"".equals(zanResult)) {
							// On success the tapped view updates at once: for example, thumb_up 4
							// shows "5" with the highlighted icon. The list reload then replaces
							// the rows with server data.
							if ("200".equals(zanResult.get("code"))) {
								//点“赞”或“踩”之后，该条目的“赞”和“踩”的图标和数字显示会发生改变。
								if ("0".equals(zanType)) {
									zanOrCaiView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_yellowup, 0, 0, 0);
									int count = StringUtils.toInt(zanOrCaiItem.getThumb_up())+1;
									zanOrCaiView.setText(count + "");
								} else if ("1".equals(zanType)) {
									zanOrCaiView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_yellowcai, 0, 0, 0);
									int count = StringUtils.toInt(zanOrCaiItem.getThumb_down())+1;
									zanOrCaiView.setText(count + "");
								}

								dataGet.clear();
								loadData(REQUEST_RECOMMEND_LIST_HANDLEA,null);
							}else if("907".equals(zanResult.get("code"))) {
								Tools.showInfo(context, "您已对此候选人评分");
							}else if("908".equals(zanResult.get("code"))) {
								Tools.showInfo(context, "选举已过期");
							} else {
								Tools.showInfo(context, "操作失败");
							}
						} else {
							Tools.showInfo(context, "请检查网络");
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
					break;
				case 104:
					lv_pull.onRefreshComplete();
					break;
				case 101:
					// The isShowing checks make repeated 101 or 102 messages harmless, so the
					// dialog is never shown twice or dismissed when it is already hidden.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};
	/**
	 * Parses the list reply: it stops the refresh first, then on code "200" rebuilds dataGet from
	 * the "data" array and shows either the list or the empty view.
	 */
	private void resultRecommendListHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (resultRecommendList != null && !"".equals(resultRecommendList)) {
				if ("200".equals(resultRecommendList.get("code"))) {
					// Cleared again here because a broadcast or refresh reload that overlaps
					// another would otherwise append a second copy of the rows.
					if (dataGet != null && dataGet.size() > 0) {
						dataGet.clear();
					}
					// If "data" is missing, datas is null and the loop throws; the catch below
					// handles it, the refresh has already ended, and the views keep their previous
					// state.
					List<Map<String, Object>> datas = (List<Map<String, Object>>) resultRecommendList.get("data");

					for (int i = 0; i < datas.size(); i++) {
						Map<String, Object> data = datas.get(i);
						Club item = new Club();
						item.setUcode(StringUtils.toString(data.get("ucode")));
						item.setContent(StringUtils.toString(data.get("content")));
						item.setAbility_content(StringUtils.toString(data.get("ability_content")));
						// Numeric fields such as id, ruserid and userid go through
						// StringUtils.toInt and are turned back into strings for the Club setters.
						item.setTaskId(StringUtils.toInt(data.get("id")) + "");
						item.setClubIcon(StringUtils.toString(data.get("icon")));
						item.setRuserid(StringUtils.toInt(data.get("ruserid")) + "");
						item.setNickName(StringUtils.toString(data.get("nickname")));
						item.setAddress(StringUtils.toString(data.get("address")));
						item.setStar(StringUtils.toInt(data.get("star")));
						item.setIsZaned(StringUtils.toString(data.get("iszan")));
						item.setCreatetime(StringUtils.toString(data.get("createtime")));
						item.setUptime(StringUtils.toString(data.get("uptime")));
						item.setThumb_up(StringUtils.toInt(data.get("thumb_up")));
						item.setThumb_down(StringUtils.toInt(data.get("thumb_down")));
						item.setUserId(StringUtils.toInt(data.get("userid")) + "");
						item.setAbility_label(StringUtils.toString(data.get("ability_label")));
						dataGet.add(item);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataGet.size());
					// The list and the empty view are toggled so that exactly one of them is
					// visible; a failed or null reply shows the empty view.
					if (dataGet.size() > 0) {
						lv_pull.setVisibility(View.VISIBLE);
						sv_nodata_show.setVisibility(View.GONE);
					} else {
						sv_nodata_show.setVisibility(View.VISIBLE);
						lv_pull.setVisibility(View.GONE);
					}
					// The adapter receives the same list instance it already holds, so this mainly
					// tells it to redraw.
					adapter.updateData(dataGet);
				} else {
					sv_nodata_show.setVisibility(View.VISIBLE);
					lv_pull.setVisibility(View.GONE);
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				sv_nodata_show.setVisibility(View.VISIBLE);
				lv_pull.setVisibility(View.GONE);
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private InnerReceiver receiver;
	/**
	 * Registering in onResume behind a null check means the receiver is added once per activity
	 * instance, however often the screen resumes.
	 */
	@Override public void onResume() {
		super.onResume();
		// 只注册一次，onDestroy 中注销
		if (receiver == null) {
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.club.leader.recommend.list.updata");
			ClubLeaderRecommendActivity3.this.registerReceiver(receiver, filter);
		}
	}

	private class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context paramContext, Intent intent) {
			// Any sender of this action, such as a screen that changes candidates, makes the list
			// clear and reload.
			if(intent.getAction().equals("cn.melnotec.traindd.club.leader.recommend.list.updata")){
				dataGet.clear();
				loadData(REQUEST_RECOMMEND_LIST_HANDLEA,null);
			}
		}
	}

	@Override protected void onDestroy() {
		super.onDestroy();
		// The receiver is unregistered and all pending Handler messages are dropped, so no reply
		// or dialog message is handled after the activity is gone.
		ClubLeaderRecommendActivity3.this.unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}
}
