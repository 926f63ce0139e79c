/*
 * Shows another user's growth history. The activity reads the target user's code from the
 * launching intent, fetches that user's growth list over HTTP, and fills a profile header and a
 * pull-to-refresh list from the first returned row. Network results and loading-dialog control all
 * pass through one Handler, whose REQUEST_HIS_HISTORY case stores the response and hands it to
 * myGrowthResultHandle. Parsing turns nested "properties" maps into Challenges, HistoryHonor and
 * ChallengeDataList objects for MyGrowUpListAdapter. The adapter calls back into the listener set
 * in addListeners for each row type, and one shared AudioPlayer and animation belong to the audio
 * row that is playing.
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
 * 描述：他人成长记录
 */
public class HisChallengesActivity2 extends BaseBackActivity {
    private static final String TAG = "HisChallengesActivity";
    /**
     * 他人我的成长
     */
    public static final int REQUEST_HIS_HISTORY = 1;
    /**
     * 他人挑战关卡历史
     */
    private static final int REQUEST_CHALLENG_LIST = 2;
    @ViewInject(R.id.tv_title)
    private TextView tvtitle;
    @ViewInject(R.id.btn_left)
    private Button btnlf;
    @ViewInject(R.id.btn_mycenter_right)
    private Button mycenter;
    @ViewInject(R.id.iv_other_my_usericon)
    private ImageView ivMyIcon;
    @ViewInject(R.id.img_my_sex)
    private ImageView imgMysex;
    @ViewInject(R.id.tv_other_name)
    private EditText etMyName;
    /**
     * 成长Listview
     */
    @ViewInject(R.id.list_historys)
    private PullToRefreshListView pr;
    /**
     * Inner ListView of pr. setData gives it the header view first and the adapter second, and
     * both are needed before rows can show.
     */
    private ListView lvhistory;
    private MyGrowUpListAdapter cdAdapter;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Rounded avatar options, rebuilt on each initHisinformation call. The row thumbnails use the
     * plain options2 instead.
     */
    private DisplayImageOptions options;
    private DialogLoad progressDialog;
    private View inflate;
    private String ucode;
    private ListViewEmptyUtils listViewEmptyUtils;
    /**
     * One player shared by every audio row. Each tap replaces it, and onDestroy releases it.
     */
    private AudioPlayer audioPlayer;
    /**
     * Together with auideoicon, tracks the audio row that is currently animating. A new tap or the
     * end of playback stops the animation, puts the static icon back, and clears both fields.
     */
    private AnimationDrawable animationDrawable;
    private ImageView auideoicon;
    private Map<String, Object> myChallengeHistory;
    private List listallInfors;
    private Map<String, Object> honor_history;
    private ArrayList<Challenges> allcs;
    private Map<String, Object> item;
    private String icon;
    /**
     * 他人用户Ucode
     */
    private String hisUcode;
    /**
     * 加载图片
     */
    DisplayImageOptions options2;
    /**
     * Runs on the main thread. The codes 101 and 102 show and hide the loading dialog. The request
     * codes 1 and 2 carry a response map in msg.obj, so the dialog codes must stay distinct from
     * the request constants.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // 101: request started, show the loading dialog
                case 101:
                    // The isShowing checks make repeated show or dismiss messages harmless. This
                    // matters because the REQUEST_HIS_HISTORY path both queues 102 and dismisses
                    // the dialog directly.
                    if (!progressDialog.isShowing())
                        progressDialog.show();
                    break;
                // 102: request finished, hide the loading dialog
                case 102:
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    break;
                // The response built by the MyHttpRequestCallBack that was created with
                // REQUEST_HIS_HISTORY. A null map is still passed on, and myGrowthResultHandle
                // reports it as a network failure.
                case REQUEST_HIS_HISTORY:
                    myChallengeHistory = (Map<String, Object>) msg.obj;
                    if (myChallengeHistory != null) {
                        LogUtil.i(TAG, "myChallengeHistory" + myChallengeHistory.toString());
                    }
                    myGrowthResultHandle();
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;

                // Only stores and logs the response. Nothing in this class reads honor_history
                // afterwards.
                case REQUEST_CHALLENG_LIST:
                    honor_history = (Map<String, Object>) msg.obj;
                    if (honor_history != null) {
                        LogUtil.i("honorhistorylist", "honorlists" + honor_history.toString());
                    }
                    break;

            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The header view has to be inflated and injected before setData,
        // because setData adds it to the list. setData also creates cdAdapter, which addListeners
        // registers its callback on.
        setContentView(R.layout.activity_his_challenges);
        init();
        inflate = View.inflate(context, R.layout.head_img_display, null);
        // Injects the @ViewInject fields that are found in the header layout into this activity.
        ViewUtils.inject(HisChallengesActivity2.this, inflate);
        setData();
        addListeners();
        // requestData has no branch for this flag, so this call sends nothing. The growth request
        // is the one issued at the end of setData.
        requestData(REQUEST_CHALLENG_LIST);
    }

    @Override
    protected void setData() {
        try {
            // hisUcode is set only when the intent carries an "initValues" bundle that contains
            // "hisId". Otherwise it stays null, and later code that calls methods on it will
            // throw.
            Bundle initvaluse = getIntent().getBundleExtra("initValues");
            if (initvaluse != null) {
                if (initvaluse.containsKey("hisId")) {
                    hisUcode = initvaluse.getString("hisId");
                    LogUtil.i(TAG, "hisUcode-------------" + hisUcode);
                }
            }
            //加载图片
            options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default) // 内容图片
                    // 加载失败的默认图片
                    .showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

            progressDialog = new DialogLoad(context);
            lvhistory = pr.getRefreshableView();
            // The header holds the profile widgets. It is added before setAdapter, so it scrolls
            // with the rows.
            lvhistory.addHeaderView(inflate);
            listViewEmptyUtils = new ListViewEmptyUtils(context, pr);
            allcs = new ArrayList<>();
            // The adapter is given the same allcs list that showGrowthInfo later fills, together
            // with the viewed user's code.
            cdAdapter = new MyGrowUpListAdapter(allcs, context, hisUcode);
            lvhistory.setAdapter(cdAdapter);
            ucode = biz.getUcode();
            etMyName.setText("名字：");
            tvtitle.setText("能go");
            etMyName.setEnabled(false);
            // Issued last, after progressDialog, the adapter and the empty-view helper exist,
            // because the response handling uses all three.
            requestData(REQUEST_HIS_HISTORY);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Only REQUEST_HIS_HISTORY sends a request. Any other flag falls to default and does nothing.
     */
    private void requestData(int flag) {
        HttpUtils http = new HttpUtils();
        switch (flag) {
            case REQUEST_HIS_HISTORY:
                // Queues the message that shows the loading dialog. Because it is delivered
                // through the main looper, it runs after the current call returns.
                handler.sendEmptyMessage(101);
                // xUtils keeps GET responses for 2000 ms, so a repeated request inside two seconds
                // may be answered from its cache.
                http.configCurrentHttpCacheExpiry(2000);
                RequestParams params2 = RequestUtils.getRequestParams();
                params2.addQueryStringParameter("ucode", hisUcode);
                // The callback posts its result to handler using REQUEST_HIS_HISTORY, which routes
                // it to myGrowthResultHandle.
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findGrowList.do", params2, new MyHttpRequestCallBack(handler, REQUEST_HIS_HISTORY));
                break;

            default:
                break;
        }
    }

