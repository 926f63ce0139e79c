/*
 * Shows a two-column, paginated grid of works fetched from the server, with filters for work type
 * and sort order, and routes each tapped item to a detail screen, a text popup or in-place voice
 * playback. onCreateView inflates the layout and then calls init, setData and addListeners in that
 * order; addListeners depends on the adapter and audio player that setData creates. loadData posts
 * a request whose reply comes back through the handler as a result map, and topicResultHandle
 * turns that map into Topic entries in topicList, which the adapter also displays. Paging and
 * filtering share pageNo, isMore, isUpdate, upstyle and searchFlag: each load reads them and each
 * result updates isMore.
 */
package cn.melnotec.app.traindd2.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionWorksDetailActivity;
import cn.melnotec.app.traindd2.activity.RecommendPicturesDetailActivity2;
import cn.melnotec.app.traindd2.activity.RecommendVideoDetailActivity2;
import cn.melnotec.app.traindd2.activity.ShiJianRewardZuoPinDetailActivity;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.adapter.PopCateGridApater;
import cn.melnotec.app.traindd2.adapter.YouXiuZuoPinAdapter2;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Page 1 of a result replaces the list and later pages append to it, so pageNo must be set before
 * loadData is called and must not change until that page's reply is handled.
 */
public class YouXiuZuoPinFragment2 extends BaseFragment{

	public static final String TAG = "YouXiuZuoPinFragment2";// 日志标签

	/**
	 * 优秀作品
	 */
	private static final int REQUEST_YOU_XIU_ZUO_PIN_HANDLE = 0X0003;

