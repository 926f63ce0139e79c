/*
 * Shows one member's growth record. The member code comes from the launching intent, and one GET
 * request fetches the record. The first returned row fills a header (nickname, avatar, sex icon)
 * and a pull-to-refresh list of challenges. Control runs onCreate, setData, requestData; the HTTP
 * callback then posts the response map to the handler, which calls myGrowthResultHandle and then
 * showGrowthInfo, which builds Challenges objects for the adapter. The adapter calls back into the
 * addListeners callback to fill each content view by type, and all audio rows share one player and
 * one animated speaker icon.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ChallengeDataList;
import cn.melnotec.app.entiy.Challenges;
import cn.melnotec.app.entiy.HistoryHonor;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyGrowUpListAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Relies on context, biz, init and enterPage from BaseBackActivity.
 */
public class MyChallengesActivity extends BaseBackActivity {
	
	/**
	 * Built in setData over allcs and hisUcode; addListeners installs its per-item callback on it,
	 * so it must exist before addListeners runs.
	 */
	private MyGrowUpListAdapter cdAdapter;
	/**
	 * Rounded avatar options, rebuilt in initHisinformation for each parsed record; options2 is
	 * the thumbnail set used for video and image items.
	 */
	private DisplayImageOptions options;
	
    @ViewInject(R.id.list_historys)
	private PullToRefreshListView pr;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Backing list given to cdAdapter's constructor; showGrowthInfo appends one Challenges per
	 * growlst entry and then passes it to updateData.
	 */
	private ArrayList<Challenges>allcs;
	/**
	 * Raw growlst list of the last shown record, stored by initHisinformation.
	 */
	private List listallInfors;
	private ListView lvhistory;
	/**
	 * Profile header inflated in onCreate. ViewUtils.inject binds the header's annotated views
	 * from it, and setData adds it as the list header, so it must be created before setData runs.
	 */
	private View inflate;
	/**
	 * Member code of the person whose record is shown, from key hisId of the initValues bundle. It
	 * is sent as the ucode query parameter, given to the adapter and passed on when the avatar is
	 * tapped.
	 */
	private String hisUcode;
	/**
	 * Code of the signed-in user, read from biz in setData.
	 */
	private String ucode;
	/**
	 * First row of the response's data.Rows list, the record being shown.
	 */
	private Map<String, Object> item;
	
	private static final int REQUEST_CHALLENG_LIST = 2;
	/**
	 * Used both as the requestData flag and as the what value the HTTP callback is built with, so
	 * it must stay distinct from 101 and 102, which the handler treats as show and dismiss for the
	 * loading dialog.
	 */
	public static final int REQUEST_HIS_HISTORY = 1;
    private static final String TAG = "HisChallengesActivity";
	/**
	 * Created in setData before the first request; the handler's 101 and 102 cases dereference it,
	 * so no such message may reach the handler before setData builds it.
	 */
	private DialogLoad progressDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private String icon;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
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
			case REQUEST_HIS_HISTORY:
				// The result is kept in a field because myGrowthResultHandle reads the field, not
				// a parameter.
				myChallengeHistory = (Map<String, Object>) msg.obj;
				if(myChallengeHistory!=null){
					LogUtil.i(TAG, "myChallengeHistory"+myChallengeHistory.toString());
				}
				myGrowthResultHandle();
				// myGrowthResultHandle posts 102, but that message is only queued; this check
				// hides the dialog at once, and the later 102 then finds it already hidden.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case REQUEST_CHALLENG_LIST:
				honor_history = (Map<String, Object>) msg.obj;
				if(honor_history!=null){
					LogUtil.i("honorhistorylist", "honorlists"+honor_history.toString());
				}
				
