/*
 * Shows the "大家在说" posts for one activity and lets the user publish a new post with optional
 * images. setData reads the launch bundle and starts a GET for the activity detail. Every network
 * callback posts to the shared handler, keyed by a flag in msg.what, and the handler routes each
 * reply to its result method. Publishing goes from onActivityResult through a token request and
 * image upload for one image at a time, stepped by index. The text and the collected hashes are
 * then posted by loadData1. A successful submit may record a behavior through savePro, sends an
 * AnalysisTools message and reloads the detail; hasTime goes back to the caller with result code
 * 110.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActionDetailViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 活动大家在说
 */
public class ActionEveryOneSayingActivity extends BaseBackActivity {
    @ViewInject(R.id.tv_title)
    private MarqueeView tv_title;
    @ViewInject(R.id.btn_left)
    private Button btn_left;
    @ViewInject(R.id.btn_right)
    private Button btn_right;
    @ViewInject(R.id.lin_action1)
    private NoScrollListView active_list1;
    @ViewInject(R.id.linear)
    private LinearLayout linear;
    /**
     * Comes from the "id" bundle key. It is used as a query parameter, as objid in savePro, and is
     * parsed to an int for the submit request.
     */
    private String activitieid;
    private List<ActionDetailItem> itemlist;
    /**
     * Holds only the description entries whose type is 2. The adapter is built on this same list,
     * and getActionDetailResult refills it on every detail reply.
     */
    private List<ActionDetailItem> itemlist1;
    /**
     * Holds the entity returned by the publish screen. onActivityResult clears it and adds exactly
     * one entity, so the image and text builders below iterate over that single entry.
     */
    private List<ActionItemEntity> allcontents;
    /**
     * Raw parsed response maps arrive here as msg.obj from MyHttpRequestCallBack and are read by
     * the matching result method.
     */
    private Map<String, Object> detail;
    private Map<String, Object> actionSubmitResult;
    private Map<String, Object> imgTokenResult;
    private DialogLoad progressDialog;
    private static final String TAG = "ActionEveryOneSayingActivity";
    private ActionDetailViewAdapter actiondapter1;
    /**
     * These message codes share the handler's what space with the literal codes 101 and 102, so
     * every code must stay distinct.
     */
    private static final int FLAG_REQUEST_ACTION_DETAIL = 1;
    private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 3;
    private static final int FLAG_REQUEST_SUBMIT_EXTRE = 4;
    private static final int FLAG_REQ_ADD_CONTENT = 2;
    protected String clubid;
    private SaveProEntity saveProEntity;
    private Map<String, Object> saveproResult;
    private static final int FLAG_SAVE_PRO = 887;
    /**
     * Set from saveProEntity only for cycle tasks, otherwise 0. It drops by one on each successful
     * "上传作品" submit and is returned under "has_tiem" when the screen closes.
     */
    private int hasTime;
    private boolean isCycle = false;    //是否为周期性任务
    /**
     * Message 101 shows the loading dialog and 102 dismisses it. The other codes carry a response
     * map in msg.obj and hand it to their result step.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_REQUEST_ACTION_DETAIL:
                    detail = (Map<String, Object>) msg.obj;
                    if (detail != null) {
                        LogUtil.i(TAG, "detail" + detail.toString());
                    }
                    getActionDetailResult();
                    break;
                case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
                    imgTokenResult = (Map<String, Object>) msg.obj;
                    if (imgTokenResult != null) {
                        LogUtil.i(TAG, "imgTokenResult code:" + imgTokenResult.get("code"));
                    }
                    audioSignResultHandle();
                    break;
                case FLAG_REQUEST_SUBMIT_EXTRE:
                    // Closing the dialog here ends the loading state opened when publishing
                    // started, whatever the reply says.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    actionSubmitResult = (Map<String, Object>) msg.obj;
                    if (actionSubmitResult != null) {
                        LogUtil.i(TAG, " actionSubmitResult" + actionSubmitResult.toString());
                        if (actionSubmitResult != null && !"".equals(actionSubmitResult)) {
                            // The code is compared as the string "200", so a numeric 200 in the
                            // map would not match.
                            if ("200".equals(actionSubmitResult.get("code"))) {
                                handler.sendEmptyMessage(102);
                                if ("上传作品".equals(flag)) {
                                    // 上传作品
                                    Tools.showInfo(context, "提交作品成功");
                                    // The decrement happens before the branch below tests hasTime
                                    // > 0. For example, with hasTime 1 a work submit leaves 0, so
                                    // the cycle branch is skipped and the message with empty
                                    // fields is sent.
                                    hasTime -= 1;
                                } else {
                                    Tools.showInfo(context, "提交动态成功");
                                }
                                // Three cases. An entity whose isCycle() is null always records
                                // through savePro. A cycle task records only while hasTime is
                                // still positive. Any other entity, such as isCycle "0", or no
                                // entity at all, sends the message with empty strings.
                                if (saveProEntity != null && saveProEntity.isCycle() == null) {
                                    savePro();
                                    //发送透传
                                    AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "8", "", biz.getLat(), biz.getLng(), "上传活动大家在说", saveProEntity.getObjtype() + "", saveProEntity.getObjid(), saveProEntity.getBhv_type()+"", saveProEntity.getCondition_id(), saveProEntity.getCoupons_id(), saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());
                                } else if (saveProEntity != null && isCycle && hasTime > 0) {
                                    //发送透传
                                    savePro();
                                    AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "8", "", biz.getLat(), biz.getLng(), "上传活动大家在说", saveProEntity.getObjtype() + "", saveProEntity.getObjid(), saveProEntity.getBhv_type()+"", saveProEntity.getCondition_id(), saveProEntity.getCoupons_id(), saveProEntity.getClubsid() == null ? "" : saveProEntity.getClubsid());
                                } else {
                                    //发送透传
                                    AnalysisTools.sendMessage(biz.getUcode(),"2",activitieid,"8","",biz.getLat(),biz.getLng(),"上传活动大家在说","","","","","","");
                                }
                                // Reloading the detail makes the new post appear in the list; the
                                // reload also shows the dialog again through message 101.
                                loadData(FLAG_REQUEST_ACTION_DETAIL);
                            } else {
                                Tools.showInfo(context, "提交失败");
                            }
                        } else {
                            Tools.showInfo(context, "请求网路失败");
                        }
                    }
                    break;
                case FLAG_SAVE_PRO:
                    //储存成功的保存
                    saveproResult = (Map<String, Object>) msg.obj;
                    if (saveproResult != null) {
                        LogUtil.i("saveProResult+", saveproResult.toString());
                    }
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
        }
    };
    /**
     * Flat list of local image paths across allcontents, in content order. index picks the path
     * uploaded next, so the order must match how handlejsonImageArray later slices qnpath.
     */
    private List<String> totalNoSignImg;
    private boolean isCancelToQiNiu = false;
    /**
     * Zero-based position of the image being uploaded. It is reset to 0 when the chain finishes or
     * fails, so the next publish starts from the first image.
     */
    private int index = 0;
    private String flag = "";//上传标签
    private int allimgs = 0;//上传图片数量
    private int submitsize = 0;
    protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
    /**
     * Entries are "hash,key" strings appended in upload completion order, one per image.
     */
    private List<String> qnpath;//上传的七牛返回的hash码集合
    /**
     * Image count computed by gettotalimg; the upload chain stops once index reaches total - 1.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_action_every_one_saying);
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
            //活动id
            Bundle bundle = getIntent().getBundleExtra("initValues");
            if (bundle != null) {
                if (bundle.containsKey("id")) {
                    activitieid = bundle.getString("id");
                }
                if (bundle.containsKey("clubid")) {
                    clubid = bundle.getString("clubid");
                }
                //约定封装Bean
                if (bundle.containsKey("saveProEntity")) {
                    saveProEntity = (SaveProEntity) bundle.getSerializable("saveProEntity");
                    // Only the string "1" marks a cycle task, and hasTime is read only then.
                    if (saveProEntity.isCycle() != null && "1".equals(saveProEntity.isCycle())) {
                        isCycle = true;
                        hasTime = saveProEntity.getHasTime();
                    }
                }
            }
            tv_title.setText("大家在说");
            progressDialog = new DialogLoad(context);
            itemlist = new ArrayList<ActionDetailItem>();
            allcontents = new ArrayList<ActionItemEntity>();
            qnpath = new ArrayList<String>();
            totalNoSignImg = new ArrayList<String>();
            itemlist1 = new ArrayList<ActionDetailItem>();
            // The adapter starts with delete disabled; getActionDetailResult switches it from
            // iscreator once data arrives.
            actiondapter1 = new ActionDetailViewAdapter(context, itemlist1,false);
            active_list1.setAdapter(actiondapter1);
            // Starts the first detail request, which is why progressDialog must already exist a
            // few lines above.
            loadData(FLAG_REQUEST_ACTION_DETAIL);
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void addListeners() {
        try {
            //返回上一步
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The remaining count is returned only when a saveProEntity was passed in,
                    // under the key spelled "has_tiem" with result code 110; readers must use that
                    // exact key.
                    if (saveProEntity != null) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putInt("has_tiem", hasTime);
                        intent.putExtras(bundle);
                        setResult(110, intent);
                    }
                    finish();
                }
            });
            //发布活动内容
            linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 2 pairs with the check in onActivityResult, which accepts the
                    // reply only when the result code is 11.
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "发布");
                    bundle.putString("act_obj", activitieid);
                    bundle.putString("bhv_type", "8");
                    bundle.putString("content", "活动动态");
                    bundle.putString("disShowVideo", "1");
                    enterPageForResult(PublishActionContentActivity.class, bundle, 2);
                }
            });
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * @param flag 请求类型
     */
    private void loadData(int flag) {
        // Keeps a cached GET response for at most 1000 ms, so the reload after a submit fetches
        // fresh data.
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        // Only the detail flag sends a request; any other value returns without doing anything.
        switch (flag) {
            case FLAG_REQUEST_ACTION_DETAIL:
                //活动详情
                handler.sendEmptyMessage(101);
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("activitieid", activitieid);
                params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
                params.addQueryStringParameter("fromapp", "3");
                http.send(HttpRequest.HttpMethod.GET, RequestConstant.FLAG_ACTION_DETAIL, params,
                        new MyHttpRequestCallBack(handler, FLAG_REQUEST_ACTION_DETAIL));
                break;
            default:
                break;
        }
    }
    /**
     * 请求活动详情的结果处理
     */
    public void getActionDetailResult() {
        try {
            // Dismissing first closes the dialog on every path below, including failures and
            // exceptions.
            handler.sendEmptyMessage(102);
            if (detail != null && !"".equals(detail)) {
                if ("200".equals(detail.get("code"))) {
                    Map<String, Object> alldata = (Map<String, Object>) detail
                            .get("data");
                    // The entries sit under data.activityDetails. A missing or non-map node raises
                    // an exception that the outer catch passes to ExceptionUtil.
                    Map<String, Object> data = (Map<String, Object>) alldata.get("activityDetails");
                    if (data != null && !"".equals(data)) {
                        // Clearing before the refill keeps a reload after a submit from
                        // duplicating the earlier entries.
                        if (itemlist != null && itemlist.size() > 0) {
                            detail.clear();
                            itemlist.clear();
                        }
                        if (itemlist1 != null && itemlist1.size() > 0) {
                            detail.clear();
                            itemlist1.clear();
                        }

                        // 描述列表
                        List<Map<String, Object>> list1 = (List<Map<String, Object>>) data.get("descriptList");
                        if (list1 != null && list1.size() > 0) {
                            for (int i = 0; i < list1.size(); i++) {
                                ActionDetailItem detailItem = new ActionDetailItem();
                                Map<String, Object> item1 = list1.get(i);
                                detailItem.setDesc_icon((List<String>) item1.get("desc_icon"));
                                detailItem.setDesc_sicon((List<String>) item1.get("desc_sicon"));
                                detailItem.setVideo(StringUtils.toString(item1.get("video")));
                                detailItem.setActivitieid(StringUtils.toString(item1.get("activitieid")));
                                detailItem.setType(StringUtils.toInt(item1.get("type")) + "");
                                detailItem.setWriting(StringUtils.toString(item1.get("writing")));
                                detailItem.setVideo(StringUtils.toString(item1.get("video")));
                                detailItem.setVideoicon(StringUtils.toString(item1.get("videoicon")));
                                detailItem.setNickname(StringUtils.toString(item1.get("nickname")));
                                detailItem.setCreatetime(StringUtils.toString(item1.get("createtime")));
                                detailItem.setUser_icon(StringUtils.toString(item1.get("user_icon")));
                                detailItem.setUcode(StringUtils.toString(item1.get("ucode")));
                                detailItem.setDescript_id(StringUtils.toInt(item1.get("descript_id")) + "");
                                //大家在说
                                if (2 == StringUtils.toInt(item1.get("type"))) {
                                    itemlist1.add(detailItem);
                                }
                            }
                            //iscreator 是否能删除动态
                            int iscreator = StringUtils.toInt(data.get("iscreator"));
                            if (1 == iscreator) {
                                actiondapter1.updateData(itemlist1, true);
                            } else {
                                actiondapter1.updateData(itemlist1, false);
                            }
                        }
                        LogUtil.i(TAG, "itemlist----内容列表数据" + itemlist.size());
                        LogUtil.i(TAG, "itemlist1---动态列表数据" + itemlist1.size());
                    }
                } else {
                    Tools.showInfo(context, "请求活动详情失败");
                }
            } else {
                Tools.showInfo(context, "没有网络");
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    public void onBackPressed() {
        if (saveProEntity != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("has_tiem", hasTime);
            intent.putExtras(bundle);
            setResult(110, intent);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the launch from the linear click.
        if (requestCode == 2 && resultCode == 11) {    //         这个11代表的是发布大家在说的判断
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("content_item")) {
                isCancelToQiNiu = false;
                ActionItemEntity entity = (ActionItemEntity) bundle.get("content_item");
                // The "title" extra becomes flag. It decides the objtype "3" parameter, the
                // success toast and whether hasTime drops.
                flag = bundle.getString("title");
                // Earlier submission state is cleared so image slicing in handlejsonImageArray
                // starts at offset 0 of a fresh qnpath.
                if(allcontents!=null&&allcontents.size()>0){
                    allcontents.clear();
                }
                if(itemlist!=null&&itemlist.size()>0){
                    itemlist.clear();
                }
                if(qnpath!=null&&qnpath.size()>0){
                    qnpath.clear();
                }
                allcontents.add(entity);
                // For example, an entity with 3 images gives total 3 and starts three token and
                // upload rounds; 0 images skips uploading and submits at once with an empty image
                // array.
                total = gettotalimg();
                LogUtil.i(TAG, "onActivityResult里log出图片的数量" + total);
                if (total != 0) {
                    handler.sendEmptyMessage(101);
                    getImageSign();
                } else {
                    //说明没有图片
                    handler.sendEmptyMessage(101);
                    loadData1();
                }
            }
        }
    }

    /**
     * Rebuilds totalNoSignImg and allimgs from scratch on each call and returns the summed image
     * count of all contents.
     */
    public int gettotalimg() {
        totalNoSignImg.clear();
        allimgs = 0;
        for (int i = 0; i < allcontents.size(); i++) {
            ActionItemEntity itemEntity = allcontents.get(i);
            List<String> imgs = itemEntity.getImglist();
            totalNoSignImg.addAll(imgs);
            allimgs += imgs.size();
        }
        return allimgs;
    }

    /**
     * A new upload token is requested for every image. The reply comes back through the handler as
     * REQUEST_IMAGE_SIGN_RESULT_HANDLE and continues in audioSignResultHandle.
     */
    private void getImageSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://apitest.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,
                REQUEST_IMAGE_SIGN_RESULT_HANDLE));
    }

