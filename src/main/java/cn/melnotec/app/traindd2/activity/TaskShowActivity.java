/*
 * Displays one task fetched from the server and builds a card for each of its links. From a card
 * the user can open an answer or submission screen, view pictures, play videos or play audio.
 * onCreate runs init, setData and addListeners in that order; setData reads the launch extras and
 * starts a GET request. The reply comes back through the handler, taskResultHandle parses it into
 * taskList and taskLinkItems, and showTaskLinkList then rebuilds the link views. The activity-wide
 * bundle field carries the launch extras and is reused as the extras for screens opened from the
 * cards, and one AudioPlayer is shared by every audio button until onDestroy releases it.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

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
 * 摘要：任务显示界面
 */
public class TaskShowActivity extends BaseBackActivity {
    private static final String TAG = "TaskShowActivity";
    /**
     * Holds the "initValues" extras from the launching Intent. The go-task buttons add keys to
     * this same object before passing it on, and the video play buttons replace it with a fresh
     * Bundle, so whatever it holds at click time is what the next screen receives.
     */
    private Bundle bundle;

    //是否显示右侧编辑按钮如果显示，则点击进入任务编辑界面，如果不显示则不进入任务编辑界面
    private String isShow;//1不显示，0 显示
    //端点标识编号
    private String ccode;
    //端点标识名称
    private String cnames;
    //分享图标
    private String icon;
    //音频播放器
    private AudioPlayer audioPlayer;

