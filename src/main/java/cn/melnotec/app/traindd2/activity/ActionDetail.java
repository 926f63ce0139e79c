/*
 * Shows one activity's detail page and drives its actions against the server. setData reads the
 * activity id, builds the lists and image options, then loadDate fires an asynchronous request
 * whose reply comes back to handler under a flag. handler passes detail replies to
 * getActionDetailResult, which fills showdate and lists and renders them through showinitView and
 * showAddActionView. Content a creator adds arrives in onActivityResult; each local image is then
 * uploaded one at a time (token request, upload, MyUpCompletionHandler), with index and total
 * tracking the position, and loaddate1 finally posts the text and the collected "hash,key"
 * strings. Sign-up, sponsor abandon and the publish broadcast each lead back through handler, and
 * successful submit or sign-up replies reload the detail.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 普通会员成为赞助商按钮判断
 * 1.是否过期
 * 2.是否成功报名
 * 3.是否活动创建者
 */
public class ActionDetail extends BaseBackActivity {
    /**
     * Bottom action label; showinitView sets its text and icon to upload, sign up or signed up,
     * depending on the detail flags.
     */
    @ViewInject(R.id.tv_button_right)
    private TextView tv_button_right;
    private static final String TAG = "ActionDetail";
    /**
     * Message.what values for handler: each request passes one to MyHttpRequestCallBack, and
     * handler dispatches the reply by it.
     */
    private static final int FLAG_REQUEST_ACTION_DETAIL = 1;
    /**
     * Also serves as the loadDate type that posts a sign-up, whose reply arrives as
     * FLAG_REQUEST_ACTION_SIGN, and as the request code for PublishActionContentActivity, matched
     * in onActivityResult.
     */
    private static final int FLAG_REQ_ADD_CONTENT = 2;
    /**
     * Tags the upload-token reply, which audioSignResultHandle turns into exactly one image
     * upload.
     */
    private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 3;
    private static final int FLAG_REQUEST_SUBMIT_EXTRE = 4;
    private static final int FLAG_REQUEST_ACTION_SIGN = 5;
    /**
     * Reply tag for the abandon request that loadDate sends for type 3.
     */
    private static final int FLAG_ABANDON_APPLY_MONEY = 6;

    /**
     * Last parsed token reply; audioSignResultHandle reads data.upload_token from it.
     */
    private Map<String, Object> imgTokenResult;
    private Map<String, Object> signResult;
    private Map<String, Object> actionResult;
    // 载入数据对话框
    private DialogLoad progressDialog;

    /**
     * Description items parsed from the detail reply's descriptList; cleared and refilled on each
     * detail reload so entries are not duplicated.
     */
    private List<ActionDetailItem> lists;
    @ViewInject(R.id.re_come_in_club)//进入会所
            RelativeLayout re_club_detail;
    @ViewInject(R.id.lin_action_detail)
    LinearLayout lin_action_detail;
    @ViewInject(R.id.lin_action_extre_detail)
    LinearLayout lin_action_extre_detail;
    @ViewInject(R.id.lin_action_result)
    LinearLayout lin_action_result;
    @ViewInject(R.id.re_aready)
    RelativeLayout re_ready;
    @ViewInject(R.id.re_sign)
    RelativeLayout re_sign;
    @ViewInject(R.id.re_speak)
    RelativeLayout re_speak;
    @ViewInject(R.id.btn_left)
    private Button btnlf;
    @ViewInject(R.id.tv_action_title)
    TextView tv_action_title;
    @ViewInject(R.id.tv_action_see)
    TextView tv_action_see;
    @ViewInject(R.id.tv_action_address)
    TextView tv_action_address;
    @ViewInject(R.id.tv_action_share)
    TextView tv_action_share;
    @ViewInject(R.id.tv_action_start_stop)
    TextView tv_action_start_stop;
    @ViewInject(R.id.tv_action_memeber)
    TextView tv_action_member;
    @ViewInject(R.id.tv_aciton_money)
    TextView tv_action_money;
    @ViewInject(R.id.tv_action_club_des)
    TextView tv_action_club_des;
    @ViewInject(R.id.tv_action_club_name)
    TextView tv_action_club_name;
    @ViewInject(R.id.iv_action_img)
    ImageView iv_action_img;
    @ViewInject(R.id.iv_action_club_img)
    ImageView iv_action_club_img;
    @ViewInject(R.id.tv_title)
    private MarqueeView mqv;
    @ViewInject(R.id.tag)
    TextView tv_tag;

