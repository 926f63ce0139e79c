/*
 * Shows the list of challenge requirements for one coupon and sends the user on to a quiz or a
 * work-upload screen. setData reads the launch bundle, builds the adapter over linkItems and
 * requests the conditions. Each HTTP reply comes back through the handler under its request flag,
 * and messages 101 and 102 show and hide the loading dialog. Tapping an item stores it in
 * linkItemClick: if its requirement has a score, the question bank is fetched and the answer
 * screen opens; otherwise the upload/edit screen opens. Both screens use request code 4098, and a
 * 4100 result reloads the list.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PinDeZhunCeShiYaoQiuListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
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

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 拼的就是准
 * 测试拼的就是准页面
 */
public class PinDeZhunCeShiYaoQiuListActivity extends BaseBackActivity {
    /**
     * Log tag for the response and question dumps below.
     */
    private static final String TAG = "PinDeZhunCeShiYaoQiuListActivity";
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.plv_list1)
    private ListView plv_list1;
    @ViewInject(R.id.iv_gong_lue)
    private ImageView iv_gong_lue;

    /**
     * Wraps the same linkItems list instance, so resultTiaoJianHandle refills that list and then
     * calls updateData.
     */
    private PinDeZhunCeShiYaoQiuListAdapter adapter;

    /**
     * Created in setData before the first request, which sends message 101 and would otherwise
     * reach a null dialog.
     */
    private DialogLoad progressDialog;
    private ListViewEmptyUtils listViewEmptyUtils;

    /**
     * Request flags double as Message.what values: loadData passes the flag to
     * MyHttpRequestCallBack, and the handler switch expects the reply under the same number. New
     * flags must not reuse 101 or 102, which are taken by the dialog.
     */
    private static final int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 1;
    //请求题库
    private static final int REQUEST_ANSWER_LIST = 3;
    /**
     * Parsed reply of the conditions request, delivered in msg.obj; null when nothing usable came
     * back.
     */
    private Map<String, Object> tiaoJianResult;
    /**
     * Parsed reply of the question-bank request; null is handled in answerResultHandle.
     */
    private Map<String, Object> answerListResult;
    /**
     * Rows shown by the adapter; one list instance is kept for the activity's life and cleared
     * before each refill.
     */
    private List<TaskLinkItem> linkItems;
    /**
     * Questions for the tapped level; cleared and rebuilt on each fetch, then handed to the answer
     * screen.
     */
    private List<IkQuestion> answerListKu;

    /**
     * Read from the "initValues" bundle and sent as coupons_id and in the strategy URL; it stays
     * null if the key is absent.
     */
    private String couponsid;
    private String categorypcode;
    private String categoryccode;
    /**
     * Item from the last challenge tap, read later by the question request and by
     * answerResultHandle. It must be set before loadData(REQUEST_ANSWER_LIST) runs.
     */
    private TaskLinkItem linkItemClick;

    //数据加载
    private Handler handler = new Handler() {
        // Runs on the thread that owns this handler and routes replies and dialog commands by
        // msg.what.
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                        // Unchecked cast; msg.obj is taken to be the parsed JSON map.
                        tiaoJianResult = (Map<String, Object>) msg.obj;
                        if (tiaoJianResult != null) {
                            LogUtil.i(TAG, "测试要求" + tiaoJianResult.toString());
                        }
                        // Called even for a null reply, so the dialog is dismissed and an error is
                        // shown there.
                        resultTiaoJianHandle();
                        break;
                    case REQUEST_ANSWER_LIST:
                        answerListResult = (Map<String, Object>) msg.obj;
                        if (answerListResult != null) {
                            LogUtil.i(TAG, "题库数据请求：" + answerListResult.toString());
                        }
                        answerResultHandle();
                        break;
                    // 101 shows and 102 hides the dialog, each only when needed, so repeated sends
                    // do not stack dialogs.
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
     * Set true when a question-bank request starts and cleared in answerResultHandle, so further
     * challenge taps send no second request while one is pending.
     */
    private boolean operateLimitFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // addListeners must follow setData, because it registers on the adapter that setData
            // creates.
            setContentView(R.layout.activity_pin_de_zhun_ce_shi_yao_qiu_list);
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
            // All three values are optional; a missing key leaves the field null.
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("couponsid")) {
                    couponsid = bundle.getString("couponsid");
                }
                if (bundle.containsKey("categoryccode")) {
                    categoryccode = bundle.getString("categoryccode");
                }
                if (bundle.containsKey("categorypcode")) {
                    categorypcode = bundle.getString("categorypcode");
                }
            }
            tv_title.setText("挑战要求");
            // Dialog, empty-view helper, lists and adapter are all built before the first request,
            // so the handler never sees them unset.
            progressDialog = new DialogLoad(context);
            listViewEmptyUtils = new ListViewEmptyUtils(context, plv_list1);
            linkItems = new ArrayList<TaskLinkItem>();
            answerListKu = new ArrayList<IkQuestion>();
            adapter = new PinDeZhunCeShiYaoQiuListAdapter(context, linkItems);
            plv_list1.setAdapter(adapter);
            // First load of the conditions; onActivityResult repeats this after a 4100 result.
            loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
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
            adapter.setOnItemClickListener(new PinDeZhunCeShiYaoQiuListAdapter.OnItemClickListener() {
                @Override
                public void goToChallengeListener(TaskLinkItem item, int position) {
                    // Taps are ignored while isSoFastClick returns true.
                    if(!isSoFastClick()){

                        // Stored before the type check, so an ignored tap still replaces the
                        // remembered item.
                        linkItemClick = item;

                        // A non-empty type other than "0" ends the tap here. The type is set only
                        // from productioninfo, as an int turned to text, so "1" is ignored and "0"
                        // goes on. An item without productioninfo never had its type set and also
                        // goes on.
                        if (StringUtils.isNotEmpty(item.getType()) && !"0".equals(item.getType())) {
                            return;
                        }

                        //去上传作品
                        if (StringUtils.isNotEmpty(item.getTaskLinkContent().getScore())) {
                            //关卡考试
                            if(!operateLimitFlag){
                                // Raised before the request, so a second tap in the same wait is
                                // dropped.
                                operateLimitFlag = true;
                                loadData(REQUEST_ANSWER_LIST);
                            }
                        } else {
                            // Requirements without a score lead to the upload screen with typeCtrl
                            // 1; the edit path below uses typeCtrl 2 on the same screen.
                            Bundle bundle = new Bundle();
                            bundle.putInt("typeCtrl", 1);
                            bundle.putSerializable("linkItem", item);
                            bundle.putString("categorypcode", categorypcode);
                            bundle.putString("categoryccode", categoryccode);
                            // Request code 4098 is the one onActivityResult checks before
                            // reloading.
                            enterPageForResult(ShiJianZuoPinUploadOrEditActivity.class, bundle, 4098);
                        }
                    }
                }

                @Override
                public void goToEditListener(TaskLinkItem item, int position) {
                    if(!isSoFastClick()){
                        // Edit opens for any tapped item, with no type or score check.
                        Bundle bundle = new Bundle();
                        bundle.putInt("typeCtrl", 2);
                        bundle.putSerializable("linkItem", item);
                        bundle.putString("categorypcode", categorypcode);
                        bundle.putString("categoryccode", categoryccode);
                        enterPageForResult(ShiJianZuoPinUploadOrEditActivity.class, bundle, 4098);
                    }
                }
            });
            //攻略
            iv_gong_lue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Strategy page address, built from the base URL and the coupon id, opened in
                    // the in-app browser.
                    String url = RequestConstant.baseUrl + "index.php?c=community&m=highawardraiders&couponsid=" + couponsid;
                    Bundle bundle = new Bundle();
                    bundle.putString("shareTitle", "挑战攻略");
                    enterBrowserPage(bundle, url);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Builds a GET request for the given flag, shows the loading dialog first and lets the
     * callback post the parsed reply back to the handler. Flags other than the two cases send
     * nothing.
     */
    private void loadData(int flag) {
        HttpUtils http = new HttpUtils();
        // Sets xUtils' cache expiry for GET responses to 1000 milliseconds.
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        String url = null;
        switch (flag) {
            //测试要求,配置分组的活动
            case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
                handler.sendEmptyMessage(101);
                url = RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL;
                params.addQueryStringParameter("coupons_id", couponsid);
                // Here ucode is always sent, while the question request below adds it only when it
                // is non-empty.
                params.addQueryStringParameter("ucode", biz.getUcode());
                http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, flag));
                break;
            //请求答题列表
            case REQUEST_ANSWER_LIST:
                handler.sendEmptyMessage(101);
                url = RequestConstant.REQUEST_ANSWER_LIST;
                if (StringUtils.isNotEmpty(biz.getUcode())) {
                    params.addQueryStringParameter("ucode", biz.getUcode());
                }
                // The paper id is the objid from the tapped item's requirement content, so
                // linkItemClick must not be null here.
                params.addQueryStringParameter("paperid", linkItemClick.getTaskLinkContent().getObjid());
                http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, flag));
                break;
        }
    }

    /**
     * 测试要求处理
     */
    private void resultTiaoJianHandle() {
        try {
            // Dismisses first, so the dialog closes on every path, early returns included.
            handler.sendEmptyMessage(102);
            if (tiaoJianResult == null || "".equals(tiaoJianResult)) {
                Tools.showInfo(context, R.string.network_not_work);
                return;
            }
            // The code is compared as the String "200"; any other value, a missing one included,
            // counts as failure.
            if (!"200".equals(tiaoJianResult.get("code"))) {
                Tools.showInfo(context, "网络请求失败！");
                return;
            }
            // A missing data map makes the next lookup throw, and the catch below takes it.
            Map<String, Object> dataMap = (Map<String, Object>) tiaoJianResult.get("data");
            // Cleared before refilling, so a reload after an upload does not duplicate rows.
            if (linkItems != null && linkItems.size() > 0) {
                linkItems.clear();
            }

            // With an empty or missing conditionList, the empty-view text is shown instead of
            // updating the adapter.
            List<Map<String, Object>> conditionList = (List<Map<String, Object>>) dataMap.get("conditionList");
            if (conditionList != null && conditionList.size() > 0) {
                for (int i = 0; i < conditionList.size(); i++) {

                    TaskLinkItem item = new TaskLinkItem();
                    //条件解析
                    Map<String, Object> parentMap = conditionList.get(i);
                    // The content field holds a JSON string that is parsed separately. Malformed
                    // JSON throws, which stops the whole list build in the catch.
                    JSONObject son = new JSONObject(StringUtils.toString(parentMap.get("content")));
                    if (son != null) {
                        // Requirement definition: a non-empty score later routes a tap to the
                        // quiz, and objid is the paper id sent with it.
                        TaskLinkItem item1 = new TaskLinkItem();
                        if (son.has("title")) {
                            item1.setTitle(StringUtils.toString(son.get("title")));
                        }
                        if (son.has("condition")) {
                            item1.setCondition(StringUtils.toString(son.get("condition")));
                        }
                        if (son.has("icon")) {
                            item1.setIcon(StringUtils.toString(son.get("icon")));
                        }
                        if (son.has("sicon")) {
                            item1.setSicon(StringUtils.toString(son.get("sicon")));
                        }
                        if (son.has("video")) {
                            item1.setVideo(StringUtils.toString(son.get("video")));
                        }
                        if (son.has("videoicon")) {
                            item1.setVideoicon(StringUtils.toString(son.get("videoicon")));
                        }
                        if (son.has("voice")) {
                            item1.setVoice(StringUtils.toString(son.get("voice")));
                        }
                        if (son.has("score")) {
                            item1.setScore(StringUtils.toString(son.get("score")));
                        }
                        if (son.has("objid")) {
                            item1.setObjid(StringUtils.toString(son.get("objid")));
                        }
                        item.setTaskLinkContent(item1);
                    }

                    // Present only when the user already has a submitted work for this condition;
                    // its fields describe that work.
                    if (parentMap.containsKey("productioninfo")) {
                        Map<String, Object> sonMap = (Map<String, Object>) parentMap.get("productioninfo");
                        //作品解析
                        item.setVoice(StringUtils.toString(sonMap.get("voice")));
                        item.setUpdatetime(StringUtils.toString(sonMap.get("updatetime")));
                        // Numeric fields go through toInt and then + "" to become decimal text, so
                        // a score of 85 is stored as "85".
                        item.setTaskid(StringUtils.toInt(sonMap.get("taskid")) + "");
                        item.setClubsid(StringUtils.toInt(sonMap.get("clubsid")) + "");
                        item.setScore(StringUtils.toInt(sonMap.get("score")) + "");
                        item.setUserid(StringUtils.toInt(sonMap.get("userid")) + "");
                        item.setType(StringUtils.toInt(sonMap.get("type")) + "");
                        item.setPaperId(StringUtils.toInt(sonMap.get("id")) + "");
                        item.setCreatetime(StringUtils.toInt(sonMap.get("createtime")) + "");
                        item.setTitle(StringUtils.toString(sonMap.get("title")));
                        item.setVideosicon(StringUtils.toString(sonMap.get("videosicon")));
                        item.setTournament_id(StringUtils.toInt(sonMap.get("tournament_id")) + "");
                        item.setZannum(StringUtils.toInt(sonMap.get("zannum")) + "");
                        item.setCategorypcode(StringUtils.toString(sonMap.get("categorypcode")));
                        item.setVideo(StringUtils.toString(sonMap.get("video")));
                        item.setVideoicon(StringUtils.toString(sonMap.get("videoicon")));
                        item.setIcon(StringUtils.toString(sonMap.get("icon")));
                        item.setCondition_id(StringUtils.toInt(sonMap.get("condition_id")) + "");
                        item.setObjtype(StringUtils.toInt(sonMap.get("objtype")) + "");
                        item.setObjid(StringUtils.toInt(sonMap.get("objid")) + "");
                        item.setReviewnum(StringUtils.toInt(sonMap.get("reviewnum")) + "");
                        item.setAudit(StringUtils.toInt(sonMap.get("audit")) + "");
                        item.setSicon(StringUtils.toString(sonMap.get("sicon")));
                        item.setSign(StringUtils.toInt(sonMap.get("sign")) + "");
                        // The single-argument URLDecoder.decode uses the platform default charset.
                        item.setContent(URLDecoder.decode(StringUtils.toString(sonMap.get("content"))));
                        item.setIszan(StringUtils.toString(sonMap.get("iszan")));
                        item.setGuanka_id(StringUtils.toInt(sonMap.get("guanka_id")) + "");
                        item.setCategoryname(StringUtils.toString(sonMap.get("categoryname")));
                        item.setBrowsenum(StringUtils.toInt(sonMap.get("browsenum")) + "");
                        // Picture entries use the upper-case keys ICON and SICON, unlike the
                        // lower-case fields around them.
                        List<Map<String, Object>> iconlst = (List<Map<String, Object>>) sonMap.get("iconlst");
                        if (iconlst != null && iconlst.size() > 0) {
                            List<Picture> pictrues = new ArrayList<Picture>();
                            for (int j = 0; j < iconlst.size(); j++) {
                                Map<String, Object> map = iconlst.get(j);
                                Picture picture = new Picture();
                                picture.setIcon(StringUtils.toString(map.get("ICON")));
                                picture.setSicon(StringUtils.toString(map.get("SICON")));
                                pictrues.add(picture);
                            }
                            item.setIconlst(pictrues);
                        }
                    }
                    // Top-level condition fields are set whether or not productioninfo exists. The
                    // id set below is later passed to the quiz as condition_id.
                    item.setCoupons_id(StringUtils.toInt(parentMap.get("coupons_id")) + "");
                    item.setId(StringUtils.toInt(parentMap.get("id")) + "");
                    item.setModel(StringUtils.toInt(parentMap.get("model")));
                    item.setGuanka(StringUtils.toInt(parentMap.get("guanka")) + "");
                    item.setStatus(StringUtils.toInt(parentMap.get("status")) + "");
                    item.setBhv_cnt(StringUtils.toInt(parentMap.get("bhv_cnt")) + "");
                    item.setMid(StringUtils.toInt(parentMap.get("mid")) + "");
                    linkItems.add(item);

                }
                //刷新列表
                adapter.updateData(linkItems);
            } else {
                //显示暂无数据
                listViewEmptyUtils.setEmptyTextAndImage("暂无数据哦！", R.drawable.no_data);
            }

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * 答题处理
     */
    private void answerResultHandle() {
        try {
            // Cleared first, so a failed or empty reply still lets the next challenge tap send a
            // new request.
            operateLimitFlag = false;
            handler.sendEmptyMessage(102);

            if (answerListResult == null || "".equals(answerListResult)) {
                Tools.showInfo(context, "题目列表数据为空，可能网络不好");
                return;
            }
            Map<String, Object> dataMap = (Map<String, Object>) answerListResult.get("data");
            // This endpoint signals success with "1", not the "200" used by the conditions
            // request.
            if ("1".equals(answerListResult.get("code"))) {
                if (answerListKu != null) {
                    answerListKu.clear();
                }
                // Each row becomes one IkQuestion. The options of each question sit under a
                // "properties" map inside every answerlst entry.
                List<Map<String, Object>> rowsMapList = (List<Map<String, Object>>) dataMap.get("Rows");
                for (int i = 0; i < rowsMapList.size(); i++) {
                    Map<String, Object> rowsMap = rowsMapList.get(i);
                    IkQuestion question = new IkQuestion();
                    question.setId(StringUtils.toString(rowsMap.get("id")));
                    question.setIcon(StringUtils.toString(rowsMap.get("icon")));
                    question.setSicon(StringUtils.toString(rowsMap.get("sicon")));
                    question.setUserNickname(StringUtils.toString(rowsMap.get("nickname")));
                    question.setTitle(StringUtils.toString(rowsMap.get("title")));
                    LogUtil.i(TAG, "遍历图库中每到题----------" + (1 + i) + "" + rowsMap.get("title"));
                    question.setDownTime(StringUtils.toString(rowsMap.get("downtime")));
                    question.setScore(StringUtils.toString(rowsMap.get("score")));
                    question.setVoice(StringUtils.toString(rowsMap.get("voice")));
                    question.setVideo(StringUtils.toString(rowsMap.get("video")));
                    List<Map<String, Object>> mapListAnswer = (List<Map<String, Object>>) rowsMap.get("answerlst");
                    if (mapListAnswer != null) {
                        List<IkAnswer> ikAnswers = new ArrayList<IkAnswer>();
                        for (int j = 0; j < mapListAnswer.size(); j++) {
                            // An entry without "properties" makes answerMap null and the next call
                            // throws, ending this fetch in the catch.
                            Map<String, Object> answerMap = (Map<String, Object>) mapListAnswer.get(j).get("properties");
                            IkAnswer ikAnswer = new IkAnswer();
                            ikAnswer.setId(StringUtils.toString(answerMap.get("id")));
                            ikAnswer.setContent(StringUtils.toString(answerMap.get("content")));
                            LogUtil.i(TAG, "遍历选项----------" + (1 + j) + "" + answerMap.get("content"));
                            // istrue is kept as the server sends it; turning it into a right or
                            // wrong answer is left to the answer screen.
                            ikAnswer.setIsTrue(StringUtils.toString(answerMap.get("istrue")));
                            ikAnswers.add(ikAnswer);
                        }
                        question.setAnswerList(ikAnswers);
                    }
                    answerListKu.add(question);
                }
                // The answer screen opens only if at least one question was parsed.
                if (answerListKu != null && answerListKu.size() >= 1) {
                    Bundle bundle = new Bundle();
                    // answerListKu is an ArrayList, which is Serializable, so the cast holds.
                    bundle.putSerializable("answerList", (Serializable) answerListKu);
                    // The condition's top-level id identifies this level to the answer screen,
                    // together with the coupon, paper and club ids.
                    bundle.putString("condition_id", linkItemClick.getId());
                    bundle.putString("coupons_id", linkItemClick.getCoupons_id());
                    bundle.putString("objid", linkItemClick.getTaskLinkContent().getObjid());
                    bundle.putString("clubsid", linkItemClick.getClubsid());
                    bundle.putString("categorypcode", categorypcode);
                    bundle.putString("categoryccode", categoryccode);
                    // Shares request code 4098, so a 4100 result from the answer screen also
                    // reloads the list.
                    enterPageForResult(AnswerDetailOfShiJianActivity.class, bundle, 4098);
                } else {
                    Tools.showInfo(context, "本关的题库为空，还不能答题哦！");
                    LogUtil.i(TAG, "本关的题库为空，还不能答题哦！");
                }
            } else {
                // Any code other than "1" lands here, a missing code included.
                Tools.showInfo(context, "获取题目列表失败");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //上传作品成功后，刷新列表
        if (requestCode == 4098 && resultCode == 4100) {
            // Refetches the conditions so newly uploaded or answered items show their state.
            loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages queued at this point, so none of them is handled after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

}
