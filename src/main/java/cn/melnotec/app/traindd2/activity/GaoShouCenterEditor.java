/*
 * An Android screen for editing the signed-in member's profile and avatar. setData registers a
 * broadcast receiver, reads the optional "initValues" bundle and requests the member details.
 * Every HTTP callback posts to the handler under its request code, and the handler routes the
 * reply to myMessageResultHandle, resultHandle or nameRecommendHandle. The first detail row is
 * kept in item as the baseline: back, hardware back and save compare each widget's text with it
 * and set per-field flags. Save then sends only the flagged fields. An avatar goes through a
 * gallery pick or a camera shot, then a crop screen, then an upload; messages 101 and 102 show and
 * hide the shared progress dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.Gravity;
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
import cn.melnotec.app.view.PopCenterChange;
import cn.melnotec.app.view.PopCenterChange2;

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
 * The handler is an anonymous Handler that holds the activity; onDestroy clears its queued
 * messages.
 */
@SuppressLint("HandlerLeak")
public class GaoShouCenterEditor extends BaseBackActivity {
	
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.sv_scrollview)
	private ScrollView sv_scrollview;
    
	//****点击选择照片****//
	@ViewInject(R.id.iv_icon)
	private ImageView iv_icon;
	@ViewInject(R.id.tv_user_id)
	private TextView tv_user_id;
	
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	@ViewInject(R.id.rl_set_company)
	private RelativeLayout rl_set_company;
	@ViewInject(R.id.tv_set_company)
	private TextView tv_set_company;
	
	@ViewInject(R.id.rl_set_school)
	private RelativeLayout rl_set_school;
	@ViewInject(R.id.tv_set_school)
	private TextView tv_set_school;
	
	@ViewInject(R.id.rl_choice_city)
	private RelativeLayout rl_choice_city;
	@ViewInject(R.id.tv_choice_city)
	private TextView tv_choice_city;
	
	@ViewInject(R.id.ll_set_zhi)
	private LinearLayout ll_set_zhi;
	@ViewInject(R.id.tv_set_zhi)
	private TextView tv_set_zhi;
	@ViewInject(R.id.iv_set_zhi)
	private ImageView iv_set_zhi;
	
	@ViewInject(R.id.ll_set_date)
	private LinearLayout ll_set_date;
	@ViewInject(R.id.tv_set_date)
	private TextView tv_set_date;
	@ViewInject(R.id.iv_set_date)
	private ImageView iv_set_date;
	
	@ViewInject(R.id.et_signature)
	private EditText et_signature;

	protected static final String TAG = "MyMerchantCenterEditor";
	private DialogLoad progressDialog;
	/**
	 * Request codes 1, 3, 7 and 15 are also handler message "what" values, so they must stay
	 * distinct from each other and from 101 and 102; 4, 5 and 6 are only activity-result codes.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 1;
	private static final int FLAG_REQ_CHANGE_INFO = 3;
	private static final int FLAG_REQ_CAMERA = 5;
	private static final int FLAG_REQ_CHOOSE_IMAGE = 4;
	private static final int FLAG_REQ_CUT_IMAGE = 6;
	private static final int FLAG_REQ_CHANGE_IMAGE = 7;
	/**
	 * Set when save sends a request and cleared when any response is handled, so further save taps
	 * are ignored while a request is pending.
	 */
	private	boolean oprateLimitFlag = false;
	/**
	 * Wraps the default avatar resource id in the image loader's drawable scheme, so the fallback
	 * can use the same displayImage call as remote icons.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
    
	private DisplayImageOptions options;
	private InnerReceiver receiver;
	
	/**
	 * Chosen just before the camera starts and read back when it returns, because the camera
	 * writes to this file and its result Intent is not used.
	 */
	private String cameraPath;
	/**
	 * Path of the cropped image; the FLAG_REQ_CHANGE_IMAGE upload sends this file.
	 */
	private String path; //设置头像的图片
	private PopCenterChange dateWindow;
	private PopCenterChange2 dateWindow2;
	
	/**
	 * These city fields are written only by InnerReceiver; cityNames joins cityName and areas with
	 * a space.
	 */
	public String cityName;  //城市
	public String cityCode;  //城市code
	public String areas;     //区县
	public String areasCode; //区县 code
	public String cityNames; //城市 名字拼合号
	/**
	 * Filled from the school picker result at request code 4098 and sent with school_name.
	 */
	private String schoolid;
	private String myschool; //院校
	private String mynianxian;
	private String myzhiwei;
	private String compname; //公司名称
	private String signature;//个性签名
	private String icon;
	private String nickname;
	private String frompage;
	private String ucode;
	/**
	 * Last nickname-suggestion response; nameRecommendHandle reads it.
	 */
	private Map<String, Object> nameRecommend;//昵称推荐
	private RecommendNicknameDialogGridApater recommendNameAdapter;
	private static final int REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE =15;
    /**
     * The same list instance is passed to recommendNameAdapter and refilled in place, so the
     * adapter keeps seeing the current suggestions.
     */
    private List<String> nameList = new ArrayList<String>();//昵称推荐
    /**
     * True while a "change another" refresh is pending; that reply then updates the open dialog
     * instead of opening a new one.
     */
    private boolean isHuanYiHuan=false;
	
	/**
	 * isChangeInfor marks that any field differs; each of the other flags marks one field, and
	 * loadData(FLAG_REQ_CHANGE_INFO) adds a field to the request only when its flag is set.
	 */
	private boolean isChangeInfor=false;
	private boolean isnicknameChange=false;
	private boolean iscompChange=false;
	private boolean isschoolChange=false;
	private boolean iscityChange=false;
	private boolean iszhiweiChange=false;
	private boolean isnianxianChange=false;
	private boolean issignatureChange=false;
	/**
	 * item is the first "Rows" entry of the detail response and serves as the baseline for every
	 * change check.
	 */
	private Map<String, Object> myMessageResult;
	private Map<String, Object> changeImage;
	private Map<String, Object> item;
	private Map<String, Object> changegrowthinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before setData and addListeners, which use the view fields; any
		// exception goes to ExceptionUtil instead of ending the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.gao_shou_center_editor_layout);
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
			// Receives the county and company-name broadcasts sent back by the screens that
			// rl_choice_city and rl_set_company open; onDestroy unregisters it.
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.select.county");
			filter.addAction("cn.melnotec.traindd.setting.company.name.success");
			registerReceiver(receiver, filter);
			// Avatar options: same placeholder for loading, empty URI and failure; disk cache
			// only; corners rounded with radius 20; EXIF orientation applied.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.course_default)
			.showImageForEmptyUri(R.drawable.course_default)
			.showImageOnFail(R.drawable.course_default)
			.cacheInMemory(false)
			.displayer( new RoundedBitmapDisplayer(20))
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
			
			// The bundle and each key are optional; a missing key leaves the field null.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle!=null) {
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
			// When opened with frompage "1", sends the login broadcast and requests nickname
			// suggestions, whose reply opens the suggestion dialog.
			if ("1".equals(frompage)) {
				Intent intent2 = new Intent();
				intent2.setAction("cn.melnotec.traindd.login_broadcase");
				sendBroadcast(intent2);
				loadData(REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE);
			}
			et_nickname.addTextChangedListener(new EditChangedListener(context, 
					et_nickname, 6));
			progressDialog = new DialogLoad(context);
			recommendNameAdapter = new RecommendNicknameDialogGridApater(context, nameList);
			// Cached for the avatar upload; the other requests read biz.getUcode() at send time.
			ucode = biz.getUcode();
			// Detail request; its reply fills the form and sets item.
			loadData(REQUEST_MY_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If the details never loaded there is no baseline, so the screen closes without a
				// prompt.
				if (item == null) {
					finish();
					return;
				}
				nickname=et_nickname.getText().toString();
				if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
					isnicknameChange=true;
					isChangeInfor=true;
				}else {
					isnicknameChange=false;
				}
				compname=tv_set_company.getText().toString();
				if (!compname.equals(StringUtils.toString(item.get("company_name")))) {
					iscompChange=true;
					isChangeInfor=true;
				}else {
					iscompChange=false;
				}
				myschool=tv_set_school.getText().toString();
				if (!myschool.equals(StringUtils.toString(item.get("school_name")))) {
					isschoolChange=true;
					isChangeInfor=true;
				}else {
					isschoolChange=false;
				}
				cityNames=tv_choice_city.getText().toString();
				if (!cityNames.equals(StringUtils.toString(item.get("citynames")))) {
					iscityChange=true;
					isChangeInfor=true;
				}else {
					iscityChange=false;
				}
				myzhiwei=tv_set_zhi.getText().toString();
				if (!myzhiwei.equals(StringUtils.toString(item.get("profession")))) {
					iszhiweiChange=true;
					isChangeInfor=true;
				}else {
					iszhiweiChange=false;
				}
				mynianxian=tv_set_date.getText().toString();
				// The stored worktime is a code, so it is mapped to its label before the
				// comparison, e.g. "3" becomes "2-3年" and matches the displayed text.
				if (!mynianxian.equals(getNainXianString(StringUtils.toString(item.get("worktime"))))) {
					isnianxianChange=true;
					isChangeInfor=true;
				}else {
					isnianxianChange=false;
				}
				signature=et_signature.getText().toString();
				if (!signature.equals(StringUtils.toString(item.get("signature")))) {
					issignatureChange=true;
					isChangeInfor=true;
				}else {
					issignatureChange=false;
				}
				// Any difference asks for confirmation before leaving; otherwise the screen closes
				// at once.
				if (isChangeInfor) {
					createAlertDialog();
				}else {
					finish();
				}
				// Reset so the next comparison does not inherit an earlier result.
				isChangeInfor=false;
			}
		});
		
		btn_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Blocks fast repeat taps and taps while a request is still pending.
				if (isSoFastClick() || oprateLimitFlag) {
					return;
				}
				if (item == null) {
					// Without the loaded details nothing can be compared, so a load-failed message
					// is shown.
					Tools.showInfo(context, R.string.my_load_failed);
					return;
				}
				// Set before the request; resultHandle clears it when the reply arrives.
				oprateLimitFlag = true;
				nickname=et_nickname.getText().toString();
				if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
					isnicknameChange=true;
					isChangeInfor=true;
				}else {
					isnicknameChange=false;
				}
				compname=tv_set_company.getText().toString();
				if (!compname.equals(StringUtils.toString(item.get("company_name")))) {
					iscompChange=true;
					isChangeInfor=true;
				}else {
					iscompChange=false;
				}
				myschool=tv_set_school.getText().toString();
				if (!myschool.equals(StringUtils.toString(item.get("school_name")))) {
					isschoolChange=true;
					isChangeInfor=true;
				}else {
					isschoolChange=false;
				}
				cityNames=tv_choice_city.getText().toString();
				if (!cityNames.equals(StringUtils.toString(item.get("citynames")))) {
					iscityChange=true;
					isChangeInfor=true;
				}else {
					iscityChange=false;
				}
				myzhiwei=tv_set_zhi.getText().toString();
				if (!myzhiwei.equals(StringUtils.toString(item.get("profession")))) {
					iszhiweiChange=true;
					isChangeInfor=true;
				}else {
					iszhiweiChange=false;
				}
				mynianxian=tv_set_date.getText().toString();
				if (!mynianxian.equals(getNainXianString(StringUtils.toString(item.get("worktime"))))) {
					isnianxianChange=true;
					isChangeInfor=true;
				}else {
					isnianxianChange=false;
				}
				signature=et_signature.getText().toString();
				if (!signature.equals(StringUtils.toString(item.get("signature")))) {
					issignatureChange=true;
					isChangeInfor=true;
				}else {
					issignatureChange=false;
				}
				// Only a change sends the update; resultHandle closes the screen on success.
				if (isChangeInfor) {
					loadData(FLAG_REQ_CHANGE_INFO);
				}else {
					finish();
				}
			}
		});
		
		iv_icon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isSoFastClick()) {
					return;
				}
				showActionSheet();
			}
		});
		// The company name comes back through the company-name broadcast, not through
		// onActivityResult.
		rl_set_company.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isSoFastClick()) {
					return;
				}
				hiddenKeyBoard();
				Bundle bundle = new Bundle();
				enterPage(MerchantSettingCompanyNameActivity.class, bundle);
			}
		});
		
		rl_set_school.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isSoFastClick()) {
					return;
				}
				// 4098 is matched at the end of onActivityResult to read the chosen school.
				enterPageForResult(high_scholl_check.class,4098);
			}
		});
		rl_choice_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(isSoFastClick()){
					return;
				}
				hiddenKeyBoard();
				Bundle bundle=new Bundle();
				// frompage 1 is passed to the city screen; the county choice comes back as a
				// broadcast.
				bundle.putInt("frompage", 1);
				enterPage(SelectCityActivity.class, bundle);
			}
		});
		
		ll_set_zhi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// A new popup is built on each tap from the target TextView and its current text,
				// then anchored at the bottom center of the root view R.id.GaoShouCenterEditor.
				dateWindow2 = new PopCenterChange2(GaoShouCenterEditor.this, tv_set_zhi,
						tv_set_zhi.getText().toString());
				dateWindow2.showAtLocation((View) GaoShouCenterEditor.this.findViewById(R.id.GaoShouCenterEditor),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ll_set_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// On save, the date text is mapped back through getNainXian; a label outside its
				// five cases maps to "".
				dateWindow = new PopCenterChange(GaoShouCenterEditor.this, tv_set_date,
						tv_set_date.getText().toString());
				dateWindow.showAtLocation((View) GaoShouCenterEditor.this.findViewById(R.id.GaoShouCenterEditor),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		sv_scrollview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// For a touched view with id et_jian_jie whose text can scroll, parent
				// interception is blocked until the finger lifts, so the text scrolls instead of
				// the page; returning false keeps normal touch handling.
				if (v.getId() == R.id.et_jian_jie && canVerticalScroll((EditText)v)) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					if (event.getAction() ==MotionEvent.ACTION_UP) {
						v.getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				return false;
			}
		});
	}
	
	public void loadData(int request) {
		// A new HttpUtils per call with a 1000 ms cache expiry; each request's callback carries
		// the handler and its request code, and the handler reads msg.obj as the reply map.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (request) {
		case REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE:
			// No 101 message is sent here; the "change another" click sends it itself.
			params.addBodyParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_CENTER_NICKNAME_RECOMMEND_URL,
					params, new MyHttpRequestCallBack(handler, REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE));
			break;
		case REQUEST_MY_RESULT_HANDLE:
			// 101 shows the progress dialog before the request starts.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.learnhub.example/members/findMemberDetail.do",
					params, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		case FLAG_REQ_CHANGE_INFO:
			handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());
			// A field is added only when it is non-empty and flagged; e.g. if only the nickname
			// changed, the body holds just ucode and nickname. A field cleared to empty is never
			// sent.
			if (StringUtils.isNotEmpty(nickname)&&isnicknameChange) {
				params.addBodyParameter("nickname", nickname);
			}
		    if (StringUtils.isNotEmpty(compname)&&iscompChange) {
		    	params.addBodyParameter("company_name", compname);
			}
		    if (StringUtils.isNotEmpty(myschool)&&isschoolChange) {
				params.addBodyParameter("school_name", myschool);
				// schoolid comes from the picker result and is sent with the name.
				params.addBodyParameter("school_id", schoolid);
			}
		    // This checks cityName from the county broadcast, not the text in cityNames; if no
		    // broadcast arrived, cityName is null and no city fields are sent.
		    if (StringUtils.isNotEmpty(cityName)&&iscityChange) {
				params.addBodyParameter("citynames", cityName);
				params.addBodyParameter("citycode", cityCode);
				params.addBodyParameter("areacode", areasCode);
			}
		    if (StringUtils.isNotEmpty(myzhiwei)&&iszhiweiChange) {
		    	params.addBodyParameter("profession", myzhiwei);
			}
			if (StringUtils.isNotEmpty(mynianxian)&&isnianxianChange) {
				// The label is turned back into its code, e.g. "3-5年" is sent as "4".
				params.addBodyParameter("worktime", getNainXian(mynianxian));
			}
			if (StringUtils.isNotEmpty(signature)&&issignatureChange) {
				params.addBodyParameter("signature", signature);
			}
			// Logs the full request URL with its parameters.
			LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.learnhub.example/members/updateMemberInfo.do"));
			http.send(HttpRequest.HttpMethod.POST, "https://api.learnhub.example/members/updateMemberInfo.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
			break;
		case FLAG_REQ_CHANGE_IMAGE:
			handler.sendEmptyMessage(101);
			// Uploads the cropped file as the "file" part, using the ucode cached in setData.
			params.addBodyParameter("ucode", ucode);
			params.addBodyParameter("file",new File(path));
			http.send(HttpRequest.HttpMethod.POST, "http://api.learnhub.example/members/updateMemberIcon.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_IMAGE));
			break;
		}
	}
	/**
	 * 处理用户详情数据
	 */
	protected void myMessageResultHandle() {
		try {
			// Message 102 hides the progress dialog that loadData showed.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			oprateLimitFlag = false;
			// No reply is treated as a network failure.
			if (myMessageResult == null || "".equals(myMessageResult)) {
				handler.sendEmptyMessage(102);
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			// Code "1" means success; only the first row of data.Rows is kept, and an empty list
			// leaves item null.
			if ("1".equals(myMessageResult.get("code"))) {
				List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) myMessageResult.get("data")).get("Rows");
				if (list != null && list.size() > 0) {
					item = list.get(0);
					showView(item);
				}
			}else{
				String err = String.valueOf(myMessageResult.get("data"));
				// A data value of "200" marks a stopped account; ucode and userid are cleared in
				// biz.
				if("200".equals(err)){
					Tools.showInfo(context, R.string.user_stop);
					biz.setUcode("");
					biz.setUserid("");
				}else{
					Tools.showInfo(context, R.string.my_load_failed);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void showView(Map<String, Object> item) {
		// An icon URL passed in the intent takes precedence over the one in the details.
		if (StringUtils.isEmpty(icon)) {
			icon = StringUtils.toString(item.get("icon"));
		}
		// These locals shadow the fields, so showing the details does not change the field values
		// used when saving.
		String userid = StringUtils.toString(item.get("userid"));
		String nickname = StringUtils.toString(item.get("nickname"));
		String company_name = StringUtils.toString(item.get("company_name"));
		String myschool = StringUtils.toString(item.get("school_name"));
		String cityNames=StringUtils.toString(item.get("citynames"));
		String myzhiwei = StringUtils.toString(item.get("profession"));
		String mynianxian = StringUtils.toString(item.get("worktime"));
		String signature = StringUtils.toString(item.get("signature"));
		// Avatar priority: the local file stored by biz after an upload, then the icon URL, then
		// the default drawable.
		if (StringUtils.isNotEmpty(biz.getUsericonOne())) {
			imageLoader.displayImage(biz.getUsericonOne(), iv_icon,
					options);
		}else if (StringUtils.isNotEmpty(icon)) {
			imageLoader.displayImage(icon, iv_icon,
					options);
		}else {
			imageLoader.displayImage(defaultDrawableUrl, iv_icon, options);
		}
		if (StringUtils.isNotEmpty(userid)) {
			tv_user_id.setText(userid);
		}
		// Empty values leave the widget unchanged, and nickname and signature get hints instead;
		// the cursor is placed after the last nickname character.
		if (StringUtils.isEmpty(nickname)) {
			et_nickname.setHint("昵称：");
		}else {
			et_nickname.setText(nickname);
			et_nickname.setSelection(nickname.length());
		}
		if (StringUtils.isNotEmpty(company_name)) {
			tv_set_company.setText(company_name);
		}
		if (StringUtils.isNotEmpty(myschool)) {
			tv_set_school.setText(myschool);
		}
		if (StringUtils.isNotEmpty(cityNames)) {
			tv_choice_city.setText(cityNames);
		}
		if (StringUtils.isNotEmpty(myzhiwei)) {
			tv_set_zhi.setText(myzhiwei);
		}
		if (StringUtils.isNotEmpty(mynianxian)) {
			// The worktime code is shown as its label, e.g. "5" becomes "5年以上".
			tv_set_date.setText(getNainXianString(mynianxian));
		}
		if (StringUtils.isNotEmpty(signature)) {
			et_signature.setText(signature);
		}else {
			et_signature.setHint("个性签名正在酝酿中...");
		}
	}
	
	/**
	 * 处理 网络请求数据
	 * @param flag
	 */
	private void resultHandle(int flag,Map<String, Object> map) {
		try {
			// Allows save again once a reply arrives, success or not.
			oprateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			
			if (map == null || "".equals(map)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			if ("1".equals(map.get("code"))) {
				// On success, an info update stores the new nickname in biz and closes; an avatar
				// update shows the local file and stores its file URI in biz, so showView prefers
				// it later.
				switch (flag) {
				case FLAG_REQ_CHANGE_INFO:
					biz.setNickName(nickname);
					Tools.showInfo(this, R.string.update_success);
					finish(); 
					break;
				case FLAG_REQ_CHANGE_IMAGE:
					Tools.showInfo(this, R.string.update_success);
					imageLoader.displayImage("file:///" + path, iv_icon, options);
					biz.setUserIconOne("file:///" + path);
					submitImageTIme = System.currentTimeMillis();
					break;
				}
			}else if ("0".equals(map.get("code"))) {
				Tools.showInfo(context, "用户名已经存在!");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Time in milliseconds of the last successful avatar upload; resultHandle writes it.
	 */
	long submitImageTIme = 0;
	
	/**
	 * Runs on the main thread: 1, 3, 7 and 15 carry reply maps to their handlers, while 101 and
	 * 102 only show or hide the progress dialog; it always returns false.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if(myMessageResult!=null){
						LogUtil.i(TAG, "详情信息：" + myMessageResult.toString());
					}
					myMessageResultHandle();
					// The dialog may already have been hidden by the 102 message that
					// myMessageResultHandle sends.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case FLAG_REQ_CHANGE_INFO:
					changegrowthinfo = (Map<String, Object>) msg.obj;
					if(changegrowthinfo!=null){
						LogUtil.i(TAG, "修改信息：" + changegrowthinfo.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_INFO, changegrowthinfo);
					break;
				case FLAG_REQ_CHANGE_IMAGE:
					changeImage = (Map<String, Object>) msg.obj;
					if(changeImage!=null){
						LogUtil.i(TAG, "修改图片：" + changeImage.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_IMAGE, changeImage);
					break;
				case REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE:
					nameRecommend=(Map<String, Object>) msg.obj;
					  if(nameRecommend!=null){
							LogUtil.i(TAG, "推荐昵称：" + nameRecommend.toString());
					   }
					nameRecommendHandle();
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
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	
	  /**
	   * A county broadcast carries value, key, cityName and cityCode, and the text shows "cityName
	   * areas", e.g. "A B"; a company broadcast carries company_name.
	   */
	  private class InnerReceiver extends BroadcastReceiver {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("cn.melnotec.traindd.select.county".equals(action)) {
					areas = intent.getStringExtra("value");
					areasCode = intent.getStringExtra("key");
					cityName = intent.getStringExtra("cityName");
					cityCode = intent.getStringExtra("cityCode");
					cityNames=cityName+" "+areas;
					tv_choice_city.setText(cityNames);
				}else if ("cn.melnotec.traindd.setting.company.name.success".equals(action)) {
					compname = intent.getStringExtra("company_name");
					tv_set_company.setText(compname);
				}
			}
	 }
	/**
	 * 上传图片
	 */
	private void showActionSheet() {
		// Applies the action-sheet style to the activity before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("相册", "拍照")  
		.setCancelableOnTouchOutside(true)  
		.setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				// Index 0 opens the gallery picker; index 1 starts the camera, writing to
				// cameraPath through EXTRA_OUTPUT.
				switch (index) {
				case 0:
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent,FLAG_REQ_CHOOSE_IMAGE);
					break;
				case 1:
					cameraPath = FileManager.getImagePath(context);
					Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent1.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
					Uri u = Uri.fromFile(new File(cameraPath));
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent1, FLAG_REQ_CAMERA);
					break;
				}
			}
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
		}).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_REQ_CAMERA&& resultCode==Activity.RESULT_OK) {
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", cameraPath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		}else  if(requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode==Activity.RESULT_OK){
			// A URI with an authority is resolved to a file path through the MediaStore DATA
			// column; one without an authority is used as a raw path.
			final String[] proj = { MediaStore.Images.Media.DATA };
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri,proj, null, null, null);
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
					if (columnIndex < 0 || !cursor.moveToFirst()) {
						cursor.close();
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					sdpath = cursor.getString(columnIndex);
					cursor.close();
				} else
					sdpath = uri.getPath();
			}
			// If the picker returned no Intent, sdpath stays "" and the crop screen still starts.
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("maintainAspectRatio", false);
			intent.putExtra("path", sdpath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if(requestCode==FLAG_REQ_CUT_IMAGE&& resultCode==Activity.RESULT_OK){
			// The cropped image is shown right away, before the upload reply arrives.
			if(data.getStringExtra("path")!=null){
				path = data.getStringExtra("path");
				imageLoader.displayImage("file:///" + path, iv_icon,options);
				loadData(FLAG_REQ_CHANGE_IMAGE);
			}
		}
		// 选择院校返回时可能没有数据（例如直接返回）
		if(requestCode==4098 && data != null){
			// The school result is read whenever data is present, whatever the result code.
			Bundle bundle = data.getExtras(); 
			myschool=bundle.getString("name");
			schoolid = bundle.getString("id");
			// The id goes through StringUtils.toInt and back to text before it is sent.
			schoolid = (StringUtils.toInt(schoolid))+"";
			// An empty name leaves the previous school text in place.
			if (!myschool.equals("")) {
				tv_set_school.setText(myschool);
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		try {
			if (item == null) {
				finish();
				return;
			}
			nickname=et_nickname.getText().toString();
			if (!nickname.equals(StringUtils.toString(item.get("nickname")))) {
				isnicknameChange=true;
				isChangeInfor=true;
			}else {
				isnicknameChange=false;
			}
			compname=tv_set_company.getText().toString();
			if (!compname.equals(StringUtils.toString(item.get("company_name")))) {
				iscompChange=true;
				isChangeInfor=true;
			}else {
				iscompChange=false;
			}
			myschool=tv_set_school.getText().toString();
			if (!myschool.equals(StringUtils.toString(item.get("school_name")))) {
				isschoolChange=true;
				isChangeInfor=true;
			}else {
				isschoolChange=false;
			}
			cityNames=tv_choice_city.getText().toString();
			if (!cityNames.equals(StringUtils.toString(item.get("citynames")))) {
				iscityChange=true;
				isChangeInfor=true;
			}else {
				iscityChange=false;
			}
			myzhiwei=tv_set_zhi.getText().toString();
			if (!myzhiwei.equals(StringUtils.toString(item.get("profession")))) {
				iszhiweiChange=true;
				isChangeInfor=true;
			}else {
				iszhiweiChange=false;
			}
			mynianxian=tv_set_date.getText().toString();
			if (!mynianxian.equals(getNainXianString(StringUtils.toString(item.get("worktime"))))) {
				isnianxianChange=true;
				isChangeInfor=true;
			}else {
				isnianxianChange=false;
			}
			signature=et_signature.getText().toString();
			if (!signature.equals(StringUtils.toString(item.get("signature")))) {
				issignatureChange=true;
				isChangeInfor=true;
			}else {
				issignatureChange=false;
			}
			if (isChangeInfor) {
				createAlertDialog();
			}else {
				finish();
			}
			isChangeInfor=false;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so late HTTP callbacks do not touch a destroyed activity; then the
		// receiver from setData is unregistered.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
	}
	
	/**
	 * Returns true when the text is taller than its visible area. E.g. layout height 500, view
	 * height 220, paddings 10 and 10: the visible extent is 200, the difference 300, and scrollY 0
	 * passes 0 < 299. With content height 150 the difference is -50, and scrollY 0 returns false.
	 */
	private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() -editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if(scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }
	
	/**
	 * Confirms leaving with unsaved edits: confirm dismisses the dialog and closes the screen,
	 * cancel only dismisses it; the custom layout is set on the window after show().
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
		tv_exit_title.setText("你还未提交修改信息?");
		TextView tv_exit_message = (TextView) window.findViewById(R.id.tv_exit_message);
		tv_exit_message.setText("确定要退出吗？");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					dlg.dismiss();
					finish();
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Maps a work-years label to its server code, e.g. "0-1年" to "1"; any other text gives "".
	 */
	private String getNainXian(String str){
		String nainXian="";
		if ("0-1年".equals(str)) {
			nainXian="1";
		}else if ("1-2年".equals(str)) {
			nainXian="2";
		}else if ("2-3年".equals(str)) {
			nainXian="3";	
		}else if ("3-5年".equals(str)) {
			nainXian="4";
		}else if ("5年以上".equals(str)) {
			nainXian="5";
		}
		return nainXian;
	}
	/**
	 * Inverse of getNainXian; an empty or unknown code gives "", so an empty date text matches an
	 * empty stored worktime and is not flagged.
	 */
	private String getNainXianString(String str){
		String nainXianString="";
		if ("1".equals(str)) {
			nainXianString="0-1年";
		}else if ("2".equals(str)) {
			nainXianString="1-2年";
		}else if ("3".equals(str)) {
			nainXianString="2-3年";	
		}else if ("4".equals(str)) {
			nainXianString="3-5年";
		}else if ("5".equals(str)) {
			nainXianString="5年以上";
		}
		return nainXianString;
	}
	/**
	 * 处理昵称推荐网络请求
	 */
	@SuppressWarnings("unchecked")
	protected void nameRecommendHandle() {
		try {
			// Hides the progress dialog that "change another" showed.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			// A missing reply is ignored silently, since suggestions are optional.
			if (nameRecommend == null || "".equals(nameRecommend)) {
				return;
			}
			if ("1".equals(nameRecommend.get("code"))) {
				// The list is cleared and refilled in place so the adapter keeps its reference.
				if (nameList != null && nameList.size() > 0) {
					nameList.clear();
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) nameRecommend.get("data");
				if (list != null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						String item=StringUtils.toString(list.get(i).get("name"));
						nameList.add(item);
					}
					if (nameList!=null&&nameList.size()>0) {
						// A refresh updates the open dialog; otherwise this is the first reply and
						// the dialog opens, with nameList known to be non-empty.
						if (isHuanYiHuan) {
							isHuanYiHuan=false;
							recommendNameAdapter.updateData(nameList);
						}else {
							createNoNickNameDialog();
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 无昵称显示
	 */
	private void createNoNickNameDialog() {
		try {
			// The dialog cannot be cancelled; its layout is set on the window after show() and the
			// views are looked up there.
			final AlertDialog dialog = new AlertDialog.Builder(context).create();
			LinearLayout relativeLayout = (LinearLayout) View.inflate(context, R.layout.main_no_nick_name_show_dialog, null);
			dialog.setView(relativeLayout);
			dialog.show();
			dialog.setCancelable(false);
			Window window = dialog.getWindow();
			window.setContentView(R.layout.main_no_nick_name_show_dialog);
			dialog.setContentView(R.layout.main_no_nick_name_show_dialog);
			ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
			final EditText et_name_input = (EditText) window.findViewById(R.id.et_name_input);
			ImageView iv_clear = (ImageView) window.findViewById(R.id.iv_clear);
			TextView tv_change_another = (TextView) window.findViewById(R.id.tv_change_another);
			NoScrollGridView gv_gridview= (NoScrollGridView) window.findViewById(R.id.gv_gridview);
			Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
			// Prefills the input with the first suggestion.
			et_name_input.setText(nameList.get(0));
			gv_gridview.setAdapter(recommendNameAdapter);
			gv_gridview.setNumColumns(2);
			iv_clear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					et_name_input.setText("");
				}
			});
			tv_change_another.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Marks the pending reply as a refresh, shows progress and requests new
					// suggestions.
					isHuanYiHuan=true;
					handler.sendEmptyMessage(101);
					loadData(REQUEST_CENTER_NICKNAME_RECOMMEND_HANDLE);
				}
			});
			recommendNameAdapter.setOnItemClickListener(new RecommendNicknameDialogGridApater.OnItemClickListener() {
				@Override
				public void itemToGame(int position, String name) {
					et_name_input.setText(name);
				}
			});
			btn_sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String thisname=et_name_input.getText().toString();
					// Copies the chosen name into et_nickname; on save it counts as a change if it
					// differs from item's nickname.
					et_nickname.setText(thisname);
					dialog.dismiss();
				}
			});
			iv_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closes without touching et_nickname.
					dialog.dismiss();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
