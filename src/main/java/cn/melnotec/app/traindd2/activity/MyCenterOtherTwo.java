/*
 * Shows the signed-in member's own profile page. Setup reads an optional bundle for properties and
 * reward money and registers a broadcast receiver. When a ucode is stored, it fires two GET
 * requests whose replies come back through the handler, keyed by request flag. The member-detail
 * reply fills the header, tags, growth stage, icon and login way, and caches several of these
 * through biz; the icon-list reply fills up to three topic thumbnails. Most rows open other
 * screens only when ucode is non-empty and call toLogin otherwise. Tag-picker, gallery, camera and
 * cropper results return through onActivityResult, which posts tag and icon changes whose replies
 * reach the same handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Properties;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.Constant;
import cn.melnotec.app.utils.BitmapUtils;
import cn.melnotec.app.utils.DensityUtil;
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
import cn.melnotec.app.view.ParallaxScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 功能：我的中心
 * 用处：我的中心
 */
public class MyCenterOtherTwo extends BaseBackActivity {
	/**
	 * Log tag for the handler's LogUtil calls.
	 */
	private static final String TAG = "MyCenterOther";
	@ViewInject(R.id.my_scrollview)private ParallaxScrollView mScrollView;
	@ViewInject(R.id.iv_my_bg) private ImageView ivMyBg;
	@ViewInject(R.id.tv_first_center_able)private TextView tv_first_center_able;
	@ViewInject(R.id.tv_two_center_able)private TextView tv_two_center_able;
	@ViewInject(R.id.tv_center_three_able)private TextView tv_three_center_able;
	@ViewInject(R.id.tv_four_center_able)private TextView tv_four_center_able;
	@ViewInject(R.id.tv_center_five_able)private TextView tv_five_center_able;
	@ViewInject(R.id.rl_center_attention_able)RelativeLayout rl_center_attention_able;
	@ViewInject(R.id.re_center_attention)RelativeLayout re_attention;
	@ViewInject(R.id.re_growth_myclub)RelativeLayout myClub;
	@ViewInject(R.id.tv_center_identity)private TextView tv_center_identity;
	/**
	 * Set on the first global layout pass, when mHeight takes that pass's visible-frame bottom as
	 * its baseline.
	 */
	private boolean mHasInit = false;
	/**
	 * Set by the layout listener while the visible frame's bottom is below the tallest bottom seen
	 * so far, and cleared when it returns to that height.
	 */
	private boolean mHasKeyboard = false;
	@ViewInject(R.id.tv_complete_info_binding_mobile)private  TextView tvShowBindingMobile;
	/**
	 * Largest visible-frame bottom seen so far, in pixels; each layout pass compares the new
	 * bottom against it.
	 */
	private  int mHeight ;
	/**
	 * Last member-detail reply, kept in a field so myMessageResultHandle can read it after the
	 * handler stores it.
	 */
	private Map<String,Object> myMessageResult;
	private  String tid;
	private  String icon;
	private String nickname;
	private  String attentionNum;
	private  String signature;
	private  String fansNum;
	private  String address;
	private DialogLoad progressDialog;
	private  String  age;
	private  String  email;
	private  String  bindingMobile;
	private  String  myScholarShip;
	private  String  choiceAble;
	/**
	 * Filled only from the "allProperters" bundle entry; addchildinfor appends to it, so that
	 * entry must have been present or the append throws NullPointerException.
	 */
	private  ArrayList<Properties> listspro;
	ArrayList<CanAble> Choices;
	private Map<String,Object> allchild1;
	private Map<String,Object> allchild2;
	private Map<String,Object> allchild3;
	private String blacklistNum;
	private String childSex;
	private boolean isFirstCome = true;
	/**
	 * Request codes for the gallery, camera and crop results; FLAG_REQ_CHANGE_INFO and
	 * FLAG_REQ_CHANGE_IMAGE double as handler message codes for the two POST replies.
	 */
	private static  final int FLAG_REQ_CHOOSE_IMAGE = 2;
	private static  final int FLAG_REQ_CAMERA = 3;
	private static  final int FLAG_REQ_CUT_IMAGE = 4;
	private static  final int FLAG_REQ_CHANGE_INFO = 5;
	private static  final int FLAG_REQ_CHANGE_IMAGE = 6;
	/**
	 * Request code for the tag picker; onActivityResult accepts its result only with result code
	 * 3, not RESULT_OK.
	 */
	public static final int REQUEST_ATTENTION 	= 1;
	/**
	 * Handler message codes: each is passed to MyHttpRequestCallBack so the reply arrives in the
	 * matching handler case.
	 */
	private static final int REQUEST_RAIDERSICON_URL_HANDLE = 12;
	private static final int REQUEST_HONORICON_URL_HANDLE = 15;
	public static final int REQUEST_MY_RESULT_HANDLE = 10;
	// 标记当前点击的是哪一个条目
	private int flatfrom =0;   // 1 代表  能力标签     2代表  修改头像     3代表  初始化     0;默认值
	/**
	 * Request code for the mobile-binding screen, whose result bundle carries the new number.
	 */
	protected static final int REQUEST_REPLACE_BANGDING_MOBILE = 13;
	/**
	 * Handler code for the reply to commit's tag update.
	 */
	public static final int REQUEST_CHANGE_CATEGRAYCANME = 14;
	private Map<String,Object> topicIconResult;
	private Map<String,Object> changeImage;
	private Map<String,Object> changecategaryname;
	private Map<String,Object> changegrowthinfo;
	/**
	 * Round-avatar options built in showView and reused for the local preview after cropping, so
	 * they stay null until a detail reply has been shown.
	 */
	private DisplayImageOptions options;
	/**
	 * Growth stage names listed by showAgeList, filled in setData in this order.
	 */
	private List<String> list;
	/**
	 * Cropped image file set by the crop result; it is uploaded, then deleted once the upload
	 * reply has code "1".
	 */
	private String path;
	/**
	 * Copy of biz's ucode taken once in setData; the click guards test this copy.
	 */
	private  String  ucode;
	@ViewInject(R.id.ll_my_topic) private LinearLayout rlExperience;
	@ViewInject(R.id.iv_other_my_usericon)private ImageView ivMyIcon;
	@ViewInject(R.id.btn_other_attention)private Button btnMyActtion;
	@ViewInject(R.id.tv_other_name)private EditText etMyName;
	@ViewInject(R.id.img_my_sex) private ImageView imgMysex;
	@ViewInject(R.id.tv_other_his_signature)private EditText tvMySignature;
	@ViewInject(R.id.tv_other_his_attention)private TextView tvMyAttention;
	@ViewInject(R.id.tv_other_his_fans)private TextView tvMyFans;
	@ViewInject(R.id.tv_other_address_text)private EditText tvAddressText;
	@ViewInject(R.id.iv_topic_icon1)private ImageView ivTopicIcon1;
	@ViewInject(R.id.iv_topic_icon2)private ImageView ivTopicIcon2;
	@ViewInject(R.id.iv_topic_icon3)private ImageView ivTopicIcon3;
	private InnerReceiver receiver;
	@ViewInject(R.id.check_female)private CheckBox  checkFeMale;
	@ViewInject(R.id.check_male)private CheckBox	checkMale;
	@ViewInject(R.id.lin_check_choice) private LinearLayout linChoice;
	@ViewInject(R.id.rl_other_scholarship)private RelativeLayout reScholarship;
	@ViewInject(R.id.iv_topic_guest)private ImageView isShowTeacher;
	@ViewInject(R.id.tv_other_parent) private  TextView tvParent;
	@ViewInject(R.id.iv_center_settting)private ImageView ivSettion;
	@ViewInject(R.id.rl_other_blacklist)private RelativeLayout reBlacklist;
	@ViewInject(R.id.rl_other_change_password)private RelativeLayout reChangePassword;
	@ViewInject(R.id.rl_other_setting)private RelativeLayout reSetting;
	@ViewInject(R.id.rl_other_order)private RelativeLayout reOrder;
	@ViewInject(R.id.rl_other_comment)private RelativeLayout reComment;
	@ViewInject(R.id.rl_other_collect)private RelativeLayout reCollect;
	@ViewInject(R.id.rl_other_address)private RelativeLayout reAddress;
	@ViewInject(R.id.tv_other_growth_text )private TextView tvMyGrowthText;
	@ViewInject(R.id.tv_other_scholarship_text)private TextView tvScholarship;
	@ViewInject(R.id.rl_other_credit)private RelativeLayout reCredit;
	@ViewInject(R.id.tv_other_credit_text)private TextView tv_other_credit_text;
	private String scord;
	@ViewInject(R.id.rl_MyGrowth_info)private RelativeLayout reMyGrowth;
	/**
	 * First row of the detail reply; the mobile row passes it to the binding screen under "info".
	 */
	private Map<String,Object> item;
	@ViewInject(R.id.rl_center_ask)private RelativeLayout rlAsk;
	/**
	 * Stored with the stage by resultHandle for login way "2"; showAgeList sets it to false and
	 * showView sets it to true for stage 0.
	 */
	private boolean firstChoiceGrowth = true;
	@ViewInject(R.id.rl_other_hight_energy)private RelativeLayout rl_hight_energy;
	@ViewInject(R.id.rl_complete_info_mobile)private RelativeLayout rlMobile;
    @ViewInject(R.id.iv_center_backs)private ImageView iv_center_back;
    /**
     * Comma-joined tag names and tag ids; showView seeds them from label_name and categorypcode,
     * and a tag pick replaces both.
     */
    private String categorycnames;
    private String categoryccode;
    @ViewInject(R.id.rl_v_stage)RelativeLayout rl_v_stage;
    @ViewInject(R.id.tv_v_stage)TextView tv_v_stage;
    /**
     * Stage number as text from the detail reply; it is sent with profile updates and passed to
     * the editor screen.
     */
    private String stage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup goes to ExceptionUtil.handle and the activity stays open with
		// whatever was set up before it.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.fragment_my_other_two);
			// setData sets the same flag again; both mark the initial load.
			flatfrom = 3;
			init();
			// setData registers the receiver and starts the requests; addListeners then wires
			// clicks to state that setData fills.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Defaults to 1, the male branch; showView overwrites it from the reply, and it is sent as its
	 * decimal string, e.g. 1 becomes "1".
	 */
	private int mySex=1;

