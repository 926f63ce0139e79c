/*
 * Lets a user fill in and publish an activity: a theme image, title, time range, place, labels,
 * contact phone, process, work requirements and a list of content sections, each with text and
 * images. On submit the form is checked, then every image is uploaded one at a time through
 * QiNiuUpload. Each upload first fetches a fresh upload token over HTTP, and that reply comes back
 * through the shared handler. When the last image finishes, the form and the uploaded "hash,key"
 * strings are posted in one request, and the reply decides the follow-up calls and which page
 * opens next. Club, city and reward choices made on other pages arrive by broadcast, while images
 * and labels come back through onActivityResult; all of these write fields that the submit step
 * reads.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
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
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActionAddContentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**活动发布
 */
@SuppressWarnings("deprecation")
public class PublishActionActivity extends BaseBackActivity{
	private static final String TAG = "PublishActionActivity";
	/**
	 * Request code for the label picker; its result is only accepted together with result code 3.
	 */
	public static final int REQUEST_ATTENTION = 1; //标签选取请求标记
	/**
	 * Handler message code for the reply to the final form POST made in loaddate.
	 */
	private static final int FLAG_REQUEST_SUBMIT_ACTION=2;//提交活动
	private static final int FLAG_REQ_CHOOSE_IMAGE = 4;//图库选取
	private static final int FLAG_REQ_CAMERA = 5;//摄像
	private static final int FLAG_REQ_CUT_IMAGE = 6;//裁切
	/**
	 * Request code whose result (result code 11) appends one content item and rebuilds
	 * lin_all_content.
	 */
	private static final int FLAG_REQ_ADD_CONTENT=7;//添加内容
	/**
	 * Handler message code for the upload-token reply; each arrival starts exactly one image
	 * upload.
	 */
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 8;//获取图片的签名
	/**
	 * Handler message code for the savePro reply, which is only logged.
	 */
	private static final int FLAG_SAVE_PRO = 887;//记录属性集
	//顶部布局
	@ViewInject(R.id.btn_left)
	private Button btnlf;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView mqv;
	
	//表单
	@ViewInject(R.id.iv_add_img)//添加图片
	private ImageView iv_add_img;
	@ViewInject(R.id.tv_action_tag)//活动标签
	private TextView tv_tag;
	@ViewInject(R.id.et_publish_title)//标题
	private EditText et_title;
	@ViewInject(R.id.et_publish_go_show_link)//已参与的活动链接
	private EditText et_publish_go_show_link;
	@ViewInject(R.id.lin_start_date)//活动开始时间布局
	private LinearLayout lin_start;
	@ViewInject(R.id.tv_action_start)//活动开始时间
	private TextView tv_start;
	@ViewInject(R.id.tv_action_stop)//活动结束时间
	private TextView tv_stop;
	@ViewInject(R.id.tv_publish_address)//活动地址
	private TextView tv_address;
	@ViewInject(R.id.lin_stop_date)//活动结束时间布局
	private LinearLayout lin_stop;
	@ViewInject(R.id.et_pulish_detail_address)//详细活动地址
	private EditText et_publish_detail_address;
	@ViewInject(R.id.lin_action_tag)//活动标签布局
	private LinearLayout lin_tag;
	@ViewInject(R.id.et_publish_phone)//联系电话
	private EditText et_pulish_phone;
	@ViewInject(R.id.et_pulish_detail_process)//活动流程
	private EditText et_pulish_detail_process;
	@ViewInject(R.id.et_pulish_detail_practice_value)//作品要求
	private EditText et_pulish_detail_practice_value;
    @ViewInject(R.id.tv_add_content)
    private TextView tv_add_content;//添加活动内容
    @ViewInject(R.id.lin_all_content)
    private LinearLayout lin_all_content;//所有要添加的内容
    @ViewInject(R.id.re_select_city)
    private RelativeLayout re_select_city;
    @ViewInject(R.id.iv_action_img)
    private ImageView iv_action_img;
    @ViewInject(R.id.scroo_all)
    ScrollView scrool_view;
    @ViewInject(R.id.scroll_add_item)
    private NoScrollListView scrool_add;
    @ViewInject(R.id.lin_choice_club)//选择所属能力团
	private LinearLayout lin_choice_club;
    @ViewInject(R.id.tv_choice_club)
    TextView tv_choice_clubs;
	@ViewInject(R.id.lin_choice_reward)//选择奖学金布局
	private LinearLayout lin_choice_reward;
	@ViewInject(R.id.tv_choice_reward)//选中的奖学金
	private TextView tv_choice_reward;
	@ViewInject(R.id.cb_can_publish)//允许所有用户提交作品
	private CheckBox cb_can_publish;
	@ViewInject(R.id.cb_not_publish)//不允许所有用户提交作品
	private CheckBox cb_not_publish;
	@ViewInject(R.id.btn_register_agreement)
    private ImageView btnAgreement;
	@ViewInject(R.id.tv_register_agreement)
	private TextView tv_agreement;
	
	//金信实体类
	private SaveProEntity saveProEntity;
	/**
	 * Club id that commit requires; set from the opening bundle, overridden by saveProEntity, or
	 * replaced by the club-created broadcast.
	 */
	private String clubId;
	private String clubname;
	private String school_id;//学校编号
	private String action_title;//标题
	/**
	 * Local file path of the cropped theme image; commit refuses to submit while it is empty, and
	 * gettotalimg puts it first in the upload queue.
	 */
	private String theam_img;
	private String action_start;//活动开始时间
	private String action_stop;//活动结束时间
	private String action_lable;//活动标签
	private String choiceAble;
	private String action_address;//活动地址
	private String action_detail_address;//详细活动地址
	private String action_phone;//联系电话
	private String practice_value;//作品要求
	private String process;//活动流程
	private DisplayImageOptions options;
    private ArrayList<CanAble> Choices;
    private String categoryccode;//标签编号
    private String categorycnames;//标签名称
	private ActionAddContentAdapter addadapter;
   	private List<ActionItemEntity> allcontents;
    private DialogLoad progressDialog;//转圈圈
    private LayoutInflater inflater = null;
    private TimePopupWindow dateWindow;
	private Map<String,Object> actionResult;//图片上传成功后，活动提交的结果
	/**
	 * Last upload-token reply; audioSignResultHandle reads its "data" map for "upload_token".
	 */
	private Map<String,Object> imgTokenResult;
	/**
	 * Values used here: "1" and "2" pre-fill club and reward and lock their pickers, "3" hides the
	 * reward row and opens ApplySponsorDetailActivity after success, and an empty value shows the
	 * success dialog.
	 */
	private String frompage;//来自哪个页面
	private String couponname;//优选匹配的奖学金名称
	private String couponid;//优选匹配的奖学金id
	private String coupons_id;
	private String condition_id;
	private String go_show_link;//已参与的活动链接
	private String is_applicant_canupload;//1允许任何人提交作品 0 只有报名的人可以提交作品
	
