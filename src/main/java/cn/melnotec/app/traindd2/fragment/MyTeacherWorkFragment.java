/*
 * Shows and edits the signed-in tutor's workspace profile. On creation it sends one GET request
 * for the profile, and the Handler routes each response by its what code to a result method. The
 * profile row fills the name, description, level, fan and attention counts, category tags and
 * avatar. The change button toggles an edit mode; the second click runs commit, which may upload a
 * new avatar on a worker thread and POST changed text. Avatar selection goes from gallery or
 * camera through the crop screen, and a category-selection result is posted on its own.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AttentionListActivity;
import cn.melnotec.app.traindd2.activity.FansListActivity;
import cn.melnotec.app.traindd2.activity.MobileBindThirdActivity;
import cn.melnotec.app.traindd2.activity.MyAndHeClubListActivity;
import cn.melnotec.app.traindd2.activity.MyCenterTwoActivity;
import cn.melnotec.app.traindd2.activity.MyCorrectHomeworkActivity;
import cn.melnotec.app.traindd2.activity.MyIncomeMoneyActivity;
import cn.melnotec.app.traindd2.activity.MyPublisTaskActivity;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.ParallaxScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的工作空间--导师身份
 */
public class MyTeacherWorkFragment extends BaseFragment  {

    /** 日志标记 */
    public static final String TAG = "MyTeacherWorkFragment";

    /**
     * 展示图片界面返回
     */
    private static final int FLAG_REQ_CHOOSE_IMAGE = 1;

    /**
     * 打开相机
     */
    private static final int FLAG_REQ_CAMERA = 0x02;

    /**
     * 裁剪图片返回
     */
    private static final int FLAG_REQ_CUT_IMAGE = 0x03;

    //########网络--handle的请求码-START##################################
    /** 添加导师的请求码 */
    public static final int REQUEST_ADD_GUEST_RESULT_HANDLE = 1;
    /** 更改导师头像的请求码 */
    public static final int REQUEST_ADD_GUEST_ICON_RESULT_HANDLE = 2;
    /**请求我的信息**/
    private static final int REQUEST_MY_TEACHER_RESULT_HANDLE=11;
    /**
     * Handler what code for the category-update response; it must differ from the other request
     * codes and from 101 and 102, which the handler uses to show and hide the progress dialog.
     */
    public static final int REQUEST_TEACHER_CHANGME_COMMIT = 7;
    /**
     * Has the same value as the literal 21 that onActivityResult matches for a category-selection
     * result.
     */
    private static final int REQUEST_TEACHER_CHANGE_CANMES= 21;

  //########网络--handle的请求码-END##################################

    @ViewInject(R.id.btn_left)
    private Button btleft;
    @ViewInject(R.id.tv_title)
    private MarqueeView tvtitle;
    @ViewInject(R.id.iv_his_usericon)
    private  ImageView ivHisUserIcon;
    /**
     * Used both to show and to edit the tutor name; it stays disabled and unfocusable until edit
     * mode is switched on.
     */
    @ViewInject(R.id.tv_my_spave_name)
    private  EditText mySpaceName;
    @ViewInject(R.id.tv_my_space_describle)
    private  EditText mySpaceDes;
    @ViewInject(R.id.tv_my_space_fan)
    private  TextView mySpaceFan;
    @ViewInject(R.id.tv_my_space_attention)
    private  TextView mySpaceattention;
    @ViewInject(R.id.rl_correct_work)
    private RelativeLayout rlCorrectWork;
    @ViewInject(R.id.rl_my_income)
    private RelativeLayout rlMyIncome;
    @ViewInject(R.id.rl_plan_task)
    private RelativeLayout rlPlanTask;
    /**
     * Second row of category tags; setchildAttentionTv shows it only when there are three or more
     * categories.
     */
    @ViewInject(R.id.ll_row_two)
    private LinearLayout ll_row_two;
    @ViewInject(R.id.rl_goto_mycenter)
    private RelativeLayout rlGotoMyCenter;
    @ViewInject(R.id.tv_teacher_change)
    private  TextView tvChange;
    @ViewInject(R.id.rl_account_binding)
    private RelativeLayout rlAccountBind;
    @ViewInject(R.id.rl_child_year_title)
    private RelativeLayout rlExpertiseArea;

