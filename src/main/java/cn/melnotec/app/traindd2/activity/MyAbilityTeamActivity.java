/*
 * Shows the user's own clubs for a tournament, page by page, and lets them enter one club in that
 * tournament. Tournament details arrive in the "initValues" bundle of the starting intent. List
 * and join requests go out through loadData, and each reply comes back into the handler under the
 * same request code, where the matching result method parses it. Tapping a row's join button
 * stores that club in fields and opens a confirm dialog; confirming sends the join request. A
 * successful join broadcasts the club id and closes the screen, while a failed one puts the row
 * button back. A broadcast receiver reloads the list from page 1 when a club is created elsewhere.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyAbilityTeamAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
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
 * @ClassName: MyAbilityTeamActivity
 * @Description: 选择能力团，进行报名页面
 */
public class MyAbilityTeamActivity extends BaseBackActivity {
	/**
	 * TAG
	 */
	private static final String TAG = "MyAbilityTeamActivity";
	/**
	 * 能力团列表结果
	 */
	private static final int REQUEST_MYABILITYTEAM_RESULT_HANDLEA = 1;
	/**
	 * Request code for the join request; like the other codes, it is passed to
	 * MyHttpRequestCallBack and matched again in the handler's switch.
	 */
	private static final int REQUEST_MYABILITYTEAM_RESULT_HANDLEB = 2;
    /**
     * Request codes for fetching the coupon offer and for logging a completed share; their values
     * must not clash with 1, 2, 103 or 104 in the handler.
     */
    public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 30;
    public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE = 31;
	/**
	 * 页码
	 */
	private int pageNo = 1;
	/**
	 * 是否加载更多
	 */
	private boolean isMore = false;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.lv_myabilityteam_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lvMyAbilityTeam;
	/**
	 * Holds the last reply of either the list request or the join request, so each handler case
	 * overwrites it before calling its own parser.
	 */
	private Map<String, Object> myAbilityTeamResult;
	private MyAbilityTeamAdapter myAbilityTeamAdapter;
	/**
	 * Single list instance shared with myAbilityTeamAdapter; results are appended to it in place.
	 */
	private List<Club> dataMyAbilityTeam;
	private ListViewEmptyUtils listViewEmptyUtils;
	//能力团Item的Id、名字、头像、加入按钮、角色
	private String clubId,clubName,clubIcon,identitys;
	/**
	 * Button of the row tapped last; the join dialog and the join reply use it to lock or restore
	 * that row.
	 */
	private Button btnItemJoin;
	/**
	 * Filled from the starting intent's extras; any missing key leaves its field null.
	 */
	private String tourNamentId,tourNamentName,tourNamentAge,frompage;
	private SaveProEntity saveProEntity;
    
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    private TextView tvTeamMoney,tvTeamMoneyNew;
	//设置头布局的Ability_Team的金额
    private LinearLayout llheadView;
    private AlertDialog dlgJoinWithClub;
    /**
     * Fund amounts shown in the list header.
     */
    private String teamMoney,teamMoneyNew;
	
    //popupWindow参数
    private View contentView;
    @ViewInject(R.id.btn_myability_create)
    private Button btnMyabilityCreate;
    private Button btnMyabilityPop;
    private TextView finishPop;
    /**
     * Rebuilt by initPopupWindow on each showPopupWindow call.
     */
    private PopupWindow popupWindow;
    private LinearLayout tvMyabilityRegulation;
    @ViewInject(R.id.btn_myability_join)
    private Button btn_myability_join;
	
	/**
	 *  结果map
	 */
	private Map<String, Object> couponResult;
	/**
	 * Only stored and logged; nothing else reads it.
	 */
	private Map<String, Object> couponShareResult;
	
	/**
	 * Set from the first row of the coupon reply; couponsid goes into share links and the share
	 * log, and couamount decides whether a share is logged.
	 */
	private String couponsid;
	private String couamount;
	
