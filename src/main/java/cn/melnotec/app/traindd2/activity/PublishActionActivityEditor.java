/*
 * Screen for editing an already published activity: it fills its form from the activity detail
 * passed in the launching Intent, lets the user change fields, section texts and images, and then
 * submits the changes. Submitting is a chain of asynchronous steps that all report back through
 * one Handler. First, removed sections are deleted if there are any. Then each local image gets
 * its own upload token and is uploaded in turn. Finally one POST carries the whole form. The
 * shared lists changelist, qnpath, Record and submitImgs link the upload steps to the final
 * request, and operateLimitFlag marks a submission in progress.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.SerializableMap;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActionAddContentAdapter;
import cn.melnotec.app.traindd2.adapter.ActionAddContentAdapter.ItemEditor;
import cn.melnotec.app.traindd2.adapter.ActionAddContentAdapter.ViewHolder;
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
import cn.melnotec.app.utils.corppicture.CropImageActivity;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.ActionSheet.ActionSheetListener;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.TimePopupWindow;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 发布活动编辑界面
 */
public class PublishActionActivityEditor extends BaseBackActivity {
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	@ViewInject(R.id.lin_start_date)
	LinearLayout lin_start;
	@ViewInject(R.id.lin_stop_date)
	LinearLayout lin_stop;
	@ViewInject(R.id.lin_action_tag)
	LinearLayout lin_tag;
	@ViewInject(R.id.lin_choice_club)
	LinearLayout lin_choice_club;
	@ViewInject(R.id.lin_choice_reward)
	LinearLayout lin_choice_reward;
	@ViewInject(R.id.tv_action_start)
	TextView tv_start;
	@ViewInject(R.id.tv_action_stop)
	TextView tv_stop;
	@ViewInject(R.id.tv_action_tag)
	TextView tv_tag;
	@ViewInject(R.id.tv_choice_club)
	TextView tv_choice_clubs;
	@ViewInject(R.id.tv_choice_reward)
	TextView tv_choice_reward;
	@ViewInject(R.id.iv_add_img)
	ImageView iv_add_img;
	@ViewInject(R.id.iv_action_img)
	ImageView iv_action_img;
	@ViewInject(R.id.et_publish_title)
	EditText et_title;
	@ViewInject(R.id.et_pulish_detail_address)
	EditText et_publish_detail_address;
	@ViewInject(R.id.et_publish_phone)
	EditText et_pulish_phone;
	@ViewInject(R.id.et_pulish_detail_process)
	private EditText et_pulish_detail_process;
	@ViewInject(R.id.et_pulish_detail_practice_value)
	private EditText et_pulish_detail_practice_value;
	@ViewInject(R.id.et_publish_go_show_link)
	private EditText et_publish_go_show_link;
	List<ActionDetailItem> itemlist1;
	@ViewInject(R.id.scroll_add_item)
	NoScrollListView scrool_add;
	@ViewInject(R.id.tv_add_content)
	TextView tv_add_content;
	private TimePopupWindow dateWindow;// 时间选择窗口
	// 图片显示
	@ViewInject(R.id.lin_all_content)
	LinearLayout lin_all_content;
	@ViewInject(R.id.re_select_city)
	RelativeLayout re_select_city;// 选择地址
	@ViewInject(R.id.tv_publish_address)
	TextView tv_address;
	/**
	 * Holds the remote icon value from the detail map, the local crop path after the user picks a
	 * new theme image, or the "hash,key" string set once that local image has been uploaded.
	 */
	protected String themImg;
	/**
	 * Taken from the activitieid of the last entry in descriptList; loaddate sends only the part
	 * before the first dot.
	 */
	private String activityid;
	private LayoutInflater inflater = null;
	HorizontalScrollView temphs;
	@ViewInject(R.id.scroo_all)
	ScrollView scrool_view;
	private static final String TAG = "PublishActionActivityEditor";
	private static final int FLAG_REQUEST_MEMBER_INFO = 9;
	private static final int FLAG_REQUEST_SUBMIT_ACTION = 2;
	private static final int REQUEST_DELETE_RESULT_HANDLE = 10;
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 8;
	public static final int REQUEST_ATTENTION = 1;
	public static final int REQUEST_CLUB = 11;
	ArrayList<CanAble> Choices;
	private DialogLoad progressDialog;
	private static final int FLAG_REQ_ADD_CONTENT = 7;
	private String cameraPath;
	private static final int FLAG_REQ_CAMERA = 5;
	private Map<String, Object> deleMap;
	/**
	 * Accumulates descript_id values of removed sections, each followed by a comma, for example
	 * "5,9,". It is cleared only after the server confirms the deletion.
	 */
	private String deletids = "";
	// 图片选取（拍照，相册）
	private static final int FLAG_REQ_CHOOSE_IMAGE = 4;
	private static final int FLAG_REQ_CUT_IMAGE = 6;
	List<String> listjson;
	/**
	 * One entry per section with keys position, start and stop; start and stop mark that section's
	 * range in changelist, and the same range in qnpath.
	 */
	List<Map<String, Integer>> Record;
	/**
	 * For each section, the images that are already remote (containing "http"), kept in order;
	 * uploaded hashes are appended to these lists just before the final request.
	 */
	List<List<String>> submitImgs;
	/**
	 * Every HTTP callback reaches this Handler through MyHttpRequestCallBack with msg.what set to
	 * the request flag. The codes 101 and 102 only show and hide the progress dialog, so
	 * background code can drive it by sending empty messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
					imgTokenResult = (Map<String, Object>) msg.obj;
					if (imgTokenResult != null) {
						LogUtil.i(TAG, imgTokenResult.toString());
					}
					audioSignResultHandle();
					break;
				case REQUEST_DELETE_RESULT_HANDLE:
					deleMap = (Map<String, Object>) msg.obj;
					if (deleMap != null) {
						LogUtil.i(TAG, "delemap" + deleMap.toString());
					}
					deleMapResultHandle();
					break;
				case FLAG_REQUEST_SUBMIT_ACTION:
					// Final step of the submit chain: the dialog is dismissed and operateLimitFlag
					// is cleared whatever the outcome, so the user can submit again after a
					// failure.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					actionResult = (Map<String, Object>) msg.obj;
					operateLimitFlag = false;
					if (actionResult != null) {
						LogUtil.i(TAG, " actionResultt"
								+ actionResult.toString());
						if (actionResult != null
								&& !"".equals(actionResult)) {
							qnpath.clear();
							// Only the string "200" in the code field counts as success. On
							// success a broadcast tells other screens that an activity was
							// published or changed, and then this screen closes.
							if ("200".equals(actionResult.get("code"))) {
								Tools.showInfo(context, "修改成功");
								Intent intent = new Intent();
								intent.setAction("cn.melnotec.traindd.action.publish.success");
								sendBroadcast(intent);
								finish();
							} else {
								Tools.showInfo(context, "修改失败");
							}
						} else {
							Tools.showInfo(context, "请求网路失败");
						}
					} else {
						Tools.showInfo(context, "请求网路失败");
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
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	ActionAddContentAdapter addadapter;
	/**
	 * Editable sections. The image list of every entity ends with a "1" entry that is not an
	 * image; code that reads the images drops this last entry, and code that adds an image inserts
	 * before it.
	 */
	private List<ActionItemEntity> allcontents;
	DisplayImageOptions options;
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	private String practice_value;
	private String process;
	@ViewInject(R.id.cb_can_publish)
	private CheckBox cb_can_publish;
	@ViewInject(R.id.cb_not_publish)
	private CheckBox cb_not_publish;
	@ViewInject(R.id.btn_register_agreement)
	private ImageView btnAgreement;
	@ViewInject(R.id.tv_register_agreement)
	private TextView tv_agreement;
	/**
	 * "1" lets applicants upload work, "0" forbids it; the two checkboxes keep it in sync and it
	 * is sent as is.
	 */
	private String is_applicant_canupload;
	Map<String, Object> action_detial;
	private String clubname;
	private String clubId;
	private String categorycnames;// 能力标签名称，多个逗号分隔
	private Map<String, Object> actionResult;// 发布或修改活动结果
	private String action_start;
	private String action_stop;
	private String action_detail_address;
	private String action_lable;
	private String action_address;
	private String action_phone;
	private String action_title;
	private String allValueToString;
	private String categoryccode;
	private String choiceAble;
	SerializableMap sm;
	public String areasCode;
	public String cityCode;
	public String areas;
	public String cityName;
	public String cityNames;
	/**
	 * Local image paths waiting for upload, in upload order: section images first, then the theme
	 * image last if it is local.
	 */
	protected List<String> changelist;
	protected List<String> totalNoSignImg;
	protected int total;
	String imgpath;
	/**
	 * Upload results in the same order as changelist, so qnpath.get(i) is the result for
	 * changelist.get(i).
	 */
	protected List<String> qnpath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before setData and addListeners, because both of them use the
		// form views.
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_publish_action);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 解决编辑框嵌套的滚动事件冲突
	 */
	private boolean canVerticalScroll(EditText editText) {
		// 滚动的距离
		int scrollY = editText.getScrollY();
		// 控件内容的总高度
		int scrollRange = editText.getLayout().getHeight();
		// 控件实际显示的高度
		int scrollExtent = editText.getHeight()
				- editText.getCompoundPaddingTop()
				- editText.getCompoundPaddingBottom();
		// 控件内容总高度与实际显示高度的差值
		int scrollDifference = scrollRange - scrollExtent;

		// A difference of zero means the text fits, so there is nothing to scroll. Example:
		// content 500px high, visible 300px gives 200; at scrollY 0 the check 0 < 199 is true, so
		// the text can still scroll down.
		if (scrollDifference == 0) {
			return false;
		}

		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	protected void setData() {
		itemlist1 = new ArrayList<ActionDetailItem>();
		Bundle bundle = getIntent().getBundleExtra("initValues");
		if (bundle != null) {
			//俱乐部接收页面传递的俱乐部id并赋值
			if (bundle.containsKey("clubId")) {
				clubId = bundle.getString("clubId");
			}
			//是否允许报名者上传作品
			if (bundle.containsKey("is_applicant_canupload")) {
				is_applicant_canupload = bundle
						.getString("is_applicant_canupload");
				LogUtil.i(TAG, "is_applicant_canupload-----------"
						+ is_applicant_canupload);
			}
			//俱乐部接收页面传递的俱乐部活动明详情信息
			if (bundle.containsKey("actiondetail")) {
				// showActionDetail reads action_detial without a null check, so the bundle is
				// expected to contain actiondetail.
				sm = (SerializableMap) bundle.getSerializable("actiondetail");
				action_detial = sm.getMap();
				LogUtil.i(TAG, action_detial.toString());
			}

		}

		// 注册广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.club.create");
		filter.addAction("cn.melnotec.traindd.select.county");
		// Receives club and county selections from other screens while this one is open; onDestroy
		// unregisters it.
		registerReceiver(receiver, filter);

		et_title.addTextChangedListener(new EditChangedListener(context,
				et_title, 15));
		progressDialog = new DialogLoad(this, "正在上传图片...");
		mqv.setText("发布活动");
		allcontents = new ArrayList<ActionItemEntity>();
		addadapter = new ActionAddContentAdapter(context, allcontents);
		scrool_add.setAdapter(addadapter);
		// 默认图片及配置
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
		inflater = (LayoutInflater) context
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		totalNoSignImg = new ArrayList<String>();
		qnpath = new ArrayList<String>();
		listjson=new ArrayList<String>();
		showActionDetail();
		// Any value other than "0" or "1" leaves both checkboxes in their layout state.
		if (StringUtils.isNotEmpty(is_applicant_canupload)) {
			if ("0".equals(is_applicant_canupload)) {
				cb_can_publish.setChecked(false);
				cb_not_publish.setChecked(true);
			} else if ("1".equals(is_applicant_canupload)) {
				cb_can_publish.setChecked(true);
				cb_not_publish.setChecked(false);
			}
		}
	}

	//接收的活动详情页面展示
	protected void showActionDetail() {

		iv_action_img.setVisibility(View.VISIBLE);
		imageLoader.displayImage(
				StringUtils.getImgUrlObj(action_detial.get("icon")),
				iv_action_img, options);
		themImg = StringUtils.toString(action_detial.get("icon"));
		et_title.setText(StringUtils.toString(action_detial.get("title")));
		tv_start.setText(StringUtils.toString(action_detial.get("starttime")));
		tv_stop.setText(StringUtils.toString(action_detial.get("endtime")));
		tv_address.setText(StringUtils.toString(action_detial.get("citynames")));
		et_publish_detail_address.setText(StringUtils.toString(action_detial
				.get("address")));
		et_pulish_detail_process.setText(StringUtils.toString(action_detial
				.get("process")));
		et_pulish_detail_practice_value.setText(StringUtils
				.toString(action_detial.get("practice_value")));
		//获取能力标签标题，并赋值
		String ability_label = StringUtils.toString(action_detial
				.get("ability_label"));// 需要进行判空的标签
		categorycnames = ability_label;
		String ability_value = StringUtils.toString(action_detial
				.get("ability_value"));
		allValueToString = ability_value;
		String[] lable = ability_label.split(",");
		String[] value = ability_value.split(",");
		String lablename = "";
		//获取能力标签内容，并赋值
		//能力值为0时只显示标签名，否则显示标签名加能力值
		if (StringUtils.isNotEmpty(ability_label)) {
			if (StringUtils.isNotEmpty(ability_value)) {
				for (int i = 0; i < lable.length; i++) {
					if (!"0".equals(value[i])) {
						lablename += lable[i] + value[i] + ",";
					} else {
						lablename += lable[i] + ",";
					}
				}
				tv_tag.setText(lablename.substring(0, lablename.length() - 1));
			} else {
				tv_tag.setText(ability_label);
			}
		} else {
			tv_tag.setText("");
		}
		et_pulish_phone.setText(StringUtils.toString(action_detial
				.get("cellphone")));
		et_publish_go_show_link.setText(StringUtils.toString(action_detial
				.get("LINK")));
		cityCode = StringUtils.toString(action_detial.get("citycode"));
		areasCode = StringUtils.toString(action_detial.get("areacode"));
		tv_choice_clubs.setText(StringUtils.toString(action_detial
				.get("clubname")));
		tv_choice_reward.setText(StringUtils.toString(action_detial
				.get("coupon_name")));
		// Each entry carries desc_icon (image URLs), type, activitieid, descript_id and writing.
		List<Map<String, Object>> list1 = (List<Map<String, Object>>) action_detial
				.get("descriptList");// 编辑

		if (list1 != null && list1.size() > 0) {
			for (int i = 0; i < list1.size(); i++) {
				Map<String, Object> item = list1.get(i);
				ActionItemEntity itemEntity = new ActionItemEntity();
				List<String> list =  (List<String>) item.get("desc_icon");
				LogUtil.i(TAG, "list----------------------->"+list.size());
				// Appends the "1" end entry that every section image list is expected to carry.
				list.add("1");
				itemEntity.setImglist(list);
				itemEntity.setFromapp("1");
				itemEntity.setType(StringUtils.toString(item.get("type")));
				itemEntity.setActivitieid(StringUtils.toString(item
						.get("activitieid")));
				activityid = StringUtils.toString(item.get("activitieid"));
				itemEntity.setDescript_id(StringUtils.toStringInt(item.get("descript_id")));
				itemEntity.setContent(StringUtils.toString(item.get("writing")));
				// Entries whose type is 2 are not shown or edited here, so they never reach
				// allcontents and are not sent back.
				if (2 != StringUtils.toInt(item.get("type"))) {
					allcontents.add(itemEntity);
				}
			}
			addadapter.updateData(allcontents);
		}
	}

	/**
	 * Builds and posts the full edit request; the server reply arrives as
	 * FLAG_REQUEST_SUBMIT_ACTION. It must run after getLinkNoImageSign and after all uploads,
	 * because handlejsonImageArray combines Record, submitImgs and qnpath.
	 */
	protected void loaddate() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", biz.getUcode());
			// Example: "12.0" becomes "12"; a value without a dot is sent whole.
			String activieid = activityid.split("\\.")[0];
			params.addBodyParameter("activitieid", activieid);
			params.addBodyParameter("title", action_title);
			if (StringUtils.isNotEmpty(action_start)) {
				params.addBodyParameter("starttime", action_start);
			}
			if (StringUtils.isNotEmpty(action_stop)) {
				params.addBodyParameter("endtime", action_stop);
			}
			params.addBodyParameter("icon", themImg);
			// citycode, areacode and citynames are sent together, and only when a city code is
			// known.
			if (!StringUtils.isEmpty(cityCode)) {
				params.addBodyParameter("citycode", cityCode);
				params.addBodyParameter("areacode", areasCode);
				params.addBodyParameter("citynames", cityNames);
			}
			if (!StringUtils.isEmpty(action_detail_address)) {
				params.addBodyParameter("address", action_detail_address);
			}
			params.addBodyParameter("cellphone", action_phone);
			params.addBodyParameter("ability_label", categorycnames);
			LogUtil.i(TAG, "handleJsonDes"+handleJsonDesArray());
			// desc_writing, desc_icon and desc_id are parallel JSON arrays with one element per
			// section, in allcontents order.
			params.addBodyParameter("desc_writing", handleJsonDesArray());
			params.addBodyParameter("desc_icon",handlejsonImageArray());
			params.addBodyParameter("desc_id",handjsonLinkid());
			params.addBodyParameter("ability_value", allValueToString);
			params.addBodyParameter("practice_value", practice_value);
			params.addBodyParameter("process", process);
			params.addBodyParameter("is_applicant_canupload",
					is_applicant_canupload);
			params.addBodyParameter("clubsid", clubId);
			LogUtil.i(TAG, "paramsall:----"
					+ Tools.getRequstUrl(params,
							RequestConstant.FLAG_CHANGE_ACTION_ALL));
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.FLAG_CHANGE_ACTION_ALL, params,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_SUBMIT_ACTION));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/*
	 * 删除
	 */
	protected void deletDate() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			// Cuts the trailing comma, for example "5,9," becomes "5,9"; commit calls this only
			// when deletids is not empty.
			params.addBodyParameter("idList", deletids.substring(0, deletids.length() - 1));
			LogUtil.i(TAG, "paramsall:----"
					+ Tools.getRequstUrl(params,
							RequestConstant.FLAG_DELETE_ACTION_ITEM));
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.FLAG_DELETE_ACTION_ITEM, params,
					new MyHttpRequestCallBack(handler,
							REQUEST_DELETE_RESULT_HANDLE));

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		// Wires the form. Image picking is shared between the theme image and section images;
		// backtype records which one the chosen image is for, and onActivityResult reads it later.
		re_select_city.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hiddenKeyBoard();
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 1);
				enterPage(SelectCityActivity.class, bundle);
			}
		});
		scrool_view.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts only when the touched view has the section text id. While that text can
				// scroll, the parent is kept from taking the gesture until the finger lifts.
				// Returning false lets normal touch handling continue.
				if (v.getId() == R.id.et_content_descriable) {
					if (canVerticalScroll((EditText) v)) {
						v.getParent().requestDisallowInterceptTouchEvent(true);
						if (event.getAction() == MotionEvent.ACTION_UP) {
							v.getParent().requestDisallowInterceptTouchEvent(
									false);
						}
					}
				}
				return false;
			}
		});
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies every section text into allcontents and sets isnonull to false at the
				// first empty one; commit runs only if every section had text.
				getalldesContent(1);
				if (isnonull) {
					commit();
				}
			}
		});
		btnlf.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lin_start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The current end time, with ":00" added, is given to the start-time picker as a
				// bound. An empty end time, or one containing "0000", is passed as null.
				String strtime = tv_stop.getText().toString();
				if (StringUtils.isNotEmpty(strtime)) {
					strtime = strtime + ":00";
					LogUtil.i("ceshi", "strtime" + strtime);
					if (strtime.contains("0000")) {
						LogUtil.i("ceshi", "strtime11" + strtime);
						strtime = null;
					}
				} else {
					strtime = null;
				}
				dateWindow = new TimePopupWindow(
						PublishActionActivityEditor.this, tv_start, strtime, 1);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_publish_res),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		addadapter.setitemEditor(new ItemEditor() {

			@Override
			public void addimge(int position) {
				// backtype 1 means the next cropped image belongs to section limitPostion, and
				// tempimg holds that section's image list.
				backtype = 1;
				limitPostion = position;
				tempimg = allcontents.get(position).getImglist();
				showActionSheet();
			}

			@Override
			public void delectImgItem(int position, int imgposition) {

			}

			@Override
			public void delectImg(int position) {
				// Copies the typed texts into the entities first, so that rebuilding the list
				// after removal keeps what the user typed in the other sections.
				getalldesContentTwo();
				String descript_id= allcontents.get(position).getDescript_id();
				if(StringUtils.isNotEmpty(descript_id)){
					// Only sections that exist on the server have a descript_id; new sections are
					// simply dropped from the list.
					deletids+=descript_id+",";
				}
				allcontents.remove(position);
				addadapter.updateData(allcontents);
			}
		});
		lin_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String strtime = tv_start.getText().toString();
				if (StringUtils.isNotEmpty(strtime)) {
					strtime = strtime + ":00";
					if (strtime.contains("0000")) {
						strtime = null;
					}
				} else {
					strtime = null;
				}
				dateWindow = new TimePopupWindow(
						PublishActionActivityEditor.this, tv_stop, strtime, 2);
				dateWindow.showAtLocation(
						(View) findViewById(R.id.ll_publish_res),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		lin_tag.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 3);
				enterPageForResult(ChoiceCanAbleActivity.class, bundle,
						REQUEST_ATTENTION);
			}
		});
		lin_choice_club.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showInfo(context, "能力团无法修改");
			}
		});
		lin_choice_reward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Tools.showInfo(context, "奖学金无法修改");
			}
		});
		iv_add_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				backtype = 0;
				showActionSheet();
			}

		});
		tv_add_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves the typed texts before adding a section. The new section starts with an
				// image list holding only the "1" end entry and has no descript_id, so
				// handjsonLinkid sends "0" for it.
				getalldesContentTwo();
				ActionItemEntity itemEntity = new ActionItemEntity();
				List<String> imgs = new ArrayList<String>();
				imgs.add("1");
				itemEntity.setImglist(imgs);
				allcontents.add(itemEntity);
				addadapter.updateData(allcontents);
			}
		});

		btnAgreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// isAgree starts as true, so the agreement counts as accepted until the user
				// unticks it.
				if (isAgree) {
					btnAgreement
							.setImageResource(R.drawable.register_checkbox_false);
				} else {
					btnAgreement
							.setImageResource(R.drawable.register_checkbox_true);
				}
				isAgree = !isAgree;
			}
		});

		tv_agreement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				enterBrowserPage(RequestConstant.agreementUrl);
			}
		});
		cb_can_publish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The two checkboxes act as a pair: ticking one unticks the other and sets the
				// matching upload flag.
				cb_not_publish.setChecked(false);
				is_applicant_canupload = "1";
				LogUtil.i(TAG, "is_applicant_canupload-----------"
						+ is_applicant_canupload);
			}
		});
		cb_not_publish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_can_publish.setChecked(false);
				is_applicant_canupload = "0";
				LogUtil.i(TAG, "is_applicant_canupload-----------"
						+ is_applicant_canupload);
			}
		});

	}

	// 选中位置和起始位置
	public void getLinkNoImageSign() {
		Record = new ArrayList<Map<String, Integer>>();
		changelist = new ArrayList<String>();// 待上传的本地图片
		submitImgs = new ArrayList<List<String>>();
		index = 0;
		qnpath.clear();
	
		for (int i = 0; i < allcontents.size(); i++) {
			List<String> images = new ArrayList<String>();
			ActionItemEntity itemEntity = allcontents.get(i);
			images = new ArrayList<String>(itemEntity.getImglist());
			// Works on a copy with the "1" end entry removed, so the entity's own list is left
			// unchanged.
			images.remove(images.size() - 1);
			Map<String, Integer> map = new HashMap<String, Integer>();
			int start = changelist.size();// 起始位置
			for (int j = 0; j < images.size(); j++) {
				if (!images.get(j).contains("http")) {
					changelist.add(images.get(j));
					images.remove(j);
					// The j-- makes the loop look again at the same index after a removal, so two
					// local paths in a row are both moved.
					j--;
				}
			}
			int stop = changelist.size();
			map.put("position", i);
			map.put("start", start);
			map.put("stop", stop);
			Record.add(map);
			submitImgs.add(images);
			LogUtil.i(TAG, "position-----" + map.toString());
		}
		
		// Adding the theme image last makes it the final upload; MyUpCompletionHandler relies on
		// this when it sets themImg at index total - 1.
		if(!themImg.contains("http:")){
			changelist.add(themImg);
		}
	}

	// 连接编辑状态
	public void getalldesContent(int type) {
		for (int i = 0; i < allcontents.size(); i++) {
			// Relies on row i of scrool_add being child i and holding an adapter ViewHolder in its
			// tag.
			ViewHolder holder = (ViewHolder) scrool_add.getChildAt(i).getTag();
			String str = holder.et_des.getText().toString();
			int index = i + 1;
			if (1 == type) {
				if (StringUtils.isEmpty(str)) {
					Tools.showInfo(context, "你第" + index + "个环节内容不能为空");
					isnonull = false;
					return;
				}
				isnonull = true;
			}
			allcontents.get(i).setContent(holder.et_des.getText().toString());
		}
	}

	/**
	 * Copies each row's text into its entity without checking for empty text; it is used before
	 * the list is changed or rebuilt.
	 */
	public void getalldesContentTwo() {
		for (int i = 0; i < allcontents.size(); i++) {
			EditText et_des = (EditText) scrool_add.getChildAt(i).findViewById(
					R.id.et_content_descriable);
			allcontents.get(i).setContent(et_des.getText().toString());

		}
	}

	/**
	 * Rebuilds lin_all_content from allcontents by inflating one view per section with a row of
	 * its images; each delete button removes its entity and rebuilds again.
	 */
	public void updateAddContentView() {
		lin_all_content.removeAllViews();
		for (int i = 0; i < allcontents.size(); i++) {
			final ActionItemEntity itemEntity = allcontents.get(i);
			View viewitem = inflater.inflate(R.layout.action_content_item,
					null);
			lin_all_content.addView(viewitem);
			final HorizontalScrollView scrollview_state = (HorizontalScrollView) viewitem
					.findViewById(R.id.scrollview_state);
			LinearLayout taskIcons_stateLL = (LinearLayout) viewitem
					.findViewById(R.id.taskIcons_stateLL);
			Button tv_delete = (Button) viewitem
					.findViewById(R.id.tv_item_delete);
			TextView tv_des = (TextView) viewitem
					.findViewById(R.id.tv_content_item);
			tv_des.setText(itemEntity.getContent());
			List<String> list = itemEntity.getImglist();
			for (int j = 0; j < list.size(); j++) {
				View view = View.inflate(context, R.layout.task_icon_item2,
						null);
				// Each thumbnail is a square one third of the window width.
				int width = DensityUtil.getWindowsWidth(this) / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width, width);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.iv_icon);
				Button btn_del = (Button) view.findViewById(R.id.btn_del);
				btn_del.setVisibility(View.GONE);
				imageView.setLayoutParams(params);
				imageLoader.displayImage("file:///" + list.get(j), imageView,
						options);
				taskIcons_stateLL.addView(view);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			}
			// Posting the scroll lets it run after layout, so the image row opens scrolled to its
			// right end.
			scrollview_state.post(new Runnable() {
				@Override
				public void run() {
					scrollview_state.fullScroll(ScrollView.FOCUS_RIGHT);
				}
			});
			tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					allcontents.remove(itemEntity);
					updateAddContentView();
				}
			});
		}
	}

	/**
	 * Runs after a token reply and uploads changelist.get(index) with that token. A missing reply
	 * or a missing data map clears operateLimitFlag and hides the dialog, which ends the chain
	 * without a message to the user.
	 */
	private void audioSignResultHandle() {
		if (imgTokenResult == null || "".equals(imgTokenResult)) {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			return;
		}
		Map<String, Object> data = (Map<String, Object>) imgTokenResult
				.get("data");
		if (data == null || "".equals(data)) {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			return;
		}
		String imgSign = (String) data.get("upload_token");
		// The stored name comes from the current time in milliseconds, for example
		// android_1700000000000.png.
		String fileName = "android_" + System.currentTimeMillis() + ".png";
		QiNiuUpload.upload(fileName, changelist.get(index), imgSign,
				new MyUpCompletionHandler(), new UploadOptions(null, null,
						false, new MyprogressHandler(),
						new MyUpCancellationSignal()));
	}

	/**
	 * A code of "200" clears deletids so the same ids are not deleted again, then starts the same
	 * upload and submit sequence as commit. Any other reply shows a failure and leaves deletids
	 * for the next try.
	 */
	private void deleMapResultHandle() {
		if (deleMap == null || "".equals(deleMap)) {
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("200".equals(deleMap.get("code"))) {
			deletids = "";
			handler.sendEmptyMessage(101);
			operateLimitFlag = true;
			getLinkNoImageSign();
			total = changelist.size();
			LogUtil.i(TAG, "totle:" + changelist.size());
			// With no local images the form is sent at once; otherwise the first token request
			// starts the upload loop.
			if (total == 0) {
				loaddate();
			} else {
				getImageSign();
			}
		} else {
			Tools.showInfo(context, "删除失败");
		}
	}

	/**
	 * Puts path and the images of every section into totalNoSignImg and returns their count plus
	 * one for path. It removes the last element of each section's list in place.
	 */
	public int gettotalimg() {
		totalNoSignImg.clear();
		totalNoSignImg.add(path);
		int allimgs = 0;
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			List<String> imgs = itemEntity.getImglist();
			imgs.remove(imgs.size() - 1);
			totalNoSignImg.addAll(imgs);
			allimgs += imgs.size();
		}
		return allimgs + 1;
	}

	// 返回jsondes数据，描述
	public String handleJsonDesArray() {
		JSONArray jsonArray3 = new JSONArray();
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			jsonArray3.put((itemEntity.getContent()));
		}
		return jsonArray3.toString();
	}

	/**
	 * limitPostion is the section getting a new image; index is the changelist position being
	 * uploaded; operateLimitFlag is true from the start of a submit until it finishes or fails.
	 */
	protected int limitPostion = 0;
	protected int index = 0;
	int submitsize = 0;
	List<String> tempimg;
	private boolean operateLimitFlag = false;

	// 返回图片json数组
	public String handlejsonImageArray() {
		// 修改的时候如果有图片加进去的话
		for (int i = 0; i < Record.size(); i++) {
			int position = Record.get(i).get("position");
			int startTag = Record.get(i).get("start");
			int stopTag = Record.get(i).get("stop");
			LogUtil.i(TAG, "position==" + position + "startTag==:" + startTag
					+ "stopTag==" + stopTag);
			List<String> lists = submitImgs.get(position);
			lists.addAll(qnpath.subList(startTag, stopTag));
		}
		JSONArray jsonArray2 = new JSONArray();
		submitsize = 0;
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			List<String> imgs = new ArrayList<String>();
			imgs = submitImgs.get(i);
			JSONArray jsonArray = new JSONArray();
			for (int b = 0; b < imgs.size(); b++) {
				jsonArray.put(imgs.get(b));
			}
			jsonArray2.put(jsonArray);
		}
		return jsonArray2.toString();
	}
	//返回id状态
	public String handjsonLinkid() {
		JSONArray jsonArray = new JSONArray();
		LogUtil.i(TAG, "allcontents"+allcontents.size());
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity = allcontents.get(i);
			if(StringUtils.isNotEmpty(itemEntity.getDescript_id())){
				jsonArray.put(StringUtils.toStringInt(itemEntity.getDescript_id()));
			}else{
				jsonArray.put("0");
			}
		}
		LogUtil.i(TAG, "handlejsonLinid----" + jsonArray.toString());
		return jsonArray.toString();
	}

	/**
	 * Reads the form and checks it in a fixed order: theme image, title, at least one section,
	 * tag, process and work requirement. It then checks the phone number, a submit already running
	 * and the agreement. Only when all pass does it start the chain, with the delete request first
	 * if any sections were removed. The click handler ignores the return value.
	 */
	public boolean commit() {
		if (StringUtils.isEmpty(themImg)) {
			Tools.showInfo(this, "请你选择一张主题图");
			return false;
		}

		action_title = et_title.getText().toString();
		action_start = tv_start.getText().toString();
		action_stop = tv_stop.getText().toString();
		action_detail_address = et_publish_detail_address.getText().toString();
		action_lable = tv_tag.getText().toString();
		cityNames = tv_address.getText().toString();
		action_phone = et_pulish_phone.getText().toString();
		process = et_pulish_detail_process.getText().toString();
		practice_value = et_pulish_detail_practice_value.getText().toString();
		if (StringUtils.isEmpty(action_title)) {
			Tools.showInfo(this, "请输入标题");
			return false;
		}
		if (allcontents.size() < 1) {
			Tools.showInfo(this, "请添加你的活动内容");
			return false;
		}
		if (StringUtils.isEmpty(action_lable)) {
			Tools.showInfo(this, "请选择活动标签");
			return false;
		}
		if (StringUtils.isEmpty(process)) {
			Tools.showInfo(this, "请输入活动流程");
			return false;
		}
		if (StringUtils.isEmpty(practice_value)) {
			Tools.showInfo(this, "请输入作品要求");
			return false;
		}

		// The detail address is optional; loaddate leaves it out when empty.
		if (StringUtils.isEmpty(action_detail_address)) {
			action_detail_address = "";
		}

		if (StringUtils.isEmpty(action_phone)) {
			Tools.showInfo(this, "请填写咨询电话");
			return true;
		} else {
			if (!StringUtils.isPhone(action_phone)) {
				Tools.showInfo(context, R.string.mobile_phone_limit1);
				return true;
			}
		}

		// Blocks a second submit while uploads or the final request are still running.
		if (operateLimitFlag) {
			Tools.showInfo(this, "正在提交.....");
			return true;
		}

		if (!isAgree) {
			Tools.showInfo(this, "请勾选能goapp服务协议");
			return true;
		}

		if(StringUtils.isNotEmpty(deletids)){
			LogUtil.i(TAG, "json_del------>" + deletids.length());
			// 如果存在删除逻辑,进行删除操作
			deletDate();
		}else{
			handler.sendEmptyMessage(101);
			operateLimitFlag = true;
			getLinkNoImageSign();
			total = changelist.size();
			LogUtil.i(TAG, "totle:" + changelist.size());
			if (total == 0) {
				loaddate();
			} else {
				getImageSign();
			}
		}
		return true;
	}

	// 选择图片基本方法
	private void showActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles("相册", "拍照")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						Intent intent = null;
						switch (index) {
						case 0:
							intent = new Intent();
							intent.setAction(Intent.ACTION_PICK);
							intent.setType("image/*");
							startActivityForResult(intent,
									FLAG_REQ_CHOOSE_IMAGE);
							break;
						case 1:
							cameraPath = FileManager.getImagePath(context);
							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra("orientation", 0);
							Uri u = Uri.fromFile(new File(cameraPath));
							intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
							startActivityForResult(intent, FLAG_REQ_CAMERA);
							break;
						}
					}

				}).show();
	}

	/**
	 * A fresh token is fetched before every single upload; the reply reaches audioSignResultHandle
	 * through REQUEST_IMAGE_SIGN_RESULT_HANDLE.
	 */
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://api.example/token/qn_image_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params,
				new MyHttpRequestCallBack(handler,
						REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}

	private Map<String, Object> imgTokenResult;
	private String path;
	boolean isAgree = true;
	int backtype = 0;
	boolean isnonull = true;

	/**
	 * Camera and gallery results both go to CropImageActivity. Section images are cropped without
	 * a fixed aspect ratio, and theme images with type 2. The crop result is then stored according
	 * to backtype. Tag choices arrive with result code 3, and added sections arrive with result
	 * code REQUEST_CLUB.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent(PublishActionActivityEditor.this,
					CropImageActivity.class);
			if (backtype == 1) {
				intent.putExtra("path", cameraPath);
				intent.putExtra("maintainAspectRatio", false);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);

			} else {
				intent.putExtra("path", cameraPath);
				intent.putExtra("type", 2);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			}

		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is looked up for its file path through MediaStore; a URI
				// without one is taken to be a plain file path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = context.getContentResolver().query(uri,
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
			Intent intent = new Intent(PublishActionActivityEditor.this,
					CropImageActivity.class);
			if (backtype == 1) {
				intent.putExtra("path", sdpath);
				intent.putExtra("maintainAspectRatio", false);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			} else {
				intent.putExtra("path", sdpath);
				intent.putExtra("type", 2);
				startActivityForResult(intent, FLAG_REQ_CUT_IMAGE);
			}

		} else if (requestCode == FLAG_REQ_CUT_IMAGE
				&& resultCode == Activity.RESULT_OK) {
			if (data.getStringExtra("path") != null) {
				path = data.getStringExtra("path");
				if (StringUtils.isNotEmpty(path)) {

					if (backtype == 1) {
						// Replaces the "1" end entry with the new path and appends "1" again, so
						// the end entry stays last.
						tempimg.remove(tempimg.size() - 1);
						tempimg.add(path);
						tempimg.add("1");
						getalldesContentTwo();
						addadapter.updateData(allcontents);

					} else {
						themImg = path;
						iv_action_img.setVisibility(View.VISIBLE);
						imageLoader.displayImage("file:///" + path,
								iv_action_img, options);
					}

				}
			}
		} else if (requestCode == REQUEST_ATTENTION && resultCode == 3) {
			// Example: choices A (id 4, value 3) and B (id 7, value 0) give categorycnames "A,B",
			// categoryccode "4,7" and the display text "A3,B".
			Choices = (ArrayList<CanAble>) data.getSerializableExtra("list");
			allValueToString = data.getStringExtra("allValueToString");
			LogUtil.i(TAG, "allValueToString---------------------"
					+ allValueToString);
			String b = "";
			String b1 = "";
			String a = "";
			if (Choices != null) {
				for (int i = 0; i < Choices.size(); i++) {
					CanAble item = Choices.get(i);
					b += item.getLabel_name() + ",";
					a += item.getId() + ",";
					if (!"0".equals(item.getLable_value())) {
						b1 += item.getLabel_name() + item.getLable_value()
								+ ",";
					} else {
						b1 += item.getLabel_name() + ",";
					}
				}
				categorycnames = b.substring(0, b.length() - 1);
				categoryccode = a.substring(0, a.length() - 1);
				choiceAble = categorycnames;
				tv_tag.setText(b1.substring(0, b1.length() - 1));
			}

		} else if (requestCode == FLAG_REQ_ADD_CONTENT
				&& resultCode == REQUEST_CLUB) {
			Bundle bundle = data.getExtras();
			if (bundle != null && bundle.containsKey("content_item")) {
				ActionItemEntity entity = (ActionItemEntity) bundle
						.get("content_item");
				if (entity != null) {
					allcontents.add(entity);
					updateAddContentView();
				}
			}
		}
	}

	/**
	 * Always reports the upload as not cancelled, and clears operateLimitFlag each time the
	 * uploader asks.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {
			operateLimitFlag = false;
			return false;
		}

	}

	private class MyprogressHandler implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {
			LogUtil.i("progress", "progress:" + percent);
		}

	}

	// 上传图片完成后的处理
	private class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info,
				final JSONObject response) {
			try {
				if (response == null) {
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					Tools.showInfo(context, "上传失败");
					return;
				}
				String hash;
				try {
					// The stored value is the response hash and the upload key joined by a comma,
					// for example "Fh3x,android_1700000000000.png".
					hash = response.get("hash") + "," + key;
					LogUtil.i("hash", "hash------" + hash);
					// When the theme image is local it was queued last, so the upload at index
					// total - 1 is the theme image.
					if (!themImg.contains("http")) {
						if (index == total - 1) {
							themImg = hash;
						}
					}
					qnpath.add(hash);
					int total1 = index + 1;
					progressDialog.setText("已上传" + total1 + "图片(" + total + ")");
					// Example with total 3: indexes 0 and 1 each fetch another token, and index 2
					// calls loaddate and resets index to 0.
					if (index < total - 1) {
						index++;
						getImageSign();
					} else {
						loaddate();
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// Drops pending messages so that no network reply is handled after the screen has been
		// destroyed.
		handler.removeCallbacksAndMessages(null);
	}

	// 监听返回过来的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.club.create".equals(action)) {
			   LogUtil.i(TAG, "receiver收到");
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					LogUtil.i(TAG, bundle.toString());
				}
				if (bundle != null && bundle.containsKey("clubid")) {
					clubId = bundle.getString("clubid");
					clubname = bundle.getString("clubname");
					tv_choice_clubs.setText(clubname);
				}

			} else if ("cn.melnotec.traindd.select.county".equals(action)) {
				areas = intent.getStringExtra("value");
				areasCode = intent.getStringExtra("key");
				cityName = intent.getStringExtra("cityName");
				cityCode = intent.getStringExtra("cityCode");
				// Example: city "X" and area "Y" give "X Y", which is both shown and sent as
				// citynames.
				cityNames = cityName + " " + areas;
				//地址的赋值
				tv_address.setText(cityNames);
			}
		}
	};

}
