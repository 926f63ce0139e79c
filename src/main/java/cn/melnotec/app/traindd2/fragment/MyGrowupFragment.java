/*
 * Builds the growth screen. It first shows the stored parent and child profile, then asks the
 * server for the child's stage using birthday and sex. Once a stage id arrives, it sends six more
 * queries: answers, advisors, category topics, labels and two same-age topic lists. Each query
 * goes through loadData with a request code. The parsed map comes back to the handler, which
 * stores it in a field and calls the matching handle method to rebuild one section. childID,
 * birthday and sex are shared by all queries, so the stage query must finish before the others are
 * sent. A login broadcast reloads the member profile, which rewrites the stored profile and
 * restarts the chain from the stage query.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Question;
import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AnwserListActivity;
import cn.melnotec.app.traindd2.activity.MainActivity;
import cn.melnotec.app.traindd2.activity.MyGrowSamilerActivity;
import cn.melnotec.app.traindd2.activity.SunBabyListActivity;
import cn.melnotec.app.traindd2.activity.TeacherDetailActivity;
import cn.melnotec.app.traindd2.activity.TeacherListActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.adapter.GrowMangeListViewAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * thisView, context, biz, imageLoader, enterPage, toLogin and init are used here but not declared
 * in this class, so they are inherited from BaseFragment.
 */
public class MyGrowupFragment extends BaseFragment {

    protected static final String TAG = "MyGrowupFragment";

    @ViewInject(R.id.tv_title)
    private MarqueeView tvTitle;

    @ViewInject(R.id.btn_left)
    private Button btnLeft;

    @ViewInject(R.id.iv_new_start)
    private ImageView ivNewStart;

    @ViewInject(R.id.tv_name)
    private TextView tvName;

    @ViewInject(R.id.iv_my_icon)
    private ImageView ivIcon;

    @ViewInject(R.id.tv_child_age)
    private TextView tvAge;

    /**
     * Tapping this row opens MyGrowSamilerActivity with the stage id, birthday and sex.
     */
    @ViewInject(R.id.relative_simaler)
    private RelativeLayout relative_simaler;

    /**
     * Filled by showView with up to four label names, spread over two lines.
     */
    @ViewInject(R.id.tv_desc)
    private TextView tvDesc;
    /**
     * Holds the stage's label names, not topics. Each label is wrapped in a Topic with only its
     * title set; resultHandle fills it and showView reads it.
     */
    private List<Topic> topicsList;

    /**
     * Created in setData before the first show message is sent, because the handler's 101 and 102
     * cases call methods on it.
     */
    private DialogLoad progressDialog;

    private Map<String, Object> topicResult;

    /**
     * The same list instance is passed to the adapter and indexed by list item clicks, so
     * topicResultHandle clears and refills it in place rather than replacing it.
     */
    private List<Topic> topList;
    /**
     * Same-age topics sorted by browse count, descending. Only element 0 is drawn (in ivsame1) and
     * opened on tap.
     */
    private List<Topic> sameAgeTopicList;
    /**
     * Same-age topics sorted by creation time, descending. Only element 0 is drawn (in ivsame2)
     * and opened on tap.
     */
    private List<Topic> sameHotTopicList;

    /**
     * Answer titles and ids for the stage. showQuestion shows at most the first two.
     */
    private List<Question> topAwsers;

    /**
     * Advisors for the stage, filled by teacherResultHandle. showTeacher shows at most the first
     * two.
     */
    private List<Teacher> teachers;

    private Map<String, Object> answerResult;

    private Map<String, Object> teacherResult;

    /**
     * Holds the last stage-query result. It is public, unlike the other result maps.
     */
    public Map<String, Object> childIdResult;

    @ViewInject(R.id.lv_detail_like)
    private ListView lv_detail_like;

    /**
     * Rebuilt from scratch by showQuestion on every answer result.
     */
    @ViewInject(R.id.ll_question_container)
    private LinearLayout ll_question_container;

    /**
     * Rebuilt from scratch by showTeacher on every advisor result.
     */
    @ViewInject(R.id.ll_teacher_container)
    private LinearLayout ll_teacher_container;

    /**
     * Each request code serves two roles: it picks the branch in loadData and it is the
     * Message.what the handler switches on. All codes must stay distinct from each other and from
     * the literal 101 and 102 used for the loading dialog.
     */
    private static final int REQUEST_ANWSER_RESULT_HANDLE = 3;
    private static final int REQUEST_ACTIVITY_RESULT_HANDLE = 8;
    private Map<String, Object> activityResult;

    public static final int REQUEST_TEACHER_RESULT_HANDLE = 4;
    public static final int REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE = 5;
    public static final int REQUEST_CHILDRENID_RESULT_HANDLE = 6;
    private static final int REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE = 10;
    private static final int REQUEST_SAMEAGE_HOT_RESULT_HANDLE = 9;
    private static final int REQUEST_MY_RESULT_HANDLE = 11;

    /**
     * Built in setData over topList. addListeners registers its "more" callback, so setData must
     * run first.
     */
    private GrowMangeListViewAdapter growMangeListViewAdapter;

    @ViewInject(R.id.tv_childlabel)
    private TextView tv_label;
    @ViewInject(R.id.ll_tolable)
    private LinearLayout ll_tolable;

    @ViewInject(R.id.ll_detail_experience)
    private LinearLayout relative_anwser;

    @ViewInject(R.id.ll_detail_teacher)
    private LinearLayout relative_teacher;

    @ViewInject(R.id.ll_detail_sameage)
    private LinearLayout relative_sameage;