	@Override
	protected void setData() {
		flatfrom = 3;
		// The bundle is optional; without it neither listspro nor the scholarship text is set.
		Bundle initValues = getIntent().getBundleExtra("initValues");
		if(initValues != null){
			if(initValues.containsKey("allProperters")){
			   listspro = (ArrayList<Properties>) initValues.getSerializable("allProperters");
			 }
			// Only the part before the first dot is shown, e.g. "12.50" gives "12元"; a value with
			// no dot is shown whole.
			if(initValues!=null&&initValues.containsKey("rewardmoney")){
				myScholarShip=initValues.getString("rewardmoney");
				tvScholarship.setText(myScholarShip.split("\\.")[0] +  "元");
			}
		}
		// Paired with unregisterReceiver in onDestroy; a change_info broadcast reloads the member
		// detail.
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.change_info");
		registerReceiver(receiver, filter);
		list = new ArrayList<String>();
		list.add("大学");
		list.add("高中");
		list.add("初中");
		list.add("小学");
		list.add("幼儿");
		ucode = biz.getUcode();
		// Name and signature are disabled and unfocusable so they act as plain labels; the address
		// field is only disabled.
		etMyName.setEnabled(false);
		etMyName.setFocusable(false);
		tvMySignature.setEnabled(false);
		tvMySignature.setFocusable(false);
		tvAddressText.setEnabled(false);
		progressDialog = new DialogLoad(context);
		// Lets the scroll view drive the background image's parallax effect.
		mScrollView.setImageViewToParallax(ivMyBg);
		// Runs last because the detail request uses progressDialog and ucode, both set above.
		initData();
	}