    /**
     * Reads data.upload_token and uploads the local file at totalNoSignImg[index] under a name
     * built from the current millisecond time. If the data node is missing, no upload starts.
     */
    private void audioSignResultHandle() {
        if (imgTokenResult != null && !"".equals(imgTokenResult)) {
            Map<String, Object> data = (Map<String, Object>) imgTokenResult.get
                    ("data");
            if (data != null && !"".equals(data)) {
                String imgSign = (String) data.get("upload_token");
                String fileName = "android_" + System.currentTimeMillis() + ".png";
                LogUtil.i(TAG, "上传图片到七牛-------------开始");
                QiNiuUpload.upload(fileName, totalNoSignImg.get(index), imgSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false,
                        null, null));
            }
        }
    }

    /**
     * Runs after each finished upload. It records the result, then either asks for the next token
     * or ends the chain and submits.
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            try {
                try {
                    // The stored entry joins the returned hash and the upload key with a comma.
                    String hash = response.get("hash") + "," + key;
                    qnpath.add(hash);
                    LogUtil.i(TAG, "index:" + index);
                    LogUtil.i(TAG, "gettotalimf:" + total);
                    // total1 is the 1-based count of finished images shown in the dialog text.
                    int total1 = index + 1;
                    progressDialog.setText("已上传" + total1 + "图片");
                    // index is raised right after the next token request is sent. That reply
                    // arrives later through the handler, so audioSignResultHandle reads the new
                    // index. Trace with total 3: index 0 and 1 each request a token and step; at
                    // index 2 the test fails, index resets and loadData1 submits.
                    if (index < total - 1) {
                        getImageSign();
                        index += 1;
                    } else {
                        index = 0;
                        handler.sendEmptyMessage(102);
                        loadData1();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    index = 0;
                    handler.sendEmptyMessage(102);
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    /**
     * Posts the new post. desc_writing is a JSON array of texts and desc_icon is a JSON array of
     * per-content image arrays; the reply arrives as FLAG_REQUEST_SUBMIT_EXTRE.
     */
    protected void loadData1() {
        try {
            HttpUtils http = new HttpUtils();
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = RequestUtils.getRequestParams();
            params.addBodyParameter("ucode", biz.getUcode());
            // The id is round-tripped through StringUtils.toInt before being sent as a string.
            params.addBodyParameter("activityId", StringUtils.toInt(activitieid) + "");
            params.addBodyParameter("clubsid", clubid);
            params.addBodyParameter("desc_writing", handleJsonDesArray());
            params.addBodyParameter("desc_icon", handlejsonImageArray());
            // objtype: 3－上传作品
            if ("上传作品".equals(flag)) {
                // 上传作品
                params.addBodyParameter("objtype", "3");
            }
            LogUtil.i(TAG, "paramsall:----"
                    + Tools.getRequstUrl(params, RequestConstant.FLAG_ADD_ACTION_EXTRE));
            http.send(HttpRequest.HttpMethod.POST, RequestConstant.FLAG_ADD_ACTION_EXTRE,
                    params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_SUBMIT_EXTRE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * One content with text "hi" gives the string ["hi"].
     */
    public String handleJsonDesArray() {
        JSONArray jsonArray3 = new JSONArray();
        for (int i = 0; i < allcontents.size(); i++) {
            ActionItemEntity itemEntity = allcontents.get(i);
            jsonArray3.put(itemEntity.getContent());
        }
        LogUtil.i(TAG, "上传文字json数组字符串" + jsonArray3.toString());
        return jsonArray3.toString();
    }

    /**
     * Slices qnpath by each content's image count, using submitsize as a running offset. Contents
     * with 2 and 1 images take [0,2) and [2,3), giving [[a,b],[c]]. qnpath must hold at least the
     * total image count, or subList throws. submitsize resets on each call, so repeated calls
     * return the same string.
     */
    public String handlejsonImageArray() {
        JSONArray jsonArray2 = new JSONArray();
        submitsize = 0;
        LogUtil.i(TAG, "qnpath" + qnpath.size());
        for (int i = 0; i < allcontents.size(); i++) {
            ActionItemEntity itemEntity = allcontents.get(i);
            List<String> imgs = itemEntity.getImglist();
            submitsize += imgs.size();
            List<String> temstr = qnpath.subList(submitsize - imgs.size(), submitsize);
            JSONArray jsonArray = new JSONArray();
            for (int b = 0; b < temstr.size(); b++) {
                jsonArray.put(temstr.get(b));
            }
            LogUtil.i(TAG, "jsonarray---" + jsonArray.toString());
            jsonArray2.put(jsonArray);
        }
        LogUtil.i(TAG, "上传图片json数组字符串" + jsonArray2.toString());
        return jsonArray2.toString();
    }

    //保存提交动态行为数据
    private void savePro() {
        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(1000);
        RequestParams params = RequestUtils.getRequestParams();
        params.addBodyParameter("ucode", biz.getUcode());
        params.addBodyParameter("clubsid", saveProEntity.getClubsid());
        params.addBodyParameter("condition_id", saveProEntity.getCondition_id());
        params.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());
        params.addBodyParameter("fromapp", "1");
        // The image array is built twice here, once for the test and once for the value; both
        // calls give the same string because submitsize resets each time.
        if (handlejsonImageArray().length() > 0) {
            params.addBodyParameter("icons", handlejsonImageArray());    //图片行为的值
        }
        params.addBodyParameter("content", handleJsonDesArray());    //文字行为的值
        params.addBodyParameter("objtype", saveProEntity.getObjtype() + "");    //对象类型
        params.addBodyParameter("objid", activitieid);    //对象id
        params.addBodyParameter("categorypcode", saveProEntity.getCategorypcode() + "");    //类目父id
        params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode() + "");    //类目子id
        params.addBodyParameter("categoryname", saveProEntity.getCategoryname() + "");    //类目名称
        params.addBodyParameter("bhv_type", saveProEntity.getBhv_type() + "");
        LogUtil.i("http_savePro", Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params,
                new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
    }
}