    /**
     * Injected from the same view id as ivNewStart, so both fields refer to one view. It shows the
     * newest same-age topic's first picture and opens that topic on tap.
     */
    @ViewInject(R.id.iv_new_start)
    private ImageView ivsame2;

    /**
     * Shows the most-browsed same-age topic's first picture and opens that topic on tap.
     */
    @ViewInject(R.id.iv_person_icon)
    private ImageView ivsame1;

    /**
     * Shown, and given a placeholder row, only when there is no same-age topic or picture; ll_age
     * is hidden at the same time.
     */
    @ViewInject(R.id.ll_same_age)
    private LinearLayout ll_same_age;

    @ViewInject(R.id.ll_age)
    private LinearLayout ll_age;

    /**
     * Stage id from the stage query. It stays null until childResultHandle runs, so any click that
     * copies it into a bundle before then passes null.
     */
    private String childID;
    /**
     * Read from stored grow data in setData and again after a profile reload. The stage query
     * sends it and several screens receive it in their bundles.
     */
    private String birthday;
    /**
     * Sent as the sex parameter on every request built by loadData.
     */
    private String sex;

    /**
     * options rounds avatar corners and is used for the user icon and advisor icons. options1 has
     * the same placeholders and caching but no rounding, and is used for same-age pictures.
     */
    private DisplayImageOptions options;
    private DisplayImageOptions options1;

    /**
     * Profile icon URL and nickname taken from the member-detail result and shown at once in
     * ivIcon and tvName.
     */
    private String icon;
    private Map<String, Object> myMessageResult;
    private String nickname;

    /**
     * Receives every request result on the looper of the thread that built the fragment, so the
     * handle methods can touch views. msg.obj is cast to a Map; a failed cast or any other
     * exception is caught below and passed to ExceptionUtil.handle.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // Label result. This branch stores the map and hands it to resultHandle, which
                    // fills topicsList and redraws tvDesc.
                    case REQUEST_ACTIVITY_RESULT_HANDLE:
                        activityResult = (Map<String, Object>) msg.obj;
                        if (activityResult != null) {
                            LogUtil.i("MyGrowupFragment",
                                    "activityResult--孩子标签信息"
                                            + activityResult.toString());
                        }
                        resultHandle();
                        break;
                    // Advisor result, stored and passed to teacherResultHandle.
                    case REQUEST_TEACHER_RESULT_HANDLE:
                        teacherResult = (Map<String, Object>) msg.obj;
                        if (teacherResult != null) {
                            LogUtil.i("MyGrowupFragment", "teacherResult---老师列表"
                                    + teacherResult.toString());
                        }
                        teacherResultHandle();
                        break;
                    // Category topic result, stored and passed to topicResultHandle.
                    case REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE:
                        topicResult = (Map<String, Object>) msg.obj;
                        if (topicResult != null) {
                            LogUtil.i("MyGrowupFragment", "topicResult--话题列表"
                                    + topicResult.toString());
                        }
                        topicResultHandle();
                        break;
                    // 阶段信息查询
                    case REQUEST_CHILDRENID_RESULT_HANDLE:
                        // Its handle method sets childID and starts the six follow-up queries.
                        childIdResult = (Map<String, Object>) msg.obj;
                        if (childIdResult != null) {
                            LogUtil.i("MyGrowupFragment",
                                    "childIdResult--阶段信息查询"
                                            + childIdResult.toString());
                        }
                        childResultHandle();
                        break;
                    case REQUEST_ANWSER_RESULT_HANDLE:
                        answerResult = (Map<String, Object>) msg.obj;
                        if (answerResult != null) {
                            LogUtil.i("MyGrowupFragment",
                                    "answerResult--问答列表"
                                            + answerResult.toString());
                        }
                        anwserResultHandle();
                        break;
                    // Most-browsed same-age topics, which feed ivsame1.
                    case REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE:
                        sameAgeResult = (Map<String, Object>) msg.obj;
                        if (sameAgeResult != null) {
                            LogUtil.i("MyGrowupFragment",
                                    "sameAgeResult--同龄圈第一张图片"
                                            + sameAgeResult.toString());
                        }
                        sameAgeTopicListHandle();
                        break;
                    // Newest same-age topics, which feed ivsame2.
                    case REQUEST_SAMEAGE_HOT_RESULT_HANDLE:
                        sameHotResult = (Map<String, Object>) msg.obj;
                        if (sameHotResult != null) {
                            LogUtil.i("MyGrowupFragment",
                                    "sameHotResult--同龄圈第二张图片"
                                            + sameHotResult.toString());
                        }
                        sameHotResultHandle();
                        break;
                    // Member detail, requested only after a login broadcast. Its handle method
                    // rewrites the stored profile and restarts the stage query.
                    case REQUEST_MY_RESULT_HANDLE:
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null) {
                            LogUtil.i("MyGrowupFragment",
                                    "myResult" + myMessageResult.toString());
                        }
                        myMessageResultHandle();
                        break;
                    // 101 shows the loading dialog and 102 dismisses it. setData sends 101 once.
                    // Every handle method except myMessageResultHandle sends 102, so the first
                    // result to arrive closes the dialog while the other queries may still be
                    // running.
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
        }
    };
    /**
     * Last newest-first same-age result, read by sameHotResultHandle.
     */
    private Map<String, Object> sameHotResult;
    /**
     * Scratch Topic reused only by resultHandle while it builds label entries.
     */
    private Topic topic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        try {
            // The whole setup runs inside one try. An exception in init or setData skips the
            // remaining steps, but thisView is still returned.
            thisView = inflater.inflate(R.layout.activity_my_growup, container, false);
            init();
            // setData must run before addListeners, because the listeners use the adapter, lists
            // and dialog that setData creates.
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
            // The left button is kept in the layout but made invisible, so it takes no taps.
            btnLeft.setVisibility(View.INVISIBLE);
            tvTitle.setText("我的成长");
            // Created before sending message 101, because the handler calls isShowing on this
            // object when it processes that message.
            progressDialog = new DialogLoad(context);
            handler.sendEmptyMessage(101);
            // The rounding radius is 75 dp converted to pixels by DensityUtil.dip2px. The loading,
            // empty-URI and failure placeholders are all the default user icon.
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
                    .build();

            options1 = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.usericon_default)
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .build();
            // Registered here and unregistered in onDestroy with the same context field. Each
            // login broadcast triggers a member-detail request.
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.melnotec.traindd.login");
            context.registerReceiver(receiver, filter);

