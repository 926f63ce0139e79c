/*
 * Shows the conditions a user must meet for one scholarship challenge, lets each row start its
 * task, and asks the server to close the award once every condition is done. Rows first come from
 * the launching intent's "initValues" bundle in setData, and are rebuilt from the server on every
 * onResume through loadData and resultTiaoJianHandle. A row tap copies that row's ids and type
 * codes into the activity fields and the shared saveProEntity, then dispatches on model and
 * opttype to post progress with savePro and open another screen that receives the same entity.
 * Network replies come back through the Handler under a request constant, so parsing and dialog
 * changes run on the thread that owns the Handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Scholarship_require_noFinish_adapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 高能奖学金
 */
public class Scholarship_require_noFinish extends BaseBackActivity{

    /**
     * Log tag built from the class name, used for the condition and completion log lines.
     */
    private static final String TAG = Scholarship_require_noFinish.class.getSimpleName();
    // 请求晋级条件
    private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 122;
    // 请求完成奖学金
    private static final int REQUEST_FINISH_REWARD = 774;
    // 保存作品提交结果
    private static final int FLAG_SAVE_PRO = 0X377;

    private Button button_back;
    private Button button_shar;
    /**
     * Pull-to-refresh list whose pulling is switched off in setData; the handler's what-100
     * message ends any refresh spinner on it.
     */
    private PullToRefreshListView listView;
    /**
     * Row adapter built over linkItems in setData; addListeners registers the row callbacks on it,
     * so it must exist before that call.
     */
    private Scholarship_require_noFinish_adapter adapter;
    private ImageView image_view_guide;

    /**
     * Progress record handed over by the launching screen and reused for every row tap. Each tap
     * overwrites its condition id, object type, object id, behaviour type and URL fields, and the
     * same object is put into the bundle of whichever screen opens next. savePro also reads its
     * club, coupon and category fields.
     */
    private SaveProEntity saveProEntity;
    // 保存作品提交的返回数据
    private Map<String, Object> saveproResult;
    /**
     * Conditions shown in the list, in server order. resultTiaoJianHandle clears and refills this
     * same list object, and positions from the adapter index straight into it. Index 0 supplies
     * the coupon id for both requests and the guide link, so it must hold at least one row when
     * those run.
     */
    private List<TaskLinkItem> linkItems;
    // 1 发送请求后得到的结果
    private Map<String, Object> detailResult;
    // 15 发送完成夺奖学金请求后得到的结果
    private Map<String, Object> finishResult;
    /**
     * Loading dialog driven only through handler messages 101 (show) and 102 (dismiss); each is
     * guarded by isShowing, so a repeated message has no further effect.
     */
    private DialogLoad progressDialog;

    // 22 创建音频播放器
    private AudioPlayer audioPlayer, audioPlayer2;
    // 23 动画
    protected AnimationDrawable animationDrawable, animationDrawable2;

    //外部跳转传输的参数
    //提交作品过来的 获取对应数据
    private String objid;
    /**
     * Fallback object id read from the launch data in setData, used when a tapped row's condition
     * content carries no objid of its own.
     */
    private String getObjid;
    /**
     * id, coupons_id, model and opttype hold the values of the row most recently tapped. The
     * navigation helpers below read these fields instead of taking arguments, so they only carry
     * row data after a tap has set them.
     */
    String id;
    String coupons_id;
    int model;
    int opttype;
    /**
     * Filled from the "ucode" field of the condition reply.
     */
    private String  ucode;
    /**
     * True until some condition shows the prerequisite is met: a finished row with model 2 and
     * opttype 9, a finished row with model 3 and opttype 6, or any row whose condition content has
     * a rate. While true, taps on model 2 and 3 rows other than those entry types are refused with
     * a toast. It is only ever set to false, so once cleared it stays cleared for the life of this
     * screen.
     */
    private boolean needTask = true;

