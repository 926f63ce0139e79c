/*
 * Shows a ranking list for either a tournament or a club challenge stage, plus an optional bottom
 * row with the signed-in user's own rank. setData reads the launch bundle, builds the list and
 * adapter, and starts up to two GET requests chosen by frompage. The xUtils callbacks post the
 * parsed responses to the shared handler with what 1 for the list or 3 for the personal row.
 * resultHandleOne turns the list rows into Club items, and resultHandle fills the bottom row. Both
 * handlers first post 104 to stop the refreshing state that setData starts.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BigGameRankListAdapter;
import cn.melnotec.app.utils.DensityUtil;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能力团、赛事大赛-排行榜列表
 * 
 */
public class BigGameRankListActivity extends BaseBackActivity {
	private static final String TAG = "BigGameRankListActivity";
	
	// title文字
	@ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
	// 返回
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	
	// 下拉刷新列表
	@ViewInject(R.id.lv_big_game_rank_list)
	private PullToRefreshListView pullToRefreshListView;
	// 适配器
	private BigGameRankListAdapter adapter;
	// 数据
	private List<Club> dataBigGameRank;
	// 赛事大赛-排行榜列表数据
	private Map<String, Object> resultBigGameRank;
	// 下方个人数据
	private Map<String, Object> resultHere;
	/**
	 * The inner list taken from pullToRefreshListView in setData; addListeners uses it, so
	 * addListeners must run after setData.
	 */
	private ListView listView;
	// 总共多少数据
	private int total;
	// 当前页
	private int pageNo = 1;
	/**
	 * Not read or written anywhere else in this class.
	 */
	private boolean isMore = false;
	// ListView无数据显示
	private ListViewEmptyUtils listViewEmptyUtils;
    
	//从上一页面获取到的参数
	//----------------------------------------------
	//下方的钱数和类型、下方用户头像昵称
	// 赛事id
	private String tourNamentId;
	/**
	 * Read from the bundle but only logged; the avatar actually shown comes from the personal-rank
	 * response.
	 */
	private String icond;
	private String named;
	// 标记上一页
	private int frompage;
	// 能力团--关卡id
	private String guankaId;
	// 能力团--俱乐部id
	private String clubId;
	
	// 顶部title
	private String titles;
	
	// 下方名次
	@ViewInject(R.id.iv_big_game_reward_icon_d)
	private ImageView ivIcond;
	/**
	 * Filled once in setData from the passed nickname; resultHandle never overwrites it.
	 */
	@ViewInject(R.id.tv_big_game_reward_nickname_d)
	private TextView tvNickNamed;
	/**
	 * Shows either mileage with a km suffix or task score with a 分 suffix, chosen in resultHandle.
	 */
	@ViewInject(R.id.tv_big_game_reward_score_d)
	private TextView tvScored;
	/**
	 * Shows the memberorder value from the personal-rank response as the user's position.
	 */
	@ViewInject(R.id.tv_big_game_reward_num_d)
	private TextView tvNumd;
	//----------------------------------------------
	
	//参赛项目 赛事参赛项目的类型：1-速度赛(类型显示为公里数)；2-技能赛(类型显示为分数)
	private String tournament_type = "0";
	//下方用户显示布局
	@ViewInject(R.id.ll_big_game_reward_item_d)
    private LinearLayout llBigGameD;
	//下方用户名次显示标题
	@ViewInject(R.id.tv_big_game_rank_text)
    private TextView tv_big_game_rank_text;
	
	private String clubjoingameid = "0";
	
