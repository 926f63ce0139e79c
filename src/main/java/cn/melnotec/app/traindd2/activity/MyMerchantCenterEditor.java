/*
 * Lets a merchant view and edit their own profile, including avatar, nickname, company, city
 * district, real name, phone and description. loadData sends each HTTP request with a
 * MyHttpRequestCallBack bound to the shared handler and a request code, and the handler treats
 * each reply as a message whose what is that code and whose obj is the parsed reply map. The
 * handler then dispatches to myMessageResultHandle, resultHandle or nameRecommendHandle; messages
 * 101 and 102 show and hide the shared progress dialog. The loaded record in item is the baseline:
 * on back, exit or done, each view's text is compared with it, and only changed, non-empty fields
 * are posted. Company and district choices come back from other screens as broadcasts caught by
 * InnerReceiver, and a new avatar goes through gallery or camera, then CropImageActivity, then
 * upload.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RecommendNicknameDialogGridApater;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
* 商家个人信息编辑
*/
public class MyMerchantCenterEditor extends BaseBackActivity {

  /**
   * Tag passed to LogUtil for every reply logged in the handler and for the update request URL.
   */
  protected static final String TAG = "MyMerchantCenterEditor";
  @ViewInject(R.id.btn_left)
  private Button btn_left;
  @ViewInject(R.id.btn_right)
  private Button btn_right;
  /** 头像 */
  @ViewInject(R.id.iv_icon)
  private ImageView iv_icon;
  /** 用户ID */
  @ViewInject(R.id.tv_user_id)
  private TextView tv_user_id;
  /** 昵称 */
  @ViewInject(R.id.et_nickname)
  private EditText et_nickname;
  /** 设置公司名称 */
  @ViewInject(R.id.rl_set_company)
  private RelativeLayout rl_set_company;
  /** 设置公司名称 */
  @ViewInject(R.id.tv_set_company)
  private TextView tv_set_company;
  /** 选择归属城区 */
  @ViewInject(R.id.rl_choice_city)
  private RelativeLayout rl_choice_city;
  /** 选择归属城区 */
  @ViewInject(R.id.tv_choice_city)
  private TextView tv_choice_city;
  /** 真实姓名 */
  @ViewInject(R.id.et_real_name)
  private EditText et_real_name;
  /** 真实电话 */
  @ViewInject(R.id.et_real_phone)
  private EditText et_real_phone;
  /** 简介 */
  @ViewInject(R.id.et_jian_jie)
  private EditText et_jian_jie;
  /** 滚动视图 */
  @ViewInject(R.id.sv_scrollview)
  private ScrollView sv_scrollview;
  /** 来源页面 */
  private String frompage;
  /**
   * Filled by InnerReceiver from the county-selection broadcast; cityName, cityCode and areasCode
   * are posted together with the update, but only when the district text differs from the loaded
   * record.
   */
  public String areas;
  public String areasCode;
  public String cityCode;
  public String cityName;
  public String cityNames;
  /**
   * Avatar URL taken from the launching intent; showView falls back to the server's icon only
   * while this is still empty.
   */
  private String icon;
  /**
   * Wraps the default avatar's drawable resource id in the image loader's drawable scheme, so the
   * fallback can go through the same displayImage call as a remote URL.
   */
  private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
  private DisplayImageOptions options;

  /**
   * Each of these holds the last parsed reply for one request kind, assigned in the handler before
   * its result method reads it.
   */
  private Map<String, Object> myMessageResult;
  private Map<String, Object> changegrowthinfo;
  private Map<String, Object> changeImage;
  /**
   * First row of the member detail reply and the baseline for every change check; it stays null
   * until a detail load succeeds, which is why back and exit then finish without asking.
   */
  private Map<String, Object> item;
  private DialogLoad progressDialog;
  /**
   * Read from biz in setData; used as the account key for the avatar upload and nickname
   * recommendation requests, while the detail and update requests read biz directly.
   */
  private String ucode;
  /**
   * These five fields and cityNames are copied from the views at each change check, and loadData
   * reads them to build the update body, so the check must run right before
   * loadData(FLAG_REQ_CHANGE_INFO).
   */
  private String nickname;
  private String compname;
  private String realname;
  private String realphone;
  private String compdesc;

  /**
   * Registered in setData and unregistered in onDestroy; it is created only after super.onCreate
   * has returned.
   */
  private InnerReceiver receiver;
  /**
   * Used both as the request code passed to loadData and as the handler message what for the
   * detail reply.
   */
  public static final int REQUEST_MY_RESULT_HANDLE = 1;
  /**
   * Absolute path of the cropped image returned by CropImageActivity; the upload request and the
   * local preview both read it.
   */
  private String path;
  /** 拍照保存路径 */
  private String cameraPath;

