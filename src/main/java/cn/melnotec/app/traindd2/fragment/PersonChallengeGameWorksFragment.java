/*
 * Shows another user's challenge history in a list that cannot be pulled to refresh. setData reads
 * hisUcode from the arguments and calls loadData, which shows a loading dialog and sends one GET
 * with that ucode. Its callback is given the Handler and REQUEST_HIS_HISTORY, the message the
 * Handler treats as the reply map. myGrowthResultHandle hides the dialog, checks the reply code
 * and passes the first row to showGrowthInfo, which builds Challenges objects and updates the
 * adapter. The listener set in addListeners gives the adapter an addview callback that fills one
 * item view by its type.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *个人挑战赛作品fragment
 */
public class PersonChallengeGameWorksFragment extends BaseFragment{
	
	public static final String TAG = "PersonChallengeGameWorksFragment";

	/**
	 * Pull-to-refresh wrapper; setData disables pulling and takes the inner ListView from it, so
	 * the list is loaded only by the single loadData call.
	 */
	@ViewInject(R.id.list_game_works)
    private PullToRefreshListView pr;
    private DialogLoad progressDialog;
    private ListViewEmptyUtils listViewEmptyUtils;
    private String hisUcode;
    private Map<String, Object> item;
	private ListView lvhistory;
	/**
	 * Shared with cdAdapter from its creation; showGrowthInfo only appends to it and never clears
	 * it.
	 */
	private ArrayList<Challenges> allcs;
	private MyGrowUpListAdapter cdAdapter;
	DisplayImageOptions options2;
	/**
	 * Voice playback state shared by every voice item: the icon now animating, its animation and
	 * the single player. A new click or a completed clip resets them.
	 */
	private ImageView auideoicon;
	private AnimationDrawable animationDrawable;
    private AudioPlayer audioPlayer;
	private Map<String, Object> myChallengeHistory;
	
	public static final int REQUEST_HIS_HISTORY = 1;