	/** 页标题 */
	private String title;
	/** 当前第几页 */
	protected int pageNo;
	/** YouXiuZuoPinFragment adapter */
	private YouXiuZuoPinAdapter2 adapter;
    /** topicList */
    private List<Topic> topicList;
    /** 查询方式 0查询最新条 1查浏览数 */
    private int searchFlag;
	/** 是否有下一页 */
	private boolean isMore = false;
	/** 是否需要重新加载第一页 */
	private boolean isUpdate = false;
	/** 加载进度条 */
	private DialogLoad progressDialog;
	/** 优秀作品请求结果 */
	private Map<String, Object> topicResult;
	/** 加载进度条 */
	@ViewInject(R.id.fl_loading)
	private RelativeLayout fl_loading;
	/** SuperRecyclerView */
	@ViewInject(R.id.recycleView)
	private SuperRecyclerView recyclerView;
	/** LayoutInflater */
	LayoutInflater inflater;
	/**
	 * Root layout of the fragment, used as the anchor when the full-screen text popup is shown.
	 */
	@ViewInject(R.id.ll_activity_youxiu_zuopin2)
	private LinearLayout ll_activity_youxiu_zuopin2;
	@ViewInject(R.id.rl_kind)
	private RelativeLayout rl_kind;// 类型
	@ViewInject(R.id.rl_time)
	private RelativeLayout rl_time;// 时间
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.rl_browser)
	private RelativeLayout rl_browser;// 浏览
	@ViewInject(R.id.tv_browser)
	private TextView tv_browser;
	@ViewInject(R.id.tv_kind)
	private TextView tv_kind;
	/**
	 * The five work-type filter options built in setData, in the order all, video, voice, picture,
	 * text; in each item gbselect is "1" for the selected option and "0" for the rest, and the
	 * popup grid renders from this list.
	 */
	private ArrayList<ChannelItem> userChannelList1;// 作品类型筛选
	/** Audio Player */
	AudioPlayer audioPlayer;
	/**
	 * Image of the item whose voice was last played or stopped; the completion listener and
	 * removeAudioAnimation reset this view, not the view passed to them.
	 */
	ImageView voice_imgview;
	/** 语音播放动画 */
	AnimationDrawable animationDrawable;
	/**
	 * Work-type filter sent as the upstyle parameter; "" means no filter, so the parameter is left
	 * out of the request. A tap in the filter popup sets it at once, even before confirm is
	 * pressed.
	 */
	private String upstyle = "";

	/** Handler Mesage */
	private Handler handler = new Handler(new Handler.Callback() {
		// Runs on the main thread for network results and loading-dialog requests; 101 shows the
		// dialog and 102 hides it, and any exception is passed to ExceptionUtil so one bad message
		// cannot stop later ones.
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:
						// For the works request, msg.obj holds the parsed response map, or null
						// when the request failed; topicResultHandle reads it from this field.
						topicResult = (Map<String, Object>) msg.obj;
						if (topicResult != null) {
							LogUtil.i(TAG,"优秀作品："+topicResult.toString());
						}
						topicResultHandle();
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
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets Handler's own handleMessage run as well after this callback.
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// init, setData and addListeners must run in this order after inflation: the listeners
			// reference adapter and audioPlayer, and those are created in setData.
			thisView = inflater.inflate(R.layout.fragment_you_xiu_zuo_pin_two, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Builds the filter options, the adapter and the grid, then starts the first page load. The
	 * loading overlay stays visible until topicResultHandle hides it.
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if (bundle != null && bundle.containsKey("title")) {
				this.title = bundle.getString("title");
			}
			// context and imageLoader come from BaseFragment, and init must have set them before
			// this point.
			progressDialog = new DialogLoad(context);
			//Layout Inflater
			inflater = LayoutInflater.from(context);
			//Audio Player
			audioPlayer = new AudioPlayer();
			//作品类型筛选
			userChannelList1 = new ArrayList<ChannelItem>();
			//全部
			ChannelItem channelItem1 = new ChannelItem();
			// The "all" option starts selected with upstyle "", which matches the empty upstyle
			// field, so the first load is unfiltered.
			channelItem1.setName("全部");
			channelItem1.setUpstyle("");
			channelItem1.setGbselect("1");
			userChannelList1.add(channelItem1);
			//视频
			ChannelItem channelItem2 = new ChannelItem();
			channelItem2.setName("视频");
			channelItem2.setUpstyle("1");
			channelItem2.setGbselect("0");
			userChannelList1.add(channelItem2);
			//语音
			ChannelItem channelItem3 = new ChannelItem();
			channelItem3.setName("语音");
			channelItem3.setUpstyle("2");
			channelItem3.setGbselect("0");
			userChannelList1.add(channelItem3);
			//图片
			ChannelItem channelItem4 = new ChannelItem();
			channelItem4.setName("图片");
			channelItem4.setUpstyle("3");
			channelItem4.setGbselect("0");
			userChannelList1.add(channelItem4);
			//文字
			ChannelItem channelItem5 = new ChannelItem();
			channelItem5.setName("文字");
			channelItem5.setUpstyle("4");
			channelItem5.setGbselect("0");
			userChannelList1.add(channelItem5);
			//上传风格
			upstyle = "";
			//查询方式 0查询最新条 1查浏览数
			searchFlag = 0;
			//topicList
			topicList = new ArrayList<Topic>();
			//SwipeRefreshLayout Color
			recyclerView.setRefreshingColorResources(R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg, R.color.color_green_bg);
			//初始化YouXiuZuoPinFragment Adapter
			adapter = new YouXiuZuoPinAdapter2(context, (ArrayList<Topic>) topicList,imageLoader);
			// topicList is passed to the adapter and is also filled by topicResultHandle, so both
			// share one list; the cast works because topicList is created as an ArrayList just
			// above.
			recyclerView.setAdapter(adapter);
			// 两列网格布局
			recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
			//解决item插入的瞬间有一个晃眼的闪烁的问题
			recyclerView.getRecyclerView().setItemAnimator(null);
			//数据初始化
			pageNo = 1;
			// 数据加载
			loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
			//加载样式
			fl_loading.setVisibility(View.VISIBLE);
			// The reply is delivered later through the handler, so hiding the list after loadData
			// has been called still happens before the result is shown.
			recyclerView.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires load-more, pull-to-refresh, item taps, audio completion and the three filter bars;
	 * every handler here reads or writes the shared paging and filter fields.
	 */
	@Override
	protected void addListeners() {
		try {
			// Called when the user scrolls near the end of the grid. A pending isUpdate flag wins
			// over normal paging and reloads page 1 once; otherwise the next page is requested
			// only while isMore, set by the last result, is true.
			recyclerView.setupMoreListener(new OnMoreListener() {
				@Override
				public void onMoreAsked(int overallItemsCount,
										int itemsBeforeMore, int maxLastVisiblePosition) {
					try {
						// isUpdate is cleared right after the reload is sent, so only the first
						// scroll after updateData() restarts from page 1.
						if (isUpdate) {
							pageNo = 1;
							loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
							isUpdate = false;
						}else {
							if (isMore) {
								pageNo += 1;
								loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
							} else {
								// With no further pages, no request is sent and only item 0 is
								// redrawn.
								adapter.notifyItemChanged(0);
								handler.sendEmptyMessage(104);
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			}, 1);
			recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				public void onRefresh() {
					try {
						// A pull-to-refresh already reloads page 1, so any pending updateData()
						// request is dropped here.
						isUpdate = false;
						pageNo = 1;
						loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			// Picks a target from the first non-empty media field in the order video, voice,
			// picture (ivcon), text, then the rest. Inside every branch except video the same
			// checks follow: is_show "1", then a coupons id, a tournament id and an activity text
			// id that are non-empty and not "0".
			adapter.setOnItemClickListener(new YouXiuZuoPinAdapter2.OnItemClickListener(){
				@Override
				public void ItemClickListener(ImageView view, int position) {
					// The tap is handled only when isSoFastClick() returns false.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						//视频
						if(StringUtils.isNotEmpty(topicList.get(position).getVideo())){
							// Any item with a video URL opens the video detail page with the whole
							// Topic, whatever its other fields hold.
							bundle.putSerializable("videoTop", (Serializable) topicList.get(position));
							enterPage(RecommendVideoDetailActivity2.class,bundle);
						}else if(StringUtils.isNotEmpty(topicList.get(position).getVoice())){
							//语音
							if(StringUtils.isNotEmpty(topicList.get(position).getIs_show())&&"1".equals(topicList.get(position).getIs_show())){
								// Public works (is_show "1") open the topic detail page for a
								// result with request code 4097 before any coupon, tournament or
								// activity link is checked.
								bundle.putString("raidersid", topicList.get(position).getId());
								enterPageForResult(TopicDetailActivity.class, bundle, 4097);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getCouponsid())&&!"0".equals(topicList.get(position).getCouponsid())){
								// The reward detail page receives a gnj_zuopin built from the
								// Topic; the voice branch copies the voice URL, while the picture
								// and other branches copy the icon list and the text branch copies
								// the content.
								gnj_zuopin zuopin = new gnj_zuopin();
								zuopin.setId(topicList.get(position).getId());
								zuopin.setCoupons_id(topicList.get(position).getCouponsid());
								zuopin.setType(topicList.get(position).getTYPE());
								zuopin.setUicon(topicList.get(position).getIcon());
								zuopin.setUcode(topicList.get(position).getUcode());
								zuopin.setClubs_icon(topicList.get(position).getClub_icon());
								zuopin.setClubs_name(topicList.get(position).getClubname());
								zuopin.setClubsid(topicList.get(position).getClubsid());
								zuopin.setVoice(topicList.get(position).getVoice());
								bundle.putSerializable("zuopin", zuopin);
								enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getTournament_id())&&!"0".equals(topicList.get(position).getTournament_id())){
								bundle.putString("taskid", topicList.get(position).getTaskid());
								bundle.putString("ucode", topicList.get(position).getUcode());
								bundle.putString("tournament_id", topicList.get(position).getTournament_id());
								enterPage(TaskLinkActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getAct_descid())&&!"0".equals(topicList.get(position).getAct_descid())){
								bundle.putString("actidescid", topicList.get(position).getAct_descid());
								enterPage(ActionWorksDetailActivity.class, bundle);
							}else {
								//播放
								voice_imgview = view;
								// A tap while any voice is playing only stops playback and the
								// animation, even on a different item; a second tap is needed to
								// start the new one. animationDrawable is set at this point
								// because playback starts only after addAudioAnimation.
								if (audioPlayer != null && audioPlayer.isPlaying()) {
									audioPlayer.stop();
									animationDrawable.stop();
								}else {
									if (null != audioPlayer) {
										try {
											//没有播放
											if (!audioPlayer.isPlaying()) {
												// An empty voice URL shows a failure toast and
												// returns before the animation starts.
												if(topicList.get(position).getVoice().equals("")){
													Toast.makeText(context,"播放失败",Toast.LENGTH_SHORT).show();
													return;
												}
												addAudioAnimation(voice_imgview);
												// Only the text before the first double quote is
												// played; for example, a voice value of a.mp3"x
												// plays a.mp3.
												if (topicList.get(position).getVoice().contains("\"")) {
													audioPlayer.play(topicList.get(position).getVoice().split("\"")[0]);
												} else {
													audioPlayer.play(topicList.get(position).getVoice());
												}
											}else {
												removeAudioAnimation(voice_imgview);
											}
										} catch (Exception e) {
											ExceptionUtil.handle(e);
										}
									}
								}

							}
						}else if(StringUtils.isNotEmpty(topicList.get(position).getIvcon())){
							//图片
							if(StringUtils.isNotEmpty(topicList.get(position).getIs_show())&&"1".equals(topicList.get(position).getIs_show())){
								// Picture works run the same chain of checks as voice works; the
								// fallback opens the picture detail page with the whole Topic.
								bundle.putString("raidersid", topicList.get(position).getId());
								enterPageForResult(TopicDetailActivity.class, bundle, 4097);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getCouponsid())&&!"0".equals(topicList.get(position).getCouponsid())){
								gnj_zuopin zuopin = new gnj_zuopin();
								zuopin.setId(topicList.get(position).getId());
								zuopin.setCoupons_id(topicList.get(position).getCouponsid());
								zuopin.setType(topicList.get(position).getTYPE());
								zuopin.setUicon(topicList.get(position).getIcon());
								zuopin.setUcode(topicList.get(position).getUcode());
								zuopin.setClubs_icon(topicList.get(position).getClub_icon());
								zuopin.setClubs_name(topicList.get(position).getClubname());
								zuopin.setClubsid(topicList.get(position).getClubsid());
								zuopin.setIconlst(topicList.get(position).getIconlst());
								bundle.putSerializable("zuopin", zuopin);
								enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getTournament_id())&&!"0".equals(topicList.get(position).getTournament_id())){
								bundle.putString("taskid", topicList.get(position).getTaskid());
								bundle.putString("ucode", topicList.get(position).getUcode());
								bundle.putString("tournament_id", topicList.get(position).getTournament_id());
								enterPage(TaskLinkActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getAct_descid())&&!"0".equals(topicList.get(position).getAct_descid())){
								bundle.putString("actidescid", topicList.get(position).getAct_descid());
								enterPage(ActionWorksDetailActivity.class, bundle);
							}else {
								// Fallback for picture works that have no public flag and no
								// coupon, tournament or activity link.
								bundle.putSerializable("pictureTop", (Serializable) topicList.get(position));
								enterPage(RecommendPicturesDetailActivity2.class,bundle);
							}
						}else if(StringUtils.isNotEmpty(topicList.get(position).getContent())){
							//文字
							if(StringUtils.isNotEmpty(topicList.get(position).getIs_show())&&"1".equals(topicList.get(position).getIs_show())){
								bundle.putString("raidersid", topicList.get(position).getId());
								enterPageForResult(TopicDetailActivity.class, bundle, 4097);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getCouponsid())&&!"0".equals(topicList.get(position).getCouponsid())){
								gnj_zuopin zuopin = new gnj_zuopin();
								zuopin.setId(topicList.get(position).getId());
								zuopin.setCoupons_id(topicList.get(position).getCouponsid());
								zuopin.setType(topicList.get(position).getTYPE());
								zuopin.setUicon(topicList.get(position).getIcon());
								zuopin.setUcode(topicList.get(position).getUcode());
								zuopin.setClubs_icon(topicList.get(position).getClub_icon());
								zuopin.setClubs_name(topicList.get(position).getClubname());
								zuopin.setClubsid(topicList.get(position).getClubsid());
								zuopin.setContent(topicList.get(position).getContent());
								bundle.putSerializable("zuopin", zuopin);
								enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getTournament_id())&&!"0".equals(topicList.get(position).getTournament_id())){
								bundle.putString("taskid", topicList.get(position).getTaskid());
								bundle.putString("ucode", topicList.get(position).getUcode());
								bundle.putString("tournament_id", topicList.get(position).getTournament_id());
								enterPage(TaskLinkActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getAct_descid())&&!"0".equals(topicList.get(position).getAct_descid())){
								bundle.putString("actidescid", topicList.get(position).getAct_descid());
								enterPage(ActionWorksDetailActivity.class, bundle);
							}else {
								// Text-only works with no other link show their content in a
								// full-screen popup instead of opening a page.
								openTextPopupWindow(topicList.get(position).getContent());
							}
						}else {
							//其他
							if(StringUtils.isNotEmpty(topicList.get(position).getIs_show())&&"1".equals(topicList.get(position).getIs_show())){
								// Items with no video, voice, picture or text still follow the
								// public, coupon, tournament and activity checks, and nothing
								// happens when none of them matches.
								bundle.putString("raidersid", topicList.get(position).getId());
								enterPageForResult(TopicDetailActivity.class, bundle, 4097);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getCouponsid())&&!"0".equals(topicList.get(position).getCouponsid())){
								gnj_zuopin zuopin = new gnj_zuopin();
								zuopin.setId(topicList.get(position).getId());
								zuopin.setCoupons_id(topicList.get(position).getCouponsid());
								zuopin.setType(topicList.get(position).getTYPE());
								zuopin.setUicon(topicList.get(position).getIcon());
								zuopin.setUcode(topicList.get(position).getUcode());
								zuopin.setClubs_icon(topicList.get(position).getClub_icon());
								zuopin.setClubs_name(topicList.get(position).getClubname());
								zuopin.setClubsid(topicList.get(position).getClubsid());
								zuopin.setIconlst(topicList.get(position).getIconlst());
								bundle.putSerializable("zuopin", zuopin);
								enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getTournament_id())&&!"0".equals(topicList.get(position).getTournament_id())){
								bundle.putString("taskid", topicList.get(position).getTaskid());
								bundle.putString("ucode", topicList.get(position).getUcode());
								bundle.putString("tournament_id", topicList.get(position).getTournament_id());
								enterPage(TaskLinkActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(topicList.get(position).getAct_descid())&&!"0".equals(topicList.get(position).getAct_descid())){
								bundle.putString("actidescid", topicList.get(position).getAct_descid());
								enterPage(ActionWorksDetailActivity.class, bundle);
							}
						}
					}
				}
			});
			// When playback ends on its own, the last tapped image returns to the static speaker
			// frame audio_playing_03.
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner(){
				@Override
				public void onCompletion() {
					removeAudioAnimation(voice_imgview);
					voice_imgview.setBackgroundResource(R.drawable.audio_playing_03);
				}
			});
			//类型
			rl_kind.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the work-type filter popup; the reload happens only when that popup's
					// confirm button is pressed.
					openPopupWindow();
				}
			});
			//按时间
			rl_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sort by time: searchFlag 0 leaves sorttype out of the request. Page 1 is
					// reloaded with the loading dialog and the time label highlighted, and the old
					// list stays on screen until the reply clears it.
					searchFlag = 0;
					pageNo = 1;
					tv_time.setTextColor(getResources().getColor(R.color.color_green_bg));
					tv_browser.setTextColor(getResources().getColor(R.color.color_333333));
					handler.sendEmptyMessage(101);
					loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
				}
			});
			//浏览量
			rl_browser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sort by browse count: searchFlag 1 makes loadData send sorttype "2"; the
					// labels switch highlight and page 1 is reloaded.
					searchFlag = 1;
					pageNo = 1;
					tv_time.setTextColor(getResources().getColor(R.color.color_333333));
					tv_browser.setTextColor(getResources().getColor(R.color.color_green_bg));
					handler.sendEmptyMessage(101);
					loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求网络数据
	 * @param flag
	 * 3：优秀作品
	 */
	private void loadData(int flag) {
		// The request carries the current upstyle, searchFlag and pageNo, with a page size of 20
		// and a five-second HTTP cache expiry. MyHttpRequestCallBack gets the handler and the
		// request code, and the handler case for that code stores msg.obj as the result map.
		try {
			// 初始化请求请求
			HttpUtils http = new HttpUtils();
			// 设置默认缓存过时时间
			http.configCurrentHttpCacheExpiry(5 * 1000);
			// 设置请求参数
			RequestParams params = RequestUtils.getRequestParams();
			// Only REQUEST_YOU_XIU_ZUO_PIN_HANDLE builds and sends a request; any other flag does
			// nothing.
			switch (flag) {
			case REQUEST_YOU_XIU_ZUO_PIN_HANDLE:
				// An empty upstyle means the "all" filter, so the parameter is left out rather
				// than sent as an empty value.
				if (StringUtils.isNotEmpty(upstyle)) {
					params.addBodyParameter("upstyle", upstyle);
				}
				// The time sort (searchFlag 0) adds no sorttype; only the browse-count sort adds
				// one.
				if (searchFlag == 1) {
					params.addBodyParameter("sorttype", "2");
				}
				// The request also carries the device MAC address from StringUtils and a fixed
				// objtype list of 12,13,3,14.
				params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
				//要查询的作品类型
				params.addBodyParameter("objtype", "12,13,3,14");
				//当前第几页(默认第一页)
				params.addBodyParameter("currentPage", String.valueOf(pageNo));
				//每页显示条数(默认20条数据)
				params.addBodyParameter("showCount", String.valueOf(20));
				//请求网络接口
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL, params, new MyHttpRequestCallBack(handler, REQUEST_YOU_XIU_ZUO_PIN_HANDLE));
				// Logs the full request URL with its parameters for debugging.
				LogUtil.i(TAG,Tools.getRequstUrl(params,RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 解析优秀作品结果
	 */
	private void topicResultHandle() {
		// Dismisses the loading dialog, shows the list, and on code "200" parses
		// data.videoOrImageList into Topic entries. A null result shows a network error toast,
		// while a non-200 code changes neither the list nor isMore.
		try {
			handler.sendEmptyMessage(102);
			fl_loading.setVisibility(View.GONE);
			LogUtil.i(TAG,"recyclerView是否为空:"+(recyclerView == null));
			// Undoes the initial setup state, in which the grid is hidden behind the loading
			// overlay.
			if (recyclerView.getVisibility() == View.GONE) {
				recyclerView.setVisibility(View.VISIBLE);
			}
			//解析数据
			if (topicResult != null && !"".equals(topicResult)) {
				// The code is compared as the string "200", so a numeric code value in the map
				// would not match.
				if("200".equals(topicResult.get("code"))){
					//第一页时清空原有数据，否则追加
					if (pageNo == 1 && topicList.size() != 0) {
						topicList.clear();
					}
					//解析json
					Map<String, Object> mapResult = (Map<String, Object>) topicResult.get("data");
					// Total is the server's count of all matching works, not the size of this
					// page; isMore is worked out from it further down.
					int Total = StringUtils.toInt(mapResult.get("Total"));
					// With Total 0, nothing is parsed; the emptied list is shown and isMore is
					// cleared.
					if(Total == 0){
						isMore = false;
						adapter.updateData(topicList);
					}else {
						 // 组装数据
						List<Map<String, Object>> videoOrImageList = (List<Map<String, Object>>)mapResult.get("videoOrImageList"); 
						// Each server map becomes one Topic. Numeric fields pass through
						// StringUtils.toInt and are stored as strings, and text fields pass
						// through StringUtils.toString.
						for(int i=0;i<videoOrImageList.size();i++){
							Map<String, Object> videoOrImageObj = videoOrImageList.get(i);
							Topic entity = new Topic();
							// The "0" checks in the click router compare against these
							// toInt-derived strings, such as couponsid, tournament_id and
							// act_descid.
							String IsTop = StringUtils.toInt(videoOrImageObj.get("istop"))+ "";
							entity.setIsTop(IsTop);
							//分享数量
							String share_num = StringUtils.toInt(videoOrImageObj.get("share_num"))+ "";
							entity.setShare_num(share_num);
							//图片
							String ivcon = StringUtils.toString(videoOrImageObj.get("icon"));
							// Only the first picture of a comma-separated icon value is kept; for
							// example, a.jpg,b.jpg becomes a.jpg.
							if (ivcon.contains(",")) {
								ivcon = ivcon.split(",")[0];
							}
							entity.setIvcon(ivcon);
							// 是否公开
							String is_show = StringUtils.toInt(videoOrImageObj.get("show"))+ "";
							entity.setIs_show(is_show);
							String couponsid = StringUtils.toInt(videoOrImageObj.get("coupons_id"))+ "";
							entity.setCouponsid(couponsid);
							String objtype = StringUtils.toInt(videoOrImageObj.get("objtype"))+ "";
							entity.setObjtype(objtype);
							String TYPE = StringUtils.toInt(videoOrImageObj.get("type"))+ "";
							entity.setTYPE(TYPE);
							String objid = StringUtils.toInt(videoOrImageObj.get("objid"))+ "";
							entity.setObjId(objid);
							//Voice
							String voice = StringUtils.toString(videoOrImageObj.get("voice"));
							entity.setVoice(voice);
							String clubsid = StringUtils.toInt(videoOrImageObj.get("clubsid"))+ "";
							entity.setClubsid(clubsid);
							//用户id
							String userid = StringUtils.toInt(videoOrImageObj.get("userid"))+ "";
							entity.setUserid(userid);
							// 创建时间
							entity.setCreatetime(StringUtils.toString(videoOrImageObj.get("createtime")));
							//id
							String id = StringUtils.toInt(videoOrImageObj.get("id"))+ "";
							entity.setId(id);
							//昵称
							entity.setNickName(StringUtils.toString(videoOrImageObj.get("user_name")));
							//标题
							entity.setTitle(StringUtils.toString(videoOrImageObj.get("title")));
							// 是否已赞
							int ZanState = StringUtils.toInt(videoOrImageObj.get("iszan"));
							entity.setZanState(ZanState);
							// 作者用户code
							entity.setUcode(StringUtils.toString(videoOrImageObj.get("user_ucode")));
							// 俱乐部图标
							entity.setClub_icon(StringUtils.toString(videoOrImageObj.get("club_icon")));
							//作者头像
							entity.setIcon(StringUtils.toString(videoOrImageObj.get("user_icon")));
							//俱乐部名称
							entity.setClubname(StringUtils.toString(videoOrImageObj.get("club_name")));
							// 赞的数量
							String AgreeNum = StringUtils.toInt(videoOrImageObj.get("zan_num"))+ "";
							entity.setAgreeNum(AgreeNum);
							// 浏览数
							String BrowseNum = StringUtils.toInt(videoOrImageObj.get("browse_num"))+ "";
							entity.setBrowseNum(BrowseNum);
							//活动Id
							String act_id = StringUtils.toInt(videoOrImageObj.get("act_id"))+ "";
							entity.setACTIVITY_ID(act_id);
							//活动文字Id
							String act_descid = StringUtils.toInt(videoOrImageObj.get("act_descid"))+ "";
							entity.setAct_descid(act_descid);
							//大赛id
							String tournament_id = StringUtils.toInt(videoOrImageObj.get("tournament_id"))+ "";
							entity.setTournament_id(tournament_id);
							//任务id
							String taskid = StringUtils.toInt(videoOrImageObj.get("taskid"))+ "";
							entity.setTaskid(taskid);
							// 视频
							String video = StringUtils.toString(videoOrImageObj.get("video")); 
							// If the video value contains a double quote anywhere, its last
							// character is dropped; for example, v.mp4" becomes v.mp4.
							if (video.indexOf("\"")!=-1) {
								video = video.substring(0, video.length()-1);
							}
							entity.setVideo(video);
							// 视频信息
							if (StringUtils.isNotEmpty(video)) {
								// 视频信息
								Map<String, Object> videoinfoMap = (Map<String, Object>)videoOrImageObj.get("videoinfo"); 
								// Video details are read only for items with a video URL and a
								// videoinfo map; the videoinfo objid is stored as the TaskVideo
								// task id.
								if(videoinfoMap != null){
									TaskVideo taskVideo = new TaskVideo();
									//类型
									String objtype0 = StringUtils.toInt(videoinfoMap.get("objtype"))+ "";
									taskVideo.setObjtype(objtype0);
									String vid = StringUtils.toInt(videoinfoMap.get("vid"))+ "";
									taskVideo.setVid(vid);
									String objId1 = StringUtils.toInt(videoinfoMap.get("objid"))+ "";
									taskVideo.setTaskId(objId1);
									taskVideo.setVideo(StringUtils.toString(videoinfoMap.get("video")));
									entity.setTaskVideo(taskVideo);
								}
							}
							//文字
							String Content = StringUtils.toString(videoOrImageObj.get("content")); 
							entity.setContent(Content);
							//视频Icon
							String videoIcon = StringUtils.toString(videoOrImageObj.get("videoicon"));
							if (videoIcon.indexOf("\"")!=-1) {
								// The first double quote is cut out of the video icon; for
								// example, a"b.jpg becomes ab.jpg.
								videoIcon = videoIcon.substring(0, videoIcon.indexOf("\""))+videoIcon.substring(videoIcon.indexOf("\"")+1, videoIcon.length());
							}
							entity.setVideoIcon(videoIcon);
							 // icon_lst
							List<Map<String, Object>> icon_lst = (List<Map<String, Object>>)videoOrImageObj.get("icon_lst");
							// Every icon_lst entry becomes a Picture; when icon_lst is missing or
							// empty, the Topic's icon list is left unset.
							if(icon_lst != null && icon_lst.size() > 0){
								List<Picture> list = new ArrayList<Picture>();
								for(int l = 0;l < icon_lst.size();l++){
									Map<String, Object> objMap = icon_lst.get(l);
									Picture picture = new Picture();
									picture.setIcon(StringUtils.toString(objMap.get("icon")));
									list.add(picture); 
								}
								entity.setIconlst(list);
							}
							topicList.add(entity);
						}
						// Because topicList holds every page loaded so far, isMore compares the
						// running count with Total; for example, with Total 45, page 1 leaves 20 <
						// 45 so isMore is true, and page 3 brings the list to 45 so isMore becomes
						// false.
						LogUtil.i(TAG, "当前页数据条数："+topicList.size());
						// 数据刷新
						isMore = (topicList.size() < Total);
						adapter.updateData(topicList);
					}
				}
			} else {
				// Reached only when the handler delivered a null result map.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 标记下次加载更多时重新加载第一页
	 */
	public void updateData() {
		// Does not load anything by itself; the next load-more scroll reloads page 1 instead of
		// fetching the next page, and a pull-to-refresh cancels the flag.
		isUpdate = true;
	}

	/**
	 * 打开PopupWindow
	 */
	private void openPopupWindow() {
		// 选择栏目的popupWindow
		//1.自定义contentView(内容View)
		View contentView = inflater.inflate(R.layout.pop_you_xiu_zuo_pin_shai_xuan_layout,null, false);
		//2.清除
		TextView tv_clear_kind = (TextView) contentView.findViewById(R.id.tv_clear_kind);
		//3.确定
		Button btn_sure = (Button) contentView.findViewById(R.id.btn_sure);
		//4.类型
		NoScrollGridView cate_grid1 = (NoScrollGridView) contentView.findViewById(R.id.cate_grid1);
		// The grid renders userChannelList1 directly, so the gbselect marks set by taps and by
		// clear appear when updateData is called.
		PopCateGridApater cateAdapter1 = new PopCateGridApater(context, userChannelList1);
		cate_grid1.setAdapter(cateAdapter1);
		//5.创建pop
		final PopupWindow popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// A background drawable is set on this focusable popup, which lets it close on an outside
		// touch or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		// A tap marks only the tapped option as selected and stores its upstyle right away; the
		// list reloads only when confirm is pressed.
		cateAdapter1.setOnItemClickListener(new PopCateGridApater.OnItemClickListener() {
			@Override
			public void itemToGame(int position, ChannelItem dataItem) {
				upstyle = dataItem.getUpstyle();
				for (int i = 0; i < userChannelList1.size(); i++) {
					if (i == position) {
						userChannelList1.get(i).setGbselect("1");
					} else {
						userChannelList1.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(userChannelList1);
			}
		});
		//6.清除
		tv_clear_kind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clear resets to option 0, "all", whose upstyle is "".
				upstyle = "";
				for (int i = 0; i < userChannelList1.size(); i++) {
					if (i == 0) {
						userChannelList1.get(i).setGbselect("1");
					} else {
						userChannelList1.get(i).setGbselect("0");
					}
				}
				cateAdapter1.updateData(userChannelList1);
			}
		});
		//7.确定
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm closes the popup and reloads page 1 with the upstyle chosen in the popup
				// and the loading dialog showing.
				popupWindow.dismiss();
				pageNo = 1;
				handler.sendEmptyMessage(101);
				loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
			}
		});
		//8.展示
		popupWindow.showAsDropDown(rl_browser,0, 0);
		//9.设置接听Dismiss消息
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// The dismiss listener is empty, so closing the popup without confirming leaves any
			// upstyle already chosen by a tap in place for the next load.
			@Override
			public void onDismiss() {

			}
		});
	}
	
	/**
	 * 打开文字PopupWindow
	 */
	private void openTextPopupWindow(String content) {
		// 文字PopupWindow
		//1.自定义contentView(内容View)
		View contentView = inflater.inflate(R.layout.pop_text_youxiu_zuopin,null, false);
		//2.内容
		TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
		// Shows the full text of a text-only work in a popup that fills the screen.
		tv_content.setText(content);
		//4.创建pop
		final PopupWindow popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// The popup is focusable with a background, so the back key or an outside touch also
		// closes it, besides tapping the text.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		//5.展示
		popupWindow.showAtLocation(ll_activity_youxiu_zuopin2, Gravity.BOTTOM, 0, 0);
		//6.设置接听Dismiss消息
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
		// Tapping the text closes the popup.
		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}
	
	/**
	 * 添加播放语音时的扬声器播放动画
	 */
	protected void addAudioAnimation(ImageView imageView) {
		// Expects audio_playing_animation to be an AnimationDrawable; the cast on the next line
		// fails otherwise. It is kept in animationDrawable so later stops can reach it.
		imageView.setImageResource(R.drawable.audio_playing_animation);
		// animationDrawable holds only the most recent animation, and the stop calls elsewhere
		// depend on this having run.
		animationDrawable = (AnimationDrawable) imageView.getDrawable();
		// 动画的开始
		animationDrawable.start();
	}

	/**
	 * 扬声器图标和播放的停止此时表示播放已经结束，移除动画
	 */
	protected void removeAudioAnimation(ImageView imageView) {
		// Stops the saved animation and the player, and puts the static speaker frame back on
		// voice_imgview.
		animationDrawable.stop();
		voice_imgview.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}
	/**
	 * If the injected grid reference is missing, it is looked up again in the host activity's
	 * views by the same id.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (recyclerView == null) {
			recyclerView = (SuperRecyclerView) getActivity().findViewById(R.id.recycleView);
		}
	}
	/**
	 * Any pending result or dialog messages are dropped, so a reply that arrives during the pause
	 * is never handled; hiding the overlay and showing the list keeps the screen from staying
	 * stuck in the loading state.
	 */
	@Override
	public void onPause() {
		super.onPause();
		// fl_loading and recyclerView may be null if inflation failed, hence the checks.
		if (fl_loading != null) {
			fl_loading.setVisibility(View.GONE);
		}
		if (recyclerView != null) {
			recyclerView.setVisibility(View.VISIBLE);
		}
		// Passing null removes every queued message of this handler, whatever its code.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Clears the queued handler messages and releases the audio player when the fragment is
	 * destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Queued messages are removed here as well, so none are handled after destruction.
		handler.removeCallbacksAndMessages(null);
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	}
	
	/**
	 * Unlike updateData(), this reloads page 1 at once with the loading dialog, keeping the
	 * current type and sort filters.
	 */
	public void upDateZuoPin() {
		pageNo = 1;
		handler.sendEmptyMessage(101);
		loadData(REQUEST_YOU_XIU_ZUO_PIN_HANDLE);
	}
}