	/**
	 * Anchor view for the popup, looked up in initPopupWindow.
	 */
	private View parentActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners, because addListeners registers on
		// myAbilityTeamAdapter, which setData creates. createAlertDialog shows its dialog every
		// time the activity is created.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_myabilityteam);
			context = getApplicationContext();
			init();
			setData();
			createAlertDialog();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			tv_title.setText(R.string.MyAbilityTeamActivity);
			//得到前一个页面传递过来的数据
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("id")) {
					tourNamentId = bundle.getString("id");
				}
				if (bundle.containsKey("name")) {
					tourNamentName = bundle.getString("name");
				}
				if(bundle.containsKey("team_money")){
					teamMoney = bundle.getString("team_money");
				}
				if(bundle.containsKey("team_money_new")){
					teamMoneyNew = bundle.getString("team_money_new");
				}
				if (bundle.containsKey("age")) {
					tourNamentAge = bundle.getString("age");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
				}
				if(bundle.containsKey("saveProEntity")){
					saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
				}
			}
			lvMyAbilityTeam = pullToRefreshListView.getRefreshableView();
			//在pullToRefreshListView上添加一个头布局
			llheadView = (LinearLayout) View.inflate(context, R.layout.myabilityteam_list_head, null);
			tvTeamMoney = (TextView) llheadView.findViewById(R.id.tv_latuan_myability);
			tvTeamMoneyNew = (TextView) llheadView.findViewById(R.id.tv_jiantuan_myability);
			// If the fund extra was absent, string concatenation prints the word "null" in the
			// header.
			tvTeamMoney.setText("1、拉团参加赛事，报名成功后将获得"+teamMoney+"元团基金");
			tvTeamMoneyNew.setText("2、建团参加赛事，报名成功后将获得"+teamMoneyNew+"元团基金");
			// The header goes in before setAdapter, since Android before 4.4 rejects addHeaderView
			// once an adapter is set.
			lvMyAbilityTeam.addHeaderView(llheadView);

			listViewEmptyUtils = new ListViewEmptyUtils(context,
					pullToRefreshListView);
			dataMyAbilityTeam = new ArrayList<Club>();
			myAbilityTeamAdapter = new MyAbilityTeamAdapter(context,
					dataMyAbilityTeam);
			lvMyAbilityTeam.setAdapter(myAbilityTeamAdapter);
			// 请求网络数据
			loadData(REQUEST_MYABILITYTEAM_RESULT_HANDLEA);
			// Shows the refresh indicator; the 104 message sent by MyAbilityTeamResultHandle later
			// ends it.
			pullToRefreshListView.setRefreshing(false);
			// 当前页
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
				public void onClick(View arg0) {
					finish();
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 下拉刷新，数据清零
							try {
								// Resetting to page 1 makes the result parser clear the list
								// before adding rows.
								pageNo = 1;
								loadData(REQUEST_MYABILITYTEAM_RESULT_HANDLEA);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// 加载数据
							try {
								// isMore comes from the previous reply. When there is nothing
								// more, no request is sent, so message 104 has to stop the
								// indicator directly.
								if (isMore) {
									pageNo += 1;
									loadData(REQUEST_MYABILITYTEAM_RESULT_HANDLEA);
								} else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					});
			btnMyabilityCreate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Which club screen opens depends on biz.getFirstClub().
					if(biz.getFirstClub()){
						enterPage(EnterAddClub.class);
					}else{
						enterPage(CreatAbleClub.class);
					}
				}
			});
			
			btn_myability_join.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Bundle data = new Bundle();
					// Passes frompage 1 and the tournament age group to the club screen.
					data.putInt("frompage", 1);
					data.putString("age", tourNamentAge);
					enterPage(MyAbilityClubActivity.class,data);
				}
			});
			//为能力团Item上的“加入”按钮，设置监听事件
				myAbilityTeamAdapter.setOnItemClickListener(new MyAbilityTeamAdapter.OnItemClickListener() {
					
					@Override
					public void takeMyAbilityTeamToGame(View view,int itemPosition,Club club) {
						//点击“加入”按钮，获取到此时能力团的Id、名字、头像信息
						clubId = club.getClubId();
						clubName = club.getClubName();
						clubIcon = club.getClubIcon();
						//获取到该能力团的身份信息，用于弹出不同分享内容
						identitys = club.getIdentitys();
						//设置Item的文字为“已参加”,为view设置背景
						btnItemJoin = (Button) view;
						// The row shows joined before the user confirms; the cancel button or a
						// failed reply sets it back to the join text.
						btnItemJoin.setText("已参加");
						btnItemJoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_two));
						
						LogUtil.i(TAG, "clubId："+clubId+"   clubName："+clubName+"   clubIcon："+clubIcon+"   identitys："+identitys);
						
						//弹出对话框，确认是否加入
						createJoinDialog();
					}
				});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * @param handle_code
	 * @Title: loadData
	 * @Description: 加载网络数据
	 */
	private void loadData(int handle_code) {
		// Each case builds its own HttpUtils with a 1000 ms cache expiry and passes handle_code to
		// the callback, so the reply reaches the handler case with the same code.
		switch (handle_code) {
		case REQUEST_MYABILITYTEAM_RESULT_HANDLEA:
			// 网络请求类
			HttpUtils http = new HttpUtils();
			// 设置缓存时间
			http.configCurrentHttpCacheExpiry(1000);
			// 请求参数
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());// 用户ucode
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// The page size is fixed at 20. Together with the reply's Total, it decides whether
			// pull-up loads another page.
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			// 发送请求
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MY_ABILITY_TEAM_URL, params,
					new MyHttpRequestCallBack(handler, handle_code));
			break;
		case REQUEST_MYABILITYTEAM_RESULT_HANDLEB:
			// 网络请求类
			HttpUtils httpb = new HttpUtils();
			// 设置缓存时间
			httpb.configCurrentHttpCacheExpiry(1000);
			// 请求参数
			RequestParams paramsb = RequestUtils.getRequestParams();
			paramsb.addQueryStringParameter("ucode", biz.getUcode());// 用户ucode
			paramsb.addQueryStringParameter("fromapp", "1");
			// The club comes from the last tapped row and the tournament from the intent extras;
			// both are set before this request can be made.
			paramsb.addQueryStringParameter("clubsid",clubId);
			paramsb.addQueryStringParameter("tournament_id",tourNamentId);
			paramsb.addQueryStringParameter("isnewclubs",0+"");
			// 发送请求
			httpb.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MY_ABILITY_PULL_URL, paramsb,
					new MyHttpRequestCallBack(handler, handle_code));
			break;
        case REQUEST_COUPON_DATA_RESULT_HANDLE:
        {
            HttpUtils http_share = new HttpUtils();
            // 设置缓存时间
            http_share.configCurrentHttpCacheExpiry(1000);
            RequestParams param_share = RequestUtils.getRequestParams();
            // The coupon reply is parsed by couponResultHandle, which keeps only the first row.
            param_share.addQueryStringParameter("model", "3");
            http_share.send(HttpRequest.HttpMethod.GET, "http://coupons-api.example/coupons/findModelCoupons.do", param_share, new MyHttpRequestCallBack(handler, handle_code));
        }
            break;
        case REQUEST_COUPON_SHARE_RESULT_HANDLE:
        {
            HttpUtils http_share = new HttpUtils();
            // 设置缓存时间
            http_share.configCurrentHttpCacheExpiry(1000);
            RequestParams param_share = RequestUtils.getRequestParams();
            param_share.addQueryStringParameter("model", "3");
            // Sends whatever couponsid holds, even if no coupon reply has set it.
            param_share.addQueryStringParameter("couponsid", couponsid);
            param_share.addQueryStringParameter("ucode", biz.getUcode());
            http_share.send(HttpRequest.HttpMethod.GET, "http://coupons-api.example/coupons/addShareCouponsLogs.do", param_share, new MyHttpRequestCallBack(handler, handle_code));
        }
            break;
		// Unknown codes send nothing.
		default:
			break;
		}
	}

	/**
	 * @Title: couponResultHandle
	 * @Description: 奖学金券结果解析
	 */
    protected void couponResultHandle() {
        try {
            // The reply counts as a success only when "code" is the String "1", so a numeric 1
            // would fall to the failure message.
            if (couponResult != null && !"".equals(couponResult)) {
                if ("1".equals(couponResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) couponResult.get("data");
                    List<Map<String, Object>> couponslist = (List<Map<String, Object>>) data.get("Rows");
                    // An empty Rows list leaves couponsid and couamount as they were.
                    if(couponslist.size()!=0) {
                        Map<String, Object> couponsListItem = couponslist.get(0);
                        couponsid = StringUtils.toString(couponsListItem.get("id"));
                        couamount = StringUtils.toString(couponsListItem.get("amount"));
                        LogUtil.i(TAG, "分享奖学金券数据：couponsid" + couponsid + "----------couamount" + couamount);
                    }
                } else {
                    Tools.showInfo(context, "加载数据失败！");
                }
            } else {
                Tools.showInfo(context, "数据请求出错！");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }
	 
	protected void MyAbilityTeamResultHandle() {
		try {
			// Stops the refresh indicator before parsing, whatever the outcome.
			handler.sendEmptyMessage(104);
			if (myAbilityTeamResult != null
					&& !"".equals(myAbilityTeamResult)) {
				if ("1".equals(myAbilityTeamResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) myAbilityTeamResult
							.get("data");
					// The list is cleared only on page 1 and only after a successful reply, so a
					// failed refresh keeps the old rows on screen.
					if (pageNo == 1 && dataMyAbilityTeam != null
							&& dataMyAbilityTeam.size() > 0) {
						dataMyAbilityTeam.clear();
					}
					int Total = StringUtils.toInt(data.get("Total"));
					// With Total 0 the empty view gets its own text; rows, if any, are still
					// added.
					if(Total==0){
						listViewEmptyUtils.setEmptyTextAndImage("您还没有创建和加入任何能力团哦！快去创建或加入吧！", R.drawable.no_data);
					}
					List<Map<String, Object>> usercouponslist = (List<Map<String, Object>>) data
							.get("Rows");
					// Each row becomes a Club; note that the "taskscore" key feeds setTallScore.
					for (int i = 0; i < usercouponslist.size(); i++) {
						Map<String, Object> poj = usercouponslist.get(i);
						Club club  = new Club();
						//将club中需要的数据封装到Club中
						club.setClubId(StringUtils.toString(poj.get("id")));
						club.setClubName(StringUtils.toString(poj.get("name")));
						club.setClubIcon(StringUtils.toString(poj.get("icon")));
						club.setMemberNum(StringUtils.toString(poj.get("membernum")));
						club.setDescript(StringUtils.toString(poj.get("descript")));
						club.setCitycode(StringUtils.toString(poj.get("citycode")));
						club.setTallScore(StringUtils.toString(poj.get("taskscore")));
						club.setCitynames(StringUtils.toString(poj.get("citynames")));
						club.setIdentitys(StringUtils.toString(poj.get("identitys")));
						dataMyAbilityTeam.add(club);
					}
					
					LogUtil.i(TAG, "当前页数据条数："+dataMyAbilityTeam.size());
					//判断是否可以加载更多
					isMore = dataMyAbilityTeam.size() >= Total ? false
							: true;
					// 更新列表
					myAbilityTeamAdapter.updateData(dataMyAbilityTeam);
				} else {
					Tools.showInfo(context, "加载列表失败");
					// Stepping pageNo back makes the next pull-up ask for the failed page again;
					// page 1 is never reduced.
					if (pageNo > 1) {
						pageNo -= 1;
					}
				}
			} else {
				// A null reply shows the no-network image in the empty view.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				if (pageNo > 1) {
					pageNo -= 1;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	
	/**
	 * Parses the join reply in the shared myAbilityTeamResult; it uses btnItemJoin, clubId,
	 * frompage and tourNamentId set before the request.
	 */
	protected void MyAbilityTeamResultHandle(int flag) {
		try {
			handler.sendEmptyMessage(104);
			if (myAbilityTeamResult != null
					&& !"".equals(myAbilityTeamResult)) {
				if ("1".equals(myAbilityTeamResult.get("code"))) {
					// Locks the row button so the club cannot be submitted twice before the screen
					// closes.
					btnItemJoin.setClickable(false);
					StringUtils.toString(myAbilityTeamResult.get("data"));
					Bundle data = new Bundle();
					// The broadcast carries the joined club id in an "initValues" bundle, the same
					// shape this screen receives.
					data.putString("clubsid", clubId);
					Intent intent = new Intent();
					intent.putExtra("initValues", data);
					// The action is set only for frompage "1" or "2".
					if("1".equals(frompage)){
						intent.setAction("cn.melnotec.traindd.biggameclubs.updata1");
					} else if("2".equals(frompage)){
						intent.setAction("cn.melnotec.traindd.biggameclubs.updata1");
					}
					
					AnalysisTools.sendMessage2(biz.getUcode(), "1", "9",tourNamentId,"参加能力大赛");
					
					// Broadcasts first, then finishes, returning to the previous screen.
					sendBroadcast(intent);
					finish();
				} else {
					//让item上的button恢复原状，为加入
					btnItemJoin.setText("加入");
					btnItemJoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_one));
					// On failure the server's reason code is read from "data" and matched as a
					// String.
					String code = StringUtils.toString(myAbilityTeamResult.get("data"));
					
					// Codes 108, 109, 112 and 201 have their own messages; any other value gets
					// the generic one.
					if(code.equals("108")){
						Tools.showInfo(context, "参赛团数量已达上限!");
					}else if(code.equals("109")){
						Tools.showInfo(context, "团的年龄段与赛事年龄段不符!");
					}else if(code.equals("112")){
						Tools.showInfo(context, "该团已参加了本赛事,点击团头像去团内赛事报名吧!");
					}else if(code.equals("201")){
						Tools.showInfo(context, "您同时参加的赛事已达上限,请完成其它赛事再来参赛!");
					}else{
						Tools.showInfo(context, "未知原因失败!");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	
	private void showPopupWindow() {
			// The popup is inflated anew each time, so its text shows the current couamount.
			initPopupWindow();
			btnMyabilityPop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					//如果当前模式为队长，则分享内容为加入、如果当前模式为成员，则分享内容为邀请

					if(identitys.equals("1")){
					// The share link adds clubsid, couponsId and ucode to the chat URL; the log
					// line below leaves out ucode.
					ShareUtils.showShare(false, null, getApplicationContext(), handler,
											biz.getNickName()+"建立了"+clubName+"团，快来加入吧！",
									"欢迎加入"+clubName+"团和我一起参加"+tourNamentName+"大家赛见证奇迹的开始",
											clubIcon,RequestConstant.clubChattinUrl+"&clubsid="+clubId+"&couponsId="+couponsid+"&ucode="+biz.getUcode(),true);
						LogUtil.i(TAG,"shareurl------"+RequestConstant.clubChattinUrl+"&clubsid="+clubId+"&couponsId="+couponsid);
					}else if(identitys.equals("2")){
					ShareUtils.showShare(false, null, getApplicationContext(), handler, "是兄弟（姐妹）就和我一起来挑战！",
							"我已报名参加"+clubName+"团！快和我一去挑战！用我们燃烧的斗志把沉睡的青春叫醒！",
										clubIcon,RequestConstant.clubChattinUrl+"&clubsid="+clubId+"&couponsId="+couponsid+"&ucode="+biz.getUcode(),true);
						LogUtil.i(TAG,"shareurl------"+RequestConstant.clubChattinUrl+"&clubsid="+clubId+"&couponsId="+couponsid);
					}
					
				}
			});
			// Closes the popup without sharing.
			finishPop.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});

			// Opens the sharing rules page in the in-app browser with its own title.
			tvMyabilityRegulation.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle data = new Bundle();
					data.putString("shareTitle", "分享规则");
					enterBrowserPage(data, "http://rules.example/index.php?c=task&m=sharingRules");
				}
			});
			// Shown at the bottom of parentActivity, which initPopupWindow has just looked up.
			popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0, 0);
		}

		private void initPopupWindow() {
			contentView = getLayoutInflater().inflate(R.layout.popupwindow_myabilityteam, null);
			TextView tvShareTitle = (TextView) contentView.findViewById(R.id.tv_myability_pop_title);
			tvShareTitle.setText("拉团成功");
			TextView tvShareContent = (TextView) contentView.findViewById(R.id.tv_myability_pop_content);
			// couamount comes from the coupon reply; if it was never set, the text reads "null".
			tvShareContent.setText("快去分享给你的小伙伴吧！好友注册成功，就能和你各得"+couamount+"元奖学金哦！");
			btnMyabilityPop = (Button) contentView.findViewById(R.id.btn_myability_pop);
			tvMyabilityRegulation = (LinearLayout) contentView.findViewById(R.id.ll_myability_pop_regulation);
			finishPop = (TextView) contentView.findViewById(R.id.tv_myability_close_pop);
			//设置PopupWindow的大小
			popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			parentActivity = findViewById(R.id.activity_myavility_team);
			//设置PopupWindow能获得焦点
			popupWindow.setFocusable(true);
			//设置PopupWindow外可点击
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		/**
		 * Shows an info dialog at once; its custom layout is set after show(), because an
		 * AlertDialog builds its own content when first shown and would replace it.
		 */
		private void createAlertDialog() {
			final AlertDialog dlg = new AlertDialog.Builder(MyAbilityTeamActivity.this).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.latuan_dialog);

			Button btn_exit_cancel = (Button) window
					.findViewById(R.id.btn_latuan_confirm);
			// The button with id btn_latuan_confirm only dismisses the dialog.
			btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});
		}

    /**
     * 创建参加队伍对话框
     */
    private void createJoinDialog() {
        // A new dialog is built for each tap, replacing the reference from the previous one.
        dlgJoinWithClub = new AlertDialog.Builder(MyAbilityTeamActivity.this).create();
        //设置此对话框不能用以下方式退出
        dlgJoinWithClub.setCancelable(false);
        dlgJoinWithClub.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key, so the dialog closes only through its two
                // buttons.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        // Shown before setContentView for the same reason as in createAlertDialog.
        dlgJoinWithClub.show();
        Window window = dlgJoinWithClub.getWindow();
        window.setContentView(R.layout.jion_dialog_in_my_ability_team);

        //立即提交按钮
        Button btnJoinNow = (Button) window.findViewById(R.id.btn_join_now);
        btnJoinNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlgJoinWithClub.dismiss();
                // Dismisses first, then sends the join request for the stored clubId.
                loadData(REQUEST_MYABILITYTEAM_RESULT_HANDLEB);
            }
        });
        //取消按钮
        Button btnCancle = (Button) window.findViewById(R.id.btn_join_cancle);
        btnCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dlgJoinWithClub.dismiss();
              //让item上的button恢复原状，为加入
        		btnItemJoin.setText("加入");
        		btnItemJoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.answer_state_in_biggame_detail_shape_one));
            }
        });
    }

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	/**
	 * Null until the first onResume registers it.
	 */
	private InnerReceiver receiver;
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	// 只注册一次，onDestroy中注销
	    	if (receiver == null) {
	    		receiver = new InnerReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("cn.melnotec.traindd.club.create");
				registerReceiver(receiver, filter);
	    	}
	    }
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// Pending replies are dropped so none is handled after the activity is gone.
	    	handler.removeCallbacksAndMessages(null);    
	    	unregisterReceiver(receiver);
	    }
	    
	    private class InnerReceiver extends BroadcastReceiver {
	    	@Override
	    	public void onReceive(Context context, Intent intent) {
	    		// A club created elsewhere reloads the list from page 1, which also clears the old
	    		// rows.
	    		pageNo = 1;
	    		loadData(REQUEST_MYABILITYTEAM_RESULT_HANDLEA);	    	
	    	}
	    }
	    /**
	     * 消息处理
	     */
	    private Handler handler = new Handler(new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case REQUEST_MYABILITYTEAM_RESULT_HANDLEA:
						// 列表
						myAbilityTeamResult = (Map<String, Object>) msg.obj;
						if (myAbilityTeamResult != null) {
							LogUtil.i(TAG, "能力团列表：" + myAbilityTeamResult.toString());
						}
						MyAbilityTeamResultHandle();
						break;
					case REQUEST_MYABILITYTEAM_RESULT_HANDLEB:
						// 拉团
						myAbilityTeamResult = (Map<String, Object>) msg.obj;
						if (myAbilityTeamResult != null) {
							LogUtil.i(TAG, "拉团参赛：" + myAbilityTeamResult.toString());
						}
						// The argument does not select anything; any int routes to the join
						// parser.
						MyAbilityTeamResultHandle(2);
						break;
                        // 分享
                        case 103:
                            // arg1 carries the share outcome. Only a success triggers the share
                            // log request, and only when couamount is non-empty and not "0".
                            switch (msg.arg1) {
                                case 1: {
                                    // 成功
                                    if (StringUtils.isNotEmpty(couamount) && !"0".equals(couamount)) {
                                        loadData(REQUEST_COUPON_SHARE_RESULT_HANDLE);
                                    }
                                    Tools.showInfo(MyAbilityTeamActivity.this.context, "分享成功");
                                }
                                    break;
                                case 2: {
                                    // 失败
                                    Tools.showInfo(MyAbilityTeamActivity.this.context, "分享出错");
                                }
                                    break;
                                case 3: {
                                    // 取消
                                    Tools.showInfo(MyAbilityTeamActivity.this.context, "分享取消");
                                }
                                    break;
                                default:
                                    break;
                            }
                            break;
                            case REQUEST_COUPON_DATA_RESULT_HANDLE:
                                // Stored, logged, then parsed for couponsid and couamount.
                                couponResult = (Map) msg.obj;
                                if (couponResult != null) {
                                    LogUtil.i(TAG, "奖学金：" + couponResult.toString());
                                }
                                couponResultHandle();
                                break;
                            case REQUEST_COUPON_SHARE_RESULT_HANDLE:
                                // The share log reply is only stored and logged.
                                couponShareResult = (Map) msg.obj;
                                if (couponShareResult != null) {
                                    LogUtil.i(TAG, "分享回调：" + couponShareResult.toString());
                                }
                                break;
						case 104:
							// Code 104 ends the pull-to-refresh animation; the list parser and the
							// no-more-data branch both send it.
							pullToRefreshListView.onRefreshComplete();
							break;
						default:
							break;
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
					// Returning false lets Handler.handleMessage run as well after this callback.
					return false;
				}
	    });
}
