/*
 * Shows one submitted work handed in through the launching intent's "initValues" bundle, and
 * reveals the part of the layout that matches the work's type code. Below the work it lists its
 * first two comments. onCreate runs init, setData, then addListeners. setData reads the work,
 * fills the header and content, builds the comment adapter and sends two requests. addListeners
 * runs afterwards, so any listener it sets replaces one set earlier in setData. Network replies
 * and UI steps all go through the one Handler field: the comment reply is parsed into the shared
 * hotComment list, and codes 101 to 104 drive the loading dialog, share results and the end of
 * pull-to-refresh.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CommentListAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.DragHorizontalScrollView;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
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
 * @类名:作品详情页面
 */
public class ShiJianRewardZuoPinDetailActivity extends BaseBackActivity {
	public static final String TAG = "ShiJianRewardZuoPinDetailActivity";
	@ViewInject(R.id.lv_shijian_zuopin_detail)
	private PullToRefreshScrollView lv_shijian_zuopin_detail;
	private DisplayImageOptions optionsUserIcon;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.tv_zuopin_time)
	private TextView tv_zuopin_time;
	@ViewInject(R.id.tv_browser)
	private TextView tv_browser;
	@ViewInject(R.id.tv_zan)
	private TextView tv_zan;
	@ViewInject(R.id.tv_for_hot)
	private TextView tv_for_hot;
	@ViewInject(R.id.tv_for_time)
	private TextView tv_for_time;
	@ViewInject(R.id.tv_more_comment)
	private TextView tv_more_comment;
	@ViewInject(R.id.lv_comment_list)
	private NoScrollListView lv_comment_list;
	// 上传作品
	@ViewInject(R.id.ll_upload_layout)
	private LinearLayout ll_upload_layout;
	// 文字、语音、视频
	@ViewInject(R.id.tv_zuo_pin_content)
	private TextView tv_zuo_pin_content;
	@ViewInject(R.id.rl_vedio_layout)
	private RelativeLayout rl_vedio_layout;
	@ViewInject(R.id.iv_vedio_icon)
	private ImageView iv_vedio_icon;
	@ViewInject(R.id.ll_voice_layout)
	private LinearLayout ll_voice_layout;

	@ViewInject(R.id.iv_vedio_play)
	private ImageView iv_vedio_play;
	@ViewInject(R.id.iv_voice)
	private ImageView iv_voice;
	// 横向滚动条图片
	@ViewInject(R.id.scroll_icons)
	private DragHorizontalScrollView scroll_icons;
	@ViewInject(R.id.ll_zuo_pin_icon)
	private LinearLayout ll_zuo_pin_icon;

	// 答题
	@ViewInject(R.id.ll_answer_layout)
	private LinearLayout ll_answer_layout;
	@ViewInject(R.id.tv_answer_score)
	private TextView tv_answer_score;
	@ViewInject(R.id.tv_everyonesay)
	private TextView tv_everyonesay;

	// 签到
	@ViewInject(R.id.ll_signin_layout)
	private LinearLayout ll_signin_layout;
	@ViewInject(R.id.tv_zuopin_address)
	private TextView tv_zuopin_address;

	/**
	 * Comment sort mode: "1" (the default set in setData and by the hot tab) becomes order=1 in
	 * loadData, and "2" (the time tab) becomes order=0.
	 */
	private String timeHotFlag;
	private String frompage;
	/**
	 * The same list instance is handed to the adapter, so getCommentResult clears and refills it
	 * in place rather than replacing it.
	 */
	private List<Topic> hotComment;
	private gnj_zuopin zuopin;
	/**
	 * Latest comment reply map, stored by the handler just before getCommentResult parses it; null
	 * means the request produced no data.
	 */
	private Map<String, Object> commentResult;
	private ListViewEmptyUtils listViewEmptyUtils;
	private CommentListAdapter newCommentAdapter;
	private DialogLoad progressDialog;
	private DisplayImageOptions options;
	/**
	 * Type code copied from the work. "1" is video, "2" voice, "3" picture and text, "4" answer
	 * and "5" sign-in; "6" to "8" show text only.
	 */
	private String type;
	private ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners, because addListeners calls newCommentAdapter,
		// which setData creates. Any exception aborts the remaining steps, and ExceptionUtil
		// handles it.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shi_jian_reward_zuo_pin_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void onDestroy() {
		try {
			// Playback and its animation are stopped so they do not outlive the screen;
			// super.onDestroy sits outside the try so it runs even if stopping throws.
			if (audioPlayer != null && audioPlayer.isPlaying()) {
				audioPlayer.stop();
			}
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		super.onDestroy();
	}

	@Override
	protected void setData() {
		try {
			// The intent must carry a gnj_zuopin under "zuopin". Nearly every later step reads
			// zuopin, so without it the first dereference throws and the catch below ends the
			// setup.
			Bundle initValues = getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("zuopin")) {
					zuopin = (gnj_zuopin) initValues.getSerializable("zuopin");
					type = zuopin.getType();
					LogUtil.i(TAG, "type-----------------------:" + type);
				}
				if (initValues.containsKey("frompage")) {
					frompage = initValues.getString("frompage");
				}
			}
			lv_shijian_zuopin_detail.setFocusable(false);
			// The scrollable content sits inside the pull-to-refresh wrapper, which this unwraps
			// to its inner ScrollView.
			scrollView = lv_shijian_zuopin_detail.getRefreshableView();
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, lv_comment_list);
			audioPlayer = new AudioPlayer();
			// Content images show the same placeholder while loading, for an empty URI and on
			// failure, are cached in memory and on disk, and are stretched to fill their view.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.recommend_default) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.recommend_default) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			// Avatars use a rounded displayer whose corner radius is 30dp converted to pixels on
			// this device.
			optionsUserIcon = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			// A non-empty club name means the work belongs to a club: the header shows the club,
			// and tapping the avatar opens club details with a Club carrying only its id.
			// Otherwise the header shows the user, and the tap opens that user's page by ucode.
			if (StringUtils.isNotEmpty(zuopin.getClubs_name())) {
				// 显示社团信息
				imageLoader.displayImage(StringUtils.getImgUrl(zuopin.getClubs_icon()), iv_user_icon, optionsUserIcon);
				tv_title.setText(zuopin.getClubs_name());
				tv_user_name.setText(zuopin.getClubs_name());
				iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ClubDetailActivity.class);
						Bundle mBundle = new Bundle();
						Club club = new Club();
						club.setClubId(zuopin.getClubsid());
						mBundle.putSerializable("clubInfo", club);
						intent.putExtras(mBundle);
						startActivity(intent);
					}
				});
			} else {
				// 显示用户信息
				imageLoader.displayImage(StringUtils.getImgUrl(zuopin.getUicon()), iv_user_icon, optionsUserIcon);
				tv_title.setText(zuopin.getNickname());
				tv_user_name.setText(zuopin.getNickname());
				iv_user_icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 进入个人信息页面
						Bundle bundle = new Bundle();
						bundle.putString("ucode", zuopin.getUcode());
						Intent it = new Intent(context, HisCenterActivity.class);
						it.putExtra("initValues", bundle);
						startActivity(it);
					}
				});
			}
			tv_zuopin_time.setText(zuopin.getCreatetime());
			// Exactly one section is revealed, chosen by the type string; a type outside "1" to
			// "8" leaves every content section hidden.
			if ("1".equals(type)) {
				// 视频
				ll_upload_layout.setVisibility(View.VISIBLE);
				// 赋值
				tv_zuo_pin_content.setText(zuopin.getContent());
				rl_vedio_layout.setVisibility(View.VISIBLE);
				imageLoader.displayImage(zuopin.getVideoicon(), iv_vedio_icon, options);
				// addListeners later sets its own listener on this same button, replacing this
				// one; that listener passes playurl inside "initValues".
				iv_vedio_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("playurl", zuopin.getVideo());
						enterPage(VideoPlayActivity.class, bundle);
					}
				});
			} else if ("2".equals(type)) {
				// 语音
				ll_voice_layout.setVisibility(View.VISIBLE);
			} else if ("3".equals(type)) {
				// 图文、横向放图片列表
				ll_upload_layout.setVisibility(View.VISIBLE);
				// 赋值
				tv_zuo_pin_content.setText(zuopin.getContent());
				scroll_icons.setVisibility(View.VISIBLE);
				// Thumbnails are added only when the picture list is non-empty. The list is later
				// cast to Serializable for the bundle, so its runtime class must be serializable.
				final List<Picture> pictures = zuopin.getIconlst();
				if (pictures != null && pictures.size() > 0) {
					// The container is emptied first, so running this again does not duplicate
					// thumbnails.
					ll_zuo_pin_icon.removeAllViews();
					// 循环加载
					for (int i = 0; i < pictures.size(); i++) {
						View v = View.inflate(context, R.layout.task_icon_item, null);
						ImageView iv = (ImageView) v.findViewById(R.id.iv_icon);
						imageLoader.displayImage(pictures.get(i).getIcon(), iv, options);
						ll_zuo_pin_icon.addView(v);
					}
					// 监听点击，进入大图预览界面
					ll_zuo_pin_icon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("pictureLists", (Serializable) pictures);
							bundle.putInt("position", 0);
							Intent it = new Intent(context, PictureManagerActivity.class);
							it.putExtra("initValues", bundle);
							context.startActivity(it);
						}
					});
				}

			} else if ("4".equals(type)) {
				// 答题
				ll_answer_layout.setVisibility(View.VISIBLE);
				// The score is wrapped in a label, so a score of 85 shows as "当前85分".
				tv_answer_score.setText("当前" + zuopin.getScore() + "分");
			} else if ("5".equals(type)) {
				// 签到
				ll_signin_layout.setVisibility(View.VISIBLE);
				// For sign-in works the content field holds the location text.
				tv_zuopin_address.setText("签到位置：" + zuopin.getContent());
			} else if ("6".equals(type)) {
				ll_upload_layout.setVisibility(View.VISIBLE);
				// 赋值
				tv_zuo_pin_content.setText(zuopin.getContent());
			} else if ("7".equals(type)) {
				ll_upload_layout.setVisibility(View.VISIBLE);
				tv_zuo_pin_content.setText(zuopin.getContent());
			} else if ("8".equals(type)) {
				ll_upload_layout.setVisibility(View.VISIBLE);
				// 赋值
				tv_zuo_pin_content.setText(zuopin.getContent());
			}
			tv_browser.setText(zuopin.getBrowsenum());
			tv_zan.setText(zuopin.getZannum());
			// The sort resets to hot before the first load, so the initial request asks for
			// order=1.
			timeHotFlag = "1";
			listViewEmptyUtils = new ListViewEmptyUtils(context, lv_comment_list);
			hotComment = new ArrayList<Topic>();
			newCommentAdapter = new CommentListAdapter(context, hotComment);
			lv_comment_list.setAdapter(newCommentAdapter);
			// Both requests are sent independently and their replies can arrive in either order.
			// The browse-count reply has no case in the handler, so nothing is done with it.
			loadData(REQUEST_COMMENT_LIST_RESULT_HANDLE);
			loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);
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
			// 点击分享
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The shared link is built from the base URL, the work's coupons id and its
					// own id. The handler is passed along, and its case 103 reports share outcomes
					// through arg1.
					String shareicon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
					ShareUtils.showShare(false, null, getApplicationContext(), handler, "能go",
							zuopin.getContent(), shareicon,
							RequestConstant.baseUrl + "index.php?c=community&m=practicedetails&cid="
									+ zuopin.getCoupons_id() + "&pro_id=" + zuopin.getId(),
							false);
				}
			});
			/** 视频播放键监听 */
			iv_vedio_play.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, VideoPlayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("playurl", zuopin.getVideo());
					intent.putExtra("initValues", bundle);
					context.startActivity(intent);
				}
			});
			// Toggles playback: while audio is playing, a tap stops the sound and the animation.
			// An empty voice path shows a toast and plays nothing; otherwise the animation starts
			// and the path is played.
			iv_voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (audioPlayer != null && audioPlayer.isPlaying()) {
						audioPlayer.stop();
						animationDrawable.stop();
					} else {
						if (audioPlayer != null) {
							try {
								if (!audioPlayer.isPlaying()) {
									if (zuopin.getVoice().equals("")) {
										Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
										return;
									}
									addAudioAnimation(iv_voice);
									audioPlayer.play(zuopin.getVoice());
								} else {
									removeAudioAnimation(iv_voice);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					}
				}
			});
			tv_for_hot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The chosen tab turns green and the other dark grey. Message 101 shows the
					// loading dialog, which getCommentResult dismisses once the reply has been
					// parsed.
					tv_for_hot.setTextColor(0xff45c01a);
					tv_for_time.setTextColor(0xff333333);
					timeHotFlag = "1";
					handler.sendEmptyMessage(101);
					loadData(REQUEST_COMMENT_LIST_RESULT_HANDLE);
				}
			});
			tv_for_time.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					tv_for_hot.setTextColor(0xff333333);
					tv_for_time.setTextColor(0xff45c01a);
					timeHotFlag = "2";
					handler.sendEmptyMessage(101);
					loadData(REQUEST_COMMENT_LIST_RESULT_HANDLE);
				}
			});
			// Pulling down reloads the first comment page. Pulling up has nothing further to load,
			// so it only ends the refresh through message 104.
			lv_shijian_zuopin_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "往下拉");
						loadData(REQUEST_COMMENT_LIST_RESULT_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						handler.sendEmptyMessage(104);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			// 查看全部评论
			tv_more_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The title passed on is the club name when present, otherwise the nickname,
					// matching the header chosen in setData.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						if(StringUtils.isNotEmpty(zuopin.getClubs_name())){
							bundle.putString("named", zuopin.getClubs_name());
							
						}else{
							bundle.putString("named", zuopin.getNickname());
						}
						bundle.putString("objid", zuopin.getId());
						bundle.putString("frompage", "5");
						enterPage(CommentList2Activity.class, bundle);
					}
				}
			});
			// Only layoutClick acts; the avatar, reply and like callbacks are left empty.
			newCommentAdapter.setOnItemClickListener(new CommentListAdapter.OnItemClickListener() {
				@Override
				public void userIconClick(ImageView iv_user, int position, Topic topic) {
				}

				@Override
				public void userReplyClick(TextView tv_reply_num, int position, Topic topic) {
				}

				@Override
				public void layoutClick(LinearLayout ll_layout, int position, Topic topic) {
					if (!isSoFastClick()) {
						// 进入评论详情页面
						Bundle bundle = new Bundle();
						bundle.putString("gicon", topic.getUicon());
						bundle.putString("gnickname", topic.getNickName());
						bundle.putString("named", topic.getBname());
						bundle.putString("createtime", topic.getCreatetime());
						bundle.putString("score", topic.getScore());
						bundle.putString("content", topic.getContent());
						bundle.putString("iszaned", topic.getIszaned());
						// Like count and star rating travel as ints through StringUtils.toInt.
						// contentCount is added only when the topic has replies, because
						// getCommentResult leaves that list null otherwise.
						bundle.putInt("zannum", StringUtils.toInt(topic.getZannum()));
						bundle.putInt("star", StringUtils.toInt(topic.getStar()));
						bundle.putString("id", topic.getId());
						bundle.putString("objtype", topic.getObjtype());
						bundle.putString("challucode", topic.getChalluserid());
						if (topic.getDianpingComment() != null) {
							bundle.putInt("contentCount", topic.getDianpingComment().size());
						}
						enterPage(CommentDetailActivity.class, bundle);

					}
				}

				@Override
				public void zanClick(TextView tv_zan_num, int position, Topic topic) {
				}
			});
			// 查看大家说
			tv_everyonesay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isSoFastClick guards against rapid double taps opening the page twice, as on
					// the other navigation taps.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("id", zuopin.getId());
						enterPage(EveryoneSayActivity.class, bundle);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * @描述 ：请求加载数据
	 */
	private void loadData(int taskId) {
		// Each call builds a fresh HttpUtils, and GET cache expiry is set to 5000 ms for this
		// request.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5000);
		RequestParams params1 = RequestUtils.getRequestParams();
		switch (taskId) {
		case REQUEST_COMMENT_LIST_RESULT_HANDLE:
			// ucode is sent only when the current user has a non-empty one; the device MAC is sent
			// in both cases.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			params1.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			// The objtype and zandetype lists are fixed strings sent unchanged with every comment
			// request.
			params1.addQueryStringParameter("objtype", "31,33");
			if ("1".equals(timeHotFlag)) {
				params1.addQueryStringParameter("order", "1");
			} else if ("2".equals(timeHotFlag)) {
				params1.addQueryStringParameter("order", "0");
			}
			params1.addQueryStringParameter("objid", zuopin.getId());
			params1.addQueryStringParameter("zandetype", "39,42");
			// Only the first page of two rows is asked for; the full list lives behind the "more
			// comments" link.
			params1.addQueryStringParameter("pageNo", "1");
			params1.addQueryStringParameter("pageRows", "2");
			// The callback carries the handler and this request code, and handleMessage reads the
			// reply map from msg.obj under that same code.
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_COMMENT_LIST_RESULT_HANDLE));
			break;
		case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			params1.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params1.addQueryStringParameter("objid", zuopin.getId());
			// The browse request sends a fixed opttype of "8" with the work id.
			params1.addQueryStringParameter("opttype", "8");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params1,
					new MyHttpRequestCallBack(handler, REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
			break;
		}
	}

	/**
	 * @描述 ：解析评论数据
	 */
	@SuppressWarnings("unchecked")
	protected void getCommentResult() {
		// Runs on the main thread from the handler, so it may touch views directly.
		try {
			// 隐藏进度条
			if (progressDialog != null && progressDialog.isShowing()) {
				// Messages 102 and 104 are queued, so the dialog closes and the refresh ends after
				// this parse finishes, not before it.
				handler.sendEmptyMessage(102);
			}
			// 停止刷新
			handler.sendEmptyMessage(104);
			// A null reply shows the no-network image. A reply whose code is not "1" shows the
			// no-data text and image.
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
					// 获取评论总数
					int total = StringUtils.toInt(data.get("Total"));
					// With Total 0, the empty view gets 50dp padding on every side and the "more"
					// link is hidden; any other total shows the link.
					if (total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50));
						listViewEmptyUtils.setEmptyText("暂无点评哦");
						tv_more_comment.setVisibility(View.GONE);
					} else {
						tv_more_comment.setVisibility(View.VISIBLE);
					}
					if (hotComment != null && hotComment.size() > 0) {
						hotComment.clear();
					}
					// Each row is a map copied field by field into a Topic. Numeric fields such as
					// zannum pass through toInt and back into strings.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(map.get("istop")));
						topic.setClubsid(StringUtils.toString(map.get("clubsid")));
						topic.setScore(StringUtils.toString(map.get("score")));
						topic.setUserid(StringUtils.toString(map.get("userid")));
						topic.setCreatetime(StringUtils.toString(map.get("createtime")));
						topic.setId(StringUtils.toString(map.get("id")));
						topic.setIsjb(StringUtils.toString(map.get("isjb")));
						List<Comment> listComment = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) map.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int j = 0; j < replaylst.size(); j++) {
								// Each reply entry keeps its fields nested under "properties".
								Map<String, Object> lists = (Map<String, Object>) replaylst.get(j).get("properties");
								Comment comment = new Comment();
								comment.setName(StringUtils.toString(lists.get("nickname")));
								comment.setContent(StringUtils.toString(lists.get("content")));
								comment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								listComment.add(comment);
							}
							// The reply list is attached only when it has entries, so topics
							// without replies keep a null list.
							topic.setDianpingComment(listComment);
						}
						topic.setTournament_id(StringUtils.toString(map.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(map.get("iszaned")));
						topic.setZannum("" + StringUtils.toInt(map.get("zannum")));
						topic.setReplays("" + StringUtils.toInt(map.get("replays")));
						topic.setChalluserid(StringUtils.toString(map.get("challuserid")));
						topic.setUicon(StringUtils.toString(map.get("uicon")));
						topic.setObjId(StringUtils.toString(map.get("objid")));
						topic.setObjtype(StringUtils.toString(map.get("objtype")));
						topic.setNickName(StringUtils.toString(map.get("nickname")));
						topic.setCucode(StringUtils.toString(map.get("cucode")));
						topic.setStar(StringUtils.toString(map.get("star")));
						topic.setIcon(StringUtils.toString(map.get("icon")));
						topic.setBname(StringUtils.toString(map.get("bname")));
						topic.setContent(StringUtils.toString(map.get("content")));
						topic.setGid(StringUtils.toString(map.get("gid")));
						topic.setFromapp(StringUtils.toString(map.get("fromapp")));
						topic.setGicon(StringUtils.toString(map.get("gicon")));
						hotComment.add(topic);
					}
					// The adapter already holds hotComment; updateData hands it the refilled list
					// to redraw.
					newCommentAdapter.updateData(hotComment);
				} else {
					listViewEmptyUtils.setEmptyTextAndImage("没有点评哦！", R.drawable.no_data);
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	ImageView voice_imgview;
	/**
	 * Set by addAudioAnimation; stopped by the voice button and in onDestroy.
	 */
	AnimationDrawable animationDrawable;
	AudioPlayer audioPlayer;

	/**
	 * The animation-list drawable is set first so that getDrawable returns it as an
	 * AnimationDrawable, which is then started.
	 */
	protected void addAudioAnimation(ImageView view) {
		view.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) view.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Stops the frame animation, restores the still voice icon and stops the player.
	 */
	protected void removeAudioAnimation(ImageView view) {
		animationDrawable.stop();
		voice_imgview.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}

	public static final int REQUEST_COMMENT_LIST_RESULT_HANDLE = 1;
	/**
	 * Used only to tag the browse-count request; handleMessage has no case for it.
	 */
	private static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 0x192;
	/**
	 * Created on the thread that builds the activity, which is the main thread, so its cases may
	 * update views.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COMMENT_LIST_RESULT_HANDLE:
					commentResult = (Map<String, Object>) msg.obj;
					if (commentResult != null) {
						LogUtil.i(TAG, "评论数据：" + commentResult.toString());
					}
					getCommentResult();
					break;
				case 101:
					// Codes 101 and 102 check isShowing first, so repeated show or dismiss
					// requests are harmless.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 103:
					// 分享结果：1成功，2出错，3取消
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						AnalysisTools.shareSuccess(context, "20", zuopin.getCoupons_id(), biz.getUcode(), "");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					}
					break;
				case 104:
					// Ends the pull-to-refresh spinner; it is sent after each comment parse and on
					// every pull-up.
					lv_shijian_zuopin_detail.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

}
