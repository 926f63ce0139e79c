/*
 * Drives a form that collects a club's logo, name, description, school, city area and service
 * labels, then posts them either to create a club or to update an existing one. Picker screens
 * return their choices through onActivityResult, and the city area arrives through InnerReceiver.
 * All of these write into shared string fields that the submit button checks and loadData reads.
 * Every network call sends its parsed reply back through the one handler, keyed by the same
 * request constant, which calls the matching result method; messages 101 and 102 show and hide the
 * loading dialog around those calls. An edit sends the text fields first and uploads a new logo
 * only after that call succeeds.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.EditChangedListener;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.FileManager;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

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
import java.util.List;
import java.util.Map;

/**
 * Screen for creating a club, or editing one when "initValues" carries state 2 and a Club under
 * "clubInfo". Results are reported with the "cn.melnotec.traindd.club.create" and
 * "cn.melnotec.traindd.club.change" broadcasts.
 */
public class CreatAbleClub extends BaseBackActivity {
	public static final String TAG="CreatAbleClub";
	/**
	 * Replaced in each onResume and unregistered in onDestroy; the field is kept so the previous
	 * instance can be unregistered before a new one is registered.
	 */
	private InnerReceiver receiver;

	/**
	 * Request codes for the logo chain: an album pick or a camera capture, each followed by the
	 * crop screen under FLAG_REQ_CUT_IMAGE.
	 */
	private static final int FLAG_REQ_CHOOSE_IMAGE = 0x001;
	private static final int FLAG_REQ_CAMERA = 0x002;
	private static final int FLAG_REQ_CUT_IMAGE = 0x003;

	/**
	 * Guards against a double submit. The submit button sets it before sending, and a failed check
	 * or a result method clears it. A successful create sets it again, so later taps only show the
	 * in-progress notice.
	 */
	private boolean operateLimitFlag = false;

	/**
	 * Each value serves both as a loadData selector and as the Message.what that
	 * MyHttpRequestCallBack sends back, so every reply lands in the handler case with the same
	 * number.
	 */
	public static final int REQUEST_CREATE_CLUB_RESULT_HANDLE = 0x06;
	public static final int REQUEST_EDITER_CLUB_RESULT_HANDLE = 0x0b;
	public static final int REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE = 0x0c;
	public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 21;
	/**
	 * Activity request codes for the picker screens, matched in onActivityResult rather than in
	 * handler.
	 */
	public static final int REQUEST_CAN_ABLE = 0x04;
	public static final int REQUEST_CLUB_SERVICES = 0x07;
	public static final int REQUEST_PROVIDE_SERVICE_HANDLE = 0X17;

	public static final int REQUEST_CHOICE_AGE = 0x05;// 选择年龄阶段

	/**
	 * Local path of the cropped logo; null until a crop returns. Create needs it before submit; in
	 * edit mode a non-null value triggers the icon upload after the text update succeeds.
	 */
	private String imagepath = null;
	
	private String inviteCode;//邀请码

	/**
	 * The file the camera app writes to, kept so that it can be handed to the crop screen when
	 * FLAG_REQ_CAMERA returns.
	 */
	private String cameraPath;

	private String choiceAges;
	/**
	 * choiceAbles and choiceAblesCode hold the label names and ids from a service picker, each
	 * joined with commas; for example, labels A and B with ids 3 and 9 give "A,B" and "3,9". Each
	 * one is sent only when non-null.
	 */
	private String choiceAbles;
	private String choiceServices;
	private String choiceServicesCode;
	private String choiceAblesCode;
	private String clubName;
	/**
	 * Remote logo URL in edit mode. The delete button clears it, after which an edit needs a new
	 * imagepath to pass the logo check.
	 */
	private String clubicon2;
	private String clubDescription;
	private String isshow;
	private String stage;// 适用阶段 1：幼儿，2：小学，3：初中 4：高中,5:大学+

	/**
	 * Latest parsed replies, stored by handler just before the matching result method reads them.
	 */
	private Map<String, Object> createClubResult;
	private Map<String, Object> editorClubResult;
	private Map<String, Object> editorClubIconResult;

	/**
	 * Last list returned by either service picker.
	 */
	private ArrayList<CanAble> Choices;
	/**
	 * Service options loaded at start and handed to the category picker under "allAble".
	 * provideServiceHandle refills it in place, so the list object stays the same.
	 */
	private List<CanAble> qinList;

	/**
	 * Filled by InnerReceiver as the city name, a space, then the area name, or copied from info
	 * in edit mode; submit requires it to be non-empty.
	 */
	public String cityNames;// 城市区域
	public String areas;
	public String cityName;
	public String areasCode;
	public String cityCode;