    /**
     * Runs on the main thread: 101 shows the loading dialog and 102 hides it. REQUEST_HIS_HISTORY
     * carries the server reply in msg.obj, which is cast unchecked to a Map.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REQUEST_HIS_HISTORY:
                	// Stored in a field so myGrowthResultHandle can read it; a null reply still
                	// reaches the handler, which then shows the network error.
                	myChallengeHistory = (Map<String, Object>) msg.obj;
                	if(myChallengeHistory != null){
                		LogUtil.i(TAG, "myChallengeHistory" + myChallengeHistory.toString());
                	}
                    //成长成果处理
                	myGrowthResultHandle();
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
                default:
                    break;

            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// The order matters: setData creates cdAdapter, which addListeners uses. If setData
			// throws before that, addListeners fails inside its own catch.
			thisView = inflater.inflate(R.layout.fragment_person_challenge_game_works, container, false);
			init();
        	setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments();
			if(bundle != null){
				// Without the key, hisUcode stays null and the request is sent with a null ucode.
				if(bundle.containsKey("hisUcode")) {
					hisUcode = bundle.getString("hisUcode");
					LogUtil.i(TAG, "hisUcode----------------------1:" + hisUcode);
		        }
			}

			// The same placeholder image is used while loading, for an empty URI and on failure.
			// Images are cached in memory and on disk.
			options2 = new DisplayImageOptions.Builder()
			                .showImageOnLoading(R.drawable.recommend_default)
							.showImageForEmptyUri(R.drawable.recommend_default)
							.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
							.cacheOnDisk(true).considerExifParams(true)
							.build();
			
			// Must exist before message 101 is handled, since the Handler calls isShowing on it
			// without a null check.
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pr);
			//设置不可刷新数据
			pr.setMode(PullToRefreshBase.Mode.DISABLED);
			lvhistory = pr.getRefreshableView();
			allcs = new ArrayList<Challenges>();
			cdAdapter = new MyGrowUpListAdapter(allcs, context,hisUcode);
			lvhistory.setAdapter(cdAdapter);
			//加载服务器数据
			loadData(REQUEST_HIS_HISTORY);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void addListeners() {
		try {

			// The adapter supplies each item view, its data and a type code, and this callback
			// fills the view. The codes are 1 article, 2 video, 3 image, 4 voice and 5 score; any
			// other code leaves the view untouched.
			cdAdapter.setLinearLayoutclick(new MyGrowUpListAdapter.LinearLayoutclick() {

				@Override
				public void addview(final View lin, final ChallengeDataList cds,final int type) {
					RelativeLayout layout = null;
					TextView tv_address = null;
					TextView tv_address_des = null;
					ImageView iv_video = null;
					TextView videoContent = null;
					ImageView iv_image = null;
					TextView imgContent = null;
					/* 语音控件 */
					ImageView iv_audio = null;
					TextView audioContent = null;
					RelativeLayout rl_task_content = null;
					TextView tv_content = null;
					final String voiceUrl;
					switch (type) {
					case 1://文章
						layout = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
						tv_address = (TextView) lin.findViewById(R.id.tv_history_article_content);
						tv_address_des = (TextView) lin.findViewById(R.id.tv_history_article_address_describ);
						
						tv_address.setText(cds.getAddress());
						tv_address_des.setText(cds.getDescript());
						break;
					case 2://视频
						iv_video = (ImageView) lin.findViewById(R.id.img_history_videopath);
						videoContent = (TextView) lin.findViewById(R.id.tv_video_content);
						// StringUtils.getImgUrl builds the full address from the stored icon
						// value, so relative server paths still display.
						imageLoader.displayImage(StringUtils.getImgUrl(cds.getVideoicon()), iv_video, options2);
						if(StringUtils.isNotEmpty(cds.getContent())){
							videoContent.setText(cds.getContent());
						}
						iv_video.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent = new Intent(context, VideoPlayActivity.class);
								Bundle bundle = new Bundle();
								LogUtil.i("tag",cds.getVideo() );
								bundle.putString("playurl", cds.getVideo());
								// Only the bundle with playurl goes to enterPage; the Intent built
								// above is not passed on.
								enterPage(VideoPlayActivity.class, bundle);

							}
						});
						break;
					case 3://图片
						iv_image = (ImageView) lin.findViewById(R.id.img_history_imgpath);
						imgContent = (TextView) lin.findViewById(R.id.tv_img_content);
						imageLoader.displayImage(StringUtils.getImgUrl(cds.getIcon()), iv_image, options2);
						iv_image.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// The viewer is opened with a one-element list at position 0, so
								// only this picture is shown.
								Bundle initValues = new Bundle();
								List<Picture> lists = new ArrayList<Picture>();
								Picture picture = new Picture();
								picture.setIcon(StringUtils.getImgUrl(cds.getIcon()));
								lists.add(picture);
								initValues.putSerializable("pictureLists", (Serializable)lists);
								initValues.putInt("position", 0);
								enterPage(PictureManagerActivity.class, initValues);

							}
						});
						if (StringUtils.isNotEmpty(cds.getContent())) {
							imgContent.setText(cds.getContent());
						}
						break;
					case 4://语音
						iv_audio = (ImageView) lin.findViewById(R.id.img_history_aduiopath);
						audioContent = (TextView) lin.findViewById(R.id.tv_audio_content);
						// Values that already contain "http" are used as they are; others are
						// relative. For example, "a.amr" becomes RequestConstant.iconurl followed
						// by "a.amr".
						if (cds.getVoice().contains("http")) {
							voiceUrl = cds.getVoice();
						} else {
							voiceUrl = RequestConstant.iconurl + cds.getVoice();
						}
						iv_audio.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View view) {
								// First stops the animation on any other voice item and restores
								// its static icon. This keeps only one item looking as if it
								// plays.
								if (animationDrawable != null) {
									animationDrawable.stop();
									animationDrawable = null;
								}
								if (auideoicon != null) {
									auideoicon.setImageResource(R.drawable.audio);
									auideoicon = null;
								}
								auideoicon = (ImageView) view;
								addAudioAnimation(auideoicon);
								// The old player is destroyed before a new one is made, so
								// starting a clip ends the one already playing.
								if (audioPlayer != null) {
									audioPlayer.destroyAudioPlayer();
									audioPlayer = new AudioPlayer();
								} else {
									audioPlayer = new AudioPlayer();
								}
								try {
									if (voiceUrl != null) {
										audioPlayer.play(voiceUrl);
									}
									// The listener is set after play is called. On completion it
									// clears the same shared animation and icon fields, which by
									// then may belong to a later click.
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
					// Score text is built from the content. Content with "恭喜" is shown as it is,
					// with "分" added if missing. Otherwise "本关得分：" is put in front, so "80" and
					// "80分" both read "本关得分：80分". Empty content hides the block.
					case 5://得分
						rl_task_content = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
						tv_content = (TextView) lin.findViewById(R.id.tv_history_article_content);
						if (StringUtils.isNotEmpty(cds.getContent())) {
							if (cds.getContent().contains("恭喜")) {
								if (cds.getContent().contains("分")) {
									tv_content.setText(cds.getContent());
								} else {
									tv_content.setText(cds.getContent() + "分");
								}
							} else {
								if (cds.getContent().contains("分")) {
									tv_content.setText("本关得分：" + cds.getContent());
								} else {
									tv_content.setText("本关得分：" + cds.getContent() + "分");
								}

							}
						} else {
							rl_task_content.setVisibility(View.GONE);
						}
						break;
					default:
						break;
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 加载服务器数据
	 * @param flag
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		// Sets the xUtils HTTP cache expiry for this HttpUtils instance to 2000 ms.
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params;
		params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_HIS_HISTORY:
			// Shows the loading dialog before the request; myGrowthResultHandle sends 102 to hide
			// it whatever the result.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", hisUcode);
			http.send(
					HttpRequest.HttpMethod.GET,
					"http://api.example/grow/findGrowList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_HIS_HISTORY));
			break;
		default:
			break;
		}
	}
	/**
	 * 成长成果处理
	 */
    @SuppressWarnings("unchecked")
	protected void myGrowthResultHandle() {
		try {
			// Hides the dialog first, so it closes on success, on server failure and on a null
			// reply alike.
			this.handler.sendEmptyMessage(102);
        	if (myChallengeHistory != null && !"".equals(myChallengeHistory)) {
        		// Code "1" means success. Data then holds a Rows list, and only its first row is
        		// used. An empty Rows list shows the empty-list image instead.
        		if ("1".equals(myChallengeHistory.get("code"))) {
        			Map<String, Object> map = (Map<String, Object>) myChallengeHistory.get("data");
        			List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
        			if (list != null && list.size() > 0) {
        				item = list.get(0);
        				//显示成就
        				showGrowthInfo(item);
        			} else {
        				listViewEmptyUtils.setEmptyTextAndImage(R.string.my_history_no, R.drawable.no_data);
        			}
        		} else {
        			//失败
        			String error = String.valueOf(myChallengeHistory.get("data"));
        			// On failure, data "200" shows the user-stopped message and clears the ucode
        			// and userid held in biz. Any other failure shows a generic load-failed
        			// message.
        			if ("200".equals(error)) {
            			Tools.showInfo(context, R.string.user_stop);
            			biz.setUcode("");
            			biz.setUserid("");
            		} else {
            			Tools.showInfo(context, R.string.my_load_failed);
            		}
        		}
        	} else {
        		// 网络连接不正常
        		Tools.showInfo(context, R.string.network_not_work);
        	}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
    
    @SuppressWarnings("unchecked")
	private void showGrowthInfo(Map<String, Object> item) {
    	//初始化头信息
		initHisinformation(item);
		List<Map<String, Object>> list1 = (List<Map<String, Object>>) item.get("growlst");
		Map<String, Object> item3;
		if(list1 != null && list1.size()>0){
			for (int i = 0; i < list1.size(); i++) {
				Map<String, Object> mit = list1.get(i);
				// Each growlst entry keeps its fields under "properties". A missing properties map
				// throws and stops the loop, so the adapter is not updated.
				item3 = (Map<String, Object>) mit.get("properties");
				Challenges cs = new Challenges();
				cs.setTaskid(StringUtils.toString(item3.get("taskid")));
				cs.setTasktitle(StringUtils.toString(item3.get("tasktitle")));
				cs.setUserid(StringUtils.toString(item3.get("userid")));
				cs.setClubname(StringUtils.toString(item3.get("clubsname")));
				cs.setCreatetime(StringUtils.toString(item3.get("createtime")));
				cs.setEndtime(StringUtils.toString(item3.get("endtime")));
				// 赋值clubid
				cs.setClubid(StringUtils.toString(item3.get("clubsid")));
				cs.setTournament_id(StringUtils.toString(item3.get("tournament_id")));
				// guankaid的id
				cs.setGuankaid(StringUtils.toString(item.get("guanka_id")));
				//解析honorarylst
				List<Map<String, Object>> hrlist =(List<Map<String, Object>>)item3.get("honorarylst");
				// Honors and challenge data are set only when their lists are non-empty; otherwise
				// those setters are never called for this entry.
				if(hrlist != null && hrlist.size()>0){
					cs.setHonorlist(getHonorlist(hrlist));
				}
				List<Map<String, Object>> tclist =(List<Map<String, Object>>)item3.get("tasklinkchalllst");
				if(tclist != null && tclist.size()>0){
					cs.setChallengelist(getChallengeListinfor(tclist));
				}
				allcs.add(cs);
			}
			// The adapter is refreshed once, after all entries are added, with the same list it
			// already holds.
			cdAdapter.updateData(allcs);
		}else{
			listViewEmptyUtils.setEmptyTextAndImage(R.string.my_history_no, R.drawable.no_data);
		}
	}
    /**
     * 获取honorList
     * @param list
     * @return
     */
	private List<HistoryHonor> getHonorlist(List<Map<String, Object>> list) {
		Map<String, Object> hinforTwo;
		List<HistoryHonor> hrs = new ArrayList<HistoryHonor>();
		// Converts each honor's properties map to a HistoryHonor in server order. A null list or a
		// missing properties map throws.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> mhr = list.get(i);
			hinforTwo = (Map<String, Object>) mhr.get("properties");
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
	 * 获取challengculist
	 * @param list
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ChallengeDataList> getChallengeListinfor(List list) {
		Map<String, Object> inforTwo;
		Map<String, Object> inforfour;
		List<Map<String, Object>> list3;
		ArrayList<ChallengeDataList> allgs = new ArrayList<ChallengeDataList>();
		// Each element is a map whose "properties" hold the item's fields, including type, which
		// decides how addview renders it.
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> mih = (Map<String, Object>) list.get(i);
			inforTwo = (Map<String, Object>) mih.get("properties");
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
			list3 = (List<Map<String, Object>>) inforTwo.get("iconlst");
			// Only the first iconlst entry supplies icon and sicon. With no entries both stay
			// unset, and the image item then passes that unset value to getImgUrl.
			if(list3 != null && list3.size() > 0){
				inforfour = (Map<String, Object>) list3.get(0).get("properties");
				datalist.setIcon(StringUtils.toString(inforfour.get("icon")));
				datalist.setSicon(StringUtils.toString(inforfour.get("sicon")));
			}
			allgs.add(datalist);
		}
		return allgs;
	}
	@SuppressWarnings("unchecked")
	private void initHisinformation(Map<String, Object> item) {
		List<Map<String, Object>> listone = (List<Map<String, Object>>)item.get("memberinfo");
		Map<String, Object> mitem1 = (Map<String, Object>) listone.get(0).get("properties");
		String sex = StringUtils.toString(mitem1.get("sex"));
		String nickname = StringUtils.toString(mitem1.get("nickname"));
		String isclubsds = StringUtils.toString(mitem1.get("isclubsds"));
		String icon = StringUtils.toString(mitem1.get("icon"));
		String sicon = StringUtils.toString(mitem1.get("sicon"));
	}
	
	/**
	 * Swaps in the playing animation and starts it. The drawable is kept in the shared field so
	 * the next click or completion can stop it.
	 */
	protected void addAudioAnimation(ImageView img_history_audiopath) {
		img_history_audiopath.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) img_history_audiopath.getDrawable();
		animationDrawable.start();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        /* 将所有的消息和回调移除 */
        handler.removeCallbacksAndMessages(null);
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
            audioPlayer = null;
        }
    }
}