  // Request码
  private static final int FLAG_REQ_CAMERA = 5;
  /**
   * These codes serve both as startActivityForResult request codes and as handler message what
   * values, so they must stay distinct from 101 and 102, which the handler reserves for the
   * progress dialog.
   */
  private static final int FLAG_REQ_CHOOSE_IMAGE = 4;
  private static final int FLAG_REQ_CHANGE_INFO = 3;
  private static final int FLAG_REQ_CROP_IMAGE = 6;
  private static final int FLAG_REQ_CHANGE_IMAGE = 7;
  private static final int REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE = 15;
  /** 信息是否有修改 */
  private boolean isChangeInfor;
  /**
   * Per-field change flags are recomputed at every check; loadData adds a field to the update body
   * only when its flag is true and its value is non-empty.
   */
  private boolean isnicknameChange;
  private boolean iscompChange;
  private boolean iscityChange;
  private boolean isrealnameChange;
  private boolean isphonehange;
  private boolean isdescChange;
  // 提交图片成功的时间
  private long submitImageTIme;
  /**
   * Parsed reply of the nickname recommendation request, read by nameRecommendHandle.
   */
  private Map<String, Object> nameRecommend;
  /**
   * The same list instance is given to recommendNameAdapter, so nameRecommendHandle clears and
   * refills it in place rather than replacing it.
   */
  private List<String> nameList;
  private RecommendNicknameDialogGridApater recommendNameAdapter;
  /** 是否正在提交 */
  private boolean oprateLimitFlag = false;
  /** 是否换一换 */
  private boolean isHuanYiHuan = false;

  /**
   * 事件处理
   */
  @SuppressLint("HandlerLeak")
  private Handler handler = new Handler(new Handler.Callback() {

    // The callback runs on the looper of the thread that built the activity, so every reply is
    // handled on the UI thread and may touch views. Returning false lets the Handler's own
    // handleMessage run as well.
    @Override
    public boolean handleMessage(Message msg) {
      try {
        switch (msg.what) {
          // Detail reply: parse and show it, then make sure the progress dialog is gone even if
          // the result method did not hide it.
          case REQUEST_MY_RESULT_HANDLE:
            myMessageResult = (Map<String, Object>) msg.obj;
            if (myMessageResult != null) {
              LogUtil.i(TAG, "详情信息：" + myMessageResult.toString());
            }
            myMessageResultHandle();
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            break;
          case FLAG_REQ_CHANGE_INFO:
            changegrowthinfo = (Map<String, Object>) msg.obj;
            if (changegrowthinfo != null) {
              LogUtil.i(TAG, "修改信息：" + changegrowthinfo.toString());
            }
            // The literal 3 equals FLAG_REQ_CHANGE_INFO, which the switch in resultHandle matches
            // to save the nickname and close the page.
            resultHandle(3, changegrowthinfo);
            break;
          case FLAG_REQ_CHANGE_IMAGE:
            changeImage = (Map<String, Object>) msg.obj;
            if (changeImage != null) {
              LogUtil.i(TAG, "修改图片：" + changeImage.toString());
            }
            // The literal 7 equals FLAG_REQ_CHANGE_IMAGE, which resultHandle matches to show and
            // cache the uploaded avatar.
            resultHandle(7, changeImage);
            break;
          // 101 is sent before a request starts; the isShowing check keeps two overlapping
          // requests from showing the dialog twice.
          case 101:
            if (progressDialog.isShowing() == false) {
              progressDialog.show();
            }
            break;
          // 102 is sent by the result methods once a reply arrives.
          case 102:
            if (progressDialog.isShowing()) {
              progressDialog.dismiss();
            }
            break;
          // Nickname recommendations: either opens the picker dialog or refreshes its grid,
          // depending on isHuanYiHuan.
          case REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE:
            nameRecommend = (Map<String, Object>) msg.obj;
            if (nameRecommend != null) {
              LogUtil.i(TAG, "推荐昵称：" + nameRecommend.toString());
            }
            nameRecommendHandle();
            break;
        }
      } catch (Exception e) {
        // Any failure, including a ClassCastException from the unchecked casts of msg.obj, is
        // passed to ExceptionUtil instead of ending the activity.
        ExceptionUtil.handle(e);
      }
      return false;
    }
  });

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Order matters: the layout must be set and init run before setData and addListeners use the
    // injected views.
    try {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_my_merchant_center_editor);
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
      // 注册广播接收器
      receiver = new InnerReceiver();
      IntentFilter filter = new IntentFilter();
      // One action brings back the chosen city district, the other brings back the company name
      // saved on the company screen.
      filter.addAction("cn.melnotec.traindd.select.county");
      filter.addAction("cn.melnotec.traindd.setting.company.name.success");
      registerReceiver(receiver, filter);