				break;
				
			}
		}
	};
	private Map<String, Object> myChallengeHistory;
	private Map<String, Object> honor_history;
	@ViewInject(R.id.iv_other_my_usericon)
	private ImageView ivMyIcon;
	@ViewInject(R.id.tv_other_name)
	private EditText etMyName;

	@ViewInject(R.id.img_my_sex)
	private ImageView imgMysex;

	@ViewInject(R.id.btn_left)
	private Button btnlf;

	@ViewInject(R.id.tv_title)
	private TextView tvtitle;

	@ViewInject(R.id.btn_mycenter_right)
	private Button mycenter;

	/**
	 * Animation of the speaker icon now playing; shared by all audio rows so a new tap or the end
	 * of a clip can stop it.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Speaker ImageView that is animating now, reset to the plain audio drawable when playback
	 * finishes or another clip starts.
	 */
	private ImageView auideoicon;

	/**
	 * One player for the whole screen; replaced on each audio tap and released in onDestroy.
	 */
	private AudioPlayer audioPlayer;

	DisplayImageOptions options2;
	/**
	 * The order matters: setData needs the inflated header to add it to the list and creates
	 * cdAdapter and progressDialog, and addListeners then attaches its callback to that adapter.
	 * The record request itself starts inside setData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_his_challenges);
		init();
		// Inflated with no parent; it is attached only when setData adds it as a list header.
		inflate = View.inflate(context, R.layout.head_img_display, null);
		ViewUtils.inject(this, inflate);
		setData();
		// 设置页面点击事件
		addListeners();
		requestData(REQUEST_CHALLENG_LIST);
	}
		/**
		 * Reads hisId, builds the thumbnail options, dialog, header-backed list and adapter, sets
		 * the fixed title and a disabled name field, then starts the record request. Any exception
		 * goes to ExceptionUtil.handle.
		 */
		@Override
		protected void setData() {
			try {
				Bundle initvaluse = getIntent().getBundleExtra("initValues");
				if(initvaluse!=null){
					// Without this key hisUcode stays null.
					if(initvaluse.containsKey("hisId")){
						hisUcode = initvaluse.getString("hisId");
						LogUtil.i(TAG, "hisUcode-------------"+hisUcode);
					}
				}
				
			options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).
					showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).
					cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			
								
				progressDialog = new DialogLoad(context);
				lvhistory = pr.getRefreshableView();
				// Because the header sits on the inner ListView, item positions reported by the
				// list count the header as row zero.
				lvhistory.addHeaderView(inflate);
				listViewEmptyUtils = new ListViewEmptyUtils(context, pr);
				allcs = new ArrayList<Challenges>();
				
				cdAdapter = new MyGrowUpListAdapter(allcs, context,hisUcode);
				lvhistory.setAdapter(cdAdapter);
				ucode = biz.getUcode();
				etMyName.setText("名字：");
				tvtitle.setText("能力档案");
				// The name field only displays text; disabling it keeps the nickname set later
				// from being edited.
				etMyName.setEnabled(false);
				
				// Started last so the dialog and adapter that the result handling uses already
				// exist.
				requestData(REQUEST_HIS_HISTORY);
				
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
		/**
		 * 请求数据
		 * @param flag
		 */
		private void requestData( int flag) {
			// A new HttpUtils per call, so the cache expiry set below applies to this request
			// only.
			HttpUtils http = new HttpUtils();
			// 方式1：单独设置此次请求的缓存有效期（不影响全局的缓存设置）
			switch (flag) {
			case REQUEST_HIS_HISTORY:
				handler.sendEmptyMessage(101);
				// 10 * 200 gives 2000, the cache lifetime in milliseconds for this one request.
				http.configCurrentHttpCacheExpiry(10 * 200);
				RequestParams params2 =RequestUtils.getRequestParams();
				// 所有分隔符、参数名后面不要带空格
				params2.addQueryStringParameter("ucode", hisUcode);
				// The callback is built with the handler and REQUEST_HIS_HISTORY; the handler's
				// matching case reads msg.obj as the response Map.
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findGrowList.do", params2,
						new MyHttpRequestCallBack(handler, REQUEST_HIS_HISTORY));
				break;
				
			case REQUEST_CHALLENG_LIST:
				break;
				
			}
		}

		/**
		 * Parses the stored response. Code "1" means success, and data.Rows holds records, of
		 * which only the first is shown. Any other code reads data as an error marker, where "200"
		 * also clears the stored ucode and userid. A null response shows the network message. A
		 * missing data or memberinfo entry, or a wrong type in the nested maps, throws and ends in
		 * ExceptionUtil.handle.
		 */
		protected void myGrowthResultHandle() {
			try {
				// Posted first so the loading dialog is hidden whichever branch follows.
				handler.sendEmptyMessage(102);
				if (myChallengeHistory != null &&!"".equals(myChallengeHistory) ) {
					// 获取请求的数据并解析
					if ("1".equals(myChallengeHistory.get("code"))) {
						// 获取列表的实体数据
						Map<String, Object> pager = (Map<String, Object>) myChallengeHistory
								.get("data");
						
						// Rows must be a list of maps; with three rows, for example, only element
						// 0 is shown.
						List<Map<String, Object>> datalist = (List<Map<String, Object>>) pager.get("Rows");
						// 绑定数据到listview的适配器里
						if (datalist != null && datalist.size()>0) {
							 item = datalist.get(0);
							showGrowthInfo(item);
						} else {
							// 设置listView显示的没有数据图像
							listViewEmptyUtils.setEmptyTextAndImage(R.string.my_history_no, R.drawable.no_data);
						}
					} else {
						// String.valueOf turns a null data into the text null, which falls to the
						// generic load-failed message.
						String error = String.valueOf(myChallengeHistory.get("data"));
						if ("200".equals(error)) {
							Tools.showInfo(context, R.string.user_stop);
							biz.setUcode("");
							biz.setUserid("");
						} else {
							Tools.showInfo(context, R.string.my_load_failed);
						}
					}
				} else {
					Tools.showInfo(context, R.string.network_not_work);
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

		/**
		 * Fills the header from the record, then turns each growlst entry's properties map into a
		 * Challenges object. guanka_id is read from the outer record, so every Challenges built
		 * here gets the same value. Honor and task-link lists are set only when non-empty. An
		 * empty or missing growlst shows the no-history placeholder instead of updating the
		 * adapter.
		 */
		private void showGrowthInfo( Map<String, Object> item) {
			initHisinformation(item);
			List list = (List) item.get("growlst");
			if(list!=null&&list.size()>0){
				for (int i = 0; i <list.size(); i++) {
					Map<String, Object> item3 = (Map<String, Object>) ((Map<String, Object>) list.get(i)).get("properties");
					Challenges cs =new Challenges();
					
					
					cs.setTaskid(StringUtils.toString(item3.get("taskid")));
					cs.setTasktitle(StringUtils.toString(item3.get("tasktitle")));
					cs.setUserid(StringUtils.toString(item3.get("userid")));
					cs.setClubname(StringUtils.toString(item3.get("clubsname")));
					cs.setCreatetime(StringUtils.toString(item3.get("createtime")));
					cs.setClubid(StringUtils.toString(item3.get("clubsid")));
					cs.setTournament_id(StringUtils.toString(item3.get("tournament_id")));
					cs.setGuankaid(StringUtils.toString(item.get("guanka_id")));
					List hrlist = (List)item3.get("honorarylst");
					if(hrlist!=null&&hrlist.size()>0){
						cs.setHonorlist(getHonorlist(hrlist));
					}
					
					List tclist =(List)item3.get("tasklinkchalllst");
					if(tclist!=null&&tclist.size()>0){
						cs.setChallengelist(getChallengeListinfor(tclist));
					}
					// Appended to allcs, the list the adapter was built with, so updateData
					// receives all items gathered so far.
					allcs.add(cs);
				}
				cdAdapter.updateData(allcs);
				
			}else{
				listViewEmptyUtils.setEmptyTextAndImage(R.string.my_history_no, R.drawable.no_data);
			}
		}

		/**
		 * Maps each entry's properties to a HistoryHonor with createtime, title, descript and
		 * sicon, keeping the input order; the caller passes only non-empty lists.
		 */
		private List<HistoryHonor> getHonorlist(List list) {
			List<HistoryHonor> hrs =new ArrayList<HistoryHonor>();
			for (int i = 0; i < list.size(); i++) {
				
				Map<String, Object> hinforTwo = (Map<String, Object>) ((Map<String, Object>) list.get(i)).get("properties");
				HistoryHonor hisHonor = new HistoryHonor();
				hisHonor.setCreatetime(StringUtils.toString(hinforTwo.get("createtime")));
				hisHonor.setTitle(StringUtils.toString(hinforTwo.get("title")));
				hisHonor.setDescript(StringUtils.toString(hinforTwo.get("descript")));
				hisHonor.setSicon(StringUtils.toString(hinforTwo.get("sicon")));
				hrs.add(hisHonor);
			}
			return hrs;
		}

		
		/**
		 * 处理挑战列表信息
		 * @param list
		 * @return
		 */
		public ArrayList<ChallengeDataList> getChallengeListinfor(List list) {
			// Each task-link entry's properties become one ChallengeDataList; only the first
			// element of its iconlst supplies icon and sicon, and an empty or missing iconlst
			// leaves them unset.
			ArrayList<ChallengeDataList> allgs = new ArrayList<ChallengeDataList>();
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> inforTwo = (Map<String, Object>) ((Map<String, Object>) list.get(i)).get("properties");
				ChallengeDataList datalist = new ChallengeDataList();

				datalist.setEndtime(StringUtils.toString(inforTwo.get("endtime")));
				datalist.setVoice(StringUtils.toString(inforTwo.get("voice")));
				datalist.setStatus(StringUtils.toString(inforTwo.get("status")));
				datalist.setClubsid(StringUtils.toString(inforTwo.get("clubsid")));
				datalist.setTaskid(StringUtils.toString(inforTwo.get("taskid")));
				datalist.setUserid(StringUtils.toString(inforTwo.get("userid")));
				datalist.setMemberchildid(StringUtils.toString(inforTwo.get("memberchildid")));
				datalist.setContent(StringUtils.toString(inforTwo.get("content")));
				datalist.setTitle(StringUtils.toString(inforTwo.get("title")));
				datalist.setVideosicon(StringUtils.toString(inforTwo.get("videosicon")));
				datalist.setDescript(StringUtils.toString(inforTwo.get("descript")));
				datalist.setLinkid(StringUtils.toString(inforTwo.get("linkid")));
				datalist.setLinkname(StringUtils.toString(inforTwo.get("linkname")));
				
				datalist.setVideo(StringUtils.toString(inforTwo.get("video")));
				datalist.setVideoicon(StringUtils.toString(inforTwo.get("videoicon")));
				datalist.setAddress(StringUtils.toString(inforTwo.get("address")));
				datalist.setType(StringUtils.toString(inforTwo.get("type")));
				
				

				List list3 =(List)inforTwo.get("iconlst");
				if(list3!=null&&list3.size()>0){
					Map<String, Object> inforfour = (Map<String, Object>) ((Map<String, Object>) list3.get(0)).get("properties");
					datalist.setIcon(StringUtils.toString(inforfour.get("icon")));
					datalist.setSicon(StringUtils.toString(inforfour.get("sicon")));
					
				}
				allgs.add(datalist);
			}
			return allgs;
		}


		/**
		 * Reads the first memberinfo entry; without a non-empty memberinfo list the cast or get(0)
		 * throws, and the caller's catch handles it. A non-empty nickname replaces the placeholder
		 * label. sicon is preferred over icon for the avatar, both turned into URLs by
		 * StringUtils.getImgUrl. Sex "1" shows the male icon and any other value the female one.
		 */
		private void initHisinformation(Map<String, Object> item) {
			

			Map<String, Object> mitem1 = (Map<String, Object>) ((Map<String, Object>) ((List) item.get("memberinfo")).get(0)).get("properties");
			String  sex = StringUtils.toString(mitem1.get("sex"));
			String name =StringUtils.toString(mitem1.get("nickname"));
			if(StringUtils.isNotEmpty(name)){
				etMyName.setText(name);
			}
			
			
			String  isclubsds =StringUtils.toString(mitem1.get("isclubsds"));
			String icon = StringUtils.toString(mitem1.get("icon"));
			String  sicon = StringUtils.toString(mitem1.get("sicon"));
			// Corner radius is 75 dp converted to pixels for this screen's density, drawn over an
			// EXACTLY_STRETCHED image.
			options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.usericon_default)
			.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			if(StringUtils.isNotEmpty(sicon)){
				imageLoader.displayImage(StringUtils.getImgUrl(sicon), ivMyIcon, options);
			}else{
				imageLoader.displayImage(StringUtils.getImgUrl(icon), ivMyIcon, options);
			}
			if(sex.equals("1")){
				imgMysex.setImageResource(R.drawable.icon_sex_male);
			}else{
				imgMysex.setImageResource(R.drawable.icon_sex_female);
			}
			
			
			listallInfors = (List) item.get("growlst");
			
		}
		/**
		 * 添加小喇叭的动画效果
		 * @param iv_audio
		 */
		protected void addAudioAnimation(ImageView iv_audio) {
			// The drawable set here must be an animation-list for the cast to AnimationDrawable to
			// succeed; the reference is kept in the field so later taps and clip completion can
			// stop it.
			iv_audio.setImageResource(R.drawable.audio_playing_animation);
			animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
			animationDrawable.start();
		}

		/**
		 * 设置 页面上的点击事件
		 */
		@Override
		protected void addListeners() {
			try {

				// The adapter calls addview with a row view, one ChallengeDataList and a type
				// number. Each case fills that type's layout: 1 address and description, 2 video
				// thumbnail, 3 picture, 4 audio clip, 5 article or score text.
				cdAdapter.setLinearLayoutclick(new cn.melnotec.app.traindd2.adapter.MyGrowUpListAdapter.LinearLayoutclick() {
					
					@Override
					public void addview(View lin,final ChallengeDataList cds,int type) {
						RelativeLayout rl_task_content;
						switch (type) {
							case 1:
								rl_task_content = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
								TextView tv_address = (TextView) lin.findViewById(R.id.tv_history_article_content);
								TextView tv_address_des = (TextView) lin.findViewById(R.id.tv_history_article_address_describ);
								tv_address.setText(cds.getAddress());
								tv_address_des.setText(cds.getDescript());
								
								break;
							case 2:
								// options2 puts the default placeholder in place of a missing or
								// failed thumbnail.
								final ImageView iv_video = (ImageView) lin.findViewById(R.id.img_history_videopath);
								TextView videoContent = (TextView) lin.findViewById(R.id.tv_video_content);
								imageLoader.displayImage(StringUtils.getImgUrl(cds.getVideoicon()), iv_video, options2);
								if(StringUtils.isNotEmpty(cds.getContent())){
									videoContent.setText(cds.getContent());
								}
								
								iv_video.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View view) {
										Intent intent = new Intent(context,VideoPlayActivity.class);
										Bundle bundle = new Bundle();
										LogUtil.i("tag", cds.getVideo());
										// The video address goes under playurl in the bundle given
										// to enterPage.
										bundle.putString("playurl", cds.getVideo());
										enterPage(VideoPlayActivity.class, bundle);
									}

								});
								
								break;
							case 3:
								final ImageView iv_image = (ImageView) lin.findViewById(R.id.img_history_imgpath);
								TextView imgContent = (TextView) lin.findViewById(R.id.tv_img_content);
									imageLoader.displayImage(StringUtils.getImgUrl(cds.getIcon()), iv_image, options2);
								
								iv_image.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// The picture viewer takes a list and a start position; a
										// one-item list with position 0 opens just this image.
										Bundle initValues = new Bundle();  
										List<Picture> lists = new ArrayList<Picture>();
										Picture picture = new Picture();
										picture.setIcon(StringUtils.getImgUrl(cds.getIcon()));
										lists.add(picture);
										initValues.putSerializable("pictureLists",(Serializable) lists);  
										initValues.putInt("position",0);  
										enterPage(PictureManagerActivity.class, initValues);
									}
								});
								if(StringUtils.isNotEmpty(cds.getContent())){
									imgContent.setText(cds.getContent());
								}
	
								break;
							case 4:
								final ImageView iv_audio = (ImageView) lin.findViewById(R.id.img_history_aduiopath);
								TextView view1 = (TextView) lin.findViewById(R.id.tv_audio_content);
								final String voiceUrl;
								// A voice value without http counts as relative and gets
								// RequestConstant.iconurl put in front; a path like a/b becomes
								// iconurl followed by a/b.
								if(cds.getVoice().contains("http")){
									 voiceUrl = cds.getVoice();
								}else{
								  voiceUrl = RequestConstant.iconurl + cds.getVoice();
								}
								
								iv_audio.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View view) {
										
										// Stops the animation left running by any row and restores
										// that speaker icon before this row takes over, so one
										// icon animates at a time.
										if (animationDrawable != null) {
											animationDrawable.stop();
											animationDrawable = null;
										}
										if (auideoicon != null) {
											auideoicon.setImageResource(R.drawable.audio);
											auideoicon = null;
										}
										auideoicon = iv_audio;
										addAudioAnimation(auideoicon);
										// The previous player is destroyed and replaced rather
										// than reused; both branches leave a new AudioPlayer in
										// the field.
										if (audioPlayer != null) {
											audioPlayer.destroyAudioPlayer();
											audioPlayer = new AudioPlayer();
										}else {
											audioPlayer = new AudioPlayer();
										}
										
											try {
												if(voiceUrl!=null){
													audioPlayer.play(voiceUrl);
												}
												// On completion the same shared fields are cleared,
												// returning the icon to the still speaker; the
												// listener is registered after play is called.
												audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
													
													@Override
													public void onCompletion() {
														if (animationDrawable != null) {
															animationDrawable.stop();
															animationDrawable = null;
														}
														if (auideoicon != null) {
															auideoicon.setImageResource(R.drawable.audio);
															auideoicon = null;
														}
														
													}
												});
												
											} catch (Exception e) {
											ExceptionUtil.handle(e);

											}
									}
								});
								break;
							case 5:
								rl_task_content = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
								TextView tv_content = (TextView) lin.findViewById(R.id.tv_history_article_content);
								if(StringUtils.isNotEmpty(cds.getContent())){
									// Content containing the marker phrase is shown as it is.
									// Other content counts as a score and gets fixed prefix and
									// suffix text, so 85 becomes the label, then 85, then the
									// unit.
									if(cds.getContent().contains("恭喜")){
										tv_content.setText(cds.getContent());
									}else{
										tv_content.setText("本关得分："+cds.getContent()+"分");
									}
								}else{
									// Empty content hides the whole content block instead of
									// showing an empty label.
									rl_task_content.setVisibility(View.GONE);
								}
								
								break;

						}
					}
				});
			
				btnlf.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});

				// Tapping the avatar opens HisCenterActivity for the same member code that was
				// requested.
				ivMyIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bd = new Bundle();
						bd.putString("ucode",hisUcode);
						enterPage(HisCenterActivity.class, bd);
					}
				});
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared audio player, if one was ever created, when the screen is destroyed.
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	}
}