	/**
	 * Passed to MyHttpRequestCallBack so the list response comes back to the handler as this what
	 * code.
	 */
	private static final int REQUEST_BGRANK_RESULT_HANDLE_ONE = 1;
	/**
	 * The what code for the personal-rank response; 104 is posted directly by the result handlers.
	 */
	private static final int REQUEST_BGRANK_RESULT_HANDLE_THREE = 3;
	/**
	 * Created with no Looper argument while the activity is built, so it runs on the main thread;
	 * messages are therefore handled only after the current UI work, such as setData, returns.
	 */
	private Handler handler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
			// Each case expects msg.obj to be the parsed response map, or null when no result was
			// delivered; the unchecked cast fails only if a non-map object arrives.
			super.handleMessage(msg);
			try {
                switch (msg.what) {
                case REQUEST_BGRANK_RESULT_HANDLE_ONE:
                    // Stored in a field because resultHandleOne takes no argument and reads the
                    // field.
                    resultBigGameRank = (Map<String, Object>) msg.obj;
                    if (resultBigGameRank != null) {
                        LogUtil.i(TAG, resultBigGameRank.toString());
                    }
                    // 请求处理
                    resultHandleOne();
                    break;
                
                case REQUEST_BGRANK_RESULT_HANDLE_THREE:
                    resultHere = (Map<String, Object>) msg.obj;
                    if (resultHere != null) {
                        LogUtil.i(TAG, "下方个人数据请求：" + resultHere.toString());
                    }
                    // 请求处理
                    resultHandle();
                    break;
                
                // Ends the refreshing state that setData entered with setRefreshing(false); both
                // result handlers post this first, so the indicator stops even when the response
                // reports failure.
                case 104:
                    pullToRefreshListView.onRefreshComplete();
                    break;
                
                default:
                    break;
                }
            } catch (Exception e) {
                // Any exception, such as a ClassCastException from the casts above, is passed to
                // ExceptionUtil, and that message is dropped.
                ExceptionUtil.handle(e);
            }
		}
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // setData builds listView, which addListeners then uses, so the order init, setData,
        // addListeners must be kept.
        try {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.activity_big_game_rank_list);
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
            // 新建bundle接参
            Bundle bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("tournament_id")) {
                    tourNamentId = bundle.getString("tournament_id");
                }
                if (bundle.containsKey("title")) {
                    titles = bundle.getString("title");
                }
                if (bundle.containsKey("icon")) {
                    icond = bundle.getString("icon");
                }
                if (bundle.containsKey("nickname")) {
                    named = bundle.getString("nickname");
                }
                if (bundle.containsKey("frompage")) {
                    frompage = bundle.getInt("frompage");
                }
                if (bundle.containsKey("guanka_id")) {
                    guankaId = bundle.getString("guanka_id");
                }
                if (bundle.containsKey("clubid")) {
                    clubId = bundle.getString("clubid");
                }
                if (bundle.containsKey("tournament_type")) {
                    // Default "0" means neither speed nor skill; the adapter receives whatever
                    // value ends up here.
                    tournament_type = bundle.getString("tournament_type");
                }
                if (bundle.containsKey("clubjoingameid")) {
                    clubjoingameid = bundle.getString("clubjoingameid");
                }
            }
            tv_title.setText(titles);
            tvNickNamed.setText(named);
            LogUtil.i(TAG, "赛事id：" + tourNamentId + "    顶部title：" + titles + "    下方用户头像：" + icond + "    下方用户名字："
                    + named + "    从哪页来标记：" + frompage + "    关卡id：" + guankaId + "    团id：" + clubId);
            // 禁用刷新
            pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            listView = pullToRefreshListView.getRefreshableView();
            listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
            dataBigGameRank = new ArrayList<Club>();
            // The adapter gets the same list instance that resultHandleOne clears and fills, and
            // tournament_type decides how it shows scores.
            adapter = new BigGameRankListAdapter(context, dataBigGameRank, tournament_type);
            listView.setAdapter(adapter);
            // frompage 1 selects the tournament endpoints and 2 the club challenge endpoints; any
            // other value sends nothing.
            loadDatas(frompage);
            // 有用户名的时候
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                loadData(frompage);
            }
            pullToRefreshListView.setRefreshing(false);
            // Set after the requests start, but the responses are handled later on the main
            // thread, so resultHandleOne still sees pageNo 1 and replaces the list.
            pageNo = 1;
            this.setSwipeBackEnable(false);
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
            
            // A row with an empty ucode does nothing; the user's own row opens
            // MyCenterTwoActivity, and any other row opens HisCenterActivity for that member.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!StringUtils.isEmpty(adapter.getItem(position).getUcode())) {
                        Bundle bundle = new Bundle();
                        // Compares the signed-in ucode with the row's ucode; frompage is passed as
                        // the string "1" here, not as an int.
                        if ((biz.getUcode()).equals(adapter.getItem(position).getUcode())) {
                            bundle.putString("ucode", biz.getUcode());
                            bundle.putString("frompage", "1");
                            LogUtil.i(TAG, "ucode-------------");
                            enterPage(MyCenterTwoActivity.class, bundle);
                        } else {
                            bundle.putString("ucode", adapter.getItem(position).getUcode());
                            LogUtil.i(TAG, "ucode-------------" + adapter.getItem(position).getUcode());
                            Log.i(TAG, adapter.getItem(position).getUcode());
                            enterPage(HisCenterActivity.class, bundle);
                        }
                    }
                }
            });
            
            // 当前个人数据部分点击进入我的个人中心
            llBigGameD.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(biz.getUcode())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ucode", biz.getUcode());
                        bundle.putString("frompage", "1");
                        LogUtil.i(TAG, "ucode-------------");
                        enterPage(MyCenterTwoActivity.class, bundle);
                    }
                }
            });
            
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
	}
	
	/**
	 * 加载页面默认请求 赛事、关卡的排行榜列表
	 * 
	 * @param frompage
	 */
	private void loadDatas(int frompage) {
		// Every branch builds a new HttpUtils with a one-second cache expiry, so a repeat GET
		// within a second may be answered from cache.
		String url;
		HttpUtils http;
		RequestParams params;
		switch (frompage) {
        case 1:
            LogUtil.i(TAG, "loadDatas switch frompage为:" + frompage);
            // 赛事
            // 实例化网络请求方式
            http = new HttpUtils();
            // 设置缓存有效期为1秒
            http.configCurrentHttpCacheExpiry(1 * 1000);
            // 构建请求参数
            params = RequestUtils.getRequestParams();
            // 用户账号编码
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                params.addQueryStringParameter("ucode", biz.getUcode());
            }
            // 赛事id
            params.addQueryStringParameter("tournament_id", tourNamentId);
            // 赛事参赛项目的类型：1-速度赛(类型显示为公里数)；2-技能赛(类型显示为分数)
            if (StringUtils.isNotEmpty(tournament_type)) {
                params.addQueryStringParameter("tournament_type", tournament_type);
            }
            // 请求url
            url = "http://service.example/tournament/findTournamentMenberRound.do";
            http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,
                    REQUEST_BGRANK_RESULT_HANDLE_ONE));
            break;
        
        case 2:
            LogUtil.i(TAG, "loadDatas switch frompage为:" + frompage);
            // 能力团
            // 实例化网络请求方式
            http = new HttpUtils();
            // 设置缓存有效期为1秒
            http.configCurrentHttpCacheExpiry(1 * 1000);
            // 构建请求参数
            params = RequestUtils.getRequestParams();
            // A non-null clubId scopes the query by club; otherwise the tournament id is sent.
            // guanka_id is added in both cases.
            if (clubId != null) {
                params.addQueryStringParameter("clubs_id", clubId);
                LogUtil.i(TAG, "能力团进入排行榜请求网络参数：clubs_id:" + clubId + "  guanka_id:" + guankaId);
            } else {
                params.addQueryStringParameter("tournament_id", tourNamentId);
                LogUtil.i(TAG, "tournament_id:" + tourNamentId);
            }
            params.addQueryStringParameter("guanka_id", guankaId);
            // 请求url
            url = "http://service.example/clubs/findClubstaskchallRank.do";
            // In the club case the list request carries no ucode, unlike the personal request in
            // loadData.
            http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,
                    REQUEST_BGRANK_RESULT_HANDLE_ONE));
            break;
        
        default:
            break;
        }
	}
	
	/**
	 * 加载页面默认请求 赛事、关卡的个人排行数据
	 * 
	 * @param frompage
	 */
	private void loadData(int frompage) {
		// Mirrors loadDatas with the same frompage values, but calls the member-order endpoints
		// and sends what code 3, so the reply fills the bottom row instead of the list.
		String url;
		HttpUtils http;
		RequestParams params;
		switch (frompage) {
        case 1:
            LogUtil.i(TAG, "loadData switch frompage为:" + frompage);
            // 赛事
            // 实例化网络请求方式
            http = new HttpUtils();
            // 设置缓存有效期为1秒
            http.configCurrentHttpCacheExpiry(1 * 1000);
            // 构建请求参数
            params = RequestUtils.getRequestParams();
            // 赛事id
            params.addQueryStringParameter("tournament_id", tourNamentId);
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                params.addQueryStringParameter("ucode", biz.getUcode());
            }
            // 赛事参赛项目的类型：1-速度赛(类型显示为公里数)；2-技能赛(类型显示为分数)
            if (StringUtils.isNotEmpty(tournament_type)) {
                params.addQueryStringParameter("tournament_type", tournament_type);
            }
            // 请求url
            url = "http://service.example/tournament/findTournamentMemberOrder.do";
            http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,
                    REQUEST_BGRANK_RESULT_HANDLE_THREE));
            break;
        
        case 2:
            LogUtil.i(TAG, "loadData switch frompage为:" + frompage);
            // 能力团
            // 实例化网络请求方式
            http = new HttpUtils();
            // 设置缓存有效期为1秒
            http.configCurrentHttpCacheExpiry(1 * 1000);
            // 构建请求参数
            params = RequestUtils.getRequestParams();
            // Uses the same club-or-tournament choice as loadDatas, and also adds ucode so the
            // server can pick the caller's own entry.
            if (clubId != null) {
                params.addQueryStringParameter("clubs_id", clubId);
                LogUtil.i(TAG, "能力团进入排行榜请求网络参数：clubs_id:" + clubId + "  guanka_id:" + guankaId);
            } else {
                params.addQueryStringParameter("tournament_id", tourNamentId);
                LogUtil.i(TAG, "tournament_id:" + tourNamentId);
            }
            params.addQueryStringParameter("guanka_id", guankaId);
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                params.addQueryStringParameter("ucode", biz.getUcode());
            }
            // 请求url
            url = "http://service.example/clubs/findClubstaskchallMemberRank.do";
            http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,
                    REQUEST_BGRANK_RESULT_HANDLE_THREE));
            break;
        
        default:
            break;
        }
	}
	
	// 下方个人数据
	@SuppressWarnings("unchecked")
	private void resultHandle() {
		try {
			// Posted before any parsing, so a failure code or an exception below still ends the
			// refreshing state.
			handler.sendEmptyMessage(104);
			if (resultHere != null && !"".equals(resultHere)) {
				// Code "1" is success; any other code shows a toast, and a null response shows the
				// no-network empty image instead.
				if ("1".equals(resultHere.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) resultHere
							.get("data");
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) data
							.get("Rows");
					if (dataList.size() != 0 && dataList != null) {
						// Only the first row is used; it holds memberorder, the scores and a
						// memberinfo list whose first entry's properties give the avatar path.
						Map<String, Object> jsonParser = dataList.get(0);
						List<Map<String, Object>> memberinfo = (List<Map<String, Object>>) jsonParser
								.get("memberinfo");
						Map<String, Object> prinfo = (Map<String, Object>) memberinfo
								.get(0).get("properties");
						String iconFromSer = StringUtils.toString(prinfo
								.get("icon"));
						// The raw icon path is turned into a loadable URL by StringUtils.getImgUrl
						// before display.
						String icon = StringUtils.getImgUrl(iconFromSer);
						// The result of this call is discarded, so sicon has no visible effect.
						StringUtils.getImgUrl(StringUtils.toString(prinfo.get("sicon")));
						// 判断当前用户是否有排名 若没有排名 隐藏
						if (StringUtils.isEmpty(StringUtils.toString(jsonParser
								.get("memberorder")))) {
							// With no memberorder, both the bottom row and its title are hidden;
							// the visible branch shows only the row and leaves the title's
							// visibility unchanged.
							llBigGameD.setVisibility(View.GONE);
							tv_big_game_rank_text.setVisibility(View.GONE);
						} else {
							llBigGameD.setVisibility(View.VISIBLE);
							// 当前用户名次
							// 设置加载图片配置
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.drawable.usericon_default)
									.showImageForEmptyUri(
											R.drawable.usericon_default)
									.showImageOnFail(
											R.drawable.usericon_default)
									.cacheInMemory(true).cacheOnDisk(true)
									.considerExifParams(true)
									.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20)))
									.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
									.build();
							// Uses a round-cornered avatar with a 20dp radius; while loading, on
							// an empty URL or on failure, the default user icon is shown.
							imageLoader.displayImage(icon, ivIcond, options);
							tvNumd.setText(StringUtils.toString(jsonParser
									.get("memberorder")));
							// 赛事参赛项目的类型：1-速度赛(类型显示为公里数)；2-技能赛(类型显示为分数)
							if (1 == frompage) {
								if ("1".equals(tournament_type)) {
									tvScored.setText(StringUtils
											.toString(jsonParser
													.get("totalmileage"))
											+ "km");
								} else {
									tvScored.setText(StringUtils
											.toString(jsonParser
													.get("taskscore"))
											+ "分");
								}
							} else {
								// For a club challenge, the row's own objtype from the response
								// picks mileage or score, not the passed tournament_type.
								if ("1"
										.equals(StringUtils.toString(jsonParser
												.get("objtype")))) {
									tvScored.setText(StringUtils
											.toString(jsonParser
													.get("totalmileage"))
											+ "km");
								} else {
									tvScored.setText(StringUtils
											.toString(jsonParser
													.get("taskscore"))
											+ "分");
								}
							}
						}
					}
				} else {
					Tools.showInfo(context, "加载个人数据失败");
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	// 排行榜列表数据
	@SuppressWarnings("unchecked")
    private void resultHandleOne() {
        try {
            // Same early 104 post as resultHandle, so the list's refreshing state ends on every
            // outcome.
            handler.sendEmptyMessage(104);
            if (resultBigGameRank != null && !"".equals(resultBigGameRank)) {
                if ("1".equals(resultBigGameRank.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) resultBigGameRank.get("data");
                    // On the first page the old rows are cleared before the new ones are appended,
                    // so a reload replaces the list instead of duplicating it; since pageNo only
                    // ever holds 1 here, this always applies.
                    if (pageNo == 1 && dataBigGameRank != null
                            && dataBigGameRank.size() > 0) {
                        dataBigGameRank.clear();
                    }
                    List<Map<String, Object>> rows = (List<Map<String, Object>>) data
                            .get("Rows");
                    // Each response row becomes a Club used as a row holder: nickname goes into
                    // clubName, icon into clubIcon, and taskscore and totalmileage become score
                    // and mileage; StringUtils.toString converts each raw value.
                    for (int i = 0; i < rows.size(); i++) {
                        Map<String, Object> result = rows.get(i);
                        Club goods = new Club();
                        goods.setClubName(StringUtils.toString(result
                                .get("nickname")));
                        goods.setClubIcon(StringUtils.toString(result
                                .get("icon")));
                        goods.setUcode(StringUtils.toString(result
                                .get("ucode")));
                        goods.setTallScore(StringUtils.toString(result
                                .get("taskscore")));
                        goods.setObjtype(StringUtils.toString(result
                                .get("objtype")));
                        goods.setMileage(StringUtils.toString(result
                                .get("totalmileage")));
                        dataBigGameRank.add(goods);
                    }
                    // Hands the same list instance back to the adapter so the rows are redrawn; an
                    // empty Rows array leaves the list empty.
                    adapter.updateData(dataBigGameRank);
                } else {
                    Tools.showInfo(context, "加载列表失败");
                }
            } else {
                listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
	}
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending handler messages, so a late response or 104 post is not handled against a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
	
}