    // 08 请求接口得到返回的结果
    Handler handler = new Handler() {
        // Runs on the thread whose Looper backed this Handler when the field was built, which is
        // the thread that created the activity, so views and fields are touched there. msg.what
        // picks the action: 100 to 103 are UI signals, and the three request constants carry a
        // parsed Map in msg.obj.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    listView.onRefreshComplete();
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
                // Share outcome in arg1: 1 is success, which is also reported to analytics with
                // the user code; 2 is an error and 3 is a cancel. Any other value shows nothing.
                case 103:
                    // 分享结果处理
                    Platform platform = (Platform) msg.obj;
                    switch (msg.arg1) {
                        case 1: {
                            // 成功
                            Tools.showInfo(context, "分享成功");
                            AnalysisTools.shareSuccess(context, "25","0",biz.getUcode(),"");
                        }
                        break;
                        case 2: {
                            // 失败
                            Tools.showInfo(context, "分享出错");
                        }
                        break;
                        case 3: {
                            // 取消
                            Tools.showInfo(context, "分享取消");
                        }
                        break;
                    }
                    break;
                // The reply is stored in detailResult first because resultTiaoJianHandle reads the
                // field rather than a parameter. It is called even for a null reply, so that it
                // can close the dialog and show the network message.
                case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                    detailResult = (Map<String, Object>) msg.obj;
                    if (detailResult != null) {
                        LogUtil.i(TAG, "晋级条件数据：" + detailResult.toString());
                    }
                    resultTiaoJianHandle();
                    break;

                // Reply to the completion request that is sent once every condition is done; it
                // closes the dialog loadData opened and keeps the result in finishResult.
                case REQUEST_FINISH_REWARD:
                    finishResult = (Map<String, Object>) msg.obj;
                    handler.sendEmptyMessage(102);
                    if (finishResult != null) {
                        LogUtil.i(TAG, "完成结果：" + finishResult.toString());
                    }
                    break;

                // 保存作品提交的响应
                case FLAG_SAVE_PRO:
                    // Reply to savePro; it is only kept and logged, and the row list is not
                    // changed by it.
                    saveproResult = (Map<String, Object>) msg.obj;
                    if(saveproResult!=null){
                        LogUtil.i("saveProResult+",saveproResult.toString());
                    }
                    break;
                default:
                    break;

            }
            super.handleMessage(msg);
        }
    };

    /**
     * Call order matters here. initview binds the views and builds the dialog, setData needs
     * listView and creates the adapter, and addListeners registers callbacks on that adapter, so
     * it has to run last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scholarship_require_no_finish);
        init();
        initview();
        setData();
        addListeners();

    }

    private void initview() {
        button_back = (Button) findViewById(R.id.Scholarship_require_noFinish_back);
        button_shar = (Button) findViewById(R.id.Scholarship_require_noFinish_shar);
        image_view_guide = (ImageView) findViewById(R.id.image_view_guide);
        listView = (PullToRefreshListView) findViewById(R.id.Scholarship_require_noFinish_listview);
        // The dialog is built in onCreate, before onResume's loadData posts message 101, so the
        // handler finds it ready.
        progressDialog = new DialogLoad(context);
    }


    @Override
    protected void setData() {
        // Pulling is disabled, so the refresh listener only matters if the mode changes; the list
        // is refreshed on each onResume instead.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // Launch data sits in a nested bundle under "initValues", the same key this screen uses
        // for most pages it opens.
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (null != bundle) {

            if (bundle.containsKey("data")) {
                linkItems = (List<TaskLinkItem>) bundle.getSerializable("data");
                for (int i = 0; i < linkItems.size(); i++) {
                    // A result map whose toString is four characters or fewer, such as an empty
                    // "{}", is skipped. For each longer one, its objid is read as an int and
                    // turned back into a string. A later qualifying row overwrites an earlier one,
                    // so the last such row supplies getObjid.
                    if (linkItems.get(i).getMpResult() != null && linkItems.get(i).getMpResult().toString().length()>4) {
                        Map<String, Object> map = linkItems.get(i).getMpResult();
                        Log.i("http_map", map.toString());
                        getObjid = StringUtils.toInt(map.get("objid")) + "";
                    }
                }
            }
            // Row taps, savePro and loadData all call methods on saveProEntity, so the launching
            // screen is expected to supply this entry.
            if (bundle.containsKey("saveProEntity")) {
                saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
            }
        }


        // 24 播放器实例
        audioPlayer = new AudioPlayer();
        // Two players are created; the voice buttons use audioPlayer, and both are released in
        // onDestroy.
        audioPlayer2 = new AudioPlayer();
        // First pass over the launch rows. It works out needTask with the same rules
        // resultTiaoJianHandle applies to server data, and sends one ability-value analytics event
        // for each row already at status "1". It relies on linkItems having come from the "data"
        // entry.
        for (int i = 0; i < linkItems.size(); i++) {
            if (((linkItems.get(i).getModel() == 2 && linkItems.get(i).getTaskLinkContent().getOpttype() == 9) || (linkItems.get(i).getModel() == 3 && linkItems.get(i).getTaskLinkContent().getOpttype() == 6)) && "1".equals(linkItems.get(i).getStatus())) {
                needTask = false;
            }
            if (linkItems.get(i).getTaskLinkContent().getRate() != null) {
                needTask = false;
            }
            if ("1".equals(linkItems.get(i).getStatus())) {
                AnalysisTools.addAbilityValue(biz.getUcode(), "24", coupons_id, "", biz.getLableName(), "5", biz.getAbilityLable(), "", "", "0", "15", "高能奖每个条件完成");
            }
        }
        // getParent() is passed through to the adapter; for an activity that is not embedded in
        // another, Android returns null there.
        adapter = new Scholarship_require_noFinish_adapter(context,getParent(),linkItems);
        listView.setAdapter(adapter);

    }

    @Override
    protected void addListeners() {
        try {
            button_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();

                }
            });
            // Both pull directions only post message 100, which ends the refresh animation without
            // reloading anything.
            listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    handler.sendEmptyMessage(100);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    handler.sendEmptyMessage(100);
                }
            });
            image_view_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putString("shareTitle", "攻略");
                    // The guide page is keyed by the coupon id of the first row.
                    enterBrowserPage(b, RequestConstant.baseUrl + "index.php?c=community&m=highawardraiders&couponsid=" + linkItems.get(0).getCoupons_id());
                }
            });
            adapter.click(new Scholarship_require_noFinish_adapter.btn_click() {
                // Main row action. It first loads the tapped row's ids into the fields and
                // saveProEntity, then picks a destination by model and opttype; most pairs call
                // savePro to post progress before opening the next screen. Model and opttype pairs
                // not listed below do nothing. Any exception, such as one from a row whose
                // condition content is null, is passed to ExceptionUtil and does not propagate out
                // of the click.
                @Override
                public void myclick(int position) {
                    try {
                        objid = linkItems.get(position).getTaskLinkContent().getObjid();
                        // Falls back to the id from the launch data when the condition content has
                        // none.
                        objid = objid != null ? objid :getObjid;
                        opttype = linkItems.get(position).getTaskLinkContent().getOpttype();
                        coupons_id = linkItems.get(position).getCoupons_id();
                        model = linkItems.get(position).getModel();
                        id = linkItems.get(position).getId();
                        // These writes happen before the switch, so every destination and savePro
                        // see the tapped row's values in the shared entity.
                        saveProEntity.setCondition_id(id);
                        saveProEntity.setObjtype(model);
                        saveProEntity.setObjid(objid);
                        saveProEntity.setBhv_type(opttype);
                        saveProEntity.setUrl(linkItems.get(position).getTaskLinkContent().getShareURL());
                        saveProEntity.setURLDesc(linkItems.get(position).getTaskLinkContent().getUrlDesc());
                        // Only repeating conditions carry a rate. For them hasTime is how many
                        // actions remain in the current round. Example: rate "5" and bhv_cnt "7"
                        // give 7 % 5 = 2 done this round, so hasTime is 5 - 2 = 3; bhv_cnt "10"
                        // gives 10 % 5 = 0 and hasTime 5. A rate of 0 skips the modulo, which
                        // would throw ArithmeticException in Java, and stores 0.
                        if (linkItems.get(position).getTaskLinkContent().getRate() != null) {
                            int totalCount = StringUtils.toInt(linkItems.get(position).getTaskLinkContent().getRate());
                            int doneCount = StringUtils.toInt(linkItems.get(position).getBhv_cnt());
                            if (totalCount == 0) {
                                saveProEntity.setHasTime(totalCount);
                            } else {
                                saveProEntity.setHasTime(totalCount - doneCount % totalCount);
                            }
                            // Any row with a rate is marked as cyclic in the entity, including a
                            // rate of 0.
                            saveProEntity.setCycle("1");
                        }
                        // Model 2 opens BigGameDetailActivity1, 3 and 8 open ActionDetail3, 4
                        // opens AbilityCommunity_detail, 5 opens TopicDetailActivity, 6
                        // ClubDetailActivity and 7 HisCenterActivity, with some opttypes swapped
                        // for publish pages. Model 9 only calls savePro, and model 12 opens
                        // ShareRewardChallengeConditionsActivity or HrIGo_UploadOrEdit. Any other
                        // model falls through with no action.
                        switch (model) {
                            //跳作品观看
                            case 2:
                                // Opttype 9 always passes this gate; any other opttype is refused
                                // while needTask is true. For example, opttype 3 tapped before a
                                // model 2 and opttype 9 row is finished shows the toast, and
                                // nothing is saved or opened.
                                if (opttype != 9 && needTask) {
                                    Toast.makeText(context, "请完成前置条件再进行挑战", Toast.LENGTH_SHORT).show();
                                } else {
                                    switch (opttype) {
                                        case 1:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 2:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 3:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 4:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 5:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 6:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 7:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 8:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 9:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 10:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 11:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 12:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 13:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        case 14:
                                            savePro(position);
                                            biggamedetail();
                                            break;
                                        // For opttype 15 the condition's number, parsed from its
                                        // "num" key, is copied into the entity as GuanqiaNum. No
                                        // progress is posted before the detail opens.
                                        case 15:
                                            saveProEntity.setGuanqiaNum(linkItems.get(position).getTaskLinkContent().getNumber() + "");
                                            biggamedetail();
                                            break;

                                    }
                                }
                                break;
                            case 3:
                                // Opttypes 6 and 12 pass regardless of needTask; other opttypes
                                // are refused while it is true.
                                if (opttype != 6 && opttype != 12  && needTask) {
                                    Toast.makeText(context, "请完成前置条件再进行挑战", Toast.LENGTH_SHORT).show();
                                } else {
                                    switch (opttype) {
                                        case 1:
                                            savePro(position);
                                            action();
                                            break;
                                        case 2:
                                            savePro(position);
                                            action();
                                            break;
                                        case 3:
                                            savePro(position);
                                            action();
                                            break;
                                        case 4:
                                            savePro(position);
                                            action();
                                            break;
                                        case 5:
                                            savePro(position);
                                            action();
                                            break;
                                        case 6:
                                            savePro(position);
                                            action();
                                            break;
                                        // Opttypes 7 and 8 open the detail without posting
                                        // progress first.
                                        case 7:
                                            action();
                                            break;
                                        case 8:
                                            action();
                                            break;
                                        case 9:
                                            savePro(position);
                                            action();
                                            break;
                                        case 10:
                                            savePro(position);
                                            action();
                                            break;
                                        case 11:
                                            savePro(position);
                                            action();
                                            break;
                                        // Opttype 12 opens PublishActionActivity with the entity
                                        // in place of the detail screen, also without savePro.
                                        case 12:
                                            Intent intent = new Intent(context, PublishActionActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putSerializable("saveProEntity", saveProEntity);
                                            intent.putExtra("initValues", bundle);
                                            context.startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                            break;
                                        case 13:
                                            savePro(position);
                                            action();
                                            break;
                                        case 14:
                                            savePro(position);
                                            action();
                                            break;

                                    }
                                }
                                break;
                            // Model 4 has no needTask gate. Its pattern mirrors model 3: 7 and 8
                            // skip savePro, and 12 opens AbilityCommunity_add with the entity.
                            case 4:
                                switch (opttype) {
                                    case 1:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 2:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 3:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 4:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 5:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 6:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 7:
                                        ability();
                                        break;
                                    case 8:
                                        ability();
                                        break;
                                    case 9:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 10:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 11:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 12:
                                        Intent intent = new Intent(context, AbilityCommunity_add.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("saveProEntity", saveProEntity);
                                        intent.putExtra("initValues", bundle);
                                        context.startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        break;
                                    case 13:
                                        savePro(position);
                                        ability();
                                        break;
                                    case 14:
                                        savePro(position);
                                        ability();
                                        break;
                                }
                                break;
                            // Model 5 is ungated. Most opttypes save, then open the topic page
                            // through show().
                            case 5:
                                switch (opttype) {
                                    case 1:
                                        savePro(position);
                                        show();
                                        break;
                                    case 2:
                                        savePro(position);
                                        show();
                                        break;
                                    case 3:
                                        savePro(position);
                                        show();
                                        break;
                                    case 4:
                                        savePro(position);
                                        show();
                                        break;
                                    case 5:
                                        savePro(position);
                                        show();
                                        break;
                                    case 6:
                                        savePro(position);
                                        show();
                                        break;
                                    // Opttypes 7 and 8 open PublishQaAndExperienceActivity2 for a
                                    // result with request code 4097, passing frompage 0 and the
                                    // coupon id but not the entity.
                                    case 7:
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("frompage", 0);
                                        bundle.putString("coupons_id", coupons_id);
                                        enterPageForResult(PublishQaAndExperienceActivity2.class, bundle, 4097);
                                        break;
                                    case 8:
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putInt("frompage", 0);
                                        bundle1.putString("coupons_id", coupons_id);
                                        enterPageForResult(PublishQaAndExperienceActivity2.class, bundle1, 4097);
                                        break;
                                    case 9:
                                        savePro(position);
                                        show();
                                        break;
                                    case 10:
                                        savePro(position);
                                        show();
                                        break;
                                    case 11:
                                        savePro(position);
                                        show();
                                        break;
                                    // Opttype 12 opens the same publish screen as a plain start,
                                    // carrying the entity in "initValues" and expecting no result.
                                    case 12:
                                        Intent intent = new Intent(context, PublishQaAndExperienceActivity2.class);
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putSerializable("saveProEntity", saveProEntity);
                                        intent.putExtra("initValues", bundle2);
                                        context.startActivity(intent);
                                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                        break;
                                    case 13:
                                        savePro(position);
                                        show();
                                        break;
                                    case 14:
                                        savePro(position);
                                        show();
                                        break;
                                }
                                break;
                            // Models 6, 7 and 8 handle opttypes 1 to 14 alike: post progress, then
                            // open one fixed destination.
                            case 6:
                                switch (opttype) {
                                    case 1:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 2:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 3:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 4:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 5:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 6:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 7:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 8:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 9:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 10:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 11:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 12:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 13:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                    case 14:
                                        savePro(position);
                                        clubdetail();
                                        break;
                                }
                                break;
                            case 7:
                                switch (opttype) {
                                    case 1:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 2:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 3:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 4:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 5:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 6:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 7:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 8:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 9:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 10:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 11:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 12:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 13:
                                        savePro(position);
                                        mycenter();
                                        break;
                                    case 14:
                                        savePro(position);
                                        mycenter();
                                        break;
                                }
                                break;
                            case 8:
                                switch (opttype) {
                                    case 1:
                                        savePro(position);
                                        action();
                                        break;
                                    case 2:
                                        savePro(position);
                                        action();
                                        break;
                                    case 3:
                                        savePro(position);
                                        action();
                                        break;
                                    case 4:
                                        savePro(position);
                                        action();
                                        break;
                                    case 5:
                                        savePro(position);
                                        action();
                                        break;
                                    case 6:
                                        savePro(position);
                                        action();
                                        break;
                                    case 7:
                                        savePro(position);
                                        action();
                                        break;
                                    case 8:
                                        savePro(position);
                                        action();
                                        break;
                                    case 9:
                                        savePro(position);
                                        action();
                                        break;
                                    case 10:
                                        savePro(position);
                                        action();
                                        break;
                                    case 11:
                                        savePro(position);
                                        action();
                                        break;
                                    case 12:
                                        savePro(position);
                                        action();
                                        break;
                                    case 13:
                                        savePro(position);
                                        action();
                                        break;
                                    case 14:
                                        savePro(position);
                                        action();
                                        break;
                                }
                                break;
                            // Model 9 opens no screen; a tap only posts progress, for opttypes 1
                            // to 14.
                            case 9:
                                switch (opttype) {
                                    case 1:
                                        savePro(position);
                                        break;
                                    case 2:
                                        savePro(position);
                                        break;
                                    case 3:
                                        savePro(position);
                                        break;
                                    case 4:
                                        savePro(position);
                                        break;
                                    case 5:
                                        savePro(position);
                                        break;
                                    case 6:
                                        savePro(position);
                                        break;
                                    case 7:
                                        savePro(position);
                                        break;
                                    case 8:
                                        savePro(position);
                                        break;
                                    case 9:
                                        savePro(position);
                                        break;
                                    case 10:
                                        savePro(position);
                                        break;
                                    case 11:
                                        savePro(position);
                                        break;
                                    case 12:
                                        savePro(position);
                                        break;
                                    case 13:
                                        savePro(position);
                                        break;
                                    case 14:
                                        savePro(position);
                                        break;
                                }
                                break;
                            // Model 12 accepts only opttypes 5 and 16 to 19. Opttype 5 posts
                            // progress and opens ShareRewardChallengeConditionsActivity.
                            case 12:
                                switch (opttype) {

                                    case 5:
                                        savePro(position);
                                        Bundle bundle4 = new Bundle();
                                        bundle4.putSerializable("saveProEntity", saveProEntity);
                                        enterPage(ShareRewardChallengeConditionsActivity.class, bundle4);
                                        break;
                                    // Opttypes 16 to 19 all open HrIGo_UploadOrEdit in "upload"
                                    // mode with the entity, without calling savePro here.
                                    case 16:
                                        Bundle bundle5 = new Bundle();
                                        bundle5.putSerializable("saveProEntity", saveProEntity);
                                        bundle5.putString("type", "upload");
                                        enterPage(HrIGo_UploadOrEdit.class, bundle5);
                                        break;
                                    case 17:
                                        Bundle bundle6 = new Bundle();
                                        bundle6.putSerializable("saveProEntity", saveProEntity);
                                        bundle6.putString("type", "upload");
                                        enterPage(HrIGo_UploadOrEdit.class, bundle6);
                                        break;
                                    case 18:
                                        Bundle bundle7 = new Bundle();
                                        bundle7.putSerializable("saveProEntity", saveProEntity);
                                        bundle7.putString("type", "upload");
                                        enterPage(HrIGo_UploadOrEdit.class, bundle7);
                                        break;
                                    case 19:
                                        Bundle bundle8 = new Bundle();
                                        bundle8.putSerializable("saveProEntity", saveProEntity);
                                        bundle8.putString("type", "upload");
                                        enterPage(HrIGo_UploadOrEdit.class, bundle8);
                                        break;
                                }
                                break;
                        }
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                // Opens the link the adapter passes in the browser page, titled with the link
                // label.
                @Override
                public void shareClick(int position, String url) {
                    Bundle b = new Bundle();
                    b.putString("shareTitle", "链接");
                    enterBrowserPage(b, url);
                }

                // Edit path for a row. It loads the same row fields into saveProEntity as myclick,
                // without the rate and hasTime handling, and opens HrIGo_UploadOrEdit in "edit"
                // mode. Exceptions are passed to ExceptionUtil.
                @Override
                public void editClick(int position, TaskLinkItem item) {
                    try {
                        objid = linkItems.get(position).getTaskLinkContent().getObjid();
                        objid = objid != null ? objid :getObjid;
                        opttype = linkItems.get(position).getTaskLinkContent().getOpttype();
                        coupons_id = linkItems.get(position).getCoupons_id();
                        model = linkItems.get(position).getModel();
                        id = linkItems.get(position).getId();
                        saveProEntity.setCondition_id(id);
                        saveProEntity.setObjtype(model);
                        saveProEntity.setObjid(objid);
                        saveProEntity.setBhv_type(opttype);
                        saveProEntity.setUrl(linkItems.get(position).getTaskLinkContent().getShareURL());
                        saveProEntity.setURLDesc(linkItems.get(position).getTaskLinkContent().getUrlDesc());

                        // Besides the entity, the row item the adapter passed is sent under
                        // "data", which differs from linkItems.get(position) only if the adapter
                        // passes something else.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("saveProEntity", saveProEntity);
                        bundle.putString("type", "edit");
                        bundle.putSerializable("data", item);
                        enterPage(HrIGo_UploadOrEdit.class, bundle);
                    } catch (Exception e) {
                        ExceptionUtil.handle(e);
                    }
                }

                // Toggles playback of a row's voice note on the single shared audioPlayer. An
                // empty URL or a missing player leaves everything unchanged.
                @Override
                public void voiceClick(int position, String voiceurl, final ImageView voice) {
                    if (StringUtils.isNotEmpty(voiceurl) && audioPlayer != null) {
                        try {

                            // When the player is idle, the tapped row's icon becomes the animated
                            // drawable, which is kept in the shared field, started and played.
                            // When it is busy, the animation held in the field, which is the one
                            // started last, is stopped, the static icon goes back on the tapped
                            // row's view, and the player stops.
                            if (!audioPlayer.isPlaying()) {
                                voice.setImageResource(R.drawable.audio_playing_animation);
                                animationDrawable = (AnimationDrawable) voice.getDrawable();
                                animationDrawable.start();
                                audioPlayer.play(voiceurl);
                            } else {
                                animationDrawable.stop();
                                voice.setImageResource(R.drawable.audio);
                                audioPlayer.stop();
                            }
                        } catch (Exception e) {
                            ExceptionUtil.handle(e);
                        }
                        // A completion listener is set on every tap. When playback ends, it stops
                        // the stored animation and restores the icon of the view captured by this
                        // tap.
                        audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
                            @Override
                            public void onCompletion() {
                                animationDrawable.stop();
                                voice.setImageResource(R.drawable.audio);
                                audioPlayer.stop();
                            }
                        });
                    }
                }

                // Passes the video URL to VideoPlayActivity under "playurl".
                @Override
                public void videoClick(int position, String urlpath) {
                    Bundle bundle = new Bundle();
                    bundle.putString("playurl", urlpath);
                    enterPage(VideoPlayActivity.class,bundle);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }

    // 提交该条件的作品进度
    private void savePro(int i) {
        // Posts the tapped condition's progress. The row index i only supplies the content text;
        // every other field comes from saveProEntity and objid, which myclick fills just before
        // calling here. The reply comes back to the handler under FLAG_SAVE_PRO.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        // A null club id is sent as "0".
        params.addBodyParameter("clubsid", saveProEntity.getClubsid() == null ? "0" : saveProEntity.getClubsid());
        params.addBodyParameter("condition_id", saveProEntity.getCondition_id());
        params.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
        params.addBodyParameter("fromapp", "1");
        params.addBodyParameter("content", linkItems.get(i).getTaskLinkContent().getContent());
        params.addBodyParameter("objtype", saveProEntity.getObjtype() + "");
        // Uses the objid field, already resolved to the row's own id or the launch-data fallback.
        params.addBodyParameter("objid", objid);
        params.addBodyParameter("categorypcode", saveProEntity.getCategorypcode() + "");
        params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode() + "");
        params.addBodyParameter("categoryname", saveProEntity.getCategoryname() + "");
        params.addBodyParameter("bhv_type", saveProEntity.getBhv_type() + "");
        // Logs the full request URL built from these params.
        LogUtil.i("http_savePro",Tools.getRequstUrl(params,RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler,FLAG_SAVE_PRO));
    }

    /**
     * Opens BigGameDetailActivity1 with the shared entity inside "initValues".
     * overridePendingTransition is called right after startActivity, which is where Android
     * applies the slide animation.
     */
    public void biggamedetail(){
        Intent intent3 = new Intent(context, BigGameDetailActivity1.class);
        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("saveProEntity", saveProEntity);
        intent3.putExtra("initValues", bundle3);
        startActivity(intent3);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    /**
     * Opens the club screen. The club id is the row's objid, or the entity's club id when objid is
     * null. Unlike the other helpers, it puts the bundle's entries straight into the intent
     * extras, not under "initValues".
     */
    public void clubdetail(){

        Club club = new Club();
        if(objid==null){
            club.setClubId(saveProEntity.getClubsid());
        }else{
            club.setClubId(objid);
        }

        Bundle bundle3 = new Bundle();
        bundle3.putSerializable("clubInfo", club);
        bundle3.putString("coupons_id", coupons_id);
        bundle3.putSerializable("saveProEntity", saveProEntity);

        Intent intent = new Intent(context, ClubDetailActivity.class);
        intent.putExtras(bundle3);
        startActivity(intent);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

    }
    public void mycenter(){
        Intent inten = new Intent(context, HisCenterActivity.class);
        Bundle bundle4 = new Bundle();
        // A fresh StatusRecordBiz built from the context supplies the ucode here, in place of the
        // biz the rest of the file uses.
        StatusRecordBiz biz = new StatusRecordBiz(context);

        bundle4.putString("ucode",biz.getUcode());
        bundle4.putString("coupons_id", coupons_id);
        bundle4.putSerializable("saveProEntity", saveProEntity);

        inten.putExtra("initValues", bundle4);
        startActivity(inten);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Opens ActionDetail3 with objid as "activitieid"; frompage is passed as the string "1".
     */
    public void action(){
        Intent intent5 = new Intent(context, ActionDetail3.class);
        Bundle bundle5 = new Bundle();
        bundle5.putString("frompage", "1");
        bundle5.putString("activitieid", objid);
        bundle5.putSerializable("saveProEntity", saveProEntity);
        intent5.putExtra("initValues", bundle5);
        startActivity(intent5);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Opens AbilityCommunity_detail with objid as "theme_id", the string "2" as frompage, and the
     * coupon id.
     */
    public void ability(){
        Intent intent6 = new Intent(context, AbilityCommunity_detail.class);
        Bundle bundle6 = new Bundle();
        bundle6.putString("frompage", "2");
        bundle6.putString("theme_id",objid );
        bundle6.putString("coupons_id", coupons_id);
        bundle6.putSerializable("saveProEntity", saveProEntity);
        intent6.putExtra("initValues", bundle6);
        startActivity(intent6);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    /**
     * Opens TopicDetailActivity for a result, with objid as "raidersid" and the coupon id.
     */
    public void show(){
        Bundle bundle = new Bundle();
        bundle.putString("raidersid",objid );
        bundle.putString("categorypcode","");
        bundle.putString("coupons_id", coupons_id);
        bundle.putSerializable("saveProEntity", saveProEntity);
        // Request code 4097 is the same code the model 5 publish pages use, so a result handler
        // cannot tell the two apart by code alone.
        enterPageForResult(TopicDetailActivity.class, bundle, 4097);

    }
    /**
     * Reloads the conditions each time the screen returns to the foreground, so progress made in a
     * screen opened from a row shows up when the user comes back.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //  加载数据
        loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
    }

    // 请求晋级条件或完成接口
    private void loadData(int REQUEST_TYPE) {
        // Builds and sends one of the two requests named by REQUEST_TYPE. The type also becomes
        // the handler code the reply is posted under, which routes it to the matching case. The
        // loading dialog is requested first and closed by the handler once the reply is handled;
        // an unknown type still posts 101 but sends no request.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();

        // Posted as a message, not shown directly, so the dialog is opened through the same path
        // that closes it.
        handler.sendEmptyMessage(101);
        switch (REQUEST_TYPE) {
            // Condition request: the coupon id of the first row plus the user code, sent as query
            // parameters.
            case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                // 01 请求晋级条件
                params.addQueryStringParameter("coupons_id", linkItems.get(0).getCoupons_id());
                params.addQueryStringParameter("ucode", biz.getUcode());
                // The club id is added only when the entity's coupon id string is non-empty.
                if(!saveProEntity.getCoupons_id().isEmpty()){
                    params.addQueryStringParameter("clubsid",saveProEntity.getClubsid());
                }
                // The reply is routed back under REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE,
                // which stores it and calls resultTiaoJianHandle.
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL, params, new MyHttpRequestCallBack(handler,
                        REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
                break;

            //当挑战成功后，调用完成接口
            case REQUEST_FINISH_REWARD:
                // Completion request: the same coupon id and user code, with progress fixed at
                // 100.
                params.addQueryStringParameter("coupons_id", linkItems.get(0).getCoupons_id());
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("progress", 100 + "");
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD, params, new MyHttpRequestCallBack(handler,
                        REQUEST_FINISH_REWARD));
                break;
            default:
                break;
        }

    }

        //07 晋级条件结果参数解析
        @SuppressWarnings("unchecked")
        private void resultTiaoJianHandle () {
            // Parses the condition reply in detailResult and rebuilds linkItems from it. The
            // dialog is closed first, so it goes away on every outcome, including a thrown parse
            // error. With code "200", each conditionList entry becomes one TaskLinkItem; the
            // adapter is then refreshed, needTask is recomputed, and the completion request is
            // sent if every condition is finished. Exceptions are passed to ExceptionUtil, leaving
            // the list as far as it got.
            try {
                handler.sendEmptyMessage(102);
                // A null reply shows the network-error message. A reply with any code other than
                // "200" leaves the list unchanged and shows nothing.
                if (null != detailResult && !"".equals(detailResult)) {
                    // 200 成功返回数据
                    if ("200".equals(detailResult.get("code"))) {
                        Map<String, Object> dataMap = (Map<String, Object>) detailResult.get("data");
                        // Old rows are dropped only when the reply has a non-empty conditionList.
                        // An empty or absent list keeps the rows already shown and also skips the
                        // rebuild below.
                        if (linkItems != null && linkItems.size() > 0 && dataMap.get("conditionList") != null && !((List<Object>) dataMap.get("conditionList")).isEmpty()) {
                            linkItems.clear();
                        }
                        // The coupon id and user code from the reply replace the values left by
                        // the last row tap.
                        coupons_id = StringUtils.toString(dataMap.get("coupons_id"));
                        ucode = StringUtils.toString(dataMap.get("ucode"));
                        // 01 挑战条件
                        List<Object> conditionList = (List<Object>) dataMap.get("conditionList");
                        // 02 挑战条件存在，重新赋值为最新数据
                        if (conditionList != null && conditionList.size() > 0) {
                            for (int i = 0; i < conditionList.size(); i++) {
                                TaskLinkItem item = new TaskLinkItem();
                                Map<String, Object> map = (Map<String, Object>) conditionList.get(i);
                                // Each condition's "content" value is itself a JSON string.
                                // Parsing it can throw JSONException, which ends the whole rebuild
                                // at this row.
                                JSONObject jsonObject = new JSONObject(StringUtils.toString(map.get("content")));
                                // 条件内容json数据
                                if (jsonObject != null) {
                                    // The nested item holds the condition's definition from that
                                    // JSON, while the outer item holds the row fields read from
                                    // the map below. myclick and the completion check read the
                                    // definition back through getTaskLinkContent.
                                    TaskLinkItem taskLinkItem = new TaskLinkItem();
                                    taskLinkItem.setContent(StringUtils.toString((jsonObject.get("content"))));
                                    // Optional keys are copied only when present. rate is only set
                                    // when its key exists, and the code elsewhere treats a null
                                    // rate as a non-repeating condition.
                                    if (jsonObject.has("num"))
                                        taskLinkItem.setNumber(StringUtils.toInt(jsonObject.get("num")));
                                    if (jsonObject.has("starttime"))
                                        taskLinkItem.setStarttime(StringUtils.toString(jsonObject.get("starttime")));
                                    if (jsonObject.has("endtime"))
                                        taskLinkItem.setEndtime(StringUtils.toString(jsonObject.get("endtime")));
                                    if (jsonObject.has("objid"))
                                        taskLinkItem.setObjid(StringUtils.toInt(jsonObject.get("objid")) + "");
                                    if (jsonObject.has("url"))
                                        taskLinkItem.setShareURL(StringUtils.toString(jsonObject.get("url")));
                                    if (jsonObject.has("urldesc"))
                                        taskLinkItem.setUrlDesc(StringUtils.toString(jsonObject.get("urldesc")));
                                    if (jsonObject.has("cycle"))
                                        taskLinkItem.setCycle(StringUtils.toString(jsonObject.get("cycle")));
                                    // A present rate is stored as the decimal string of its int
                                    // value, so a rate of 0 becomes "0". That value is non-null,
                                    // so it clears needTask, but it does not count as a cycle in
                                    // the completion check.
                                    if (jsonObject.has("rate"))
                                        taskLinkItem.setRate(StringUtils.toInt(jsonObject.get("rate")) + "");
                                    if (jsonObject.has("noless"))
                                        taskLinkItem.setNoless(StringUtils.toString(jsonObject.get("noless")));


                                    // opttype is read without a has() check, and JSONObject.get
                                    // throws when the key is absent.
                                    taskLinkItem.setOpttype(StringUtils.toInt(jsonObject.get("opttype")));
                                    item.setTaskLinkContent(taskLinkItem);
                                }


                                // When present, the productioninfo map supplies the row's content,
                                // voice, video, video icon, production id, audit value and image
                                // list on the outer item.
                                if (map.containsKey("productioninfo")) {
                                    Map<String, Object> map2 = (Map<String, Object>) map.get("productioninfo");
                                    item.setContent(StringUtils.toString(map2.get("content")));
                                    item.setVoice(StringUtils.toString(map2.get("voice")));
                                    item.setVideo(StringUtils.toString(map2.get("video")));
                                    item.setVideoicon(StringUtils.toString(map2.get("videoicon")));
                                    item.setProduction_id(StringUtils.toInt(map2.get("id")) + "");
                                    item.setAudit(StringUtils.toInt(map2.get("audit")) + "");
                                    // Each iconlst entry adds its "ICON" value as one Picture; a
                                    // missing or empty list leaves pictures unset.
                                    List<Object> l = (List<Object>) map2.get("iconlst");
                                    if (l != null && l.size() > 0) {
                                        List<Picture> pictures = new ArrayList<>();
                                        for (int j = 0; j < l.size(); j++) {
                                            Picture picture = new Picture();
                                            Map<String, Object> picturemap = (Map<String, Object>) l.get(j);
                                            LogUtil.i("11111111", picturemap.toString());
                                            picture.setIcon(StringUtils.toString(picturemap.get("ICON")));
                                            pictures.add(picture);
                                        }
                                        item.setPictures(pictures);
                                    }
                                    LogUtil.i("11111f1111", "content = " + item.getContent() + "\nvoice = " + item.getVoice() + "\nvideo = " + item.getVideo() + "\nvideoicon = " + item.getVideoicon() + "\niconlst = " + item.getPictures() + "\naudit = " + item.getAudit());
                                }
                                // Row identity and state. Numeric fields pass through toInt and
                                // back to strings, which is why status is compared elsewhere as
                                // "0" or "1".
                                item.setCoupons_id(StringUtils.toInt(map.get("coupons_id")) + "");
                                item.setId(StringUtils.toInt(map.get("id")) + "");
                                item.setModel(StringUtils.toInt(map.get("model")));
                                item.setGuanka(StringUtils.toInt(map.get("guanka")) + "");
                                item.setStatus(StringUtils.toInt(map.get("status")) + "");
                                item.setBhv_cnt(StringUtils.toInt(map.get("bhv_cnt")) + "");
                                item.setMid(StringUtils.toInt(map.get("mid")) + "");


                                // Rows are appended in conditionList order, so adapter positions
                                // match server order.
                                linkItems.add(item);

                            }
                            // The adapter is handed the same list object that was just cleared and
                            // refilled.
                            adapter.updata(linkItems);
                            // 06 条件全部完成，请求完成接口
                            boolean isFinish = true;
                            // Completion rules: isFinish turns false when any row has status "0";
                            // isCycle turns true when any row has a rate other than "0"; can turns
                            // false when such a rate row's bhv_cnt differs from its num. Example:
                            // all rows at status "1" and one rate "3" row with num 3 and bhv_cnt
                            // "3" send the completion request, while bhv_cnt "2" does not.
                            boolean isCycle = false;
                            boolean can = true;
                            for (int i = 0; i < linkItems.size(); i++) {
                                if ("0".equals(linkItems.get(i).getStatus())) {
                                    isFinish = false;
                                }
                                // Same prerequisite rule as setData, applied to the fresh server
                                // rows; here needTask can only go from true to false.
                                if (((linkItems.get(i).getModel() == 2 && linkItems.get(i).getTaskLinkContent().getOpttype() == 9) || (linkItems.get(i).getModel() == 3 && linkItems.get(i).getTaskLinkContent().getOpttype() == 6)) && "1".equals(linkItems.get(i).getStatus())) {
                                    needTask = false;
                                }
                                if (linkItems.get(i).getTaskLinkContent().getRate() != null) {
                                    needTask = false;
                                }
                                if (linkItems.get(i).getTaskLinkContent().getRate() != null && !"0".equals(linkItems.get(i).getTaskLinkContent().getRate())) {
                                    isCycle = true;
                                    // bhv_cnt was normalised to an int string above, so "3"
                                    // matches a num of 3 in this string comparison.
                                    if (!linkItems.get(i).getBhv_cnt().equals(String.valueOf(linkItems.get(i).getTaskLinkContent().getNumber()))) {
                                        can = false;
                                    }
                                }
                            }
                            // A repeating challenge needs its counters to match before the
                            // completion call; a plain one completes as soon as no row is "0".
                            // Either way loadData asks for the dialog again, and the reply lands
                            // in the REQUEST_FINISH_REWARD case.
                            if (isFinish) {
                                if (isCycle) {
                                    if (can) {
                                        loadData(REQUEST_FINISH_REWARD);
                                        AnalysisTools.addAbilityValue(biz.getUcode(), "24", coupons_id, "", biz.getLableName(), "5", biz.getAbilityLable(), "", "", "0", "17", "高能奖每个条件完成");

                                    }
                                } else {
                                    // Non-repeating path: it sends the completion request and logs
                                    // an ability-value event labelled for the whole award.
                                    loadData(REQUEST_FINISH_REWARD);
                                    AnalysisTools.addAbilityValue(biz.getUcode(),"24",coupons_id,"",biz.getLableName(),"5",biz.getAbilityLable(),"","","0","17","高能奖完成");
                                }
                            }

                        }

                    }

                } else {
                    // Reached when detailResult is null.
                    Tools.showInfo(context, R.string.network_not_work);
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
    }
    /**
     * Builds a congratulation dialog with a custom layout. show() comes before setContentView, so
     * the layout replaces the content of the window the dialog has already created. Both buttons
     * only dismiss it.
     */
    private void createAlertDialog(){
        final AlertDialog dlg = new AlertDialog.Builder(context).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.action_delete_dialog);
        TextView tv = (TextView) window.findViewById(R.id.tv_main_change_city_title);
        tv.setText("恭喜您通过本关挑战");
        tv = (TextView) window.findViewById(R.id.tv_main_change_city_text);
        tv.setText("挑战下一关，获得更多奖学金");
        Button btn_change_sure = (Button) window.findViewById(R.id.btn_change_sure);
        btn_change_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
        Button btn_change_cancle = (Button) window.findViewById(R.id.btn_change_cancle);
        btn_change_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

    }

    /**
     * Both players are released through destroyAudioPlayer. The null checks cover an activity
     * destroyed before setData created them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null) {
            audioPlayer.destroyAudioPlayer();
        }
        if (audioPlayer2 != null) {
            audioPlayer2.destroyAudioPlayer();
        }
    }
}