	public void initData() {
		// Without a ucode it fills placeholders and sends nothing; with one it sends both GETs,
		// and their replies may come back in either order.
		if(StringUtils.isEmpty(biz.getUcode())){
			tvMyAttention.setText("好友:0");
			tvMyFans.setText("粉丝数:0");
			etMyName.setText("名字:");
			imgMysex.setImageResource(R.drawable.icon_sex_male);
			linChoice.setVisibility(View.GONE);
		}else{
			imgMysex.setImageResource(R.drawable.icon_sex_male);
			loadData(REQUEST_RAIDERSICON_URL_HANDLE);
			loadData(REQUEST_MY_RESULT_HANDLE);
		}
	}
	/**
	 * Each call builds a fresh HttpUtils and hands the handler plus the same flag to the callback,
	 * so the reply lands in the matching handler case; unknown flags send nothing.
	 */
	private void loadData(int flag) {	
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case FLAG_REQ_CHANGE_INFO:
			RequestParams params3 = RequestUtils.getRequestParams();
			params3.addBodyParameter("ucode", ucode);
			params3.addBodyParameter("nickname", nickname);
			// The nickname is saved to biz before the request is sent, so it is kept even if the
			// update fails.
			biz.setNickName(nickname);
			// Email and binding_mobile are added only when non-empty; the other fields are always
			// sent, even when null.
			if(!StringUtils.isEmpty(email)) {
				params3.addBodyParameter("email", email);
			}
			params3.addBodyParameter("address", address);
			params3.addBodyParameter("signature", signature);
			params3.addBodyParameter("stage",stage);

			params3.addBodyParameter("categorypcode", categoryccode);
			params3.addBodyParameter("categorynames", categorycnames);
			params3.addBodyParameter("sex", mySex+"");
			if(StringUtils.isNotEmpty(bindingMobile)){
				params3.addBodyParameter("binding_mobile", bindingMobile);
			}
			// The login way that showView derived, sent as "type"; resultHandle checks the same
			// value afterwards.
			String way = biz.getLoginWay();
			params3.addBodyParameter("type", way);
			http.send(HttpRequest.HttpMethod.POST, "https://api.demo.example/members/updateMemberInfo.do",
					params3, new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_INFO));
			break;
		case FLAG_REQ_CHANGE_IMAGE:
			RequestParams params4 = RequestUtils.getRequestParams();
			params4.addBodyParameter("ucode", ucode);
			// Requires path to have been set by a crop result first.
			params4.addBodyParameter("file", new File(path));
			http.send(HttpRequest.HttpMethod.POST, "http://api.demo.example/members/updateMemberIcon.do",
					params4, new MyHttpRequestCallBack(handler, FLAG_REQ_CHANGE_IMAGE));
			break;
		case REQUEST_MY_RESULT_HANDLE:
			// Only the detail request shows the dialog; the handler dismisses it after handling
			// the reply.
			if(!progressDialog.isShowing()){
				progressDialog.show();
			}
			// The xUtils cache expiry is in milliseconds, so a repeated identical GET within 2
			// seconds can be answered from cache.
			http.configCurrentHttpCacheExpiry(1000 * 2);
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addQueryStringParameter("ucode", ucode);
			http.send(HttpRequest.HttpMethod.GET, "http://api.demo.example/members/findMemberDetail.do",
					params1, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
			break;
		case REQUEST_RAIDERSICON_URL_HANDLE:
			http.configCurrentHttpCacheExpiry(1000 * 2);
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addQueryStringParameter("ucode", ucode);
			http.send(HttpRequest.HttpMethod.GET, "http://api.demo.example/raiders/findRaidersIconList.do",
					params2, new MyHttpRequestCallBack(handler, REQUEST_RAIDERSICON_URL_HANDLE));
			break;
		default:
			break;
		}

	}
	/**
	 * Created on the thread that builds the activity, so the callbacks update views on that
	 * thread. Each case stores msg.obj as a map (possibly null) in a field, then calls the method
	 * that reads that field.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CHANGE_CATEGRAYCANME:
					changecategaryname= (Map<String,Object>) msg.obj;
					if(changecategaryname != null){
						LogUtil.i(TAG, "changecategaryname" + changecategaryname.toString());
					}
					ResultResetName();
					break;
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String,Object>) msg.obj;
					if(myMessageResult != null){
						LogUtil.i(TAG, "myResult" + myMessageResult.toString());
					}
					myMessageResultHandle();
					// Dismissal runs even after a failed reply, because myMessageResultHandle
					// catches its own exceptions.
					if(progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				case REQUEST_RAIDERSICON_URL_HANDLE:
					topicIconResult = (Map<String,Object>) msg.obj;
					if(topicIconResult != null){
						LogUtil.i(TAG, "topicIconResult" + topicIconResult.toString());
					}
					topicIconResultHandler();
					break;

				case FLAG_REQ_CHANGE_INFO:
					changegrowthinfo=(Map<String,Object>) msg.obj;
					if(changegrowthinfo != null){
						LogUtil.i(TAG, changegrowthinfo.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_INFO,changegrowthinfo);
					break;
				case FLAG_REQ_CHANGE_IMAGE:
					changeImage = (Map<String,Object>) msg.obj;
					if(changeImage != null){
						LogUtil.i(TAG, changeImage.toString());
					}
					resultHandle(FLAG_REQ_CHANGE_IMAGE,changeImage);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	/**
	 * Code "1" sends the first row of data.Rows to showView. Any other code reads data: "200"
	 * shows user_stop and clears ucode and userid in biz, anything else shows the load-failed
	 * message. A null reply shows the network message.
	 */
	protected void myMessageResultHandle() {
		try {
			if (null != myMessageResult
					&& !"".equals(myMessageResult)) {
				if ("1".equals(myMessageResult.get("code"))) {

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) myMessageResult
					.get("data")).get("Rows");
					if (list != null && list.size() > 0) {
						item = list.get(0);
						showView(item);
					}
				} else {
					String error = String.valueOf(myMessageResult.get("data"));
					if("200".equals(error)){
						Tools.showInfo(context,R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					}else{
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
	 * Pairs icons with sicons by index, e.g. icons "a,b,c" and sicons "x,y" give pictures (a,x),
	 * (b,y), (c,no sicon). Empty rows hide all thumbnails, and a code other than "1" changes
	 * nothing.
	 */
	private void topicIconResultHandler() {
		try {
			if (null != topicIconResult
					&& !"".equals(topicIconResult)) {
				if ("1".equals(topicIconResult.get("code"))) {
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) topicIconResult
					.get("data")).get("Rows");
					if (list != null && list.size() > 0) {
						Map<String, Object> item = list.get(0);
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icons")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicons")));
						if (icons != null) {
						 List<Picture> pictures = new ArrayList<Picture>();
						 for (int i = 0; i < icons.size(); i++) {
							 Picture picture = new Picture();
							 picture.setIcon(icons.get(i));
							 if(sicons != null && sicons.size() > i){
								 picture.setSicon(sicons.get(i));
							 }
							 pictures.add(picture);
						 }
						 showTopicIcon(pictures);
						}
					} else {
						ivTopicIcon1.setVisibility(View.INVISIBLE);
						ivTopicIcon2.setVisibility(View.INVISIBLE);
						ivTopicIcon3.setVisibility(View.INVISIBLE);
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
	 * Reads the reply the handler stored. Code "1" shows success and broadcasts change_abletab so
	 * other screens can refresh; other codes show failure, and a null reply shows nothing.
	 */
	public void ResultResetName() {
		if (null != changecategaryname
				&& !"".equals(changecategaryname)) {
			if ("1".equals(changecategaryname.get("code"))) {
				Tools.showInfo( context, R.string.able_update_success);
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.change_abletab");
				context.sendBroadcast(intent);
			}else{
				Tools.showInfo(context, R.string.able_update_faile);
			}
		}
	}

	/**
	 * The parameter holds whichever reply matches flag, image or profile, despite its name.
	 */
	private void resultHandle(int flag,
			Map<String, Object> changeImage) {
		try {
			handler.sendEmptyMessage(102);
			if (null != changeImage && !"".equals(changeImage)) {
				if ("1".equals(changeImage.get("code"))) {
					switch (flag) {
					case FLAG_REQ_CHANGE_IMAGE:
						Tools.showInfo(this,R.string.update_success);
						/*修改头像不用修改偏好判断标志*/
						File f = new File(path);
						if (f.exists()&&f.isFile()) {
							f.delete();
						}
						break;
					case FLAG_REQ_CHANGE_INFO:
						// Only for login way "2" with a mobile-shaped bindingMobile are the
						// mobile, user name, growth flag and stage written to biz.
						if("2".equals(biz.getLoginWay())&& StringUtils.isMobile(bindingMobile)){
							biz.setMobile(bindingMobile);
							biz.setUserName(bindingMobile);
							biz.setFirstChoiceGrowth(firstChoiceGrowth);
							//修改成功后，保存修改后的成长阶段
							biz.setCheckAge(stage);
						}	
						Tools.showInfo(this,R.string.update_success);
						break;
					default:
						break;
					}
				} else {
					Tools.showInfo(context, R.string.operate_failed);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Shows the sicon of at most the first three pictures and hides the unused slots, e.g. two
	 * pictures show slots 1 and 2 and hide slot 3. A null list leaves the thumbnails unchanged.
	 */
	private void showTopicIcon(List<Picture> lists) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.course_default)
		.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		if(lists != null){
			if(lists.size() >= 3){
				ivTopicIcon1.setVisibility(View.VISIBLE);
				ivTopicIcon2.setVisibility(View.VISIBLE);
				ivTopicIcon3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getSicon(), ivTopicIcon1, options);
				imageLoader.displayImage(lists.get(1).getSicon(), ivTopicIcon2, options);
				imageLoader.displayImage(lists.get(2).getSicon(), ivTopicIcon3, options);
			}else if(lists.size() == 2){
				ivTopicIcon1.setVisibility(View.VISIBLE);
				ivTopicIcon2.setVisibility(View.VISIBLE);
				ivTopicIcon3.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getSicon(), ivTopicIcon1, options);
				imageLoader.displayImage(lists.get(1).getSicon(), ivTopicIcon2, options);
			}else if(lists.size() == 1){
				ivTopicIcon1.setVisibility(View.VISIBLE);
				ivTopicIcon2.setVisibility(View.INVISIBLE);
				ivTopicIcon3.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getSicon(), ivTopicIcon1, options);
			}else{
				ivTopicIcon1.setVisibility(View.INVISIBLE);
				ivTopicIcon2.setVisibility(View.INVISIBLE);
				ivTopicIcon3.setVisibility(View.INVISIBLE);
			}
		}
	}
	/**
	 * Copies one detail row into fields, views and biz; later requests and clicks read the fields
	 * it sets here.
	 */
	private void showView(Map<String,Object> item){
		tid = StringUtils.toString(item.get("tid"));
		icon = StringUtils.toString(item.get("icon"));
		scord = StringUtils.toString(item.get("taskscore"));
		if(StringUtils.isNotEmpty(scord)){
			tv_other_credit_text.setText(scord+"分");
		}
		// User type "1" shows the isShowTeacher view and hides the stage row; other types show
		// mlevel in tv_v_stage when present.
		if(biz.getUserType().equals("1")){
			isShowTeacher.setVisibility(View.VISIBLE);
			rl_v_stage.setVisibility(View.GONE);
		}else{
			String mlevel=StringUtils.toString(item.get("mlevel"));
			if(StringUtils.isNotEmpty(mlevel)){
				tv_v_stage.setText(mlevel);
			}
			rl_v_stage.setVisibility(View.VISIBLE);
			isShowTeacher.setVisibility(View.GONE);
		}
		// 1 selects the male icon and box; any other number selects female.
		mySex = StringUtils.toInt(item.get("sex"));
		if (mySex == 1) {
			imgMysex.setImageResource(R.drawable.icon_sex_male);
			checkMale.setChecked(true);
		} else {
			checkFeMale.setChecked(true);
			imgMysex.setImageResource(R.drawable.icon_sex_female);
		}
		// The address comes from biz's stored city name, not from the reply.
		address = StringUtils.toString(biz.getCityname());
		stage = StringUtils.toString(item.get("stage"));
		biz.setCheckAge(stage);
		// Stage "0" to "5" maps to a label, e.g. "3" writes 初中 to both growth labels. Stage 0
		// marks the growth choice as still open, stages 1 to 5 mark it done in biz, and other
		// values leave the labels untouched.
		int flag =StringUtils.toInt(stage);
		switch (flag) {
		case 0:
			tvMyGrowthText.setText("未设置");
			firstChoiceGrowth = true;
			biz.setFirstChoiceGrowth(true);
			break;
		case 1:
			tvMyGrowthText.setText("儿童");
			tv_center_identity.setText("儿童");
			biz.setFirstChoiceGrowth(false);
			break;
		case 2:
			tvMyGrowthText.setText("小学");
			tv_center_identity.setText("小学");
			biz.setFirstChoiceGrowth(false);
			break;
		case 3:
			tvMyGrowthText.setText("初中");
			tv_center_identity.setText("初中");
			biz.setFirstChoiceGrowth(false);
			break;
		case 4:
			tvMyGrowthText.setText("高中");
			tv_center_identity.setText("高中");
			biz.setFirstChoiceGrowth(false);
			break;
		case 5:
			tvMyGrowthText.setText("大学+");
			tv_center_identity.setText("大学+");
			biz.setFirstChoiceGrowth(false);
			break;

		default:
			break;
		}
		tvAddressText.setText(address);
		StringUtils.toString(item.get("userid"));
		// The comma-joined label names feed the five tag views, and categorypcode becomes the id
		// list that later updates send.
		choiceAble = StringUtils.toString(item.get("label_name"));
		categorycnames = choiceAble;
		categoryccode = StringUtils.toString(item.get("categorypcode"));
		if(StringUtils.isNotEmpty(choiceAble)){
			setchildAttentionTv(choiceAble);
		}
        bindingMobile = StringUtils.toString(item.get("mobile"));
        biz.setMobile(bindingMobile);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		imageLoader.displayImage(icon, ivMyIcon,options);
		// A second, view-less load saves the bitmap to getUserIconPath and records its URL in biz.
		imageLoader.loadImage(icon, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if(bitmap != null){
					biz.setUserIcon(BitmapUtils.save(bitmap, getUserIconPath(context)));
					biz.setUserHttpIcon(imageUri);
				}
			}
		});
		StringUtils.toString(item.get("grow_flag"));
		nickname = StringUtils.toString(item
				.get("nickname"));
		if(StringUtils.isEmpty(nickname)){
			etMyName.setText("昵称：");
		}else{
			etMyName.setText(nickname);
			biz.setNickName(StringUtils.toString(item
					.get("nickname")));
		} 
		// Login way: a userkey that is non-empty and not "0" gives "3"; otherwise an empty
		// regemail gives "2", else "1".
		if(!StringUtils.isEmpty(StringUtils.toString(item.get("userkey")))&&!"0".equals(StringUtils.toString(item.get("userkey")))){
			biz.setLoginWay("3");
		}else{
			if(StringUtils.isEmpty(StringUtils.toString(item.get("regemail")))){
				biz.setLoginWay("2");
			}else{
				biz.setLoginWay("1");
			}
		}
		signature = StringUtils.toString(item.get("signature"));
		// An empty signature shows a placeholder; otherwise the text gets a prefix.
		if(StringUtils.isEmpty(signature)){
			tvMySignature.setText("个性签名正在酝酿中...");
		}else{
			tvMySignature.setText("签名:" + signature);
		}

		fansNum = StringUtils.toString(item
				.get("fans"));
		// Fans and friend counts are shown as received, with no number parsing.
		tvMyFans.setText("粉丝:" + fansNum);
		attentionNum = StringUtils.toString(item
				.get("pattentions"));
		tvMyAttention.setText("好友:" + attentionNum);
	}
	/**
	 * The popup lists the growth stage names. Its height is five measured rows, matching the five
	 * entries in list, and its width is that of tvMyGrowthText. It opens at that label's screen
	 * position, and a pick only changes the label text and closes the popup.
	 */
	protected void showAgeList(){
		firstChoiceGrowth =false;
		final ListView listView = new ListView(context);
		listView.setVerticalScrollBarEnabled(false);
		Drawable image = getResources().getDrawable(
				R.drawable.divide_line);
		listView.setDivider(image);
		listView.setDividerHeight(DensityUtil.dip2px(context, 1));
		listView.setBackgroundColor(Color.WHITE);
		BaseAdapter adapter = new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				TextView textView = new TextView(context);
				textView.setText(list.get(position));
				textView.setGravity(Gravity.CENTER);
				textView.setTextColor(Color.BLACK);
				textView.setPadding(0, DensityUtil.dip2px(context, 2), 0,
						DensityUtil.dip2px(context, 2));
				int measureSpec = View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
				textView.measure(measureSpec, measureSpec);
				return textView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};
		listView.setAdapter(adapter);
		// One row is built and measured to size the popup, e.g. a 40px row gives a 200px popup.
		TextView item = (TextView) adapter.getView(0, null, listView);
		item.measure(0, 0);
		int itemHeight = item.getMeasuredHeight();
		int allHeight = itemHeight * 5;
		int width = tvMyGrowthText.getMeasuredWidth();
		final PopupWindow popupWindow = new PopupWindow(listView, width,
				allHeight);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		int[] location = new int[2];	
		tvMyGrowthText.getLocationOnScreen(location);
		popupWindow.showAtLocation(tvMyGrowthText, location[0], location[1], Gravity.NO_GRAVITY);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				tvMyGrowthText.setText(list.get(position));
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Fills at most the first five comma-separated labels and makes them visible; extra labels are
	 * ignored, and views past the count keep their previous state, e.g. "a,b" sets only the first
	 * two.
	 */
	public void setchildAttentionTv(String allstrs){
		/*
		 *以逗号分隔
		 */
		List<String> strs = StringUtils.splitByComma(allstrs);
		int strSize = strs.size();
		if(strSize >= 1 ){
			tv_first_center_able.setVisibility(View.VISIBLE);
			tv_first_center_able.setText(strs.get(0));
		}
		if(strSize >= 2 ){
			tv_two_center_able.setText(strs.get(1));
			tv_two_center_able.setVisibility(View.VISIBLE);
		}
		if(strSize >= 3 ){
			tv_three_center_able.setText(strs.get(2));
			tv_three_center_able.setVisibility(View.VISIBLE);
		}
		if(strSize >=4 ){
			tv_four_center_able.setText(strs.get(3));
			tv_four_center_able.setVisibility(View.VISIBLE);
		}
		if(strSize >= 5 ){
			tv_five_center_able.setText(strs.get(4));
			tv_five_center_able.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Turns one reply map into a Properties entry and appends it to listspro.
	 */
	public void addchildinfor(
			Map<String, Object> resulta1) {
		Properties pro = new Properties();
		pro.setId(StringUtils.toInt(resulta1.get("id")));
		pro.setCategorypnames(StringUtils.toString(resulta1.get("categorypnames")));
		pro.setCategorycnames(StringUtils.toString(resulta1.get("categorycnames")));
		pro.setCategorypcode(StringUtils.toString(resulta1.get("categorypcode")));
		pro.setChildname(StringUtils.toString(resulta1.get("childname")));
		pro.setCategoryccode(StringUtils.toString(resulta1.get("categoryccode")));
		pro.setBirthdaytime(StringUtils.toString(resulta1.get("birthdaytime")));
		pro.setChildname(StringUtils.toString(resulta1.get("childname")));
		pro.setSex(StringUtils.toInt(resulta1.get("sex")));
		LogUtil.i(TAG, pro.toString());
		listspro.add(pro);
	}
	/**
	 * Uses the external strategy directory when an SD card is present, otherwise a folder under
	 * the app cache, creating it if needed. The fixed name userIcon.jpg means each save replaces
	 * the last. If an exception occurs before the path is assigned, it returns "".
	 */
	public static String getUserIconPath(Context context){
		String imagePath = "";
		try {
			String imageName = "userIcon";
			if (FileManager.isSdcard()) {
				File f2 = new File(
						Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY);
				if (!f2.exists()) {
					f2.mkdirs();
				}
				imagePath = Constant.STRATEGY_EXTERNAL_STORAGE_DIRECTORY
						+ imageName  + ".jpg";
			} else {
				File f2 = new File(context.getCacheDir().getAbsolutePath()
						+ "/.melnotec/traindd/");
				if (!f2.exists()) {
					f2.mkdirs();
				}
				imagePath = context.getCacheDir().getAbsolutePath()
						+ "/.melnotec/traindd/" + imageName  + ".jpg";
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return imagePath;
	}
	@Override
	protected void addListeners() {
		iv_center_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//返回
				finish();
			}
		});
		//我的社团
		myClub.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", biz.getUcode());
					enterPage(MyAndHeClubListActivity.class,bundle);
				}
			}
		});
		/**
		 * 设置
		 */
		ivSettion.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The settings icon and the avatar open the same editor with the same four values.
				Bundle bundle = new Bundle();
				bundle.putString("nickname", nickname);
				bundle.putString("sex", String.valueOf(mySex));
				bundle.putString("signature", signature);
				bundle.putString("stage", stage);
				enterPage(MyCenterEditor.class, bundle);

			}
		});

		//关注
		re_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterPage(MyCenterAttention.class);
			}
		});
		// ask
		rlAsk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens a one-to-one chat with the fixed "support_user" id.
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("frompage", 1);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", "support_user");
				startActivity(intent);
			}
		});
		// 标签顶部的加号
		rl_center_attention_able.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					// Passes the current labels so the picker can preselect them; its result comes
					// back with result code 3.
					Bundle bundle = new Bundle();
					bundle.putString("parentChoseAble", choiceAble);
					bundle.putInt("frompage", 1);
					enterPageForResult(ChoiceCanAbleActivity.class,bundle,REQUEST_ATTENTION);
				}
			}
		});

		/**
		 * 我的话题
		 */
		rlExperience.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", ucode);
					enterPage(MyAndHeTopicListActivity.class,bundle);
				}
			}
		});

		/**
		 * 点击头像进入资料编辑
		 */
		ivMyIcon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("nickname", nickname);
				bundle.putString("sex", String.valueOf(mySex));
				bundle.putString("signature", signature);
				bundle.putString("stage", stage);
				enterPage(MyCenterEditor.class, bundle);
			}
		});
		// 进入关注
		tvMyAttention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", biz.getUcode());
					enterPage(AttentionListActivity.class,bundle);
				}
			}
		});

		tvMyFans.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", biz.getUcode());
					enterPage(FansListActivity.class,bundle);
				}
			}
		});

		// 根据可见区域高度变化判断软键盘是否弹出
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mScrollView.getWindowVisibleDisplayFrame(r);
				int b = r.bottom;
				if (!mHasInit) {
					mHasInit = true;
					mHeight = r.bottom;
				} else {
					mHeight = mHeight < b ? b : mHeight;
				}
				if (mHasInit && mHeight > b) {
					mHasKeyboard = true;
				}

				if (mHasInit && mHasKeyboard && mHeight == b) {
					mHasKeyboard = false;
				}
			}
		});

		rl_hight_energy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					enterPage(MyHightEnergyActivity.class);	

				}
			}
		});
		reScholarship.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					// 助学金明细
					enterPage(MySchoolMoneyDetailActivity.class);	
				}
			}
		});

		reOrder.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					enterPage(IndentActivity.class);

				}
			}
		});
		reComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", biz.getUcode());
					enterPage(MyAndHeCommentListActivity.class,bundle);

				}
			}
		});
		reCollect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {					
					     Bundle bundle = new Bundle();
						bundle.putString("ucode", biz.getUcode());
					enterPage(MyAndHeCollectionListActivity.class,bundle);

				}
			}
		});

		reCredit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle bundle = new Bundle();
					// The credit page receives the fixed string "100" under key "scord".
					bundle.putString("scord","100");
					enterPage(MyCreditActicity.class,bundle);
				}
			}
		});
		// 成长信息
		reMyGrowth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					// The flag is re-read from biz on each click, so a stage saved elsewhere is
					// taken into account.
					firstChoiceGrowth = biz.getFirstChoiceGrowth();
					if (firstChoiceGrowth && !firstCheck) {
						createAlertDialog();
					}
				}
			}
		});

		/**
		 * 黑名单
		 */
		reBlacklist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					enterPage(BlackListActivity.class);

				}
			}
		});
		/**
		 * 修改密码
		 */
		reChangePassword.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					enterPage(UpdatePasswordActivity.class);

				}

			}
		});

		/**
		 * 设置
		 */
		reSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the help screen with no bundle.
				enterPage(MyAddHelpActivity.class,null);

			}
		});
		/**
		 * 我的地址
		 */
		reAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		rlMobile.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(ucode)) {
					toLogin();
				} else {
					Bundle initValues = new Bundle();
					initValues.putString("bindingMobile", bindingMobile);
					// The detail row is passed as a Serializable; it is null if no detail reply
					// has been shown yet.
					initValues.putSerializable("info", (Serializable) item);
					enterPageForResult(MobileBindThirdActivity.class,initValues,REQUEST_REPLACE_BANGDING_MOBILE);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_REPLACE_BANGDING_MOBILE && resultCode == RESULT_OK){
			// The new number arrives under "bangdingMobile" inside the "initValues" bundle.
			bindingMobile = StringUtils.toString(data.getBundleExtra("initValues").getString("bangdingMobile")) ;
			if(StringUtils.isNotEmpty(bindingMobile)){
			}
		}else if (requestCode == REQUEST_ATTENTION	&& resultCode == 3){
			flatfrom = 1;
			// All five tag views are hidden first, so a shorter pick does not leave old tags
			// showing.
			Choices = (ArrayList<CanAble>) data.getSerializableExtra("list");
			tv_first_center_able.setVisibility(View.INVISIBLE);
			tv_two_center_able.setVisibility(View.INVISIBLE);
			tv_three_center_able.setVisibility(View.INVISIBLE);
			tv_four_center_able.setVisibility(View.INVISIBLE);
			tv_five_center_able.setVisibility(View.INVISIBLE);
			String b="";
			String a="";
			if (Choices != null) {
				for (int i = 0; i < Choices.size(); i++) {
					CanAble item = Choices.get(i);
					b += item.getLabel_name() + ",";
					a += item.getId() + ",";
					if (i == 0) {
						tv_first_center_able
						.setText(item.getLabel_name());
						tv_first_center_able
						.setVisibility(View.VISIBLE);
					} else if (i == 1) {
						tv_two_center_able
						.setText(item.getLabel_name());
						tv_two_center_able
						.setVisibility(View.VISIBLE);
					} else if (i == 2) {
						tv_three_center_able
						.setText(item.getLabel_name());
						tv_three_center_able
						.setVisibility(View.VISIBLE);
					} else if (i == 3) {
						tv_four_center_able
						.setText(item.getLabel_name());
						tv_four_center_able
						.setVisibility(View.VISIBLE);
					} else if (i == 4) {
						tv_five_center_able
						.setText(item.getLabel_name());
						tv_five_center_able
						.setVisibility(View.VISIBLE);
					}
				}
				// Drops the trailing comma, e.g. ids 4 and 7 build "4,7," and become "4,7"; commit
				// then posts these ids.
				categorycnames = b.substring(0, b.length() - 1);
				categoryccode = a.substring(0, a.length() - 1);
				choiceAble = categorycnames;
				commit();
			}
		}else if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {

			// The camera wrote its photo to cameraPath, which showActionSheet set before launching
			// it.
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", cameraPath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved through the MediaStore DATA column; one
				// without is used as a file path. If the cursor has no row, the cropper receives
				// "".
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver()
							.query(uri,
									new String[] { MediaStore.Images.Media.DATA },
									null, null, null);
					if (null == cursor) {
						Tools.showInfo(context, R.string.no_find_image);
						return;
					}
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
						sdpath = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();
				} else {
					sdpath = uri.getPath();
				}
			}
			Intent intent = new Intent(this, CropImageActivity.class);
			intent.putExtra("path", sdpath);
			startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
			if ((data.getStringExtra("path")) != null) {
				flatfrom = 2;
				// The crop result drives both the local avatar preview and the upload, so path
				// must be set before loadData runs.
				path = data.getStringExtra("path");
				imageLoader.displayImage("file:///"+ path, ivMyIcon, options);
				loadData(FLAG_REQ_CHANGE_IMAGE);
			}
		}
	}
	/**
	 * Sends only the tag ids as ability_label, to the same update endpoint as the profile form,
	 * and the reply goes to ResultResetName.
	 */
	protected void commit() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 2);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("ucode", biz.getUcode());
		params1.addBodyParameter("ability_label", categoryccode);
		http.send(HttpRequest.HttpMethod.POST, "https://api.demo.example/members/updateMemberInfo.do",
				params1, new MyHttpRequestCallBack(this.handler, REQUEST_CHANGE_CATEGRAYCANME));

	}
	private String cameraPath;
	@Override
	protected void onResume() {
		super.onResume();
	}
	private void showActionSheet() {
		// The theme is set before the sheet is built. Index 0 opens the gallery picker; index 1
		// creates a fresh file path and asks the camera to write its photo there.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("相册", "拍照")
		.setCancelableOnTouchOutside(true)
		.setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				switch (index) {
				case 0:// 本地相册
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_PICK);
					intent.setType("image/*");
					startActivityForResult(intent, FLAG_REQ_CHOOSE_IMAGE);
					break;
				case 1:// 拍照
					cameraPath = FileManager.getImagePath(context);
					Intent intent1 = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					intent1.putExtra("orientation", 0);
					Uri u = Uri.fromFile(new File(cameraPath));
					intent1.putExtra(MediaStore.EXTRA_OUTPUT, u);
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
	@Override
	protected void onPause() {
		// Resets the flag so it no longer reflects the last action once the screen leaves the
		// foreground.
		flatfrom = 0;
		super.onPause();
	}
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// The dialog is shown before setContentView because AlertDialog builds its own content
		// when first shown, which would replace a view set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tv = (TextView) window.findViewById(R.id.tv_exit_title);
		tv.setText("选择后不可更改");
		TextView tv2 = (TextView) window.findViewById(R.id.tv_exit_message);
		tv2.setText("亲，你清楚了吗?");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 这里修改成长信息
				showAgeList();
				dlg.dismiss();
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping pending messages keeps late replies from touching views after destruction; the
		// receiver registered in setData is released here.
		handler.removeCallbacksAndMessages(null);;
		unregisterReceiver(receiver);
	}
	private Boolean  firstCheck = true;
	/**
	 * Reloads the member detail, with the progress dialog shown, whenever a change_info broadcast
	 * arrives while registered.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.change_info".equals(action)) {
				LogUtil.i("hehe", "mycenter_receive");
				loadData(REQUEST_MY_RESULT_HANDLE);
			}
		}
	}
}