            // The grow flag selects the age line. "1" shows the parent label from getMySex, the
            // child label from getChildSex and the age. "2" shows the child label from getGrowSex
            // and the age. "0" shows a prompt to complete the profile. Any other value leaves
            // tvAge unchanged.
            String flag = biz.getGrowFlag();
            if ("1".equals(flag)) {
                String parentsex = biz.getMySex();
                String parentMotherName = "";
                // 1-男 2-女
                if ("1".equals(parentsex)) {
                    parentMotherName = "宝爸";
                } else if ("2".equals(parentsex)) {
                    parentMotherName = "宝妈";
                }

                String childsex = biz.getChildSex();
                String childname = "";
                // 1男宝 2女宝
                if ("1".equals(childsex)) {
                    childname = "男孩";
                } else if ("2".equals(childsex)) {
                    childname = "女孩";

                }
                // The age text comes from StringUtils.getAge on the stored grow birthday, with two
                // spaces between parts. For example, with flag "1", parent sex "2" and child sex
                // "1", the text is the mother label, the boy label and the age.
                tvAge.setText(parentMotherName + "  " + childname + "  "
                        + StringUtils.getAge(biz.getGrowBirthday()));
            } else if ("2".equals(flag)) {
                String childsex = biz.getGrowSex();
                String childname = "";
                // 1男宝 2女宝
                if ("1".equals(childsex)) {
                    childname = "男孩";
                } else if ("2".equals(childsex)) {
                    childname = "女孩";

                }
                tvAge.setText(childname + "  "
                        + StringUtils.getAge(biz.getGrowBirthday()));
            } else if ("0".equals(flag)) {
                tvAge.setText("点击头像完善成长信息");
            }

            // Captured before loadData below, because the stage query sends birthday and every
            // request sends sex.
            birthday = biz.getGrowBirthday();
            sex = biz.getGrowSex();

            // With no ucode, a fixed guest name is shown; otherwise the stored nickname is shown.
            if (StringUtils.isEmpty(biz.getUcode())) {
                tvName.setText("能go网友");
            } else {
                tvName.setText(biz.getNickName());
            }
            biz.getUserhttpicon();
            LogUtil.i(TAG, "icon---" + biz.getUsericon());
            // The avatar uses the rounded options. The image loader shows the default icon while
            // loading, on failure and for an empty URI.
            imageLoader.displayImage(biz.getUserhttpicon(), ivIcon, options);
            // All lists are created before the adapter and before the first request, so the result
            // handlers can clear and fill them without null checks.
            topAwsers = new ArrayList<>();
            teachers = new ArrayList<>();
            topList = new ArrayList<>();
            topicsList = new ArrayList<>();
            sameAgeTopicList = new ArrayList<>();
            sameHotTopicList = new ArrayList<>();
            growMangeListViewAdapter = new GrowMangeListViewAdapter(context,
                    topList);