    protected void myGrowthResultHandle() {
        try {
            // Hides the dialog on every outcome, whether the result is success, empty, error or
            // null.
            handler.sendEmptyMessage(102);
            if (myChallengeHistory != null && !"".equals(myChallengeHistory)) {
                // A "code" of "1" means success. The rows sit under data.Rows, and a missing or
                // non-map "data" throws into the catch below.
                if ("1".equals(myChallengeHistory.get("code"))) {
                    List list = (List) ((Map<String, Object>) (myChallengeHistory.get("data"))).get("Rows");
                    if (list != null && list.size() > 0) {
                        // Only the first row is shown. It holds both the member info and the
                        // growth list.
                        item = (Map) list.get(0);
                        //显示个人信息和历史
                        showGrowthInfo(item);
                    } else {
                        // A successful reply with no rows shows the "no history" empty state
                        // instead of a blank list.
                        listViewEmptyUtils.setEmptyTextAndImage(R.string.my_history_no, R.drawable.no_data);
                    }
                } else {
                    // On failure, "data" holds an error code. "200" means the account is stopped:
                    // the user is told and the stored ucode and userid are cleared. Any other
                    // value shows a generic load failure.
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
                // Reached only when the response map is null.
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Header details are filled first. If "memberinfo" is missing, initHisinformation throws, the
     * exception reaches myGrowthResultHandle's catch, and no rows are added.
     */
    private void showGrowthInfo(Map<String, Object> item) {
        initHisinformation(item);
        List list1 = (List) item.get("growlst");
        if (list1 != null && list1.size() > 0) {
            for (int i = 0; i < list1.size(); i++) {
                // Each growlst element wraps its fields in a "properties" map. An element without
                // one causes a NullPointerException in the setters below.
                Map<String, Object> item3 = (Map<String, Object>) ((Map<String, Object>) list1.get(i)).get("properties");
                Challenges cs = new Challenges();
                cs.setTaskid(StringUtils.toString(item3.get("taskid")));
                cs.setTasktitle(StringUtils.toString(item3.get("tasktitle")));
                cs.setUserid(StringUtils.toString(item3.get("userid")));
                cs.setClubname(StringUtils.toString(item3.get("clubsname")));
                cs.setCreatetime(StringUtils.toString(item3.get("createtime")));
                cs.setClubid(StringUtils.toString(item3.get("clubsid")));
                cs.setTournament_id(StringUtils.toString(item3.get("tournament_id")));
                // guanka_id is read from the outer row, not from item3, so every Challenges built
                // from one response gets the same value.
                cs.setGuankaid(StringUtils.toString(item.get("guanka_id")));
                List hrlist = (List) item3.get("honorarylst");
                // The honor list and the challenge list are set only when non-empty. With no
                // entries, those Challenges fields keep whatever default the Challenges class
                // gives them.
                if (hrlist != null && hrlist.size() > 0) {
                    cs.setHonorlist(getHonorlist(hrlist));
                }
                List tclist = (List) item3.get("tasklinkchalllst");
                if (tclist != null && tclist.size() > 0) {
                    cs.setChallengelist(getChallengeListinfor(tclist));
                }

                // Entries are appended to allcs and nothing here clears it, so each call adds to
                // the earlier entries.
                allcs.add(cs);
            }
            // Called once after the loop, so the list is redrawn a single time rather than once
            // per entry.
            cdAdapter.updateData(allcs);
        }
    }



    /**
     * Converts each element's "properties" map into a HistoryHonor with time, title, description
     * and small icon, keeping the input order.
     */
    private List<HistoryHonor> getHonorlist(List list) {
        List<HistoryHonor> hrs = new ArrayList<>();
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
     * Builds one ChallengeDataList per element, keeping the input order. The adapter later
     * switches on the row type to decide which fields to display.
     */
    public ArrayList<ChallengeDataList> getChallengeListinfor(List list) {
        ArrayList<ChallengeDataList> allgs = new ArrayList<>();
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
            List list3 = (List) inforTwo.get("iconlst");
            if (list3 != null && list3.size() > 0) {
                // Only the first iconlst entry is used. For example, if iconlst has three
                // pictures, the row gets only the first picture's icon and sicon.
                Map<String, Object> inforfour = (Map<String, Object>) ((Map<String, Object>) list3.get(0)).get("properties");
                datalist.setIcon(StringUtils.toString(inforfour.get("icon")));
                datalist.setSicon(StringUtils.toString(inforfour.get("sicon")));
            }
            allgs.add(datalist);
        }

        return allgs;
    }

    private void initHisinformation(Map<String, Object> item) {
        // Reads the first "memberinfo" entry's properties. A missing or empty list throws here.
        Map<String, Object> mitem1 = (Map<String, Object>) ((Map<String, Object>) ((List) item.get("memberinfo")).get(0)).get("properties");
        String sex = StringUtils.toString(mitem1.get("sex"));
        String name = StringUtils.toString(mitem1.get("nickname"));
        // An empty nickname leaves the "名字：" placeholder set in setData.
        if (StringUtils.isNotEmpty(name))
            etMyName.setText(name);
        StringUtils.toString(mitem1.get("isclubsds"));
        String icon = StringUtils.toString(mitem1.get("icon"));
        String sicon = StringUtils.toString(mitem1.get("sicon"));
        //头像处理
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        // The small icon is preferred, and the full icon is used only when sicon is empty. If the
        // chosen URL is empty or fails to load, usericon_default is shown. Further down, a sex of
        // "1" shows the male icon and any other value shows the female icon.
        if (StringUtils.isNotEmpty(sicon)) {
            imageLoader.displayImage(StringUtils.getImgUrl(sicon), ivMyIcon, options);
        } else {
            imageLoader.displayImage(StringUtils.getImgUrl(icon), ivMyIcon, options);
        }
        //性别处理
        if (sex.equals("1"))
            imgMysex.setImageResource(R.drawable.icon_sex_male);
        else
            imgMysex.setImageResource(R.drawable.icon_sex_female);

        // hisUcode is compared with the stored userid rather than the ucode. A match gives the
        // "own page" title. Otherwise the nickname prefixes the title, and an empty nickname keeps
        // the default title.
        if (hisUcode.equals(biz.getUserid())) {
            tvtitle.setText("我的能go");
        } else {
            if (!StringUtils.isEmpty(name))
                tvtitle.setText(name + "能go");
        }
        // Keeps the raw growlst list. showGrowthInfo reads the same list again from item by
        // itself.
        listallInfors = (List) item.get("growlst");
    }

    /**
     * The image resource must be an animation-list for the cast to succeed. The drawable is stored
     * in the field so the next tap or the completion listener can stop it.
     */
    protected void addAudioAnimation(ImageView iv_audio) {
        iv_audio.setImageResource(R.drawable.audio_playing_animation);
        animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void addListeners() {
        try {
            // The adapter calls this while binding a row, passing the row view, its data and a
            // type from 1 to 5. Each case fills that layout's widgets and attaches click handlers.
            cdAdapter.setLinearLayoutclick(new MyGrowUpListAdapter.LinearLayoutclick() {
                @Override
                public void addview(View lin, final ChallengeDataList cds, int type) {
                    switch (type) {
                        // Type 1 shows the address text with its description below it.
                        case 1:
                            RelativeLayout layout = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
                            TextView tv_address = (TextView) lin.findViewById(R.id.tv_history_article_content);
                            TextView tv_address_des = (TextView) lin.findViewById(R.id.tv_history_article_address_describ);
                            tv_address.setText(cds.getAddress());
                            tv_address_des.setText(cds.getDescript());
                            break;

                        // Type 2 shows a video thumbnail. Tapping it opens VideoPlayActivity,
                        // passing the video URL as "playurl".
                        case 2:
                            final ImageView iv_video = (ImageView) lin.findViewById(R.id.img_history_videopath);
                            final TextView videoContent = (TextView) lin.findViewById(R.id.tv_video_content);
                            imageLoader.displayImage(StringUtils.getImgUrl(cds.getVideoicon()), iv_video, options2);

                            if (StringUtils.isNotEmpty(cds.getContent())) {
                                videoContent.setText(cds.getContent());
                            }
                            iv_video.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, VideoPlayActivity.class);
                                    Bundle bundle = new Bundle();
                                    LogUtil.i("tag", cds.getVideo());
                                    bundle.putString("playurl", cds.getVideo());
                                    enterPage(VideoPlayActivity.class, bundle);
                                }
                            });
                            break;

                        case 3:
                            final ImageView iv_image = (ImageView) lin.findViewById(R.id.img_history_imgpath);
                            final TextView imgContent = (TextView) lin.findViewById(R.id.tv_img_content);
                            imageLoader.displayImage(StringUtils.getImgUrl(cds.getIcon()), iv_image, options2);

                            // The viewer gets a one-element picture list with position 0, so it
                            // opens directly on this image.
                            iv_image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle initValues = new Bundle();
                                    List<Picture> lists = new ArrayList<Picture>();
                                    Picture picture = new Picture();
                                    picture.setIcon(StringUtils.getImgUrl(cds.getIcon()));
                                    lists.add(picture);
                                    initValues.putSerializable("pictureLists", (Serializable) lists);
                                    initValues.putInt("position", 0);
                                    enterPage(PictureManagerActivity.class, initValues);
                                }
                            });
                            if (StringUtils.isNotEmpty(cds.getContent())) {
                                imgContent.setText(cds.getContent());
                            }
                            break;
                        // Type 4 is an audio row. The icon itself starts playback and shows the
                        // animation.
                        case 4:
                            final ImageView iv_audio = (ImageView) lin.findViewById(R.id.img_history_aduiopath);
                            final TextView view1 = (TextView) lin.findViewById(R.id.tv_audio_content);

                            // Values that already contain "http" are used as is, and anything else
                            // is treated as a relative path. For example, "v/a.mp3" becomes
                            // RequestConstant.iconurl + "v/a.mp3".
                            final String voiceUrl = cds.getVoice().contains("http") ? cds.getVoice()
                                    : RequestConstant.iconurl + cds.getVoice();

                            iv_audio.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Resets the previously playing row before taking over, so at
                                    // most one icon animates at a time.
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

                                    // The old player is destroyed before a new one is created, so
                                    // two clips never play together.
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
                                        // Registered on the new player only, so a completion
                                        // restores whichever row is current at that moment.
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

                        // Type 5 shows a text result. Empty content hides the whole container
                        // rather than showing a blank line.
                        case 5:
                            RelativeLayout rl_task_content = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
                            TextView tv_content = (TextView) lin.findViewById(R.id.tv_history_article_content);

                            if (StringUtils.isNotEmpty(cds.getContent()))
                            {
                                // Content that contains "恭喜" is shown unchanged. Anything else is
                                // wrapped as a score, so content "85" is displayed as "本关得分：85分".
                                if (cds.getContent().contains("恭喜")) {
                                    tv_content.setText(cds.getContent());
                                } else {
                                    tv_content.setText("本关得分：" + cds.getContent() + "分");
                                }
                            } else {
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
            //个人主页
            ivMyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar opens the viewed user's center page, keyed by hisUcode under
                    // "ucode".
                    Bundle bd = new Bundle();
                    bd.putString("ucode", hisUcode);
                    enterPage(HisCenterActivity.class, bd);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    @Override
    protected void onDestroy() {
        // Releases the shared player so audio does not keep playing after the page closes.
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
        }
    }
}