	@ViewInject(R.id.tv_creat_able_club)
	private TextView tv_icon_txt;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.iv_creat_club_logo)
	private ImageView iv_club_icon;// 图标
	@ViewInject(R.id.btn_creat_able_delate)
	private Button btn_creat_able_del;

	@ViewInject(R.id.et_able_club_name)
	private EditText et_club_name;// 名称
	@ViewInject(R.id.et_able_club_content)
	private EditText et_club_content;// 详情

	@ViewInject(R.id.tv_choice_fw)
	private TextView tv_choice_fw;// 选择范围
	@ViewInject(R.id.tv_choice_age)
	private TextView tv_choice_age;// 适用年龄
	@ViewInject(R.id.tv_choice_city)
	private TextView tv_choice_city;// 选择省市县
	@ViewInject(R.id.tv_choice_able)
	private TextView tv_choice_able;// 服务类型

	@ViewInject(R.id.rl_choice_fw)
	private RelativeLayout rl_choice_fw;// 选择范围
	@ViewInject(R.id.rl_choice_age)
	private RelativeLayout rl_choice_age;// 适用年龄
	@ViewInject(R.id.rl_choice_city)
	private RelativeLayout rl_choice_city;// 选择省市县
	@ViewInject(R.id.rl_choice_able)
	private RelativeLayout rl_choice_able;// 服务类型

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;

	/**
	 * 2 means edit mode. Any other value, including the default 0 when no "state" extra is sent,
	 * means create.
	 */
	private int clubState;
	/**
	 * Set only in edit mode, and read only on the edit paths and by the label picker in edit mode.
	 */
	private Club info;// 修改时传过来的创业团信息实体

	private DisplayImageOptions options;
	private DialogLoad progressDialog;

	/**
	 * The delete button removes the file at imagepath only while this is true. Picking from the
	 * album clears it, and nothing sets it back.
	 */
	private boolean delFlag = true;

	private Map<String, Object> serviceResult;
	/**
	 * The school fields start from biz in setData, change when the school picker returns, and
	 * schoolid must be non-empty to submit.
	 */
	private String schoolname="";
	private String schoolid="";
	@ViewInject(R.id.rl_choice_school)
	private RelativeLayout layout_School;
	@ViewInject(R.id.tv_choice_school)
	private TextView textView_school;
	@ViewInject(R.id.et_invite_code)
	private EditText et_invite_code;//邀请码

	/**
	 * 初始化handler
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_CREATE_CLUB_RESULT_HANDLE:
					createClubResult = (Map<String, Object>) msg.obj;
					if (createClubResult != null) {
						LogUtil.i(TAG, "创建能力团："+ createClubResult.toString());
					}
					createClubResultHandle();
					break;
				case REQUEST_EDITER_CLUB_RESULT_HANDLE:
					editorClubResult = (Map<String, Object>) msg.obj;
					if (editorClubResult != null) {
						LogUtil.i(TAG, "编辑能力团："+ editorClubResult.toString());
					}
					editorClubResultHandle();
					break;
				case REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE:
					editorClubIconResult = (Map<String, Object>) msg.obj;
					if (editorClubIconResult != null) {
						LogUtil.i(TAG, "头像上传："+editorClubIconResult.toString());
					}
					editorClubIconResultHandle();
					break;
				case REQUEST_COUPON_DATA_RESULT_HANDLE:
					couponResult = (Map<String, Object>) msg.obj;
					if (couponResult != null) {
						LogUtil.i(TAG, "分享时奖学金券："+couponResult.toString());
					}
					couponResultHandle();
					break;
				case REQUEST_PROVIDE_SERVICE_HANDLE:
					serviceResult = (Map<String, Object>) msg.obj;
					if (serviceResult != null) {
						LogUtil.i(TAG, "团服务："+ serviceResult.toString());
					}
					provideServiceHandle();
					break;
				// 显示提示框
				case 101:
					// The isShowing checks make repeated show or hide messages harmless.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// 隐藏提示框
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
			// Returning false lets Handler.handleMessage run as well, which does nothing for a
			// plain Handler.
			return false;
		}
	});
	private String couponsid;
	private String couamount;
	private Map<String, Object> couponResult;
	public String shareStringUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_creat_able_club);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		// Without this bundle, clubState stays 0 (create) and info stays null.
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			if (bundle.containsKey("state")) {
				clubState = bundle.getInt("state");
			}
			if (bundle.containsKey("clubInfo")) {
				info = (Club) bundle.getSerializable("clubInfo");
				// isshow is only known in edit mode, and the edit request sends it back unchanged.
				isshow = info.getIsShow();
			}
		}
		// Used both for the remote logo and for the local crop, with the add-logo icon shown while
		// loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_addpublish)
				.showImageForEmptyUri(R.drawable.icon_addpublish)
				.showImageOnFail(R.drawable.icon_addpublish)
				.bitmapConfig(Bitmap.Config.RGB_565).cacheInMemory(false)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, DensityUtil.dip2px(context, 60))))
				.build();
		progressDialog = new DialogLoad(this);

		// Clears the button background so that only the text set below shows.
		btnRight.setBackgroundResource(0);
			// Shows the user's school unless its id is "0", in which case the label stays as laid
			// out.
			if(StringUtils.isNotEmpty(biz.getSchoolId())){
				if("0".equals(biz.getSchoolId())){

				}else{
					textView_school.setText(biz.getSchoolName());
				}
			}

		// Edit mode relabels the button and fills the form from info; create keeps the blank form.
		if (clubState == 2) {
			btnRight.setText("修改");
			tvTitle.setText("创业团");
			showView();

		} else {
			btnRight.setText("创建");
			tvTitle.setText("创建创业团");
		}
		// These assignments run after showView, so in both modes the submitted school starts as
		// the user's own until the picker changes it.
		schoolname=biz.getSchoolName();
		schoolid=biz.getSchoolId();
		btnRight.setVisibility(View.VISIBLE);
		qinList = new ArrayList<CanAble>();
		// Limits of 12 for the name and 150 for the description are passed to EditChangedListener.
		et_club_name.addTextChangedListener(new EditChangedListener(context,
				et_club_name, 12));
		et_club_content.addTextChangedListener(new EditChangedListener(context,
				et_club_content, 150));
		// Fetches the service options into qinList for the category picker.
		loadData(REQUEST_PROVIDE_SERVICE_HANDLE);
	}

	/**
	 * Fills the form from info in edit mode. It maps the stage code to its label, copies the city,
	 * area and school codes that submit needs, shows the delete button over the logo and locks the
	 * age row.
	 */
	private void showView() {
		try {
			imageLoader.displayImage(info.getClubIcon(), iv_club_icon, options);
			et_club_name.setText(info.getClubName());
			et_club_name
			.setSelection(et_club_name.getText().toString().length());
			et_club_content.setText(info.getDescript());
			et_club_content.setSelection(et_club_content.getText().toString()
					.length());

			tv_choice_fw.setText(info.getCategory());
			tv_choice_city.setText(info.getCitynames());
			String inforstage = info.getStages();
			schoolname=info.getSchool_name();

			// Keeps the code from info; a code outside 1 to 5 leaves the age label as laid out.
			stage = inforstage;
			if ("5".equals(inforstage)) {
				tv_choice_age.setText("大学+");
			}else if ("4".equals(inforstage)) {
				tv_choice_age.setText("高中");
			} else if ("3".equals(inforstage)) {
				tv_choice_age.setText("初中");
			} else if ("2".equals(inforstage)) {
				tv_choice_age.setText("小学");
			} else if ("1".equals(inforstage)) {
				tv_choice_age.setText("幼儿");
			}
			clubicon2 = info.getClubIcon();
			clubName = info.getCitynames();
			clubDescription = info.getDescript();

			choiceAbles = info.getCategory();
			cityNames = info.getCitynames();
			cityCode = info.getCitycode();
			areasCode = info.getAreacode();
			schoolid=info.getSchool_id();

			// The age row's listener also ignores taps while clubState is 2, so the stage cannot
			// change while editing.
			rl_choice_age.setClickable(false);
			btn_creat_able_del.setVisibility(View.VISIBLE);
			tv_icon_txt.setVisibility(View.GONE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					finish();
				}
			});
			iv_club_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					showActionSheet();
				}
			});
			// Resets to the placeholder and forgets both logo sources, so submit asks for a logo
			// again until a new one is cropped.
			btn_creat_able_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_club_icon.setImageResource(R.drawable.club_addlogo_icon);
					tv_icon_txt.setVisibility(View.VISIBLE);
					btn_creat_able_del.setVisibility(View.GONE);
					clubicon2 = null;
					if (imagepath != null) {
						File file = new File(imagepath);
						if (file.exists() && file.isFile() && delFlag) {
							file.delete();
						}
						imagepath = null;
					}

				}
			});
			// Hands the loaded service list to the category picker; its result returns under
			// REQUEST_CLUB_SERVICES.
			rl_choice_fw.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("allAble", (Serializable) qinList);
					enterPageForResult(ChoiceCategoryLableActivity.class,
							bundle, REQUEST_CLUB_SERVICES);
				}
			});
			// In edit mode it passes the club's current category names as "parentChoseAble". The
			// result is accepted only with ChoiceCanAbleActivity.RESULTCODE1.
			rl_choice_able.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putInt("frompage", 2);
					if (clubState == 2) {
						b.putString("parentChoseAble", info.getCategory());
					}
					enterPageForResult(ChoiceCanAbleActivity.class, b,
							REQUEST_CAN_ABLE);
				}
			});
			rl_choice_city.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hiddenKeyBoard();
					Bundle b = new Bundle();
					b.putInt("frompage", 1);
					// Not started for a result. The chosen area comes back through the
					// "cn.melnotec.traindd.select.county" broadcast that InnerReceiver handles.
					enterPage(SelectCityActivity.class, b);
				}
			});
			// The school picker's result returns under request code 200 in onActivityResult.
			layout_School.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPageForResult(high_scholl_check.class,200);
				}
			});

			// Opens the stage picker only in create mode; the result returns under
			// REQUEST_CHOICE_AGE.
			rl_choice_age.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clubState != 2) {
						hiddenKeyBoard();
						enterPageForResult(ChoiceAgeStage.class, REQUEST_CHOICE_AGE);
					}
				}
			});
			// Reads the fields, then checks them in order: logo, name, description, school, city
			// area. The first failure shows its message and clears operateLimitFlag. Only when all
			// checks pass is a request sent, and the flag then stays set until a result method
			// clears it.
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clubName = et_club_name.getText().toString().trim();
					clubDescription = StringUtils.trimEnter(et_club_content.getText().toString().trim());
					inviteCode=et_invite_code.getText().toString().trim();

					if (operateLimitFlag) {
						Tools.showInfo(context, "正在提交中.......");
					} else {
						operateLimitFlag = true;

						// Edit accepts either the existing remote logo or a new crop; create needs
						// a crop.
						if (clubState == 2) {
							if (StringUtils.isEmpty(clubicon2)
									&& StringUtils.isEmpty(imagepath)) {
								Tools.showInfo(context, R.string.club_nologo);
								operateLimitFlag = false;
								return;
							}
						} else {
							if (StringUtils.isEmpty(imagepath)) {
								Tools.showInfo(context, R.string.club_nologo);
								operateLimitFlag = false;
								return;
							}
						}

						if (StringUtils.isEmpty(clubName)) {
							Tools.showInfo(context, R.string.club_noname);
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(clubDescription)) {
							Tools.showInfo(context, R.string.club_nondescription);
							operateLimitFlag = false;
						}else if(StringUtils.isEmpty(schoolid)){
							Tools.showInfo(context, "请选择高校");
							operateLimitFlag = false;
						} else if (StringUtils.isEmpty(cityNames)) {
							Tools.showInfo(context, R.string.club_nocity);
							operateLimitFlag = false;
						} else {
							// Edit or create is chosen by clubState, and the same constant later
							// routes the reply.
							if (clubState == 2) {
								loadData(REQUEST_EDITER_CLUB_RESULT_HANDLE);
							} else {

								loadData(REQUEST_CREATE_CLUB_RESULT_HANDLE);
							}
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 */
	public void loadData(int what) {
		// Builds a request on a fresh HttpUtils from the common RequestUtils params and sends it
		// with a callback that carries the same code back to handler. A code with no case sends
		// nothing.
		HttpUtils http = new HttpUtils();
		// Cached replies stay valid for 3000 ms.
		http.configCurrentHttpCacheExpiry(3000L);
		RequestParams params = null;
		String url;
		params = RequestUtils.getRequestParams();
		switch (what) {
		// 创建能力团
		case REQUEST_CREATE_CLUB_RESULT_HANDLE:
			// Shows the loading dialog, which createClubResultHandle hides.
			handler.sendEmptyMessage(101);
			// imagepath is non-null here because submit checks it in create mode.
			params.addBodyParameter("file", new File(imagepath));
			params.addBodyParameter("name", clubName);
			params.addBodyParameter("descript", clubDescription);
			if (choiceAbles != null) {
				params.addBodyParameter("categorynames", choiceAbles);// 服务范围名称
			}
			if (choiceAblesCode != null) {
				params.addBodyParameter("ability_label", choiceAblesCode);// 服务范围标签
			}
			params.addBodyParameter("citycode", cityCode);// 城市编码
			params.addBodyParameter("citynames", cityNames);// 城市区域
			params.addBodyParameter("areacode", areasCode);// 区域编码
			params.addBodyParameter("school_name",schoolname);//所在高校
			params.addBodyParameter("school_id",schoolid);//所在高校id
			// Create sends the stage field as the fixed value "5".
			params.addBodyParameter("stage", "5");// 年龄段
			// The invite code is sent only when the user typed one.
			if(StringUtils.isNotEmpty(inviteCode)){
				params.addBodyParameter("tatted_code",inviteCode);//邀请码
			}
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("fromapp", "1");// 来源

			url = "http://api.clubapp.example/clubs/addClubs.do";
			LogUtil.i(TAG, Tools.getRequstUrl(params, url));
			http.send(HttpRequest.HttpMethod.POST,
					url, params, new MyHttpRequestCallBack(handler, REQUEST_CREATE_CLUB_RESULT_HANDLE));
			break;
		// 编辑能力团
		case REQUEST_EDITER_CLUB_RESULT_HANDLE:
			handler.sendEmptyMessage(101);

			params.addBodyParameter("clubsid", info.getClubId());// 团编号
			// The name is sent only when it differs from the stored one; clubName is non-null here
			// because submit read it from the text field.
			if (!clubName.equals(info.getClubName())) {
				params.addBodyParameter("name", clubName);// 能力团名称
			}
			params.addBodyParameter("isshow", isshow);// 显示
			params.addBodyParameter("descript", clubDescription);// 描述
			if (choiceAbles != null) {
				params.addBodyParameter("categorynames", choiceAbles);// 服务范围名称
			}
			if (choiceAblesCode != null) {
				params.addBodyParameter("ability_label", choiceAblesCode);// 服务范围标签
			}

			params.addBodyParameter("citycode", cityCode);// 城市编码
			params.addBodyParameter("citynames", cityNames);// 城市区域
			params.addBodyParameter("areacode", areasCode);// 区域编码
			params.addBodyParameter("school_name",schoolname);//高校名称
			params.addBodyParameter("school_id",schoolid);//高校id

			url = "http://api.clubapp.example/clubs/updateClubsInfo.do";
			http.send(HttpRequest.HttpMethod.POST,
					url, params, new MyHttpRequestCallBack(handler, REQUEST_EDITER_CLUB_RESULT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, url));
			break;
		// Reached from editorClubResultHandle after a successful text update, and only when
		// imagepath is set; oldIcon carries the current remote URL.
		case REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE:
			params.addBodyParameter("oldIcon", info.getClubIcon());
			params.addBodyParameter("clubsid", info.getClubId());// 团编号
			params.addBodyParameter("file", new File(imagepath));
			url = "http://api.clubapp.example/clubs/updateClubsIcon.do";
			http.send(HttpRequest.HttpMethod.POST,
					url, params,new MyHttpRequestCallBack(handler, REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params, url));
			break;
			//奖学金券
			case REQUEST_COUPON_DATA_RESULT_HANDLE:
				// Asks for coupons with model "5"; couponResultHandle turns the reply into the
				// share dialog.
				params.addQueryStringParameter("model", "5");
				url = "http://api.clubapp.example/coupons/findModelCoupons.do";
				http.send(HttpRequest.HttpMethod.GET,
						url, params, new MyHttpRequestCallBack(handler, REQUEST_COUPON_DATA_RESULT_HANDLE));
				break;
			case REQUEST_PROVIDE_SERVICE_HANDLE:
				// Sent once from setData; provideServiceHandle turns the reply into qinList.
				url = RequestConstant.REQUEST_MAIN_MO_KUAI_CAST_URL;
				http.send(HttpRequest.HttpMethod.GET,
						url, params, new MyHttpRequestCallBack(handler, REQUEST_PROVIDE_SERVICE_HANDLE));
				break;
		default:
			break;
		}
	}

	/**
	 * 创建团返回结果
	 */
	private void createClubResultHandle() {
		// Hides the dialog and clears the guard. On code "1" it takes the new club's id and name
		// from the first entry of data.Rows, broadcasts the create action with them, closes this
		// screen and opens ClubDetailActivity with isNewCreat "1". Other codes turn the data value
		// into a message.
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;

			if (createClubResult != null && !"".equals(createClubResult)) {
				if ("1".equals(createClubResult.get("code"))) {
					Map<String, Object> keyValues = (Map<String, Object>) createClubResult.get("data");
					Tools.showInfo(this, "创建成功！");
					// Set again so that the submit button stays blocked while the screen closes.
					operateLimitFlag = true;
					List<Map<String, Object>> clubs = (List<Map<String, Object>>) keyValues.get("Rows");
					String clubid = "";
					AnalysisTools.addAbilityValue(biz.getUcode(), "22",  clubid, clubid, "", "5",
							"", "", "", "0", "1", "创建能力团");
					// When Rows is missing or empty, no create broadcast is sent and the detail
					// screen gets an empty id.
					if (clubs != null && clubs.size() > 0) {
						Map<String, Object> club = clubs.get(0);
						clubid = StringUtils.toStringInt(club.get("clubsid"));
						LogUtil.i(TAG, "clubid------------------------"+clubid);
						String clubname = StringUtils.toString(club.get("name"));
						LogUtil.i(TAG, clubid+clubname);
							Bundle bundle_share = new Bundle();
							bundle_share.putString("clubname", clubname);
							bundle_share.putString("clubid", clubid);
							Intent intent = new Intent();
							intent.putExtras(bundle_share);
							intent.setAction("cn.melnotec.traindd.club.create");
							sendBroadcast(intent);
					}
					// finish only schedules the close, so the detail screen can still be started
					// afterwards.
					finish();
					Intent i = new Intent(context, ClubDetailActivity.class);
					Bundle bundle = new Bundle();
					Club clubInfo = new Club();
					clubInfo.setClubId(clubid);
					bundle.putSerializable("clubInfo", clubInfo);
					bundle.putString("isNewCreat", "1");
					i.putExtras(bundle);
					startActivity(i);
				} else {
					// Failure codes arrive in data. String.valueOf turns a missing value into
					// "null", which falls through to the generic failure message.
					String state = String.valueOf(createClubResult.get("data"));
					if ("200".equals(state)) {
						Tools.showInfo(this, R.string.user_inexistent);
					}else if ("107".equals(state)) {
						Tools.showInfo(this,"能力团名称已经存在,请更换一个能力团名称");
					} else if ("203".equals(state)) {
						Tools.showInfo(this,"不能用自己的邀请码建团");
					} else if ("204".equals(state)) {
						Tools.showInfo(this, "创建能力团失败");
					} else if ("205".equals(state)) {
						Tools.showInfo(this, "请输入正确的邀请码");
					}else {
						Tools.showInfo(this, "创建能力团失败");
					}
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 编辑能力团返回结果
	 */
	private void editorClubResultHandle() {
		// Clears the guard first. On success with a new crop it hides the dialog and starts the
		// icon upload, whose result then broadcasts the change; without a new crop it broadcasts
		// the change and closes here.
		try {
			operateLimitFlag = false;
			if (editorClubResult != null && !"".equals(editorClubResult)) {
				if ("1".equals(editorClubResult.get("code"))) {
					
					handler.sendEmptyMessage(102);
					if (imagepath != null) {
						loadData(REQUEST_EDITER_CLUB_ICON_RESULT_HANDLE);
					} else {
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.club.change");// 能力团修改成功
						sendBroadcast(intent);// 发送广播
						Tools.showInfo(this, "修改成功");
						finish();
					}
				} else {
					handler.sendEmptyMessage(102);
					Tools.showInfo(this, R.string.club_editer_fail);
				}
			} else {
				handler.sendEmptyMessage(102);
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 修改能力团头像返回结果
	 */
	private void editorClubIconResultHandle() {
		// Hides the dialog and clears the guard. Success broadcasts the same change action as a
		// text-only edit, then closes the screen.
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (editorClubIconResult != null && !"".equals(editorClubIconResult)) {
				if ("1".equals(editorClubIconResult.get("code"))) {
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.club.change");// 自定义广播
					sendBroadcast(intent);// 发送广播
					finish();
					Tools.showInfo(this, "修改成功");
				} else {
					String result = String.valueOf(editorClubIconResult.get("data"));
					if("107".equals(result)){
						Tools.showInfo(this, "修改失败");
					}else{
						Tools.showInfo(this, R.string.club_editer_fail);
					}
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	// 奖学金券回调
	protected void couponResultHandle() {
		// On code "1" it takes the id and amount from the first entry of data.Rows, or sets the
		// amount to "0" when there are none, and opens the share dialog either way.
		try {
			if (couponResult != null && !"".equals(couponResult)) {
				if ("1".equals(couponResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) couponResult.get("data");
					List<Map<String, Object>> zd_datas = (List<Map<String, Object>>) data.get("Rows");
					if (zd_datas != null && zd_datas.size() > 0) {
						Map<String, Object> info = zd_datas.get(0);
						couponsid = StringUtils.toString(info.get("id"));
						couamount = StringUtils.toString(info.get("amount"));
						LogUtil.i(TAG, "分享奖学金券数据：couponsid"+couponsid+"----------couamount"+couamount);
						createShareDialog();
					} else {
						LogUtil.i(TAG, "分享奖学金券数据为null");
						couamount="0";
						createShareDialog();
					}
				} else {
					Tools.showInfo(context, "加载数据失败！");
				}
			} else {
				Tools.showInfo(context, "数据请求出错！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * 查询团服务的回调
	 */
	private void provideServiceHandle() {
		// Success here is code "200", unlike the club calls, which use "1". On success it clears
		// qinList and adds one CanAble per entry of data.qingList, taking NAME and ID; on failure
		// the old list is kept.
		try {
			if (serviceResult != null && !"".equals(serviceResult)) {
				if ("200".equals(serviceResult.get("code"))) {
					if(qinList!=null){
						qinList.clear();
					}
					Map<String, Object> resultMap = (Map<String, Object>) serviceResult.get("data");
					List<Map<String, Object>> zd_data = (List<Map<String, Object>>) resultMap.get("qingList");
					if (zd_data != null && zd_data.size() > 0) {
						for(int i=0;i<zd_data.size();i++){
							Map<String, Object> info = zd_data.get(i);
							CanAble services=new CanAble();
							services.setLabel_name(StringUtils.toString(info.get("NAME")));
							services.setId(StringUtils.toString(info.get("ID")));
							qinList.add(services);
						}
					}
				} else {
					LogUtil.i(TAG, "首页模块数据请求失败");
				}
			} else {
				LogUtil.i(TAG, "首页模块请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Index 0 opens the album picker and index 1 the camera, which writes to a fresh path from
	 * FileManager. Both results reach onActivityResult and then the crop screen.
	 */
	private void showActionSheet() {
		// Applies the action sheet style to the activity theme before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(this, getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles("相册", "拍照").setCancelableOnTouchOutside(true)
		.setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}

			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				switch (index) {
				case 0:// 从相册中挑选
					Intent iPick = new Intent();
					iPick.setAction(Intent.ACTION_PICK);
					iPick.setType("image/*");
					startActivityForResult(iPick, FLAG_REQ_CHOOSE_IMAGE);
					break;
				case 1:// 拍照
					cameraPath = FileManager.getImagePath(context);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					Uri uri = Uri.fromFile(new File(cameraPath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
					startActivityForResult(intent, FLAG_REQ_CAMERA);
					break;
				default:
					break;
				}
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The first chain handles the logo steps: a camera or album result goes to
		// CropImageActivity, and the crop's "path" becomes imagepath. The separate ifs after it
		// handle the pickers by request code; only REQUEST_CAN_ABLE checks the result code, and
		// any exception is passed to ExceptionUtil.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", cameraPath);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE&& resultCode == Activity.RESULT_OK) {
				delFlag = false;
				String sdpath = "";
				if (data != null) {
					Uri uri = data.getData();
					// A content URI is resolved to a file path through the DATA column; a URI
					// without an authority is used as a plain path.
					if (!TextUtils.isEmpty(uri.getAuthority())) {
						Cursor cursor = context.getContentResolver().query(uri,new String[] { MediaStore.Images.Media.DATA },null, null, null);
						if (null == cursor) {
							Tools.showInfo(context, R.string.no_find_image);
							return;
						}
						if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) != -1) {
							sdpath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						}
						cursor.close();
					} else {
						sdpath = uri.getPath();
					}
				}
				Intent iCrop = new Intent(this, CropImageActivity.class);
				iCrop.putExtra("path", sdpath);
				startActivityForResult(iCrop, FLAG_REQ_CUT_IMAGE);
			} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == Activity.RESULT_OK) {
				if (data.getStringExtra("path") != null) {
					imagepath = data.getStringExtra("path");
					imageLoader.displayImage("file:///" + imagepath, iv_club_icon, options);
					btn_creat_able_del.setVisibility(View.VISIBLE);
					tv_icon_txt.setVisibility(View.GONE);
				}
			}


			// 选择服务类型
			if (requestCode == REQUEST_CAN_ABLE && resultCode == ChoiceCanAbleActivity.RESULTCODE1) {
				Choices = (ArrayList<CanAble>) data.getSerializableExtra("list");
				LogUtil.i(TAG, String.valueOf(Choices.size()));
				// Joins names and ids with commas and then drops the trailing comma; for example,
				// labels A and B become "A," and "B," and then "A,B".
				String labelNames = "";
				String labelIds = "";
				if (Choices != null) {
					for (int i = 0; i < Choices.size(); i++) {
						CanAble ca = Choices.get(i);
						labelNames = labelNames + ca.getLabel_name() + ",";
						labelIds = labelIds + ca.getId() + ",";
					}
					choiceAbles = labelNames.substring(0,
							labelNames.length() - 1);
					choiceAblesCode = labelIds.substring(0,
							labelIds.length() - 1);
					LogUtil.i("hhh", choiceAbles);
					tv_choice_fw.setText(choiceAbles);
				}
			}
			// Same join as above, but guarded against an empty list, and accepted with any result
			// code.
			if (requestCode == REQUEST_CLUB_SERVICES) {
				Choices = (ArrayList<CanAble>) data.getSerializableExtra("list");
				LogUtil.i(TAG, String.valueOf(Choices.size()));
				String labelNames = "";
				String labelIds = "";
				if (Choices != null&&Choices.size()>0) {
					for (int i = 0; i < Choices.size(); i++) {
						CanAble ca = Choices.get(i);
						labelNames = labelNames + ca.getLabel_name() + ",";
						labelIds = labelIds + ca.getId() + ",";
					}
					choiceAbles = labelNames.substring(0,
							labelNames.length() - 1);
					choiceAblesCode = labelIds.substring(0,
							labelIds.length() - 1);
					LogUtil.i("hhh", choiceAbles);
					tv_choice_fw.setText(choiceAbles);
				}
			}

			if(requestCode==200){
				// Takes the school name and id from the picker. The label changes only for a
				// non-empty name, but schoolid is replaced either way.
				Bundle bundle = data.getExtras();
				schoolname = bundle.getString("name");
				schoolid = bundle.getString("id");
				if (!schoolname.equals("")) {
					textView_school.setText(schoolname);

				}
			}
			//选择适用阶段
			if(requestCode==REQUEST_CHOICE_AGE){
				// Maps the chosen label back to its stage code 1 to 5, the reverse of showView; an
				// unknown label leaves stage unchanged.
				choiceAges = data.getStringExtra("backstr");
				if(!StringUtils.isEmpty(choiceAges)){
					LogUtil.i(TAG, "choiceages"+choiceAges);
					tv_choice_age.setText(choiceAges);
					if(choiceAges .equals("幼儿")){
						stage = "1";
					}else if(choiceAges .equals("小学")){
						stage = "2";
					}else if(choiceAges .equals("初中")){
						stage = "3";
					}else if(choiceAges .equals("高中")){
						stage = "4";
					}
					else if(choiceAges.equals("大学+")){
						stage = "5";
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * 注册广播
	 *
	 */
	@Override
	protected void onResume() {
		// Unregisters the previous receiver before registering a new one, so returning from
		// another screen never leaves two registered. It stays registered while paused, which lets
		// the county broadcast arrive while SelectCityActivity is on top.
		super.onResume();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.select.county");// 选择区县
		registerReceiver(receiver, filter);
	}
	@Override
	protected void onDestroy() {
		// Drops pending show, hide and result messages so that none run against the finished
		// activity.
		super.onDestroy();
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);// 注销handler
	}


	/**
	 * 内部广播接收者
	 *
	 */
	private class InnerReceiver extends BroadcastReceiver {
		/**
		 * Copies the area and city names and codes from the extras, and builds cityNames for
		 * display and for the request.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.select.county".equals(action)) {// 选择区县
				areas = intent.getStringExtra("value");
				areasCode = intent.getStringExtra("key");
				cityName = intent.getStringExtra("cityName");
				cityCode = intent.getStringExtra("cityCode");
				cityNames = cityName + " " + areas;
				tv_choice_city.setText(cityNames);
			}
		}
	}

	// 分享弹出框
	private void createShareDialog() {
		// show is called before setContentView on the dialog's window, so the custom layout
		// replaces the default content.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.setCanceledOnTouchOutside(false);
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.share_dialog_with_regulation);
		TextView tvDialogContent = (TextView) window.findViewById(R.id.tv_share_regulation_content);
		TextView tv_title = (TextView) window.findViewById(R.id.tv_share_regulation_title);
		tv_title.setText("恭喜创建团成功");
		// An empty amount falls back to the text with 0.
		if (StringUtils.isNotEmpty(couamount)) {
			tvDialogContent.setText("好友注册成功后，您和小伙伴可以共享" + couamount + "元奖学金！");
		} else {
			tvDialogContent.setText("好友注册成功后，你和小伙伴可以共享0元奖学金！");
		}
		LinearLayout mLlShareTo = (LinearLayout) window.findViewById(R.id.ll_share_to_regulation);
		mLlShareTo.setVisibility(View.INVISIBLE);
		Button btnShareRegulation = (Button) window.findViewById(R.id.btn_share_regulation);
		btnShareRegulation.setText("继续分享");
		// "Continue share" opens sharing with shareStringUrl passed as the club id, closes the
		// dialog and the screen, and broadcasts the create action without extras.
		btnShareRegulation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(shareStringUrl);
				dlgShareRegulation.dismiss();
				finish();
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.club.create");// 自定义广播
				CreatAbleClub.this.sendBroadcast(intent);// 发送广播
			}
		});
		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_share_regulation_close);
		// Closing only finishes the screen; no broadcast is sent.
		tv_close_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				dlgShareRegulation.dismiss();
			}
		});
	}

	/**
	 * 显示分享
	 */
	private void showDialog(String clubid) {
		// Uses the description as share text, or a sentence naming the club when it is empty. The
		// local crop serves as the icon, and the link is built from clubChattinUrl, the given club
		// id and the user's ucode.
		String shareText = null;
		if(StringUtils.isEmpty(clubDescription)){
			shareText="我刚刚创建了"+clubName+"团，快来和我一起挑战吧！";
		}else {
			shareText = clubDescription;
		}
		String shareTitle = clubName;
		String shareIcon = imagepath;
		String shareurl = RequestConstant.clubChattinUrl+"&clubsid="+clubid+"&ucode="+biz.getUcode();
		ShareUtils.showShare(false, null, context, handler, shareTitle, shareText,
				shareIcon, shareurl,false);
	}
}