    /**
     * The five category tag views are filled in order by setchildAttentionTv, and onActivityResult
     * uses the first three.
     */
    @ViewInject(R.id.tv_child_choiced_able)
    TextView tvChildAble;
    @ViewInject(R.id.tv_child_choiced_able1) TextView tvChildAble1;
    @ViewInject(R.id.tv_child_choiced_able2) TextView tvChildAble2;
    @ViewInject(R.id.tv_child_choiced_able3)
    TextView tvChildAble3;
    @ViewInject(R.id.tv_child_choiced_able4)
    TextView tvChildAble4;
    @ViewInject(R.id.rl_contact_customer_service)
    private RelativeLayout rlContactCustomer;
    @ViewInject(R.id.teacher_scroll_view)
    private ParallaxScrollView mScrollView;
    @ViewInject(R.id.tv_teacher_stage)
    private TextView tv_teacher_stage;
    /**
     * Category list taken from a category-selection result in onActivityResult.
     */
    ArrayList<ChannelItem> Choices;
    @ViewInject(R.id.iv_my_teacher_bg)
    private ImageView ivbg;
    /**
     * Built in setData with mySpaceName and 6, and attached to the name field only when edit mode
     * is entered.
     */
    private EditChangedListener etchange;
    //##################数据区###################################
    private Map<String, Object> addTeacherResult;
    private Map<String, Object> imageReturn;
    /**
     * Parsed response of the category update, read by TeacherChangeCategoryResultHandle.
     */
    private Map<String, Object> teacherChangeReturn;
  //用个人信息接口查询返回
    private Map<String, Object> myMessageResult;
    //###################自定义变量区#########################
    private Map<String, Object> info;
    /**
     * Read from biz in setData; an empty value sends fan and attention clicks to toLogin instead
     * of the list pages.
     */
    private String ucode;
    /**
     * The profile row's id. It is sent as gid by commit and by the avatar upload, and passed to
     * the income and task pages.
     */
    private String teancherid;
    /**
     * Together with name, these hold the last loaded or saved text; commit compares the edited
     * fields with them to decide whether to POST.
     */
    private  String descript;
    private String name;
    private String icon;
    private  String sicon;
    private String clubsid;
    private String bindingMobile;
    private String  userid;
    private List<String> strs;
    private CommonBiz commonBiz;
    private String  categoryccode;
    /**
     * Category names and codes from the first glst entry's properties, passed to the
     * task-publishing page.
     */
    private String categorycnames;
    /**
     * Properties map of the first glst entry, which holds the fans, pattentions and category
     * fields.
     */
    private  Map<String, Object>  item1;
    /**
     * First row of the profile response, kept after showView renders it.
     */
    private  Map<String, Object>  item;
    private ArrayList<Properties> listspro;
    /**
     * Shown when the handler gets what 101 and dismissed on 102.
     */
    private DialogLoad progressDialog;
    /**
     * Channel items looked up for each displayed category name; their child codes become the tags'
     * click targets.
     */
    private ChannelItem channelItem1;
    private ChannelItem channelItem2;
    private ChannelItem channelItem3;
    private ChannelItem channelItem4;
    private ChannelItem channelItem5;
   
    //###############点击开关################################
    private boolean firstCheck=true;
    private DisplayImageOptions options;

    /**
     *  导师的信息
     **/
    public String  teachercCode;
    /**
     * Comma-joined category names. showView sets it from the profile and onActivityResult from a
     * selection.
     */
    public String  teachercNames;
  //###############图片地址#################
    private String cameraPath;
    private String firstname;
    /**
     * Set by commit: false when validation fails, so the click handler stays in edit mode.
     */
    private Boolean issave=true;
    /**
     * Path of the cropped avatar waiting for upload; null or empty means no new avatar. A
     * successful upload sets it back to null.
     */
    private String imagepath = null;
    