      // Avatar options: placeholder for loading, empty URI and failure; rounded corners with
      // radius 20; disk cache only; EXIF orientation applied.
      options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)
          .showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default).cacheInMemory(false)
          .displayer(new RoundedBitmapDisplayer(20)).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
          .considerExifParams(true).build();
      // The bundle and each key are optional; any missing key leaves its field null.
      Bundle bundle = getIntent().getBundleExtra("initValues");
      if (bundle != null) {
        if (bundle.containsKey("frompage")) {
          frompage = StringUtils.toString(bundle.getString("frompage"));
        }
        if (bundle.containsKey("iconurl")) {
          icon = StringUtils.toString(bundle.getString("iconurl"));
        }
        if (bundle.containsKey("nickname")) {
          nickname = StringUtils.toString(bundle.getString("nickname"));

        }
      }
      // Coming from frompage "1", a login broadcast is sent and nickname recommendations are
      // requested, and that reply opens the recommendation dialog.
      if ("1".equals(frompage)) {
        Intent intent2 = new Intent();
        intent2.setAction("cn.melnotec.traindd.login_broadcase");
        sendBroadcast(intent2);
        ucode = biz.getUcode();
        loadData(REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE);
      }
      // 输入长度限制
      et_nickname.addTextChangedListener(new EditChangedListener(context, et_nickname, 6));
      et_real_name.addTextChangedListener(new EditChangedListener(context, et_nickname, 6));

      // Created before the detail load sends 101. Replies are processed only after onCreate
      // returns, so the recommendation request started above also finds the dialog ready.
      progressDialog = new DialogLoad(context);
      nameList = new ArrayList<String>();
      recommendNameAdapter = new RecommendNicknameDialogGridApater(context, nameList);
      // Read again here because the block above sets ucode only for frompage "1".
      ucode = biz.getUcode();
      // 加载商家个人信息
      loadData(REQUEST_MY_RESULT_HANDLE);
    } catch (Exception e) {
      ExceptionUtil.handle(e);
    }
  }

  @Override
  protected void addListeners() {
    // 退出
    btn_left.setOnClickListener(new View.OnClickListener() {

      // Same check as onBackPressed: with no loaded record there is nothing to compare, so the
      // page closes at once.
      public void onClick(View v) {
        if (item == null) {
          finish();
          return;
        }
        nickname = et_nickname.getText().toString();
        // Example: loaded nickname "Tom" and field text "Tommy" set isnicknameChange and
        // isChangeInfor; if the text is changed back to "Tom", only the field flag is cleared.
        if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {

          isnicknameChange = true;
          isChangeInfor = true;
        } else {
          isnicknameChange = false;
        }
        compname = tv_set_company.getText().toString();
        if (!compname.equals(StringUtils.toString(item.get("compname")))) {
          iscompChange = true;
          isChangeInfor = true;
        } else {
          iscompChange = false;
        }
        cityNames = tv_choice_city.getText().toString();
        if (!cityNames.equals(StringUtils.toString(item.get("citynames")))) {
          iscityChange = true;
          isChangeInfor = true;
        } else {
          iscityChange = false;
        }
        realname = et_real_name.getText().toString();
        if (!realname.equals(StringUtils.toString(item.get("true_name")))) {
          isrealnameChange = true;
          isChangeInfor = true;
        } else {
          isrealnameChange = false;
        }
        realphone = et_real_phone.getText().toString();
        if (!realphone.equals(StringUtils.toString(item.get("true_mobile")))) {
          isphonehange = true;
          isChangeInfor = true;
        } else {
          isphonehange = false;
        }
        compdesc = et_jian_jie.getText().toString();
        if (!compdesc.equals(StringUtils.toString(item.get("signature")))) {
          isdescChange = true;
          isChangeInfor = true;
        } else {
          isdescChange = false;
        }
        // Any differing field asks for confirmation before leaving; otherwise the page closes
        // quietly.
        if (isChangeInfor) {
          createAlertDialog();
        } else {
          finish();
        }
        // Cleared after each check so a dismissed confirmation does not leave the page marked as
        // changed on the next back press.
        isChangeInfor = false;
      }
    });
    // 完成
    btn_right.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // isSoFastClick drops rapid repeat taps. oprateLimitFlag blocks a second submit until a
        // reply handler resets it, and the check below needs item to be loaded.
        if (!isSoFastClick()) {
          if (!oprateLimitFlag) {
            oprateLimitFlag = true;
            nickname = et_nickname.getText().toString();
            if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
              isnicknameChange = true;
              isChangeInfor = true;
            } else {
              isnicknameChange = false;
            }
            compname = tv_set_company.getText().toString();
            if (!compname.equals(StringUtils.toString(item.get("compname")))) {
              iscompChange = true;
              isChangeInfor = true;
            } else {
              iscompChange = false;
            }
            cityNames = tv_choice_city.getText().toString();
            if (!cityNames.equals(StringUtils.toString(item.get("citynames")))) {
              iscityChange = true;
              isChangeInfor = true;
            } else {
              iscityChange = false;
            }
            realname = et_real_name.getText().toString();
            if (!realname.equals(StringUtils.toString(item.get("true_name")))) {
              isrealnameChange = true;
              isChangeInfor = true;
            } else {
              isrealnameChange = false;
            }
            realphone = et_real_phone.getText().toString();
            if (!realphone.equals(StringUtils.toString(item.get("true_mobile")))) {
              isphonehange = true;
              isChangeInfor = true;
            } else {
              isphonehange = false;
            }
            compdesc = et_jian_jie.getText().toString();
            if (!compdesc.equals(StringUtils.toString(item.get("signature")))) {
              isdescChange = true;
              isChangeInfor = true;
            } else {
              isdescChange = false;
            }
            // With no field changed nothing is sent and the page simply closes.
            if (isChangeInfor) {
              loadData(FLAG_REQ_CHANGE_INFO);
            } else {
              finish();
            }
          }
        }
      }
    });
    // 头像
    iv_icon.setOnClickListener(new View.OnClickListener() {

      // Opens the gallery and camera choice. The chosen image comes back through onActivityResult
      // and is cropped before upload.
      public void onClick(View v) {
        if (!isSoFastClick()) {
          showActionSheet();
        }
      }
    });
    // 设置公司
    rl_set_company.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        if (!isSoFastClick()) {
          hiddenKeyBoard();
          Bundle bundle = new Bundle();
          // The new company name comes back through the company-name broadcast, not through an
          // activity result.
          enterPage(MerchantSettingCompanyNameActivity.class, bundle);
        }
      }
    });
    // 选择城区
    rl_choice_city.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        if (!isSoFastClick()) {
          hiddenKeyBoard();
          Bundle bundle = new Bundle();
          // frompage 1 tells the city screen who called it. The choice returns through the county
          // broadcast handled by InnerReceiver.
          bundle.putInt("frompage", 1);
          enterPage(SelectCityActivity.class, bundle);
        }
      }
    });
    // scrollview事件处理
    sv_scrollview.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Only when the touched view is the description field and its text can scroll, the parent
        // is told not to intercept during the gesture, and interception is restored on ACTION_UP.
        if (v.getId() == R.id.et_jian_jie) {
          if (canVerticalScroll((EditText) v)) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
              v.getParent().requestDisallowInterceptTouchEvent(false);
            }
          }
        }
        // Returning false leaves the event unconsumed so normal scrolling still happens.
        return false;// 继续传递给子控件处理
      }
    });
  }

  /**
   * 加载网络数据
   */
  public void loadData(int request) {
    // A new HttpUtils is made per call, with a cache expiry of 1000 ms.
    HttpUtils http = new HttpUtils();
    http.configCurrentHttpCacheExpiry(1000);
    RequestParams params = RequestUtils.getRequestParams();
    switch (request) {
      // 加载商家信息
      case REQUEST_MY_RESULT_HANDLE:
        // The detail, update and upload requests show the dialog themselves; the recommendation
        // request relies on its caller to send 101 when needed.
        handler.sendEmptyMessage(101);
        // The detail request is a GET with ucode as a query parameter; the others post form
        // fields.
        params.addQueryStringParameter("ucode", biz.getUcode());
        http.send(HttpRequest.HttpMethod.GET, "http://api.merchant-service.example/members/findMemberDetail.do", params, new MyHttpRequestCallBack(handler,
            REQUEST_MY_RESULT_HANDLE));
        break;
      // 修改个人信息
      case FLAG_REQ_CHANGE_INFO:
        handler.sendEmptyMessage(101);
        params.addBodyParameter("ucode", biz.getUcode());
        // Example: clearing the nickname sets isnicknameChange, but the empty value fails
        // isNotEmpty, so no nickname field is posted.
        if (StringUtils.isNotEmpty(nickname) && isnicknameChange) {
          params.addBodyParameter("nickname", nickname);
        }
        if (StringUtils.isNotEmpty(compname) && iscompChange) {
          params.addBodyParameter("company_name", compname);
        }
        // The district is posted as three fields taken from the last county broadcast: city name,
        // city code and area code.
        if (StringUtils.isNotEmpty(cityName) && iscityChange) {
          params.addBodyParameter("citynames", cityName);
          params.addBodyParameter("citycode", cityCode);
          params.addBodyParameter("areacode", areasCode);

        }
        if (StringUtils.isNotEmpty(realname) && isrealnameChange) {
          params.addBodyParameter("true_name", realname);
        }
        if (StringUtils.isNotEmpty(realphone) && isphonehange) {
          params.addBodyParameter("true_mobile", realphone);
        }
        if (StringUtils.isNotEmpty(compdesc) && isdescChange) {
          params.addBodyParameter("signature", compdesc);
        }
        // Logs the full request URL built from the parameters before sending.
        LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.merchant-service.example/members/updateMemberInfo.do"));
        http.send(HttpRequest.HttpMethod.POST, "https://api.merchant-service.example/members/updateMemberInfo.do", params, new MyHttpRequestCallBack(handler,
            FLAG_REQ_CHANGE_INFO));
        break;
      // 修改商家头像
      case FLAG_REQ_CHANGE_IMAGE:
        handler.sendEmptyMessage(101);
        params.addBodyParameter("ucode", ucode);
        // path must already hold the cropped file from onActivityResult; the file is posted as a
        // multipart field.
        params.addBodyParameter("file", new File(path));
        http.send(HttpRequest.HttpMethod.POST, "http://api.merchant-service.example/members/updateMemberIcon.do", params, new MyHttpRequestCallBack(handler,
            FLAG_REQ_CHANGE_IMAGE));
        break;
      // A recommendation reply may arrive in the background while the page is being edited, so no
      // progress dialog is forced here.
      case REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE:
        params.addBodyParameter("ucode", ucode);
        http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CENTER_NICKNAME_RECOMMEND_URL, params, new MyHttpRequestCallBack(handler,
            REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE));
        break;
    }
  }

  /**
   * 请求商家个人信息
   */
  protected void myMessageResultHandle() {
    try {
      // Hides the dialog through message 102 so every dialog change goes through the handler.
      if (progressDialog != null) {
        if (progressDialog.isShowing()) {
          handler.sendEmptyMessage(102);
        }
      }
      // Releases the submit lock set by the done button.
      oprateLimitFlag = false;
      if (myMessageResult != null && !"".equals(myMessageResult)) {
        // Code "1" means success; data holds a map whose "Rows" list carries the member record,
        // and only the first row is used.
        if ("1".equals(myMessageResult.get("code"))) {
          Map<String, Object> sd = (Map<String, Object>) myMessageResult.get("data");
          List<Map<String, Object>> list = (List<Map<String, Object>>) sd.get("Rows");
          if (list != null && list.size() > 0) {
            item = list.get(0);
            showView(item);
          }
        } else {
          String error = String.valueOf(myMessageResult.get("data"));
          // A failure whose data is "200" shows the account-stopped message and clears the stored
          // ucode and user id in biz.
          if ("200".equals(error)) {
            Tools.showInfo(context, R.string.user_stop);
            biz.setUcode("");
            biz.setUserid("");
          } else {
            Tools.showInfo(context, R.string.my_load_failed);
          }
        }
      } else {
        // A null reply is reported as a network failure.
        handler.sendEmptyMessage(102);
        Tools.showInfo(context, R.string.network_not_work);
      }
    } catch (Exception e) {
      ExceptionUtil.handle(e);
    }
  }

  /**
   * 展示界面
   */
  private void showView(Map<String, Object> item) {
    // An avatar URL passed in by the caller takes precedence over the one in the server record.
    if (StringUtils.isEmpty(icon)) {
      icon = StringUtils.toString(item.get("icon"));
    }
    String userid = StringUtils.toString(item.get("userid"));
    String nickname = StringUtils.toString(item.get("nickname"));
    String compname = StringUtils.toString(item.get("compname"));
    String cityNames = StringUtils.toString(item.get("citynames"));
    String realname = StringUtils.toString(item.get("true_name"));
    String realphone = StringUtils.toString(item.get("true_mobile"));
    String compdesc = StringUtils.toString(item.get("signature"));
    // 头像
    if (StringUtils.isNotEmpty(biz.getUsericonOne())) {
      imageLoader.displayImage(biz.getUsericonOne(), iv_icon, options);
    } else if (StringUtils.isNotEmpty(icon)) {
      imageLoader.displayImage(icon, iv_icon, options);
    } else {
      imageLoader.displayImage(defaultDrawableUrl, iv_icon, options);
    }
    tv_user_id.setText(userid);
    // 昵称
    if (StringUtils.isEmpty(nickname)) {
      et_nickname.setHint("昵称：");
    } else {
      et_nickname.setText(nickname);
      et_nickname.setSelection(nickname.length());
    }
    // 公司名称
    if (StringUtils.isNotEmpty(compname)) {
      tv_set_company.setText(compname);
    }
    // 城区
    if (StringUtils.isNotEmpty(cityNames)) {
      tv_choice_city.setText(cityNames);
    }
    // 姓名
    if (StringUtils.isNotEmpty(realname)) {
      et_real_name.setText(realname);
    }
    // 真实电话
    if (StringUtils.isNotEmpty(realphone)) {
      et_real_phone.setText(realphone);
    }
    // 简介
    if (StringUtils.isNotEmpty(compdesc)) {
      et_jian_jie.setText(compdesc);
    } else {
      et_jian_jie.setHint("请输入您想说的话...");
    }
  }

  /**
   * 请求的结果进行处理
   */
  private void resultHandle(int flag, Map<String, Object> changeImage) {
    // The submit lock is released first, so a failed reply still lets the user try again.
    try {
      oprateLimitFlag = false;
      if (progressDialog != null) {
        if (progressDialog.isShowing()) {
          handler.sendEmptyMessage(102);
        }
      }
      if (changeImage != null && !"".equals(changeImage)) {
        // Code "1" means success; for the info update, code "0" is shown as a duplicate user name
        // message.
        if ("1".equals(changeImage.get("code"))) {
          switch (flag) {
            case FLAG_REQ_CHANGE_INFO:
              // Only the nickname is copied into biz; the page then closes.
              biz.setNickName(nickname);
              Tools.showInfo(MyMerchantCenterEditor.this, R.string.update_success);
              finish();
              break;
            case FLAG_REQ_CHANGE_IMAGE:
              Tools.showInfo(MyMerchantCenterEditor.this, R.string.update_success);
              // The uploaded file is shown and stored in biz with a file URI prefix, so a later
              // showView prefers it over the server icon. Execution then falls through to default,
              // which only breaks.
              imageLoader.displayImage("file:///" + path, iv_icon, options);
              biz.setUserIconOne("file:///" + path);
              submitImageTIme = System.currentTimeMillis();
            default:
              break;
          }
        } else if ("0".equals(changeImage.get("code"))) {
          Tools.showInfo(context, "用户名已经存在!");
        }
      } else {
        Tools.showInfo(context, R.string.network_not_work);
      }
    } catch (Exception e) {
      ExceptionUtil.handle(e);
    }
  }

  /**
   * 显示ActionSheet
   */
  private void showActionSheet() {
    // The action sheet theme is applied to the activity before the sheet is built.
    this.setTheme(R.style.ActionSheetStyleIOS7);
    ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
        .setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true).setListener(new ActionSheet.ActionSheetListener() {

          @Override
          public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
          }

          @Override
          public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            // Index 0 is the gallery ("相册"), index 1 is the camera ("拍照"), in the order given to
            // setOtherButtonTitles.
            switch (index) {
              case 0:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_PICK);
                intent.setType("image/*");
                startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
                break;
              case 1:
                // The target path is kept in a field because the camera result intent does not
                // carry it; onActivityResult hands it to the cropper.
                cameraPath = FileManager.getImagePath(context);
                Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent1.putExtra("orientation", 0);
                Uri u = Uri.fromFile(new File(cameraPath));
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
                startActivityForResult(intent1, FLAG_REQ_CAMERA);
                break;
            }
          }
        }).show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Camera result: the photo was written to cameraPath, which is passed to the cropper.
    if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
      Intent intent = new Intent(this, CropImageActivity.class);
      intent.putExtra("path", cameraPath);
      startActivityForResult(intent, FLAG_REQ_CROP_IMAGE);
    } else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
      String sdpath = "";
      if (data != null) {
        Uri uri = data.getData();
        // A URI with an authority is resolved through the content resolver's DATA column; one
        // without an authority is treated as a file URI and its path used directly.
        if (!TextUtils.isEmpty(uri.getAuthority())) {
          Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
          if (cursor == null) {
            Tools.showInfo(context, R.string.no_find_image);
            return;
          } else {
            try {
              int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
              // A missing column or an empty cursor leaves sdpath empty, which shows the not-found
              // message below instead of opening the cropper.
              if (index >= 0 && cursor.moveToFirst()) {
                sdpath = cursor.getString(index);
              }
            } finally {
              cursor.close();
            }
            if (TextUtils.isEmpty(sdpath)) {
              Tools.showInfo(context, R.string.no_find_image);
              return;
            }
          }
        } else {
          sdpath = uri.getPath();
        }
      }
      // Gallery images are cropped with a free aspect ratio; camera images use the cropper's
      // default.
      Intent intent = new Intent(this, CropImageActivity.class);
      intent.putExtra("maintainAspectRatio", false);
      intent.putExtra("path", sdpath);
      startActivityForResult(intent, FLAG_REQ_CROP_IMAGE);
    } else if (requestCode == FLAG_REQ_CROP_IMAGE && resultCode == RESULT_OK) {
      // Crop result: the returned path is previewed at once and then uploaded; the handler shows
      // the upload result.
      if (data.getStringExtra("path") != null) {
        path = data.getStringExtra("path");
        imageLoader.displayImage("file:///" + path, iv_icon, options);
        loadData(FLAG_REQ_CHANGE_IMAGE);
      }
    }
  }

  @Override
  public void onBackPressed() {
    try {
      // Same change check as the back button; without a loaded record the page closes at once.
      if (item == null) {
        finish();
        return;
      }
      nickname = et_nickname.getText().toString();
      if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
        isnicknameChange = true;
        isChangeInfor = true;
      } else {
        isnicknameChange = false;
      }
      compname = tv_set_company.getText().toString();
      if (!compname.equals(StringUtils.toString(item.get("compname")))) {
        iscompChange = true;
        isChangeInfor = true;
      } else {
        iscompChange = false;
      }
      cityNames = tv_choice_city.getText().toString();
      if (!cityNames.equals(StringUtils.toString(item.get("citynames")))) {
        iscityChange = true;
        isChangeInfor = true;
      } else {
        iscityChange = false;
      }
      realname = et_real_name.getText().toString();
      if (!realname.equals(StringUtils.toString(item.get("true_name")))) {
        isrealnameChange = true;
        isChangeInfor = true;
      } else {
        isrealnameChange = false;
      }
      realphone = et_real_phone.getText().toString();
      if (!realphone.equals(StringUtils.toString(item.get("true_mobile")))) {
        isphonehange = true;
        isChangeInfor = true;
      } else {
        isphonehange = false;
      }
      compdesc = et_jian_jie.getText().toString();
      if (!compdesc.equals(StringUtils.toString(item.get("signature")))) {
        isdescChange = true;
        isChangeInfor = true;
      } else {
        isdescChange = false;
      }
      if (isChangeInfor) {
        createAlertDialog();
      } else {
        finish();
      }
      // Cleared after each check so a dismissed confirmation does not leave a stale changed state.
      isChangeInfor = false;
    } catch (Exception e) {
      ExceptionUtil.handle(e);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Drops queued messages so replies that arrive late do not update views of a destroyed
    // activity.
    handler.removeCallbacksAndMessages(null);
    // Pairs with registerReceiver in setData.
    unregisterReceiver(receiver);
  }

  /**
   * 判断EditText能否垂直滚动
   */
  private boolean canVerticalScroll(EditText editText) {
    // 已滚动的距离
    int scrollY = editText.getScrollY();
    // 控件内容的总高度
    int scrollRange = editText.getLayout().getHeight();
    // 控件实际显示的高度
    int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
    // 控件内容总高度与实际显示高度的差值
    int scrollDifference = scrollRange - scrollExtent;

    // Content exactly as tall as the visible area cannot scroll.
    if (scrollDifference == 0) {
      return false;
    }
    // Example: content 500 px, visible 300 px gives a difference of 200; at scrollY 0 the check 0
    // < 199 is true. If content is 250 px the difference is -50, and at scrollY 0 the result is
    // false.
    return (scrollY > 0) || (scrollY < scrollDifference - 1);
  }

  /**
   * 弹出对话框
   */
  private void createAlertDialog() {
    // show() comes first so the window exists, then its content is replaced by the exit layout.
    final AlertDialog dlg = new android.app.AlertDialog.Builder(context).create();
    dlg.show();
    Window window = dlg.getWindow();
    window.setContentView(R.layout.exitdialog);
    TextView tv_title = (TextView) window.findViewById(R.id.tv_exit_title);
    tv_title.setText("你还未提交修改信息?");
    TextView tv_message = (TextView) window.findViewById(R.id.tv_exit_message);
    tv_message.setText("确定要退出吗？");
    // 为确认按钮添加事件,退出当前页面
    Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
    btnConfirm.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {
        // Confirming discards the edits and closes the page.
        dlg.dismiss();
        MyMerchantCenterEditor.this.finish();
      }
    });
    Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
    btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        dlg.dismiss();
      }
    });

  }

  /**
   * Updates the district and company views from broadcasts sent by the screens opened from this
   * page.
   */
  private class InnerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // 获取选择的区县
      if ("cn.melnotec.traindd.select.county".equals(action)) {
        areas = intent.getStringExtra("value");
        areasCode = intent.getStringExtra("key");
        cityName = intent.getStringExtra("cityName");
        cityCode = intent.getStringExtra("cityCode");
        // Example: cityName "CityA" and areas "DistrictB" give "CityA DistrictB", which is
        // compared with the loaded citynames at the next check.
        cityNames = cityName + " " + areas;
        tv_choice_city.setText(cityNames);
      } else if ("cn.melnotec.traindd.setting.company.name.success".equals(action)) {
        // The company name is updated in the view only; it is posted when the check finds it
        // differs from the loaded record.
        compname = intent.getStringExtra("company_name");
        tv_set_company.setText(compname);
      }
    }
  }

  /**
   * 昵称推荐处理
   */
  protected void nameRecommendHandle() {
    try {
      if (progressDialog != null) {
        if (progressDialog.isShowing()) {
          handler.sendEmptyMessage(102);
        }
      }

      // Only code "1" is handled; any other reply is ignored without a message.
      if (nameRecommend != null && !"".equals(nameRecommend)) {
        if ("1".equals(nameRecommend.get("code"))) {
          // Cleared in place so the adapter, which holds the same list, sees the new names.
          if (nameList != null && nameList.size() > 0) {
            nameList.clear();
          }
          List<Map<String, Object>> sd = (List<Map<String, Object>>) nameRecommend.get("data");
          if (sd != null && sd.size() > 0) {
            for (int i = 0; i < sd.size(); i++) {
              // Each entry's "name" value becomes one suggestion, keeping the server's order.
              String nickname = StringUtils.toString(sd.get(i).get("name"));
              nameList.add(nickname);
            }
            if (nameList != null && nameList.size() > 0) {
              // isHuanYiHuan is set by the refresh link; in that case only the open dialog's grid
              // is refreshed, and no second dialog opens.
              if (isHuanYiHuan) {
                isHuanYiHuan = false;
                recommendNameAdapter.updateData(nameList);
              } else {
                // 显示提示昵称列表
                createNoNickNameDialog();
              }
            }
          }
        }
      }
    } catch (Exception e) {
      ExceptionUtil.handle(e);
    }
  }

  /**
   * Builds the nickname picker: an input pre-filled with the first suggestion, a two-column grid
   * of suggestions, a refresh link, a clear icon and confirm and dismiss controls.
   */
  private void createNoNickNameDialog() {
    try {
      final AlertDialog dialog = new AlertDialog.Builder(context).create();
      LinearLayout relativeLayout = (LinearLayout) View.inflate(context, R.layout.main_no_nick_name_show_dialog, null);
      dialog.setView(relativeLayout);
      dialog.show();
      // Not cancelable, so only the dismiss icon or the confirm button closes it.
      dialog.setCancelable(false);
      Window window = dialog.getWindow();
      window.setContentView(R.layout.main_no_nick_name_show_dialog);
      dialog.setContentView(R.layout.main_no_nick_name_show_dialog);
      ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
      final EditText et_name_input = (EditText) window.findViewById(R.id.et_name_input);
      ImageView iv_clear = (ImageView) window.findViewById(R.id.iv_clear);
      TextView tv_change_another = (TextView) window.findViewById(R.id.tv_change_another);
      NoScrollGridView gv_gridview = (NoScrollGridView) window.findViewById(R.id.gv_gridview);
      Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
      // The caller opens this dialog only when nameList has at least one entry.
      et_name_input.setText(nameList.get(0));
      gv_gridview.setAdapter(recommendNameAdapter);
      gv_gridview.setNumColumns(2);
      // 清除
      iv_clear.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          et_name_input.setText("");
        }
      });
      // 换一换
      tv_change_another.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View view) {
          // Sets the refresh flag before the request so the reply updates the grid in this dialog
          // instead of opening a new one.
          isHuanYiHuan = true;
          handler.sendEmptyMessage(101);
          loadData(REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE);
        }
      });
      // 选择推荐昵称
      recommendNameAdapter.setOnItemClickListener(new RecommendNicknameDialogGridApater.OnItemClickListener() {

        @Override
        public void itemToGame(int position, String nickname) {
          // Tapping a suggestion copies it into the input, where it can still be edited.
          et_name_input.setText(nickname);
        }
      });
      // 确认
      btn_sure.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          String thisname = et_name_input.getText().toString();
          // Only fills the nickname field; nothing is sent until the done button's change check
          // finds the nickname differs.
          et_nickname.setText(thisname);
          dialog.dismiss();
        }
      });
      // 取消
      iv_dismiss.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          // Dismissing leaves the nickname field unchanged.
          dialog.dismiss();
        }
      });
    } catch (Exception e) {
      ExceptionUtil.handle(e);
    }
  }

}