            // 设置相应的adapter
            lv_detail_like.setAdapter(growMangeListViewAdapter);
            picList = new ArrayList<>();
            // Starts the request chain. Only the stage query is sent here; the others wait for its
            // result because they need childID.
            loadData(REQUEST_CHILDRENID_RESULT_HANDLE);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Builds one GET request for the given request code. Every request carries ucode and sex; each
     * branch adds its own parameters and endpoint. The callback receives the handler and the same
     * code, so the handler routes the result back by that code. A code with no branch builds
     * parameters but sends nothing.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Sets this HttpUtils instance's HTTP cache expiry to 1000 * 5 = 5000 ms.
        http.configCurrentHttpCacheExpiry(1000 * 5);
        RequestParams params = RequestUtils.getRequestParams();
        params.addQueryStringParameter("ucode", biz.getUcode());
        params.addQueryStringParameter("sex", sex);
        switch (flag) {
            // 查询问答列表
            case REQUEST_ANWSER_RESULT_HANDLE:
                params.addQueryStringParameter("child_stage_id", childID);
                // The answer query and both same-age queries use the same endpoint. data_type "1"
                // selects the answer rows here, and data_type "2" is used for the two same-age
                // queries.
                params.addQueryStringParameter("data_type", "1");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findGrowChildStageSubjectList.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_ANWSER_RESULT_HANDLE));
                break;
            // 查询老师列表
            case REQUEST_TEACHER_RESULT_HANDLE:
                params.addQueryStringParameter("child_stage_id", childID);
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findAdvisorListByStageId.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_TEACHER_RESULT_HANDLE));
                break;
            // 查询分类话题
            case REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE:
                params.addQueryStringParameter("child_stage_id", childID);
                // num is fixed at "2" for the category topic query.
                params.addQueryStringParameter("num", "2");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findGrowChildStageSubjectTop.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE));
                break;
            // 阶段信息查询
            case REQUEST_CHILDRENID_RESULT_HANDLE:
                // The stage query sends birthday instead of child_stage_id, because the stage id
                // is what it returns.
                params.addQueryStringParameter("birthday", birthday);
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findChildStage.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_CHILDRENID_RESULT_HANDLE));
                break;
            // 查询标签
            case REQUEST_ACTIVITY_RESULT_HANDLE:
                params.addQueryStringParameter("child_stage_id", childID);
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findLabelListByStageId.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_ACTIVITY_RESULT_HANDLE));
                break;
            // 同龄圈话题
            case REQUEST_SAMEAGE_HOT_RESULT_HANDLE:
                // Sorted by t1.createtime descending, so row 0 is the newest same-age topic, drawn
                // in ivsame2.
                params.addQueryStringParameter("child_stage_id", childID);
                params.addQueryStringParameter("data_type", "2");
                params.addQueryStringParameter("sortName", "t1.createtime");
                params.addQueryStringParameter("sortOrder", "DESC");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findGrowChildStageSubjectList.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_SAMEAGE_HOT_RESULT_HANDLE));
                break;
            case REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE:
                // Sorted by t1.browses descending, so row 0 is the most-browsed same-age topic,
                // drawn in ivsame1.
                params.addQueryStringParameter("child_stage_id", childID);
                params.addQueryStringParameter("sortOrder", "DESC");
                params.addQueryStringParameter("sortName", "t1.browses");
                params.addQueryStringParameter("data_type", "2");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/grow/findGrowChildStageSubjectList.do", params,
                        new MyHttpRequestCallBack(handler,
                                REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE));
                break;
            // 个人中心
            case REQUEST_MY_RESULT_HANDLE:
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, "http://api.example/members/findMemberDetail.do",
                        params, new MyHttpRequestCallBack(handler,
                                REQUEST_MY_RESULT_HANDLE));
                break;
        }

    }

    @Override
    protected void addListeners() {
        try {
            // A user with no ucode is sent to login. Otherwise MainActivity opens with flag 4 and
            // frompage 2.
            ivIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(biz.getUcode())) {
                        toLogin();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("flag", 4);
                        bundle.putInt("frompage", 2);
                        enterPage(MainActivity.class, bundle);
                    }
                }
            });

            // This row, the label area and the label text all open MyGrowSamilerActivity with the
            // stage id and birthday; only this row also passes sex.
            relative_simaler.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", childID);
                    bundle.putString("birthday", birthday);
                    bundle.putString("sex", sex);
                    enterPage(MyGrowSamilerActivity.class, bundle);
                }
            });

            // 点击标签

            ll_tolable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", childID);
                    bundle.putString("birthday", birthday);
                    enterPage(MyGrowSamilerActivity.class, bundle);
                }
            });
            tv_label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", childID);
                    bundle.putString("birthday", birthday);
                    enterPage(MyGrowSamilerActivity.class, bundle);
                }
            });

            // 点击每个item

            lv_detail_like.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                // position is used directly as an index into topList, the list the adapter was
                // built on. categoryccode is converted with toArray(new String[3]). With one code
                // c the array is {c, null, null}; with four or more codes a new array of the
                // list's size is returned.
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Bundle bundle = new Bundle();
                    bundle.putString("raidersid", topList.get(position).getId());
                    List<String> categoryccode = topList.get(position)
                            .getCategoryccode();
                    if (categoryccode != null) {
                        String[] categoryccodes = categoryccode
                                .toArray(new String[3]);
                        bundle.putStringArray("categoryccode", categoryccodes);
                    }
                    enterPage(TopicDetailActivity.class, bundle);

                }
            });

            // 查看更多的话题列表
            growMangeListViewAdapter
                    .setCustomItemClickListener(new GrowMangeListViewAdapter.ItemClickListener() {
                        @Override
                        public void moreClick(int position) {
                            String nameKey = growMangeListViewAdapter
                                    .getItem(position).getCategoryName();
                            Bundle bundle = new Bundle();
                            bundle.putString("name", nameKey);
                            bundle.putInt("frompage", 2);
                            bundle.putString("child_stage_id", childID);
                            enterPage(AnwserListActivity.class, bundle);
                        }
                    });
            // 点击去问答列表页
            relative_anwser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("frompage", 3);
                    bundle.putString("child_stage_id", childID);
                    bundle.putString("birthday", birthday);
                    bundle.putString("sex", sex);
                    enterPage(AnwserListActivity.class, bundle);

                }
            });
            // 去老师列表页
            relative_teacher.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("frompage", 2);
                    bundle.putString("child_stage_id", childID);
                    enterPage(TeacherListActivity.class, bundle);
                }
            });

            // Opens SunBabyListActivity with the stage id, birthday and sex.
            relative_sameage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("child_stage_id", childID);
                    bundle.putString("birthday", birthday);
                    bundle.putString("sex", sex);
                    enterPage(SunBabyListActivity.class, bundle);
                }
            });

            // Does nothing until the most-browsed list has a row. categoryccode is added only when
            // it is non-null and non-empty, then padded to length 3 as in the list item click
            // above.
            ivsame1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (sameAgeTopicList.size() >= 1) {
                        bundle.putString("raidersid", sameAgeTopicList.get(0).getId());
                        bundle.putInt("frompage", 3);
                        List<String> categoryccode = sameAgeTopicList.get(0).getCategoryccode();
                        if (categoryccode != null) {
                            if (categoryccode.size() != 0) {
                                String[] categoryccodes = categoryccode.toArray(new String[3]);
                                bundle.putStringArray("categoryccode", categoryccodes);
                            }
                        }
                        enterPage(TopicDetailActivity.class, bundle);
                    }
                }
            });

            // Same as ivsame1, but reads the newest-first list.
            ivsame2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (sameHotTopicList.size() >= 1) {
                        bundle.putString("raidersid", sameHotTopicList.get(0).getId());
                        bundle.putInt("frompage", 3);
                        List<String> categoryccode = sameHotTopicList.get(0).getCategoryccode();
                        if (categoryccode != null) {
                            if (categoryccode.size() != 0) {
                                String[] categoryccodes = categoryccode.toArray(new String[3]);
                                bundle.putStringArray("categoryccode", categoryccodes);
                            }
                        }
                        enterPage(TopicDetailActivity.class, bundle);
                    }
                }
            });

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles the label result. It dismisses the dialog, and when the code is "1" it rebuilds
     * topicsList from data.Rows, taking only label_name, then redraws tvDesc. Unlike the other
     * handlers, a non-"1" code or a null result shows no message.
     */
    protected void resultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (activityResult != null && !"".equals(activityResult)) {
                if ("1".equals(activityResult.get("code"))) {
                    topicsList.clear();
                    Map<String, Object> data = (Map<String, Object>) activityResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        topic = new Topic();
                        topic.setTitle(StringUtils.toString(item.get("label_name")));
                        topicsList.add(topic);
                    }
                    showView();
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles the stage result. Each row in data.Rows sets childID from its id and sends the six
     * follow-up queries. With two rows, twelve requests go out and childID ends as the second
     * row's id. With zero rows nothing is sent and the other sections stay empty.
     */
    protected void childResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (childIdResult != null && !"".equals(childIdResult)) {
                if ("1".equals(childIdResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) childIdResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");

                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        childID = StringUtils.toString(item.get("id"));
                        LogUtil.i("MyGrowupFragment", "childID---" + childID);
                        loadData(REQUEST_ANWSER_RESULT_HANDLE);
                        loadData(REQUEST_TEACHER_RESULT_HANDLE);
                        // 查询话题列表
                        loadData(REQUEST_CATEGORY_TOPICLIST_RESULT_HANDLE);
                        loadData(REQUEST_ACTIVITY_RESULT_HANDLE);
                        // 同龄圈第一张图片详情
                        loadData(REQUEST_SAMEAGE_TOPLICLIST_RESULT_HANDLE);
                        // 同龄圈第二张图片
                        loadData(REQUEST_SAMEAGE_HOT_RESULT_HANDLE);
                    }
                } else {
                    // A code other than "1" shows the load-failed message. A null map, which the
                    // handler receives when no result arrived, shows the network message.
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Flattens the category result into topList. Each row is one category: KEY is its name, with
     * categorypcode and a comma-separated categoryccode. VALUE holds its topics, each under
     * "properties". Every topic copies its category's fields, so the adapter and click handlers
     * can read them from any item.
     */
    protected void topicResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (topicResult != null && !"".equals(topicResult)) {
                if ("1".equals(topicResult.get("code"))) {
                    topList.clear();
                    Map<String, Object> data = (Map<String, Object>) topicResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        List<Map<String, Object>> raiderslist = (List<Map<String, Object>>) item
                                .get("VALUE");
                        if (raiderslist != null && raiderslist.size() > 0) {
                            for (int i = 0; i < raiderslist.size(); i++) {
                                Map<String, Object> maps = (Map<String, Object>) raiderslist
                                        .get(i).get("properties");
                                Topic topic = new Topic();
                                topic.setCategoryName(StringUtils
                                        .toString(item.get("KEY")));
                                topic.setCategorypcode(StringUtils
                                        .toString(item.get("categorypcode")));
                                topic.setTitle(StringUtils.toString(maps
                                        .get("title")));
                                topic.setContent(StringUtils.toString(maps
                                        .get("content")));
                                topic.setId(StringUtils.toString(maps
                                        .get("id")));
                                topic.setCategoryccode(StringUtils
                                        .splitByComma(StringUtils.toString(item
                                                .get("categoryccode"))));
                                // Marks only the first topic of each category. For example,
                                // category A with two topics and B with one gives topList A1 true,
                                // A2 false, B1 true.
                                if (i == 0) {
                                    topic.setShowCategoty(true);
                                } else {
                                    topic.setShowCategoty(false);
                                }
                                topList.add(topic);
                                LogUtil.i("MyGrowupFragment", "topList"
                                        + topList.size());
                            }
                        }
                    }
                    // Passes the same list object the adapter already holds, after it has been
                    // refilled in place.
                    growMangeListViewAdapter.updateData(topList);
                } else {
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Handles the advisor result. Each row becomes a Teacher: userid becomes the id, icon the
     * picture, nickname the title, jbrz the signature and isjb the guest flag. The whole list is
     * rebuilt, then showTeacher redraws the section.
     */
    protected void teacherResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (teacherResult != null && !"".equals(teacherResult)) {
                if ("1".equals(teacherResult.get("code"))) {
                    teachers.clear();
                    Map<String, Object> data = (Map<String, Object>) teacherResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        Teacher teacher = new Teacher();
                        teacher.setTeacherid(StringUtils.toString(item.get("userid")));
                        teacher.setTeacherIcon(StringUtils.toString(item.get("icon")));
                        teacher.setNickname(StringUtils.toString(item.get("nickname")));
                        teacher.setSignature(StringUtils.toString(item.get("jbrz")));
                        teacher.setIsGuest(StringUtils.toString(item.get("isjb")));
                        teachers.add(teacher);
                    }
                    showTeacher();

                } else {
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    /**
     * Handles the answer result. Each row keeps only its title and id, then showQuestion redraws
     * up to two of them.
     */
    protected void anwserResultHandle() {
        try {

            handler.sendEmptyMessage(102);

            if (answerResult != null && !"".equals(answerResult)) {
                if ("1".equals(answerResult.get("code"))) {
                    topAwsers.clear();
                    Map<String, Object> data = (Map<String, Object>) answerResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);

                        Question question = new Question();
                        question.setTitle(StringUtils.toString(item.get("title")));
                        question.setId(StringUtils.toString(item.get("id")));
                        topAwsers.add(question);
                    }
                    showQuestion();
                } else {
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    private Map<String, Object> sameAgeResult;
    private ArrayList<Picture> picList;

    /**
     * Handles the most-browsed same-age result. For each row, the icon and sicon strings are split
     * on commas and paired by index into Picture objects. For example, icons "a,b,c" with sicons
     * "x,y" give (a,x), (b,y) and (c, no sicon).
     */
    protected void sameAgeTopicListHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (sameAgeResult != null && !"".equals(sameAgeResult)) {
                if ("1".equals(sameAgeResult.get("code"))) {
                    sameAgeTopicList.clear();
                    Map<String, Object> data = (Map<String, Object>) sameAgeResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        Topic topic = new Topic();
                        topic.setTitle(StringUtils.toString(item.get("title")));
                        topic.setId(StringUtils.toString(item.get("id")));
                        topic.setCategoryccode(StringUtils
                                .splitByComma(StringUtils.toString(item
                                        .get("categoryccode"))));
                        List<String> icons = StringUtils
                                .splitByComma(StringUtils.toString(item
                                        .get("icon")));
                        List<String> sicons = StringUtils
                                .splitByComma(StringUtils.toString(item
                                        .get("sicon")));
                        // If the icon list is null the topic gets no picture list. showSameAgeList
                        // then reads getLists on that topic, and the enclosing try catches
                        // whatever that raises.
                        if (icons != null) {
                            List<Picture> pictures = new ArrayList<Picture>();
                            for (int i = 0; i < icons.size(); i++) {
                                Picture picture = new Picture();
                                picture.setIcon(icons.get(i));
                                if (sicons != null && sicons.size() > i) {
                                    picture.setSicon(sicons.get(i));
                                }
                                pictures.add(picture);
                            }
                            topic.setLists(pictures);
                        }
                        sameAgeTopicList.add(topic);
                    }

                    showSameAgeList();
                } else {
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Same parsing as sameAgeTopicListHandle, but the result fills sameHotTopicList and is drawn
     * in ivsame2.
     */
    protected void sameHotResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (sameHotResult != null && !"".equals(sameHotResult)) {
                if ("1".equals(sameHotResult.get("code"))) {
                    sameHotTopicList.clear();
                    Map<String, Object> data = (Map<String, Object>) sameHotResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    for (int index = 0; index < list.size(); index++) {
                        Map<String, Object> item = list.get(index);
                        Topic topic = new Topic();
                        topic.setTitle(StringUtils.toString(item.get("title")));
                        topic.setId(StringUtils.toString(item.get("id")));
                        topic.setCategoryccode(StringUtils
                                .splitByComma(StringUtils.toString(item
                                        .get("categoryccode"))));
                        List<String> icons = StringUtils
                                .splitByComma(StringUtils.toString(item
                                        .get("icon")));
                        List<String> sicons = StringUtils
                                .splitByComma(StringUtils.toString(item
                                        .get("sicon")));
                        if (icons != null) {
                            List<Picture> pictures = new ArrayList<Picture>();
                            for (int i = 0; i < icons.size(); i++) {
                                Picture picture = new Picture();
                                picture.setIcon(icons.get(i));
                                if (sicons != null && sicons.size() > i) {
                                    picture.setSicon(sicons.get(i));
                                }
                                pictures.add(picture);
                            }
                            topic.setLists(pictures);
                        }

                        sameHotTopicList.add(topic);
                    }
                    showSameHotAgeList();

                } else {
                    Tools.showInfo(context, R.string.load_activity_detail_failed);
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Shows the first picture of the newest topic in ivsame2. With no topics or no pictures
     * nothing changes, and no placeholder is added.
     */
    private void showSameHotAgeList() {
        if (sameHotTopicList != null && sameHotTopicList.size() > 0) {
            Topic topic = sameHotTopicList.get(0);
            List<Picture> lists = topic.getLists();
            if (lists.size() > 0) {
                String str = lists.get(0).getIcon();
                imageLoader.displayImage(str, ivsame2, options1);
            }

        }

    }

    /**
     * Shows the first picture of the most-browsed topic in ivsame1. With no topics, or a first
     * topic without pictures, it hides ll_age, shows ll_same_age and appends a placeholder row.
     * That container is not cleared first, so each such call adds one more row.
     */
    private void showSameAgeList() {
        if (sameAgeTopicList != null) {
            if (sameAgeTopicList.size() > 0) {
                Topic topic = sameAgeTopicList.get(0);
                List<Picture> lists = topic.getLists();

                if (lists.size() > 0) {
                    String str = lists.get(0).getIcon();
                    imageLoader.displayImage(str, ivsame1, options1);
                } else {
                    ll_age.setVisibility(View.GONE);
                    ll_same_age.setVisibility(View.VISIBLE);
                    View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
                    TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
                    tvName.setText("暂时没有相关同龄圈");
                    ll_same_age.addView(viewItem);
                }

            } else {
                ll_age.setVisibility(View.GONE);
                ll_same_age.setVisibility(View.VISIBLE);
                View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
                TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
                tvName.setText("暂时没有相关同龄圈");
                ll_same_age.addView(viewItem);

            }
        }
    }

    /**
     * Clears the container first so a repeated result does not stack rows. Two or more advisors
     * show the first two with the guest badge and dividers. Exactly one uses a different row
     * layout without badge handling. None shows a placeholder row.
     */
    private void showTeacher() {
        ll_teacher_container.removeAllViews();
        List<Teacher> teachelist = new ArrayList<Teacher>();
        if (teachers != null) {
            if (teachers.size() >= 2) {
                // subList gives a view over the first two entries of teachers, not a copy.
                teachelist = teachers.subList(0, 2);
                for (int j = 0; j < teachelist.size(); j++) {
                    final Teacher teacher = teachelist.get(j);
                    View teacherItem = View
                            .inflate(context,
                                    R.layout.notation_teacher_list_item, null);
                    ImageView imageView = (ImageView) teacherItem
                            .findViewById(R.id.iv_teacher_icon);
                    ImageView isGuest = (ImageView) teacherItem
                            .findViewById(R.id.iv_teacher_guest);
                    TextView tv_title = (TextView) teacherItem
                            .findViewById(R.id.tv_title);
                    TextView tv_desc = (TextView) teacherItem
                            .findViewById(R.id.tv_desc);
                    ll_teacher_container.addView(teacherItem);
                    // teachelist always has two entries here, so this loop runs once per row and
                    // adds one 2-pixel divider after each of the two rows.
                    for (int i = 0; i < teachelist.size() - 1; i++) {
                        View view = new View(context);
                        view.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        view.setBackgroundColor(getResources().getColor(
                                R.color.color_bg));
                        ll_teacher_container.addView(view);
                    }
                    imageLoader.displayImage(teacher.getTeacherIcon(),
                            imageView, options);
                    tv_title.setText(teacher.getNickname());
                    tv_desc.setText(teacher.getSignature());
                    if ("1".equals(teacher.getIsGuest())) {
                        isGuest.setVisibility(View.VISIBLE);
                    } else {
                        isGuest.setVisibility(View.GONE);

                    }
                    // Captures this row's teacher when the row is built. The tap opens
                    // TeacherDetailActivity with the advisor id under "raidersid" and the stored
                    // birthday.
                    teacherItem.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("raidersid", teacher.getTeacherid());
                            bundle.putString("birthday", birthday);
                            enterPage(TeacherDetailActivity.class, bundle);
                        }
                    });
                }
            } else if (teachers.size() == 1) {
                // The single-advisor row uses teacher_list_item, and the iv_teacher_guest view is
                // looked up but never changed.
                View teacherItem = View.inflate(context,
                        R.layout.teacher_list_item, null);
                ImageView imageView = (ImageView) teacherItem
                        .findViewById(R.id.iv_teacher_icon);
                ImageView view = (ImageView) teacherItem
                        .findViewById(R.id.iv_teacher_guest);
                TextView tv_title = (TextView) teacherItem
                        .findViewById(R.id.tv_title);
                TextView tv_desc = (TextView) teacherItem
                        .findViewById(R.id.tv_desc);
                ll_teacher_container.addView(teacherItem);
                imageLoader.displayImage(teachers.get(0).getTeacherIcon(),
                        imageView, options);
                tv_title.setText(teachers.get(0).getNickname());
                tv_desc.setText(teachers.get(0).getSignature());
                // Reads teachers.get(0) when tapped rather than when built, so it uses whatever
                // the list holds at that moment.
                teacherItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("raidersid", teachers.get(0).getTeacherid());
                        bundle.putString("birthday", birthday);
                        enterPage(TeacherDetailActivity.class, bundle);
                    }
                });
            } else {
                // An empty advisor list shows one placeholder row in place of advisors.
                View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
                TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
                ll_teacher_container.addView(viewItem);
                LogUtil.i("MyGrowupFragment", "view---没有导师");
                tvName.setText("暂时还没有相关导师");
            }
        } else {
            View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
            TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
            ll_teacher_container.addView(viewItem);
            LogUtil.i("MyGrowupFragment", "view---没有导师");
            tvName.setText("暂时还没有相关导师");
        }

    }

    /**
     * Clears the container, then shows the first two answers, the only answer, or a placeholder,
     * each limited to two lines with an ellipsis at the end. Tapping an answer opens
     * TopicDetailActivity with its id and frompage 1.
     */
    private void showQuestion() {
        ll_question_container.removeAllViews();
        List<Question> questions = new ArrayList<Question>();
        if (topAwsers != null) {
            if (topAwsers.size() >= 2) {
                questions = topAwsers.subList(0, 2);
                for (int i = 0; i < questions.size(); i++) {
                    final Question question = questions.get(i);
                    View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
                    TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
                    tvName.setMaxLines(2);
                    tvName.setEllipsize(TextUtils.TruncateAt.END);
                    ll_question_container.addView(viewItem);
                    tvName.setText(question.getTitle());
                    // questions always has two entries here, so one 2-pixel divider is added after
                    // each question row.
                    for (int j = 0; j < questions.size() - 1; j++) {
                        View view = new View(context);
                        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
                        view.setBackgroundColor(getResources().getColor(R.color.color_bg));
                        ll_question_container.addView(view);
                    }
                    viewItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("raidersid", question.getId());
                            bundle.putInt("frompage", 1);
                            enterPage(TopicDetailActivity.class, bundle);
                        }

                    });
                }
            } else if (topAwsers.size() == 1) {
                View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
                TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
                tvName.setMaxLines(2);
                tvName.setEllipsize(TextUtils.TruncateAt.END);
                ll_question_container.addView(viewItem);
                tvName.setText(topAwsers.get(0).getTitle());
                // Like the single-advisor row, this reads topAwsers.get(0) when tapped, not when
                // built.
                viewItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("raidersid", topAwsers.get(0).getId());
                        bundle.putInt("frompage", 1);
                        enterPage(TopicDetailActivity.class, bundle);
                    }
                });
            } else {
                View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
                TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
                tvName.setMaxLines(2);
                tvName.setEllipsize(TextUtils.TruncateAt.END);
                ll_question_container.addView(viewItem);
                tvName.setText("暂时还没有相关问答");
            }
        }
    }

    /**
     * Joins label names into tvDesc. Five or more labels show only the first four, as in four
     * labels; for example a, b, c, d, e becomes "a b" then a line break then "c d". Three or four
     * use Html.fromHtml so that the <br> becomes a line break; two or one are set as plain text.
     */
    private void showView() {
        if (topicsList != null) {
            if (topicsList.size() > 4) {
                tvDesc.setText(Html.fromHtml(topicsList.get(0).getTitle() + "     "
                        + topicsList.get(1).getTitle() + "<br>"
                        + topicsList.get(2).getTitle() + "   "
                        + topicsList.get(3).getTitle()));

            } else if (topicsList.size() == 4) {
                tvDesc.setText(Html.fromHtml(topicsList.get(0).getTitle() + "     "
                        + topicsList.get(1).getTitle() + "<br>"
                        + topicsList.get(2).getTitle() + "   "
                        + topicsList.get(3).getTitle()));
            } else if (topicsList.size() == 3) {
                tvDesc.setText(Html.fromHtml(topicsList.get(0).getTitle() + "     "
                        + topicsList.get(1).getTitle() + "<br>"
                        + topicsList.get(2).getTitle() + " "));
            } else if (topicsList.size() == 2) {
                tvDesc.setText(topicsList.get(0).getTitle() + "      "
                        + topicsList.get(1).getTitle());

            } else if (topicsList.size() == 1) {
                tvDesc.setText(topicsList.get(0).getTitle());

            } else {
                tvDesc.setText("");
            }

        } else {
            tvDesc.setText("");
        }

    }

    /**
     * Handles the member-detail result after a login. Row 0 of data.Rows writes the parent and
     * child birthdays and sexes and the grow flag into biz. It shows the new icon and nickname,
     * redraws the age line with the same rules as setData, then restarts the stage query. It never
     * sends 102, so it does not dismiss the dialog.
     */
    protected void myMessageResultHandle() {
        try {

            if (myMessageResult != null && !"".equals(myMessageResult)) {
                if ("1".equals(myMessageResult.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) myMessageResult
                            .get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) data
                            .get("Rows");
                    if (list != null && list.size() > 0) {
                        Map<String, Object> item = list.get(0);
                        String myBirthday = StringUtils.toString(item
                                .get("birthday"));
                        String mySex = StringUtils.toString(item.get("sex"));
                        String childBirthday = StringUtils.toString(item
                                .get("childbirthday"));
                        String childSex = StringUtils.toString(item
                                .get("childsex"));

                        String grow_flag = StringUtils.toString(item.get("grow_flag"));
                        biz.setMySex(mySex + "");
                        biz.setMyBirthday(myBirthday);
                        biz.setChildBirthday(childBirthday);
                        biz.setChildSex(childSex + "");
                        biz.setGrowFlag(grow_flag);
                        icon = StringUtils.toString(item.get("icon"));
                        nickname = StringUtils.toString(item.get("nickname"));
                        imageLoader.displayImage(icon, ivIcon, options);
                        tvName.setText(nickname);
                        // The flag is read back from biz after setGrowFlag, so the branch follows
                        // the value just stored.
                        String flag = biz.getGrowFlag();
                        if ("1".equals(flag)) {
                            String parentsex = biz.getMySex();
                            String parentMotherName = "";
                            // 1-男 2-女
                            if ("1".equals(parentsex)) {
                                parentMotherName = "宝爸";
                            } else if ("2".equals(parentsex)) {
                                parentMotherName = "宝妈";
                            }

                            String childsex = biz.getChildSex();
                            String childname = "";
                            // 1男宝 2女宝
                            if ("1".equals(childsex)) {
                                childname = "男孩";
                            } else if ("2".equals(childsex)) {
                                childname = "女孩";

                            }
                            tvAge.setText(parentMotherName
                                    + "  "
                                    + childname
                                    + "  "
                                    + StringUtils.getAge(biz
                                    .getGrowBirthday()));
                        } else if ("2".equals(flag)) {
                            String childsex = biz.getGrowSex();
                            String childname = "";
                            // 1男宝 2女宝
                            if ("1".equals(childsex)) {
                                childname = "男孩";
                            } else if ("2".equals(childsex)) {
                                childname = "女孩";

                            }
                            tvAge.setText(childname
                                    + "  "
                                    + StringUtils.getAge(biz
                                    .getGrowBirthday()));

                        } else {
                            tvAge.setText("点击头像完善成长信息");

                        }
                    }
                    // Re-reads the grow sex and birthday and sends the stage query again. This
                    // runs even when Rows was empty, in which case the earlier stored values are
                    // used.
                    sex = biz.getGrowSex();
                    birthday = biz.getGrowBirthday();
                    loadData(REQUEST_CHILDRENID_RESULT_HANDLE);
                } else {
                    // On a non-"1" code, data is compared as text. If it equals "200", the stop
                    // message is shown and the stored ucode and userid are cleared; any other
                    // value shows the generic load-failed message.
                    String error = String.valueOf(myMessageResult
                            .get("data"));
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
     * Listens for the login action registered in setData and answers it with a member-detail
     * request; other actions are ignored.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.melnotec.traindd.login".equals(action)) {
                loadData(REQUEST_MY_RESULT_HANDLE);
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in setData and uses the same context field.
        context.unregisterReceiver(receiver);
    }
}