	public String areas;
	public String areasCode;
	//市
	public String cityName;
	public String cityCode;
	/**
	 * Address text built by the county broadcast as cityName, a space and areas; it is sent
	 * together with citycode and areacode.
	 */
	public String cityNames;
	
	List<String> listjson;
	
	/**
	 * Agreement state; it starts checked, btnAgreement toggles it, and commit uploads nothing
	 * while it is false.
	 */
	boolean isAgree=true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.activity_publish_action);
			// setData builds the adapter that addListeners hooks its item editor onto, so the
			// calls must stay in this order; any exception during setup goes to ExceptionUtil
			// instead of ending onCreate.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Reports whether the text can still scroll, comparing the laid-out text height with the
	 * visible height inside the compound padding. Example: text 500 px high in a 300 px view gives
	 * a difference of 200, so scrollY 0 returns true (0 < 199). A difference of exactly 0 returns
	 * false, and shorter text gives a negative difference, so scrollY 0 also returns false.
	 */
	private boolean canVerticalScroll(EditText editText) {  
        int scrollY = editText.getScrollY();  
        int scrollRange = editText.getLayout().getHeight();  
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();  
        int scrollDifference = scrollRange - scrollExtent;  
  
        if(scrollDifference == 0) {  
            return false;  
        }  
        return (scrollY > 0) || (scrollY < scrollDifference - 1);  
    }  

	@Override
	protected void setData() {
		// Every opening value is optional; each field is read only when its key is present in the
		// "initValues" bundle.
		Bundle b=getIntent().getBundleExtra("initValues");
		if(b!=null){
			if(b.containsKey("clubId")){
				clubId=b.getString("clubId");
				LogUtil.i("PublishActionActivity", "clubId----------------------"+clubId);
			}
			if(b.containsKey("clubname")){
				clubname=b.getString("clubname");
				LogUtil.i("PublishActionActivity", "clubname----------------------"+clubname);
			}
			if(b.containsKey("frompage")){
				frompage=b.getString("frompage");
				LogUtil.i("PublishActionActivity", "frompage----------------------"+frompage);
			}
			if(b.containsKey("couponid_prepay")){
				couponid=b.getString("couponid_prepay");
				LogUtil.i("PublishActionActivity", "couponid_prepay----------------------"+couponid);
			}
			if(b.containsKey("couponname_prepay")){
				couponname=b.getString("couponname_prepay");
				LogUtil.i("PublishActionActivity", "couponname_prepay----------------------"+couponname);
			}
			if(b.containsKey("school_id")){
				school_id=b.getString("school_id");
			}
			if(b.containsKey("coupons_id")){
				coupons_id=b.getString("coupons_id");
				LogUtil.i("PublishActionActivity", "coupons_id----------------------"+coupons_id);
			}
			
			if(b.containsKey("condition_id")){
				condition_id=b.getString("condition_id");
				LogUtil.i("PublishActionActivity", "condition_id----------------------"+condition_id);
			}
			// The saved property set is read last, so its club id, club name and coupon name
			// replace the values taken from the separate keys above.
			if(b.containsKey("saveProEntity")){
				saveProEntity = (SaveProEntity) b.getSerializable("saveProEntity");
				clubId=saveProEntity.getClubsid();
				clubname=saveProEntity.getClubsname();
			    couponname=saveProEntity.getCoupons_name();
			}
		}
		//设置广播
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.club.create");
		filter.addAction("cn.melnotec.traindd.select.county");
		filter.addAction("cn.melnotec.traindd.action.select.reward.ok");//选择预选匹配奖学金金币返回广播
		// From Android 13 (TIRAMISU) on, a runtime receiver must declare whether it is exported;
		// registering it as not exported keeps other apps from delivering to it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// From page "3" no reward can be chosen, so the reward row is hidden.
		if(StringUtils.isNotEmpty(frompage)&&"3".equals(frompage)){
			lin_choice_reward.setVisibility(View.GONE);
		}
		et_title.addTextChangedListener(new EditChangedListener(context, et_title, 15));
		// One progress dialog serves the whole submit; the upload callback rewrites its text after
		// each image.
		progressDialog  = new DialogLoad(this,"正在上传图片...");
		mqv.setText("发布活动");
		//最初添加的条目
		allcontents=new ArrayList<ActionItemEntity>();
		// The first content item starts with the single placeholder entry "1" in its image list;
		// gettotalimg strips it before upload and the crop handler keeps it as the last entry.
		ActionItemEntity itemEntity=new ActionItemEntity();
		List<String> imgs=new ArrayList<String>();
		imgs.add("1");
		itemEntity.setImglist(imgs);
		allcontents.add(itemEntity);
		// addListeners attaches its item editor to this adapter, so it has to exist before that
		// call.
		addadapter=new ActionAddContentAdapter(context, allcontents);
		scrool_add.setAdapter(addadapter);
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default)
		.showImageForEmptyUri(R.drawable.course_default)
		.showImageOnFail(R.drawable.course_default)
		.cacheInMemory(true).cacheOnDisk(true)
		.considerExifParams(true).build();

		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	    // These lists are refilled on every submit: gettotalimg rebuilds totalNoSignImg, and
	    // qnpath is cleared at submit start and again after the server reply.
	    totalNoSignImg = new ArrayList<String>();
	    qnpath=new ArrayList<String>();
	    listjson =new ArrayList<String>();
		// Coming from pages "1" or "2", the club and reward passed in are shown at once, and the
		// pickers below refuse to change them.
		if("1".equals(frompage)||"2".equals(frompage)){//优选匹配
			if(StringUtils.isNotEmpty(clubname)){
				tv_choice_clubs.setText(clubname);
			}
			if(StringUtils.isNotEmpty(couponname)){
				tv_choice_reward.setText(couponname);
			}
		}
		// The default is that anyone may submit work; the two checkbox listeners overwrite this
		// flag.
		cb_can_publish.setChecked(true);
		is_applicant_canupload="1";
		LogUtil.i("PublishActionActivity", "is_applicant_canupload-----------"+is_applicant_canupload);
	}
	
	/**
	 * Read by MyUpCancellationSignal; while it is true the running upload reports itself cancelled
	 * and the submit lock is released.
	 */
	private boolean	isCancelToQiNiu =false;
	//发起请求，提交活动
	protected void loaddate() {
		// Runs only after the last image upload has completed, because themImg and qnpath must
		// already hold every uploaded "hash,key" before icon and desc_icon are built.
		try {
			 HttpUtils http = new HttpUtils();
		     // A cache expiry of 1000 ms keeps a reply cached for at most one second.
		     http.configCurrentHttpCacheExpiry(1000);
		     RequestParams params= RequestUtils.getRequestParams();
		     params.addBodyParameter("ucode",biz.getUcode());
		     params.addBodyParameter("clubs_id", clubId);//能力团
		     params.addBodyParameter("title", action_title);//标题
		     params.addBodyParameter("icon", themImg);
			 params.addBodyParameter("cellphone", action_phone);//电话
			 params.addBodyParameter("practice_value", practice_value);//作品要求
			 params.addBodyParameter("process", process);//流程
			 // desc_writing is a JSON array of item texts and desc_icon a JSON array of per-item
			 // image arrays, both in allcontents order, so index i of each belongs to the same
			 // item.
			 params.addBodyParameter("desc_writing", handleJsonDesArray());
			 params.addBodyParameter("desc_icon", handlejsonImageArray());
			 params.addBodyParameter("ability_label", categorycnames);// 标签名
			 // allValueToString comes unchanged from the label picker result in
			 // GetUserSelectedLabesMark.
			 params.addBodyParameter("ability_value", allValueToString);// 标签对应的分值
			 params.addBodyParameter("is_applicant_canupload", is_applicant_canupload);//谁可以提交作品
			 // The optional fields are sent only when non-empty; the three location fields go
			 // together and are keyed on cityCode alone.
			 if(StringUtils.isNotEmpty(school_id)){
				 params.addBodyParameter("school_id", school_id); 
			 }
			 if(StringUtils.isNotEmpty(action_start)){
				 params.addBodyParameter("starttime", action_start);//开始时间
			 }
			 if(StringUtils.isNotEmpty(action_stop)){
				 params.addBodyParameter("endtime", action_stop);//结束时间
			 }
			 if(!StringUtils.isEmpty(cityCode)){
			     params.addBodyParameter("citycode", cityCode);
			     params.addBodyParameter("areacode", areasCode);
			     params.addBodyParameter("citynames", cityNames);
			 }
			 if(!StringUtils.isEmpty(action_address)){
			     params.addBodyParameter("address", action_address);//详细地址
			 }
			 if(StringUtils.isNotEmpty(go_show_link)){
			     params.addBodyParameter("link", go_show_link);//已参选的活动链接
			 }
			 if(StringUtils.isNotEmpty(couponid)){
			     params.addBodyParameter("couponsid", couponid);//奖学金的ID
			 }
			 // A saved property set marks the submit with coupons_type "1".
			 if(saveProEntity!=null){
				 params.addBodyParameter("coupons_type", "1");//记录与能力属性值
			 }
			 if(StringUtils.isNotEmpty(coupons_id)){
				 params.addBodyParameter("coupons_id", coupons_id);//记录与能力属性值
			 }
			 if(StringUtils.isNotEmpty(condition_id)){
				 params.addBodyParameter("condition_id", condition_id);//记录与能力属性值
			 }
			 LogUtil.i("PublishActionActivity", "paramsall:----"+Tools.getRequstUrl(params, RequestConstant.FLAG_ADD_ACTION_ALL));
			 // The reply reaches handler as FLAG_REQUEST_SUBMIT_ACTION, which closes the progress
			 // dialog and releases operateLimitFlag.
			 http.send(HttpRequest.HttpMethod.POST, RequestConstant.FLAG_ADD_ACTION_ALL, params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_SUBMIT_ACTION));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	//完成奖学金任务
	protected void finishReward() {
		// Called after a successful publish when frompage is "1" or "2"; it reports progress 100
		// for couponid with a GET that has no callback, so its outcome is never checked.
		try {
			 HttpUtils http = new HttpUtils();
		     http.configCurrentHttpCacheExpiry(1000);
		     RequestParams params= RequestUtils.getRequestParams();
		     params.addQueryStringParameter("ucode",biz.getUcode());
		     params.addQueryStringParameter("coupons_id", couponid);//coupons_id
			 params.addQueryStringParameter("progress", "100");
			 http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD, params, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		scrool_view.setOnTouchListener(new View.OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		        // Acts only when the touched view carries the et_content_descriable id; while that
		        // text can scroll, the parent is told not to intercept, and the block is lifted
		        // again on ACTION_UP.
		        if (v.getId() == R.id.et_content_descriable) {    
                    if (canVerticalScroll((EditText) v)) {  
                        v.getParent().requestDisallowInterceptTouchEvent(true);  
                        if (event.getAction() == MotionEvent.ACTION_UP) {  
                            v.getParent().requestDisallowInterceptTouchEvent(false);  
                        }  
                    }  
		        }
		        // Returning false leaves the touch to the normal scroll handling.
		        return false;
		   }
		});		
		//返回
		btnlf.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		//提交活动
		btnRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Type 1 checks every content item and copies its text into allcontents; commit
				// runs only when no item was empty.
				getalldesContent(1);
				if(isnonull){
					commit();
				}
			}
		});
		//添加图片
		iv_add_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// backtype 0 sends the cropped image to the theme image in onActivityResult.
				backtype=0;
				showActionSheet();
			}
		});
		//活动开始时间
		lin_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The end time, if chosen, becomes the bound for the start picker with ":00"
				// appended; text containing "0000" counts as no bound, the same as empty text.
				String strtime=tv_stop.getText().toString();
				if(StringUtils.isNotEmpty(strtime)){
					strtime=strtime+":00";
					LogUtil.i("ceshi", "strtime2"+strtime);
					if(strtime.contains("0000")){
						LogUtil.i("ceshi", "strtime3"+strtime);
						strtime=null;
					}
				}else{
					strtime=null;
				}
				// The picker writes its choice into tv_start; the last argument is 1 here and 2
				// for the end picker, and each is passed as is.
				dateWindow = new TimePopupWindow(PublishActionActivity.this, tv_start,strtime,1);
				dateWindow.showAtLocation((View) findViewById(R.id.ll_publish_res), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		//活动结束时间
		lin_stop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strtime=tv_start.getText().toString();
				if(StringUtils.isNotEmpty(strtime)){
					strtime=strtime+":00";
					LogUtil.i("ceshi", "strtime"+strtime);
					if(strtime.contains("0000")){
						LogUtil.i("ceshi", "strtime11"+strtime);
						strtime=null;
					}
				}else{
					strtime=null;
				}
				// Same as the start picker, using the start time as the bound and writing into
				// tv_stop.
				dateWindow = new TimePopupWindow(PublishActionActivity.this, tv_stop,strtime,2);
				dateWindow.showAtLocation((View) findViewById(R.id.ll_publish_res), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	    //选择城市
		re_select_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The city page's choice comes back through the county broadcast, not through a
				// result.
				hiddenKeyBoard();
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 1);
				enterPage(SelectCityActivity.class, bundle);
			}
		});
		//自动添加图片
		addadapter.setitemEditor(new ActionAddContentAdapter.ItemEditor() {
			@Override
			public void delectImgItem(int position, int imgPosition) {}
			@Override
			public void addimge(int position) {
				// backtype 1 sends the crop result into tempimg, which is the image list object of
				// the item at position, so that item receives the new image directly.
				backtype=1;
				limitPostion=position;
				tempimg=allcontents.get(position).getImglist();
				showActionSheet();
			}
			//联动删除数据
			@Override
			public void delectImg(int position) {
				// Typed texts are copied into the entities before the removal, so the refreshed
				// list keeps what the user wrote in the remaining rows.
				getalldesContentTwo();
				allcontents.remove(position);
				addadapter.updateData(allcontents);
			}
		});
		//添加活动内容
	    tv_add_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Texts are saved first for the same reason, then a new item is added with the "1"
				// placeholder image entry.
				getalldesContentTwo();
				ActionItemEntity itemEntity=new ActionItemEntity();
				List<String> imgs=new ArrayList<String>();
				imgs.add("1");
				itemEntity.setImglist(imgs);
				allcontents.add(itemEntity);
				addadapter.updateData(allcontents);
			}
		});
		//选择所属能力团
	    lin_choice_club.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With frompage "1" or "2" and a club already set, the club is fixed and the
				// picker stays closed; otherwise the picker opens and its choice returns through
				// the club-created broadcast.
				if("1".equals(frompage)&&StringUtils.isNotEmpty(clubname)&&StringUtils.isNotEmpty(clubId)){
					Tools.showInfo(context, "您已选择能力团");
				}else if("2".equals(frompage)&&StringUtils.isNotEmpty(clubname)&&StringUtils.isNotEmpty(clubId)){
					Tools.showInfo(context, "您已选择能力团");
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("clubid", clubId);
					bundle.putString("frompage", "1");
					enterPage(SelectClubForActiveActivity.class, bundle);
				}
			}
		});
		//选择预选匹配的奖学金
	    lin_choice_reward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A reward can only be picked once a club is set; the choice returns through the
				// reward broadcast.
				if(StringUtils.isEmpty(clubId)||StringUtils.isEmpty(clubname)){
					Tools.showInfo(context, "选择奖学金券前，请先选择能力团");
				}else{
					if("1".equals(frompage)&&StringUtils.isNotEmpty(couponname)&&StringUtils.isNotEmpty(couponid)){
						Tools.showInfo(context, "您已匹配了相应的奖学金券");
					}else if("2".equals(frompage)&&StringUtils.isNotEmpty(couponname)&&StringUtils.isNotEmpty(couponid)){
						Tools.showInfo(context, "您已匹配了相应的奖学金券");
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("clubid", clubId);
						bundle.putString("couponid", couponid);
						enterPage(SelectRewardListActivity.class, bundle);
					}
				}
				
			}
		});
	    
	    lin_tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 3);
				// The picker's result is handled in onActivityResult under REQUEST_ATTENTION with
				// result code 3.
				enterPageForResult(ChoiceCanAbleActivity.class, bundle, REQUEST_ATTENTION);
			}
		});
	    
	    cb_can_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checking one box clears the other, and the flag takes this box's value on every
				// click.
				cb_not_publish.setChecked(false);
				is_applicant_canupload="1";
				LogUtil.i("PublishActionActivity", "is_applicant_canupload-----------"+is_applicant_canupload);
			}
		});
	   
	    cb_not_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cb_can_publish.setChecked(false);
				is_applicant_canupload="0";
				LogUtil.i("PublishActionActivity", "is_applicant_canupload-----------"+is_applicant_canupload);
			}
		});
	    
	    btnAgreement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Swaps the checkbox image, then flips isAgree, which commit reads before
					// uploading.
					if(isAgree){
						btnAgreement.setImageResource(R.drawable.register_checkbox_false);
					}else{
						btnAgreement.setImageResource(R.drawable.register_checkbox_true);
					}
					isAgree=!isAgree;
				}
			});
	    
	    tv_agreement.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.agreementUrl);
				}
			});
	}
	
	/**
	 * Posts the property set from saveProEntity with the new activity id as objid; it is only
	 * called from the success branch when saveProEntity is non-null. Values joined with "" are
	 * sent as the text "null" when their getter returns null, and the reply is only logged under
	 * FLAG_SAVE_PRO.
	 */
	private  void  savePro(String actionid){
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry( 1000);
			RequestParams params= RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", saveProEntity.getClubsid());// 能力团id
			params.addBodyParameter("condition_id", saveProEntity.getCondition_id());// 能力属性id
			params.addBodyParameter("coupons_id", saveProEntity.getCoupons_id());// 奖学金id
			params.addBodyParameter("fromapp","1");
			params.addBodyParameter("content",action_title);// 活动标题
			params.addBodyParameter("objtype", saveProEntity.getObjtype()+"");
			params.addBodyParameter("objid",actionid);// 活动的id
			params.addBodyParameter("categorypcode",saveProEntity.getCategorypcode()+"");// 金信的父亲标签编号
			params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode()+"");// 金信的子标签编号
			params.addBodyParameter("categoryname", saveProEntity.getCategoryname()+"");// 金信的子标签名称
			params.addBodyParameter("bhv_type",saveProEntity.getBhv_type()+"");
			LogUtil.i("http_savePro", Tools.getRequstUrl(params,RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
			http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
		}
	
	/**选定好所有活动的描述内容*/
	public void getalldesContent(int type) {
		// Reads each row through scrool_add's child views, so it needs one child per entry in
		// allcontents. With type 1 it stops at the first empty text, shows which row is empty
		// (1-based) and leaves isnonull false, so later rows are not copied. With an empty
		// allcontents, isnonull keeps its previous value.
		for (int i = 0; i < allcontents.size(); i++) {
			ActionAddContentAdapter.ViewHolder holder=(ActionAddContentAdapter.ViewHolder) scrool_add.getChildAt(i).getTag();
			String str=holder.et_des.getText().toString();
			int index=i+1;
			if(1==type){
				if(StringUtils.isEmpty(str)){
					Tools.showInfo(context, "你第"+index+"个环节内容不能为空");
					isnonull=false;
					return;
				}else{
					isnonull=true;
				}
			}
			allcontents.get(i).setContent(holder.et_des.getText().toString());
		}
	}

	
	/**选定好所有活动的描述内容*/
	public void getalldesContentTwo() {
		// Copies every row's text into allcontents without checking it, finding each field by the
		// et_content_descriable id; it runs before the list or its images change, so an adapter
		// refresh shows the typed text again.
		for (int i = 0; i < allcontents.size(); i++) {
			EditText et_des=(EditText) scrool_add.getChildAt(i).findViewById(R.id.et_content_descriable);
			allcontents.get(i).setContent(et_des.getText().toString());
		}
	}
	/**更新内容描述*/
	public void updateAddContentView() {
		// Rebuilds the rows from scratch on each call, one inflated row per entry, so the rows
		// always follow allcontents order.
		lin_all_content.removeAllViews();
		for (int i = 0; i < allcontents.size(); i++) {
			final ActionItemEntity itemEntity=allcontents.get(i);
			View viewitem=inflater.inflate(R.layout.action_content_item, null);
			lin_all_content.addView(viewitem);
			final HorizontalScrollView scrollview_state=(HorizontalScrollView) viewitem.findViewById(R.id.scrollview_state);
			final LinearLayout taskIcons_stateLL=(LinearLayout) viewitem.findViewById(R.id.taskIcons_stateLL);
			Button tv_delete=(Button) viewitem.findViewById(R.id.tv_item_delete);
			TextView tv_des=(TextView) viewitem.findViewById(R.id.tv_content_item);
			tv_des.setText(itemEntity.getContent());
			final List<String> list=itemEntity.getImglist();

			for (int j = 0; j < list.size(); j++) {
				View view=View.inflate(context, R.layout.task_icon_item2, null);
				// Each thumbnail is a square one third of the window width; a 1080 px wide window
				// gives 360 x 360.
				int width = DensityUtil.getWindowsWidth(this) / 3;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
				ImageView imageView=(ImageView) view.findViewById(R.id.iv_icon);
				Button btn_del=(Button) view.findViewById(R.id.btn_del);
				btn_del.setVisibility(View.GONE);
				imageView.setLayoutParams(params);
				imageLoader.displayImage("file:///"+list.get(j), imageView, options);
				taskIcons_stateLL.addView(view);
				
				view.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
					}
				});
			}
			// The scroll is posted so it runs after the new thumbnails are laid out, which leaves
			// the last image in view.
			scrollview_state.post(new Runnable() {
	            @Override
	            public void run() {
	            	scrollview_state.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
	            }
	        });
			tv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting removes this exact entity and rebuilds every row, since the
					// positions of the remaining rows shift.
					allcontents.remove(itemEntity);
					updateAddContentView();
				}
			});
		}

	}
	/**显示底部选择框*/
	private void showActionSheet() {
		// The action sheet theme is set on the activity right before the sheet is built.
		setTheme(R.style.ActionSheetStyleIOS7);
        ActionSheet.createBuilder(PublishActionActivity.this, getSupportFragmentManager())
        .setCancelButtonTitle("取消")
        .setOtherButtonTitles("相册", "拍照")
        .setCancelableOnTouchOutside(true)
        .setListener(new ActionSheet.ActionSheetListener() {
            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
            	switch (index) {
				case 0:
					// Opens a gallery pick for any image type; the result comes back under
					// FLAG_REQ_CHOOSE_IMAGE.
					Intent i = new Intent();
					i.setAction(Intent.ACTION_PICK);
					i.setType("image/*");
					startActivityForResult(i, FLAG_REQ_CHOOSE_IMAGE);
					break;
				case 1:
					// The camera writes to a new file whose path is kept in cameraPath, because
					// onActivityResult passes that path on to cropping rather than reading the
					// image from the result.
					cameraPath = FileManager.getImagePath(context);
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 0);
					Uri u = Uri.fromFile(new File(cameraPath));
					intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					startActivityForResult(intent, FLAG_REQ_CAMERA);
					break;
				default:
					break;
				}
            }
        }).show();
	}
	/**
	 * 显示发布成功的dialog
	 */
	private void showSuccessDialog(final String activitieid) {
		// The dialog cannot be closed by touching outside it, so the user must pick one of its
		// three actions, each of which opens a page, closes the dialog and finishes this activity.
		final AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.setCanceledOnTouchOutside(false);
		dl.show();
		Window window = dl.getWindow();
		// The custom layout goes on the window after show(), because the dialog installs its own
		// content when it is shown.
		window.setContentView(R.layout.layout_apply_success);
		ImageView iv_dismiss=(ImageView)window.findViewById(R.id.iv_dismiss);
		Button btn_do_not_apply=(Button)window.findViewById(R.id.btn_do_not_apply);
		Button btn_apply_new=(Button)window.findViewById(R.id.btn_apply_new);
		btn_do_not_apply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid", activitieid);
				// frompage "2" is passed on to the detail page; other values are not.
				if("2".equals(frompage)){
					bundle.putString("frompage", "2");
				}
				enterPage(ActionDetail3.class, bundle);
				dl.dismiss();
				finish();
			}
		});
		btn_apply_new.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The id is sent as the text of its StringUtils.toInt value, as in the frompage
				// "3" branch of the handler.
				bundle.putString("activitieid", ""+StringUtils.toInt(activitieid));
				enterPage(ApplySponsorDetailActivity.class, bundle);
				dl.dismiss();
				finish();
			}
		});
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid", activitieid);
				if("3".equals(frompage)){
					
				}
				enterPage(ActionDetail3.class, bundle);
				dl.dismiss();
				finish();
			}
		});
	}
	
	/**升级图片到qiniu*/
	protected int total;
	/**
	 * Upload queue of local paths: the theme image first, then each item's images in item order;
	 * index points into this list.
	 */
	protected List<String> totalNoSignImg;//需要向上传的图片
	/**
	 * Upload results ("hash,key") for content images only, in queue order; the theme image result
	 * goes to themImg instead.
	 */
	protected List<String> qnpath;
	private String cameraPath;
	String imgSign = null;
	/**计算一共有多少张图片*/
	public int gettotalimg() {
		// Builds the upload queue and counts images; it changes each item's image list in place,
		// so it must run once per submit, before uploading starts.
		totalNoSignImg.clear();
		totalNoSignImg.add(theam_img);
		allimgs=0;
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity u = allcontents.get(i);
			List<String> imgs=u.getImglist();
			// Every image list ends with the "1" placeholder entry, and this line drops it so only
			// real paths are queued. The list is changed in place, so the entry is removed only
			// while it is still the last one.
			if(!imgs.isEmpty()&&"1".equals(imgs.get(imgs.size()-1))){
				imgs.remove(imgs.size()-1);
			}
			totalNoSignImg.addAll(imgs);
			// After this loop no image list ends with the placeholder, so the list sizes add up to
			// the number of content uploads that handlejsonImageArray later splits.
			allimgs+=imgs.size();
		}
		// The +1 counts the theme image. Example: a theme plus items holding [a, b, "1"] and ["1"]
		// queue [theme, a, b], leave allimgs at 2 and return 3.
		return allimgs+1;
	}
	
	//标记
	int backtype=0;
	/**
	 * Set by getalldesContent(1); false after a row with empty text is found.
	 */
	boolean isnonull=true;
	/**
	 * Running offset into qnpath used by handlejsonImageArray.
	 */
	int submitsize=0;
	int limitPostion=0;//当前要添加图片的位置
	protected int allimgs=0;
	List<String> tempimg;
	private String path;
	/**
	 * Set while a submit is in progress, so a second tap only shows a notice; it is released on a
	 * token, upload or POST failure and when the POST reply arrives.
	 */
	private boolean operateLimitFlag = false;
	/**提交*/
	public boolean commit() {
		// The checks run in a fixed order and stop at the first failure with a notice. The result
		// is true for the club, phone, busy and final branches and false for the earlier ones.
		boolean result = false;// 执行结果
		if(StringUtils.isEmpty(theam_img)){
			Tools.showInfo(PublishActionActivity.this, "请你选择一张主题图");
		}else{
			action_title=et_title.getText().toString();
			action_start=tv_start.getText().toString();
			action_stop=tv_stop.getText().toString();
			action_detail_address=et_publish_detail_address.getText().toString();
			// The detail address text is what gets sent as address.
			action_address=action_detail_address;
			action_lable=tv_tag.getText().toString();
			action_phone =et_pulish_phone.getText().toString();
			process=et_pulish_detail_process.getText().toString();
			practice_value=et_pulish_detail_practice_value.getText().toString();
			go_show_link=et_publish_go_show_link.getText().toString();
			if(StringUtils.isEmpty(action_title)){
				Tools.showInfo(PublishActionActivity.this, "请输入标题");
			}else if(allcontents.size()<1){
				Tools.showInfo(PublishActionActivity.this, "请添加你的活动内容");
			}else if(StringUtils.isEmpty(process)){
				Tools.showInfo(PublishActionActivity.this, "请输入活动流程");
			}else if(StringUtils.isEmpty(practice_value)){
				Tools.showInfo(PublishActionActivity.this, "请输入作品要求");
			}else if(StringUtils.isEmpty(action_lable)){
				Tools.showInfo(PublishActionActivity.this, "请选择活动标签");
			}else if(StringUtils.isEmpty(clubId)){
				Tools.showInfo(PublishActionActivity.this, "请选择一个能力团");
				result=true;
			}else{//所有数据
				if(StringUtils.isEmpty(action_detail_address)){
					action_detail_address="";
				}
				if (StringUtils.isEmpty(action_phone)) {
					Tools.showInfo(PublishActionActivity.this, "请填写咨询电话");
					result=true;
				} else if (!StringUtils.isMobile(action_phone)) {
					Tools.showInfo(context, R.string.mobile_phone_limit1);
					result=true;
				}else if(operateLimitFlag){
					Tools.showInfo(PublishActionActivity.this, "正在提交.....");
					result=true;
				}
				else {
					if(isAgree){//提交
						// Message 101 shows the progress dialog through the handler.
						handler.sendEmptyMessage(101);//显示进度框
						operateLimitFlag = true;//设置按钮不可点击
						// gettotalimg strips the placeholders and builds the queue; index and
						// qnpath are reset so the first upload is the theme image.
						total=gettotalimg();
						LogUtil.i(TAG, "totle:"+total);
						index=0;
						qnpath.clear();
						// Each token reply starts one upload and each finished upload requests the
						// next token, so uploads run strictly one after another.
						getImageSign();//当上一张图片请求Token， 处理成功之后，加载下一张图片
					}else{
						Tools.showInfo(PublishActionActivity.this, "请勾选能goapp服务协议");
					}
					result=true;
				}
			}
		}
		return result;
	}
	
	/*
	 * 获取图片签名
	 * 
	 */
	protected int index = 0;
	/**
	 * Requests a fresh upload token with a GET; the reply reaches handler as
	 * REQUEST_IMAGE_SIGN_RESULT_HANDLE, which uploads the entry of totalNoSignImg at the current
	 * index.
	 */
	private void getImageSign() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://upload.example/token/qn_image_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}

	
	/**
	 *  选择图片完成的签名
	 * 
	 * */
	private void audioSignResultHandle() {
		// A missing reply ends the submit: the lock is released and message 102 hides the progress
		// dialog.
		if (imgTokenResult == null || "".equals(imgTokenResult)) {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			return;
		}
		Map<String, Object> data = (Map<String, Object>) imgTokenResult.get("data");
		if ( data != null && !"".equals(data)) {
			// The upload_token from the reply's data map is used for this one upload only.
			imgSign = (String) data.get("upload_token");//qiniu的签名
			// Each file gets a new name from the current time in milliseconds plus a .png suffix,
			// whatever the source format.
			String fileName = "android_"+System.currentTimeMillis()+".png"; 
			String filePath =totalNoSignImg.get(index);
			// The completion handler continues the chain; progress is only logged, and
			// cancellation follows isCancelToQiNiu.
			QiNiuUpload.upload(fileName, filePath, imgSign, new MyUpCompletionHandler(), new UploadOptions(null, null, false, new MyprogressHandler(), new MyUpCancellationSignal())) ;
		} else {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
		}
	}

	
	/**
	 * Upload result of the theme image as "hash,key", sent as icon.
	 */
	protected String themImg;
	/**
	 * Moves the upload chain on after each file. A null response ends the submit with a notice;
	 * otherwise it stores "hash,key" (index 0 in themImg, later ones in qnpath), updates the
	 * dialog count, and either requests the next token or, after the last file, posts the form.
	 * With a total of 3, indexes 0 and 1 request tokens and index 2 calls loaddate.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler {

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try {
				if (response == null) {
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					Tools.showInfo(context, "上传失败");
					return;
				}
				// The stored value joins the response hash and the upload key with a comma.
				String hash=response.get("hash")+","+key;
				LogUtil.i("hash", "hash------" +hash);
				if (index>0) {
					qnpath.add(hash);
				}else{
					themImg=hash;
				}
				// The count shown is 1-based: after index 1 of 3 the dialog reads 2 of 3.
				int total=index+1;
				progressDialog.setText("已上传"+total+"图片("+PublishActionActivity.this.total+")");
				if (index < PublishActionActivity.this.total - 1) {
					getImageSign();
				} else {//开始请求文件提交
					loaddate();
					index=0;
				}
				// The next token reply arrives later through the handler, so this increment is
				// what points the next upload at the next path.
				index++;
			} catch (JSONException e) {
				e.printStackTrace();
				operateLimitFlag = false;
				handler.sendEmptyMessage(102);
			} catch (Exception e) {
				 ExceptionUtil.handle(e);
				operateLimitFlag = false;
				handler.sendEmptyMessage(102);
			}
		}
	}
	
	/**
	 * Only logs the upload percentage.
	 */
	private class MyprogressHandler implements UpProgressHandler {

		@Override
		public void progress(String key, double percent) {//上传进度
			LogUtil.i("progress", "progress:"+percent);
		}
	}

	/**
	 * Polled by the uploader; returns isCancelToQiNiu and, when that is true, also releases the
	 * submit lock.
	 */
	private class MyUpCancellationSignal implements UpCancellationSignal {

		@Override
		public boolean isCancelled() {	//上传取消
			LogUtil.i(TAG, "-----------------------------------------------q");
			if(isCancelToQiNiu){
				operateLimitFlag=false;
			}
			return isCancelToQiNiu;
		}
	}
	
	
    /**
     * Routes picker results. Camera and gallery images both go to CropImageActivity: content
     * images (backtype 1) are cropped without a fixed aspect ratio, the theme image with type 2.
     * The crop result then goes to the item's image list or to the theme view. Label results (code
     * 3) and added content items (code 11) are handled separately, and results without RESULT_OK
     * or the expected code are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_REQ_CAMERA && resultCode == RESULT_OK) {
			Intent i = new Intent(this, CropImageActivity.class);
			if(backtype==1){
				i.putExtra("path", cameraPath);
				i.putExtra("maintainAspectRatio", false);
				startActivityForResult(i, FLAG_REQ_CUT_IMAGE);
			}else{
				i.putExtra("path", cameraPath);
				i.putExtra("type", 2);
				startActivityForResult(i, FLAG_REQ_CUT_IMAGE);
			}
    		

		} else if (requestCode == FLAG_REQ_CHOOSE_IMAGE && resultCode == RESULT_OK) {
			String sdpath = "";
			if (data != null) {
				Uri uri = data.getData();
				// A uri with an authority is resolved through the media store DATA column; one
				// without an authority is used by its path. If the column is missing, sdpath stays
				// empty and is still passed to cropping.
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
			Intent i = new Intent(this, CropImageActivity.class);
			if(backtype==1){
				i.putExtra("path", sdpath);
				i.putExtra("maintainAspectRatio", false);
				startActivityForResult(i, FLAG_REQ_CUT_IMAGE);
			}else{
				i.putExtra("path", sdpath);
				i.putExtra("type", 2);
				startActivityForResult(i, FLAG_REQ_CUT_IMAGE);
			}
		} else if (requestCode == FLAG_REQ_CUT_IMAGE && resultCode == RESULT_OK) {
			// A crop result without a path leaves everything unchanged.
			if (data.getStringExtra("path") == null) {
				return;
			}
			path = data.getStringExtra("path");
			if(StringUtils.isNotEmpty(path)){
				if(backtype==1){
					// The new path replaces the trailing "1" placeholder, which is then appended
					// again so it stays last; [a, "1"] becomes [a, path, "1"].
					tempimg.remove(tempimg.size()-1);
					tempimg.add(path);
					tempimg.add("1");
					// Typed texts are saved before the adapter refresh so they are shown again.
					getalldesContentTwo();
					addadapter.updateData(allcontents);
				}else{
					//主题图片
					theam_img=path;
					iv_action_img.setVisibility(View.VISIBLE);
					imageLoader.displayImage("file:///"+path, iv_action_img, options);
				}
			}
			
		}else if (requestCode == REQUEST_ATTENTION && resultCode == 3) {
			GetUserSelectedLabesMark(data);
        }else if(requestCode==FLAG_REQ_ADD_CONTENT&&resultCode==11){
        	Bundle bundle = data.getExtras();
        	if(bundle!=null&&bundle.containsKey("content_item")){
        		ActionItemEntity entity=(ActionItemEntity) bundle.get("content_item");
        		if(entity!=null){
        			allcontents.add(entity);
        			updateAddContentView();
        		}
        	}
        	
        }
    }
    
    private String allValueToString;
    /**
     * Builds three comma-joined strings from the chosen labels: names for ability_label, ids for
     * categoryccode, and a display text that appends a label's value unless it is "0". Labels A
     * with value "0" and B with value "5" give names "A,B" and display "A,B5". The trailing comma
     * is cut with substring, and a null list leaves the earlier selection in place.
     */
    private void GetUserSelectedLabesMark(Intent data) {
    	Choices = (ArrayList<CanAble>) data.getSerializableExtra("list");
		allValueToString = data.getStringExtra("allValueToString");
		LogUtil.i(TAG, "allValueToString---------------------"+allValueToString);
		String names = "";
		String namesWithValues = "";
		String codes = "";
		if (Choices != null) {
			for (int i = 0; i < Choices.size(); i++) {
				CanAble item = Choices.get(i);
				names += item.getLabel_name() + ",";
				codes += item.getId() + ",";
				if(!("0").equals(item.getLable_value())){
					namesWithValues+=item.getLabel_name() + item.getLable_value() + ",";
				}else{
					namesWithValues+=item.getLabel_name() + ",";
				}
				
			}
			categorycnames = names.substring(0, names.length() - 1);//标签名
			categoryccode = codes.substring(0, codes.length() - 1);//标签的编码
			choiceAble = categorycnames;
			tv_tag.setText(namesWithValues.substring(0,namesWithValues.length()-1));			
		}
    }
	
     /**
     * 描述：json数组（描述）
     */
	public String handleJsonDesArray(){
		// One string per item, in allcontents order, taken from the text that getalldesContent
		// copied in, so that call must come first.
		JSONArray descArray = new JSONArray();
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity=allcontents.get(i);
			descArray.put(itemEntity.getContent());
		}
		return descArray.toString();
	}
	/**描述：json数组（图片）*/
	public String handlejsonImageArray(){
		// Cuts qnpath into one array per item by each item's image count, using submitsize as a
		// running offset; counts 2 and 0 give [[p0,p1],[]]. It relies on gettotalimg having
		// removed the placeholders, so the counts add up to qnpath's size.
		JSONArray imageArray = new JSONArray();
		submitsize=0;
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity itemEntity=allcontents.get(i);
			List<String> imgs=itemEntity.getImglist();
			//拆开
			submitsize+=imgs.size();
			List<String> temstr=qnpath.subList(submitsize-imgs.size(), submitsize);
			JSONArray imageGroup = new JSONArray();
			for (int j = 0; j < temstr.size(); j++) {
				imageGroup.put(temstr.get(j));
			}
			imageArray.put(imageGroup);
		}
		return imageArray.toString();
	}
	
	 //接受数据
	private BroadcastReceiver receiver = new BroadcastReceiver() {  
	        @Override  
	        public void onReceive(Context context, Intent intent) {  
	         // Each action writes fields that the pickers and loaddate read later, and updates the
	         // matching label.
	         String action = intent.getAction(); 
	         if ("cn.melnotec.traindd.club.create".equals(action)) {
	        	LogUtil.i(TAG, "receiver收到");
	        	Bundle bundle=intent.getExtras();
	        	if(bundle!=null){
	        		LogUtil.i(TAG, bundle.toString());
	        	}
	        	// A club broadcast counts only when it carries "clubid"; the club name and school
	        	// id are taken from the same bundle.
	        	if(bundle!=null&&bundle.containsKey("clubid")){
	        		 clubId=bundle.getString("clubid");
	        		 clubname=bundle.getString("clubname");
	        		 school_id=bundle.getString("school_id");
	        		 tv_choice_clubs.setText(clubname);
	        	 }
			 } else if ("cn.melnotec.traindd.select.county".equals(action)) {
				areas=intent.getStringExtra("value");
				areasCode=intent.getStringExtra("key");
				cityName=intent.getStringExtra("cityName");
				cityCode=intent.getStringExtra("cityCode");
				// City and district are shown joined by one space, for example "CityA DistrictB".
				cityNames=cityName+" "+areas;
				tv_address.setText(cityNames);
			 }else if("cn.melnotec.traindd.action.select.reward.ok".equals(action)){//选择奖学金成功，更新显示的奖学金
					Bundle bundle=intent.getExtras();
					couponid=bundle.getString("couponid");
					couponname=bundle.getString("couponname");
					LogUtil.i(TAG, "选择预选奖学金成功后接受到的couponid："+couponid+"  "+"couponname:"+couponname);
					tv_choice_reward.setText(couponname);
				}
			}
	    }; 
	    @Override
	    protected void onDestroy() {
	    	super.onDestroy();
	    	// The receiver registered in setData is removed, and pending handler messages are
	    	// dropped so late network replies do not touch the views of a finished activity.
	    	unregisterReceiver(receiver);
	    	handler.removeCallbacksAndMessages(null);
	    };
	    /**
	     * All network replies and the show/hide messages 101 and 102 arrive here; an exception in
	     * any branch goes to ExceptionUtil, and each message returns false.
	     */
	    private Handler handler = new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				try {
					switch (msg.what) {
						case 101: //显示进度框
							if(!progressDialog.isShowing()){
								progressDialog.show();
							}
							break;
						case 102: //关闭进度框
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							break;
						case FLAG_REQUEST_SUBMIT_ACTION:
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							// A null reply means the request failed; the lock is released either
							// way.
							actionResult=(Map<String, Object>) msg.obj;
							operateLimitFlag = false;
							if(actionResult==null){
								Tools.showInfo(context, "请求网路失败");
							}else{
								LogUtil.i(TAG,"actionResultt"+actionResult.toString());
								if (actionResult == null || "".equals(actionResult)) {
									operateLimitFlag = false;
									Tools.showInfo(context, "请求网路失败");
								}else{
									// qnpath is cleared once a reply is parsed, so a later submit
									// starts from an empty list.
									qnpath.clear();
									Object code=actionResult.get("code");
									// Only a code equal to the string "200" counts as success; any
									// other reply leaves the form on screen with the lock
									// released.
									if("200".equals(code)){
										Tools.showInfo(context, "提交成功");
										// Result code 4097 is set for the calling page before any
										// navigation.
										setResult(4097);
										Map<String,Object> date=(Map<String,Object>)actionResult.get("data");
										if(date!=null&&!"".equals(date)){
											String activitieid=StringUtils.toString(date.get("ACTIVITY_ID"));//发布成功后的活动id
											// When a coupons_id came in, completion is announced
											// by broadcast to whichever receiver listens for this
											// action.
											if(StringUtils.isNotEmpty(coupons_id)){
												Intent intent = new Intent();  // Intent就是我们想要发送的内容  
												intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");   // 设置你这个广播的action，只有和这个action一样的接受者才能接受者才能接收广播  
												sendBroadcast(intent);   // 发送广播
											}
											if(saveProEntity!=null){
												savePro(activitieid);
												AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "12", "", biz.getLat(), biz.getLng(), "发布活动", saveProEntity.getObjtype()+"", activitieid, saveProEntity.getBhv_type()+"",saveProEntity.getCondition_id(),saveProEntity.getCoupons_id(),saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());
												AnalysisTools.addAbilityValue(biz.getUcode(), "12", activitieid, "", biz.getLableName(), "1", biz.getAbilityLable(), "", "", "0", "1", "发布活动");
											}
											// The order matters: the reward is finished first for
											// pages "1" and "2", then page "3" opens the sponsor
											// page, an empty frompage shows the success dialog,
											// and any other value opens ActionDetail3.
											if("2".equals(frompage)||"1".equals(frompage)){
												finishReward();
											}
											if("3".equals(frompage)){
												Bundle bundle=new Bundle();
												bundle.putString("activitieid", ""+StringUtils.toInt(activitieid));
												enterPage(ApplySponsorDetailActivity.class, bundle);
												finish();
												return false;
											}
											if(!StringUtils.isNotEmpty(frompage)){
												showSuccessDialog(activitieid);
												return false;
											}
											Bundle bundle = new Bundle();
											bundle.putString("activitieid", activitieid);
											if("2".equals(frompage)){
												bundle.putString("frompage", "2");
											}
											enterPage(ActionDetail3.class, bundle);
											finish();
										}
									}
								}
							}
							break;
						case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
							imgTokenResult = (Map<String, Object>) msg.obj;
							if(imgTokenResult!=null){
								LogUtil.i(TAG, "imgTokenResult received");
							}
							audioSignResultHandle();
							break;
						case FLAG_SAVE_PRO:
							// The savePro reply is only logged.
							saveproResult=(Map<String, Object>) msg.obj;
							if(saveproResult!=null){
								LogUtil.i("saveProResult+", saveproResult.toString());
							}
							break;
						default:
							break;
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				return false;
			}

			
		});
	    private Map<String,Object> saveproResult;
}