    /**
     * Inflates the layout, then runs init, setData and addListeners in that order; setData uses
     * the injected views. Any exception goes to ExceptionUtil and the view is still returned,
     * possibly only partly set up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {

            thisView = inflater.inflate(R.layout.activity_teacher_work_space, container, false);
             init();
             setData();
             addListeners();

        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
        return thisView;
    }

    @SuppressWarnings("unchecked")
    protected void setData() {
        try {

            // Avatar display options: the default icon for an empty URI or a failed load, memory
            // and disk caching, and rounded corners of 75dp converted to pixels.
            options=new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.usericon_default)
                    .showImageOnFail(R.drawable.usericon_default)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,75)))
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
            tvtitle.setText("我的工作空间");
            // Both text fields start disabled and unfocusable; the change button turns them on for
            // editing.
            mySpaceName.setEnabled(false);
            mySpaceName.setFocusable(false);
            mySpaceDes.setEnabled(false);
            mySpaceDes.setFocusable(false);
            ucode = biz.getUcode();
            btleft.setVisibility(View.INVISIBLE);
            etchange=new EditChangedListener(context,mySpaceName,6);
            // The info argument is optional; without it, info stays null and the account-binding
            // page receives null.
            Bundle bundle = getArguments();
            if (bundle != null) {
                if (bundle.containsKey("info")) {
                    this.info = (Map<String, Object>) bundle.getSerializable("info");
                }
            }
            // The dialog is created before loadData queues message 101, which the handler handles
            // by showing it.
            progressDialog = new DialogLoad(context);
            mScrollView.setImageViewToParallax(ivbg);
             // Starts the profile request; the response comes back through the handler as
             // REQUEST_MY_TEACHER_RESULT_HANDLE.
             loadData(REQUEST_MY_TEACHER_RESULT_HANDLE);
             commonBiz = new CommonBiz(context);


        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    /**
     * 加载数据
     */
    private void loadData(int flag) {

        HttpUtils http = new HttpUtils();
        switch (flag) {
            case REQUEST_MY_TEACHER_RESULT_HANDLE:
                // Queues dialog display; myMessageResultHandle queues 102 to close it.
                handler.sendEmptyMessage(101);
                // Cached GET responses expire after 2 * 1000 = 2000 ms, so a reload more than two
                // seconds later goes to the network.
                http.configCurrentHttpCacheExpiry(2 * 1000);
                RequestParams params1 = RequestUtils.getRequestParams();
                params1.addQueryStringParameter("ucode", ucode);
                String url5 =  "http://api.example/clubs/findClubsguestWorkshop.do" ;
                // The callback gets the handler and this code, and the handler's switch maps that
                // code to myMessageResultHandle.
                http.send(HttpRequest.HttpMethod.GET, url5, params1, new MyHttpRequestCallBack(handler, REQUEST_MY_TEACHER_RESULT_HANDLE));
                break;

        }
    }
    /**
     * Hides the dialog first so it closes on every outcome. For code "1" it renders the first row
     * of data.Rows, and an empty Rows list changes nothing. For any other code it checks data:
     * "200" shows the stopped-user message and clears ucode and userid in biz; other values show
     * the load-failed message. A null result shows the network message.
     */
    protected void myMessageResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (myMessageResult != null && !"".equals(myMessageResult)) {
                if ("1".equals(myMessageResult.get("code"))) {
                    // Unchecked casts; a response of a different shape throws ClassCastException,
                    // which is passed to ExceptionUtil.
                    Map<String, Object> map = (Map<String, Object>) myMessageResult.get("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("Rows");
                    if (list != null && list.size() > 0) {
                         item = list.get(0);
                         showView(item);
                    }
                }else {
                    String error = String.valueOf(myMessageResult.get("data"));
                    if("200".equals(error)){
                                Tools.showInfo(context, R.string.user_stop);
                                biz.setUcode("");
                                biz.setUserid("");
                    }else {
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
     * Copies the row's fields into the fragment state that commit and the page listeners use, then
     * updates the views. Any exception stops the remaining steps, so later fields and the avatar
     * may stay unset.
     */
    private void showView( Map<String, Object> item) {
        try {
            icon =   StringUtils.toString(item.get("icon"));
            sicon =  StringUtils.toString(item.get("sicon"));
            descript =  StringUtils.toString(item.get("descript"));
            userid =  StringUtils.toString(item.get("userid"));
            mySpaceDes.setText(descript);
            mySpaceDes.setEnabled(false);
            name =   StringUtils.toString(item.get("name"));
            bindingMobile = StringUtils.toString(item.get("mobile"));
            // Stores the bound mobile number in biz for use elsewhere.
            biz.setMobile(bindingMobile);
            firstname=name;
            mySpaceName.setEnabled(false);
            if(StringUtils.isNotEmpty(name)){
                mySpaceName.setText(name);
            }
            clubsid =  StringUtils.toString(item.get("clubsid"));
            teancherid =  StringUtils.toString(item.get("id"));
            // Saves the tutor id to biz only when it is non-empty; commitTeacherChange later reads
            // it from biz.
            if (StringUtils.isNotEmpty(teancherid)) {
                biz.setTeacherId(teancherid);
            }
            LogUtil.i(TAG, "teancherid" + teancherid + icon + "iconsicon" + sicon + "descript" + descript + "clubsid" + clubsid + "userid" + userid);
            String level = StringUtils.toString(item.get("level"));
            LogUtil.i(TAG, "level = " + level);
            // Level "1", "2" and "3" map to the three stage labels; any other value leaves the
            // label's current text.
            if ("1".equals(level)) {
                tv_teacher_stage.setText("普通");
            } else if ("2".equals(level)) {
                tv_teacher_stage.setText("高级");
            } else if ("3".equals(level)) {
                tv_teacher_stage.setText("知名");
            }
            userid =  StringUtils.toString(item.get("userid"));
            // Only the first glst entry is read. If glst is missing or empty, counts and
            // categories are not updated and teachercNames keeps its earlier value.
            List<Map<String, Object>> list1 = (List<Map<String, Object>>) item.get("glst");
            if (list1 != null && list1.size() > 0) {
                item1 = (Map<String, Object>) list1.get(0).get("properties");
                LogUtil.i(TAG, item1.toString());
                String teacherfans = StringUtils.toString(item1.get("fans"));
                mySpaceFan.setText("粉丝:" + teacherfans);
                String teacherpattentions = StringUtils.toString(item1.get("pattentions"));
                mySpaceattention.setText("关注:" + teacherpattentions);
                teachercNames = StringUtils.toString(item1.get("categorycnames"));
                // A direct cast, unlike teachercNames; a non-String value throws
                // ClassCastException before categoryccode is set.
                categorycnames = (String) item1.get("categorycnames");
                categoryccode = (String) item1.get("categoryccode");

            }
            // Renders the category tags from the comma-joined names.
            setchildAttentionTv(tvChildAble, tvChildAble1, tvChildAble2, tvChildAble3, tvChildAble4, teachercNames);
            // An empty icon shows the default drawable set up in options.
            imageLoader.displayImage(icon, ivHisUserIcon, options);
            biz.setUserHttpIcon(icon);
            
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * Splits allstrs on commas and fills up to five tag views in order through nested checks, so
     * tag n is set only if tags 1 to n−1 were. For example, "A,B,C" sets v1 to v3 and shows row
     * two, while v4 and v5 are not touched. Click listeners go on the tvChildAble fields rather
     * than on v1 to v5; showView passes those same fields.
     */
    public  void  setchildAttentionTv(TextView v1, TextView v2, TextView v3, TextView v4, TextView v5, String allstrs) {


        strs = StringUtils.splitByComma(allstrs);
        int strSize = strs.size();
        // Row two is shown at three or more names and hidden otherwise.
        if(strSize>=3){
            ll_row_two.setVisibility(View.VISIBLE);
        }else {
            ll_row_two.setVisibility(View.GONE);
        }
        if (strSize >= 1) {
            v1.setText(strs.get(0));
            v1.setVisibility(View.VISIBLE);
            // v2 and v3 are hidden first and shown again only by the deeper branches, so a single
            // name shows only v1.
            v2.setVisibility(View.INVISIBLE);
            v3.setVisibility(View.INVISIBLE);
            // The lookup result is dereferenced; a null item throws out of this method, and
            // showView's catch then skips the avatar display.
            channelItem1 = commonBiz.getChannelItem(strs.get(0));
            addAttentionListener(tvChildAble,channelItem1.getChildCode());
            if (strSize >= 2) {
                //更新UI显示
                v2.setText(strs.get(1));
                v2.setVisibility(View.VISIBLE);
                v3.setVisibility(View.INVISIBLE);
                channelItem2 = commonBiz.getChannelItem(strs.get(1));
                addAttentionListener(tvChildAble1,channelItem2.getChildCode());
                if (strSize >= 3) {
                    v3.setText(strs.get(2));
                    v3.setVisibility(View.VISIBLE);
                    channelItem3 = commonBiz.getChannelItem(strs.get(2));
                    addAttentionListener(tvChildAble2,channelItem3.getChildCode());
                    if (strSize >= 4) {
                        v4.setText(strs.get(3));
                        v4.setVisibility(View.VISIBLE);
                        channelItem4 = commonBiz.getChannelItem(strs.get(3));
                        addAttentionListener(tvChildAble3,channelItem4.getChildCode());
                        if (strSize >= 5) {
                            v5.setText(strs.get(4));
                            v5.setVisibility(View.VISIBLE);
                            channelItem5 = commonBiz.getChannelItem(strs.get(4));
                            addAttentionListener(tvChildAble4,channelItem5.getChildCode());
                        }

                    }
                }

            }
        }
    }

    /**
     * Checks that the name and then the description are non-empty, each time showing a message and
     * setting issave false. After the checks pass, issave is true before any request returns. A
     * pending image is uploaded on a worker thread, and the text is POSTed only if it differs from
     * the loaded values. For example, an avatar change alone triggers only the upload.
     */
    public void  commit(){
        try {

            String strname=mySpaceName.getText().toString();
            String strdescript=mySpaceDes.getText().toString();
            if (StringUtils.isEmpty(strname)){
                Tools.showInfo(context, "导师名称不能为空！");
                issave=false;
            }else {
                if (StringUtils.isEmpty(strdescript)){
                    Tools.showInfo(context, "导师描述不能为空！");
                    issave=false;
                }else {
                    issave=true;
                    // No new avatar, so only the field values are logged.
                    if (StringUtils.isEmpty(imagepath)) {
                        LogUtil.i(TAG, "descript-->" + descript + "name-->" + name+"strdescript-->" + strdescript + "strname-->" + strname);

                    } else {

                        // The upload runs off the main thread, and its result is handled by the
                        // handler's REQUEST_ADD_GUEST_ICON_RESULT_HANDLE case.
                        Thread uploadImage = new Thread() {
                            @Override
                            public void run() {
                                // The sign is derived from this same timestamp, so both must be
                                // sent together.
                                String timestamp = StringUtils.createTimestamp();
                                Map<String, Object> param = new HashMap<String, Object>();
                                param.put("appkey", "YOUR_APP_KEY");
                                param.put("timestamp", timestamp);
                                param.put("sign", StringUtils.createSign(timestamp));
                                param.put("gid", teancherid);
                                // imagepath is read when the thread runs, not when it is created.
                                param.put("image", imagepath);
                                UploadImage imageUpload = new UploadImage(handler);
                                imageUpload.upload(param, RequestConstant.REQUEST_CHANGE_GUEST_ICON_URL,
                                        REQUEST_ADD_GUEST_ICON_RESULT_HANDLE);

                            }
                        };
                        uploadImage.start();
                    }
                    // descript and name come from showView, so this comparison expects the profile
                    // to have loaded first.
                    if (!descript.equals(strdescript) || !name.equals(strname)) {
                        // Updated before the response arrives, so a later save with the same text
                        // sends nothing even if this request fails.
                        descript = strdescript;
                        name = strname;
                        // Shows the dialog; addTeacherResultHandle dismisses it.
                        handler.sendEmptyMessage(101);
                        HttpUtils http = new HttpUtils();
                        http.configCurrentHttpCacheExpiry(2 * 1000);
                        RequestParams params3 = RequestUtils.getRequestParams();
                        params3.addBodyParameter("gid", teancherid);
                        params3.addBodyParameter("clubsid", clubsid);
                        params3.addBodyParameter("opttype", "0");
                        params3.addBodyParameter("name", strname);
                        params3.addBodyParameter("descript", strdescript);
                        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CHANGE_GUEST_URL, params3,
                                new MyHttpRequestCallBack(handler, REQUEST_ADD_GUEST_RESULT_HANDLE));
                    }
                }
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }

    }


    /**
     *添加add导师处理结果
     */
    @SuppressWarnings("unchecked")
    private void addTeacherResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (addTeacherResult != null && !"".equals(addTeacherResult)) {
                if ("1".equals(addTeacherResult.get("code"))) {
                    Tools.showInfo(context, R.string.guest_changemy_ok);

                } else {
                    Tools.showInfo(context, "修改导师失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     *更改头像返回结果的处理
     */
    @SuppressWarnings("unchecked")
    private void ResultChange() {
        try {
            if (imageReturn != null && !"".equals(imageReturn)) {
                if ("1".equals(imageReturn.get("code"))) {
                    Tools.showInfo(context, R.string.guest_changeicon_ok);
                    imagepath = null;
                } else {
                    Tools.showInfo(context, "更改头像失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    //结果的处理
    @SuppressWarnings("unchecked")
    private void TeacherChangeCategoryResultHandle() {
        try {
            handler.sendEmptyMessage(102);
            if (teacherChangeReturn != null && !"".equals(teacherChangeReturn)) {
                if ("1".equals(teacherChangeReturn.get("code"))) {
                    Tools.showInfo(context, R.string.guest_changemy_ok);
                } else {
                    Tools.showInfo(context, "添加主题失败");
                }
            } else {
                Tools.showInfo(context, R.string.network_not_work);
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }


    /**
     * Binds all click handlers once after setData. Several handlers read fields that showView
     * fills, so before the profile loads they pass null values.
     */
    protected void addListeners() {
        //返回
        btleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //grzb 浏览粉丝
        mySpaceFan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the ucode captured in setData, while the bundle carries the current value
                // from biz.
                if(StringUtils.isEmpty(ucode)){
                    toLogin();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    enterPage(FansListActivity.class, bundle);

                }
            }
        });
        //grzb 浏览关注
        mySpaceattention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(StringUtils.isEmpty(ucode)){
                    toLogin();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putString("ucode", biz.getUcode());
                    enterPage(AttentionListActivity.class,bundle);
                }
            }
        });
        //grzb --批改作业
        rlCorrectWork.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the current ucode from biz under the userid key; teancherid is only
                // logged.
                bundle.putString("userid", biz.getUcode());
                LogUtil.i(TAG,"userid--"+teancherid);
                enterPage(MyCorrectHomeworkActivity.class, bundle);

            }
        });

        //grzb--我的收益
        rlMyIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("userid", teancherid);
                enterPage(MyIncomeMoneyActivity.class, bundle);
            }
        });
        //grzb--发布任务
        rlPlanTask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // Passes the tutor id, category codes and names, and icon from the last profile
                // load.
                bundle.putString("teacherid",teancherid);
                bundle.putString("ccode",categoryccode);
                bundle.putString("cnames",categorycnames);
                bundle.putString("icon",icon);
                enterPage(MyPublisTaskActivity.class, bundle);
            }
        });
        //GRZB--进入我的个人信息
        rlGotoMyCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterPage(MyCenterTwoActivity.class, null);
            }
        });
        //grzb---更改导师信息
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // First click enters edit mode: it enables both fields, attaches the name listener
                // and puts the cursor at the end of the description. The next click runs commit
                // and returns to view mode only if validation passed.
                if(firstCheck){
                    tvChange.setText("保存");
                    mySpaceName.setEnabled(true);
                    mySpaceName.setFocusableInTouchMode(true);
                    mySpaceName.addTextChangedListener(etchange);
                    mySpaceDes.setEnabled(true);
                    mySpaceDes.setFocusableInTouchMode(true);
                    mySpaceDes.setFocusable(true);
                    mySpaceDes.requestFocus();
                    // Moves the cursor to the end of the existing description.
                    mySpaceDes.setSelection(mySpaceDes.getText().length());
                    firstCheck=!firstCheck;
                    }else {

                    commit();
                    // issave reflects validation only, so the fields lock again before the server
                    // responds.
                    if(issave){
                        tvChange.setText("修改");
                        mySpaceDes.setEnabled(false);
                        mySpaceName.setEnabled(false);
                        firstCheck=!firstCheck;
                    }

                }

            }
        });
        //GRZB---账号绑定
        rlAccountBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // info is null if no info argument was supplied.
                bundle.putSerializable("info", (Serializable) info);
                enterPage(MobileBindThirdActivity.class, bundle);
            }
        });
        //grzb---联系客服
        rlContactCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        //grzb---头像点击
        ivHisUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens only in edit mode, when firstCheck is false.
                if(!firstCheck){
                    showActionSheet();

                }
            }
        });
    }

    /**
     * Makes a tag open the club list for its category code, with the fixed frompage value 4.
     * setOnClickListener replaces any earlier listener on the same tag.
     */
    private void addAttentionListener(TextView textView, final String cCode) {

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("categoryccode", cCode);
                bundle.putInt("frompage", 4);
                enterPage(MyAndHeClubListActivity.class,bundle);
            }
        });

    }


    /**
     * Chains the avatar steps: a camera or gallery result opens the crop screen, and the crop
     * result becomes imagepath with a preview. Uploading waits until the next save. A result with
     * request code 21 and result code 4 carries a category selection, which is posted at once.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // The camera writes to cameraPath, passed as EXTRA_OUTPUT, so the returned intent is
            // not read.
            if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("path", cameraPath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
                // Stays empty if no data came back or the path could not be found, and the crop
                // screen then gets an empty path.
                String sdpath = "";
                if (data != null) {
                    Uri uri = data.getData();
                    // A URI with an authority is resolved through the MediaStore DATA column; one
                    // without an authority uses its path directly.
                    if (!TextUtils.isEmpty(uri.getAuthority())) {
                        //查询选择图片
                        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                        if (null == cursor) {
                            Tools.showInfo(context, R.string.no_find_image);
                            return;
                        }
                        //移到第一行数据
                        if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
                            sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        }
                        // The cursor is closed on every path past the null check.
                        cursor.close();
                    } else {
                        sdpath = uri.getPath();
                    }
                }
                Intent intent = new Intent(context, CropImageActivity.class);
                intent.putExtra("path", sdpath);
                startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
            } else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == Activity.RESULT_OK) {
                //裁剪图片
            if (data.getStringExtra("path") != null) {
                   imagepath = data.getStringExtra("path");
                    imageLoader.displayImage("file:///" + imagepath,ivHisUserIcon,options);
                    } }
           else if (requestCode == 21 && resultCode == 4) {
                Choices = (ArrayList<ChannelItem>) data.getSerializableExtra("list");
                String names = "";
                String codes = "";
                // Builds names and codes with a comma after each item; for example, items A (c1)
                // and B (c2) give "A,B," and "c1,c2,". Only the first three items update tag
                // views, and row two and the last two tags are left as they were.
                if (Choices != null) {
                        for (int i = 0; i < Choices.size(); i++) {
                            ChannelItem item = Choices.get(i);
                            LogUtil.i(TAG, item.toString());
                            names = names + item.getName() + ",";
                            codes = codes + item.getChildCode() + ",";
                            if (i == 0) {
                                tvChildAble.setText(item.getName());
                                tvChildAble2.setVisibility(View.INVISIBLE);
                                tvChildAble1.setVisibility(View.INVISIBLE);
                            } else if( i == 1){
                                tvChildAble1.setText(item.getName());
                                tvChildAble1.setVisibility(View.VISIBLE);
                                tvChildAble2.setVisibility(View.INVISIBLE);
                            } else if( i == 2){

                                tvChildAble2.setVisibility(View.VISIBLE);
                                tvChildAble2.setText(item.getName());
                            }
                        }
                }
                teachercNames = names;
                teachercCode = codes;
                // Called even when Choices is null, so empty strings are posted.
                commitTeacherChange();
            }
        } catch (Exception e) {
            ExceptionUtil.handle(e);
        }
    }

    /**
     * POSTs the tutor id from biz with the comma-joined category names and codes. The response
     * arrives as REQUEST_TEACHER_CHANGME_COMMIT and goes to TeacherChangeCategoryResultHandle; no
     * dialog is shown.
     */
    protected void commitTeacherChange() {

        HttpUtils http = new HttpUtils();
        http.configCurrentHttpCacheExpiry(2 * 1000);
        RequestParams params1 = RequestUtils.getRequestParams();
        params1.addBodyParameter("guestid", biz.getTeacherId());
        params1.addBodyParameter("categorycnames", teachercNames);
        params1.addBodyParameter("categoryccode", teachercCode);
        LogUtil.i(TAG, "guestid" + biz.getTeacherId() + "categoryccode" + teachercNames + "categoryccode" + teachercCode);
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/updateClubsguestcategory.do", params1, new MyHttpRequestCallBack(handler, REQUEST_TEACHER_CHANGME_COMMIT));

    }

  /*
   *发起Android 操作
   */
    private void showActionSheet() {
            // Sets the theme on context before the sheet is built with it.
            context.setTheme(R.style.ActionSheetStyleIOS7);
            ActionSheet.createBuilder(context, getFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

                @Override
                public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                    // Index 0 picks any image from the gallery; index 1 creates a file path with
                    // FileManager and has the camera write to it. Cancel does nothing.
                    switch (index) {
                        case 0:
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                            break;
                        case 1:
                            cameraPath = FileManager.getImagePath(context);
                            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent1.putExtra("orientation", 0);
                            Uri uri = Uri.fromFile(new File(cameraPath));
                            intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            startActivityForResult(intent1, FLAG_REQ_CAMERA);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

                }
            }).show();
    }


    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that builds
     * the fragment. It routes each response map by what to its result method, and 101 and 102 show
     * and hide the dialog.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                     case REQUEST_ADD_GUEST_ICON_RESULT_HANDLE:

                        // A null msg.obj is allowed; the result method then shows the network
                        // message.
                        imageReturn = (Map<String, Object>) msg.obj;
                        if (imageReturn != null) {
                            LogUtil.i(TAG, "imageReturn" + imageReturn.toString());
                        }
                        //更改头像
                        ResultChange();
                        break;
                    case REQUEST_ADD_GUEST_RESULT_HANDLE:

                       addTeacherResult = (Map<String, Object>) msg.obj;
                        if (addTeacherResult != null) {
                            LogUtil.i(TAG, "addTeacherResult" + addTeacherResult.toString());
                        }
                        //--添加导师处理
                        addTeacherResultHandle();
                        break;
                    // Profile response; myMessageResultHandle also closes the dialog opened by
                    // loadData.
                    case REQUEST_MY_TEACHER_RESULT_HANDLE:
                      //导师个人信息数据
                        myMessageResult = (Map<String, Object>) msg.obj;
                        if (myMessageResult != null) {
                            LogUtil.i(TAG, "myResult" + myMessageResult.toString());
                        }
                     myMessageResultHandle();
                        break;
                    case REQUEST_TEACHER_CHANGME_COMMIT:
                        //导师主题更改

                       teacherChangeReturn = (Map<String, Object>) msg.obj;
                        if (teacherChangeReturn != null) {
                            LogUtil.i(TAG, "teacherChangeReturn" + teacherChangeReturn.toString());
                        }
                        //添加主题结果处理
                      TeacherChangeCategoryResultHandle();
                        break;
                    // Both dialog cases check isShowing, so repeated show or hide messages do
                    // nothing extra.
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
            } catch (Exception e) {
                ExceptionUtil.handle(e);
            }
        }

    };

}