    /**任务接口*/
    private String taskId;
    /**
     * Raw reply map taken from msg.obj in the handler; taskResultHandle reads its "code" and
     * "data" entries.
     */
    private Map<String, Object> taskResult;
    @ViewInject(R.id.tv_content)
    private TextView tv_content;//任务内容
    @ViewInject(R.id.btn_edit) //编辑
    private Button btn_edit;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private TextView btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.ll_main_recommend)
    private LinearLayout llRecommend;//推荐
    @ViewInject(R.id.ic_prize_answer_recommend)
    private View recommendView;//推荐文字描述和图标
    @ViewInject(R.id.ll_task_link)
    private LinearLayout ll_task_link;//任务环节列表

    /**
     * Filled from every "tasklst" entry of every row; the element at index 0 supplies the content
     * text, the share link id and the category data sent to the answer screen.
     */
    private List<TaskEntity> taskList;//任务
    private List<TaskEntity> paperLists;//试卷
    /**
     * Recreated for each link that has pictures, so each TaskLinkItem keeps its own list; this
     * field and userlinkPictures only point at the most recently built one.
     */
    private List<Picture> linkitempiPictures;//任务环节键图片集合
    private List<Picture> userlinkPictures;//用户提交图片集合
    /**
     * Starts with one empty Recommend placeholder from setData, which is dropped once a reply row
     * contains any task icons.
     */
    private List<Recommend> taskPictrues;//任务图片集合
    /**
     * Cleared and refilled on each successful reply; showTaskLinkList builds one card per entry,
     * in this order.
     */
    private List<TaskLinkItem> taskLinkItems;//任务环节
    /**图片*/
    private List<ImageView> dots;
    private List<ImageView> views;
    private List taskLinkList;
    private Map<String, Object> taskLinkListResult;
    private ArrayList<Picture> lists;

    /**
     * Index of the dot currently shown as selected by setCurrentDot; starts at the first dot.
     */
    private int currentIndex = 0;
    private int current = 0;
    /**
     * Used both as the flag passed to loadData and as the msg.what under which the reply is
     * handled, so the handler can route the reply to taskResultHandle.
     */
    static final private int REQUEST_TASK_AND_TASK_LINK = 0x01;
    static final private int MSG_CHANGE_PHOTO = 0x13;
    static final private int PHOTO_CHANGE_TIME = 3000;

    /**
     * Each task icon URL from a reply is appended here as the icons are parsed.
     */
    private List<String> imageUrls = new ArrayList<>();//图片地址
    private DialogLoad progressDialog;
    private DisplayImageOptions options;

    /**
     * Recomputed while the link cards are built; after the loop it is "1" only when the number of
     * links with status "1" is exactly one less than the total. Every go-task click reads this
     * final value.
     */
    private String lastlink;//是否是最后一个环节
    /**
     * Taken from the "appsign" of each row in turn, so with several rows the last row's value is
     * kept; it is added to the bundle on every go-task click.
     */
    private String appsign;//任务所有者

    /**
     * The order matters: setData builds the DialogLoad from context, so context is assigned first,
     * and the listeners are attached only after setData has read the extras.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_show);
        context = getApplicationContext();

        init();
        setData();
        addListeners();
    }

    /**
     * Nearly everything here depends on the "initValues" bundle. Without it no request is sent,
     * and the lists, dialog and audio player stay null. A missing key leaves the matching field
     * null.
     */
    @Override
    protected void setData() {
        try {
            // The title and share button are set before the extras are read, so they appear even
            // when no bundle was passed.
            tv_title.setText("任务");
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setBackgroundResource(R.drawable.btn_share_normal3);

            bundle = this.getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("taskid")) {
                    taskId = bundle.getString("taskid");
                    LogUtil.i(TAG, "taskId = " + taskId);
                }
                // isShow is also sent as the isshow query parameter and forwarded to the edit
                // screen, besides deciding the edit button's visibility below.
                if (bundle.containsKey("isshow")) {
                    isShow = bundle.getString("isshow");
                }
                if (bundle.containsKey("ccode")) {
                    ccode = bundle.getString("ccode");
                }
                if (bundle.containsKey("cnames")) {
                    cnames = bundle.getString("cnames");
                }
                if (bundle.containsKey("icon")) {
                    icon = bundle.getString("icon");
                }
                // The dialog must exist before the handler processes message 101, which loadData
                // posts as its first step.
                progressDialog = new DialogLoad(context);
                taskPictrues = new ArrayList<>();
                taskLinkItems = new ArrayList<>();
                Recommend recommend = new Recommend();
                taskPictrues.add(recommend);
                //请求任务与示题目
                loadData(REQUEST_TASK_AND_TASK_LINK);
                // taskList and paperLists are created only after loadData has been called;
                // taskResultHandle relies on taskList, and it runs from handleMessage once the
                // reply message is processed.
                taskList = new ArrayList<>();
                paperLists = new ArrayList<>();

                // Only the exact string "1" hides the edit button; any other value, including
                // null, leaves it as laid out.
                if ("1".equals(isShow)) {
                    btn_edit.setVisibility(View.GONE);
                }

                //创建播放器
                audioPlayer = new AudioPlayer();
            }
        } catch (Exception ex) {
            // Any exception thrown above goes to ExceptionUtil.handle, and the remaining setup
            // steps are skipped.
            ExceptionUtil.handle(ex);
        }
    }

    /**
     * Listeners are attached once; the share and edit handlers read the fields at click time, so
     * they use data from the latest reply.
     */
    @Override
    protected void addListeners() {
        try {
            //分享按钮
            btn_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Sharing needs at least one loaded task. The surrounding try only covers
                    // registering the listener, so a click with no loaded task does nothing.
                    if (taskList == null || taskList.isEmpty()) {
                        return;
                    }
                    // The share link uses the first task's content as its text and that task's id
                    // as the clubsid parameter, together with the current user's ucode and the
                    // icon from the launch extras.
                    TaskEntity te = taskList.get(0);
                    if(te!=null) {
                        String content =te.getContent();
                        ShareUtils.showShare(false, null, getApplicationContext(),
                                handler, "这是我想发布在“能go”上的任务", content, icon, RequestConstant.taskShowUrl+ "&ucode=" +biz.getUcode()+
                                        "&clubsid="+te.getId(),false);
                    }
                }
            });
            //编辑按钮
            btn_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a new Bundle instead of reusing the field, forwarding only taskid,
                    // isshow, ccode and cnames. This screen then finishes, so it is removed from
                    // the back stack before the edit screen appears.
                    Bundle bundle = new Bundle();
                    bundle.putString("taskid", taskId);
                    bundle.putString("isshow", isShow);
                    bundle.putString("ccode", ccode);
                    bundle.putString("cnames", cnames);
                    enterPage(TaskEditActivity.class, bundle);
                    finish();
                }
            });
            //返回按钮
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
    }

    /**
     * 摘要：设置选中的tip的索引
     *
     * @param position
     */
    private void setCurrentDot(int position) {
        // Moves the selection marker among the dots: the newly selected dot is disabled and the
        // previous one re-enabled. Positions outside 0..views.size()-1 and the current position
        // are ignored. Example: with four views and currentIndex 0, setCurrentDot(2) disables
        // dots[2], enables dots[0] and sets currentIndex to 2; a later call with 4 returns at
        // once.
        if (position < 0 || position > views.size() - 1 || currentIndex == position) {
            return;
        }
        dots.get(position).setEnabled(false);
        dots.get(currentIndex).setEnabled(true);
        currentIndex = position;
    }

    /**
     * Created during the activity's construction on the main thread, so every message handled here
     * runs on the UI thread and may touch views.
     */
    private Handler handler = new Handler() {

        // Routes three kinds of message: the request reply, whose msg.obj is the result map; 101,
        // which shows the loading dialog; and 102, which hides it. Each dialog branch checks
        // isShowing first, so a repeated 101 or 102 changes nothing.
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_TASK_AND_TASK_LINK:
                        // The cast is unchecked; an obj that is not a Map throws
                        // ClassCastException, which the catch below hands to ExceptionUtil.
                        taskResult = (Map<String, Object>) msg.obj;
                        if (taskResult != null) {
                            LogUtil.i(TAG, taskResult.toString());
                        }
                        taskResultHandle();
                        break;
                    case 101:
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();//加载进度条
                        }
                        break;
                    case 102:
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        break;
                }
            } catch (Exception ex) {
                ExceptionUtil.handle(ex);
            }
        }
    };

    /**
     * 摘要：请求数据
     */
    private void loadData(int flag) {
        // Shows the loading dialog first; taskResultHandle posts 102 to close it when the reply is
        // handled. Only the REQUEST_TASK_AND_TASK_LINK flag sends a request; any other flag still
        // posts 101 but does nothing else.
        handler.sendEmptyMessage(101);
        HttpUtils http = new HttpUtils();
        // Sets the xUtils HTTP cache expiry to 1000 ms for this HttpUtils instance.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        switch (flag) {
            case REQUEST_TASK_AND_TASK_LINK:
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("taskid", taskId);
                params.addQueryStringParameter("isshow", isShow);
                LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/findClubstaskInfo.do"));
                // The callback is given the handler and REQUEST_TASK_AND_TASK_LINK; handleMessage
                // expects the reply under that what code, with the result map in msg.obj.
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubstaskInfo.do", params, new MyHttpRequestCallBack(handler, REQUEST_TASK_AND_TASK_LINK));
                break;
        }
    }

    /**
     * 摘要：处理任务数据
     */
    private void taskResultHandle() {
        // Parses a reply shaped as code plus data.Rows[]. Each row has appsign, taskiconlst,
        // tasklst and tasklinklst, and each item in those lists keeps its fields under
        // "properties". Message 102 is posted first, so the loading dialog closes even when the
        // reply is null or parsing stops on an exception.
        try {
            handler.sendEmptyMessage(102);
            if (taskResult == null || "".equals(taskResult)) {
                return;
            }
            Object code = taskResult.get("code");
            // Only the String "1" counts as success; any other code object, including a numeric 1,
            // leaves the screen as it was.
            if ("1".equals(code)) {
                // Clearing both lists first keeps a repeated reply from duplicating tasks and link
                // cards.
                if (taskList.size() > 0) {
                    taskList.clear();
                }
                if (taskLinkItems.size() > 0) {
                    taskLinkItems.clear();
                }
                Map<String, Object> data = (Map<String, Object>) taskResult.get("data");
                List list = (List) data.get("Rows");
                // Rows are processed in order, and their tasks and links accumulate in the same
                // lists, so with several rows the cards from all rows are shown together.
                for (int i = 0; i < list.size(); i++) {
                    Map<String, Object> data2 = (Map<String, Object>) list.get(i);
                    appsign = StringUtils.toString(data2.get("appsign"));
                    LogUtil.i(TAG, "apppsing"+appsign);
                    //图标地址集合
                    List taskiconlst = (List) data2.get("taskiconlst");

                    //任务
                    List taskinfos = (List) data2.get("tasklst");
                    if (taskinfos != null && taskinfos.size() > 0) {
                        for (int k = 0; k < taskinfos.size(); k++) {
                            // Numeric fields go through StringUtils.toInt and text fields through
                            // StringUtils.toString. categorynames is split into a list with
                            // StringUtils.splitByBlank, and the last element of that list later
                            // becomes the cname sent to the answer screen.
                            Map<String, Object> datatask = (Map<String, Object>) taskinfos.get(k);
                            Map<String, Object> taskDataMap = (Map<String, Object>) datatask.get("properties");
                            TaskEntity taskEntity = new TaskEntity();
                            taskEntity.setId(StringUtils.toInt(taskDataMap.get("id")));
                            taskEntity.setHdcore(StringUtils.toString(taskDataMap.get("hdcore")));
                            taskEntity.setClubid(StringUtils.toString(taskDataMap.get("objid")));
                            taskEntity.setContent(StringUtils.toString(taskDataMap.get("content")));//任务内容
                            taskEntity.setDays(StringUtils.toInt(taskDataMap.get("days")));
                            taskEntity.setTaskchalltime(StringUtils.toString(taskDataMap.get("taskchalltime")));
                            taskEntity.setScore(StringUtils.toString(taskDataMap.get("score")));
                            taskEntity.setStatus(StringUtils.toString(taskDataMap.get("status")));
                            taskEntity.setBrowsenum(StringUtils.toInt(taskDataMap.get("browsenum")));
                            taskEntity.setZannum(StringUtils.toInt(taskDataMap.get("zannum")));
                            taskEntity.setReviewnum(StringUtils.toInt(taskDataMap.get("reviewnum")));

                            taskEntity.setGuanka(StringUtils.toInt(taskDataMap.get("guanka")));
                            taskEntity.setNandu(StringUtils.toInt(taskDataMap.get("nandu")));
                            taskEntity.setCategoryccode(StringUtils.toString(taskDataMap.get("categoryccode")));
                            taskEntity.setCategorynames(StringUtils.splitByBlank(StringUtils.toString(taskDataMap.get("categorynames"))));

                            taskList.add(taskEntity);
                        }
                    }
                    // Shows the first task's content. When no row has added a task yet, get(0)
                    // throws IndexOutOfBoundsException; the outer catch hands it to ExceptionUtil,
                    // and the rest of the reply, including the links, is not shown.
                    tv_content.setText(taskList.get(0).getContent());
                    //任务图片集合
                    if (taskiconlst != null && taskiconlst.size() > 0) {
                        if (taskiconlst.size() > 0) {
                            // Removes the placeholder Recommend from setData, or the icons of an
                            // earlier row, before this row's icons are added.
                            taskPictrues.clear();
                        }
                        for (int u = 0; u < taskiconlst.size(); u++) {
                            Map<String, Object> taskicons = (Map<String, Object>) taskiconlst.get(u);
                            Map<String, Object> taskiconsmap = (Map<String, Object>) taskicons.get("properties");
                            Recommend recommend = new Recommend();
                            recommend.setId(StringUtils.toString(taskiconsmap.get("id")));
                            recommend.setName(StringUtils.toString(taskiconsmap.get("name")));
                            recommend.setIcon(StringUtils.toString(taskiconsmap.get("icon")));
                            recommend.setDescribe(StringUtils.toString(taskiconsmap.get("descript")));
                            recommend.setUrl(StringUtils.toString(taskiconsmap.get("url")));

                            imageUrls.add(StringUtils.toString(taskiconsmap.get("icon")));
                            taskPictrues.add(recommend); // 循环加入视图数组
                        }
                        if (taskPictrues.size() > 0) {
                        }
                    }
                    //任务环节集合
                    taskLinkList = (List) data2.get("tasklinklst");
                    // Links are numbered by their index t within this row's list, and
                    // showTaskLinkList shows number t+1 in the card label; with two rows, the
                    // numbering of each row starts again at 0.
                    if (taskLinkList != null && taskLinkList.size() > 0) {
                        for (int t = 0; t < taskLinkList.size(); t++) {
                            Map<String, Object> taskulinkinfo = (Map<String, Object>) taskLinkList.get(t);
                            Map<String, Object> taskulinkinfoMap = (Map<String, Object>) taskulinkinfo.get("properties");
                            TaskLinkItem taskLinkItem = new TaskLinkItem();
                            taskLinkItem.setNumber(t);
                            taskLinkItem.setId(StringUtils.toString(taskulinkinfoMap.get("id")));
                            taskLinkItem.setTaskid(StringUtils.toString(taskulinkinfoMap.get("taskid")));
                            taskLinkItem.setTitle(StringUtils.toString(taskulinkinfoMap.get("name")));
                            taskLinkItem.setContent(StringUtils.toString(taskulinkinfoMap.get("descript")));
                            taskLinkItem.setAddress(StringUtils.toString(taskulinkinfoMap.get("address")));
                            taskLinkItem.setVideo(StringUtils.toString(taskulinkinfoMap.get("video")));
                            taskLinkItem.setVideoicon(StringUtils.toString(taskulinkinfoMap.get("videoicon")));
                            taskLinkItem.setVoice(StringUtils.toString(taskulinkinfoMap.get("voice")));
                            taskLinkItem.setStatus(StringUtils.toString(taskulinkinfoMap.get("status")));
                            taskLinkItem.setIsmessage((StringUtils.toString(taskulinkinfoMap.get("ismessage"))));
                            taskLinkItem.setUpstyle((StringUtils.toString(taskulinkinfoMap.get("upstyle"))));
                            taskLinkItem.setObjtype((StringUtils.toString(taskulinkinfoMap.get("objtype"))));
                            List linkiconslist = (List) taskulinkinfoMap.get("linkiconslist");
                            if (linkiconslist != null && linkiconslist.size() > 0) {
                                // New lists are made for each link, so links do not share one
                                // picture list; userlinkPictures is replaced again below when the
                                // link has user pictures.
                                linkitempiPictures = new ArrayList<>();
                                userlinkPictures = new ArrayList<>();
                                for (int n = 0; n < linkiconslist.size(); n++) {
                                    Map<String, Object> linkiconslistMap = (Map<String, Object>) linkiconslist.get(n);
                                    Map<String, Object> linkiconslistMap2 = (Map<String, Object>) linkiconslistMap.get("properties");
                                    Picture pi = new Picture();
                                    pi.setIcon(StringUtils.toString(linkiconslistMap2.get("icon")));
                                    linkitempiPictures.add(pi);
                                }
                                taskLinkItem.setPictures(linkitempiPictures);//任务环节的介绍图片集合
                            }
                            //用户提交的内容
                            taskLinkItem.setMtitle(StringUtils.toString(taskulinkinfoMap.get("mtitle")));
                            // The m-prefixed fields hold what the user submitted for this link and
                            // fill the card's state area. Here the submitted content comes from
                            // "content", while the link's own description came from "descript".
                            taskLinkItem.setMcontent(StringUtils.toString(taskulinkinfoMap.get("content")));
                            taskLinkItem.setMvideo(StringUtils.toString(taskulinkinfoMap.get("mvideo")));
                            taskLinkItem.setMvoice(StringUtils.toString(taskulinkinfoMap.get("mvoice")));
                            taskLinkItem.setMjzmessage(StringUtils.toString(taskulinkinfoMap.get("mjzmessage")));
                            taskLinkItem.setMaddress(StringUtils.toString(taskulinkinfoMap.get("maddress")));
                            List mlinkiconslist = (List) taskulinkinfoMap.get("mlinkiconslist");
                            if (mlinkiconslist != null && mlinkiconslist.size() > 0) {
                                userlinkPictures = new ArrayList<>();
                                for (int j = 0; j < mlinkiconslist.size(); j++) {
                                    Map<String, Object> mlinkiconslistMap = (Map<String, Object>) mlinkiconslist.get(j);
                                    Map<String, Object> mlinkiconslistMap2 = (Map<String, Object>) mlinkiconslistMap.get("properties");
                                    Picture pi = new Picture();
                                    pi.setIcon(StringUtils.toString(mlinkiconslistMap2.get("icon")));
                                    userlinkPictures.add(pi);
                                }
                                taskLinkItem.setPictureslist(userlinkPictures);//用户提交的图片
                            }
                            taskLinkItems.add(taskLinkItem);
                        }
                        // Called once for each row that has links, and each call rebuilds every
                        // card from the accumulated taskLinkItems, so after the last row all links
                        // are shown.
                        showTaskLinkList();
                    }
                }
            }
        } catch (Exception ex) {
            ExceptionUtil.handle(ex);
        }
    }

    /**
     * 摘要：显示任务环节列表
     */
    private void showTaskLinkList() {
        // Builds one card per TaskLinkItem into ll_task_link, removing old cards first so that a
        // repeated call replaces the cards instead of appending. Each card has an upper part for
        // the link as defined (title, description, pictures, video, audio) and a state part for
        // what the user submitted. A section whose data is empty keeps the visibility given in the
        // layout.
        if (taskLinkItems != null && taskLinkItems.size() > 0) {

            ll_task_link.removeAllViews();
            int completedLinkCount = 0;//完成环节个数
            for (int i = 0; i < taskLinkItems.size(); i++) {
                final TaskLinkItem taskLinkItem = taskLinkItems.get(i);
                View viewitem = View.inflate(context, R.layout.task_show_link_item_view, null);

                Button bt_task_link1_number = (Button) viewitem.findViewById(R.id.bt_task_link1_number);//环节顺序
                Button bt_task_link1_gotask = (Button) viewitem.findViewById(R.id.bt_task_link1_gotask);//去做任务
                TextView tv_task_link1_title = (TextView) viewitem.findViewById(R.id.tv_task_link1_title);//环节介绍标题
                TextView tv_task_link1_desc = (TextView) viewitem.findViewById(R.id.tv_task_link1_desc);//环节介绍内容
                ImageView iv_task_link1_audio = (ImageView) viewitem.findViewById(R.id.iv_task_link1_audio);//播放音频环节标示
                ImageView iv_task_link1_video_show = (ImageView) viewitem.findViewById(R.id.iv_task_link1_video_show);//播放视频环节标示
                Button bt_task_link1_video_player = (Button) viewitem.findViewById(R.id.bt_task_link1_video_player);//播放环节视频
                HorizontalScrollView scrollView = (HorizontalScrollView) viewitem.findViewById(R.id.scrollview);
                LinearLayout linearLayout = (LinearLayout) viewitem.findViewById(R.id.taskIconsLL);//介绍图片集合

                // getNumber is zero-based, so the first link reads 环节1.
                bt_task_link1_number.setText("环节" + (taskLinkItem.getNumber() + 1));
                //状态区布局
                TextView tv_state_titel = (TextView) viewitem.findViewById(R.id.tv_task_link_state_title);
                TextView tv_task_link_state_desc = (TextView) viewitem.findViewById(R.id.tv_task_link_state_desc);
                ImageView iv_task_link_state_audio = (ImageView) viewitem.findViewById(R.id.iv_task_link_state_audio);
                ImageView iv_task_link_state_video_show = (ImageView) viewitem.findViewById(R.id.iv_task_link_state_video_show);
                Button bt_task_link_state_video_player = (Button) viewitem.findViewById(R.id.bt_task_link_state_video_player);
                HorizontalScrollView scrollView_state = (HorizontalScrollView) viewitem.findViewById(R.id.scrollview_state);
                LinearLayout taskIcons_stateLL = (LinearLayout) viewitem.findViewById(R.id.taskIcons_stateLL);//用户介绍图片集合
                TextView tv_state_time = (TextView) viewitem.findViewById(R.id.tv_state_time);
                TextView tv_state_address = (TextView) viewitem.findViewById(R.id.tv_state_address);

                ll_task_link.addView(viewitem);//环节添加到列表

                if ("1".equals(taskLinkItem.getStatus())) {//0：不可操作;1:已完成任务;2：环节未开始   3:还没打卡
                    completedLinkCount++;
                    LogUtil.i(TAG, "完成环节个数" + completedLinkCount);
                }
                // Worked example for three links with statuses 1, 1, 0: after the first card the
                // count is 1 and lastlink is "0"; after the second the count is 2, and 2+1 equals
                // 3, so lastlink becomes "1"; it stays "1" after the third. Because the click
                // handlers read the field, they all see the value left after the last card, not
                // the value computed for their own card.
                if (completedLinkCount+1 == taskLinkItems.size()) {//只剩最后一个环节未完成
                    lastlink = "1";
                } else {
                    lastlink = "0";
                }
                //去做任务
                bt_task_link1_gotask.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes into the shared bundle field, so keys put there by earlier
                        // clicks, such as tasklinkitem or cname, are still present. Only a link
                        // whose status is "0" or empty opens a screen; a null status or any other
                        // value does nothing.
                        bundle.putString("appsign", appsign);
                        if ("0".equals(taskLinkItem.getStatus()) || "".equals(taskLinkItem.getStatus())) { //0：不可操作;1:已完成任务;2：环节未开始   3:还没打卡
                            // The objtype check and the upstyle check below are independent, so a
                            // link with objtype "1" and an upstyle from 1 to 5 starts both
                            // StartAnswerActivity and a submit screen.
                            if ("1".equals(taskLinkItem.getObjtype())) { //环节对象类型（可以为空） 1: 答题/考试  2:阅读  3:其它待定
                                // cname, ccode and taskid all come from taskList.get(0) rather
                                // than from the launch extras; cname is the last element of its
                                // category name list.
                                bundle.putString("cname", taskList.get(0).getCategorynames().get(taskList.get(0).getCategorynames().size() - 1));
                                bundle.putString("ccode", taskList.get(0).getCategoryccode());
                                bundle.putString("taskid", taskList.get(0).getId() + "");
                                bundle.putString("linkid", taskLinkItem.getId());
                                bundle.putString("islastlink", lastlink);
                                LogUtil.i(TAG, "cname--" + taskList.get(0).getCategorynames().get(taskList.get(0).getCategorynames().size() - 1));
                                enterPageForResult(StartAnswerActivity.class, bundle, 0x1003);
                            } else if ("2".equals(taskLinkItem.getObjtype())) {

                            }
                            // Each submit screen receives the whole TaskLinkItem as a Serializable
                            // plus islastlink, and all of them are started with request code
                            // 0x1003.
                            if ("1".equals(taskLinkItem.getUpstyle())) {//环节类型（可以为空） 1：视频环节 2：音频环节 3：图片环节 4：文字环节 5：签到环节
                                bundle.putSerializable("tasklinkitem", taskLinkItem);
                                bundle.putString("islastlink", lastlink);
                                enterPageForResult(TaskSubmitVideoActivity.class, bundle, 0x1003);
                            } else if ("2".equals(taskLinkItem.getUpstyle())) {
                                bundle.putSerializable("tasklinkitem", taskLinkItem);
                                bundle.putString("islastlink", lastlink);
                                enterPageForResult(TaskSubmitAudioActivity.class, bundle, 0x1003);
                            } else if ("3".equals(taskLinkItem.getUpstyle())) {
                                bundle.putSerializable("tasklinkitem", taskLinkItem);
                                bundle.putString("islastlink", lastlink);
                                enterPageForResult(TaskSubmitPicActivity.class, bundle, 0x1003);
                            } else if ("4".equals(taskLinkItem.getUpstyle())) {
                                bundle.putSerializable("tasklinkitem", taskLinkItem);
                                bundle.putString("islastlink", lastlink);
                                enterPageForResult(TaskSubmitArticleActivity.class, bundle, 0x1003);
                            } else if ("5".equals(taskLinkItem.getUpstyle())) {
                                bundle.putSerializable("tasklinkitem", taskLinkItem);
                                bundle.putString("islastlink", lastlink);
                                enterPageForResult(TaskSubmitSignInActivity.class, bundle, 0x1003);
                            }
                        }
                    }
                });
                //环节介绍标题
                if (StringUtils.isNotEmpty(taskLinkItem.getTitle())) {//标签
                    tv_task_link1_title.setVisibility(View.VISIBLE);
                    tv_task_link1_title.setText(taskLinkItem.getTitle());
                }
                //环节介绍图片集合
                if (taskLinkItem.getPictures() != null && taskLinkItem.getPictures().size() > 0) {
                    for (int j = 0; j < taskLinkItem.getPictures().size(); j++) {
                        Picture pic = taskLinkItem.getPictures().get(j);
                        View taskIconItem = View.inflate(context, R.layout.task_icon_item, null);
                        ImageView iv_icon = (ImageView) taskIconItem.findViewById(R.id.iv_icon);
                        imageLoader.displayImage(pic.getIcon(), iv_icon, options);
                        linearLayout.addView(taskIconItem);
                        final int h = j;
                        taskIconItem.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pictureLists",
                                        (Serializable) taskLinkItem.getPictures());
                                bundle.putInt("position", h);
                                enterPage(PictureManagerActivity.class, bundle);
                            }
                        });
                    }
                }//用户提交图片集合
                // Same pattern for the user's submitted pictures, whose thumbnails go into the
                // state area of the card.
                if (taskLinkItem.getPictureslist() != null && taskLinkItem.getPictureslist().size() > 0) {
                    for (int f = 0; f < taskLinkItem.getPictureslist().size(); f++) {
                        View taskIconItem2 = View.inflate(context, R.layout.task_icon_item, null);
                        ImageView iv_icon= (ImageView) taskIconItem2.findViewById(R.id.iv_icon);
                        imageLoader.displayImage(taskLinkItem.getPictureslist().get(f).getIcon(), iv_icon, options);
                        taskIcons_stateLL.addView(taskIconItem2);
                        final int j = f;
                        taskIconItem2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("pictureLists",
                                        (Serializable) taskLinkItem.getPictureslist());
                                bundle.putInt("position", j);
                                enterPage(PictureManagerActivity.class, bundle);
                            }
                        });
                    }
                }//用户提交信息内容
                if (StringUtils.isNotEmpty(taskLinkItem.getMtitle())) {//标签
                    tv_state_titel.setVisibility(View.VISIBLE);
                    tv_state_titel.setText(taskLinkItem.getMtitle());
                }
                // The link's own description, parsed from "descript", shown in the upper part of
                // the card.
                if (StringUtils.isNotEmpty(taskLinkItem.getContent())) {//环节内容
                    tv_task_link1_desc.setVisibility(View.VISIBLE);
                    tv_task_link1_desc.setText(taskLinkItem.getContent());
                }
                if (StringUtils.isNotEmpty(taskLinkItem.getMcontent())) {//环节内容
                    tv_task_link_state_desc.setVisibility(View.VISIBLE);
                    tv_task_link_state_desc.setText(taskLinkItem.getMcontent());
                }

                // The video thumbnail is loaded from videoicon, and the play button opens
                // VideoPlayActivity.
                if (StringUtils.isNotEmpty(taskLinkItem.getVideo())) { // 视频环节标志
                    iv_task_link1_video_show.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(taskLinkItem.getVideoicon(), iv_task_link1_video_show, options);
                    bt_task_link1_video_player.setVisibility(View.VISIBLE);
                    bt_task_link1_video_player.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The second putString uses the same key and replaces the first value,
                            // so VideoPlayActivity receives this link's video URL. Assigning a new
                            // Bundle to the field also drops the launch extras for any later
                            // go-task click.
                            bundle = new Bundle();
                            bundle.putString("playurl", "http://media.example/20150627_184347.mp4");
                            bundle.putString("playurl", taskLinkItem.getVideo());
                            enterPage(VideoPlayActivity.class, bundle);
                        }
                    });
                }
                // The user's submitted video gets the same show icon and play button as the link
                // video, but no thumbnail is loaded into the icon.
                if (StringUtils.isNotEmpty(taskLinkItem.getMvideo())) {

                    iv_task_link_state_video_show.setVisibility(View.VISIBLE);
                    bt_task_link_state_video_player.setVisibility(View.VISIBLE);
                    bt_task_link_state_video_player.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bundle = new Bundle();
                            bundle.putString("playurl", "http://media.example/20150627_184347.mp4");
                            bundle.putString("playurl", taskLinkItem.getMvideo());
                            enterPage(VideoPlayActivity.class, bundle);
                        }
                    });
                }

                // Tapping the icon toggles playback. When the shared player is idle, it starts the
                // animation and plays this link's voice; when any audio is playing, it takes the
                // stop branch with this link's icon and drawable instead of switching to this
                // link's audio.
                if (StringUtils.isNotEmpty(taskLinkItem.getVoice())) {
                    iv_task_link1_audio.setVisibility(View.VISIBLE);
                    iv_task_link1_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer();
                            }
                            try {
                                if (!audioPlayer.isPlaying()) { //如果没有播放，禁止另外一个播放
                                    //播放动画播放录音
                                    addAudioAnimation(iv_task_link1_audio, taskLinkItem.getAnimationDrawable(), taskLinkItem);//添加音频播放动画
                                    // Set again on every play, so the completion callback stops
                                    // this link's animation and restores its icon.
                                    audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
                                        @Override
                                        public void onCompletion() {
                                            removeAudioAnimation(iv_task_link1_audio, taskLinkItem.getAnimationDrawable(), audioPlayer);//去除动画
                                        }
                                    });
                                    audioPlayer.play(taskLinkItem.getVoice());
                                } else {
                                    //停止播放--播放停止动画
                                    removeAudioAnimation(iv_task_link1_audio, taskLinkItem.getAnimationDrawable(), audioPlayer);//去除动画
                                }
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }
                    });
                    // Registered while the cards are built, so with several voice links the
                    // listener from the last one stays active until a play tap replaces it.
                    audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
                        @Override
                        public void onCompletion() {
                            removeAudioAnimation(iv_task_link1_audio, taskLinkItem.getAnimationDrawable(), audioPlayer);//去除动画
                        }
                    });
                }
                // The user's recorded voice plays through the same shared player with no animation
                // and no toggle; play is called without checking isPlaying.
                if (StringUtils.isNotEmpty(taskLinkItem.getMvoice())) {
                    iv_task_link_state_audio.setVisibility(View.VISIBLE);
                    iv_task_link_state_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (audioPlayer == null) {
                                audioPlayer = new AudioPlayer();
                            }
                            try {

                                audioPlayer.play(taskLinkItem.getMvoice());
                            } catch (Exception e) {
                                ExceptionUtil.handle(e);
                            }
                        }
                    });
                }

                // The link's own address, not the submitted maddress, fills the state address
                // view.
                if (StringUtils.isNotEmpty(taskLinkItem.getAddress())) {
                    tv_state_address.setVisibility(View.VISIBLE);
                    tv_state_address.setText(taskLinkItem.getAddress());
                }

            }
        }
    }

    /**
     * 音频播放时候添加动画
     *
     * @param animationDrawable
     * @param taskLinkItem
     */
    protected void addAudioAnimation(ImageView iv_audio, AnimationDrawable animationDrawable, TaskLinkItem taskLinkItem) {
        //启动动画
        iv_audio.setImageResource(R.drawable.audio_playing_animation);
        // setImageResource must come first: getDrawable then returns the animation drawable from
        // that resource, and it is stored on the item so removeAudioAnimation can later stop this
        // exact instance. The drawable is always read back from the view after the resource is
        // set.
        AnimationDrawable ad = (AnimationDrawable) iv_audio.getDrawable();
        taskLinkItem.setAnimationDrawable(ad);
        ad.start();
    }

    /**
     * 音频播放时候去掉动画
     *
     * @param animationDrawable
     * @param audioPlayer2
     */
    protected void removeAudioAnimation(ImageView iv_audio, AnimationDrawable animationDrawable, AudioPlayer audioPlayer2) {
        //停止动画
        animationDrawable.stop();
        // Stops the given animation, restores the static audio icon and stops the player. The
        // drawable passed in must be non-null, which holds once addAudioAnimation has stored it on
        // the item.
        iv_audio.setImageResource(R.drawable.audio);
        // 停止播放录音
        audioPlayer2.stop();
    }

    /**
     * Releasing the player stops audio once the screen closes. removeCallbacksAndMessages(null)
     * drops every message still queued, so a pending 101, 102 or reply message does not touch the
     * dialog or views of the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
            audioPlayer = null;
        }
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