    /**
     * Obtained in setData and used by showAddActionView to inflate one row per description item.
     */
    LayoutInflater inflater = null;
    /**
     * Id from the launching Intent's "initValues" bundle; stays null if absent, and every request
     * sends it either as-is or through StringUtils.toInt.
     */
    String activitieid = null;
    /**
     * Created on the thread that builds the activity, so reply handling and view updates run on
     * the UI thread, one message at a time. Messages 101 and 102 show and hide the loading dialog;
     * they come from onActivityResult and the upload failure path.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_REQUEST_ACTION_DETAIL:
                    // Stored in the field before parsing because getActionDetailResult reads the
                    // field, not the message.
                    detail = (Map<String, Object>) msg.obj;
                    if (detail != null) {
                        LogUtil.i(TAG, "detail" + detail.toString());
                    }
                    getActionDetailResult();
                    break;
                case FLAG_REQUEST_SUBMIT_EXTRE://提交信息
                    // The submit reply ends the upload-and-submit sequence started by message 101,
                    // so the dialog is dismissed whether the submit succeeded or not.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    actionResult = (Map<String, Object>) msg.obj;
                    if (actionResult != null) {
                        operateLimitFlag = false;
                        LogUtil.i(TAG, " actionResultt" + actionResult.toString());
                        if (actionResult == null || "".equals(actionResult)) {
                            Tools.showInfo(context, "请求网路失败");
                        } else {
                            // Success means the "code" entry equals the String "200"; a numeric
                            // 200 or a missing code takes the failure branch. Reloading the detail
                            // then shows the newly added content.
                            if ("200".equals(actionResult.get("code"))) {
                                Tools.showInfo(context, "提交成功");
                                loadDate(FLAG_REQUEST_ACTION_DETAIL);
                            } else {
                                Tools.showInfo(context, "提交失败");
                            }
                        }
                    }
                    break;
                case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
                    imgTokenResult = (Map<String, Object>) msg.obj;
                    if (imgTokenResult != null) {
                        LogUtil.i(TAG, imgTokenResult.toString());
                    }
                    // The token reply drives the next single upload at the current index.
                    audioSignResultHandle();
                    break;
                case FLAG_REQUEST_ACTION_SIGN:
                    signResult = (Map<String, Object>) msg.obj;
                    if (signResult != null) {
                        LogUtil.i(TAG, "signResult" + signResult.toString());
                    }
                    if (signResult == null || "".equals(signResult)) {
                        Tools.showInfo(context, "请求网路失败");
                    } else {
                        // Only a code of "200" is acted on: the detail is reloaded so the bottom
                        // button switches to the signed-up state. Other codes show no notice.
                        if ("200".equals(signResult.get("code"))) {
                            loadDate(FLAG_REQUEST_ACTION_DETAIL);
                            Tools.showInfo(context, "报名成功");
                        }
                    }
                    break;
                case FLAG_ABANDON_APPLY_MONEY://放弃申请赞助
                    abandon = (Map<String, Object>) msg.obj;
                    if (abandon != null) {
                        LogUtil.i(TAG, "signResult" + abandon.toString());
                    }
                    if (abandon == null || "".equals(abandon)) {
                        Tools.showInfo(context, "请求网路失败");
                    } else {
                        // On success only a notice appears; the detail is not reloaded here, so
                        // the screen keeps its earlier issupport value until the next reload.
                        if ("200".equals(abandon.get("code"))) {
                            Tools.showInfo(context, "放弃申请赞助");
                        }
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
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setData starts the detail request before addListeners runs, but the reply cannot be
        // handled until onCreate returns, because handler runs on this same thread.
        try {
            setContentView(R.layout.activity_action_detail);
            init();
            setData();
            addListeners();
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While registered, the receiver reloads the detail each time the publish-success action
        // is broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.melnotec.traindd.action.publish.success");
        registerReceiver(receiver, filter);
    }

    @Override
    protected void setData() {
        progressDialog = new DialogLoad(this);
        Bundle bundle = getIntent().getBundleExtra("initValues");
        if (bundle != null && bundle.containsKey("activitieid")) {
            activitieid = bundle.getString("activitieid");
        }
        // The lists and image options are created before loadDate runs. Reply handling fills lists
        // and displays images with options.
        allcontents = new ArrayList<ActionItemEntity>();
        totalNoSignImg = new ArrayList<String>();
        qnpath = new ArrayList<String>();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        lists = new ArrayList<ActionDetailItem>();
        // Every image shows the course_default drawable while loading, for empty URIs and on
        // failure, and is cached in memory and on disk; EXACTLY_STRETCHED decodes it to fit the
        // target size.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.course_default)
                .showImageForEmptyUri(R.drawable.course_default)
                .showImageOnFail(R.drawable.course_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
        loadDate(FLAG_REQUEST_ACTION_DETAIL);
    }

    /**
     * Sends one of three requests chosen by type: 1 loads the detail by GET, 2 posts a sign-up,
     * and 3 abandons the sponsor application by GET. Any other type sends nothing. Each reply
     * returns through handler under the flag given to MyHttpRequestCallBack, which can differ from
     * the type; for example, type 2 replies as FLAG_REQUEST_ACTION_SIGN.
     */
    protected void loadDate(int type) {
        HttpUtils http = new HttpUtils();
        // 设置当前请求的缓存时间
        http.configCurrentHttpCacheExpiry(1000);
        switch (type) {
            case FLAG_REQUEST_ACTION_DETAIL:
                RequestParams params = RequestUtils.getRequestParams();
                params.addQueryStringParameter("ucode", biz.getUcode());
                params.addQueryStringParameter("activitieid", activitieid);
                LogUtil.i(TAG,"paramsall:----"+ Tools.getRequstUrl(params, RequestConstant.FLAG_ACTION_DETAIL));
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.FLAG_ACTION_DETAIL, params,
                        new MyHttpRequestCallBack(handler,
                                FLAG_REQUEST_ACTION_DETAIL));
                break;
            case FLAG_REQ_ADD_CONTENT:
                RequestParams params1 = RequestUtils.getRequestParams();
                params1.addBodyParameter("ucode", biz.getUcode());
                params1.addBodyParameter("activitieid", ""
                        + StringUtils.toInt(activitieid));
                // Name and phone are added only when the stored values are non-empty, so a sign-up
                // may carry only ucode and activitieid.
                if (StringUtils.isNotEmpty(biz.getNickName())) {
                    params1.addBodyParameter("name", biz.getNickName());
                }
                if (StringUtils.isNotEmpty(biz.getMobile())) {
                    params1.addBodyParameter("cellphone", biz.getMobile());
                }
                LogUtil.i(TAG,"paramsall:----"+ Tools.getRequstUrl(params1, RequestConstant.FLAG_ACTION_SIGN));
                http.send(HttpRequest.HttpMethod.POST,
                        RequestConstant.FLAG_ACTION_SIGN, params1,
                        new MyHttpRequestCallBack(handler,
                                FLAG_REQUEST_ACTION_SIGN));
                break;
            case 3:
                RequestParams params2 = RequestUtils.getRequestParams();
                params2.addQueryStringParameter("ucode", biz.getUcode());
                params2.addQueryStringParameter("activitieid", activitieid);
                LogUtil.i(TAG,"paramsall:----"+ Tools.getRequstUrl(params2, RequestConstant.FLAG_ABANDON_APPLY));
                http.send(HttpRequest.HttpMethod.GET,
                        RequestConstant.FLAG_ABANDON_APPLY, params2,
                        new MyHttpRequestCallBack(handler, FLAG_ABANDON_APPLY_MONEY));//放弃申请赞助
                break;
        }
    }

    /**
     * Posts the added content as two JSON strings: desc_writing from handleJsonDesArray and
     * desc_icon from handlejsonImageArray. It must run only after every upload has added its entry
     * to qnpath, because desc_icon slices qnpath by each entity's image count. Exceptions go to
     * ExceptionUtil, and the reply arrives as FLAG_REQUEST_SUBMIT_EXTRE.
     */
    protected void loaddate1() {
        try {
            HttpUtils http = new HttpUtils();
            // 设置当前请求的缓存时间
            http.configCurrentHttpCacheExpiry(1000);
            RequestParams params = RequestUtils.getRequestParams();
            params.addBodyParameter("ucode", biz.getUcode());
            params.addBodyParameter("activityId", ""
                    + StringUtils.toInt(activitieid));
            params.addBodyParameter("desc_writing", handleJsonDesArray());
            params.addBodyParameter("desc_icon", handlejsonImageArray());
            LogUtil.i(TAG,"paramsall:----"+ Tools.getRequstUrl(params, RequestConstant.FLAG_ADD_ACTION_EXTRE));
            http.send(HttpRequest.HttpMethod.POST,
                    RequestConstant.FLAG_ADD_ACTION_EXTRE, params,
                    new MyHttpRequestCallBack(handler, FLAG_REQUEST_SUBMIT_EXTRE));
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Requests a fresh upload token for each image, with only the common parameters from
     * RequestUtils and no cache setting. The reply reaches audioSignResultHandle through
     * REQUEST_IMAGE_SIGN_RESULT_HANDLE.
     */
    private void getImageSign() {
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://api.example/token/qn_image_upload.do";
        httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
                new MyHttpRequestCallBack(handler,
                        REQUEST_IMAGE_SIGN_RESULT_HANDLE));

    }

    /**
     * Activity map taken from data.activityDetails of the last successful detail reply; the click
     * listeners read it and return early while it is null.
     */
    Map<String, Object> showdate;
    Map<String, Object> detail;
    /**
     * Last reply to the abandon-sponsor request.
     */
    Map<String, Object> abandon;

    /**
     * Parses detail. When code is "200", it takes data.activityDetails, stores it in showdate,
     * renders the header through showinitView, then rebuilds lists from descriptList and renders
     * it with showAddActionView. A null reply shows the no-network notice. A missing data map or a
     * failed cast throws inside the try and is passed to ExceptionUtil.
     */
    public void getActionDetailResult() {
        if (detail == null || "".equals(detail)) {
        }
        try {
            handler.sendEmptyMessage(104);
            if (detail == null || "".equals(detail)) {
                Tools.showInfo(context, "没有网络");
            } else {
                if ("200".equals(detail.get("code"))) {
                    Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) detail
                            .get("data")).get("activityDetails");
                    if (data == null || "".equals(data)) {
                    } else {
                        showdate = data;
                        showinitView();
                        if (lists != null && lists.size() > 0) {
                            lists.clear();
                        }
                        List<Map<String, Object>> list = (List<Map<String, Object>>) data
                                .get("descriptList");
                        if (list == null || list.size() <= 0) {
                        } else {
                            for (int i = 0; i < list.size(); i++) {
                                ActionDetailItem detailitem = new ActionDetailItem();
                                Map<String, Object> item = list.get(i);
                                // Each descriptList entry is copied field by field: desc_icon and
                                // desc_sicon are cast to string lists as they are, and the other
                                // fields go through StringUtils.toString.
                                detailitem
                                        .setDesc_icon((List<String>) item
                                                .get("desc_icon"));

                                detailitem
                                        .setDesc_sicon((List<String>) item
                                                .get("desc_sicon"));

                                detailitem.setVideo(StringUtils.toString(item
                                        .get("video")));

                                detailitem
                                        .setActivitieid(StringUtils.toString(item
                                                .get("activitieid")));

                                detailitem.setType(StringUtils.toString(item
                                        .get("type")));
                                detailitem.setWriting(StringUtils.toString(item
                                        .get("writing")));

                                lists.add(detailitem);
                                LogUtil.i(TAG, "detailitem" + detailitem.toString());

                            }
                            showAddActionView();
                        }
                        LogUtil.i(TAG, "lists" + lists.size());
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Takes data.upload_token from the token reply and uploads the path at position index in
     * totalNoSignImg, naming it "android_" plus the current milliseconds plus ".png"; the result
     * goes to MyUpCompletionHandler. A null reply only clears operateLimitFlag, and a reply
     * without data sends nothing.
     */
    private void audioSignResultHandle() {
        if (imgTokenResult == null || "".equals(imgTokenResult)) {
            operateLimitFlag = false;
        } else {
            Map<String, Object> data = (Map<String, Object>) imgTokenResult
                    .get("data");
            if (data == null || "".equals(data)) {
            } else {
                imgSign = (String) data.get("upload_token");
                String fileName = "android_" + System.currentTimeMillis()
                        + ".png";
                QiNiuUpload.upload(fileName, totalNoSignImg.get(index),
                        imgSign, new MyUpCompletionHandler(),
                        new UploadOptions(null, null, false, null, null));
            }
        }
    }

    /**
     * Flattens the local image paths of every entity in allcontents into totalNoSignImg, in entity
     * order, and returns their count. For example, entities with 2 and 1 images give 3 paths, with
     * the second entity's path at position 2. Each entity's image list must be non-null. The order
     * matters because uploads walk totalNoSignImg by index, and handlejsonImageArray later slices
     * qnpath in the same order.
     */
    public int gettotalimg() {
        totalNoSignImg.clear();
        allimgs = 0;
        for (int i = 0; i < allcontents.size(); i++) {
            ActionItemEntity itemEntity = allcontents.get(i);
            List<String> imgs = itemEntity.getImglist();
            totalNoSignImg.addAll(imgs);
            allimgs = allimgs + imgs.size();
        }
        return allimgs;
    }

    /**
     * Shows up to five labels from a comma-separated string: the first row holds labels 1 to 3,
     * and the second row appears only for 4 or more. For "a,b,c" the split gives 3, so the first
     * row shows a, b and c and the second row is gone; 6 or more labels show just the first five.
     * An empty string splits into one empty element and takes case 1, so case 0 is reached only
     * when the string holds nothing but commas.
     */
    private void setClubLabels(String labels) {
        String[] label = labels.split(",");
        switch (label.length) {
            case 0:
                ll_club_lables_one.setVisibility(View.GONE);
                ll_club_lables_two.setVisibility(View.GONE);
                tv_category_01.setVisibility(View.INVISIBLE);
                tv_category_02.setVisibility(View.INVISIBLE);
                tv_category_03.setVisibility(View.INVISIBLE);
                tv_category_04.setVisibility(View.INVISIBLE);
                tv_category_05.setVisibility(View.INVISIBLE);
                break;
            case 1:
                ll_club_lables_one.setVisibility(View.VISIBLE);
                ll_club_lables_two.setVisibility(View.GONE);
                tv_category_01.setVisibility(View.VISIBLE);
                tv_category_02.setVisibility(View.INVISIBLE);
                tv_category_03.setVisibility(View.INVISIBLE);
                tv_category_04.setVisibility(View.INVISIBLE);
                tv_category_04.setVisibility(View.INVISIBLE);
                tv_category_01.setText(label[0]);
                break;
            case 2:
                ll_club_lables_one.setVisibility(View.VISIBLE);
                ll_club_lables_two.setVisibility(View.GONE);
                tv_category_01.setVisibility(View.VISIBLE);
                tv_category_02.setVisibility(View.VISIBLE);
                tv_category_03.setVisibility(View.INVISIBLE);
                tv_category_04.setVisibility(View.INVISIBLE);
                tv_category_05.setVisibility(View.INVISIBLE);
                tv_category_01.setText(label[0]);
                tv_category_02.setText(label[1]);
                break;
            case 3:
                ll_club_lables_one.setVisibility(View.VISIBLE);
                ll_club_lables_two.setVisibility(View.GONE);
                tv_category_01.setVisibility(View.VISIBLE);
                tv_category_02.setVisibility(View.VISIBLE);
                tv_category_03.setVisibility(View.VISIBLE);
                tv_category_04.setVisibility(View.INVISIBLE);
                tv_category_05.setVisibility(View.INVISIBLE);
                tv_category_01.setText(label[0]);
                tv_category_02.setText(label[1]);
                tv_category_03.setText(label[2]);
                break;
            case 4:
                ll_club_lables_one.setVisibility(View.VISIBLE);
                ll_club_lables_two.setVisibility(View.VISIBLE);
                tv_category_01.setVisibility(View.VISIBLE);
                tv_category_02.setVisibility(View.VISIBLE);
                tv_category_03.setVisibility(View.VISIBLE);
                tv_category_04.setVisibility(View.VISIBLE);
                tv_category_05.setVisibility(View.INVISIBLE);
                tv_category_01.setText(label[0]);
                tv_category_02.setText(label[1]);
                tv_category_03.setText(label[2]);
                tv_category_04.setText(label[3]);
                break;
            default:
                ll_club_lables_one.setVisibility(View.VISIBLE);
                ll_club_lables_two.setVisibility(View.VISIBLE);
                tv_category_01.setVisibility(View.VISIBLE);
                tv_category_02.setVisibility(View.VISIBLE);
                tv_category_03.setVisibility(View.VISIBLE);
                tv_category_04.setVisibility(View.VISIBLE);
                tv_category_05.setVisibility(View.VISIBLE);
                tv_category_01.setText(label[0]);
                tv_category_02.setText(label[1]);
                tv_category_03.setText(label[2]);
                tv_category_04.setText(label[3]);
                tv_category_05.setText(label[4]);
                break;
        }
    }

    /**
     * Creator flag copied from showdate by showinitView; a re_sign click opens the publishing
     * screen when it is 1 and sends a sign-up otherwise.
     */
    int iscreator = 0;

    /**
     * Fills the header views from showdate and sets up the bottom button from the iscreator,
     * isover, isapply and issupport flags, where isover 0 means the activity has ended. A creator
     * sees the upload button; others see sign-up, or signed-up when isapply is nonzero, and the
     * signed-up button is always unclickable. Whenever the activity has ended the button is
     * grayed. A creator with issupport 0 gets the sponsor prompt each time the detail is rendered.
     */
    public void showinitView() {
        imageLoader.displayImage(
                StringUtils.toString(showdate.get("icon")), iv_action_img,
                options);
        // Tapping the cover opens PictureManagerActivity with a one-picture list at position 0.
        iv_action_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle initValues = new Bundle();
                List<Picture> lists = new ArrayList<Picture>();
                Picture picture = new Picture();
                picture.setIcon(StringUtils.toString(showdate
                        .get("icon")));
                lists.add(picture);
                initValues.putSerializable("pictureLists",
                        (Serializable) lists);
                initValues.putInt("position", 0);
                enterPage(PictureManagerActivity.class, initValues);
            }
        });
        tv_action_title.setText(StringUtils.toString(showdate
                .get("title")));

        tv_action_see.setText(""
                + StringUtils.toInt(showdate.get("browse_num")));

        setClubLabels(StringUtils.toString(showdate.get("ability_label")));
        tv_action_address.setText(StringUtils.toString(showdate.get("address")));
        tv_action_start_stop.setText(StringUtils.toString(showdate
                .get("starttime"))
                + "至"
                + StringUtils.toString(showdate.get("endtime")));
        // The amount goes through toInt and back to text, so it compares as plain integer text;
        // when that text is "0", both the tag and the amount are hidden.
        String amonunt = StringUtils.toString(Integer.valueOf(StringUtils.toInt(showdate
                .get("amount"))));
        tv_action_member.setText("已报名"
                + StringUtils.toInt(showdate.get("applynum")) + "人");
        //标志位情况判断
        //时间情况 是否结束   isover  0代表结束
        //报名情况  isapply  0代表未报名
        //赞助情况    issupport  0代表未申请赞助
        //1代表你是创建人
        iscreator = StringUtils.toInt(showdate.get("iscreator"));
        int isover = StringUtils.toInt(showdate.get("isover"));
        int isapply = StringUtils.toInt(showdate.get("isapply"));
        int issupport = StringUtils.toInt(showdate.get("issupport"));
        LogUtil.i(TAG, "isover:" + isover + "isapply" + isapply+"issupport"+issupport+"iscreator"+iscreator);
        if (issupport==0&&iscreator==1) {//申请赞助提醒显示
            createAlertDialog();
        }
        if (iscreator==1){//会员活动创建者显示
            LogUtil.i(TAG,"底部显示情况我要上传");
            tv_button_right.setText("我要上传");
            tv_button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_detail6,0,0,0);
            if (isover==0){
                LogUtil.i(TAG,"底部显示情况我要上传结束");
                re_sign.setBackgroundResource(R.color.color_gray);
                re_sign.setClickable(false);
            }

        }else{
            LogUtil.i(TAG, "底部显示情况我要报名");
            if (isapply == 0) {
                tv_button_right.setText("我要报名");
                tv_button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_detail4, 0, 0, 0);
                if (isover == 0) {
                    LogUtil.i(TAG, "底部显示情况我要结束");
                    re_sign.setBackgroundResource(R.color.color_gray);
                    re_sign.setClickable(false);
                }

            } else {
                re_sign.setClickable(false);
                LogUtil.i(TAG, "底部显示情况报名成功");
                tv_button_right.setText("报名成功");
                tv_button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_detail4, 0, 0, 0);
                if (isover == 0) {
                    LogUtil.i(TAG, "底部显示情况报名成功结束");
                    re_sign.setBackgroundResource(R.color.color_gray);
                }
            }
        }

        if (amonunt.equals("0")) {
            tv_tag.setVisibility(View.INVISIBLE);
            tv_action_money.setVisibility(View.INVISIBLE);
        } else {
            tv_tag.setVisibility(View.VISIBLE);
            tv_action_money.setText(amonunt);
        }
        tv_action_club_des.setText(StringUtils.toString(showdate
                .get("club_descript")));
        tv_action_club_name.setText(StringUtils.toString(showdate.get("clubname")));
        // The club icon URL is built through StringUtils.getImgUrlObj, while the cover uses the
        // raw icon string.
        imageLoader.displayImage(
                StringUtils.getImgUrlObj(showdate.get("clubicon")),
                iv_action_club_img, options);

    }

    /**
     * Rebuilds both description sections, emptying both containers first so a reload replaces rows
     * instead of appending them. Items whose type converts to 2 go into the extra section, which
     * also reveals the result block; all other items go into the main section. When lists is
     * empty, the views are left untouched.
     */
    public void showAddActionView() {
        if (lists == null || lists.size() <= 0) {
        } else {
            lin_action_detail.setVisibility(View.VISIBLE);
            lin_action_detail.removeAllViews();
            lin_action_extre_detail.removeAllViews();
            for (int i = 0; i < lists.size(); i++) {
                ActionDetailItem item = lists.get(i);
                View viewitem = inflater.inflate(R.layout.action_content_item1,
                        null);
                TextView tv_content_item = (TextView) viewitem
                        .findViewById(R.id.tv_content_item);
                LinearLayout lin_add_img = (LinearLayout) viewitem
                        .findViewById(R.id.lin_add_img);
                handleItemImgshow(lin_add_img, item.getDesc_icon());
                tv_content_item.setText(item.getWriting());
                if (StringUtils.toInt(item.getType()) == 2) {
                    lin_action_extre_detail.setVisibility(View.VISIBLE);
                    lin_action_result.setVisibility(View.VISIBLE);
                    lin_action_extre_detail.addView(viewitem);
                } else {
                    lin_action_detail.addView(viewitem);
                }
            }
        }
    }

    /**
     * Adds one ImageView per URL in icon to the container at once, then sizes it when its bitmap
     * arrives, so images keep list order even if they finish loading out of order. Tapping a view
     * opens the full-screen viewer for that single image.
     */
    public void handleItemImgshow(LinearLayout linearLayout, List icon) {
        for (int a = 0; a < icon.size(); a++) {
            // width is the window width less 10 dp, which matches the 5 dp left and right margins
            // given to full-width images.
            final int width = DensityUtil.getWindowsWidth(this)
                    - DensityUtil.dip2px(this, 10);
            final int margin = DensityUtil.dip2px(this, 5);
            final int marginTop = DensityUtil.dip2px(this, 10);
            final ImageView imageView = new ImageView(this);
            imageLoader.loadImage((String) icon.get(a), options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            //判断长图
                            int bitmapWidth = loadedImage.getWidth();
                            int bitmapHeight = loadedImage.getHeight();
                            int maxBig = Math.max(bitmapWidth, bitmapHeight);
                            // Wide or square bitmaps fill width with a proportional height: with
                            // width 1050 px and an 800×400 bitmap, the height is 1050 × 400 / 800
                            // = 525.
                            if (maxBig == bitmapWidth) {//宽图按比例展示
                                int itemWidth = width;
                                int ivHeight = itemWidth * bitmapHeight / bitmapWidth;
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                        width, ivHeight);
                                params.setMargins(margin, marginTop, margin, 0);
                                imageView.setLayoutParams(params);
                                imageView.setImageBitmap(loadedImage);
                            } else {
                                int maxnumber = Math.max(width, bitmapHeight);
                                // Portrait bitmaps at least as tall as width are drawn 260 dp high
                                // with a proportional width and no side margins. If 260 dp is 780
                                // px, a 600×1200 bitmap gets width 600 × 780 / 1200 = 390.
                                if (maxnumber == bitmapHeight) {//长图
                                    LogUtil.i("ceshi", "kankan");
                                    int itemHeiht = DensityUtil.dip2px(context, 260);
                                    int itemWidth = bitmapWidth * itemHeiht / bitmapHeight;
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                            itemWidth, itemHeiht);


                                    params.setMargins(0, marginTop, 0, 0);
                                    imageView.setLayoutParams(params);
                                    imageView.setImageBitmap(loadedImage);
                                } else {//正常图
                                    // Portrait bitmaps shorter than width are stretched to full
                                    // width: a 300×500 bitmap at width 1050 gets height 1050 × 500
                                    // / 300 = 1750.
                                    int itemWidth = width;
                                    int ivHeight = itemWidth * bitmapHeight / bitmapWidth;
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, ivHeight);
                                    params.setMargins(margin, marginTop, margin, 0);
                                    imageView.setLayoutParams(params);
                                    imageView.setImageBitmap(loadedImage);
                                }
                            }

                        }

                        // On failure no bitmap or size is set, so the view stays empty.
                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                        }
                    });
            linearLayout.addView(imageView);
            // Final copies let the click listener read this iteration's URL.
            final int finalA = a;
            final List finalIcon = icon;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle initValues = new Bundle();
                    List<Picture> lists = new ArrayList<Picture>();
                    Picture picture = new Picture();
                    picture.setIcon((String) finalIcon.get(finalA));
                    lists.add(picture);
                    initValues.putSerializable("pictureLists",
                            (Serializable) lists);
                    initValues.putInt("position", 0);
                    enterPage(PictureManagerActivity.class, initValues);
                }
            });
        }
    }


    // 图片缓存对象
    private DisplayImageOptions options;

    /**
     * Wires the click handlers. Those that need detail data return early, or act on showdate and
     * iscreator as set by the latest detail reply.
     */
    @Override
    protected void addListeners() {
        re_club_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showdate == null) {
                    return;
                }
                Intent intent = new Intent(context, ClubDetailActivity.class);
                Bundle bundle1 = new Bundle();
                Club actinfo = new Club();
                LogUtil.i("ceshi", StringUtils.toStringInt(showdate.get("clubsid")));
                // The club screen receives a Club holding only the club id taken from showdate's
                // clubsid.
                actinfo.setClubId(StringUtils.toStringInt(showdate.get("clubsid")));
                bundle1.putSerializable("clubInfo", actinfo);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });

        btnlf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Opens the sign-up list for this activity id.
        re_ready.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("activitieid", activitieid);
                enterPage(ActiveSignUpListActivity.class, bundle);
            }
        });
        re_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("ActionDetail", "点击了吗");
                // An empty ucode means nobody is logged in, which leads to login instead of a
                // request.
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                } else {
                    // Creators open the publishing screen for a result under FLAG_REQ_ADD_CONTENT;
                    // everyone else posts a sign-up through loadDate type 2.
                    if (iscreator==1){//会员活动创建者显示
                        enterPageForResult(PublishActionContentActivity.class,
                                FLAG_REQ_ADD_CONTENT);
                    }else{
                        loadDate(2);
                    }

                }
            }
        });
        re_speak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(biz.getUcode())) {
                    toLogin();
                }
                if (showdate == null) {
                    return;
                }
                // starttime gets ":00" appended before StringUtils.DateTimeCompress decides
                // whether the activity has started; only then does the discussion screen open,
                // with "frompage" set to "1".
                String starttime = StringUtils.toString(showdate.get("starttime")) + ":00";
                LogUtil.i("ceshi", "starttime" + starttime);
                boolean start = StringUtils.DateTimeCompress(starttime);
                if (start) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", activitieid);
                    bundle.putString("frompage", "1");
                    enterPage(EveryoneSayActivity.class, bundle);
                } else {
                    Tools.showInfo(context, "活动未开始");
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages after destroy keeps queued replies from reaching handler and
        // touching views of a finished activity.
        unregisterReceiver(receiver);
        handler.removeCallbacksAndMessages(null);

    }

    /**
     * Runs after each single upload. A missing response, or one without "hash", stops the
     * sequence: index resets, operateLimitFlag clears and message 102 hides the dialog, so nothing
     * is submitted. Otherwise it appends "hash,key" to qnpath and either requests a token for the
     * next image or, after the last one, calls loaddate1 and resets index.
     */
    private class MyUpCompletionHandler implements UpCompletionHandler {
        @Override
        public void complete(String key, ResponseInfo info,
                             JSONObject response) {
            try {
                try {
                    if (response == null || !response.has("hash")) {
                        index = 0;
                        operateLimitFlag = false;
                        handler.sendEmptyMessage(102);
                        return;
                    }
                    String hash = response.get("hash") + "," + key;
                    qnpath.add(hash);
                    LogUtil.i(TAG, "index:" + index);
                    LogUtil.i(TAG, "gettotalimf:" + total);
                    // With total 3: after image 0, 0 < 2 holds, so a token is requested and index
                    // becomes 1. After image 1, index becomes 2. After image 2, 2 < 2 fails, so
                    // loaddate1 submits the three entries. index is raised after the token request
                    // is sent, and audioSignResultHandle reads it when the token reply arrives.
                    if (index < total - 1) {// 还有图片未上传
                        getImageSign();
                        index++;
                    } else {
                        loaddate1();
                        index = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }
    }

    /**
     * Handles content returned by the publishing screen with result code 11 and a "content_item"
     * extra. The new entity replaces any earlier content and upload results, and the loading
     * dialog is shown. Then either the upload chain starts or, with no images, the text is
     * submitted straight away.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FLAG_REQ_ADD_CONTENT
                && resultCode == 11) {
            Bundle bundle = data.getExtras();
            if (bundle != null && bundle.containsKey("content_item")) {
                ActionItemEntity entity = (ActionItemEntity) bundle
                        .get("content_item");
                if (allcontents != null && allcontents.size() > 0) {
                    allcontents.clear();
                }
                if (qnpath != null && qnpath.size() > 0) {
                    qnpath.clear();
                }
                allcontents.add(entity);
                handler.sendEmptyMessage(101);
                // MyUpCompletionHandler compares index against total to know when the last upload
                // is done.
                total = gettotalimg();
                LogUtil.i(TAG, "totle:" + total);
                if (total > 0) {
                    this.getImageSign();
                } else {
                    loaddate1();
                }
            }
        }
    }

    /**
     * Content entities waiting to be submitted; onActivityResult keeps at most one at a time.
     */
    private List<ActionItemEntity> allcontents;
    /**
     * Local image paths of allcontents, flattened by gettotalimg and uploaded in this order.
     */
    List<String> totalNoSignImg;
    /**
     * "hash,key" strings from finished uploads, appended in upload order and consumed by
     * handlejsonImageArray.
     */
    List<String> qnpath;

    /**
     * Builds a JSON array of each entity's content text in allcontents order; one entity with
     * content "hello" gives ["hello"].
     */
    public String handleJsonDesArray() {
        JSONArray jsonArray3 = new JSONArray();
        for (int i = 0; i < allcontents.size(); i++) {
            ActionItemEntity itemEntity = allcontents.get(i);
            jsonArray3.put(itemEntity.getContent());
        }
        LogUtil.i(TAG, "jsonarray---img" + jsonArray3.toString());
        return jsonArray3.toString();
    }

    /**
     * Builds a JSON array holding one inner array per entity, each cut from qnpath by a running
     * count of that entity's images. With image counts 2 and 1, the first entity takes
     * qnpath[0..2) and the second takes qnpath[2..3), giving [["h0,k0","h1,k1"],["h2,k2"]]. qnpath
     * must hold at least as many entries as the total image count, or subList throws; loaddate1's
     * catch then handles it and nothing is posted.
     */
    public String handlejsonImageArray() {
        JSONArray jsonArray2 = new JSONArray();
        // Reset on every call so the running count starts from 0.
        submitsize = 0;
        LogUtil.i(TAG, "qnpath" + qnpath.size());
        for (int i = 0; i < allcontents.size(); i++) {
            ActionItemEntity itemEntity = allcontents.get(i);
            List<String> imgs = itemEntity.getImglist();
            submitsize = submitsize + imgs.size();
            List<String> temstr = qnpath.subList(submitsize - imgs.size(),
                    submitsize);
            JSONArray jsonArray = new JSONArray();
            for (int b = 0; b < temstr.size(); b++) {
                jsonArray.put(temstr.get(b));
            }
            LogUtil.i(TAG, "jsonarray---" + jsonArray.toString());
            jsonArray2.put(jsonArray);
        }
        LogUtil.i(TAG, "jsonarray---aaaaa" + jsonArray2.toString());
        return jsonArray2.toString();
    }

    /**
     * Cleared after a submit reply and whenever the token request or an upload fails.
     */
    boolean operateLimitFlag = false;
    @ViewInject(R.id.ll_club_lables_one)
    private LinearLayout ll_club_lables_one;
    @ViewInject(R.id.ll_club_lables_two)
    private LinearLayout ll_club_lables_two;
    @ViewInject(R.id.tv_category_01)
    private TextView tv_category_01;
    @ViewInject(R.id.tv_category_02)
    private TextView tv_category_02;
    @ViewInject(R.id.tv_category_03)
    private TextView tv_category_03;
    @ViewInject(R.id.tv_category_04)
    private TextView tv_category_04;
    @ViewInject(R.id.tv_category_05)
    private TextView tv_category_05;
    /**
     * Latest upload token, set by audioSignResultHandle.
     */
    String imgSign = null;
    /**
     * Position in totalNoSignImg of the image being uploaded; reset to 0 when the chain finishes
     * or fails.
     */
    int index = 0;
    /**
     * Image count of the current submission, set in onActivityResult from gettotalimg.
     */
    int total;
    int allimgs = 0;
    /**
     * Running image count, used only inside handlejsonImageArray.
     */
    int submitsize = 0;

    //创建提示框
    private void createAlertDialog() {
        // The dialog is shown before its window content is set, so apply_sponsor_dialog replaces
        // the layout the dialog builds when it first appears; touching outside does not close it.
        final android.app.AlertDialog dlg = new AlertDialog.Builder(context)
                .create();
        // 显示对话框
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容
        window.setContentView(R.layout.apply_sponsor_dialog);
        dlg.setCanceledOnTouchOutside(false);
        // Yes opens ApplySponsorDetailActivity with the id as integer text; No sends the abandon
        // request through loadDate type 3. Either button dismisses the dialog.
        Button btnConfirm = (Button) window.findViewById(R.id.btn_yes);
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("activitieid", "" + StringUtils.toInt(activitieid));
                enterPage(ApplySponsorDetailActivity.class, bundle);
                dlg.dismiss();
            }
        });
        Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_no);
        btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadDate(3);//放弃申请赞助
                dlg.dismiss();
            }
        });
    }

    /**
     * Reloads the detail whenever the publish-success action arrives, so content published on
     * another screen appears here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("cn.melnotec.traindd.action.publish.success".equals(action)) {
                loadDate(FLAG_REQUEST_ACTION_DETAIL);
            }
        }
    };
}
